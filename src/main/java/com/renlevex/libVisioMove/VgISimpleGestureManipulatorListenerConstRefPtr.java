/*
 * Holds a native reference pointer to a constant gesture listener. It offers reference counting
 * through ref, unref and getNbReferences, plus access to the listener it points at. The public
 * constructors and getNull create owning wrappers, while set returns a non-owning one. Every
 * listener it hands out is built with ownership false, so dropping that listener frees nothing.
 */
package com.renlevex.libVisioMove;

public class VgISimpleGestureManipulatorListenerConstRefPtr {

	private long swigCPtr;
	protected boolean swigCMemOwn;

	public VgISimpleGestureManipulatorListenerConstRefPtr() {
		this(libVisioMoveJNI
				.new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_0(),
				true);
	}

	protected VgISimpleGestureManipulatorListenerConstRefPtr(long cPtr,
			boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Builds an owning pointer to the given listener. A null listener reaches the native
	 * constructor as handle 0.
	 */
	public VgISimpleGestureManipulatorListenerConstRefPtr(
			VgISimpleGestureManipulatorListener listener) {
		this(
				libVisioMoveJNI
						.new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_1(
								VgISimpleGestureManipulatorListener
										.getCPtr(listener), listener), true);
	}

	/**
	 * The new wrapper owns whatever handle the native copy call returns, regardless of ptr's own
	 * ownership flag.
	 */
	public VgISimpleGestureManipulatorListenerConstRefPtr(
			VgISimpleGestureManipulatorListenerConstRefPtr ptr) {
		this(
				libVisioMoveJNI
						.new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_2(
								getCPtr(ptr), ptr), true);
	}

	protected static long getCPtr(VgISimpleGestureManipulatorListenerConstRefPtr ptr) {
		return (ptr == null) ? 0 : ptr.swigCPtr;
	}

	public static VgISimpleGestureManipulatorListenerConstRefPtr getNull() {
		return new VgISimpleGestureManipulatorListenerConstRefPtr(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerConstRefPtr_getNull(),
				true);
	}

	/**
	 * Returns null when the native call gives handle 0, so an empty pointer never produces a
	 * listener wrapper around 0.
	 */
	public VgISimpleGestureManipulatorListener __deref__() {
		long cPtr = libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr___deref__(
						swigCPtr, this);
		return (cPtr == 0) ? null
				: new VgISimpleGestureManipulatorListener(cPtr, false);
	}

	/**
	 * Unlike __deref__ and get, this does not check for 0, so an empty pointer yields a listener
	 * wrapper that holds handle 0.
	 */
	public VgISimpleGestureManipulatorListener __ref__() {
		return new VgISimpleGestureManipulatorListener(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerConstRefPtr___ref__(
								swigCPtr, this), false);
	}

	/**
	 * Clears the flag before the native delete and zeroes the handle after it, so finalize
	 * following an explicit delete frees nothing twice.
	 */
	protected synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libVisioMoveJNI
						.delete_VgISimpleGestureManipulatorListenerConstRefPtr(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public VgISimpleGestureManipulatorListener get() {
		long cPtr = libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr_get(swigCPtr,
						this);
		return (cPtr == 0) ? null
				: new VgISimpleGestureManipulatorListener(cPtr, false);
	}

	public int getNbReferences() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr_getNbReferences(
						swigCPtr, this);
	}

	public boolean isValid() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr_isValid(
						swigCPtr, this);
	}

	public void ref() {
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr_ref(swigCPtr,
						this);
	}

	/**
	 * The returned pointer wrapper is built with ownership false, so dropping it does not free the
	 * handle that set returned.
	 */
	public VgISimpleGestureManipulatorListenerConstRefPtr set(
			VgISimpleGestureManipulatorListener listener) {
		return new VgISimpleGestureManipulatorListenerConstRefPtr(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListenerConstRefPtr_set(
								swigCPtr, this,
								VgISimpleGestureManipulatorListener
										.getCPtr(listener), listener), false);
	}

	public int unref() {
		return libVisioMoveJNI
				.VgISimpleGestureManipulatorListenerConstRefPtr_unref(
						swigCPtr, this);
	}

}
