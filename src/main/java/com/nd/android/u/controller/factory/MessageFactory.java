/*
 * Produces message display objects, their display classes and their chat-list views by message
 * type. App-type messages always go to AppMessageFactory. Other types go to the IMessageCreator
 * registered for that type, and an unregistered type yields null. The convenience getters fix the
 * type and pass their string and int arguments through getMessage. getAllKindMessage asks every
 * creator, plus the app factory, for a sample display built with (0, "0").
 */
package com.nd.android.u.controller.factory;

import android.content.Context;
import android.util.SparseArray;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.message.DefaultAppMessage;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;

import java.util.ArrayList;

public enum MessageFactory {
    INSTANCE;

    /**
     * Created on first registration, so it is null until registerMessageCreator has run once.
     */
    private SparseArray<IMessageCreator> mCreatorMap;

    public IMessageDisplay getPersonMessage() {
        // Person messages take no parameters, so the fixed placeholders "0" and 0 are passed.
        return getMessage(0, "0", 0);
    }

    public IMessageDisplay getGroupMessage(String sParam, int groupType) {
        return getMessage(1, sParam, groupType);
    }

    /**
     * The int argument travels as iParam and reaches creators as the first argument of
     * getMessageDisplay.
     */
    public IMessageDisplay getSystemMessage(String sParam, int from) {
        return getMessage(2, sParam, from);
    }

    public IMessageDisplay getMessage(int messageType, String sParam, int iParam) {
        IMessageDisplay ret = null;
        // type 3 is an app message, handled by AppMessageFactory
        if (messageType == ChatConst.LocalMessageType.APP) {
            // The pair ("0", 0) gives a plain DefaultAppMessage without asking AppMessageFactory;
            // any other pair, such as ("5", 0), goes to the app factory. sParam has to be non-null
            // here.
            ret = sParam.equals("0") && iParam == 0
                    ? new DefaultAppMessage()
                    : AppMessageFactory.INSTANCE.getAppMessage(iParam, sParam);
        }
        else if (mCreatorMap != null) {
            IMessageCreator creator = mCreatorMap.get(messageType);
            if (creator != null) {
                ret = creator.getMessageDisplay(iParam, sParam);
            }
        }
        return ret;
    }

    public void registMessageCreator(int messageType, IMessageCreator creator) {
        if (mCreatorMap == null) {
            mCreatorMap = new SparseArray<IMessageCreator>();
        }
        if (mCreatorMap.get(messageType) == null) {
            mCreatorMap.put(messageType, creator);
        }
    }

    public ArrayList<IMessageDisplay> getAllKindMessage() {
        // Returns null, not an empty list, when no creator is registered.
        if (mCreatorMap == null || mCreatorMap.size() == 0) {
            return null;
        }
        ArrayList<IMessageDisplay> messageDisplays = new ArrayList<IMessageDisplay>();
        int size = mCreatorMap.size();
        for (int i = 0; i < size; i++) {
            // valueAt follows ascending type order, so entries come out sorted by type, with the
            // app sample always appended last.
            messageDisplays.add(mCreatorMap.valueAt(i).getMessageDisplay(0, "0"));
        }
        messageDisplays.add(AppMessageFactory.INSTANCE.getAppMessage(0, "0"));
        return messageDisplays;
    }

    public Class<?> getDisplayClass(IMessageDisplay message) {
        Class<?> displayClass = null;
        int type = message.getMessageType();
        if (type == ChatConst.LocalMessageType.APP) {
            // Routing matches getMessage: the app type goes to AppMessageFactory, and other types
            // go to their registered creator or yield null.
            displayClass = AppMessageFactory.INSTANCE.getDisplayClass(message);
        }
        else {
            IMessageCreator creator = mCreatorMap.get(type);
            displayClass = creator != null ? creator.getDisplayClass(message) : null;
        }
        return displayClass;
    }

    public IChatListItem getMessageView(Context context, IMessageDisplay message, boolean getParentOnly) {
        IChatListItem v = null;
        int type = message.getMessageType();
        if (type == ChatConst.LocalMessageType.APP) {
            // getParentOnly is forwarded only to registered creators; the app path does not
            // receive it.
            v = AppMessageFactory.INSTANCE.getMessageView(context, message);
        }
        else {
            IMessageCreator creator = mCreatorMap.get(type);
            v = creator != null ? creator.getMessageView(context, message, getParentOnly) : null;
        }
        return v;
    }
}
