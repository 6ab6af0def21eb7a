/*
 * Every navigation from this menu replaces the fragment in the activity's
 * ll_mycameradetailfragmentactivity container instead of using a back stack. Moves forward to the
 * sender or receiver screen slide in from the right. The way back, by the title bar's left button
 * or the Back key, builds a new CameraSettingFragment that slides in from the left. The title bar
 * belongs to the activity, so its text and left-button listener are set again in onResume each
 * time this fragment shows.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.yale.homeview.R;

/**
 * The alarm e-mail menu: the way into the sender (SMTP) settings and the way into the receivers.
 * Both screens come back here; this one goes back to the camera settings.
 */
public class AlertEmailSettingFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alert_email_setting, container, false);
		view.findViewById(R.id.item_email_sender).setOnClickListener(this);
		view.findViewById(R.id.item_email_receiver).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.alert_email_setting);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		// The root view must be focusable in touch mode and hold focus for its key listener to see
		// the Back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true on the release consumes the Back key here; every other key and
				// action is passed on with false.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					open(new CameraSettingFragment(), false);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			open(new CameraSettingFragment(), false);
			break;
		case R.id.item_email_sender:
			open(new EmailSenderFragment(), true);
			break;
		case R.id.item_email_receiver:
			open(new AlertEmailReceiverFragment(), true);
			break;
		default:
			break;
		}
	}

	@SuppressLint("CommitTransaction")
	private void open(Fragment fragment, boolean forward) {
		if (forward) {
			replaceFragmentFromRight(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, fragment);
		} else {
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, fragment);
		}
	}
}
