/*
 * Renders one local search result row (user, group or public number) and opens the matching screen
 * when tapped. updateContent must be called first: it stores the result that both click paths
 * read, picks the avatar source by result type, and shows the display id only for users. Tapping
 * the row opens a chat for that type, and tapping the avatar opens its profile or manager screen.
 * Group types are converted to chat group types by one shared mapping, and both the chat and info
 * paths use it. Result types other than the three handled load no avatar image and do nothing on
 * click.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;
import com.nd.android.u.publicNumber.ui.activity.PspInformationActivity;
import com.nd.android.u.ui.widge.CircleImageView;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.LocalSearchResult;
import com.product.android.commonInterface.contact.LocalSearchResult.ResultType;

/**
 * 讯员联系人item view
 */
public class XYSearchContactsItemView extends RelativeLayout implements View.OnClickListener{
    
    /**
     * The context passed in is the one used to start every target activity.
     */
    private Context mContext;
    private CircleImageView mContactPic;
    private TextView mContactName;
    private TextView mContactNo;
    private TextView mContactType;
    private TextView mContactAdd;
    
    private View mRoot;
    private LocalSearchResult mSearchResult;

    public XYSearchContactsItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    private void init(){
        // Because the layout is inflated into this view, mRoot is this view itself, so its click
        // listener covers the whole row while the avatar gets its own.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.xy_search_contacts_item, this);
        mContactPic = (CircleImageView) mRoot.findViewById(R.id.civ_contact_pic);
        mContactName = (TextView) mRoot.findViewById(R.id.tv_contact_name);
        mContactNo = (TextView) mRoot.findViewById(R.id.tv_contact_no);
        mContactType = (TextView) mRoot.findViewById(R.id.tv_contact_type);
        mContactAdd = (TextView) mRoot.findViewById(R.id.tv_contact_additional);
        mRoot.setOnClickListener(this);
        mContactPic.setOnClickListener(this);
    }
    
    /**
     * 生成带表情的显示文本
     * @param text
     * @return
     */
	public SpannableString getContentText(String text) {
		// Empty text returns null, which a TextView shows as empty. Non-empty text is converted
		// with the result's display id passed to the smiley helper.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		SpannableString ss = ChatCommonUtils.getSmileySpannableString(text,
				0, mSearchResult.getDisplayId());
		return ss;
	}
    
    public void updateContent(LocalSearchResult searchResult){
        mSearchResult = searchResult;
        // The default face is set first so a reused view never keeps the previous result's avatar
        // while the new one loads or when the type matches no branch.
        mContactPic.setImageResource(R.drawable.face_default);
        if(searchResult.getType() == ResultType.USER){
        	ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(mContactPic, searchResult.getId());
        }else if(searchResult.getType() == ResultType.GROUP){
        	HeadImageLoader.displayGroupImage(null, mContactPic, true, searchResult.getGroupType());
        }else if(searchResult.getType() == ResultType.PSP){
        	PortraitManager.INSTANCE.displayPublicNumberPortrait(""+searchResult.getId(), mContactPic, false);
        }
        mContactName.setText(searchResult.getName());
        mContactNo.setText("（" +searchResult.getDisplayId() + "）");
        mContactType.setText(searchResult.getTypeName());
        if(searchResult.getType() == ResultType.PSP){
        	// Only public-number descriptions go through smiley conversion; other types show the
        	// raw description.
        	mContactAdd.setText(getContentText(searchResult.getDescription()));
        }else{
        	mContactAdd.setText(searchResult.getDescription());
        }
        
        // Set in both directions because recycled views may carry the visibility from an earlier
        // result.
        if(searchResult.getType() != ResultType.USER){
            mContactNo.setVisibility(View.GONE);
        }else{
            mContactNo.setVisibility(View.VISIBLE);
        }
    }
    
    private void gotoPersonChatActivity(){
        // A user result equal to the signed-in Oap uid shows a toast instead of opening a chat
        // with oneself.
        if(mSearchResult.getId() == ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()){
        	ToastUtils.display(R.string.chat_to_self);
        }else{
        	// The chat activity class comes from MessageFactory; the extras carry MESSAGE_TYPE 0,
        	// the user id under fid, and the name.
        	Class<?> classes = MessageFactory.INSTANCE.getDisplayClass(MessageFactory.INSTANCE.getPersonMessage());
        	Intent intent = new Intent(mContext,classes);
        	Bundle data = new Bundle();
        	data.putInt("MESSAGE_TYPE", 0);
        	data.putLong("fid", mSearchResult.getId());
        	data.putString("name", mSearchResult.getName());
        	intent.putExtras(data);
        	mContext.startActivity(intent);
        }
    }
    
    /**
     * Maps 0 to the normal group type, 3 to discussion, and 1, 2 and 4 to department. Any other
     * value gives -1, which gotoGroupInfoActivity ignores; for example 4 becomes the department
     * type.
     */
    private int OapGroupType2ChatGroupType(int oapGroupType){
        int type = -1;
        switch(oapGroupType){
        case 0:
            type = ChatGroup.getNormalGroupType();
            break;
        case 3:
            type = ChatGroup.getDiscussionGroupType();
            break;
        case 1:
        case 2:
        case 4:
            type = ChatGroup.getDepartGroupType();
        }
        return type;
    }
    
    private void gotoGroupChatActivity(){
    	Intent intent = new Intent();
        Bundle extras = new Bundle();
    	extras.putString("name", mSearchResult.getName());
    	long gid = mSearchResult.getId();        
        int  type =  OapGroupType2ChatGroupType(mSearchResult.getGroupType());
        extras.putInt("MESSAGE_TYPE", 1);
        extras.putInt("grouptype", type);
        extras.putLong("gid", gid);
        // The group message used to pick the activity class is built from the gid string and the
        // mapped type, matching the extras sent with MESSAGE_TYPE 1.
        Class<?> cls = MessageFactory.INSTANCE.getDisplayClass(MessageFactory.INSTANCE.getGroupMessage(""+gid, type));
        intent.putExtras(extras);
        intent.setClass(mContext, cls);
        mContext.startActivity(intent);
    }
    
    private void gotoPspChatActivity(){
        
        Intent intent = new Intent(mContext,ChatActivity_Public.class);
        Bundle bundle = new Bundle();
        // Public-number chats always open ChatActivity_Public with MESSAGE_TYPE 5 and the id under
        // generalid.
        bundle.putInt("MESSAGE_TYPE", 5);
    	bundle.putLong("generalid", mSearchResult.getId());
    	bundle.putString("name", mSearchResult.getName());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    
    private void gotoPersonInfoActivity(){
		ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(mContext, mSearchResult.getId());
    }
    
    private void gotoGroupInfoActivity(){
        int  groupType =  OapGroupType2ChatGroupType(mSearchResult.getGroupType());
        long  gid = mSearchResult.getId();
        Bundle  bundle = new Bundle();
        // Discussion and normal groups pass the id as gid, while department groups pass it as
        // deptid to the same group manager screen; a -1 type opens nothing.
        if(groupType == ChatGroup.getDiscussionGroupType()) {
        	bundle.putLong("gid", gid);
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoDiscussionManagerActivity(mContext,bundle);
        } else if(groupType == ChatGroup.getNormalGroupType()) {
			bundle.putLong("gid", gid);
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(mContext,bundle);
        } else if(groupType == ChatGroup.getDepartGroupType()) {
        	bundle.putLong("deptid", gid);
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(mContext,bundle);
        }
    }
    
    private void gotoPspInfoActivity(){
		Intent intent = new Intent(mContext, PspInformationActivity.class);
        Bundle bundle = new Bundle();
    	bundle.putLong("generalid", mSearchResult.getId());
    	bundle.putString("name", mSearchResult.getName());
        intent.putExtras(bundle);
		mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity of the view, so a row tap opens a chat and an avatar tap opens the
        // info screen for the same result.
        if(v.equals(mRoot)){
            //根据类型来区分，如果是已有的群组或者用户直接跳转到聊天界面
            if(mSearchResult.getType() == ResultType.USER){
                gotoPersonChatActivity();
            }else if(mSearchResult.getType() == ResultType.GROUP){
                gotoGroupChatActivity();
            }else if(mSearchResult.getType() == ResultType.PSP){
                gotoPspChatActivity();
            }
        }else if(v.equals(mContactPic)){
            if(mSearchResult.getType() == ResultType.USER){
                gotoPersonInfoActivity();
            }else if(mSearchResult.getType() == ResultType.GROUP){
                gotoGroupInfoActivity();
            }else if(mSearchResult.getType() == ResultType.PSP){
                gotoPspInfoActivity();
            }
        }
    }

}
