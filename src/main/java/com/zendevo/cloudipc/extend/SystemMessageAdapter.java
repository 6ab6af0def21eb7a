/*
 * Shows each SystemMessage as a group row with no children: title, content, an unread mark and a
 * delete check box that appears in edit mode. The selection lives in the static checkedNames
 * rather than in the rows, so it survives row recycling and new adapter instances. isEditMode and
 * allSelected are plain public fields; a change to either shows only after the list redraws.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendevo.cloudipc.model.SystemMessage;
import com.yale.homeview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages of the message screen, one row per message on its ExpandableListView. In
 * edit mode each row shows a check box tagged tagPrefix + "_" + the message's times; the tags of
 * the checked boxes are kept in checkedNames.
 */
public class SystemMessageAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	public static String tagPrefix = "SystemCheckBoxTag";
	/**
	 * Shared by every instance and never cleared in this class.
	 */
	public static List<String> checkedNames = new ArrayList<String>();

	public boolean isEditMode = false;
	public boolean allSelected = false;

	private Context context;
	private SystemMessage[] messages;

	public SystemMessageAdapter(Context context, Handler handler, SystemMessage[] messages, ExpandableListView listView) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getGroupCount() {
		// A null array gives an empty list.
		return messages != null ? messages.length : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return messages[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_messagewarning_childlayout, null);
			// Only a freshly inflated view is changed, which is enough because every recycled row
			// came from this method.
			convertView.findViewById(R.id.ly_pic).setVisibility(View.GONE);
		}
		SystemMessage message = messages[groupPosition];
		((TextView) convertView.findViewById(R.id.tv_msgWtitle)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.tv_msgWcontent)).setText(message.getContent());
		convertView.findViewById(R.id.imgv_msgWread).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
		// Two messages with equal times share a tag, so checking one also marks the other.
		String tag = tagPrefix + "_" + message.getTimes();
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_delete);
		checkBox.setTag(tag);
		// INVISIBLE rather than GONE keeps the row's layout the same in both modes.
		checkBox.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
		// allSelected only draws the boxes checked; it adds no tags to checkedNames.
		checkBox.setChecked(allSelected || checkedNames.contains(tag));
		// A click listener rather than a checked-change one, so the setChecked above never alters
		// checkedNames.
		checkBox.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (((CheckBox) v).isChecked()) {
			// The contains check keeps each tag in the list at most once.
			if (!checkedNames.contains(tag)) {
				checkedNames.add(tag);
			}
		} else {
			checkedNames.remove(tag);
		}
	}
}
