/*
 * Holds one shared comparator that sorts local entries with folders first, then by name ignoring
 * case.
 */
package com.nd.teamfile.helper;

import com.nd.teamfile.sdk.type.FileExplorerInfo;

import java.util.Comparator;

/**
 * 本地文件排序：文件夹在前，再按名字（不分大小写）
 */
public class FileSortHelper {

    private final Comparator<FileExplorerInfo> mComparator = new Comparator<FileExplorerInfo>() {
        @Override
        public int compare(FileExplorerInfo a, FileExplorerInfo b) {
            if (a.IsDir != b.IsDir) {
                // Folders sort before files whatever their names, so [b.txt, Docs/, A.txt] becomes
                // Docs/, A.txt, b.txt.
                return a.IsDir ? -1 : 1;
            }
            // Comparison ignores case, so "a.txt" and "A.txt" compare equal and keep whatever
            // order the sort gives ties.
            return a.fileName.compareToIgnoreCase(b.fileName);
        }
    };

    public Comparator<FileExplorerInfo> getComparator() {
        return mComparator;
    }
}
