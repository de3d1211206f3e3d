/*
 * Screen contract adding a callback for a confirmed unregistration.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import csm.cardiweb.com.csm.screens.base.ScreenView;

public interface UnsubscribeView extends ScreenView {

    void onUnsubscribed();
}
