/*
 * Inflates the flow statistics layout, sets the shared navigation title and registers click
 * listeners. Clear-data and back both use replaceFragmentFromLeft to put a fresh
 * AppSettingFragment into the ll_aboutdetailfragmentactivity container, the reverse of how
 * AppSettingFragment opened this screen with replaceFragmentFromRight.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.yale.homeview.R;

public class FlowStatisticsFragment extends BaseFragment implements OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.flowstatistics, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Views are found through the activity, which also holds the shared navigation bar, so this
	 * runs from onActivityCreated, once the layout is attached.
	 */
	private void initViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
		title.setText(R.string.flow_statistics);
		View navigateLeft = getActivity().findViewById(R.id.btn_navigate_left);
		navigateLeft.setOnClickListener(this);
		View clearData = getActivity().findViewById(R.id.btn_clear_data);
		clearData.setOnClickListener(this);
		View flowStatistics = getActivity().findViewById(R.id.rl_today_flow);
		flowStatistics.setOnClickListener(this);
		View isc = getActivity().findViewById(R.id.rl_current_month_flow);
		isc.setOnClickListener(this);
		View feedback = getActivity().findViewById(R.id.rl_history_total_flow);
		feedback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clear-data and back both return to a new AppSettingFragment.
		case R.id.btn_clear_data:
		case R.id.btn_navigate_left:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// Because the replacement is a new instance, its loadThread starts null and its
			// onResume runs a new push subscription status load.
			replaceFragmentFromLeft(ft, R.id.ll_aboutdetailfragmentactivity, new AppSettingFragment());
			break;
		}
	}


}
