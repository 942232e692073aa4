/*
 * Renders one unit or department row of a tree used to pick a scope for a photo screen. setNode
 * hides the row for null nodes and user nodes, and otherwise shows the title, a bracketed count
 * and an expand icon, indented by tree level. Tapping the radio button sends a local broadcast
 * with the selected node's unit id, department id and name, and finishes the hosting Activity.
 * setSelectedTreeNode must supply that node before any tap, because the click listener reads it
 * without a null check.
 */
package com.nd.android.u.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.TreeNode;

public class PhotoScreenUnitTreeNodeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private TextView titleText;
    private TextView onLineText;
    private ImageView expandView;
    private ViewGroup groupLayout;
    private OapDepart depart;
    private TreeNode node;
    private int paddingleft = 0;
    /**
     * Left indent in pixels per tree level, so a node at level 2 gets 40.
     */
    private final int PADDINGLEFT = 20;
    private boolean loaderFlag = false;
    private TextView groupPromptText; //组件第一行显示提示信息
    private RadioButton groupCheckBox; //组名称后面的checkbox
    
    private TreeNode treenode;
    
    public static final int CHECKBOXMODULE_NONE = 0;//不显示checkbox
    public static final int CHECKBOXMODULE_USER = 1;//用户是checkbox
    public static final int CHECKBOXMODULE_DEPART = 2;//部门用checkbox
    
    /**
     * One listener per row. It holds the node passed to setSelectedTreeNode, which can differ from
     * the node being displayed.
     */
    private MyOnClickListener mOnCheckedChangeListener = new MyOnClickListener();
    
    private int selectedDeptid; 
    private int selectedUnitid;
    
    public void setSelectedUnitid(int unitid){
    	selectedUnitid = unitid;
    }
    public void setSelectedDeptid(int deptid){
    	selectedDeptid = deptid;
    }
    public PhotoScreenUnitTreeNodeView(Context context) {
        super(context);
        mContext = context;
        getView();
    }
    public PhotoScreenUnitTreeNodeView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        getView();
    }

    public  PhotoScreenUnitTreeNodeView(Context context,BaseAdapter adapter){
        super(context);
        mContext = context;
        getView();
    }

    private void getView() {

        LayoutInflater.from(mContext).inflate(R.layout.tree_photoscreen_group_item, this, true);
        groupLayout =  (ViewGroup) findViewById(R.id.treenode_item_group);
        titleText = (TextView) findViewById(R.id.treenode_group_item_text_title);
        onLineText = (TextView) findViewById(R.id.treenode_group_item_text_count);
        expandView = (ImageView) findViewById(R.id.treenode_group_item_img_expand);
        groupPromptText = (TextView)findViewById(R.id.treenode_group_tx_prompt);
        groupCheckBox = (RadioButton) findViewById(R.id.treenode_group_item_cb);
        groupCheckBox.setOnClickListener(mOnCheckedChangeListener);
    }

    /**
     * Sets the radio button's state directly; the row's click handler does not change this state.
     */
    public void setCheckSelected(boolean flag){
    	groupCheckBox.setChecked(flag);
    }
    
    /**
     * Forwards the node to the click listener, which builds the broadcast extras from it.
     */
    public void setSelectedTreeNode(TreeNode treenode){
    	this.treenode = treenode;
    	mOnCheckedChangeListener.setTreeNode(treenode);
    }
    
    /**
     * Dereferences node, so it is only valid after setNode has accepted a unit or department node.
     */
    public void setExpand() {
        if (node.isExpanded()) {
            expandView.setBackgroundResource(R.drawable.xy_expand);
        } else {
            expandView.setBackgroundResource(R.drawable.xy_normal);
        }
    }

    public void setNode(TreeNode node) {
    	 setNode(node,true);
    }

    /**
     * A null node or one with a nonzero fid is a user entry. It hides the row and prompt and
     * returns before node is assigned, so a reused row keeps its previous node.
     */
    public void setNode(TreeNode node, boolean isNeedShowPromptMessage) {
        if(node==null || node.getFid()!=0){ // 如果是用户,不显示部门
            groupLayout.setVisibility(View.GONE);
            groupPromptText.setVisibility(View.GONE);
            return;
        }
        this.node = node;
        loaderFlag = node.isLoaderFlag();

        // Any node that has children gets setSelectExpand(false) before it is drawn.
        if(node.getChildrenTreeNodeList().size()>0){
			   node.setSelectExpand(false);
		   }		
        switch (node.getType()) {
            case 0:
                // Indent grows with depth; a level 3 unit is padded 60 pixels on the left.
                paddingleft = node.getLevel()*PADDINGLEFT;
                setExpand();
                setOapUnit(node.getUnit());
                break;
            case 1:
                paddingleft = node.getLevel()*PADDINGLEFT;
                setOapDept(node.getDepart());	
                setExpand();
                break;
            // Node types other than 0 (unit) and 1 (department) produce no visible row.
            default:
                groupLayout.setVisibility(View.GONE);
                break;
        }
    }
    private void setOapUnit(OapUnit unit) {
    	groupLayout.setVisibility(View.VISIBLE);
    	groupLayout.setPadding(paddingleft,0,0,0);
    	titleText.setText(StringUtils.getFliteStr(unit.getName()));
    	// The count is wrapped in brackets, so a node count of 12 shows "[12]".
    	onLineText.setText("["+String.valueOf(node.getCount())+"]");
    }

    private void setOapDept(OapDepart dept) {
    	groupLayout.setVisibility(View.VISIBLE);
    	groupLayout.setPadding(paddingleft,0,0,0);
        depart = dept;
        onLineText.setText("["+String.valueOf(node.getCount())+"]");
        titleText.setText(StringUtils.getFliteStr(depart.getDeptname()));
    }

    @Override
    public void onClick(View v) {
    }
    class MyOnClickListener implements OnClickListener{
    	TreeNode treeNode;
		public void setTreeNode(TreeNode treeNode) {
			this.treeNode = treeNode;
		}
        @Override
        public void onClick(View v) {
        	// The context must be an Activity, because it is cast and finished. The broadcast goes
        	// through LocalBroadcastManager, so only receivers in this app process registered for
        	// this action receive it.
        	Intent intent = new Intent("com.nd.android.u.cloud.ui.dialog.PhotoScreenDialog");
        	Bundle bundle = new Bundle();
			bundle.putInt("unitid", treeNode.getUnitid());
			bundle.putInt("departid", treeNode.getDeptid());
			bundle.putString("nodename", treeNode.getNodeName());
			intent.putExtras(bundle);
			((Activity) PhotoScreenUnitTreeNodeView.this.mContext).finish();
			LocalBroadcastManager.getInstance(PhotoScreenUnitTreeNodeView.this.mContext).sendBroadcast(intent);
			return;
        }
    }
    
}
