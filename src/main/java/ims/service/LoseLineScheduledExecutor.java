/*
 * Retries login once a minute after the connection is lost, for at most 60 attempts. setHeartbeat
 * starts the schedule, and each run parks while loseLineTimerWaitFlag is set or IMSUtils reports
 * that no reconnect is due. startLoseLineTimer wakes the task, initloseLineTimer clears the
 * lost-line state and counter, and stopTimer parks the task at its next run.
 */
package ims.service;

import android.os.Handler;

import ims.CallPlatformIImpl;
import ims.utils.IMLogUtils;
import ims.utils.IMSUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class LoseLineScheduledExecutor {
    private final Object monitor = new Object();
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private boolean shutdown = false;
    private LoseLineRunnable loseLineTask;
    //默认启动时开启WaitFlag
    public boolean loseLineTimerWaitFlag = true;
    /**
     * 记录当前时钟次数
     */
    protected int loseLinecount = 0;
    /**
     * 是否已经断线的标示
     */
    protected boolean loseLineFlag = false;
    private Handler myHandler;

    public void setHeartbeat(Handler handler) {
        this.myHandler = handler;
        // Marks the line as lost, so the first run, which starts immediately, can attempt a
        // re-login.
        this.loseLineFlag = true;
        loseLineTimerWaitFlag = false;
        synchronized (monitor) {
            if (shutdown) {
                return;
            }
            if (future != null) {
                future.cancel(true);
                future = null;
            }

            // 1 minutes conversion Nano second
            long nanos = TimeUnit.SECONDS.toNanos(60);
            // convert to nanoseconds
            ScheduledExecutorService scheduledExecutor = createExecutorIfNecessary();
            loseLineTask = new LoseLineRunnable();
            future = scheduledExecutor.scheduleWithFixedDelay(loseLineTask, 0, nanos, TimeUnit.NANOSECONDS);
        }
    }

    public void shutdown() {
        ScheduledExecutorService target = null;
        synchronized (monitor) {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            if (executor != null) {
                target = executor;
                shutdown = true;
                executor = null;
            }
        }
        if (target != null) {
            target.shutdown();
        }
    }

    public void startLoseLineTimer() {
        if (loseLineTask == null) {
            // When no task exists yet, the schedule is built from scratch using the last Handler.
            shutdown();
            setHeartbeat(myHandler);
            IMLogUtils.e("IM", "Failed to start  LoseLineScheduled");
        } else {
            // Waking does not reset loseLinecount. To start a fresh 60 attempts, call
            // initloseLineTimer first (it sets the wait flag) and then this method.
            this.loseLineFlag = true;
            synchronized (loseLineTask) {
                IMLogUtils.v("IM", "checkmsgsuccessTimer status is notify");
                loseLineTimerWaitFlag = false;
                loseLineTask.notify();
            }
        }
    }

    /**
     * 停止断线重连定时器
     */
    public void stopTimer() {
        loseLineTimerWaitFlag = true;
    }

    private ScheduledExecutorService createExecutorIfNecessary() {
        synchronized (monitor) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            return executor;
        }
    }


    
    private final class LoseLineRunnable implements Runnable {
        @Override
        public void run() {
            // Past 60 runs the task parks itself. Trace: runs 1 to 60 raise the count to 60 and
            // re-login, run 61 raises it to 61 and does nothing, and run 62 sees 61 > 60 and
            // waits.
            if (loseLinecount > 60) {
                loseLineTimerWaitFlag = true;
            }
            synchronized (loseLineTask) {
                try {
                    // Both conditions are re-read only when the task is woken, so a parked task
                    // stays parked until startLoseLineTimer notifies it.
                    while (loseLineTimerWaitFlag || !IMSUtils.isReconetByLoseLine()) {
                        IMLogUtils.v("IM", "loseLineTimer status is WAITING");
                        loseLineTask.wait();
                        IMLogUtils.v("IM", "loseLineTimer status is Start");
                    }
                } catch (InterruptedException e) {
                    // This branch is reached when cancel(true) interrupts the wait, and the run
                    // then continues past it.
                    IMLogUtils.v("IM", "heartTimer  WAITING exception");
                }
            }
            IMLogUtils.e("IM", "loseLineTimer.loseLinecount : " + loseLinecount);
            loseLinecount++;
            // Re-login is attempted only while a reconnect is due and the line is marked lost.
            // Otherwise the state is reset and the next run parks.
            if (IMSUtils.isReconetByLoseLine() && loseLineFlag) {
                // 每分钟回调一次
                //主动连接
                if (loseLinecount <= 60) {
                    //重新实例化发送线程
                    if (ReceiveMessageServiceBase.messageSendThread != null
                            && ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.TERMINATED) {
                        // Before the re-login attempt, a terminated shared send thread is
                        // reported: pending Handler work is dropped and message 501 is sent.
                        IMLogUtils.e("IM", "Thread.State.TERMINATED");
                        if (myHandler != null) {
                            myHandler.removeCallbacksAndMessages(null);
                            myHandler.sendEmptyMessage(501);
                        }
                    }
                    CallPlatformIImpl.getInstance().loseLineReLogin();
                }
            } else {
                initloseLineTimer();
            }
        }
    }

    /**
     * Returns to the idle state: the line is not marked lost, the task parks on its next run, and
     * the attempt count is zero.
     */
    public void initloseLineTimer() {
        this.loseLineFlag = false;
        loseLineTimerWaitFlag = true;
        loseLinecount = 0;
    }

    public int getLoseLineCount() {
        return loseLinecount;
    }

    public boolean isLoseLine() {
        return loseLineFlag;
    }
}
