/*
 * An enum singleton that holds a list of request result observers and broadcasts onRequstResult to
 * each of them.
 */
package com.nd.android.u.controller.observer;

import com.nd.android.u.controller.innerInterface.IRequstResultObserver;

import java.util.ArrayList;

public enum RequestResultNotifier
{
    INSTANCE;

    private ArrayList<IRequstResultObserver> mObservers = new ArrayList<IRequstResultObserver>();

    public void registObserver(IRequstResultObserver observer)
    {
        synchronized (mObservers)
        {
            // Duplicate registrations are ignored.
            if (!mObservers.contains(observer))
            {
                mObservers.add(observer);
            }
        }

    }

    public void unregistObserver(IRequstResultObserver observer)
    {
        synchronized (mObservers)
        {
            mObservers.remove(observer);
        }

    }

    public void notifyRequestResult(int mxpId, String groupId, String desc, String errCode)
    {
        synchronized (mObservers)
        {
            // Callbacks run on the caller's thread with the list locked, so registering or
            // unregistering from another thread waits until the broadcast ends.
            for (IRequstResultObserver observer : mObservers)
            {
                observer.onRequstResult(mxpId, groupId, desc, errCode);
            }
        }
    }
}
