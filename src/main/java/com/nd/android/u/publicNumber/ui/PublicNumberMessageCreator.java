package com.nd.android.u.publicNumber.ui;

import android.content.Context;

import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.publicNumber.ui.widget.PublicNumberComplexMessageView;
import com.nd.android.u.publicNumber.ui.widget.PublicNumberMultimediaMessageView;
import com.nd.android.u.ui.widge.ChatListItemView_Audio;
import com.nd.android.u.ui.widge.ChatListItemView_Image;
import com.nd.android.u.ui.widge.ChatListItemView_MultiImage;
import com.nd.android.u.ui.widge.ChatListItemView_Text;

public class PublicNumberMessageCreator implements IMessageCreator{

	@Override
	public IMessageDisplay getMessageDisplay(int groupType, String gid) {
		// The group type is ignored, and each display is bound to the given gid.
		return new DisplayMessage_Public(gid);
	}

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay messageDisplay, boolean isGroup) {
		switch (messageDisplay.getMessageContentType()) {
			// Types 0 and 1 share the text view, and types 3 and 20480 share the audio view.
			case 0:
			case 1:
				return new ChatListItemView_Text(context);
			case 3:
			case 20480:
				return new ChatListItemView_Audio(context);
			case 2:
				return new ChatListItemView_Image(context);
			case 81:
				return new ChatListItemView_MultiImage(context);
			case 5:
				return new PublicNumberComplexMessageView(context);
			case 7:
				return new PublicNumberMultimediaMessageView(context);
		}

		// Any content type not listed here gets a null view, so callers must handle null.
		return null;
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay messageDisplay) {
		// Every message opens the public-number chat screen, whatever it contains.
		return ChatActivity_Public.class;
	}
}
