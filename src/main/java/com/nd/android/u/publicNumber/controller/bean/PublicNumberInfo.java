/*
 * Local model of one public number, used both as a group for login and message receipt and as a
 * database row. Both constructors run setDefault, which applies a fixed group type and command
 * codes, and the id constructor also sets pspid and the inherited gid. convertToContentValues and
 * parseFromCursor map the fields to and from rows, and identity rests on pspid alone. The
 * AbstractGroup hooks delete the record through PublicNumberController and look up the newest
 * stored message id.
 */
package com.nd.android.u.publicNumber.controller.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chatUtil.ReflectUtil;
import com.nd.android.u.controller.bean.AbstractGroup;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.PublicNumberController;

public class PublicNumberInfo  extends AbstractGroup implements IDbDataSupplier {

    //未审核
    public static final int STATUS_NOT_CHECK = 0;
    //正常
    public static final int STATUS_NORMAL = 1;
    //未通过审核
    public static final int STATUS_NOT_PASSED = 2;
    //屏蔽
    public static final int STATUS_RESERVED = 3;
    //已经解散
    public static final int STATUS_DISMISSED = 4;

    /**
     * 已经订阅
     */
    public static final int ALREADY_SUB = 1;
    /**
     * 已授权
     */
    public static final int AUTHED = 1;

    public static final int DATA_COMPLETE = 1;

    //地铁状态定义
    /**
     * 普通订阅的公共号
     */
    public static final int SUBWAY_NORMAL = 0;
    /**
     * 系统默认订阅的公众号
     */
    public static final int SUBWAY_DEFAULT = 1;
    /**
     * 强制订阅地铁号
     */
    public static final int SUBWAY_FORCE = 2;


    /**
     * Not written by convertToContentValues, and neither are groupName, updateValues and
     * isGroupTitle, so these stay in memory only.
     */
    public boolean isShowDel = false;
    //公共号id
    public String pspid;
    //公共号名字；
    public String name;
    //公共号描述信息 ;
    public String description;

    public String groupName;
    //当前订阅信息 0：未订阅 1：已经订阅
    public int sub_status;
    //公共号状态：0 未审核 1：正常 2审核未通过 3：屏蔽 4：已经解散,当status不为1的时候，所有的信息无效，只需要显示提示标题和描述即可
    public int status;
    //订阅用户
    public String subscribers;
    //订阅数
    public long subcount;
    //是否接收公共号推送消息
    public int is_receive;
    //是否加为好友1：加为好友 0未加为好友
    public int is_add_dest;
    //公共号logo
    public String logo_url;
    //公共号类型；
    public int type;
    //公共号订阅模式，0 无需验证 1 需要验证
    public int mode;
    //是否被授权，只能个人认证使用，是否授权使用
    public int auth;
    //公共号二维码信息；
    public String qu_url;
    //公共号地铁号订阅类型：0：普通公共号，1：后台默认订阅的公共号，2:强制公共号，不能取消订阅
    public int subway;
    //用户订阅时间；
    public String sub_time;
    //用户取消订阅时间
    public String unsub_time;
    //logo更新时间
    public long logo_update_time;
    //公共号资料是否完整，0：资料不完整，1完整
    public int data_complete;
    //公共号身份标识0：个人，1：组织
    public int regtype;

    /**
     * Returned as is by getUpdateContentValues, and stays null unless a caller assigns it.
     */
    public ContentValues updateValues;

    public boolean isGroupTitle;
    public PublicNumberInfo(){
        setDefault();
    }

    /**
     * gid must equal pspid for getGid and the inherited group logic to agree, so both are set
     * here.
     */
    public PublicNumberInfo(String id){
        pspid = id;
        super.gid = id;
        setDefault();
    }

    /**
     * Both constructors call this, so every instance carries group type 40 and the same login,
     * logout and receive command codes.
     */
    private void setDefault() {
        groupType = 40;
        loginCmd = 65139;
        logoutCmd = 65140;
        receiveCmd = 65141;
    }


    @Override
    public ContentValues convertToContentValues() {
        // The keys here must match the table's column names.
        ContentValues values = new ContentValues();
        values.put("pspid", pspid);
        values.put("name", name);
        values.put("description", description);
        values.put("sub_status",sub_status);
        values.put("status", status);
        values.put("subscribers", subscribers);
        values.put("subcount", subcount);
        values.put("is_receive",is_receive);
        values.put("is_add_dest",is_add_dest);
        values.put("logo_url", logo_url);
        values.put("type", type);
        values.put("mode", mode);
        values.put("auth", auth);
        values.put("qu_url", qu_url);
        values.put("subway",subway);
        values.put("sub_time", sub_time);
        values.put("unsub_time", unsub_time);

        values.put("logo_update_time",logo_update_time);
        values.put("data_complete", data_complete);
        values.put("regtype", regtype);

        return values;
    }

    @Override
    public void parseFromCursor(Cursor cursor) {
        ReflectUtil.parseFromCursor(this, cursor);
        // Reflection fills only fields that have row columns, so gid is copied from pspid after a
        // load to keep the two in step.
        gid = pspid;
    }

    @Override
    public ContentValues getUpdateContentValues() {
        return updateValues;
    }

    public boolean isDataComplete(){
        return data_complete == DATA_COMPLETE;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing use pspid only, so two instances with different names or status are
        // equal when their ids match; both methods require pspid to be non-null.
        if(o == null || !(o instanceof PublicNumberInfo)){
            return false;
        }

        PublicNumberInfo pspInfo = (PublicNumberInfo) o;
        return pspInfo.pspid.equals(this.pspid);
    }

    @Override
    public int hashCode() {
        // 31 * 17 is 527, so the hash is 527 plus pspid.hashCode(), which is consistent with
        // equals.
        return 31 * 17 + pspid.hashCode();
    }

    @Override
    public long getMsgId() {
        return 0;
    }

    @Override
    public Object getTypeId() {
        return pspid;
    }

    @Override
    public String getGenerateId() {
        return null;
    }

    @Override
    public Object getSearchCondition(int conditionType) {
        return null;
    }

    @Override
    public String getGid() {
        return pspid;
    }

    @Override
    protected boolean canReceiveGroupMessage() {
        return true;
    }

    @Override
    protected void removeGroupRecord() {
        PublicNumberController.deletePublicNumber(pspid);
    }

    @Override
    protected long getLastMsgId() {
        //找到最后一条消息的msgid
        int messageType = 5;
        // Builds an empty message of type 5 for this pspid as a query template; the DAO fills it
        // in when a stored message exists.
        IMessageDisplay pMsg = MessageFactory.INSTANCE.getMessage(messageType, pspid, messageType);
        IDbOperation dbOperation = ChatDaoFactory.getInstance().get(messageType);
        if (dbOperation.getData(pMsg.getDbOperationSupport())) {
            return pMsg.getMsgId();
        }
        // Returns 0 when no message is stored for this public number.
        return 0;
    }
}
