package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.cache.AppCornerMarkCacheManager;
import com.nd.android.u.cloud.cache.ProfileAppMenuCacheCallback;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.waterfall.FlowTag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @ClassName: AppAdapter
 * @Description: 应用列表适配器
 */
public class AppAdapter extends BaseAdapter implements ProfileAppMenuCacheCallback {

    private static final String TAG = "AppAdapter";
    private final int HR_ENTRANCE_IMG_COUNT = 4;
    public  static final String F64 = "f64";
    public List<OapApp> mAppList = null;
    private Context mContext;
    private int holdPosition = -1;
    private boolean showItem = false;
    private boolean mbHRRecognizeEntrance = false;
    private ArrayList<FlowTag> mlistHRMates;

    /**
     * 注册到EventBus，接收应用列表刷新信号
     */
    public AppAdapter(Context context) {
        super();
        mContext = context;
        mAppList = new Vector<OapApp>();
        // Registers for String events only; onEventMainThread reloads on the "FRESH_APP_LIST" key.
        // Nothing here unregisters, so the bus keeps a reference to every adapter created.
        EventBus.getDefault().register(this, String.class);
    }

    /**
     * @return the mAppList
     */
    public List<OapApp> getAppList() {
        return mAppList;
    }

    /**
     * @param appList the mAppList to set
     */
    public void setAppList(List<OapApp> appList) {
        this.mAppList = appList;
    }

    public void showDropItem(boolean showItem) {
        this.showItem = showItem;
    }

    public void setIsEntrance(boolean bVal) {
        mbHRRecognizeEntrance = bVal;
    }

    /**
     * Swaps two items in place and remembers endPosition as the held slot; getView hides that slot
     * unless showDropItem(true) was called. The swap is symmetric, so ordering the two indices
     * first changes nothing but which temp is used.
     */
    public void exchange(int startPosition, int endPosition) {
        holdPosition = endPosition;
        if (startPosition > endPosition) {
            int temp = endPosition;
            endPosition = startPosition;
            startPosition = temp;
        }
        Object endObject = getItem(endPosition);
        Object startObject = getItem(startPosition);
        mAppList.set(startPosition, (OapApp) endObject);
        mAppList.set(endPosition, (OapApp) startObject);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppList == null ? 0 : mAppList.size();
    }

    /**
     * When the entrance flag is set, positions are shifted by one: position 1 maps to list index
     * 0, and position 0 throws because index -1 is read. getView always reads
     * mAppList.get(position) unshifted, so the two can disagree while the flag is on.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        if (mbHRRecognizeEntrance) {
            if (null == mAppList || mAppList.isEmpty())
                o = null;
            else
                o = mAppList.get(position - 1);
        } else {
            if (mAppList != null)
                o = mAppList.get(position);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, null);
            holder.mLayoutFace = (RelativeLayout) convertView.findViewById(com.nd.android.u.contact.R.id.layout_face);
            holder.image = (ImageView) convertView.findViewById(R.id.app_img);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.countText = (TextView) convertView.findViewById(R.id.app_msg_count);
            holder.mlayoutEntrance = (RelativeLayout) convertView.findViewById(com.nd.album.R.id.layout_recognize_entrance);
            holder.mGridViewEntrance = (GridView) convertView.findViewById(com.nd.album.R.id.grid_recognize_entrance);
            holder.mivEntrance = (ImageView) convertView.findViewById(com.nd.album.R.id.iv_recognize_entrance);
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        {
            // The entrance block is always hidden and the face block always shown, resetting
            // whatever a recycled view held.
            holder.mlayoutEntrance.setVisibility(View.GONE);
            holder.mLayoutFace.setVisibility(View.VISIBLE);

            // Reads the list directly and assumes a non-null list with at least position+1 items;
            // getCount returning 0 for a null list keeps this from running in that case.
            OapApp OapApp = mAppList.get(position);

            int unReadCount = 0;
            if (OapApp.displayType) {
                SimpleHeadImageLoader.display(holder.image, OapApp.getUid(), OapApp.getAppid(), OapApp.getCode(),SynOapApp.getMenuIconUrl(OapApp.getAppid(),OapApp.getCode(),F64));
                holder.name.setText(OapApp.getName());
                unReadCount = AppCornerMarkCacheManager.getInstance().getAppTypeCornerMarkByService(OapApp.menutype, this);
            } else {
                SimpleHeadImageLoader.display(holder.image, OapApp.getUid(), OapApp.getAppid(), OapApp.getCode(),SynOapApp.getMenuIconUrl(OapApp.getAppid(), OapApp.getCode(), F64));
                holder.name.setText(OapApp.getName());
                // The non-display-type path forces the corner mark cache to refresh before asking
                // for the count, so every bind of such an item requests fresh data.
                AppCornerMarkCacheManager.getInstance().setRefresh(true);
                unReadCount = AppCornerMarkCacheManager.getInstance().getCornerMarkByService(OapApp.getAppid(), OapApp.getCode(), this);
            }

            // Zero hides the badge; the text is still set so a recycled view never keeps an older
            // count.
            if (unReadCount == 0) {
                holder.countText.setVisibility(View.GONE);
                holder.countText.setText(unReadCount + "");
            } else {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(unReadCount + "");
            }
            // The held slot from exchange stays invisible during dragging so the dragged copy is
            // the only one seen; every other row is forced visible because recycled views may
            // carry the hidden state.
            if (position == holdPosition && !showItem) {
                // 隐藏当前项目
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    
    /**
     * Called back by the corner mark cache when counts arrive, so badges redraw.
     */
    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(String key){
        if("FRESH_APP_LIST".equals(key)){
            notifyDataSetChanged();
        }
    }
    
    class Holder {
        ImageView image;
        TextView name;
        TextView countText;
        RelativeLayout mlayoutEntrance;
        GridView mGridViewEntrance;
        ImageView mivEntrance;
        RelativeLayout mLayoutFace;
    }
}
