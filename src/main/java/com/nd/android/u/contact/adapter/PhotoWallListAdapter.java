/*
 * Serves a photo wall in two layouts chosen by the public field mode. Mode 0 shows waterfall cards
 * with a 2:3 image, name, signature and department. Any other mode shows compact grid tiles with
 * only image and name, and the tiles are square when mode is 1. Each position's view type, taken
 * from the base adapter, selects the item class: type 0 is a PhotoWallItem, and type 1 is an
 * HREntryItem whose uid list fills a nested grid through HREntryAdapter. Taps open a user's
 * profile for type 0 and the HR main screen for type 1. mode should be set before rows are built,
 * because recycled rows keep the layout inflated under the mode in effect at that time.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.HREntryItem;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.adapter.BaseListViewAdapter;
import com.product.android.ui.widget.NestInListGridView;

import java.util.ArrayList;

public class PhotoWallListAdapter extends BaseListViewAdapter implements PLA_AdapterView.OnItemClickListener{
    public final float VIEW_ITEM_PADDING = 2.0F;
    public final int WATERFALL_MODE_COL = 3;
    /**
     * Column count in grid mode. It also caps how many uids an HR tile shows.
     */
    public final int GRIDVIEW_MODE_COL = 4;
    public Context mContext;
    /**
     * 0 selects the waterfall layouts. Any other value selects the grid layouts, but the sizing
     * methods treat only 1 as grid sizing.
     */
    public byte mode;
    
    public PhotoWallListAdapter(Context context) {
        super(context, null);
        mContext =context;
    }
    public PhotoWallListAdapter(Context context,ArrayList<Object> listData) {
        super(context,listData);
        mContext =context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 binds a PhotoWallItem and type 1 an HREntryItem. Any other type falls to default,
        // which returns convertView as it was passed in.
        int type = getItemViewType(position);
        switch (type) {
        case 0:
        {
            PhotoWallViewHolder mHolder = null;
            PhotoWallItem photoWallItem = (PhotoWallItem)getItem(position);
            if(mode == 0){
                if (convertView == null){
                    mHolder=new PhotoWallViewHolder();
                    convertView=LinearLayout.inflate(context, R.layout.photowall_item, null);
                    mHolder.userShowIv =((ImageView)convertView.findViewById(R.id.usershow_image));
                    mHolder.userNameTv = ((TextView)convertView.findViewById(R.id.user_name));
                    mHolder.userSignTv = ((TextView)convertView.findViewById(R.id.user_sign));
                    mHolder.depNameTv = ((TextView)convertView.findViewById(R.id.depart_name));
                    convertView.setTag(mHolder);
                }else
                    mHolder=(PhotoWallViewHolder)convertView.getTag();
                // Waterfall card sizing: for example, 348 x 522 px on a 1080 px screen where 4 dp
                // is 12 px.
                setImageViewSize(mHolder.userShowIv);
                mHolder.userNameTv.setText(photoWallItem.userNameStr);
                if(TextUtils.isEmpty(photoWallItem.signStr)){
                    mHolder.userSignTv.setVisibility(View.GONE);
                }else{
                    mHolder.userSignTv.setVisibility(View.VISIBLE);
                    mHolder.userSignTv.setText(photoWallItem.signStr);
                }
                mHolder.depNameTv.setText(photoWallItem.depNameStr);
                HeadImageLoader.displayImage(photoWallItem.uid, -1, (byte) 6, mHolder.userShowIv);
            }else{
                // Grid tile. Only the image and name are filled here, although the signature and
                // department views are still looked up.
                if (convertView == null){
                    mHolder=new PhotoWallViewHolder();
                    convertView=LinearLayout.inflate(context, R.layout.photowall_grid_item, null);
                    mHolder.userShowIv =((ImageView)convertView.findViewById(R.id.face_image));
                    mHolder.userNameTv = ((TextView)convertView.findViewById(R.id.user_name));
                    mHolder.userSignTv = ((TextView)convertView.findViewById(R.id.user_sign));
                    mHolder.depNameTv = ((TextView)convertView.findViewById(R.id.depart_name));
                    convertView.setTag(mHolder);
                }else
                    mHolder=(PhotoWallViewHolder)convertView.getTag();
                // With mode 1 the image is square, for example 1080 / 4 - 12 = 258 px on each
                // side.
                setImageViewSize(mHolder.userShowIv);
                mHolder.userNameTv.setText(photoWallItem.userNameStr);
                HeadImageLoader.displayImage(photoWallItem.uid, -1, (byte) 2, mHolder.userShowIv);
            }
            break;
        }
        case 1:
        {
            HRRecognizeViewHolder mHolder = null;
            HREntryItem mHREntryItem = (HREntryItem)getItem(position);
            if(mode == 0){
                if (convertView == null){
                    mHolder=new HRRecognizeViewHolder();
                    convertView=LinearLayout.inflate(context, R.layout.hr_recognize_entry, null);
                    mHolder.hrRecognizeEntryGv = ((NestInListGridView)convertView.findViewById(R.id.recognize_entry_grid));
                    mHolder.userNameTv = ((TextView)convertView.findViewById(R.id.user_name));
                    mHolder.depNameTv = ((TextView)convertView.findViewById(R.id.depart_name));
                    convertView.setTag(mHolder);
                }else
                    mHolder=(HRRecognizeViewHolder)convertView.getTag();
                ArrayList<Long> list = new ArrayList<Long>();
                mHolder.userNameTv.setText(mHREntryItem.userNameStr);
                mHolder.depNameTv.setText(mHREntryItem.depNameStr);
                list = mHREntryItem.uids;
                // A new HREntryAdapter is created on every bind. In waterfall mode it receives the
                // item's full uid list.
                HREntryAdapter mHREntryAdapter = new HREntryAdapter(context);
                mHREntryAdapter.setList(list);
                mHolder.hrRecognizeEntryGv.setAdapter(mHREntryAdapter);
                // A tap on any cell of the nested grid opens the HR main screen, the same target
                // as tapping the whole HR item.
                mHolder.hrRecognizeEntryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        ContactCallOtherModel.toHRMainActivty(mContext);
                    }
                    
                });
            }else{
                if (convertView == null){
                    mHolder=new HRRecognizeViewHolder();
                    convertView=LinearLayout.inflate(context, R.layout.hr_recognize_entry_for_grid_mode, null);
                    mHolder.hrRecognizeEntryGv = ((NestInListGridView)convertView.findViewById(R.id.recognize_entry_grid));
                    mHolder.userNameTv = ((TextView)convertView.findViewById(R.id.user_name));
                    mHolder.depNameTv = ((TextView)convertView.findViewById(R.id.depart_name));
                    convertView.setTag(mHolder);
                }else
                    mHolder=(HRRecognizeViewHolder)convertView.getTag();
                // Sizes the nested grid like an image tile, so the HR tile lines up with the photo
                // tiles in the same row.
                setGridViewSize(mHolder.hrRecognizeEntryGv);
                ArrayList<Long> list = new ArrayList<Long>();
                // Takes at most the first 4 uids.
                for(int i=0;i<GRIDVIEW_MODE_COL && i<mHREntryItem.uids.size();i++){
                    list.add(mHREntryItem.uids.get(i));
                }
                HREntryAdapter mHREntryAdapter = new HREntryAdapter(context);
                mHREntryAdapter.setList(list);
                mHolder.hrRecognizeEntryGv.setAdapter(mHREntryAdapter);
                mHolder.hrRecognizeEntryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        ContactCallOtherModel.toHRMainActivty(mContext);
                    }
                    
                });
                
            }
            break;
        }
        default:
            break;
        }
        
        return convertView;
    }
    
    /**
     * Holds the views of one photo card or grid tile, stored in the row tag for reuse.
     */
    private static final class PhotoWallViewHolder{
        public ImageView userShowIv = null;
        public TextView userNameTv = null;
        public TextView userSignTv = null;
        public TextView depNameTv = null;
    }
    
    /**
     * Holds the views of one HR entry row; the nested grid's adapter is replaced on each bind.
     */
    private static final class HRRecognizeViewHolder{
        public NestInListGridView hrRecognizeEntryGv = null;
        public TextView userNameTv = null;
        public TextView depNameTv = null;
    }
    
    /**
     * Uses the same formula as setImageViewSize, applied to the nested grid. In mode 1 the width
     * is the screen width over 4 and the height equals the width; otherwise the width is over 3
     * and the height is width * 3 >> 1.
     */
    public void setGridViewSize(NestInListGridView mGridView) {
        final ViewGroup.LayoutParams lp =  mGridView.getLayoutParams();
        // For example, on a 1080 px screen where 4 dp is 12 px, mode 1 gives 270 - 12 = 258 and
        // any other mode gives 360 - 12 = 348.
        int imgWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels/(mode == 1 ? GRIDVIEW_MODE_COL : WATERFALL_MODE_COL) - DisplayUtil.dip2px(mContext, VIEW_ITEM_PADDING+2);
        lp.width = imgWidth;
        if(mode == 1)
            lp.height = imgWidth;
        else
            lp.height = (lp.width*3)>>1;//设置为2:3比例
        mGridView.setLayoutParams(lp);
    }
    
    /**
     * The mode check must match the layout chosen in getView, so that grid tiles come out square
     * and waterfall cards come out 2:3.
     */
    public void setImageViewSize(ImageView userShowIv) {
        final ViewGroup.LayoutParams lp =  userShowIv.getLayoutParams();
        int imgWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels/(mode == 1 ? GRIDVIEW_MODE_COL : WATERFALL_MODE_COL) - DisplayUtil.dip2px(mContext, VIEW_ITEM_PADDING+2);
        lp.width = imgWidth;
        if(mode == 1)
            lp.height = imgWidth;
        else
            lp.height = (lp.width*3)>>1;//设置为2:3比例
        userShowIv.setLayoutParams(lp);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // Only positions below getCount() are handled. The view type then decides between the
        // profile screen and the HR screen, matching how getView cast the same item.
        if(position < getCount()){
            int type = getItemViewType(position);
            switch (type) {
            case 0:
            {
                ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, ((PhotoWallItem)getItem(position)).uid);
                break;
            }
            case 1:
            {
                ContactCallOtherModel.toHRMainActivty(mContext);
                break;
            }
            default:
                break;
            }
        }
    }

}
