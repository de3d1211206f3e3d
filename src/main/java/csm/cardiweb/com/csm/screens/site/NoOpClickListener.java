/*
 * Shared dialog button listener that does nothing, so a button can be given a listener that
 * triggers no action; one static instance serves every caller.
 */
package csm.cardiweb.com.csm.screens.site;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    private static final NoOpClickListener instance = new NoOpClickListener();

    private NoOpClickListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return NoOpClickListener.instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
