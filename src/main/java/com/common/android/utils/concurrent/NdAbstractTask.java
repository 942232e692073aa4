/*
 * Stamps each task with a number from a shared counter when it is constructed, so the order
 * reflects when tasks were made, not when they were submitted. The optional type id drives
 * duplicate checks and names the task.
 */
package com.common.android.utils.concurrent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Runnable for the NdExecutors pools. Tasks compare in the order they were made, so a pool with a
 * priority queue runs them first in, first out.
 */
public abstract class NdAbstractTask implements Runnable, Comparable<NdAbstractTask> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long mSequence = SEQUENCE.getAndIncrement();

    private ETaskTypeId mId;

    public void setId(ETaskTypeId id) {
        mId = id;
    }

    public ETaskTypeId getId() {
        return mId;
    }

    public String getName() {
        return mId != null ? mId.name() : getClass().getName();
    }

    @Override
    public int compareTo(NdAbstractTask another) {
        // Comparing avoids the overflow that subtracting two long sequence numbers and narrowing
        // to int could cause.
        return mSequence < another.mSequence ? -1 : (mSequence == another.mSequence ? 0 : 1);
    }
}
