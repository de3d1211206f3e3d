// Stand-in for Play Services' precondition checks that the tree's com.google.android.gms.d.e calls
// (Play Services is not available here; e.java is called by nothing and only has to compile).
package com.google.android.gms.common.internal;

public final class x {

    public static void a(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
