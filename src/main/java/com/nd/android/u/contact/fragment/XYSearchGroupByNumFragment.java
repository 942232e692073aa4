/*
 * Fragment for finding a group by its number: it inflates the number-search layout and gives the
 * base search fragment its validation, where input is invalid when it is null, empty or holds
 * anything other than ASCII digits.
 */
package com.nd.android.u.contact.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;

public class XYSearchGroupByNumFragment extends XYSearchGroupBaseFragment implements View.OnClickListener, TextWatcher{

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xy_search_group_by_number, container, false);
        return v;
	}
	
	@Override
	protected int getMessageWhat() {
		return 1000;
	}

	@Override
	protected void showToast(String initId) {
		// Only invalid input produces a toast; a valid number returns without any message.
		if(initId == null || initId.equals("")) {
			ToastUtils.display(getActivity(), R.string.please_enter_group_name);
			return;
		}
		if(!isNumeric(initId)) {
			ToastUtils.display(getActivity(), R.string.gourpid_must_number);
			return;
		}
	}

	/**
	 * 返回true表示输入的群号无效（为空或非数字）
	 */
	@Override
	protected boolean checkKey(String initKey) {
		// Null is tested first because isNumeric would throw on null, and the empty check is
		// needed because isNumeric accepts an empty string.
		if(initKey == null || initKey.equals("") || !isNumeric(initKey)) {
			return true;
		}
		return false;
	}
	
    /**
     * Scans from the last character to the first and rejects any char outside '0' (48) to '9'
     * (57), so "12a" fails at 'a'; an empty string returns true.
     */
    public static boolean isNumeric(String str) {
    	for (int i = str.length(); --i >= 0;) {
    		int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
			return false;
    	}
    	return true;
 	}
 	
}
