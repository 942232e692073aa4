/*
 * Implements the file storage interface by building a new NdFileStorageSdk from the given context
 * on each call and delegating to it. HttpException passes through to the caller, while JSON,
 * encoding and I/O exceptions are printed and turned into a null list, false or 0. getAllMxAlbums
 * instead loops over getMxAlbums through the factory to gather every album page, and
 * getMovieFileList reuses this class's getFileList on a fixed path.
 */
package com.nd.android.u.filestoragesystem.business;

import android.content.Context;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.filestoragesystem.business.bean.UploadImageParams;
import com.nd.android.u.filestoragesystem.business.com.NdFileStorageSdk;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.android.u.filestoragesystem.externalInterface.IExternalInterface;
import com.nd.android.u.filestoragesystem.externalInterface.IFile;
import com.nd.android.u.filestoragesystem.externalInterface.IFolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class ExternalInterfaceImp implements IExternalInterface{

	@Override
	public ArrayList<IFolder> getMxAlbums(Context context, int appid, String accessToken, long uid,
			int type, long start_idx, long last_idx, String sort, int limit) throws HttpException {
		ArrayList<IFolder> mAlbumList;
		try {
			NdFileStorageSdk nd = new NdFileStorageSdk(context);
			mAlbumList = nd.getMxAlbums(appid, accessToken, uid, type, start_idx, last_idx, sort, limit);
			return mAlbumList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers must handle a null list as well as an
		// HttpException.
		return null;
	}

	@Override
	public ArrayList<IFile> getFileList(Context context, int appid, String accessToken, long uid,
			long folderid, String path, long start_idx, long last_idx, int limit) throws HttpException {
		ArrayList<IFile> pFileList;
		try {
			NdFileStorageSdk nd = new NdFileStorageSdk(context);
			pFileList = nd.getFileList(appid, accessToken, uid, folderid, path, start_idx, last_idx, limit);
			return pFileList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ArrayList<IFolder> getAllMxAlbums(Context context, int appid,
			String sid, long oid, int type) throws HttpException {
		// start_idx starts at Long.MAX_VALUE for the first page and is later replaced by album
		// creation times; limit doubles as the full-page size that decides whether to ask again.
		boolean getMore=true;
		long  start_idx=Long.MAX_VALUE;
		long  last_idx=0;
		int limit=100;
		
		ArrayList<IFolder> mxFoldeInfoList = new ArrayList<IFolder>();
		// page backwards by creation time until a page comes back short
		 while(getMore){
	        	// Paging goes back through the factory's external interface with the method's own
	        	// context, app, sid, owner and type, and a fixed sort by time.
	        	ArrayList<IFolder> tempList  = FileUtilFactory.getInstance().getExternalInterface().getMxAlbums(context, appid, sid, oid, type, start_idx, last_idx,  "time", limit);
	        	// A null page stops paging but keeps the albums already gathered.
	        	if(tempList==null) {
	        		getMore=false;
	        	}else
	        	{
	        		// Example: if pages of 100, 100 and 30 come back, the two full pages each move
	        		// start_idx to their last album's creation time and the 30-item page ends the
	        		// loop, giving 230 entries.
	        		if(tempList.size()==limit){
	        			getMore=true;
	        			start_idx = tempList.get(tempList.size()-1).getCreateTime();
	        		}
	        		else
	        		{
	        			getMore=false;
	        		}
	        		mxFoldeInfoList.addAll(tempList);
	        	}
			}
		return mxFoldeInfoList;
		}

	@Override
	public boolean deletePhotos(Context context, int appid, String sid,
			long oid, ArrayList<Long> fids) throws HttpException {
		try {
			return new NdFileStorageSdk(context).deletePhotos(appid, sid, oid, fids);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false is returned both for a false result from the SDK and after an encoding or JSON
		// exception.
		return false;
	}

	@Override
	public ArrayList<IFile> getMovieFileList(Context context, int appid,
			String sid, long oid, long start_idx, long last_idx, int limit)
			throws HttpException {
		// sid is passed as the access token, with folder id 0 and path "/movie", so movie listings
		// share getFileList's null-on-JSONException behaviour.
		return getFileList( context,  appid,  sid , oid ,
				  0,  "/movie",  start_idx, last_idx,  limit);
	}

	@Override
	public ArrayList<IFile> getPersonalPhotoList(Context context, int appid,
			String sid, long oid, long start_idx, long last_idx, int limit)
			throws HttpException {

		ArrayList<IFile> pFileList;
		try {
			NdFileStorageSdk nd = new NdFileStorageSdk(context);
			pFileList = nd.getPersonalPhotoList(appid, sid, oid, start_idx, last_idx, limit);
			return pFileList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long upload(Context context,
						UploadImageParams params
			) throws HttpException {
		try {
			NdFileStorageSdk nd = new NdFileStorageSdk(context);
			return nd.upload(params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 0 signals a JSON or I/O failure; any other value comes straight from
		// NdFileStorageSdk.upload.
		return 0;
	}
}
