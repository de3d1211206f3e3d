// Stand-in for the Play Services task base class that the tree's com.google.android.gms.tasks.TaskImpl extends
// (Play Services is not available here; TaskImpl.java is called by nothing and only has to compile).
package com.google.android.gms.tasks;

/**
 * Declares nothing, unlike the Play Services Task with its abstract getResult and isComplete.
 */
public abstract class Task<TResult> {
}
