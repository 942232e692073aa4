/*
 * Chat list item for a public account article message holding one or more ComplexInfo items.
 * setData picks a layout by item count. A single item fills the top block with title, summary and
 * optional picture. Several items use the first as a large headline and add a
 * PublicNumberComplexMessageSubView row for each of the rest. Every clickable part gets its own
 * ClickInfoListener, which adds sid and uid to the item's link and opens it in WebViewActivity
 * along with the title and group id.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public.ComplexInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.utils.TimeUtils;

import java.util.Date;

public class PublicNumberComplexMessageView extends LinearLayout implements IChatListItem {
    private RelativeLayout rlMain;
    private ImageView imgContent;
    private ImageView imgMain;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvDivider;
    private TextView tvDetail;
    private LinearLayout llTop;
    private LinearLayout llBottom;

    private TextView tvMain;

    private LinearLayout llMore;

    private Context mContext;
    /**
     * Kept only so getData can return the message last given to setData.
     */
    private IMessageDisplay mMessage;

    public PublicNumberComplexMessageView(Context context) {
        super(context);
        initView(context);
    }

    public PublicNumberComplexMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.chat_pub_complex_message_view, this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvDivider = (TextView) findViewById(R.id.tvDivider);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        imgContent = (ImageView) findViewById(R.id.img);

        tvMain = (TextView) findViewById(R.id.tvMain);
        imgMain = (ImageView) findViewById(R.id.imgMain);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        LayoutParams lp = (LayoutParams) imgContent.getLayoutParams();
        // The picture is 5/6 of screen width and 0.56 of that in height: 1080 px gives 900 by 504.
        lp.width = ApplicationVariable.INSTANCE.displayMetrics.widthPixels * 5 / 6;
        lp.height = (int) (lp.width * 0.56);
        imgContent.setLayoutParams(lp);

        // The headline picture in the multi-item layout gets the same size as the single-item
        // picture.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgMain.getLayoutParams();
        rlp.width = lp.width;
        rlp.height = lp.height;
        imgMain.setLayoutParams(rlp);
    }

    @Override
    public void setData(IMessageDisplay msg) {
        mMessage = msg;
        final DisplayMessage_Public message = (DisplayMessage_Public) msg;

        // createDate is in seconds; the long literal keeps the multiply in milliseconds from
        // overflowing int.
        Date date = new Date(message.createDate * 1000L);
        tvTime.setText(TimeUtils.parseDate(date, 1));
        // The time text is formatted but always hidden here.
        tvTime.setVisibility(View.GONE);

        // A null list leaves every view as the last setData left it; an empty list shows the top
        // block with the placeholder title.
        if (message.complexInfos != null) {
            int size = message.complexInfos.size();
            if (size == 0) {
                llBottom.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                tvTitle.setText("error!!!");
            } else if (size == 1) {
                llBottom.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                showSingle(message);
            } else {
                llBottom.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.GONE);
                showMulti(message);
            }
        }
    }

    private void showSingle(DisplayMessage_Public message) {
        final ComplexInfo info = message.complexInfos.get(0);

        tvTitle.setVisibility(View.VISIBLE);
        tvDivider.setVisibility(View.VISIBLE);
        tvDetail.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);

        tvTitle.setText(info.title);
        tvContent.setText(info.summary);
        if (TextUtils.isEmpty(info.picurl)) {
            imgContent.setVisibility(View.GONE);
        } else {
            imgContent.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.picurl, imgContent, ChatEntry.INSTANCE.chatOptions);
        }
        // Each click target gets its own listener bound to its item and the message's groupId.
        ClickInfoListener listener = new ClickInfoListener(info, message.groupId);

        llTop.setOnClickListener(listener);
    }

    private void showMulti(DisplayMessage_Public message) {
        ComplexInfo info = message.complexInfos.get(0);
        tvMain.setText(info.title);
        ImageLoader.getInstance().displayImage(info.picurl, imgMain, ChatEntry.INSTANCE.chatOptions);

        ClickInfoListener clickMain = new ClickInfoListener(info, message.groupId);
        rlMain.setOnClickListener(clickMain);

        // The same view can receive new data through setData, so old rows are removed first to
        // keep them from piling up.
        llMore.removeAllViews();

        final int size = message.complexInfos.size();

        // Starts at 1 because item 0 is already shown as the headline above.
        for (int i = 1; i < size; i++) {
            ComplexInfo subinfo = message.complexInfos.get(i);
            PublicNumberComplexMessageSubView view = new PublicNumberComplexMessageSubView(mContext);
            view.setData(subinfo);
            ClickInfoListener clickSub = new ClickInfoListener(subinfo, message.groupId);
            view.setOnClickListener(clickSub);
            llMore.addView(view);
        }
    }

    /**
     * Opens one item's link in WebViewActivity. The group id is passed through as the PSPID extra.
     */
    private class ClickInfoListener implements View.OnClickListener {
        private ComplexInfo mInfo;
        private String mKey;

        public ClickInfoListener(ComplexInfo info, String key) {
            mInfo = info;
            mKey = key;
        }

        @Override
        public void onClick(View v) {
            String strHref = mInfo.href;
            String strTitle = mInfo.title;

            Bundle bdPrename = new Bundle();

            // The current session id and the OAP uid are added to the link before it is opened.
            strHref = PublicNumberController.appendSidUidToUrl(strHref, ApplicationVariable.INSTANCE.getLocalSid(),
                    ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "");

            String tag = mInfo.thirdAppTag;

            bdPrename.putString(WebViewActivity.EXTARS_WEBVIEW_URL, strHref);
            bdPrename.putString(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, strTitle);
            bdPrename.putString(WebViewActivity.EXTARS_WEBVIEW_PSPID, mKey);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtras(bdPrename);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns the message from the last setData call, or null before any call.
     */
    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }

}
