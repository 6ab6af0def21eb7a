/*
 * Keeps one RadioButton checked across nested rows by walking the whole view tree under it; it
 * sets buttons only when check is called and registers no click listener of its own.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in several rows (nested layouts): checking one button
 * unchecks every other RadioButton below this group.
 */
public class MultiLineRadioGroup extends LinearLayout {

	/**
	 * Starts as View.NO_ID and keeps whatever id was last checked, even one that no button has.
	 */
	private int checkedId = View.NO_ID;

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void check(int id) {
		checkedId = id;
		check(this, id);
	}

	private void check(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Every matching button is checked and every other one unchecked, at any depth.
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(child.getId() == id);
			} else if (child instanceof ViewGroup) {
				check((ViewGroup) child, id);
			}
		}
	}

	public void checkButton(RadioButton button) {
		check(button.getId());
	}

	public void setCheckedId(int id) {
		check(id);
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}
}
