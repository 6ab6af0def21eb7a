/*
 * Sets up an EditText with a 20 px left padding, a black hint colour and a fixed background
 * drawable, in all three constructors.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yale.homeview.R;

public class ET_userInput extends EditText{

	public ET_userInput(Context context) {
		super(context);
		applyDefaults();
	}
	public ET_userInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaults();
	}
	public ET_userInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaults();
	}
	
	final int paddingLeft = 20;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after each layout pass, so the padding goes back to 20 px on the left and zero on
		// the other sides even if it was changed in between.
		setPadding(paddingLeft, 0, 0, 0);
	}
	
	private void applyDefaults(){
		setPadding(paddingLeft, 0, 0, 0);
		this.setHintTextColor(getResources().getColor(R.color.black));	
		this.setBackgroundResource(R.drawable.a_sel_edit_bg);
	}	
}
