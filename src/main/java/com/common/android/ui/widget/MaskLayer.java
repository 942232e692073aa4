/*
 * Shows a translucent black view that fills its popup, anchored below a given view, to dim the
 * content under it. The popup is built once in the constructor and reused for each show and hide.
 * Callers can test whether it is showing and attach a click listener to the mask.
 */
package com.common.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.nd.android.u.allcommon.R;

public class MaskLayer
{

    private Context mContext;
    private PopupWindow mPopWindow = null;
    private View mMaskView;

    public MaskLayer(Context context){
        mContext = context;
        mPopWindow = new PopupWindow(mContext);
        mMaskView = new View(context);
        // Alpha 0x8A is 138 of 255, roughly 54% opacity over black.
        mMaskView.setBackgroundColor(0x8A000000);
        mPopWindow = new PopupWindow(mMaskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void maskLayerBelow(View belowToView){
        mPopWindow.showAsDropDown(belowToView);
    }

    public void maskLayoutBelow(View belowToView, int yoffset){
        mPopWindow.showAsDropDown(belowToView, 0, yoffset);
    }

    public void hideLayer(){
        mPopWindow.dismiss();
    }

    public void setOnClickListener(View.OnClickListener listener){
        // Focusable and clickable are set together with the listener so that taps on the mask view
        // are delivered to it.
        mMaskView.setFocusable(true);
        mMaskView.setClickable(true);
        mMaskView.setOnClickListener(listener);
    }

    public boolean isLayerShowing(){
        return mPopWindow.isShowing();
    }
}
