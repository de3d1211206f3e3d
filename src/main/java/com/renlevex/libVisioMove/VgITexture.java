/*
 * Exposes a native texture's width and height as a VgReferenced subclass. Instances come only
 * through the protected constructor, from an existing native handle.
 */
package com.renlevex.libVisioMove;

public class VgITexture extends VgReferenced {

	private long swigCPtr;

	protected VgITexture(long cPtr, boolean cMemoryOwn) {
		super(libVisioMoveJNI.VgITexture_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(VgITexture texture) {
		return (texture == null) ? 0 : texture.swigCPtr;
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

	public int getHeight() {
		return libVisioMoveJNI.VgITexture_getHeight(swigCPtr, this);
	}

	public int getWidth() {
		return libVisioMoveJNI.VgITexture_getWidth(swigCPtr, this);
	}

}
