/*
 * Shows the function entries of one group as rows with a name and, for entries that ask for it, a
 * checkbox. On every bind, the checkbox state is read from GroupPermissionManager using the
 * current group's key. Tapping the checkbox writes the group's permission through the group
 * object, then notifies the handler and broadcasts a group info change.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.GroupFruction;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.service.SendBroadcastMsg;

import java.util.List;

public class GroupFunctionAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<GroupFruction> mGroupFunList;
	/*
	*当前群组
	*/
	private AbsGroup mGroup=null;
	
	private Handler mHandler ;
	public GroupFunctionAdapter(Context context ,List<GroupFruction> mFunList,AbsGroup group,Handler handler) {
		this.mContext=context;
		mGroupFunList=mFunList;	
		mGroup=group;
		mHandler = handler;
	}

	@Override
	public final int getCount() {
		return mGroupFunList==null?0:mGroupFunList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mGroupFunList==null?null:mGroupFunList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return mGroupFunList==null?0:position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			ViewHolder holder=new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.groupfun_list_item, null);
			holder.funtext=(TextView) convertView.findViewById(R.id.groupfun_list_tx_name);
			holder.cb=(CheckBox) convertView.findViewById(R.id.groupfun_list_cb);
			// One shared listener is attached when a row is created, and recycled rows keep it.
			holder.cb.setOnClickListener(myOnClick);
			convertView.setTag(holder);
		}
		
		GroupFruction gf = mGroupFunList.get(position);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		/*
		 * getIsCheck()为0时不显示checkbox，否则显示
		 */
		if(gf.getIsCheck()==0){
			holder.cb.setVisibility(View.GONE);
		}else{
			
			//根据群ID，读取本地表里的值做判断；
			holder.cb.setVisibility(View.VISIBLE);
			
			// Re-read on every bind so a recycled row does not keep another row's state; any
			// nonzero stored type counts as checked. mGroup must be non-null for rows that show a
			// checkbox.
			holder.cb.setChecked(GroupPermissionManager.getFixGroupSetType(mGroup.getGroupKey()) != 0);
			
			}
		
		holder.funtext.setText(gf.getFunName());
		return convertView;
	}
	
	private class ViewHolder{
		TextView funtext=null;
		
		CheckBox cb;
	}

	public View.OnClickListener myOnClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Acts only on taps of the checkbox view, and only when a group is set.
			if(v.getId()==R.id.groupfun_list_cb && mGroup!=null)
			{
				boolean isCheck = ((CheckBox)v).isChecked();
				
				// Unchecking stores permission 0; checking stores 2 and also runs the fixed-group
				// login setup for this group's key and chat type.
				if(!isCheck)
				{
					mGroup.setPermission("", 0);
				}
				else
				{
					mGroup.setPermission("", 2);
					ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(mGroup.getGroupKey(),mGroup.getChatGroupType());
				}
			
				if(mHandler!=null)//防止为null;								
					mHandler.sendEmptyMessage(10000);
				
				// The broadcast goes out after the handler message on every checkbox tap, whether
				// the tap checked or unchecked the box.
				SendBroadcastMsg.getInstance().sendGroupInfoChange("");
			}
		}
		
	};

}
