/*
 * Lists cameras, each with a toggle that turns push notifications on or off. A toggle's state is
 * read from the "cloudipc" SharedPreferences under "tb_" plus the camera uid, and the adapter only
 * reads that preference. A click starts the cloud API call on one background thread while a second
 * thread waits up to 10 seconds for the static AppSettingFragment.resultEnabled flag to turn true,
 * and reports a timeout code if it does not. Every outcome reaches the UI as a message code sent
 * to the supplied Handler, some of them carrying the uid in obj.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.view.subview.about.AppSettingFragment;
import com.yale.homeview.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启关闭消息推送的ListAdapter
 */
public class PushMsgAdapter extends BaseAdapter {
	/**
	 * Fetched lazily on the first bind and then reused.
	 */
	private SharedPreferences prefs;
	private ArrayList<CameraInfo> cameras = null;
	private Context context = null;
	private Handler handler;

	private static class PushViewHolder {
		TextView nameView;
		ToggleButton toggle;
	}

	public PushMsgAdapter(Context context, ArrayList<CameraInfo> cameras, Handler handler) {
		this.context = context;
		this.cameras = cameras;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return cameras != null ? cameras.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (cameras != null) ? this.cameras.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushViewHolder holder = null;
		CameraInfo camera = cameras.get(position);

		if (convertView == null) {
			holder = new PushViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_msg_push, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_cameraname);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.tb_ada_push);
			// New rows start with cleared tags; bound rows get their uid tags below.
			holder.nameView.setTag(null);
			holder.toggle.setTag(null);
			convertView.setTag(holder);
		} else {
			holder = (PushViewHolder) convertView.getTag();
		}

		if (camera != null) {
			if (this.prefs == null) {
				prefs = this.context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
			}
			holder.nameView.setText(camera.getName());
			Logger.verbose("MsgCameraAdapter", camera.getUid() + "" + (prefs.getBoolean("tb_" + camera.getUid() + "", false) ? " true" : "false"));
			// A uid with no stored preference shows as off.
			holder.toggle.setChecked(prefs.getBoolean("tb_" + camera.getUid() + "", false));
			holder.nameView.setTag(camera.getUid() + "");
			// The toggle's tag "tb_<uid>" is what the click listener splits to recover the uid.
			holder.toggle.setTag("tb_" + camera.getUid() + "");
			// The listener is created on each bind with the opposite of the stored state: a click
			// on an off toggle opens push, and a click on an on toggle closes it.
			holder.toggle.setOnClickListener(new PushToggleListener(!holder.toggle.isChecked()));
		}

		return convertView;
	}

	private class PushToggleListener implements View.OnClickListener {
		private boolean enable;

		public PushToggleListener(boolean enable) {
			this.enable = enable;
		}

		@Override
		public void onClick(View v) {
			String tagString;
			try {
				// Takes the piece after the first underscore; a tag with no underscore throws here
				// and is handled by the catch below.
				if (v != null && v.getTag() != null && v.getTag().toString().split("_")[1] != null && !"".equals(v.getTag().toString().split("_")[1])) {
					tagString = v.getTag().toString().split("_")[1];

					Logger.debug("MsgCameraAdapter", "tagString:  " + tagString);

					if (!"".equals(tagString)) {
						// Clears the shared result flag before the request starts, so the waiting
						// thread waits for this request's result rather than an earlier one.
						AppSettingFragment.resultEnabled = false;

						if (this.enable) {

							openPush(tagString);

						} else {

							closePush(tagString);

						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(1345);
						}
					}

				}

			} catch (Exception e) {
				// Any exception while reading the tag or starting a request is logged and reported
				// to the handler as one error code.
				Logger.error("MsgCameraAdapter", "" + v + "  ,   buttonView.getTag() == " + v.getTag());
				if (handler != null) {
					handler.sendEmptyMessage(1346);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a start message to the handler, then starts the request thread and the timeout thread
	 * side by side.
	 */
	private void closePush(final String uid) {
		if (handler != null) {
			handler.sendEmptyMessage(1671);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = CloudApi.getPushClose(context, uid);
				handleResponse(result, "closePushMsg", uid);
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Spins without sleeping until resultEnabled turns true elsewhere or 10000 ms have
				// passed.
				long startTime = System.currentTimeMillis();
				long endTime = System.currentTimeMillis();
				while (true) {
					if (AppSettingFragment.resultEnabled) {
						break;
					}
					if (endTime - startTime >= 10000) {// 超时
						break;
					}
					endTime = System.currentTimeMillis();
				}
				// The timeout message is sent only if the flag is still false after the wait.
				if (!AppSettingFragment.resultEnabled && handler != null) {
					handler.sendEmptyMessage(1344);
				}

			}
		}).start();
	}

	/**
	 * Same flow as closePush, but it calls the open endpoint and reports under the "getPushMsg"
	 * action.
	 */
	private void openPush(final String uid) {
		if (handler != null) {
			handler.sendEmptyMessage(1670);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = CloudApi.getPushOpen(context, uid);
				handleResponse(result, "getPushMsg", uid);
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				long endTime = System.currentTimeMillis();
				while (true) {
					if (AppSettingFragment.resultEnabled) {
						break;
					}
					if (endTime - startTime >= 10000) {// 超时
						break;
					}
					endTime = System.currentTimeMillis();
				}
				if (!AppSettingFragment.resultEnabled && handler != null) {
					handler.sendEmptyMessage(1344);
				}
			}
		}).start();
	}

	/**
	 * Runs on a request thread; the Handler delivers each code on its own thread. A null or empty
	 * response and an unparsable one each send their own code. An empty errorCode counts as
	 * success, and action then picks the success code sent with the uid.
	 */
	private void handleResponse(String jsonStr, String action, String uid) {
		if (handler == null) {
			return;
		}
		if (jsonStr != null && !"".equals(jsonStr)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonStr);
				String err = jsonObj.getString("errorCode");
				if (err.equals("")) {
					if ("getPushMsg".equals(action)) {
						Logger.debug("MsgCameraAdapter", "");
						Message msg = Message.obtain();
						msg.what = 1384;
						msg.obj = uid;
						handler.sendMessage(msg);
					} else if ("closePushMsg".equals(action)) {
						Message msg = Message.obtain();
						msg.what = 1386;
						msg.obj = uid;
						handler.sendMessage(msg);
						Logger.debug("MsgCameraAdapter", "");

					}
				} else {
					if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "" + err);
						Message msg = Message.obtain();
						msg.what = 1380;
						msg.obj = uid;
						handler.sendMessage(msg);
					} else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "" + err);
						Message msg = Message.obtain();
						msg.what = 1388;
						msg.obj = uid;
						handler.sendMessage(msg);
					} else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "" + err);
						Message msg = Message.obtain();
						msg.what = 1381;
						msg.obj = uid;
						handler.sendMessage(msg);
					} else if(err.contains("")){
						Logger.debug("MsgCameraAdapter", ""+err);
						handler.sendEmptyMessage(1382);
					}else if(err.contains("")){
						Logger.debug("MsgCameraAdapter", ""+err);
						handler.sendEmptyMessage(1383);
					}
					else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "appsecret not match appkey");
						handler.sendEmptyMessage(1321);
					} else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "openid not exists");
						handler.sendEmptyMessage(1322);
					} else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "accesstoken not match openid");
						handler.sendEmptyMessage(1324);
					} else if (err.contains("")) {
						Logger.debug("MsgCameraAdapter", "accesstoken expired");
						handler.sendEmptyMessage(1325);
					} 

					else {
						Logger.debug("MsgCameraAdapter", "" + err + " ,  action = " + action);
						if ("getPushMsg".equals(action)) {
							Logger.error("MsgCameraAdapter", "");
							handler.sendEmptyMessage(1385);
						} else {
							handler.sendEmptyMessage(1387);
							Logger.error("MsgCameraAdapter", "");

						}

					}
				}
			} catch (JSONException e) {
				// JSONException also covers a response that has no errorCode key, because
				// getString throws when the key is missing.
				Logger.error("MsgCameraAdapter", e.getMessage());
				handler.sendEmptyMessage(1244);
			}

		} else {
			handler.sendEmptyMessage(1240);

			Logger.debug("MsgCameraAdapter", "");

		}
	}
}
