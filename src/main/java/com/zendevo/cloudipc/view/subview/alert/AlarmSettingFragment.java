/*
 * Shows the alarm settings menu for the current camera: one row per detection kind, shown or
 * hidden by the flags in the camera's ProductAllInfo, with each row opening its own detail
 * fragment. Setup runs in onActivityCreated through initViews, which looks every view up through
 * the activity and routes its clicks to onClick. Tapping a row swaps the shared container
 * R.id.ll_mycameradetailfragmentactivity for that row's fragment, sliding in from the right. The
 * back key and the left navigation button both return to CameraSettingFragment from the left.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.view.subview.camerasetting.CameraSettingFragment;
import com.yale.homeview.R;

public class AlarmSettingFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Index (1 to 4) of the last optional detection row made visible; initViews then hides that
	 * row's divider line. It stays 1 when no optional row is shown or the product info is null.
	 */
	private int selectedItem = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.alarmsetting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now the view from onCreateView is in the activity's hierarchy, so the activity-level
		// findViewById calls in initViews can reach its rows.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events; without this the
		// back-key listener below never fires.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only on ACTION_UP handles each back press once, since a press also
				// delivers ACTION_DOWN; returning true consumes it so the activity does not run
				// its own back handling.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					replaceFragmentFromLeft(getActivity()
							.getSupportFragmentManager()
							.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// When info is null every row keeps its layout visibility, and only the divider hiding and
		// click wiring below run.
		ProductAllInfo info = AppState.currentCamera.getProductAllInfo();
		TextView title = (TextView) getActivity().findViewById(
				R.id.navigate_title);
		title.setText(R.string.alarm_setting);
		getActivity().findViewById(R.id.btn_navigate_left)
				.setOnClickListener(this);

		TextView item = (TextView) getActivity().findViewById(
				R.id.item_motion_detection);
		if (info != null) {
			// The first row is shown whenever info exists; only its label depends on the camera's
			// PIR flag.
			if (info.isEnablePIRDetect == 1) {
				item.setVisibility(View.VISIBLE);
				item.setText(R.string.activity_detection);
			} else {
				item.setVisibility(View.VISIBLE);
				item.setText(R.string.motion_detection);
			}

			// The calls run in index order 1 to 4, so selectedItem ends on the last enabled kind.
			// Example: audio and humidity on, temperature and I/O off gives selectedItem 3, and
			// the humidity divider is hidden.
			setDetectionVisible((info.isEnableAudioDetect == 1),
					R.id.item_noise_detection, 1);
			setDetectionVisible((info.isEnableTemperatureDetect == 1),
					R.id.item_temperature_detection, 2);
			setDetectionVisible((info.isEnableHumidityDetect == 1),
					R.id.item_humidity_detection, 3);
			setDetectionVisible((info.ioAlarmFlag == 1),
					R.id.item_io_detection, 4);
		}

		// Removes the divider under the last visible row, found through selectedItem.
		hideDetectionLine(selectedItem);
		item.setOnClickListener(this);
		getActivity().findViewById(R.id.item_noise_detection)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.item_temperature_detection)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.item_humidity_detection)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.item_io_detection).setOnClickListener(
				this);
	}

	/**
	 * Shows or hides one optional row and records its index in selectedItem when shown. Showing a
	 * row also shows its divider line; hiding sets only the row to GONE and leaves its divider as
	 * the layout has it.
	 */
	private void setDetectionVisible(boolean isVisibility, int id, int index) {
		if (isVisibility) {
			selectedItem = index;
			getActivity().findViewById(id).setVisibility(View.VISIBLE);
			switch (id) {
			case R.id.item_humidity_detection:
				getActivity().findViewById(R.id.item_humidity_line)
						.setVisibility(View.VISIBLE);
				break;
			case R.id.item_io_detection:
				getActivity().findViewById(R.id.item_io_line).setVisibility(
						View.VISIBLE);
				break;
			case R.id.item_noise_detection:
				getActivity().findViewById(R.id.item_noise_line).setVisibility(
						View.VISIBLE);
				break;
			case R.id.item_temperature_detection:
				getActivity().findViewById(R.id.item_temperature_line)
						.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		} else {
			getActivity().findViewById(id).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the 1 to 4 index used by setDetectionVisible to that row's divider; any other value
	 * changes nothing.
	 */
	private void hideDetectionLine(int index) {
		switch (index) {
		case 1:
			getActivity().findViewById(R.id.item_noise_line).setVisibility(
					View.GONE);
			break;
		case 2:
			getActivity().findViewById(R.id.item_temperature_line)
					.setVisibility(View.GONE);
			break;
		case 3:
			getActivity().findViewById(R.id.item_humidity_line).setVisibility(
					View.GONE);
			break;
		case 4:
			getActivity().findViewById(R.id.item_io_line)
					.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every destination replaces the same container, so a single one of these fragments
		// occupies it. Row taps slide in from the right, the left button slides back, and unlisted
		// ids are ignored.
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentFromLeft(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
			break;
		case R.id.item_motion_detection:
			replaceFragmentFromRight(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new MotionDetectionFragment());
			break;
		case R.id.item_noise_detection:
			replaceFragmentFromRight(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new SoundDetectFragment());
			break;
		case R.id.item_temperature_detection:
			replaceFragmentFromRight(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new TemperatureDetectFragment());
			break;
		case R.id.item_humidity_detection:
			replaceFragmentFromRight(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new HumidityAlarmFragment());
			break;
		case R.id.item_io_detection:
			replaceFragmentFromRight(getActivity()
					.getSupportFragmentManager()
					.beginTransaction(),R.id.ll_mycameradetailfragmentactivity, new IoDetectionFragment());
			break;
		default:
			break;
		}
	}
}
