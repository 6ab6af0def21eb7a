/*
 * Shows the current camera's SD card total and free space, turning its kilobyte strings into KB,
 * MB, GB or TB text, and returns to CameraSettingFragment from the left navigation button or Back.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.AppState;
import com.yale.homeview.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class SdCardInformationFragment extends BaseFragment implements View.OnClickListener {

	private TextView totalSpaceView;
	private TextView freeSpaceView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sd_card_information, container, false);
		initViews(view);
		return view;
	}

	private void initViews(final View v) {
		((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.sd_card_information);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		totalSpaceView = (TextView)v.findViewById(R.id.tv_sd_total_space);
		freeSpaceView = (TextView)v.findViewById(R.id.tv_sd_free_space);

		// Without a current camera both fields keep the layout's text.
		if (AppState.currentCamera != null) {
			// 剩余空间
			freeSpaceView.setText(formatCapacity(AppState.currentCamera.getSdFreeSpace()));
			// 总空间
			totalSpaceView.setText(formatCapacity(AppState.currentCamera.getSdTotalSpace()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view needs focus so its key listener catches Back on release.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
			break;

		default:
			break;
		}
	}

	/**
	 * 大小转换 
	 */
	private String formatCapacity(String cap) {
		// Strips every "k", parses the rest and divides by 1024 only while the value is strictly
		// above 1024, up to TB. Example: "2097152k" becomes 2048 then 2, giving "2.0 GB"; "1024k"
		// stays in KB. A non-numeric remainder throws NumberFormatException.
		cap = cap.replace("k", "");
		double capInt = Double.parseDouble(cap);
		if (capInt > 1024) {
			capInt /= 1024;
			if (capInt > 1024) {
				capInt /= 1024;
				if (capInt > 1024) {
					capInt /= 1024;
					return formatOneDecimal(capInt) + " TB";
				} else {
					return formatOneDecimal(capInt)+ " GB";
				}
			} else {
				return formatOneDecimal(capInt) + " MB";
			}
		} else {
			return formatOneDecimal(capInt) + " KB";
		}
	}

	/**
	 * Always one fractional digit, truncated rather than rounded: 1.99 gives "1.9". Grouping and
	 * decimal separators follow the default locale.
	 */
	public String formatOneDecimal(double dbm) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);//保留小数点后一位
		nf.setMinimumFractionDigits(1);//不足补位
		nf.setRoundingMode(RoundingMode.DOWN);
		return nf.format(dbm);
	}
}
