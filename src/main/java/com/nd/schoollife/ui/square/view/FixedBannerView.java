/*
 * Shows one fixed banner entry above a search bar. Tapping the banner opens the senior system
 * through CallOtherModel, and the search bar's click handling is supplied by the caller through
 * setSearchBarClickListener.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;

/**
 * 广场固定横幅view
 */
public class FixedBannerView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mSearchLinearLayout;
    private TextView mTvBannerItem;
    private ImageView mIvBannerItem;

    public FixedBannerView(Context context) {
        super(context);
        initView(context);
    }

    public FixedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, so its params are set here before it is added.
        View view = mLayoutInflater.inflate(R.layout.fixed_square_banner, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view);
        mSearchLinearLayout = (LinearLayout) view.findViewById(R.id.ll_square_search);

        mTvBannerItem = (TextView) view.findViewById(R.id.tv_square_banner_item);
        mIvBannerItem = (ImageView) view.findViewById(R.id.iv_square_banner_item);
        // The label text is fixed in code; no data is bound to this view.
        mTvBannerItem.setText("新生直通车");
        // The whole banner area is the tap target, and each tap opens the same destination.
        view.findViewById(R.id.rl_square_banner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOtherModel.gotoSeniorSystem(mContext);
            }
        });
    }

    public void setSearchBarClickListener(OnClickListener l) {
        mSearchLinearLayout.setOnClickListener(l);
    }
}
