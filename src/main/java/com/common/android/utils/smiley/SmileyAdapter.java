/*
 * Grid adapter that shows one page of smileys at a time. The list comes from Smileyhelper for the
 * given type or from setSmileyList, and total holds its size. pageNo selects which slice of
 * pageSize items getCount, getItem and getView expose. Cat, history and cos types show 8 per page
 * in the cat layout, and other types 21 in the standard layout.
 */
package com.common.android.utils.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.allcommon.R;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
    private final String TAG = "SmileyAdapter";
    private Context mContext;

    private Smileyhelper smileyhelper;

    private int mType;
    private int mLayoutId;
    private List<Smiley> mSmileyList = null;

    private int pageSize = 21;  // 要区分一下表情和猫头。
    private int pageNo = 0;
    private int total = 0;

    /*
     * type : 使用途径：输入框里、输出框里还是猫头
     */
    public SmileyAdapter(Context context, int type) {
        mContext = context;
        smileyhelper = Smileyhelper.getInstance();
        mType = type;
        // initSize reads mType, so the type must be set before it runs.
        initSize();
        initAllSmileyList();
    }
    
    private void initSize() {
        if(mType == Smileyhelper.CAT || mType == Smileyhelper.HISTORY || mType == Smileyhelper.COS){
            pageSize = 8;
            mLayoutId = R.layout.smiley_item_cat;
        }else{
            pageSize = 21;
            mLayoutId = R.layout.smiley_item;
        }
    }
    
    /**
     * Also updates total, so paging follows the size of the new list.
     */
    public void setSmileyList(List<Smiley> list){
        mSmileyList = list;
        total = list == null ? 0 : list.size();
    }
    
    private void initAllSmileyList() {
        mSmileyList = smileyhelper.getSmileyList(mType);
        // A null list leaves total at 0, so both getCount and getPageNoCount report nothing.
        if(mSmileyList != null){
            total = mSmileyList.size();
        }
    }

    @Override
    public int getCount() {
        if (mSmileyList == null) {
            return 0;
        }
        // The last page holds the remainder. Example: with total 50 and pageSize 21, pages 0 and 1
        // show 21 each and page 2 shows 50 - 42 = 8.
        return (pageNo + 1) * pageSize <= total ? pageSize : total - pageNo
                * pageSize;
    }
    
    public int getPageNoCount() {
        // Rounds up: 50 items at 21 per page make 2 full pages plus 1 partial page, so 3.
        return total / pageSize + ((total % pageSize == 0) ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        if (mSmileyList == null) {
            return null;
        }
        return mSmileyList.get(pageNo * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's index in the whole list, not its position on the page.
        return pageNo * pageSize + position;
    }

    public int getPageSize(){
        return pageSize;
    }
    
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    class Holder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position is relative to the current page, so it is offset by pageNo * pageSize.
        Smiley smiley = mSmileyList.get(pageNo * pageSize + position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(mLayoutId, null);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag, so new and recycled views follow the same path
        // below.
        holder = (Holder) convertView.getTag();
        // For type 0 the image view is chosen by smiley id each time the view is bound,
        // so a recycled view is set up for its current smiley.
        if (mType == Smileyhelper.HISTORY) {
            // A smiley that is neither a cat nor a cos id goes in the normal-sized image view, and
            // the other view is hidden.
            if (!Smileyhelper.getInstance().isCatID(smiley.id) && !Smileyhelper.getInstance().isCosID(smiley.id)) {
                convertView.findViewById(R.id.smiley_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.smiley_img_normal).setVisibility(View.VISIBLE);
                holder.image = (ImageView) convertView.findViewById(R.id.smiley_img_normal);
            } else {
                convertView.findViewById(R.id.smiley_img).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.smiley_img_normal).setVisibility(View.GONE);
                holder.image = (ImageView) convertView.findViewById(R.id.smiley_img);
            }
        } else {
            holder.image = (ImageView) convertView.findViewById(R.id.smiley_img);
        }
        smileyhelper.setSmiley(mContext, holder.image, smiley.name);
        return convertView;
    }
}
