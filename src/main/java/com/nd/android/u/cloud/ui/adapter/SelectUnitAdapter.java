/*
 * Shows tree nodes as indented checkbox rows, each labelled with the node name and count. Each
 * row's Holder owns one click listener for its checkbox. On every bind that listener is pointed at
 * the node the row now shows, so tapping a checkbox toggles that node and redraws the list. Node
 * data is copied in by setNodeList, and each bind reads the checkbox state back from the node's
 * status.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;
import java.util.List;

public class SelectUnitAdapter extends BaseAdapter implements RefreshBaseAdapter {

	private Context mContext;
	private List<TreeNode> nodeList;
	private TreeNode selectTreeNode;
	private static final String TAG = "SelectUnitAdapter";
	
	public List<TreeNode> getNodeList() {
		return nodeList;
	}


	/**
	 * Clears and refills a list the adapter owns; a null argument leaves it empty.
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


	public SelectUnitAdapter(Context context) 
	{
		this.mContext = context;
	}


	public int getCount() {
		return (null == nodeList) ? 0 : nodeList.size();
	}


	public Object getItem(int position) {
		return (null == nodeList || nodeList.size() == 0) ? null : nodeList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if ( null == convertView )
		{
			Holder holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_unit_item, null);
			holder.unitNameText = (TextView)convertView.findViewById(R.id.select_unit_item_name);
			holder.checkbox = (CheckBox)convertView.findViewById(R.id.select_unit_item_checkbox);
			// The listener is created once per inflated row and kept in the holder; later binds
			// change only its target node.
			holder.mOnCheckedChangeListener = new MyOnClickListener();
			holder.checkbox.setOnClickListener(holder.mOnCheckedChangeListener);
			convertView.setTag(holder);
		}
		Holder holder = (Holder)convertView.getTag();
		final TreeNode treenode = nodeList.get(position);
		// The label is the name followed by the count in brackets; for example, a node "Grade 1"
		// with count 12 shows "Grade 1[12]".
		holder.unitNameText.setText(treenode.getNodeName() + "[" + treenode.getCount() + "]");
					
		// Indents 20 pixels per level: level 0 sits flush and level 3 gets 60 pixels of left
		// padding. Top and bottom padding stay at 10.
		holder.paddintleft = 20*treenode.getLevel();
		convertView.setPadding(holder.paddintleft, 10, 0, 10);
				
		// Status 1 means checked. Any other value unchecks the box, which also clears the old
		// state of a recycled row.
		if (treenode.getNodeStatus() == 1)
		{
			holder.checkbox.setChecked(true);
		}else
			holder.checkbox.setChecked(false);

		// Must run on every bind, or a recycled row's checkbox would toggle the node it showed
		// before.
		holder.mOnCheckedChangeListener.setTreeNode(treenode);
		
		return convertView;
	}

	class Holder
	{
		TextView unitNameText;
		CheckBox checkbox;
		MyOnClickListener mOnCheckedChangeListener;
		int paddintleft = 0;
		
	}
	
	class MyOnClickListener implements View.OnClickListener
	{
		TreeNode treeNode; 
		public void setTreeNode(TreeNode treeNode)
		{
			this.treeNode = treeNode;
		}
		
		public void onClick(View v) {
			// notifyDataSetChanged makes every visible row re-read its node's status, so the
			// toggled state shows.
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
