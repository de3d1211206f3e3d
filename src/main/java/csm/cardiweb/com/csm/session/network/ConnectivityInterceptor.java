package csm.cardiweb.com.csm.session.network;

import a.aa;
import a.s;

import android.content.Context;

import csm.cardiweb.com.csm.session.NetworkUtils;

import java.io.IOException;

/**
 * Fails every request early with NoConnectivityException when the device has no network, so
 * handlers can show the no-connection message.
 */
public class ConnectivityInterceptor implements s {

    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public aa a(s.a_2 chain) throws IOException {
        if(!NetworkUtils.isNetworkConnected(context)) {
            throw new NoConnectivityException();
        }
        return chain.a(chain.a().e().a());
    }
}
