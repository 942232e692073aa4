/*
 * Passes one notification from a reply handler to a waiting thread. The flag keeps a notify that
 * arrives early, and each wait uses it up, so several notifies made before one wait count once.
 */
package ims.utils;

/** 
 * 消息处理同步类
 */
public class MessageHandleSignal
{
  private boolean notified = false;
  
  /**
   * 这个函数是消息处理线程使用， 
   * 当消息处理线程得到了新的消息， 会调用此函数去挂起， 等待收到消息返回报文时，这里才会被通知
   */
  public synchronized void waitForNotify()
      throws InterruptedException
  {
    while (!notified)
    {
      super.wait();
    }
    notified = false;
  }
  
  
  /**
   * 这个函数是当收到新的返回报文时会被调用
   * 用来通知消息处理线程， 继续处理下一条消息。 
   */
  public synchronized void notifyTheWait(){
    notified = true;
    super.notifyAll();
  }
}
