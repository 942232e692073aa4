/*
 * Builds binary request packets for public-account commands, using the same header, field and
 * length steps as the group builders. It is reached through a lazily created shared instance from
 * getInstance. Most methods take their sequence number from SynWseq.getWseq(); U_CMD_65142 uses
 * the caller's mwseq.
 */
package ims.utils;

import ims.SynWseq;

public class AssemblyIMSPubNumCmd
{

	/**
	 * Holds the shared instance; it stays null until the first getInstance call creates it.
	 */
	private static AssemblyIMSPubNumCmd _instance=null;  

	/**
	 * The first call creates the instance and later calls return the same object; there is no
	 * locking around the null check.
	 */
	public static AssemblyIMSPubNumCmd getInstance() {

		if (_instance == null) {
			_instance = new AssemblyIMSPubNumCmd();
			return _instance;
		} else {
			return _instance;
		}
	}
	
	//订阅，取消订阅
	//订阅
	public byte[] U_CMD_65137(String gid, int type){
		
		return commonDatabyte(65137,gid,type);
	}
	//取消订阅
	public byte[] U_CMD_65138(String gid, int type){
		
		return commonDatabyte(65138,gid,type);
	}

	//更新公众号信息
	public byte[] U_CMD_65139(String gid, int type){
		return commonDatabyte(65139,gid,type);
	}

	public byte[] U_CMD_65140(String gid, int type){
		return commonDatabyte(65140,gid,type);
	}

	/**
	 * Body is the gid, type, a count short and an 8-byte start message id, so the length is
	 * gidlen+12.
	 */
	public byte[] U_CMD_65141(String gid, int type,int offline_msgs_count,long start_msgid){
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(65141,SynWseq.getWseq(), gidlen+2+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setShort(offline_msgs_count);
		cmdutil.setLong(start_msgid);
		return cmdutil.getBuf();

	}

	/**
	 * Sends the message bytes after gid and type, with the caller's mwseq as the header sequence.
	 */
	public byte[] U_CMD_65142(String gid, int type, String msg, int mwseq){
		
			byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
			int gidlen = byGid.length;
			
			byte[] modify_str1 = DataNarrow.str2Tobyte(msg);
			int modify_strlen = modify_str1.length;
			
			AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
			cmdutil.msgDataHead(65142, mwseq, gidlen+2+modify_strlen);//Ims_cmd
			cmdutil.setString(byGid);//群组gid
			cmdutil.setShort(type);//ims_main_type
			cmdutil.setString(modify_str1);//消息内容
			return cmdutil.getBuf();
	}

	/**
	 * The header uses the caller's cmd argument, not a fixed number, so the packet's command
	 * number depends on what the caller passes.
	 */
	public byte[] U_CMD_65143(int cmd,String gid, int type,long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(cmd, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();

	}

	/**
	 * Identical layout to U_CMD_65143; the command number again comes from cmd.
	 */
	public byte[] U_CMD_65144(int cmd,String gid, int type,long msg_id)
	{
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(cmd, SynWseq.getWseq(), gidlen+2+8);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		cmdutil.setLong(msg_id);//消息id
		return cmdutil.getBuf();

	}

	/**
	 * Private copy of the gid-plus-type builder used by the subscribe, unsubscribe and update
	 * methods above.
	 */
	private byte[] commonDatabyte(int cmd,String gid, int type){
		byte[] byGid = DataNarrow.str2Tobyte(gid);//群组gid
		int gidlen = byGid.length;

		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		cmdutil.msgDataHead(cmd,SynWseq.getWseq(), gidlen+2);//Ims_cmd
		cmdutil.setString(byGid);//群组gid
		cmdutil.setShort(type);//ims_main_type
		return cmdutil.getBuf();
	}
}
