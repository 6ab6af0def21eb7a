/*
 * Shows the fixed page AppConstants.purchaseUrl in a WebView; the left navigation button closes
 * the screen and the right one is hidden.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.base.BaseActivity;
import com.yale.homeview.R;

/**
 * 购买连接
 * 
 */
public class PurchaseView extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.purchase_url);
        this.initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        // The WebView gets no client or settings here, so JavaScript stays at its default and
        // links follow WebView defaults.
        webView.loadUrl(AppConstants.purchaseUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            finish();
        }
    }
}
