/*
 * Retrofit description of account and authentication calls: OAuth token requests, the current
 * user, registration, password reset, account deletion and a client's configuration. Every method
 * returns an RxJava Observable of Response, so HTTP error statuses arrive as values to inspect
 * rather than as stream errors.
 */
package csm.cardiweb.com.csm.network;

import csm.cardiweb.com.csm.model2.ActionGroup;
import csm.cardiweb.com.csm.model2.Configuration;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.request.Credentials;
import csm.cardiweb.com.csm.request.EmailBody;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface UserApi {

    /**
     * Password grant: the fields are sent form-encoded, and the Authorization header is sent
     * exactly as the caller passes it.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<Token>> requestPasswordToken(@Header("Authorization") String authorization, @Field("grant_type") String grantType,
                                                     @Field("scope") String scope, @Field("client_id") String clientId,
                                                     @Field("username") String username, @Field("password") String password);

    /**
     * Refresh grant on the same endpoint; it differs from the call above by sending refresh_token
     * in place of scope, username and password.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<Token>> requestToken(@Header("Authorization") String authorization, @Field("grant_type") String grantType,
                                             @Field("client_id") String clientId, @Field("refresh_token") String refreshToken);

    /**
     * token is the complete Authorization header value, as in every other authenticated call here.
     */
    @GET("users/me")
    Observable<Response<Configuration>> getCurrentUser(@Header("Authorization") String token);

    /**
     * register and reinitialise carry no Authorization header and return the raw ResponseBody.
     */
    @POST("users/register")
    Observable<Response<ResponseBody>> register(@Body EmailBody body);

    @POST("users/password/reset")
    Observable<Response<ResponseBody>> reinitialise(@Body EmailBody body);

    @HTTP(method = "DELETE", path = "users/me", hasBody = true)
    Observable<Response<ResponseBody>> unregister(@Body Credentials body);

    /**
     * The clientId is substituted into the path, and the reply is read as an ActionGroup.
     */
    @GET("clients/{clientId}/configuration")
    Observable<Response<ActionGroup>> getClientConfiguration(@Header("Authorization") String token, @Path("clientId") String clientId);
}
