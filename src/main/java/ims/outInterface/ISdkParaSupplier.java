/*
 * Parameters the host supplies to the SDK: the LBS server host and port, the local user's uid, sid
 * and unit id, and the last received message id used as the offline-message base. It also reports
 * whether the user is inside the system and whether to receive system messages.
 */
package ims.outInterface;

public interface ISdkParaSupplier {

    /**
     * @return 返回LBS服务器地址
     */
    public abstract String getLBS_Url();

    /**
     * @return 返回LBS服务器端口
     */
    public abstract int getLBS_Port();

    /**
     * @return 返回本地用户OAP的Uid，用于登陆IMS服务器、SendMessageQ、HeartBeat。
     */
    public abstract long getOapUid();

    /**
     * @return 返回本地用户OAP的Sid，用于拼入Url。
     */
    public abstract String getSid(boolean tesst);

    /**
     * @return 返回本地用户OAP部门Id，用于拼入Url。
     */
    public abstract int getUnitId();

    /**
     * @return 返回此用户最后一条收到消息的Id，用于获取离线消息基址。
     */
    public abstract long getLastMessageId();

    /**
     *
     * @return 返回此用户是否在系统内部
     */
    public abstract boolean isInner();


    public abstract boolean isReceiveSystemMessage();
}
