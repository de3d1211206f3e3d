/*
 * Callback that PlaceListAdapter.getView invokes last, with each built row.
 */
package com.renlevex.visiomoveessential.utils;

import android.view.View;

public interface ViewBinder {

  void onBind(View view, Object item);

}
