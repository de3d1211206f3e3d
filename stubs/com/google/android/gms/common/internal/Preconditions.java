// Stand-in for Play Services' precondition checks that the tree's com.google.android.gms.tasks.TaskImpl calls
// (Play Services is not available here; TaskImpl.java is called by nothing and only has to compile).
package com.google.android.gms.common.internal;

public final class Preconditions {

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
