/*
 * Callback that AppCornerMarkCacheManager runs on the main thread after storing a fetched count.
 */
package com.nd.android.u.cloud.cache;

/**
 * Told when the corner marks of the app menu have changed.
 */
public interface ProfileAppMenuCacheCallback {
    void refresh();
}
