/*
 * Owns four thread pools for different kinds of work and shuts them down together. The constructor
 * builds each pool once with its own queue and thread factory, and the getters return those same
 * instances. awaitQuit first asks every pool to finish its queued work and polls for termination.
 * It then forces an immediate stop, polls again and records the outcome in mIsQuit.
 * NdThreadFactory names each pool's threads and sets their priority.
 */
package com.common.android.utils.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NdExecutorService {
    private static final long                        TINY_HTTP_THREAD_POOL_TIMEOUT = 6000L;
    
    private static final long CACHE_THREAD_POOL_TIMEOUT   = 1000L;
    
    public static final int AWAIT_TERMINATION_SELF = 3000;
    public static final int AWAIT_TERMINATION_FORCE = 3000;
    
    private LinkedBlockingQueue<Runnable>            mCacheWorkQueue               = new LinkedBlockingQueue<Runnable>();
    /**
     * A PriorityBlockingQueue without a comparator orders by natural ordering, so tasks that end
     * up queued on the small HTTP pool must be Comparable, or adding them fails with
     * ClassCastException.
     */
    private PriorityBlockingQueue<Runnable>          mTinyHttplWorkQueue           = new PriorityBlockingQueue<Runnable>();
    /**
     * Used by the upload/download pool; holds at most 128 waiting tasks.
     */
    private ArrayBlockingQueue<Runnable>             mArrayBlockWorkQueue = new ArrayBlockingQueue<Runnable>(128);
    /**
     * The background pool gets the same 128-slot bound on waiting tasks.
     */
    private ArrayBlockingQueue<Runnable>             mBackgroundWorkQueue = new ArrayBlockingQueue<Runnable>(128);
    
    private NdThreadPoolExecutor                     mTinyHttpThreadPool;
    private NdThreadPoolExecutor                     mCachedThreadPool;
    private NdThreadPoolExecutor            mFileUploadDownloadThreadPool;
    private NdThreadPoolExecutor                     mBackgroundThreadPool;
    
    private boolean mIsQuit = false;
    
    public NdExecutorService(){
        newTinyHttpThreadPool();
        newCachedThreadPool();
        newFileUploadDownloadThreadPool();
        newBackgroundThreadPool();
    }
    public ExecutorService getCacheThreadPool(){
        return mCachedThreadPool;
    }
    
    
    
    public ExecutorService getTinyHttpThreadPool(){
        return mTinyHttpThreadPool;
    }
    public ExecutorService getFileUploadDownloadThreadPool() {
        return mFileUploadDownloadThreadPool;
    }
    public ExecutorService getBackgroundThreadPool() {
        return mBackgroundThreadPool;
    }
    
    private ExecutorService newCachedThreadPool(){
        // 12 core threads, at most 13, keep-alive 0 seconds, with an unbounded queue of its own.
        mCachedThreadPool = new NdThreadPoolExecutor(12, 13, 0L, TimeUnit.SECONDS, mCacheWorkQueue, NdThreadFactory.newCachedThreadFactory());
        mCachedThreadPool.setThreadTimeout(CACHE_THREAD_POOL_TIMEOUT);
        return mCachedThreadPool;
    }
    
    private ExecutorService newTinyHttpThreadPool(){
        // Starts from 2 core threads with a maximum of 12, fed by the priority queue.
        mTinyHttpThreadPool = new NdThreadPoolExecutor(2, 12, 0L, TimeUnit.SECONDS, mTinyHttplWorkQueue, NdThreadFactory.newTinyHttpThreadFactory());
        mTinyHttpThreadPool.setThreadTimeout(TINY_HTTP_THREAD_POOL_TIMEOUT);
        return mTinyHttpThreadPool;
    }
    
    private ExecutorService newFileUploadDownloadThreadPool(){
        // A single worker handles uploads and downloads one at a time, with up to 128 tasks
        // waiting in the array queue.
        mFileUploadDownloadThreadPool = new NdThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, mArrayBlockWorkQueue, NdThreadFactory.newUploadDownloadThreadFactory());
        return mFileUploadDownloadThreadPool;
    }
    
    private ExecutorService newBackgroundThreadPool(){
        // Single-thread pool whose executor type is named for duplicate checking, with its own
        // work queue.
        mBackgroundThreadPool = new DuplicateCheckNdThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, mBackgroundWorkQueue, NdThreadFactory.newBackgroundThreadFactory());
        return mBackgroundThreadPool;
    }
    
    public boolean awaitQuit(long timeout){
        // shutdown stops new submissions but lets running and queued tasks finish; if all four
        // pools are already terminated the method returns true at once.
        shutdown();
        
        if(!checkShutdown()){
            int i = 0;
            // First phase: up to three one-second polls for graceful termination, about three
            // seconds in all.
            for(; i < 3; i++){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // On interrupt every pool is stopped at once and the interrupt flag is
                    // restored; with the flag set, later Thread.sleep calls throw immediately, so
                    // the remaining polls do not wait.
                    shutdownNow();
                    Thread.currentThread().interrupt();
                }
                if(checkShutdown()){
                    mIsQuit = true;
                    return true;
                }
            }
            // Second phase: shutdownNow interrupts running tasks and drops queued ones, followed
            // by up to three more one-second polls.
            shutdownNow();
            checkShutdown();
            i = 0;
            for(; i < 3; i++){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    shutdownNow();
                    Thread.currentThread().interrupt();
                }
                if(checkShutdown()){
                    mIsQuit = true;
                    return true;
                }
            }
            // Reached after about six seconds without every pool terminating; the final answer
            // comes from checkAndLog.
            mIsQuit = checkAndLog();
            return mIsQuit;
        }
        return true;
    }
    
    public boolean isQuit(){
        return mIsQuit; 
    }
    
    private void shutdown(){
        if(!mTinyHttpThreadPool.isShutdown()){
            mTinyHttpThreadPool.shutdown();
        }
        if(!mCachedThreadPool.isShutdown()){
            mCachedThreadPool.shutdown();
        }
        if(!mFileUploadDownloadThreadPool.isShutdown()){
            mFileUploadDownloadThreadPool.shutdown();
        }
        if(!mBackgroundThreadPool.isShutdown()){
            mBackgroundThreadPool.shutdown();
        }
    }
    
    private void shutdownNow(){
        mTinyHttpThreadPool.shutdownNow();
        mCachedThreadPool.shutdownNow();
        mFileUploadDownloadThreadPool.shutdownNow();
        mBackgroundThreadPool.shutdownNow();
    }
    
    private boolean checkShutdown(){
        // True only when every pool has terminated; the && chain stops at the first pool still
        // running.
        return mTinyHttpThreadPool.isTerminated() &&
        mCachedThreadPool.isTerminated() &&
        mFileUploadDownloadThreadPool.isTerminated() &&
        mBackgroundThreadPool.isTerminated();
    }
    
    private boolean checkAndLog(){
        // Short-circuits like checkShutdown, so checkTerminatedAndLog is not called on any pool
        // after the first one that returns false.
        return mTinyHttpThreadPool.checkTerminatedAndLog() &&
        mCachedThreadPool.checkTerminatedAndLog() &&
        mFileUploadDownloadThreadPool.checkTerminatedAndLog() &&
        mBackgroundThreadPool.checkTerminatedAndLog();
    }
    
    private static boolean quitInterval(ThreadPoolExecutor service) {
        service.shutdown();
        try {
            if (!service.awaitTermination(3, TimeUnit.SECONDS)) {

                service.shutdownNow();
                if (!service.awaitTermination(20, TimeUnit.SECONDS)) {
                    System.err.println("Pool did not terminate");
                    return false;
                }
            }
        } catch (InterruptedException ie) {
            service.shutdownNow();
            Thread.currentThread().interrupt();
        }
        return true;
    }
    
    static class NdThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter, so numbering starts at 1 per pool: the first cached
         * thread is named pool-cached-thread-1.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private int priority;
        private NdThreadFactory(int priority, String poolName) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread creating the factory, which is the thread constructing
            // NdExecutorService.
            this.group             = (null != securityManager) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix        = "pool-" + poolName + "-thread-";
            this.priority = priority;
        }
        
        public static NdThreadFactory newBackgroundThreadFactory(){
            // Priorities run from Thread.MIN_PRIORITY, which is 1, for this pool up to 10 for the
            // cached pool; the upload/download and small HTTP pools use 5.
            return new NdThreadFactory(Thread.MIN_PRIORITY, "backround");
        }
        
        public static NdThreadFactory newUploadDownloadThreadFactory(){
            return new NdThreadFactory(5, "file_upload_download");
        }
        
        public static NdThreadFactory newTinyHttpThreadFactory(){
            return new NdThreadFactory(5, "tiny_http");
        }
        
        public static NdThreadFactory newCachedThreadFactory(){
            return new NdThreadFactory(10, "cached");
        }
        


        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the VM's default.
            Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            
            // New threads inherit daemon status from the creating thread; this forces every pool
            // thread to be non-daemon whatever its creator was.
            if (thread.isDaemon()){
                thread.setDaemon(false);
            }
            
            // setPriority lowers the value to the thread group's maximum priority when it is
            // higher, so 10 may not be kept.
            thread.setPriority(priority);
            
            return thread;
        }
    }
}
