// Stand-in for the Play Services task completion-listener queue that the tree's
// com.google.android.gms.d.e flushes on completion (Play Services is not available here; e.java is
// called by nothing and only has to compile). Nothing in the tree adds a listener, so a flush has
// no one to notify.
package com.google.android.gms.d;

final class d_2<TResult> {

    final void a(a_2<TResult> task) {
    }
}
