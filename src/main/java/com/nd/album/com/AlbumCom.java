/*
 * Wraps the album web service in blocking HTTP calls that build query URLs, send them through one
 * shared HttpComExt client, and map the JSON replies onto AlbumInfo and Image objects. Personal
 * albums are read with paged "photo" and "album" requests. Uploads take a three-request sequence:
 * requestUpload, then uploadImage with the bytes, then sendUploadEnd. Group ("g") albums use the
 * same pattern, but every request carries a gid and a checkcode, an MD5 over the app name, gid,
 * request-specific fields and GROUP_COM_KEY. Most methods pass HttpException to the caller;
 * getPhotoInfoByPid and uploadGImage instead fall back to null on failure.
 */
package com.nd.album.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.nd.album.bean.AlbumInfo;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.album.Image;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AlbumCom
 */
public class AlbumCom
{
    /**
     * Last input to every checkcode MD5; the server's check succeeds only if it is concatenated
     * after the other fields in the same order.
     */
    public static final String GROUP_COM_KEY = "YOUR_GROUP_COM_KEY";

    /**
     * Log tag used by the request-logging calls below.
     */
    private final String TAG = "AlbumCom";

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building a new one.
     */
    private static AlbumCom instance = new AlbumCom();

    /**
     * One HTTP client shared by every method in the class, including the static accessor.
     */
    private static HttpComExt oapApi = new HttpComExt();

    /**
     * Rebuilds the client only if the static field has been set to null; otherwise returns the
     * same shared instance.
     */
    public static HttpComExt getOapApi()
    {
        if (oapApi == null)
        {
            oapApi = new HttpComExt();
        }
        return oapApi;
    }

    public static AlbumCom getInstance()
    {
        if (instance == null)
        {
            instance = new AlbumCom();
        }
        return instance;
    }

    /**
     * 根据PID获取图片信息
     * 
     * @param pic_id
     * @return
     */
    public Image getPhotoInfoByPid(long pic_id)
    {
        Image image = null;

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("photo/");
        url.append(pic_id);
        // Called after the path is built so the shared album parameters follow the photo id in the
        // URL.
        Image.appendAlbumParams(url, true);

        try
        {
            // Only HttpException is caught. A failed request or unreadable body returns null
            // rather than an empty Image.
            JSONObject json = oapApi.get(url.toString()).asJSONObject();
            image = new Image();
            image.parseImageInfoJson(json);
        }
        catch (HttpException e)
        {
            e.printStackTrace();
            image = null;
        }

        return image;
    }

    /**
     * Fetches a single request of up to 100 albums starting at 0 and does not page further.
     * Returns null when the reply body gives no JSON object.
     */
    public ArrayList<AlbumInfo> getAlbumListInfo(long uid, boolean isMyself) throws HttpException
    {
        ArrayList<AlbumInfo> albumList = null;
        int start = 0;
        int page_size = 100;
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("album");
        url.append("?uid=").append(uid);
        url.append("&start=").append(start);
        url.append("&pos=").append(page_size);
        // Viewing another user's albums adds a privacy filter. The owner's own listing omits it.
        if (!isMyself)
        {
            url.append("&privacy=").append(5);
        }
        Image.appendAlbumParams(url, true);
        JSONObject json = oapApi.get(url.toString()).asJSONObject();
        if (json != null)
        {
            albumList = new ArrayList<AlbumInfo>();
            // "total" bounds the loop, and entries are read from "data" under the string keys "0",
            // "1", and so on. Missing keys are skipped, so the list can be shorter than total.
            int size = json.optInt("total");
            JSONObject result = json.optJSONObject("data");
            if (result != null)
            {
                for (int i = 0; i < size; i++)
                {
                    JSONObject temp = result.optJSONObject("" + i);
                    if (temp != null)
                    {
                        AlbumInfo album = new AlbumInfo();
                        album.mAlbumId = temp.optLong("album_id");
                        album.mAlbumName = temp.optString("album_name");
                        album.mCoverPicId = temp.optLong("cover_pic_id");
                        album.mCoverPicUrl = temp.optString("cover_pic_url");
                        album.mCreateTime = temp.optLong("create_dt");
                        album.mUpdateTime = temp.optLong("update_dt");
                        album.mAlbumType = temp.optInt("album_default");
                        album.mOwnerId = temp.optLong("user_id");
                        album.mPicNum = temp.optInt("pic_num");
                        albumList.add(album);
                    }
                }
            }
        }

        return albumList;
    }

    /**
     * 获取其他模块用户所有的图片(用户粒度)
     * 
     * @param oap_uid
     * @return
     */
    public ArrayList<Image> getUserAllPhotos(long oap_uid) throws HttpException
    {
        // An album id of 0 makes getPhotoInfoJson select by uid. A page size of 0 becomes 100, and
        // limit false keeps fetching until a short page.
        return getAllPhotos(oap_uid, 0, 0, false);
    }

    /**
     * 获取图吧对应应用图片
     * 
     * @param albumid
     * @return
     */
    public ArrayList<Image> getAlbumPhotos(long albumid) throws HttpException
    {
        // A uid of 0 makes getPhotoInfoJson fall through to the album id branch.
        return getAllPhotos(0, albumid, 0, false);
    }

    /**
     * 通过【相册号】以及【分页】获取某个相册下的图片
     * 
     * @param albumId：相册ID
     * @param start：分页起始页面
     * @param pos：分页页面
     * @return
     */
    public ArrayList<Image> getAlbumPhotosByAlbumId(long albumId, int start, int pos) throws HttpException
    {
        ArrayList<Image> list = null;
        JSONObject json = getPhotoInfoJson(0, albumId, start, pos);
        if (json != null)
        {
            // Always true at this point, so any non-null reply yields at least an empty list.
            if (list == null)
                list = new ArrayList<Image>();
            // Unlike getAllPhotos, this reads one page only and never follows up with another
            // request.
            int total = json.optInt("total");
            JSONObject data = json.optJSONObject("data");
            if (data != null)
            {
                for (int i = 0; i < total; i++)
                {
                    Image image = new Image();
                    JSONObject content = data.optJSONObject("" + i);
                    image.parseImageInfoJson(content);
                    // Each image also records "limit_total" from the top level of the reply, so
                    // callers can tell how many photos exist beyond this page.
                    image.setTotalSize(json.optInt("limit_total"));
                    list.add(image);
                }
            }
        }

        return list;
    }

    /**
     * 获取最新的图片
     * 
     * @param oap_uid
     * @return
     */
    public ArrayList<Image> getLatestPhotos(long oap_uid, int limitSize) throws HttpException
    {
        // limit true stops after the first page, so at most limitSize photos come back (100 when
        // limitSize is 0 or less).
        return getAllPhotos(oap_uid, 0, limitSize, true);
    }

    /**
     * 统一获取所有图片
     * 
     * @param oapuid
     * @param albumid
     * @return
     */
    public ArrayList<Image> getAllPhotos(long oapuid, long albumid, int pageSize, boolean limit) throws HttpException
    {
        // Requests pages until one comes back shorter than pos. The list stays null only if the
        // very first request had neither a uid nor an album id.
        ArrayList<Image> list = null;
        int start = 0;
        // Example: pageSize 0 gives pos 100. A first page with total 100 sets start to 100 and
        // requests again; a second page with total 37 ends the loop with 137 images.
        int pos = pageSize <= 0 ? 100 : pageSize;
        boolean needGetMore;
        do
        {
            JSONObject json = getPhotoInfoJson(oapuid, albumid, start, pos);
            if (json != null)
            {
                if (list == null)
                    list = new ArrayList<Image>();

                int total = json.optInt("total");
                JSONObject data = json.optJSONObject("data");
                // A 204 reply becomes an empty JSONObject, which has no "data", so the method
                // returns whatever was collected so far.
                if (data == null)
                    return list;
                for (int i = 0; i < total; i++)
                {
                    Image image = new Image();
                    JSONObject content = data.optJSONObject("" + i);
                    image.parseImageInfoJson(content);
                    list.add(image);
                }
                // The offset advances by the number of images actually returned, not by pos.
                start += total;
                // A full page only means more may exist. When limit is true, the loop stops after
                // the first page regardless.
                needGetMore = (total >= pos) && !limit;
            }
            else
            {
                needGetMore = false;
            }
        } while (needGetMore);

        return list;
    }

    /**
     * uid takes precedence over album id. When both are 0, no request is made and null is
     * returned.
     */
    private JSONObject getPhotoInfoJson(long oapuid, long albumid, int start, int pos) throws HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("photo?");
        // The uid or aid must come first because it follows "photo?" directly, and the later
        // parameters start with "&".
        if (oapuid != 0)
            url.append("uid=").append(oapuid);
        else
        {
            if (albumid != 0)
                url.append("aid=").append(albumid);
            else
                return null;
        }
        url.append("&start=").append(start);
        // pos of 0 or less leaves the page size to the server.
        if (pos > 0)
            url.append("&pos=").append(pos);

        url.append("&likedcnt=1");
        Image.appendAlbumParams(url, true);
        Response response = oapApi.get(url.toString());
        // Status 204 has no body to parse, so it becomes an empty object. Callers then see total 0
        // and no "data".
        return response.getHttpResponse().getStatusLine().getStatusCode() == 204 ? new JSONObject() : response
                .asJSONObject();
    }

    private JSONObject getDefaultAlbumIdJson(long oap_uid) throws HttpException
    {
        StringBuilder url = new StringBuilder();
        // Asks the album listing for the default album of the given user.
        url.append(Configuration.getAlbumServiceUrl()).append("album?album_default=").append(5);
        url.append("&uid=").append(oap_uid);
        Image.appendAlbumParams(url, true);
        Log.i(TAG, "getDefaultAlbumurl:" + url.toString());

        return oapApi.get(url.toString()).asJSONObject();
    }

    /**
     * 获取默认相册id
     * 
     * @param oap_uid
     * @return
     */
    public long getDefaultAlbumId(long oap_uid) throws HttpException
    {
        JSONObject json = null;
        try
        {
            // Tries once more on HttpException. If the second attempt also fails, its exception
            // reaches the caller.
            json = getDefaultAlbumIdJson(oap_uid);
        }
        catch (HttpException e)
        {
            json = getDefaultAlbumIdJson(oap_uid);
        }
        long albumId = 0;
        if (json != null)
        {
            // Returns 0 when the reply is null or has no "album_id".
            albumId = json.optLong("album_id");
        }
        return albumId;
    }

    /**
     * 请求上传断点信息
     * 
     * @param file_dna
     *            文件的唯一表示
     * @param album_id
     *            相册ID
     * @param upload_file_name
     *            文件名称
     * @param file_size
     *            文件长度
     * @param pic_type
     *            图片类型
     * @return 将返回的结果封装到JSONObject中
     * @throws JSONException
     * @throws HttpException
     */
    public JSONObject requestUpload(String file_dna, long album_id, String upload_file_name, int file_size, int pic_type)
            throws JSONException, HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("photo");
        // checkdup=1 is sent on this first upload step. The reply JSON is returned to the caller
        // unchanged.
        url.append("?checkdup=1");
        Image.appendAlbumParams(url, true);
        JSONObject inputjson = new JSONObject();
        inputjson.put("file_dna", file_dna);
        inputjson.put("album_id", album_id);
        inputjson.put("upload_file_name", upload_file_name);
        inputjson.put("file_size", file_size);
        inputjson.put("pic_type", pic_type);

        Log.i(TAG, "请求上传断点信息url = " + url.toString());
        Log.i(TAG, "参数 = " + inputjson.toString());
        // The caller takes the upload id from this reply and passes it to uploadImage and then
        // sendUploadEnd.
        return oapApi.post(url.toString(), inputjson).asJSONObject();
    }

    /**
     * 据uuid和offerset_start值上传图片到图吧
     * 
     * @param upload_id
     *            此值时上传文件时由图吧生成,只要通过该值就知道文件的对应关系
     * @param offset_start
     *            指的时开始上传时文件的下标
     * @param b
     *            指的是通过IO流的形式把文件转换的二进制码的形式传送到图吧
     * @throws JSONException
     * @throws HttpException
     */
    public void uploadImage(String upload_id, long offset_start, long file_len, byte[] b) throws JSONException,
            HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("upload/");
        url.append(upload_id);
        // offset_start and file_len tell the server where this chunk of bytes starts within the
        // whole file.
        url.append("?offset=").append(offset_start);
        url.append("&flen=").append(file_len);
        Image.appendAlbumParams(url, true);
        // The reply to this post is not read. Only an HttpException signals failure.
        oapApi.dopost(url.toString(), b);
    }

    /**
     * 
     * 图片上传成功完成以后发送最后一个请求用来读取图片上传结果信息.
     * 
     * @param upload_id
     * @param flen
     * @param createcomment
     * @return 封装返回信息到JSONObject
     * @throws HttpException
     */
    public JSONObject sendUploadEnd(String upload_id, int flen, int createcomment) throws HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("upload/");
        url.append(upload_id);
        // Sent after all bytes are posted. flen is the total file length, and createcomment is
        // forwarded as given.
        url.append("?flen=").append(flen);
        url.append("&createcomment=").append(createcomment);
        Image.appendAlbumParams(url, true);

        // Posts with no body; the upload id and flags travel in the URL.
        return oapApi.post(url.toString(), null).asJSONObject();
    }

    /**
     * 删除个人图吧下图片
     * 
     * @param pid
     *            图片的album_id
     * @throws HttpException
     */
    public void delPhoto(long pid) throws HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("photo/");
        url.append(pid);
        Image.appendAlbumParams(url, true);
        // The server response is not inspected; success is assumed unless an HttpException is
        // thrown.
        oapApi.delete(url.toString());
    }

    /**
     * 活动图吧建立相册
     * 
     * @param albumName
     *            相册名
     * @param albumDesc
     *            相册描述
     * @param gid
     *            团号
     * @throws JSONException
     * @throws HttpException
     */
    public long addGAlbum(String albumName, String albumDesc, String gid) throws JSONException, HttpException
    {
        String app = Configuration.ALBUMAPPNAME;

        // This checkcode covers only the app name and gid. The album name and description go in
        // the body and are not part of the hash.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + GROUP_COM_KEY);
        JSONObject inputjson = new JSONObject();
        inputjson.put("album_name", albumName);
        inputjson.put("album_desc", albumDesc);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("galbum/create");
        Image.appendAlbumParams(url, true);
        // gid and checkcode are added after the shared parameters, so they land at the end of the
        // query string.
        url.append("&gid=").append(gid);
        url.append("&checkcode=").append(ckcmd5);

        JSONObject json = oapApi.post(url.toString(), inputjson).asJSONObject();

        // Returns -1 only when the reply is null. A reply without "album_id" throws JSONException
        // from getLong.
        return null != json ? json.getLong("album_id") : -1;
    }

    /**
     * 获取公共图吧
     * 
     * @param gid
     *            团号
     * @param category
     *            分类目录
     * @return
     */
    public long getFirstGAlbumID(String gid, int category) throws ResponseException, HttpException, JSONException
    {
        String app = Configuration.ALBUMAPPNAME;
        // Uses the same app + gid + key hash as addGAlbum.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("galbum/info");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        url.append("&checkcode=").append(ckcmd5);
        // start 0 and pos 1 request only the first album of the given category.
        url.append("&start=").append(0);
        url.append("&pos=").append(1);
        url.append("&category=").append(category);

        JSONObject json = oapApi.get(url.toString()).asJSONObject();
        long id = -1;
        // getLong throws JSONException when "total" is absent. Zero or fewer albums leave the
        // result at -1.
        if (json != null && json.getLong("total") > 0)
        {
            JSONObject data = JSONUtils.getJSONObject(json, "data");
            if (data != null)
            {
                JSONObject content = JSONUtils.getJSONObject(data, "0");
                if (content != null)
                    id = content.getLong("album_id");
            }
        }

        return id;
    }

    /**
     * 向公共图吧上传图片三个步骤1
     * 
     * @param file_dna
     *            文件的唯一表示
     * @param album_id
     *            相册号
     * @param pic_title
     *            图片名称
     * @param pic_desc
     *            图片描述
     * @param file_size
     *            图片大小
     * @param gid
     *            团号
     * @throws JSONException
     * @throws HttpException
     */
    public JSONObject uploadGImage(String file_dna, String album_id, String pic_title, String pic_desc, int file_size,
            String gid, byte[] b) throws JSONException, HttpException
    {
        JSONObject json;
        try
        {
            // Step 1 registers the file by its DNA and size. Its checkcode adds file_dna and
            // album_id to the hash.
            json = uploadGImage1(file_dna, album_id, pic_title, pic_desc, file_size, gid);
        }
        catch (HttpException e)
        {// 如果是已经存在过，返回
            // A 400 reply means the file already exists. Its message is parsed as JSON and marked
            // "exist": true, and a message that is not JSON throws JSONException.
            if (e.getStatusCode() == 400)
            {
                json = new JSONObject(e.getMessage());
                json.put("exist", true);
                return json;
            }
            else
            {
                // Any other HTTP failure in step 1 is swallowed and reported as null.
                return null;
            }
        }

        // Without a non-empty upload_id, the step 1 reply is returned as is and no bytes are sent.
        if (json.has("upload_id"))
        {
            String upload_id = json.getString("upload_id");
            if (upload_id != null && !"".equals(upload_id))
            {
                uploadGImage2(upload_id, gid, b);

                // The step 3 reply replaces the step 1 reply, so a full upload returns the
                // server's final result.
                json = uploadGImage3(upload_id, gid);

            }
        }

        return json;
    }

    private JSONObject uploadGImage1(String file_dna, String album_id, String pic_title, String pic_desc, int file_size,
            String gid) throws JSONException, HttpException
    {
        String app = Configuration.ALBUMAPPNAME;
        // Order matters: app, gid, file_dna, album_id, then key. Changing the order yields a
        // checkcode the server rejects.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + file_dna + album_id + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/upload1");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        url.append("&checkcode=").append(ckcmd5);
        JSONObject inputjson = new JSONObject();
        inputjson.put("file_dna", file_dna);
        inputjson.put("album_id", album_id);
        inputjson.put("pic_title", pic_title);
        inputjson.put("pic_desc", pic_desc);
        inputjson.put("file_size", file_size);

        JSONObject json = oapApi.post(url.toString(), inputjson).asJSONObject();

        return json;
    }

    private void uploadGImage2(String upload_id, String gid, byte[] b) throws HttpException
    {
        String app = Configuration.ALBUMAPPNAME;
        // Steps 2 and 3 hash upload_id in place of the file fields, keeping the same app + gid
        // prefix and key suffix.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + upload_id + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/upload2");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        url.append("&upload_id=").append(upload_id);
        url.append("&checkcode=").append(ckcmd5);
        oapApi.dopost(url.toString(), b);
    }

    private JSONObject uploadGImage3(String upload_id, String gid) throws HttpException, JSONException
    {
        String app = Configuration.ALBUMAPPNAME;
        // Must match the step 2 hash for the same upload_id.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + upload_id + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/upload3");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        url.append("&upload_id=").append(upload_id);
        url.append("&checkcode=").append(ckcmd5);

        JSONObject json = oapApi.post(url.toString(), null).asJSONObject();
        return json;
    }

    // 获取公共图吧图片信息
    public ArrayList<Image> getGPhotoInfo(String gid, String album_id, String pic_id, String time, String start,
            String pos, boolean isGetAll) throws HttpException
    {
        String app = Configuration.ALBUMAPPNAME;
        // The checkcode covers only the app name and gid, even when album_id, pic_id, or time are
        // sent.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/info");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        // album_id takes precedence; pic_id is sent only when album_id is null.
        if (album_id != null)
        {
            url.append("&album_id=").append(album_id);
        }
        else if (pic_id != null)
        {
            url.append("&pic_id=").append(pic_id);
        }
        url.append("&checkcode=").append(ckcmd5);
        if (time != null)
        {
            url.append("&time=").append(time);
        }
        // begin and end mirror start and pos so the number of entries to read can be computed
        // locally. A non-numeric string throws NumberFormatException.
        int begin = 0;
        if (start != null)
        {
            url.append("&start=").append(start);
            begin = Integer.parseInt(start);
        }
        int end = 20;
        if (pos != null)
        {
            url.append("&pos=").append(pos);
            end = Integer.parseInt(pos);
        }
        JSONObject json = oapApi.get(url.toString()).asJSONObject();

        // A total of 0 returns null, not an empty list.
        int total = JSONUtils.getInt(json, "total");
        ArrayList<Image> list;
        if (total == 0)
        {
            list = null;
        }
        else
        {
            list = new ArrayList<Image>();

            int count;
            // total is treated as the full count from begin onward. Example: total 45, begin 20,
            // end 20 gives 25 > 20, so count is 20; the next call with begin 40 gives count 5.
            if (total - begin > end)
            {
                count = end;
            }
            else
            {
                count = total - begin;
            }
            for (int i = 0; i < count; i++)
            {
                Image image = new Image();
                JSONObject data = JSONUtils.getJSONObject(json, "data");
                JSONObject content = JSONUtils.getJSONObject(data, "" + i);
                image.setGroupAlbumJsonObject(content);
                // gid must be numeric here, or Long.parseLong throws.
                image.setGid(Long.parseLong(gid));
                image.setCreateUid(content.optLong("creator_uid"));
                image.setFile_dna(content.optString("file_md5"));
                list.add(image);
            }

            // When isGetAll is set, recurses from the next offset with pos null (default 20) and
            // appends each later page. The recursion ends once begin + count reaches total.
            if (isGetAll && (begin + count) < total)
            {
                ArrayList<Image> al = getGPhotoInfo(gid, album_id, pic_id, time, String.valueOf(begin + count), null,
                        isGetAll);
                if (al != null)
                {
                    list.addAll(al);
                }
            }
        }
        return list;
    }

    /**
     * 删除公共图吧图片
     * 
     * @param gid
     *            群号
     * @param album_id
     *            相册号
     * @param pic_id
     *            图片号
     * @param category
     *            分类目录
     * @throws JSONException
     * @throws HttpException
     */
    public void delGPhoto(String gid, String album_id, String pic_id, int category) throws JSONException, HttpException
    {
        // Without an album id, the first album of the category is used. If none exists, the method
        // returns without sending a delete.
        if (album_id == null)
        {
            long id = getFirstGAlbumID(gid, category);
            if (id > 0)
                album_id = String.valueOf(id);
            else
                return;
        }

        String app = Configuration.ALBUMAPPNAME;
        // Computed after album_id is resolved, so the hash covers the album actually named in the
        // body.
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + album_id + pic_id + GROUP_COM_KEY);

        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/del");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        url.append("&checkcode=").append(ckcmd5);
        JSONObject inputjson = new JSONObject();
        inputjson.put("album_id", album_id);
        inputjson.put("pic_id", pic_id);
        // The reply is not read; only an exception signals failure.
        oapApi.post(url.toString(), inputjson);
    }

    /**
     * 返回活动图片的图片PID
     * 
     * @param gid
     * @param album_id
     * @param time
     * @param start
     * @param pos
     * @param isGetAll
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public ArrayList<Long> getGPhotoIds(String gid, String album_id, String time, String start, String pos,
            boolean isGetAll) throws HttpException, IOException
    {
        String app = Configuration.ALBUMAPPNAME;
        String ckcmd5 = MD5ArithmeticUtils.getMd5(app + gid + GROUP_COM_KEY);
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("gphoto/info");
        Image.appendAlbumParams(url, true);
        url.append("&gid=").append(gid);
        if (album_id != null)
        {
            url.append("&album_id=").append(album_id);
        }
        url.append("&checkcode=").append(ckcmd5);
        if (time != null)
        {
            url.append("&time=").append(time);
        }
        // Unlike getGPhotoInfo, no pic_id filter is offered, and this extra parameter is always
        // sent.
        url.append("&short=9");
        int begin = 0;
        if (start != null)
        {
            url.append("&start=").append(start);
            begin = Integer.parseInt(start);
        }
        int end = 20;
        if (pos != null)
        {
            url.append("&pos=").append(pos);
            end = Integer.parseInt(pos);
        }
        JSONObject json = oapApi.get(url.toString()).asJSONObject();

        // Always non-null. A total of 0, or a begin past total, makes count 0 or negative, so the
        // loop adds nothing.
        ArrayList<Long> list = new ArrayList<Long>();

        int total = JSONUtils.getInt(json, "total");

        int count;
        // Same windowing as getGPhotoInfo. Example: total 45, begin 40, end 20 gives count 5.
        if ((total - begin) > end)
        {
            count = end;
        }
        else
        {
            count = total - begin;
        }
        for (int i = 0; i < count; i++)
        {
            JSONObject data = JSONUtils.getJSONObject(json, "data");
            JSONObject objJson = JSONUtils.getJSONObject(data, "" + i);
            long id = JSONUtils.getLong(objJson, "pic_id");
            list.add(id);
        }

        // Recursion continues from begin + count with the default page size until every id up to
        // total has been collected.
        if (isGetAll && ((begin + count) < total))
        {
            ArrayList<Long> al = getGPhotoIds(gid, album_id, time, String.valueOf(begin + count), null, isGetAll);
            if (al != null)
            {
                list.addAll(al);
            }
        }
        return list;
    }
}
