/*
 * Loads the app's startup data when the map lifecycle reaches certain states. A MapConfigSignal
 * handler first stores the file paths. On LOAD_PARAMETERS a worker thread reads the venue layout,
 * overlays default and current-language localization on it, reads the app parameters and theme,
 * and sends all three in one ParametersLoadedSignal. On LOAD_PLACE_DATA another worker thread asks
 * the placeDataSource component to load places from baseUrl. Both loads read the stored paths, so
 * the config signal has to be handled before those states are reached.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.MapConfigSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.JsonUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class ParameterLoader extends SignalComponent {
    // Attributes
    private String venuePath;
    /**
     * Prefix for the localization files and place data; relative paths are appended to it as plain
     * strings.
     */
    private String baseUrl;
    private String paramsPath;
    private String themePath;

    public ParameterLoader(AppRuntime runtime, JSONObject conf) throws JSONException {
        super(runtime, conf);
    }

    private void loadPlaces() {
        // Let the place data source load its places from the data path (it needs the map module,
        // so this runs in LOAD_PLACE_DATA, once the map is loaded)
        PlaceManager placeManager =
                (PlaceManager)this.getComponent("placeDataSource");
        // getComponent is null-checked, so a runtime without a placeDataSource component skips
        // place loading.
        if (null != placeManager) {
            placeManager.loadLocalizedPlaces(baseUrl);
        }
    }

    private void loadParameters() {
        // Read the venue layout data.
        JSONObject venueLayoutJson = JsonUtils.readJsonFile(venuePath);
        // This Site is the base layout that the two localization passes below update in place.
        Site site = new Site(venueLayoutJson);

        // Apply the default localization, then the one of the current locale
        Locale currentLocale = dispatcher.getContext().getResources().getConfiguration().locale;
        // Default goes first so that the current-language pass runs after it, and its values come
        // last.
        this.loadLocalization(site, "/default/vg_localized.json", "default");
        // For example, baseUrl "/data" and language "fr" read "/data/fr/vg_localized.json" and
        // look up key "fr".
        this.loadLocalization(site, "/" + currentLocale.getLanguage() + "/vg_localized.json", currentLocale.getLanguage());

        // Read the application parameters.
        JSONObject paramsJson = JsonUtils.readJsonFile(paramsPath);
        AppConfig appConfig = new AppConfig(paramsJson);

        // Read the application theme.
        JSONObject themeJson = JsonUtils.readJsonFile(themePath);
        ThemeColors themeColors = new ThemeColors(themeJson);

        // Send the parameters loaded signal
        dispatcher.sendSignal(
                new ParametersLoadedSignal(appConfig, site, themeColors));
    }

    private void loadLocalization(Site site, String relativePath, String localeKey) {
        try {
            JSONObject localizedJson = JsonUtils.readJsonFile(baseUrl + relativePath);
            if (null != localizedJson) {
                // org.json's getJSONObject throws JSONException for a missing key. The catch below
                // swallows it, so a missing section leaves the site as the previous pass left it.
                JSONObject localeJson = localizedJson.getJSONObject("locale");
                if (null != localeJson) {
                    JSONObject localeObjectJson = localeJson.getJSONObject(localeKey);
                    if (null != localeObjectJson) {
                        JSONObject venueLayoutJson = localeObjectJson.getJSONObject("venueLayout");
                        if (null != venueLayoutJson) {
                            site.updateFromJson(venueLayoutJson);
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            // Missing localization entries are ignored
        }
    }

    @Override
    public void dispose() {
        // Only delegates to the base class; this component holds no resources of its own.
        super.dispose();
    }

    // Inner classes

    @SignalHandler(signal = MapConfigSignal.class)
    public class ConfigSignalHandler extends SignalListener<MapConfigSignal> {
        @Override
        public void handleSignal(MapConfigSignal signal) {
            // Store runtime properties
            venuePath = signal.venuePath;
            baseUrl = signal.baseUrl;
            paramsPath = signal.paramsPath;
            themePath = signal.themePath;
        }
    }

    @SignalHandler(signal = StateSignal.class)
    public class LifecycleSignalHandler extends SignalListener<StateSignal> {

        @Override
        public void handleSignal(StateSignal event) {
            // The runtime's generic state is cast to this app's MapState to pick the load step.
            MapState to = (MapState) event.to;
            switch (to) {
                case LOAD_PARAMETERS:
                    // File reading runs on a new thread, so the handler returns at once and
                    // ParametersLoadedSignal is sent from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadParameters();
                        }
                    }).start();
                    break;
                case LOAD_PLACE_DATA:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadPlaces();
                        }
                    }).start();
                    break;
                // Every other state needs no loading here.
                default:
                    break;
            }
        }
    }
}
