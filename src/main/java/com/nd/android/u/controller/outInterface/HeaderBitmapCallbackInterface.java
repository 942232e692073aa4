/*
 * A callback that puts a header image into an ImageView, with one method each for system, app
 * (type and typeId), user and group sources.
 */
package com.nd.android.u.controller.outInterface;

import android.widget.ImageView;

public interface HeaderBitmapCallbackInterface
{
    public abstract void displaySystem(ImageView imageView);

    public abstract void displayByApp(ImageView imageView, int type, String typeId);

    public abstract void displayByUser(ImageView imageView, long typeId);

    public abstract void displayByGroup(ImageView imageView, String typeId, int num);
}
