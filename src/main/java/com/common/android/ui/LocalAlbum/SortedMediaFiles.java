/*
 * Holds one folder and its image files, kept in a priority queue ordered by
 * FileInfo.lastModifiedCmp. The scan sets mDirInfo and calls addFile; readers use getFilesList,
 * getFirstFile or getFilesCount, and the Parcelable methods carry the folder between components.
 * Methods that need the files in order drain the queue with poll and add them back, since
 * iterating a PriorityQueue gives no order.
 */
package com.common.android.ui.LocalAlbum;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 存储所有同一个文件夹中的图片文件
 */
public class SortedMediaFiles implements Parcelable {

    /**
     * Assigned by the creator after construction; the path-based methods return "" or false while
     * it is null.
     */
    public FileInfo mDirInfo;
    private PriorityQueue<FileInfo> mFiles;
    
    public SortedMediaFiles() {
    	mFiles = new PriorityQueue<FileInfo>(11, new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				return lhs.lastModifiedCmp(rhs);
			}
		});
	}
    
    public void addFile(FileInfo fi) {
    	mFiles.add(fi);
    }
    
    public boolean isFilesEmpty() {
    	return mFiles.isEmpty();
    }
    
    public ArrayList<FileInfo> getFilesList() {
    	ArrayList<FileInfo> list = new ArrayList<FileInfo>();

    	// Polling yields comparator order; every entry is re-added, so the queue is unchanged
    	// afterwards.
    	FileInfo fi = mFiles.poll();
    	while (fi != null) {
    		list.add(fi);
    		
    		fi = mFiles.poll();
    	}
    	
    	// 再加回来吧
    	for (FileInfo temp : list) {
    		mFiles.add(temp);
    	}
    	
		return list;
	}

    public boolean isInCameraPath() {
    	if (mDirInfo == null) {
			return false;
		}

    	// Matches the DCIM folder itself, ignoring case, not its subfolders.
    	String strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
    	return mDirInfo.mFilePathOrName.equalsIgnoreCase(strCameraPath);
	}

	public boolean isTheCameraPath() {
	    if (mDirInfo == null) {
			return false;
		}

	    String strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	    // Exact, case-sensitive match on the default camera folder of the primary external
	    // storage.
	    return mDirInfo.mFilePathOrName.equals(strCameraPath);
	}
	
    public void removeFile(String strFile) {
    	if (mFiles.isEmpty()) {
			return;
		}
    	
    	List<FileInfo> list = new ArrayList<FileInfo>();
    	FileInfo fi = mFiles.poll();
    	while (fi != null) {
    		// Every entry whose path equals strFile ignoring case is dropped and the rest are
    		// re-added. Image entries hold full paths, so strFile must be a full path too.
    		if (!fi.mFilePathOrName.equalsIgnoreCase(strFile)) {
    			list.add(fi);
			}
    		
    		fi = mFiles.poll();
    	}
    	
    	// 再全部添加回来
    	for (FileInfo fi2 : list) {
    		mFiles.add(fi2);
		}
    }
    
    public String getDirName() {
        if (mDirInfo == null) {
            return "";
        }

        String strRtn = new String(mDirInfo.mFilePathOrName);
        if (strRtn.endsWith("/")) {
            strRtn = strRtn.substring(0, strRtn.length() - 1);
        }

        int iPos = strRtn.lastIndexOf('/');

        return strRtn.substring(iPos + 1, strRtn.length());
    }

    public int getFilesCount() {
        if (mFiles == null) {
            return 0;
        }
        return mFiles.size();
    }

    public FileInfo getFirstFile() {
        if (mFiles == null) {
            return null;
        }

        // The head is the first file in comparator order, or null when the folder is empty.
        FileInfo fileInfo = mFiles.peek();
        if (fileInfo == null) {
            return null;
        }

        return fileInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the folder info, then the file count, then each file in sorted order; the Parcel
        // constructor reads them back in exactly this order.
        dest.writeParcelable(mDirInfo, flags);
        
        List<FileInfo> listFI = getFilesList();
        if (listFI != null) {
        	dest.writeInt(listFI.size());
			for (FileInfo fi : listFI) {
				dest.writeParcelable(fi, flags);
			}
		} else {
			// 写个0吧，否则就乱了
			dest.writeInt(0);
		}
    }

    public static final Parcelable.Creator<SortedMediaFiles> CREATOR = new Parcelable.Creator<SortedMediaFiles>() {
        @Override
        public SortedMediaFiles createFromParcel(Parcel in) {
            return new SortedMediaFiles(in);
        }

        @Override
        public SortedMediaFiles[] newArray(int size) {
            return new SortedMediaFiles[size];
        }
    };

    private SortedMediaFiles(Parcel in) {
        mDirInfo = in.readParcelable(FileInfo.class.getClassLoader());
        
        // Uses the same comparator as the public constructor, so files in an unparcelled group
        // keep the same order.
        mFiles = new PriorityQueue<FileInfo>(11, new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				return lhs.lastModifiedCmp(rhs);
			}
		});
        int iSize = in.readInt();
        for (int i = 0; i < iSize; ++i) {
        	mFiles.add((FileInfo)in.readParcelable(FileInfo.class.getClassLoader()));
		}
    }

}
