/*
 * Enum singleton that holds the application Context, the callback interfaces the host app
 * registers, and configuration read from the manifest meta-data. init stores the context and then
 * reads APPID and APPKEY. The carrier IP and port fields are not filled anywhere in this enum.
 */
package ims;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ims.outInterface.ICommonNotify;
import ims.outInterface.IGroupFeedbackNotify;
import ims.outInterface.IGroupMsgNotify;
import ims.outInterface.IGroupSystemMsgNotify;
import ims.outInterface.IPersonMessageNotify;
import ims.outInterface.ISdkParaSupplier;
import ims.utils.CommUtil;

public enum IMSdkEntry {
		INSTANCE;

		public boolean isVerifySDK = false;
		public Context context;
		// 初始化
		public void init(Context context) {
			this.context = context;
			getMetaData();
		}

		public ISdkParaSupplier sdkDataSupplier;
		public IPersonMessageNotify personMsgNotify;
		public IGroupMsgNotify groupMsgNotify;
		public IGroupFeedbackNotify groupFeedbackNotify;
		public ICommonNotify commonNotify;
		public IGroupSystemMsgNotify groupSystemMsgNotify;

		// meta中的KEY
		public String APPKEY = "";
		public int APPID;
		public int CMCCPORT;
		public int CUCCPORT;
		public int CTCCPORT;
		public String CMCCIP;
		public String CTCCIP;
		public String CUCCIP;

		/**
		 * A missing key leaves its default (APPKEY "", APPID 0). If the package is not found, the
		 * stack trace is printed and init returns normally.
		 */
		private void getMetaData() {
			ApplicationInfo appInfo;
			try {
				appInfo = this.context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (null != metaData) {
					Object appid = metaData.get("APPID");
					if (null != appid) {
						// Meta-data may hold the value as a number or a string, so it goes through
						// toString before parsing.
						APPID = CommUtil.parseInt(appid.toString());
					}

					Object appkey = metaData.get("APPKEY");
					if (null != appkey) {
						APPKEY = appkey.toString();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
