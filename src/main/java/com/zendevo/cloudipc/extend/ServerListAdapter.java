/*
 * Shows a list of strings, one TextView per row, using the view-holder pattern. The TextView is
 * found once when a row is inflated and kept in the row's tag, so recycled rows skip findViewById.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yale.homeview.R;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

	/**
	 * May be null, which gives an empty list.
	 */
	private List<String> items;
	private LayoutInflater inflater;

	public ServerListAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.email_sender_xml, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty or null entry leaves the text view as it was.
		if (!TextUtils.isEmpty(items.get(position)))
			viewHolder.titleView.setText(items.get(position));

		return convertView;
	}

	/**
	 * Holds the row's title view so it is looked up only once per inflated row.
	 */
	private class ViewHolder {

		TextView titleView;

	}

}
