/*
 * A screen for entering up to two alert email receivers and saving them into the camera's SMTP
 * settings. Save validates both fields and checks the camera session; if the session is not up, it
 * connects first, and it fetches the SMTP settings only when AppState.smtpConfig is still null. It
 * then writes the receivers on the thread pool. Connect, fetch and save results come back as SDK
 * messages through WeakHandler to the callback, which shows a result banner that hides itself
 * after five seconds. AppState.smtpConfig is shared state holding the receivers as "first,second",
 * and previousReceiver keeps the old value so a failed save can roll back.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.SMTPConfig;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.task.GetSmtpConfigRunnable;
import com.zendevo.cloudipc.task.SmtpConfigSetRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收件人设置
 */
public class AlertEmailReceiverFragment extends BaseFragment implements View.OnClickListener , View.OnFocusChangeListener{
	private String logTag = "AlertEmailReceiverSetting";
	/**
	 * Reapplied after every background change, because setting a background drawable replaces the
	 * view's padding with the drawable's own padding.
	 */
	private int textPadding;	//输入框的内边距
	private View resultLayout ;	//显示配置结果的layout
	private ImageView resultIcon ;
	private TextView resultText ; //显示配置结果
	private TextView resultReason ; //显示配置结果的具体原因
	private LoadingDialog loadingDialog = null;
	private EditText receiverFirst ;	//收件人1
	private EditText receiverSecond ;	//收件人2
	/**
	 * Set just before a save is sent and cleared when it succeeds; the failure callback writes it
	 * back into AppState.smtpConfig.
	 */
	private String previousReceiver = null;	//缓存配置前的收件人
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the lookups go through
		// getActivity().findViewById, which finds the fragment's fields only once its view is
		// attached to the activity.
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.alert_email_receiver, container,false);
		return v;
	}

	private void initViews(){
		textPadding = getResources().getDimensionPixelSize(R.dimen.textview_margin_left);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		// The confirm button belongs to the shared navigation bar, so it is shown here and hidden
		// again in onStop.
		getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.btn_navigate_right_modifyok).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.alert_email_receiver);
		resultLayout = getActivity().findViewById(R.id.ll_set_result_reciver);
		resultIcon = (ImageView) getActivity().findViewById(R.id.iv_set_result);
		resultText = (TextView) getActivity().findViewById(R.id.tv_set_result);
		resultReason = (TextView) getActivity().findViewById(R.id.tv_set_result_reason);
		receiverFirst = (EditText) getActivity().findViewById(R.id.et_receiver_first);
		receiverSecond = (EditText) getActivity().findViewById(R.id.et_receiver_sec);
		receiverFirst.setPadding(textPadding, 0, textPadding, 0);
		receiverFirst.setOnFocusChangeListener(this);
		receiverSecond.setOnFocusChangeListener(this);
		receiverFirst.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the red error background that validateInput may have set.
				receiverFirst.setBackgroundResource(R.drawable.a_sel_edit_bg);
				receiverFirst.setPadding(textPadding, 0, textPadding, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		receiverSecond.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				receiverSecond.setBackgroundResource(R.drawable.a_sel_edit_bg);
				receiverSecond.setPadding(textPadding, 0, textPadding, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_navigate_left: {
			//跳转到邮箱配置
			FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
			replaceFragmentFromLeft(transaction, R.id.ll_mycameradetailfragmentactivity, new AlertEmailSettingFragment());
			break;
		}
		case R.id.btn_navigate_right_modifyok:{
			// Order matters: input is checked first, then the session, then whether an SMTP config
			// is cached. saveReceivers reads fields of AppState.smtpConfig, so it must not run
			// while that is null.
			if(validateInput()){
				//判断设备是否已登录
				if(isDeviceOnline()){	//已有SMTP配置则直接保存，否则先获取
					if(AppState.smtpConfig!=null){
						saveReceivers();
					}else{
						fetchSmtpConfig();
					}
				}else{	//未登录，先连接设备
					showLoadingDialog(R.string.s_conncting);
					// The connect result comes back to handler and is handled by the onCode10005
					// methods below.
					new ConnectTask(AppState.currentCamera, 1, handler).start();
				}
			}
			break;
		}
		}
	}
	
	/**
	 * 登录及SMTP配置回调
	 */
	private MessageCallback callback = new MessageCallback() {	
		@Override
		public void onCode10005Succ(Message msg) {	
			hideLoadingDialog(0);
			if(AppState.smtpConfig!=null){
				saveReceivers();
			}else{
				fetchSmtpConfig();
			}
		}
		
		@Override
		public void onCode10005Error2(Message msg) {
			// Each 10005 error clears the camera's login state so that the next confirm attempts a
			// fresh connect; only the reason string differs.
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_err_userorpwd);
		}
		
		@Override
		public void onCode10005Error3(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_exceed_max_user);
		}
		
		@Override
		public void onCode10005Error4(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.bdc_no_permission);
		}
		
		@Override
		public void onCode10005Error10(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_camera_outline);
		}
		
		@Override
		public void onCode10005Error11(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_err_login_refused);
		}
		
		@Override
		public void onCode10005ErrorFF00000(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_login_timeout);
		}
		
		@Override
		public void onCode10005Fail(Message msg) {
			AppState.currentCamera.resetLogin();
			showResult(false ,false ,R.string.s_login_fail);
		}
		
		@Override
		public void onCode10178Fail(Message msg) {
			showResult(false ,false ,R.string.alert_email_info_get_failed);
		}
		
		@Override
		public void onCode10178Succ(Message msg) {
			hideLoadingDialog(0);
			// The fetched config is merged into AppState.smtpConfig before saving, so the save
			// sends the camera's other current settings along with the new receivers.
			SMTPConfig smtpConfig = (SMTPConfig) msg.obj;
			cacheSmtpConfig(smtpConfig);
			saveReceivers();		
		}
		
		@Override
		public void onCode10179Fail(Message msg) {
			showResult(false ,false ,R.string.alert_email_sender_setting_failed);
			// Rolls the cached receiver string back to the value held before this save, then
			// refills the fields from it.
			AppState.smtpConfig.reciever = previousReceiver;
			restoreReceiverFields();
		}
		
		@Override
		public void onCode10179Succ(Message msg) {
			// Clearing it marks that no save is pending; the fields are then refilled from the
			// receiver string that was just saved.
			previousReceiver = null;
			restoreReceiverFields();
			showResult(false ,true ,R.string.alert_email_sender_setting_success);
		}
	};
	
	/**
	 * This is declared after callback, so the field initialisers run in that order and callback is
	 * already set when it is passed here.
	 */
	private WeakHandler handler = new WeakHandler(callback, this);
	/**
	 * Static, so it holds no implicit reference to the fragment; it reaches the fragment only
	 * through the weak reference.
	 */
	private static class WeakHandler extends SdkMessageHandler{
		private WeakReference<AlertEmailReceiverFragment> fragmentRef;
		public WeakHandler(MessageListener manager,AlertEmailReceiverFragment fragment) {
			super(manager);
			fragmentRef = new WeakReference<AlertEmailReceiverFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			AlertEmailReceiverFragment fragment = fragmentRef.get();
			// If the fragment has been collected, the message is dropped rather than passed to the
			// callback.
			if(fragment == null){
				return;
			}
			super.handleMessage(msg);
		}
		
	}
	/**
	 * 缓存smtp配置信息
	 */
	private void cacheSmtpConfig(SMTPConfig config){
		if(config != null){
			// Created on first use, so a fetch can fill the cache even when nothing was cached
			// before.
			if(AppState.smtpConfig == null){
				AppState.smtpConfig = new SMTPConfig();
			}
			// Numeric and flag fields are copied as they are; the string fields below are
			// URL-decoded first.
			AppState.smtpConfig.port = config.port;
			AppState.smtpConfig.tls = config.tls;
			AppState.smtpConfig.isEnable = config.isEnable;
			AppState.smtpConfig.isNeedAuth = config.isNeedAuth;
			String server = config.server;
			String user = config.user;
			String password = config.password;
			String reciever = config.reciever;
			String sender = config.sender;
			try {
				// Null or empty strings are skipped, so the cache keeps whatever value it already
				// held for that field.
				if(!TextUtils.isEmpty(server)){
					AppState.smtpConfig.server = URLDecoder.decode(server, "utf-8");
				}
				if(!TextUtils.isEmpty(user)){
					AppState.smtpConfig.user = URLDecoder.decode(user, "utf-8");
				}
				if(!TextUtils.isEmpty(password)){
					AppState.smtpConfig.password = URLDecoder.decode(password, "utf-8");
				}
				if(!TextUtils.isEmpty(reciever)){
					// This logs the cached value from before the decode below replaces it.
					Logger.debug(logTag, "Global.smtpConfig.reciever-->"+AppState.smtpConfig.reciever);
					AppState.smtpConfig.reciever = URLDecoder.decode(reciever, "utf-8");
				}
				if(!TextUtils.isEmpty(sender)){
					AppState.smtpConfig.sender = URLDecoder.decode(sender, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		}	
	}
	/**
	 * 验证输入格式
	 */
	private boolean validateInput(){
		// Emptiness is tested on the raw text but validity on the trimmed text. For example, "  "
		// is not empty, trims to "", and fails isValidEmail, so it is marked as an error. A field
		// left truly empty is allowed.
		String first = receiverFirst.getText().toString().trim();
		String second = receiverSecond.getText().toString().trim();
		if(!TextUtils.isEmpty(receiverFirst.getText())){
			if( isValidEmail(first)){
				if(!first.matches("[0-9a-zA-Z\\-_@.$*]{1,63}")){		//含非法字符或过长		
					receiverFirst.setBackgroundResource(R.drawable.edit_bg_error);
					receiverFirst.setPadding(textPadding, 0, textPadding, 0);
					// isSet true means the banner shows only the reason line, without the
					// headline.
					showResult(true ,false ,R.string.email_receicer_unvalid);
					return false;
				}	
			}else{		//非邮箱		
				receiverFirst.setBackgroundResource(R.drawable.edit_bg_error);
				receiverFirst.setPadding(textPadding, 0, textPadding, 0);
				showResult(true ,false ,R.string.email_receicer_unvalid);
				return false;
			}	
		}
		
		if(!TextUtils.isEmpty(receiverSecond.getText())){
			if(isValidEmail(second)){
				if(!second.matches("[0-9a-zA-Z\\-_@.$*]{1,63}")){	//含非法字符或过长		
					receiverSecond.setBackgroundResource(R.drawable.edit_bg_error);
					receiverSecond.setPadding(textPadding, 0, textPadding, 0);
					showResult(true ,false ,R.string.email_receicer_unvalid);
					return false;
				}	
			}else{		//非邮箱		
				receiverSecond.setBackgroundResource(R.drawable.edit_bg_error);
				receiverSecond.setPadding(textPadding, 0, textPadding, 0);
				showResult(true ,false ,R.string.email_receicer_unvalid);
				return false;
			}	
		}	
		return true;
	}
	/**
	 * 验证是否为邮箱格式
	 */
	private  boolean isValidEmail(String email) {
		boolean isValid = false;
		try {
			 String regExp = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			 CharSequence inputStr = email;
			 Pattern pattern = Pattern.compile(regExp);
			 Matcher matcher = pattern.matcher(inputStr);
			 if(matcher.matches()){
			    isValid = true;
			  }
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * 保存收件人地址
	 */
	private void saveReceivers(){
		// The old value is taken before any field is overwritten, so the failure callback can
		// restore it.
		previousReceiver  = AppState.smtpConfig.reciever;
		String first = receiverFirst.getText().toString().trim();
		String second = receiverSecond.getText().toString().trim();
		String allReceivers = first+","+second; 	
		AppState.smtpConfig.reciever = allReceivers;
		// The sender, server, user, password and port are replaced with the app's fixed values, so
		// only the receivers come from this screen.
		AppState.smtpConfig.password = AppConstants.reportPassword;
		AppState.smtpConfig.sender = AppConstants.notificationEmail;
		AppState.smtpConfig.server = AppConstants.reportDomain;
		AppState.smtpConfig.user = AppConstants.reportUser;
		AppState.smtpConfig.port = AppConstants.smtpPort;
		AppState.smtpConfig.tls = 1;  //tls默认开
		showLoadingDialog(R.string.alert_email_receiver_setting);
		// The result returns through handler as code 10179.
		AppState.threadPool.submit(new SmtpConfigSetRunnable(AppState.currentCamera, handler, AppState.smtpConfig,false,false));
	}
	
	@SuppressLint("UseValueOf")
	private boolean isDeviceOnline(){
		Integer sessionState = new Integer(-1);
		int sessionID = AppState.currentCamera.getHandle();
		// Return codes 2 and 4 count as a usable session. Any other value, including an error,
		// sends onClick down the connect path.
		int ret = FosSdkJNI.CheckHandle(sessionID, sessionState);
		if(ret==2 || ret==4){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取最新SMTP配置
	 */
	private void fetchSmtpConfig(){
		showLoadingDialog(R.string.alert_email_info_getting);
		AppState.threadPool.submit(new GetSmtpConfigRunnable(AppState.currentCamera, handler));
	}
	
	/**
	 * 显示等待对话框
	 */
	private void showLoadingDialog(int resId) {
		// One dialog is reused across connect, fetch and save; only its message changes.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		//屏蔽等待对话框的键盘事件,只允许点击back键有效
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back does not dismiss the dialog; it repeats the current message as a toast and
				// consumes the key. Other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(getActivity()==null) return false;
					ToastUtil.showText(getActivity(), loadingDialog.getMessage());
					return true;
				}
				return false;
			}
		});
		loadingDialog.setMessage(resId);
		loadingDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	private void hideLoadingDialog(int state) {
		if (loadingDialog != null) {
			// Replaces the back-blocking listener so the dialog stops intercepting keys once it is
			// hidden.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			// Every call in this class passes 0, which dismisses the dialog; any other value goes
			// to updateProgress instead.
			if (state == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.updateProgress(false,state);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		(getActivity().findViewById(R.id.btn_navigate_right_modifyok)).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.btn_navigate_right_modifyok).setOnClickListener(this);
		// The root view needs focus for its key listener to receive the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only on ACTION_UP keeps one back press from triggering two
				// transactions.
				if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK){
					//回到之前的页面
					FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
					replaceFragmentFromLeft(transaction, R.id.ll_mycameradetailfragmentactivity, new AlertEmailSettingFragment());
					return true;
				}
				return false;
			}
		});
		// Refills the fields from the cache each time the screen resumes.
		restoreReceiverFields();
	}
	
	/**
	 * 还原收件人输入框的内容
	 */
	private void restoreReceiverFields(){
		if(AppState.smtpConfig!=null && AppState.smtpConfig.reciever!=null && AppState.smtpConfig.reciever.contains(",")){
			String[] split = AppState.smtpConfig.reciever.split(",");
			if(split.length>0 && !TextUtils.isEmpty(split[0])){
				receiverFirst.setText(split[0]);
			}	
			if(split.length>1 && !TextUtils.isEmpty(split[1])){
				receiverSecond.setText(split[1]);
			}
		}else{
			receiverFirst.setText("");
			receiverSecond.setText("");
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The fragment may already be detached, and then there is no navigation bar to update.
		if(getActivity()==null) return;
		getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.GONE);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_receiver_first:{
			// Leaving a field restores its normal background, and the padding is then set again.
			if(!hasFocus){
				receiverFirst.setBackgroundResource(R.drawable.a_sel_edit_bg);
				receiverFirst.setPadding(textPadding, 0, textPadding, 0);
			}
			break;
		}
		case R.id.et_receiver_sec:{
			if(!hasFocus){
				receiverSecond.setBackgroundResource(R.drawable.a_sel_edit_bg);
				receiverSecond.setPadding(textPadding, 0, textPadding, 0);
			}
			break;
		}
		}
	}
	
	/**
	 * 显示配置结果(停留5秒后自动隐藏)
	 */
	private void showResult(boolean isSet,boolean isSuccess,int msgId){
		// Any pending loading dialog is closed before the banner appears.
		hideLoadingDialog(0);
		if(isSuccess){
			resultIcon.setBackgroundResource(R.drawable.config_ok);
			resultText.setText(getResources().getString(msgId));
			resultReason.setVisibility(View.GONE);
		}else{
			resultIcon.setBackgroundResource(R.drawable.config_fail);
			// On failure the headline is the fixed failure string and msgId becomes the reason
			// line. On success msgId is the headline and the reason line is hidden.
			resultText.setText(getResources().getString(R.string.alert_email_sender_setting_failed));
			resultReason.setVisibility(View.VISIBLE);
			resultReason.setText(getResources().getString(msgId));
		}

		if(isSet){
			resultText.setVisibility(View.GONE);
		}else{
			resultText.setVisibility(View.VISIBLE);
		}
		showView(resultLayout);
	}
	/**
	 * 隐藏界面
	 * @param view 要隐藏的界面
	 */
	private void hideView(View view){
		// The fade-out is attached to the view and its visibility is set to GONE at once, and the
		// animation plays on that change.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(500);
		view.setAnimation(alphaAnimation);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * 显示配置结果(停留5秒后自动隐藏)
	 */
	private void showView(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(500);
		view.setAnimation(alphaAnimation);
		view.setVisibility(View.VISIBLE);

		// Removing the pending hide first means a new result restarts the five-second timer, so an
		// earlier timer cannot hide a newer banner early.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5 * 1000);
	}
	
	/**
	 * 显示配置结果后自动隐藏Runnable
	 */
	public Runnable hideRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Posted on handler by showView and run on the handler's thread.
			hideView(resultLayout);
		}
	};


}
