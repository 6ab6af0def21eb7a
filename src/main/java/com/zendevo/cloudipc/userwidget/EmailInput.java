/*
 * Wraps an email EditText from the emailinput layout with a fixed icon and a clear button, which
 * shows only while the field has focus and holds text. Focus changes record the state in focused,
 * which the text watcher reads, and reset the background, the icon and the horizontal padding.
 * Pressing clear empties the field and also blanks the stored cloudpwd preference.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yale.homeview.R;

public class EmailInput extends RelativeLayout implements View.OnFocusChangeListener {
	
	public EditText editText = null;
	ImageView emailIcon = null;
	ImageView clearIcon = null;
	private Context context;
	
	public EmailInput(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Only this constructor inflates the layout and fills the view fields.
	 */
	public EmailInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public EmailInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	void initView(Context context){
	    //将XML布局文件解析成对应的View
		LayoutInflater.from(context).inflate(R.layout.emailinput, this, true);

	    editText = (EditText)findViewById(R.id.et_email);
	    emailIcon = (ImageView)findViewById(R.id.imgv_email);
	    clearIcon = (ImageView)findViewById(R.id.imgv_clear);
	    editText.setHintTextColor(Color.BLACK);
	    editText.setOnFocusChangeListener(this);
	    editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reacts only while the field is focused, so text set while it is unfocused leaves
				// the clear button hidden.
				if(focused)
				{
					if(!TextUtils.isEmpty(editText.getText().toString()))
						clearIcon.setVisibility(View.VISIBLE);
					else
						clearIcon.setVisibility(View.GONE);
				}
			}
		});
	    clearIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.setText("");
				clearIcon.setVisibility(View.GONE);
				// Besides clearing the field, writes an empty string under the cloudpwd key of the
				// private cloudipc preferences; commit writes it synchronously.
				SharedPreferences sp = EmailInput.this.context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = sp.edit();
			    editor.putString("cloudpwd", "");
			    editor.commit();
			}
		});
	}
	
	private boolean focused;
	int dpToPx(float f)
	{
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}
	
	final int iconPadding = 40;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		if(hasFocus)
		{
			editText.setBackgroundResource(R.drawable.a_sel_edit_bg);
			emailIcon.setImageResource(R.drawable.icon_email);
			if(!TextUtils.isEmpty(editText.getText().toString()))
				clearIcon.setVisibility(View.VISIBLE);
			else
				clearIcon.setVisibility(View.GONE);
		}
		else
		{
			editText.setBackgroundResource(R.drawable.a_sel_edit_bg);
			emailIcon.setImageResource(R.drawable.icon_email);
			clearIcon.setVisibility(View.GONE);
		}
		// Padding is set only on focus changes, so until the first one the layout's own padding
		// applies; 40 dp on each side is 80 px at density 2.0.
		editText.setPadding(dpToPx(iconPadding), 0, dpToPx(iconPadding), 0);
	}
}
