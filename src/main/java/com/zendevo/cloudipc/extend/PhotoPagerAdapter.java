/*
 * Pages through a list of image files, one ZoomImageView per page. When the pager instantiates a
 * page, the file is decoded on the calling thread at sample size 1 and the view is added to the
 * container. The view itself is returned as the page key, which isViewFromObject compares by
 * identity and destroyItem removes.
 */
package com.zendevo.cloudipc.extend;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.cloudipc.util2.BitmapUtil;
import com.zendevo.cloudipc.view.subview.photo.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter
{

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return createPage(container, position);
	}

	private ArrayList<File> files;

	public PhotoPagerAdapter(ArrayList<File> files)
	{
		this.files = files;
	}

	@Override
	public int getCount()
	{
		return files.size();
	}

	public View createPage(ViewGroup parent, int position)
	{
		ZoomImageView child = new ZoomImageView(parent.getContext());
		String path = files.get(position).getPath();
		// Sample size 1 decodes at full resolution, in contrast to the gallery thumbnails.
		Bitmap bitmap = loadFullBitmap(path);
		child.setImageBitmap(bitmap);
		parent.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	private Bitmap loadFullBitmap(String path)
	{
		return BitmapUtil.decodeSampledFile(path, 1);

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page key is the view itself, so an identity check is enough.
		return view == object;
	}

}
