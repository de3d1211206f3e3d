// Stand-in for the native 3D map engine's Java API (not available here): the base of
// reference-counted engine objects: a handle, and whether this Java object owns it.
package com.renlevex.libVisioMove;

public class VgReferenced {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected VgReferenced(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    /**
     * Only clears the handle and the ownership flag and frees nothing, unlike SWIG-generated
     * delete, which frees the native object when this Java object owns it.
     */
    protected synchronized void delete() {
        swigCPtr = 0L;
        swigCMemOwn = false;
    }
}
