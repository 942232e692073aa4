/*
 * Shows a flat list of Node rows as PhotoScreenUnitTreeNodeView rows, each drawn from the TreeNode
 * that the Node maps to in an adapter-owned map. setmCache and setNodeList copy the caller's data
 * into containers the adapter keeps, so both must be called (or refresh plus setmCache) before the
 * list is drawn, because getView reads both without checks. Exactly one selected unit/department
 * pair decides which row is checked. When an image arrives in the head image cache, all rows are
 * redrawn through notifyDataSetChanged.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.view.PhotoScreenUnitTreeNodeView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSelectUnitTreeAdapter extends BaseAdapter {

	private List<Node> nodeList;
	/**
	 * Maps each row Node to the TreeNode its view renders; every Node in nodeList is expected to
	 * have an entry here.
	 */
	private Map<Node, TreeNode> mCache;
	private boolean checkboxModule = false;
	/**
	 * Paired with selectedDeptid to find the checked row; both left at 0 means nothing chosen yet,
	 * which switches getView to the user's-own-unit fallback.
	 */
	private int selectedUnitid;
	private int selectedDeptid;
	private Context mContext;
	/**
	 * Forwarded to every row's setNode; changed only through setDisplayHeaderImageEnable.
	 */
	private boolean display = true;

	/**
	 * Handed out through getCallback so the head image cache can trigger a full redraw when a
	 * bitmap arrives; the url and bitmap arguments are not used.
	 */
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {

		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			SingleSelectUnitTreeAdapter.this.notifyDataSetChanged();

		}
	};

	public SingleSelectUnitTreeAdapter(Context context) {
		mContext = context;
	}

	public Map<Node, TreeNode> getmCache() {
		return mCache;
	}

	/**
	 * Keeps one HashMap instance and replaces its entries with a copy of the given map, so the
	 * argument must be non-null for putAll.
	 */
	public void setmCache(Map<Node, TreeNode> mCache) {
		if (this.mCache == null) {
			this.mCache = new HashMap<Node, TreeNode>();
		}
		this.mCache.clear();
		if (this.mCache != null) {
			this.mCache.putAll(mCache);
		}
	}

	public final void setSelectedUnitid(int _selectedUnitid) {
		this.selectedUnitid = _selectedUnitid;
	}

	public final void setSelectedDeptid(int _selectedDeptid) {
		this.selectedDeptid = _selectedDeptid;
	}

	public final boolean isDisplay() {
		return display;
	}

	public final void setDisplayHeaderImageEnable(boolean _display) {
		this.display = _display;
	}

	public final ProfileHeadImageCacheCallback getCallback() {
		return callback;
	}

	public final List<Node> getNodeList() {
		return nodeList;
	}

	/**
	 * Keeps one ArrayList instance, empties it and copies in the given nodes; later edits to the
	 * caller's list are not seen until this is called again.
	 */
	public final void setNodeList(List<Node> _nodeList) {
		if (nodeList == null) {
			nodeList = new ArrayList<Node>();
		}
		nodeList.clear();
		if (nodeList != null) {
			nodeList.addAll(_nodeList);
		}
	}

	@Override
	public final int getCount() {
		return nodeList == null ? 0 : nodeList.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null when no list has been set or it is empty; otherwise the position must be in
		// range.
		return nodeList == null ? null : (nodeList.size() == 0 ? null
				: nodeList.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		PhotoScreenUnitTreeNodeView leafView = null;
		// A position past the end leaves the recycled view untouched and returns it, or null when
		// there is none.
		if (position < nodeList.size()) {
			if (convertView == null) {
				convertView = new PhotoScreenUnitTreeNodeView(mContext);
				leafView = (PhotoScreenUnitTreeNodeView) convertView;
			}
			// Recycled views are cast directly, which relies on this adapter producing only one
			// row type.
			if (leafView == null) {
				leafView = (PhotoScreenUnitTreeNodeView) convertView;
			}
			Node node = nodeList.get(position);
			TreeNode treeNode = mCache.get(node);

			// Example: with selectedUnitid 5 and selectedDeptid 0, only a node with unit 5 and
			// dept 0 is checked; with both at 0, a type 0 node whose unit id equals the logged-in
			// user's unit is checked, but only while a user is set.
			if (((node.getUnitid() == selectedUnitid) && (node.getDeptid() == selectedDeptid))
					|| (selectedUnitid == 0 && selectedDeptid == 0
							&& node.getType() == 0
							&& ApplicationVariable.INSTANCE.getIUser() != null && node
							.getUnitid() == ApplicationVariable.INSTANCE
							.getUnitid())) {
				leafView.setCheckSelected(true);
			} else {
				leafView.setCheckSelected(false);
			}
			// The selection ids are pushed to the view after setNode, so the row also knows the
			// current choice.
			leafView.setSelectedTreeNode(treeNode);
			leafView.setNode(treeNode, display);

			leafView.setSelectedDeptid(selectedDeptid);
			leafView.setSelectedUnitid(selectedUnitid);
		}
		return convertView;
	}

	public final boolean isCheckboxModule() {
		return checkboxModule;
	}

	public final void setCheckboxModule(boolean _checkboxModule) {
		this.checkboxModule = _checkboxModule;
	}

	/**
	 * Copies the new list, then redraws every row.
	 */
	public final void refresh(List<Node> list) {
		setNodeList(list);
		notifyDataSetChanged();
	}

}
