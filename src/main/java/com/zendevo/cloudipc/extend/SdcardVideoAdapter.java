/*
 * Lists video file paths in a ListView, showing only each file's name. Each row view keeps its
 * TextView in the view's tag so that a recycled view skips the lookup. The TextView's own tag
 * carries the full path of the item it currently shows.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;

public class SdcardVideoAdapter extends BaseAdapter {

	private Context context = null;

	private ArrayList<String> videoPaths = null;

	public SdcardVideoAdapter(Context context, ArrayList<String> videoPaths) {
		this.context = context;
		this.videoPaths = videoPaths;
	}

	@Override
	public int getCount() {
		if (videoPaths != null) {
			return videoPaths.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (videoPaths != null) {
			return videoPaths.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the only id, so ids are not stable if videoPaths changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.ada_sdcardvideo, null);
			textView = (TextView) convertView.findViewById(R.id.tv_videofile);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		String videoName = videoPaths.get(position);
		// Shows only the last path segment. For example, "/sdcard/video/a.mp4" becomes "a.mp4"; a
		// path with no separator is shown whole.
		String[] parts = videoName.split(File.separator);
		textView.setText(parts[parts.length - 1]);
		// Keeps the full path on the view, since the label only shows the file name.
		textView.setTag(videoPaths.get(position));

		return convertView;
	}

}
