/*
 * Turns a team-creation approval message into display text, and supplies a fixed app name and a
 * default group avatar. prepareMessage parses the header and body and fills the approval fields
 * through getDataFromJson. It formats creat_team_fail with the team name and approval info when
 * the action is OPT_APPROVAL_REJECT, and creat_team_success with the name otherwise. The text is
 * stored in this class's own displayContent and also passed to setDisPlayContent. A UI refresh is
 * never requested.
 */
package com.nd.android.u.cloud.customapplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessage_App_Team extends DisplayMessage_App {
    public static final int OPT_APPROVAL_REJECT 	= -1;			// 审批拒绝
    public static final int OPT_APPROVAL_APPROVE 	= 1;			// 审批通过

    public String	approvalInfo;		// 审批信息
    public int		approvalAction;		// 审批动作
    public int		teamId;				// 团队id
    public String	teamName;			// 审批团队名字
    public String	avatar;				// 审批团队头像
    /**
     * This field hides the inherited displayContent within this class's code, so assignments here
     * do not write the parent's field.
     */
    public String	displayContent;

    public DisplayMessage_App_Team()
    {
    }

    @Override
    public boolean prepareMessage()
    {
        boolean bNeedRefreshUI = false;
        // The format strings come from the application context, not a caller's context.
        Context cxtApp = ApplicationVariable.INSTANCE.applicationContext;
        if( !TextUtils.isEmpty( oriMessage ) ){
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject( oriMessage );
                bussinessId = jsonObject.optString( "bussid" );
                appMsgType = jsonObject.optInt( "msgtype" );
                appType = jsonObject.optString( "type" );
                // ///////////////消息体数据/////////////////////////
                String msgbodystr = jsonObject.optString( "msgbody" );
                // 消息体是字符串形式的json，需要再次解析
                JSONObject msgbodyJSON = ChatCommonUtils.analyMessageByJSON( msgbodystr );
                if( msgbodyJSON != null )
                {
                    getDataFromJson( msgbodyJSON );
                }
                // If the body did not parse, approvalAction keeps its value (0 on a new object),
                // so the success text is used with teamName, which is then null.
                if (approvalAction == OPT_APPROVAL_REJECT){
                    displayContent = String.format(cxtApp.getString(R.string.creat_team_fail), teamName, approvalInfo);
                }
                else{
                    displayContent = String.format(cxtApp.getString(R.string.creat_team_success), teamName);
                }

                // The formatted text is handed on through the setter because the local field above
                // hides the inherited one.
                setDisPlayContent(displayContent);
                
            } catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }

        return bNeedRefreshUI;
    }

    private void getDataFromJson( JSONObject jsonObject )
    {
        // The team id is read as an int and is not used by the display text.
        teamId = JSONObjecthelper.getInt( jsonObject, "id" );

        approvalInfo = JSONObjecthelper.getString( jsonObject, "approval_info" );
        avatar = JSONObjecthelper.getString( jsonObject, "avatar" );
        teamName = JSONObjecthelper.getString( jsonObject, "name" );
        // approval_action arrives as a string. Integer.parseInt throws NumberFormatException on
        // empty or non-numeric text; that is caught here and approvalAction keeps its value.
        String tAction = JSONObjecthelper.getString( jsonObject, "approval_action" );	// 服务端发过来的是String类型
        try {
            approvalAction = Integer.parseInt(tAction);
        } catch ( NumberFormatException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAppName( Context cxt )
    {
        // Returns the same fixed label whatever cxt is passed.
        return "小组服务";
    }

    @Override
    public void showContactPortrait( ImageView img )
    {
        // Every team message shows the same default group avatar instead of a contact portrait.
        img.setImageResource( com.nd.album.R.drawable.group_face_default_circle );
    }
}
