/*
 * Wraps the team file-share HTTP service: each method builds a URL on the configured service base,
 * sends one request through a new TeamHttpToolkit, and turns the JSON reply into a result type, a
 * key or a local path. Success means HTTP 200 or 201. Any other status makes the body parse as an
 * error object, whose message is thrown as TeamFileException with that status. Uploads post a file
 * in ordered chunks, carrying a server-issued key from each chunk to the next, then confirm the
 * upload in a separate call. Downloads and the full listing share one local cache directory.
 */
package com.nd.teamfile.sdk;

import android.content.Context;

import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.teamfile.exception.TeamFileException;
import com.nd.teamfile.sdk.parser.json.CapacityParser;
import com.nd.teamfile.sdk.parser.json.ErrMsgParser;
import com.nd.teamfile.sdk.parser.json.FileInfoListParser;
import com.nd.teamfile.sdk.parser.json.FileInfoParser;
import com.nd.teamfile.sdk.parser.json.UserParser;
import com.nd.teamfile.sdk.type.ErrMsg;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.ServerCapacity;
import com.nd.teamfile.sdk.type.UserInfo;
import com.nd.teamfile.service.FileService;
import com.nd.teamfile.util.AndroidFileContext;
import com.nd.teamfile.util.FileUtil;
import com.product.android.business.config.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 团队共享文件的接口类，包含了服务器接口调用，服务器返回数据的处理（Json Object==>java通用类型）
 * 此类中所有请求都需要在子线程中调用
 */
public class TeamFile {
	
	/**
	 * Handed to every TeamHttpToolkit and used to locate the cache directory.
	 */
	private Context mContext;
	
	private static TeamFile _instance;
	
	/**
	 * Returns the single shared instance, created on the first call with that call's context;
	 * contexts passed on later calls are ignored.
	 */
	public static TeamFile getInstance(Context context) {
		if (_instance == null) {
			_instance = new TeamFile(context);
		}
		return _instance;
	}
	
	private TeamFile(Context context) {
		mContext = context;
	}
	
	/**
	 * 切换当前用户所属单位
	 * @param unitId
	 * @throws JSONException
	 */
	public void changeUserId(long unitId) throws JSONException {
		// The status code and response are never read, so a failed switch on the server side is
		// not reported to the caller.
		String url = Configuration.getOAPServiceUrl() + "/passport/changeuser";
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("unitid", unitId);
		
		httpToolkit.doPost(jsonObj);
		
	}
	
	/**
	 * 获取远程文件列表
	 * @param gid 讨论组id
	 * @param offset 开始的文件缩引
	 * @param limit 获取的文件个数
	 * @return FileInfoList 返回远程文件列表
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public FileInfoList getFileInfoList(long gid, int offset, int limit,int category) throws JSONException, TeamFileException {
		
		// The reply is read as a JSON array, while getAllFileInfoList reads a JSON object through
		// parseServerData.
		String url = Configuration.getOAPServiceUrl() + String.format("gshare/list?gid=%d&offset=%d&limit=%d&category=%d", gid, offset, limit,category);
			
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int retCode = httpToolkit.doGet();
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED){
			FileInfoListParser parser = new FileInfoListParser();
			return parser.parse(new JSONArray(response));
		} else {
			// For any status other than 200 or 201, the body is read as a JSON error object and
			// its message is thrown with the status code.
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
	}
	
	/**
	 * 获取远程文件列表 (获取所有)
	 * @param gid 讨论组id
	 * @return FileInfoList 返回远程文件列表
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public FileInfoList getAllFileInfoList(long gid,int category) throws JSONException, TeamFileException {
		
		// No offset or limit is sent, so the whole list is requested.
		String url = Configuration.getOAPServiceUrl() + String.format("gshare/list?gid=%d&category=%d", gid,category);
				
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int retCode = httpToolkit.doGet();
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED){
			FileInfoListParser parser = new FileInfoListParser();
			FileInfoList serverFileList=parser.parseServerData(new JSONObject(response));
			//获本地文件列表
			File file=new FileUtil().prepareCacheDirectory(new AndroidFileContext(mContext));
			// Marks server entries already in the cache. Each cached file name is compared with
			// every server entry name, and every match gets that cache path, so two server entries
			// with the same name both point at one cached file.
			String []s=file.list();
			for (String fileName:s) {
				for(FileInfo finfo:serverFileList){
					if (finfo.getName().equals(fileName)) {
						finfo.setLocalCachePath(file.getPath()+"/"+fileName);
					}
				}
			}
			
			// Returned in the reverse of the server's order; see sort.
			return sort(serverFileList);
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
	}
	
	/**
	 * 
	 * 获取文件基本信息
	 * @param fid
	 * @return FileInfo
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public FileInfo getFileInfo(String fid,int category) throws JSONException, TeamFileException {

		String url = Configuration.getOAPServiceUrl() + String.format("gshare/query?fid=%s&category=%d", fid,category);
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int retCode = httpToolkit.doGet();
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
			
			FileInfoParser fileInfoParser = new FileInfoParser();
			JSONObject object = new JSONObject(response);
			// The file details are read from the "finfo" member of the reply object.
			FileInfo info = fileInfoParser.parse(object.getJSONObject("finfo"));
			
			return info;
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
		
	}
	
	/**
	 * 对文件重命名
	 * @param fid 文件ID
	 * @param name 新文件名
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public void renameFile(String fid, String name) throws JSONException, TeamFileException {
		// Rename and delete post JSON bodies and return nothing on 200 or 201; any other status
		// becomes TeamFileException built from the error body.
		String url = Configuration.getOAPServiceUrl() + "gshare/rename";
		JSONObject object = new JSONObject();
		object.put("fid", fid);
		object.put("name", name);
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		int retCode = httpToolkit.doPost(object);
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
			return;
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response.toString()));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
		
	}
	
	/**
	 * 删除文件
	 * @param fid 文件ID
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public void deleteFile(String fid) throws JSONException, TeamFileException {
		String url = Configuration.getOAPServiceUrl() + "gshare/remove";
		
		JSONObject object = new JSONObject();
		object.put("fid", fid);
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		int retCode = httpToolkit.doPost(object);
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
			return;
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response.toString()));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
		
	}
	
	/**
	 * 获取服务器空间信息
	 * @param gid 讨论组ID
	 * @return ServerCapacity 
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public ServerCapacity getServerCapacity(long gid,int category) throws JSONException, TeamFileException {

		String url = Configuration.getOAPServiceUrl() + String.format("gshare/info?gid=%d&category=%d", gid,category);
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int retCode = httpToolkit.doGet();
		String response = httpToolkit.getResponse();
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
			
			CapacityParser parser = new CapacityParser();
			// Capacity is parsed from the whole reply object.
			return parser.parse(new JSONObject(response));
			
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
	}

	/**
	 * 上传文件
	 * @param gid 讨论组ID
	 * @param file 要上传的文件
	 * @return 远程文件的cloud file key
	 * @throws UnsupportedEncodingException
	 * @throws TeamFileException
	 * @throws JSONException
	 */
	public String uploadFile(long gid, File file,int category) throws UnsupportedEncodingException, TeamFileException, JSONException{

		// A null or missing file fails with code 0 before any request is sent.
		if (file == null || !file.exists()) {
			throw new TeamFileException(0, "file not exists");
		}
		String url = Configuration.getOAPServiceUrl() + String.format("gshare/upload?gid=%d&category=%d", gid,category);
		
		InputStream in = null ;
		UploadEntity entity = new UploadEntity();
		entity.file = file;
		entity.totalsize = file.length();
		// The MD5 of the whole file is computed up front and sent only with the first chunk.
		entity.md5 = MD5ArithmeticUtils.md5Sum(file.getPath());
		
		// Chunks default to packageSize, 524,288 bytes. A smaller file goes as one chunk of its
		// own length; for example, a 1,000-byte file gets packageSize 1000.
		if (entity.totalsize < entity.packageSize) {
			entity.packageSize = (int)entity.totalsize;
		}
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int retCode = -1;
		// bp is reused for every full-size chunk and reallocated only for the last, shorter one.
		byte[] bp = new byte[entity.packageSize];
		Charset charset = Charset.forName("UTF-8");
		try {
			in = new FileInputStream(file);
			do {
				/**
				 * 最后一个分包按剩余大小读取
				 */
				if (entity.totalsize - entity.curPos < entity.packageSize) {
					entity.packageSize = (int) (entity.totalsize - entity.curPos);
					bp = new byte[entity.packageSize];
				}
				// Only count is reported as size and added to curPos. A zero-length file reads 0
				// here and posts one empty chunk. It then goes straight to confirmation, because
				// curPos already equals totalsize.
				int count = in.read(bp, 0, entity.packageSize);
				
				// End of stream leaves the loop without the confirmation request, and the method
				// returns whatever fkey the last chunk left.
				if (-1 == count) {
					break;
				}
				// Each chunk is a multipart form with the total size, the byte offset pos where
				// the chunk starts, its size and its bytes.
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,charset);
				multipartEntity.addPart("totalsize", new StringBody(String.valueOf(file.length())));
				multipartEntity.addPart("pos", new StringBody(String.valueOf(entity.curPos)));
				multipartEntity.addPart("size", new StringBody(String.valueOf(count)));
				multipartEntity.addPart("upfile", new ByteArrayBody(bp,"application/octet-stream", file.getName()));
				
				// The first chunk, at pos 0, identifies the upload by md5 and UTF-8 file name.
				// Later chunks send the fkey returned for the previous chunk instead, so chunks
				// must go strictly in order.
				if(entity.curPos==0){
					multipartEntity.addPart("md5", new StringBody(entity.md5));
					multipartEntity.addPart("filename", new StringBody(file.getName(),Charset.forName("UTF-8")));
				}else{
					multipartEntity.addPart("fkey", new StringBody(entity.fkey));
				}
				
				retCode = httpToolkit.doPost(multipartEntity);
				String response = httpToolkit.getResponse();
				
				if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
					JSONObject object = new JSONObject(response);
					// curPos advances only after the server accepts the chunk.
					entity.curPos += count;
					
					// While bytes remain, the reply's fkey is kept for the next chunk.
					if (entity.curPos != entity.totalsize) {
						entity.fkey = object.getString("fkey");
					}
					else{
						// After the last chunk, fkey, gid and category are posted as JSON to
						// gshare/uploade. Only status 200 counts as success there, and that
						// reply's fkey is what the method returns.
						JSONObject object2 = new JSONObject();
						object2.put("fkey", object.get("fkey"));
						object2.put("gid", gid);
						object2.put("category", category);
						TeamHttpToolkit httpToolkit2=new TeamHttpToolkit(mContext, Configuration.getOAPServiceUrl() + "gshare/uploade");
						retCode=httpToolkit2.doPost(object2);
						response=httpToolkit2.getResponse();
						if (retCode == HttpStatus.SC_OK){
							JSONObject object3 = new JSONObject(response);
							entity.fkey = object3.getString("fkey");
							break;
						}else{
							ErrMsgParser parser = new ErrMsgParser();
							ErrMsg msg = parser.parse(new JSONObject(response));
							msg.setCode(retCode);
							throw new TeamFileException(retCode, msg.getMsg());
						}
					}
				} else {
					ErrMsgParser parser = new ErrMsgParser();
					ErrMsg msg = parser.parse(new JSONObject(response));
					msg.setCode(retCode);
					throw new TeamFileException(retCode, msg.getMsg());
				}
			} while (true);
		}catch (IOException eConnectionFailed) {
          if (null != in)
          {
              try
              {
                  in.close();
              }
              catch (IOException eClose)
              {
                  eClose.printStackTrace();
              }
          }
           throw new TeamFileException(retCode, eConnectionFailed.getMessage());
		} catch (Exception eConnectionFailed) { 
              if (null != in)
              {
                  try
                  {
                      in.close();
                  }
                  catch (IOException eClose)
                  {
                      eClose.printStackTrace();
                  }
              }
            throw new TeamFileException(retCode, eConnectionFailed.getMessage());
		} finally {
			// Closes the stream on every exit, including after a catch block has already closed
			// it.
			if (null != in) {
				try {
					in.close();
				} catch (IOException eClose) {
					eClose.printStackTrace();
				}
			}
		} 
		return entity.fkey;
	}
	
    /**
     * Same chunked upload as the method above, plus a progress report after each accepted chunk.
     */
    public String uploadFile(long gid, File file,int category,FileService.IUploadProgressUpdateListener listener) throws UnsupportedEncodingException, TeamFileException, JSONException{

        if (file == null || !file.exists()) {
            throw new TeamFileException(0, "file not exists");
        }
        String url = Configuration.getOAPServiceUrl() + String.format("gshare/upload?gid=%d&category=%d", gid,category);
        
        InputStream in = null ;
        UploadEntity entity = new UploadEntity();
        entity.file = file;
        entity.totalsize = file.length();
        entity.md5 = MD5ArithmeticUtils.md5Sum(file.getPath());
        
        if (entity.totalsize < entity.packageSize) {
            entity.packageSize = (int)entity.totalsize;
        }
        TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
        
        int retCode = -1;
        byte[] bp = new byte[entity.packageSize];
        Charset charset = Charset.forName("UTF-8");
        try {
            in = new FileInputStream(file);
            do {
                /**
                 * 最后一个分包按剩余大小读取
                 */
                if (entity.totalsize - entity.curPos < entity.packageSize) {
                    entity.packageSize = (int) (entity.totalsize - entity.curPos);
                    bp = new byte[entity.packageSize];
                }
                int count = in.read(bp, 0, entity.packageSize);
                
                if (-1 == count) {
                    break;
                }
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,charset);
                multipartEntity.addPart("totalsize", new StringBody(String.valueOf(file.length())));
                multipartEntity.addPart("pos", new StringBody(String.valueOf(entity.curPos)));
                multipartEntity.addPart("size", new StringBody(String.valueOf(count)));
                multipartEntity.addPart("upfile", new ByteArrayBody(bp,"application/octet-stream", file.getName()));
                
                if(entity.curPos==0){
                    multipartEntity.addPart("md5", new StringBody(entity.md5));
                    multipartEntity.addPart("filename", new StringBody(file.getName(),Charset.forName("UTF-8")));
                }else{
                    multipartEntity.addPart("fkey", new StringBody(entity.fkey));
                }
                
                retCode = httpToolkit.doPost(multipartEntity);
                String response = httpToolkit.getResponse();
                
                if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
                    JSONObject object = new JSONObject(response);
                    entity.curPos += count;
                    if(listener!=null){
                        // Percent done, computed in long arithmetic and truncated. After the first
                        // 524,288 bytes of a 1,200,000-byte file, 52,428,800 / 1,200,000 gives 43.
                        // The last chunk reports 100 before the confirmation request is sent.
                        int bfb=(int)(entity.curPos*100/entity.totalsize);
                        listener.onProgressUpdate("", bfb);
                    }
                    
                    if (entity.curPos != entity.totalsize) {
                        entity.fkey = object.getString("fkey");
                    }
                    else{
                        JSONObject object2 = new JSONObject();
                        object2.put("fkey", object.get("fkey"));
                        object2.put("gid", gid);
                        object2.put("category", category);
                        TeamHttpToolkit httpToolkit2=new TeamHttpToolkit(mContext, Configuration.getOAPServiceUrl() + "gshare/uploade");
                        retCode=httpToolkit2.doPost(object2);
                        response=httpToolkit2.getResponse();
                        if (retCode == HttpStatus.SC_OK){
                            JSONObject object3 = new JSONObject(response);
                            entity.fkey = object3.getString("fkey");
                            break;
                        }else{
                            ErrMsgParser parser = new ErrMsgParser();
                            ErrMsg msg = parser.parse(new JSONObject(response));
                            msg.setCode(retCode);
                            throw new TeamFileException(retCode, msg.getMsg());
                        }
                    }
                } else {
                    ErrMsgParser parser = new ErrMsgParser();
                    ErrMsg msg = parser.parse(new JSONObject(response));
                    msg.setCode(retCode);
                    throw new TeamFileException(retCode, msg.getMsg());
                }
            } while (true);
        }catch (IOException eConnectionFailed) {
          if (null != in)
          {
              try
              {
                  in.close();
              }
              catch (IOException eClose)
              {
                  eClose.printStackTrace();
              }
          }
           throw new TeamFileException(retCode, eConnectionFailed.getMessage());
        } catch (Exception eConnectionFailed) { 
              if (null != in)
              {
                  try
                  {
                      in.close();
                  }
                  catch (IOException eClose)
                  {
                      eClose.printStackTrace();
                  }
              }
            throw new TeamFileException(retCode, eConnectionFailed.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException eClose) {
                    eClose.printStackTrace();
                }
            }
        } 
        return entity.fkey;
    }
	
	/**
	 * 下载文件
	 * @param gid group ID
	 * @param fid file ID
	 * @param fileName the name of file
	 * @return the path of local file
	 */
	public String downloadFile(long gid, String fid, String fileName, int category) {
		
		// Saves into the shared cache directory under fileName, the same directory
		// getAllFileInfoList scans for cached copies.
		String url = Configuration.getOAPServiceUrl() + String.format("gshare/down?gid=%d&fid=%s&category=%d", gid, fid,category);
		
		FileUtil fileUtil=new FileUtil();
		File cacheDir=fileUtil.prepareCacheDirectory(new AndroidFileContext(mContext));
		File localFile=new File(cacheDir, fileName);
		// A fileName that resolves outside the cache directory, such as one containing "..", is
		// refused with null before any request.
		if (!isInsideDirectory(cacheDir, localFile)) {
			return null;
		}
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		
		int nRet = httpToolkit.downloadFile(localFile);
		
		// Returns the local path on 200 or 201 and null otherwise; the status code itself is not
		// passed on.
		if (nRet == HttpStatus.SC_OK || nRet == HttpStatus.SC_CREATED) {
			return localFile.getPath();
		} else {
			return null;
		}
		
	}
	
	/**
	 * 下载文件
	 * @param gid group ID
	 * @param fid file ID
	 * @param fileName the name of file
	 * @param listener the listener to listen downloading progress
	 */
	public void downloadFile(long gid, String fid, String fileName, int category, HttpRequest.DownloadListener listener) {
		
		String url = Configuration.getOAPServiceUrl() + String.format("gshare/down?gid=%d&fid=%s&category=%d", gid, fid, category);
		
		FileUtil fileUtil=new FileUtil();
		File cacheDir=fileUtil.prepareCacheDirectory(new AndroidFileContext(mContext));
		// Same name check, but a refused name returns without ever calling the listener.
		if (!isInsideDirectory(cacheDir, new File(cacheDir, fileName))) {
			return;
		}
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		// Progress and outcome go only through the listener handed to the toolkit; this method
		// reports nothing itself.
		httpToolkit.downloadFile(cacheDir.getAbsolutePath()+"/"+fileName, listener);
	}
	
	/**
	 * Canonicalises both paths, which resolves ".." and symbolic links, then climbs from the
	 * target's parent toward the root. Returns true if any ancestor equals the directory, so files
	 * in subdirectories also pass. A failure to canonicalise counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File target) {
		try {
			File base = dir.getCanonicalFile();
			File parent = target.getCanonicalFile().getParentFile();
			while (parent != null) {
				if (parent.equals(base)) {
					return true;
				}
				parent = parent.getParentFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 获取用户信息
	 * @param uid 用户ID
	 * @return UserInfo
	 * @throws JSONException
	 * @throws TeamFileException
	 */
	public UserInfo getUserInfo(long uid) throws JSONException, TeamFileException {
		
		String url = Configuration.getOAPServiceUrl() + String.format("user/info?uid=%d", uid);
		
		TeamHttpToolkit httpToolkit = new TeamHttpToolkit(this.mContext, url);
		int retCode = httpToolkit.doGet();
		String response = httpToolkit.getResponse();
		
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_CREATED) {
			
			UserParser userParser = new UserParser();
			// The user is parsed from the whole reply object.
			return userParser.parse(new JSONObject(response));
		} else {
			ErrMsgParser parser = new ErrMsgParser();
			ErrMsg msg = parser.parse(new JSONObject(response));
			msg.setCode(retCode);
			throw new TeamFileException(retCode, msg.getMsg());
		}
		
		
	}
	
	/**
	 * Mutable state for one chunked upload, with a new instance per upload call. The upload
	 * methods here read and write file, totalsize, md5, packageSize, curPos and fkey.
	 */
	public static class UploadEntity {
	    
		public static final int DEFAULT_PACKAGESIZE	= 8*1024;
		public static final int MIN_PACKAGESIZE		= 1024;
		
		public File 		file		= null;		//需要上传的文件
		public String 		upfile		= "";
		public long 		totalsize;				//文件总大小
		public long 		size;
		public String 		fkey		= "";		//服务侧上传后返回的文件描述
		/**
		 * Chunk size in bytes. It is reduced for files smaller than the default and again for the
		 * final chunk.
		 */
		public int 			packageSize	= 512*1024;	//分包大小
		public String 		md5		 	= "";		//md5校验
		public int 			shiftCount 	= 1;
		public int 			repeatTimes = 3;
		public int 			nowTry 		= 0;
		/**
		 * Bytes accepted by the server so far; it is also sent as pos for the next chunk.
		 */
		public long			curPos		= 0;		// 当前传送到的位置
		
		public boolean		isUploadSuccess = false;
	}
	
	/**
	 * Only reverses order: a list A, B, C comes back as a new list C, B, A holding the same entry
	 * objects.
	 */
	private FileInfoList sort(FileInfoList infoList){
		FileInfoList newInfoList=new FileInfoList();
		int m=infoList.size()-1;
		while(m>=0){
			FileInfo info =infoList.get(m);
			newInfoList.add(info);
			m--;
		}
		return newInfoList;
	}
}
