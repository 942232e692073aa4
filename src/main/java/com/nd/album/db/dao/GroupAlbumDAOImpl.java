/*
 * Stores and reads group-album images in the uu_group_album table, with one row per image, found
 * by gid together with either file_dna or imageId. The single enum instance holds one
 * SqliteTemplate, built when the class loads from AlbumDatabase.getDb(true), and the template
 * serves inserts, deletes, list queries and updates. The existence checks instead build their
 * Query on getDb(false). Writes pass through albumToValues and list reads through
 * GroupAlbumMapper, which maps the same column names back. The batch methods loop over the
 * single-row methods, ignore each result, and return 1, or -1 only for a null list.
 */
package com.nd.album.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.album.db.AlbumDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.album.Image;

import java.util.List;

/**
 * <pre>
 * 说明：
 * 群相册 数据库访问类 采用单例方式
 * 字段:
 * creator_uid	 	创建者的用户ID 
 * gid 				所属群ID
 * thumburl 		群相册中的图片缩略图URL 
 * largeurl 		群相册 中的图片大图URL
 * navcnt 			群相册的评论数 
 * file_dna 		图片的DNA值
 * imageId 		    图片ID
 * create_time 	    图片创建时间 
 * update_time 	    图片最后更新时间
 * commentcnt 	    评论数
 * praisecnt 	    点赞数
 * ismypraise 	    我是否赞过
 * </pre>
 */

public enum GroupAlbumDAOImpl {

    INSTANCE;

    /**
     * Built when INSTANCE is first touched, so ApplicationVariable.INSTANCE.applicationContext
     * must already be set by then.
     */
    private SqliteTemplate sqliteTemplate = new SqliteTemplate(AlbumDatabase.getInstance(ApplicationVariable.INSTANCE.applicationContext).getDb(true));

    /**
     * <pre>
     * 说明：
     * 往数据库中 插入群相册图片
     * @param albumData 相册实例 
     * @return 插入结果
     * </pre>
     */
    public long insertImage(Image albumData) {
        // Inserts without an existence check; insertOrUpdateImage checks gid plus file_dna before
        // inserting.
        Query query = new Query();
        query.into("uu_group_album").values(albumToValues(albumData));
        return sqliteTemplate.insert(query);
    }

    /**
     * 根据 图片的dna 删除一张 图片
     *
     * @param gid
     * @param file_dna 图片的dna
     * @return true: 删除成功 false: 删除失败
     */
    public boolean deleteImage(long gid, String file_dna) {
        Query query = new Query();
        // Filters on both gid and file_dna, so an image with the same DNA in another group is not
        // matched.
        query.from("uu_group_album", null).where("gid = ?", gid).where("file_dna = ?", file_dna);
        return sqliteTemplate.delete(query);
    }

    /**
     * 根据 图片id 删除一张 图片
     *
     * @param pic_id
     * @param gid
     * @return true: 删除成功 false: 删除失败
     */
    public boolean deleteImage(long pic_id, long gid) {
        // Arguments run image id first, then gid, unlike the String overload; the second long
        // picks this overload.
        Query query = new Query();
        query.from("uu_group_album", null).where("gid = ?", gid).where("imageId = ?", pic_id);
        return sqliteTemplate.delete(query);
    }

    public List<Image> findImages(long gid) {
        Query query = new Query();
        // Ascending imageId order, the reverse of getImageIds.
        query.from("uu_group_album", null).where("gid = ?", gid).orderBy("imageId");
        List<Image> imagelList = sqliteTemplate.queryForList(query, new GroupAlbumMapper());
        return imagelList;
    }

    /**
     * <pre>
     * 说明：
     * 判断该图片 是否已经 在数据库存在
     * @param file_dna  图片的DNA值
     * @return  true: 已经存在 false :不存在
     * </pre>
     */
    public boolean isExists(String file_dna, long gid) {
        boolean result = false;
        Query query = new Query(AlbumDatabase.getInstance(ApplicationVariable.INSTANCE.applicationContext).getDb(false));
        query.from("uu_group_album", null).where("gid = ?", gid).where("file_dna = ? ", file_dna);
        // A null cursor leaves the result false; otherwise any row counts as present and the
        // cursor is closed before returning.
        Cursor c = query.select();
        if (c != null) {
            result = (c.getCount() > 0) ? true : false;
            c.close();
        }
        return result;
    }

    /**
     * <pre>
     * 说明：
     * 根据list，插入多张图片（如果已经有了该图片就不在插入）
     * @param array 图片数组
     * @return 1: 插入成功 -1: 插入失败
     * </pre>
     */
    public long insertImages(List<Image> array) {
        // The result reflects only whether the list was non-null. An empty list, or one whose
        // images all exist already, still returns 1.
        long n = -1;
        if (array != null) {
            for (Image img : array) {
                insertOrUpdateImage(img);
            }
            n = 1;
        }
        return n;
    }

    /**
     * <pre>
     * 说明：
     * 判断该图片 是否已经 在数据库存在
     * @param img 图片实例
     * @return  true: 已经存在 false :不存在
     * </pre>
     */
    private boolean isExists(Image img) {
        boolean result = false;
        Query query = new Query(AlbumDatabase.getInstance(ApplicationVariable.INSTANCE.applicationContext).getDb(false));
        query.from("uu_group_album", null).where("gid = ?", img.getGid()).where("file_dna = ? ", img.getFile_dna());
        Cursor c = query.select();
        if (c != null) {
            result = (c.getCount() > 0) ? true : false;
            c.close();
        }
        return result;
    }

    /**
     * <pre>
     * 说明：
     * 插入一张图片（如果已经有了该图片就不在插入）
     * @param img 图片实例
     * @return 插入结果，图片已存在时返回 -1
     * </pre>
     */
    public long insertOrUpdateImage(Image img) {
        long n = -1;
        // When a row with this gid and file_dna exists, it is left untouched and -1 is returned.
        if (!isExists(img)) {
            Query query = new Query();
            query.into("uu_group_album").values(albumToValues(img));
            n = sqliteTemplate.insert(query);
        }
        return n;
    }

    /**
     * <pre>
     * 说明：
     * 把相册中实例内容转换成 ContentValues 实例
     * @param album 相册实例
     * @return ContentValues 实例
     * </pre>
     */
    private ContentValues albumToValues(Image album) {
        // The column names here must match the ones GroupAlbumMapper reads; ismypraise is read
        // back with getInt.
        ContentValues cv = new ContentValues();
        cv.put("creator_uid", album.getCreateUid());
        cv.put("gid", album.getGid());
        //文件的url
        cv.put("thumburl", album.getUrl_160());
        cv.put("largeurl", album.getUrl_480());
        cv.put("navcnt", album.getNav_cnt());
        cv.put("file_dna", album.getFile_dna());
        cv.put("imageId", album.getImageId());
        cv.put("create_time", album.getCreateTime());
        cv.put("update_time", album.getUpdateTime());
        cv.put("commentcnt", album.getCommentcnt());
        cv.put("praisecnt", album.getPraisecnt());
        cv.put("ismypraise", album.isMyPraise());

        return cv;
    }

    public List<Long> getImageIds(long gid) {
        Query query = new Query();
        // Selects only imageId, newest id first, which is the single column GroupAlbumIdMapper
        // reads.
        query.from("uu_group_album", new String[]{"imageId"}).where("gid = ?", gid).orderBy("imageId DESC");
        List<Long> idList = sqliteTemplate.queryForList(query, new GroupAlbumIdMapper());

        return idList;
    }

    private static final class GroupAlbumIdMapper implements RowMapper<Long> {
        @Override
        public Long mapRow(Cursor c, int rowNum) {
            // Falls back to 0 when the cursor is null or has no rows.
            long id = 0;
            if ((c != null) && (c.getCount() > 0)) {
                id = c.getLong(c.getColumnIndex("imageId"));
            }
            return id;
        }
    }

    public long getMaxUpdateTime(long gid) {
        Query query = new Query();
        // Sorting update_time descending with limit 1 picks the group's largest stored update_time
        // under SQLite ordering of the stored values.
        query.from("uu_group_album", new String[]{"update_time"}).where("gid = ?", gid).orderBy("update_time DESC").limit(1);
        return sqliteTemplate.queryForLong(query);
    }

    /**
     * 根据图片id和群Id删除群图片相册
     *
     * @param gid
     * @param idList
     * @return 1: 已处理 -1: idList 为空
     */
    public long deleteImages(long gid, List<Long> idList) {

        long n = -1;
        // Each element is unboxed for deleteImage(long, long), so a null element throws; the
        // per-id delete results are discarded.
        if (idList != null) {
            for (Long id : idList) {
                deleteImage(id, gid);
            }
            n = 1;
        }
        return n;
    }


    /**
     * <pre>
     * 说明：
     * 更新数据库中 相册
     * @param img 图片实例
     * </pre>
     */
    public void updateImage(Image img) {
        // A null image is ignored. Rows are matched on gid plus file_dna, and every mapped column,
        // including imageId, is rewritten from img.
        if (img != null) {
            Query query = new Query();
            query.setTable("uu_group_album").where("gid = ?", img.getGid()).where("file_dna = ? ", img.getFile_dna()).values(albumToValues(img));
            sqliteTemplate.upload(query);
        }
    }

    private static final class GroupAlbumMapper implements RowMapper<Image> {

        @Override
        public Image mapRow(Cursor c, int rowNum) {
            Image img = new Image();
            // An empty or null cursor yields a blank Image rather than null.
            if ((c != null) && (c.getCount() > 0)) {
                img.setCreateUid(c.getLong(c.getColumnIndex("creator_uid")));
                img.setGid(c.getLong(c.getColumnIndex("gid")));
                img.setUrl_160(c.getString(c.getColumnIndex("thumburl")));
                img.setUrl_480(c.getString(c.getColumnIndex("largeurl")));
                img.setNav_cnt(c.getInt(c.getColumnIndex("navcnt")));
                img.setFile_dna(c.getString(c.getColumnIndex("file_dna")));
                img.setImageId(c.getLong(c.getColumnIndex("imageId")));
                img.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                img.setUpdateTime(c.getString(c.getColumnIndex("update_time")));
                img.setCommentcnt(c.getInt(c.getColumnIndex("commentcnt")));
                img.setPraisecnt(c.getInt(c.getColumnIndex("praisecnt")));
                img.setMyPraise(c.getInt(c.getColumnIndex("ismypraise")));
            }
            return img;
        }
    }

}
