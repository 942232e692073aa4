/*
 * Sends a keep-alive to the IMS server from one background thread when no activity has been
 * recorded for a while, and reports a dead send thread to a Handler. setHeartbeat schedules a task
 * every 90 s, and setLastActivityTime marks activity. stopTimer parks the task at its next run,
 * and startTimer wakes it.
 */
package ims.service;

import android.os.Handler;

import ims.utils.IMLogUtils;
import ims.utils.IMSUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class HeartBeatScheduledExecutor {

	private final Object monitor = new Object();

	private ScheduledExecutorService executor;
	private ScheduledFuture<?> future;
	private HeartBeatRunnable heartbeatTask;

	private boolean shutdown = false;
	private volatile long lastActivityTime;
	/**
	 * One second in nanoseconds, added to the period to form the idle threshold.
	 */
	private static final long INTERVALADD = 1000000000L;
	public boolean timerWaitFlag = true; // 默认启动时开启WaitFlag

	public void setLastActivityTime() {
		lastActivityTime = System.nanoTime();
	}

	private Handler myHandler;

	public void setHeartbeat(Handler handler) {
		this.myHandler = handler;
		timerWaitFlag = false;
		synchronized (monitor) {
			if (shutdown)
				return;
			if (future != null) {
				future.cancel(true);
				future = null;
			}

			// 3 minutes conversion Nano second
			long nanos = TimeUnit.SECONDS.toNanos(180 / 2);
			// convert to nanoseconds
			ScheduledExecutorService scheduledExecutor = createExecutorIfNecessary();
			// The idle threshold is 90 s + 1 s = 91 s, and the task runs every 90 s, starting
			// after 78000 ns.
			heartbeatTask = new HeartBeatRunnable(nanos + INTERVALADD);
			future = scheduledExecutor.scheduleWithFixedDelay(heartbeatTask,
					78000, nanos, TimeUnit.NANOSECONDS);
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
		if (target != null)
			target.shutdown();
	}

	public void startTimer() {
		if (heartbeatTask == null) {
			shutdown();
			setHeartbeat(myHandler);
			IMLogUtils.e("IM", "Failed to start  heartbeatTask");
		} else {
			synchronized (heartbeatTask) {
				IMLogUtils.v("IM", "checkmsgsuccessTimer status is notify");
				timerWaitFlag = false;
				heartbeatTask.notify();
			}
		}
	}

	/**
	 * 停止心跳定时器
	 */
	public void stopTimer() {
		timerWaitFlag = true;
	}

	private ScheduledExecutorService createExecutorIfNecessary() {
		synchronized (monitor) {
			if (executor == null)
				executor = Executors.newSingleThreadScheduledExecutor();
			return executor;
		}
	}

	private final class HeartBeatRunnable implements Runnable {

		private final long heartbeatNanos;
		boolean isImsTimerwake = false;

		private HeartBeatRunnable(long heartbeatNanos) {
			this.heartbeatNanos = heartbeatNanos;
			// Seeds the activity time at construction, so the first idle check measures from now
			// rather than from an unset zero.
			if (lastActivityTime == 0)
				lastActivityTime = System.nanoTime();
		}

		@Override
		public void run() {

			synchronized (heartbeatTask) {
				try {
					while (timerWaitFlag) {
						IMLogUtils.v("IM", "heartTimer status is WAITING");
						heartbeatTask.wait();
						// A run released from wait is treated as a manual wake-up and returns
						// without checking.
						isImsTimerwake = true;
					}
				} catch (InterruptedException e) {
					IMLogUtils.v("IM", "heartTimer  WAITING exception");
				}
			}
			if (isImsTimerwake) { // 若主动唤醒定时器，跳过此次循环
				isImsTimerwake = false;
				return;
			}
			final long now = System.nanoTime();
			// Example: with activity at 0 s, the run at 90 s skips (90 < 91) and the run at 180 s
			// sends. Activity recorded at 100 s would make the 180 s run skip as well.
			if (now > lastActivityTime + heartbeatNanos) {
				IMSUtils.sendIMSheart();
			}
			// If the shared send thread has died, pending Handler work is dropped and message 501
			// is sent so the Handler can react.
			if (ReceiveMessageServiceBase.messageSendThread != null
					&& ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.TERMINATED) {
				IMLogUtils.e("IM", "Thread.State.TERMINATED");
				if (myHandler != null) {
					myHandler.removeCallbacksAndMessages(null);
					myHandler.sendEmptyMessage(501);
				}
			}
		}

	}
}
