/*
 * Shows a web page whose URL and title arrive as the redirectUrl and extar_third_web_tittle intent
 * extras, with a progress bar, a reload button and back navigation through the page's history. A
 * given title shows from the start; without one, a loading text appears when a page starts. When
 * progress reaches 100 the bar hides and the title is set to the page's own title. The activity
 * joins AppState.activityStack in initViews and leaves it in onDestroy, which also clears cookies
 * and tears down the WebView.
 */
package com.zendevo.cloudipc.view.subview.register;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

public class ThirdWebActivity extends BaseActivity{
	private WebView webView;
	private String pageTitle;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);
		initViews();
	}
	

	/**
	 * 初始化UI
	 */
	private void initViews(){
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TextView) findViewById(R.id.navigate_title);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		// From KitKat on, the WebView draws with a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } 
		final ProgressBar progressBar  = (ProgressBar)findViewById(R.id.myProgressBar);
		// Removed again in onDestroy.
		AppState.activityStack.add(this);
		findViewById(R.id.btn_navigate_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// exitPage calls CommonUtils.finishAllActivities before finishing this one, so the
				// left button closes more than this page.
				exitPage();
			}
		});
		
		// 显示刷新按钮
		findViewById(R.id.ly_navigate_right_refresh_cloud).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_navigate_right_refresh_cloud).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		
		WebSettings ws = webView.getSettings() ;
		ws.setJavaScriptEnabled(true) ;  
		
		webView.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Every link is loaded in this same WebView; returning true tells the WebView the
		        // load was handled here.
		        view.loadUrl(url);  
		        return true;  
		    }  
		    
		    @Override
		    public void onPageStarted(WebView view, String url,
		    		Bitmap favicon) {
		    	// Shows the loading text only when no title came in the extras, so a given title
		    	// stays in place.
		    	if(TextUtils.isEmpty(pageTitle)){
		    		titleView.setText(R.string.loading);
		    	}
		    	super.onPageStarted(view, url, favicon);
		    }
		   
		});  
		WebChromeClient wvcc = new WebChromeClient() {  
		  @Override
	      public void onProgressChanged(WebView view, int newProgress) {
		      // At 100 the page title replaces whatever title is shown, even one from the extras;
		      // below 100 the bar is shown again if hidden and updated.
		      if(newProgress == 100){
		    	  progressBar.setVisibility(View.GONE);
		    	  TextView title = (TextView) findViewById(R.id.navigate_title);
		    	  title.setText(view.getTitle());
		      }else{
		    	  if(View.GONE == progressBar.getVisibility()){
		    		  progressBar.setVisibility(View.VISIBLE);
		    	  }
		    	  progressBar.setProgress(newProgress);
		      }
		      super.onProgressChanged(view, newProgress);
	      }
		  
		  @Override
	      public void onReceivedTitle(WebView view, String title) {
			  if(TextUtils.isEmpty(pageTitle)){
			  }
		      super.onReceivedTitle(view, title);
	      }
	    };  
	    webView.setWebChromeClient(wvcc);  
		
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back moves through the page's history while there is one; otherwise false
					// lets the activity handle the key.
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						// 返回html中的上一页
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("redirectUrl");
			if(!TextUtils.isEmpty(url)){
				webView.loadUrl(url);
			}
			
			String tittle = bundle.getString("extar_third_web_tittle");
			if(!TextUtils.isEmpty(tittle)){
				pageTitle = tittle;
				titleView.setText(pageTitle);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(webView != null){
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(webView != null){
			webView.onPause();
		}
	}

	public void exitPage(){
		CommonUtils.finishAllActivities();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// CookieManager is a process-wide singleton, so this removes cookies for every WebView in
		// the app, not only this page.
		CookieSyncManager.createInstance(this);
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		
		if(webView != null){
			// Clients are detached and JavaScript turned off before destroy so no callbacks reach
			// this finished activity.
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true); 
			webView.destroy();
		}
		if(AppState.activityStack.contains(this)){
			AppState.activityStack.remove(this);
		}
	}
}
