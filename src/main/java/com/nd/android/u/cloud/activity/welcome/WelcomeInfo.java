/*
 * Keeps, for the whole process, one student-info success response and a few guide flags in a
 * single enum instance. setResponse stores the response. The getters read codes, people and counts
 * from it, and fall back to null, an empty list or the response class's DEFAULT while none is
 * stored. clearData drops only the response; the phone and picture fields keep their values.
 */
package com.nd.android.u.cloud.activity.welcome;

import com.nd.android.u.cloud.activity.welcome.com.UpdateStudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the welcome guide has learnt so far: the student's area and high-school codes with the
 * people found for them, whether a phone is bound, and the default head picture.
 */
public enum WelcomeInfo {
	INSTANCE;

	/**
	 * Null until setResponse is called and again after clearData; every response getter checks it
	 * first.
	 */
	private UpdateStudentInfo.UpdateStudentInfoSuccessResponse mResponse;
	private boolean mIsBindPhone;
	private boolean mIsDownloadPicComplete;
	private String mDefaultPicPath;

	public void setResponse(UpdateStudentInfo.UpdateStudentInfoSuccessResponse response) {
		mResponse = response;
	}

	/** An empty list until a response has come. */
	public List<FriendInfo> getData() {
		// A fresh list is made on each call here, so adding to it changes nothing held. With a
		// response, the response's own list is returned instead.
		if (mResponse == null || mResponse.mData == null) {
			return new ArrayList<FriendInfo>();
		}
		return mResponse.mData;
	}

	public void clearData() {
		mResponse = null;
	}

	public String getAreaCode() {
		return mResponse == null ? null : mResponse.mAreaCode;
	}

	public String getHighSchoolCode() {
		return mResponse == null ? null : mResponse.mHighSchoolCode;
	}

	public int getClassmateNum() {
		return mResponse == null ? UpdateStudentInfo.UpdateStudentInfoSuccessResponse.DEFAULT : mResponse.mClassmateNum;
	}

	public int getTownsmennum() {
		return mResponse == null ? UpdateStudentInfo.UpdateStudentInfoSuccessResponse.DEFAULT : mResponse.mTownsmennum;
	}

	public boolean getIsBindPhone() {
		return mIsBindPhone;
	}

	public void setIsBindPhone(boolean isBindPhone) {
		mIsBindPhone = isBindPhone;
	}

	public boolean getIsDownloadPicComplete() {
		return mIsDownloadPicComplete;
	}

	public void setIsDownloadPicComplete(boolean isDownloadPicComplete) {
		mIsDownloadPicComplete = isDownloadPicComplete;
	}

	public String getDefaultPicPath() {
		return mDefaultPicPath;
	}

	public void setDefaultPicPath(String defaultPicPath) {
		mDefaultPicPath = defaultPicPath;
	}
}
