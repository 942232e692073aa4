/*
 * Represents one outgoing request as a command number, its NDMessage, a priority, a generateId and
 * a wseq. getBody chooses a byte assembler by command: numbers below 0xFE01 (65025) go to
 * AssemblyIMSCmd, and the rest go to the group or public-number assemblers. Each assembler reads
 * only the message fields that its command needs. compareTo puts higher priority first. equals and
 * hashCode use only generateId, so frames can be matched by that id.
 */
package ims.bean;

import android.text.TextUtils;

import ims.utils.AssemblyIMSCmd;
import ims.utils.AssemblyIMSGroupCmd;
import ims.utils.AssemblyIMSPubNumCmd;

public class IMSPFrame implements Comparable<IMSPFrame> {

	private int cmd = 0;// 请求的命令号
	private IMSMessageLevel priority;
	public NDMessage msg;
	private static final int PICTURE = 2;// 图片
	private String generateId;
	private int wseq;
	
	public IMSPFrame(int cmd, NDMessage m) {
		this.cmd = cmd;
		this.msg = m;
		this.priority = IMSMessageLevel.NORMAL;
		// Copied once at construction, so a later change to msg.generateId needs setGenerateId to
		// reach the frame.
		this.generateId = m.generateId;
	}

	public int getCmd() {
		return cmd;
	}

	@Override
	public int compareTo(IMSPFrame another) {
		// Reversed ordinals put higher priority first in ascending order. A NORMAL frame (0)
		// compared with an UPMOST one (3) gives 3 - 0 = 3, so the NORMAL frame sorts after.
		return another.getPriority().ordinal() - this.getPriority().ordinal();
	}

	public IMSMessageLevel getPriority() {
		return priority;
	}

	public void setLowPriority() {
		this.priority = IMSMessageLevel.NORMAL;
	}

	public void setMidPriority() {
		this.priority = IMSMessageLevel.MIDDLE;
	}

	public void setHigPriority() {
		this.priority = IMSMessageLevel.HIGH;
	}

	public void setUpmPriority() {
		this.priority = IMSMessageLevel.UPMOST;
	}

	public String getGenerateId() {
		return generateId;
	}

	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

	public int getWseq() {
		return wseq;
	}

	public void setWseq(int wseq) {
		this.wseq = wseq;
	}

	/**
	 * A command not listed in either switch leaves body null.
	 */
	public byte[] getBody() {
		byte[] body = null;
		// 0xFE01 is 65025, so 65025 itself falls into the group branch.
		if (cmd < 0xFE01) {
			switch (cmd) {
				case 9: {
					// 登录
					body = AssemblyIMSCmd.U_CMD_9();
				}
				break;
				case 17: {
					// 心跳
					body = AssemblyIMSCmd.U_CMD_17();
				}
				break;
				case 66: {
					// 网游服务器时间获取消息
					body = AssemblyIMSCmd.U_CMD_66();
				}
				break;
				case 119: {
					// 单点拉取消息确认
					body = AssemblyIMSCmd.U_CMD_119(msg.msgId);
				}
				break;
				case 30001: {
					// 拉取离线消息
					body = AssemblyIMSCmd.U_CMD_30001(msg.msgId);
				}
				break;
				case 30010: {
					// 获取未读消息
					body = AssemblyIMSCmd.U_CMD_30010(msg.oriMessage);
				}
				break;
				case 30011: {
					// 获取已阅详情
					body = AssemblyIMSCmd.U_CMD_30011(msg.optType, msg.iPara);
				}
				break;
				case 30030:{
					//获取推送消息
					body = AssemblyIMSCmd.U_CMD_30030(msg.msgId);
				}
				break;
				case 32: { // 发送消息
					int msgType = msg.messageContentType;
					// Content type 2 is sent as 0; every other type passes through unchanged.
					if (msgType == 2) {
						msgType = 0;
					}

					body = AssemblyIMSCmd.U_CMD_32(msgType, msg.uidTo, msg.wseq, msg.oriMessage);
				}
				break;
				case 202: { // 发送消息2
					body = AssemblyIMSCmd.U_CMD_202(0, msg.uidTo, msg.wseq, msg.oriMessage);
				}
				break;
				case 20480: {// 发送局外消息
					int filetype = PICTURE;
					// Defaults to picture type 2; a positive duration switches it to 3.
					if (msg.duration > 0) {
						filetype = 3;
					}

					body = AssemblyIMSCmd.U_CMD_20480(msg.uidTo, msg.fileName,
							msg.totalSize, msg.fKey, msg.fileOwner,
							msg.duration + "", filetype, msg.wseq);
				}
				break;
				case 32785: {
					// 拉消息
					body = AssemblyIMSCmd.U_CMD_32785(0, 0L);
				}
				break;
				case 32787: {
					// 拉消息命令
					body = AssemblyIMSCmd.U_CMD_32787(msg.msgId);
				}
				break;
				case 36867: {
					// 用户中心获取通讯录
					body = AssemblyIMSCmd.U_CMD_36867(msg.uidTo);
				}
				break;
				case 36869: {
					// 用户中心通讯录回执
					body = AssemblyIMSCmd.U_CMD_36869(msg.uidFrom, msg.multiId, msg.msgId);
				}
				break;
				case 36877: {
					// 拉取多点消息确认
					body = AssemblyIMSCmd.U_CMD_36877(msg.uidFrom, msg.multiId,	msg.msgId);
				}
				break;
				case 36878: {
					// 拉取多点消息
					body = AssemblyIMSCmd.U_CMD_36878(msg.uidTo);
				}
				break;
			}
		} else {
			switch (cmd) {
				case 65088: { // 群消息，群录音、图片信息
					String fileinfo = "0";
					int msgType = 0;
					int fileType = 3;
					// A duration of 15 gives msgType 1, fileinfo "15" and fileType 3. Without a
					// duration, a non-empty fileName gives fileType 2 with fileinfo "0", and plain
					// text keeps fileType 3 with fileinfo "0".
					if (msg.duration > 0) {// 非录音时fileinfo填0
						msgType = 1;
						fileinfo = msg.duration + "";
					} else if (!TextUtils.isEmpty(msg.fileName)) {
						fileType = PICTURE;
					}

					body = AssemblyIMSGroupCmd.U_CMD_65088(msg.groupId,
							msg.groupType, msgType, msg.wseq, msg.oriMessage,
							msg.fileName, msg.totalSize, msg.fKey, msg.fileOwner,
							fileType, fileinfo);
				}
				break;
				case 65025:
					body = AssemblyIMSGroupCmd.U_CMD_65025(msg.groupId, msg.groupType);
					break;
				case 65026:
					body = AssemblyIMSGroupCmd.U_CMD_65026(msg.groupId, msg.groupType);
					break;
				case 65027:
					body = AssemblyIMSGroupCmd.U_CMD_65027(msg.groupId, msg.groupType, msg.iPara, msg.msgId);
					break;
				case 65056:
					body = AssemblyIMSGroupCmd.U_CMD_65056(msg.groupId, msg.groupType, msg.oriMessage, msg.wseq);
					break;
				case 65057: {
					body = AssemblyIMSGroupCmd.U_CMD_65057(msg.groupId, msg.groupType);
					break;
				}
				case 65058:
					body = AssemblyIMSGroupCmd.U_CMD_65058(msg.groupId, msg.groupType);
					break;
				case 65060:
					body = AssemblyIMSGroupCmd.U_CMD_65060(msg.groupId, msg.groupType,
							msg.oriMessage);
					break;
				case 65061:
					// msg.object must be a long[] or null here; any other type throws
					// ClassCastException.
					body = AssemblyIMSGroupCmd.U_CMD_65061(msg.groupId, msg.groupType,
							(long[]) msg.object, msg.oriMessage, msg.wseq);
					break;
				case 65062: {
					body = AssemblyIMSGroupCmd.U_CMD_65062(msg.groupId, msg.groupType, msg.uidTo,
							msg.optType, msg.iPara, msg.oriMessage);
					break;

				}
				case 65064:
					// The message's iPara is passed in two argument positions; IMSdk.sendMessage
					// sets it to 1 for this command.
					body = AssemblyIMSGroupCmd.U_CMD_65064(msg.groupId, msg.groupType,
							msg.iPara, msg.optType, msg.iPara, msg.uidTo);
					break;
				case 65063: {
					// A long[] in msg.object selects the multi-user overload; otherwise the single
					// uidTo is sent.
					if (msg.object instanceof long[]) {
						body = AssemblyIMSGroupCmd.U_CMD_65063(msg.groupId, msg.groupType,
								(long[]) msg.object, msg.wseq);
					} else {
						body = AssemblyIMSGroupCmd.U_CMD_65063(msg.groupId, msg.groupType,
								msg.uidTo, msg.wseq);
					}
					break;
				}

				case 65089: {
					body = AssemblyIMSGroupCmd.U_CMD_65089(msg.groupId, msg.groupType,
							msg.msgId);
					break;
				}
				case 65091: {
					body = AssemblyIMSGroupCmd.U_CMD_65091(msg.groupId, msg.groupType,
							msg.msgId);
					break;
				}
				case 65093: {
					body = AssemblyIMSGroupCmd
							.U_CMD_65093(msg.groupId, msg.groupType, msg.msgId);
					break;
				}
				case 65095: {
					body = AssemblyIMSGroupCmd
							.U_CMD_65095(msg.groupId, msg.groupType, msg.msgId);
					break;
				}

				case 65105: {
					// 获取群系统消息
					body = AssemblyIMSGroupCmd.U_CMD_65105(msg.groupId, msg.groupType, msg.uidFrom, msg.multiId, msg.msgId);
					break;
				}
				case 65281:
					body = AssemblyIMSGroupCmd.U_CMD_65281(msg.groupId, msg.groupType);
					break;
				case 65137:
					// 第一次登录
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65137(msg.groupId,
							msg.groupType);
					break;
				case 65138:
					// 正常上线
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65138(msg.groupId,
							msg.groupType);
					break;
				case 65139:
					// 公众号检查兑换数据
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65139(msg.groupId,
							msg.groupType);
					break;
				case 65140:
					// 获取根菜单数据
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65140(msg.groupId,
							msg.groupType);
					break;
				case 65141:
					// 发送消息包
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65141(msg.groupId,
							msg.groupType, msg.iPara, msg.msgId);
					break;
				case 65142:
					// 拉取离线消息
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65142(msg.groupId,
							msg.groupType, msg.oriMessage, msg.wseq);
					break;
				case 65143:
					// 单点拉取
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65143(cmd,
							msg.groupId, msg.groupType, msg.msgId);
					break;
				case 65144:
					body = AssemblyIMSPubNumCmd.getInstance().U_CMD_65144(cmd,
							msg.groupId, msg.groupType, msg.msgId);
					break;
			}
		}
		return body;
	}

	@Override
	public boolean equals(Object object) {
		// Two frames are equal only when both have a non-null generateId and the ids match; a
		// frame with no id equals no frame.
		if (object instanceof IMSPFrame) {
			if (((IMSPFrame) object).generateId == null) {
				return false;
			} else if (generateId == null) {
				return false;
			} else if (((IMSPFrame) object).generateId.equals(generateId)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Frames with no generateId all hash to 0.
		return generateId == null ? 0 : generateId.hashCode() + 31;
	}
}
