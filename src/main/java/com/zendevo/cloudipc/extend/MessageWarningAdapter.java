/*
 * Feeds an ExpandableListView of alarm messages grouped by day. Each DayGroup becomes a header row
 * showing its date and an expand arrow, and each of its AlarmMessage entries becomes a child row.
 * Every child row and its inner views get tags made of a prefix, an underscore and the message id,
 * so the click handler can find sibling views with findViewWithTag and recover the id by splitting
 * on the underscore. In edit mode a row click toggles its delete checkbox and updates the shared
 * static checkedTags and checkedKeys lists; otherwise it marks the message read in the database
 * and hides its unread marker. Click handling searches the flat messages array by id, not the day
 * groups, so both should hold the same messages.
 */
package com.zendevo.cloudipc.extend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.database.MessageDbHelper;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.model.DayGroup;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.view.subview.MessageActivity;
import com.yale.homeview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class MessageWarningAdapter extends BaseExpandableListAdapter implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Prefix for delete checkbox tags. onClick builds a checkbox tag by replacing viewTag with
	 * this prefix in a row tag, so the part after the underscore must stay the message id.
	 */
	public static String checkBoxTag = "WarningCheckBoxTag";
	// 存储将要删除数据要求对应的CheckBox的tag
	public static ArrayList<String> checkedTags = new ArrayList<String>();
	// 存储将要删除的数据对应的key,
	public static ArrayList<String> checkedKeys = new ArrayList<String>();

	/**
	 * Holds the most recent read-update statement built by markAsRead; being static, it is shared
	 * by every adapter instance.
	 */
	public static String lastSql = "";

	private ExpandableListView listView;

	private Activity activity = null;

	private AlarmMessage[] messages = null;

	/**
	 * These prefixes are joined to the message id with "_" in getChildView. The id is read back as
	 * the second piece after splitting on "_", so an id must contain no underscore to come back
	 * whole.
	 */
	public String viewTag = "WarningViewTag";
	public String loadingTag = "WarningLoadingTag";
	public String picTag = "WarningPicTag";
	public String picTitleTag = "WarningPicTitleTag";
	public String loadResultTag = "WarningLoadResult";
	public String alreadyReadTag = "WarningAlreadyRead";
	/**
	 * Written by onScroll with the list's current visible range.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private Map<String, HttpsURLConnection> urlConnections = new HashMap<String, HttpsURLConnection>();
	public boolean isEditMode = false;
	public boolean allSelected = false;
	private MessageDbHelper dbHelper;

	private ArrayList<DayGroup> dayGroups;

	private Map<String, Object> tagMap;

	private LayoutInflater inflater;

	private double aspectRatio = 9.0 / 16;

	private int itemWidth;

	/**
	 * Budget and entry sizes are both measured in bytes, see the constructor.
	 */
	private LruCache<String, Bitmap> bitmapCache;

	@SuppressLint("NewApi")
	public MessageWarningAdapter(Activity activity, AlarmMessage[] messages, ArrayList<DayGroup> dayGroups, ExpandableListView listView) {
		this.activity = activity;

		this.dayGroups = dayGroups;
		this.listView = listView;

		this.messages = messages;
		inflater = LayoutInflater.from(activity);
		tagMap = new HashMap<String, Object>();
		// maxMemory is in bytes, and the cache gets one eighth of it; for example, a 256 MB heap
		// gives a 32 MB bitmap budget.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeOfBitmap(key, value);
			}

			protected int sizeOfBitmap(String key, Bitmap bitmap) {
				// getByteCount exists from API 12 on. Older devices multiply row bytes by height;
				// for example, a 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000 bytes.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					return bitmap.getByteCount();
				} else {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
		};
		// The adapter listens to its own list so onScroll can record the visible range.
		listView.setOnScrollListener(this);
		float scale = activity.getResources().getDisplayMetrics().density;
		// Screen width minus 126 dp converted to pixels; for example, at density 2 and 1080 px
		// wide this gives 1080 - 252 = 828.
		itemWidth = AppState.screenWidth - (int) (126 * scale);
	}

	/**
	 * Group and child ids are simply their positions.
	 */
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		DayGroup group = dayGroups.get(groupPosition);
		return group.getMessage(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dayGroups.get(groupPosition).getMessageCount();
	}

	/**
	 * Reorders a date string stored year first as "YYYYMMDD" into "MM/DD/YYYY". A non-empty date
	 * must have at least 6 characters for the substrings, and an empty value is returned
	 * unchanged.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		String str = dayGroups.get(groupPosition).getDate();
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(4, 6) + "/" + str.substring(6) + "/" + str.substring(0, 4);
		}
		return str;
	}

	@Override
	public int getGroupCount() {
		return dayGroups.size();
	}

	private class GroupHolder {
		private TextView titleView;
		private ImageView arrowView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The holder is kept in the recycled header's tag, so the title and arrow views are looked
		// up only when the header is first inflated.
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.ada_messagewarning_grouplayout, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.titleView.setText(getGroup(groupPosition).toString());
		// The arrow image follows the group's expanded state on every bind.
		if (isExpanded) {
			holder.arrowView.setBackgroundResource(R.drawable.a_sel_up_arrow);
		} else {
			holder.arrowView.setBackgroundResource(R.drawable.a_sel_down_arrow);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ada_messagewarning_childlayout, null);
		}
		// The row's tag holds the message key, so the child views are looked up on every call
		ImageView pic_show = (ImageView) convertView.findViewById(R.id.iv_pic_show);
		ImageView pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ImageView loadingView = (ImageView) convertView.findViewById(R.id.iv_loading);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_msgWtitle);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_msgWcontent);
		TextView tvPicTitle = (TextView) convertView.findViewById(R.id.tv_pic_title);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView loadResult = (TextView) convertView.findViewById(R.id.tv_load_result);
		TextView alreadyRead = (TextView) convertView.findViewById(R.id.imgv_msgWread);
		View ly_pic = convertView.findViewById(R.id.ly_pic);

		View view_down = convertView.findViewById(R.id.view_down);

		View child_layout = convertView.findViewById(R.id.child_layout);
		CheckBox cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);

		// The adapter is the click listener for every row; onClick picks the branch by the view's
		// id.
		child_layout.setOnClickListener(this);
		// The divider below a row is hidden only for the last child of its group.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			view_down.setVisibility(View.GONE);
		} else {
			view_down.setVisibility(View.VISIBLE);
		}
		AlarmMessage message = dayGroups.get(groupPosition).getMessage(childPosition);
		synchronized (message) {
			String key = message.getId();
			if (message != null) {
				// Each inner view gets its own prefixed tag with the same key, so onClick and
				// markAsRead can reach the checkbox or unread marker of a row from the row's tag
				// alone.
				convertView.setTag(viewTag + "_" + key);

				child_layout.setTag(viewTag + "_" + key);
				cb_delete.setTag(checkBoxTag + "_" + key);
				loadingView.setTag(loadingTag + "_" + key);
				pic.setTag(picTag + "_" + key);
				tvPicTitle.setTag(picTitleTag + "_" + key);
				loadResult.setTag(loadResultTag + "_" + key);
				alreadyRead.setTag(alreadyReadTag + "_" + key);
				tvTime.setText(formatTime(message));

				// Each row is reset to the text-only layout with the picture area hidden, because
				// a recycled view may still show another message's state.
				tvTitle.setVisibility(View.VISIBLE);
				tvContent.setVisibility(View.VISIBLE);
				ly_pic.setVisibility(View.GONE);
				tvPicTitle.setVisibility(View.GONE);
				tvTitle.setText(message.getTitle());
				tvContent.setText(message.getContent());
				// The static MessageActivity.editMode chooses between the text icon and the delete
				// checkbox. The checkbox is restored from message.isChecked(), so a selection
				// survives row recycling.
				if (!MessageActivity.editMode) {
					pic_show.setVisibility(View.VISIBLE);
					cb_delete.setVisibility(View.INVISIBLE);
					pic_show.setImageResource(R.drawable.message_text);
				} else {
					pic_show.setVisibility(View.INVISIBLE);
					cb_delete.setVisibility(View.VISIBLE);

					cb_delete.setChecked(message.isChecked());
					if (message.isChecked()) {
						cb_delete.setBackgroundResource(R.drawable.message_checkbox_selected);
					} else {
						cb_delete.setBackgroundResource(R.drawable.message_checkbox_unselected);
					}
				}

				// The unread marker stays visible until the message's read flag is set.
				loadingView.setVisibility(View.GONE);
				loadResult.setVisibility(View.GONE);
				if (message.isRead()) {
					alreadyRead.setVisibility(View.GONE);
				} else {
					alreadyRead.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Replaces the array that onClick and markAsRead search by id. The day groups that drive the
	 * display are set separately through setDayGroups.
	 */
	public void setMessages(AlarmMessage[] messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	public void setDayGroups(ArrayList<DayGroup> dayGroups) {
		this.dayGroups = dayGroups;
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Expanding any group sets the global AppConstants.isTrialEnabled flag; collapsing does
		// not clear it.
		AppConstants.isTrialEnabled = true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * Keeps the last 8 characters, for example "... 12:34:56" becomes "12:34:56". A null or empty
	 * time is returned unchanged, and a non-empty time shorter than 8 characters throws.
	 */
	public String formatTime(AlarmMessage message) {
		String originalTime = message.getTime();
		String time = null;
		if (!TextUtils.isEmpty(originalTime)) {
			time = originalTime.substring(originalTime.length() - 8);
		}

		return time != null ? time : originalTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_layout: {
			// The database helper is fetched lazily on the first click and then reused.
			if (dbHelper == null) {
				dbHelper = MessageDbHelper.getInstance(activity);
			}
			// A row tag "WarningViewTag_<id>" yields the id as the second piece.
			String key = ((String) v.getTag()).split("_")[1];
			if (v.getTag() == null) {
				break;
			}
			// Edit mode toggles the row's checkbox, which is found in the list through its derived
			// tag.
			if (MessageActivity.editMode) {
				String cb_tag = ((String) v.getTag()).replace(viewTag, checkBoxTag);
				CheckBox cb = ((CheckBox) listView.findViewWithTag(cb_tag));
				Logger.info("MessageWarningAdapterGroup", "" + cb_tag);
				// The checkbox is flipped and then read back, so the branch below follows its
				// actual checked state.
				boolean cb_false = !cb.isChecked();
				cb.setChecked(cb_false);
				cb_false = cb.isChecked();
				if (cb_false) {

					Logger.info("MessageWarningAdapterGroup", "\ufffd\ufffd\ufffd\ufffd\ufffdchebox tag \ufffd\ufffd\u0461\ufffd\ufffd= ");
					cb.setBackgroundResource(R.drawable.message_checkbox_selected);
					// The contains check keeps duplicates out of checkedTags. checkedKeys is
					// appended only inside this check, so both lists grow together; it stores
					// message.getKey(), not the id used to match.
					if (!checkedTags.contains(cb_tag)) {
						checkedTags.add(cb_tag);
						if (messages != null) {
							for (AlarmMessage message : messages) {
								if (message.getId().equals(key)) {
									Logger.info("MessageWarningAdapterGroup", "" + message.getTime() + "" + message.getKey());
									message.setChecked(true);

									checkedKeys.add(message.getKey());
									break;
								}
							}
						}
						Logger.info("MessageWarningAdapterGroup", "\ufffd\ufffd\ufffd\ufffd\ufffdchebox tag \ufffd\ufffd\ufffd\ufffd\u04f5\ufffd checkedItems ");
					}
				} else {
					Logger.info("MessageWarningAdapterGroup", "\ufffd\ufffd\ufffd\ufffd\ufffdchebox tag  \u00fb\ufffd\u0431\ufffd\u0461\ufffd\ufffd= ");
					cb.setBackgroundResource(R.drawable.message_checkbox_unselected);
					// Deselecting mirrors selecting: the tag, the message's checked flag and its
					// key are all removed together.
					if (checkedTags.contains(cb_tag)) {
						checkedTags.remove(cb_tag);
						Logger.info("MessageWarningAdapterGroup", "checkedItems \u027e\ufffd\ufffd chebox tag  ");
						if (messages != null) {
							for (AlarmMessage message : messages) {
								if (message.getId().equals(key)) {
									message.setChecked(false);
									Logger.info("MessageWarningAdapterGroup", "" + message.getTime() + "" + message.getKey());
									checkedKeys.remove(message.getKey());
									break;
								}
							}
						}
					}
				}
				Logger.info("MessageWarningAdapterGroup", "checkedItems.size = " + checkedTags.size());
			} else {
				// Outside edit mode a click only marks the message as read.
				markAsRead(v);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the row tag, and acts only when its prefix is viewTag and the first tab is showing.
	 * It updates the row in tab_alarmmsg by seqno, and only on success does it hide the unread
	 * marker and set the message's read flag, so the screen never shows read for a row the
	 * database did not update.
	 */
	public void markAsRead(View v) {
		String cb_tag = (String) v.getTag();
		if ("".equals(cb_tag)) {
			return;
		}
		String[] tags = cb_tag.split("_");
		if (tags == null) {
			return;
		}
		if (dbHelper == null) {
			dbHelper = MessageDbHelper.getInstance(activity);
		}
		if (viewTag.equals(tags[0])) {

			if (MessageActivity.currentTab == 0) {
				String key = tags[1];
				boolean isSucc = true;
				if (messages != null) {
					for (AlarmMessage message : messages) {
						if (message.getId().equals(key)) {
							lastSql = "update tab_alarmmsg set read = 1  where seqno=" + message.getSeqNo();
							isSucc = dbHelper.execSqlSafe(lastSql);
							Logger.info("MessageWarningAdapterGroup", "update setRead isSucc-->" + isSucc);
							if (isSucc) {
								// The marker's tag is derived from the row tag in the same way
								// onClick derives the checkbox tag.
								String alreadyReadTag = ((String) v.getTag()).replace(viewTag, this.alreadyReadTag);
								TextView tv_already = (TextView) listView.findViewWithTag(alreadyReadTag);
								if (tv_already != null) {
									tv_already.setVisibility(View.GONE);
								}
								message.setRead(true);
								Logger.info("MessageWarningAdapterGroup", "" + message.getTime() + "" + message.getKey());
							}
							break;
						}
					}
				}
			} else {
				// On any tab other than the first, a failure toast is shown and nothing is
				// changed.
				ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
			}
		}

	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Only records the visible range; nothing else happens on scroll.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}
}
