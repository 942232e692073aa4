/*
 * Wraps one request URL and sends it through the client from
 * AutoWeiboLoginHttpRequest.getInstance, after copying the sid stored in GlobalSetting onto that
 * client. DoGet, DoPost and DoDelete each store the status code and the body in mRetCode and
 * mResponse, so getRetCode and getResponse only have meaning after one of them has run.
 * httpUploadFile first picks a size bound from the network type, then re-encodes the image as
 * JPEG. GIFs skip that step and are sent unchanged. The static bitmap helpers compute a sample
 * size and decode, and parseWeiboErrMsg turns an error body into a thrown WeiBoException.
 */
package com.android.u.weibo.weibo.business.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.product.android.business.config.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdHttpToolkit
{
	/**
	 * Log tag used whenever WEIBO_DEBUG or WEIBO_RESPONSE_DEBUG is on.
	 */
	public static final String WEIBO_LOG_TAG = "WEIBO_DEBUG";
	//自定义错误码，表示工具类除了http请求错误码外的自定义错误码
	public static int HTTP_WEIBO_NOEXIST = 105;
	/**
	 * When true, the constructor logs the URL and parseWeiboErrMsg logs the server message.
	 */
	public static boolean WEIBO_DEBUG = false;
	//是否要显示返回值
	public static boolean WEIBO_RESPONSE_DEBUG = false;

	/**
	 * Full request URL, query string included, used unchanged by every request method.
	 */
	private String mUrl;//Http请求的Url及Sid

	/**
	 * Only pushed to the client when non-empty.
	 */
	private String mSid;
	//返回的错误码，返回内容
	private int mRetCode;
	/**
	 * Null until a request method runs; each later request overwrites both this and mRetCode.
	 */
	private String mResponse;

	private AutoWeiboLoginHttpRequest httpToolkit;

	public NdHttpToolkit(Context context, String strUrl)
	{
		// The same client object serves every request made through this instance; the sid below is
		// set on it.
		httpToolkit = (AutoWeiboLoginHttpRequest) AutoWeiboLoginHttpRequest.getInstance(context, 1,Configuration.LOGIN_TYPE);
		this.mUrl = strUrl;

		if(WEIBO_DEBUG)
			Log.e(WEIBO_LOG_TAG, mUrl);
		//设置sid
		mSid = GlobalSetting.getSid(context);

		// Must run after mSid is read; an empty sid leaves the client's sid as this constructor
		// found it.
		setSid();

	}

	private void setSid(){
		if(!TextUtils.isEmpty(mSid))
			httpToolkit.setSid(mSid);
	}


	//返回错误码
	public int getRetCode()
	{
		return mRetCode;
	}

	//返回获取的内容
	public String getResponse()
	{
		// Returns null if no request method has been called yet.
		if(WEIBO_RESPONSE_DEBUG)
			Log.e(WEIBO_LOG_TAG, mResponse);

		return mResponse;
	}

	/**
	 * Part names a caller can pass as the name argument of httpUploadFile.
	 */
	public final class UploadName
	{
		public final static String ATTACHMENT = "attachment";
		public final static String IMAGE = "image";
	}

	//以post方式上传文件。
	@SuppressLint("DefaultLocale")
	public int httpUploadFile(Context context,File file, String name, int image_type) throws IllegalStateException, IOException, WeiBoException
	{
		// Browser-compatible mode with UTF-8 so that non-ASCII file names and text parts are
		// encoded as UTF-8.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		ByteArrayBody bab = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();


		// No active network or no file fails with code 300 before any bytes are read.
		if(netinfo == null || file == null)
		{
			throw new WeiBoException(300," ");
		}

		// The extension check ignores case, and GIF bytes are posted unchanged rather than
		// re-encoded as JPEG.
		if(file.getName().toLowerCase().endsWith(".gif"))  // gif
		{
			bab = convertGIFToByteArray(file);
			entity.addPart(name,bab);
		}else
		{
			// Wi-Fi allows up to 1920x1024; any other connection is bounded to 640x600, both at
			// JPEG quality 80.
			if(netinfo.getType() == ConnectivityManager.TYPE_WIFI)
			{

				if (file != null)
				{
					//wifi网络：缩放图片最大为1920(w)*1024(h)
					bab = compressAndRotate(file, 1920, 1024, 80);
					if(bab == null)
					{
						throw new WeiBoException(300," ");
					}
					entity.addPart(name,bab);
				}
			}else
			{
				//非wifi网络：缩放图片最大为640(w)*600(h)
				bab = compressAndRotate(file, 640, 600, 80);
				if(bab == null)
				{
					throw new WeiBoException(300," ");
				}
				entity.addPart(name,bab);
			}
		}

		// The image type is sent as a plain text part after the file part.
		entity.addPart("image_type", new StringBody(String.valueOf(image_type)));


		// The status code comes back here, and the body can then be read through getResponse.
		return DoPost(entity);
	}

	//以GET方式获取请求内容
	public int DoGet()
	{
		StringBuilder sb = new StringBuilder();
		// The client writes the response body into sb and returns the status code.
		mRetCode = httpToolkit.doGet(mUrl, sb);
		mResponse = sb.toString();
		return mRetCode;
	}

	public int DoPost(JSONObject jsonObj)
	{
		// Serialized and sent through the String overload, so the body goes out as
		// application/json.
		return DoPost(jsonObj.toString());
	}

	public int DoPost(JSONArray jsonArray)
	{
		return DoPost(jsonArray.toString());
	}

	public int DoPost(HttpEntity request)
	{
		StringBuilder sb = new StringBuilder();
		mRetCode = httpToolkit.doPost(mUrl, request, sb);
		mResponse = sb.toString();
		return mRetCode;
	}

	/**
	 * 删除
	 */
	public int DoDelete(){
		StringBuilder sb = new StringBuilder();
		mRetCode = httpToolkit.doDelete(mUrl, sb);
		mResponse = sb.toString();
		return mRetCode;
	}

	public int DoPost(String originString)
	{
		HttpEntity request = null;
		// A null string falls through to DoPost with a null entity.
		if(originString != null)
		{
			try {
				// The body is encoded as UTF-8 and labelled application/json with a UTF-8
				// Content-Encoding header.
				StringEntity ret = new StringEntity(originString, HTTP.UTF_8);
				BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
				ret.setContentType(contentType);
				BasicHeader codingType = new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8);
				ret.setContentEncoding(codingType);
				request = ret;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Returns 0 without sending; mRetCode and mResponse keep their previous values.
				return 0;
			}
		}
		return DoPost(request);
	}



	/*使用参数把bitmap本身缩小成合适的大小*/
	private ByteArrayBody compressAndRotate(File file, int maxlength, int maxheight,int imgqualitity)
	{
		Bitmap tempBitmap;
		if (file.exists())
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(file.getPath(), opts);
			//Scale bitmap to maxlength * maxheight
			tempBitmap = decodeSampledBitmapFromFile(file.getPath(),maxlength,maxheight);

			// Null means the file could not be decoded or decoding ran out of memory; the caller
			// turns this into code 300.
			if(tempBitmap == null)
				return null;

			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

			// Rotating after the downscale means the rotation copies the smaller bitmap rather
			// than the full-size one.
			int degree = getDegree(file.getPath());
			if(degree > 0)
			{
				tempBitmap = rotateBitmap(tempBitmap, degree);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Output is always JPEG, even for PNG sources.
			tempBitmap.compress(format, imgqualitity, baos);

			// The encoded bytes are already in baos, so the bitmap can be freed here.
			tempBitmap.recycle();
			String filename = file.getName();
			// The suffix test is case-sensitive, so "photo.jpeg" becomes "photo.jpeg.jpg" and
			// "IMG.JPG" becomes "IMG.JPG.jpg".
			if (!isImage(filename))
			{
				filename = filename + ".jpg";
			}
			ByteArrayBody bab = new ByteArrayBody(baos.toByteArray(), filename);
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bab;
		}else
		{
			// A missing file yields null.
			return null;
		}
	}

	/**
	 * Reads the whole file in 1024-byte chunks; returns null if the file is missing or cannot be
	 * opened or read.
	 */
	private ByteArrayBody convertGIFToByteArray(File file)
	{
		ByteArrayBody bab = null;
		if (!file.exists())
		{
			return  null;
		}

		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try
		{
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int readNum = 0;
			try
			{
				while ((readNum = fis.read(b)) != -1)
				{
					bos.write(b, 0, readNum);
				}

				String filename = file.getName();
				if (!isImage(filename))
				{
					// Callers only pass names ending in .gif in any case, so this only appends for
					// upper or mixed case, such as "A.GIF" becoming "A.GIF.gif".
					filename = filename + ".gif";
				}
				bab = new ByteArrayBody(bos.toByteArray(), filename);
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		} finally
		{
			// Both streams are closed here whether or not the read succeeded.
			try
			{
				if (fis != null)
				{
					fis.close();
				}
				if (bos != null)
				{
					bos.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		return bab;
	}

	/**
	 * Copies a file's bytes unchanged under its own name, with no image check; returns null when
	 * the file is missing or reading fails.
	 */
	public static ByteArrayBody tansferToByteArray(File file)
	{
		ByteArrayBody ret = null;
		if (file.exists())
		{
			FileInputStream fis = null;
			ByteArrayOutputStream bos = null;
			try
			{
				fis = new FileInputStream(file);
				bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n = 0;
				while ((n = fis.read(b)) != -1)

				{
					bos.write(b, 0, n);
				}
				fis.close();
				bos.close();
				// toByteArray still works after close, since closing a ByteArrayOutputStream has
				// no effect on its buffer.
				ret = new ByteArrayBody(bos.toByteArray(), file.getName());
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		return ret;
	}

	/**
	 * Case-sensitive suffix match against .png, .jpg and .gif only.
	 */
	private boolean isImage(String strFile)
	{
		String[] photoSuffixes = {".png", ".jpg", ".gif"};
		for (String suffix : photoSuffixes)
		{
			if (strFile.endsWith(suffix))
			{
				return true;
			}
		}
		return false;
	}

	/*使用参数把bitmap本身缩小成合适的大小*/
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions; the same options object is reused for the real
		// decode.
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;

		BitmapFactory.decodeFile(filename, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Second pass decodes the pixels at the computed inSampleSize.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try
		{
			// Out-of-memory is caught and reported as a null result.
			bitmap = BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError err)
		{
			err.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 缩小成合适的大小。
	 * @param path
	 * @param maxwidth
	 *            缩小的最大宽度或高度
	 * @param maxRate
	 *            图片若长宽比大于该数值就不压缩了
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path,
													 int maxwidth, double maxRate)
	{
		// Returns null when the long side divided by the short side exceeds maxRate. Otherwise the
		// sample size is the long side divided by maxwidth, rounded up. For example, a 3000x1000
		// image with maxwidth 1000 and maxRate 4 has rate 3, so it is decoded with inSampleSize 3.
		int orgwidth;
		double rate;
		Bitmap bitmap;
		// Calculate inSampleSize
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);

		// rate is long side over short side, so it is always at least 1.
		if (op.outWidth < op.outHeight)// 长宽比
		{
			rate = (double) op.outHeight / op.outWidth;
		} else
		{
			rate = (double) op.outWidth / op.outHeight;
		}

		if (rate > maxRate)// 长宽比超过这个不压缩
		{
			return null;
		}
		op.inSampleSize = 1;
		if (op.outHeight > op.outWidth)
		{
			orgwidth = op.outHeight;
		} else
		{
			orgwidth = op.outWidth;
		}
		if (orgwidth > maxwidth)
		{
			// Ceiling division: a long side of 2500 with maxwidth 1000 gives 2, and the remainder
			// 500 bumps it to 3.
			op.inSampleSize = orgwidth / maxwidth;
			if (orgwidth % maxwidth > 0)
			{
				op.inSampleSize++;
			}
		}
		// Decode bitmap with inSampleSize set
		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, op);
		return bitmap;
	}

	/**
	 * Compares the image's shorter side with the shorter requested side, and rounds their ratio to
	 * get the starting sample size. It then raises the size until the sampled pixel count is at
	 * most twice the requested area. For a 4000x3000 image and a 1920x1024 request, 3000/1024
	 * rounds to 3. Then 12,000,000/9 is about 1.33M, under the 3,932,160 cap, so the result is 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int orgwidth, tagwidth;

		int inSampleSize = 1;
		if (height > width)
		{
			orgwidth = width;
		} else
		{
			orgwidth = height;
		}
		if (reqHeight > reqWidth)
		{
			tagwidth = reqWidth;
		} else
		{
			tagwidth = reqHeight;
		}
		// Images whose shorter side already fits keep inSampleSize 1, with no pixel-cap check.
		if (orgwidth > tagwidth)
		{
			inSampleSize = Math.round((float) orgwidth / tagwidth);
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
			{
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/*使用Matrix旋转bitmap，并使用新生成的bitmap换掉旧的bitmap*/
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate)
	{
		// A rotation of 0 returns the input bitmap untouched.
		if (rotate != 0)
		{
			Matrix m = new Matrix();
			m.postRotate(rotate);
			try
			{
				// The original bitmap is recycled only after the rotated copy exists.
				Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.recycle();// 先回收一下，以便在压缩时候有足够的内存空间。
				bitmap = temp;
				return bitmap;
			} catch (java.lang.OutOfMemoryError oe)
			{
			}
			// On out-of-memory the original, unrotated bitmap is returned.
			return bitmap;
		}
		return bitmap;
	}

	/*通过Exif获取图片的角度*/
	private int getDegree(String filePath)
	{
		ExifInterface exifInterface;
		int degree = 0;
		int orientation = 0;
		try
		{
			exifInterface = new ExifInterface(filePath);
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			// 如果要判断照片的长宽比 可以通过orientation来判断 orientation如果是0或者180度就是原图的长宽
			// 如果是90，270就是原图的宽、长所换过来的长、宽
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (Exception e)
		{
		}
		return degree;
	}

	/**
	 * Always throws: the exception carries statusCode and the body's "msg", or the system_error
	 * string when "msg" is absent or empty.
	 */
	public static void parseWeiboErrMsg(Context context,int statusCode,JSONObject jsonObj) throws WeiBoException, JSONException
	{
		String strMsg = jsonObj.optString("msg");
		if(WEIBO_DEBUG)
			Log.e(WEIBO_LOG_TAG, "parseWeiboErrMsg : "+strMsg);
		if(TextUtils.isEmpty(strMsg)){
			strMsg = context.getResources().getString(R.string.system_error);
		}

		throw new WeiBoException(statusCode,strMsg);
	}

	public static void parseWeiboErrMsg(Context context,int statusCode,String jsonObj) throws WeiBoException, JSONException
	{
		// A body that is not a JSON object throws JSONException here instead of WeiBoException.
		parseWeiboErrMsg(context,statusCode,new JSONObject(jsonObj));
	}

}
