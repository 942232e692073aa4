/*
 * Shows a flat list of tree nodes as TreeNodeView rows and passes itself to each view. setNodeList
 * copies the given nodes into a list the adapter owns, so later changes to the caller's list do
 * not show until setNodeList is called again. A selected node can be stored and read back, and
 * refresh() redraws the rows.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.view.TreeNodeView;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberAdapter extends BaseAdapter implements RefreshBaseAdapter {

	private Context mContext;
	private List<TreeNode> nodeList;
	private TreeNode selectTreeNode;
	private static final String TAG = "SelectUnitAdapter";
	private RadioGroup radioGroup;
	
	public List<TreeNode> getNodeList() {
		return nodeList;
	}


	/**
	 * Reuses the existing list by clearing it instead of replacing it. A null argument leaves the
	 * adapter with an empty list; for example, setting [a, b] and then null gives a count of 0.
	 */
	public void setNodeList(List<TreeNode> nodeList) {
		if (this.nodeList == null){
			this.nodeList = new ArrayList<TreeNode>();
		}else{
			this.nodeList.clear();
		}
		if (nodeList != null){
			this.nodeList.addAll(nodeList);
		}
	}


	public SelectMemberAdapter(Context context) 
	{
		this.mContext = context;
		radioGroup  =  new RadioGroup(context);
	}


	public int getCount() {
		return (null == nodeList) ? 0 : nodeList.size();
	}


	public Object getItem(int position) {
		// Returns null for a missing or empty list instead of throwing, but an index past the end
		// of a non-empty list still throws.
		return (null == nodeList || nodeList.size() == 0) ? null : nodeList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if ( null == convertView )
		{
			convertView = new TreeNodeView(mContext, 2, this);
		}
		TreeNodeView leafView = (TreeNodeView)convertView;
						
		// Guards the lookup, so a position outside the current list leaves the recycled view
		// showing its previous node.
		if ( position < nodeList.size() )
		{
			TreeNode treeNode = nodeList.get(position);
			leafView.setNode(treeNode);
		}
		
		return convertView;
	}

	
	class MyOnClickListener implements View.OnClickListener
	{
		TreeNode treeNode; 
		public void setTreeNode(TreeNode treeNode)
		{
			this.treeNode = treeNode;
		}
		
		/**
		 * Flips the node's checked state, then redraws all rows so the change shows.
		 */
		public void onClick(View v) {
			treeNode.toggleChecked();
			notifyDataSetChanged();
		}
	}

	public TreeNode getSelectTreeNode() 
	{
		return selectTreeNode;
	}

	public void setSelectTreeNode(TreeNode selectTreeNode) 
	{
		this.selectTreeNode = selectTreeNode;
	}

	public void refresh() 
	{
		
		this.notifyDataSetChanged();
	}
}
