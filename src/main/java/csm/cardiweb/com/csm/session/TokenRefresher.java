/*
 * Given a failed response, builds a refresh-token request when the error body reports an expired
 * or invalid access token and a refresh token is stored. It returns null when the response
 * succeeded, the body matches neither message, no refresh token is stored, or the body cannot be
 * read, so callers must check for null. The request is sent only when the caller subscribes to the
 * returned observable.
 */
package csm.cardiweb.com.csm.session;

import android.util.Log;

import retrofit2.Response;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import rx.Observable;

import java.io.IOException;

public class TokenRefresher {

    public static Observable<Response<Token>> refreshToken(Response<?> response, ScreenView screen) {
        Observable<Response<Token>> observable = null;
        if(!response.isSuccessful()) {
            try {
                // string() consumes the error body, so it cannot be read again from this response.
                String body = response.errorBody().string();
                if(body.contains("Access token expired") || body.contains("Invalid access token")) {
                    Log.e("TEST REFRESH", "Bad Access token");
                    UserApi userApi = CSMApplication.getInstance().getUserApi();
                    String token = Preferences.getInstance().getString("refresh_token", null);
                    Log.e("TEST REFRESH", "Bad Access token, token present : " + (token != null));
                    if(token != null) {
                        Log.e("TEST REFRESH", "Token not null");
                        // Results arrive on the main thread. RefreshErrorHandler shows its dialog
                        // before the subscriber's own error handling runs.
                        observable = userApi.requestToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "refresh_token", "clientNoSecret", token)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnError(RefreshErrorHandler.create(screen))
                                .asObservable();
                    } else {
                        Log.e("TEST REFRESH", "Token null");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return observable;
    }
}
