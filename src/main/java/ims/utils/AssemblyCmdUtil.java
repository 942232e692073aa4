/*
 * Assembles one command packet in a fixed-size byte array. msgDataHead sizes the array as a
 * 28-byte header plus the declared body length and writes the header. The set methods then append
 * body fields at a shared cursor, and getBuf hands back the array. The body writes must total
 * exactly dwLength.
 */
package ims.utils;

import ims.IMSGlobalVariable;

/**
 * 组装IMS基本的命令
 * 
 * 
 */
public class AssemblyCmdUtil {
	private static final int DWFLAG = 0x0000d438;// 包头0;
	private static final int DWSID = 0;
	private static final short WSTATUSCODE = 0;
	/**
	 * The packet is built in buf, and index is the next write offset. Every setter writes at index
	 * and then advances it by the field width.
	 */
	private byte[] buf;
	private int index = 0;

	public void setLong(long src) {
		DataNarrow.longToBytes(src, buf, index);
		index += 8;
	}

	public void setInt(int src) {
		DataNarrow.intToBytes(src, buf, index);
		index += 4;
	}

	public void setShort(int src) {
		DataNarrow.shortToBytes(src, buf, index);
		index += 2;
	}

	/**
	 * 先添加String长度，再添加string
	 * 
	 * @param msg
	 */
	public void setString(String msg) {
		int msglen = DataNarrow.str2Tobytes(msg, buf, index);
		index += msglen;
	}

	public void setString(byte[] msg) {
		int msglen = msg.length;
		System.arraycopy(msg, 0, buf, index, msglen);
		index += msglen;
	}

	/**
	 * Only the low 8 bits of src survive the cast.
	 */
	public void setBtye(int src) {
		buf[index] = (byte) src;
		index += 1;
	}

	public void msgDataHead(int wCmd, int dwSeq, int dwLength) {
		index = 0;
		// The header widths 4+2+8+4+2+4+4 sum to 28. A body of 10 bytes gives a 38-byte array,
		// with index at 28 once the header is written.
		buf = new byte[28 + dwLength];
		setInt(DWFLAG);
		setShort(WSTATUSCODE);
		setLong(IMSGlobalVariable.getInstance().getUid());
		setInt(DWSID);
		setShort(wCmd);
		setInt(dwSeq);
		setInt(dwLength);
	}

	public void msgDataHead(int wCmd, int statuscode, int dwSeq, int dwLength) {
		index = 0;
		buf = new byte[28 + dwLength];
		setInt(DWFLAG);
		setShort(statuscode);
		setLong(IMSGlobalVariable.getInstance().getUid());
		setInt(DWSID);
		setShort(wCmd);
		setInt(dwSeq);
		setInt(dwLength);
	}

	/**
	 * This method neither allocates nor resets index. Call setBuf first, with room for this
	 * header, because writing starts wherever the cursor already is.
	 */
	public void msgOneDataHead(int wCmd, int dwSeq, int dwLength) {
		setInt(DWFLAG);
		setShort(WSTATUSCODE);
		setLong(IMSGlobalVariable.getInstance().getUid());
		setInt(DWSID);
		setShort(wCmd);
		setInt(dwSeq);
		setInt(dwLength);
	}

	public void setBuf(int len) {
		buf = new byte[len];
	}

	public byte[] getBuf() {
		return buf;
	}

}
