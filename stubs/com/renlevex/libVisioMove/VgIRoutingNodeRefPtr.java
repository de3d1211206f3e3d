// Stand-in for the native 3D map engine's Java API (not available here): a reference to a routing
// node: a position on a layer, and the place it stands for, if any. Its handle lets the bound node
// vector (a JNI binding) hold it; a node read back from the vector finds its data again by the
// handle.
package com.renlevex.libVisioMove;

public class VgIRoutingNodeRefPtr {
    /** A routing node's data. */
    static final class Node {
        final VgPosition position;
        final String layerName;
        final String placeId;

        Node(VgPosition position, String layerName, String placeId) {
            this.position = new VgPosition(position);
            this.layerName = layerName;
            this.placeId = placeId;
        }
    }

    private long swigCPtr;
    protected boolean swigCMemOwn;
    final Node node;

    VgIRoutingNodeRefPtr(Node node) {
        this(libVisioMoveJNI.register(node), true);
    }

    protected VgIRoutingNodeRefPtr(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
        Object object = libVisioMoveJNI.lookup(cPtr);
        node = object instanceof Node ? (Node) object : null;
    }

    protected static long getCPtr(VgIRoutingNodeRefPtr ptr) {
        return ptr == null ? 0L : ptr.swigCPtr;
    }

    public boolean isValid() {
        return node != null;
    }
}
