/*
 * Backs a list of pending requests from juniors. Each row shows a circular avatar, the nickname, a
 * gender icon and an agree button whose text and enabled state follow the entry's isAgree flag.
 * Data comes in through setDatas, which replaces the list, or addDatas, which appends to it, and
 * both refresh the list view. getLastItem exposes the final entry. A tap on the agree button is
 * passed to the registered OnItemClickListener with the row position; the adapter itself never
 * changes isAgree, so the caller must update the entry and refresh.
 */
package com.nd.android.u.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.product.android.business.headImage.HeadImageLoader;

/**
 * 新的师弟请求
 *
 */
public class NewJuniorRequestAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Avatar options use the same default circular drawable while loading, for an empty URI and
     * after a failed load, and CircleBitmapDisplayer draws loaded bitmaps as circles, so every
     * state of the avatar looks round.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.user_face_boy_default_circle)
    .showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
    .showImageOnFail(R.drawable.user_face_boy_default_circle)
    .displayer(new CircleBitmapDisplayer())
    .build(); 
    /**
     * Receives agree-button taps. It may stay null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NewJuniorRequestAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Starts as an empty result, so getCount() is 0 before any data arrives. setDatas can later
     * set it to null, and every reader below checks for that.
     */
    private SeniorInfoListResult mSeniorInfoList = new SeniorInfoListResult();

    /**
     * Keeps the given object itself rather than copying its entries, then redraws the list.
     */
    public void setDatas(SeniorInfoListResult seniorInfoList) {
        mSeniorInfoList = seniorInfoList;
        notifyDataSetChanged();
    }

    /**
     * Appends through addAll. If a previous setDatas(null) cleared the list, a new empty result is
     * created first so the append has a target.
     */
    public void addDatas(SeniorInfoListResult seniorInfoList) {
        if(mSeniorInfoList == null)
            mSeniorInfoList = new SeniorInfoListResult();
        mSeniorInfoList.addAll(seniorInfoList);
        notifyDataSetChanged();
    }

    /**
     * Returns the entry at size()-1, for example index 4 when there are 5 entries. Returns null
     * when the list is null or empty.
     */
    public SeniorInfo getLastItem() {
        return mSeniorInfoList != null && mSeniorInfoList.size()>0 ? mSeniorInfoList.get(mSeniorInfoList.size()-1):null;
    }
    
    @Override
    public int getCount() {
        return mSeniorInfoList == null ? 0 : mSeniorInfoList.size();
    }

    @Override
    public SeniorInfo getItem(int position) {
        return mSeniorInfoList == null ? null:mSeniorInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SeniorInfo info = getItem(position);
        RequestViewHolder viewHolder;
        if(convertView==null){            
            // Inflated without a parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = mInflater.inflate(R.layout.new_junior_request_item,null);
            viewHolder = new RequestViewHolder();
            viewHolder.ivAvator = (ImageView) convertView.findViewById(R.id.ivAvator);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.ivGender = (ImageView) convertView.findViewById(R.id.ivGender);
            viewHolder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
            // The holder is stored in the row's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else
            viewHolder = (RequestViewHolder)convertView.getTag();
        if(info!=null){
            HeadImageLoader.displayCircleImage(info.uid, (byte)3, viewHolder.ivAvator, displayImageOptions);
            viewHolder.tvName.setText(info.nickname);
            // Gender 2 selects the female icon and 1 the male icon. Any other value leaves the
            // icon background as it was.
            if(info.gender == 2)
                viewHolder.ivGender.setBackgroundResource(R.drawable.female_icon);
            else if (info.gender == 1) 
                viewHolder.ivGender.setBackgroundResource(R.drawable.male_icon);
            // An agreed entry shows the already-agreed text and a disabled button. A pending entry
            // re-enables the button and sets white text, because the view may be recycled from an
            // agreed row.
            if(info.isAgree){
                viewHolder.tvAgree.setText(R.string.yx_alread_agree);
                viewHolder.tvAgree.setEnabled(false);
            }else{
                viewHolder.tvAgree.setEnabled(true);
                viewHolder.tvAgree.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tvAgree.setText(R.string.yx_agree);
            }
        }
        // The listener is attached on every bind, so the captured position is always this row's
        // current position and not the position of the row the view was first created for.
        viewHolder.tvAgree.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.agreeJuniorRequest(v, position);
                }
            }
        });
        
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    public class RequestViewHolder{
        ImageView ivAvator;
        TextView tvName;
        ImageView ivGender;
        TextView tvAgree;
    }
    
    /**
     * Callback for agree taps. It receives the tapped button and the row position, which matches
     * getItem(position).
     */
    public interface OnItemClickListener {
        public void agreeJuniorRequest(View view, int position);
    }

}
