/*
 * A search bar that switches between a view state and an edit state. Touching the text field
 * enters edit: the cancel layout slides in, the right-hand image shifts left and the field becomes
 * focusable. The cancel button, stop() or performClickCancel() return to the view state and clear
 * the text. Every text change toggles the clear-input button and is forwarded to the
 * OnSearchListener. Both constructors inflate the layout, wire the listeners and start
 * non-editable. The cancel layout's visibility is the shared state that decides which transition
 * runs, so changing it directly skips the animations and OnStateListener callbacks.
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
import com.product.android.utils.LogUtils;

public class SearchBarWidget extends LinearLayout
{
    /**
     * State codes for setSearchBarState; any other value matches no case, so the method only
     * measures and returns.
     */
    public static final int LAYOUT_STATE_VIEW = 1;
    public static final int LAYOUT_STATE_EDIT = 2;


    private EditText mSearchEditText;
    private LinearLayout mSearchCancelLayout;
    private Button mSearchCancelButton;
    private ImageView mSearchRightImageView;
    private OnSearchListener mOnSearchListener = null;
    private OnStateListener mOnStateListener = null;
    /**
     * Fallback slide distance in pixels, used when the cancel layout is zero wide both as laid out
     * and when measured without constraints.
     */
    private final int DEFAULTWIDTH = 90;
    private Button clearinput;
    /**
     * 取消按钮被点击
     */
    private OnClickListener mSearchCancelClickListener = new OnClickListener()
    {
        // One listener serves both the cancel button and the clear-input button, told apart by
        // view id. Clear only empties the text, which the text watcher turns into a hidden clear
        // button and an empty onSearchChange. Cancel leaves edit state if it is showing, hides the
        // keyboard and notifies onSearchCancel.
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.btn_clear_input)
            {
                mSearchEditText.setText("");
            }
            else
            {
                if (null != mSearchCancelLayout &&
                        mSearchCancelLayout.getVisibility() == View.VISIBLE)
                {
                    setSearchBarState(LAYOUT_STATE_VIEW);
                }

                // The window token is null until the view is attached, and hiding the keyboard
                // needs it.
                if (imm != null
                        && mSearchEditText.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(
                            mSearchEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                mOnSearchListener.onSearchCancel();
            }
        }
    };
    /**
     * 搜索输入框被点击
     */
    private OnTouchListener mSearchEditTextOnClickListener = new OnTouchListener()
    {
        // Runs for every touch event, but only switches to edit while the cancel layout is not
        // visible.
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (null != mSearchCancelLayout
                    && mSearchCancelLayout.getVisibility() != View.VISIBLE)
            {
                setSearchBarState(LAYOUT_STATE_EDIT);
            }
            // Returning false lets the EditText still handle the touch itself, for caret placement
            // and focus.
            return false;
        }
    };
    /**
     * Looked up in the constructors through the EditText's context, after viewInit has found the
     * field.
     */
    private InputMethodManager imm;
    /**
     * 搜索控件监听
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // Example: typing "a" into an empty field shows the clear button and reports "a";
            // deleting it hides the button and reports "". Clearing the text programmatically with
            // setText("") also comes through here.
            String filter = s.toString();
            if( filter != null && filter.length() >0){
                clearinput.setVisibility(View.VISIBLE);
            }else {
                clearinput.setVisibility(View.GONE);
            }
            if (null != mOnSearchListener)
            {

                mOnSearchListener.onSearchChange(filter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * Order matters: viewInit must fill the view fields before logicInit wires them and before imm
     * is fetched through mSearchEditText's context.
     */
    public SearchBarWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        viewInit(context);
        logicInit();
        imm = (InputMethodManager) mSearchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requested right after logicInit has made the field non-focusable.
        imm.showSoftInput(mSearchEditText, 0);
    }
    /**
     * Same sequence as the attribute constructor, for creating the bar in code.
     */
    public SearchBarWidget(Context context)
    {
        super(context);
        viewInit(context);
        logicInit();
        imm = (InputMethodManager) mSearchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditText, 0);
    }

    private void viewInit(Context context)
    {
        // Inflates into this LinearLayout, so the lookups below search its new children; an id
        // absent from the layout leaves its field null.
        inflate(context, R.layout.chat_search_bar_layout, this);
        mSearchCancelLayout = (LinearLayout) findViewById(R.id.search_cancel_layout);
        mSearchCancelButton = (Button) findViewById(R.id.search_cancel_button);
        clearinput = (Button) findViewById(R.id.btn_clear_input);
        mSearchRightImageView = (ImageView) findViewById(R.id.search_right);
        mSearchEditText = (EditText) findViewById(R.id.search_text);
    }

    private void logicInit()
    {
        if (null != mSearchCancelButton)
        {
            mSearchCancelButton.setOnClickListener(mSearchCancelClickListener);
        }
        if(clearinput!=null){
            clearinput.setOnClickListener(mSearchCancelClickListener);
        }

        if (null != mSearchEditText)
        {
            mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
            mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        }
        // Starts in the view state's focus setting, so the field takes no focus or caret until a
        // touch switches to edit.
        setTextEditable(false);
    }

    /**
     * Editable turns touch focus on and requests focus. Not editable turns touch focus off, clears
     * focus and only then drops focusability. Only focus changes; the text and keyboard are left
     * alone.
     */
    public void setTextEditable(boolean isEditable)
    {
        if (isEditable)
        {
            mSearchEditText.setFocusableInTouchMode(true);
            mSearchEditText.setFocusable(true);
            mSearchEditText.requestFocus();
        }
        else
        {
            mSearchEditText.setFocusableInTouchMode(false);
            mSearchEditText.clearFocus();
            mSearchEditText.setFocusable(false);
        }
    }

    /**
     * 设置搜索框状态
     *
     * @param mLayoutState 布局状态 参考 LAYOUT_STATE
     * @see {@link #LAYOUT_STATE_VIEW}
     */
    public void setSearchBarState(int mLayoutState)
    {
        // The slide distance is the cancel layout's width. Before the first layout getWidth
        // returns 0, so the layout is measured without constraints, and if that also gives 0 the
        // 90-pixel default is used. Example: a 120-pixel layout slides in from 120 to 0 and out
        // from 0 to 120.
        int width = mSearchCancelLayout.getWidth();
        if (width == 0)
        {
            mSearchCancelLayout
                    .measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = mSearchCancelLayout.getMeasuredWidth();
            if (width == 0)
            {
                width = DEFAULTWIDTH;
            }
        }

        switch (mLayoutState)
        {
            // Leaving edit runs only if the cancel layout is not already GONE, so repeated calls
            // neither re-animate nor call OnCancel twice. Clearing the text here also fires
            // onSearchChange with "".
            case LAYOUT_STATE_VIEW:
            {
                if (mSearchCancelLayout.getVisibility() != View.GONE)
                {
                    mSearchEditText.setText("");
                    mSearchCancelLayout.startAnimation(getButtonTranslateAnimation(false, width));
                    mSearchRightImageView.startAnimation(getImageTranslateAnimation(false, 10));
                    setTextEditable(false);
                    // Visibility changes as soon as the animation starts, not when it ends.
                    mSearchCancelLayout.setVisibility(View.GONE);
                    if (mOnStateListener != null){
                        mOnStateListener.OnCancel();
                    }

                }
                break;
            }
            // Entering edit runs only from a non-visible layout. The cancel layout slides in while
            // the right image moves 10 pixels left, both over 300 ms.
            case LAYOUT_STATE_EDIT:
            {
                if (mSearchCancelLayout.getVisibility() != View.VISIBLE)
                {
                    mSearchCancelLayout.startAnimation(getButtonTranslateAnimation(true, width));
                    mSearchRightImageView.startAnimation(getImageTranslateAnimation(true, 10));
                    setTextEditable(true);
                    mSearchCancelLayout.setVisibility(View.VISIBLE);
                    if (mOnStateListener != null){
                        mOnStateListener.OnEditClick();
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Hides the keyboard only; the bar state and text stay as they are.
     */
    public void hideInputStatus() {
        if (imm != null
                && mSearchEditText.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(
                    mSearchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public void showInputStatus() {
        if (imm != null) {
            imm.showSoftInput(mSearchEditText, 0);
        }
    }

    /**
     * Horizontal slide in absolute pixels: in goes from pos to 0, out from 0 to pos. Fill-after
     * keeps the final frame drawn after the 300 ms end.
     */
    private TranslateAnimation getButtonTranslateAnimation(boolean isIn, int pos)
    {
        TranslateAnimation mtempTranslateAnimation = null;
        if (isIn)
        {
            mtempTranslateAnimation = new TranslateAnimation(pos, 0, 0, 0);
        }
        else
        {
            mtempTranslateAnimation = new TranslateAnimation(0, pos, 0, 0);
        }
        mtempTranslateAnimation.setDuration(300);
        mtempTranslateAnimation.setFillAfter(true);
        return mtempTranslateAnimation;
    }

    /**
     * Mirror of the button slide for the image: in moves from 0 to -pos and out returns from -pos
     * to 0, so with pos 10 the image sits 10 pixels left while editing.
     */
    private TranslateAnimation getImageTranslateAnimation(boolean isIn, int pos)
    {
        TranslateAnimation mtempTranslateAnimation = null;
        if (isIn)
        {
            mtempTranslateAnimation = new TranslateAnimation(0, -pos, 0, 0);
        }
        else
        {
            mtempTranslateAnimation = new TranslateAnimation(-pos, 0, 0, 0);
        }
        mtempTranslateAnimation.setDuration(300);
        mtempTranslateAnimation.setFillAfter(true);
        return mtempTranslateAnimation;
    }

    /**
     * A null listener is ignored rather than clearing the current one, so a listener once set
     * cannot be removed here.
     */
    public void setOnSearchListener(OnSearchListener listener)
    {
        if (null != listener)
        {
            mOnSearchListener = listener;
        }
    }

    public void setOnStateListener(OnStateListener listener){
     if (null != listener)
     {
         mOnStateListener = listener;
     }
 }

    /**
     * Empties the text and hides the cancel layout with no animation, focus change or
     * OnStateListener call. A later touch still enters edit because the layout is no longer
     * visible.
     */
    public void clearEditText()
    {
        if (null != mSearchEditText)
            mSearchEditText.setText("");
        if(mSearchCancelLayout.getVisibility() != GONE)
            mSearchCancelLayout.setVisibility(View.GONE);

    }

    /**
     * Does in code what a cancel tap does: clears the text, leaves edit if the cancel layout is
     * showing, hides the keyboard and calls onSearchCancel.
     */
    public void stop()
    {
        mSearchEditText.setText("");
        LogUtils.v("test", "213123123");
        if (null != mSearchCancelLayout
                && mSearchCancelLayout.getVisibility() == View.VISIBLE)
        {
            setSearchBarState(LAYOUT_STATE_VIEW);
            LogUtils.v("test", "222222");
        }

        if (imm != null
                && mSearchEditText.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(
                    mSearchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        LogUtils.v("test", "333333");
        mOnSearchListener.onSearchCancel();
    }

    /**
     * After a 500 ms delay, shows the keyboard if focus was gained; the runnable uses the hasFocus
     * value captured at call time. new Handler() binds to the calling thread's looper, so this
     * needs a looper thread such as the UI thread.
     */
    void onFocusChange(View v, boolean hasFocus)
    {
        boolean isFocus = hasFocus;
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus)
                {
                    showInputStatus();
                }
            }

        }, 500);
    }

    /**
     * Null or empty text is ignored. Otherwise the cancel layout and right image are shown without
     * animation. The text is set, which fires onSearchChange, the cursor moves to the end and the
     * field becomes editable. OnStateListener is not called.
     */
    public void setSearchText(String search)
    {
        if (!TextUtils.isEmpty(search))
        {
            mSearchCancelLayout.setVisibility(View.VISIBLE);
            mSearchRightImageView.setVisibility(View.VISIBLE);
            mSearchEditText.setText(search);
            mSearchEditText.setSelection(mSearchEditText.getEditableText().length());
            setTextEditable(true);
        }
    }

    public String getSearchText()
    {
        // Returns "" rather than null when the field is absent.
        return mSearchEditText == null ? "" : mSearchEditText.getText().toString();
    }
    
    public boolean isCancelLayoutVisible() {
        return mSearchCancelLayout.getVisibility() == View.VISIBLE;
    }
    /**
     * Goes through the cancel button's click listener, so it behaves exactly like a tap on cancel.
     */
    public void performClickCancel() {
        if (mSearchCancelButton != null) {
            mSearchCancelButton.performClick();
        }
    }

    /**
     * onSearchChange receives every text change, clearing included; onSearchCancel is called on a
     * cancel tap or stop().
     */
    public interface OnSearchListener
    {
        void onSearchChange(String query);

        void onSearchCancel();
    }
    /**
     * OnEditClick fires when setSearchBarState enters edit, and OnCancel when it leaves edit.
     */
    public interface OnStateListener{
        void OnEditClick();
        void OnCancel();
    }

}
