/*
 * Backs a seven-row weekday list whose check marks come from a per-day schedule array and can be
 * toggled by tapping a row. The constructor copies whether each day's schedule entry is nonzero
 * into enabledDays. getView draws the marks from schedule, and onClick flips a row's mark and its
 * enabledDays entry. List positions map to array indexes through getPreviousDay, shifted back by
 * one day.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.util.ArrayList;

public class CycleDayAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Indexed like schedule, not like list positions; true means the day is checked.
	 */
	public boolean[] enabledDays = new boolean[7];
	public ArrayList<String> scheduleLabels = new ArrayList<String>();
	private Context context;
	private String[] weekNames;
	private long[] schedule;
	private ImageView checkIcon;

	private boolean hasChanged = false;

	/**
	 * schedule must hold at least seven entries, because indexes 0 to 6 are read here and in
	 * getView.
	 */
	public CycleDayAdapter(Context context, long[] schedule) {
		this.context = context;
		this.weekNames = this.context.getResources().getStringArray(
				R.array.week);

		this.schedule = schedule;

		this.scheduleLabels = CommonUtils.parseTimeRanges(this.schedule);

		// As i runs 0 to 6, getPreviousDay(i) visits every index 0 to 6 exactly once, so every day
		// gets a value.
		for (int i = 0; i < 7; i++) {
			if (this.schedule[getPreviousDay(i)] == 0) {
				this.enabledDays[getPreviousDay(i)] = false;
			} else {
				this.enabledDays[getPreviousDay(i)] = true;
			}
		}
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ada_cycle_plan_list,
					null);
		}

		TextView showWeek = (TextView) convertView
				.findViewById(R.id.tv_ada_cycle);
		// The label uses the list position directly, while the check mark below uses the shifted
		// index: position 0 shows weekNames[0] with schedule[6].
		showWeek.setText(this.weekNames[position]);

		RelativeLayout rlAdaCycle = (RelativeLayout) convertView
				.findViewById(R.id.rl_ada_cycle);
		// The tag encodes the position so that onClick can recover it from the clicked row.
		rlAdaCycle.setTag("rl_ada_cycle_" + position);
		rlAdaCycle.setOnClickListener(this);

		checkIcon = (ImageView) convertView.findViewById(R.id.iv_cycle_check);
		
		// The mark is drawn from schedule, so it reflects the values given to the constructor
		// rather than enabledDays.
		if (this.schedule[getPreviousDay(position)] == 0) {
			convertView.findViewById(R.id.iv_cycle_check).setVisibility(
					View.GONE);
		} else {
			convertView.findViewById(R.id.iv_cycle_check).setVisibility(
					View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The listener is set on rl_ada_cycle, so v is that row and findViewById on it returns v
		// itself.
		if (i == R.id.rl_ada_cycle) {
			String idx = v.findViewById(R.id.rl_ada_cycle).getTag().toString();
			// 13 is the length of the prefix "rl_ada_cycle_"; for the tag "rl_ada_cycle_4" this
			// leaves "4".
			idx = idx.subSequence(idx.indexOf("rl_ada_cycle_") + 13,
					idx.length()).toString();
			int index = Integer.parseInt(idx);
			if (v.findViewById(R.id.iv_cycle_check).getVisibility() == View.GONE) {
				v.findViewById(R.id.iv_cycle_check).setVisibility(View.VISIBLE);

				enabledDays[getPreviousDay(index)] = true;

			} else if (v.findViewById(R.id.iv_cycle_check).getVisibility() == View.VISIBLE) {
				v.findViewById(R.id.iv_cycle_check).setVisibility(View.GONE);

				enabledDays[getPreviousDay(index)] = false;
			}
		}
	}
	
	/**
	 * Maps a list position to its schedule index one day back, wrapping at zero: position 3 gives
	 * 2, position 0 gives 6.
	 */
	public int getPreviousDay(int pos) {

		if (pos == 0) {
			return 6;
		} else {
			return pos - 1;
		}
	}

}
