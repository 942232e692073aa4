/*
 * Polls InnerMessageACKManager on one background thread until its message check succeeds, then
 * parks. setHeartbeat schedules a task every 5 s, and each run blocks while
 * checkmsgsuccessWaitFlag is set. starCheckmsgsuccessTimer clears the flag and notifies the task
 * so polling resumes, while shutdown cancels the task and stops the executor.
 */
package ims.service;

import ims.manager.InnerMessageACKManager;
import ims.utils.IMLogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class CheckmsgScheduledExecutor {

	private final Object monitor = new Object();

	private final int CHECKMSG_SCHEDULETIME = 5 * 1000;// 5 seconds
	private ScheduledExecutorService executor;
	
	private ScheduledFuture<?> future;
	private CheckmsgRunnable checkmsgsuccessTask;

	/**
	 * Once shutdown sets this flag, later setHeartbeat calls do nothing.
	 */
	private boolean shutdown;

	CheckmsgScheduledExecutor() {
		shutdown = false;
	}
	
	public boolean checkmsgsuccessWaitFlag = true;//默认启动时开启WaitFlag

	public void setHeartbeat() {
		checkmsgsuccessWaitFlag = false;
		synchronized (monitor) {
			if (shutdown)
				return;

			// Cancelling the previous future keeps a single task scheduled. cancel(true) also
			// interrupts a task parked in wait.
			if (future != null) {
				future.cancel(true);
				future = null;
			}
			// convert to nanoseconds
			long heartbeatNanos = TimeUnit.SECONDS
					.toNanos(5);
			ScheduledExecutorService scheduledExecutor = createExecutorIfNecessary();
			// The new task starts its clock now, so its first run, which has no initial delay,
			// finds 0 ms elapsed and skips the check.
			checkmsgsuccessTask = new CheckmsgRunnable(System.currentTimeMillis());
			future = scheduledExecutor.scheduleWithFixedDelay(checkmsgsuccessTask, 0,
					heartbeatNanos, TimeUnit.NANOSECONDS);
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

	public void starCheckmsgsuccessTimer() {
		
		// When no task exists yet, the timer is built from scratch through shutdown and
		// setHeartbeat.
		if (null == checkmsgsuccessTask) {
			shutdown();
			setHeartbeat();
			IMLogUtils.e("IM", "CheckmsgsuccessTask is null");
		} else {
			synchronized (checkmsgsuccessTask) {
				IMLogUtils.v("IM", "checkmsgsuccessTimer status is notify");
				checkmsgsuccessWaitFlag = false;
				checkmsgsuccessTask.notify();
			}
		}
	}

	private ScheduledExecutorService createExecutorIfNecessary() {
		synchronized (monitor) {
			if (executor == null)
				executor = Executors.newSingleThreadScheduledExecutor();
			return executor;
		}
	}

	private final class CheckmsgRunnable implements Runnable {

		private long	checkstartTime;
		private long	checknowTime;

		public CheckmsgRunnable(long startTime) {
			this.checkstartTime = startTime;
		}

		@Override
		public void run() {
			IMLogUtils.v("IM", "CheckmsgRunnable checkstartTime:"+ checkstartTime+" checknowTime:" + checknowTime);
			synchronized (checkmsgsuccessTask) {
				try {
					while (checkmsgsuccessWaitFlag) {
						IMLogUtils.v("IM", "checkmsgsuccessTimerTask status is WAITING");
						checkmsgsuccessTask.wait();
						// Waking restarts the clock, so the first check after
						// starCheckmsgsuccessTimer comes one period, about 5 s, later.
						checkstartTime = System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
					IMLogUtils.v("IM", "checkmsgsuccessTimerTask WAITING exception");
				}
			}
			checknowTime = System.currentTimeMillis();

			// Example: when woken at t=0, the run at t=0 sees 0 ms and skips, and the run about 5
			// s later sees just over 5000 ms and checks. The start time is not reset afterwards,
			// so every later run checks until one succeeds.
			if (checknowTime - checkstartTime > CHECKMSG_SCHEDULETIME) {
				IMLogUtils.v("IM", "CheckmsgScheduledExecutor check msg");

				if (InnerMessageACKManager.getInstance().checkmsgsuccess()) {
					// A successful check parks the next run in wait.
					checkmsgsuccessWaitFlag = true;
				} else {
					IMLogUtils.v("IM", "CheckmsgScheduledExecutor check more msg");
				}
			} else {
				IMLogUtils.v("IM", "CheckmsgScheduledExecutor check time no more");
			}
		}
	}
}
