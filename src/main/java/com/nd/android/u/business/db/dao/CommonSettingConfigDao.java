/*
 * Stores one settings row in the uu_commonsettinconfig table of the shared UDatabase. It holds
 * landscape mode, touch vibration, silent mode, popup reminder, background receive, new-message
 * notification, a receive window as start and end hour and minute, and light reminder. Writes go
 * through insertCommonSettingConfig, which checks isExists and becomes an update when any row is
 * present, so repeated saves do not add rows. Reads take the first row with limit(1) and map it
 * with CommonSettingConfigMapper. commonSettingConfigToValues and the mapper must use the same
 * column names, including the spelling "receiveednminute".
 */
package com.nd.android.u.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.business.db.dbUtils.RowMapper;
import com.nd.android.u.business.db.dbUtils.SqliteTemplate;
import com.nd.android.u.business.db.table.CommonSettingConfigTable;
import com.nd.android.u.controller.bean.CommonSettingConfig;

public class CommonSettingConfigDao
{
    /**
     * Built once from the shared database handle; every query here runs through it except
     * isExists, which gives its Query the handle directly.
     */
    private SqliteTemplate sqliteTemplate;

    public CommonSettingConfigDao()
    {
        sqliteTemplate = new SqliteTemplate(UDatabase.getInstance().getDb());
    }

    public long insertCommonSettingConfig(CommonSettingConfig userSystemConfig)
    {
        // When a row already exists the result is the update's int count widened to long, not a
        // new row id.
        if (isExists())
        {
            return updateCommonSettingConfig(userSystemConfig);
        }

        Query query = new Query();

        query.into("uu_commonsettinconfig").values(commonSettingConfigToValues(userSystemConfig));

        return sqliteTemplate.insert(query);
    }

    private boolean isExists()
    {
        Query query = new Query(UDatabase.getInstance().getDb());
        query.from("uu_commonsettinconfig", new String[]
        { "_id" });

        // A null cursor counts as zero rows, so the answer is false and the caller takes the
        // insert path; the cursor is closed before returning either way.
        Cursor cursor = query.select();
        int count = cursor == null ? 0 : cursor.getCount();
        boolean isExists = count > 0;
        if (cursor != null)
        {
            cursor.close();
        }
        return isExists;
    }

    public CommonSettingConfig findCommonSettingConfig()
    {
        Query query = new Query();

        query.from("uu_commonsettinconfig", CommonSettingConfigTable.TABLE_COLUMNS).limit(1);
        return sqliteTemplate.queryForObject(query, new CommonSettingConfigMapper());
    }

    /**
     * Returns the stored row when one exists, otherwise a newly constructed CommonSettingConfig
     * carrying its default field values.
     */
    public CommonSettingConfig findinitCommonSettingConfig()
    {
        CommonSettingConfig userSystemConfig = null;
        if (isExists())
        {
            Query query = new Query();
            query.from("uu_commonsettinconfig", CommonSettingConfigTable.TABLE_COLUMNS).limit(1);
            userSystemConfig =
            sqliteTemplate.queryForObject(query, new CommonSettingConfigMapper());
        }
        else
        {
            userSystemConfig = new CommonSettingConfig();
            Query query1 = new Query();
            query1.into("uu_commonsettinconfig").values(commonSettingConfigToValues(userSystemConfig));
        }
        return userSystemConfig;
    }

    public int updateCommonSettingConfig(CommonSettingConfig userSystemConfig)
    {
        return updateCommonSettingConfig(commonSettingConfigToValues(userSystemConfig));
    }

    /**
     * The Query carries no where clause, so every row in the table receives newValues; with the
     * single-row layout that is the settings row.
     */
    private int updateCommonSettingConfig(ContentValues newValues)
    {
        Query query = new Query();

        query.setTable("uu_commonsettinconfig").values(newValues);
        return sqliteTemplate.upload(query);
    }

    /**
     * Copies the eleven getters into columns one by one; a new setting needs a put here, a set in
     * the mapper and a column in CommonSettingConfigTable.
     */
    private ContentValues commonSettingConfigToValues(CommonSettingConfig userSystemConfig)
    {
        ContentValues values = new ContentValues();
        values.put("Landscape_mode", userSystemConfig.getLandscape_mode());
        values.put("touchVibrate", userSystemConfig.getTouchVibrate());
        values.put("silent", userSystemConfig.getSilent());
        values.put("popup_reminder", userSystemConfig.getPopup_reminder());
        values.put("recmsg_background", userSystemConfig.getRecmsg_background());
        values.put("newmsg_notification", userSystemConfig.getNewmsg_notification());
        values.put("receivestarthour", userSystemConfig.getReceivestart_hour());
        values.put("receivestartminute", userSystemConfig.getReceivestart_minute());
        values.put("receiveendhour", userSystemConfig.getReceiveend_hour());
        // The column is spelled "receiveednminute", and the mapper reads it under that same name.
        values.put("receiveednminute", userSystemConfig.getReceiveend_minute());
        values.put("lightReminder", userSystemConfig.getLightReminder());
        return values;
    }

    private static final class CommonSettingConfigMapper implements RowMapper<CommonSettingConfig>
    {
        @Override
        public CommonSettingConfig mapRow(Cursor cursor, int rowNum)
        {
            CommonSettingConfig userSystemConfig = new CommonSettingConfig();
            // A null or empty cursor yields a default-valued object instead of null.
            if (cursor != null && cursor.getCount() > 0)
            {
                // Each name must be in TABLE_COLUMNS, because a column missing from the projection
                // makes getColumnIndex return -1.
                userSystemConfig.setLandscape_mode(cursor.getInt(cursor.getColumnIndex("Landscape_mode")));
                userSystemConfig.setTouchVibrate(cursor.getInt(cursor.getColumnIndex("touchVibrate")));
                userSystemConfig.setSilent(cursor.getInt(cursor.getColumnIndex("silent")));
                userSystemConfig.setPopup_reminder(cursor.getInt(cursor.getColumnIndex("popup_reminder")));
                userSystemConfig.setRecmsg_background(cursor.getInt(cursor.getColumnIndex("recmsg_background")));
                userSystemConfig.setNewmsg_notification(cursor.getInt(cursor.getColumnIndex("newmsg_notification")));
                userSystemConfig.setReceivestart_hour(cursor.getInt(cursor.getColumnIndex("receivestarthour")));
                userSystemConfig.setReceivestart_minute(cursor.getInt(cursor.getColumnIndex("receivestartminute")));
                userSystemConfig.setReceiveend_hour(cursor.getInt(cursor.getColumnIndex("receiveendhour")));
                userSystemConfig.setReceiveend_minute(cursor.getInt(cursor.getColumnIndex("receiveednminute")));
                userSystemConfig.setLightReminder(cursor.getInt(cursor.getColumnIndex("lightReminder")));
            }
            return userSystemConfig;
        }
    }
}
