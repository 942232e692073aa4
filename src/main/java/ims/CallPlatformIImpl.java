/*
 * Turns client actions into IMSPFrame commands and queues them in the shared SendMessagePool
 * through a lazily built singleton. Each method wraps an NDMessage, either new or from the caller,
 * in a frame with a command code. Some methods also set a generated id or a high or Upm priority.
 * Most queue with setMessage, while logout, the login methods, the network-state methods and the
 * internal notices use setMessageAndNotify. No method waits for a reply.
 */
package ims;

import ims.bean.IMSPFrame;
import ims.bean.NDMessage;
import ims.service.SendMessagePool;
import ims.utils.CommUtil;

public class CallPlatformIImpl {

	private static CallPlatformIImpl instance = null;
	/**
	 * Fetched once when the singleton is built, and every method queues into this same pool.
	 */
	private SendMessagePool aPool = SendMessagePool.getInstance();
	
	private CallPlatformIImpl(){
	}
	
	
	/**
	 * Builds the instance on the first call and returns that same one afterwards.
	 */
	public static CallPlatformIImpl getInstance(){
		if(instance == null){
			instance = new CallPlatformIImpl();
		}
		return instance;
	}
	
	
	/**
	 * 获取工作时间（高优先级）
	 */
	public void getCworkTime() {
		// Sends an empty message under CMD_66 with a fresh id from CommUtil.generate() and high
		// priority.
		NDMessage msg = new NDMessage();
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_66,msg);
		sf.setGenerateId(CommUtil.generate());
		sf.setHigPriority();
		aPool.setMessage(sf);
	}
	
	/**
	 *  了解终端状态
	 */
	public void s_wait() {
		// Sends an empty message under CMD_17 at default priority, with no id set.
		NDMessage msg = new NDMessage();
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_17,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 退出登录
	 */
	public void wy_logout_cb() {
		// Uses high priority and setMessageAndNotify, the same path the login, network and notice
		// methods below take.
		NDMessage msg = new NDMessage();
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_9,msg);
		sf.setHigPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	/**
	 * 获得离线消息列表
	 * @param start_msg_id 上次获取的最后一条信息的id
	 */
	public void wy_get_offlinemsg(long start_msg_id) {
		NDMessage msg = new NDMessage();
		// Only msgId is set, and every other field keeps its NDMessage default.
		msg.msgId = start_msg_id;
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_119,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 消息已经收到
	 */
	public void wy_multpoint_msg_ack(NDMessage msg){
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_36877,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 *   消息tid之前的所有消息都收到了
	 */
	public void wy_multpoint_msg_ack_allbefore(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_36869,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 设置通知
	 */
	public void signChange2C(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_30010,msg);
		aPool.setMessage(sf);
	}
	/**
	 * 收到离线消息后应答(单个消息)
	 */
	public void wy_offlinemsg_ack_one(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_30030,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 收到离线消息后应答(所有消息)
	 */
	public void wy_offlinemsg_ack(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_30001,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 群播漫游检测
	 */
	public void send_group_alive_check(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65281,msg);
		aPool.setMessage(sf);
	}
	
	
	/**
	 * 群用户应答消息（一般消息）
	 */
	public void group_cmd_c2n_ack_msg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65089,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 外组群用户应答消息（一般消息）
	 */
	public void group_cmd_c2n_ack_ousider_msg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65105,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 群用户应答消息（系统消息）
	 */
	public void group_cmd_c2n_ack_sysmsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65091,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 群用户应答消息（私聊）
	 */
	public void group_cmd_c2n_ack_privmsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65093,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 群用户应答消息（私聊系统消息）
	 */
	public void group_cmd_c2n_ack_privsysmsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65095,msg);
		aPool.setMessage(sf);
	}
	
	
	/**
	 * 转发量做订阅关系
	 */
	public void group_cmd_c2n_psp_subscribe(NDMessage msg) {
		// The PSP commands use the literal codes 65137 to 65142 in order rather than
		// IMSConfiguration constants.
		IMSPFrame sf = new IMSPFrame(65137,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 转发量取消订阅关系
	 */
	public void group_cmd_c2n_psp_unsubscribe(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(65138,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 转发量登录消息
	 */
	public void group_cmd_c2n_psp_login(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(65139,msg);
		aPool.setMessage(sf);
	}
	
	
	/**
	 * 转发量退出登录
	 */
	public void group_cmd_c2n_psp_logout(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(65140,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 转发量开始直播消息
	 */
	public void group_cmd_c2n_psp_start_receiving(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(65141,msg);
		aPool.setMessage(sf);
	}
	
	
	/**
	 * 转发量点赞消息
	 */
	public void group_cmd_c2n_psp_replymsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(65142,msg);
		// This is the only method that copies a message field, wseq, onto the frame itself.
		sf.setWseq(msg.wseq);
		aPool.setMessage(sf);
	}
	
	/**
	 * 转发量应答业务发送的消息
	 */
	public void group_cmd_c2n_ack_appmsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65143,msg);
		aPool.setMessage(sf);
	}
	
	
	/**
	 * 转发量应答用户发送的消息
	 */
	public void group_cmd_c2n_ack_usermsg(NDMessage msg) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_65144,msg);
		aPool.setMessage(sf);
	}
	
	/**
	 * 发送公共号命令
	 * @param msg 命令由 msg.IMSCmd 指定
	 */
	public void sendPublicNumberMessage(NDMessage msg){
		// The command code is read from msg.IMSCmd, so the caller must set it before calling.
		IMSPFrame sf = new IMSPFrame(msg.IMSCmd,msg);
		aPool.setMessage(sf);
	}
	
	
	/***
	 * 内部指令
	 */
	
	/**
	 * 心跳检测
	 */
	public void s_check_heartbeat(String generateId) {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_1717, new NDMessage());
		// The caller supplies the id, unlike getCworkTime, which generates its own. The priority
		// stays default.
		sf.setGenerateId(generateId);
		aPool.setMessage(sf);
	}
	
	/**
	 * 通知异常
	 */
	public void notifyException() {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_505,new NDMessage());
		// Uses high priority with notify, as notifyLogout and netWorkUnAvailable also do.
		sf.setHigPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	/**
	 * 通知登出
	 */
	public void notifyLogout() {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_555,new NDMessage());
		sf.setHigPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	/**
	 * 网络不可用
	 */
	public void netWorkUnAvailable() {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_506,new NDMessage());
		sf.setHigPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	/**
	 * 网络可用
	 */
	public void netWorkAvailable() {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_507,new NDMessage());
		// Uses setUpmPriority rather than setHigPriority, as loseLineReLogin, both login methods
		// and startReceiveSystemMessage also do.
		sf.setUpmPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	
	/**
	 * 掉线重登陆
	 */
	public void loseLineReLogin() {
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_504,new NDMessage());
		sf.setUpmPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	/**
	 * 票据登陆
	 */
	public void ticketLogin() {
		NDMessage msg = new  NDMessage();
		// ticketLogin and imsLogin both send CMD_502 with iPara 1 and Upm priority. They differ
		// only in optType: 1 for ticket login and 5 for IMS login.
		msg.optType = IMConst.TICKETLOGIN;
		msg.iPara = 1;
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_502,msg);
		sf.setUpmPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	
	/**
	 * ims登陆
	 */
	public void imsLogin() {
		NDMessage msg = new  NDMessage();
		msg.optType = IMConst.GETNONELOGIN;
		msg.iPara = 1;
		IMSPFrame sf = new IMSPFrame(IMSConfiguration.CMD_502,msg);
		sf.setUpmPriority();
		aPool.setMessageAndNotify(sf);
	}
	
	
	/**
	 * 开始接受系统消息
	 */
	public void startReceiveSystemMessage() {
		NDMessage msg = new NDMessage();
		// Uses the literal code 32785 rather than a named constant.
		IMSPFrame sf = new IMSPFrame(32785,msg);
		sf.setUpmPriority();
		aPool.setMessageAndNotify(sf);
	}
	
}
