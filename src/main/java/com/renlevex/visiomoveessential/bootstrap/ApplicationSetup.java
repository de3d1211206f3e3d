package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.signals.ConverterReadySignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.PositionConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position converter setup.
 *
 * This component creates the position converter from the map application and
 * the loaded parameters, and dispatches it to the other components.
 *
 */
@Component
public class ApplicationSetup extends SignalComponent {
    /**
     * Set from MapLoadedSignal; stays null until that signal arrives.
     */
    private VgIApplication application;
    private Site site;

    private PositionConverter converter;

    public ApplicationSetup(AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);
    }

    /**
     * Keep a reference to the map application.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class ApplicationHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal mapLoaded) {
            application = mapLoaded.application;
            // Parameters that came before the map get their converter now.
            if (site != null) {
                converter = new PositionConverter(application, site);
                dispatcher.sendSignal(new ConverterReadySignal(converter));
            }
        }
    }

    /**
     * Create the converter once the parameters are loaded.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ModelReadyHandler extends SignalListener<ParametersLoadedSignal> {

        @Override
        public void handleSignal(ParametersLoadedSignal paramsSignal) {
            // A new converter is built on every ParametersLoadedSignal once the map has loaded;
            // before that, MapLoadedSignal builds it.
            ApplicationSetup.this.site = paramsSignal.site;

            // update converter
            if (application == null) {
                return;
            }
            converter = new PositionConverter(application, site);

            // dispatch signal
            ConverterReadySignal readySignal = new ConverterReadySignal(converter);
            // Listeners receive each new converter; this field only keeps the latest one.
            dispatcher.sendSignal(readySignal);
        }
    }
}
