/*
 * A ranking row that shows a user's head image, name and count. setData fills the row and stores
 * the user id as the view's tag. A tap reads that tag and passes it with the context to a common
 * interface call. The code constructor inflates its own layout, while the attribute constructor
 * relies on XML inflation and finds its children when onFinishInflate calls init again.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.RankInfo;

public class TopRankItemView extends RelativeLayout{
    private TopCropImageView mIvHead;
    private TextView mTvName,mTvNum;
    /**
     * One parameter object is reused for every click; each click overwrites its id and context.
     */
    private BaseCommonStruct mParams = new BaseCommonStruct();
    public static final int FIRST_LINE_TYPE = 1;
    public static final int SECOND_LINE_TYPE = 2;
    public static final int OTHER_LINE_TYPE = 3;
    private Context mContext;
    public TopRankItemView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.top_rank_item_view, this, true);
        init();
    }

    /**
     * Does not inflate, so children are found only once they exist, which is when onFinishInflate
     * repeats init.
     */
    public TopRankItemView(Context context,AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        init();
       
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Called from the constructors and from onFinishInflate; each call re-reads the children and
     * replaces the click listener.
     */
    public void init(){
        mIvHead = (TopCropImageView) findViewById(R.id.ivhead);
        mTvName = (TextView) findViewById(R.id.tvname);
        mTvNum = (TextView) findViewById(R.id.tvnum);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mParams.lPara = (Long) v.getTag();
                mParams.obj1 = mContext;
                // open the user info page of the clicked user
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                        32101, mParams);
            }
        });

    }

    /**
     * Null info leaves the row unchanged. FIRST_LINE_TYPE puts a heart icon to the right of the
     * count, and any other type a flower icon. Example: a total of 42 shows "42" with its icon 3
     * pixels away.
     */
    public void setData(RankInfo info,int screenwidth,int topType, HeadImageLoader.ImageType showType){
        if(info==null)
            return;
        this.setTag(Long.valueOf(info.uid));
        mTvName.setText(info.userName);
        mTvNum.setText(info.total+"");
        if(topType==FIRST_LINE_TYPE){
            mTvNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wbflow_toprankactivity_heart), null);
        }else{
            mTvNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.flower_icon), null);
        }
        mTvNum.setCompoundDrawablePadding(3);
        HeadImageLoader.displayRankImage(screenwidth, info.uid, info.sysAvatarId, mIvHead,showType);
    }

}
