// Stand-in for the Play Services task base class that the tree's com.google.android.gms.d.e extends
// (Play Services is not available here; e.java is called by nothing and only has to compile).
package com.google.android.gms.d;

public abstract class a_2<TResult> {
}
