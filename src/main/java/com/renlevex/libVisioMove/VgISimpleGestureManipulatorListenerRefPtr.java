/*
 * Holds a native reference pointer to a gesture listener. It offers reference counting, access to
 * the listener, and the four gesture calls made directly through the pointer. The public
 * constructors and getNull produce wrappers that free their handle in delete. Listeners returned
 * by get, __deref__ and __ref__, and the pointer returned by set, are built with ownership false,
 * so dropping them frees nothing.
 */
package com.renlevex.libVisioMove;

public class VgISimpleGestureManipulatorListenerRefPtr {

	private long swigCPtr;
	protected boolean swigCMemOwn;

	public VgISimpleGestureManipulatorListenerRefPtr() {
		this(libVisioMoveJNI
				.new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_0(), true);
	}

	protected VgISimpleGestureManipulatorListenerRefPtr(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null listener reaches the native constructor as handle 0, and the new wrapper still owns
	 * the returned pointer.
	 */
	public VgISimpleGestureManipulatorListenerRefPtr(
			VgISimpleGestureManipulatorListener listener) {
		this(
				libVisioMoveJNI
						.new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_1(
								VgISimpleGestureManipulatorListener
										.getCPtr(listener), listener), true);
	}

	/**
	 * Copies ptr on the native side. The result owns its returned handle whatever ptr's flag is.
	 */
	public VgISimpleGestureManipulatorListenerRefPtr(
			VgISimpleGestureManipulatorListenerRefPtr ptr) {
		this(
				libVisioMoveJNI
						.new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_2(
								getCPtr(ptr), ptr), true);
	}

	protected static long getCPtr(VgISimpleGestureManipulatorListenerRefPtr ptr) {
		return (ptr == null) ? 0 : ptr.swigCPtr;
	}

	public static VgISimpleGestureManipulatorListenerRefPtr getNull() {
		return new VgISimpleGestureManipulatorListenerRefPtr(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerRefPtr_getNull(),
				true);
	}

	/**
	 * Returns null for native handle 0, so an empty pointer gives no wrapper.
	 */
	public VgISimpleGestureManipulatorListener __deref__() {
		long cPtr = libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr___deref__(swigCPtr,
						this);
		return (cPtr == 0) ? null
				: new VgISimpleGestureManipulatorListener(cPtr, false);
	}

	/**
	 * Does not check for 0, unlike __deref__ and get, so an empty pointer yields a listener
	 * wrapper holding handle 0.
	 */
	public VgISimpleGestureManipulatorListener __ref__() {
		return new VgISimpleGestureManipulatorListener(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerRefPtr___ref__(
								swigCPtr, this), false);
	}

	/**
	 * Clears the flag before freeing and zeroes the handle after, so a second call, such as
	 * finalize after delete, does nothing.
	 */
	protected synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libVisioMoveJNI
						.delete_VgISimpleGestureManipulatorListenerRefPtr(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public VgISimpleGestureManipulatorListener get() {
		long cPtr = libVisioMoveJNI.VgISimpleGestureManipulatorListenerRefPtr_get(
				swigCPtr, this);
		return (cPtr == 0) ? null
				: new VgISimpleGestureManipulatorListener(cPtr, false);
	}

	public int getNbReferences() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_getNbReferences(
						swigCPtr, this);
	}

	public boolean isValid() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_isValid(swigCPtr,
						this);
	}

	/**
	 * The gesture calls pass this pointer's handle straight to native code without creating a Java
	 * listener wrapper first.
	 */
	public void onClick(float x, float y) {
		libVisioMoveJNI.VgISimpleGestureManipulatorListenerRefPtr_onClick(
				swigCPtr, this, x, y);
	}

	public void onDoubleClick(float x, float y) {
		libVisioMoveJNI.VgISimpleGestureManipulatorListenerRefPtr_onDoubleClick(
				swigCPtr, this, x, y);
	}

	public void onSimpleDrag(VgGestureState state, long timestamp, float dx,
			float dy) {
		// A null state throws NullPointerException on swigValue() before the native call.
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_onSimpleDrag(
						swigCPtr, this, state.swigValue(), timestamp, dx, dy);
	}

	public void onSimplePinch(VgGestureState state, float dScale,
			float verticalAngle) {
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_onSimplePinch(
						swigCPtr, this, state.swigValue(), dScale,
						verticalAngle);
	}

	public void ref() {
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_ref(swigCPtr, this);
	}

	/**
	 * The returned wrapper has ownership false, so dropping it frees nothing.
	 */
	public VgISimpleGestureManipulatorListenerRefPtr set(
			VgISimpleGestureManipulatorListener listener) {
		return new VgISimpleGestureManipulatorListenerRefPtr(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerRefPtr_set(
								swigCPtr, this,
								VgISimpleGestureManipulatorListener
										.getCPtr(listener), listener), false);
	}

	public int unref() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerRefPtr_unref(swigCPtr, this);
	}

}
