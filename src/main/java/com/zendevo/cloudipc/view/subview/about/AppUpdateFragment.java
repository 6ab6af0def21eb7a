/*
 * Shows the content and version number held in AppState.versionInfo, and opens the app market
 * through AppInfoUtils when the update row is tapped. onActivityCreated calls initViews, which
 * titles the shared navigation bar, binds the views and fills them through loadVersionInfo.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.model.VersionInfo;
import com.zendevo.cloudipc.util2.AppInfoUtils;
import com.zendevo.cloudipc.util2.DigestUtil;
import com.yale.homeview.R;

public class AppUpdateFragment extends BaseFragment implements OnClickListener {
	private TextView updateContent;
	private TextView versionText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_update, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Views are looked up through the activity, not this fragment's view, so the layout must
	 * already be attached. That holds once onActivityCreated runs.
	 */
	private void initViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
		title.setText(R.string.app_update_title);
		
		updateContent = (TextView) getActivity().findViewById(R.id.tv_update_content);
		versionText = (TextView) getActivity().findViewById(R.id.tv_cloud_version);
		RelativeLayout gotoMarket = (RelativeLayout) getActivity().findViewById(R.id.rl_app_update);
		gotoMarket.setOnClickListener(this);
		
		loadVersionInfo();
	}

	private void loadVersionInfo() {
		// AppState.versionInfo must be set before this screen opens, because it is dereferenced
		// without a null check.
		VersionInfo version = AppState.versionInfo;
		String versionContent = version.getContent();
		updateContent.setTextColor(getActivity().getResources().getColor(
				R.color.a_update_third_textcolor));
		// ScrollingMovementMethod lets long content scroll inside the TextView.
		updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		updateContent.setText(versionContent);
		// The version fills the app_version format resource through DigestUtil.formatResource,
		// with an empty string as the second argument.
		String newversion = DigestUtil.formatResource(getActivity(),
				R.string.app_version, version.getVersion(), "");
		versionText.setText(newversion);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_app_update:
			AppInfoUtils.gotoAppMarket(getActivity());
			break;
		}
		
	}
}
