/*
 * Renders one row of the recent-contacts list and wires the row's slide-out delete and set-top
 * buttons. A caller passes an item to updateContent, which stores it in mContactItem and then
 * fills the avatar, the title, the send-state icon and the menu and unread area, in that order.
 * The click handlers read mContactItem when clicked, not the item they were built with, so a
 * reused row always acts on the item bound most recently. Delete and set-top both change
 * RecentContactRecords.INSTANCE and then post UNREAD_MESSAGE_COUNT_CHANGED through SendMessageUtil
 * so listeners can refresh.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.chatUiUtils.TimeUtils;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.bean.PublicNumberContactItem;
import com.nd.android.u.publicNumber.ui.bean.SubscribePublicNumberContactItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

//最近联系人列表项
public class RecentContactItemView extends RelativeLayout {
	private ImageView mIvMsgFlag;
	/**
	 * Bound by updateContent; the avatar, delete and set-top click handlers all act on this item.
	 */
	private RecentContactItem mContactItem;
	private SliderMenuView mSmvContactView;
	private TextView mTvUnreadMsgCount;
	private TextView mTvMsgTitle;
	private TextView mTvMsgContent;
	private TextView mTvLatestMsgTime;
	private CircleImageView mIvPic;
	private Button mBtnDel;
	private Button mBtnSetTop;
	/**
	 * inflate with a non-null root attaches the layout to this view and returns that root, so the
	 * lookups through mRoot and through this find the same children.
	 */
	private View mRoot;
	private ImageView authImage;
	private TextView tvUp;

	public RecentContactItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called once from the constructor; every view field must be found here before updateContent
	 * can run.
	 */
	private void init() {
		//inflate recent_contact_item
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.recent_contact_item, this);
		//圆形头像
		mIvPic = (CircleImageView) mRoot.findViewById(R.id.pic);
		mTvUnreadMsgCount = (TextView) mRoot.findViewById(R.id.msg_unread_count);
		mTvLatestMsgTime = (TextView) mRoot.findViewById(R.id.latest_msg_time);
		mTvMsgTitle = (TextView) mRoot.findViewById(R.id.msg_title);
		mIvMsgFlag = (ImageView) mRoot.findViewById(R.id.send_msg_failed);
		mTvMsgContent = (TextView) mRoot.findViewById(R.id.msg_content);
		authImage = (ImageView) mRoot.findViewById(R.id.auth_recent);

		mBtnDel = (Button) mRoot.findViewById(R.id.btn_del);
		mBtnSetTop = (Button) mRoot.findViewById(R.id.btn_set_top);
		//滑动菜单
		mSmvContactView = (SliderMenuView) findViewById(R.id.smv_contact_item);
		//标识置顶
		tvUp = (TextView) findViewById(R.id.tv_up);
	}
	
	//Pic头像处理
	private void updateContentPic(final Context ctx, RecentContactItem item){
		// Rows can be reused, so a pending image load for the previously bound item is cancelled
		// before the new portrait is requested.
		ImageLoader.getInstance().cancelDisplayTask(mIvPic);
		mIvPic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads mContactItem at click time, so the click follows the current binding
				// rather than the item captured here.
				mContactItem.onClickHeadPortrait(ctx);
			}});
		item.displayHeadPortrait(mIvPic);
	}

	//标题处理（公共号名称特殊处理）
	private void updateContentTitle(Context ctx, RecentContactItem item){
		String name = item.getMsgTitle(ctx);
		// Hidden first on every bind, so a reused row does not keep the badge from a public number
		// shown earlier.
		authImage.setVisibility(View.GONE);
		if(item instanceof PublicNumberContactItem){
			//公共号处理
			SpannableString spannableString =new SpannableString(name);
			// Opaque ARGB colour for a live public number; a dismissed one uses the other constant
			// below.
			int color = 0xff20558a;
			int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
			//判断公共号是否健在
			if(PublicNumberController.isDimissed(item.getId())){
				color = 0xffbababa;
				//被解散的公共号，在名称后添加后缀，并将前景色设置为灰色
				String ext = ctx.getString(R.string.public_number_dismissed_ext);
				// The span is rebuilt from the longer text so that the colour set below also
				// covers the suffix.
				spannableString = new SpannableString(name + ext);
			}
			// The span runs from 0 to the full length, so the whole title, suffix included, gets
			// one colour.
			spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),flags);
			mTvMsgTitle.setText(spannableString);

			//是否加v
			PublicNumberInfo info = PublicNumberController.getPublicNumberInfo(item.getId());
			// The badge shows only when info exists and auth equals 1; a null info leaves it
			// hidden.
			if(info != null &&  info.auth == 1){
				authImage.setVisibility(View.VISIBLE);
			}
		} else {
			mTvMsgTitle.setText(item.getMsgTitle(ctx));
		}
	}

	//消息状态处理；FAILED SUCCESS
	private void updateContentMsgState(Context ctx, RecentContactItem item){
		// A failed state shows the failed icon, success hides the icon, and any other state counts
		// as still sending and shows the sending icon.
		int state = item.getLastMsgState();
		int visibility;
		if (MessageConst.MessageState.isFailed(state)) {
			mIvMsgFlag.setImageResource(R.drawable.send_msg_failed);
			visibility = VISIBLE;
		} else if (MessageConst.MessageState.isSuccess(state)) {
			visibility = GONE;
		} else {
			mIvMsgFlag.setImageResource(R.drawable.sending_msg);
			visibility = VISIBLE;
		}
		mIvMsgFlag.setVisibility(visibility);
	}

	//显示未读消息、最新消息、消息内容
	private void updateContentMenu(final Context ctx, final RecentContactItem item, boolean isNormalUse){
		if(isNormalUse){
			mSmvContactView.resetMenu();
			mBtnSetTop.setVisibility(VISIBLE);
			//消息未读数量(显示背景套)
			LayoutParams lp = (LayoutParams)mTvUnreadMsgCount.getLayoutParams();
			lp.height  = LayoutParams.WRAP_CONTENT;
			lp.width = LayoutParams.WRAP_CONTENT;
			mTvUnreadMsgCount.setLayoutParams(lp);
			mTvUnreadMsgCount.setBackgroundResource(R.drawable.msgcount_bg);
			mTvUnreadMsgCount.setVisibility(VISIBLE);
			// Can hide the view again just after it is made visible, when the unread count is zero
			// or less.
			RecentContactItemView.this.setUnreadMsgCount(item.getUnreadCount());
			//设置最近消息时间
            mTvLatestMsgTime.setText(TimeUtils.getRecentContactDisplayTime(item.getLastContactTime()));
			//消息的内容。。
            mTvMsgContent.setText(item.getContentText());
			/**删除设置，点击触发删除功能*/
            mBtnDel.setText(ctx.getString(R.string.contact_recorder_del));
            // Deleting the subscription group entry removes every subscribed public number record;
            // deleting any other entry removes only that record.
            mBtnDel.setOnClickListener(new OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		//收起滑动菜单
            		mSmvContactView.resetMenu();
            		//判断发布的什么类型，好进行分类处理；
            		if(mContactItem instanceof SubscribePublicNumberContactItem ){
            			// Walks the shared recent-contact list and deletes each
            			// PublicNumberContactItem whose isSubscribePublicNumber is true.
            			List<RecentContactItem> list = RecentContactRecords.INSTANCE.getList();
            			Iterator<RecentContactItem> itpsp = list.iterator();
            			//遍历最近联系人，删除所有订阅公共号的记录；
            			while (itpsp.hasNext()) {
            				RecentContactItem item = itpsp.next();
            				if(item instanceof PublicNumberContactItem){
            					PublicNumberContactItem pitem = (PublicNumberContactItem)item;
            					if(pitem.isSubscribePublicNumber()){
            						RecentContactRecords.INSTANCE.deleteItem(pitem);
            					}
            				}
            			}
            			//清零订阅公共号未读数
            			SharedPreferenceHelper.getInstance().saveIntKey(SubscribePublicNumberContactItem.SUBSCRIBE_UNREAD_COUNT, 0);
            		}else{
            			//订阅公共号需从订阅未读总数中扣除其未读数
            			if(mContactItem instanceof PublicNumberContactItem){
            				PublicNumberContactItem pitem = (PublicNumberContactItem)mContactItem;
            				if(pitem.isSubscribePublicNumber()){
            					// The aggregate subscription badge is kept as a stored total, so
            					// this entry's unread count is taken out of it; for example, a
            					// stored 7 minus 3 leaves 4.
            					int oldUnreadCount =  SharedPreferenceHelper.getInstance().
    							loadIntKey(SubscribePublicNumberContactItem.SUBSCRIBE_UNREAD_COUNT, 0);
    					oldUnreadCount -= pitem.getUnreadCount();
    					SharedPreferenceHelper.getInstance().
    							saveIntKey(SubscribePublicNumberContactItem.SUBSCRIBE_UNREAD_COUNT, oldUnreadCount);
            				}
            			}
            			// Reached for every entry that is not the subscription group, whether or
            			// not it is a public number.
            			RecentContactRecords.INSTANCE.deleteItem(mContactItem);
            		}
            		SendMessageUtil.notifyOtherMessage(
            				1000,MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED,null);
            	}
            });

            //置顶设置：点击触发置顶功能
            if(item.getTopTime() != 0){
            	// A non-zero top time marks the entry as pinned, so the button offers to unpin it
            	// and the pinned marker is shown.
            	mBtnSetTop.setText(ctx.getString(R.string.cancel_contact_recorder_set_top));
            	tvUp.setVisibility(VISIBLE);
            }else{
            	mBtnSetTop.setText(ctx.getString(R.string.contact_recorder_set_top));
            	tvUp.setVisibility(GONE);
            }
            // Toggles pinning: a top time of 0 becomes the current time in milliseconds, and any
            // other value goes back to 0; replaceItem stores the changed item.
            mBtnSetTop.setOnClickListener(new OnClickListener(){
            	@Override
            	public void onClick(View v){
            		mSmvContactView.resetMenu();
            		// 有置顶时间的，点击后取消置顶
            		//否则点击后设置置顶
            		if(mContactItem.getTopTime() == 0){
            			//置顶
            			mContactItem.setTopTime(System.currentTimeMillis());
            			RecentContactRecords.INSTANCE.replaceItem(mContactItem);
            		}else{
            			//取消置顶
            			mContactItem.setTopTime(0);
            			RecentContactRecords.INSTANCE.replaceItem(mContactItem);
            		}
            		//置顶刷新。。。。
            		SendMessageUtil.notifyOtherMessage(
            				1000,MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED,null);
            	}
            });
		}else{
			// Hidden mode shows only the avatar, title, state and content, and no handlers are
			// attached.
			mBtnDel.setVisibility(GONE);
			mBtnSetTop.setVisibility(GONE);
			tvUp.setVisibility(GONE);
			mTvUnreadMsgCount.setVisibility(GONE);
		}
		
		//SubscribePublicNumberContactItem的显示
		if(item instanceof SubscribePublicNumberContactItem){
			// INVISIBLE rather than GONE keeps the button's space. This block runs in both modes,
			// so it overrides the unread view set above.
			mBtnSetTop.setVisibility(View.INVISIBLE);
			//显示订阅公共号未读数量
			if(item.getUnreadCount() > 0){
				mTvUnreadMsgCount.setVisibility(VISIBLE);
				// The count is replaced by a small icon with no text; the 20 by 20 size is in
				// pixels, since layout params are not scaled.
				mTvUnreadMsgCount.setText("");
				//以小图标标识有未读
				LayoutParams lp = (LayoutParams)mTvUnreadMsgCount.getLayoutParams();
				lp.height  = 20;
				lp.width = 20;
				mTvUnreadMsgCount.setLayoutParams(lp);
				mTvUnreadMsgCount.setBackgroundResource(R.drawable.common_icon_new_function);
			}else{
				mTvUnreadMsgCount.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * 更新列表项显示内容
	 * @param ctx 上下文
	 * @param item RecentContactRecords列表内的item，从外部传入
	 * @param isNormalUse 是否正常展示,false--隐藏菜单按钮和未读数
	 */
	public void updateContent(Context ctx, RecentContactItem item, boolean isNormalUse){
		// Stored before the helpers run, because the listeners they install read this field.
		mContactItem = item;
		//设置pic头像
		updateContentPic(ctx, item);
		//设置标题
		updateContentTitle(ctx, item);
		updateContentMsgState(ctx, item);
		updateContentMenu(ctx, item, isNormalUse);
	}

	//设置未读消息数量，超过99显示99+
	private void setUnreadMsgCount(int count){
		// For example, 150 shows "99+", 5 shows "5", and 0 or a negative count hides the view.
		if(count > 0) {
			mTvUnreadMsgCount.setVisibility(View.VISIBLE);
			String text;
			if(count > 99) {
				text = String.format(Locale.getDefault(), "%d+", 99);
			} else {
				text = String.valueOf(count);
			}
			mTvUnreadMsgCount.setText(text);
		} else {
			mTvUnreadMsgCount.setVisibility(View.GONE);
		}
	}

}
