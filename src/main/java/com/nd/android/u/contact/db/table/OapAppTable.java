/*
 * Keeps the schema of the uu_app table, one row per application entry with its launch URLs,
 * package details, version data and download checksum, and builds an OapApp from a cursor row. The
 * composite primary key on appid and code lets the same appid appear several times as long as each
 * code differs. Every column in TABLE_COLUMNS except _id is read back by parseCursor, so a query
 * using that projection supplies all it needs.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.product.android.commonInterface.contact.OapApp;

public final class OapAppTable implements BaseColumns {
    public static final String TABLE_NAME   = "uu_app";
     
    public static final String FIELD_APPID  = "appid";//应用ID 
    public static final String FIELD_CODE      = "code";//应用CODE,字母数字串 
    public static final String FIELD_NAME      = "name";//应用英文名称
    public static final String FIELD_MENUTYPE  = "menutype";//唯一标识串
    public static final String FIELD_URL   = "url";//Android上应用打开地址
    public static final String FIELD_BUSSURL   = "bussurl";//Android上应用打开后的请求地址
    public static final String FIELD_PACKET_NAME   = "packet_name";//Android上的应用的包名 
    public static final String FIELD_PACKET_CODE   = "product_code";//产品编码
    public static final String FIELD_TARGET  = "target";//应用访问类型   0标识本地应用  1标识外链应用 2标示web应用 默认是类别  value:0
    public static final String FIELD_DISPLAY  = "display";//显示方式:0-不显示,1-显示
    public static final String FIELD_VER       = "ver";//本地版本
    public static final String FIELD_VERNAME   = "vername";//本地版本名称  V1.1
    public static final String FIELD_DOWNLOAD_URL  = "downurl";//下载地址 
    public static final String FIELD_MD5   = "md5";//MD5
    public static final String FIELD_NOTES  = "notes";//版本附加说明信息
    public static final String FIELD_UPDATETIME = "updatetime";
    
    public static final String TAG = "OapAppTable";
    
    public static final String[] TABLE_COLUMNS = {
            _ID,
            FIELD_APPID, 
            FIELD_CODE, 
            FIELD_NAME,
            FIELD_MENUTYPE,
            FIELD_URL, 
            FIELD_BUSSURL, 
            FIELD_PACKET_NAME,
            FIELD_PACKET_CODE,
            FIELD_TARGET, 
            FIELD_DISPLAY, 
            FIELD_VER,
            FIELD_VERNAME,
            FIELD_DOWNLOAD_URL,
            FIELD_MD5, 
            FIELD_NOTES, 
            FIELD_UPDATETIME
    };
    
    /**
     * _id is a plain integer column with no key or autoincrement. target is declared text, so
     * numeric values stored there come back as strings. A row whose appid and code pair already
     * exists is rejected by pk_t3 unless the insert resolves the conflict another way: appid 3
     * with code a and then appid 3 with code b both fit, but a second appid 3 with code a does
     * not.
     */
    public static final String CREATE_TABLE =   "create table " + TABLE_NAME
                + " (" + _ID + " integer , "
                + FIELD_APPID + " integer ,"
                + FIELD_CODE + " text ,"
                + FIELD_NAME + " text ,"
                + FIELD_MENUTYPE + " text ,"
                + FIELD_URL + " text ,"
                + FIELD_BUSSURL + " text ,"
                + FIELD_PACKET_NAME + " text ,"
                + FIELD_PACKET_CODE + " text ,"
                + FIELD_TARGET + " text ,"
                + FIELD_DISPLAY + " integer ,"
                + FIELD_VER + " integer ,"
                + FIELD_VERNAME + " text ,"
                + FIELD_DOWNLOAD_URL + " text ,"
                + FIELD_MD5 + " text ,"
                + FIELD_NOTES + " text ,"
                + FIELD_UPDATETIME + " integer ,"
                + " constraint pk_t3 primary key (" + FIELD_APPID 
                + " ," + FIELD_CODE + " ))";
        
    private OapAppTable()
    {} 
    
    /**
     * Returns null with a warning for a null or empty cursor. Otherwise copies all sixteen columns
     * other than _id from the current row; url goes to setOpen_url, bussurl to setBuss_url,
     * product_code to setProduct_code and downurl to setDown_url, while updatetime is read as an
     * int and written straight into the public field.
     */
    public static OapApp parseCursor(Cursor cursor) {
        OapApp info = null;
        if (cursor == null || cursor.getCount() == 0) 
        {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");   
        }
        else
        {
              
            info = new OapApp();
            info.setAppid(cursor.getInt(cursor.getColumnIndex(FIELD_APPID)));
            info.setCode(cursor.getString(cursor.getColumnIndex(FIELD_CODE)));
            info.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
            info.setMenutype(cursor.getString(cursor.getColumnIndex(FIELD_MENUTYPE)));
            info.setOpen_url(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
            info.setBuss_url(cursor.getString(cursor.getColumnIndex(FIELD_BUSSURL)));
            info.setPacket_name(cursor.getString(cursor.getColumnIndex(FIELD_PACKET_NAME)));
            info.setProduct_code(cursor.getString(cursor.getColumnIndex(FIELD_PACKET_CODE)));
            info.setTarget(cursor.getString(cursor.getColumnIndex(FIELD_TARGET)));
            info.setDisplay(cursor.getInt(cursor.getColumnIndex(FIELD_DISPLAY)));
            info.setVer(cursor.getInt(cursor.getColumnIndex(FIELD_VER)));
            info.setVername(cursor.getString(cursor.getColumnIndex(FIELD_VERNAME)));
            info.setDown_url(cursor.getString(cursor.getColumnIndex(FIELD_DOWNLOAD_URL)));
            info.setMd5(cursor.getString(cursor.getColumnIndex(FIELD_MD5)));
            info.setNotes(cursor.getString(cursor.getColumnIndex(FIELD_NOTES)));
            info.updatetime = cursor.getInt(cursor.getColumnIndex(FIELD_UPDATETIME));
        }
        
        return info;
    }
}
