/*
 * Named ArrayList of FileInfo used as the concrete list type for team file lists.
 */
package com.nd.teamfile.sdk.type;

import java.util.ArrayList;

/**
 * 文件列表
 */
public class FileInfoList extends ArrayList<FileInfo> {
    private static final long serialVersionUID = 1L;
}
