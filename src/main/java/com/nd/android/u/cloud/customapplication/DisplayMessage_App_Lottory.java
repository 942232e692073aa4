/*
 * Turns a lottery notice into display text. After the header fields are read, the body is parsed,
 * or the whole message when msgbody is empty. Body type LOTTERY_TYPE_NEW formats the count into
 * lottery_type1. Any other type formats a prize line only when the body's uid equals uidTo, and
 * shows the raw message otherwise. Parse failures also fall back to the raw message, and the
 * method always returns false.
 */
package com.nd.android.u.cloud.customapplication;

import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖活动提示消息
 */
public class DisplayMessage_App_Lottory extends DisplayMessage_App
{
	/**
	 * Only this body type takes the chance-count text; every other value goes to the prize branch.
	 */
	public final static int		LOTTERY_TYPE_NEW		= 1;			// 抽奖获得机会

	@Override
	public boolean prepareMessage()
	{
		if( !TextUtils.isEmpty( oriMessage ) )
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject( oriMessage );
				bussinessId = jsonObject.optString( "bussid" );
				appMsgType = jsonObject.optInt( "msgtype" );
				appType = jsonObject.optString( "type" );
				String msgbodystr = jsonObject.optString( "msgbody" );

				if( TextUtils.isEmpty( msgbodystr ) )
				{
					// Without a msgbody value, the whole message is treated as the body.
					msgbodystr = oriMessage;
				}

				JSONObject	groupItemJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );

				if( groupItemJSON != null )
				{
					
					int mtype = JSONObjecthelper.getInt(groupItemJSON, "type");
					if (mtype == LOTTERY_TYPE_NEW)
					{
						int count = JSONObjecthelper.getInt(groupItemJSON, "count");
						displayContent = String.format(OapApplication.getInstance().getString(R.string.lottery_type1), count);
					}
					else
					{
					
						long lotteryUID = JSONObjecthelper.getLong(groupItemJSON, "uid");
						
						// Prize text is built only for the recipient named in the body; a notice
						// about another uid shows oriMessage.
						if (lotteryUID == uidTo)
						{
							int rank = JSONObjecthelper.getInt(groupItemJSON, "rank");
		                    String[] ranks = OapApplication.getInstance().getResources().getStringArray(com.nd.android.u.oap.jmedu.R.array.lottery_prize);
		                    String strrank;
		                    // Rank indexes lottery_prize directly, and 0, negative and
		                    // out-of-range ranks use ranks[0]. With a five-entry array, rank 3
		                    // gives ranks[3] and rank 7 gives ranks[0].
		                    if (rank >= ranks.length || rank <= 0) 
		                    {
		                        strrank = ranks[0];
		                    }
		                    else
		                    {
		                        strrank = ranks[rank];
		                    }
		                    String prize_name = JSONObjecthelper.getString(groupItemJSON, "prize_name");
		                    displayContent = String.format(OapApplication.getInstance().getString(R.string.lottery_type2), strrank, prize_name);
						}
						else
						{
							displayContent = oriMessage;
						}
					}
				}
				else
				{
					displayContent = oriMessage;
				}
		
			}
			catch( JSONException e )
			{
				e.printStackTrace();
				displayContent = oriMessage;
			}

		}
		return false;
	}
}
