/*
 * One hook without arguments, so the listener itself must know what to load again.
 */
package com.nd.schoollife.ui.common.base.interfaces;

/**
 * Called when the user taps the reload view after a failed load.
 */
public interface OnReloadClickedListener {
    void onReloadClicked();
}
