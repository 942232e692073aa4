/*
 * Public-field record of one local file or folder; FileExplorerUtil.GetFileInfo fills it, and the
 * list adapter and sort helper read it.
 */
package com.nd.teamfile.sdk.type;

/**
 * 本地文件浏览的一项
 */
public class FileExplorerInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public boolean IsDir;
    /**
     * Only changed by callers; FileListAdapter mirrors it in the row checkbox.
     */
    public boolean Selected;
    public long ModifiedDate;
}
