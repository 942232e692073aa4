package ims.utils;

/**
 * Monitor used to block one thread until another signals it.
 */
public class UserSignal{
    
    public synchronized void waitForNotify() throws InterruptedException{
        IMLogUtils.v("IM", "UserSignal waitForNotify");
        // Must be called while holding this object's lock, which the synchronized modifier
        // ensures; it may return on a spurious wakeup.
        super.wait();
    }

    public synchronized void notifyTheWait() {
        IMLogUtils.v("IM", "UserSignal notifyTheWait");
        // Wakes every waiting thread, not just one.
        super.notifyAll();
    }
}
