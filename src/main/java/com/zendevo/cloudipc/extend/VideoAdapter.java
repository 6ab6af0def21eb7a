/*
 * Reuses PhotoAdapter for the recordings list. It changes only how a thumbnail is made and what a
 * tap on a thumbnail does outside edit mode.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zendevo.cloudipc.util2.FileUtil;
import com.yale.homeview.R;

import java.io.File;
import java.util.List;

/**
 * The recordings list of PhotoActivity: PhotoAdapter's rows, tags and selection, with a frame of
 * each video as its thumbnail. Outside edit mode a tap plays the file in a video player.
 */
public class VideoAdapter extends PhotoAdapter
{
	private Context context;

	public VideoAdapter(Context context, Handler handler, List<Object> items, ListView listView)
	{
		super(context, handler, items, listView);
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3:
			// In edit mode, or when the view has no tag, the tap falls through to PhotoAdapter's
			// handling, as clicks on any other view do.
			if (!editMode && v.getTag() != null)
			{
				// The tag is "iv_" plus the video's path.
				context.startActivity(FileUtil.openVideoIntent(new File(v.getTag().toString().substring("iv_".length()))));
				return;
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected Bitmap decodeThumbnail(String path)
	{
		// Replaces PhotoAdapter's thumbnail decoding with a frame taken from the video file.
		return FileUtil.getVideoFrame(path);
	}
}
