/*
 * Holds unsent draft text per conversation as a single enum instance, keyed by the current user's
 * uid from ChatInterfaceImpl joined with the friend id. Storing empty text removes the draft,
 * lookups return null when nothing is stored, and clear drops the drafts of every user.
 */
package com.nd.android.u.chatUiUtils;

import android.text.TextUtils;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import java.util.HashMap;

public enum  UnSendMessageManager {

    INSTANCE;

    private HashMap<String,String> mUnsendMessageMaps = new HashMap<String,String>();

    public String getUnsendMessage(long fid) {
        String key = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUapUid()+","+fid;
        if(mUnsendMessageMaps.containsKey(key)){
            return mUnsendMessageMaps.get(key);
        }
        return null ;
    }
    
    public void put(long fid,String text){
        String key = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUapUid()+","+fid;
        if(mUnsendMessageMaps.containsKey(key)){
            mUnsendMessageMaps.remove(key);
        }

        // An empty or null text leaves the key removed, which is how a draft is cleared.
        if (!TextUtils.isEmpty(text)) {
            mUnsendMessageMaps.put(key,text);
        }
    }
    
    public void clear(){
        mUnsendMessageMaps.clear();
    }
}
