/*
 * Factory that turns a Retrofit interface such as UserApi or LocalizationApi into a working client
 * for a given base URL.
 */
package csm.cardiweb.com.csm.network;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.session.network.ConnectivityInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static <S> S createService(String baseUrl, Class<S> serviceClass) {
        // Builds a new OkHttpClient on every call, each with its own ConnectivityInterceptor, and
        // reads CSMApplication.getInstance() when the call is made.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ConnectivityInterceptor(CSMApplication.getInstance()))
                .build();
        // Gson converts bodies, and the RxJava call adapter lets interface methods return
        // rx.Observable; Retrofit rejects a baseUrl that does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
