/*
 * A gesture listener for click, double click, drag and pinch, backed by a native object. This
 * class keeps its own handle, and VgReferenced holds the upcast handle. The public constructor
 * creates the native object and then connects this Java object to it. The two ownership methods
 * keep the Java flag and the native side in step.
 */
package com.renlevex.libVisioMove;

public class VgISimpleGestureManipulatorListener extends VgReferenced {

	private long swigCPtr;

	public VgISimpleGestureManipulatorListener() {
		this(libVisioMoveJNI.new_VgISimpleGestureManipulatorListener(),
				false);
		// This runs after the this(...) chain has stored swigCPtr, so the connect call receives
		// the real handle rather than 0.
		libVisioMoveJNI.VgISimpleGestureManipulatorListener_director_connect(
				this, swigCPtr, false, false);
	}

	protected VgISimpleGestureManipulatorListener(long cPtr, boolean cMemoryOwn) {
		super(
				libVisioMoveJNI
						.VgISimpleGestureManipulatorListener_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(VgISimpleGestureManipulatorListener listener) {
		return (listener == null) ? 0 : listener.swigCPtr;
	}

	@Override
	protected synchronized void delete() {
		if (swigCPtr != 0) {
			super.delete();
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public void onClick(float x, float y) {
		libVisioMoveJNI.VgISimpleGestureManipulatorListener_onClick(swigCPtr,
				this, x, y);
	}

	public void onDoubleClick(float x, float y) {
		libVisioMoveJNI.VgISimpleGestureManipulatorListener_onDoubleClick(
				swigCPtr, this, x, y);
	}

	public void onSimpleDrag(VgGestureState state, long timestamp, float dx,
			float dy) {
		// A null state throws NullPointerException on swigValue() before any native call is made.
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListener_onSimpleDrag(swigCPtr,
						this, state.swigValue(), timestamp, dx, dy);
	}

	public void onSimplePinch(VgGestureState state, float dScale,
			float verticalAngle) {
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListener_onSimplePinch(swigCPtr,
						this, state.swigValue(), dScale, verticalAngle);
	}

	/**
	 * Clears the inherited ownership flag first, so the delete that follows runs with this object
	 * marked as not owning.
	 */
	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	/**
	 * Sets the Java flag and reports the same value to the native side, so the two never disagree.
	 */
	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		libVisioMoveJNI
				.VgISimpleGestureManipulatorListener_change_ownership(this,
						swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		libVisioMoveJNI.VgISimpleGestureManipulatorListener_change_ownership(
				this, swigCPtr, true);
	}

}
