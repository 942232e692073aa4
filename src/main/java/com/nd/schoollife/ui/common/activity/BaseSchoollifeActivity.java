/*
 * Shows and removes two kinds of TipsDialog fragments on top of a BaseFragmentActivity: a
 * buttonless "sending" dialog and a confirm dialog with one or two buttons. Each show method opens
 * a transaction on the support fragment manager and fills in the title and content, using string
 * resources when the given text is empty. It then adds the dialog with commitAllowingStateLoss,
 * and each dismiss method removes the dialog held in its field. The sending dialog is created once
 * and reused, while every confirm call builds a new dialog and replaces the stored reference. All
 * calls are skipped once the activity is finishing, and exceptions are printed rather than thrown.
 */
package com.nd.schoollife.ui.common.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.common.android.utils.StringUtils;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.base.BaseFragmentActivity;
import com.nd.schoollife.ui.common.fragment.TipsDialog;

public abstract class BaseSchoollifeActivity extends BaseFragmentActivity {
    
    /**
     * Created on the first showSubmitingDialog call and reused by later calls; its title and
     * content are overwritten each time it is shown.
     */
    private TipsDialog                 mTipsSendingDialog;           // 显示正在发送提示框
    /**
     * Replaced by a new dialog on each showConfirmDialog call, so it always refers to the most
     * recently built confirm dialog.
     */
    private TipsDialog                 mTipsConfirmDialog;           // 显示确定提示框
    
    // 显示提示对话框（正在发送）
    public void showSubmitingDialog(String titleStr, String contentStr) {
        try {
            if (!isFinishing()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Only the first call creates the dialog and wires its click handler, which
                // removes the dialog fragment itself when tapped.
                if (null == mTipsSendingDialog) {
                    mTipsSendingDialog = new TipsDialog();
                    mTipsSendingDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.remove(mTipsSendingDialog).commit();
                        }
                    });
                    mTipsSendingDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_NO);
                }
                // Defaults come from string resources and are kept when the caller's text is empty
                // per StringUtils.isEmpty; e.g. showSubmitingDialog(null, "Uploading") keeps the
                // default title but shows the given content.
                String content = getString(R.string.commiting_now);
                String title = getString(R.string.str_submit_dialog_title);
                if (!StringUtils.isEmpty(contentStr)) {
                    content = contentStr;
                }
                if (!StringUtils.isEmpty(titleStr)) {
                    title = titleStr;
                }
                mTipsSendingDialog.setTitle(title);
                mTipsSendingDialog.setContent(content);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // is saved, at the cost of the change not being kept in that saved state.
                ft.add(mTipsSendingDialog, "submiting").commitAllowingStateLoss();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 隐藏提示对话框（正在发送）
    public void dismissSubmitingDialog() {
        try {
            // Does nothing if the sending dialog was never shown, because the field is still null.
            if (!isFinishing() && null != mTipsSendingDialog) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mTipsSendingDialog).commitAllowingStateLoss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Delegates with cancelable set to true.
     */
    public void showConfirmDialog(String titleStr, String contentStr, String leftBtnText,
                                         String rightBtnText, View.OnClickListener leftBtnClick,
                                         View.OnClickListener rightBtnClick) {
        showConfirmDialog(titleStr, contentStr, leftBtnText, rightBtnText, leftBtnClick,
                          rightBtnClick, true);
    }
    
    public void showConfirmDialog(String titleStr, String contentStr, String leftBtnText,
                                         String rightBtnText, View.OnClickListener leftBtnClick,
                                         View.OnClickListener rightBtnClick, boolean cancelable) {
        try {
            // At least one button listener is required; with both null no dialog is built and the
            // stored confirm dialog is left unchanged.
            if (!isFinishing() && (leftBtnClick != null || rightBtnClick != null)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                mTipsConfirmDialog = new TipsDialog();
                mTipsConfirmDialog.setCancelable(cancelable);
                // The show type set here is always replaced by one of the branches below, since at
                // least one listener is non-null; this generic dismiss listener is replaced only
                // in the single-button cases.
                mTipsConfirmDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(mTipsConfirmDialog).commit();
                    }
                });
                mTipsConfirmDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_NO);
                mTipsConfirmDialog.setLeftBtnText(mCtx.getString(R.string.confirm));
                String content = getString(R.string.commiting_now);
                String title = getString(R.string.str_submit_dialog_title);
                if (!StringUtils.isEmpty(contentStr)) {
                    content = contentStr;
                }
                if (!StringUtils.isEmpty(titleStr)) {
                    title = titleStr;
                }
                mTipsConfirmDialog.setTitle(title);
                mTipsConfirmDialog.setContent(content);
                // A left-only listener becomes the dialog's general click handler, and the button
                // text falls back to the confirm resource.
                if (null != leftBtnClick && null == rightBtnClick) { // 单个按钮
                    mTipsConfirmDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_ONE);
                    mTipsConfirmDialog.setOnClickListener(leftBtnClick);
                    String s = StringUtils.isEmpty(leftBtnText) ? mCtx.getString(R.string.confirm)
                            : leftBtnText;
                    mTipsConfirmDialog.setLeftBtnText(s);
                }
                else if (null == leftBtnClick && null != rightBtnClick) { // 单个按钮
                    // A right-only listener becomes the general click handler, with the text
                    // falling back to the cancel resource.
                    mTipsConfirmDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_ONE);
                    mTipsConfirmDialog.setOnClickListener(rightBtnClick);
                    String s = StringUtils.isEmpty(rightBtnText) ? mCtx.getString(R.string.cancel)
                            : rightBtnText;
                    mTipsConfirmDialog.setRightBtnText(s);
                }
                else if (null != leftBtnClick && null != rightBtnClick) { // 多个按钮
                    // Each button gets its own listener and text, with left defaulting to confirm
                    // and right to cancel.
                    mTipsConfirmDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_TWO);
                    mTipsConfirmDialog.setLeftOnClickListener(leftBtnClick);
                    mTipsConfirmDialog.setRightOnClickListener(rightBtnClick);
                    String s = StringUtils.isEmpty(leftBtnText) ? mCtx.getString(R.string.confirm)
                            : leftBtnText;
                    mTipsConfirmDialog.setLeftBtnText(s);
                    s = StringUtils.isEmpty(rightBtnText) ? mCtx.getString(R.string.cancel)
                            : rightBtnText;
                    mTipsConfirmDialog.setRightBtnText(s);
                                        
                }
                ft.add(mTipsConfirmDialog, "confrim").commitAllowingStateLoss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes only the latest confirm dialog; the field stays set after removal, so repeated calls
     * target the same fragment.
     */
    public void dismissConfirmDialog() {
        try {
            if (!isFinishing() && null != mTipsConfirmDialog) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mTipsConfirmDialog).commitAllowingStateLoss();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
