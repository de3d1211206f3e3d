/*
 * Holds a task's single outcome, a result or an exception, and runs the queued completion
 * listeners once it is set. The private lock guards the complete flag, so when setters race
 * exactly one records its outcome. Each setter flushes the listener queue only after leaving the
 * synchronized block.
 */
package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

final class TaskImpl<TResult>
  extends Task<TResult>
{
  private boolean complete;
  private Exception exception;
  private final TaskCompletionListenerQueue<TResult> listenerQueue = new TaskCompletionListenerQueue<TResult>();
  private final Object lock = new Object();
  private TResult result;
  
  private final void checkNotComplete()
  {
    // Preconditions.checkState throws IllegalStateException, so a second setResult or setException
    // fails instead of replacing the outcome.
    Preconditions.checkState(!this.complete, "Task is already complete");
  }
  
  public final void setException(Exception exception)
  {
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (this.lock)
    {
      checkNotComplete();
      this.complete = true;
      this.exception = exception;
    }
    // Called outside the lock, only after the completion fields are written.
    this.listenerQueue.flush(this);
  }
  
  /**
   * There is no null check here, unlike in the exception setters, so a null result is stored and
   * still completes the task.
   */
  public final void setResult(TResult result)
  {
    synchronized (this.lock)
    {
      checkNotComplete();
      this.complete = true;
      this.result = result;
    }
    this.listenerQueue.flush(this);
  }
  
  /**
   * Returns false instead of going through checkNotComplete() when already complete, and leaves the earlier
   * result or exception in place.
   */
  public final boolean trySetException(Exception exception)
  {
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (this.lock)
    {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.exception = exception;
    }
    this.listenerQueue.flush(this);
    return true;
  }
}
