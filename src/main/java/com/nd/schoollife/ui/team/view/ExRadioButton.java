/*
 * Horizontal row holding a title that takes the spare width and a check mark on the right.
 * setCheck reports a choice to the owning ExRadioGroup, which unchecks the others, and updateCheck
 * then shows or hides the mark. init builds the children, so every other method depends on it
 * having run.
 */
package com.nd.schoollife.ui.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice of an ExRadioGroup: a title with a check mark shown while it is chosen.
 */
public class ExRadioButton extends LinearLayout {

    private TextView mTitle;

    private ImageView mCheckImg;

    /**
     * Chosen state; it starts as false until setCheck(true).
     */
    private boolean mCheck;

    public ExRadioButton(Context context) {
        super(context);
    }

    public ExRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the title and the check mark; call before the other methods.
     */
    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(getContext());
        mCheckImg = new ImageView(getContext());
        // Width 0 with weight 1 lets the title fill whatever the check mark leaves.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mCheckImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getText() {
        return mTitle.getText().toString();
    }

    public void setCheckImgResId(int resId) {
        mCheckImg.setImageResource(resId);
    }

    public boolean getCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
        // Only a true value is reported to the group. Unchecking does not call back, so the
        // group's own setCheck(false) calls cannot recurse.
        if (check && getParentGroup() != null) {
            getParentGroup().onChecked(this);
        }
        updateCheck();
    }

    /**
     * Shows the check mark only while chosen.
     */
    public void updateCheck() {
        // INVISIBLE keeps the mark's space, so the title's width does not shift when the choice
        // changes.
        mCheckImg.setVisibility(mCheck ? VISIBLE : INVISIBLE);
    }

    /**
     * Set by ExRadioGroup.addExRadioButton; a button never added keeps this null and then checks
     * without affecting others.
     */
    private ExRadioGroup mGroup;

    void setParentGroup(ExRadioGroup group) {
        mGroup = group;
    }

    private ExRadioGroup getParentGroup() {
        return mGroup;
    }
}
