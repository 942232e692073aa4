/*
 * A chat list row that renders a public-number message carrying audio or video. setData casts the
 * message, fills title and summary, and puts one of two views into the media container: a shared
 * audio control for type 0, or an inflated video thumbnail for type 1. It then updates the time
 * label and attaches a detail-link listener. Clicking the detail text opens WebViewActivity with
 * the item's href plus the session id and user id. The constructors run initView, so the child
 * views exist before setData is called.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.ui.bean.AudioMultimediaInfo;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.publicNumber.ui.bean.MultimediaInfo;
import com.nd.android.u.publicNumber.ui.bean.VideoMultimediaInfo;
import com.nd.teamfile.sdk.type.FileType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.WebViewActivity;

import java.io.File;

/**
 * Implements IChatListItem so list code can bind a message with setData and read it back with
 * getData.
 */
public class PublicNumberMultimediaMessageView extends LinearLayout implements IChatListItem {
	private Context mContext;
	private DisplayMessage_Public mMessage;

	private LinearLayout llMsgLayout; // 消息布局
	private TextView tvMessageTime;
	private TextView tvTitle;
	private TextView tvContent;
	private RelativeLayout rlMediaContainer; // 媒体容器
	private PublicNumberAudioView audioView; 
	private TextView tvDetail;	// 查看详情
	
	
	public PublicNumberMultimediaMessageView(Context context) {
		super(context);
		initView(context);
	}

	public PublicNumberMultimediaMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	
	/**
	 * 初始化
	 * @param context
	 */
	private void initView(Context context) {
		mContext = context;
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the findViewById calls below search inside it.
		LayoutInflater.from(mContext).inflate(R.layout.chat_pub_multimedia_message_list_item, this);
		llMsgLayout = (LinearLayout) findViewById(R.id.ll_msg_layout);
		tvMessageTime = (TextView) findViewById(R.id.tv_message_time);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessageTime = (TextView) findViewById(R.id.tv_message_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		rlMediaContainer = (RelativeLayout) findViewById(R.id.rl_media_container);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
	}
	
	
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// A new listener captures the current info and group id on every bind, so a recycled row
		// opens its own link and not the previous message's. It reads mMessage, so it only works
		// after setData has assigned it.
		tvDetail.setOnClickListener(new ClickInfoListener(mMessage.mMultimediaInfo, mMessage.groupId));
	}
	

	@Override
	public void setData(IMessageDisplay message) {
		// The cast requires a DisplayMessage_Public. When mMultimediaInfo is null, nothing on the
		// row is updated, so it keeps its previous contents.
		mMessage = (DisplayMessage_Public) message;
		if (mMessage.mMultimediaInfo != null) {
			int multimediaInfoType = mMessage.mMultimediaInfo.getType();
			// Type 0 is handled as audio and type 1 as video. Any other value leaves title and
			// media untouched, but the time label and detail listener are still refreshed.
			switch (multimediaInfoType) {
				case 0:
					AudioMultimediaInfo audioMultimediaInfo = (AudioMultimediaInfo) mMessage.mMultimediaInfo;
					tvTitle.setText(audioMultimediaInfo.getmTitle());
					tvContent.setText(audioMultimediaInfo.getmSummary());
					//添加音频控制View
					audioView = PspAudioPlayerManager.getInstance().getPspAudioView(mMessage, mContext);
					if (audioView.getParent() != null) {
						// The cast assumes the previous parent is a RelativeLayout, like
						// rlMediaContainer.
						RelativeLayout rlContainer = (RelativeLayout)audioView.getParent();
						rlContainer.removeAllViews();
					}
					// Clears this row's container so a recycled row does not stack a second media
					// view on top of the old one.
					rlMediaContainer.removeAllViews();
					rlMediaContainer.addView(audioView);
					break;
				case 1:
					final VideoMultimediaInfo videoMultimediaInfo = (VideoMultimediaInfo) mMessage.mMultimediaInfo;
					tvTitle.setText(videoMultimediaInfo.getmTitle());
					tvContent.setText(videoMultimediaInfo.getmSummary());
					rlMediaContainer.removeAllViews();
					//添加视频控制View
					LayoutInflater.from(mContext).inflate(R.layout.psp_vedio_tip, rlMediaContainer);
					ImageView ivVedioPic = (ImageView) rlMediaContainer.findViewById(R.id.iv_img);
					ImageLoader.getInstance().displayImage(videoMultimediaInfo.getmVideoScreenshotUrl(), ivVedioPic, ChatEntry.INSTANCE.chatOptions);
					RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) ivVedioPic.getLayoutParams();
					// The thumbnail width is five sixths of the screen width, and its height is
					// 0.56 of that width. On a 1080 px wide screen this gives 900 px wide and 504
					// px high.
					layoutParam.width = ApplicationVariable.INSTANCE.displayMetrics.widthPixels * 5 / 6;
					layoutParam.height = (int) (layoutParam.width*0.56);
					ivVedioPic.setLayoutParams(layoutParam);
					ivVedioPic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							playVideo();
						}
					});
					break;
				default:
					break;
			}
			checkToShowMessageTime();
			initEvent();
		}
		
	}
	
	private void playVideo() {
		Toast toast = Toast.makeText(mContext, "play vedio", Toast.LENGTH_SHORT); 
        toast.show();
	}
	
	/**
	 * 判断显示消息时间
	 */
	private void checkToShowMessageTime() {
        // An empty or null time string hides the label. The text size is reapplied from
        // ChatGlobalVariable on every bind.
        tvMessageTime.setVisibility(View.VISIBLE);
        String time = mMessage.getTimeString();
        if (TextUtils.isEmpty(time)) {
            tvMessageTime.setVisibility(View.GONE);
        } else {
            tvMessageTime.setText(time);
            tvMessageTime.setVisibility(View.VISIBLE);
        }
        tvMessageTime.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
        
	}
	
	

	@Override
	public IMessageDisplay getData() {
		return mMessage;
	}

	
	/**
	 * 多媒体信息详情点击监听器
	 *
	 */
	private class ClickInfoListener implements View.OnClickListener {
		private MultimediaInfo mMultimediaInfo;
		private String mKey;
		
		public ClickInfoListener(MultimediaInfo mediaInfo, String key) {
			mMultimediaInfo = mediaInfo;
			mKey = key;
		}
		
		@Override
		public void onClick(View v) {
			String href = mMultimediaInfo.getmHref();
			String title = mMultimediaInfo.getmTitle();
			
			Bundle bundle = new Bundle();
			// The uid is turned into a string by concatenating it with an empty string, then
			// passed with the local sid to PublicNumberController, which appends both to href.
			String url = PublicNumberController.appendSidUidToUrl(href, ApplicationVariable.INSTANCE.getLocalSid(),  ""+ ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
			bundle.putString(WebViewActivity.EXTARS_WEBVIEW_URL, url);
			bundle.putString(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, title);
			// The group id passed in as mKey travels as the public-number id extra.
			bundle.putString(WebViewActivity.EXTARS_WEBVIEW_PSPID, mKey);
			
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		
	}
	/**
	 * 用系统中能处理该文件类型的应用打开视频文件
	 */
	private void openVideo(File file) {
		// FileType supplies an intent for the file's type. A null intent does nothing, and when no
		// app handles the intent, a toast is shown.
		FileType fileType = new FileType(file);
		Intent intent = fileType.getIntent();
		if (null != intent) {
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtils.display(R.string.chat_unknow_apk);
			}
		}
	}
}
