/*
 * A ListAdapter that also offers a refresh() call, so callers can trigger a refresh without
 * knowing the concrete adapter class.
 */
package com.nd.android.u.contact.adapter;

import android.widget.ListAdapter;

public interface RefreshBaseAdapter extends ListAdapter {
    public void refresh();
}
