/*
 * Helpers for community screens: building and showing a community avatar URL, preparing a local
 * default avatar file, and capping text length in an EditText. showAvatar builds its URL through
 * getAvatarPathByKey and passes it to the shared ImageLoader with a session cookie header.
 * getDefaultAvatarPath writes the bundled asset into app storage on first use and then keeps
 * returning that file's path. MaxLengthWatcher is attached to an EditText and truncates its text
 * on each change.
 */
package com.nd.schoollife.ui.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.schoollife.common.constant.SchoolLifeHttpConfig;
import com.nd.schoollife.common.utils.common.FileUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 圈子模块的工具类
 */
public final class CommunityUtils {
    private final static String TAG = "CommunityUtils";

    private CommunityUtils(){}


    /**
     * @param communityID  圈子ID
     * @param avatar  圈子头像后缀：如 ，old_48.jpg old_100.jpg old_200.jpg old_30.jpg old_60.jpg.
     * @param img           显示愚弄图片的ImageView
     */
    public static void showAvatar(long communityID,String avatar, ImageView img){
        showAvatar(communityID,avatar,img,null);
    }

    /**
     * @param communityID  圈子ID
     * @param avatar  圈子头像后缀：如 ，old_48.jpg old_100.jpg old_200.jpg old_30.jpg old_60.jpg.
     * @param img           显示愚弄图片的ImageView
     * @param opLis    图片显示异步操作监听
     */
    public static void showAvatar(long communityID,String avatar, ImageView img, ImageLoadingListener opLis){

        String url = getAvatarPathByKey(communityID, avatar);
        HashMap<String, String> hashMap	= new HashMap<String, String>();
        // The image request carries the local session id as a PHPSESSID cookie header. Display
        // options come from the shared SchoolLifeGlobal settings.
        hashMap.put("COOKIE", "PHPSESSID=" + ApplicationVariable.INSTANCE.getLocalSid());
        ImageLoader.getInstance().displayImage(url, img, SchoolLifeGlobal.imgLoaderOptions, opLis,hashMap);
    }

    /**
     * @param communityID      圈子ID
     * @param key              头像Key
     */
    public static String getAvatarPathByKey(long communityID, String key){

        String mCommunityAvatar = null;

        // The URL is SERVER_DOMAIN + "communities/{id}/avatar/{key}". For example, id 12 and key
        // old_48.jpg give ...communities/12/avatar/old_48.jpg.
        StringBuilder builder=new StringBuilder( SchoolLifeHttpConfig.SERVER_DOMAIN);
        builder.append("communities/");
        builder.append(communityID);
        builder.append( "/avatar/" );
        builder.append(key);

        // An empty key is only logged and the URL is still returned. It then ends in "/avatar/",
        // or in "/avatar/null" for a null key, because StringBuilder appends null as "null".
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG,"key is empty!");
        }

        mCommunityAvatar = builder.toString();
        return mCommunityAvatar;

    }


    /**
     * 获取缺省头像地址，本地文件不存在时从assets生成
     */
    public static String getDefaultAvatarPath(Context context){

        //本地默认头像
        File dir=context.getFilesDir();
        // The default avatar lives in the app's internal files directory under a fixed name.
        File img=new File(dir.getAbsolutePath(),"default_community_header.png");

        // The file is created only when it is missing, so later calls return the existing path
        // without reading assets. The asset is decoded to a Bitmap and re-encoded as PNG at
        // quality 100 rather than copied byte for byte.
        if(!img.exists()){

            InputStream in;
            try {
                in = context.getAssets().open("img/default_community_header.png");
                OutputStream out= new FileOutputStream(img);
                Bitmap bitmap = FileUtil.decodeInputStreamAsBitmap(in);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                in.close();
            } catch (IOException e) {
                // On an I/O error the trace is printed and the path is still returned, even though
                // the file may not exist.
                e.printStackTrace();
            }
        }

        return img.getAbsolutePath();
    }


    /**
     * 对输入框进行输入长度限制
     * 超过maxLen个字符时提示并截断
     */
    public static class MaxLengthWatcher implements TextWatcher {

        /**
         * maxLen counts UTF-16 chars from String.length(), not the weighted units of
         * PostUtils.getWordLength.
         */
        private int maxLen = 0;
        private EditText editText = null;
        private Context mContext;
        public MaxLengthWatcher(Context context,int maxLen,EditText editText) {
            this.mContext=context;
            this.maxLen = maxLen;
            this.editText = editText;
        }
        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, int arg1, int arg2, int arg3) {



            // The length is read from the bound EditText rather than from the charSequence
            // argument, so the watcher must be added to that same EditText.
            Editable editable = editText.getText();
            int len = editable.toString().length();

            // When the text is too long, a toast is shown, the old cursor end is remembered, the
            // text is cut to its first maxLen chars, and the cursor is restored. For example, with
            // maxLen 5, "abcdefg" with the cursor at 7 becomes "abcde" with the cursor at 5.
            if (len > maxLen) {

                String str = String.format("不能超过%d字", maxLen);

                ToastUtil.showShortToast(mContext, str);
                int selEndIndex = Selection.getSelectionEnd(editable);

                String str1 = editable.toString();
                //截取新字符串
                String newStr = str1.substring(0,maxLen);
                // setText fires this watcher again, but the new text is exactly maxLen long, so
                // the nested call does nothing.
                editText.setText(newStr);
                // The Editable is re-read because setText replaces the view's text object, and the
                // selection must be set on the new one.
                editable = editText.getText();

                int newLen = editable.length();
                // The cursor is clamped so it never lies past the end of the shortened text.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                Selection.setSelection(editable, selEndIndex);
            }
        }

    }



}
