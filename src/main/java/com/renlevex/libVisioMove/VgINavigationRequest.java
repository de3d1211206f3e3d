/*
 * Wraps a native navigation request address and ownership flag, forwards cancel() to the native
 * side and frees the native object in delete().
 */
package com.renlevex.libVisioMove;

public class VgINavigationRequest {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected VgINavigationRequest(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(VgINavigationRequest request) {
    return request == null ? 0L : request.swigCPtr;
  }

  public void cancel() {
    libVisioMoveJNI.VgINavigationRequest_cancel(this.swigCPtr, this);
  }

  protected synchronized void delete() {
    if (this.swigCPtr != 0L) {
      // Only an owner frees native memory; the address is zeroed either way, so a repeated
      // delete() does nothing.
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        libVisioMoveJNI.delete_VgINavigationRequest(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  protected void finalize() {
    delete();
  }
}
