/*
 * Before queuing a task, scans the waiting tasks and silently discards the new one if a task with
 * the same type id is still waiting. Tasks already running are not in the queue, so a new task can
 * still be queued behind a running one of the same kind.
 */
package com.common.android.utils.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Pool that drops an NdAbstractTask when a task with the same ETaskTypeId is already queued.
 */
public class DuplicateCheckNdThreadPoolExecutor extends NdThreadPoolExecutor {

    public DuplicateCheckNdThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // Tasks without an id, such as the wrapper NdTinyHttpAsyncTask submits, are never dropped.
        if (command instanceof NdAbstractTask && ((NdAbstractTask) command).getId() != null) {
            ETaskTypeId id = ((NdAbstractTask) command).getId();
            for (Runnable queued : getQueue()) {
                if (queued instanceof NdAbstractTask && ((NdAbstractTask) queued).getId() == id) {
                    return;
                }
            }
        }
        super.execute(command);
    }
}
