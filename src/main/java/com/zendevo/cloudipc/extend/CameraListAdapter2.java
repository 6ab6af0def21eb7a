/*
 * Lists cameras found on the local network. Each row shows the name, the uid only when it is
 * non-empty, and "ip:port" only when the ip is non-empty, hiding an empty line with GONE.
 * setCameras only swaps the array, so the list shows the new cameras only after
 * notifyDataSetChanged.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendevo.cloudipc.model.CameraInfo;
import com.yale.homeview.R;

/**
 * 局域网搜索到的td的评配器
 * 
 * 
 */
public class CameraListAdapter2 extends BaseAdapter {

	private Context context = null;

	/**
	 * May be null; then getCount gives 0 and getItem gives null.
	 */
	private CameraInfo cameraSystems[] = null;
	private TextView nameView;
	private TextView uidView;
	private TextView ipView;

	public CameraListAdapter2(Context context,
			CameraInfo[] cameraSystems) {
		super();
		this.context = context;
		this.cameraSystems = cameraSystems;
	}

	public void setCameras(CameraInfo[] cameraSystems) {
		this.cameraSystems = cameraSystems;
	}

	@Override
	public int getCount() {
		return cameraSystems != null ? cameraSystems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return cameraSystems != null ? cameraSystems[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is only reached for positions below getCount, so the array is non-null here.
		CameraInfo camera = cameraSystems[position];
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			// Inflated only when no recycled row is given; the three text views are looked up
			// again on every call.
			convertView = inflater.inflate(R.layout.ada_camerasearch, null);
		}

		nameView = (TextView) convertView.findViewById(R.id.tv_name);
		uidView = (TextView) convertView.findViewById(R.id.tv_uid);
		ipView = (TextView) convertView.findViewById(R.id.tv_ipwithport);

		if(camera !=null ){
			// The row's tag holds its CameraInfo, so code holding the row view can read the camera
			// from it.
			convertView.setTag(camera);
			nameView.setText(camera.getName());
			if (!TextUtils.isEmpty(camera.getUid())) {
				uidView.setVisibility(View.VISIBLE);
				uidView.setText(camera.getUid());
			} else {
				// Set explicitly because a recycled row may have shown a uid before.
				uidView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(camera.getIp())){
				ipView.setVisibility(View.VISIBLE);
				// Example: port 88 gives the ip followed by ":88".
				ipView.setText(camera.getIp() + ":" + camera.getPort());
			}
			else {
				ipView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
