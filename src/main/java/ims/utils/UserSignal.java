package ims.utils;

/**
 * Monitor used to block one thread until another signals it.
 */
public class UserSignal{
    
    private boolean wasSignalled = false;

    public synchronized void waitForNotify() throws InterruptedException{
        IMLogUtils.v("IM", "UserSignal waitForNotify");
        // Must be called while holding this object's lock, which the synchronized modifier
        // ensures; wait() may return on a spurious wakeup, so the flag is rechecked.
        while (!wasSignalled) {
            super.wait();
        }
        wasSignalled = false;
    }

    public synchronized void notifyTheWait() {
        IMLogUtils.v("IM", "UserSignal notifyTheWait");
        wasSignalled = true;
        // Wakes every waiting thread, not just one.
        super.notifyAll();
    }
}
