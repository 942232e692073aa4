/*
 * Static UI helpers for the chat screens: opening a URI in a viewing activity, launching the image
 * selector, reading a clamped audio duration, sizing an image view to a picture's proportions, and
 * building a confirmation dialog for forwarding. Each helper acts on the Activity, Fragment, View
 * or file the caller passes in and keeps no state between calls.
 */
package com.nd.android.u.chatUiUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.ui.gif.BitmapToolkit;
import com.nd.android.u.allCommonUtils.FileUtils;
import com.nd.android.u.allCommonUtils.SdCardUtils;
import com.nd.android.u.allCommonUtils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.SelectorActivity;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;

import java.io.File;

public class ChatViewUtil {
    /**
     * Private so that the class is only used through its static methods.
     */
    private ChatViewUtil() {

    }
    /**
     * Sends the parsed URI with ACTION_VIEW and sets the browser application_id extra to this
     * package; startActivity throws ActivityNotFoundException when nothing handles the intent.
     */
    public static void openWebView(Context context, String uri) {
        Uri uri2 = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        context.startActivity(intent);
    }
    /**
     * Takes an Activity or a support Fragment so that the result, with request code 3, returns to
     * that caller's onActivityResult; null or any other object does nothing. Without an SD card it
     * only shows a toast.
     */
    public static void openPhotoLibrary(Object fragobj) {
        if(!SdCardUtils.isSdCardExist()){
            ToastUtils.display(R.string.chat_no_sdcard_image);
            return;
        }
        if(fragobj != null){
            try {
                Intent intent = null;
                if(fragobj instanceof Activity){
                    intent = new Intent((Activity)fragobj, SelectorActivity.class);
                    ((Activity) fragobj).startActivityForResult(intent, 3);
                }
                else if(fragobj instanceof Fragment){
                    intent = new Intent(((Fragment) fragobj).getActivity(), SelectorActivity.class);
                    ((Fragment) fragobj).startActivityForResult(intent, 3);
                }
            } catch (ActivityNotFoundException e) {
                ToastUtils.display(R.string.chat_no_album);
            }
        }
    }
    

    /**
     *  获取音频文件的长度（秒）
     */
    public static int getDurationFromFile(File file){
        int dura = FileUtils.getAudioDuration(file.getAbsolutePath());
        if (dura == -1) {
            dura = 0;
        } else {
            dura = (int)Math.ceil(dura / 1000.0f);
            if (dura > 120) {
                dura = 120;
            }
        }
        return dura;
    }
    /**
     * Reads only the picture's bounds, from a file path, a resource id or an existing Bitmap, then
     * sets the view's width and height to those bounds divided by BitmapToolkit.getScale, which
     * keeps the aspect ratio. Any other res leaves both bounds at 0, and a view without
     * LayoutParams gets a new FILL_PARENT pair.
     */
    public static void resetImageViewParams(View img, Object res) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        if (res instanceof String) {
            BitmapFactory.decodeFile((String) res, opt);
        }
        else if (res instanceof Integer) {
            BitmapFactory.decodeResource(img.getResources(), (Integer) res, opt);
        }
        else if (res instanceof Bitmap) {
            opt.outWidth = ((Bitmap) res).getWidth();
            opt.outHeight = ((Bitmap) res).getHeight();
        }
        
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        
        if (null == lp)
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        int long_line = opt.outHeight;
        int short_line = opt.outWidth;
        // getScale receives the longer side first, whatever the orientation.
        if (opt.outHeight < opt.outWidth) {
            long_line = opt.outWidth;
            short_line = opt.outHeight;
        }
        float scale = BitmapToolkit.getScale(opt, long_line, short_line);
        lp.width = (int) (opt.outWidth / scale);
        lp.height = (int) (opt.outHeight / scale);
        img.setLayoutParams(lp);
    }
    
    /**
     * The positive button dismisses the dialog, starts intent and finishes the calling activity;
     * the negative button only dismisses. title is shown as the dialog's value, under the fixed
     * forwarding title.
     */
    public static void showDlg(final Activity activity, final Intent intent, String title) {
        final CancelDeletGroupMemberDialog dialog = new CancelDeletGroupMemberDialog(activity);
        dialog.setTitle(activity.getString(R.string.forwarding_msg_title));
        dialog.setValue(title);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
    
}
