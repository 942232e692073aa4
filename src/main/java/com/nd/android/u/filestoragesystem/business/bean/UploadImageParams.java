package com.nd.android.u.filestoragesystem.business.bean;

import org.json.JSONObject;

/**
 * 图片上传参数
 */
public class UploadImageParams {
    /**文件类型，1:本地路径，2:二进制流*/
    public int type;
    /**身份验证信息*/
    public String sid;
    /**应用id*/
    public long id;
    /**此字段仅外部识别使用，文件路径前缀 string,必 本地文件路径又chunk_id的大小决定*/
    public String local_path;
    /**
     * Filled in by NdFileStorageSdk.upload from the file contents, so any value the caller sets is
     * overwritten.
     */
    public String md5;
    /**文件在平台上的保存路径，由/组成，相对根目录String,可空*/
    public String path;
    /**本地路径是否默认，0-否，1-是int,可空*/
    public int set_default;
    /**info nt,可空*/
    public JSONObject info;
    /**远程文件ID*/
    public String local;
    
    public String mime;
    
    /**
     * upload sends the length of the encoded image body as size, not this field.
     */
    public String name;
    /**全部分片数据大小  int,可空  和 chunk_id、chunk_size 两个字段合并起来使用，若不传将从文件方法获取数据大小，用文件方式传递文件时有效，二进制流时，必须位文件大小*/
    public long size;
    /**分片ID，从0开始*/
    public int chunk_id;
    /**chunk_size必须大于文件记录中的chunk_size默认值 int,可空 用文件方式传递文件时，文件块大小*/
    public long chunk_size;
    /** range_pos必须小于size中存储的值 nt,可空  用文件方式传递文件时，文件块相对于文件体的起始位置*/
    public long range_pos;
    /** 分片总数 nt,可空 用文件方式传递文件时，文件体总共有多少个分片*/
    public int chunks;
    /** 所上传文件的品质，数字越大越好, int */
    public int quality;
    /** unixtime to create int */
    public int time;
}
