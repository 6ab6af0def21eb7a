/*
 * Offers two further ways to add a camera, each button starting IPCamera_Wlan_Search or
 * IPCamera_Add_Manual on top of this screen. It adds itself to AppState.activityStack in onCreate
 * and removes itself in onDestroy, so the stack lists it only while it exists.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseAddActivity;
import com.yale.homeview.R;

public class IPCCamera_Add_OtherWay extends BaseAddActivity implements View.OnClickListener {
    private ImageButton wlanSearchButton;
    private ImageButton manualAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_add_way_other);
        initViews();
        // Registered after the views are set up; onDestroy removes it before the base class is
        // torn down.
        AppState.activityStack.add(this);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_other_way);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        wlanSearchButton = (ImageButton) findViewById(R.id.wlan_search_way);
        manualAddButton = (ImageButton) findViewById(R.id.manual_add_way);
        wlanSearchButton.setOnClickListener(this);
        manualAddButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.wlan_search_way:
                intent = new Intent();
                intent.setClass(this, IPCamera_Wlan_Search.class);
                startActivity(intent);
                break;
            case R.id.manual_add_way:
                intent = new Intent();
                intent.setClass(this, IPCamera_Add_Manual.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        AppState.activityStack.remove(this);
        super.onDestroy();
    }
}
