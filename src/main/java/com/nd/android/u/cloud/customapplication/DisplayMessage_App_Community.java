/*
 * App message for community notifications carried as XML. prepareMessage runs XmlMessageAnalyser
 * on the message, and the analyseXmlDetail override reads the business attribute and the child
 * elements into fields. initDefaultContent then builds the display text from those fields
 * according to business. optResult is stored in the "reserve" column, read back in parseFromCursor
 * and written in convertToContentValues.
 */
package com.nd.android.u.cloud.customapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.android.utils.XMLUtils;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.ui.XmlMessageAnalyser;
import com.product.android.business.ApplicationVariable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


public class DisplayMessage_App_Community extends DisplayMessage_App
{
	
	/**
	 * Values for optResult; NONE (-1) is the default until a result is stored.
	 */
	static public final int OPT_RESULT_NONE = -1;
	static public final int OPT_RESULT_APPROVE = 1;
	static public final int OPT_RESULT_REJECT = 0;
	static public final int OPT_RESULT_DONE = 2;
	
	public String business;
	
	public String communityName;
	public int communityid;
	public String avatarUrl;
	public String verifyInfo;
	public int communityGid;
	public long createTime;
	
	/**
	 * Stays -1 until a <result> start tag with a value attribute is parsed; initDefaultContent
	 * treats only 0 as failure or rejection.
	 */
	public int resultValue = -1;
	public String resultContent;
	
	public String userName;
	public long userUid;
	public String userAvatarUrl;
	
	public String displayContent;
	
	public int optResult = OPT_RESULT_NONE;
	
	/**
	 * Stays -1 unless a <role> element inside <user> is parsed; roles 2 and 3 add a prefix to the
	 * apply-result text.
	 */
	public int opretorRole = -1;
		
	@Override
	public void parseFromCursor(Cursor curs) {
		optResult = curs.getInt(curs.getColumnIndex("reserve"));
		super.parseFromCursor(curs);
	}
	
	@Override
	public ContentValues convertToContentValues() {
		ContentValues values = super.convertToContentValues();
		values.put("reserve", optResult);
		return values;
	}
	
	/**
	 * Returns true only for the quit and delete notifications, which get no generated text. Every
	 * other business builds its text and returns false.
	 */
	@Override
	public boolean prepareMessage()
	{
		
		boolean isSucess = false;
		
		
		XmlMessageAnalyser.analyseAppMessage(this);
		
		
		if("LIFE_COMMUNITY_QUIT_NOTIFY".equals(business) || "LIFE_COMMUNITY_DELETE_NOTIFY".equals(business)) {
			
			isSucess = true;
			
		} else {
			
			isSucess = false;
			
			// For a business not listed in initDefaultContent, displayContent keeps its previous
			// value before it is passed on.
			initDefaultContent();
			
			setDisPlayContent(displayContent);
		}


		return isSucess;
	}
	
	private void initDefaultContent()
	{
		Context context = ApplicationVariable.INSTANCE.applicationContext;

		// For example, user "Ann" applying to "Club" fills apply_join_community with "Ann", then
		// "Club".
		if("LIFE_COMMUNITY_APPROVE".equals(business)) {
			displayContent = String.format( context.getString(R.string.apply_join_community), userName, communityName );
			
		} else if("LIFE_COMMUNITY_CREATE_RESULT".equals(business)) {
			// Only 0 selects the failure text, which uses communityName and resultContent; any
			// other value, including -1 when no result tag came, selects the success text.
			if(resultValue == 0) {
				displayContent = String.format( context.getString(R.string.creat_community_fial), communityName, resultContent );
			} else {
				displayContent = String.format( context.getString(R.string.creat_community_success), communityName );
			}
			
		}
		else if ("LIFE_COMMUNITY_APPLY_RESULT".equals(business)){
			// temp stays empty for roles other than 2 and 3, so the formatted text then has no
			// operator prefix.
			String temp = "";
			// role 2: creator, role 3: manager
			if (opretorRole == 2){
				temp = context.getString(R.string.community_creater) + userName;
			}else if (opretorRole == 3){
				temp = context.getString(R.string.community_manager) + userName;
			}
			if(resultValue == 0) { 
				displayContent = String.format( context.getString(R.string.community_join_reject_info), temp, resultContent);
			}else {
				displayContent = String.format(context.getString(R.string.community_join_accept_info), temp);
			} 
			
		}
	}
	
	@Override
	public boolean analyseXmlDetail( XmlPullParser xmlPull )
	{
		// A missing or empty business attribute stops the parse and returns false.
		business = xmlPull.getAttributeValue( "", "business" );
		if( TextUtils.isEmpty( business ) )
			return false;
		
		return this.parserApplyJoinCommunity( xmlPull );
	}
	
	/**
	 * Walks events until </app>. On each start tag it steps once to the element's content and
	 * stores that text by tag name; <user> is handed to parseApplyerInfo. It returns false only if
	 * the parser throws; a NumberFormatException from a bad number is not caught and leaves this
	 * method.
	 */
	private boolean parserApplyJoinCommunity( XmlPullParser xmlPull )
	{
		boolean bRet = false;
		try
		{
			if (xmlPull != null) {
				int eventType = xmlPull.next();
				String label = xmlPull.getName();
				
				while (true) {
					if (eventType == XmlPullParser.END_TAG && label.equals("app")) {
						break;
					}

					if (label != null && eventType != XmlPullParser.END_TAG) {
						// Steps from the start tag to its content, so getText returns the element
						// text. For <user>, the new event is passed on as the starting point.
						eventType = xmlPull.next();

						if (label.equalsIgnoreCase("communityid")) {
							communityid = Integer.parseInt(xmlPull.getText());
							
						} else if (label.equalsIgnoreCase("name")) {
							communityName = xmlPull.getText();
							
						} else if (label.equalsIgnoreCase("ts")) {
							createTime = Long.parseLong(xmlPull.getText());
							
						} else if (label.equalsIgnoreCase("avatar")) {
							avatarUrl = xmlPull.getText();
							
						} else if (label.equalsIgnoreCase("im_gid")) {
							communityGid = Integer.parseInt(xmlPull.getText());
							
						} else if (label.equalsIgnoreCase("verify_info")) {
							verifyInfo = xmlPull.getText();
							
						} else if (label.equalsIgnoreCase("user")) {
							parseApplyerInfo( xmlPull, eventType );
							
						} else if (label.equalsIgnoreCase("result")) {
							// For an empty <result/>, the step lands on its end tag, where getText
							// is null, so it is set to "".
							resultContent = xmlPull.getText();
							if( resultContent == null )
								resultContent = "";
						} 
					}

					eventType = xmlPull.next();
					label = xmlPull.getName();
					
					// The value attribute can only be read while the parser is on the START_TAG,
					// which the next pass leaves at once, so it is read here right after the
					// advance.
					if (label != null && label.equalsIgnoreCase("result")
							&& eventType == XmlPullParser.START_TAG) {
						resultValue = XMLUtils.getIntFromXml(xmlPull, "value");
					}
				}

				bRet = true;
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Same pull loop as the caller, bounded by </user>. The name and avatar found here fill the
	 * user fields rather than the community ones, and "role" is matched case-sensitively while the
	 * other tags are not.
	 */
	private void parseApplyerInfo( XmlPullParser xmlPull, int eventType ) throws IOException, XmlPullParserException
	{
		String label = xmlPull.getName();
		while (true) {
			if (eventType == XmlPullParser.END_TAG && label.equals("user")) {
				break;
			}

			if (label != null && eventType != XmlPullParser.END_TAG) {
				eventType = xmlPull.next();
				
				if (label.equalsIgnoreCase("uid")) {
					userUid = Long.parseLong(xmlPull.getText());
					
				} else if (label.equalsIgnoreCase("name")) {
					userName = xmlPull.getText();
					
				}  else if (label.equalsIgnoreCase("avatar")) {
					userAvatarUrl = xmlPull.getText();
					
				} else if(label.equals("role")){
					opretorRole = Integer.parseInt(xmlPull.getText());
				}
			}

			eventType = xmlPull.next();
			label = xmlPull.getName();
		}
	}
	
	@Override
	public String getAppName(Context context){
		return context.getString(R.string.community_server);
	}
	
	@Override
	public void showContactPortrait(ImageView imageView)
	{
		// Always shows the default group face; the parsed avatar URLs are not used here.
		imageView.setImageResource(com.nd.album.R.drawable.group_face_default_circle);
	}
}
