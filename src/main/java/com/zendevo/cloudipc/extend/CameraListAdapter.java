/*
 * Feeds the camera list's rows from a shared list in which a null entry stands for the add row,
 * and routes taps and renames to the screen's handler instead of acting on them itself. The
 * constructor wires the item-click listener, so rows respond as soon as the adapter exists.
 * refreshStatus starts one LoginRunnable per camera only once per load, guarded by the static
 * initialLoadPending, and then redraws. The online text on a later redraw reads
 * camera.isConnected().
 */
package com.zendevo.cloudipc.extend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.entity.DeviceNameMessage;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.subview.MyCameraDetailActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of the camera list: each camera with its name, whether it is online and the last
 * picture of its live view, then the "add a camera" row for the trailing null entry. A tap on a
 * camera opens its live view (msg 1080 while the phone has no network), a tap on the add row
 * sends msg 1003, and a new name typed on a row is sent as msg 1700 with a DeviceNameMessage.
 */
public class CameraListAdapter extends BaseAdapter {

	/** Set when the list was (re)loaded: the next refreshStatus() logs every camera in. */
	public static boolean initialLoadPending = true;

	private final Activity activity;
	/**
	 * The caller's list is kept, not copied; after the caller changes it, notifyDataSetChanged,
	 * for example through refreshStatus, must run on the UI thread.
	 */
	private final ArrayList<CameraInfo> cameras;
	private final Handler handler;
	private final LayoutInflater inflater;

	public CameraListAdapter(Activity activity, ArrayList<CameraInfo> cameras, Handler handler,
			PullToRefreshListView listView) {
		this.activity = activity;
		this.cameras = cameras;
		this.handler = handler;
		inflater = LayoutInflater.from(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the list's own adapter by position, so the add row's null
				// entry reaches openCamera as null.
				openCamera((CameraInfo) parent.getItemAtPosition(position));
			}
		});
	}

	/** Runs the logins after a load (their results go to the handler) and redraws the rows. */
	public void refreshStatus() {
		if (initialLoadPending) {
			// Cleared before the loop, so a second call in the same load only redraws. Code
			// elsewhere must set it back to true for the next round, and since it is static, that
			// round goes to whichever adapter calls refreshStatus first.
			initialLoadPending = false;
			for (CameraInfo camera : cameras) {
				// The trailing add row is null and gets no login.
				if (camera != null) {
					// The 1 is the connection type LoginRunnable receives; the tasks run
					// concurrently on the pool, so their results may reach the handler in any
					// order.
					AppState.threadPool.submit(new LoginRunnable(camera, 1, handler));
				}
			}
		}
		notifyDataSetChanged();
	}

	private void openCamera(CameraInfo camera) {
		// The null check comes first, so the add row sends 1003 even without a network.
		if (camera == null) {
			handler.sendEmptyMessage(1003);
		} else if (!CommonUtils.isNetworkConnected(activity)) {
			handler.sendEmptyMessage(1080);
		} else {
			// Stored before the screen starts, since the Intent carries no camera.
			AppState.currentCamera = camera;
			activity.startActivity(new Intent(activity, MyCameraDetailActivity.class));
		}
	}

	private void showRenameDialog(final CameraInfo camera) {
		final Dialog dialog = new Dialog(activity, R.style.wifi_dialog);
		dialog.setContentView(R.layout.wifi_dialog);
		((TextView) dialog.findViewById(R.id.tv_wifi_dialog)).setText(R.string.mycamera_rename);
		final EditText nameEdit = (EditText) dialog.findViewById(R.id.et_wifi_dialog);
		nameEdit.setText(camera.getName());
		dialog.findViewById(R.id.bn_wifi_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bn_wifi_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// The text is trimmed, so a name of only spaces counts as empty: the dialog stays
				// open and nothing is sent.
				if (name.length() > 0) {
					DeviceNameMessage message = new DeviceNameMessage();
					message.deviceId = camera.getDeviceId();
					message.deviceName = name;
					// Nothing here changes the camera, so the row keeps its old name until
					// camera.getName() returns the new one and the list redraws.
					handler.obtainMessage(1700, message).sendToTarget();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every view state below is set for both kinds of row. A recycled
		// view may come from the other kind, such as an add row whose status text was GONE.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ada_mycamera, parent, false);
			holder = new ViewHolder();
			holder.snapImage = (ImageView) convertView.findViewById(R.id.iv_camera_snap);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_camera_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_camera_status);
			holder.renameButton = convertView.findViewById(R.id.iv_camera_rename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CameraInfo camera = cameras.get(position);
		if (camera == null) {
			holder.nameText.setText(R.string.add_camera_title);
			holder.statusText.setVisibility(View.GONE);
			holder.renameButton.setVisibility(View.GONE);
			holder.snapImage.setImageResource(R.drawable.live_surface_default_view);
			return convertView;
		}
		holder.nameText.setText(camera.getName());
		holder.statusText.setVisibility(View.VISIBLE);
		holder.statusText.setText(camera.isConnected() ? R.string.mycamera_online : R.string.s_camera_outline);
		holder.renameButton.setVisibility(View.VISIBLE);
		// Set on every bind, so a recycled button renames this row's camera and not the one it
		// showed before.
		holder.renameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog(camera);
			}
		});
		// the live view keeps the last picture of each camera here
		File snap = new File(AppState.homeViewDirectory + ".FrameCache" + File.separator + camera.getDeviceId() + ".jpg");
		// Decoded on the UI thread, without scaling options, on every bind. decodeFile returns
		// null for a file it cannot read, which falls back to the default picture just as a
		// missing file does.
		Bitmap bitmap = snap.exists() ? BitmapFactory.decodeFile(snap.getPath()) : null;
		if (bitmap != null) {
			holder.snapImage.setImageBitmap(bitmap);
		} else {
			holder.snapImage.setImageResource(R.drawable.live_surface_default_view);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView snapImage;
		TextView nameText;
		TextView statusText;
		View renameButton;
	}
}
