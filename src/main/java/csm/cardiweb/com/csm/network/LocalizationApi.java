/*
 * Retrofit description of the two localization endpoints for a client's site: the site data itself
 * and the current sensor statuses.
 */
package csm.cardiweb.com.csm.network;

import java.util.List;

import csm.cardiweb.com.csm.model2.Localization;
import csm.cardiweb.com.csm.model2.SensorStatus;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;

public interface LocalizationApi {

    /**
     * Returns Response, so status codes and headers reach the caller, such as a not-modified reply
     * to If-Modified-Since; the long is sent as its decimal text.
     */
    @GET("clients/{clientId}/localizations/{sitePath}")
    Observable<Response<Localization>> fetchLocalizationInfo(@Header("Authorization") String token, @Path("clientId") String clientId,
                                                             @Header("If-Modified-Since") long since, @Path("sitePath") String sitePath);

    /**
     * Unlike the info call, this one sends no If-Modified-Since header, so each call asks for the
     * full status list.
     */
    @GET("clients/{clientId}/localizations/{sitePath}/status")
    Observable<Response<List<SensorStatus>>> fetchLocalizationStatus(@Header("Authorization") String token, @Path("clientId") String clientId,
                                                                     @Path("sitePath") String sitePath);
}
