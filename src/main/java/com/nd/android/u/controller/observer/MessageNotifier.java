/*
 * A registry of message observers keyed by integer message type, with broadcast methods that call
 * every observer registered under a type. Registration creates a type's Vector on first use and
 * never removes it. The receive, state and send broadcasts iterate a clone of the Vector, so the
 * callbacks see a fixed list. notifyOtherMessage walks the live Vector while holding its lock.
 * registAllObserver and unregistAllObserver repeat the single-type calls for every int that
 * ReflectUtil.getValuesFromClass yields for a class.
 */
package com.nd.android.u.controller.observer;

import android.annotation.SuppressLint;
import android.os.Message;

import com.nd.android.u.chatUtil.ReflectUtil;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;

import java.util.HashMap;
import java.util.Vector;

public abstract class MessageNotifier
{
    /**
     * Holds one Vector per message type. A type with no observers left keeps its empty Vector.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Vector<IMessageObserver>> mObserverMap = new HashMap<Integer, Vector<IMessageObserver>>();

    public void registObserver(int msgType, IMessageObserver observer)
    {
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers != null)
            {
                synchronized (observers)
                {
                    // An observer registered twice for the same type is stored only once.
                    if (!observers.contains(observer))
                    {
                        observers.add(observer);
                    }
                }
            }
        }
        else
        {
            // The first observer for a type creates the list, so no duplicate check is needed
            // here.
            Vector<IMessageObserver> observers = new Vector<IMessageObserver>();
            observers.add(observer);
            mObserverMap.put(msgType, observers);
        }

    }

    public void unregistObserver(int msgType, IMessageObserver observer)
    {
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers != null)
            {
                synchronized (observers)
                {
                    // Removing an observer that is not in the list has no effect.
                    observers.remove(observer);
                }
            }
        }
    }

    protected void notifyReceiveMessage(int msgType, IMessageDisplay msg)
    {
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers == null)
            {
                return;
            }
            
            // The clone is a snapshot, so an observer that registers or unregisters during
            // onReceiveMessage only changes later broadcasts.
            Vector<IMessageObserver> observerbackup = (Vector<IMessageObserver>) observers.clone();
            for (IMessageObserver observer : observerbackup)
            {
                observer.onReceiveMessage(msg);
            }
        }
    }

    protected void notifyMessageStateChanged(IMessageDisplay message, int state)
    {
        int msgType = message.getMessageType();
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers != null)
            {
                synchronized (observers)
                {
                    // Cloning while holding the lock gives a consistent snapshot, but the
                    // callbacks still run with the lock held.
                    for (IMessageObserver observer : (Vector<IMessageObserver>) observers.clone())
                    {
                        observer.onMessageStateChanged(message, state);
                    }
                }
            }
        }
    }

    protected void notifySendNewMessage(int msgType, IMessageDisplay message)
    {
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers != null)
            {
                synchronized (observers)
                {
                    for (IMessageObserver observer : (Vector<IMessageObserver>) observers.clone())
                    {
                        observer.onSendNewMessage(message);
                    }
                }
            }
        }
    }

    public void notifyOtherMessage(int msgType, Message msg)
    {
        if (msg == null)
        {
            return;
        }
        if (mObserverMap.containsKey(msgType))
        {
            Vector<IMessageObserver> observers = mObserverMap.get(msgType);
            if (observers != null)
            {
                synchronized (observers)
                {
                    // Iterates the live Vector, not a copy, and holds its lock for every callback.
                    for (IMessageObserver observer : observers)
                    {
                        observer.onOtherMessageNotify(msg);
                    }
                }
            }
        }
    }

    /**
     * Registers the observer under each type value that ReflectUtil.getValuesFromClass returns for
     * cls. A null class or a null array does nothing. Repeated values are absorbed by the contains
     * check in registObserver.
     */
    public void registAllObserver(Class<?> cls, IMessageObserver observer)
    {
        if (cls == null)
        {
            return;
        }

        int[] types = ReflectUtil.getValuesFromClass(cls);
        if (types == null)
        {
            return;
        }

        for (int type : types)
        {
            registObserver(type, observer);
        }
    }

    /**
     * Mirrors registAllObserver. A type whose list lacks the observer is left unchanged.
     */
    public void unregistAllObserver(Class<?> cls, IMessageObserver observer)
    {
        if (cls == null)
        {
            return;
        }

        int[] types = ReflectUtil.getValuesFromClass(cls);
        if (types == null)
        {
            return;
        }

        for (int type : types)
        {
            unregistObserver(type, observer);
        }
    }
}
