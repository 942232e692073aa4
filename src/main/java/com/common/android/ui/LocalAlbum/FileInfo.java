/*
 * Parcelable value holding a local picture's or folder's path or name, its last-modified time and
 * its id. CREATOR rebuilds it by reading the fields in the same order that writeToParcel writes
 * them.
 */
package com.common.android.ui.LocalAlbum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local picture or folder: its path (or name), media id and last change time.
 */
public class FileInfo implements Parcelable {
	public String mFilePathOrName;
	public long mLastModified;
	public long mID;

	public FileInfo() {
	}

	/**
	 * Orders newer before older.
	 */
	public int lastModifiedCmp(FileInfo other) {
		// Compares explicitly rather than casting a long difference to int, which could flip the
		// sign. A newer item returns -1, so an ascending sort puts it first.
		if (mLastModified == other.mLastModified) {
			return 0;
		}
		return mLastModified > other.mLastModified ? -1 : 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFilePathOrName);
		dest.writeLong(mLastModified);
		dest.writeLong(mID);
	}

	public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
		@Override
		public FileInfo createFromParcel(Parcel in) {
			FileInfo fi = new FileInfo();
			fi.mFilePathOrName = in.readString();
			fi.mLastModified = in.readLong();
			fi.mID = in.readLong();
			return fi;
		}

		@Override
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}
	};
}
