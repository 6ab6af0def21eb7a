/*
 * Drives a per-camera settings screen held in AppState.currentCamera: it builds and shows rows
 * according to the camera's capabilities and opens sub-screens on click. Toggle clicks for the
 * night light, LED and HDR record a pending switch in pendingSwitchId and pendingSwitchOn. The
 * switch is then applied at once, or after a ConnectTask reconnect when the camera is not in
 * connect state 2. Blocking JNI calls run on AppState.threadPool and hand their result code, an
 * event-type number and a value to sendResult, which posts them to CameraSettingHandler;
 * messageCallback is given to that handler's base class. The stateLoaded, devInfoLoaded and
 * productInfoLoaded flags together decide when checkLoadComplete closes the progress dialog.
 * Deleting the camera runs CloudApi.deleteDevice on its own thread and maps the returned error
 * code to handler messages.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.database.MessageDbHelper;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.extend.DeleteCameraThread;
import com.zendevo.cloudipc.handler.FosEventListener;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.MyCameraDetailFragmentActivity;
import com.zendevo.cloudipc.view.subview.alert.AlarmSettingFragment;
import com.yale.homeview.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * One onClick switch serves every clickable row and toggle, since initViews registers this
 * fragment as their listener.
 */
public class CameraSettingFragment extends BaseFragment implements View.OnClickListener
{
	private ImageView wlanIcon = null;

	/**
	 * The checked states of these toggles mirror nightLightFlag and ledOnOffFlag on
	 * MyCameraDetailFragmentActivity, where 1 means on, and are reset from those flags when a
	 * change fails.
	 */
	public ToggleButton nightLightToggle, ledToggle;

	private RelativeLayout nightLightLayout, ledLayout, talkVolumeLayout;

	private TextView hdrText;

	private FragmentTransaction transaction = null;

	/**
	 * These three flags are set by separate replies and checked together in checkLoadComplete. The
	 * progress dialog closes only once all three are true, and all three are then cleared for the
	 * next round.
	 */
	private boolean stateLoaded;
	private boolean devInfoLoaded;
	private boolean productInfoLoaded;

	/**
	 * Created in onActivityCreated and published as AppState.mainHandler on every resume;
	 * sendResult and ConnectTask post to it.
	 */
	private CameraSettingHandler handler;
	public ToggleButton hdrToggle;
	private View hdrDivider;
	private View hdrLayout;
	/**
	 * Stays false while an HDR get or set is in flight, and onClick ignores the HDR toggle until a
	 * 10233 or 10234 reply sets it true again, so only one HDR request runs at a time.
	 */
	private boolean hdrInitialized = false;

	/**
	 * Set by a toggle click and read later by applySwitchConfig, restoreSwitchState and
	 * getSwitchResultMessage, possibly after a reconnect has finished. Zero means no switch is
	 * pending.
	 */
	int pendingSwitchId = 0;
	boolean pendingSwitchOn = false;
	private Dialog deleteDialog = null;
	/**
	 * Set when the delete thread starts and cleared in onStop, so deleteTask posts no result once
	 * the screen has stopped.
	 */
	private boolean deleting = false;
	private CheckedTextView deleteFileCheckBox;
	private ImageView firmwareNewIcon;
	private LoadingDialog progressDialog = null;
	/**
	 * Non-null while a deletion runs; the OK button starts a new deleteTask only when it is null.
	 * hideProgress and onStop both clear it.
	 */
	private Thread deleteThread = null;
	/**
	 * True after each resume. A toggle click sets it false, so a later successful connection
	 * applies the pending switch instead of reloading device information.
	 */
	private boolean firstLoad = true;
	/**
	 * Set from infraLedState in the 10128 reply or from the state element of event 4; while true,
	 * updateHdrEnabled keeps the HDR toggle disabled.
	 */
	private boolean hdrBlocked = false;

	/**
	 * Resolution value parsed from event 6; HDR is enabled only while it is 7 or less.
	 */
	private int resolutionIndex = 0;
	private SeekBar talkVolumeBar = null;
	/**
	 * Last volume the camera reported or accepted. It stays null until the first reply, and
	 * queryAudioVolume pre-fills the bar only when it is not null.
	 */
	public Integer talkVolume;
	/**
	 * Passed unchanged to OnvifSettingFragment under the key "onvifCheck".
	 */
	public boolean onvifCheck = false;
	private TextView dropboxText, sdcardText, noSdcardText;
	private TextView onvifText;

	private View onvifLayout, dropboxLine, sdcardLine, sdcardLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState)
	{
		// Not attached here; initViews finds its views through the activity, which works once
		// onActivityCreated runs.
		return inflater.inflate(R.layout.camerasetting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Created before initViews because the listeners registered there post their results
		// through this handler.
		handler = new CameraSettingHandler(messageCallback, this);
		initViews();

	}

	@SuppressLint("CommitTransaction")
	@Override
	public void onResume()
	{
		// Reassigned on every resume, so this screen receives what is sent to AppState.mainHandler
		// while it is in front.
		AppState.mainHandler = handler;
		// Cleared again by any toggle click; until then a successful connection only loads
		// information.
		firstLoad = true;
		try
		{
			if (AppState.currentCamera != null && this.getActivity() != null)
			{
				// Handler and camera go into the global object store before the service is
				// started; any failure here is printed and does not stop the rest of onResume.
				GlobalApp.getInstance().putObject(AppConstants.eventHandlerKey, eventListener);
				GlobalApp.getInstance().putObject(AppConstants.eventCameraKey, AppState.currentCamera);
				getActivity().startService(new Intent(getActivity(), EventMessageService.class));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Connected (state 2): the HDR row is settled from the cached HDR support value and the
		// volume is read. Otherwise the cached HDR state is shown and checkDeviceState connects.
		if (this.isCameraConnected())
		{
			this.stateLoaded = true;
			// HDR support 0 hides the row through HANDLER_NO_HDR, and 1 shows it and queries the
			// mode through HANDLER_HAS_HDR. Any other value leaves the row as it is on this path.
			if (AppState.currentCamera.getHdrSupport() == 0)
			{
				Logger.debug("CameraSetting", "onResume \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \ufffd\ufffd\u05a7\ufffd\ufffdhdr");
				handler.sendEmptyMessage(CameraSettingHandler.HANDLER_NO_HDR);
			}
			else if (AppState.currentCamera.getHdrSupport() == 1)
			{
				handler.sendEmptyMessage(CameraSettingHandler.HANDLER_HAS_HDR);
				// Also requests the device state for this camera when HDR is supported.
				CommonUtils.requestDevStateFor(AppState.currentCamera);

			}
			this.queryAudioVolume();
			try
			{
				// A missing ProductAllInfo throws here and is caught, which leaves the ONVIF rows
				// as the layout set them.
				int model = AppState.currentCamera.getProductAllInfo().model;
				// Half-open ranges: model 3999 or 6000 shows the ONVIF row, while 4000 or 8000
				// hides it.
				if ((model >= 3000 && model < 4000) || (model >= 6000 && model < 8000))
				{
					this.onvifText.setVisibility(View.VISIBLE);
					this.onvifLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					this.onvifText.setVisibility(View.GONE);
					this.onvifLayout.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Shows the HDR row from the cached isHdrOn value without asking the camera, since it
			// is not connected yet.
			if (AppState.currentCamera.getHdrSupport() == 1)
			{
				if (hdrDivider != null)
				{
					hdrDivider.setVisibility(View.VISIBLE);
				}
				if (hdrLayout != null)
				{
					hdrLayout.setVisibility(View.VISIBLE);
				}
				hdrToggle.setChecked(AppState.currentCamera.isHdrOn());
			}
			else
			{
				if (hdrDivider != null)
				{
					hdrDivider.setVisibility(View.GONE);
				}
				if (hdrLayout != null)
				{
					hdrLayout.setVisibility(View.GONE);
				}
			}
			this.checkDeviceState();
		}
		// The handler messages sent above run later on the main looper, so these resets happen
		// before HANDLER_NO_HDR or HANDLER_HAS_HDR sets the flags again for this visit.
		devInfoLoaded = false;
		productInfoLoaded = false;
		stateLoaded = false;
		super.onResume();
	}

	/**
	 * Connect state 2 is treated as connected everywhere in this class.
	 */
	private boolean isCameraConnected()
	{
		return AppState.currentCamera != null && AppState.currentCamera.getConnectState() == 2;
	}

	/**
	 * Looks up the screen's views through the host activity, registers click listeners and sets
	 * row visibility from the CommonUtils capability helpers applied to the current camera.
	 */
	private void initViews()
	{
		firmwareNewIcon = (ImageView) this.getActivity().findViewById(R.id.imgv_firmware_new);

		getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.GONE);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.camera_setting);
		nightLightLayout = (RelativeLayout) this.getActivity().findViewById(R.id.rl_nightlight);
		ledLayout = (RelativeLayout) this.getActivity().findViewById(R.id.rl_led);
		nightLightToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_nightlight);

		hdrDivider = this.getActivity().findViewById(R.id.v_hdr);
		hdrLayout = this.getActivity().findViewById(R.id.rl_hdr);
		ledToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_led);
		hdrToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_hdr);
		hdrText = (TextView) this.getActivity().findViewById(R.id.tv_hdr);
		wlanIcon = (ImageView) this.getActivity().findViewById(R.id.imgv_wlan);

		talkVolumeBar = (SeekBar) this.getActivity().findViewById(R.id.sb_talk);
		talkVolumeLayout = (RelativeLayout) this.getActivity().findViewById(R.id.rl_talk_volume);

		dropboxLine = this.getActivity().findViewById(R.id.line_dropbox);
		sdcardLine = this.getActivity().findViewById(R.id.line_sdcard);
		dropboxText = (TextView) this.getActivity().findViewById(R.id.tv_dropbox);
		sdcardLayout = this.getActivity().findViewById(R.id.ll_sdcard);
		dropboxText = (TextView) this.getActivity().findViewById(R.id.tv_dropbox);

		sdcardText = (TextView) this.getActivity().findViewById(R.id.tv_sdcard);
		noSdcardText = (TextView) this.getActivity().findViewById(R.id.tv_nosdcard);
		onvifText = (TextView) this.getActivity().findViewById(R.id.item_onvif);
		onvifLayout = this.getActivity().findViewById(R.id.v_onvif);
		onvifText.setOnClickListener(this);
		this.getActivity().findViewById(R.id.item_alert_email).setOnClickListener(this);
		// The volume is sent only when the drag ends, so one SetAudioVolume call is made per drag,
		// not one per progress step.
		talkVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				Logger.info("CameraSetting", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				if (AppState.currentCamera != null)
				{
					int state = AppState.currentCamera.getConnectState();
					Logger.debug("CameraSetting", "state== " + state);
					// When the camera is offline no call is made and a toast is shown; the bar
					// keeps the value the user dragged to.
					if (state == 2)
					{
						// Read on the UI thread and captured as final so the worker sends exactly
						// the released value.
						final int progress = seekBar.getProgress();
						AppState.threadPool.submit(new Runnable()
						{
							@Override
							public void run()
							{
								int result = FosSdkJNI.SetAudioVolume(AppState.currentCamera.getHandle(), 1500, progress);
								// Event type 10224 carries the sent progress back as the message
								// object, and onCode10224Succ stores it as talkVolume.
								sendResult(result, 10224, progress);
							}
						});
					}
					else
					{
						ToastUtil.showResId(CameraSettingFragment.this.getActivity(), R.string.s_camera_outline);
					}
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}
		});
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		getActivity().findViewById(R.id.item_basic_info).setOnClickListener(this);
		getActivity().findViewById(R.id.item_device_info).setOnClickListener(this);
		getActivity().findViewById(R.id.item_time_setting).setOnClickListener(this);
		getActivity().findViewById(R.id.item_firmware).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_del_camera).setOnClickListener(this);
		getActivity().findViewById(R.id.item_osd).setOnClickListener(this);
		getActivity().findViewById(R.id.item_modify_name_pass).setOnClickListener(this);
		hdrToggle.setOnClickListener(this);

		// The night-vision entry is shown and made clickable only when lacksCapability5 returns
		// true for this camera.
		if (CommonUtils.lacksCapability5(AppState.currentCamera))
		{
			getActivity().findViewById(R.id.tv_night_version).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.tv_night_version).setOnClickListener(this);
		}
		else
		{
			getActivity().findViewById(R.id.tv_night_version).setVisibility(View.GONE);
		}

		this.getActivity().findViewById(R.id.item_alert).setOnClickListener(this);

		RelativeLayout itemWifi = (RelativeLayout) this.getActivity().findViewById(R.id.item_wifi_setting);
		// The Wi-Fi row and its divider appear only when hasWifi is true; only then does a click
		// on the row reach onClick.
		if (CommonUtils.hasWifi(AppState.currentCamera))
		{
			itemWifi.setVisibility(View.VISIBLE);
			this.getActivity().findViewById(R.id.v_wifi_setting).setVisibility(View.VISIBLE);
			itemWifi.setOnClickListener(this);
		}
		else
		{
			itemWifi.setVisibility(View.GONE);
			this.getActivity().findViewById(R.id.v_wifi_setting).setVisibility(View.GONE);
		}

		// The light mode decides which light toggles exist: both, night light only, LED only, or
		// neither. The fallback branch also leaves the v_osd divider as the layout set it.
		int streamMode = CommonUtils.getLightMode(AppState.currentCamera);
		if (streamMode == CameraInfo.LIGHT_NIGHTLIGHT_AND_LED)
		{
			showLightControls(true, true);
			getActivity().findViewById(R.id.v_nightlight).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.v_led).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
		}
		else if (streamMode == CameraInfo.LIGHT_NIGHTLIGHT_ONLY)
		{
			showLightControls(true, false);
			getActivity().findViewById(R.id.v_nightlight).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.v_led).setVisibility(View.GONE);
			getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
		}
		else if (streamMode == CameraInfo.LIGHT_LED_ONLY)
		{
			showLightControls(false, true);
			getActivity().findViewById(R.id.v_nightlight).setVisibility(View.GONE);
			getActivity().findViewById(R.id.v_led).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
		}
		else
		{
			showLightControls(false, false);
			getActivity().findViewById(R.id.v_nightlight).setVisibility(View.GONE);
			getActivity().findViewById(R.id.v_led).setVisibility(View.GONE);
		}

		if (AppState.currentCamera != null)
		{
			// Shows the new-firmware badge when the camera reports newer firmware.
			if (AppState.currentCamera.hasNewFirmware())
			{
				firmwareNewIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				firmwareNewIcon.setVisibility(View.GONE);
			}

			if (CommonUtils.hasWifi(AppState.currentCamera))
			{
				// The WLAN icon shows when the "cloudipc" preferences hold true under this
				// camera's key.
				if (this.getActivity().getSharedPreferences("cloudipc", Context.MODE_PRIVATE)
						.getBoolean(AppState.currentCamera.getPrefKey(), false))
				{
					wlanIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					wlanIcon.setVisibility(View.GONE);
				}
			}

		}
		// With an SD card, a readable state from updateSdState makes the SD row clickable in the
		// active colour. Otherwise the cached device state is dropped and the row is greyed with
		// the no-card text and no click listener.
		if (CommonUtils.hasSdCard(AppState.currentCamera))
		{
			if (CommonUtils.updateSdState(AppState.currentCamera))
			{
				sdcardLine.setVisibility(View.VISIBLE);
				sdcardLayout.setVisibility(View.VISIBLE);
				noSdcardText.setVisibility(View.GONE);
				sdcardLayout.setOnClickListener(this);
				sdcardText.setTextColor(getResources().getColor(R.color.a_update_textcolor));
				// The Dropbox row follows supportsLanguageSetting and is clickable only in the
				// card-ready branch.
				if (CommonUtils.supportsLanguageSetting(AppState.currentCamera))
				{
					dropboxLine.setVisibility(View.VISIBLE);
					dropboxText.setVisibility(View.VISIBLE);
					dropboxText.setOnClickListener(this);
					dropboxText.setTextColor(getResources().getColor(R.color.a_update_textcolor));
				}
				else
				{
					dropboxLine.setVisibility(View.GONE);
					dropboxText.setVisibility(View.GONE);
				}
			}
			else
			{
				// Clearing the cached state makes onCode10005Succ request the device state again
				// on the next successful connection.
				AppState.currentCamera.setDevState(null);
				sdcardLine.setVisibility(View.VISIBLE);
				sdcardLayout.setVisibility(View.VISIBLE);
				noSdcardText.setVisibility(View.VISIBLE);
				sdcardText.setTextColor(getResources().getColor(R.color.fos_splite));
				if (CommonUtils.supportsLanguageSetting(AppState.currentCamera))
				{
					dropboxLine.setVisibility(View.VISIBLE);
					dropboxText.setVisibility(View.VISIBLE);
					dropboxText.setTextColor(getResources().getColor(R.color.fos_splite));
				}
				else
				{
					dropboxLine.setVisibility(View.GONE);
					dropboxText.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			dropboxLine.setVisibility(View.GONE);
			dropboxText.setVisibility(View.GONE);
			sdcardLayout.setVisibility(View.GONE);
			sdcardLine.setVisibility(View.GONE);
		}
		if (AppState.currentCamera != null)
		{

			// A cached ProductAllInfo sets up SD playback at once when sdFlag is 1. Without one,
			// it is fetched on the pool and the listener is added from the UI thread after a zero
			// result.
			productInfo = AppState.currentCamera.getProductAllInfo();
			if (productInfo != null)
			{
				if (productInfo.sdFlag == 1)
				{
					getActivity().findViewById(R.id.item_sd_play).setOnClickListener(this);
				}
			}
			else
			{
				AppState.threadPool.submit(new Runnable()
				{

					@Override
					public void run()
					{
						// The JNI call fills this new object; only a zero result leads to the UI
						// update.
						productInfo = new ProductAllInfo();
						int GetProductAllInfoResult = FosSdkJNI.GetProductAllInfo(AppState.currentCamera.getHandle(), 1500,
								productInfo);
						if (GetProductAllInfoResult == 0)
						{
							CameraSettingFragment.this.getActivity().runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									// Any exception while attaching the listener is printed and
									// the row stays unclickable.
									try
									{
										if (productInfo.sdFlag == 1)
										{
											CameraSettingFragment.this.getActivity().findViewById(R.id.item_sd_play).setOnClickListener(CameraSettingFragment.this);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Written on a pool thread in initViews and read from the UI thread afterwards.
	 */
	private ProductAllInfo productInfo;

	/**
	 * Shows the volume row and, when a previous value is known, disables the bar at that value
	 * until the camera replies. The read runs on the pool and is posted as event type 10078.
	 */
	private void queryAudioVolume()
	{
		if (AppState.currentCamera != null)
		{
			if (talkVolumeLayout != null)
			{
				talkVolumeLayout.setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.item_talk_volume).setVisibility(View.VISIBLE);
			}
			if (talkVolumeBar != null && talkVolume != null)
			{
				// Disabled so the user cannot drag while the read is pending; onCode10078Succ and
				// the 10224 callbacks enable it again.
				talkVolumeBar.setEnabled(false);
				talkVolumeBar.setProgress(talkVolume);
			}

			// An Integer starting at -1 goes to GetAudioVolume, and that same object is forwarded
			// as the message value.
			AppState.threadPool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					Integer volume = new Integer(-1);
					int result = FosSdkJNI.GetAudioVolume(AppState.currentCamera.getHandle(), 1500, volume);
					sendResult(result, 10078, volume);
				}
			});
		}

	}

	/**
	 * Runs on the pool. When connected it either applies the pending switch (after a toggle click)
	 * or posts the HDR message that matches the support value. When not connected, or when support
	 * is still -1, it waits 200 ms and starts a ConnectTask that reports to this screen's handler.
	 */
	private void checkDeviceState()
	{
		Logger
				.debug("CameraSetting", "checkDeviceState camera==null : " + (AppState.currentCamera == null));
		if (AppState.currentCamera != null)
		{
			final boolean isFirstLoad = firstLoad;
			Logger.debug("CameraSetting", "checkDeviceState");
			AppState.threadPool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// The state is read on the worker thread, so it reflects the camera at the
					// moment the task runs, not at the moment of the click.
					int state = AppState.currentCamera.getConnectState();
					Logger.debug("CameraSetting", "state== " + state);
					if (state == 2)
					{
						AppState.currentCamera.setConnected(true);
						Logger.debug("CameraSetting", "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd");
						// The firstLoad field is read here when the task runs; a click between
						// scheduling and running changes which branch is taken.
						if (!firstLoad)
						{
							applySwitchConfig();
						}
						else if (AppState.currentCamera.getHdrSupport() == 0)
						{
							Logger.debug("CameraSetting", "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \ufffd\ufffd\u05a7\ufffd\ufffdhdr");
							handler.sendEmptyMessage(CameraSettingHandler.HANDLER_NO_HDR);
						}
						else if (AppState.currentCamera.getHdrSupport() == 1)
						{
							Logger.debug("CameraSetting", "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \u05a7\ufffd\ufffdhdr");
							handler.sendEmptyMessage(CameraSettingHandler.HANDLER_HAS_HDR);
						}
						else if (AppState.currentCamera.getHdrSupport() == -1)
						{
							Logger.debug("CameraSetting", "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  hdr\u03aa -1");
							try
							{
								// A 200 ms pause comes before each reconnect attempt; an interrupt
								// only prints and the reconnect still starts.
								Thread.sleep(200);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							new ConnectTask(AppState.currentCamera, 1, CameraSettingFragment.this.handler).start();
						}
					}
					else
					{
						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}

						// Unconnected path: the outcome arrives through the onCode10005 callbacks,
						// where success either loads information or applies the pending switch.
						new ConnectTask(AppState.currentCamera, 1, CameraSettingFragment.this.handler).start();
					}
				}
			});
		}
	}

	/**
	 * Checked states come from nightLightFlag and ledOnOffFlag on the host activity, where 1 means
	 * on; the toggles get click listeners only when their row is shown.
	 */
	private void showLightControls(boolean hasNightLight, boolean hasLed)
	{
		if (hasNightLight)
		{
			nightLightToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).nightLightFlag == 1);
			nightLightToggle.setOnClickListener(this);
			nightLightLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			nightLightLayout.setVisibility(View.GONE);
		}

		if (hasLed)
		{
			ledToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).ledOnOffFlag == 1);

			ledToggle.setOnClickListener(this);
			ledLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ledLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		// Stops the event service started in onResume; a detached fragment skips this.
		super.onPause();
		if (getActivity() == null)
		{
			return;
		}
		getActivity().stopService(new Intent(getActivity(), EventMessageService.class));
	}

	@Override
	public void onStop()
	{
		// Clearing deleting stops a running deleteTask from posting results, and hideProgress(0,
		// 0) closes any open dialog.
		deleting = false;
		deleteThread = null;
		hideProgress(0, 0);
		// Reset so the time-setting row opens at once on the next visit.
		lastClickTime = 0l;
		super.onStop();
	}

	/**
	 * Any dialog already open is dismissed and replaced, so at most one progress dialog belongs to
	 * this screen at a time.
	 */
	private void showProgressDialog(int resId)
	{
		if (getActivity() == null)
		{
			return;
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		progressDialog = new LoadingDialog(getActivity(), false);

		// The back key is consumed and only repeats the dialog's message as a toast, so the dialog
		// cannot be closed with back.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					ToastUtil.showResId(CameraSettingFragment.this.getActivity().getApplicationContext(), progressDialog.getMessageResId());
					return true;
				}
				return false;
			}
		});

		progressDialog.setMessageResId(resId);
		progressDialog.show();
	}

	/**
	 * A result id and type of 0 and 0 dismiss the dialog. Any other pair keeps it open with the
	 * given text in its result view, for example (R.string.open_hdr_fail, -1). Every call also
	 * clears deleteThread, which allows a new deletion.
	 */
	private void hideProgress(int showTextResId, int showTextType)
	{
		deleteThread = null;
		if (progressDialog != null)
		{
			if (showTextResId == 0 && showTextType == 0)
			{
				progressDialog.dismiss();
			}
			else
			{
				Logger.debug("CameraSetting", "hideProgress  showConfigResultView-->" + getResources().getString(showTextResId));
				progressDialog.showConfigResultView(false, showTextResId);
			}
		}
	}

	/**
	 * Time of the last tap on the time-setting row, used for its 4-second debounce.
	 */
	private long lastClickTime = 0l;

	@Override
	public void onClick(View view)
	{
		// A new transaction is started for every click, including clicks that do not replace a
		// fragment.
		ToastUtil.cancel();
		transaction = getActivity().getSupportFragmentManager().beginTransaction();
		switch (view.getId())
		{
		case R.id.btn_navigate_left:
			((MyCameraDetailFragmentActivity) getActivity()).onClick(view);
			break;
		case R.id.item_basic_info:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new BasicInfoFragment());
			break;
		case R.id.item_device_info:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new DeviceInfoFragment());
			break;
		case R.id.item_alert:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
			break;
		case R.id.item_alert_email:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new AlertEmailSettingFragment());
			break;
		case R.id.item_time_setting:
			long time = System.currentTimeMillis();
			// Each tap updates lastClickTime, even an ignored one. Taps at 0 s, 3 s, 6 s and 11 s:
			// the first opens, the 3 s and 6 s taps are ignored since each is within 4 s of the
			// one before, and the 11 s tap opens again.
			if (time - lastClickTime < 4 * 1000)
			{
				lastClickTime = time;
				return;
			}
			lastClickTime = time;
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new TimeSettingFragment());
			break;
		case R.id.item_onvif:
			OnvifSettingFragment onvif = new OnvifSettingFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("onvifCheck", onvifCheck);
			onvif.setArguments(bundle);
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, onvif);
			break;
		case R.id.ll_sdcard:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new SdCardInformationFragment());
			break;
		case R.id.tv_dropbox:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new DropboxSettingFragment());
			break;

		case R.id.item_modify_name_pass:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new ModifyCameraNamePasswordFragment());
			break;
		case R.id.item_firmware:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new FirmwareUpgradeFragment());
			break;
		case R.id.item_osd:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new OsdSettingFragment());
			break;
		case R.id.btn_delcamera:
			showDeleteDialog();
			break;
		case R.id.rl_del_camera:
			showDeleteDialog();
			break;
		case R.id.tv_night_version:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new NightVisionSettingFragment());
			break;
		case R.id.item_wifi_setting:
			// Only an admin user may open Wi-Fi settings; any other role gets a permission toast.
			if (AppState.currentCamera.getUserRole() == UserRole.ADMIN)
			{
				replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new WifiSettingFragment());
			}
			else
			{
				ToastUtil.showResId(this.getActivity(), R.string.s_permission_limited);
			}
			break;
		case R.id.item_sd_play:
			replaceFragmentFromRight(transaction, R.id.ll_mycameradetailfragmentactivity, new SdPlaybackSettingFragment());
			break;
		case R.id.tb_nightlight:
			// The ToggleButton has already flipped when its click listener runs, so isChecked is
			// the state being requested.
			firstLoad = false;
			pendingSwitchOn = nightLightToggle.isChecked();
			pendingSwitchId = R.id.tb_nightlight;
			// When offline, reconnectCamera shows a connecting dialog; because firstLoad is now
			// false, the connection success path applies this switch.
			if (isCameraConnected())
			{
				applySwitchConfig();
			}
			else
			{
				reconnectCamera();
			}
			break;
		case R.id.tb_led:
			firstLoad = false;
			pendingSwitchOn = ledToggle.isChecked();
			pendingSwitchId = R.id.tb_led;
			if (isCameraConnected())
			{
				applySwitchConfig();
			}
			else
			{
				reconnectCamera();
			}
			break;
		case R.id.tb_hdr:
			// HDR clicks are accepted only after the last HDR get or set has replied. The change
			// goes through checkDeviceState, which applies it when connected or reconnects first.
			if (hdrInitialized)
			{
				// stateLoaded is cleared so the load-complete check waits for the HDR reply before
				// closing anything.
				stateLoaded = false;
				firstLoad = false;
				pendingSwitchOn = hdrToggle.isChecked();
				pendingSwitchId = R.id.tb_hdr;

				if (AppState.currentCamera != null)
				{
					if (pendingSwitchOn)
					{
						showProgressDialog(R.string.opening_hdr);
					}
					else
					{
						showProgressDialog(R.string.closing_hdr);
					}
					checkDeviceState();
				}
			}

			break;
		}
	}

	/**
	 * Builds the delete dialog on first use and reuses it afterwards. Content, size and listeners
	 * are set on each show.
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog()
	{
		if (deleteDialog == null)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				deleteDialog = new AlertDialog.Builder(getActivity(), R.style.myDialog).create();
			}
			else
			{
				deleteDialog = new AlertDialog.Builder(getActivity()).create();
			}
		}
		// The content view is set after show() because AlertDialog fills its window when it is
		// first shown.
		deleteDialog.show();
		Window window = deleteDialog.getWindow();
		window.setContentView(R.layout.delete_camera);
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is 300 dp in pixels: a density of 2.0 gives 600 px. A height of -2 is
		// WRAP_CONTENT.
		params.width = (int) (300 * this.getDensity(getActivity()));
		params.height = -2;
		window.setAttributes(params);

		Button okBtn = (Button) window.findViewById(R.id.bt_delete_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.bt_delete_cancel);
		deleteFileCheckBox = (CheckedTextView) window.findViewById(R.id.checkBox_delete_file);
		// Starts from the global AppState.isDelHisFile. Each tap flips the box and writes the new
		// value to the "cloudipc" preferences under "del_his_file" and to the global.
		deleteFileCheckBox.setChecked(AppState.isDelHisFile);
		deleteFileCheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteFileCheckBox.setChecked(!deleteFileCheckBox.isChecked());
				// 更新设置
				SharedPreferences.Editor editor = getActivity().getSharedPreferences("cloudipc", Context.MODE_PRIVATE).edit();
				editor.putBoolean("del_his_file", deleteFileCheckBox.isChecked());
				editor.commit();
				AppState.isDelHisFile = deleteFileCheckBox.isChecked();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.info("CameraSetting", "Global.currentPlayCamera == null: " + (AppState.currentCamera == null));
				// Local files are deleted synchronously before the server call, every activity in
				// AppState.activityStack is finished, and notifications are cleared when this
				// camera is the push camera.
				if (AppState.currentCamera != null)
				{
					ToastUtil.cancel();
					deleteDialog.dismiss();
					if (deleteFileCheckBox.isChecked())
					{
						deleteCameraFiles(AppState.currentCamera);
					}
					for (Activity item : AppState.activityStack)
					{
						item.finish();
					}

					if (AppState.pushCamera != null && AppState.currentCamera != null
							&& AppState.pushCamera.getDeviceId().equals(AppState.currentCamera.getDeviceId()))
					{
						if (CommonUtils.notificationManager != null)
						{
							CommonUtils.notificationManager.cancelAll();
						}
					}
					clearStreamType();
					// A deletion already in flight is not started twice; deleteThread stays set
					// until hideProgress or onStop clears it.
					if (deleteThread == null)
					{
						showProgressDialog(R.string.s_del_device);
						deleting = true;
						Logger.info("CameraSetting",
								"\ufffd\ufffd\ufffd\ufffd \ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffdipc\ufffd\ufffd\u03e2 \ufffd\ufffd\ufffd\u07f3\u0321\ufffd");
						deleteThread = new Thread(deleteTask);
						deleteThread.start();
					}
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToastUtil.cancel();
				deleteDialog.dismiss();
			}
		});
	}

	/**
	 * Runs on its own thread. A null or empty reply maps to HANDLER_DEL_CAMERA_TIME_OUT, and a
	 * JSON parse error maps to HANDLER_DEL_CAMERA_FAILED. An errorCode that is empty or contains
	 * "020041" counts as success; any other code is matched by substring in the order shown, so
	 * the first branch that matches wins.
	 */
	private Runnable deleteTask = new Runnable()
	{
		@Override
		public void run()
		{
			String reason = CloudApi.deleteDevice(getActivity(), AppState.currentCamera.getDeviceId());
			Logger.info("CameraSetting", "delDev " + "isRun = " + deleting);
			// Nothing is posted after onStop has cleared deleting, so a late reply does not move
			// the user to another screen.
			if (deleting)
			{
				if (handler != null)
				{
					if (reason != null && !TextUtils.isEmpty(reason))
					{
						try
						{
							org.json.JSONObject response = new org.json.JSONObject(reason);
							String returnCode = response.getString("errorCode");
							// an empty error code counts as success
							if (!TextUtils.isEmpty(returnCode) && !returnCode.contains("020041"))
							{
								// For example, an errorCode of "000006" reaches the token-invalid
								// branch, and an unlisted code such as "123456" falls through to
								// HANDLER_DEL_CAMERA_FAILED.
								if (returnCode.contains("009999"))
								{
									Logger.debug("CameraSetting",
											"\ufffd\ufffdapi\ufffd\ufffd\ufffd\ufffd\ufffd\u06bb\ufffd\ufffd\ufffd\u03b4\u02b5\ufffd\ufffd");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_NO_DEV);
								}
								else if (returnCode.contains("000006"))
								{
									Logger.debug("CameraSetting", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_TOKEN_INVALID);
								}
								else if (returnCode.contains("000066"))
								{
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_REFUSED);
									Logger.info("CameraSetting", "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
								}
								else if (returnCode.contains("000099"))
								{
									Logger.debug("CameraSetting", "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_NOT_BOUND);
								}
								else if (returnCode.contains("030010"))
								{
									Logger.debug("CameraSetting", "appkey not exists");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_APPKEY_NOT_EXISTS);
								}
								else if (returnCode.contains("030020"))
								{
									Logger.debug("CameraSetting", "appsecret not match appkey");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_APPSECRET_NOT_MATCH_APPKEY);
								}
								else if (returnCode.contains("030030"))
								{
									Logger.debug("CameraSetting", "openid not exists");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_OPENID_NOT_EXISTS);
								}
								else if (returnCode.contains("030031"))
								{
									Logger.debug("CameraSetting", "openid not match appkey");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_OPENID_NOT_MATCH_APPKEY);
								}
								else if (returnCode.contains("030040"))
								{
									Logger.debug("CameraSetting", "accesstoken not match openid");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_ACCESSTOKEN_NOT_MATCH_OPENID);
								}
								else if (returnCode.contains("030041"))
								{
									Logger.debug("CameraSetting", "accesstoken expired");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_ACCESSTOKEN_EXPIRE);
								}
								else if (returnCode.contains("030031"))
								{
									Logger.debug("CameraSetting", "openid not match appkey");
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_OPENID_NOT_MATCH_APPKEY);
								}
								
								else
								{
									Logger.info("CameraSetting", "delDev  returnCode == " + returnCode);
									handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_FAILED);
								}
							}
							else
							{
								handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_SUCCESS);
							}
						}
						catch (org.json.JSONException e)
						{
							Logger.error("CameraSetting", e.getMessage());
							handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_FAILED);
						}
					}
					else
					{
						handler.sendEmptyMessage(CameraSettingHandler.HANDLER_DEL_CAMERA_TIME_OUT);
					}
				}
			}
		}
	};

	private float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * For example, a uid of "ABC" gives "ABC.jpg".
	 */
	private String getSnapshotFileName(CameraInfo cameraInfo)
	{
		return new StringBuffer().append(cameraInfo.getUid()).append(".jpg").toString();
	}

	/**
	 * Returns the shared frame-cache folder path with a trailing separator and creates the folder
	 * when it is missing.
	 */
	private String getFrameCacheDir(CameraInfo cameraInfo)
	{
		String path = AppState.homeViewDirectory + ".FrameCache" + File.separator;

		File dir = new File(path);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * With external storage mounted, it removes the camera's snapshot, its Image, Video and .Cache
	 * folders named by uid, and its frame-cache image. The AlarmPic folder is removed from
	 * external or internal storage depending on the mount state, and alarm and system messages are
	 * always deleted from the database.
	 */
	private void deleteCameraFiles(CameraInfo item)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Logger.info("CameraSetting",
					"\u027e\ufffd\ufffd\ufffd\ufffd\u02b7\u037c\u01ac\ufffd\ufffd\u00bc\ufffd\ufffd--\ufffd\ufffd\u02bc");
			String cachePath = AppState.homeViewDirectory + ".Cache" + File.separator + item.getUid() + File.separator;
			File cacheDir = new File(cachePath);
			String dateTime = getSnapshotFileName(item);
			// 前端界面的缩略帧
			String framePath = getFrameCacheDir(item) + dateTime;
			File frameFile = new File(framePath);
			if (frameFile.exists())
			{
				frameFile.delete();
			}
			// 声明下载的文件路径
			String filePath = AppState.homeViewDirectory + "Image" + File.separator + item.getUid() + File.separator;
			String videoPath = AppState.homeViewDirectory + "Video" + File.separator + item.getUid() + File.separator;
			String framePath2 = AppState.homeViewDirectory + ".FrameCache" + File.separator;
			File path = new File(filePath);
			File video = new File(videoPath);
			File frame = new File(framePath2);

			if (path.exists())
			{
				FileUtil.deleteRecursive(path);
			}
			if (video.exists())
			{
				FileUtil.deleteRecursive(video);
			}
			if (cacheDir.exists())
			{
				FileUtil.deleteRecursive(cacheDir);
			}
			if (frame.exists())
			{
				// Narrowed to this camera's image, so the shared .FrameCache folder itself is
				// kept.
				frame = new File(frame, item.getUid() + ".jpg");
				FileUtil.deleteRecursive(frame);
			}
			Logger.info("CameraSetting",
					"\u027e\ufffd\ufffd\ufffd\ufffd\u02b7\u037c\u01ac\ufffd\ufffd\u00bc\ufffd\ufffd--\ufffd\ufffd\ufffd\ufffd");
		}

		String pathName = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The alarm-picture folder is named by CodeCipher.encrypt of the uid, not by the raw
			// uid.
			pathName = AppState.homeViewDirectory + "AlarmPic" + File.separator + CodeCipher.encrypt(item.getUid());
		}
		else
		{
			pathName = getActivity().getFilesDir().getAbsolutePath() + "/HomeView/AlarmPic" + File.separator
					+ CodeCipher.encrypt(item.getUid());
		}

		File path = new File(pathName);
		if (path.exists())
		{
			FileUtil.deleteRecursive(path);
		}

		// Database rows are removed whatever the storage state.
		MessageDbHelper dbHelper = MessageDbHelper.getInstance(getActivity());
		dbHelper.deleteAlarmMessages(getActivity(), item);

		dbHelper.deleteSystemMessages(getActivity(), item);
	}

	/**
	 * Every message goes first to the SdkMessageHandler base, which holds messageCallback. This
	 * class then handles the delete-result and HDR-support codes itself, does nothing once the
	 * weak reference is cleared, and swallows any exception.
	 */
	private class CameraSettingHandler extends SdkMessageHandler
	{
		private WeakReference<CameraSettingFragment> activityRef;

		public static final int HANDLER_HAS_HDR = 1672;
		public static final int HANDLER_NO_HDR = 1673;

		public static final int HANDLER_DEL_CAMERA_FAILED = 1244;
		/**
		 * 删除的时候,app端删除成功
		 */
		public static final int HANDLER_DEL_CAMERA_SUCCESS = 1243;

		public static final int HANDLER_DEL_CAMERA_TOKEN_INVALID = 1248;
		public static final int HANDLER_DEL_CAMERA_NOT_BOUND = 1256;
		public static final int HANDLER_DEL_CAMERA_NO_DEV = 1270;
		public static final int HANDLER_DEL_CAMERA_REFUSED = 1390;

		public static final int HANDLER_DEL_CAMERA_APPKEY_NOT_EXISTS = 1320;
		public static final int HANDLER_DEL_CAMERA_APPSECRET_NOT_MATCH_APPKEY = 1321;
		public static final int HANDLER_DEL_CAMERA_OPENID_NOT_EXISTS = 1322;
		public static final int HANDLER_DEL_CAMERA_OPENID_NOT_MATCH_APPKEY = 1323;
		public static final int HANDLER_DEL_CAMERA_ACCESSTOKEN_NOT_MATCH_OPENID = 1324;
		public static final int HANDLER_DEL_CAMERA_ACCESSTOKEN_EXPIRE = 1325;

		public static final int HANDLER_DEL_CAMERA_TIME_OUT = 1240;

		public CameraSettingHandler(MessageListener listener, CameraSettingFragment activity)
		{
			super(listener);
			activityRef = new WeakReference<CameraSettingFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				CameraSettingFragment mActivity = activityRef.get();
				if (mActivity == null)
				{
					return;
				}
				super.handleMessage(msg);
				switch (msg.what)
				{
				case HANDLER_DEL_CAMERA_TIME_OUT:
					mActivity.hideProgress(R.string.s_err_remove_device, 0);
					break;

				case HANDLER_DEL_CAMERA_FAILED:
					mActivity.hideProgress(R.string.s_err_remove_device, 0);
					break;
				// After success the camera's files are deleted on a background thread, the camera
				// leaves AppState.cameraList, push support is recomputed and MainActivity is
				// started.
				case HANDLER_DEL_CAMERA_SUCCESS:
					if (mActivity.deleteDialog != null)
					{
						mActivity.deleteDialog.dismiss();
					}
					// 将摄像机的文件删除
					new Thread(new DeleteCameraThread(AppState.currentCamera)).start();
					AppState.cameraList.remove(AppState.currentCamera);
					mActivity.hideProgress(0, 0);
					// 取消推送
					if (AppState.pushCamera != null && AppState.currentCamera != null
							&& AppState.pushCamera.getDeviceId().equals(AppState.currentCamera.getDeviceId()))
					{
						if (CommonUtils.notificationManager != null)
						{
							CommonUtils.notificationManager.cancelAll();
						}
					}
					CommonUtils.updatePushSupport(mActivity.getActivity().getApplicationContext());
					ActivityUtil.startActivity(mActivity.getActivity(), MainActivity.class, true);
					break;
				// The screen counts as loaded once info that is already cached has been marked and
				// any missing info has been requested; checkLoadComplete may close the dialog at
				// once, and the HDR row is hidden.
				case HANDLER_NO_HDR:
					stateLoaded = true;
					if (AppState.currentCamera.getDevInfo() == null)
					{
						CommonUtils.requestDevInfo();
					}
					else
					{
						devInfoLoaded = true;
					}
					if (AppState.currentCamera.getProductAllInfo() == null)
					{
						CommonUtils.requestProductInfo();
					}
					else
					{
						productInfoLoaded = true;
					}
					checkLoadComplete();
					if (hdrDivider != null)
					{
						hdrDivider.setVisibility(View.GONE);
					}
					if (hdrLayout != null)
					{
						hdrLayout.setVisibility(View.GONE);
					}
					break;

				// Unlike the no-HDR case, no load check runs here; the 10233 reply from
				// queryHdrMode calls checkLoadComplete.
				case HANDLER_HAS_HDR:
					stateLoaded = true;
					hdrToggle.setChecked(AppState.currentCamera.isHdrOn());
					if (AppState.currentCamera.getDevInfo() == null)
					{
						CommonUtils.requestDevInfo();
					}
					else
					{
						devInfoLoaded = true;
					}
					if (AppState.currentCamera.getProductAllInfo() == null)
					{
						CommonUtils.requestProductInfo();
					}
					else
					{
						productInfoLoaded = true;
					}
					queryHdrMode();

					break;
				// Each of these account errors ends the session: the user is logged out, push is
				// stopped and the login screen replaces this activity.
				case HANDLER_DEL_CAMERA_APPKEY_NOT_EXISTS:
				case HANDLER_DEL_CAMERA_APPSECRET_NOT_MATCH_APPKEY:
				case HANDLER_DEL_CAMERA_OPENID_NOT_EXISTS:
				case HANDLER_DEL_CAMERA_OPENID_NOT_MATCH_APPKEY:
				case HANDLER_DEL_CAMERA_ACCESSTOKEN_NOT_MATCH_OPENID:
				case HANDLER_DEL_CAMERA_ACCESSTOKEN_EXPIRE:
					mActivity.hideProgress(0, 0);
					ToastUtil.showCenteredResId(mActivity.getActivity(), R.string.s_login_expired);
					AccountManager.getInstance().logout(mActivity.getActivity());
					CommonUtils.stopPushService();
					mActivity.startActivity(new Intent().setClass(mActivity.getActivity(), LoginActivity.class));
					mActivity.getActivity().finish();
					break;

				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Result callbacks for the message codes named in each method. Every onCode10005 failure
	 * shares one body: reset the connection state, undo a pending light toggle and, when a switch
	 * was pending, show its failure text.
	 */
	MessageCallback messageCallback = new MessageCallback()
	{
		@Override
		public void onCode10005Error4(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			// Computed twice with the same inputs, so both calls return the same id. For HDR, each
			// call also reverts the toggle.
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		@Override
		public void onCode10005ErrorFF00000(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		@Override
		public void onCode10005Error3(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		@Override
		public void onCode10005Error10(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}

		}

		@Override
		public void onCode10005Error11(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		// On first load it fetches device and product info that are not cached and requests device
		// state when none is cached or the SD state check passes. After a toggle click it applies
		// the pending switch instead.
		@Override
		public void onCode10005Succ(Message msg)
		{
			if (firstLoad)
			{
				if (AppState.currentCamera.getDevInfo() == null)
				{
					CommonUtils.requestDevInfo();
				}
				else
				{
					devInfoLoaded = true;
				}
				if (AppState.currentCamera.getProductAllInfo() == null)
				{
					CommonUtils.requestProductInfo();
					// The volume is re-read here only when product info was missing; onResume
					// reads it on the connected path.
					queryAudioVolume();
				}
				else
				{
					productInfoLoaded = true;
				}
				if (AppState.currentCamera.getDevState() == null || CommonUtils.updateSdState(AppState.currentCamera))
				{
					CommonUtils.requestDevState();
				}
			}
			else
			{
				applySwitchConfig();
			}
		}

		@Override
		public void onCode10005Fail(Message msg)
		{
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		@Override
		public void onCode10128Fail(Message msg)
		{

		}

		// The received state is cached on the camera, and an infraLedState of 1 blocks HDR.
		@Override
		public void onCode10128Succ(Message msg)
		{
			DevState devState = (DevState) msg.obj;
			if (devState != null)
			{
				AppState.currentCamera.setDevState(devState);
			}
			if (devState.infraLedState == 1)
			{
				hdrBlocked = true;
			}
			else
			{
				hdrBlocked = false;
			}
			updateHdrEnabled();
		}

		@Override
		public void onCode10005Error2(Message msg)
		{
			Logger.debug("CameraSetting", "onLoginFail--------------------------------");
			AppState.currentCamera.resetConnectState();
			restoreSwitchState();
			if (getSwitchResultMessage(true) != 0)
			{
				hideProgress(getSwitchResultMessage(true), 0);
				return;
			}
		}

		// The message object is the value applySwitchConfig sent, so 1 means turning the light on
		// failed. Either way the toggle returns to the activity's stored flag.
		@Override
		public void onCode10162Fail(Message msg)
		{
			int on = (Integer) msg.obj;
			if (on == 1)
			{
				restoreSwitchState();
				hideProgress(R.string.open_nightlight_fail, 0);
			}
			else
			{
				restoreSwitchState();
				hideProgress(R.string.close_nightlight_fail, 0);
			}
		}

		// The confirmed value updates both the toggle and the activity's nightLightFlag, which
		// later restores use.
		@Override
		public void onCode10162Succ(Message msg)
		{
			int state = (Integer) msg.obj;
			if (state == 1)
			{
				nightLightToggle.setChecked(true);
				((MyCameraDetailFragmentActivity) getActivity()).nightLightFlag = 1;
				hideProgress(0, 0);
			}
			else
			{
				nightLightToggle.setChecked(false);
				((MyCameraDetailFragmentActivity) getActivity()).nightLightFlag = 0;
				hideProgress(0, 0);
			}
		}

		// Same rule as the night light, using ledOnOffFlag and the LED failure texts.
		@Override
		public void onCode10226Fail(Message msg)
		{
			int on = (Integer) msg.obj;
			if (on == 1)
			{
				restoreSwitchState();
				hideProgress(R.string.open_led_fail, 0);
			}
			else
			{
				restoreSwitchState();
				hideProgress(R.string.close_led_fail, 0);
			}
		}

		// Confirmed LED state goes to both the toggle and the activity's ledOnOffFlag.
		@Override
		public void onCode10226Succ(Message msg)
		{
			int state = (Integer) msg.obj;
			if (state == 1)
			{
				ledToggle.setChecked(true);
				((MyCameraDetailFragmentActivity) getActivity()).ledOnOffFlag = 1;
				hideProgress(0, 0);
			}
			else
			{
				ledToggle.setChecked(false);
				((MyCameraDetailFragmentActivity) getActivity()).ledOnOffFlag = 0;
				hideProgress(0, 0);
			}
		}

		// Reply to GetHDRMode. HDR clicks are accepted again, and only a value of 1 turns the
		// toggle and the camera's HDR flag on; -1 or 0 turns them off.
		@Override
		public void onCode10233Succ(Message msg)
		{
			hdrInitialized = true;
			stateLoaded = true;
			Integer on = (Integer) msg.obj;
			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221HDR\ufffd\ufffd\u03e2\ufffd\u0279\ufffd: " + on);
			if (on == 1)
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(true);
				}
				if (AppState.currentCamera != null)
				{
					AppState.currentCamera.setHdrOn(true);
				}
			}
			else
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(false);
				}
				if (AppState.currentCamera != null)
				{
					AppState.currentCamera.setHdrOn(false);
				}
			}
			checkLoadComplete();
		}

		// On a failed read the cached isHdrOn value is kept and shown, and the dialog shows the
		// read-failure text.
		@Override
		public void onCode10233Fail(Message msg)
		{
			stateLoaded = true;
			hdrInitialized = true;
			Integer on = (Integer) msg.obj;
			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221hdr\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd: " + on);
			if (hdrToggle != null)
			{
				hdrToggle.setChecked(AppState.currentCamera.isHdrOn());
			}
			if (AppState.currentCamera != null)
			{
				AppState.currentCamera.setHdrOn(AppState.currentCamera.isHdrOn());
			}
			checkLoadComplete();
			hideProgress(R.string.get_hdr_message_fail, -1);
		}

		// Reply to SetHDRMode: the object is the value that was sent, so the toggle and the camera
		// flag take that value.
		@Override
		public void onCode10234Succ(Message msg)
		{
			hideProgress(0, 0);
			hdrInitialized = true;
			stateLoaded = true;
			Integer on = (Integer) msg.obj;
			Logger.debug("CameraSetting", "\ufffd\ufffd\ufffd\ufffdhdr\ufffd\ufffd\u03e2\ufffd\u0279\ufffd: " + on);
			if (on == 1)
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(true);
				}
				if (AppState.currentCamera != null)
				{
					AppState.currentCamera.setHdrOn(true);
				}

			}
			else
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(false);
				}
				if (AppState.currentCamera != null)
				{
					AppState.currentCamera.setHdrOn(false);
				}

			}
		}

		// A failed set reverts to the opposite of the request. Asking for on (1) leaves the toggle
		// and camera flag off and shows the open-HDR failure.
		@Override
		public void onCode10234Fail(Message msg)
		{
			hdrInitialized = true;
			stateLoaded = true;
			Integer on = (Integer) msg.obj;
			Logger.debug("CameraSetting", "\ufffd\ufffd\ufffd\ufffdhdr\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd: " + on);
			if (on == 1)
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(false);
					if (AppState.currentCamera != null)
					{
						AppState.currentCamera.setHdrOn(false);
					}
				}
				hideProgress(R.string.open_hdr_fail, -1);
			}
			else
			{
				if (hdrToggle != null)
				{
					hdrToggle.setChecked(true);
					if (AppState.currentCamera != null)
					{
						AppState.currentCamera.setHdrOn(true);
					}
				}
				hideProgress(R.string.close_hdr_fail, -1);
			}
		}

		// Device info is cached only when present, but the flag is set either way so the load
		// check can finish.
		@Override
		public void onCode10126Succ(Message msg)
		{
			devInfoLoaded = true;
			DevInfo devices = (DevInfo) msg.obj;

			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221devInfo\ufffd\u0279\ufffd: " + (devices != null));
			if (devices != null)
			{
				AppState.currentCamera.setDevInfo(devices);
			}
			checkLoadComplete();
		}

		// A failure still marks device info as loaded so the progress dialog is not held open.
		@Override
		public void onCode10126Fail(Message msg)
		{
			devInfoLoaded = true;
			checkLoadComplete();
		}

		@Override
		public void onCode10127Succ(Message msg)
		{
			productInfoLoaded = true;
			ProductAllInfo values = (ProductAllInfo) msg.obj;
			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221ProductAllInfo\ufffd\u0279\ufffd: " + (values != null));
			if (values != null)
			{
				AppState.currentCamera.setProductAllInfo(values);

			}
			checkLoadComplete();
		}

		@Override
		public void onCode10127Fail(Message msg)
		{
			productInfoLoaded = true;
			checkLoadComplete();
		}

		// Reply to SetAudioVolume: the object is the progress that was sent, which becomes the new
		// confirmed volume.
		@Override
		public void onCode10224Succ(Message msg)
		{
			talkVolume = (Integer) msg.obj;
			if (talkVolumeBar != null)
			{
				talkVolumeBar.setEnabled(true);
				talkVolumeBar.setProgress(talkVolume);
			}
			Logger.debug("CameraSetting", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + talkVolume);
		}

		// Only logs; the bar stays as queryAudioVolume left it, disabled when a previous value was
		// shown.
		@Override
		public void onCode10078Fail(Message msg)
		{
			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\u02a7\ufffd\ufffd:" + talkVolume);
		}

		@Override
		public void onCode10078Succ(Message msg)
		{
			talkVolume = (Integer) msg.obj;
			if (talkVolumeBar != null)
			{
				talkVolumeBar.setEnabled(true);
				talkVolumeBar.setProgress(talkVolume);
			}
			Logger.debug("CameraSetting", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + talkVolume);
		}

		// The bar snaps back to the last confirmed volume and a failure toast is shown.
		@Override
		public void onCode10224Fail(Message msg)
		{
			if (talkVolumeBar != null)
			{
				talkVolumeBar.setEnabled(true);
				talkVolumeBar.setProgress(talkVolume);
			}
			ToastUtil.showResId(getActivity(), R.string.live_video_set_volume_fail);
			Logger.debug("CameraSetting", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\u02a7\ufffd\ufffd:" + talkVolume);
		}
	};

	/**
	 * Runs after each load reply; when all three flags are set it clears them and dismisses the
	 * dialog.
	 */
	private void checkLoadComplete()
	{
		if (stateLoaded && productInfoLoaded && devInfoLoaded)
		{
			stateLoaded = false;
			productInfoLoaded = false;
			devInfoLoaded = false;
			hideProgress(0, 0);
		}
	}

	/**
	 * Shows the HDR row, unchecks it and blocks HDR clicks until GetHDRMode answers as event type
	 * 10233.
	 */
	private void queryHdrMode()
	{
		if (hdrDivider != null)
		{
			hdrDivider.setVisibility(View.VISIBLE);
		}
		if (hdrLayout != null)
		{
			hdrLayout.setVisibility(View.VISIBLE);
		}
		if (hdrToggle != null)
		{
			hdrToggle.setChecked(false);
			hdrInitialized = false;
		}
		AppState.threadPool.submit(new Runnable()
		{
			@Override
			public void run()
			{
				Integer on = new Integer(-1);
				int result = FosSdkJNI.GetHDRMode(AppState.currentCamera.getHandle(), 1500, on);
				sendResult(result, 10233, on);
			}
		});
	}

	private void updateHdrEnabled()
	{
		if (hdrToggle == null || getActivity() == null)
		{
			return;
		}
		// Enabled only at resolution 7 or below with HDR not blocked: 7 enables it, while 8, or
		// any value with hdrBlocked set, disables it and greys the label.
		if (resolutionIndex <= 7 && !hdrBlocked)
		{
			hdrToggle.setEnabled(true);
			// isAdded guards the resource lookup for the label colour.
			if (this.isAdded() && hdrText != null)
			{
				hdrText.setTextColor(getActivity().getResources().getColor(R.color.a_update_textcolor));
			}
		}
		else
		{
			hdrToggle.setEnabled(false);
			if (this.isAdded() && hdrText != null)
			{
				hdrText.setTextColor(this.getActivity().getResources().getColor(R.color.bg_assist_disable));
			}
		}
	}

	/**
	 * Undoes only the light toggles; HDR is reverted in getSwitchResultMessage and
	 * onCode10234Fail.
	 */
	private void restoreSwitchState()
	{
		if (getActivity() == null)
		{
			return;
		}
		if (pendingSwitchId == R.id.tb_nightlight)
		{
			nightLightToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).nightLightFlag == 1);
		}
		else if (pendingSwitchId == R.id.tb_led)
		{
			ledToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).ledOnOffFlag == 1);
		}
	}

	/**
	 * Shows a connecting dialog and runs checkDeviceState, whose success path applies the pending
	 * switch.
	 */
	private void reconnectCamera()
	{
		if (AppState.currentCamera != null)
		{
			showProgressDialog(R.string.s_conncting);
			checkDeviceState();
		}
	}

	/**
	 * Sends the pending switch change (night light, LED or HDR) to the camera.
	 */
	protected void applySwitchConfig()
	{
		// HDR already showed its dialog in onClick; the light toggles show their in-progress text
		// here.
		if (pendingSwitchId != R.id.tb_hdr)
		{
			showProgressDialog(getSwitchResultMessage(false));
		}
		// Each branch posts its result with the sent value, so the callbacks know which state was
		// requested.
		int on = pendingSwitchOn ? 1 : 0;
		if (pendingSwitchId == R.id.tb_nightlight)
		{
			final int value = on;
			AppState.threadPool.submit(new Runnable()
			{
				@Override
				public void run()
				{
					int result = FosSdkJNI.SetNightLightState(AppState.currentCamera.getHandle(), 1500, value);
					sendResult(result, 10162, value);
				}
			});
		}
		else if (pendingSwitchId == R.id.tb_led)
		{
			final int value = on;
			AppState.threadPool.submit(new Runnable()
			{
				@Override
				public void run()
				{
					int result = FosSdkJNI.SetLedEnableState(AppState.currentCamera.getHandle(), 1500, value);
					sendResult(result, 10226, value);
				}
			});

		}
		else if (pendingSwitchId == R.id.tb_hdr)
		{
			Logger.debug("CameraSetting", "setSwitchConfig  \ufffd\ufffd\ufffd\ufffd hdr");
			if (hdrToggle != null)
			{
				// hdrInitialized is cleared on the UI thread because this method can also run on a
				// pool thread from checkDeviceState.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hdrInitialized = false;
					}
				});
			}
			final int value = on;
			AppState.threadPool.submit(new Runnable()
			{
				@Override
				public void run()
				{
					int result = FosSdkJNI.SetHDRMode(AppState.currentCamera.getHandle(), 1500, value);
					sendResult(result, 10234, value);
				}
			});
		}
	}

	/**
	 * The result code becomes msg.what, the event-type number goes in arg1, and the value goes in
	 * obj when it is not null. The event types match the numbers in the messageCallback method
	 * names, for example 10162 for the night light.
	 */
	private void sendResult(int result, int eventType, Object state)
	{

		Message msg = Message.obtain();
		msg.what = result;
		if (state != null)
		{
			msg.obj = state;
		}
		msg.arg1 = eventType;
		handler.sendMessage(msg);
	}

	/**
	 * Of all the events received, only 4, 6 and 16 do anything here; every other handler body is
	 * empty.
	 */
	private MessageHandler eventListener = new MessageHandler(new FosEventListener()
	{

		@Override
		public void onEvent258(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent517(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent259(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent257(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent512(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent513(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent514(FosEvet_Data fosEvet_Data)
		{

		}

		// Reads the text between the state tags; a value of "0" blocks HDR and any other value
		// unblocks it. Malformed text leaves hdrBlocked unchanged, and the toggle is refreshed
		// either way.
		@Override
		public void onEvent4(FosEvet_Data fosEvet_Data)
		{
			String info = new String(fosEvet_Data.data);
			Logger.debug("CameraSetting", info);
			if (!TextUtils.isEmpty(info))
			{
				try
				{
					// 7 is the length of "<state>", so the substring starts just after the opening
					// tag; "<state>0</state>" yields "0".
					if ("0".equals(info.substring(info.indexOf("<state>") + 7, info.indexOf("</state>"))))
					{
						hdrBlocked = true;
					}
					else
					{
						hdrBlocked = false;
					}
				}
				catch (Exception e)
				{
				}
				updateHdrEnabled();
			}
		}

		@Override
		public void onEvent515(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent516(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent256(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent8(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent782(FosEvet_Data fosEvet_Data)
		{

		}

		// Dismisses the dialog and parses a bit mask from the flag element into three capability
		// bits. Empty text sets all three to -1, and a set bit 0 also starts an HDR query. A mask
		// of 5 (binary 101) gives bits 1, 0 and 1 and queries HDR.
		@Override
		public void onEvent16(FosEvet_Data fosEvet_Data)
		{
			hideProgress(0, 0);
			String info = new String(fosEvet_Data.data);
			if (TextUtils.isEmpty(info))
			{
				AppState.currentCamera.setCapabilityBit0(-1);
				AppState.currentCamera.setCapabilityBit1(-1);
				AppState.currentCamera.setCapabilityBit2(-1);
			}
			else
			{
				try
				{
					// 15 is the length of the opening tag, so parsing starts just after it; a
					// parse error leaves all three bits unchanged.
					int ambarellaFlag = Integer
							.parseInt(info.substring(info.indexOf("<ambarellaFlag>") + 15, info.indexOf("</ambarellaFlag>")));
					if ((ambarellaFlag & 0x01) == 0)
					{
						AppState.currentCamera.setCapabilityBit0(0);
					}
					else
					{
						AppState.currentCamera.setCapabilityBit0(1);
						queryHdrMode();
					}
					if ((ambarellaFlag & 0x02) == 0)
					{
						AppState.currentCamera.setCapabilityBit1(0);
					}
					else
					{
						AppState.currentCamera.setCapabilityBit1(1);
					}
					if ((ambarellaFlag & 0x04) == 0)
					{
						AppState.currentCamera.setCapabilityBit2(0);
					}
					else
					{
						AppState.currentCamera.setCapabilityBit2(1);
					}
				}
				catch (Exception e)
				{

				}
			}
			// Set last, after any capability update, whether parsing succeeded or not.
			stateLoaded = true;
		}

		@Override
		public void onEvent1(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent3(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent10(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent11(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent260(FosEvet_Data fosEvet_Data)
		{

		}

		// mainStreamType picks one entry of the '&'-separated resolution list, and that entry
		// becomes resolutionIndex. For a type of 1 with "0&8&2", the index is 8, which disables
		// HDR. The offsets 16 and 12 are the lengths of the opening tags.
		@Override
		public void onEvent6(FosEvet_Data fosEvet_Data)
		{
			String info = new String(fosEvet_Data.data);
			try
			{
				int mainStreamType = Integer
						.parseInt(info.substring(info.indexOf("<mainStreamType>") + 16, info.indexOf("</mainStreamType>")));
				String[] supportResolutions = info.substring(info.indexOf("<resolution>") + 12, info.indexOf("</resolution>")).split(
						"&");
				int defaultResolution = Integer.parseInt(supportResolutions[mainStreamType]);
				resolutionIndex = defaultResolution;
			}
			catch (Exception e)
			{
			}
			updateHdrEnabled();
		}

		@Override
		public void onEvent0(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent2(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent9(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent5(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent15(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent14(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent769(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent779(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent12(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent7(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent13(FosEvet_Data fosEvet_Data)
		{

		}

		@Override
		public void onEvent781(FosEvet_Data fosEvet_Data)
		{

		}
	});

	/**
	 * With applyResult false it returns the in-progress text for a light toggle; with true it
	 * returns the failure text. For HDR only the failure case gives text, and it also reverts the
	 * toggle and camera flag and marks the state loaded. It returns 0 when no switch is pending.
	 */
	private int getSwitchResultMessage(boolean applyResult)
	{
		int showTextResId = 0;
		if (pendingSwitchId == R.id.tb_nightlight)
		{
			if (applyResult)
			{
				showTextResId = pendingSwitchOn ? R.string.open_nightlight_fail : R.string.close_nightlight_fail;
			}
			else
			{
				showTextResId = pendingSwitchOn ? R.string.openning_nightlight : R.string.closing_nightlight;
			}
		}
		else if (pendingSwitchId == R.id.tb_led)
		{
			if (applyResult)
			{
				showTextResId = pendingSwitchOn ? R.string.open_led_fail : R.string.close_led_fail;
			}
			else
			{
				showTextResId = pendingSwitchOn ? R.string.opening_led : R.string.closing_led;
			}
		}
		else if (pendingSwitchId == R.id.tb_hdr)
		{
			// Set for any HDR switch, so HDR clicks are accepted again after a failure.
			hdrInitialized = true;
			if (applyResult)
			{
				stateLoaded = true;
				if (pendingSwitchOn)
				{
					showTextResId = R.string.open_hdr_fail;
					if (hdrToggle != null)
					{
						hdrToggle.setChecked(false);
						if (AppState.currentCamera != null)
						{
							AppState.currentCamera.setHdrOn(false);
						}
					}

				}
				else
				{
					showTextResId = R.string.close_hdr_fail;
					if (hdrToggle != null)
					{
						hdrToggle.setChecked(true);
						if (AppState.currentCamera != null)
						{
							AppState.currentCamera.setHdrOn(true);
						}
					}
				}
			}
		}
		return showTextResId;
	}

	public void clearStreamType()
	{
		SharedPreferences streamTypeSP = getActivity().getSharedPreferences("streamType", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = streamTypeSP.edit();
		// Stores an empty string under this camera's uid in the "streamType" preferences.
		editor.putString(AppState.currentCamera.getUid(), "");
		editor.commit();
	}
}
