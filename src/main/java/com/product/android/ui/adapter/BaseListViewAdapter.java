/*
 * Keeps a flat item list for a list or grid adapter and leaves row building to subclasses through
 * getView. Marked positions are reported as a second view type. Callers append with addItemList,
 * which refreshes the view, or replace the list with setDataList. They call setHRRecognizeItemFlag
 * just before appending the item that should use the other type. Subclasses can check the stored
 * scroll state through isScrollStateIdle.
 */
package com.product.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

public abstract class BaseListViewAdapter extends BaseAdapter {
	
	//判别每项对应view列表的索引编号
	
	public TreeSet mHRRecognizeSet = new TreeSet();
	
	protected static final int TYPE_PHOTOWALL_ITEM = 0;
	protected static final int TYPE_HR_RECOGNIZE_ITEM= 1;
	/**
	 * There are two view types, so the framework keeps separate recycled views for each and the
	 * convertView passed to getView matches the position's type.
	 */
	protected static final int TYPE_MAX_COUNT = TYPE_HR_RECOGNIZE_ITEM + 1;


	
	@Override
	public int getItemViewType(int position) {
		return  mHRRecognizeSet.contains(position) ? TYPE_HR_RECOGNIZE_ITEM : TYPE_PHOTOWALL_ITEM;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	/**
     * 存放列表数据
     */
    protected ArrayList<Object> mDataList =	new ArrayList<Object>();
    private int scrollState = 0;//定义滚动状态
    protected Context context;
    protected int gridItemNum = 0;
    public void addItemList(ArrayList<?> dataList){
    	if(dataList != null && mDataList != null){
    		mDataList.addAll(dataList);
    		notifyDataSetChanged();
    	}
    }
    
    public void setHRRecognizeItemFlag(){
    	if(mDataList!=null){
    		// Records the current size, which is the index the next appended item will get. With 5
    		// items, position 5 is marked and the next item added is shown as type 1.
    		mHRRecognizeSet.add(mDataList.size());
    	}
    }

	public void clearDataList() {
		if (mDataList != null) {
			mDataList.clear();
			mHRRecognizeSet.clear();
		}
	}

    public ArrayList<Object> getDataList() {
    	return mDataList;
    }

	public void setDataList(ArrayList<Object> dataList) {
		if (mDataList != null) {
			mDataList.clear();
			mHRRecognizeSet.clear();
			mDataList.addAll(dataList);
		}
	}

    
    public BaseListViewAdapter(Context pContext, ArrayList<Object> dataList){
    	context = pContext;
    	if(dataList != null){
    		mDataList.addAll(dataList);
    	}
    }

    public BaseListViewAdapter(Context pContext, ArrayList<Object> dataList,int itemNum){
    	context = pContext;
    	if(dataList != null){
    		mDataList.addAll(dataList);
    	}
        this.gridItemNum = itemNum;
    }
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	/**
	 * 清理资源
	 */
	public void clearAdapter(){
		mDataList = null;
		context = null;
	}
	/**
     * 获取显示区域结束位置
     * @return
     */
	protected int getEnd(int end){
		// Clamps a requested end index to the list size, so 20 becomes 12 when 12 items are held.
		return end > mDataList.size() ? mDataList.size() : end; 
	}
	
	/**
     * 滚动状态是否空闲
     * @return
     */
    protected boolean isScrollStateIdle(){
		return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE; 
	}
    /**
     * 设置当前Grid状态
     */
    public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}
    
    
    public int getScrollState() {
		return scrollState;
	}
    
    /**
     * 设置编辑模式
     * @param pIsEditMode 是否是编辑模式
     */
    public void setIsEditMode(boolean pIsEditMode) {
	}

	public int getGridItemNum() {
		return gridItemNum;
	}

}
