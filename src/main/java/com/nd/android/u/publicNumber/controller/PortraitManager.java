/*
 * Singleton that shows a public account's logo. It turns the account id into a logo URL through
 * PublicNumberController.getPspLogoUrl and passes it to HeadImageLoader.
 */
package com.nd.android.u.publicNumber.controller;

import android.widget.ImageView;

import com.product.android.business.headImage.HeadImageLoader;

public enum PortraitManager {
    INSTANCE;
    
    public void displayPublicNumberPortrait(String pspId, ImageView displayImage, boolean is_from_thumbnail_folder) {
        String iconId = PublicNumberController.getPspLogoUrl(pspId);
        HeadImageLoader.displayPspImage(iconId, displayImage, is_from_thumbnail_folder);
    }

}
