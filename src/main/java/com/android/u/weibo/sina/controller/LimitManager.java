/*
 * Process-wide holder of six Limit trackers built from one RateLimitStatus: IP-wide and user-wide
 * quotas plus comment, update, and hourly and daily follow quotas. Callers ask
 * isLimitExceeded(type) before a call and report it with add(type) afterwards. Until
 * setRateLimitStatus gets a non-null status, checks return false and add does nothing.
 */
package com.android.u.weibo.sina.controller;

import com.android.u.weibo.sina.business.bean.RateLimitStatus;

public class LimitManager {
	public static final int TYPE_HIT = 0;
	public static final int TYPE_TWEET = 1;
	public static final int TYPE_COMMENT = 2;
	public static final int TYPE_FRIEND = 3;
	private static LimitManager instance;
	private boolean mbIsInitialized = false;

	private Limit mLimitIp;
	private Limit mLimitUser;
	private Limit mLimitComment;
	private Limit mLimitUpdate;
	private Limit mLimitFriendDay;
	private Limit mLimitFriendHour;

	public static LimitManager getInstance() {
		if (instance == null) {
			instance = new LimitManager();
		}
		return instance;
	}

	/**
	 * Must run on a thread with a Looper, since each new Limit creates Handlers. A null status
	 * only clears the flag and leaves the previous trackers in place.
	 */
	public void setRateLimitStatus(RateLimitStatus rateLimitStatus) {
		if (rateLimitStatus == null) {
			mbIsInitialized = false;
		} else {
			mbIsInitialized = true;
			mLimitIp = new Limit(rateLimitStatus.mIpHit);
			mLimitUser = new Limit(rateLimitStatus.mUserHit);
			mLimitComment = new Limit(rateLimitStatus.mComment);
			mLimitUpdate = new Limit(rateLimitStatus.mUpdate);
			mLimitFriendDay = new Limit(rateLimitStatus.mFriendDay);
			mLimitFriendHour = new Limit(rateLimitStatus.mFriendHour);

		}
	}

	public boolean isInitialized() {
		return mbIsInitialized;
	}

	/**
	 * Any type is blocked when the IP or user quota is used up. TYPE_HIT checks only those two,
	 * and unknown types always count as exceeded.
	 */
	public boolean isLimitExceeded(int nApiType) {
		boolean limitExceeded = false;

		if (mbIsInitialized) {
			// 首先判断IP和用户的情况
			limitExceeded = mLimitIp.isLimitExceeded() || mLimitUser.isLimitExceeded();

			if (!limitExceeded) {
				switch (nApiType) {
				case TYPE_HIT:
					// 获取访问频次限制状态
					break;
				case TYPE_COMMENT:
					limitExceeded = mLimitComment.isLimitExceeded();
					break;
				case TYPE_FRIEND:
					// 加关注每小时和每天限制
					limitExceeded = mLimitFriendHour.isLimitExceeded()
							|| mLimitFriendDay.isLimitExceeded();
					break;
				case TYPE_TWEET:
					limitExceeded = mLimitUpdate.isLimitExceeded();
					break;
				default:
					// 未知类型视为超限
					limitExceeded = true;
					break;
				}
			}
		}

		return limitExceeded;
	}

	/**
	 * IP and user counters grow for every type, unknown ones included. Friend calls count against
	 * both the hourly and the daily follow quota.
	 */
	public void add(int nApiType) {
		if (mbIsInitialized) {
			mLimitIp.add();
			mLimitUser.add();
			if (nApiType != TYPE_HIT) {
				if (nApiType == TYPE_COMMENT) {
					mLimitComment.add();
				} else if (nApiType == TYPE_TWEET) {
					mLimitUpdate.add();
				} else if (nApiType == TYPE_FRIEND) {
					mLimitFriendDay.add();
					mLimitFriendHour.add();
				}
			}
		}
	}
}
