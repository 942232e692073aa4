/*
 * Callback that hands over the position and view of the list item the comment input was opened
 * from.
 */
package com.nd.schoollife.ui.square.listener;

import android.view.View;

/**
 * Told which list item (and its view) the user opened the comment input from.
 */
public interface PositionListener {
    /**
     * The view is passed with the position so the receiver can measure where the item sits on
     * screen.
     */
    void onPositionListener(int position, View view);
}
