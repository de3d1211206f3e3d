/*
 * Provides a loading screen with one status line. The inflated layout is added to or removed from
 * a caller's container on request, and its text follows the target state of every StateSignal,
 * including while the screen is not displayed.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.MapState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen component
 *
 */
@Component
public class SplashView extends SignalComponent {
    private TextView statusText = null;
    /**
     * Inflated once and reused by every show and hide call.
     */
    private LinearLayout view = null;

    public SplashView(AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);

        createView();
    }

    private void createView() {
        LayoutInflater inflater = (LayoutInflater) this.dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the first show call is the one that attaches it.
        this.view = (LinearLayout) inflater.inflate(R.layout.splash_view, null);
        statusText = (TextView) view.findViewById(R.id.statusText);
    }

    /**
     * Display the splash screen.
     * @param container
     */
    public void show(ViewGroup container) {
        // Adding a view that already has a parent throws IllegalStateException, so repeated show
        // calls add it only once.
        if(this.view.getParent() == null) {
            container.addView(this.view);
        }
    }

    /**
     * Hide the splash screen.
     * @param container
     */
    public void hide(ViewGroup container) {
        container.removeView(this.view);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Handle application state changes.
     */
    @SignalHandler(signal = StateSignal.class)
    public class LoadingStatusHandler extends SignalListener<StateSignal> {
        @Override
        public void handleSignal(StateSignal stateSignal) {
            // The target state must be a MapState, or this cast throws ClassCastException.
            MapState state = (MapState) stateSignal.to;

            switch (state) {
                case UPDATE_BUNDLE:
                    statusText.setText(R.string.SplashView_UpdatingBundle);
                    break;
                case LOAD_PARAMETERS:
                    statusText.setText(R.string.SplashView_LoadingParameters);
                    break;
                case LOAD_MAP:
                    statusText.setText(R.string.SplashView_LoadingMap);
                    break;
                case LOAD_PLACE_DATA:
                    statusText.setText(R.string.SplashView_LoadingPlaceData);
                    break;
                case SELECT_DATASET:
                    statusText.setText(R.string.SplashView_SelectingDataset);
                    break;
                // States without a message, such as MAP or ERROR, clear the text so that a stale
                // loading message is not left behind.
                default:
                    statusText.setText("");
                    break;
            }
        }
    }
}
