/*
 * Legal information screen with one entry, the privacy notice. Tapping it opens ThirdWebActivity
 * with CloudApi2.privacyNoticeUrl and a localized title. The left navigation button closes the
 * screen, and the right one is hidden.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.view.subview.register.ThirdWebActivity;
import com.yale.homeview.R;

public class LegalActivity extends BaseActivity implements View.OnClickListener {

	private View privacyNoticeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.legal_guild);
		this.initViews();
	}

	private void initViews() {
		this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		TextView titleText = (TextView) this.findViewById(R.id.navigate_title);
		titleText.setText(R.string.modify_account_legal);

		privacyNoticeView = findViewById(R.id.rl_privacy_notices_tittle);
		privacyNoticeView.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.rl_privacy_notices_tittle:
			openThirdWebPage(CloudApi2.privacyNoticeUrl, getString(R.string.register_privacy_notices));
			break;
		}
	}

	/**
	 * Sends the URL and title as string extras under the keys as written; renaming a key must be
	 * matched wherever ThirdWebActivity reads it.
	 */
	private void openThirdWebPage(String url, String titel) {
		Intent intent = new Intent();
		intent.setClass(this, ThirdWebActivity.class);
		intent.putExtra("redirectUrl", url);
		intent.putExtra("extar_third_web_tittle", titel);
		this.startActivity(intent);
	}
}
