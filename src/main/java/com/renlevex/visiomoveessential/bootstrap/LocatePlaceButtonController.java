/*
 * Provides a floating map button that starts a place search and reacts to its result. The
 * constructor inflates the button and wires its click to send a LocatePlaceRequestSignal tagged
 * with this instance's request id. A ParametersLoadedSignal later supplies the theme that styles
 * the button, and addTo/removeFrom attach it to or detach it from a host layout. When a
 * LocatePlaceFinishSignal with the same id comes back, a chosen place is forwarded as a selection
 * request; an empty result sends the user back to the map.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.content.res.Resources;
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
import com.renlevex.visiomoveessential.signals.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.signals.MapRequestSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceSelectRequest;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map locate place button controller
 * Opens and updates the button for locating a point on the map
 */
@Component
public class LocatePlaceButtonController extends SignalComponent {
    // Constants
    private static final String TAG = "VisioMoveEssential";

    // Status variables
    private UUID requestId = UUID.randomUUID();
    /**
     * Null until the first ParametersLoadedSignal; while it is null, updateStyle leaves the
     * button's inflated appearance unchanged.
     */
    private ThemeColors theme;

    // View references
    private ImageButton button;

    /**
     * @param runtime Application runtime
     * @param config Configuration
     * @throws JSONException In case of invalid configuration
     */
    public LocatePlaceButtonController(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);

        // Inflating here makes button non-null for updateStyle, addTo and removeFrom, which all
        // dereference it.
        initButton();
    }

    /**
     * Initialize view
     */
    private void initButton() {
        LayoutInflater inflater = (LayoutInflater) dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the button has no layout params until addTo assigns
        // RelativeLayout ones.
        button  = (ImageButton)inflater.inflate(R.layout.locate_place_button, null, false);
        // Title of the search view opened by the button
        final String title = dispatcher.getContext().getString(R.string.LocatePlaceView_Title);
        
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The request id is fixed per instance, which lets LocateResultHandler ignore
				// finish signals for searches this button did not start.
				dispatcher.sendSignal(new LocatePlaceRequestSignal(requestId, title));
			}
		});
    }

    /**
     * Update view
     */
    private void updateStyle() {
    	// Does nothing until a theme has been received.
    	if (theme != null) {
    		// Set button color, shape
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(theme.getColorPrimaryLight());
			
			Resources res = button.getContext().getResources();
			int cornerRadius = (int)res.getDimension(R.dimen.corner_radius);
			bg.setCornerRadius(cornerRadius);

			int strokeWidth = (int)res.getDimension(R.dimen.border_width);
			bg.setStroke(strokeWidth, theme.getColorPrimaryDark());
			
			// setBackground exists only from API 16, so older devices use the earlier
			// setBackgroundDrawable call.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				button.setBackgroundDrawable(bg);
			}
			else{
				button.setBackground(bg);
			}
    	}
	}

	/**
	 * The parent check makes repeated calls harmless, because a button that is already attached is
	 * not added again. The params are RelativeLayout ones, so the alignment rules apply only when
	 * view is a RelativeLayout.
	 */
	public void addTo(ViewGroup view) {
		// Adds nothing while the button has a parent.
		if (button.getParent() == null) {
    		// Show button on top right (with some margin)
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		
    		Resources res = button.getContext().getResources();
    		int margin = (int)res.getDimension(R.dimen.margin);
    		params.setMargins(0, margin, 0, 0);
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		// END alignment needs API 17. RIGHT is added on every version so that older devices
    		// still place the button on the right.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_END);
			}
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		button.setLayoutParams(params);
    		
    		view.addView(button);
    	}
	}

	public void removeFrom(ViewGroup view) {
		view.removeView(button);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	@SignalHandler(signal = ParametersLoadedSignal.class)
	public class StyleUpdateHandler extends SignalListener<ParametersLoadedSignal> {

		@Override
		public void handleSignal(ParametersLoadedSignal signal) {
			// Each new parameters signal replaces the theme and restyles the button at once.
			theme = signal.theme;
    		updateStyle();
		}
	}
	
	@SignalHandler(signal = LocatePlaceFinishSignal.class)
	public class LocateResultHandler extends SignalListener<LocatePlaceFinishSignal> {

		@Override
		public void handleSignal(LocatePlaceFinishSignal signal) {
			if (signal.requestId == requestId) {
				// A null or empty place id means the search ended without a choice, so control
				// returns to the map instead.
				if ((signal.placeId != null) && (!signal.placeId.isEmpty())) {
					dispatcher.sendSignal(new PlaceSelectRequest(signal.placeId, null));
				} else {
					dispatcher.sendSignal(new MapRequestSignal());
				}
			}
		}
	}
}
