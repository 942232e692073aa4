/*
 * Mutable holder for a team's space capacity, used size and file count.
 * TeamFileManager.getServerCapacity returns it, or null when the request fails.
 */
package com.nd.teamfile.sdk.type;

import com.common.android.utils.parser.BaseType;

/**
 * 团体共享空间容量
 */
public class ServerCapacity implements BaseType {
    /**
     * Units are not set by this class; capacity and usedSize are compared only by callers.
     */
    private long capacity;
    private long usedSize;
    private int fileCount;

    public long getCapacity() { return capacity; }
    public void setCapacity(long capacity) { this.capacity = capacity; }
    public long getUsedSize() { return usedSize; }
    public void setUsedSize(long usedSize) { this.usedSize = usedSize; }
    public int getFileCount() { return fileCount; }
    public void setFileCount(int fileCount) { this.fileCount = fileCount; }
}
