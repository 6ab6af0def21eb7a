/*
 * Builds a settings row by inflating a layout with a title TextView and a CheckBox into this
 * RelativeLayout. Every constructor inflates first, so both views exist before the XML title is
 * applied or setChecked restyles the row.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yale.homeview.R;

public class FilpSettingView extends RelativeLayout {

	private View rootView;
	private TextView titleView;
	private CheckBox checkBox;
	public FilpSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		// Index 0 is the first attribute of the flip_setting_view styleable. The array is recycled
		// once the title is read. Only this constructor applies an XML title.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.flip_setting_view);
		// 获取xml设置的布局参数
		String title = mTypedArray.getString(0);
		titleView.setText(title);
		mTypedArray.recycle();

	}

	public FilpSettingView(Context context) {
		super(context);
		initViews(context);
	}
	
	public FilpSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context mContext) {
		rootView = View.inflate(mContext, R.layout.flipsettingview, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_flipsettingview_title);
		checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
	}
	
	/**
	 * A checked row gets the bg_top_hover background with white text. An unchecked row gets a
	 * white background with input_splite_line text.
	 */
	public void setChecked(boolean check){
		this.checkBox.setChecked(check);
		if(check){
			rootView.setBackgroundResource(R.drawable.bg_top_hover);
			titleView.setTextColor(Color.WHITE);
		}else{
			rootView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(getResources().getColor(R.color.input_splite_line));
		}
	}


}
