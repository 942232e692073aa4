/*
 * Downloads a public-account media file through a ProgressDownloadManager that runs on its own
 * thread. The data first goes to a temp file whose path is the target path plus "temp". onSuccess
 * renames it to the target unless cancelDownload was called, in which case both files are removed.
 * The manager calls back this object, which forwards fail, progress and success to the listener
 * set with DownloadListener. Call a constructor, then startDownload.
 */
package com.nd.android.u.publicNumber.controller;

import com.nd.android.u.allCommonUtils.FileHelper;
import com.nd.android.u.business.com.ProgressDownloadManager;
import com.nd.android.u.business.com.ProgressDownloadManager.onDonwloadListener;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;

import java.io.File;

public class PspMediaFileDownloader  implements onDonwloadListener {
    private DisplayMessage_Public mMessage = null;
    private ProgressDownloadManager mDownloader = null;
    private String mUrl;
    private String mFilePath;
    private File mFile;
    private File mFileTemp;
    private String mFilePathTmp;
    private onDonwloadListener mDownloadListener;
    private DownloadTask mDownloadTask;
    private boolean isCancelDownload = false;
    
    public PspMediaFileDownloader (DisplayMessage_Public message){
        init();
        mMessage = message;
        // Any exception here is printed and swallowed, so fields that come after the failing step
        // stay null.
        try {
             // resource index 1 holds the url
             mUrl = mMessage.getResource(1);
             // The local file location comes from the multimedia URL through FileHelper, not from
             // mUrl.
             mFile = FileHelper.getDefaultAudioFile(message.mMultimediaInfo.getmMultimediaUrl());
             mFilePath = mFile.getPath();
             // Example: a target path /x/a gives the temp path /x/atemp in the same directory, so
             // the rename in onSuccess stays within one folder.
             mFilePathTmp = mFilePath + "temp";
             mFileTemp = new File(mFilePathTmp);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
       
    }
    public PspMediaFileDownloader (String url,String filePath){
        init();
        try {
            
            mUrl = url;
            mFilePath = filePath;
            mFile = new File(mFilePath);
            // Reassigned from the File so mFilePath takes File's normalized form, which
            // getFilePath returns.
            mFilePath = mFile.getPath();
            mFilePathTmp = mFilePath + "temp";
            mFileTemp = new File(mFilePathTmp);
           
       } catch (Exception e) {
           e.printStackTrace();
       }
      
   }
    
    private void init(){
        mDownloader = new ProgressDownloadManager();
        // Registers this object, so the manager's callbacks pass through onFail, onProgress and
        // onSuccess here before they reach the outside listener.
        mDownloader.setOnDownloadListener(this);
        mDownloadTask= new DownloadTask();
        isCancelDownload = false;
    }
    
   /**
    * If the target exists and overWrite is false, it returns with no download and no callback. If
    * overWrite is true, the old file is deleted first. The task starts only when it is not marked
    * as running.
    */
   public void startDownload(boolean overWrite){
       if(mFile.exists()){
           if(overWrite){
             mFile.delete();
           }else{
               return; 
           }
       }
       // Resetting the flag lets a download started after an earlier cancel keep its result.
       isCancelDownload =false;
       if(mDownloadTask!=null&&!mDownloadTask.isRunning){
           mDownloadTask.start();
       }
      
   }
   public void cancelDownload(){
       // If onSuccess still arrives after this, the flag makes it delete both files instead of
       // keeping the download.
       mDownloader.cancelDownload();
       isCancelDownload =true;
   }
   
   public boolean targetFileExist(){
       return  mFile.exists();
   }
   public String getFilePath(){
       return mFilePath;
   }
   public void DownloadListener(onDonwloadListener onDonwloadListener){
       mDownloadListener = onDonwloadListener; 
   }
    private class DownloadTask extends Thread{
        public  boolean isRunning = false;
        @Override
        public void run() {
            isRunning = true;
            // The manager is given the temp file as its destination, not the target.
            mDownloader.startDownload( mUrl,  mFileTemp);
            
        }
        
    }
   

    @Override
    public void onFail(int errorCode, String errorMessage) {
        // The partial temp file is removed so a later attempt starts from nothing.
        if(mFileTemp.exists()){
            mFileTemp.delete();
        }
        if(mDownloadListener!=null){
            mDownloadListener.onFail( errorCode,  errorMessage);
        }
      
    }
    @Override
    public void onProgress(long downloaded, long total) {
        if(mDownloadListener!=null){
            mDownloadListener.onProgress(downloaded, total);
         }
        
    }
    @Override
    public void onSuccess(File file) {
        
        // On cancel the target is deleted too, so neither path holds a file afterwards.
        if(isCancelDownload){
            if(mFileTemp.exists()){
                mFileTemp.delete();
            }
            if(mFile.exists()){
                mFile.delete();
            }
        }else{
            if(mFileTemp.exists()){
                mFileTemp.renameTo(mFile);
            }
        }
        // The listener is called after a cancel as well, and gets whatever File the manager
        // reported, which may not be mFile.
        if(mDownloadListener!=null){
            mDownloadListener.onSuccess(file);
        }
       
        
    }
}
