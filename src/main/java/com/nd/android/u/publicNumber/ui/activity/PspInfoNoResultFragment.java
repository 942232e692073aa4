/*
 * Displays a fixed "no record" message by inflating no_pspinfo_record and setting its text view to
 * the psp_no_record_title string; getInstance attaches an empty argument bundle.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.u.chat.R;

public class PspInfoNoResultFragment extends Fragment{
	
	
	 public static PspInfoNoResultFragment getInstance() {
		 PspInfoNoResultFragment tagFragment = new PspInfoNoResultFragment();
			Bundle bundle = new Bundle();
			tagFragment.setArguments(bundle);
			return tagFragment;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.no_pspinfo_record, container,false);
		TextView title = (TextView) view.findViewById(R.id.iv);
		title.setText(getActivity().getString(R.string.psp_no_record_title));
		return view;
	}
	 
	 
}
