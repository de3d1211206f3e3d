// Stand-in for the Play Services task completion-listener queue that the tree's
// com.google.android.gms.tasks.TaskImpl flushes on completion (Play Services is not available here; TaskImpl.java is
// called by nothing and only has to compile). Nothing in the tree adds a listener, so a flush has
// no one to notify.
package com.google.android.gms.tasks;

final class TaskCompletionListenerQueue<TResult> {

    /**
     * Empty; the Play Services flush runs each queued listener.
     */
    final void flush(Task<TResult> task) {
    }
}
