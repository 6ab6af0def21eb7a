/*
 * Shows the alarm message list for one camera, and a system message tab, grouped into expandable
 * day sections, with bulk select, delete and mark-as-read actions. onResume chooses the camera
 * (the normal current camera, a pending push camera, or the one open in the picture detail
 * screen). It then builds static query strings from that camera's MAC and the user tag, and loads
 * rows through MessageDbHelper. The label on one button serves as a small state machine: its text
 * decides whether a tap marks all read, selects all or deselects all. Selection lives in static
 * lists that are shared with MessageWarningAdapter and SystemMessageAdapter. Push broadcasts
 * reload the list, or defer the reload while the user is editing.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.database.MessageDbHelper;
import com.zendevo.cloudipc.extend.MessageWarningAdapter;
import com.zendevo.cloudipc.extend.SystemMessageAdapter;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DateKeyComparator;
import com.zendevo.cloudipc.model.DayGroup;
import com.zendevo.cloudipc.model.SystemMessage;
import com.zendevo.cloudipc.task.CloudServerInfoTask;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.MainActivity;
import com.yale.homeview.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 布防与系统消息
 */
public class MessageActivity extends BaseActivity {
	final String tag = "MessageActivity";
	private MessageWarningAdapter warningAdapter = null;// 布防信息列表适配器
	private SystemMessageAdapter systemAdapter = null;// 系统消息列表适配器
	private ArrayList<DayGroup> groups = new ArrayList<DayGroup>();// 分组列表
	private DayGroup group;// 一个分组
	private MessageDbHelper database;
	/**
	 * Static and rebuilt on every onResume from the current camera's MAC and user tag, so they are
	 * empty strings until the first resume; the load paths skip the query while warnSql is empty.
	 */
	public static String warnSql = "";// 布防消息查询语句
	public static String pushWarnSql = "";// 布防消息查询语句
	public static String markAlarmReadSql = "";// 全部设置为已读
	public static String markSystemReadSql = "";// 全部设置为已读
	public static int currentTab = 0;// 当前tab，0为布防消息，1为系统消息
	private AlarmMessage[] alarms;// 闹铃消息集合
	private SystemMessage[] systemMsgs;// 系统消息集合
	public static boolean editMode = false;// 是否处于编辑状态，在布防信息列表使用
	/**
	 * Static, so it outlives this instance; each entry is alarmDate + times + "," (for example "A"
	 * and "7" give "A7,"), written in onStop and by the push receiver and matched again in
	 * showWarningMessages to restore ticks.
	 */
	private static List<String> checkedAlarmKeys = new ArrayList<String>();// 布防信息列表已选择标识集合
	/**
	 * Set when a warning push arrives during edit mode; handleBack then runs reloadWarnings
	 * instead of simply leaving edit mode, and onResume leaves the button label alone while it is
	 * set.
	 */
	private boolean reloadPending = false;// 消息列表是否处于等待重新加载状态
	private CameraInfo currentCamera;// 当前摄像机
	private PushReceiver receiver;// 推送消息广播接受者
	/**
	 * Written only in onStop from the button's current text and read back in onResume; -1 means no
	 * stop has happened yet.
	 */
	int allSelectState = -1;// 全选按钮状态：0为全部已读，1为全选，2为取消全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageactivity);
		initViews();
		registerPushReceiver();
		currentTab = 0;// 默认显示布防消息
		// With no account token, a CloudServerInfoTask is queued on the shared pool and given the
		// handler, so any result must come back through MessageHandler on the UI thread.
		if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
			AppState.threadPool.submit(new CloudServerInfoTask(this,handler));
		}
	}

	@SuppressLint("InlinedApi") 
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A null navigateLeft means initViews has not run for this instance, so the screen cannot
		// be drawn; it restarts at MainActivity with the task cleared and stops here.
		if(navigateLeft==null){
			Intent intent= new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		}
		
		Logger.debug(getClass().getSimpleName(), "Constant.CURRENT_CAMERA-->"+AppConstants.isPlaying);
		Logger.debug(getClass().getSimpleName(), "Constant.PUSH_CAMERA-->"+AppConstants.pushCameraPending);
		// A push can leave a pending camera while nothing is playing; that camera becomes the
		// current one, and the pending flag is reset so later resumes do not switch again.
		if (!AppConstants.isPlaying&&AppConstants.pushCameraPending) {
			// Ticks belong to the old camera's list, so switching to a camera with a different MAC
			// drops every selection.
			if ((currentCamera != null) && AppState.pushCamera!=null && !currentCamera.getMac().equals(AppState.pushCamera.getMac())) {
				clearSelection();
			}
			AppState.currentCamera = AppState.pushCamera;
			AppConstants.pushCameraPending=false;
			Logger.debug(getClass().getSimpleName(), "Global.currentPlayCamera.getName()-->"+AppState.currentCamera.getName());
		}
		AppConstants.isPlaying=false;
		// Every query and file path below depends on a camera; without one the screen goes back to
		// MainActivity.
		if (AppState.currentCamera == null) {
			Intent intent= new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		}
		currentCamera = AppState.currentCamera;
		Logger.debug(getClass().getSimpleName(), ""+currentCamera.getName());
		// While the picture detail screen is in front with a device, its device overrides the
		// global camera, so the queries match what that screen shows.
		if((MessagePicDetailActivity2.isInForeground)&&MessagePicDetailActivity2.device!=null){
			currentCamera = MessagePicDetailActivity2.device;
		}
		// pushWarnSql also accepts rows with an empty mac; both strings, and the two update
		// statements, match the camera MAC and user tag as passed through CodeCipher.encrypt, the
		// same way the delete statement does.
		warnSql = " where mac='" + CodeCipher.encrypt(currentCamera.getMac()) + "'  and usertag='" +CodeCipher.encrypt(AccountManager.getInstance().getUserTag()) + "' order by date desc";
		pushWarnSql = " where (mac='" + CodeCipher.encrypt(currentCamera.getMac()) + "' or mac=''  ) and usertag='" +CodeCipher.encrypt(AccountManager.getInstance().getUserTag()) + "' order by date desc";
		markAlarmReadSql = "update tab_alarmmsg set read = 1  where mac='" + CodeCipher.encrypt(currentCamera.getMac()) + "'  and usertag='" +CodeCipher.encrypt(AccountManager.getInstance().getUserTag()) + "'";
		markSystemReadSql = "update tab_systemmsg set read = 1  where mac='" + CodeCipher.encrypt(currentCamera.getMac()) + "'  and usertag='" +CodeCipher.encrypt(AccountManager.getInstance().getUserTag()) + "'";
		Logger.info(MessageActivity.class.getSimpleName(), "warnSql = " + warnSql);
		Logger.info(MessageActivity.class.getSimpleName(), ""+pushWarnSql);
		// currentTab is static and onCreate sets it to 0, so a fresh instance always opens on the
		// warning list.
		if (currentTab == 0) {
			showWarningMessages();
		} else {
			showSystemMessages();
		}
		// In edit mode the delete text replaces the delete area; exactly one of the two is
		// visible.
		deleteArea.setVisibility(editMode ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// Restores the label saved in onStop (1 gives select all, 2 gives cancel select all,
		// anything else gives mark all read), unless a reload is pending.
		if((allReadButton != null) && !reloadPending){
			allReadButton.setText(getResources().getString(R.string.s_msg_allreaded));
			if(allSelectState == 1){
				allReadButton.setText(getResources().getString(R.string.s_all_selected));
			}else if(allSelectState == 2){
				allReadButton.setText(getResources().getString(R.string.s_cancle_all_selected));
			}
		}
	}
	
	/**
	 * Clears all three shared selection lists and the edit flag, and resets the button so its next
	 * tap means mark all read.
	 */
	private void clearSelection(){
		editMode=false;
		if(null!=MessageWarningAdapter.checkedTags){
			MessageWarningAdapter.checkedTags.clear();
		}
		
		if(null!=MessageWarningAdapter.checkedKeys){
			MessageWarningAdapter.checkedKeys.clear();
		}
		
		if (null != checkedAlarmKeys) {
			checkedAlarmKeys.clear();
		}
		allReadButton.setText(getResources().getString(R.string.s_msg_allreaded));
	}

	/**
	 * 注册消息广播接受者
	 */
	private void registerPushReceiver() {
		try {
			if (receiver == null) {
				receiver = new PushReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zendevo.cloudipc.action_system_msg_received");
			filter.addAction("com.zendevo.cloudipc.action_warning_msg_received");
			// Registered in onCreate and released in onDestroy, so pushes still reach a stopped
			// but living instance.
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	RelativeLayout navigateLeft;
	private TextView msgTip;// 消息列表为空时的提示信息
	private View deleteArea;
	private Button allReadButton;
	private TextView tipView;
	private TextView titleView;
	private ExpandableListView listView;
	private TextView deleteButton;//  消息列表界面删除按钮

	/**
	 * 初始化控件
	 */
	private void initViews() {
		navigateLeft = (RelativeLayout) findViewById(R.id.btn_navigate_left);
		navigateLeft.setOnClickListener(clickListener);
		deleteArea = findViewById(R.id.btn_navigate_right_message_delete);
		findViewById(R.id.btn_navigate_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		msgTip = (TextView) findViewById(R.id.tv_msg);
		deleteButton = (TextView) findViewById(R.id.tv_delete);
		tipView = (TextView) findViewById(R.id.tv_mess_tip);
		allReadButton = (Button) findViewById(R.id.btn_msgallread);
		titleView = (TextView) findViewById(R.id.navigate_title);
		titleView.setText(getResources().getString(R.string.s_message_title));
		titleView.setOnClickListener(clickListener);
		listView = (ExpandableListView) findViewById(R.id.lv_msg);
		deleteButton.setOnClickListener(clickListener);
		allReadButton.setOnClickListener(clickListener);
		deleteArea.setOnClickListener(clickListener);
		handler = new MessageHandler(this);
	}

	/**
	 * Handles taps on the back area, the title, the delete area, the multi-purpose button and the
	 * delete text.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_navigate_left:
				handleBack();
				break;
			case R.id.navigate_title:
				if (listView != null) {
					// Posting defers the scroll until the list has finished any pending layout.
					listView.post(new Runnable() {
						
						@Override
						public void run() {
							listView.smoothScrollToPosition(0, 0);
							
						}
					});
					
				}
				break;
			case R.id.btn_navigate_right_message_delete:
				if (currentTab == 0) {
					// Entering edit mode needs a loaded warning adapter and happens once; later
					// taps are ignored until edit mode ends.
					if (warningAdapter == null || editMode) {
						return;
					}
					editMode = true;
					warningAdapter.notifyDataSetChanged();
					allReadButton.setText(getResources().getString(R.string.s_all_selected));
					deleteButton.setVisibility(View.VISIBLE);
					deleteArea.setVisibility(View.GONE);
				} else if (currentTab == 1) {
					if (systemMsgs != null && systemMsgs.length > 0) {
					}
				}
				break;
			case R.id.btn_msgallread:
				// The button text is the state: each branch compares it with one string resource,
				// and the chosen action rewrites the text for the next tap.
				if (allReadButton.getText().equals(getResources().getString(R.string.s_msg_allreaded))) {
					markAllAsRead();
				} else if (allReadButton.getText().equals(getResources().getString(R.string.s_all_selected))) {
					selectAll();
				} else if(allReadButton.getText().equals(getResources().getString(R.string.s_cancle_all_selected))){
					deselectAll();
				}
				break;
			case R.id.tv_delete:
				if (editMode) {
					if (currentTab == 0) {
						Logger.debug(MessageActivity.class.getSimpleName(), "MessageWarningAdapterGroup.checkedItems.size()-->"+MessageWarningAdapter.checkedTags.size());
						// An empty tag list only shows a toast; a non-empty one asks for
						// confirmation before anything is deleted.
						if (null!=MessageWarningAdapter.checkedTags &&MessageWarningAdapter.checkedTags.size() == 0) {
							ToastUtil.showResId(MessageActivity.this, R.string.s_no_items_selected);
							return;
						}else if(null!=MessageWarningAdapter.checkedTags&&MessageWarningAdapter.checkedTags.size()>0){
							Logger.debug(MessageActivity.class.getSimpleName(),""+MessageWarningAdapter.checkedTags.size()+""+MessageWarningAdapter.checkedKeys.size());
							showDeleteDialog();
						}
					} else if (currentTab == 1) {
						if (null!=SystemMessageAdapter.checkedNames && SystemMessageAdapter.checkedNames.size() == 0) {
							ToastUtil.showResId(MessageActivity.this, R.string.s_no_items_selected);
							return;
						}else if(null!=SystemMessageAdapter.checkedNames){
							SystemMessageAdapter.checkedNames.size();
						}
					}
				}
				break;
			}
		}

		private void showDeleteDialog() {
			final Dialog dialog = new Dialog(MessageActivity.this, R.style.myDialog);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.show();
			// With more than one checked item the dialog title switches to the plural wording.
			if(null!=MessageWarningAdapter.checkedTags && MessageWarningAdapter.checkedTags.size()>1){
				TextView title=(TextView)dialog.findViewById(R.id.tv_delete_title);
				title.setText(getResources().getString(R.string.photo_confirm_delete_items));
			}
			dialog.findViewById(R.id.delete_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Runs the database and file delete, then restores the delete area in place of
					// the delete text.
					deleteSelected();
					deleteButton.setVisibility(View.GONE);
					deleteArea.setVisibility(View.VISIBLE);
				}
			});
			dialog.findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		// Only the warning tab has an update path; on success the cached array and every selection
		// list are cleared and the list is queried again, and on failure a toast is shown and the
		// list is left as it was.
		private void markAllAsRead() {
			if (database == null) {
				database = MessageDbHelper.getInstance(MessageActivity.this);
			}
			if (currentTab == 0) {
				boolean success = database.execSqlSafe(markAlarmReadSql);
				if (success) {
					alarms = null;
					if (null != MessageWarningAdapter.checkedTags) {
						MessageWarningAdapter.checkedTags.clear();
					}
					
					if (null != MessageWarningAdapter.checkedKeys) {
						MessageWarningAdapter.checkedKeys.clear();
					}
					
					if (null != checkedAlarmKeys) {
						checkedAlarmKeys.clear();
					}
					showWarningMessages();
				}else{
					ToastUtil.showResId(MessageActivity.this, R.string.s_set_alarm_read_fail);
				}
			}
		}

		// Ticks every loaded alarm, keeps edit mode on, and relabels the button so its next tap
		// deselects.
		private void selectAll() {
			if (currentTab == 0) {
				setWarningChecked(true);
				editMode=true;
				warningAdapter.notifyDataSetChanged();
				allReadButton.setText(R.string.s_cancle_all_selected);
			} else if (currentTab == 1) {
				 setSystemChecked(true);
				 allReadButton.setText(R.string.s_cancle_all_selected);
			}
		}
		
		// Clears every tick on the current tab and relabels the button so its next tap selects all
		// again.
		private void deselectAll(){
			if (currentTab == 0) {
				setWarningChecked(false);
				warningAdapter.notifyDataSetChanged();
				allReadButton.setText(R.string.s_all_selected);
			} else if (currentTab == 1) {
				 setSystemChecked(false);
				 allReadButton.setText(R.string.s_all_selected);
			}
		}
	};

	MessageHandler handler;

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a finished
	 * activity alive; a cleared reference makes the message a no-op.
	 */
	private static class MessageHandler extends Handler {
		private WeakReference<MessageActivity> activityRef;

		MessageHandler(MessageActivity activity) {
			activityRef = new WeakReference<MessageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MessageActivity activity = activityRef.get();
			if (null == activity) {
				return;
			}
			// 1801显示提示，1802隐藏提示，1803设置提示文字
			switch (msg.what) {
			case 1801:
				activity.tipView.setVisibility(android.view.View.VISIBLE);
				break;
			case 1802:
				activity.tipView.setVisibility(android.view.View.GONE);
				break;
			case 1803:
				// For 1803, msg.obj must be an Integer string resource id, or the cast throws.
				int resId = (Integer) msg.obj;
				if (activity.tipView != null) {
					activity.tipView.setText(activity.getString(resId));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to handleBack, so the first press while editing only leaves edit mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("InlinedApi") 
	private void handleBack() {
		// Stored ticks are dropped on every back press, so they are not restored on the next load.
		if (checkedAlarmKeys != null) {
			checkedAlarmKeys.clear();
		}
		if (warningAdapter == null || alarms == null) {
		} else {
			// With a list loaded and either edit mode or ticks in either adapter, back leaves edit
			// mode and stays on screen: a deferred push reload runs if one is waiting, otherwise
			// each flag, label, list and per-message tick is reset by hand.
			if (editMode || (SystemMessageAdapter.checkedNames.size() > 0 || MessageWarningAdapter.checkedKeys.size() > 0)) {
				deleteButton.setVisibility(View.GONE);
				deleteArea.setVisibility(View.VISIBLE);
				if (reloadPending) {
					reloadWarnings();
					reloadPending = false;
				} else {
					editMode = false;
					warningAdapter.isEditMode = false;
					warningAdapter.allSelected = false;
					allSelectState = 0;
					allReadButton.setText(getResources().getString(R.string.s_msg_allreaded));
					MessageWarningAdapter.checkedTags.clear();
					MessageWarningAdapter.checkedKeys.clear();
					warningAdapter.notifyDataSetChanged();
					for (AlarmMessage msg : alarms) {
						if (msg != null) {
							msg.setChecked(false);
						}
					}

				}
				return;
			}
		}
		// In debug or locked mode, finishing alone would not bring the user back to MainActivity,
		// so it is started with the task cleared before finishing; both flags are reset
		// afterwards.
		if (AppConstants.isDebugMode || AppConstants.isLocked) {
			Intent intent= new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		AppConstants.isDebugMode = false;
		AppConstants.isLocked = false;
	}

	/**
	 * 闹铃消息重新加载
	 */
	private void reloadWarnings() {
		// Reloads only when the shown camera is the push camera (or either one is null), because a
		// push for another camera does not change this list.
		if((currentCamera!=null)&&(AppState.pushCamera!=null)&&!currentCamera.getMac().equals(AppState.pushCamera.getMac())){
			return;
		}
		AppConstants.isTrialEnabled = true;
		if (null != MessageWarningAdapter.checkedTags) {
			MessageWarningAdapter.checkedTags.clear();
		}
		
		if (null != MessageWarningAdapter.checkedKeys) {
			MessageWarningAdapter.checkedKeys.clear();
		}
		
		if (null != checkedAlarmKeys) {
			checkedAlarmKeys.clear();
		}
		if (database == null) {
			database = MessageDbHelper.getInstance(MessageActivity.this);
		}
		Logger.info("MessageActivity", " onReceive ===!!!!======= \ufffd\ufffd\u046f\ufffd\ufffdwarnMsgs,   warnSql = " + warnSql);
		alarms = null;
		// The array is replaced with a fresh query; when it comes back empty, the adapter and
		// views keep their old content.
		alarms = database.getAlarmMessageList(MessageActivity.this, warnSql);
		if (alarms != null && alarms.length > 0) {
			Logger.info("MessageActivity", " onReceive ===!!!!======= \ufffd\ufffd\u046f\ufffd\ufffd warnMsgs.length = " + alarms.length);
			allReadButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			msgTip.setVisibility(View.GONE);
			Logger.debug("MessageActivity", " onReceive ===!!!!======= adapter==null ");
			// groupByDate refills the shared groups list that the adapter was built with, so the
			// adapter is given both the new messages and the groups.
			if (groupByDate(alarms) != null) {
				Logger.info("MessageActivity", " null == adapter->" + (warningAdapter == null));
				if (warningAdapter == null) {
					warningAdapter = new MessageWarningAdapter(MessageActivity.this, alarms, groups, listView);
					listView.setAdapter(warningAdapter);
				} else {
					warningAdapter.setMessages(alarms);
					warningAdapter.setDayGroups(groups);
					if(listView.getAdapter() == null){
						listView.setAdapter(warningAdapter);
					}
				}
				// A reload always ends edit mode: the adapter flags, each message tick and the
				// button label are reset before the redraw.
				warningAdapter.isEditMode = false;
				warningAdapter.allSelected = false;
				allReadButton.setText(getResources().getString(R.string.s_msg_allreaded));
				for (AlarmMessage msg : alarms) {
					if (msg != null) {
						msg.setChecked(false);
					}
				}
				editMode = false;
				warningAdapter.notifyDataSetChanged();
			}
		}
	}

	private LoadingDialog loadingDialog;

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the call is wrapped to keep destroy going.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiver = null;
		AppConstants.isPlaying=false;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		dismissLoading();
		// Saves the label as allSelectState (0 mark read, 1 select all, 2 cancel select all) so
		// onResume can put it back.
		if (allReadButton.getText().equals(getResources().getString(R.string.s_msg_allreaded))) {
			allSelectState = 0;
		} else if (allReadButton.getText().equals(getResources().getString(R.string.s_all_selected))) {
			allSelectState = 1;
		} else if (allReadButton.getText().equals(getResources().getString(R.string.s_cancle_all_selected))) {
			allSelectState = 2;
		}
		// Rebuilds the static tick list from the current array, keyed alarmDate + times + ",", so
		// showWarningMessages can restore ticks after the array is queried again.
		if (null != checkedAlarmKeys) {
			checkedAlarmKeys.clear();
		}
		if (alarms != null) {
			for (AlarmMessage msg : alarms) {
				if (msg != null && msg.isChecked()) {
					Logger.debug("MessageActivity", "  onstop alarm.getAlarmDate->" + msg.getAlarmDate());
					checkedAlarmKeys.add(msg.getAlarmDate() + msg.getTimes() + ",");
				}
			}
		}
		super.onStop();
	}

	/**
	 * 设置警报信息选择状态
	 */
	private void setWarningChecked(boolean checked) {
		if (warningAdapter != null) {
			if (alarms != null && alarms.length > 0) {
				warningAdapter.isEditMode = true;
				warningAdapter.allSelected = checked;
				for (int i = 0; i < alarms.length; i++) {
					alarms[i].setChecked(checked);
					// Checkbox views are found by the tag checkBoxTag + "_" + picName; only rows
					// on screen have a view, so the others are updated through the message flag
					// and the later redraw.
					String cboxName = MessageWarningAdapter.checkBoxTag + "_" + alarms[i].getPicName();
					CheckBox cb = (CheckBox) listView.findViewWithTag(cboxName);
					if (cb != null) {
						cb.setChecked(checked);
					}
					if (checked) {
						// Both shared lists skip duplicates; the alarmDate key is added only when
						// the tag is new.
						if (!MessageWarningAdapter.checkedTags.contains(cboxName)) {
							MessageWarningAdapter.checkedTags.add(cboxName);
							if (!MessageWarningAdapter.checkedKeys.contains(alarms[i].getAlarmDate())) {
								MessageWarningAdapter.checkedKeys.add(alarms[i].getAlarmDate());
							}
						}
					}
				}
				// Unticking empties both shared lists at once instead of removing entries one by
				// one.
				if (!checked) {
					MessageWarningAdapter.checkedTags.clear();
					MessageWarningAdapter.checkedKeys.clear();
				}
				Logger.info("MessageActivity", "MessageWarningAdapterGroup.checkedItems.size() = " + MessageWarningAdapter.checkedTags.size());
			}
		}
	}

	/**
	 * 删除选择的警报信息
	 */
	private void deleteSelected() {
		// Builds an IN list from the checked keys: "a" and "b" give "('a','b'," then the trailing
		// comma is removed and ")" appended, giving "('a','b')"; the rows are matched on times,
		// user tag and camera MAC.
		if (null != MessageWarningAdapter.checkedKeys && MessageWarningAdapter.checkedKeys.size()>0) {
			StringBuilder idBuilder = new StringBuilder();
			idBuilder.append("(");
			for(String key:MessageWarningAdapter.checkedKeys){
				idBuilder.append("'"+key+"',");
			}
			idBuilder = idBuilder.deleteCharAt(idBuilder.length() - 1);
			idBuilder.append(")");
			Logger.info("MessageActivity", "deleteID =  " + idBuilder.toString());
			String deleteSql = "delete from tab_alarmmsg where times in " + idBuilder +"  and usertag='" +CodeCipher.encrypt(AccountManager.getInstance().getUserTag()) + "' and mac='"+CodeCipher.encrypt(currentCamera.getMac())+"'";
			if (database == null) {
				database = MessageDbHelper.getInstance(MessageActivity.this);
			}
			// The row count before the delete is kept so deleteAlarmPics can tell whether every
			// row was selected.
			int oldCount=alarms!=null?alarms.length:0;
			boolean success = database.execSql(deleteSql);
			if (!success) {
				ToastUtil.showCenteredResId(MessageActivity.this, R.string.s_delete_msg_fail);
			} else {
				AppConstants.isTrialEnabled = true;
				alarms = null;
				// The list is queried again only when warnSql has been built; otherwise alarms
				// stays null and groupByDate returns null, so the adapter is not touched.
				if(!TextUtils.isEmpty(warnSql))
				{
					alarms = database.getAlarmMessageList(MessageActivity.this, warnSql);
				}
				allReadButton.setText(getResources().getString(R.string.s_msg_allreaded));
				if (alarms != null && alarms.length == 0) {
					allReadButton.setVisibility(View.GONE);
				}
				if (groupByDate(alarms) != null) {
					if (warningAdapter == null) {
						warningAdapter = new MessageWarningAdapter(MessageActivity.this, alarms, groups, listView);
						listView.setAdapter(warningAdapter);
					} else {
						warningAdapter.setMessages(alarms);
						warningAdapter.setDayGroups(groups);
						if(listView.getAdapter() == null){
							listView.setAdapter(warningAdapter);
						}
					}
					warningAdapter.notifyDataSetChanged();
				}
				editMode = false;
				ToastUtil.showResId(MessageActivity.this, R.string.s_delete_msg_succ);
			}
			// deleteAlarmPics reads the selection lists, so they are cleared only after it
			// returns; it runs whether or not the database delete succeeded.
			deleteAlarmPics(oldCount);
			MessageWarningAdapter.checkedTags.clear();
			MessageWarningAdapter.checkedKeys.clear();
		} else if (null != MessageWarningAdapter.checkedTags && MessageWarningAdapter.checkedTags.size() == 0) {
			ToastUtil.showResId(MessageActivity.this, R.string.s_no_items_selected);
			return;
		}
	}

	private void deleteAlarmPics(int count) {
		if(null!=MessageWarningAdapter.checkedTags&&null!=MessageWarningAdapter.checkedKeys){
			int tagCecked=MessageWarningAdapter.checkedTags.size();
			int dateChecked=MessageWarningAdapter.checkedKeys.size();
			// If the number of checked tags or keys equals the old row count (5 of 5, say), the
			// camera's whole picture directory is removed in one call; otherwise each checked
			// key's folder is removed one at a time.
			if(tagCecked==count||dateChecked==count){
				//clearAll
				String path = "";
				// Picture storage is under the app directory on external storage when that is
				// mounted, and under the internal files directory otherwise.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					path = AppState.homeViewDirectory+"AlarmPic" + File.separator +CodeCipher.encrypt(currentCamera.getDeviceId());
				}else{
					path = getFilesDir().getAbsolutePath()+"/HomeView/AlarmPic" + File.separator +CodeCipher.encrypt(currentCamera.getDeviceId());
				}
				FileUtil.deleteRecursive(new File(path));
				// Notifications are cancelled only when the cleared camera is also the push
				// camera.
				if(CommonUtils.notificationManager!=null&&AppState.pushCamera!=null&&currentCamera!=null&&currentCamera.getMac().equals(AppState.pushCamera.getMac())){
					CommonUtils.notificationManager.cancelAll();
				}
				return;
			}
		}
		ArrayList<String> dateList= MessageWarningAdapter.checkedKeys;
		if(null!=dateList&&dateList.size()>0){
			for(int i=0;i<dateList.size();i++){
				File alarmPicDir = FileUtil.getAlarmPicDir(getApplication(), currentCamera.getDeviceId(), dateList.get(i)); 
				if(alarmPicDir!=null){
					FileUtil.deleteRecursive(alarmPicDir);
				}
			}
		}
	}

	/**
	 * 显示系统消息
	 */
	private void showSystemMessages() {
		currentTab = 1;
		if (database == null) {
			database = MessageDbHelper.getInstance(MessageActivity.this);
		}
		systemMsgs = null;
		if (systemMsgs != null && systemMsgs.length > 0) {
			allReadButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			msgTip.setVisibility(View.GONE);
			systemAdapter = new SystemMessageAdapter(getApplicationContext(), handler, systemMsgs, listView);
			listView.setAdapter(systemAdapter);
		} else {
			allReadButton.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			msgTip.setVisibility(View.VISIBLE);
			msgTip.setText(getResources().getString(R.string.s_system_msg_empty));
		}
	}

	/**
	 * 显示警报信息
	 */
	private void showWarningMessages() {
		// Sets the tab before loading; when warnSql is empty the previous alarms array is reused
		// instead of queried.
		currentTab = 0;
		if (database == null) {
			database = MessageDbHelper.getInstance(MessageActivity.this);
		}
		Logger.info("MessageActivity", "showWarningMessages  ========== \ufffd\ufffd\u046f\ufffd\ufffdwarnMsgs,   warnSql = " + warnSql);
		if(!TextUtils.isEmpty(warnSql))
		{
			alarms = database.getAlarmMessageList(MessageActivity.this, warnSql);
		}
		if (alarms != null && alarms.length > 0) {
			Logger.info("MessageActivity", "showWarningMessages  ~~~~~~~~~~ \ufffd\ufffd\u046f \ufffd\ufffd warnMsgs.length = " + alarms.length);
			allReadButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			msgTip.setVisibility(View.GONE);
			Logger.info("MessageActivity", "showWarningMessages  ~~~~~~~~~~ currentCheckList.size = " + checkedAlarmKeys.size());
			// Ticks saved in onStop or by the push receiver are reapplied by matching each alarm's
			// alarmDate + times + "," key.
			if (checkedAlarmKeys != null) {
				for (int i = 0; i < alarms.length; i++) {
					if (alarms[i] != null &&(checkedAlarmKeys != null && checkedAlarmKeys.contains(alarms[i].getAlarmDate() + alarms[i].getTimes()+","))) {
						alarms[i].setChecked(true);
					}
				}
			}
			if (groupByDate(alarms) != null) {
				AppConstants.isTrialEnabled = true;
				// A first adapter has every day group expanded; a reused adapter is reattached and
				// re-expanded only when not coming back from the picture detail screen.
				if (warningAdapter == null) {
					warningAdapter = new MessageWarningAdapter(MessageActivity.this, alarms, groups, listView);
					listView.setAdapter(warningAdapter);
					for (int i = 0; i < warningAdapter.getGroupCount(); i++) {
						listView.expandGroup(i);
					}
				} else {
					warningAdapter.setMessages(alarms);
					warningAdapter.setDayGroups(groups);
					if(!MessagePicDetailActivity2.isInForeground)
					{
						listView.setAdapter(warningAdapter);
						for (int i = 0; i < warningAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}
				}
				// The detail-screen flag is consumed here, so the next resume attaches and expands
				// normally.
				MessagePicDetailActivity2.isInForeground=false;
				warningAdapter.notifyDataSetChanged();
			}
		} else {
			allReadButton.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			msgTip.setVisibility(View.VISIBLE);
			msgTip.setText(getResources().getString(R.string.photo_warning_msg_empty));
		}
	}

	/**
	 * 通过时间将消息进行分组
	 */
	private ArrayList<DayGroup> groupByDate(AlarmMessage[] messages) {
		// groups is the same list the adapter holds, so it is cleared and refilled in place rather
		// than replaced.
		if(groups!=null){
			groups.clear();
		}
		if (messages != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> treeMap = null;
			for (AlarmMessage msg : messages) {
				if (msg == null) {
					continue;
				}
				String k = msg.getDateKey();
				// A key with dashes has them removed and is cut to its first eight characters, so
				// "YYYY-MM-DD hh:mm" becomes "YYYYMMDD"; such a key needs at least eight
				// characters after the dashes are removed, or substring throws.
				if(!TextUtils.isEmpty(k)&&k.contains("-")){
					k=k.replace("-", "").substring(0, 8).trim();
				}
				if (map.containsKey(k)) {
					((ArrayList<AlarmMessage>) map.get(k)).add(msg);
				} else {
					ArrayList<AlarmMessage> subList = new ArrayList<AlarmMessage>();
					subList.add(msg);
					map.put(k, subList);
				}
				// The TreeMap with DateKeyComparator sets the order of the day groups; only the
				// map built after the last message is used.
				treeMap = new TreeMap<String, Object>(new DateKeyComparator());
				treeMap.putAll(map);
			}
			if (treeMap != null) {
				for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
					group = new DayGroup(entry.getKey().toString(), (ArrayList<AlarmMessage>) entry.getValue());
					groups.add(group);
				}
			}
			return groups;
		}
		return null;
	}

	/**
	 * 设置系统消息选择状态
	 */
	protected void setSystemChecked(boolean checked) {
		if (systemAdapter != null) {
			if (systemMsgs != null && systemMsgs.length > 0) {
				systemAdapter.isEditMode = true;
				systemAdapter.allSelected = checked;
				for (int i = 0; i < systemMsgs.length; i++) {
					String cboxName = SystemMessageAdapter.tagPrefix + "_" + systemMsgs[i].getTimes();
					CheckBox cb = (CheckBox) listView.findViewWithTag(cboxName);
					if (cb != null) {
						cb.setVisibility(android.view.View.VISIBLE);
						cb.setChecked(checked);
					}
					if (checked) {
						if (!SystemMessageAdapter.checkedNames.contains(cboxName)) {
							SystemMessageAdapter.checkedNames.add(cboxName);
						}
					} else {
						if (SystemMessageAdapter.checkedNames.contains(cboxName)) {
							SystemMessageAdapter.checkedNames.remove(cboxName);
						}
					}
				}
			}
		}
	}

	/**
	 * 推送消息广播接收者
	 */
	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is handled only while its own tab is shown; system message pushes have
			// no effect here.
			if ((intent != null && intent.getAction().equals("com.zendevo.cloudipc.action_system_msg_received")&&currentTab == 1) ) {
			}else if ((intent != null && intent.getAction().equals("com.zendevo.cloudipc.action_warning_msg_received")&&currentTab == 0)) {
				String deviceID = intent.getStringExtra(AppConstants.pushMacKey);
				// The push's MAC extra must match the shown camera, otherwise the broadcast is
				// ignored.
				if (currentCamera != null && !currentCamera.getMac().equals(deviceID)) {
					return;
				}
				// While editing, the reload is deferred so the user's ticks are not wiped; ticks
				// on the push camera's list are saved as keys, and handleBack runs the reload
				// later.
				if (editMode) {
					reloadPending = true;
					Logger.info("MessageActivity", "  currCam = null->" + (currentCamera == null));
					Logger.info("MessageActivity", "  Global.pushCamera = null->" + (AppState.pushCamera == null));
					if ((currentCamera != null) && (AppState.pushCamera != null)) {
						Logger.info("MessageActivity", "  PushMsgReceiver currCam.getMAC()->" + currentCamera.getMac());
						Logger.info("MessageActivity", "  PushMsgReceiv   pushCam.getMAC()->" + AppState.pushCamera.getMac());
						if (currentCamera.getMac().equals(AppState.pushCamera.getMac()) && alarms != null) {
							for (AlarmMessage msg : alarms) {
								if (msg != null && msg.isChecked()) {
									Logger.debug("MessageActivity", "  PushMsgReceiver alarm.getAlarmDate->" + msg.getAlarmDate());
									checkedAlarmKeys.add(msg.getAlarmDate() + msg.getTimes() + ",");
								}
							}
						}
					}
					return;
				}
				reloadWarnings();
			}
		}
	}
}
