/*
 * Uploads a local file to the share-file service in three phases. Create registers the name, size
 * and digests and returns an fkey. Update posts the file as multipart chunks labelled with byte
 * ranges. End finalizes the file by its fkey. doUpload runs each phase up to repeatTimes times.
 * The share-service session id is cached in ChatGlobalVariable.mShareFileServiceSid and is fetched
 * from check.php with the UAP sid when it is empty or rejected. transmitFile copies an existing
 * file to a new fkey. Progress and outcomes go to the optional IUploadListener.
 */
package com.nd.android.u.business.com;

import android.text.TextUtils;

import com.nd.android.u.allCommonHttp.HttpComExt;
import com.nd.android.u.allCommonHttp.HttpException;
import com.nd.android.u.allCommonHttp.ResponseException;
import com.nd.android.u.allCommonUtils.FileUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.allCommonUtils.MD5ArithmeticUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IUploadListener;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioCom {
	/**
	 * Carries the share-service sid as its session; createFile sets it before posting.
	 */
	private HttpComExt mOapHtppApi;
	/**
	 * Built in the constructor and rebuilt in uploadFileUpdate if it is null when an HTTPS chunk
	 * is sent.
	 */
	private SSLSocketFactory mSSLSocketFactory;

	public static final String CREATEURL="ofs/upload_c_rest.php";
    public static final String UPDATEURL="ofs/upload_u_rest.php";
    public static final String ENDURL="ofs/upload_e_rest.php";
    public static final String TRANSMIT_URL="ofs/carry.php";
    final String multipart_form_data="multipart/form-data";
    final String twoHyphens = "--";
    final String boundary = "****************fD4fH3gL0hK7aI6";
    final String lineEnd=System.getProperty("line.separator");
	/**
	 * Optional; every call site checks for null, so uploads run without a listener too.
	 */
	private IUploadListener mUploadListener;
	/**
	 * Each check is delegated to the platform default hostname verifier; it is installed on every
	 * HTTPS chunk connection.
	 */
	final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
	
	public void setOnUploadListener(IUploadListener listener)
	{
		mUploadListener = listener;
	}
	
    /**
     * The uapSid here only seeds mOapHtppApi; createFile later replaces its sid with the
     * share-service sid.
     */
    public AudioCom(String uapSid)
    {
        mOapHtppApi = new HttpComExt(uapSid);
        SSLContext sslContext = sslContextForTrustedCertificates();
        mSSLSocketFactory = sslContext.getSocketFactory();
    }

    // /////////上传下载//////////////////
    public static class UploadEntity
    {
        public static final int DEFAULT_PACKAGESIZE = 8 * 1024;// 缺省发送8K内容，可取中间范围
        public static final int MIN_PACKAGESIZE = 1024;//最小不能低于1K

        public StringBuilder errMsg = new StringBuilder();
        public File file = null;
        public String uapSid = "";
        public String fkey = "";
        /**
         * Evaluated once when the entity is built, so a later change to the configured service URL
         * does not reach an existing entity.
         */
        public String url = new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append(UPDATEURL).toString();
        public int packageSize = DEFAULT_PACKAGESIZE;
        /**
         * With the defaults, failed attempts go from 8192 to 4096 to 2048 bytes, and doUpload
         * clamps anything below 1024 back up to 1024.
         */
        public int shiftCount = 1;//若上传失败，则减小远程方法每次获取的文件块的大小，注意，不小于1K
        public int repeatTimes = 3;//重试的次数，失败重试时， packageSize=packageSize >> 1;
        /**
         * Used only to label entries appended to errMsg.
         */
        public int nowTry = 0;
        /**
         * Byte offset of the next unsent byte; it grows only after a chunk gets HTTP 200.
         */
        public long curPos = 0;
        public boolean isUploadSuccess = false;
    }

    /**
     * Returns true only when the end phase succeeds, and then reports onSuccess with the fkey.
     * Every earlier exit reports onFail once with a phase-specific message. An HttpException from
     * any phase ends the whole upload at once, skipping any remaining retries.
     */
    public boolean doUpload(UploadEntity uploadEntity) {
    	boolean result = false;
        String fkey = null;
        
        try
        {
            for (int i = 0; i < uploadEntity.repeatTimes; i++)
            {
                uploadEntity.nowTry = i;
                // relogin is true, so a 403 from the server triggers one fresh login and one
                // nested create attempt inside a single try.
                fkey = createFile(uploadEntity,true);
                if (!TextUtils.isEmpty(fkey))
                {
                    break;
                }
            }
            
            // createFile returns an empty string when no sid can be obtained or the file cannot be
            // read, so three such results end the upload here.
            if (TextUtils.isEmpty(fkey))
            {
            	if(mUploadListener != null)
            	{
            		mUploadListener.onFail("create file fail", 0);
            	}
            	
                return result;
            }
            uploadEntity.fkey = fkey;

            for (int i = 0; i < uploadEntity.repeatTimes; i++)
            {
                uploadEntity.nowTry = i;
                // Applied before every attempt because a failed attempt shifts packageSize down;
                // for example, 1024 >> 1 = 512 becomes 1024 again.
                if(uploadEntity.packageSize < UploadEntity.MIN_PACKAGESIZE)
                {
                	uploadEntity.packageSize = UploadEntity.MIN_PACKAGESIZE;
                }
                // A retry starts again at curPos, so bytes the server already accepted are not
                // sent twice.
                if(uploadFileUpdate(uploadEntity))//单次一次性写完，需要重试
                {
                    uploadEntity.isUploadSuccess = true;
                    break;
                }                
            }

            if (!uploadEntity.isUploadSuccess)
            {
            	if(mUploadListener != null)
            	{
            		mUploadListener.onFail("upload file fail", 0);
            	}
            	
                return result;
            }

            // The end phase runs only after every chunk is accepted, and each failed attempt adds
            // a reason to errMsg.
            for (int i = 0; i < uploadEntity.repeatTimes; i++)
            {
                uploadEntity.nowTry = i;
                if (uploadFileEnd(uploadEntity))
                {
                	if(mUploadListener != null)
                	{
                		mUploadListener.onSuccess(uploadEntity.fkey);
                	}
                	
                    return true;
                }
            }
        }catch(HttpException e)
        {
        	e.printStackTrace();
    		if(mUploadListener != null)
    		{
    			mUploadListener.onFail("upload fail:" + e.getMessage(), 0);
    		}
        	return result;
        }
        
        // Reached only when all end attempts returned false without throwing.
        if(mUploadListener != null)
        {
        	mUploadListener.onFail("upload file end fail", 0);
        }
        
        return result;
	}

    /**
     * Posts k=fkey to the end URL and returns true only when the JSON result is 200. A null body,
     * another result code or unparsable JSON returns false, and each appends an entry tagged with
     * nowTry and terminated by "**". Transport errors from postByMap propagate as HttpException.
     */
    public boolean uploadFileEnd(UploadEntity uploadEntity) throws HttpException
    {
	    final String URL = new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append(ENDURL).toString();
	    Map<String, String> maps = new HashMap<String, String>();
	    maps.put("k", uploadEntity.fkey);    
	    JSONObject json = mOapHtppApi.postByMap(URL, maps).asJSONObject();	    
	    if(json == null)
	    {
	    	uploadEntity.errMsg.append("uploadFileEnd:" + uploadEntity.nowTry + " time,error:null json**");
	        return false;
	    }
	    try {
	    	// getInt throws JSONException when result is missing or not numeric, and that is
	    	// logged with the whole JSON text.
	    	if (json.getInt("result") == 200)
	    	{
	    		return true;
	    	}else
	    	{
	    		uploadEntity.errMsg.append("uploadFileEnd:" + uploadEntity.nowTry + " time,error:" + json.getString("errorinfo") + "**");
	    	}
	    }catch (JSONException e) {
	    	uploadEntity.errMsg.append("uploadFileEnd:" + uploadEntity.nowTry + " time,error:json error:" + json.toString() + "**");
		}
		return false;
    }

    /**
     * Reads the file from curPos in pieces of packageSize and sends each piece as its own
     * multipart POST. Each POST carries the fields k (fkey), rs (first byte) and re (last byte,
     * inclusive). Returns true once the file is read to its end. An IOException returns false and
     * shrinks packageSize, while a non-200 status throws HttpException.
     */
    public boolean uploadFileUpdate(UploadEntity uploadEntity) throws HttpException
    {
    	// A missing file makes every attempt fail at once, so doUpload reports "upload file fail".
    	if(uploadEntity.file == null)
    	{
    		return false;
    	}
    	
        InputStream is = null;
        InputStream in = null;
        DataOutputStream outStream = null;
        HttpURLConnection conn= null;
        File file = uploadEntity.file;
        long fileSize = file.length();
        
        try {        	
	        byte[] buffer = new byte[uploadEntity.packageSize];
	        URL uri = new URL((uploadEntity.url));
	        int len = 0;
	        LogUtils.d("xx", "curpos:" + uploadEntity.curPos);
	        is = new FileInputStream(file);
	        // Resumes after the bytes acknowledged by earlier attempts.
	        is.skip(uploadEntity.curPos);        
	        // The loop ends when read returns -1; the last piece may be shorter than packageSize
	        // and is sent with its real length.
	        while ((len = is.read(buffer, 0, uploadEntity.packageSize)) != -1)
	        {
	        	// A new boundary is generated for every chunk request.
	        	String BOUNDARY = UUID.randomUUID().toString();
	            String PREFIX = "--";
	            String LINEND = "\r\n";
	            String MULTIPART_FROM_DATA = "multipart/form-data";
	           
	            // The previous chunk's response stream, output stream and connection are released
	            // before the next one opens; the finally block only closes the last set.
	            if (in != null)
	            {
	                in.close();
	                in = null;
	            }
	            if (outStream != null)
	            {
	                outStream.close();
	                outStream = null;
	            }
	            if (conn != null)
	            {
	                conn.disconnect();
	                conn = null;
	            }
	            conn = (HttpURLConnection) uri.openConnection();
	            // Only the read timeout is set, so a server that stops answering for 60 seconds
	            // raises an IOException and the attempt is retried.
	            conn.setReadTimeout(60*1000);
	            conn.setDoInput(true);// 允许输入流
	            conn.setDoOutput(true);// 允许输出流
	            conn.setUseCaches(true);
	            // The share-service sid cached by createFile travels as the PHP session cookie on
	            // every chunk.
	            conn.setRequestProperty("Cookie", "PHPSESSID="+ ChatGlobalVariable.getInstance().mShareFileServiceSid);
	            conn.setRequestMethod("POST");// 请求方式
	            conn.setRequestProperty("connection", "keep-alive");
	            conn.setRequestProperty("Charsert", "UTF-8");
	            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
	            
	            // The custom socket factory and hostname verifier are applied only when the URL is
	            // HTTPS.
	            if(conn instanceof HttpsURLConnection)
	    		{
	    			if(mSSLSocketFactory == null)
	    			{
	    				mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
	    			}
	    			((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
	    			((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
	    		}
	
	            Map<String, String> maps = new HashMap<String, String>();
	            maps.put("k", uploadEntity.fkey);// 字符类型的参数
	            maps.put("rs", String.valueOf(uploadEntity.curPos));// 字符类型的参数
	            // For example, curPos 8192 and len 8192 give rs=8192 and re=16383.
	            maps.put("re", String.valueOf(uploadEntity.curPos + len - 1));// 字符类型的参数
	
	            StringBuilder sb = new StringBuilder();
	            for (Map.Entry<String, String> entry : maps.entrySet()) {
	                sb.append(PREFIX);
	                sb.append(BOUNDARY);
	                sb.append(LINEND);
	                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
	                sb.append(LINEND);
	                sb.append(entry.getValue());
	                sb.append(LINEND);
	            }
	            outStream = new DataOutputStream(conn.getOutputStream());
	            outStream.write(sb.toString().getBytes());
	            // Always true here, because a null file returned at the top.
	            if (file != null)
	            {
	                sb = new StringBuilder();
	                sb.append(PREFIX);
	                sb.append(BOUNDARY);
	                sb.append(LINEND);
	                // The chunk part always uses the literal filename "0"; the server identifies
	                // the upload by k instead.
	                sb.append("Content-Disposition: form-data; name=\"chunk\"; filename=\"" + 0 + "\"" + LINEND);
	                sb.append("Content-Type: application/octet-stream" + LINEND);
	                sb.append(LINEND);
	                outStream.write(sb.toString().getBytes());
	                outStream.write(buffer, 0, len);
	                outStream.write(LINEND.getBytes());
	            }
	
	            // Closing delimiter: "--", then the boundary, then "--".
	            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
	            outStream.write(end_data);
	            outStream.flush();
	            // Blocks until the server answers, which is when the chunk is actually committed.
	            int res = conn.getResponseCode();
	            in = conn.getInputStream();
	            // curPos advances only on 200, so after a failure the same range is sent again on
	            // the next attempt.
	            if (res==200) {
	                
                    uploadEntity.curPos += len;
                    if(mUploadListener != null)
                    {
                    	mUploadListener.onProgressed(uploadEntity.curPos, fileSize);
                    }
                } else
                {
                	throw new HttpException("error response code");
                }
            }
        } catch (IOException e) {
        	uploadEntity.errMsg.append("uploadFileUpdate:" + uploadEntity.nowTry + " time,error:" + e.getMessage() + ",uploadEntity.packageSize:" + uploadEntity.packageSize + "**");
        	uploadEntity.packageSize >>= uploadEntity.shiftCount;
            return false;
        }
        finally{
        	try {
				if (is != null)
				{
					is.close();
				}
				if (in != null)
				{
					in.close();
				}
				if (outStream != null)
				{
					outStream.close();
				}
				if(conn != null)
				{
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        // Reached only after the whole file from curPos to the end has been acknowledged.
        return true;
    }

    
    /**
     * Ensures a share-service sid exists, computes the file digests and posts them to the create
     * URL. It returns the fkey on result 200, or an empty string when the sid cannot be obtained
     * or the file cannot be read. relogin limits recursion: only the outer call may log in again
     * after a 403.
     */
    public String createFile(UploadEntity uploadEntity,boolean relogin) throws HttpException
    {
        // Form field names expected by the create endpoint.
        final String FILENAME = "n";
        final String FILESIZE = "sz";
        final String FILEMD5 = "m";
        final String FILETYPE = "s";
        final String FILETSHA = "sh";

        final String defaultfileType = "application/octet-stream";
        final String URL = new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append(CREATEURL).toString();
        Map<String, String> maps = new HashMap<String, String>();
        File f = uploadEntity.file;
        String uapSid = uploadEntity.uapSid;
        
        // Sent as the sz field, so the upload phase is expected to cover exactly this many bytes.
        long fileSize = f.length();
        String fileMd5;
        String fileType=defaultfileType;
        String fileSha;
        String filename;

        try {
        	// The cached sid is reused, and a login happens only when it is empty.
        	String sid = ChatGlobalVariable.getInstance().mShareFileServiceSid;
        	if(TextUtils.isEmpty(sid))
        	{
        		sid = loginShareFileService(uapSid);
        	}
        	if(TextUtils.isEmpty(sid))
        	{
	        	return "";
	        }else
	        {
	        	// The new sid is stored globally so the chunk cookie and later uploads reuse it.
	        	if(!sid.equals(ChatGlobalVariable.getInstance().mShareFileServiceSid))
	        	{
	        		ChatGlobalVariable.getInstance().mShareFileServiceSid = sid;
	        	}
	        }
        
            fileMd5 = MD5ArithmeticUtils.getFileEncryptString(f);
            fileSha = MD5ArithmeticUtils.getFileEncryptString(f);
            
            filename = FileUtils.getFilename(f.getName());
        } catch (IOException e1) {
            if (e1 != null)
            {
            	uploadEntity.errMsg.append("createFile:" + uploadEntity.nowTry + " time,error:" + e1.getMessage() + "**");
            }
            return "";
        }
        
        maps.put(FILENAME, filename);
        maps.put(FILESIZE, String.valueOf(fileSize));
        maps.put(FILEMD5, fileMd5);
        maps.put(FILETYPE, fileType);
        maps.put(FILETSHA, fileSha);

        // The share sid, not the UAP sid, authenticates the create request.
        mOapHtppApi.setSid(ChatGlobalVariable.getInstance().mShareFileServiceSid);
        
        JSONObject json = mOapHtppApi.postByMap(URL, maps).asJSONObject();
    
        // A null body is thrown rather than returned empty, so doUpload stops without further
        // create retries.
        if(json == null)
        {
        	throw new HttpException("createFile error:no response data from server");
        }
        
        try 
        {
        	int result=json.getInt("result");
        	// Read before the branch so that failure messages can include it.
        	String info = JSONObjecthelper.getString(json, "errorinfo");
        	String fkey = "";
        	
        	if (result == 200)
        	{
        		fkey=JSONObjecthelper.getString(json, "fkey");        		
        	}else
        	{
          		switch(result)
        		{
        		// The cached sid is cleared first. With relogin, a fresh sid is fetched and
        		// createFile is called once more with relogin false, so a second 403 throws
        		// instead of looping.
        		case 403: //sid错误或者已过期
        				ChatGlobalVariable.getInstance().mShareFileServiceSid = "";
        				
        				if(relogin)
        				{
		        		LogUtils.d("debug", "relogin");
		        		String sid = loginShareFileService(uapSid);
		        		if(TextUtils.isEmpty(sid))
			        	{
        					throw new HttpException("relogin shareServer fail:no sid response from server");
	        			}else
	        			{
	        				ChatGlobalVariable.getInstance().mShareFileServiceSid = sid;
	        				fkey=createFile(uploadEntity,false);
	    	        	}
	        			// Leaves the switch with the fkey from the nested call, which may be empty
	        			// if that call could not read the file.
	        			break;
        				}else
        				{
        					throw new HttpException("relogin shareServer fail:" + info);	
        				}
        		// Any other non-200 code also clears the cached sid, so the next upload logs in
        		// again, and then throws.
        		default:
        			ChatGlobalVariable.getInstance().mShareFileServiceSid = "";
        			
    				if(relogin)
    				{
		        		throw new HttpException("relogin shareServer fail:" + info);	
        			}else
        			{
        				throw new HttpException("createFile error:" + info);
        			}
        		}
        	}

        	return fkey;
        	
        }catch (JSONException e) {
        	// Raised, for example, when the result field is missing.
        	throw new HttpException("get json error:" + json.toString());
        }
	}
    
    /**
     * Exchanges a UAP sid for a share-service sid via check.php. A 200 returns the sid field. A
     * 406 marks the UAP sid expired, asks for a fresh one and repeats the request once. Any other
     * result, a null body or bad JSON throws HttpException.
     */
    public String loginShareFileService(String uapSid) throws HttpException
    {
    	String url=new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append("check.php?s=").append(uapSid).toString();
        // getAndReloginIfNeed is used only for the first request; the retry after 406 uses plain
        // get.
        JSONObject json = mOapHtppApi.getAndReloginIfNeed(url, uapSid).asJSONObject();
        if(json == null)
        {
        	throw new HttpException("loginShareFileService fail");
        }
        
        try
        {
                int result = json.getInt("result");

                switch(result)
                {
                case 406:
                		//获取Sid错误或者已过期
                        ChatInterfaceImpl.INSTANCE.chatCallOtherModel.setExpiredSid();
                        // false is passed through to getSid unchanged; what it selects depends on
                        // the chat module.
                        String u = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(false);
                        
                        // If no replacement sid comes back, the code goes on to read sid from the
                        // original 406 response, and a missing field surfaces as the json error
                        // exception.
                        if(!TextUtils.isEmpty(u))
                        {
                                url=new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append("check.php?s=").append(u).toString();
                                json = mOapHtppApi.get(url).asJSONObject();
	                        
                                if(json == null)
	                            {
                                	throw new HttpException("loginShareFileService fail");
	                            }
                                
	                            result = json.getInt("result");
	                            if (result != 200)
	                            {
	                            	throw new HttpException("loginShareFileService fail:" + json.getString("errorinfo"));
	                            }
                        }

                        return json.getString("sid");
                        
                case 200:
                        return json.getString("sid");
                        
                default:
                	throw new HttpException("loginShareFileService fail:" + json.getString("errorinfo"));
                }
        }catch (JSONException e) {
        	throw new HttpException("loginShareFileService fail:json error");
		}
    }
    
    /**
     * 转存已有文件，返回新的fkey，失败时返回空串
     */
    public String transmitFile(String uidAndKey,StringBuilder errorMsg)
    {
    	String fkey = "";
    	// uidAndKey is appended as given, so it must already be in the form the carry endpoint
    	// expects.
    	String url = new StringBuilder(String.valueOf(ChatConfiguration.INSTANCE.getShareFileServiceUrl())).append(TRANSMIT_URL).append(uidAndKey).toString();
    	
    	try {
			String sid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(false);
			sid = loginShareFileService(sid);
			if(!TextUtils.isEmpty(sid))
			{
				HttpComExt httpApi = new HttpComExt(sid);
				
				JSONObject json = httpApi.get(url).asJSONObject();
				if(json == null)
				{
					throw new HttpException("transmitFile fail");
				}
				if(json.getInt("result") != 200)
				{
					throw new HttpException("transmitFile fail:" + json.getString("errorinfo"));
				}else
				{
					fkey = json.getString("fkey");
					if(mUploadListener != null)
			        {
			        	mUploadListener.onSuccess(fkey);
			        }
					return fkey;
				}
			}else
			{
				errorMsg.append("loginShareFileService fail");
			}
		}catch (ResponseException e1) {
			e1.printStackTrace();
			errorMsg.append(e1.getMessage());
		}catch (HttpException e) {
			e.printStackTrace();
			errorMsg.append(e.getMessage());
		}  catch (JSONException e) {
			errorMsg.append(e.getMessage());
			e.printStackTrace();
		}
    	
        // Also reached when login returned an empty sid, so the listener always hears exactly one
        // outcome.
        if(mUploadListener != null)
        {
        	mUploadListener.onFail(errorMsg.toString(), 0);
        }
        
        return fkey;
    }
    
    /**
     * Builds an "SSL" context whose only trust manager is a ChatTrustManager. Every exception is
     * caught, so if getInstance or init throws, the method returns null or an uninitialized
     * context instead of failing.
     */
    public SSLContext sslContextForTrustedCertificates() {
		TrustManager[] trustAllCerts = new TrustManager[] {
                new ChatTrustManager()
        };

        SSLContext sc = null;
    		try {  
                sc = SSLContext.getInstance("SSL");  
                sc.init(null, trustAllCerts, null);  
            } catch (NoSuchAlgorithmException e) {  
                e.printStackTrace();  
            } catch (KeyManagementException e) {  
                e.printStackTrace();  
            } catch (Throwable e) {
            }
        return sc;
    }
}
