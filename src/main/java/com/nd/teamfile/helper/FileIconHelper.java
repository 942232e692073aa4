/*
 * Chooses an ImageView's drawable for a local file entry: the folder icon for directories,
 * otherwise the resource that FileType returns for the file's name.
 */
package com.nd.teamfile.helper;

import android.content.Context;
import android.widget.ImageView;

import com.nd.teamfile.R;
import com.nd.teamfile.sdk.type.FileExplorerInfo;
import com.nd.teamfile.sdk.type.FileType;

/**
 * 本地文件的图标：文件夹或按扩展名的文件类型图标
 */
public class FileIconHelper {
    /**
     * Held but not read by setIcon.
     */
    private final Context mContext;

    public FileIconHelper(Context context) {
        mContext = context;
    }

    public void setIcon(FileExplorerInfo info, ImageView icon) {
        if (info.IsDir) {
            icon.setImageResource(R.drawable.dropdown_icon_folder);
        } else {
            // A new FileType is built from the name on every call; nothing is cached between rows.
            icon.setImageResource(new FileType(info.fileName).getSourceId());
        }
    }
}
