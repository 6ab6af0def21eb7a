/*
 * Runs the first step of the password reset: it checks the typed email, then asks the server for
 * an auth code on a background thread. If no app credentials are held yet, a ZoneInfoRunnable is
 * started first. handleResult treats a 1243 message whose arg1 is 16 as an account-status reply,
 * builds credentials from its zone, and only then starts the auth-code request. requestTask maps
 * the server's errorCode to a message code, and StepOneHandler acts on it on the main thread: it
 * hides the dialog and shows a toast, or, on success, moves to step two. The requesting flag and
 * requestThread are set by showLoading and onClick and cleared by hideLoading or by dismissing the
 * dialog; they stop a second request from starting and make late results be dropped.
 */
package com.zendevo.cloudipc.view.subview.forgetpwd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.task.ZoneInfoRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.LoginInput;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class ForgetPwdStepOneFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Log tag passed to every Logger call in this class.
     */
    final String tag = "ForgetPwd1";

	/** 邮箱输入框 */
	private LoginInput emailInput = null;

	/** 发送验证码 */
	private Button validateButton = null;

	/** 是否正在请求 */
	private boolean requesting = false;

	/** 等待框 */
	private LoadingDialog loadingDialog = null;

	/** 请求线程 */
	private Thread requestThread = null;

	/** email */
	private String email;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.forgetpwd_1, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		((ForgetPwdFragmentActivity) getActivity()).setFragment(this, 0);
		// initViews finds its views through the activity, so it needs the inflated layout to be
		// attached already, which holds by this callback.
		initViews();
	}

	@Override
    public void onStop()
    {
        // Dismissing here clears requesting, so a request still running when the fragment stops
        // posts no message.
        hideLoading();
        super.onStop();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews()
	{
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.forgot_pwd);
		emailInput = (LoginInput) getActivity().findViewById(R.id.et_email);
		// Prefills the email only when is_from_register is set, using the forget_pwd_username
		// value that onClick also writes.
		if(PreferenceUtil.getBoolean2(getActivity(), "is_from_register", false)){
			//邮箱自动获取
			emailInput.setText(PreferenceUtil.getString2(getActivity(), "forget_pwd_username", ""));
		}
		
		validateButton = (Button) getActivity().findViewById(R.id.btn_validatecode);
		validateButton.setOnClickListener(this);
	}

	/**
	 *   检测邮箱正规性
	 * @return  boolean
	 */
	private boolean checkEmail()
	{
		// The trimmed email is kept in a field because requestTask reads it later on its own
		// thread.
		email = emailInput.getText().toString().trim();
		if (email.equals(""))
		{
			emailInput.requestFocus();
			ToastUtil.showCenteredResId(getActivity(), R.string.forgetpwd_email_is_null);
			return false;
		}else if (email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
			return true;
		}else{
			emailInput.requestFocus();
			ToastUtil.showCenteredResId(getActivity(), R.string.s_email_format_err);
			return false;
		}
		
	}

	/**
	 * Handler 得到结果
	 * @param msg  Message
	 */
	private void handleResult(Message msg)
	{
		// arg1 picks the branch: 16 means msg.obj holds account-status JSON; requestTask's empty
		// 1243 message carries arg1 0, which means the code was sent.
		int flags = msg.arg1;
		// arg1 == 16 时 obj 为账号状态 JSON
		if (flags == 16)
		{
			try
			{
				org.json.JSONObject result = (org.json.JSONObject) msg.obj;
				org.json.JSONObject data = result.getJSONObject("data");
				boolean isOk = data.getBoolean("exists");
				if (isOk)
				{
					// Only status 1 continues to the request; any other status gives 1309, which
					// the handler shows as an account-not-activated toast.
					int status = data.getInt("status");
					if (status == 1)
					{
						// status =1 表示账号可用
						String zone = data.getString("zone");
						// Credentials are stored before requestTask starts, the same order onClick
						// uses when credentials already exist.
						AppCredentials args = AppCredentials.fromZone(zone);
						AccountManager.getInstance().setAppCredentials(args);
						LocalDatabase.init(getActivity());
						CommonUtils.handleDeviceEvent(getActivity(), args);
						requestThread = new Thread(requestTask);
						requestThread.start();
					}
					else
					{
						handler.sendEmptyMessage(1309);
					}
				}
				else
				{
					// 账号不存在
					handler.sendEmptyMessage(1300);
				}
			}
			catch (org.json.JSONException e)
			{
			}
		}
		else
		{
		    
			// Step two reads this flag to show its success toast once, then resets it to false.
			PreferenceUtil.putValues(this.getActivity(), new String[]{"is_show_get_auth_code_succ_warning"}, new Object[]{true});
			
			ForgetPwdStepTwoFragment fragment = new ForgetPwdStepTwoFragment();
			Bundle bd = new Bundle();
			// Step two reads the email from the cloudemail argument.
			bd.putString("cloudemail", emailInput.getText().toString().trim());
			fragment.setArguments(bd);
			this.replaceFragmentFromRight(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_forgetpwdfragmentactivity,
					fragment);
		}
	}

	/**
	 * 显示进度对话框
	 * @param 参数 msg
	 */
	private void showLoading(String msg)
	{
		// requestTask checks this flag before posting, so it must be true before the thread
		// starts.
		requesting = true;
		// The dialog is built once and reused; its dismiss callback clears the same state as
		// hideLoading, so a dialog closed by any means allows a new request.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity(), false);
			loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback()
			{
				@Override
				public void onDismiss()
				{
					requesting = false;
					requestThread = null;
				}
			});
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	/**
	 *  隐藏进度
	 */
	private void hideLoading()
	{
		// State is cleared even when no dialog was ever created.
		requesting = false;
		requestThread = null;
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		ToastUtil.cancel();
		switch (v.getId())
		{
			case R.id.btn_navigate_left:
				((ForgetPwdFragmentActivity) getActivity()).onClick(v);
				break;
			case R.id.btn_validatecode:
				if (checkEmail())
				{
					// A non-null requestThread means an auth-code request is running, so repeated
					// taps are ignored while it runs.
					if (requestThread == null)
					{
						showLoading(getString(R.string.forgetpwd_request_validate));
						LocalDatabase.saveUserName(getActivity(), email);
						if (AccountManager.getInstance().getAppCredentials() != null)
						{
							CommonUtils.handleDeviceEvent(getActivity().getApplicationContext(), AccountManager.getInstance().getAppCredentials());
							// Stores the plain email under forget_pwd_username, which initViews
							// uses for prefill, and CodeCipher.encrypt of it under cloudusername.
							PreferenceUtil.putValues(this.getActivity(), new String[]{"forget_pwd_username","cloudusername"}, new Object[]{email,CodeCipher.encrypt(email)});
							
							requestThread = new Thread(requestTask);
							requestThread.start();
						}
						else
						{
							// Without credentials the zone is looked up first; its reply comes
							// back through handler to handleResult, which starts requestTask.
							new Thread(new ZoneInfoRunnable(getActivity(), email, handler)).start();
						}
					}
				}
				break;
		}
	}

	/** 请求任务 */
	Runnable requestTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Blocking network call; it runs on the worker thread started by onClick or
			// handleResult.
			String strResult = CloudApi.getAuthCode(ForgetPwdStepOneFragment.this.getActivity(),email);
			
			
			Logger.debug(tag, "strResult  === " + strResult);
			// Once hideLoading or a dismissal has cleared requesting, the result is discarded and
			// nothing is posted.
			if (requesting && handler != null)
			{
				if (strResult == null || "".equals(strResult))
				{
					handler.sendEmptyMessage(1240);
				}
				else
				{
					try
					{
						org.json.JSONObject result = new org.json.JSONObject(strResult);
						String returnCode = result.getString("errorCode");

						// An empty errorCode means success; the message has arg1 0, so
						// handleResult goes straight to step two.
						if (returnCode.equals(""))
						{
							handler.sendEmptyMessage(1243);
						}
						else if (returnCode.contains("009999"))
						{
							Logger.debug(tag, "\ufffd\ufffdapi\ufffd\ufffd\ufffd\ufffd\ufffd\u06bb\ufffd\ufffd\ufffd\u03b4\u02b5\ufffd\ufffd" );
							handler.sendEmptyMessage(1270);
						}
						else if (returnCode.contains("000006"))
						{
							Logger.debug(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							handler.sendEmptyMessage(1248);
						}
						else if (returnCode.contains("000066")) 
						{
						    handler.sendEmptyMessage(1390);
						    Logger.info(tag, "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
						}
						else if (returnCode.contains("000099"))
                        {
						    Logger.debug(tag, "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
                            handler.sendEmptyMessage(1256);
                        }
						else if (returnCode.contains("020010"))
						{
						    Logger.debug(tag, "username not exists");
							handler.sendEmptyMessage(1300);
						}
						else if (returnCode.contains("020080"))
						{
						    Logger.debug(tag, "username not exists");
							handler.sendEmptyMessage(1309);
						}
						else
						{
						    Logger.debug(tag, "other returnCode = " + returnCode );
							handler.sendEmptyMessage(1240);
						}
						
						
					}
					catch (org.json.JSONException e)
					{
					    
						Logger.error(tag, e.getMessage());
						// Reached on malformed JSON or when errorCode is absent, since getString
						// throws in both cases.
						handler.sendEmptyMessage(1244);
					}
				}
			}
		}
	};

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * fragment, and handleMessage runs on that thread.
	 */
	private StepOneHandler handler = new StepOneHandler(this);

	private static class StepOneHandler extends Handler
	{
		/**
		 * A weak reference lets messages still queued after the fragment is released be ignored
		 * instead of keeping it alive.
		 */
		private WeakReference<ForgetPwdStepOneFragment> fragmentRef;

		StepOneHandler(ForgetPwdStepOneFragment fragment)
		{
			fragmentRef = new WeakReference<ForgetPwdStepOneFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ForgetPwdStepOneFragment fragment = fragmentRef.get();
			if (fragment == null)
				return;
			
			int result = msg.what;
			
			if (result == 1390)   //系统升级
			{
			    fragment.hideLoading();
			    ToastUtil.showResId(fragment.getActivity(), R.string.fs_system_upgrade);
			} 
			else if(result == 1240 || result == 1244 || result == 1248 || result == 1256 || result == 1270){
				fragment.hideLoading();
				
				if(CommonUtils.isNetworkConnected(fragment.getActivity())){
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_request_valid_err);
                }else{
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_network_exception);
                }
			}
			else if (result == 1243)
			{
				// The dialog stays up here, because handleResult either starts the auth-code
				// request or navigates away.
				fragment.handleResult(msg);
			}
			else if(result == 1300){
			    fragment.hideLoading();
				ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_account_not_exists);
			}
			else if(result == 1309){
			    fragment.hideLoading();
				ToastUtil.showCenteredResId(fragment.getActivity(), R.string.s_account_not_activation);
			}
			super.handleMessage(msg);
		}
		
	}

}
