/*
 * IOException subtype that lets the login and refresh error handlers tell a missing network apart
 * from other failures. It always returns the same fixed message.
 */
package csm.cardiweb.com.csm.session.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
