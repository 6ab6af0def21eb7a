/*
 * Lets the user pick one of two ways to add a camera. Each way is a page in a ViewPager, kept in
 * step with a RadioGroup: checking a radio button turns the pager, and turning the pager checks
 * the matching button. Page index i is paired with RadioGroup child i. Each page has a button that
 * starts the next screen and passes on the optional "uid_result" extra from the incoming intent.
 * The activity adds itself to AppState.activityStack when created and removes itself when
 * destroyed.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.AppState;
import com.yale.homeview.R;

import java.util.ArrayList;

/**
 * IP摄像机添加方式
 */
public class IPCCamera_Add_Way extends BaseAddActivity implements OnPageChangeListener, OnClickListener {

    private RadioGroup wayGroup = null;
    private ViewPager pager = null;
    private View reticleView = null;
    private View wifiView = null;

    /**
     * Replaced by the incoming "uid_result" extra, which is null when the extra is absent. Every
     * read goes through TextUtils.isEmpty, which covers both null and "".
     */
    private String uidResult = "";

    /**
     * Holds the two pages: index 0 is the Wi-Fi page and index 1 is the reticle page. The same
     * index picks the RadioGroup child, so this order must match the order of the radio buttons.
     */
    private ArrayList<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_add_way);
        initViews();
        // Added to the shared stack only after the views exist; onDestroy takes it off again.
        AppState.activityStack.add(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_type);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.addCameraWayPager);
        wayGroup = (RadioGroup) findViewById(R.id.rg_add_way);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the pager adapter attaches each page itself in
        // instantiateItem.
        reticleView = inflater.inflate(R.layout.ipcamera_add_reticle, null);
        wifiView = inflater.inflate(R.layout.ipcamera_add_wifi, null);
        reticleView.findViewById(R.id.btn_add_reticle).setOnClickListener(this);
        wifiView.findViewById(R.id.btn_add_wifi).setOnClickListener(this);
        pages = new ArrayList<View>();
        pages.add(wifiView);
        pages.add(reticleView);
        // The adapter reads pages only when the pager calls it, so pages must be filled before
        // this call.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        uidResult = getIntent().getStringExtra("uid_result");
        wayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                // Finds the index of the checked child and turns the pager to it. For example,
                // checking the second button calls setCurrentItem(1) and shows the reticle page.
                // An id that matches no child, such as -1, leaves the pager where it is.
                for (int i = 0; i < wayGroup.getChildCount(); i++) {
                    if (wayGroup.getChildAt(i).getId() == id) {
                        pager.setCurrentItem(i);
                    }
                }
            }
        });
    }

    /**
     * Pages are never rebuilt. instantiateItem attaches the kept View and returns that same View
     * as the page key, which is why isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page from the container; the View stays in pages so it can be
            // attached again.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reticle path goes straight to IPCCamera_Add_Control with add_type NO_EZlink. The
            // Wi-Fi path first goes to IPCamera_Wifi_Config, which sets add_type to EZlink itself.
            case R.id.btn_add_reticle:
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(uidResult))
                    bundle.putString("uid_result", uidResult);
                bundle.putInt("add_type", AppState.ConnectionMode.NO_EZlink.ordinal());
                it.putExtras(bundle);
                it.setClass(this, IPCCamera_Add_Control.class);
                startActivity(it);
                break;
            case R.id.btn_add_wifi:
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                if (!TextUtils.isEmpty(uidResult))
                    bundle2.putString("uid_result", uidResult);
                intent2.putExtras(bundle2);
                intent2.setClass(this, IPCamera_Wifi_Config.class);
                startActivity(intent2);
                break;

            case R.id.btn_navigate_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        if (wayGroup != null) {
            // Uses the page index as a child index, so the group must have at least as many
            // children as there are pages. Checking here keeps the radio buttons in step when the
            // user swipes.
            int id = wayGroup.getChildAt(index).getId();
            wayGroup.check(id);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the push made in onCreate.
        AppState.activityStack.remove(this);
        super.onDestroy();
    }
}
