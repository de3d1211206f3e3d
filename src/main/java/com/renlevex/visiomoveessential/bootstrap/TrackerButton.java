package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.CompassToggleSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.LocationTrackerRequestSignal;
import com.renlevex.visiomoveessential.signals.LocationTrackerStateSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the tracker button which toggles location tracking.
 */
@Component
public class TrackerButton extends SignalComponent
{
    private static final String TAG = "VisioMoveEssential";

    /**
     * Created in the constructor, so it exists before addToLayout and the signal handlers use it;
     * dispose sets it to null only if it was attached to a parent.
     */
    private ImageButton trackerButton;

    private boolean selected;

    private ThemeColors theme;

    /**
     * Instantiate component from its JSON description and create the tracker button.
     *
     * @param runtime The runtime to bind the component to.
     * @param config  Configuration for this component loaded from a JSON file.
     * @throws JSONException if the configuration cannot be parsed.
     */
    public TrackerButton(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);

        createButton();
    }

    private void createButton() {
        // Create the tracker button
        LayoutInflater inflater = (LayoutInflater) dispatcher.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params come only from addToLayout.
        trackerButton = (ImageButton) inflater.inflate(R.layout.tracker_view, null, false);

        trackerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the last broadcast state; selected changes only when a
                // LocationTrackerStateSignal arrives, not on the click itself.
                dispatcher.sendSignal(new LocationTrackerRequestSignal(!selected));
            }
        });
    }

    private void applyStyle() {
        // Does nothing until the parameters are loaded and a style is set.
        if (theme != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(theme.getColorPrimaryLight());
            shape.setCornerRadius((int)trackerButton.getContext().getResources().getDimension(R.dimen.corner_radius));
            shape.setStroke((int)trackerButton.getContext().getResources().getDimension(R.dimen.border_width), theme.getColorPrimaryDark());

            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                trackerButton.setBackgroundDrawable(shape);
            else
                trackerButton.setBackground(shape);
        }
    }

    /**
     * Add button to layout
     */
    public void addToLayout(ViewGroup layout) {
        if (trackerButton.getParent() == null) {
            RelativeLayout.LayoutParams paramsTracker = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTracker.setMargins(0,0,0,(int)trackerButton.getContext().getResources().getDimension(R.dimen.margin));
            // The ABOVE rule only takes effect when layout is a RelativeLayout holding the view
            // with id selectorButtonsLayout.
            paramsTracker.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
            trackerButton.setLayoutParams(paramsTracker);
            layout.addView(trackerButton);

            // Disable it as no location is available
            trackerButton.setEnabled(false);
        }
    }

    /**
     * Releases the component.
     */
    @Override
    public void dispose() {

        if (trackerButton != null && trackerButton.getParent() != null) {
            ((ViewGroup)trackerButton.getParent()).removeView(trackerButton);
            trackerButton = null;
        }
    }

    // SIGNALS

    /**
     * Handle the parameters loaded signal.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ThemeHandler extends SignalListener<ParametersLoadedSignal>
    {
        /**
         * Set the style of the tracker button
         */
        @Override
        public void handleSignal(ParametersLoadedSignal signal)
        {
            theme = signal.theme;
            applyStyle();
        }
    }

    /**
     * Enables the button only while a location is available, since tracking needs one.
     */
    @SignalHandler(signal =  LocationDataSignal.class)
    public class LocationEnabledHandler extends SignalListener<LocationDataSignal>
    {
        @Override
        public void handleSignal(LocationDataSignal signal)
        {
            if (signal.location != null) {
                // Enable the button as we now have a valid location
                trackerButton.setEnabled(true);
            }
            else {
                trackerButton.setEnabled(false);
            }
        }
    }

    /**
     * Handles the location tracker state.
     */
    @SignalHandler(signal =  LocationTrackerStateSignal.class)
    public class TrackingStateHandler extends SignalListener<LocationTrackerStateSignal>
    {
        /**
         * Update the button selection and toggle the compass according to the tracking state.
         */
        @Override
        public void handleSignal(LocationTrackerStateSignal signal)
        {
            // The button's selection mirrors the broadcast tracking state, not the click.
            selected = signal.enabled;

            trackerButton.setSelected(signal.enabled);

            // If we are following the location toggle the compass
            CompassToggleSignal compassSignal = new CompassToggleSignal(selected);
            // The compass toggle carries the tracking state: true whenever tracking is enabled,
            // false when it stops.
            dispatcher.sendSignal(compassSignal);
        }
    }
}
