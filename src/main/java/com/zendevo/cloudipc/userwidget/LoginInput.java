/*
 * Builds a login text field from the login_input layout in one of two modes chosen by the
 * passwordMode attribute: masked input with the password icon, or unmasked input with the email
 * icon. The mode also sets the left padding, which onLayout reapplies on every pass. Each edit
 * restores the normal background after setInputErrorEditStyle, and losing focus hands the current
 * text to the registered listener. Unlike the inputs above, it has no alarm line or eye toggle.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yale.homeview.R;

public class LoginInput extends FrameLayout {

	
	public interface LoginInputListener{
		public void onValueCommitted(String newValue);
	}
	
	private LoginInputListener expandListener;
	
	/**
	 * Paddings in pixels; initView replaces startPadding's 35 with the value for the chosen mode.
	 */
	private int endPadding = 100;
	private int startPadding = 35;
	public EditText editText = null;
	private ImageView emailIcon;
	private ImageView pswIcon;
	private boolean enabled = true;
	private boolean passwordMode;
	
	public LoginInput(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the attributes and inflates the children; the others leave
	 * editText null, so the methods below need an instance built here.
	 */
	public LoginInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initView(context);
	}

	public LoginInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 读取控件配置 
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs){
		TypedArray attributes = context.obtainStyledAttributes(attrs,com.common.widget.R.styleable.editDefinedAttr);
		// passwordMode selects password mode here, while the other inputs read it as the eye toggle.
		passwordMode = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_passwordMode, false);
		enabled = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_isEnabled,true);
		hint = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_promptHint);		
		tipText = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_tipText);
		attributes.recycle();
	}
	
	private String hint;
	private String tipText;
	
	/**
	 * 初始化所有view  
	 * 
	 * @param context
	 */
	void initView(Context context){
	    //将XML布局文件解析成对应的View
		LayoutInflater.from(context).inflate(R.layout.login_input, this, true);

	    editText = (EditText)findViewById(R.id.et_input);
	    emailIcon = (ImageView)findViewById(R.id.register_email_icon);
	    pswIcon = (ImageView)findViewById(R.id.register_psw_icon);

	    
	    if(passwordMode)
	    {
	    	editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			emailIcon.setVisibility(View.INVISIBLE);
			pswIcon.setVisibility(View.VISIBLE);
			BitmapFactory.decodeResource(this.getResources(), R.drawable.register_email_icon);
			// Sets a fixed left padding of 40 dp, for example 120 px at density 3.0.
			startPadding = dpToPx(40);
	    }else{
	    	emailIcon.setVisibility(View.VISIBLE);
			pswIcon.setVisibility(View.INVISIBLE);
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.register_psw_icon);
			// Half the password icon bitmap's pixel width, scaled as dp, plus 30 px; for example,
			// a 60 px bitmap at density 2.0 gives 60 + 30 = 90 px.
			startPadding = dpToPx(bmp.getWidth()/2) + 30 ;
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			
	    }
	    editText.setPadding(startPadding, 0, endPadding, 0);
	    editText.setTypeface(Typeface.DEFAULT);
	    editText.setEnabled(enabled);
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
					// Any edit, including one made through setText, swaps the error background
					// from setInputErrorEditStyle back to the normal one.
					editText.setBackgroundResource(R.drawable.a_sel_edit_bg);
			}
		});
	    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only losing focus matters here: the value is committed by passing the text to
				// the listener, when one is set.
				if(!hasFocus)
				{
					if(null != expandListener)	
						expandListener.onValueCommitted(getText());
				}
				
			}
		});	
		
		editText.setHint(hint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies the mode's paddings after each layout pass, so they replace any padding set in
		// between.
		editText.setPadding(startPadding, 0, endPadding, 0);
	}
	
	int dpToPx(float f)
	{
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}
	
	/**
	 * Changes only the background and shows no message; the next edit restores the normal
	 * drawable.
	 */
	public void setInputErrorEditStyle(int resId){
		editText.setBackgroundResource(R.drawable.edit_bg_error);
	}
	
	/*
	 * 设置编辑框中的文字
	 */
	public void setText(String value){
	    editText.setText(value);
	}
	
	/**
	 * 获取编辑框中的文字
	 */
	public String getText(){
	    return editText.getText().toString();
	}
	
	public void setTypeface(Typeface tf){
		editText.setTypeface(tf);
	}
	
	public void setInputType(int type){
		editText.setInputType(type);
	}
	
	/**
	 * 设置提示文字的颜色
	 * @param color
	 */
	public void setTextHintColor(int color){
		editText.setHintTextColor(color);
	}
	
	public void setEditExpandFuncListener(LoginInputListener listener){
		expandListener = listener;
	}

}
