/*
 * Shows one searched contact as a row with an avatar, a name, a label for address-book or network
 * results, and an add button for non-friends. updateContent binds an item and installs the click
 * handlers. The add button runs the friend-request checks in onClickAdd. Taps on the avatar or the
 * row go to onClickItem, which forwards the contact, opens a profile or opens a person chat.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.PersonContactItem;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.widge.CircleImageView;
import com.product.android.commonInterface.chat.SearchContactsItem;
import com.product.android.commonInterface.contact.OapUser;

public class SearchContactsItemView extends RelativeLayout {
    private CircleImageView mIvPic;
    private TextView mTvMsgTitle;
    private TextView mTvMsgContent;
    private ImageView mIvAdd;
    private View mRoot;

    public SearchContactsItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The two-argument inflate attaches the layout to this view and returns this view, so
        // mRoot is the row itself.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.search_contacts_item, this);
        mIvPic = (CircleImageView) mRoot.findViewById(R.id.pic);
        mTvMsgTitle = (TextView) mRoot.findViewById(R.id.msg_title);
        mTvMsgContent = (TextView) mRoot.findViewById(R.id.msg_content);
        mIvAdd = (ImageView) mRoot.findViewById(R.id.add);
    }

    public void updateContent(final Activity activity, final SearchContactsItem item, final ForwardingParam forwardingParam,
							  boolean localSearch,final boolean isDuplicate) {
        long id = item.getId();
		StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(id));
		// The default face is set first, so a reused row does not keep the previous user's picture
		// if the display call does not replace it at once.
		mIvPic.setImageResource(R.drawable.face_default);
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(mIvPic, id);
        String nametext=null;
        // A name that another row also shows gets the work id appended; for example, name A with
        // work id 1007 reads A(1007).
        if(!isDuplicate){
        	nametext=StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(id));
        }else{
        	nametext=StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(id)+"("+item.getWorkId()+")");
        }
		mTvMsgTitle.setText(nametext);
		if (localSearch) {
			mTvMsgContent.setText("通讯录搜索结果");
		} else {
			mTvMsgContent.setText("网络搜索结果");
		}
		// The add button's click listener is set only for non-friends; for friends the button is
		// gone and takes no clicks.
		if (item.isFriend()) {
			mIvAdd.setVisibility(View.GONE);
		} else {
			mIvAdd.setVisibility(View.VISIBLE);
			mIvAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickAdd(activity, item);
				}
			});
		}
        // Both listeners pass the clicked view's id, so onClickItem can tell the avatar (pic) from
        // the row itself.
        mIvPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickItem(v.getId(), activity, item, forwardingParam);

			}
		});
       mRoot.setOnClickListener(new View.OnClickListener() {

    	   @Override
    	   public void onClick(View v) {
    		   onClickItem(v.getId(), activity, item, forwardingParam);

    	   }
       });

    }

    /**
     * Checks run in order. Adding yourself shows a toast, and an existing friend shows a toast
     * with name and fid. A user in another unit gets the add-friend request dialog, and one in the
     * same unit gets the follow request dialog.
     */
    private void onClickAdd(Context ctx, SearchContactsItem sc) {
        OapUser oapUser = ChatEntry.INSTANCE.chatCallOtherModel_UI.getOapUser(sc.getId());
        if (oapUser.getFid() == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()) {
            ToastUtils.display(ctx, R.string.canot_add_self);
        } else if (ChatInterfaceImpl.INSTANCE.chatCallOtherModel.isInMyFriendGroup(oapUser.getFid())) {
            ToastUtils.display(ctx, "\"" + oapUser.getUserName() + "(" + oapUser.getFid() + ")" + "\"" + getResources().getString(R.string.already_be_friend));
        } else if (oapUser.getUnitid() != ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUnitid()) {
            ChatEntry.INSTANCE.chatCallOtherModel_UI.openAddFriendRequestDialog(ctx, oapUser);
        } else {
            ChatEntry.INSTANCE.chatCallOtherModel_UI.openAddFriendFollowRequestDialog(ctx, oapUser);
        }
    }

    private void onClickItem(int viewId,Activity activity, SearchContactsItem item, ForwardingParam forwardingParam) {
		long uid = item.getId();
		// In forwarding mode any tap, on the avatar or the row, forwards to this user instead of
		// opening anything.
		if (ChatGlobalVariable.getInstance().isIstransmit()) {
			PersonContactItem  contactItem= new PersonContactItem();
			contactItem.setId(String.valueOf(uid));
			contactItem.onForwarding(activity, forwardingParam);
		} else {
			if (viewId == R.id.pic) {
				ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(activity, uid);
			} else {
				if (uid == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()) {
					ToastUtils.display(R.string.chat_to_self);
				} else {
                    SendMessageUtil.notifyOtherMessage(1000,2001,null);
                    
					Intent intent = new Intent(activity, ChatActivity_Person.class);
					Bundle b = new Bundle();
					// The fid extra carries the uid that the person chat opens with.
					b.putLong("fid", uid);
					intent.putExtras(b);
					activity.startActivity(intent);
				}
			}

		}

	}
}
