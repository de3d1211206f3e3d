// Stand-in for the native 3D map engine's Java API (not available here): the native entry points
// that the bound classes call with their handles. Handles are numbers from a table of Java objects:
// engine objects (listeners, routing nodes), references to them (with reference counts) and vectors
// of handles.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class libVisioMoveJNI {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> REFERENCE_COUNTS = new ConcurrentHashMap<>();

    /** A reference: the handle of the object it points to (0 when empty). */
    private static final class Ref {
        volatile long target;

        Ref(long target) {
            this.target = target;
            addReferences(target, 1);
        }
    }

    private libVisioMoveJNI() {
    }

    static long newHandle() {
        return NEXT_HANDLE.getAndIncrement();
    }

    static void connect(long handle, Object object) {
        if (handle != 0L && object != null) {
            OBJECTS.put(handle, object);
        }
    }

    /** A new handle for an object; null has the handle 0. */
    static long register(Object object) {
        if (object == null) {
            return 0L;
        }
        long handle = newHandle();
        OBJECTS.put(handle, object);
        return handle;
    }

    static Object lookup(long handle) {
        return handle == 0L ? null : OBJECTS.get(handle);
    }

    private static void release(long handle) {
        Object object = OBJECTS.remove(handle);
        if (object instanceof Ref) {
            addReferences(((Ref) object).target, -1);
        }
    }

    private static int addReferences(long target, int delta) {
        if (target == 0L) {
            return 0;
        }
        return REFERENCE_COUNTS.merge(target, delta, Integer::sum);
    }

    private static long newRef(long target) {
        return register(new Ref(target));
    }

    private static Ref ref(long handle) {
        Object object = lookup(handle);
        if (!(object instanceof Ref)) {
            throw new IllegalStateException("no reference with handle " + handle);
        }
        return (Ref) object;
    }

    private static long target(long refHandle) {
        return ref(refHandle).target;
    }

    private static long setTarget(long refHandle, long target) {
        Ref ref = ref(refHandle);
        addReferences(ref.target, -1);
        ref.target = target;
        addReferences(target, 1);
        return refHandle;
    }

    private static int referenceCount(long refHandle) {
        long target = target(refHandle);
        return target == 0L ? 0 : REFERENCE_COUNTS.getOrDefault(target, 0);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> vector(long handle) {
        Object object = lookup(handle);
        if (!(object instanceof List)) {
            throw new IllegalStateException("no vector with handle " + handle);
        }
        return (List<Long>) object;
    }

    private static VgISimpleGestureManipulatorListener gestureListener(long refHandle) {
        Object listener = lookup(target(refHandle));
        return listener instanceof VgISimpleGestureManipulatorListener ? (VgISimpleGestureManipulatorListener) listener : null;
    }

    // VgINavigationRequest: requests are answered at once, so there is nothing left to cancel.

    public static void VgINavigationRequest_cancel(long cPtr, VgINavigationRequest self) {
    }

    public static void delete_VgINavigationRequest(long cPtr) {
        release(cPtr);
    }

    // VgIRoutingNodeRefPtrVector: a list of routing node handles.

    public static long new_VgIRoutingNodeRefPtrVector__SWIG_0() {
        return register(new ArrayList<Long>());
    }

    public static long new_VgIRoutingNodeRefPtrVector__SWIG_1(long n) {
        List<Long> items = new ArrayList<>();
        for (long i = 0; i < n; i++) {
            items.add(0L);
        }
        return register(items);
    }

    public static void delete_VgIRoutingNodeRefPtrVector(long cPtr) {
        release(cPtr);
    }

    public static void VgIRoutingNodeRefPtrVector_add(long cPtr, VgIRoutingNodeRefPtrVector self, long xPtr, VgIRoutingNodeRefPtr x) {
        vector(cPtr).add(xPtr);
    }

    public static long VgIRoutingNodeRefPtrVector_capacity(long cPtr, VgIRoutingNodeRefPtrVector self) {
        return vector(cPtr).size();
    }

    public static void VgIRoutingNodeRefPtrVector_clear(long cPtr, VgIRoutingNodeRefPtrVector self) {
        vector(cPtr).clear();
    }

    public static long VgIRoutingNodeRefPtrVector_get(long cPtr, VgIRoutingNodeRefPtrVector self, int i) {
        return vector(cPtr).get(i);
    }

    public static boolean VgIRoutingNodeRefPtrVector_isEmpty(long cPtr, VgIRoutingNodeRefPtrVector self) {
        return vector(cPtr).isEmpty();
    }

    public static void VgIRoutingNodeRefPtrVector_reserve(long cPtr, VgIRoutingNodeRefPtrVector self, long n) {
    }

    public static void VgIRoutingNodeRefPtrVector_set(long cPtr, VgIRoutingNodeRefPtrVector self, int i, long valPtr, VgIRoutingNodeRefPtr val) {
        vector(cPtr).set(i, valPtr);
    }

    public static long VgIRoutingNodeRefPtrVector_size(long cPtr, VgIRoutingNodeRefPtrVector self) {
        return vector(cPtr).size();
    }

    // VgIPlaceListenerConstRefPtr: a reference to a place listener.

    public static long new_VgIPlaceListenerConstRefPtr__SWIG_0() {
        return newRef(0L);
    }

    public static long new_VgIPlaceListenerConstRefPtr__SWIG_1(long listenerPtr, VgIPlaceListener listener) {
        return newRef(listenerPtr);
    }

    public static long new_VgIPlaceListenerConstRefPtr__SWIG_2(long refPtr, VgIPlaceListenerConstRefPtr ref) {
        return newRef(target(refPtr));
    }

    public static void delete_VgIPlaceListenerConstRefPtr(long cPtr) {
        release(cPtr);
    }

    public static long VgIPlaceListenerConstRefPtr_getNull() {
        return newRef(0L);
    }

    public static long VgIPlaceListenerConstRefPtr___deref__(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static long VgIPlaceListenerConstRefPtr___ref__(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static long VgIPlaceListenerConstRefPtr_get(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static int VgIPlaceListenerConstRefPtr_getNbReferences(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return referenceCount(cPtr);
    }

    public static boolean VgIPlaceListenerConstRefPtr_isValid(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return target(cPtr) != 0L;
    }

    public static void VgIPlaceListenerConstRefPtr_ref(long cPtr, VgIPlaceListenerConstRefPtr self) {
        addReferences(target(cPtr), 1);
    }

    public static int VgIPlaceListenerConstRefPtr_unref(long cPtr, VgIPlaceListenerConstRefPtr self) {
        return addReferences(target(cPtr), -1);
    }

    public static long VgIPlaceListenerConstRefPtr_set(long cPtr, VgIPlaceListenerConstRefPtr self, long listenerPtr, VgIPlaceListener listener) {
        return setTarget(cPtr, listenerPtr);
    }

    // VgISimpleGestureManipulatorListener: a gesture listener; director_connect ties its handle to
    // the Java object, so references to it reach the Java overrides.

    public static long new_VgISimpleGestureManipulatorListener() {
        return newHandle();
    }

    public static void VgISimpleGestureManipulatorListener_director_connect(VgISimpleGestureManipulatorListener self, long cPtr, boolean memOwn, boolean weakGlobal) {
        connect(cPtr, self);
    }

    public static void VgISimpleGestureManipulatorListener_change_ownership(VgISimpleGestureManipulatorListener self, long cPtr, boolean takeOrRelease) {
    }

    public static long VgISimpleGestureManipulatorListener_SWIGUpcast(long cPtr) {
        return cPtr;
    }

    // The base listener does nothing with a gesture.

    public static void VgISimpleGestureManipulatorListener_onClick(long cPtr, VgISimpleGestureManipulatorListener self, float x, float y) {
    }

    public static void VgISimpleGestureManipulatorListener_onDoubleClick(long cPtr, VgISimpleGestureManipulatorListener self, float x, float y) {
    }

    public static void VgISimpleGestureManipulatorListener_onSimpleDrag(long cPtr, VgISimpleGestureManipulatorListener self, int state, long timestamp, float dx, float dy) {
    }

    public static void VgISimpleGestureManipulatorListener_onSimplePinch(long cPtr, VgISimpleGestureManipulatorListener self, int state, float dScale, float verticalAngle) {
    }

    // VgISimpleGestureManipulatorListenerConstRefPtr: a reference to a gesture listener.

    public static long new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_0() {
        return newRef(0L);
    }

    public static long new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_1(long listenerPtr, VgISimpleGestureManipulatorListener listener) {
        return newRef(listenerPtr);
    }

    public static long new_VgISimpleGestureManipulatorListenerConstRefPtr__SWIG_2(long refPtr, VgISimpleGestureManipulatorListenerConstRefPtr ref) {
        return newRef(target(refPtr));
    }

    public static void delete_VgISimpleGestureManipulatorListenerConstRefPtr(long cPtr) {
        release(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerConstRefPtr_getNull() {
        return newRef(0L);
    }

    public static long VgISimpleGestureManipulatorListenerConstRefPtr___deref__(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerConstRefPtr___ref__(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerConstRefPtr_get(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return target(cPtr);
    }

    public static int VgISimpleGestureManipulatorListenerConstRefPtr_getNbReferences(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return referenceCount(cPtr);
    }

    public static boolean VgISimpleGestureManipulatorListenerConstRefPtr_isValid(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return target(cPtr) != 0L;
    }

    public static void VgISimpleGestureManipulatorListenerConstRefPtr_ref(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        addReferences(target(cPtr), 1);
    }

    public static int VgISimpleGestureManipulatorListenerConstRefPtr_unref(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self) {
        return addReferences(target(cPtr), -1);
    }

    public static long VgISimpleGestureManipulatorListenerConstRefPtr_set(long cPtr, VgISimpleGestureManipulatorListenerConstRefPtr self, long listenerPtr, VgISimpleGestureManipulatorListener listener) {
        return setTarget(cPtr, listenerPtr);
    }

    // VgISimpleGestureManipulatorListenerRefPtr: a reference to a gesture listener that passes
    // gestures on to it.

    public static long new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_0() {
        return newRef(0L);
    }

    public static long new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_1(long listenerPtr, VgISimpleGestureManipulatorListener listener) {
        return newRef(listenerPtr);
    }

    public static long new_VgISimpleGestureManipulatorListenerRefPtr__SWIG_2(long refPtr, VgISimpleGestureManipulatorListenerRefPtr ref) {
        return newRef(target(refPtr));
    }

    public static void delete_VgISimpleGestureManipulatorListenerRefPtr(long cPtr) {
        release(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerRefPtr_getNull() {
        return newRef(0L);
    }

    public static long VgISimpleGestureManipulatorListenerRefPtr___deref__(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return target(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerRefPtr___ref__(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return target(cPtr);
    }

    public static long VgISimpleGestureManipulatorListenerRefPtr_get(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return target(cPtr);
    }

    public static int VgISimpleGestureManipulatorListenerRefPtr_getNbReferences(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return referenceCount(cPtr);
    }

    public static boolean VgISimpleGestureManipulatorListenerRefPtr_isValid(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return target(cPtr) != 0L;
    }

    public static void VgISimpleGestureManipulatorListenerRefPtr_ref(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        addReferences(target(cPtr), 1);
    }

    public static int VgISimpleGestureManipulatorListenerRefPtr_unref(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self) {
        return addReferences(target(cPtr), -1);
    }

    public static long VgISimpleGestureManipulatorListenerRefPtr_set(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self, long listenerPtr, VgISimpleGestureManipulatorListener listener) {
        return setTarget(cPtr, listenerPtr);
    }

    public static void VgISimpleGestureManipulatorListenerRefPtr_onClick(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self, float x, float y) {
        VgISimpleGestureManipulatorListener listener = gestureListener(cPtr);
        if (listener != null) {
            listener.onClick(x, y);
        }
    }

    public static void VgISimpleGestureManipulatorListenerRefPtr_onDoubleClick(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self, float x, float y) {
        VgISimpleGestureManipulatorListener listener = gestureListener(cPtr);
        if (listener != null) {
            listener.onDoubleClick(x, y);
        }
    }

    public static void VgISimpleGestureManipulatorListenerRefPtr_onSimpleDrag(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self, int state, long timestamp, float dx, float dy) {
        VgISimpleGestureManipulatorListener listener = gestureListener(cPtr);
        if (listener != null) {
            listener.onSimpleDrag(VgGestureState.values()[state], timestamp, dx, dy);
        }
    }

    public static void VgISimpleGestureManipulatorListenerRefPtr_onSimplePinch(long cPtr, VgISimpleGestureManipulatorListenerRefPtr self, int state, float dScale, float verticalAngle) {
        VgISimpleGestureManipulatorListener listener = gestureListener(cPtr);
        if (listener != null) {
            listener.onSimplePinch(VgGestureState.values()[state], dScale, verticalAngle);
        }
    }

    // VgITexture: textures are not kept behind handles in the stand-in, so a handle has no size.

    public static long VgITexture_SWIGUpcast(long cPtr) {
        return cPtr;
    }

    public static int VgITexture_getWidth(long cPtr, VgITexture self) {
        return 0;
    }

    public static int VgITexture_getHeight(long cPtr, VgITexture self) {
        return 0;
    }
}
