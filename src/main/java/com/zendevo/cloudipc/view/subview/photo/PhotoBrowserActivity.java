/*
 * Pages through the photos saved for one camera and shares the photo on screen. onCreate reads
 * "ipc_dir" and "current_photo" from the intent extras, gathers files under
 * homeViewDirectory/Image/<ipc_dir>/ with FileUtil.collectFiles, reverses their order and hands
 * the list to PhotoPagerAdapter. The share button indexes the same list by the pager position.
 */
package com.zendevo.cloudipc.view.subview.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.PhotoPagerAdapter;
import com.zendevo.cloudipc.util2.FileUtil;
import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoBrowserActivity extends BaseActivity {

	private PhotoBrowserViewPager viewPager;
	private ArrayList<File> photoFiles;
	private PhotoPagerAdapter adapter;


    private ImageButton menuButton;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_album_activity);

		Bundle bundle = getIntent().getExtras();
		String ipcDir = bundle.getString("ipc_dir");
		File currentPhoto = (File) bundle.get("current_photo");
		initViews();
		photoFiles = new ArrayList<File>();
		// With no directory name, or a directory that doesn't exist, the list stays empty and the
		// pager shows nothing.
		if (!TextUtils.isEmpty(ipcDir)) {
			String ipc_dir = AppState.homeViewDirectory + File.separator
					+ "Image" + File.separator + ipcDir + File.separator;
			File file = new File(ipc_dir);
			if (file.exists()) {
				FileUtil.collectFiles(file, photoFiles);
			}
		}
		Collections.reverse(photoFiles);
		adapter = new PhotoPagerAdapter(photoFiles);
		viewPager.setAdapter(adapter);

		// 将viewpager滑动到指定图片
		if (currentPhoto != null) {
			// indexOf relies on File.equals, which compares path names, so the extra must use the
			// same path form as the collected files; otherwise the pager stays on the first page.
			int index = photoFiles.indexOf(currentPhoto);
			if (-1 != index) {
				viewPager.setCurrentItem(index);
			}
		}
	}
	
	private void initViews(){
	    viewPager = (PhotoBrowserViewPager) findViewById(R.id.vp_photo_album);

	    // 分享按钮
        menuButton = (ImageButton) findViewById(R.id.photo_menu_btn);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards an empty album, where getCurrentItem would index past the list.
                if (photoFiles.isEmpty()) {
                    return;
                }
                sharePhoto(photoFiles.get(viewPager.getCurrentItem()));
            }
        });
	}

	private void sharePhoto(File file){
        Intent intent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title)));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
