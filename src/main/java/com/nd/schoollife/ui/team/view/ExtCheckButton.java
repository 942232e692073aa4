/*
 * Centered TextView whose background shows one of two drawable resources by checked state. The
 * images are set first, then setCheck or updateCheck applies the one that matches. Nothing in the
 * class toggles the state on click, so callers flip it themselves.
 */
package com.nd.schoollife.ui.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tag button that is checked or not; it shows the check or the uncheck image behind its text.
 */
public class ExtCheckButton extends TextView {

    private boolean mCheck;

    /**
     * Resource ids; 0, the default, means no image has been set.
     */
    private int mCheckImage;

    private int mUncheckImage;

    public ExtCheckButton(Context context) {
        super(context);
        // Both constructors center the text, so the label stays in the middle of the background
        // image.
        setGravity(Gravity.CENTER);
    }

    public ExtCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public boolean getCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
        // The new image appears at once. A later setCheckImage or setUncheckImage needs
        // updateCheck to take effect.
        updateCheck();
    }

    public void setCheckImage(int resId) {
        mCheckImage = resId;
    }

    public void setUncheckImage(int resId) {
        mUncheckImage = resId;
    }

    /**
     * Shows the image of the current state.
     */
    public void updateCheck() {
        int resId = mCheck ? mCheckImage : mUncheckImage;
        // With no image for the current state, the previous background stays.
        if (resId != 0) {
            setBackgroundResource(resId);
        }
    }
}
