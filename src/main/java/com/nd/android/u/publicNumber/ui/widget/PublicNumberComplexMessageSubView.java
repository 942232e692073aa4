/*
 * One row of a multi-item public account message, showing a title beside a square thumbnail that
 * ImageLoader loads from the item's picture URL. The thumbnail size is fixed once in initView as a
 * share of screen width.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;

public class PublicNumberComplexMessageSubView extends RelativeLayout {

    private ImageView imgSubPic;
    private TextView tvSubTitle;

    public PublicNumberComplexMessageSubView(Context context) {
        super(context);
        initView(context);
    }

    public PublicNumberComplexMessageSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_complex_sub, this);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        imgSubPic = (ImageView) findViewById(R.id.imgSubPic);

        LayoutParams lp = (LayoutParams) imgSubPic.getLayoutParams();
        // The thumbnail is 75/480 of screen width and square: a 1080 px wide screen gives 1080 *
        // 75 / 480 = 168 px per side.
        lp.width = ApplicationVariable.INSTANCE.displayMetrics.widthPixels * 75 / 480;
        lp.height = lp.width;
        imgSubPic.setLayoutParams(lp);
    }

    public void setData(DisplayMessage_Public.ComplexInfo complexInfo) {
        tvSubTitle.setText(complexInfo.title);
        ImageLoader.getInstance().displayImage(complexInfo.picurl, imgSubPic, ChatEntry.INSTANCE.chatOptions);
    }
}
