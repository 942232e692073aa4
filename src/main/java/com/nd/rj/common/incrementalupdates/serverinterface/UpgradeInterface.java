/*
 * Contract for a server backend: check for a newer version, fetch the stored result, and download
 * the chosen package with progress sent over an EventBus.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import com.nd.rj.common.interfaces.VerifyObject;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

public interface UpgradeInterface {
	public enum CheckVersionResult{
		NEW_VERSION_AVAILABLE,
		LOCAL_VERSION_IS_NEWEST,
		CHECK_VERSION_FAILED,
		NETWORK_ERROR,
		FORCED_UPGRADE,
		CHECK_URL_ERROR;

		/**
		 * Both a normal and a forced upgrade count as a new version, and null counts as none.
		 */
		public static boolean hasNewVersion(CheckVersionResult param) {
			return (null != param) && (param == NEW_VERSION_AVAILABLE || param == FORCED_UPGRADE);
		}
	}
	
	/**
	 * Pairs a downloaded file path with whether it is the full package; false means the
	 * incremental patch. An empty or null path marks a failed download.
	 */
	public class DownloadFileResult implements VerifyObject{
		private boolean mIsFullPackage;
		private String mFilePath;
		
		public DownloadFileResult(boolean isFullPackage, String filePath){
			mIsFullPackage = isFullPackage;
			mFilePath = filePath;
		}
		
		public boolean isFullPackage() {
			return mIsFullPackage;
		}
		
		public String getFilePath(){
			return mFilePath;
		}

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mFilePath);
		}
	}
	
	public abstract CheckVersionResult checkVersion(CheckUpgradeParam param);
	public abstract UpgradeInfo getUpgradeInfo();
	/**
	 * UpgradeImpl returns null here when upgradeInfo is null or invalid.
	 */
	public abstract DownloadFileResult downloadUpgradeFile(String saveDir, UpgradeInfo upgradeInfo, EventBus eb);
}
