/*
 * Process-wide singleton over the "csm_pref" SharedPreferences file. It offers typed put/get
 * pairs, a JSON-backed current site, and clear.
 */
package csm.cardiweb.com.csm.session;

import android.content.Context;
import android.content.SharedPreferences;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.model.Site;

public class Preferences {

    private final SharedPreferences prefs;

    /**
     * Needs CSMApplication.getInstance() to be ready at the first getInstance() call.
     */
    private Preferences() {
        prefs = CSMApplication.getInstance().getSharedPreferences("csm_pref", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return InstanceHolder.instance;
    }

    // Place holder for singletone
    private static class InstanceHolder {
        static final Preferences instance = new Preferences();
    }

    /**
     * Writes with apply(), so the disk write is asynchronous. Passing a null Integer, or a null
     * Boolean to putBoolean, throws NullPointerException on unboxing.
     */
    public void putInteger(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public Site getCurrentSite() {
        // Expects JSON under "current_site". An absent key gives null, and malformed JSON makes
        // Gson throw JsonSyntaxException.
        String site = prefs.getString("current_site", null);
        return site != null  ? new com.google.gson.Gson().fromJson(site, Site.class) : null;
    }


    public void clear() {
        // commit() finishes the write before clear returns.
        prefs.edit().clear().commit();
        prefs.edit().clear().apply();
    }

}
