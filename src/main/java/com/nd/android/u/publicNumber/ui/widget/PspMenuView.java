/*
 * Drop-up popup that lists the sub-buttons of one top-level public-number menu button. Callers set
 * the anchor and the button index, and the base popup's onShow hook then runs initData. initData
 * either fills the list or, when the button has no sub-buttons, reports that button straight to
 * the callback and returns false. Picking a row reports its sub-button and dismisses the popup.
 * The callback's showOption runs when sub-buttons are listed, and its dismissOption runs from the
 * base class's dismissOption hook.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuButton;
import com.nd.android.u.ui.widge.chatfragment.CommonPopupWindow;

import java.util.ArrayList;

public class PspMenuView extends CommonPopupWindow {

	private ArrayList<PublicNumberMenuButton> mMenubtnlist;
	private int mpositon;
	private ListView mlvList;
	private OnItemClickCallBack mcallback;
	private DropUpAdapter mAdapter;
	
	public PspMenuView(Context ctx, ArrayList<PublicNumberMenuButton> menubtnlist, OnItemClickCallBack callback){
		super(ctx);
		mcallback = callback;
		mMenubtnlist = menubtnlist;
	}

	
	/**
	 * anchor is inherited from CommonPopupWindow; the adapter also takes its inflater context from
	 * it, so it must be set before rows are built.
	 */
	public void setAnchor(View anchor,int positon){
		this.anchor = anchor;	
		mpositon = positon;
	}
	
	
	@Override
	protected void onCreate() {
		super.onCreate();
		// mctx is the context held by the base popup.
		LayoutInflater inflater = (LayoutInflater) mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.chat_pub_num_popup, null);
		mlvList = (ListView) parent.findViewById(R.id.chatPubNumPopList);
		setContentView(parent);

		mlvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
			{
				// The item is read through the adapter, so it comes from the sub-list that
				// initData set most recently.
				PublicNumberMenuButton pspsubbtn = (PublicNumberMenuButton) parent.getAdapter().getItem(position);
				if (mcallback != null)
				{
					mcallback.onItemClick(pspsubbtn);
				}
				dismiss();
			}

		});
	}
	
	private boolean initData(){
		boolean ret = false;
		
		// With no list or an index past its end, nothing is shown and the callback is not
		// notified.
		if(mMenubtnlist == null ||  mMenubtnlist.size() <= mpositon){
			return ret;
		}
		
		ArrayList<PublicNumberMenuButton> subButtonslist = mMenubtnlist.get(mpositon).subButtons;
		if (subButtonslist == null || subButtonslist.isEmpty()) {
			// no sub menu: the top-level button itself was clicked
			ret = false;
			mcallback.onItemClick(mMenubtnlist.get(mpositon));
		} else {
			// The adapter is created once and reused, and each show swaps in the current button's
			// sub-list.
			if (mAdapter == null) {
				mAdapter = new DropUpAdapter();
			}
			mAdapter.setSubButtonsList(subButtonslist);
			// The adapter is reassigned on every show so the list rebuilds its rows for the new
			// sub-list.
			mlvList.setAdapter(mAdapter);
			
			ret = true;

			if (mcallback != null) {
				mcallback.showOption(mpositon);
			}
		}
		
		return ret;
	}
	
	@Override
	protected boolean onShow(){
		return initData();
	}
	
	public interface OnItemClickCallBack{
		public void onItemClick(PublicNumberMenuButton menubutton);
		public void showOption(int pos);
		public void dismissOption(int pos);
	}
	
	@Override
	protected void dismissOption(){
		if(mcallback != null){
			mcallback.dismissOption(mpositon);
		}
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {		
			// getView stores the row position under the text view's id as a keyed tag, which is
			// kept apart from the holder stored with plain setTag.
			int clickIdx =(Integer) v.getTag(R.id.dropup_list_tx_name);
			PublicNumberMenuButton pspsubbtn = (PublicNumberMenuButton) mAdapter.getItem(clickIdx);
			if(mcallback!=null){
				mcallback.onItemClick(pspsubbtn);
			}	
			dismiss();
		}
	};

	class DropUpAdapter extends BaseAdapter{
	
		/**
		 * A null list counts as empty: getCount returns 0 and getItem returns null.
		 */
		private ArrayList<PublicNumberMenuButton> msubButtonslist;

		public void setSubButtonsList(ArrayList<PublicNumberMenuButton> subButtons){
			msubButtonslist = subButtons;
		}

		@Override
		public int getCount() {
			return msubButtonslist == null ? 0 : msubButtonslist.size();
		}

		@Override
		public Object getItem(int position) {
			return msubButtonslist == null ? null : msubButtonslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder viewHolder;
			
			// A recycled row keeps its holder and the click listener set when it was first
			// inflated.
			if (convertView == null) {
				viewHolder = new Holder();
				LayoutInflater inflate = LayoutInflater.from(anchor.getContext());
				convertView = inflate.inflate(R.layout.chat_pub_num_popup_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.dropup_list_tx_name);
				viewHolder.seperatorline = convertView.findViewById(R.id.seperator_line);
				convertView.setTag(viewHolder);
				convertView.setOnClickListener(onClick);
			} else {
				viewHolder = (Holder) convertView.getTag();
			}
			PublicNumberMenuButton pspsubbtn = msubButtonslist.get(position);
			viewHolder.textView.setText(pspsubbtn.name);
			// Example: with a count of 3, positions 0 and 1 show the separator and position 2
			// hides it.
			int count=getCount();
			if(position==count-1)
			{viewHolder.seperatorline.setVisibility(View.GONE);}
			else
			{viewHolder.seperatorline.setVisibility(View.VISIBLE);}
			// Set on every bind, because a recycled row may now stand for a different position.
			convertView.setTag(R.id.dropup_list_tx_name, position);
			return convertView;
		}
		
		class Holder{
			TextView textView;
			View seperatorline;
		}
	}
	
}
