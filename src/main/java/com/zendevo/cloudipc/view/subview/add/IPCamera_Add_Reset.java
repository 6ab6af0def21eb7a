/*
 * A static page of the add flow: it sets its layout and title, hides the right-hand navigation
 * button and closes on the left one. It is added to AppState.activityStack on create and removed
 * on destroy, so it is in that stack exactly while it exists.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseAddActivity;
import com.yale.homeview.R;

/**
 * Tells a user who forgot the camera's user name or password how to reset the camera, so that it
 * can be added again with the default account.
 */
public class IPCamera_Add_Reset extends BaseAddActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_add_reset);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_forget);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        // Paired with the removal in onDestroy, which runs before super.onDestroy.
        AppState.activityStack.add(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_navigate_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppState.activityStack.remove(this);
        super.onDestroy();
    }
}
