/*
 * Sets up the app process in onCreate: crash reporting, multidex, a Realm database named
 * CSM_database at schema version 1 that uses SchemaMigration, and Google Analytics. Afterwards it
 * acts as a process-wide holder. getInstance returns the first created instance, and the API and
 * tracker getters build their clients on first call and reuse them on later calls.
 */
package csm.cardiweb.com.csm;

import android.app.Application;

import com.csm.realtime.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import csm.cardiweb.com.csm.database2.SchemaMigration;
import csm.cardiweb.com.csm.network.ApiClient;
import csm.cardiweb.com.csm.network.LocalizationApi;
import csm.cardiweb.com.csm.network.UserApi;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class CSMApplication extends Application {

    private static CSMApplication instance;
    private UserApi userApi;
    private LocalizationApi localizationApi;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        android.support.multidex.MultiDex.install(this);

        // Only the first instance is kept, and getInstance returns null until onCreate has run.
        if (instance == null)
            instance = this;

        // Realm.init has to run before the configuration is built and set as the default.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("CSM_database")
                .schemaVersion(1L)
                .migration(new SchemaMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        this.analytics = GoogleAnalytics.getInstance(this);
    }

    public static CSMApplication getInstance() {
        return instance;
    }

    public UserApi getUserApi() {
        // The base URL comes from the csm.api.url system property, with a built-in default when
        // the property is unset.
        if (userApi == null)
            userApi = ApiClient.createService(System.getProperty("csm.api.url", "https://service.example/api/"), UserApi.class);

        return userApi;
    }

    public LocalizationApi getLocalizationApi() {
        if (localizationApi == null)
            localizationApi = ApiClient.createService(System.getProperty("csm.api.url", "https://service.example/api/"), LocalizationApi.class);

        return localizationApi;
    }

    /**
     * analytics is assigned only in onCreate, so this needs onCreate to have run first.
     * synchronized stops concurrent first calls from creating two trackers.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
