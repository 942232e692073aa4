/*
 * Serializable holder for one protocol packet. It carries the header fields (flag, server id,
 * command, length, status code, sequence, user number) and the body bytes. The accessors store and
 * return values as given, with no checks.
 */
package ims.bean;

import java.io.Serializable;

public class MsgData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dwFlag = 0;
	private int dwSid = 0;// Server id
	private int wCmd; // CMD
	/**
	 * Set independently of body, so nothing here keeps it equal to body.length.
	 */
	private int dwLength = 0;
	/**
	 * The setter stores the caller's array reference and the getter returns it directly, so
	 * changes to that array show through.
	 */
	private byte[] body = null;
	private int wStatusCode = 0;
	private int dwSeq = 0;
	private long qwUin = 0;

	public int getDwFlag() {
		return dwFlag;
	}

	public void setDwFlag(int dwFlag) {
		this.dwFlag = dwFlag;
	}

	public int getDwSid() {
		return dwSid;
	}

	public void setDwSid(int dwSid) {
		this.dwSid = dwSid;
	}

	public int getwCmd() {
		return wCmd;
	}

	public void setwCmd(int wCmd) {
		this.wCmd = wCmd;
	}

	public int getDwLength() {
		return dwLength;
	}

	public void setDwLength(int dwLength) {
		this.dwLength = dwLength;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public int getwStatusCode() {
		return wStatusCode;
	}

	public void setwStatusCode(int wStatusCode) {
		this.wStatusCode = wStatusCode;
	}

	public int getDwSeq() {
		return dwSeq;
	}

	public void setDwSeq(int dwSeq) {
		this.dwSeq = dwSeq;
	}

	public long getQwUin() {
		return qwUin;
	}

	public void setQwUin(long qwUin) {
		this.qwUin = qwUin;
	}

}
