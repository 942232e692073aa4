/*
 * App message for friend recommendations carried as XML. prepareMessage has XmlMessageAnalyser
 * parse itself and returns false. analyseXmlDetail accepts only the FRIEND_RECOMMAND business,
 * reads the total count and sets a fixed display string. The name and both portraits come from
 * fixed resources.
 */
package com.nd.android.u.cloud.customapplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.ui.XmlMessageAnalyser;
import com.product.android.business.ApplicationVariable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


public class DisplayMessage_App_Friend extends DisplayMessage_App
{
	
	public int total;
	
	@Override
	public boolean prepareMessage()
	{
		XmlMessageAnalyser.analyseAppMessage(this);
		return false;
	}
	
	@Override
	public boolean analyseXmlDetail( XmlPullParser xmlPull )
	{
		boolean bRet = false;
		// Any other business returns false with no field set.
		String business = xmlPull.getAttributeValue("", "business");
		if (!TextUtils.isEmpty(business) && business.equals("FRIEND_RECOMMAND")) {
			try {
				int eventType = xmlPull.next();
				String label = xmlPull.getName();

				while (true) {
					if (eventType == XmlPullParser.END_TAG && label.equals("app")) {
						break;
					}

					if (label != null
							&& eventType != XmlPullParser.END_TAG) {
						// Only <total> is read, by stepping to its text; every other element is
						// passed over.
						if (label.equalsIgnoreCase("total")) {
							eventType = xmlPull.next();
							
							total = Integer.parseInt(xmlPull.getText());
						}
					}
					eventType = xmlPull.next();
					label = xmlPull.getName();
				}
				
				// The text is a fixed resource that does not include total, and it is set only
				// after </app> is reached.
				displayContent = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.chat_new_friend);
				
				// Parser exceptions leave the result false; a NumberFormatException from total is
				// not caught.
				bRet = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}
	
	@Override
	public String getAppName(Context context){
		return context.getString(R.string.chat_new_friend_recommand);
	}
	
	@Override
	public void displayPortrait(ImageView imageView, boolean isSender){
		// The same icon is used whether or not this side is the sender.
		imageView.setImageResource(R.drawable.chat_icon_recommand);
	}
	
	@Override
	public void showContactPortrait(ImageView imageView)
	{
		imageView.setImageResource(R.drawable.chat_icon_recommand);
	}
}
