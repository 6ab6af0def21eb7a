/*
 * Shows and toggles whether the camera's ONVIF agent is enabled. When the view is created, it
 * queries the current state through CheckOnvifAgentRunnable, and each tap on the switch flips
 * onvifEnabled, shows a loading dialog and sends the enable or disable CGI command through
 * SendCgiCommandRunnable. Both runnables report to ResultHandler, which closes the dialog and sets
 * the switch and onvifEnabled from the message code.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.task.CheckOnvifAgentRunnable;
import com.zendevo.cloudipc.task.SendCgiCommandRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

public class OnvifSettingFragment extends BaseFragment implements
        View.OnClickListener, 
        CompoundButton.OnCheckedChangeListener {

	/**
	 * The state the switch should show; the tap handler and ResultHandler both set the switch from
	 * it explicitly.
	 */
	private boolean onvifEnabled = false;
	ToggleButton onvifSwitch;
	private LoadingDialog loadingDialog = null;
	ResultHandler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onvif_setting, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Skipped when no camera is selected, which leaves onvifEnabled false.
	 */
	private void queryOnvifStatus() {
		if (AppState.currentCamera != null)
			AppState.threadPool.execute(new CheckOnvifAgentRunnable(handler,
					AppState.currentCamera));
	}

	public void initViews(View view) {
		((TextView)this.getActivity().findViewById(R.id.navigate_title)).setText(R.string.onvif);
		this.onvifSwitch = (ToggleButton) view.findViewById(R.id.onvif_button);
		this.getActivity().findViewById(R.id.btn_navigate_left)
				.setOnClickListener(this);
		handler = new ResultHandler();
		// The ToggleButton flips itself before this listener runs, and the handler then sets it
		// from onvifEnabled, so what is shown follows the field. The loading text is chosen after
		// the switch is set, so it names the new state.
		this.onvifSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (onvifEnabled) {
                    onvifEnabled = false;
                    onvifSwitch.setChecked(false);
                    showLoading(getStatusStringId(false));
                    AppState.threadPool.execute(new SendCgiCommandRunnable(
                            handler, AppState.currentCamera, CommandBuilder
                                    .buildDisableOnvifAgentCmd()));
                } else {
                    onvifEnabled = true;
                    onvifSwitch.setChecked(true);
                    showLoading(getStatusStringId(false));
                    AppState.threadPool.execute(new SendCgiCommandRunnable(
                            handler, AppState.currentCamera, CommandBuilder
                                    .buildEnableOnvifAgentCmd()));
                }
			}
		});
		queryOnvifStatus();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_navigate_left) {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			replaceFragmentFromLeft(fragmentTransaction,
					R.id.ll_mycameradetailfragmentactivity,
					new CameraSettingFragment());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1849 carries its outcome in arg1 and arg2, and the switch turns on only when
			// both are 0. Code 1850 turns the switch off, and 1851 only closes the dialog.
			switch (msg.what) {
			case 1849:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				if (msg.arg1 == 0) {
					if (msg.arg2 == 0) {
						onvifSwitch.setChecked(true);
						onvifEnabled = true;
					} else {
						onvifSwitch.setChecked(false);
						onvifEnabled = false;
					}

				} else {
					onvifSwitch.setChecked(false);
					onvifEnabled = false;
				}
				break;
			case 1850:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				onvifSwitch.setChecked(false);
				onvifEnabled = false;
				break;
			case 1851:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				break;
			case 1852:
				// command failed: restore the previous switch state
				hideLoading(getStatusStringId(true));
				onvifEnabled = !onvifEnabled;
				onvifSwitch.setChecked(onvifEnabled);
				break;
			}
		}

	}
	
	/**
	 * Chooses the text from the switch's current state, which callers set before calling this.
	 */
	private int getStatusStringId(boolean failed) {
		if (failed) {
			return onvifSwitch.isChecked() ? R.string.onvif_enable_fail : R.string.onvif_disable_fail;
		} else {
			return onvifSwitch.isChecked() ? R.string.onvif_enable : R.string.onvif_disable;
		}
	}
	
	/**
	 * While the dialog is up, the back key is consumed and only repeats the current message as a
	 * toast.
	 */
	private void showLoading(int stringId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showText(getActivity().getApplicationContext(), loadingDialog.getMessage());
					return true;
				} else {
					return false;
				}
			}
		});
		loadingDialog.setMessage(stringId);
		loadingDialog.show();
	}
	
	/**
	 * A stringId of 0 closes the dialog; any other value is shown as a failed result, with
	 * back-key handling restored to its default.
	 */
	private void hideLoading(int stringId) {
		if (loadingDialog != null) {
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			
			if (stringId == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.showResult(false, stringId);
			}
		}
	}	
}
