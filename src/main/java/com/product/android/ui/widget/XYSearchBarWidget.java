/*
 * Wraps a search text field in a two-state bar: a view state where the field can't take focus and
 * the cancel area is hidden, and an edit state where the field is focusable and the cancel area
 * slides in. Touching the field moves it to edit state. The cancel button, stop() and
 * performClickCancel() move it back to view state, hide the keyboard and report onSearchCancel.
 * Every text change toggles the clear button and is passed to OnSearchListener.onSearchChange, and
 * state switches are reported to OnStateListener.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.allcommon.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.utils.LogUtils;

public class XYSearchBarWidget extends LinearLayout {

	 private EditText mSearchEditText;

	 private LinearLayout mSearchCancelLayout;

	 private Button mSearchCancelButton;
	 private Button clearinput;

	 private ImageView mSearchRightImageView;
	 private OnSearchListener mOnSearchListener = null;

	 private OnStateListener mOnStateListener = null;
	 /**
	  * Fallback slide distance in pixels, used only when the cancel area still measures zero
	  * width.
	  */
	 private final int DEFAULTWIDTH = 90;
	 private InputMethodManager imm;

	 /**
	  * Shared by the cancel button and the clear-input button, which are told apart by view id.
	  * Clear only empties the text; any other id collapses the bar, hides the keyboard and reports
	  * the cancel.
	  */
	 private OnClickListener mSearchCancelClickListener = new OnClickListener() {
	  @Override
	  public void onClick(View v) {
	   int id = v.getId();
	   if(id == R.id.btn_clear_input) {
		   mSearchEditText.setText("");
	   } else {
		    if (mSearchCancelLayout != null) {
		         if (mSearchCancelLayout.getVisibility() == View.VISIBLE) {
		          setSearchBarState(LAYOUT_STATE_VIEW);
		         }

		        }
		   if (null != imm) {
				// 如果软键盘是打开状态，强行关闭
				if (null != mSearchEditText.getWindowToken()) {
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		   if (mOnSearchListener != null) {
		    mOnSearchListener.onSearchCancel();
		   }
	   }
	  }
	 };

	 /**
	  * Returning false leaves the touch to the EditText itself, so normal cursor handling still
	  * happens after the bar switches to edit state.
	  */
	 private OnTouchListener mSearchEditTextOnClickListener = new OnTouchListener() {
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
	   if (mSearchCancelLayout != null) {
	    if (mSearchCancelLayout.getVisibility() != View.VISIBLE) {
	     setSearchBarState(LAYOUT_STATE_EDIT);
	    }
	   }
	   
	   return false;
	  }
	 };

	 public static final int LAYOUT_STATE_VIEW = 1;

	 public static final int LAYOUT_STATE_EDIT = 2;

	 /**
	  * Shows the clear button only while there is text. Every change, including programmatic
	  * clears such as setText(""), is forwarded as the new filter string.
	  */
	 private TextWatcher mSearchTextWatcher = new TextWatcher() {
	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  String filter = s.toString();
		  	if(filter != null && filter.length() > 0) {
		  		clearinput.setVisibility(View.VISIBLE);
		  	} else {
		  		clearinput.setVisibility(View.GONE);
		  	}
	   if(mOnSearchListener!=null) {
	    mOnSearchListener.onSearchChange(s.toString());
	   }
	  }


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	 };

	 /**
	  * viewInit must run before logicInit, because logicInit attaches listeners to the views that
	  * viewInit looks up. The input manager is fetched last, from the field's context.
	  */
	 public XYSearchBarWidget(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  viewInit(context);
	  logicInit();
	  imm = (InputMethodManager) mSearchEditText.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.showSoftInput(mSearchEditText, 0);
	 }
	 
	 public XYSearchBarWidget(Context context) {
		  super(context);
		  viewInit(context);
		  logicInit();
		  imm = (InputMethodManager) mSearchEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.showSoftInput(mSearchEditText, 0);
		 }

	/**
	 * The layout is chosen by the configured product. The ids below are looked up in whichever
	 * layout was inflated, and the null checks elsewhere cover views it lacks.
	 */
	private void viewInit(Context context) {
		   if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			   inflate(context, R.layout.xy_chat_search_bar_layout, this);
		   } else {
			   inflate(context, R.layout.chat_search_bar_layout, this);
		   }
		   mSearchCancelLayout = (LinearLayout)findViewById(R.id.search_cancel_layout);
		   mSearchCancelButton = (Button)findViewById(R.id.search_cancel_button);
		   clearinput = (Button)findViewById(R.id.btn_clear_input);
		   mSearchRightImageView = (ImageView)findViewById(R.id.search_right);
		   mSearchEditText = (EditText)findViewById(R.id.search_text);
	 }
	
	 private void logicInit() {
	  if (mSearchCancelButton != null) {
	   mSearchCancelButton.setOnClickListener(mSearchCancelClickListener);
	  }
	  if (clearinput != null) {
	   clearinput.setOnClickListener(mSearchCancelClickListener);
	  }
	  if (mSearchEditText != null) {
		   mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
		   mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		  }
	  setTextEditable(false);
	 }
	
	 /**
	  * When disabling, focus is cleared before focusability is removed, so the field gives up
	  * focus while it can still hold it.
	  */
	 public void setTextEditable(boolean isEdit) {
	  if (isEdit) {
	   mSearchEditText.setFocusableInTouchMode(true);
	   mSearchEditText.setFocusable(true);
	   mSearchEditText.requestFocus();
	  } else {
	   mSearchEditText.setFocusableInTouchMode(false);
	   mSearchEditText.clearFocus();
	   mSearchEditText.setFocusable(false);
	  }
	 }

	 /**
	  * Works out the slide distance first. A cancel area that hasn't been laid out reports width
	  * 0, so it is measured with UNSPECIFIED specs (mode 0). If that is also 0, 90 is used, and
	  * the area then slides between x=90 and x=0.
	  */
	 public void setSearchBarState(int nState) {
	  int width = mSearchCancelLayout.getWidth();
	  if (width == 0) {
	   mSearchCancelLayout.measure(
	     View.MeasureSpec.makeMeasureSpec(0, 0),
	     View.MeasureSpec.makeMeasureSpec(0, 0));
	   width = mSearchCancelLayout.getMeasuredWidth();
	   if (width == 0) {
	    width = DEFAULTWIDTH;
	   }
	  }

	  switch (nState) {
	  // Acts only when the cancel area is not already GONE, so repeated calls do nothing. Emptying
	  // the text also fires onSearchChange("") through the watcher before OnCancel.
	  case LAYOUT_STATE_VIEW:
	   if (mSearchCancelLayout.getVisibility() != View.GONE) {
	    mSearchEditText.setText("");
	    mSearchCancelLayout.startAnimation(getButtonTranslateAnimation(false,
	      width));
	    if (mSearchRightImageView != null) {
	     mSearchRightImageView.startAnimation(getImageTranslateAnimation(false, 10));
	    }
	    setTextEditable(false);
	    mSearchCancelLayout.setVisibility(View.GONE);
	    if(mOnStateListener!=null) {
	     mOnStateListener.OnCancel();
	    }
	   }
	   break;
	  case LAYOUT_STATE_EDIT:
	   // Acts only when the cancel area is not already visible. The field becomes focusable and
	   // takes focus here, before OnEditClick is reported.
	   if (mSearchCancelLayout.getVisibility() != View.VISIBLE) {
	    mSearchCancelLayout.startAnimation(getButtonTranslateAnimation(true,
	      width));
	    if (mSearchRightImageView != null) {
	     mSearchRightImageView.startAnimation(getImageTranslateAnimation(false,10));
	    }
	    setTextEditable(true);
	    mSearchCancelLayout.setVisibility(View.VISIBLE);
	    if(mOnStateListener!=null) {
	     mOnStateListener.OnEditClick();
	    }
	   }
	   break;
	  default:
	   break;
	  }
	 }
	 // 隐藏输入法
     public void hideInputStatus() {
    	 if(imm != null) {
    		 if (null != mSearchEditText.getWindowToken()) {
 				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
 			}
    	 }
     }
     
     public void showInputStatus() {
    	 if(imm != null) {
    		 imm.showSoftInput(mSearchEditText, 0);
    	 }
     }
	 /**
	  * Slides horizontally over 300 ms. In goes from +width back to 0, out goes from 0 to +width.
	  * fillAfter keeps the view at the end offset once the animation stops.
	  */
	 private TranslateAnimation getButtonTranslateAnimation(boolean in, int width) {
	  TranslateAnimation animation = null;

	  if (in) {
	   animation = new TranslateAnimation(width, 0, 0, 0);
	  } else {
	   animation = new TranslateAnimation(0, width, 0, 0);
	  }
	  animation.setDuration(300);
	  animation.setFillAfter(true);
	  return animation;
	 }

	 /**
	  * Mirror of the button animation on the left side: in goes from 0 to -width, out goes from
	  * -width back to 0.
	  */
	 private TranslateAnimation getImageTranslateAnimation(boolean in, int width) {
	  TranslateAnimation animation = null;

	  if (in) {
	   animation = new TranslateAnimation(0, -width, 0, 0);
	  } else {
	   animation = new TranslateAnimation(-width, 0, 0, 0);
	  }
	  animation.setDuration(300);
	  animation.setFillAfter(true);

	  return animation;
	 }

	 public interface OnSearchListener{
	  void onSearchChange(String filter);
	  void onSearchCancel();
	 }

	 public interface OnStateListener{
	  void OnEditClick();
	  void OnCancel();
	 }

	 /**
	  * A null argument leaves the current listener in place, so a listener can't be removed this
	  * way.
	  */
	 public void setOnSearchListener(OnSearchListener onSearchListener) {
	  if(onSearchListener != null) {
	   mOnSearchListener = onSearchListener;
	  }
	 }

	 public void setOnStateListener(OnStateListener onStateListener) {
	  if(onStateListener!=null) {
	   mOnStateListener = onStateListener;
	  }
	 }

	 /**
	  * Hides the cancel area at once, with no animation, no focus change and no OnCancel callback,
	  * unlike setSearchBarState(LAYOUT_STATE_VIEW).
	  */
	 public void clearEditText() {
	  if(mSearchEditText!=null) {
	   mSearchEditText.setText("");
	  }
	  if (mSearchCancelLayout.getVisibility() != GONE) {
	   mSearchCancelLayout.setVisibility(GONE);
	  }
	 }

	 /**
	  * Does the same as the cancel click, but empties the text first in every case. onSearchCancel
	  * fires even if the bar was already in view state.
	  */
	 public void stop() {
	  mSearchEditText.setText("");
	  LogUtils.v("test", "213123123");
	  if (mSearchCancelLayout != null) {
	   if (mSearchCancelLayout.getVisibility() == View.VISIBLE) {
	    setSearchBarState(LAYOUT_STATE_VIEW);
	    LogUtils.v("test", "222222");
	   }
	  }
	  if (null != imm) {
			// 如果软键盘是打开状态，强行关闭
			if (null != mSearchEditText.getWindowToken()) {
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	  LogUtils.v("test", "333333");
	  if (mOnSearchListener != null) {
	   mOnSearchListener.onSearchCancel();
	  }
	 }

	 /**
	  * Shows the keyboard 500 ms later, and only if isFocus was true. The delay lets the focus
	  * change settle first.
	  */
	 void onFocusChange(View v, boolean isFocus) {
		 new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (isFocus) {
						showInputStatus();
					}
				}
	  }, 500);
	 }
	 
	/**
	 * Null or empty text is ignored. Otherwise it shows the cancel area directly, without
	 * animation or OnEditClick, places the cursor after the last character and makes the field
	 * editable.
	 */
	public void setSearchText(String strSearch) {
		if (!TextUtils.isEmpty(strSearch)) {
			mSearchCancelLayout.setVisibility(View.VISIBLE);
			if (mSearchRightImageView != null) {
				mSearchRightImageView.setVisibility(View.VISIBLE);
			}
			mSearchEditText.setText(strSearch);
			mSearchEditText.setSelection(mSearchEditText.getEditableText()
					.length());
			setTextEditable(true);
		}
	}
	
	/**
	 * Returns an empty string when the layout has no search field.
	 */
	public String getSearchText() {
		String strSearch = "";
		if (null != mSearchEditText) {
			strSearch = mSearchEditText.getText().toString();
		}
		return strSearch;
	}
	
	public boolean isCancelLayoutVisible() {
		return (mSearchCancelLayout.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Goes through the shared click listener, so it behaves exactly like the user tapping cancel.
	 */
	public void performClickCancel() {
		if (null != mSearchCancelButton) {
			mSearchCancelButton.performClick();
		}
	}
	
	public void setHint(String str){
		mSearchEditText.setHint(str);
	}
}
