/*
 * Routes avatar display requests for users, groups, applications and system messages to the
 * matching loader or drawable, and keeps no state of its own.
 */
package com.nd.android.u.image;

import android.widget.ImageView;

import com.nd.android.u.contact.business.SimpleGroupHeadImageLoader;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.controller.outInterface.HeaderBitmapCallbackInterface;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;

public class HeaderBitmapCallbackImpl implements HeaderBitmapCallbackInterface
{

    @Override
    public void displayByUser(ImageView imageView, long fromId)
    {
        // HeadImageLoader receives both the user id and that user's system avatar id, looked up
        // from UserCacheManager.
        HeadImageLoader.displayImage(fromId, UserCacheManager.getSysAvatarId(fromId), imageView);
    }

    @Override
    public void displayByGroup(ImageView imageView, String groupCode, int groupType)
    {
        SimpleGroupHeadImageLoader.displayGroupHeaderImage(imageView, groupCode, groupType);
    }

    @Override
    public void displayByApp(ImageView imgView, int appid, String code)
    {
        // The icon is shown for the current OAP user. The url comes from SynOapApp for this appid
        // and code, but SimpleHeadImageLoader may use a bundled drawable instead.
        SimpleHeadImageLoader.display(imgView,ApplicationVariable.INSTANCE.getOapUid(), appid, code,
                SynOapApp.getMenuIconUrl(appid, code, "f64"));
    }

    @Override
    public void displaySystem(ImageView imgView)
    {
        imgView.setImageResource(R.drawable.system_msg);
    }

}
