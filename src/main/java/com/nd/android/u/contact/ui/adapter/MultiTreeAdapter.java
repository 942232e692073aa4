/*
 * Shows a flat list of tree nodes as list rows, each indented by its depth. Every row inflates one
 * layout that holds both a department section and a user section, and getView shows one section
 * and hides the other by node type. Expandable nodes show a flag icon and a child count. In
 * department-search mode they also show a radio button that finishes the host Activity and
 * broadcasts the chosen department. Other nodes show a head image that opens a profile, and in
 * select mode a checkbox. That checkbox is disabled for members of the group whose id comes from
 * setGid; the group is fetched lazily on the first such row and then reused.
 */
package com.nd.android.u.contact.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.ui.bean.OrgDepatNode;
import com.nd.android.u.contact.ui.bean.OrgGroupNode;
import com.nd.android.u.contact.ui.bean.OrgNode;
import com.nd.android.u.contact.ui.bean.OrgUserNode;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

/**
 * 多树适配器
 */
public class MultiTreeAdapter extends BaseAdapter {
    /**
     * Indent per tree level, passed as pixels to setPadding and setMargins, so a level-3 node is
     * pushed in by 60.
     */
    private final int PADDING = 20;
    /**
     * Held by reference from the constructor, so the rows follow whatever the caller puts in this
     * list.
     */
    private List<OrgNode> mElements = null;
    private Context mContext = null;
    private boolean isSelectMode;
    /**
     * Only read when mGroup is still null, so a later call to setGid does not replace a group
     * already loaded.
     */
    private long mGid;
    private IGroup mGroup;
    private boolean isSearchDept = false;
    
    
    public MultiTreeAdapter(List<OrgNode> elements, Context context) {
        super();
        this.mElements = elements;
        this.mContext = context;                
    }
    
    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public Object getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder as the view tag, so the findViewById lookups run
        // only once per inflated row.
        ViewHolder holder = null;                
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_org_school_tree, null);
            holder.rlDepat = (RelativeLayout) convertView
                    .findViewById(R.id.rl_org_school_sort_depat);
            holder.ivFlag = (ImageView) convertView
                    .findViewById(R.id.iv_org_school_sort_depat_flag);
            holder.rbSelected = (RadioButton) convertView
                    .findViewById(R.id.rb_org_school_sort_depat_select);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_org_school_sort_depat_name);

            holder.rlUser = (RelativeLayout) convertView
                    .findViewById(R.id.rl_org_school_sort_user);
            holder.ivUserHead = (ImageView) convertView
                    .findViewById(R.id.iv_org_school_sort_user_head);
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tv_org_school_sort_user_name);
            holder.tvUserInstr = (TextView) convertView
                    .findViewById(R.id.tv_org_school_sort_user_intro);
            holder.cbSelected = (CheckBox) convertView
            .findViewById(R.id.cb_org_school_sort_user_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrgNode element = mElements.get(position);        
        int level = element.getLevel();
        OrgNode.NODE_TYPE type = element.getUiType();
        // The same id serves as the membership key, the head-image key and the profile target, for
        // group nodes as well as users.
        final long uid = mElements.get(position).getId();
        if (type == OrgNode.NODE_TYPE.EXPEND_NODE) { // 公司、院系、班级节点
            // A recycled row may last have shown the other node type, so both sections are
            // switched on every bind.
            if (holder.rlDepat.getVisibility() == View.GONE) {
                holder.rlDepat.setVisibility(View.VISIBLE);
            }
            if (holder.rlUser.getVisibility() == View.VISIBLE) {
                holder.rlUser.setVisibility(View.GONE);
            }
            // Only the left padding changes, so the flag's other padding values from the layout
            // are kept.
            holder.ivFlag.setPadding(level * PADDING, holder.ivFlag
                    .getPaddingTop(), holder.ivFlag.getPaddingRight(),
                    holder.ivFlag.getPaddingBottom());
            holder.ivFlag.setVisibility(View.VISIBLE);
            if (element.isSelected()) {
                holder.ivFlag.setImageResource(R.drawable.xy_expand);
            } else {
                holder.ivFlag.setImageResource(R.drawable.xy_normal);
            }
            // Every EXPEND_NODE must be an OrgDepatNode or this cast throws; a node named Math
            // with getNum() 12 shows as "Math[12]".
            holder.tvTitle.setText(element.getName()+"["+((OrgDepatNode)element).getNum()+"]");
            
            if (isSearchDept) {
                if (holder.rbSelected.getVisibility() == View.GONE) {
                    holder.rbSelected.setVisibility(View.VISIBLE);
                }
                // A new listener is set on each bind so that a recycled button acts on the current
                // node, not the one it showed before.
                holder.rbSelected.setOnClickListener(new DeptClickListener(element));
            } else {
                if (holder.rbSelected.getVisibility() == View.VISIBLE) {
                    holder.rbSelected.setVisibility(View.GONE);
                }
                // Cleared so a recycled row from search mode cannot still send a department.
                holder.rbSelected.setOnClickListener(null);
            }
        } else { // 用户
            if (isSelectMode) {
                holder.cbSelected.setVisibility(View.VISIBLE);
                holder.cbSelected.setChecked(element.isSelected());
                // Fetched on the first user row bound in select mode and reused for all later
                // rows.
                if (mGroup == null) {
                    mGroup = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance())
                            .getGroup(mGid);
                }
            } else {
                holder.cbSelected.setVisibility(View.GONE);
            }
            
            if (holder.rlUser.getVisibility() == View.GONE) {
                holder.rlUser.setVisibility(View.VISIBLE);
            }
            if (holder.rlDepat.getVisibility() == View.VISIBLE) {
                holder.rlDepat.setVisibility(View.GONE);
            }
            // Indents the user row through the head image's left margin rather than through
            // padding.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivUserHead.getLayoutParams();
            lp.setMargins(level 
                   * PADDING, 0, 0, 0);
            holder.ivUserHead.setLayoutParams(lp);
            holder.tvUserName.setText(element.getName());
            String strIntro = null;
            // Node types other than group and user leave the intro null, which clears any text
            // left on a recycled row.
            if ( type == OrgNode.NODE_TYPE.UNEXPEND_NODE_GROUP) {
                strIntro = ((OrgGroupNode) element).getIntro();
            } else if (type ==  OrgNode.NODE_TYPE.UNEXPEND_NODE_USER) {
                strIntro = ((OrgUserNode) element).getIntro();
            } 
            // Enabled state is set on every bind because recycled checkboxes keep their last
            // state; existing group members cannot be ticked.
            if (mGroup != null) {
                if (mGroup.isMember(uid)) {
                    holder.cbSelected.setEnabled(false);
                } else {
                    holder.cbSelected.setEnabled(true);
                }
            } else {
                holder.cbSelected.setEnabled(true);
            }
            
            holder.tvUserInstr.setText(strIntro);
            HeadImageLoader.displayCircleImage(uid, (byte) 3,
                    holder.ivUserHead, HeadImageLoader.mFaceCircleDisplayOptions);
            holder.ivUserHead.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The profile opens only when the user is found in UserCacheManager; otherwise
                    // the tap does nothing.
                    OapUser user = UserCacheManager.getInstance().getUser(uid);
                    if (user != null) {
                        ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, uid);
                    }
                }
            });
        }
        return convertView; 
    }
    
    /** 获取当前节点位置 */
    public int getCurrentPos (long code) {
        // Linear search by node id; returns 0 when no id matches, which is the same result as a
        // match on the first node.
        for (int i=0; i<mElements.size(); i++) {
            if (mElements.get(i).getId() == code ) {
                return i;
            }
        }
        return 0;
    }
    
    private class ViewHolder {
        // 部门节点布局
        RelativeLayout rlDepat;
        // 部门节点标识
        ImageView ivFlag;
        //单选
        RadioButton rbSelected;
        // 部门节点名称
        TextView tvTitle;

        // 用户节点
        RelativeLayout rlUser;
        // 用户头像
        ImageView ivUserHead;
        // 用户姓名
        TextView tvUserName;
        // 用户介绍
        TextView tvUserInstr;
        //复选框
        CheckBox cbSelected;
    }
    
    /**
     * Read in getView, so it affects rows bound after the call.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
    }
    
    public void setGid(long gid) {
        mGid = gid;
    }
    
    public void setSearchDept(boolean isSearchDept) {
        this.isSearchDept = isSearchDept;
    }
    
    private class DeptClickListener implements View.OnClickListener {
        
        private OrgNode node;

        public DeptClickListener(OrgNode node) {
            this.node = node;
        }
        
        @Override
        public void onClick(View v) {
            // The Bundle carries the unit id, the node id narrowed to int, and the node name.
            Intent intent = new Intent("com.nd.android.u.cloud.ui.dialog.PhotoScreenDialog");
            Bundle bundle = new Bundle();
            bundle.putInt("unitid", ApplicationVariable.INSTANCE.getUnitid());
            bundle.putInt("departid", (int)node.getId());
            bundle.putString("nodename", node.getName());
            intent.putExtras(bundle);
            ((Activity)mContext).finish();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }

}
