/*
 * Holds one release's details from a version check: version code and name, release notes, beta and
 * force flags, and the full and optional incremental package descriptors. PackageInfo values are
 * copied on the way in and out, so no caller shares package objects with an instance, and the copy
 * constructor relies on those copying getters. isObjectValid decides whether a check result is
 * usable, and the Parcelable methods let the object be passed through an Android Parcel.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import com.nd.rj.common.interfaces.VerifyObject;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UpgradeInfo implements VerifyObject, Parcelable{
	private int mNewestVersionCode;
	private String mNewestVersionName;
	private String mNewestVersionHistory;
	/**
	 * These defaults (beta true, force false) apply until a server reply sets them, and the copy
	 * constructor keeps them when given null.
	 */
	private boolean mIsBeta = true;
	private boolean mIsForce = false;
	private PackageInfo mFullPackageInfo;
	private PackageInfo mIncrementalPackageInfo;
	
	public UpgradeInfo(){}
	
	public void setNewestVersionCode(int newestVersionCode){
		mNewestVersionCode = newestVersionCode;
	}
	
	public int getNewestVersionCode(){
		return mNewestVersionCode;
	}
	
	public void setNewestVersionName(String newestVersionName){
		mNewestVersionName = newestVersionName;
	}
	
	public String getNewestVersionName(){
		return mNewestVersionName;
	}
	
	public void setNewestVersionHistory(String newestVersionHistory){
		mNewestVersionHistory = newestVersionHistory;
	}
	
	public String getNewestVersionHistory(){
		return mNewestVersionHistory;
	}
	
	public void setBetaFlag(boolean isBeta){
		mIsBeta = isBeta;
	}
	
	public boolean isBeta(){
		return mIsBeta;
	}
	
	public void setForceFlag(boolean isForce){
		mIsForce = isForce;
	}
	
	public boolean isForce(){
		return mIsForce;
	}
	
	public void setFullPackageInfo(PackageInfo info){
		// Stored as a new PackageInfo so that later changes to the argument do not reach this
		// object.
		mFullPackageInfo = new PackageInfo(info);
	}
	
	public PackageInfo getFullPackageInfo(){
		return getPackageInfo(mFullPackageInfo);
	}
	
	public void setIncrementalPackageInfo(PackageInfo info){
		mIncrementalPackageInfo = new PackageInfo(info);
	}
	
	public PackageInfo getIncrementalPackageInfo(){
		return getPackageInfo(mIncrementalPackageInfo);
	}
	
	private PackageInfo getPackageInfo(PackageInfo packageInfo){
		return (null == packageInfo) ? null : new PackageInfo(packageInfo);	
	}
	
	public boolean hasIncrementalInfo(){
		// True only for a patch that is present and valid; downloadUpgradeFile uses this to choose
		// the incremental download.
		return (null != mIncrementalPackageInfo) && mIncrementalPackageInfo.isObjectValid();
	}
	
	/**
	 * A null original leaves every field at its default.
	 */
	public UpgradeInfo(UpgradeInfo original){
		if(null != original){
			mNewestVersionCode = original.getNewestVersionCode();
			mNewestVersionName = original.getNewestVersionName();
			mNewestVersionHistory = original.getNewestVersionHistory();
			mIsBeta = original.isBeta();
			mIsForce = original.isForce();
			mFullPackageInfo = original.getFullPackageInfo();
			mIncrementalPackageInfo = original.getIncrementalPackageInfo();
		}
	}	
	
	@Override
	public boolean isObjectValid(){
		// A missing patch is allowed, but a patch that is present must be valid. Version codes
		// below 1 are rejected.
		return 	(mNewestVersionCode >= 1) && 
				!TextUtils.isEmpty(mNewestVersionName) && 
				(null != mFullPackageInfo) && mFullPackageInfo.isObjectValid() &&
				((null == mIncrementalPackageInfo) || mIncrementalPackageInfo.isObjectValid());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor exactly, because a parcel carries
		// no field names.
		dest.writeInt(mNewestVersionCode);
		dest.writeString(mNewestVersionName);
		dest.writeString(mNewestVersionHistory);
		dest.writeByte((byte) (mIsBeta ? 1 : 0));
		dest.writeByte((byte) (mIsForce ? 1 : 0));
		dest.writeParcelable(mFullPackageInfo, flags);
		dest.writeParcelable(mIncrementalPackageInfo, flags);
	}
	
	private UpgradeInfo(Parcel in){
		mNewestVersionCode = in.readInt();
		mNewestVersionName = in.readString();
		mNewestVersionHistory = in.readString();
		mIsBeta = (in.readByte() != 0);
		mIsForce = (in.readByte() != 0);
		// Read with PackageInfo's class loader so the nested Parcelable can be rebuilt; either
		// package may come back null.
		mFullPackageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
		mIncrementalPackageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>(){
		@Override
		public UpgradeInfo createFromParcel(Parcel in) {
			return new UpgradeInfo(in);
		}

		@Override
		public UpgradeInfo[] newArray(int size) {
			return new UpgradeInfo[size];
		}
		
	};
}
