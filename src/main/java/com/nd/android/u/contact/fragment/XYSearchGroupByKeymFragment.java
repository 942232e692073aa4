/*
 * Search-by-key panel: inflates its own layout, tags its messages with SEARCH_BY_KEY_MESSAGE_WHAT,
 * and rejects an empty key with a toast.
 */
package com.nd.android.u.contact.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;

public class XYSearchGroupByKeymFragment extends XYSearchGroupBaseFragment implements View.OnClickListener, TextWatcher  {
   
	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xy_search_group_by_key, container, false);
	}

	@Override
	protected int getMessageWhat() {
		return XYSearchGroupBaseFragment.SEARCH_BY_KEY_MESSAGE_WHAT;
	}

	@Override
	protected void showToast(String key) {
		if(key == null||key.equals("")){
			ToastUtils.display(getActivity(), R.string.please_enter_key);
		}
		
	}

	@Override
	protected boolean checkKey(String key) {
		// The base class trims the text before calling this, so input of only spaces becomes ""
		// and is rejected, and showToast then shows please_enter_key.
		if(key == null || key.equals("")){
			return true;
		}
		return false;
	}
   
}
