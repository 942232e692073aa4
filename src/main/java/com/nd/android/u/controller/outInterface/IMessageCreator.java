package com.nd.android.u.controller.outInterface;

import android.content.Context;

import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * Builds message objects: a chat list view for a message that takes a wifi-only autodownload flag,
 * an IMessageDisplay from msgType and groupId, and the display class for a message.
 */
public interface IMessageCreator
{
    public IChatListItem getMessageView(Context context, IMessageDisplay message, boolean pref_onlywifi_autodownload);

    public IMessageDisplay getMessageDisplay(int msgType, String groupId);

    public Class<?> getDisplayClass(IMessageDisplay displayMessage);
}
