/*
 * Builds a labeled input row with a name label, an editable field, a clear button and an optional
 * function button, each found in the inflated layout by id. The text watcher set up in initView
 * shows the clear button only while the field holds text and clearing is enabled. Clicking that
 * button empties the field, which hides it again. Callers set up the row after construction
 * through the setters, which act directly on the child views.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.oap.jmedu.R;

/**
 * 完全绘制编辑框
 *
 */
public class Item_Input extends LinearLayout{
	private TextView tvName;
	private EditText etValue;
	private Button btFunction;
	private ImageButton mClearImageButton;
	private boolean mIsShowClear = true;
	
	public Item_Input(Context context,AttributeSet attrs){
		super(context,attrs);
		initView(context);
	}
	
	public Item_Input(Context context, boolean isShowClear) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.item_input, this);
		// Must be stored before initView, which reads it to decide whether to wire the clear click
		// or hide the button; the attribute-set constructor leaves it true.
		mIsShowClear = isShowClear;
		initView(context);
	}
	protected void initView(Context context){
		tvName = (TextView) findViewById(com.nd.android.u.chat.R.id.tvName);
		etValue = (EditText) findViewById(R.id.etValue);
		mClearImageButton = (ImageButton) findViewById(R.id.image_btn_clear);
		if(mIsShowClear)
			mClearImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					etValue.setText("");
				}
			});
		else
			mClearImageButton.setVisibility(View.INVISIBLE);
		
		
		etValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs for every edit, including setValue and the clear click, so an empty field
				// always ends with the button INVISIBLE (its space kept, not GONE).
				if(arg0 == null || arg0.toString().equals("")){
					mClearImageButton.setVisibility(View.INVISIBLE);
				}else{
					if(mIsShowClear){
						mClearImageButton.setVisibility(View.VISIBLE);
					}else{
						mClearImageButton.setVisibility(View.INVISIBLE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * 设置字段名
	 * @param resid
	 */
	public void setText(int resid){
		tvName.setText(resid);
	}
	
	/**
	 * 设置字段名
	 * @param s
	 */
	public void setText(String s){
		tvName.setText(s);
	}
	
	/**
	 * 设置提示
	 * @param resid
	 */
	public void setHint(int resid){
		// A resource id of 0 leaves the current hint in place.
		if(resid != 0)
			etValue.setHint(resid);
	}
	
	/**
	 * 设置值
	 * @param s
	 */
	public void setValue(String s){
		etValue.setText(s);
	}
	
	/**
	 * 隐藏字段名
	 */
	public void hideName(){
		tvName.setVisibility(View.GONE);
	}
	
	/**
	 * 禁用编辑区域
	 */
	public void diableEditText(){
		etValue.setEnabled(false);
	}
	
	/**
	 * 设置背景
	 * @param layoutId
	 * @param etId
	 */
	public void setBackgrounds(int layoutId,int etId){
		// Child 0 is the root of the layout inflated into this row, so layoutId styles the whole
		// row while etId styles only the field.
		this.getChildAt(0).setBackgroundResource(layoutId);
		setEtBackground(etId);
	}
	
	public void setEtBackground(int id){
		etValue.setBackgroundResource(id);
	}
	
	/**
	 * 显示按钮
	 * @param resid
	 * @param listener
	 */
	public Button showButton(int resid,android.view.View.OnClickListener listener){
		// The button is looked up on every call and only becomes visible here; each call replaces
		// its label and click listener.
		btFunction = (Button) findViewById(R.id.btFunction);
		btFunction.setText(resid);
		btFunction.setVisibility(View.VISIBLE);
		btFunction.setOnClickListener(listener);
		return btFunction;
	}
	public void setInputType(int type)
	{
		etValue.setInputType(type);
	}
	
	public void setPasswordType()
	{
		etValue.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	public String getValue()
	{
		return etValue.getText().toString();
	}
	
	
	public void setTextChangeListener(TextWatcher textWatcher)
	{
		// Adds to the watcher from initView rather than replacing it, so the clear-button toggling
		// keeps working.
		etValue.addTextChangedListener(textWatcher);
	}

	public void setMarginBottom(float size)
	{
	    // Requires the row to already have layout params, e.g. once added to a parent. The copy
	    // takes only width and height, so other margins start at zero, and size passes through
	    // DisplayUtil.dip2px before becoming the pixel margin.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getLayoutParams());
	    lp.bottomMargin = DisplayUtil.dip2px(getContext(), size);
	    this.setLayoutParams(lp);
	}
}
