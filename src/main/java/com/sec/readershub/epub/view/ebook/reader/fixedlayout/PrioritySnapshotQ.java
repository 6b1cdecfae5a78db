/*
 * Holds pending ICommand tasks in two FIFO queues, one high priority and one low. poll always
 * drains the high queue before the low one and records in mCurrentPriority which queue the
 * returned task came from, so isHighPriority describes the most recent task handed out. add,
 * add_highQ, poll and clear are synchronized on the queue object.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import java.util.LinkedList;
import java.util.Queue;

public class PrioritySnapshotQ
{
    public static final int HIGH_PRIORITY = 0;
    public static final int LOW_PRIORITY = 1;

    public Queue<ICommand> mLowQ;
    public Queue<ICommand> mHighQ;

    /**
     * Priority of the task most recently returned by poll; LOW_PRIORITY before any poll.
     */
    public int mCurrentPriority;

    public PrioritySnapshotQ()
    {
        mLowQ = new LinkedList<ICommand>();
        mHighQ = new LinkedList<ICommand>();
        mCurrentPriority = LOW_PRIORITY;
    }

    /**
     * <pre>
     * add low priority Queue.
     * </pre>
     */
    public synchronized void add(final ICommand aSnapshotTask)
    {
        mLowQ.add(aSnapshotTask);
    }

    /**
     * <pre>
     * add high priority Queue.
     * </pre>
     */
    public synchronized void add_highQ(final ICommand aSnapshotTask)
    {
        mHighQ.add(aSnapshotTask);
    }

    /**
     * With both queues empty this returns null and leaves mCurrentPriority as it was.
     */
    public synchronized ICommand poll()
    {
        ICommand aSnapshotTask = null;
        if (!mHighQ.isEmpty())
        {
            aSnapshotTask = mHighQ.poll();
            mCurrentPriority = HIGH_PRIORITY;
        }
        else if (!mLowQ.isEmpty())
        {
            aSnapshotTask = mLowQ.poll();
            mCurrentPriority = LOW_PRIORITY;
        }
        return aSnapshotTask;
    }

    /**
     * <pre>
     * return isHighPriority
     * </pre>
     */
    public boolean isHighPriority()
    {
        return (mCurrentPriority == HIGH_PRIORITY);
    }

    public boolean isEmpty()
    {
        return (mHighQ.isEmpty() && mLowQ.isEmpty());
    }

    public int size()
    {
        return (mHighQ.size() + mLowQ.size());
    }

    /**
     * <pre>
     * clear high & low Queue
     * </pre>
     */
    public synchronized void clear()
    {
        mHighQ.clear();
        mLowQ.clear();
    }
}
