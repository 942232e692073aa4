/*
 * A process-wide singleton that runs incoming message processing off the caller's thread and sends
 * the results out through the observer registry inherited from MessageNotifier. dispatchMessage
 * queues a task that calls receiveMessage and, if it returns true, notifies the observers of that
 * message type. The send and state notifications run directly on the caller's thread.
 */
package com.nd.android.u.controller.observer;

import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageDispatcher extends MessageNotifier
{
    private static MessageDispatcher sInstance;
    /**
     * With a single worker thread, queued messages are received and notified one at a time, in the
     * order they were submitted.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    private final static int MAX_THREAD_COUNT = 1;

    private MessageDispatcher()
    {

    }

    public static MessageDispatcher getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MessageDispatcher.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MessageDispatcher();
                }
            }
        }

        return sInstance;
    }

    public void dispatchMessage(final IMessageProccess message, final boolean showNotify)
    {
        // Creates a new pool after shutdownNow, so later dispatches still run.
        if (mExecutorService == null || mExecutorService.isShutdown())
        {
            mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        }
        mExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (message.receiveMessage(showNotify))
                {
                    notifyReceiveMessage(message.getDisplayMessage().getMessageType(), message.getDisplayMessage());
                }
            }
        });
    }

    @Override
    public void notifyMessageStateChanged(IMessageDisplay message, int state)
    {
        super.notifyMessageStateChanged(message, state);
    }

    public void notifySendNewMessage(IMessageDisplay message)
    {
        super.notifySendNewMessage(message.getMessageType(), message);
    }

    public void shutdownNow()
    {
        // Interrupts the running task and drops the queued ones.
        mExecutorService.shutdownNow();
    }
}
