package csm.cardiweb.com.csm;

import android.app.Application;
import android.content.Context;

import com.csm.realtime.R;
import com.google.android.gms.a.e;
import com.google.android.gms.a.i;

import csm.cardiweb.com.csm.database2.SchemaMigration;
import csm.cardiweb.com.csm.network.ApiClient;
import csm.cardiweb.com.csm.network.LocalizationApi;
import csm.cardiweb.com.csm.network.UserApi;

import io.a.a.a.c_2;
import io.realm.o;
import io.realm.r;

public class CSMApplication extends Application {

    private static CSMApplication instance;
    private UserApi realtimeApi;
    private LocalizationApi siteApi;

    private static e analytics;
    private static i tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this, new com.b.a.a_2());
        android.support.b.a_2.a(this);

        // Only the first instance is kept. getInstance returns null until onCreate has run.
        if (instance == null)
            instance = this;

        o.a(this);
        r realmConfiguration = new r.a_2()
                .a("CSM_database")
                .a(1L)
                .a(new SchemaMigration())
                .a();
        o.b(realmConfiguration);
        // analytics is static and is set here, so getTracker must not run before onCreate.
        this.analytics = e.a((Context) this);
    }

    public static CSMApplication getInstance() {
        return instance;
    }

    /**
     * Created on the first call, then reused.
     */
    public UserApi getRealtimeApi() {
        if (realtimeApi == null)
            realtimeApi = ApiClient.createService("https://service.example/api/", UserApi.class);

        return realtimeApi;
    }

    public LocalizationApi getSiteApi() {
        if (siteApi == null)
            siteApi = ApiClient.createService("https://service.example/api/", LocalizationApi.class);

        return siteApi;
    }

    /**
     * Synchronized, so concurrent first calls build only one tracker.
     */
    public synchronized i getTracker() {
        if (tracker == null) {
            tracker = analytics.a(R.xml.global_tracker);
        }
        return tracker;
    }
}
