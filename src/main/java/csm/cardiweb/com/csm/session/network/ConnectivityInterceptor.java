/*
 * OkHttp interceptor that fails each call up front with NoConnectivityException when NetworkUtils
 * reports no connection. Otherwise it passes the request on. Because the exception is an
 * IOException, it reaches the Rx error actions, which check its type to pick the no-connection
 * dialog.
 */
package csm.cardiweb.com.csm.session.network;

import okhttp3.Interceptor;
import okhttp3.Response;

import android.content.Context;

import csm.cardiweb.com.csm.session.NetworkUtils;

import java.io.IOException;

public class ConnectivityInterceptor implements Interceptor {

    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if(!NetworkUtils.isNetworkConnected(context)) {
            throw new NoConnectivityException();
        }
        // The request is rebuilt from its own builder with no changes.
        return chain.proceed(chain.request().newBuilder().build());
    }
}
