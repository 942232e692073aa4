/*
 * Renders Node rows as TreeNodeView rows via a Node-to-TreeNode map and acts as the checkbox
 * listener for every row. Each check or uncheck updates the shared SelectedMemberQueue singleton
 * and sends SELECT_USER or CANCEL_USER with the user id to the parent Handler. When a group id is
 * set, that group's current member count and type are loaded so adding members is refused once
 * queued plus existing members reach the queue's limit. Rows whose name matches another type 2
 * node's name are flagged so the view can mark them.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.CheckBoxOnClickListener;
import com.nd.android.u.contact.view.TreeNodeView;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeAdapter extends BaseAdapter implements CheckBoxOnClickListener {
	
	private List<Node> nodeList;
	private Map<Node, TreeNode> mCache;
	private boolean checkboxModule = false;

	/**
	 * Handed to each new TreeNodeView; the value 1 also makes getView pass gid to the view.
	 */
	private int selectModule;
	/**
	 * 0 means no group, in which case the member limit check always applies in onClick.
	 */
	private long gid;
	
 	private int groupMemberCount = 0;						// 群成员数量
 	private int groupType = 3;		// 群类型

	private Context mContext;
	private Handler parentHandler;
	private boolean display = true;
	
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {

		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			TreeAdapter.this.notifyDataSetChanged();

		}
	};
	
   public TreeAdapter(Context context) {
		this.mContext = context;
	    // Sets the limit on the shared queue singleton, passing 19 and the default group type; the
	    // three-argument constructor leaves the queue as it is.
	    SelectedMemberQueue.getInstance().setMax_num(19, groupType);
	}

	public TreeAdapter(Context context,int _selectModule,Handler _parentHandler) {
		this.mContext = context;
		this.selectModule = _selectModule;
		this.parentHandler = _parentHandler;
	}

	public Map<Node, TreeNode> getmCache() {
		return mCache;
	}

	/**
	 * Call before rows are built, since gid reaches a view only when getView first creates it.
	 */
	public void setGid(long gid) {
		this.gid = gid;
		if(gid!=0){
			initGourpInfo(gid);
		}
	}
	
	/**
	 * Counts relations found for gid with 0 as the second search argument, and reads the type from
	 * the cached group, which must exist for that gid.
	 */
	private void initGourpInfo(long gid){
		groupMemberCount = ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 0).size();
		groupType = GroupVariable.getInstance().findAllGroupByGid(gid).getGroupType();
	}

	public void setmCache(Map<Node, TreeNode> mCache) {
		if (this.mCache == null) {
			this.mCache = new HashMap<Node, TreeNode>();
		}
		this.mCache.clear();
		if (this.mCache != null) {
			this.mCache.putAll(mCache);
		}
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
		return nodeList == null ? null : (nodeList.size() == 0 ? null
				: nodeList.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * @return -- true 列表中其他位置存在同名的类型为2的节点, false 不存在
	 */		
	private boolean isNameDuplicate(TreeNode treeNode, int pos) {
		boolean bDuplicate = false;
		String strName = treeNode.getNodeName();
		// A row with an empty name is never flagged.
		if(strName.equals("")) {
			bDuplicate = false;
		} else {
			// Each call scans every row, and every node needs a map entry. Example: two type 2
			// rows named Alice at positions 0 and 3 make both return true, since each finds the
			// other.
			for(int i = 0; i < getCount(); ++i) {
				if(i != pos) {	
					Node nodeTemp = nodeList.get(i);
					TreeNode tnodeTemp = mCache.get(nodeTemp);	
					if(tnodeTemp.getType() == 2 && strName.equals(tnodeTemp.getNodeName())) {
						return true;
					}
				}
			}	
		}
		
		return bDuplicate;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		TreeNodeView leafView = null;
		// New views get the module, the gid when module is 1, and this adapter as click listener;
		// recycled views keep what they were given.
		if (convertView == null) {
			convertView = new TreeNodeView(mContext, selectModule);
			leafView = (TreeNodeView) convertView;
			if(selectModule == 1){
				leafView.setGid(gid);
			}
			leafView.setCheckOnClickListener(this);
		}
		if (leafView == null) {
			leafView = (TreeNodeView) convertView;
		}
		// Positions beyond the list return the view without setting a node.
		if (position < nodeList.size()) {
			Node node = nodeList.get(position);
			TreeNode treeNode = mCache.get(node);

			// 判断是否需要使用相同名字标记处理
			boolean bDuplicate = isNameDuplicate(treeNode, position);
			leafView.setNode(treeNode, display, bDuplicate);
		}
		return convertView;
	}

	public final boolean isCheckboxModule() {
		return checkboxModule;
	}

	public final void setCheckboxModule(boolean _checkboxModule) {
		this.checkboxModule = _checkboxModule;
	}

	public final void refresh(List<Node> list) {
		setNodeList(list);
		notifyDataSetChanged();
	}

	@Override
	public final void onClick(long fid, CheckBox checkBox) {
		// Clicks on the user's own id, or with no handler, are ignored and the checkbox keeps the
		// state the user gave it.
		if(fid != ApplicationVariable.INSTANCE.getOapUid() && parentHandler != null){
			Message message;
			// Example: with a limit of 19, 15 existing members and 4 queued, memCount is 19, so
			// for group type 3 or no gid the toast is shown and the box is unchecked; other group
			// types skip this check.
			if (checkBox.isChecked()) {
				// 成员数量
				int memCount = SelectedMemberQueue.getInstance().getList().size() + groupMemberCount;
				//已存在群成员数(包括已选择，即将加入的)达到上限
				if((memCount >= SelectedMemberQueue.getInstance().getMax_num() && (groupType == 3))
						||(memCount >= SelectedMemberQueue.getInstance().getMax_num() && gid == 0)){
				    ToastUtils.display (mContext, mContext.getString (R.string.discussion_member_limit,SelectedMemberQueue.getInstance().getMax_num()));	
					// Unchecking undoes the click so the box matches the queue.
					checkBox.setChecked(false);
					return;
				}
				message = parentHandler.obtainMessage(ContactConst.SELECT_USER);
				// If the queue refuses the id, the box is unchecked and the obtained message is
				// never sent.
				if(!SelectedMemberQueue.getInstance().addUid(fid)){
					checkBox.setChecked(false);
					return;
				}
			} else {
				// The id leaves the queue before the parent is told, so the parent sees the
				// updated queue.
				message = parentHandler.obtainMessage(ContactConst.CANCEL_USER);
				SelectedMemberQueue.getInstance().removeUid(fid);
			}
			// The long id is stored boxed in obj for the parent handler to read.
			message.obj = fid;
			parentHandler.sendMessage(message);
		}
		
	}

}
