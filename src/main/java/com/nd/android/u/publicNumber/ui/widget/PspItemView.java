/*
 * Grid cell that shows one public number's portrait, name, verified badge and dismissed marker.
 * setData stores the info and fills the views. A tap opens the public-number chat screen with the
 * number's id and name. A long press either broadcasts a delete-prompt message carrying this view
 * or, for a forced follow, shows a warning toast. The view must be built with an Activity context,
 * because initView casts it and the listeners start activities and read strings through it.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;

public class PspItemView extends LinearLayout {

	private ImageView image;
	private ImageView authImage;
	private TextView name;
	private TextView dismissed;
	private PublicNumberInfo mPspinfo;
	private Activity mActivity;
	
	private OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps before setData has been called do nothing.
			if (mPspinfo != null) {
				Intent intent = new Intent(mActivity, ChatActivity_Public.class);
				Bundle bundle = new Bundle();
				bundle.putInt("MESSAGE_TYPE", 5);
				// pspid is a string parsed by Long.valueOf, so a non-numeric id throws
				// NumberFormatException here.
				bundle.putLong("generalid", Long.valueOf(mPspinfo.pspid));
				bundle.putString("name", mPspinfo.name);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		}
	};
	
	private OnLongClickListener itemLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// subway 2 means a forced follow, which cannot be cancelled
			if (mPspinfo.subway != 2) {
				// Listeners for PUBLIC_NUMBER local messages receive this cell itself as obj.
				Message message = new Message();
	        	message.what = MessageConst.ChatNotify.PSP_SHOW_DEL;
	        	message.obj = PspItemView.this;
	            MessageDispatcher.getInstance().notifyOtherMessage(ChatConst.LocalMessageType.PUBLIC_NUMBER, message); 
			} else {
				ToastUtils.display(mActivity.getString(R.string.force_follow_cancel_warn));
			}
			
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	};

    public PspItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PspItemView(Context context)
    {
        super(context);
        initView(context);
    }
    
    private void initView(Context context) {
    	// A non-Activity context fails here with ClassCastException.
    	mActivity = (Activity)context;
    	// With attachToRoot set to true, the inflated layout is added under this LinearLayout and
    	// the returned root is this view, so the listeners below attach to the cell itself.
    	View mLayoutView = LayoutInflater.from(context).inflate(R.layout.chat_psp_gridlist_item, this, true);
        image = (ImageView) mLayoutView.findViewById(R.id.psp_icon);
        authImage = (ImageView) mLayoutView.findViewById(R.id.psp_auth_public);
        name = (TextView) mLayoutView.findViewById(R.id.psp_name);
        dismissed = (TextView)mLayoutView.findViewById(R.id.tvDismissed);
        
        mLayoutView.setOnClickListener(itemClickListener);
        mLayoutView.setOnLongClickListener(itemLongClickListener);
    }
        
    public void setData(PublicNumberInfo pspinfo) {
    	mPspinfo = pspinfo;
    	// When there is no name, the id is shown instead, and the text colour and dismissed label
    	// keep whatever state they had from earlier data.
    	if (TextUtils.isEmpty(pspinfo.name)) {
    		name.setText(pspinfo.pspid);
    	}
    	else {
    		if(PublicNumberController.isDimissed(pspinfo.pspid)) {
	    		// Opaque light grey marks a dismissed number.
	    		name.setTextColor(0xffbababa);
	    		dismissed.setVisibility(View.VISIBLE);
	    	}else {
	    		name.setTextColor(Color.BLACK);
	    		// INVISIBLE keeps the label's space, so cell layout does not shift between the two
	    		// states.
	    		dismissed.setVisibility(View.INVISIBLE);
	    	} 
    		
    		name.setText(pspinfo.name);
    	}
    	int auth=pspinfo.auth;
    	// Only auth value 1 shows the badge; any other value removes it with GONE.
    	if(auth==1){
    		authImage.setVisibility(VISIBLE);
    	}
    	else{
    		authImage.setVisibility(GONE);
    	}
    	 PortraitManager.INSTANCE.displayPublicNumberPortrait(pspinfo.pspid, image, true);
    }
    
    public PublicNumberInfo getData() {
    	return mPspinfo;
    }

}
