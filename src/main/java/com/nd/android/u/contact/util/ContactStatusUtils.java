/*
 * Maps presence status codes to display text, icons and gray-out decisions. The text comes from
 * the user_status array resource, which is read once when the class initializes. It is copied into
 * statusMap the first time getStatusDes runs. getStatusList builds its entries through
 * getStatusDes and getStatusImg. The gray state for the current user comes from the chat module's
 * IM online check.
 */
package com.nd.android.u.contact.util;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.Status;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactStatusUtils {
    private static final String TAG = "StatusUtils";
    private  ContactStatusUtils(){
        
    }
    /**
     * The codes are not contiguous: no code 5 is defined, and LOGINING is 6.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_AWAY = 2;
    public static final int STATUS_INVISIBLE = 3;
    public static final int STATUS_BUSY = 4;
    public static final int STATUS_LOGINING = 6;

    public static Map<Integer, String> descMap;
    /**
     * Filled only while it is empty, so entries put here beforehand stop the resource strings from
     * being loaded.
     */
    public static Map<Integer, String> statusMap = new HashMap<Integer, String>();
    /**
     * Nothing in this class fills this map, so getStatusImg returns 0 for any code that has not
     * been added to it.
     */
    public static Map<Integer, Integer> imageMap = new HashMap<Integer, Integer>();

    /**
     * Read during class initialization, so the application context must already be set.
     * getStatusDes reads indexes 0 to 5 in the order online, away, offline, busy, invisible,
     * logining, so the resource array needs at least six entries in that order.
     */
    private static final String[] statusArray = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.user_status);

    public static String getStatusDes(int statusId) {
        if (statusMap.isEmpty()) {
            statusMap.put(STATUS_ONLINE, statusArray[0]);
            statusMap.put(STATUS_AWAY, statusArray[1]);
            statusMap.put(STATUS_OFFLINE, statusArray[2]);
            statusMap.put(STATUS_BUSY, statusArray[3]);
            statusMap.put(STATUS_INVISIBLE, statusArray[4]);
            statusMap.put(STATUS_LOGINING, statusArray[5]);
        }
        // Unknown codes return an empty string rather than null.
        return statusMap.containsKey(statusId) ? statusMap.get(statusId) : "";
    }

    public static int getStatusImg(int statusId) {
        return imageMap.containsKey(statusId) ? imageMap.get(statusId) : 0;
    }

    public static String[] getStatusArray() {
        return statusArray;
    }
    /**
     * The list order is online, away, busy, invisible, offline. LOGINING is never included.
     */
    public static List<Status> getStatusList() {
        List<Status> list=new ArrayList<Status>();
         
        Status statusOnline=new Status(STATUS_ONLINE, getStatusImg(STATUS_ONLINE), getStatusDes(STATUS_ONLINE));
        list.add(statusOnline);
        
        Status statusAway=new Status(STATUS_AWAY, getStatusImg(STATUS_AWAY), getStatusDes(STATUS_AWAY));
        list.add(statusAway);

        Status statusBusy=new Status(STATUS_BUSY, getStatusImg(STATUS_BUSY), getStatusDes(STATUS_BUSY));
        list.add(statusBusy);
        
        Status statusInVisible=new Status(STATUS_INVISIBLE, getStatusImg(STATUS_INVISIBLE), getStatusDes(STATUS_INVISIBLE));
        list.add(statusInVisible);
        
        Status statusOffline=new Status(STATUS_OFFLINE, getStatusImg(STATUS_OFFLINE), getStatusDes(STATUS_OFFLINE));
        list.add(statusOffline);
        return list;
    }
    /**
     * Returns false only for busy, away and online. Offline, invisible, logining and any unknown
     * code are shown gray.
     */
    public static boolean toGrayByUser(int statusId){
    	boolean tograyimage=true;
    	if(statusId==STATUS_BUSY||statusId==STATUS_AWAY||statusId==STATUS_ONLINE){
    		tograyimage=false;
    	}
        return  tograyimage;
    }
    public static boolean toGrayByMy(){
        return  !isOnLineIM();
    }
    public static boolean isOnLineIM(){
        boolean isOnLine = ContactCallOtherModel.ChatEntry.IMSISOnline();
        return isOnLine;
    }

}
