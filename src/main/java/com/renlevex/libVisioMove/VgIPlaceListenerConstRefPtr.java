/*
 * Wraps a native reference-counting pointer to a place listener. Each constructor, getNull() and
 * set() get a native address from the JNI layer, and the other methods pass that address along
 * with this object. Listeners returned by get(), __deref__() and __ref__() carry a false ownership
 * flag, so releasing them never frees the listener.
 */
package com.renlevex.libVisioMove;

public class VgIPlaceListenerConstRefPtr {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public VgIPlaceListenerConstRefPtr() {
    this(libVisioMoveJNI.new_VgIPlaceListenerConstRefPtr__SWIG_0(), true);
  }

  protected VgIPlaceListenerConstRefPtr(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  /**
   * Passes the listener's native address (0 for null) and the listener itself, and the new wrapper
   * owns the native pointer it gets back.
   */
  public VgIPlaceListenerConstRefPtr(VgIPlaceListener listener) {
    this(libVisioMoveJNI.new_VgIPlaceListenerConstRefPtr__SWIG_1(VgIPlaceListener.getCPtr(listener), listener), true);
  }

  public VgIPlaceListenerConstRefPtr(VgIPlaceListenerConstRefPtr ptr) {
    this(libVisioMoveJNI.new_VgIPlaceListenerConstRefPtr__SWIG_2(getCPtr(ptr), ptr), true);
  }

  /**
   * Returns 0 for null, so a null wrapper reaches the native side as a null address.
   */
  protected static long getCPtr(VgIPlaceListenerConstRefPtr ptr) {
    return ptr == null ? 0L : ptr.swigCPtr;
  }

  public static VgIPlaceListenerConstRefPtr getNull() {
    return new VgIPlaceListenerConstRefPtr(libVisioMoveJNI.VgIPlaceListenerConstRefPtr_getNull(), true);
  }

  public VgIPlaceListener __deref__() {
    long cPtr = libVisioMoveJNI.VgIPlaceListenerConstRefPtr___deref__(this.swigCPtr, this);
    // A zero address gives null instead of a wrapper around address 0.
    return cPtr == 0L ? null : new VgIPlaceListener(cPtr, false);
  }

  public VgIPlaceListener __ref__() {
    // Unlike get(), this has no zero check, so a zero address still yields a wrapper.
    return new VgIPlaceListener(libVisioMoveJNI.VgIPlaceListenerConstRefPtr___ref__(this.swigCPtr, this), false);
  }

  protected synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        libVisioMoveJNI.delete_VgIPlaceListenerConstRefPtr(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  protected void finalize() {
    delete();
  }

  public VgIPlaceListener get() {
    long cPtr = libVisioMoveJNI.VgIPlaceListenerConstRefPtr_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new VgIPlaceListener(cPtr, false);
  }

  public int getNbReferences() {
    return libVisioMoveJNI.VgIPlaceListenerConstRefPtr_getNbReferences(this.swigCPtr, this);
  }

  public boolean isValid() {
    return libVisioMoveJNI.VgIPlaceListenerConstRefPtr_isValid(this.swigCPtr, this);
  }

  public void ref() {
    libVisioMoveJNI.VgIPlaceListenerConstRefPtr_ref(this.swigCPtr, this);
  }

  public VgIPlaceListenerConstRefPtr set(VgIPlaceListener listener) {
    // The returned pointer does not own its native object, so dropping it frees nothing on the
    // native side.
    return new VgIPlaceListenerConstRefPtr(libVisioMoveJNI.VgIPlaceListenerConstRefPtr_set(this.swigCPtr, this, VgIPlaceListener.getCPtr(listener), listener), false);
  }

  public int unref() {
    return libVisioMoveJNI.VgIPlaceListenerConstRefPtr_unref(this.swigCPtr, this);
  }
}
