/*
 * Passes the IBinder from a bound-service callback to a thread that blocks waiting for it.
 * onServiceConnected does not touch the queue directly; it posts a BinderOfferTask to the shared
 * executor, and that task puts the binder into a one-slot queue. takeBinder marks the connection
 * as used and then blocks until the binder arrives, so it can be called only once per instance.
 */
package com.tapsdk.tapad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tapsdk.tapad.log.TaggedLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BinderServiceConnection implements ServiceConnection {
  /**
   * Zero core threads, so tasks are queued first and only one worker starts while the queue has
   * room. Extra workers, up to three, start only once all 2048 slots are full. Any task beyond
   * that is dropped silently by DiscardPolicy, and idle workers exit after 60 seconds.
   */
  public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(2048),
      new ThreadPoolExecutor.DiscardPolicy());
  /**
   * Capacity one, so if an earlier binder has not been taken, a later offer returns false and that
   * binder is lost.
   */
  public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
  public boolean bound = false;

  public final IBinder takeBinder() throws InterruptedException {
    if (this.bound) {
      throw new IllegalStateException();
    }
    // The flag is set before blocking, so a second call throws IllegalStateException even while
    // the first is still waiting. take has no timeout and waits until a binder is offered.
    this.bound = true;
    return this.binderQueue.take();
  }

  @Override // android.content.ServiceConnection
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    EXECUTOR.execute(new BinderOfferTask(this, iBinder));
  }

  @Override // android.content.ServiceConnection
  public final void onServiceDisconnected(ComponentName componentName) {
    System.currentTimeMillis();
  }

  public static final class BinderOfferTask implements Runnable {
    public final IBinder binder;
    public final BinderServiceConnection owner;

    public BinderOfferTask(BinderServiceConnection binderServiceConnection, IBinder iBinder) {
      owner = binderServiceConnection;
      binder = iBinder;
    }

    @Override // java.lang.Runnable
    public final void run() {
      try {
        System.currentTimeMillis();
        // offer never blocks; it returns false when the single slot is already occupied.
        owner.binderQueue.offer(binder);
      } catch (Throwable th) {
        TaggedLogger.w("onServiceConnected  ", "PPSSerivceConnection", th);
      }
    }
  }
}
