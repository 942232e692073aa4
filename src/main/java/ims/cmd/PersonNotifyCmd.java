/*
 * Integer notification types for one-to-one messages, kept as plain constants with no behavior, so
 * callers match them by value.
 */
package ims.cmd;

public class PersonNotifyCmd {

	public static final int MSG_AUTH_REQUEST = 0x41;
	/**
	 * Zero is also the default of an unassigned int field, so a type that was never set reads as
	 * MSG_A2A.
	 */
	public static final int MSG_A2A = 0x00;
	public static final int MSG_A2A_AUTO_REPLY = 0xC3;
	public static final int MSG_AUTH_ACCEPTED = 0x01;
	public static final int MSG_AUTH_REJECTED = 0x03;
	public static final int MSG_ADDED = 0x04;
	public static final int MSG_DELETED = 0x05;
	public static final int MSG_FLOWER_MSG = 0x14;
	public static final int MSG_UPLOAD_USER_LOG = 0x15;
	
	public static final int MSG_IN_JSON_FROM_ORG = 0x64;
	public static final int MSG_IN_XML_FROM_ORG = 0x65;
	
	public static final int MSG_A2A_ENCRYPT = 0x0a;
	
	public static final int MSG_A2A_SHAKE_WINDOW = 0xc4;
	
	public static final int MSG_A2A_RETURN_RECEIPT = 0x0b;
	
	public static final int MSG_A2A_UPLOAD_FINISHED = 0xc5;
	
	
	public static final int MSG_IN_JSON_FROM_ORG_NO_OFFLINE = 0xC8;
	public static final int MSG_IN_XML_FROM_ORG_NO_OFFLINE = 0xC9;
	
	/**
	 * 0xCA, 0xCB and 0xCC equal PersonCmd.MESSAGE_SOURCE, PROFESSOR_START and PROFESSOR_FINISH, so
	 * a value in this range matches both tables.
	 */
	public static final int MSG_NEW_CONV_SOURCE_NOTIFY = 0xCA; // 好友发起咨询
	
	public static final int MSG_A2A_TYPING = 0xc1;
	public static final int MSG_A2A_QA_BEGIN = 0xCB;//教授发起互动
	public static final int A2A_QA_END = 0xCC;//互动结束
	
}
