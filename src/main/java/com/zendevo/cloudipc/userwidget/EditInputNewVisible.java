/*
 * Builds a text field from the edit_input_new layout with a fixed 20 px left padding, an optional
 * eye button that toggles masking, and an alarm text line below. The constructor that takes
 * attributes reads the styled values first, and initView then applies them. setInputErrorEditStyle
 * marks an error, and any edit restores the normal style and tip text. Losing focus hides the
 * alarm line and hands the current text to the registered listener.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yale.homeview.R;

public class EditInputNewVisible extends FrameLayout implements View.OnClickListener{
	
	private boolean showIcon;
	
	public interface EditInputNewListener{
		public void onValueCommitted(String newValue);
	}
	
	private EditInputNewListener expandListener;
	
	/**
	 * Right padding in pixels; it is 100 until the first eye click sets it to the icon layout's
	 * width plus 5.
	 */
	private int endPadding = 100;
	private int startPadding = 20;
	public EditText editText = null;
	private  ImageView eyeIcon = null;
	private boolean enabled = true;
	
	public EditInputNewVisible(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the attributes and builds the child views; instances made by the
	 * other two have null view fields, so the methods below need one built here.
	 */
	public EditInputNewVisible(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initView(context);
	}

	public EditInputNewVisible(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 读取控件配置 
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs){
		// passwordMode is read here as showIcon, and iconMode is not read.
		TypedArray attributes = context.obtainStyledAttributes(attrs,com.common.widget.R.styleable.editDefinedAttr);
		showIcon = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_passwordMode, false);
		enabled = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_isEnabled,true);
		hint = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_promptHint);		
		alarmText = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_tipText);
		attributes.recycle();
	}
	
	private String hint;
	private TextView alarmView;
	private String alarmText;
	LinearLayout iconLayout;
	/**
	 * 初始化所有view  
	 * 
	 * @param context
	 */
	void initView(Context context){
	    //将XML布局文件解析成对应的View
		LayoutInflater.from(context).inflate(R.layout.edit_input_new, this, true);

	    editText = (EditText)findViewById(R.id.et_input);
	    eyeIcon = (ImageView)findViewById(R.id.iv_psw);
	    alarmView = (TextView)findViewById(R.id.tv_alarm);
	    iconLayout = (LinearLayout)findViewById(R.id.ll_imgv);
	    iconLayout.setOnClickListener(this);
	    
	    editText.setPadding(startPadding, 0, endPadding, 0);
	    
	    editText.setTypeface(Typeface.DEFAULT);
		
		// With passwordMode true, the eye layout is shown and the text starts masked. Otherwise
		// the layout is gone, so it cannot be clicked, and the text stays unmasked.
		if (showIcon) {
			iconLayout.setVisibility(View.VISIBLE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			iconLayout.setVisibility(View.GONE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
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
				// Any edit, setText included, undoes setInputErrorEditStyle: it restores the
				// normal background, unselects the alarm view and puts back the original tip text.
				editText.setBackgroundResource(R.drawable.a_sel_edit_bg);
				alarmView.setSelected(false);
				alarmView.setText(alarmText);
			}
		});
	    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus counts as committing the value: the alarm line hides and the
				// listener, if set, receives the text.
				if(hasFocus)
					alarmView.setVisibility(View.VISIBLE);
				else 
				{	alarmView.setVisibility(View.GONE);

					if(null != expandListener)	
						expandListener.onValueCommitted(getText());
				}
				
			}
		});		
		editText.setHint(hint);
		alarmView.setText(alarmText);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplied on each layout pass so the endPadding chosen by an eye click survives
		// relayout.
		editText.setPadding(startPadding, 0, endPadding, 0);
	}
	
	
	/**
	 * Shows the alarm line even when the field lacks focus, marks it selected and shows the given
	 * string resource; the next edit reverts it.
	 */
	public void setInputErrorEditStyle(int resId){
		editText.setBackgroundResource(R.drawable.edit_bg_error);
		alarmView.setVisibility(View.VISIBLE);
		alarmView.setSelected(true);
		alarmView.setText(resId);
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
	
	public void setEditExpandFuncListener(EditInputNewListener listener){
		expandListener = listener;
	}
	
	/**
	 * True means masked, so the next click reveals the text; because the flag starts true, the
	 * first click always unmasks.
	 */
	boolean passwordVisible = true;
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_imgv:
			// Uses the icon layout's width at click time; for example, a 60 px layout gives a
			// right padding of 65 px.
			endPadding = iconLayout.getWidth() + 5; 
			if (passwordVisible == true) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				eyeIcon.setImageResource(R.drawable.icon_password_show);
				editText.setPadding(startPadding, 0, + endPadding, 0);
				passwordVisible = false;
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeIcon.setImageResource(R.drawable.icon_password_hidden);
				editText.setPadding(startPadding,0 , + endPadding, 0);
				passwordVisible = true;
			}
			// Moves the cursor to the end after the input type change.
			editText.setSelection(editText.getText().length());
			break;
		}
		
	}


}
