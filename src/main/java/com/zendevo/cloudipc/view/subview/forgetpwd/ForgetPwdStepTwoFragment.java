/*
 * Runs the second step of the password reset: it takes the email that step one passed as
 * cloudemail, lets the user type the emailed code, and checks that code with the server on a
 * background thread. verifyTask maps the reply to a message code. StepTwoHandler turns that code,
 * on the main thread, into a toast or, when the server's data says yes, into a move to
 * ForgetPwd3Fragment carrying the email and the code. The requesting flag and verifyThread are set
 * by showLoading and onClick and cleared by hideLoading or by dismissing the dialog; they block
 * double submission and make verifyTask drop a result that arrives after the dialog is gone. A
 * resend button starts GetActivateCodeRunnable without waiting for any result.
 */
package com.zendevo.cloudipc.view.subview.forgetpwd;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.task.GetActivateCodeRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class ForgetPwdStepTwoFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Log tag passed to every Logger call in this class.
     */
    final String tag = "ForgetPwd2";

	/** 验证码输入框 */
	private EditText codeInput = null;

	/** 验证按钮 */
	private Button verifyButton = null;
	
	/** 重发验证邮件 */
	private Button resendButton = null;

	/** 验证码 */
	private String authCode = null;

	/** 邮箱 */
	private String email="";

	/** 是否正在请求 */
	private boolean requesting = false;

	/** 等待框 */
	private LoadingDialog loadingDialog = null;

	/** 验证线程 */
	private Thread verifyThread = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.forgetpwd_2, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		((ForgetPwdFragmentActivity) getActivity()).setFragment(this, 1);
		initViews();
		//邮箱验证码请求成功
        if(PreferenceUtil.getBoolean2(this.getActivity(), "is_show_get_auth_code_succ_warning", false)){
            // Step one sets this flag just before it navigates here; clearing it at once means the
            // toast appears once for each code request, not on every recreation.
            ToastUtil.showCenteredResId(getActivity(), R.string.forgetpwd_request_valid_succ);
            //保存请求验证码成功标识
			PreferenceUtil.putValues(this.getActivity(), new String[]{"is_show_get_auth_code_succ_warning"}, new Object[]{false});
        }
		// Without arguments the email keeps its empty default, and verifyTask and the resend
		// runnable then send that empty value.
		if(getArguments()!=null){
			email=getArguments().getString("cloudemail");
		}
	}

	private void initViews()
	{
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.forgot_pwd);
		codeInput = (EditText) getActivity().findViewById(R.id.et_validcode);
		verifyButton = (Button) getActivity().findViewById(R.id.btn_verify_auth_code);
		verifyButton.setOnClickListener(this);
		
		resendButton=(Button) getActivity().findViewById(R.id.btn_resend_activate_email);
		resendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resendButton.setOnClickListener(this);
	}

	/**
	 * 显示进度
	 * @param 参数 msg
	 */
	private void showLoading(String msg)
	{
		// verifyTask only posts while this is true, so it must be set before the thread starts.
		requesting = true;
		if (loadingDialog == null)
		{
			// The dialog is built once and reused; its dismiss callback clears the same state as
			// hideLoading, so closing it by any means unblocks the verify button.
			loadingDialog = new LoadingDialog(getActivity(), false);
			loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback()
			{
				@Override
				public void onDismiss()
				{
					requesting = false;
					verifyThread = null;
				}
			});
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	/**
	 *   隐藏进度
	 */
	private void hideLoading()
	{
		// State is cleared even if the dialog was never created.
		requesting = false;
		verifyThread = null;
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

    @Override
    public void onStop() {
        // Dismissing on stop clears requesting, so a verify call still running posts nothing.
        hideLoading();
        super.onStop();
    }
	@Override
	public void onClick(View v)
	{
		ToastUtil.cancel();
		// Every click closes the soft keyboard before the branch runs.
		CommonUtils.hideKeyboard(getActivity());
		switch (v.getId())
		{
			case R.id.btn_navigate_left:
				// Slides back from the left to the fragment the activity returns for index 1.
				replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_forgetpwdfragmentactivity,
				        ((ForgetPwdFragmentActivity)getActivity()).findPreviousFragment(1));

				break;
            case R.id.btn_resend_activate_email:  //重新发送验证邮箱
                // The success toast appears before the runnable runs, and the runnable gets no
                // handler; this branch has no in-flight check, so each tap starts a new thread.
                ToastUtil.showCenteredResId(getActivity(), R.string.forgetpwd_request_valid_succ);
                new Thread(new GetActivateCodeRunnable(email,this.getActivity())).start();
                
                break;
			case R.id.btn_verify_auth_code:
				// authCode is a field because verifyTask reads it on its thread and the 1243
				// branch forwards it to step three.
				authCode = codeInput.getText().toString().trim();
				// A code that is empty after trimming shows a toast and returns before any dialog
				// or thread is started.
				if (TextUtils.isEmpty(authCode) || authCode == null)
				{
					ToastUtil.showCenteredResId(getActivity(), R.string.forgetpwd_err_activate_code_null);
					return;
				}
				// A non-null verifyThread means a check is running, so further taps are ignored
				// until the state is cleared.
				if (verifyThread == null)
				{
					showLoading(getString(R.string.forgetpwd_verify_auth_code));
					verifyThread = new Thread(verifyTask);
					verifyThread.start();
				}
				break;
		}
	}
	
	/** 验证的任务 */
	private Runnable verifyTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Blocking network call; it runs on verifyThread.
			String strResult = CloudApi.getResetPasswordCodeValid(getActivity(), email, authCode);
			// Once hideLoading or a dismissal has cleared requesting, the reply is dropped and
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

						// With an empty errorCode, the data field's text is parsed again as JSON:
						// empty data gives 1244, yes true gives 1243 (next step), and yes false
						// gives 1307 (wrong-code toast).
						if (returnCode.equals(""))
						{
							String jsonData = result.getString("data");
							if (TextUtils.isEmpty(jsonData))
							{
								handler.sendEmptyMessage(1244);
							}
							else
							{
								org.json.JSONObject data = new org.json.JSONObject(jsonData);
								System.out.println("jsonData===" + data);
								boolean isValidActivateCode = data.getBoolean("yes");
								System.out.println("isValidActivateCode==" + isValidActivateCode);
								if (isValidActivateCode)
								{
									handler.sendEmptyMessage(1243);
								}
								else
								{
									handler.sendEmptyMessage(1307);
								}
							}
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
						else if(returnCode.contains("020062"))
						{
						    Logger.debug(tag, "resetpwd code wrong too many times");
						    handler.sendEmptyMessage(1391);
						}
						else
						{
						    Logger.info(tag, "resetPassword  returnCode == " + returnCode);
							handler.sendEmptyMessage(1244);
						}
						
					}
					catch (org.json.JSONException e)
					{
					    Logger.error(tag, e.getMessage());
						// Malformed JSON, or a missing errorCode, data or yes field, all end here
						// as the generic failure 1244.
						handler.sendEmptyMessage(1244);
					}
				}
			}
		}
	};

	/**
	 * Bound to the looper of the thread that creates the fragment; verifyTask posts to it from the
	 * worker thread.
	 */
	private StepTwoHandler handler = new StepTwoHandler(this);
	private static class StepTwoHandler extends Handler{
		/**
		 * Held weakly so that queued messages neither keep the fragment alive nor run against it
		 * after it is collected.
		 */
		private WeakReference<ForgetPwdStepTwoFragment> fragmentRef;
		StepTwoHandler(ForgetPwdStepTwoFragment fragment){
			fragmentRef = new WeakReference<ForgetPwdStepTwoFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwdStepTwoFragment fragment = fragmentRef.get();
			if (fragment == null)
				return;
			
			int result = msg.what;
			
			 // Each branch hides the dialog first, which clears requesting and verifyThread so
			 // another check can be made.
			 if(result==1391){//验证码验证次数过多
			    fragment.hideLoading();
			    ToastUtil.showResId(fragment.getActivity(), R.string.fs_resetpwd_wrong_many_times);
			}else if(result==1390){//系统升级
			    fragment.hideLoading();
			    ToastUtil.showResId(fragment.getActivity(), R.string.fs_system_upgrade);
			}else if(result== 1307) // 验证码错误
			{
				fragment.hideLoading();
				ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_valid_invalid);
			}
            else if (result==1240
                    || result==1244
                    || result==1248
                    || result==1256
            		|| result == 1270)
			{
				// These codes share one failure path; the toast text depends only on whether the
				// network is connected at handling time.
				fragment.hideLoading();
				if (CommonUtils.isNetworkConnected(fragment.getActivity()))
				{
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_err_chg_pwd_fail);
				}
				else
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_network_exception);
			}
			else if (result==1243)
			{
				// The dialog is hidden before navigating, and step three gets both the email and
				// the checked code as arguments.
				fragment.hideLoading();
				Fragment fg=new ForgetPwd3Fragment();
				Bundle bd=new Bundle();
				bd.putString("cloudemail", fragment.email);
				bd.putString("auth_code", fragment.authCode);
				fg.setArguments(bd);
				fragment.replaceFragmentFromRight(fragment.getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_forgetpwdfragmentactivity,
				        fg);
			}

			super.handleMessage(msg);
			}
	}
}
