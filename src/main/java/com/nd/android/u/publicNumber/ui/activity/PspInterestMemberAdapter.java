/*
 * Supplies avatar cells for a grid of users, showing at most the first five entries of a list that
 * starts empty and can be swapped with setUserList. Each cell keeps a holder so its image view is
 * found once, and the avatar is loaded from the user's getFid value.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class PspInterestMemberAdapter extends BaseAdapter
{
    /**
     * Public and replaceable; a null list is treated as empty by getCount.
     */
    public List<OapUser> mMemberList = null;
    private Context mContext = null;
    private static final int MAXSIZE = 5;
            
    /**
     * Caches the cell's image view on the recycled row so findViewById runs only when a row is
     * inflated.
     */
    class Holder {
        ImageView image;

    }
    
    /**
     *构造函数 
     *@param context 引用数据
     */
    public PspInterestMemberAdapter(Context context)
    {
        this.mContext = context;
        mMemberList = new ArrayList<OapUser>();
    }
    
    public List<OapUser> getAppList() {
        return mMemberList;
    }
    
    public void setUserList(List<OapUser> userList) {
        mMemberList = userList;
    }
    
    
    @Override
    public int getCount()
    {
        // Caps the count at MAXSIZE: 3 users give 3 cells, 8 users give 5, a null list gives 0.
        return (null == mMemberList ? 0 : (mMemberList.size() > MAXSIZE ? MAXSIZE : mMemberList.size()));
    }

    @Override
    public Object getItem(int position)
    {
        return (null == mMemberList ? null : mMemberList.get(position));
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            final LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.chat_psp_interestmember_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.interestmember_imgv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // position stays below getCount, so only the first five users are ever bound.
        OapUser oa = mMemberList.get(position);
        
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(holder.image, oa.getFid());
            
        return convertView;
    }
}
