/*
 * A single shared click listener that does nothing. AbstractActivity sets it on the lock overlay
 * so the overlay takes the taps instead of the screen beneath it.
 */
package csm.cardiweb.com.csm.screens.base;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    private static final NoOpClickListener instance = new NoOpClickListener();

    private NoOpClickListener() {}

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        // empty
    }
}
