/*
 * Registers this single click listener on the two third-party login views of the given activity.
 * Clicks are routed to onClick, whose switch has only a default branch, so a click returns without
 * any effect.
 */
package com.zendevo.cloudipc.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.yale.homeview.R;

public class ThirdLoginListener implements View.OnClickListener {

    private Handler handler = null;
    private Activity activity = null;
    private String token = "";
    private LoadingDialog progressDialog = null;
    private ThirdLoginCallback callback = null;

    /**
     * bindListeners runs from the constructor, so the activity's content view, which holds
     * third_login_qq and third_login_sina, must already be set.
     */
    public ThirdLoginListener(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        bindListeners();
    }

    public void bindListeners() {
        activity.findViewById(R.id.third_login_qq).setOnClickListener(this);
        activity.findViewById(R.id.third_login_sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public String getToken() {
        return this.token;
    }

    public interface ThirdLoginCallback {
    }

    public void setCallback(ThirdLoginCallback callback) {
        this.callback = callback;
    }
}
