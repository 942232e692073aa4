/*
 * Builds binary request packets for group commands as byte arrays. Every builder, directly or
 * through commonDatabyte, turns string fields into bytes with DataNarrow.str2Tobyte and adds their
 * byte lengths to fixed widths to get the body length. It then writes the header through
 * AssemblyCmdUtil.msgDataHead with the command number, a sequence number and that length, appends
 * the fields with the set* calls in protocol order, and returns getBuf. The sequence number comes
 * from SynWseq.getWseq() unless the caller passes its own wSeq, wseq or mywseq. The length sum in
 * each method must match the fields appended after it, so adding or removing a field means
 * changing both.
 */
package ims.utils;

import ims.SynWseq;

import java.util.UUID;

public class AssemblyIMSGroupCmd
{
	/**
	 * Approval packet: gid, type as a short, target uid as a long, approval type as a short, a
	 * one-byte result, then the approval message bytes.
	 */
	public static byte[] U_CMD_65062(String gid, int type, long targetuid, int approvalType, int approvalResult, String approvalMsg)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byApprovalMsg = DataNarrow.str2Tobyte(approvalMsg);//审核留言

		// The body length is 2 for the type, 8 for the uid, 2 for the approval type and 1 for the
		// result, plus the gid and message byte lengths; for example, a 6-byte gid and a 12-byte
		// message give 6+2+8+2+1+12 = 31.
		int bodyLength = gidlen+2+8+2+1+byApprovalMsg.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65062, SynWseq.getWseq(), bodyLength);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(targetuid);//被审批人uid
		cmdutil.setShort(approvalType);//申请加入方式

		// The result is written with setBtye, which matches the single byte counted for it in
		// bodyLength.
		cmdutil.setBtye(approvalResult);//群审核结果
		cmdutil.setString(byApprovalMsg);//审核留言
		return cmdutil.getBuf();
	}

	/**
	 * Four shorts and one long follow the gid, so the length is gidlen+2+2+2+2+8; for a 10-byte
	 * gid that is 26.
	 */
	public static byte[] U_CMD_65064(String gid, int type, int roles_count, int role, int frdcount, long uid)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65064, SynWseq.getWseq(), gidlen+2+2+2+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(roles_count);//变更用户数量
		cmdutil.setShort(role);//roles_Info
		cmdutil.setShort(frdcount);//变更用户数量
		cmdutil.setLong(uid);//账号
		return cmdutil.getBuf();
	}
	/**
	 * Single-user form of 65063: the count short is written as the constant 1, followed by exactly
	 * one uid, using the caller's wSeq rather than a fresh one.
	 */
	public static byte[] U_CMD_65063(String gid, int type, long uid, int wSeq)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65063, wSeq, gidlen+2+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(1);//变更用户数量
		cmdutil.setLong(uid);//账号
		return cmdutil.getBuf();
	}
	/**
	 * Multi-user form: the count short is fuid.length and each uid adds 8 bytes; for example, a
	 * 10-byte gid with 3 uids gives 10+2+2+24 = 38, and an empty array sends a count of 0 and no
	 * uids.
	 */
	public static byte[] U_CMD_65063(String gid, int type, long[] fuid ,int wSeq)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;
		int count = fuid.length;
		int bodylen = gidlen + 2 + 2 + fuid.length*8;
		
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65063, wSeq, bodylen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(count);//变更用户数量
		for(int i=0;i<count;i++){
			cmdutil.setLong(fuid[i]);//账号
		}
		return cmdutil.getBuf() ;
	}
	//获取群组头像

	public static byte[] U_CMD_65281(String gid, int type)
	{

		// The only builder here that goes through the four-argument commonDatabyte, passing 200 as
		// its wStatusCode argument.
		return commonDatabyte(65281,200,gid,type);
	}

	public static byte[] U_CMD_65025(String gid, int type)
	{

		return commonDatabyte(65025,gid,type);
	}
	public static byte[] U_CMD_65026(String gid, int type)
	{

		return commonDatabyte(65026,gid,type);
	}
	/**
	 * An offline_msgs_count of -1 means no count field is sent and the body holds only the gid and
	 * type; any other value is appended as a short, adding 2 bytes to the length.
	 */
	public static byte[] U_CMD_65027(String gid, int type,int offline_msgs_count)
	{
		if(offline_msgs_count == -1)

			return commonDatabyte(65027,gid,type);
		else
		{
			byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
			int gidlen = byGid.length;

			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(65027,SynWseq.getWseq(), gidlen+2+2);//Ims_cmd
			cmdutil.setString(byGid);//群组gid
			cmdutil.setShort(type);//ims_main_type
			cmdutil.setShort(offline_msgs_count);
			return cmdutil.getBuf();
		}
	}
	/**
	 * Same command number as the two-field form, with the count followed by an 8-byte starting
	 * message id.
	 */
	public static byte[] U_CMD_65027(String gid, int type, int offline_msgs_count,long start_msgid)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65027,SynWseq.getWseq(), gidlen+2+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(offline_msgs_count);
		cmdutil.setLong(start_msgid);
		return cmdutil.getBuf();
	}
	public static byte[] U_CMD_65029(String gid, int type)
	{

		return commonDatabyte(65029,gid,type);
	}
	/**
	 * A wseq of 0 means no caller sequence, so the private overload takes a fresh one from
	 * SynWseq; any other value is written into the header as given.
	 */
	public static byte[] U_CMD_65056(String gid, int type,String modify_str,int wseq)
	{
		if(wseq == 0){
			return U_CMD_65056(gid,type,modify_str);
		}else{
			byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
			int gidlen = byGid.length;
			
			byte[] modify_str1 = DataNarrow.str2Tobyte(modify_str);
			int modify_strlen = modify_str1.length;
			
			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(65056, wseq, gidlen+2+modify_strlen);//Ims_cmd
			cmdutil.setString(byGid);//群组gid
			cmdutil.setShort(type);//ims_main_type
			cmdutil.setString(modify_str1);//修改字符串
			return cmdutil.getBuf();
		}

	}
	/**
	 * Reached only through the public overload when wseq is 0; the body layout is the same, but
	 * the sequence comes from SynWseq.getWseq().
	 */
	private static byte[] U_CMD_65056(String gid, int type,String modify_str)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] modify_str1 = DataNarrow.str2Tobyte(modify_str);
		int modify_strlen = modify_str1.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65056,SynWseq.getWseq(), gidlen+2+modify_strlen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setString(modify_str1);//修改字符串
		return cmdutil.getBuf();
	}

	public static byte[] U_CMD_65057(String gid, int type)
	{

		return commonDatabyte(65057,gid,type);
	}
	public static byte[] U_CMD_65058(String gid, int type)
	{

		return commonDatabyte(65058,gid,type);
	}
	/**
	 * Invitation packet using the caller's wseq: a friend count taken from frd_uid.length, one
	 * long per friend, then the invitation message bytes.
	 */
	public static byte[] U_CMD_65061(String gid, int type, long[] frd_uid, String inv_msg,int wseq)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;
		
		byte[] byinv_msg = DataNarrow.str2Tobyte(inv_msg);//邀请留言
		int inv_msglen = byinv_msg.length;
		int count = frd_uid.length;
		
		// For example, a 10-byte gid, 2 friends and a 20-byte message give 10+2+2+16+20 = 50.
		int bodylen = gidlen + 2+2 + count*8 + inv_msglen;
		
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65061, wseq, bodylen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(count);//好友数量
		for(int i=0;i<count;i++){
			cmdutil.setLong(frd_uid[i]);//好友uid
		}
		cmdutil.setString(byinv_msg);//TXT
		return cmdutil.getBuf();
	}
	/**
	 * Verification packet: gid, type, then the verification message bytes with no count or id
	 * field.
	 */
	public static byte[] U_CMD_65060(String gid, int type, String auth_msg)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byauth_msg = DataNarrow.str2Tobyte(auth_msg);//验证留言
		int auth_msglen = byauth_msg.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65060,SynWseq.getWseq(), gidlen+2+auth_msglen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setString(byauth_msg);//TXT
		return cmdutil.getBuf();
	}

	/**
	 * 65089, 65091, 65093 and 65095 share this layout, gid, type and one 8-byte message id, and
	 * differ only in the command number.
	 */
	public static byte[] U_CMD_65089(String gid, int type,long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65089, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();
	}
	public static byte[] U_CMD_65091(String gid, int type, long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65091, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();
	}
	/**
	 * The loop runs target_count times, not target_uid.length times, so the array must hold at
	 * least target_count entries or indexing throws ArrayIndexOutOfBoundsException; extra entries
	 * are ignored. 65094 and 65097 follow the same rule.
	 */
	public static byte[] U_CMD_65092(String gid, int type, int target_count, long[] target_uid, String msg_data)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byMsg_data = DataNarrow.str2Tobyte(msg_data);//消息内容
		int msg_datalen = byMsg_data.length;

		int bodylen = gidlen + 2 + 2 + target_count*8 + msg_datalen;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65092, SynWseq.getWseq(), bodylen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(target_count);//target_count
		for(int i=0;i<target_count;i++){
			cmdutil.setLong(target_uid[i]);//uid
		}
		cmdutil.setString(byMsg_data);//txt
		return cmdutil.getBuf();
	}
	public static byte[] U_CMD_65093(String gid, int type, long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;
		
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65093, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();
	}
			
	public static byte[] U_CMD_65094(String gid, int type, int target_count, long[] target_uid, String msg_data)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;
		
		byte[] byMsg_data = DataNarrow.str2Tobyte(msg_data);//消息内容
		int msg_datalen = byMsg_data.length;
		
		int bodylen = gidlen + 2 + 2 + target_count*8 + msg_datalen;
		
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65094, SynWseq.getWseq(), bodylen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(target_count);//target_count
		for(int i=0;i<target_count;i++){
			cmdutil.setLong(target_uid[i]);//uid
		}
		cmdutil.setString(byMsg_data);//txt
		return cmdutil.getBuf();
	}

	public static byte[] U_CMD_65095(String gid, int type, long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65095, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();
	}

	/**
	 * Notification packet: gid, type, notify_type and notify_level as shorts, then the
	 * notification bytes, giving gidlen+6 plus the data length.
	 */
	public static byte[] U_CMD_65096(String gid, int type, int notify_type, int notify_level, String notify_data)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byMsg_data = DataNarrow.str2Tobyte(notify_data);//通知内容
		int notify_datalen = byMsg_data.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65096, SynWseq.getWseq(), gidlen+2+2+2+notify_datalen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(notify_type);//notify_type
		cmdutil.setShort(notify_level);//notify_level
		cmdutil.setString(byMsg_data);//notify_data
		return cmdutil.getBuf();
	}
	
	public static byte[] U_CMD_65097(String gid, int type, int target_count, long[] target_uid, String msg_data)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byMsg_data = DataNarrow.str2Tobyte(msg_data);//消息内容
		int msg_datalen = byMsg_data.length;

		int bodylen = gidlen + 2 + 2 + target_count*8 + msg_datalen;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65097, SynWseq.getWseq(), bodylen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(target_count);//target_count
		for(int i=0;i<target_count;i++){
			cmdutil.setLong(target_uid[i]);//uid
		}
		cmdutil.setString(byMsg_data);//txt
		return cmdutil.getBuf();
	}
	
	/**
	 * The 24 in the length covers the three longs written after the type: friend uid, frd_multptid
	 * and ack_id.
	 */
	public static byte[] U_CMD_65105(String gid, int type, long frd_uid, long frd_multptid, long ack_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;
		
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65105, SynWseq.getWseq(), gidlen + 2 + 24);//Ims_cmd
		
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//im main type
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(frd_multptid);
		cmdutil.setLong(ack_id);
		return cmdutil.getBuf();
	}
	/**
	 * Shared builder for commands whose body is just the gid and the type short, so the length is
	 * gidlen+2.
	 */
	public static byte[] commonDatabyte(int cmd,String gid, int type)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(cmd,SynWseq.getWseq(), gidlen+2);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		return cmdutil.getBuf();
	}
	/**
	 * Same body as the three-argument form, but it calls the msgDataHead overload that also takes
	 * wStatusCode.
	 */
	public static byte[] commonDatabyte(int cmd,int wStatusCode, String gid, int type)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(cmd,wStatusCode,SynWseq.getWseq(), gidlen+2);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		return cmdutil.getBuf();
	}

	/**
	 * Falls back to the plain text form when msg_type is 0, or when filename, fkey or fileowner is
	 * null; otherwise it builds the file form below.
	 */
	public static byte[] U_CMD_65088(String gid, int type, int msg_type, int mywseq, String msgData,String filename ,long filesize,String fkey,String fileowner, int file_type, String file_Info)
	{
		if(msg_type==0){
			return U_CMD_65088(gid, type, msg_type, mywseq, msgData);
		}else{
			if(  filename == null || fkey == null || fileowner == null ){
				return U_CMD_65088(gid, type, msg_type, mywseq, msgData);
			}
		}
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = 0;
		gidlen += byGid.length;
		String filehash = "";
		// Each call generates a new random UUID string as the file session field, so two calls
		// with the same arguments produce different packets.
		String ftsessionid = UUID.randomUUID().toString();
		byte[] byfsession = DataNarrow.str2Tobyte(ftsessionid);//UUID
		byte[] byfilename = DataNarrow.str2Tobyte(filename);
		
		byte[] byfilehash = DataNarrow.str2Tobyte(filehash);
		
		byte[] byfileowner = DataNarrow.str2Tobyte(fileowner);
		
		byte[] byfkey = DataNarrow.str2Tobyte(fkey);
		byte[] byfile_info = DataNarrow.str2Tobyte(file_Info);
		
		gidlen += byfsession.length;
		gidlen += byfilename.length;
		gidlen += byfilehash.length;
		gidlen += byfileowner.length;
		gidlen += byfkey.length;
		gidlen += byfile_info.length;
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The 14 covers the fixed-width fields: 2 for type, 2 for msg_type, 1 for file_type, 1 for
		// the following zero byte and 8 for filesize; the string byte lengths are already summed
		// into gidlen.
		cmdutil.msgDataHead(65088, mywseq, gidlen+14);//Ims_cmd
		
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);
		cmdutil.setShort(msg_type);
		cmdutil.setString(byfsession);
		cmdutil.setBtye(file_type);
		// A constant zero byte sits between file_type and the filename and is counted in the 14.
		cmdutil.setBtye(0);
		cmdutil.setString(byfilename);
		cmdutil.setLong(filesize);
		cmdutil.setString(byfilehash);
		cmdutil.setString(byfileowner);
		cmdutil.setString(byfkey);
		cmdutil.setString(byfile_info);
		return cmdutil.getBuf();
	}
	
	/**
	 * Text message form: gid, type, msg_type as a short, then the message bytes, using the
	 * caller's mywseq as the sequence.
	 */
	private static byte[] U_CMD_65088(String gid, int type, int msg_type, int mywseq, String msg_data)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		byte[] byMsg_data = DataNarrow.str2Tobyte(msg_data);//消息内容
		int msg_datalen = byMsg_data.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65088, mywseq, gidlen+2+2+msg_datalen);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(msg_type);//msg_type
		cmdutil.setString(byMsg_data);//txt
		return cmdutil.getBuf();
	}
	
}
