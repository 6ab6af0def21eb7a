/*
 * Shows the photos and videos saved for one camera folder as two grouped lists, three items per
 * row, and lets the user select, delete, share or open them. loadMediaFiles scans the Image and
 * Video folders and groups files by the first seven characters of their names. It then flattens
 * each group into a header string followed by String[] rows. updatePhotoView and updateVideoView
 * pass those lists to the adapters, but only for the tab chosen by mediaMode. Each adapter's
 * selectedKeys holds "cb_" plus an absolute path, which is also each row checkbox's tag, so the
 * select, clear, delete and share steps all convert between tags and paths.
 */
package com.zendevo.cloudipc.view.subview;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.PhotoAdapter;
import com.zendevo.cloudipc.extend.VideoAdapter;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.util2.PermissionUtil;
import com.zendevo.cloudipc.view.subview.photo.PhotoBrowserActivity;
import com.yale.homeview.R;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoActivity extends BaseActivity implements OnClickListener
{
	// Layout
	private LinearLayout videoLayout;// 视频布局
	private LinearLayout photoLayout;// 图片布局

	// Button
	private RadioButton photoRadio;
	private RadioButton videoRadio;
	RelativeLayout navigateLeftLayout;

	// TextView
	private TextView videoEmptyText;// 视频布局显示的提示
	private TextView photoEmptyText;// 图片布局显示的提示

	// Common View
	private RelativeLayout operationBar = null;// 图片/视频操作栏
	private TextView allChooseButton = null;// [操作栏]
	private TextView cancelButton = null;// [操作栏]
	private Button deleteButton = null;// [操作栏]
	private Button shareButton = null;// 分享按钮

	/**
	 * updatePhotoView and updateVideoView do nothing unless this value matches their tab.
	 */
	private int mediaMode = 0;// 0 代表显示图片、1 代表显示视频 (程序进入默认显示图片)

	private ListView photoList;
	private ListView videoList;
	private PhotoAdapter photoAdapter = null;
	private VideoAdapter videoAdapter = null;

	/**
	 * Keyed by the first seven characters of a file name. LinkedHashMap keeps the groups in the
	 * order their first file appears in the reversed scan.
	 */
	Map<String, ArrayList<File>> photoGroups = new LinkedHashMap<String, ArrayList<File>>();
	/**
	 * Flat adapter data: a "key#count" String header for each group, followed by String[] rows of
	 * up to three absolute paths. The selection methods tell the two kinds apart by checking for
	 * String.class.
	 */
	List<Object> photoItems = new ArrayList<Object>();
	Map<String, ArrayList<File>> videoGroups = new LinkedHashMap<String, ArrayList<File>>();
	List<Object> videoItems = new ArrayList<Object>();

    /**
     * Created in onCreate before any adapter, because both adapters take it in their constructors.
     */
    PhotoHandler handler = null; 

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive.
	 */
	private static class PhotoHandler extends Handler {
		private WeakReference<PhotoActivity> activityRef;

		PhotoHandler(PhotoActivity activity) {
			this.activityRef = new WeakReference<PhotoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
            PhotoActivity act = activityRef.get();
            // The activity is already gone, so the message is dropped.
            if (act == null) return;

			switch (msg.what) {
                // Both codes only reveal the operation bar; hiding it is done in onClick and the
                // delete dialog.
                case 1100:
                case 1101:
    				act.operationBar.setVisibility(View.VISIBLE);
                    break;
                // msg.obj must be a File. It goes to PhotoBrowserActivity with the current ipcDir
                // as Serializable extras under "current_photo" and "ipc_dir".
                case 1106: {
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("ipc_dir", act.ipcDir);
                    params.put("current_photo", (File)msg.obj);

    				ActivityUtil.startActivity(
                        act, PhotoBrowserActivity.class, false, params
                    );
                    break;
                }
				// Codes 1107 and 1108 hide and show the share button.
				case 1107:
					act.shareButton.setVisibility(View.GONE);
                    break;
				case 1108:
					act.shareButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
			}
			super.handleMessage(msg);
		}
	}

	/**************************************************************
	 * Activity Lifecycle
	 **************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // On recreation the camera folder comes from the "ipc_dir" bundle key instead of
        // AppState.currentCamera, and the screen size is measured again into AppState.
        if (null != savedInstanceState) {
            this.ipcDir = savedInstanceState.getString("ipc_dir");
            int[] sizes = SystemInfo.getScreenSize(this);
            AppState.screenWidth = sizes[0];
            AppState.screenHeight = sizes[1];
        }

		setContentView(R.layout.photoactivity);
		initViews();
        this.handler = new PhotoHandler(this);

        // Request code 6 must match the case in onRequestPermissionsResult. When the check returns
        // false, loading waits for that callback, which runs the same three calls.
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (PermissionUtil.checkAndRequest(this, perms, 6)) {
            loadMediaFiles();
            // mediaMode is still 0 here, so updateVideoView does nothing and the video adapter is
            // first built when the user switches to the video tab.
            updatePhotoView();
            updateVideoView();
        }
	}

	/**
	 * Builds the video adapter on first use; later calls refresh it and clear any selection. It
	 * then shows either the list or the empty hint.
	 */
	private void updateVideoView() {
		if (this.mediaMode == 1) {
			if (this.videoAdapter == null) {
				this.videoAdapter = new VideoAdapter(this, this.handler, this.videoItems, this.videoList);
				this.videoList.setAdapter(this.videoAdapter);
			} else {
				this.videoAdapter.notifyDataSetChanged();
				clearVideoSelection();
			}

			if (this.videoItems == null || this.videoItems.size() == 0) {
				this.videoList.setVisibility(View.GONE);
				this.videoEmptyText.setVisibility(View.VISIBLE);
			} else {
				this.videoEmptyText.setVisibility(View.GONE);
				this.videoList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Mirrors updateVideoView for photos, except that the selection is cleared before
	 * notifyDataSetChanged.
	 */
	private void updatePhotoView() {
		if (this.mediaMode == 0) {
			if (this.photoAdapter == null) {
				this.photoAdapter = new PhotoAdapter(this, this.handler, this.photoItems, this.photoList);
				this.photoList.setAdapter(this.photoAdapter);
			} else {
				clearPhotoSelection();
				this.photoAdapter.notifyDataSetChanged();
			}

			// An empty item list hides the list view and shows the hint text instead.
			if (this.photoItems == null || this.photoItems.size() == 0) {
				this.photoList.setVisibility(View.GONE);
				this.photoEmptyText.setVisibility(View.VISIBLE);
			} else {
				this.photoEmptyText.setVisibility(View.GONE);
				this.photoList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

    /**
     * Camera folder name that picks the Image and Video subfolders. It survives recreation through
     * the "ipc_dir" bundle key.
     */
    private String ipcDir = null;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ipc_dir", ipcDir);
    }

	@Override
	protected void onDestroy()
	{
        this.photoItems = null;
        this.videoItems = null;
        this.photoList = null;
        this.videoList= null;

		super.onDestroy();
	}

	/**************************************************************
	 * Common Event Listening
	 **************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_allchoose: {
    			// In photo mode the share button is hidden after selecting all, because sharePhoto
    			// acts only when exactly one photo is selected.
    			if (this.mediaMode == 0) { // picture
    				selectPhotos(true);
    				this.shareButton.setVisibility(View.GONE);
    			} else {
    				selectVideos(true);
    			}
                break;
            }
            // Hides the operation bar. selectX(false) then unchecks visible boxes, and clearX
            // resets the adapter flags, so edit mode ends off.
            case R.id.btn_cancel: {
    			RelativeLayout rlOpertion = (RelativeLayout) findViewById(R.id.rl_operfile);
    			rlOpertion.setVisibility(View.GONE);

    			if (this.mediaMode == 0) { // Photo
    				selectPhotos(false);
    				clearPhotoSelection();
    			} else {
    				selectVideos(false);
    				clearVideoSelection();
    			}
                break;
            }
            case R.id.btn_delete: {
    			// A null selectedKeys counts as zero selected. The confirmation dialog opens only
    			// when at least one item is selected; otherwise a toast names the empty selection.
    			if (this.mediaMode == 0) {
    				int selectedCount = this.photoAdapter.selectedKeys == null ? 0 :
    						this.photoAdapter.selectedKeys.size();
    				if (selectedCount > 0) {
                        showDeleteDialog(this.mediaMode);
    				} else {
                        ToastUtil.showResId(this, R.string.photo_no_image_items_selected);
    				}
    			} else {
    				// 视频处理
    				int selectedCount = this.videoAdapter.selectedKeys == null ? 0 :
    						this.videoAdapter.selectedKeys.size();
    				if (selectedCount > 0) {
                        showDeleteDialog(this.mediaMode);
    				} else {
                        ToastUtil.showResId(this, R.string.photo_no_video_items_selected);
    				}
    			}
                break;
            }
            case R.id.btn_navigate_left: {
                finishWithTransition();
                break;
            }
            // Nothing happens with an empty selection. Otherwise the selection is shared, then
            // reset and the operation bar hidden.
            case R.id.btn_share: {
                if (this.mediaMode == 0) {
					if (this.photoAdapter.selectedKeys != null &&
							this.photoAdapter.selectedKeys.size() > 0) {
						// sharePhoto returns without sharing unless exactly one photo is selected,
						// but the reset below still runs.
						sharePhoto();
						// 在跳转到别的APP后 重置该界面
						selectPhotos(false);
						clearPhotoSelection();
						findViewById(R.id.rl_operfile).setVisibility(View.GONE);
					}
				} else {
					if (this.videoAdapter.selectedKeys != null &&
							this.videoAdapter.selectedKeys.size() > 0) {
						shareVideos();
						selectVideos(false);
						clearVideoSelection();
						findViewById(R.id.rl_operfile).setVisibility(View.GONE);
					}
				}
                break;
            }
            // Acts only when switching from the video tab, so tapping the current tab keeps its
            // selection. The photo tab shows the share button and leaves edit mode off.
            case R.id.imgbtn_picture: {
    			if (this.mediaMode == 1) {// 当前在视频界面
    				this.mediaMode = 0;
    				this.shareButton.setVisibility(View.VISIBLE);
    				this.photoLayout.setVisibility(View.VISIBLE);
    				updatePhotoView();

					this.videoLayout.setVisibility(View.GONE);
		            this.operationBar.setVisibility(View.GONE);
					selectPhotos(false);// 不进入编辑状态
					clearPhotoSelection();
				}
                break;
            }
            case R.id.imgbtn_video: {
    			// Acts only when switching from the photo tab. The share button stays hidden on
    			// the video tab until a 1108 message shows it.
    			if (this.mediaMode == 0) {// 当前在图片界面
    				this.mediaMode = 1;
    				this.shareButton.setVisibility(View.GONE);
    				this.photoLayout.setVisibility(View.GONE);

    				this.videoLayout.setVisibility(View.VISIBLE);
    				updateVideoView();

					this.operationBar.setVisibility(View.GONE);
					selectVideos(false);// 不进入编辑状态
					clearVideoSelection();
				}
                break;
            }
		}
	}


	/**
	 * mode is captured when the dialog opens. OK dismisses it, deletes the selected files of that
	 * mode and hides the operation bar; Cancel only dismisses and keeps the selection.
	 */
	private void showDeleteDialog(final int mode) {
		final Dialog dialog = new Dialog(PhotoActivity.this, R.style.myDialog);
		dialog.setContentView(R.layout.delete_dialog);
		dialog.show();
		dialog.findViewById(R.id.delete_ok).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}

						if (mode == 0) {
                            deleteSelectedPhotos();
                        } else {
                            deleteSelectedVideos();
                        }

						RelativeLayout rlOpertion = (RelativeLayout) findViewById(R.id.rl_operfile);
						rlOpertion.setVisibility(View.GONE);
					}
				});
		dialog.findViewById(R.id.delete_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

    /**************************************************************
	 * TitleBar Initial
	 **************************************************************/
	private void initViews()
	{
        // Title bar: both right-side buttons are hidden, and the left one acts as back through
        // finishWithTransition in onClick.
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.navigate_title)).setText(R.string.photo_picture_title);

		// Initialize all views
        this.navigateLeftLayout = (RelativeLayout)findViewById(R.id.btn_navigate_left);
        this.navigateLeftLayout.setOnClickListener(this);

		this.videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        this.photoLayout = (LinearLayout) findViewById(R.id.ll_photo);

		this.photoRadio = (RadioButton) findViewById(R.id.imgbtn_picture);
		this.videoRadio = (RadioButton) findViewById(R.id.imgbtn_video);

		this.operationBar = (RelativeLayout) findViewById(R.id.rl_operfile);// 操作栏
        this.allChooseButton = (TextView) findViewById(R.id.btn_allchoose);// 全选按钮
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel);// 取消按钮
        this.deleteButton = (Button) findViewById(R.id.btn_delete);// 删除按钮

		this.photoList = (ListView) findViewById(R.id.lv_photo);
		this.videoList = (ListView) findViewById(R.id.lv_video);
		this.photoEmptyText = (TextView) findViewById(R.id.tv_photo);
		this.videoEmptyText = (TextView) findViewById(R.id.tv_video);

		this.shareButton = (Button) findViewById(R.id.btn_share);

		// Listener
		this.photoRadio.setOnClickListener(this);
		this.videoRadio.setOnClickListener(this);
		this.allChooseButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);

		// 加监听器
		findViewById(R.id.btn_allchoose).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

    /**
     * Rebuilds photoGroups/photoItems and videoGroups/videoItems from disk. Callers must then call
     * the matching update method so the lists redraw.
     */
    private void loadMediaFiles() {
		// 加载图片文件
        if (null == ipcDir) {
            // With no saved folder and no current camera, a toast is shown and every list keeps
            // its previous contents.
            if (null == AppState.currentCamera) {
                ToastUtil.showText(this, "\ufffd\ufffd\ufffd\ufffd\u0377\u03aa\ufffd\u0561\ufffd");
                return;
            }
            this.ipcDir = AppState.currentCamera.getIpcDir();
        }
        ArrayList<File> files = new ArrayList<File>();
        // Path is homeViewDirectory/Image/<ipcDir>/; the video scan below uses the same layout
        // under Video.
        String directory =
            AppState.homeViewDirectory + File.separator + "Image" +
                File.separator + this.ipcDir + File.separator;
        File photoDir = new File(directory);
        // A missing folder leaves files empty, which produces an empty item list and the hint
        // text.
        if (photoDir.exists()) {
            FileUtil.collectFiles(photoDir, files);
        }
        // 倒序排列
        Collections.reverse(files);

        // Files are reversed before grouping, so both the group order and the file order inside
        // each group follow the reversed scan.
        photoGroups.clear();
        for (File imageFile : files) {
            // 按文件名前7个字符分组
            String key = imageFile.getName().substring(0, 7);

            if (photoGroups.containsKey(key)) {
                ArrayList<File> images = photoGroups.get(key);
                images.add(imageFile);
            } else {
                ArrayList<File> images = new ArrayList<File>();
                images.add(imageFile);
                photoGroups.put(key, images);
            }
        }

        photoItems.clear();
        // Example: a group of 7 files gives the header "key#7", then rows holding indexes 0–2 and
        // 3–5 from the loop. The remainder is 7 % 3 = 1, so a last one-element row holds index 6.
        for (String key : photoGroups.keySet()) {
            ArrayList<File> images = photoGroups.get(key);
            // 保存分组名字
            photoItems.add(key + "#" + images.size());
			// 每3张图片归为一行排列
            int rows = images.size() / 3;
			for (int row = 0; row < rows; row++) {
				String items[] = new String[3];
                items[0] = images.get(row * 3).getAbsolutePath();
                items[1] = images.get(row * 3 + 1).getAbsolutePath();
                items[2] = images.get(row * 3 + 2).getAbsolutePath();
				photoItems.add(items);
			}
			if (images.size() % 3 > 0) {
				String items[] = new String[images.size() % 3];
                // Remainder items start at size - size % 3; for 8 files that is 8 - 2 = 6, so
                // indexes 6 and 7 fill a two-element row.
                for (int i = 0; i < (images.size() % 3); i++) {
                    items[i] = images.get(images.size() - 
                            (images.size() % 3) + i).getAbsolutePath();
                }
				photoItems.add(items);
			}
		}

		// 加载视频文件
        ArrayList<File> videos = new ArrayList<File>();
        directory =
            AppState.homeViewDirectory + File.separator + "Video" +
                File.separator + this.ipcDir + File.separator;
        File videoDir = new File(directory);
        if (videoDir.exists()) {
            FileUtil.collectFiles(videoDir, videos);
        }

        Collections.reverse(videos);
        videoGroups.clear();
        // Video keys are lowercased with Locale.US before taking seven characters, so names that
        // differ only in case share a group. Photo keys are not lowercased.
        for (File videoFile : videos) {
            String key = 
                videoFile.getName().toLowerCase(Locale.US).substring(0, 7);

            if (videoGroups.containsKey(key)) {
                ArrayList<File> videoFiles = videoGroups.get(key);
                videoFiles.add(videoFile);
            } else {
                ArrayList<File> videoFiles = new ArrayList<File>();
                videoFiles.add(videoFile);
                videoGroups.put(key, videoFiles);
            }
        }

        videoItems.clear();
        // Same header-then-rows layout as photoItems, so VideoAdapter reads the same structure.
        for (String key : videoGroups.keySet()) {
            ArrayList<File> videoFiles = videoGroups.get(key);
            // 保存分组名字
            videoItems.add(key + "#" + videoFiles.size());
			// 每3个视频归为一行排布
            int rows = videoFiles.size() / 3;
			for (int row = 0; row < rows; row++) {
				String items[] = new String[3];
                items[0] = videoFiles.get(row * 3).getAbsolutePath();
                items[1] = videoFiles.get(row * 3 + 1).getAbsolutePath();
                items[2] = videoFiles.get(row * 3 + 2).getAbsolutePath();
				videoItems.add(items);
			}
			if (videoFiles.size() % 3 > 0) {
				String items[] = new String[videoFiles.size() % 3];
                for (int i = 0; i < (videoFiles.size() % 3); i++) {
                    items[i] = videoFiles.get(videoFiles.size() - 
                            (videoFiles.size() % 3) + i).getAbsolutePath();
                }
                videoItems.add(items);
			}
		}
    }

    /**************************************************************
	 * Photo Handling
	 **************************************************************/
	private void clearPhotoSelection() {
		// Resets the adapter flags and selectedKeys, then hides each checkbox found by its "cb_"
		// tag. findViewWithTag finds only views now attached to the list, so boxes that are not
		// found are skipped.
		if (this.photoAdapter == null) {
			return;
		}

		this.photoAdapter.allSelected = false;
		this.photoAdapter.selectedKeys.clear();
		this.photoAdapter.editMode = false;

		for (int groupPos = 0; groupPos < this.photoItems.size(); groupPos++)
		{
			Object items = this.photoItems.get(groupPos);
			// Headers are Strings and are skipped; only String[] rows hold paths.
			if (!items.getClass().equals(String.class)) {
				String images[] = (String[]) items;
				for (int childPos = 0; childPos < images.length; childPos++)
				{
					String tag = "cb_" + images[childPos].toString();
					CheckBox checkBox = (CheckBox)this.photoList.findViewWithTag(tag);
					if (checkBox != null) {
						checkBox.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Sets editMode to true on every call, even when select is false. True also adds each photo's
	 * tag to selectedKeys, skipping tags already there, so this path adds no duplicates. False
	 * unchecks visible boxes but leaves selectedKeys as it is.
	 */
	private void selectPhotos(boolean select) {
		if (this.photoAdapter == null) {
			return;
		}

		this.photoAdapter.allSelected = select;
		this.photoAdapter.editMode = true;

		for (int groupPos = 0; groupPos < this.photoItems.size(); groupPos++) {
			Object items = this.photoItems.get(groupPos);
			if (!items.getClass().equals(String.class)) {
				String images[] = (String[]) items;
				for (int childPos = 0; childPos < images.length; childPos++) {
					String tag = "cb_" + images[childPos].toString();
					CheckBox checkBox = (CheckBox)this.photoList.findViewWithTag(tag);
					if (checkBox != null) {
						checkBox.setVisibility(View.VISIBLE);
						checkBox.setChecked(select);
					}

					if (select) {
						if (!this.photoAdapter.selectedKeys.contains("cb_" + images[childPos])) {
							this.photoAdapter.selectedKeys.add("cb_" + images[childPos]);
						}
					}
				}
			}
		}
	}

    /**
     * Each key is "cb_" plus an absolute path, so removing the three-character prefix gives the
     * file. Delete results are not checked. The lists are then rebuilt, and updatePhotoView clears
     * the selection because the adapter already exists.
     */
    private void deleteSelectedPhotos() {
        String photoPath = "";
        for (String selectedKey : this.photoAdapter.selectedKeys) {
            // 去掉 "cb_" 前缀得到文件路径
            photoPath = selectedKey.substring("cb_".length());
            File delFile = new File(photoPath);
            delFile.delete();
        }
        loadMediaFiles();
        updatePhotoView();
    }

    /**************************************************************
	 * Video Handle
	 **************************************************************/
	private void clearVideoSelection() {
		// Video counterpart of clearPhotoSelection, searching videoList for the same "cb_" tags.
		if (this.videoAdapter == null) {
			return;
		}

		this.videoAdapter.allSelected = false;
		this.videoAdapter.selectedKeys.clear();
		this.videoAdapter.editMode = false;

		for (int groupPos = 0; groupPos < this.videoItems.size(); groupPos++) {
			Object items = this.videoItems.get(groupPos);
			if (!items.getClass().equals(String.class)) {
				String videos[] = (String[]) items;
				for (int childPos = 0; childPos < videos.length; childPos++)
				{
					String tag = "cb_" + videos[childPos].toString();
					CheckBox checkBox = (CheckBox)this.videoList.findViewWithTag(tag);
					if (checkBox != null) {
						checkBox.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Video counterpart of selectPhotos: editMode is always set, and only select == true adds
	 * tags, without duplicates.
	 */
	private void selectVideos(boolean select) {
		if (this.videoAdapter == null) {
			return;
		}

		this.videoAdapter.allSelected = select;
		this.videoAdapter.editMode = true;

		for (int groupPos = 0; groupPos < this.videoItems.size(); groupPos++) {
			Object items = this.videoItems.get(groupPos);
			if (!items.getClass().equals(String.class)) {
				String videos[] = (String[]) items;
				for (int childPos = 0; childPos < videos.length; childPos++) {
					String tag = "cb_" + videos[childPos].toString();
					CheckBox checkBox = (CheckBox)this.videoList.findViewWithTag(tag);
					if (checkBox != null) {
    					checkBox.setVisibility(View.VISIBLE);
    					checkBox.setChecked(select);
                    }

					if (select && !this.videoAdapter.selectedKeys.contains("cb_" + videos[childPos])) {
						this.videoAdapter.selectedKeys.add("cb_" + videos[childPos]);
					}
				}
			}
		}
	}

    /**
     * Same prefix stripping as deleteSelectedPhotos. After rebuilding, updateVideoView clears the
     * selection.
     */
    private void deleteSelectedVideos() {
        String videoPath = "";
        for (String selectedKey : this.videoAdapter.selectedKeys) {
            videoPath = selectedKey.substring("cb_".length());
            File delFile = new File(videoPath);
            delFile.delete();
        }
        loadMediaFiles();
        updateVideoView();
    }

    /**************************************************************
	 * Share Photo/Video Handle
	 **************************************************************/
	private void sharePhoto() {
		// Shares only when exactly one photo is selected; with none or several it returns without
		// effect.
		if (this.photoAdapter.selectedKeys == null ||
				this.photoAdapter.selectedKeys.size() != 1) {
			return;
		}

		String selected = this.photoAdapter.selectedKeys.get(0);
		String photoPath = selected.substring("cb_".length());

		int sdkInt = android.os.Build.VERSION.SDK_INT;
		Uri imageUri;
		Intent intent = new Intent();

		if (sdkInt >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			File imageFile = new File(photoPath);
			String authority =
                GlobalApp.getInstance().getPackageName() + ".FileProvider";
			imageUri = FileProvider.getUriForFile(
				GlobalApp.getInstance(), authority, imageFile
			);
		} else {
			imageUri = Uri.fromFile(new File(photoPath));
		}

		intent.setAction("android.intent.action.SEND");
		intent.putExtra("android.intent.extra.STREAM", imageUri);
		intent.setType("image/*");

		// Wrapped in a chooser titled with share_title so the user picks the target app.
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share_title)));
    }

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Share
	 */
	private void shareVideos() {
		// Sends every selected video in one ACTION_SEND_MULTIPLE intent holding a Uri list, built
		// per SDK level as in sharePhoto. The intent is started directly, without a chooser.
		ArrayList<Uri> uriList = new ArrayList<Uri>();
		Intent intent = new Intent();

        String videoPath = "";
		for (String selectedKey : this.videoAdapter.selectedKeys) {
            videoPath = selectedKey.substring("cb_".length());
            Uri uri;
    		File vidoeFile = new File(videoPath);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				String authority =
                    GlobalApp.getInstance().getPackageName() + ".FileProvider";
                uri = FileProvider.getUriForFile(
                    GlobalApp.getInstance(), authority, vidoeFile
                );
            } else {
                uri = Uri.fromFile(vidoeFile);
			}
            uriList.add(uri);
		}

		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
		intent.setType("video/*");
		startActivity(intent);

        // Rebuilding the lists and calling updateVideoView also clears the video selection.
        loadMediaFiles();
        updateVideoView();
	}

	@Override
	public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
		// Code 6 matches the request in onCreate. A single granted result loads and shows the
		// media; anything else shows a toast and leaves the lists as they were. Other codes go to
		// the base class.
		switch (requestCode) {
			case 6:
				if (grantResults.length == 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadMediaFiles();
					updatePhotoView();
					updateVideoView();
				} else {
					ToastUtil.showResId(this,
                            R.string.permission_not_granted);
				}
				return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
