/*
 * Runs a login verification timeout on one scheduled thread. A task repeats every 500 ms and parks
 * in wait() while overTimeTimerWaitFlag is true. Once resumed, it checks whether more than 20
 * seconds have passed since its start time. If so, and the message send thread is WAITING while
 * verification is flagged as active, it wakes the send client. setHeartbeat or
 * starOverTimeScheduleTimer arm the timer, stopOverTimer disarms it so that the next run parks
 * again, and shutdown ends the executor.
 */
package ims.service;

import ims.utils.IMLogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 登录验证超时定时器，超时后唤醒等待中的消息发送线程
 */

final class OverTimeScheduledExecutor {

    private ScheduledExecutorService executor;

    private ScheduledFuture<?> future;

    /**
     * The schedule monitor
     */
    private final Object monitor = new Object();


    /** The last activity time. */
    private volatile long lastOverTimerstartTime;

    /**
     * Set only by shutdown when an executor existed. Once set, setHeartbeat returns without
     * scheduling, and nothing in this class clears it.
     */
    private boolean shutdown = false;


    /** 检查间隔（纳秒） **/
    private static final long SINTERVAL = (1000000l * 500);
    
    private OverTimeScheduledExecutor.OverTimeRunnable overtimecheckTask;

    /**
     * While true, the task blocks in wait() instead of checking the timeout.
     */
    public boolean overTimeTimerWaitFlag = true;
    
    /**
     * Must be true for the timeout to wake the send thread.
     */
    private boolean loginVerifiFlag = false;
    
    public void setLastOverTimerstartTime() {
        lastOverTimerstartTime = System.currentTimeMillis();
    }
    /**
     * Arms the timer and schedules a fresh task that records the current time as its start; any
     * earlier future is cancelled with interruption first. The flags are set before the lock, so
     * they change even when shutdown makes this return early.
     */
    public void setHeartbeat() {
        loginVerifiFlag = true;
        overTimeTimerWaitFlag = false;
        ScheduledExecutorService executorToUse = null;
        synchronized (monitor) {
            if (shutdown) {
                return;
            }
            if(future!=null){
                future.cancel(true);
                future = null;
            }
            executorToUse = createExecutorIfNecessary();
            overtimecheckTask = new OverTimeRunnable(System.currentTimeMillis());

            future = executorToUse.scheduleWithFixedDelay(overtimecheckTask,
                            0, SINTERVAL, TimeUnit.NANOSECONDS);
        }
    }

    public void shutdown() {
        ScheduledExecutorService executorToShutdown = null;
        synchronized (monitor) {
            if(future!=null){
                future.cancel(true);
                future = null;
            }
            if (executor != null) {
                executorToShutdown = executor;
                shutdown = true;
                executor = null;
            }
        }
        if (executorToShutdown != null) {
            executorToShutdown.shutdown();
        }
    }

    public void stopOverTimer(){
        loginVerifiFlag = false;
        overTimeTimerWaitFlag = true;
    }
    
    /**
     * On first use no task exists yet, so the task is scheduled through setHeartbeat. The
     * shutdown() call before it sets the shutdown flag only if an executor already existed.
     * Otherwise the method arms the flags and notifies the task while holding its monitor, as
     * notify requires.
     */
    public void starOverTimeScheduleTimer() {
        if(overtimecheckTask == null){
            shutdown();
            setHeartbeat();
            IMLogUtils.e("IM", "Failed to start  starOverTimeScheduleTimer");
        }else {
            loginVerifiFlag = true;
            synchronized (overtimecheckTask) {
                IMLogUtils.v("IM", "starOverTimeScheduleTimer status is notify");
                overTimeTimerWaitFlag = false;
                overtimecheckTask.notify();
            }
        }
    }

    private ScheduledExecutorService createExecutorIfNecessary() {
        synchronized (monitor) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            return executor;
        }
    }
    
    private final class OverTimeRunnable implements Runnable {
        
        long outnowTime;
        
        public OverTimeRunnable(long outstartTime) {
            lastOverTimerstartTime = outstartTime;
        }
        
        /**
         * Locks on overtimecheckTask, the current task field, not on this. Because
         * scheduleWithFixedDelay never overlaps runs, a run parked in wait() holds back every
         * later run until it is notified. Each wake-up resets the start time, so the 20 seconds
         * are counted from the notify.
         */
        public void run() {
            synchronized (overtimecheckTask) {
                try
                {
                    while (overTimeTimerWaitFlag) {
                        IMLogUtils.v("IM", "outTimeTimerTask status is WAITING");
                        overtimecheckTask.wait();
                        lastOverTimerstartTime = System.currentTimeMillis();
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt, such as one from future.cancel(true), ends the wait, and the
                    // timeout check below still runs.
                    IMLogUtils.e("IM", "outTimeTimerTask WAITING exception");
                }
            }
            
            // 超过20秒仍在等待则唤醒发送线程
            outnowTime = System.currentTimeMillis();
            // Example: woken at t = 0 with the flag cleared, the runs at 0.5 s steps first pass
            // this test at 20.5 s (20500 > 20000).
            if (outnowTime - lastOverTimerstartTime > 20 * 1000) {
                if (ReceiveMessageServiceBase.messageSendThread.getState() != null
                        && ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.WAITING
                        && loginVerifiFlag) {
                    IMLogUtils.e("IM",
                            "MessageSendClient status is notify by OverTimeScheduledExecutor");
                    ReceiveMessageServiceBase.messageSendClient
                            .notifyMessageSendClientThread();
                }
                
            }
        }
    }

    
}
