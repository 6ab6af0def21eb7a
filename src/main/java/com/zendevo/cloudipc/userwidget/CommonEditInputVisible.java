/*
 * Builds a compound text field from the common_edit_input layout: an EditText with a leading wifi
 * or password icon, an eye button that toggles text masking, and an alarm text line below.
 * readAttributes reads the masking, icon, enabled state, hint and tip text, and initView then
 * applies them, so the two must run in that order. setInputErrorEditStyle switches the field to an
 * error style and message, and any later edit restores the normal style and tip. Losing focus
 * hides the alarm line and passes the current text to the registered listener.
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
import android.widget.TextView;

import com.yale.homeview.R;

public class CommonEditInputVisible extends FrameLayout implements View.OnClickListener {

	private boolean showPassword;
	private int iconMode;
	private int iconPadding;
	public interface CommonEditInputListener {
		public void onValueCommitted(String newValue);
	}

	private CommonEditInputListener expandListener;

	/**
	 * Right padding of the text in pixels; it is 100 until the first eye click sets it to the eye
	 * container's width plus 5.
	 */
	private int endPadding = 100;
	public EditText editText = null;
	private boolean enabled = true;

	public CommonEditInputVisible(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the attributes and inflates the children; the other two leave
	 * editText and the other view fields null, so the methods below need an instance built here.
	 */
	public CommonEditInputVisible(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initView(context);
	}

	public CommonEditInputVisible(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 读取控件配置
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, com.common.widget.R.styleable.editDefinedAttr);
		showPassword = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_passwordMode, false);
		iconMode = attributes.getInt(com.common.widget.R.styleable.editDefinedAttr_iconMode, 0);
		enabled = attributes.getBoolean(com.common.widget.R.styleable.editDefinedAttr_isEnabled, true);
		hint = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_promptHint);
		alarmText = attributes.getString(com.common.widget.R.styleable.editDefinedAttr_tipText);
		attributes.recycle();
	}

	private String hint;
	private TextView alarmView;
	private String alarmText;
	private ImageView wifiIcon;
	private ImageView pswIcon;
	private ImageView eyeIcon;
	private View eyeContainer;

	/**
	 * 初始化所有view
	 * 
	 * @param context
	 */
	void initView(Context context) {
		// 将XML布局文件解析成对应的View
		LayoutInflater.from(context).inflate(R.layout.common_edit_input, this, true);

		editText = (EditText) findViewById(R.id.et_input);
		alarmView = (TextView) findViewById(R.id.tv_alarm);
		wifiIcon = (ImageView) findViewById(R.id.common_wifi_icon);
		pswIcon = (ImageView) findViewById(R.id.common_psw_icon);
		eyeIcon = (ImageView) findViewById(R.id.iv_psw);
		eyeContainer = findViewById(R.id.ll_iv_pwd);
		eyeContainer.setOnClickListener(this);

		if (showPassword) {
			eyeIcon.setVisibility(View.VISIBLE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			eyeIcon.setVisibility(View.GONE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// The icon mode is applied after the masking choice and overrides its input type. With the
		// default mode 0, a field whose passwordMode is true ends up unmasked, while mode 1 masks
		// whatever passwordMode says. Any other value keeps the masking choice and leaves
		// iconPadding at 0.
		switch (iconMode) {
		case 0:
				// wifi
			wifiIcon.setVisibility(View.VISIBLE);
			pswIcon.setVisibility(View.INVISIBLE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Bitmap bmpWifi = BitmapFactory.decodeResource(this.getResources(), R.drawable.wifi_icon);
			// Takes half the decoded bitmap's pixel width and scales it as if it were dp; for
			// example, a 48 px bitmap gives 24, which becomes 48 px at density 2.0.
			iconPadding = dpToPx(bmpWifi.getWidth() / 2);
			break;
		case 1:
				// psw
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			wifiIcon.setVisibility(View.INVISIBLE);
			pswIcon.setVisibility(View.VISIBLE);
			Bitmap bmpPsw = BitmapFactory.decodeResource(this.getResources(), R.drawable.password_icon);
			iconPadding = dpToPx(bmpPsw.getWidth() / 2);
			break;
		default:
			break;
		}
		editText.setPadding(iconPadding, 0, endPadding, 0);
		editText.setTypeface(Typeface.DEFAULT);
		editText.setEnabled(enabled);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
					// Any edit, including one made through setText, undoes setInputErrorEditStyle:
					// it restores the normal background, unselects the alarm view and puts back
					// the original tip text.
					editText.setBackgroundResource(R.drawable.a_sel_edit_bg);
					alarmView.setSelected(false);
					alarmView.setText(alarmText);
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The alarm line shows only while the field has focus; losing focus commits the
				// value by handing it to the listener, if one is set.
				if (hasFocus) {
						alarmView.setVisibility(View.VISIBLE);
				} else {
						alarmView.setVisibility(View.GONE);
						if (null != expandListener) {
							expandListener.onValueCommitted(getText());
						}
				}
			}
		});
		editText.setHint(hint);
		alarmView.setText(alarmText);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass reapplies both paddings from the fields, so the endPadding set by an
		// eye click stays in force.
		editText.setPadding(iconPadding, 0, endPadding, 0);
	}

	int dpToPx(float f) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
		// 25 at density 1.5 gives 37.5 + 0.5 = 38.
		return (int) (f * scale + 0.5f);
	}

	/**
	 * Shows the alarm line even without focus, marks it selected and shows the given string
	 * resource; the next edit reverts all of this.
	 */
	public void setInputErrorEditStyle(int resId) {
		editText.setBackgroundResource(R.drawable.edit_bg_error);
		alarmView.setVisibility(View.VISIBLE);
		alarmView.setSelected(true);
		alarmView.setText(resId);
	}

	/*
	 * 设置编辑框中的文字
	 */
	public void setText(String value) {
		editText.setText(value);
	}

	/**
	 * 获取编辑框中的文字
	 */
	public String getText() {
		return editText.getText().toString();
	}

	public void setTypeface(Typeface tf) {
		editText.setTypeface(tf);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public void setEditExpandFuncListener(CommonEditInputListener listener) {
		expandListener = listener;
	}

	/**
	 * True means the text is currently masked, so the next eye click unmasks it; the flag starts
	 * true whatever input type initView chose.
	 */
	boolean passwordVisible = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_iv_pwd:
			// Measured at click time so the right padding follows the eye container's current
			// width; for example, a 60 px container gives 65.
			endPadding = eyeContainer.getWidth() + 5;
			if (passwordVisible == true) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				eyeIcon.setImageResource(R.drawable.icon_password_show);
				editText.setPadding(iconPadding, 0, endPadding, 0);
				passwordVisible = false;
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeIcon.setImageResource(R.drawable.icon_password_hidden);
				editText.setPadding(iconPadding, 0, endPadding, 0);
				passwordVisible = true;
			}
			// Changing the input type can move the cursor, so this line puts it back after the
			// last character.
			editText.setSelection(editText.getText().length());
			break;
		}

	}

}
