/*
 * Listener with one method per dialog button, each given the dialog and its which value.
 */
package com.android.u.weibo.weibo.utils;

import android.content.DialogInterface;

/**
 * 对话框按钮回调
 */
public class ImageUtil {

    public interface DoDialogListener {
        void onPositiveClick(DialogInterface dialog, int which);

        void onNegativeClick(DialogInterface dialog, int which);
    }
}
