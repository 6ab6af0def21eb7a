/*
 * Backs a photo gallery ListView whose items are either "date#count" header strings or String[]
 * rows of up to three image paths. Each view is tagged with a prefix plus its path: "ll_" on the
 * row (first path only), "fl_" on the cell, "iv_" on the image and "cb_" on the checkbox.
 * Scrolling and selection code uses these tags to find the views again through findViewWithTag.
 * Thumbnails are decoded by AsyncTasks only while the list is idle and are kept in a
 * memory-bounded LruCache. Selection state lives in selectedKeys, and changes are reported to the
 * handler as message codes 1100, 1106, 1107 and 1108.
 */
package com.zendevo.cloudipc.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util2.BitmapUtil;
import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener
{
	/**
	 * When true, each rebound row shows its checkboxes.
	 */
	public boolean				editMode			= false;

	/**
	 * Checked state given to every checkbox of a row rebound in edit mode.
	 */
	public boolean				allSelected			= false;

	/**
	 * Holds checkbox tags ("cb_" + path), not bare paths.
	 */
	public ArrayList<String>	selectedKeys		= null;

	private Context				context				= null;

	private Handler				handler				= null;

	private List<Object>		items				= null;

	LinearLayout				textLayout			= null;

	LinearLayout				photoLayout			= null;

	TextView					dateView			= null;

	TextView					countView			= null;

	ImageView					imageView1			= null;

	ImageView					imageView2			= null;

	ImageView					imageView3			= null;

	/**
	 * Set by the caller and cleared by onScroll after the first load of the visible rows.
	 */
	public boolean				pendingInitialLoad	= true;

	final int					columnCount			= 3;

	/**
	 * Sample size passed to BitmapUtil.decodeSampledFile for grid thumbnails.
	 */
	final int					thumbSampleSize		= 5;					// 缩略图

	final int					fullSampleSize		= 1;					// 大图

	int							thumbWidth			= 0;

	int							thumbHeight			= 0;

	/**
	 * Thumbnail height as a fraction of width, giving a 16:9 cell.
	 */
	double						aspectRatio			= 0.5625;

	private ListView			listView;

	/**
	 * The last visible range reported by onScroll; onScrollStateChanged reuses it when scrolling
	 * stops.
	 */
	private int					firstVisibleItem;

	private int					visibleItemCount;

	private LruCache<String, Bitmap>	bitmapCache;

	/**
	 * Tasks started by loadVisibleBitmaps; each one removes itself after it displays its result.
	 */
	private Set<PhotoLoadTask>	loadTasks;

	public PhotoAdapter(Context context, Handler handler, List<Object> items, ListView listView)
	{

		this.context = context;
		this.handler = handler;
		this.items = items;
		this.listView = listView;
		// Splits the screen width, less 16 px of margins, into three cells. For example, 1080 px
		// gives (1080 - 16) / 3 = 354 px wide and (int)(354 * 0.5625) = 199 px high.
		this.thumbWidth = (AppState.screenWidth - 10 - 3 * 2) / 3;
		thumbHeight = (int) (thumbWidth * aspectRatio);
		this.loadTasks = new HashSet<PhotoLoadTask>();
		selectedKeys = new ArrayList<String>();
		// The cast applies to maxMemory before the division, so the budget is one eighth of the
		// heap in bytes. For example, 256 MB gives 33554432.
		int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
		bitmapCache = new LruCache<String, Bitmap>(maxSize)
		{

			@SuppressLint("NewApi")
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
			{
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				// Entries are weighed in bytes, matching the byte budget passed to the cache.
				return measureBitmap(key, value);
			}

			protected int measureBitmap(String key, Bitmap value)
			{

				// getByteCount exists only from API 12; older devices compute rowBytes * height
				// instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
				{
					return value.getByteCount();
				}
				else
				{
					return value.getRowBytes() * value.getHeight();
				}

			}

		};
		// The adapter drives its own loading from scroll events, including the first load in
		// onScroll.
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object item = items.get(position);
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.ada_photo, null);
		}
		textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
		photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_photo);
		// Recycled row views still carry the previous item's tags, so they are cleared before
		// rebinding. Otherwise a findViewWithTag lookup could match a row that now shows another
		// item.
		bindResetItemViews(convertView);
		LinearLayout.LayoutParams ll_params, ll_params2;
		// A header string must contain '#'; the part before it is the date and the part after it
		// is the count.
		if (item.getClass().equals(String.class))
		{
			textLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
			// Clearing the tag keeps loadVisibleBitmaps from finding this recycled header as a
			// photo row.
			photoLayout.setTag(null);
			String text = item.toString();
			// 日期
			((TextView) convertView.findViewById(R.id.tv_date)).setText(text.split("#")[0]);
			// 数量
			((TextView) convertView.findViewById(R.id.tv_count)).setText(text.split("#")[1] + context.getResources().getString(R.string.photo_picture_count));
		}
		else
		{
			textLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
			String arr[] = (String[]) item;
			// loadVisibleBitmaps finds this row by its first path.
			photoLayout.setTag("ll_" + arr[0]);
			ll_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_params.setMargins(5, 1, 5, 1);

			photoLayout.setLayoutParams(ll_params);

			// Each of the three cells gets the thumbnail size worked out in the constructor.
			ll_params2 = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
			ll_params2.setMargins(1, 0, 1, 0);
			convertView.findViewById(R.id.fl1).setLayoutParams(ll_params2);
			convertView.findViewById(R.id.fl2).setLayoutParams(ll_params2);
			convertView.findViewById(R.id.fl3).setLayoutParams(ll_params2);

			bindPhotoRow(photoLayout, arr);

		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

		// Thumbnails load only when the list comes to rest. Once scrolling starts, pending tasks
		// are cancelled with cancel(false), so a decode already running completes without calling
		// showBitmap.
		if (scrollState == SCROLL_STATE_IDLE)
		{
			loadVisibleBitmaps(firstVisibleItem, visibleItemCount);
		}
		else
		{
			cancelLoadTasks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// Without this, nothing would load until the user first scrolls and stops.
		if (pendingInitialLoad && visibleItemCount > 0)
		{
			loadVisibleBitmaps(firstVisibleItem, visibleItemCount);
			pendingInitialLoad = false;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.chk1:
		case R.id.chk2:
		case R.id.chk3:
			CheckBox checkBox = (CheckBox) v;
			// Keeps selectedKeys free of duplicates, whatever the checkbox's previous state.
			if (checkBox.isChecked())
			{
				if (!selectedKeys.contains(checkBox.getTag().toString()))
				{
					selectedKeys.add(checkBox.getTag().toString());
				}
			}
			else
			{
				if (selectedKeys.contains(checkBox.getTag().toString()))
				{
					selectedKeys.remove(checkBox.getTag().toString());
				}
			}
			notifySelectionChanged();
			break;
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3:
			if (v.getTag() != null)
			{
				if (editMode)
				{
					// In edit mode, tapping an image toggles the checkbox in the same cell, found
					// by turning its "iv" tag into a "cb" tag.
					CheckBox checkBox2 = (CheckBox) listView.findViewWithTag(v.getTag().toString().replace("iv", "cb"));
					checkBox2.setChecked(!checkBox2.isChecked());
					if (checkBox2.isChecked())
					{
						if (!selectedKeys.contains(checkBox2.getTag().toString()))
						{
							selectedKeys.add(checkBox2.getTag().toString());
						}
					}
					else
					{
						if (selectedKeys.contains(checkBox2.getTag().toString()))
						{
							selectedKeys.remove(checkBox2.getTag().toString());
						}
					}
					notifySelectionChanged();
				}
				else
				{
					// Splitting with a limit of 2 keeps underscores inside the path. For example,
					// "iv_/sdcard/a_b.jpg" gives "/sdcard/a_b.jpg".
					File file = new File(v.getTag().toString().split("_", 2)[1]);
					Message msg = Message.obtain();
					msg.what = 1106;
					msg.obj = file;
					if (handler != null)
					{
						handler.sendMessage(msg);
					}
				}
			}
			break;
		default:
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3:
			if (handler != null)
			{
				handler.sendEmptyMessage(1100);
			}
			// Enters edit mode and reveals checkboxes on the rows currently attached to the list;
			// rows off screen pick up edit mode when getView rebinds them. Only the first checkbox
			// whose path matches the pressed image gets checked.
			String photoPath = v.getTag().toString().split("_", 2)[1];
			editMode = true;
			boolean checked = false;
			for (int i = 0; i < items.size(); i++)
			{
				Object item = items.get(i);
				if (item.getClass().equals(String.class))
				{
					continue;
				}
				else
				{
					String[] arr = (String[]) item;
					for (int j = 0; j < arr.length; j++)
					{
						String checkKey = "cb_" + arr[j];
						CheckBox checkBox = (CheckBox) listView.findViewWithTag(checkKey);
						if (checkBox != null)
						{
							checkBox.setVisibility(View.VISIBLE);
							if (!checked)
							{
								if (photoPath.equals(arr[j]))
								{
									checkBox.setChecked(true);
									if (!selectedKeys.contains(checkKey))
									{
										selectedKeys.add(checkKey);
									}
									checked = true;
								}
							}
							notifySelectionChanged();
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so no click event follows it.
		return true;

	}

	private void notifySelectionChanged()
	{
		// Sends 1108 when zero or one item is selected and 1107 when two or more are selected.
		if (selectedKeys != null)
			if (selectedKeys.size() == 1 || selectedKeys.size() == 0)
			{
				if (handler != null)
				{
					handler.sendEmptyMessage(1108);
				}
			}
			else
			{
				if (handler != null)
					handler.sendEmptyMessage(1107);
			}
	}

	private void bindResetItemViews(View convertView)
	{
		convertView.findViewById(R.id.fl1).setTag(null);
		convertView.findViewById(R.id.imgv1).setTag(null);
		convertView.findViewById(R.id.chk1).setTag(null);

		convertView.findViewById(R.id.fl2).setTag(null);
		convertView.findViewById(R.id.imgv2).setTag(null);
		convertView.findViewById(R.id.chk2).setTag(null);

		convertView.findViewById(R.id.fl3).setTag(null);
		convertView.findViewById(R.id.imgv3).setTag(null);
		convertView.findViewById(R.id.chk3).setTag(null);

		convertView.findViewById(R.id.fl1).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.fl2).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.fl3).setVisibility(View.INVISIBLE);
		if (editMode)
		{
			convertView.findViewById(R.id.chk1).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.chk2).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.chk3).setVisibility(View.VISIBLE);

			((CheckBox) convertView.findViewById(R.id.chk1)).setChecked(allSelected);
			((CheckBox) convertView.findViewById(R.id.chk2)).setChecked(allSelected);
			((CheckBox) convertView.findViewById(R.id.chk3)).setChecked(allSelected);

		}
		else
		{
			convertView.findViewById(R.id.chk1).setVisibility(View.GONE);
			convertView.findViewById(R.id.chk2).setVisibility(View.GONE);
			convertView.findViewById(R.id.chk3).setVisibility(View.GONE);
		}
		convertView.findViewById(R.id.chk1).setOnClickListener(this);
		convertView.findViewById(R.id.chk2).setOnClickListener(this);
		convertView.findViewById(R.id.chk3).setOnClickListener(this);

		convertView.findViewById(R.id.imgv1).setOnClickListener(this);
		convertView.findViewById(R.id.imgv2).setOnClickListener(this);
		convertView.findViewById(R.id.imgv3).setOnClickListener(this);

		convertView.findViewById(R.id.imgv1).setOnLongClickListener(this);
		convertView.findViewById(R.id.imgv2).setOnLongClickListener(this);
		convertView.findViewById(R.id.imgv3).setOnLongClickListener(this);

	}

	/**
	 * Fills one cell per path, so a row with fewer than three paths leaves its remaining cells
	 * invisible. A cached thumbnail is shown at once; otherwise the default image is shown until
	 * loadVisibleBitmaps runs.
	 */
	private void bindPhotoRow(LinearLayout row, String[] rawdata)
	{
		Bitmap bitmap = null;
		for (int i = 0; i < rawdata.length; i++)
		{
			bitmap = this.getBitmap(rawdata[i]);
			FrameLayout fl = (FrameLayout) row.getChildAt(i);
			fl.setVisibility(View.VISIBLE);
			fl.setTag("fl_" + rawdata[i]);
			ImageView imgv = (ImageView) fl.getChildAt(0);
			imgv.setTag("iv_" + rawdata[i]);
			CheckBox chk = (CheckBox) fl.getChildAt(1);
			chk.setTag("cb_" + rawdata[i]);
			if (selectedKeys.contains("cb_" + rawdata[i]))
			{
				chk.setChecked(true);
			}
			if (bitmap != null)
				imgv.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			else
				imgv.setBackgroundResource(R.drawable.default_photo);
		}
	}

	public void putBitmap(String key, Bitmap bitmap)
	{
		// An existing entry is kept, so a later decode of the same path does not replace it.
		if (getBitmap(key) == null)
		{
			bitmapCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmap(String key)
	{
		return bitmapCache.get(key);
	}

	private void loadVisibleBitmaps(int firstVisibleItem, int visibleItemCount)
	{
		try
		{
			// List positions index items directly. Rows not currently attached are skipped because
			// their tag lookup returns null.
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
			{
				Object item = items.get(i);
				if (item.getClass().equals(String.class))
				{
					continue;
				}
				else
				{
					String[] arr = (String[]) item;
					LinearLayout row = (LinearLayout) listView.findViewWithTag("ll_" + arr[0]);
					if (row != null)
					{
						for (int j = 0; j < columnCount; j++)
						{
							FrameLayout fl = (FrameLayout) row.getChildAt(j);
							// A cell with no tag was not filled by bindPhotoRow and is skipped.
							if (fl.getTag() != null)
							{
								// The image path comes from the "iv_" tag, split with limit 2 as
								// in onClick.
								String imageKey = ((String) fl.getChildAt(0).getTag()).split("_", 2)[1];
								Bitmap bitmap = getBitmap(imageKey);
								if (bitmap == null)
								{
									PhotoLoadTask task = new PhotoLoadTask();
									loadTasks.add(task);
									task.execute(imageKey);
								}
								else
								{
									ImageView imageView = (ImageView) listView.findViewWithTag("iv_" + imageKey);
									if (imageView != null && bitmap != null)
									{
										imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void cancelLoadTasks()
	{
		if (loadTasks != null)
		{
			for (PhotoLoadTask task : loadTasks)
			{
				task.cancel(false);
			}
		}

	}

	class PhotoLoadTask extends AsyncTask<String, Void, Bitmap>
	{

		private String imageKey;

		/**
		 * Runs on a worker thread: decodes the thumbnail and stores it in the cache before
		 * returning.
		 */
		@Override
		protected Bitmap doInBackground(String... params)
		{
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			showBitmap(result);
		}

		protected Bitmap loadBitmap(String... params)
		{
			imageKey = params[0];
			Bitmap bitmap = decodeBitmap(params[0]);
			if (bitmap != null)
			{
				PhotoAdapter.this.putBitmap(params[0], bitmap);
			}
			return bitmap;
		}

		protected void showBitmap(Bitmap result)
		{
			super.onPostExecute(result);
			// The view is looked up by tag when the result arrives, not held from the start,
			// because the original view may have been recycled for another path; only a view that
			// still shows this path gets the bitmap.
			ImageView imageView = (ImageView) listView.findViewWithTag("iv_" + imageKey);
			if (imageView != null && result != null)
			{
				imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), result));
			}
			loadTasks.remove(this);
		}

		private Bitmap decodeBitmap(String path)
		{
			return decodeThumbnail(path);

		}
	}

	/**
	 * Decodes at thumbSampleSize, a reduced resolution suitable for grid cells.
	 */
	protected Bitmap decodeThumbnail(String path)
	{
		return BitmapUtil.decodeSampledFile(path, thumbSampleSize);
	}
}
