/*
 * Uploads a local file to an HTTP endpoint in chunks. Each chunk goes as its own
 * multipart/form-data POST carrying the chunk offset, a continuation flag, the total size and the
 * file's MD5. The public method checks its arguments, fills an UploadEntity and calls the private
 * per-attempt method up to repeatTimes times. That entity is the state shared between attempts: it
 * holds the resume offset curPos, the current sid and the last server error, so a retry continues
 * where the previous attempt stopped. A "ticket" from one chunk's response is sent with the next
 * chunk, an "fkey" ends the upload, and progress, success and failure go to an optional listener.
 */
package com.nd.schoollife.common.utils.http;

import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.MD5ArithmeticUtils;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class FileUploadUtil {
    /**
     * Chunk size in bytes used for the file part of each POST body.
     */
    public static final int DEFAULT_PACKAGESIZE = 512000;
    /**
     * Lower bound on the chunk size, applied before every attempt.
     */
    public static final int MIN_PACKAGESIZE = 307200;

    private FileUploadUtil() {
    }

    /**
     * Returns the server-issued fkey, or null after any failure. An empty url, file path or biz is
     * reported to the listener as a 400/"999" failure before any request is made.
     */
    public static String uploadFile(String url, String file, String oapSid, String biz, IFileUploadListener listener) {
        UploadEntity uploadEntity = new UploadEntity();
        if (listener != null) {
            uploadEntity.mFileUploadListener = listener;
        }

        if (TextUtils.isEmpty(url)) {
            String errMsg = "url为空";
            if (uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }
            return null;
        }

        if (TextUtils.isEmpty(file)) {
            String errMsg = "filePath为空";
            if (uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }
            return null;
        }

        if (TextUtils.isEmpty(biz)) {
            String errMsg = "biz为空";
            if (uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }
            return null;
        }

        // The path is not checked for existence here.
        uploadEntity.file = new File(file);
        uploadEntity.oapSid = oapSid;

        uploadEntity.url = url;

        try {
            int i = 0;
            // Each pass is one attempt. Because curPos lives in uploadEntity, a retry resumes
            // after the last accepted chunk instead of at byte 0. For example, a 401 on the second
            // chunk ends attempt 0, and attempt 1 resends from offset 512000. The ticket is not
            // carried over, since it is local to each attempt.
            while (i < uploadEntity.repeatTimes) {
                uploadEntity.nowTry = i;
                if (uploadEntity.packageSize < MIN_PACKAGESIZE) {
                    uploadEntity.packageSize = MIN_PACKAGESIZE;
                }
                String fkey = uploadFile(uploadEntity);
                if (fkey != null) {
                    uploadEntity.isUploadSuccess = true;
                    return fkey;
                }
                i++;
            }

            // After every attempt has returned null, the stored server error is reported only if a
            // non-2xx, non-401 response set errCode. IO and parse failures were already reported
            // inside the attempt and are not reported again.
            if (!uploadEntity.isUploadSuccess) {
                if (uploadEntity.mFileUploadListener != null) {
                    if (!TextUtils.isEmpty(uploadEntity.errCode)) {
                        uploadEntity.mFileUploadListener.onFail(uploadEntity.httpCode, "", uploadEntity.errCode, uploadEntity.errMsg);
                    }
                }
                return null;
            }
            // call onFail
            String errMsg = "upload file end fail";
            if (uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }

        } catch (HttpException e) {
            // An HttpException, which can come from relogin, ends all remaining attempts at once.
            e.printStackTrace();
            String errMsg = "upload fail : " + e.getMessage();
            if (uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }
            return null;
        }
        return null;
    }

    /**
     * Runs one attempt: reads the file from curPos in packageSize chunks and posts each chunk on
     * its own connection. It returns the fkey once the server sends one. It returns null on a
     * failure, or when the file runs out without an fkey.
     */
    private static String uploadFile(UploadEntity uploadEntity) throws HttpException {

        if (uploadEntity == null || uploadEntity.file == null) {
            return null;
        }

        long fileSize = uploadEntity.file.length();
        HttpURLConnection httpurlconnection = null;
        InputStream inputStream = null;
        DataOutputStream outputStream = null;

        try {
            // The MD5 of the whole file is computed once per attempt and sent with every chunk.
            String fileMD5String = MD5ArithmeticUtils.getFileEncryptString(uploadEntity.file);
            byte[] buffer = new byte[uploadEntity.packageSize];
            URL url = new URL(uploadEntity.url);
            inputStream = new FileInputStream(uploadEntity.file);

            // Moves the stream to the resume offset so that chunks the server already accepted are
            // not read again.
            inputStream.skip(uploadEntity.curPos);
            // Holds the ticket from the previous chunk's response. It is empty for the first chunk
            // of each attempt, so that chunk carries no ticket field.
            String sessionKey = "";
            while (true) {
                // read may return fewer bytes than packageSize, so readCount, not the buffer
                // length, drives the flag, the bytes written and the offset advance.
                int readCount = inputStream.read(buffer, 0, uploadEntity.packageSize);
                if (-1 == readCount) {
                    break;
                }
                String BOUNDARY = UUID.randomUUID().toString();// 内容分隔行
                String PREFIX = "--";
                String LINEND = "\r\n";
                String MULTIPART_FROM_DATA = "multipart/form-data";

                // Each chunk is a separate POST request with a new random boundary.
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setReadTimeout(60000);

                httpurlconnection.setDoInput(true);// 允许输入
                httpurlconnection.setDoOutput(true);// 允许输出
                httpurlconnection.setUseCaches(true);// 允许使用缓存

                // The sid goes as a cookie. After a 401 it is replaced, so the next attempt sends
                // the new value.
                httpurlconnection.setRequestProperty("Cookie", "OAPSID=" + uploadEntity.oapSid);
                httpurlconnection.setRequestProperty("APPID", "APPID=" + "123");
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setRequestProperty("Content-Type",
                        MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
                // 请求的参数转换为byte数组

                Map<String, String> params = new HashMap<String, String>();
                // The byte position of this chunk in the file, for example 0, 512000 and then
                // 1024000.
                params.put("offset", "" + uploadEntity.curPos);
                if (!TextUtils.isEmpty(sessionKey)) {
                    params.put("ticket", sessionKey);
                }
                // flag 1 means more chunks follow and flag 0 marks the last one. For example, a
                // 1,200,000-byte file with 512000-byte chunks sends 512000, 512000 and 176000
                // bytes with flags 1, 1 and 0. A file of exactly one chunk size gets flag 0
                // because that chunk reaches fileSize.
                if (uploadEntity.curPos + readCount < fileSize) {
                    params.put("flag", "1");
                } else {
                    params.put("flag", "0");
                }
                params.put("filesize", "" + fileSize);
                params.put("md5", fileMD5String);

                // Each parameter becomes one form-data part: a boundary line, a
                // Content-Disposition line with the name, a blank line and the value. HashMap
                // iteration leaves the order of the parts unspecified.
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(PREFIX).append(BOUNDARY).append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINEND);
                    sb.append(LINEND);
                    sb.append(entry.getValue()).append(LINEND);
                }

                outputStream = new DataOutputStream(httpurlconnection.getOutputStream());
                outputStream.write(sb.toString().getBytes());

                // 发送文件数据
                if (uploadEntity.file != null) {
                    // The file part is named "photo", uses the file's own name and is always
                    // labelled image/jpeg.
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX).append(BOUNDARY);
                    sb1.append(LINEND);
                    sb1.append("Content-Disposition: form-data; name=\"photo\"; filename=\"").append(uploadEntity.file.getName())
                            .append("\"").append(LINEND);
                    sb1.append("Content-Type: image/jpeg").append(LINEND);
                    sb1.append(LINEND);
                    outputStream.write(sb1.toString().getBytes());

                    outputStream.write(buffer, 0, readCount);
                    outputStream.write(LINEND.getBytes());
                }

                // The closing "--boundary--" line ends the multipart body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                outputStream.write(end_data);
                outputStream.flush();

                int responseCode = httpurlconnection.getResponseCode();

                // For status 400 and above the error stream is read, falling back to
                // getInputStream if that is null. getInputStream throws IOException for error
                // codes, which lands in the outer catch.
                InputStream responseStream = responseCode >= 400 ? httpurlconnection.getErrorStream() : null;
                if (responseStream == null) {
                    responseStream = httpurlconnection.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String inputLine;
                StringBuilder retObj = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    retObj.append(inputLine);
                }

                try {
                    if (!TextUtils.isEmpty(retObj)) {
                        Log.d("FileUploadUtil uploadFile", "json : " + retObj.toString());
                        JSONObject responseJson = new JSONObject(retObj.toString());
                        // A 200 or 201 means the chunk was accepted, so curPos advances by
                        // readCount. A "ticket" means more chunks are expected and is kept for the
                        // next request. An "fkey" completes the upload, and progress is reported
                        // only for chunks that did not bring an fkey.
                        if (responseCode == 200 || responseCode == 201) {
                            uploadEntity.curPos += readCount;
                            if (responseJson.has("ticket")) {
                                sessionKey = responseJson.getString("ticket");
                            } else if (responseJson.has("fkey")) {
                                String fkey = responseJson.getString("fkey");
                                if (uploadEntity.mFileUploadListener != null) {
                                    uploadEntity.mFileUploadListener.onSuccess(fkey);
                                }
                                return fkey;
                            }
                            if (uploadEntity.mFileUploadListener != null) {
                                uploadEntity.mFileUploadListener.onProgressed(uploadEntity.curPos, fileSize);
                            }
                        } else if (responseCode == 401) {
                            // A new sid replaces the cookie, and the attempt ends so that the
                            // retry resends this chunk from curPos.
                            uploadEntity.oapSid = relogin(uploadEntity.oapSid);
                            return null;
                        } else {
                            // Any other status stores the status code and the server's
                            // "error_code" and "err_msg" for the caller to report after the
                            // retries. If either field is missing, getString throws, and the catch
                            // below handles it.
                            uploadEntity.httpCode = responseCode;
                            uploadEntity.errCode = responseJson.getString("error_code");
                            uploadEntity.errMsg = responseJson.getString("err_msg");
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or lacks a field read above, is reported at once
                    // with the raw text, and the attempt ends.
                    if (uploadEntity.mFileUploadListener != null) {
                        String errMsg = "responseJson : " + retObj.toString() + ", error : " + e.getMessage() + "**";
                        uploadEntity.mFileUploadListener.onFail(responseCode, uploadEntity.url, "999", errMsg);
                    }
                    return null;
                }
            }
        } catch (IOException e) {
            // IO failures, including connection errors and error statuses read through
            // getInputStream, are reported for each attempt with the attempt number and chunk
            // size. The retry loop then goes on.
            String errMsg = "uploadFileUpdate : " + uploadEntity.nowTry + " time, error : " + e.getMessage() + ", uploadEntity.packageSize : " +
                    uploadEntity.packageSize + "**";
            if (uploadEntity != null && uploadEntity.mFileUploadListener != null) {
                uploadEntity.mFileUploadListener.onFail(400, "", "999", errMsg);
            }
        } finally {
            // Only the streams and connection of the most recent chunk are still referenced here.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpurlconnection != null) {
                    httpurlconnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached after an IOException, or when the file is exhausted without the server returning
        // an fkey.
        return null;
    }

    /**
     * 更新sid
     */
    public static String relogin(String oapSid) throws HttpException {
        // Gets a new sid from the main module. Any HttpException it throws propagates out of the
        // public uploadFile.
        return AllCommonCallOtherModel.MainModel.getRelginSid();
    }

    /**
     * Mutable state for one upload, shared by all of its attempts: target and credentials, chunk
     * size, retry count, resume offset and the last server error.
     */
    public static class UploadEntity {

        public File file = null;
        public String oapSid = "";
        public String url = "";
        public int packageSize = DEFAULT_PACKAGESIZE;
        public int shiftCount = 1;
        public int repeatTimes = 3;
        public int nowTry = 0;
        /**
         * Count of bytes the server has accepted, which is also the offset of the next chunk to
         * send.
         */
        public long curPos = 0;
        public boolean isUploadSuccess = false;
        public int httpCode = 0;
        /**
         * Stays empty unless a non-2xx, non-401 response is parsed. The public method reports the
         * stored error only then.
         */
        public String errCode = "";
        public String errMsg = "";
        public IFileUploadListener mFileUploadListener = null;
    }
}
