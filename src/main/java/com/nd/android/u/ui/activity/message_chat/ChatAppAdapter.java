/*
 * Adapter that shows IBottomFunction entries as rows of icon plus label. Rows are recycled through
 * a Holder stored in each view's tag, and the list can be replaced wholesale.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IBottomFunction;

import java.util.ArrayList;
import java.util.List;

public class ChatAppAdapter extends BaseAdapter
{
    private List<IBottomFunction> mAppList = null;// app列表
    private Context mContext;

    public ChatAppAdapter(Context context)
    {
        mContext = context;
        mAppList = new ArrayList<IBottomFunction>();
    }

    public List<IBottomFunction> getAppList()
    {
        return mAppList;
    }

    /**
     * Stores the given reference as is; null is allowed, making getCount 0 and getItem null.
     */
    public void setIListGridItemList(List<IBottomFunction> appList)
    {
        mAppList = appList;
    }

    @Override
    public int getCount()
    {
        return mAppList == null ? 0 : mAppList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mAppList == null ? null : mAppList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so ids change when the list is replaced.
        return position;
    }

    /**
     * Caches the row's child views in its tag, so recycled rows skip findViewById.
     */
    class Holder
    {
        ImageView image;
        TextView appname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        Holder holder;

        if( view == null )
        {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            view = inflate.inflate(R.layout.chat_app_item, null);
            holder.image = (ImageView) view.findViewById(R.id.chat_app_img);
            holder.appname = (TextView) view.findViewById(R.id.chat_app_name);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        // Reached only for positions below getCount, so a null list never gets here.
        IBottomFunction appInfo = mAppList.get(position);
        // A zero resource id leaves the image untouched, so a recycled row keeps its previous
        // icon.
        if( appInfo.getAppResId() != 0 )
        {
            holder.image.setImageResource(appInfo.getAppResId());
        }
        holder.appname.setText(appInfo.getLabel());
        return view;
    }

}
