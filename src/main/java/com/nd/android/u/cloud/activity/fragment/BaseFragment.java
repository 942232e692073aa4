/*
 * Shared base for the identity-check fragments: it finds the back button and title inside the
 * header layout and builds hint-only input rows. Subclasses must call initComponent before they
 * use the header fields.
 */
package com.nd.android.u.cloud.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.view.widge.Item_Input;
import com.nd.rj.common.R;

public class BaseFragment extends Fragment
{
    protected Button mHeaderLeftButton;
    
    protected TextView mHeaderTitleTextView;
    
    protected void initHeader(View view) {
        mHeaderLeftButton = (Button) view.findViewById(R.id.header_btn_left);
        mHeaderTitleTextView = (TextView) view.findViewById(R.id.header_text_title);
    }
    
    protected void initComponent(View view) {
        View headerView = view.findViewById(com.nd.album.R.id.header_layout);
        initHeader(headerView);
    }
    
    protected void initEvent() {
    }
    
    /**
     * Each call appends a new row to the end of parent, so the order of calls sets the on-screen
     * order. The name label is hidden, which leaves only the hint visible.
     */
    protected Item_Input getItemInput(int hint, LinearLayout parent) {
        Item_Input itemInput = new Item_Input(getActivity(), true);
        itemInput.setHint(hint);
        itemInput.hideName();
        itemInput.setBackgrounds(0, com.nd.album.R.drawable.nd_frame_input);
        parent.addView(itemInput);
        return itemInput;
    }
}
