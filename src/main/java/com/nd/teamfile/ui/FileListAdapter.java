/*
 * Turns a FileInfoList into list rows for a team file list, with two row kinds: a greyed,
 * stripped-down row for files in state 0 created by the current user's uid, and a normal row with
 * size, time, download progress and a download button. The caller hands over the list with setData
 * and then changes it through addItem, deleteItem, setDonwloadProgress and setDownloadFinish. None
 * of these methods calls notifyDataSetChanged, so the caller must refresh the list itself. A click
 * on the download button does one of three things: it reports that a download is running, it sends
 * what=1 with the cached path to the handler from setHandler, or it starts FileService with a
 * download action.
 */
package com.nd.teamfile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.teamfile.Env;
import com.nd.teamfile.R;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.FileType;
import com.nd.teamfile.service.FileService;
import com.nd.teamfile.util.Util;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.TimeUtils;

public class FileListAdapter extends BaseAdapter {

    private static final String TAG = "FileListAdapter";
    
    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1.
     */
    private static final int TYPE_UPLOADING = 0;
    private static final int TYPE_OTHER     = 1;
    
    private LayoutInflater mInflater;
    
    private Context mContext;
    
    /**
     * Gets what=1 from the download button and what=0 from the share button, each with the local
     * cache path as obj; while null, those clicks send nothing.
     */
    private Handler mHandler;
    
    public FileListAdapter(Context context) {
        mContext  = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setData is called.
        return mFileInfoList == null ? 0 : mFileInfoList.size();
    }

    @Override
    public FileInfo getItem(int position) {
        // Throws if the list is null; with a null list getCount is 0, so a ListView never asks for
        // a position.
        return mFileInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        
        FileInfo fileInfo = getItem(position);
        // Both conditions are needed: a state-0 file created by another user falls to TYPE_OTHER
        // and gets a normal row with a download button.
        if (fileInfo.getState() == 0 && fileInfo.getCreaterUid() == ApplicationVariable.INSTANCE.getOapUid()) {
            return TYPE_UPLOADING;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants so ListView keeps a separate recycle pool per
        // kind; a smaller value would let an uploading row's view be reused for a normal row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
		// Recycled views already hold their ViewHolder in the tag, so the findViewById lookups run
		// once per inflated view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_shared_file_list_item, null);
			viewHolder = createViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}
        
        FileInfo    fileInfo = getItem(position);
        FileType    fileType;
        // The icon type comes from the local cached path once one is set, otherwise from the
        // remote file name.
        if (fileInfo.getLocalCachePath() != null) {
            fileType = new FileType(fileInfo.getLocalCachePath());
        } else {
            fileType = new FileType(fileInfo.getName());
        }
        int         type     = getItemViewType(position);
        
        // Uploading rows show only the icon and a grey name; size, creator, time, progress and
        // both buttons are hidden.
        if (TYPE_UPLOADING == type) {
            viewHolder.imgTypeIcon.setImageResource(fileType.getSourceId());
            viewHolder.txtFileName.setText(fileInfo.getName());
            viewHolder.txtFileName.setTextColor(mContext.getResources().getColor(R.color.gray));
            viewHolder.txtFileSize.setVisibility(View.GONE);
            viewHolder.txtFileCreator.setVisibility(View.GONE);
            viewHolder.txtTime.setVisibility(View.GONE);
            viewHolder.pbDownload.setVisibility(View.GONE);
            viewHolder.download.setVisibility(View.GONE);
            viewHolder.share.setVisibility(View.GONE);
        } else {
            // Both buttons carry this row's FileInfo in their tag, because one shared listener
            // serves every row and reads the tag on click.
            viewHolder.download.setVisibility(View.VISIBLE);
            viewHolder.share.setVisibility(View.GONE);
            viewHolder.download.setTag(fileInfo);
            viewHolder.share.setTag(fileInfo);
            // The progress bar shows only while downloading, at the value stored by
            // setDonwloadProgress.
            if (fileInfo.isDownloading()) {
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.pbDownload.setProgress(fileInfo.getCurrentUpLoadOrDownloadProgress());
                Log.d(TAG, "file download progress:" + fileInfo.getCurrentUpLoadOrDownloadProgress());
            } else {
                viewHolder.pbDownload.setVisibility(View.GONE);
            }
            viewHolder.imgTypeIcon.setImageResource(fileType.getSourceId());
            viewHolder.txtFileName.setText(fileInfo.getName());
            // Formatted by Util.getSize, e.g. 1536 bytes gives "1.5KB".
            viewHolder.txtFileSize.setText(Util.getSize(fileInfo.getSize()));
            viewHolder.txtTime.setText(TimeUtils.formateEpochTime(fileInfo.getCreateTime()));
        }
        
        return convertView;
    }
    
    /**
     * Held by reference: setData keeps the caller's list, so changes made here and by the caller
     * affect the same list.
     */
    private FileInfoList mFileInfoList;
    
    public void setData(FileInfoList fils) {
        mFileInfoList = fils;
    }
    
    /**
     * Matches by file name alone, ignoring case, taking the text after the last '/'; e.g.
     * "/sdcard/A.TXT" matches an item named "a.txt". A path with no '/' returns false.
     */
    public boolean checkExist(String localPath) {
        if (mFileInfoList == null || mFileInfoList.size() == 0) {
            return false;
        }
        
    	int nIndex = localPath.lastIndexOf("/");
    	if (nIndex < 0) {
    	    return false;
    	}
    	
    	String name = localPath.substring(nIndex + 1, localPath.length());
        for (FileInfo fileInfo : mFileInfoList) {
            if (fileInfo.getName().equalsIgnoreCase(name)) {
            	return true;
            }
        }
        return false;
    }
    
    public void addItem(FileInfo fileInfo) {
        if (mFileInfoList == null) {
            mFileInfoList = new FileInfoList();
        }
        
        // New items go in at index 0, so they appear at the top.
        mFileInfoList.add(0, fileInfo);
    }
    
    public void deleteItem(int keyId) {
        
        if (mFileInfoList == null) {
            return;
        }
        
        // Removal during the for-each is followed at once by break, so the loop never steps on
        // after the list has changed; only the first item with that keyId goes.
        for (FileInfo fileInfo : mFileInfoList) {
            if (fileInfo.getKeyId() == keyId) {
                mFileInfoList.remove(fileInfo);
                break;
            }
        }
    }
    
    /**
     * Returns true only when an item with this fid exists and the new progress is higher than the
     * stored one. For example, stored 40 with incoming 30 leaves it unchanged and returns false.
     * The caller can use the result to decide whether to refresh.
     */
    public boolean setDonwloadProgress(String fid, int progress) {
        
        boolean isChanged = false;
        if (mFileInfoList != null) {

            for (FileInfo fileInfo : mFileInfoList) {
                if (fileInfo.getId().equals(fid) && fileInfo.getCurrentUpLoadOrDownloadProgress() < progress) {
                    fileInfo.setDownloading(true);
                    fileInfo.setCurrentUpLoadOrDownloadProgress(progress);
                    isChanged = true;
                    break;
                }
            }
        }
        
        return isChanged;
    }
    
    /**
     * Clears the downloading flag and records where the file was saved; the stored progress value
     * is left as it was.
     */
    public void setDownloadFinish(String fid, String filePath) {
        if (mFileInfoList != null) {
            for (FileInfo fileInfo : mFileInfoList) {
                if (fileInfo.getId().equals(fid)) {
                    fileInfo.setDownloading(false);
                    fileInfo.setLocalCachePath(filePath);
                    break;
                }
            }
        }
    }
    
    /**
     * The listeners are attached once per inflated view; they find the row's FileInfo through the
     * button tags, so recycling needs no new listener.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        viewHolder.imgTypeIcon   = (ImageView)   view.findViewById(R.id.icon_type);
        viewHolder.txtFileName   = (TextView)    view.findViewById(R.id.file_name);
        viewHolder.txtFileSize   = (TextView)    view.findViewById(R.id.file_size);
        viewHolder.txtFileCreator  = (TextView)  view.findViewById(R.id.create_name);
        viewHolder.txtTime = (TextView)          view.findViewById(R.id.create_time);
        viewHolder.pbDownload    = (ProgressBar) view.findViewById(R.id.upload_download_progress_bar);
        viewHolder.download      = (ImageView)   view.findViewById(R.id.download);
        viewHolder.share         = (ImageView)   view.findViewById(R.id.share);
        
        viewHolder.download.setOnClickListener(down);
        viewHolder.share.setOnClickListener(share);
        return viewHolder;
    }
    
    private static class ViewHolder {
        ImageView imgTypeIcon;
        TextView txtFileName;
        TextView txtFileSize;
        TextView txtTime;
        TextView txtFileCreator;
        ProgressBar pbDownload;
        ImageView download;
        ImageView share;
    }
    
    private View.OnClickListener down = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            final FileInfo fileInfo = (FileInfo)v.getTag();
            if (fileInfo == null) {
                Log.e(TAG, "click down fileInfo is null");
                return;
            }
            
            // Being offline blocks only files not yet downloaded; a downloaded file can still be
            // opened from its local cache.
            if (!NetWorkUtils.JudgeNetWorkStatus(mContext) 
                && !fileInfo.isDownloaded()) {
                ToastUtils.display(R.string.network_error_to_set_network);
                return;
            }
            
            // The downloading check comes first, so a file that is still downloading is never
            // handed to the handler and a second download is not started.
            if (fileInfo.isDownloading()) {
                Toast.makeText(mContext, 
                               R.string.teamfile_file_downloading, 
                               Toast.LENGTH_SHORT).show();
            } else if (fileInfo.isDownloaded()) {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj  = fileInfo.getLocalCachePath();
                    mHandler.sendMessage(msg);
                }
            } else {
                doDown(fileInfo);
            }
        }
    };
    
    private View.OnClickListener share = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            final FileInfo fileInfo = (FileInfo)v.getTag();
            if (fileInfo == null) {
                Log.e(TAG, "click share fileInfo is null");
            } else if (!fileInfo.isDownloaded()) {
                
                // The positive button is labelled cancel and only closes the dialog; the negative
                // button starts the download.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.share_remind);
                builder.setMessage(R.string.share_after_download);
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                  }
                });
                builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        doDown(fileInfo);
                    }
                });
                builder.show();
            } else {
                // Sharing an already downloaded file passes its local cache path to the handler as
                // what=0.
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj  = fileInfo.getLocalCachePath();
                    mHandler.sendMessage(msg);
                }
            }
        }
    };
    
    /**
     * The download itself runs in FileService. The extras go under the plain string keys fid, gid,
     * name and category, so renaming a key here means renaming it wherever the service reads it.
     */
    private void doDown(FileInfo fileInfo) {
        Intent intent = new Intent(mContext, FileService.class);
        intent.setAction("com.nd.teamfile.ACTION_DOWNLOAD_FILE");
        intent.putExtra("fid",  fileInfo.getId());
        intent.putExtra("gid",  fileInfo.getGid());
        intent.putExtra("name", fileInfo.getName());
        intent.putExtra("category", Env.category);
        mContext.startService(intent);
    }
}
