/*
 * Backs a drop-down of suggestion strings, such as an auto-complete list, with one text row per
 * string. Callers hand in a list through the constructor or setStringArray. The filter is built on
 * first request and captures the adapter's list at that moment. On each filtering pass it
 * publishes that captured list back as a fresh copy, without narrowing it by the typed text. A
 * null constraint instead empties the displayed list. Row views are recycled through a holder kept
 * in the view's tag.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nd.android.u.contact.R;

import java.util.ArrayList;

public class AutoTextAdapter extends BaseAdapter implements Filterable{

	private LayoutInflater mInflater;
	ArrayList<String> m_saDropDownItems;
	MyFilter myFilter;
	String tempKeyString;
	
	public AutoTextAdapter(Context context) {
		super();
		this.mInflater = LayoutInflater.from(context);
	}

	public AutoTextAdapter(ArrayList<String> saDropDownItems, Context context){
		m_saDropDownItems = saDropDownItems;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setStringArray(ArrayList<String> saDropDownItems) {
		
        // Creating the list here keeps clear() below from hitting null when the adapter was built
        // with the context-only constructor.
        if(m_saDropDownItems == null){
			m_saDropDownItems = new ArrayList<String>();
		}
        if(saDropDownItems == null){
			m_saDropDownItems.clear();
		}else{
			// Cloning detaches the adapter from the caller's list, so later edits to that list are
			// not shown until setStringArray runs again.
			m_saDropDownItems = (ArrayList<String>)saDropDownItems.clone();
		}
		
        notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter() {
		
		// One filter instance is reused for the adapter's lifetime, and its captured list is fixed
		// at this first call.
		if(myFilter == null)
			myFilter = new MyFilter();
		
		return myFilter;
	}
	
	@Override
	public int getCount() {
		return m_saDropDownItems == null ? 0 : m_saDropDownItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_saDropDownItems == null ? null : m_saDropDownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.auto_cplted_list_item,
					null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.auto_cplted_list_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(m_saDropDownItems!=null){
			holder.tvName.setText(m_saDropDownItems.get(position));
		}
		
		return convertView;
	}

	class MyFilter extends Filter {
		
		/**
		 * Captured when the filter is built, so a list installed later by setStringArray is not
		 * seen until resetContains is called.
		 */
		ArrayList<String> m_saContains = m_saDropDownItems; 

		public MyFilter(){

		}

		public void resetContains(){
			m_saContains = m_saDropDownItems;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// With no captured list the result keeps count 0 and null values, which publishResults
			// treats as nothing to publish.
			if (m_saContains != null) {
				result.values = m_saContains;
				result.count = m_saContains.size();
			}	
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			if (results != null && constraint != null){

				ArrayList<String> tempList = (ArrayList<String>)results.values;
				if (tempList != null){
					
					ArrayList<String> saTemps = new ArrayList<String>();
					int size = tempList.size();
					for(int i = 0;i < size;i++){
						saTemps.add(tempList.get(i));
					}
					
					// The copy is taken so that clearing m_saDropDownItems later does not empty
					// m_saContains as well.
					m_saDropDownItems = saTemps;
					tempKeyString =  constraint.toString();
					notifyDataSetChanged();
				}
			} else { 
				// Only a non-null list is swapped for an empty one, so a null list stays null and
				// getCount still returns 0.
				if(m_saDropDownItems != null)
					m_saDropDownItems = new ArrayList<String>();
				notifyDataSetChanged();
			}				
		}
	}

	class ViewHolder {
		public TextView tvName;
	}
}
