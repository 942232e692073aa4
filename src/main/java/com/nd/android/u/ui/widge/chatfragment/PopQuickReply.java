/*
 * Shows a popup list of canned reply texts anchored at the bottom right of a view and hands the
 * chosen text to a listener. getReplyTexts picks one of three sources: a thanks string array with
 * the target user's name filled in, an array passed through setQuickReply, or the stored chat
 * replies from the DAO, seeded from defaults when empty. The PopupWindow is built lazily on the
 * first show and reused afterwards. refresh drops it only after the user went to the edit screen,
 * so the next show rebuilds it from fresh data.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.business.db.dao.QuickReplyDao;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.QuickReply;
import com.nd.android.u.controller.bean.QuickReplyList;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.ui.activity.chat_relative_quickreply.QuickReplyAcitivty;
import com.nd.android.u.ui.activity.chat_relative_quickreply.QuickReplyAdapter;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;

public class PopQuickReply {

	public interface onItemSelectListener {
		void onItemSelect(String text);
	}

	/**
	 * Only ACKNOWLEDGE has its own branch in getReplyTexts; CHAT and PRESENT both take the other
	 * path, and CHAT also makes the last row open the editor.
	 */
	public static final int REPLY_TYPE_CHAT = 0; // 聊天快捷回复
	public static final int REPLY_TYPE_ACKNOWLEDGE = 1; // 鲜花谢意
	public static final int REPLY_TYPE_PRESENT = 2; // 送鲜花留言

	private PopupWindow mWindow;
	private Context mContext;
	private QuickReplyDao mQuickReplyDao;
	private QuickReplyList mReplyList;
	private String[] mPostQuickReplies;
	private int mReplyType;
	private long mFid;
	private ListView lvQuickReply;
	private QuickReplyAdapter mQuickReplyAdapter;
	private int mItemHeight;
	/**
	 * Set when the edit row was tapped; refresh then drops the built window.
	 */
	private boolean mbIsToEdit = false;
	private boolean mbIsAllowEdit = true;
	private onItemSelectListener mItemSelectListener;
	/**
	 * Caps the list height at this many rows when editing is allowed.
	 */
	private static final int MAX_ITEM = 5;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// With CHAT type and editing allowed, the last row is the settings entry appended in
			// getReplyTexts, so tapping it opens the reply editor instead of returning text.
			if (mReplyType == REPLY_TYPE_CHAT && mbIsAllowEdit
					&& position == mReplyList.size() - 1) {
				Intent intent = new Intent(mContext, QuickReplyAcitivty.class);
				((Activity) mContext).startActivity(intent);
				mbIsToEdit = true;
			} else {
				if (mItemSelectListener != null) {
					mItemSelectListener.onItemSelect(mReplyList.get(position)
							.getText());
				}
			}

			// The popup closes after every tap, whichever branch ran.
			dismiss();
		}
	};

	public PopQuickReply(Context context, int replyType, long fid) {
		mContext = context;
		mReplyType = replyType;
		mFid = fid;
	}

	public void setAllowEdit(boolean bAllowEdit) {
		mbIsAllowEdit = bAllowEdit;
	}

	public void setOnItemSelectListener(onItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void buildWindow(View caller) {
		getReplyTexts();
		int h, w, maxh;
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(2, 2, 2, 2);
		lvQuickReply = new ListView(mContext);
		mQuickReplyAdapter = new QuickReplyAdapter(mContext, mReplyList);
		lvQuickReply.setAdapter(mQuickReplyAdapter);
		lvQuickReply.setOnItemClickListener(itemClickListener);

		// Each row is taken as 40dp high, converted to pixels, for sizing the window.
		mItemHeight = DisplayUtil.dip2px(mContext, 40);

		// Height covers all rows, capped by the anchor view's height, or by at most MAX_ITEM rows
		// when editing is allowed; e.g. 8 rows of 80px with editing allowed gives min(640, 5*80) =
		// 400.
		h = mReplyList.size() * mItemHeight;
		maxh = caller.getHeight();
		if (mbIsAllowEdit) {
			maxh = Math.min(mReplyList.size(), MAX_ITEM) * mItemHeight;
		}
		h = Math.min(h, maxh);
		// Width is 95% of the anchor view; the 4 pixels added to the height cover the 2-pixel
		// padding above and below.
		w = caller.getWidth() * 19 / 20;

		ll.addView(lvQuickReply);
		ll.setBackgroundColor(Color.GRAY);
		lvQuickReply.setBackgroundResource(R.drawable.activity_bg);
		mWindow = new PopupWindow(ll, w, h + 4);
		// A background drawable plus focusable and outside-touchable settings let a tap outside
		// dismiss the window.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	/**
	 * Takes effect only when the window is next built; an already built window keeps its list.
	 */
	public void setQuickReply(String[] replies) {
		mPostQuickReplies = replies;
	}

	private void getReplyTexts() {
		if (mReplyType == REPLY_TYPE_ACKNOWLEDGE) {
			String array[] = mContext.getResources().getStringArray(
					R.array.quick_acknowledge);
			mReplyList = new QuickReplyList();
			int len = array.length;
			for (int i = 0; i < len; i++) {
				QuickReply reply = new QuickReply();
				// Every occurrence of XXX is replaced by the name of the user with id mFid.
				if (array[i].contains("XXX")) {
					reply.setText(array[i]
							.replace(
									"XXX",
									ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(mFid)));
				} else {
					reply.setText(array[i]);
				}
				reply.setOrder(i);
				mReplyList.add(reply);
			}

			FlowerMessageInfo info = ChatEntry.INSTANCE.chatCallOtherModel_UI
					.getThanksFlowerMessage();
			// When a thanks flower message exists, a fixed acknowledge entry is put first, ahead
			// of the array items.
			if (info != null) {
				QuickReply thankReply = new QuickReply();
				thankReply.setText(mContext
						.getString(R.string.quick_reply_acknowledge));
				mReplyList.add(0, thankReply);
			}

		} else {
			if (mPostQuickReplies != null) {
				int length = mPostQuickReplies.length;

				// An empty supplied array falls back to the quick_present resource; a null one
				// takes the DAO path instead.
				if (length == 0) {

					mPostQuickReplies = mContext.getResources()
							.getStringArray(R.array.quick_present);
				}
				mReplyList = new QuickReplyList();
				int i = 0;
				for (String temp : mPostQuickReplies) {
					QuickReply reply = new QuickReply();
					reply.setText(temp);
					reply.setOrder(i++);
					mReplyList.add(reply);

				}
				FlowerMessageInfo info = ChatEntry.INSTANCE.chatCallOtherModel_UI
						.getThanksFlowerMessage();
				if (info != null) {
					QuickReply thankReply = new QuickReply();
					thankReply.setText(mContext
							.getString(R.string.quick_reply_acknowledge));
					mReplyList.add(0, thankReply);
				}

			} else {
				mQuickReplyDao = ChatDaoFactory.getInstance().getQuickReplyDao();
				mReplyList = mQuickReplyDao.getReply();
				// With nothing stored, the default quick_reply texts are shown and also written to
				// the DAO, so later calls read them back from storage.
				if (mReplyList == null || mReplyList.size() == 0) {
					String array[] = mContext.getResources().getStringArray(
							R.array.quick_reply);
					mReplyList = new QuickReplyList();
					int len = array.length;
					for (int i = 0; i < len; i++) {
						QuickReply reply = new QuickReply();
						reply.setText(array[i]);
						reply.setOrder(i);
						mReplyList.add(reply);
						mQuickReplyDao.insertReply(reply);
					}
				}

				// The settings row is appended last, the position the click listener checks for.
				if (mbIsAllowEdit) {
					QuickReply setReply = new QuickReply();
					setReply.setText(mContext.getString(R.string.quick_reply_set));
					mReplyList.add(setReply);
				}
			}
		}
	}

	public void refresh() {
		// Only after a trip to the editor is the window discarded, so the next show rebuilds it
		// with the edited replies.
		if (mbIsToEdit) {
			mWindow = null;
			mbIsToEdit = false;
		}
	}

	public void show(View root, int offset_x, int offset_y) {
		// The root view is also the size reference in buildWindow, so its size at the first show
		// fixes the window size.
		if (mWindow == null) {

			buildWindow(root);
		}

		// Offsets are measured from the bottom right corner of the root's window.
		mWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, offset_x,
				offset_y);
	}

	public void dismiss() {
		// Needs a prior show, since mWindow is null until then and again after refresh.
		mWindow.dismiss();
	}

	public int getmReplyType() {
		return mReplyType;
	}

	public void setmReplyType(int mReplyType) {
		this.mReplyType = mReplyType;
	}
}
