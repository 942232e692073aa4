/*
 * Runs on the thread whose looper the handler uses. It turns a single message kind into a list
 * scroll, and ignores every other message or a missing list.
 */
package com.nd.schoollife.ui.post.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

/**
 * Scrolls a post list so the clicked item sits just above the opened keyboard. Message what=1
 * carries the list position in arg2 and, in arg1, how far the item's bottom reaches below the
 * visible area when its top is at the list's top.
 */
public class PostListHandler extends Handler {

    private final ListView mListView;

    public PostListHandler(ListView listView) {
        mListView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 1 is dropped silently, so senders must use exactly 1.
        if (msg.what == 1 && mListView != null) {
            // A negative offset puts the item's top above the list's top edge. With arg1 = 200,
            // the top sits 200 px above the edge and the bottom moves up by the same 200 px.
            mListView.setSelectionFromTop(msg.arg2, -msg.arg1);
        }
    }
}
