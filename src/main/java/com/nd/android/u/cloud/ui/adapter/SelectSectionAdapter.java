/*
 * Binds a list of grades to rows built as SelectSectionView. Every row view gets the same
 * selected-grade list and Handler when it is created, so selection state and messages go through
 * objects the caller owns. setList replaces the data without redrawing, and refresh() notifies the
 * list view.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.cloud.view.widge.SelectSectionView;
import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.OapGrade;

import java.util.ArrayList;
import java.util.List;

public class SelectSectionAdapter extends BaseAdapter implements RefreshBaseAdapter {
	
	private Context context= null;
	private List<OapGrade> classList = null;
	private static final String TAG = "SelectSectionAdapter";
	/**
	 * Shared with every row view and passed on as is, so the rows see the caller's own list.
	 */
	private ArrayList<OapGrade> selectclasslist = null;
	private Handler  myHandler = null;
	

	public SelectSectionAdapter(Context context, List<OapGrade> classList, ArrayList<OapGrade> selectclasslist,  Handler  myHandler) {
		this.context = context;
		this.classList = classList;
		this.selectclasslist = selectclasslist;
		this.myHandler = myHandler;
	}

	public List<OapGrade> getList(){
		return this.classList;
	}
	public int getCount() {
		return null == classList ? 0 : classList.size();
	}

	public Object getItem(int position) {
		return null == classList ? null : classList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The selection list and handler are fixed when the view is created; a recycled view only
		// gets a new grade through initComponentValue.
		if(null == convertView){
			convertView = new SelectSectionView(context, selectclasslist, myHandler);
		}
		
		SelectSectionView friendView = (SelectSectionView)convertView;
		try{
			OapGrade oapclass = classList.get(position);
			friendView.initComponentValue(oapclass);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns the same list as getList.
	 */
	public List<OapGrade> getGroupList(){
		return this.classList;
	}
	public void setList(List <OapGrade> classList){
		this.classList = classList;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

}
