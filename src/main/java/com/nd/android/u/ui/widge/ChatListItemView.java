/*
 * Renders one chat row. setData picks the sender's or receiver's half of the layout and sets the
 * time, name and portrait. It sets the status indicators (progress text, unread mark, spinners,
 * failure icons) from the message's extra flag and content type. addSubView then reuses or creates
 * a content-type specific child view from MessageFactory and passes it the message. Child views
 * are cached per content type in one map per side, so a reused row does not recreate them. The
 * last message shown drives the portrait, failure, bubble and long-press handlers, and
 * mergeMessage and hideOrShowBottom, so setData must run before any of them.
 */
package com.nd.android.u.ui.widge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.UrlUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.ui.activity.chat_relative_image.ShowImagesActivity;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;
import com.product.android.business.ApplicationVariable;

import ims.manager.IMSStateManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint suppression covers the Integer-keyed HashMap caches below.
 */
@SuppressLint("UseSparseArrays")
public class ChatListItemView extends LinearLayout implements IChatListItem{

    private TextView timeText;
    private CircleImageView myface;
    private CircleImageView heface;
    private IChatListItem mDisplayingView; // 显示当前消息的Item View（不同类型消息，Item View不同）
    private LinearLayout mDisplayLayout; // 显示当前消息的Layout容器
    private HashMap<Integer, IChatListItem> mDisplayViews; // 当前消息的ItemView对应的所有Layout
    private Context mContext;
    private TextView heUserNameText;

    /**
     * Message last passed to addSubView; the click listeners and merge methods dereference it, so
     * they must not run before setData.
     */
    private IMessageDisplay mDispalyingMessage;
    /**
     * Set by mergeMessage or setMerger; while true, setData hides the sender name and time.
     */
    private boolean isMerger;
    private LinearLayout myLayout;
    private LinearLayout heLayout;
    // 自己的ItemView layout添加到此容器中
    private LinearLayout myContentLayout;
    // 对方的ItemView layout添加到此容器中
    private LinearLayout heContentLayout;
    private View myMergeTop;
    private View myMergeCenter;
    private View heMergeBottom;
    private View heMergeTop;
    private View heMergeCenter;
	private View myMergeBottom;
    private ProgressBar pbLoadingMy;
	private ProgressBar pbLoadingOthers;
    private ImageView imgFailMy;
    private ImageView imgFailOthers;
    private TextView tvUnread;
    private TextView tvMyDuration;
    private TextView tvHeDuration;
	private RelativeLayout rlRead;
	private LinearLayout mHeFaceColoumn;

	/**
	 * Child view cache per content type for rows sent by the user; mHeViews holds the ones for
	 * received rows, and setData points mDisplayViews at one of the two.
	 */
	private HashMap<Integer, IChatListItem> mMyViews = new HashMap<Integer, IChatListItem>();
	private HashMap<Integer, IChatListItem> mHeViews = new HashMap<Integer, IChatListItem>();

	public ChatListItemView(Context context) {
        super(context);

        mContext = context;
        getView();
    }

	/**
	 * Called once from the constructor; inflates chat_list_item into this view and attaches the
	 * portrait, failure, bubble click and long-click listeners.
	 */
	protected void getView() {
		
		LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, this, true);
		heLayout = (LinearLayout) findViewById(R.id.messagedetail_row_layout_he);
		myLayout = (LinearLayout) findViewById(R.id.messagedetail_row_layout_me);
		mHeFaceColoumn = (LinearLayout) findViewById(R.id.ll_he_column);

		myContentLayout = (LinearLayout) findViewById(R.id.llMyContent);
		heContentLayout = (LinearLayout) findViewById(R.id.llOthersContent);
		timeText = (TextView) findViewById(R.id.messagedetail_time_tv);
		myface = (CircleImageView) findViewById(R.id.messagedetail_row_face_me);
		heface = (CircleImageView) findViewById(R.id.messagedetail_row_face_he);
		myMergeTop = findViewById(R.id.messagedetail_row_merge_me_top);
		myMergeCenter = findViewById(R.id.messagedetail_row_merge_me_center);
		heMergeBottom = findViewById(R.id.messagedetail_row_merge_he_bottom);
		heMergeTop = findViewById(R.id.messagedetail_row_merge_he_top);
		heMergeCenter = findViewById(R.id.messagedetail_row_merge_he_center);
		myMergeBottom = findViewById(R.id.messagedetail_row_merge_me_bottom);
		myface.setOnClickListener(clickPortrait);
		heface.setOnClickListener(clickPortrait);
		heUserNameText = (TextView) findViewById(R.id.messagedetail_heusername_tv);
		pbLoadingMy = (ProgressBar) findViewById(R.id.pbLoadingMy);
		pbLoadingOthers  = (ProgressBar) findViewById(R.id.pbLoadingOthers);
		imgFailMy = (ImageView) findViewById(R.id.imgFailMy);
		imgFailMy.setOnClickListener(clickFailimg);
		imgFailOthers= (ImageView) findViewById(R.id.imgFailOthers);
		imgFailOthers.setOnClickListener(clickFailimg);
		tvUnread = (TextView) findViewById(R.id.tvUnread);
		tvMyDuration = (TextView) findViewById(R.id.tvMyDuration);
		tvHeDuration = (TextView) findViewById(R.id.tvOthersDuration);
		rlRead = (RelativeLayout) findViewById(R.id.rlRead);
		heContentLayout.setOnLongClickListener(mLongClickListener);
		myContentLayout.setOnLongClickListener(mLongClickListener);
		heContentLayout.setOnClickListener(clickBubble);
		myContentLayout.setOnClickListener(clickBubble);
	}
	
    private OnClickListener clickPortrait = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The first argument tells whether the user's own portrait was tapped.
			mDispalyingMessage.clickPortrait(v.equals(myface), mContext);
		}
	};
	
    private OnClickListener clickFailimg = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Retry by failure type: send or upload failures resend, download failures restart the
			// download, and with no network a toast is shown instead; other flags do nothing.
			switch (mDispalyingMessage.getExtraFlag()) {
			case MessageConst.MessageState.SEND_FAIL:
			case MessageConst.MessageState.UPLOAD_FAIL:
				if (IMSStateManager.getInstance().isNetworkAvailable()) {
					mDispalyingMessage.resend();
						
				} else {
					ToastUtils.display(mContext, R.string.net_warn_no_network);
				}
				break;
				
			case MessageConst.MessageState.DOWNLOAD_FAIL:
				
				if (IMSStateManager.getInstance().isNetworkAvailable()) {
					mDispalyingMessage.doDownload();
				} else {
					ToastUtils.display(mContext, R.string.net_warn_no_network);
				}
				
				break;
			}
		}
	};
    
    private OnClickListener clickBubble = new OnClickListener() {

		@Override
		public void onClick(View v) {
            // Only image and multi-image bubbles open the image viewer; taps on other content
            // types do nothing here.
            if (mDisplayingView instanceof ChatListItemView_Image
                    || mDisplayingView instanceof ChatListItemView_MultiImage) {
            	if (mDisplayingView instanceof ChatListItemView_Image) {
					ArrayList<Object> displayDatas = mDispalyingMessage.getDisplayDatas();
            		// A single smiley image whose url parses to a category id that Smileyhelper
            		// recognises is not opened in the viewer.
            		if (displayDatas.size() == 1) {
            			Object object = displayDatas.get(0);
            			if (object instanceof ImageMessage) {
            				ImageMessage imageMsg = (ImageMessage) object;
            				if (imageMsg.getType() == ImageMessage.SMILY_TYPE) {
            					String imgurl = imageMsg.getImgurl();
            					int catID = Integer.parseInt(imgurl);
            					if (Smileyhelper.getInstance().isCatID(catID)) {
									return;
								}
            				}
            			}
            		}
            	}
                String imgPath = mDispalyingMessage.getPath();
                // Own messages with a local file open that file directly, with its thumbnail if
                // any; otherwise remote urls are built below.
                if (mDispalyingMessage.isFromSelf() && !TextUtils.isEmpty(imgPath)) {
					viewLocalImg(imgPath, mDispalyingMessage.getThumbnailPath());
				} else {
					
					ArrayList<String> imgUrls = new ArrayList<String>();
					ArrayList<String> thumbUrls = new ArrayList<String>();

					// Public-account messages carry one url, which gets the session id appended
					// and serves as both full image and thumbnail.
					if (mDispalyingMessage instanceof DisplayMessage_Public) {
						String appendSidUidToUrl = PublicNumberController.appendSidUidToUrl(((DisplayMessage_Public) mDispalyingMessage).url, ApplicationVariable.INSTANCE.getSid(), "");
						imgUrls.add(appendSidUidToUrl);
						thumbUrls.add(appendSidUidToUrl);
					} else {
						ArrayList<Object> displayDatas = mDispalyingMessage.getDisplayDatas();
						imgUrls = new ArrayList<String>();
						thumbUrls= new ArrayList<String>();
						IShareFile shareFileInterface = null;
						String url = "";
						for (Object object : displayDatas) {
							if (object instanceof ImageMessage) {
								ImageMessage imageMessage = (ImageMessage) object;
								int type = 2;
								shareFileInterface = ShareFileFactory.INSTANCE.getShareFileInterface(1, type);
								 // Each ImageMessage's stored url is turned into a downloadable
								 // url by the share-file interface.
								 url = shareFileInterface.getShareFileUrl(imageMessage.getImgurl(), "", type);
								imgUrls.add(url);
								 String thumb;
									// Screens no larger than 1000 px on both sides ask for the 120
									// thumbnail, others for 440; e.g. 720x1280 gets 440 because
									// the height exceeds 1000.
									if (ApplicationVariable.INSTANCE.displayMetrics.heightPixels <= 1000 && ApplicationVariable.INSTANCE.displayMetrics.widthPixels <= 1000) {
										thumb = url + "&thumb=120";
									} else {
										thumb = url + "&thumb=440";
									}
								thumbUrls.add(thumb);
							}
						}
						
					}	
					viewImg(imgUrls, thumbUrls);
				}
			}
        }
    };
    
    private OnLongClickListener mLongClickListener = new OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View arg0) {
			// 内容类型为80的消息不弹窗
			if (null != mDispalyingMessage
			        && mDispalyingMessage.getMessageContentType() == ChatConst.MessageContentType.FILE) {
			    // Returning false leaves the long press unconsumed, so the normal click handling
			    // can still run.
			    return false;
			}
            // The menu is anchored to the content container on the side the message is drawn on;
            // returning true consumes the press so clickBubble does not also fire.
            View anchor = heContentLayout;
            if (mDispalyingMessage.isFromSelf()) {
                anchor = myContentLayout;
            }
            MessageLongClickMenuFactory.getInstance().show(mContext, mDispalyingMessage, 
                    new LongClickTopWindow((Activity) mContext, anchor, mDispalyingMessage.isFromSelf()));
            return true;
        }
    };
    
	@Override
    public void setData(IMessageDisplay message) {
		// The time label is hidden when the message has no time string; merged rows hide it again
		// further down.
		timeText.setVisibility(View.VISIBLE);
		String time = message.getTimeString();
		if (TextUtils.isEmpty(time)) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setText(time);
			timeText.setVisibility(View.VISIBLE);
		}
		
		showUserFace(message);

		timeText.setTextSize(ChatGlobalVariable.getInstance()
				.getChatTimeTextSize());
		heUserNameText.setTextSize(ChatGlobalVariable.getInstance()
				.getChatTimeTextSize());
		
        // Only group messages show the sender's name, looked up by uidFrom; the cast requires
        // group messages to be BaseDisplayMessage instances.
        if (message.getMessageType() == ChatConst.LocalMessageType.GROUP) {
            String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(((BaseDisplayMessage)message).uidFrom);
            heUserNameText.setText(name);
			heUserNameText.setVisibility(View.VISIBLE);
        } else  {
        	heUserNameText.setVisibility(View.GONE);
        }

		if (isMerger) {
            heUserNameText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
		}
		
        // Chooses the visible half and the matching content container and view cache before
        // addSubView uses them.
        rlRead.setVisibility(View.GONE);
        if (message.isFromSelf()) {
            heLayout.setVisibility(View.GONE);
            myLayout.setVisibility(View.VISIBLE);
            mDisplayLayout = myContentLayout;
            mDisplayViews = mMyViews;
        } else {
            heLayout.setVisibility(View.VISIBLE);
            myLayout.setVisibility(View.GONE);
            mDisplayLayout = heContentLayout;
            mDisplayViews = mHeViews;
        }
		
		// Every indicator is reset first because rows are reused; the switch below turns on only
		// those that fit the current state.
		tvUnread.setVisibility(View.GONE);
		tvMyDuration.setVisibility(View.GONE);
		tvHeDuration.setVisibility(View.GONE);
		
		imgFailMy.setVisibility(View.GONE);
		imgFailOthers.setVisibility(View.GONE);
		pbLoadingMy.setVisibility(View.GONE);
		pbLoadingOthers.setVisibility(View.GONE);
		
		int extraFlag = message.getExtraFlag();
		int contentType = message.getMessageContentType();
		// Received audio or video shows 0% on the receiver side. Any failure sets both failure
		// icons, though only the visible half shows. In-progress audio or video shows progress
		// text on the message's side, and other content shows a spinner.
		switch (extraFlag) {
		case MessageConst.MessageState.RECEIVED:
			if (isShowProgress(contentType)) {
				rlRead.setVisibility(View.VISIBLE);
				tvHeDuration.setVisibility(View.VISIBLE);
				tvHeDuration.setText("0%");
			}
			break;
		case MessageConst.MessageState.SEND_FAIL:
		case MessageConst.MessageState.UPLOAD_FAIL:
		case MessageConst.MessageState.DOWNLOAD_FAIL:
			imgFailMy.setVisibility(View.VISIBLE);
			imgFailOthers.setVisibility(View.VISIBLE);
			break;
		case MessageConst.MessageState.SENDING:
		case MessageConst.MessageState.UPLOADING:
		case MessageConst.MessageState.DOWNLOADING:
			if (isShowProgress(contentType)) {
			    if (message.isFromSelf()) {
                    tvMyDuration.setVisibility(View.VISIBLE);
                    tvMyDuration.setText(message.getProgress());
                } else {
                    rlRead.setVisibility(View.VISIBLE);
                    tvHeDuration.setVisibility(View.VISIBLE);
                    tvHeDuration.setText(message.getProgress());
                }
			} else {
				pbLoadingMy.setVisibility(View.VISIBLE);
				pbLoadingOthers.setVisibility(View.VISIBLE);
			}
			
			break;
		
		// Remaining states matter only for audio, old audio, video or multimedia: they show the
		// read area, an unread mark if unread, and the duration as e.g. 12" on the message's side.
		default:
		    if (!isShowProgress(contentType) && contentType != ChatConst.MessageContentType.MULTI_MEDIA) {
                break;
		    }
			if (extraFlag == MessageConst.MessageState.RECEIVED) {
				pbLoadingMy.setVisibility(View.VISIBLE);
				pbLoadingOthers.setVisibility(View.VISIBLE);					
			} else {
				rlRead.setVisibility(View.VISIBLE);
			    if (!message.isRead()) {
			        tvUnread.setVisibility(View.VISIBLE);
			    }
                if (message.isFromSelf()) {
                    tvMyDuration.setVisibility(View.VISIBLE);
                    tvMyDuration.setText(message.getDuration() + "\"");
                } else {
                    tvHeDuration.setVisibility(View.VISIBLE);
                    tvHeDuration.setText(message.getDuration() + "\"");
                }
			}
			
			break;
		}

		addSubView(message);
		// Complex content drops the portrait column, name and bubble background; other content
		// gets the outgoing or incoming bubble drawable.
		if (message.getMessageContentType() == ChatConst.MessageContentType.COMPLEX) {
			heUserNameText.setVisibility(View.GONE);
			heface.setVisibility(View.GONE);
			mDisplayLayout.setBackgroundResource(0);
			mHeFaceColoumn.setVisibility(View.GONE);
		} else {
			mHeFaceColoumn.setVisibility(View.VISIBLE);
			if (message.isFromSelf()) {
				mDisplayLayout.setBackgroundResource(R.drawable.chatto_bg);
			} else {
				mDisplayLayout.setBackgroundResource(R.drawable.chatfrom_bg);
			}
		}
	}

	/**
	 * True for audio, old audio and video, whose rows show progress or duration text instead of a
	 * spinner.
	 */
	private boolean isShowProgress(int contentType) {
		return contentType == ChatConst.MessageContentType.AUDIO
				|| contentType == ChatConst.MessageContentType.OLD_AUDIO
				|| contentType == ChatConst.MessageContentType.VIDEO;
	}

    /**
     * Hides the previous child view, then takes the cached view for this content type from the
     * current side's map, or asks MessageFactory for a new one.
     */
    private void addSubView(IMessageDisplay message) {
        if (mDisplayingView != null) {
            ((View) mDisplayingView).setVisibility(View.GONE);
            mDisplayingView = null;
        }
        int msgContentType = message.getMessageContentType();
        if (mDisplayViews.containsKey(msgContentType)) {
            mDisplayingView = mDisplayViews.get(msgContentType);
        } 
        if (mDisplayingView == null) {
            mDisplayingView = MessageFactory.INSTANCE.getMessageView(mContext, message, false);
        }
        // A new view is registered and added to the container only once; cached views are already
        // children of mDisplayLayout.
        if (!mDisplayViews.containsValue(mDisplayingView)) {
            mDisplayViews.put(msgContentType, mDisplayingView);
            mDisplayLayout.addView((View) mDisplayingView);
        }
        // Receiver-side margins: complex content spans the full width, other content keeps 3 dp
        // left and 60 dp right; sent rows keep their margins unchanged.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) heLayout
                .getLayoutParams();
		if (!message.isFromSelf()) {
			if (msgContentType == ChatConst.MessageContentType.COMPLEX) {
				linearParams.rightMargin = 0;
				linearParams.leftMargin = 0;
			}else{
				linearParams.rightMargin = DisplayUtil.dip2px(mContext, 60);
				linearParams.leftMargin = DisplayUtil.dip2px(mContext, 3);
			}
			heLayout.setLayoutParams(linearParams);
		}

        mDisplayingView.setData(message);
        ((View) mDisplayingView).setVisibility(View.VISIBLE);
        // Stored last, so showUserFace in the next setData call compares the incoming message with
        // this one.
        mDispalyingMessage = message;
    }
    
	protected void showUserFace(IMessageDisplay message) {

		// Portrait and merge markers are reset only when the message differs from the one already
		// shown, so re-binding the same message keeps the merge markers set by mergeMessage.
		if (mDispalyingMessage == null || !mDispalyingMessage.equals(message)) {
			myMergeTop.setVisibility(View.GONE);
			heMergeTop.setVisibility(View.GONE);
			myMergeCenter.setVisibility(View.GONE);
			heMergeCenter.setVisibility(View.GONE);
			heMergeBottom.setVisibility(View.VISIBLE);
			myMergeBottom.setVisibility(View.VISIBLE);
			
			if (message.isFromSelf()) {
				myface.setVisibility(View.VISIBLE);
				heface.setVisibility(View.GONE);
				
				message.displayPortrait(myface, true);
			} else {
				myface.setVisibility(View.GONE);
				heface.setVisibility(View.VISIBLE);
				
				message.displayPortrait(heface, false);
			}
			
		}
	}

    /**
     * Opens ShowImagesActivity on a single local file as a file uri; the thumbnail list is added
     * only when a thumbnail path exists.
     */
    private void viewLocalImg(String path, String thumbPath) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> urlList = new ArrayList<String>();
        urlList.add(UrlUtils.getFileUri(path));
        if (!TextUtils.isEmpty(thumbPath)) {
            ArrayList<String> thumbList = new ArrayList<String>();
            thumbList.add(UrlUtils.getFileUri(thumbPath));
            bundle.putStringArrayList("THUMB_LIST", thumbList);
        }
        bundle.putStringArrayList("urlList", urlList);
        bundle.putBoolean("chat", true);
        intent.putExtras(bundle);
        intent.setClass(mContext, ShowImagesActivity.class);
        mContext.startActivity(intent);

    }

    private void viewImg(ArrayList<String> urlList, ArrayList<String> thumbList) {
        // Remote images need external storage; without it a toast is shown and nothing opens.
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(R.string.sdcard_not_found);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urlList", urlList);
        bundle.putStringArrayList("THUMB_LIST", thumbList);
        bundle.putBoolean("chat", true);
        intent.putExtras(bundle);
        intent.setClass(mContext, ShowImagesActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public IMessageDisplay getData() {
        return mDispalyingMessage;
    }


    /**
     * Makes this row a continuation of the previous one: hides name, time and the portrait on the
     * message's side, and shows the merge top and center markers; the flag also hides name and
     * time on later setData calls.
     */
    public void mergeMessage() {
		isMerger = true;
		heUserNameText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		
		if (mDispalyingMessage.isFromSelf()) {
			myface.setVisibility(View.GONE);
			myMergeTop.setVisibility(View.VISIBLE);
			myMergeCenter.setVisibility(View.VISIBLE);
			} else {
				heMergeTop.setVisibility(View.VISIBLE);
				heMergeCenter.setVisibility(View.VISIBLE);
				heface.setVisibility(View.GONE);
			}
	}

	/**
	 * visibile is a View visibility constant, applied to the merge bottom marker on the side of
	 * the shown message.
	 */
	public void hideOrShowBottom(int visibile) {
		if (mDispalyingMessage.isFromSelf()) {
			myMergeBottom.setVisibility(visibile);
		}else{
			heMergeBottom.setVisibility(visibile);
		}
	}
	
		
	/**
	 * Only stores the flag, which takes effect at the next setData; unlike mergeMessage, it
	 * changes no views now.
	 */
	public void setMerger(boolean isMerger) {
		this.isMerger = isMerger;
	}
}
