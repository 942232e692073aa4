package com.nd.schoollife.ui.square.listener;

public interface OnGetSchoolLifeMsgNum {
	public void getSchoolLifeMsgNum(long num);
}
