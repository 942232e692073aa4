/*
 * Chooses the picture for an application icon. Known app ids and codes map to bundled drawables,
 * and the others are loaded from their url through HeadImageLoader. Before a remote load, the url
 * is stored as the view tag. The callback from createImageViewCallback compares against that tag,
 * so only the url that is still current paints the view.
 */
package com.nd.android.u.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;

/**
 * 简单的图标加载
 */
public class SimpleHeadImageLoader {

    public static void display(ImageView imageView, long uid, int appid,
        String code, String url) {
        // A null view does nothing. For the app ids checked next, code must be non-null, because
        // code.equals is called on it.
        if (imageView != null) {
            if (appid == Configuration.MYAPPID) {
                if (code.equals(Configuration.GIFTGIVERCODE)) {
                    imageView.setImageResource(R.drawable.giftgiver);
                } else if (code.equals(Configuration.BIRTHDAYREMINDCODE)) {
                    imageView.setImageResource(R.drawable.chat_chatlistactivity_birrem);
                } else {
                    imageView.setImageResource(R.drawable.appnotice);
                }
            } else if (appid == Configuration.SECRETLOVEAPPID) {
                if (code.equals(Configuration.SECRETLOVECODE)) {
                    imageView.setImageResource(R.drawable.appsecretlove);
                } else {
                    imageView.setImageResource(R.drawable.appnotice);
                }
            } else if (appid == Configuration.TASKAPPID) {
                if (code.equals(Configuration.FLOWERCODE)) {
                    imageView.setImageResource(R.drawable.appflower);
                } else if(code.equals(Configuration.PAIHANGCODE)){
                    imageView.setImageResource(R.drawable.paihang);
                }else if(code.equals(Configuration.PRESEND_CODE)){
                    imageView.setImageResource(R.drawable.apppresent);
                }else if (code.equals(Configuration.LOTTERYCODE)) {
                    // Tagging the view with the url before the load lets a refresh for an older
                    // url be ignored once the view is reused.
                    imageView.setTag(url);
                    HeadImageLoader.displayAppImage(url, imageView);
                } else {
                    imageView.setImageResource(R.drawable.appnotice);
                }
            }  
            else if(appid == Configuration.CHINAPARTNERID){
                imageView.setImageResource(com.nd.android.u.chat.R.drawable.chat_app_chinapartner_portrait);
            }
            else {
                // Any other app id uses its url when it is non-empty, and otherwise a default card
                // picture.
                if (url != null && !"".equals(url)) {
                    imageView.setTag(url);
                    HeadImageLoader.displayAppImage(url, imageView);
                } else {
                    imageView.setImageResource(R.drawable.card_album_default);
                }
            }
        }
    }
    
    /**
     * Same url rule but with no app-id table. A null or empty url shows a fixed app drawable, and
     * imageView must be non-null.
     */
    public static void display(ImageView imageView, String typecode, String url) {
        if (url != null && !"".equals(url)) {
            imageView.setTag(url);
            HeadImageLoader.displayAppImage(url, imageView);
        } else {
            imageView.setImageResource(com.nd.album.R.drawable.app_91pp);
        }
    }
    
    public static ProfileHeadImageCacheCallback createImageViewCallback(final ImageView imageView) {
        return new ProfileHeadImageCacheCallback() {
            @Override
            public void refresh(String key, boolean isToGray, Bitmap bmp) {
                // key.equals(tag) is false when the tag has since changed or is null, so stale
                // bitmaps are dropped.
                if (key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bmp);
                }
            }
        };
    }
}
