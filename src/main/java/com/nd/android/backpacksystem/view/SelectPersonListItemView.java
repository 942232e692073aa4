/*
 * Row view for picking the recipient of a gift. The constructor inflates the row layout and finds
 * its views once. setData then binds a user's head image, name and signature into the row. Empty
 * values are written as "" so a reused row never shows the previous user's text.
 */
package com.nd.android.backpacksystem.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.backpacksystem.R;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUserSimple;

/**
 * [选择赠送对象]列表项
 */
public class SelectPersonListItemView extends RelativeLayout {

    private Activity mActivity;
    private ImageView mIvUserHeader;
    private TextView  mTvUserName;
    private TextView  mTvUserSign;

    public SelectPersonListItemView(Activity activity){
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // attachToRoot true makes the inflated layout a child of this view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_gift_person_list_item, this, true);

        mIvUserHeader = (ImageView) view.findViewById(R.id.ivUserHeader);
        mTvUserName   = (TextView)  view.findViewById(R.id.tvUserName);
        mTvUserSign   = (TextView)  view.findViewById(R.id.tvUserSign);
    }

    /**
     * 数据填充
     */
    public void setData(OapUserSimple oapUserSimple){
        // The head image is requested by the user's fid, with the extra arguments passed exactly
        // as given.
        HeadImageLoader.displayImage(oapUserSimple.fid, (byte)2, mIvUserHeader, 8);

        String strTemp = oapUserSimple.username;
        // A null or empty name clears the text rather than leaving the old value.
        if (!TextUtils.isEmpty(strTemp)) {
            mTvUserName.setText(strTemp);
        } else {
            mTvUserName.setText("");
        }

        strTemp = oapUserSimple.signature;
        // The signature gets the same clearing treatment, so rows without one show blank.
        if (!TextUtils.isEmpty(strTemp)) {
            mTvUserSign.setText(strTemp);
        } else {
            mTvUserSign.setText("");
        }
    }
}
