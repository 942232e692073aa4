/*
 * Carries one upgrade package's URL, MD5 and size, checks that all three are set, and can be
 * passed through a Parcel. The copy constructor takes every field from another instance and keeps
 * the defaults when that instance is null.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;

/**
 * 升级包信息：下载地址、MD5、大小
 */
public class PackageInfo implements VerifyObject, Parcelable {
	private String mPackageUrl;
	private String mPackageMd5;
	private int mPackageSize;

	public PackageInfo() {
	}

	public PackageInfo(PackageInfo original) {
		if (null != original) {
			mPackageUrl = original.getPackageUrl();
			mPackageMd5 = original.getPackageMd5();
			mPackageSize = original.getPackageSize();
		}
	}

	public void setPackageUrl(String url) {
		mPackageUrl = url;
	}

	public String getPackageUrl() {
		return mPackageUrl;
	}

	public void setPackageMd5(String md5) {
		mPackageMd5 = md5;
	}

	public String getPackageMd5() {
		return mPackageMd5;
	}

	public void setPackageSize(int size) {
		mPackageSize = size;
	}

	public int getPackageSize() {
		return mPackageSize;
	}

	@Override
	public boolean isObjectValid() {
		// Valid only when the URL and MD5 are non-empty and the size is positive.
		return !TextUtils.isEmpty(mPackageUrl) && !TextUtils.isEmpty(mPackageMd5) && mPackageSize > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is URL, MD5, size. The Parcel constructor reads them back in exactly this
		// order, so the two must change together.
		dest.writeString(mPackageUrl);
		dest.writeString(mPackageMd5);
		dest.writeInt(mPackageSize);
	}

	private PackageInfo(Parcel in) {
		mPackageUrl = in.readString();
		mPackageMd5 = in.readString();
		mPackageSize = in.readInt();
	}

	/**
	 * CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<PackageInfo> CREATOR = new Parcelable.Creator<PackageInfo>() {
		@Override
		public PackageInfo createFromParcel(Parcel in) {
			return new PackageInfo(in);
		}

		@Override
		public PackageInfo[] newArray(int size) {
			return new PackageInfo[size];
		}
	};
}
