/*
 * Static factories that each turn one client request into a complete packet. Most create an
 * AssemblyCmdUtil and compute the body length from fixed field widths plus the byte length of each
 * converted string. They then write the 28-byte header with that length and append the fields in
 * the same order. Strings are converted with DataNarrow.str2Tobyte before sizing, so the declared
 * length matches the bytes appended. Sequence numbers usually come from SynWseq.getWseq(), while
 * some commands pass 0 or a caller-supplied value. Bodiless commands use the static msgDataHead,
 * and lbscb builds a separate 20-byte header.
 */
package ims.utils;

import ims.IMSGlobalVariable;
import ims.SynWseq;

import java.util.UUID;

/**
 * 组装IMS命令
 * 
 * 
 */
public class AssemblyIMSCmd {

	/**
	 * Returns only the 20-byte header from LBSMsgDataHead, with command 7 and no body.
	 */
	public static byte[] lbscb() {
		byte[] buf = LBSMsgDataHead((short) 7);
		return buf;
	}

	/**
	 * 获取关联JAVA EndPoint的信息
	 * 
	 * @param sdkInfo
	 * @return
	 */
	public static byte[] U_CMD_123(byte[] sdkInfo) {
		byte[] buf;
		// A null sdkInfo yields null instead of a packet. Otherwise the body is a 2-byte length
		// followed by the raw bytes, so 5 input bytes give a 7-byte body and a 35-byte packet.
		if (sdkInfo == null) {
			buf = null;
		} else {
			int sidlen = sdkInfo.length;
			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(123, SynWseq.getWseq(), 2 + sidlen);
			cmdutil.setShort(sidlen);
			cmdutil.setString(sdkInfo);
			buf = cmdutil.getBuf();
		}
		return buf;
	}

	/**
	 * 更新profile
	 * 
	 * @param sid
	 * @param uid
	 * @return
	 */
	public static byte[] U_CMD_117(String sid, long uid) {
		// The uid must be stored before msgDataHead runs, because the header reads it back from
		// IMSGlobalVariable. Reversing these steps would stamp the previously stored uid into this
		// packet.
		IMSGlobalVariable.getInstance().setUid(uid);
		byte[] sidbyte = DataNarrow.str2Tobyte(sid);
		int sidlen = sidbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The body holds the sid bytes alone, with no separate 2-byte length field as in
		// U_CMD_123.
		cmdutil.msgDataHead(117, SynWseq.getWseq(), sidlen);
		cmdutil.setString(sidbyte);
		return cmdutil.getBuf();
	}

	/**
	 * @param status
	 *            0:在线，1：离线（忙碌，离开），2：手机在线，3：隐身，4：离开（释放会话）
	 * @param desc
	 *            状态描述
	 * @param mutipoint
	 *            0x01:支持多点登录 0x02:支持优化过期消息提取 0x04:支持保存历史消息
	 * @param mutidesc
	 *            多点描述
	 * @param keepaliveskip
	 *            保活跳过次数
	 * @param unit_id
	 *            0：保留，无作用。
	 * @param is_mobile
	 *            0：非移动用户，1:GPRS,3：卫星，4：WAP，5：IPHONE，6：ANDROID
	 * @return
	 */
	public static byte[] U_CMD_36864(int status, String desc, int mutipoint,
			String mutidesc, int keepaliveskip, int unit_id, int is_mobile) {
		byte[] descbyte = DataNarrow.str2Tobyte(desc);
		int desclen = descbyte.length;
		byte[] mutidescbyte = DataNarrow.str2Tobyte(mutidesc);
		int mutidesclen = mutidescbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The body is 2 (status) + desc bytes + 1 (mutipoint) + mutidesc bytes + 2 (keepaliveskip)
		// + 4 (unit_id) + 1 (is_mobile). A 3-byte desc and an empty mutidesc give 13 bytes and a
		// 41-byte packet.
		cmdutil.msgDataHead(36864, SynWseq.getWseq(), 2 + desclen + 1
				+ mutidesclen + 2 + 4 + 1);
		cmdutil.setShort(status);
		cmdutil.setString(descbyte);
		// setBtye keeps only the low 8 bits of mutipoint, and later of is_mobile.
		cmdutil.setBtye(mutipoint);
		cmdutil.setString(mutidescbyte);
		cmdutil.setShort(keepaliveskip);
		cmdutil.setInt(unit_id);
		cmdutil.setBtye(is_mobile);
		return cmdutil.getBuf();
	}

	/**
	 * 获取消息
	 * 
	 * @return
	 */
	public static byte[] U_CMD_119() {
		// A header-only request: the static msgDataHead returns exactly 28 bytes with a declared
		// length of 0.
		byte[] magdata = msgDataHead(119, SynWseq.getWseq(), 0);
		return magdata;
	}

	public static byte[] U_CMD_119(long start_msg_id) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Same command as the no-argument form, but with an 8-byte body carrying the starting
		// message id.
		cmdutil.msgDataHead(119, SynWseq.getWseq(), 8);
		cmdutil.setLong(start_msg_id);
		return cmdutil.getBuf();
	}

	/**
	 * rereaddata
	 * 
	 * @param lastid
	 * @return
	 */
	public static byte[] U_CMD_30030(long lastid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(30030, SynWseq.getWseq(), 8);
		cmdutil.setLong(lastid);
		return cmdutil.getBuf();
	}

	/**
	 * rereaddata
	 * 
	 * @param lastid
	 * @return
	 */
	public static byte[] U_CMD_30001(long lastid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(30001, SynWseq.getWseq(), 8);
		cmdutil.setLong(lastid);
		return cmdutil.getBuf();
	}

	public static byte[] U_CMD_17() {
		byte[] magdata = msgDataHead(17, SynWseq.getWseq(), 0);
		return magdata;
	}

	public static byte[] U_CMD_1717() {
		// Uses a fixed command value and sequence 0 rather than a number from SynWseq.
		byte[] magdata = msgDataHead(0x000106b4, 0, 0);
		return magdata;
	}

	public static byte[] U_CMD_9() {
		byte[] magdata = msgDataHead(9, SynWseq.getWseq(), 0);
		return magdata;
	}

	/**
	 * 回复消息
	 * 
	 * @param status
	 * @param statusdesc
	 * @return
	 */
	public static byte[] U_CMD_16(int status, String statusdesc) {
		byte[] statusdescbyte = DataNarrow.str2Tobyte(statusdesc);
		int statusdesclen = statusdescbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The body is a 2-byte status followed by the description bytes.
		cmdutil.msgDataHead(16, SynWseq.getWseq(), 2 + statusdesclen);
		cmdutil.setShort(status);
		cmdutil.setString(statusdescbyte);
		return cmdutil.getBuf();
	}

	/**
	 * 发送消息
	 * 
	 * @param msgtype
	 * @param uidto
	 * @param msg
	 * @return
	 */
	private static byte[] U_CMD_32(int msgtype, long uidto, String msg) {
		byte[] msgbyte = DataNarrow.str2Tobyte(msg);
		int msglen = msgbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The body is 1 (msgtype) + 8 (uidto) + message bytes. A 20-byte message gives 29 bytes
		// and a 57-byte packet.
		cmdutil.msgDataHead(32, SynWseq.getWseq(), (1 + 8 + msglen));
		cmdutil.setBtye(msgtype);
		cmdutil.setLong(uidto);
		cmdutil.setString(msgbyte);
		return cmdutil.getBuf();
	}

	/**
	 * 个人或群组消息
	 * 
	 * @param msgtype
	 * @param uidto
	 * @param mywseq
	 * @param msg
	 * @return
	 */
	public static byte[] U_CMD_32(int msgtype, long uidto, int mywseq,
			String msg) {
		byte[] buf;
		// A mywseq of 0 hands off to the private overload, which draws the sequence from SynWseq.
		// Any other value is written into the header unchanged.
		if (mywseq == 0) {
			buf = U_CMD_32(msgtype, uidto, msg);
		} else {
			byte[] msgbyte = DataNarrow.str2Tobyte(msg);
			int msglen = msgbyte.length;
			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(32, mywseq, (1 + 8 + msglen));
			cmdutil.setBtye(msgtype);
			cmdutil.setLong(uidto);
			cmdutil.setString(msgbyte);
			buf = cmdutil.getBuf();
		}
		return buf;
	}

	/**
	 * 个人或群消息
	 * 
	 * @param msgtype
	 * @param uidto
	 * @param mywseq
	 * @param msg
	 * @return
	 */
	public static byte[] U_CMD_202(int msgtype, long uidto, int mywseq,
			String msg) {
		byte[] buf;
		// Same body layout and sequence rule as U_CMD_32, only with command 202.
		if (mywseq == 0) {
			buf = U_CMD_202(msgtype, uidto, msg);
		} else {
			byte[] msgbyte = DataNarrow.str2Tobyte(msg);
			int msglen = msgbyte.length;
			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(202, mywseq, (1 + 8 + msglen));
			cmdutil.setBtye(msgtype);
			cmdutil.setLong(uidto);
			cmdutil.setString(msgbyte);
			buf = cmdutil.getBuf();
		}
		return buf;
	}

	/**
	 * 发送消息
	 * 
	 * @param msgtype
	 * @param uidto
	 * @param msg
	 * @return
	 */
	private static byte[] U_CMD_202(int msgtype, long uidto, String msg) {
		byte[] msgbyte = DataNarrow.str2Tobyte(msg);
		int msglen = msgbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(202, SynWseq.getWseq(), (1 + 8 + msglen));
		cmdutil.setBtye(msgtype);
		cmdutil.setLong(uidto);
		cmdutil.setString(msgbyte);
		return cmdutil.getBuf();
	}

	/**
	 * 回应好友（同意好友请求）
	 * 
	 * @param frd_uid
	 * @param frd_multptid
	 * @return
	 */
	public static byte[] U_CMD_36877(long frd_uid, long frd_multptid,
			long ack_id) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Three 8-byte fields in order: friend uid, friend multipoint id, ack id, for a 24-byte
		// body.
		cmdutil.msgDataHead(36877, SynWseq.getWseq(), 8 + 8 + 8);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(frd_multptid);
		cmdutil.setLong(ack_id);
		return cmdutil.getBuf();
	}

	/**
	 * 回复好友搜索
	 * 
	 * @param frd_uid
	 * @return
	 */
	public static byte[] U_CMD_36878(long frd_uid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(36878, SynWseq.getWseq(), 2 + 8);
		// The count field is fixed at 1 and followed by the single uid. U_CMD_36867(long) and
		// U_CMD_39(long) use the same count-then-uid shape.
		cmdutil.setShort(1);
		cmdutil.setLong(frd_uid);
		return cmdutil.getBuf();
	}

	/**
	 * 发送好友邀请
	 * 
	 * @param frd_uid
	 * @param frd_multptid
	 * @return
	 */
	public static byte[] U_CMD_36869(long frd_uid, long frd_multptid,
			long ack_id) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(36869, SynWseq.getWseq(), 8 + 8 + 8);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(frd_multptid);
		cmdutil.setLong(ack_id);
		return cmdutil.getBuf();
	}

	public static byte[] U_CMD_20480(long frd_uid, String filename,
			long filesize, String fkey, String fileowner, String file_info,
			int file_type, int mywseq) {

		byte[] buf;
		int length = 0;
		// The file hash is always sent empty, and each call generates a fresh random UUID string
		// as the session id.
		String filehash = "";
		String ftsessionid = UUID.randomUUID().toString();
		byte[] byftsessionid = DataNarrow.str2Tobyte(ftsessionid);
		byte[] byfilename = DataNarrow.str2Tobyte(filename);
		byte[] byfilehash = DataNarrow.str2Tobyte(filehash);
		byte[] byfkey = DataNarrow.str2Tobyte(fkey);
		byte[] byfileowner = DataNarrow.str2Tobyte(fileowner);
		byte[] byfile_info = DataNarrow.str2Tobyte(file_info);

		length += byftsessionid.length;
		length += byfilename.length;
		length += byfilehash.length;
		length += byfileowner.length;
		length += byfkey.length;
		length += byfile_info.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The fixed part is 37 bytes: four longs (frd_uid, 0, filesize, trailing 0), one short and
		// three single bytes, plus the six string lengths. This overload puts the caller's mywseq
		// in the header.
		cmdutil.msgDataHead(0x5000, mywseq, 8 + 8 + 2 + 1 + 1 + 1 + 8 + 8
				+ length);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(0);
		cmdutil.setShort(0x03ef);
		cmdutil.setBtye(5);
		cmdutil.setString(byftsessionid);
		cmdutil.setBtye(file_type);
		cmdutil.setBtye(0);
		cmdutil.setString(byfilename);
		cmdutil.setLong(filesize);
		cmdutil.setString(byfilehash);
		cmdutil.setString(byfileowner);
		cmdutil.setString(byfkey);
		cmdutil.setString(byfile_info);
		cmdutil.setLong(0);
		buf = cmdutil.getBuf();
		return buf;
	}

	public static byte[] U_CMD_20480(long frd_uid, String ftsessionid,
			String filename, long filesize, String fkey, String fileowner,
			String file_info, int file_type) {

		byte[] buf;
		int length = 0;
		String filehash = "";
		byte[] byftsessionid = DataNarrow.str2Tobyte(ftsessionid);
		byte[] byfilename = DataNarrow.str2Tobyte(filename);
		byte[] byfilehash = DataNarrow.str2Tobyte(filehash);
		byte[] byfkey = DataNarrow.str2Tobyte(fkey);
		byte[] byfileowner = DataNarrow.str2Tobyte(fileowner);

		length += byftsessionid.length;
		length += byfilename.length;
		length += byfilehash.length;
		length += byfileowner.length;
		length += byfkey.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// This overload differs from the first in several ways. The session id comes from the
		// caller, no file_info is sent, and the sequence comes from SynWseq. The body ends in a
		// single byte instead of a long, giving a fixed part of 8+8+2+1+1+1+8+1 = 30 bytes.
		cmdutil.msgDataHead(0x5000, SynWseq.getWseq(), 8 + 8 + 2 + 1 + 1 + 1
				+ 8 + 1 + length);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(0);
		cmdutil.setShort(0x03f0);
		cmdutil.setBtye(7);
		cmdutil.setString(byftsessionid);
		cmdutil.setBtye(file_type);
		cmdutil.setBtye(0);
		cmdutil.setString(byfilename);
		cmdutil.setLong(filesize);
		cmdutil.setString(byfilehash);
		cmdutil.setString(byfileowner);
		cmdutil.setString(byfkey);
		cmdutil.setBtye(1);
		buf = cmdutil.getBuf();
		return buf;
	}

	public static byte[] U_CMD_36867(int friends_count, long[] friends_list) {
		// Sizing and the loop follow friends_count, not the array length. friends_list must
		// therefore hold at least that many entries, or the loop throws
		// ArrayIndexOutOfBoundsException. Three friends give 2 + 24 = 26 bytes.
		int length = friends_count;
		int bodylen = 2 + length * 8;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(36867, SynWseq.getWseq(), bodylen);
		cmdutil.setShort(friends_count);
		for (int i = 0; i < length; i++) {
			cmdutil.setLong(friends_list[i]);
		}
		return cmdutil.getBuf();

	}

	/**
	 * 拉群组
	 * 
	 * @param uid
	 * @return
	 */
	public static byte[] U_CMD_36867(long uid) {
		int bodylen = 2 + 8;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(36867, SynWseq.getWseq(), bodylen);
		cmdutil.setShort(1);
		cmdutil.setLong(uid);
		return cmdutil.getBuf();

	}

	/**
	 * 获取群组信息1
	 * 
	 * @return
	 */
	public static byte[] U_CMD_66() {
		byte[] magdata = msgDataHead(66, SynWseq.getWseq(), 0);
		return magdata;
	}

	/**
	 * 获取群组信息2
	 * 
	 * @param frd_uid
	 * @return
	 */
	public static byte[] U_CMD_67(long frd_uid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(67, SynWseq.getWseq(), 8);
		cmdutil.setLong(frd_uid);
		return cmdutil.getBuf();
	}

	/**
	 * 查询native数据
	 * 
	 * @return
	 */
	public static byte[] U_CMD_40() {
		byte[] magdata = msgDataHead(40, SynWseq.getWseq(), 0);
		return magdata;
	}

	/**
	 * 搜索好友
	 * 
	 * @param search_count
	 * @param start_pos
	 * @param start_ims
	 * @return
	 */
	public static byte[] U_CMD_38(int search_count, long start_pos,
			int start_ims) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Three fields totalling 16 bytes: a 4-byte count, an 8-byte start position and a 4-byte
		// start_ims.
		cmdutil.msgDataHead(38, SynWseq.getWseq(), 4 + 8 + 4);
		cmdutil.setInt(search_count);
		cmdutil.setLong(start_pos);
		cmdutil.setInt(start_ims);
		return cmdutil.getBuf();
	}

	/**
	 * 批量获取信息
	 * 
	 * @param count
	 * @param uidarray
	 * @return
	 */
	public static byte[] U_CMD_39(int count, long[] uidarray) {
		// Here the body size and the loop follow uidarray.length. count goes into the 2-byte field
		// as passed, without comparison to that length.
		int length = uidarray.length;
		int bodylen = 2 + length * 8;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(39, SynWseq.getWseq(), bodylen);
		cmdutil.setShort(count);
		for (int i = 0; i < length; i++) {
			cmdutil.setLong(uidarray[i]);
		}
		return cmdutil.getBuf();
	}

	public static byte[] U_CMD_39(long uid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(39, SynWseq.getWseq(), 2 + 8);
		cmdutil.setShort(1);
		cmdutil.setLong(uid);
		return cmdutil.getBuf();
	}

	/**
	 * 更新个性签名
	 * 
	 * @param signtxt
	 * @return
	 */
	public static byte[] U_CMD_30010(String signtxt) {
		byte[] descbyte = DataNarrow.str2Tobyte(signtxt);
		int descbytelen = descbyte.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(30010, SynWseq.getWseq(), descbytelen);
		cmdutil.setString(descbyte);
		return cmdutil.getBuf();
	}

	/**
	 * 更新头像
	 * 
	 * @param is_avata
	 * @param sysavatar
	 * @return
	 */
	public static byte[] U_CMD_30011(int is_avata, int sysavatar) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Two 4-byte ints in order: is_avata, then sysavatar.
		cmdutil.msgDataHead(30011, SynWseq.getWseq(), 4 + 4);
		cmdutil.setInt(is_avata);
		cmdutil.setInt(sysavatar);
		return cmdutil.getBuf();
	}

	/**
	 * 查询苹果推送Token
	 * 
	 * @param time
	 * @param count
	 * @return
	 */
	public static byte[] U_CMD_71(int time, int count) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(71, SynWseq.getWseq(), 4 + 4);
		cmdutil.setInt(time);
		cmdutil.setInt(count);
		return cmdutil.getBuf();
	}

	/**
	 * 更新联系人信息
	 * 
	 * @param contact
	 * @return
	 */
	public static byte[] U_CMD_72(long contact) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(72, SynWseq.getWseq(), 8);
		cmdutil.setLong(contact);
		return cmdutil.getBuf();
	}

	/**
	 * 下传多点登录状态
	 * 
	 * @return
	 */
	public static byte[] U_CMD_504() {
		// U_CMD_504 through U_CMD_507 and U_CMD_555 are header-only packets with fixed command
		// values and sequence 0.
		byte[] magdata = msgDataHead(0x101f7, 0, 0);
		return magdata;
	}

	/**
	 * 注销
	 * 
	 * @return
	 */
	public static byte[] U_CMD_505() {
		byte[] magdata = msgDataHead(0x101f8, 0, 0);
		return magdata;
	}

	/**
	 * 重定向
	 * 
	 * @return
	 */
	public static byte[] U_CMD_506() {
		byte[] magdata = msgDataHead(0x101f9, 0, 0);
		return magdata;
	}

	/**
	 * 保持链接
	 * 
	 * @return
	 */
	public static byte[] U_CMD_507() {
		byte[] magdata = msgDataHead(0x101fa, 0, 0);
		return magdata;
	}

	/**
	 * 群七牛
	 * 
	 * @return
	 */
	public static byte[] U_CMD_555() {
		byte[] magdata = msgDataHead(0x1022a, 0, 0);
		return magdata;
	}

	/**
	 * 返回多点登录
	 * 
	 * @param unitid
	 *            0：保留
	 * @param uid
	 * @param status
	 *            0：登录，1：注销，2：登录。
	 * @param logintype
	 *            多点登录功能类型
	 * @return
	 */
	public static byte[] U_CMD_502(int unitid, long uid, int status,
			int logintype) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Sequence is 0. The body is a status byte, a login-type byte, a 4-byte unit id and an
		// 8-byte uid, 14 bytes in all, in an order that differs from the parameter order.
		cmdutil.msgDataHead(66037, 0, 1 + 1 + 4 + 8);
		cmdutil.setBtye(status);
		cmdutil.setBtye(logintype);
		cmdutil.setInt(unitid);
		cmdutil.setLong(uid);
		return cmdutil.getBuf();
	}

	/**
	 * Builds only the 28-byte header, in the same field order as AssemblyCmdUtil.msgDataHead.
	 * dwLength is written into the header but no body space is allocated, so the packet is
	 * complete only when dwLength is 0, which every caller here passes.
	 */
	public static byte[] msgDataHead(int wCmd, int dwSeq, int dwLength) {
		byte[] buf = new byte[28];
		int dwFlag = 0x0000d438;
		short wStatusCode = 0;
		long dwUin = IMSGlobalVariable.getInstance().getUid();
		int dwSid = 0;

		int index = 0;
		DataNarrow.intToBytes(dwFlag, buf, index);
		index += 4;
		DataNarrow.shortToBytes(wStatusCode, buf, index);
		index += 2;
		DataNarrow.longToBytes(dwUin, buf, index);
		index += 8;
		DataNarrow.intToBytes(dwSid, buf, index);
		index += 4;
		DataNarrow.shortToBytes(wCmd, buf, index);
		index += 2;
		DataNarrow.intToBytes(dwSeq, buf, index);
		index += 4;
		DataNarrow.intToBytes(dwLength, buf, index);
		return buf;
	}

	public static byte[] U_CMD_32785(int count, long lastid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Sequence 0 here. The body is a 4-byte count followed by an 8-byte last id.
		cmdutil.msgDataHead(32785, 0, 4 + 8);
		cmdutil.setInt(count);
		cmdutil.setLong(lastid);
		return cmdutil.getBuf();
	}

	/**
	 * 获取历史消息
	 * 
	 * @param msgid
	 * @return
	 */
	public static byte[] U_CMD_32787(long msgid) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// Sequence 0, with the 8-byte msgid as the whole body.
		cmdutil.msgDataHead(32787, 0, 8);
		cmdutil.setLong(msgid);
		return cmdutil.getBuf();
	}

	/**
	 * A different 20-byte header (4+2+4+2+4+4) written with ReverseDataNarrow instead of
	 * DataNarrow. It holds a fixed flag, version 2, a fixed sequence value and a length of 0, so
	 * no body follows.
	 */
	private static byte[] LBSMsgDataHead(short wCmd) {
		byte[] buf = new byte[20];
		int nFlag = 0x1d2d3d4d;
		short wVer = 2;
		int dwReserved = 0;
		int nsequece = 0x01000000;
		int dwLength = 0;

		int index = 0;
		ReverseDataNarrow.intToBytes(nFlag, buf, index);
		index += 4;
		ReverseDataNarrow.shortToBytes(wVer, buf, index);
		index += 2;
		ReverseDataNarrow.intToBytes(dwReserved, buf, index);
		index += 4;
		ReverseDataNarrow.shortToBytes(wCmd, buf, index);
		index += 2;
		ReverseDataNarrow.intToBytes(nsequece, buf, index);
		index += 4;
		ReverseDataNarrow.intToBytes(dwLength, buf, index);
		return buf;
	}

}
