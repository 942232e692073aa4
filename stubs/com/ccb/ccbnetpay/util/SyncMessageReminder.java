// Stand-in for the CCB (China Construction Bank) net pay SDK (a billing service, not available here): hands a message code and text to the listener.
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder {

    public interface OnSyncMessageReceivedListener {
        void receivedMessage(int code, String msg);
    }

    public SyncMessageReminder(int code, String msg, OnSyncMessageReceivedListener listener) {
        if (listener != null) {
            listener.receivedMessage(code, msg);
        }
    }
}
