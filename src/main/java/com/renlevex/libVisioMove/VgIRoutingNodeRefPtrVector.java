/*
 * Wraps a native vector of routing node reference pointers behind the handle swigCPtr. Every
 * method forwards that handle and this wrapper to a libVisioMoveJNI call, so all element storage
 * lives on the native side. The swigCMemOwn flag decides whether delete frees the native vector,
 * and finalize reuses that path.
 */
package com.renlevex.libVisioMove;

public class VgIRoutingNodeRefPtrVector {

	private long swigCPtr;
	protected boolean swigCMemOwn;

	public VgIRoutingNodeRefPtrVector() {
		this(libVisioMoveJNI.new_VgIRoutingNodeRefPtrVector__SWIG_0(), true);
	}

	public VgIRoutingNodeRefPtrVector(long n) {
		this(libVisioMoveJNI.new_VgIRoutingNodeRefPtrVector__SWIG_1(n), true);
	}

	/**
	 * Adopts an existing native handle. Passing cMemoryOwn as true makes this wrapper responsible
	 * for freeing it in delete.
	 */
	protected VgIRoutingNodeRefPtrVector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for a null wrapper, so a null vector reaches native calls as handle 0.
	 */
	protected static long getCPtr(VgIRoutingNodeRefPtrVector vector) {
		return (vector == null) ? 0 : vector.swigCPtr;
	}

	public void add(VgIRoutingNodeRefPtr node) {
		libVisioMoveJNI.VgIRoutingNodeRefPtrVector_add(swigCPtr, this, VgIRoutingNodeRefPtr.getCPtr(node), node);
	}

	public long capacity() {
		return libVisioMoveJNI.VgIRoutingNodeRefPtrVector_capacity(swigCPtr, this);
	}

	public void clear() {
		libVisioMoveJNI.VgIRoutingNodeRefPtrVector_clear(swigCPtr, this);
	}

	/**
	 * The flag is cleared before the native delete and the handle is zeroed afterwards, so a
	 * second call does nothing. For example, finalize after an explicit delete frees nothing
	 * twice.
	 */
	protected synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libVisioMoveJNI.delete_VgIRoutingNodeRefPtrVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * The element wrapper is built with ownership false, so deleting or finalizing it never frees
	 * the native element.
	 */
	public VgIRoutingNodeRefPtr get(int index) {
		return new VgIRoutingNodeRefPtr(libVisioMoveJNI.VgIRoutingNodeRefPtrVector_get(swigCPtr, this, index), false);
	}

	public boolean isEmpty() {
		return libVisioMoveJNI.VgIRoutingNodeRefPtrVector_isEmpty(swigCPtr, this);
	}

	public void reserve(long n) {
		libVisioMoveJNI.VgIRoutingNodeRefPtrVector_reserve(swigCPtr, this, n);
	}

	public void set(int index, VgIRoutingNodeRefPtr node) {
		libVisioMoveJNI.VgIRoutingNodeRefPtrVector_set(swigCPtr, this, index, VgIRoutingNodeRefPtr.getCPtr(node), node);
	}

	public long size() {
		return libVisioMoveJNI.VgIRoutingNodeRefPtrVector_size(swigCPtr, this);
	}

}
