package com.google.android.gms.d;

import com.google.android.gms.common.internal.x;

final class e<TResult>
  extends a_2<TResult>
{
  private boolean c;
  private Exception e;
  private final d_2<TResult> b = new d_2<TResult>();
  private final Object a = new Object();
  private TResult d;
  
  private final void a()
  {
    x.a(!this.c, "Task is already complete");
  }
  
  public final void a(Exception exception)
  {
    x.a(exception, "Exception must not be null");
    synchronized (this.a)
    {
      a();
      this.c = true;
      this.e = exception;
    }
    // Called outside the lock, only after the completion fields are written.
    this.b.a(this);
  }
  
  public final void a(TResult result)
  {
    synchronized (this.a)
    {
      a();
      this.c = true;
      this.d = result;
    }
    this.b.a(this);
  }
  
  /**
   * Returns false instead of going through a() when already complete, and leaves the earlier
   * result or exception in place.
   */
  public final boolean b(Exception exception)
  {
    x.a(exception, "Exception must not be null");
    synchronized (this.a)
    {
      if (this.c) {
        return false;
      }
      this.c = true;
      this.e = exception;
    }
    this.b.a(this);
    return true;
  }
}
