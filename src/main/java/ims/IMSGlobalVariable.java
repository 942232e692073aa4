/*
 * Holds the process-wide IM session state: heartbeat timeout flag and lost-reply count, the login,
 * forced-offline and identity-expired flags, the user id, and a server-clock base. The server time
 * is stored as a timestamp in seconds together with the local wall-clock millisecond at which it
 * was set. computeServertime adds the local seconds elapsed since then to that base. Callers read
 * and write every field through one shared instance from getInstance.
 */
package ims;

import ims.utils.IMLogUtils;

public class IMSGlobalVariable {
	/**
	 * Created eagerly when the class loads, so getInstance returns this object and does not take
	 * its null branch unless the field is cleared.
	 */
	private static IMSGlobalVariable instance = new IMSGlobalVariable();

	public static IMSGlobalVariable getInstance() {
		if (instance == null)
			instance = new IMSGlobalVariable();
		return instance;
	}

	private boolean isheatbeatTimeoutFlag; // 心跳超时标志位
	private int loseheartreplycount = 0;// 心跳丢失次数
	private boolean isLoginingFlag = false;// 是否在登录中的标志
	private boolean isDealMsglist = false;// 改标志是否需要在后台多属于消息队列

	private boolean isForceOffline = false; // 标记是否被挤下线 true表示被挤下线
	private boolean isIdentityExpired = false;// 标记身份过期

	private long uid = 0;

	public boolean isLoginingFlag() {
		return isLoginingFlag;
	}

	public void setLoginingFlag(boolean isLoginingFlag) {
		this.isLoginingFlag = isLoginingFlag;
	}

	public int getLoseheartreplycount() {
		return loseheartreplycount;
	}

	public void setLoseheartreplycount(int loseheartreplycount) {
		this.loseheartreplycount = loseheartreplycount;
	}

	public boolean isheatbeatTimeoutFlag() {
		return isheatbeatTimeoutFlag;
	}

	public void setIsheatbeatTimeoutFlag(boolean isheatbeatTimeoutFlag) {
		this.isheatbeatTimeoutFlag = isheatbeatTimeoutFlag;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public boolean isDealMsglist() {
		return isDealMsglist;
	}

	public void setDealMsglist(boolean isDealMsglist) {
		this.isDealMsglist = isDealMsglist;
	}

	public boolean isForceOffline() {
		return isForceOffline;
	}

	public void setForceOffline(boolean isForceOffline) {
		this.isForceOffline = isForceOffline;
	}

	public boolean isIdentityExpired() {
		return isIdentityExpired;
	}

	public void setIdentityExpired(boolean isIdentityExpired) {
		this.isIdentityExpired = isIdentityExpired;
	}

	private long mServerTime = 0; // 校正服务器的准确时间
	private long mStartUpdatetime; // 用于记录校正时间时的客户端时间

	public long getCwrokTime() {
        return mServerTime;
    }

    /**
     * Also stamps the local time, so later computeServertime calls measure elapsed seconds from
     * this moment.
     */
    public void setCwrokTime(long cwrokTime) {
        this.mServerTime = cwrokTime;
        mStartUpdatetime = System.currentTimeMillis() ;
        IMLogUtils.d("IM", "setCwrokTime：" + mServerTime);
    }

	private int mGetServerTimeErrorCount = 0;

	public int getGetCwrokTimeErrorCount() {
		return mGetServerTimeErrorCount;
	}

	public void setGetCwrokTimeErrorCount(int getCwrokTimeErrorCount) {
		this.mGetServerTimeErrorCount = getCwrokTimeErrorCount;
	}

    /**
     * Returns seconds; e.g. base 1000 set 2500 ms ago gives 1000 + 2500/1000 = 1002, since integer
     * division drops the fraction. With no base (0) it falls back to local seconds and resets the
     * stamp to now, so the elapsed part is about 0.
     */
    public long computeServertime() {
        long standardTime =  0;
        if(mServerTime == 0)
        {
            standardTime = System.currentTimeMillis() / 1000 ;
            mStartUpdatetime = System.currentTimeMillis();
        }
        else
        {
            standardTime = mServerTime;
        }

        long nowUpdatetime = System.currentTimeMillis();
        return  standardTime + (nowUpdatetime - mStartUpdatetime) / 1000;
    }

}
