/*
 * Confirmation step before account deletion. Continue opens DeleteAccountActivity with a slide
 * transition and does not finish this screen. Cancel and the back button in the navigation bar
 * close it. The screen adds itself to AppState.activityStack on create and removes itself on
 * destroy.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.yale.homeview.R;

/**
 *          用户注销确认界面
 */
public class DeleteAccountConfirmActivity extends BaseActivity implements View.OnClickListener {

	private Button continueButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_delete_account_confirm);
		AppState.activityStack.add(this);
		this.initViews();
	}

	private void initViews() {
		this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		TextView titleText = (TextView) this.findViewById(R.id.navigate_title);
		titleText.setText(R.string.delete_account);

		continueButton = (Button) findViewById(R.id.btn_delete_account_continue);
		continueButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_delete_account_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.btn_delete_account_cancel:
			this.finish();
			break;
		case R.id.btn_delete_account_continue:
			ActivityUtil.startActivity(this, DeleteAccountActivity.class, false);
			// Called right after the start so the slide animation applies to that launch.
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps AppState.activityStack from holding this screen after it is destroyed.
		AppState.activityStack.remove(this);
	}
}
