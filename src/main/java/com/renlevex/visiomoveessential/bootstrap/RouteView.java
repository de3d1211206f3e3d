package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.RouteClearedSignal;
import com.renlevex.visiomoveessential.signals.RouteErrorSignal;
import com.renlevex.visiomoveessential.signals.RouteEventSignal;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View of the route panel
 *
 */
@Component
public class RouteView extends SignalComponent {
	/** The Android tag for this class */
	private final static String TAG = "VisioMoveEssential";
   
    /**
     * Last request and route recorded from RouteSelectedSignal; both become null when the route is
     * cleared.
     */
    private VMEComputeRouteInterface.RouteRequest routeRequest;
    private VgIRouteRefPtr route;

	private UUID requestId = null;
	private ThemeColors theme = null;
	private final ViewGroup view;
	private AppConfig appConfig;
	
	public RouteView(  AppRuntime dispatcher,  JSONObject config)
			throws JSONException {
		super(dispatcher, config);

		// Fresh id per instance. RouteEventHandler only reacts to events carrying this id, and
		// the setup button sends it with its error signal.
		requestId = UUID.randomUUID();

		LayoutInflater inflater = (LayoutInflater) this.dispatcher.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; show() supplies the RelativeLayout parameters before adding
		// it to the container.
		view = (ViewGroup) inflater.inflate(R.layout.route_view, null);
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The down event is consumed and the clear signal is sent only on release, so one
				// press clears once. This listener only receives keys while the panel holds focus,
				// which show() requests.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						return true;
					case KeyEvent.ACTION_UP:
						RouteView.this.dispatcher.sendSignal(new RouteClearedSignal());
						return true;
					}
				}
				return false;
			}
		});
		ImageButton clearButton = (ImageButton) view
				.findViewById(R.id.clearRouteButton);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RouteView.this.dispatcher.sendSignal(new RouteClearedSignal());
			}
		});

		Button setupButton = (Button) view
				.findViewById(R.id.routeSetupButton);
		setupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the last recorded request, which is null after a clear or before any route
				// has been recorded.
				RouteView.this.dispatcher.sendSignal(new RouteErrorSignal(requestId, routeRequest));
			}
		});
	}

	private void applyTheme() {
		// Runs from the parameters handler; until then the inflated layout keeps its default
		// colours.
		if (this.theme == null)
			return;

		view.setBackgroundColor(theme.getColorPrimary());
		view.findViewById(R.id.headerSeparator).setBackgroundColor(
				theme.getColorPrimaryDark());
		((TextView) view.findViewById(R.id.textView))
				.setTextColor(theme.getTextColorPrimary());
		
		// the route setup button is only shown if enabled in the configuration
		Button button = ((Button) view.findViewById(R.id.routeSetupButton));
		// INVISIBLE hides the button but keeps its space in the layout.
		if (true == appConfig.navigationParams.optionsButtonAvailable) {
			button.setTextColor(theme.getTextColorPrimary());
		} else {
			button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hide the panel.
	 *
	 * @param container
	 */
	public void hide(final ViewGroup container) {
		Animation animation = AnimationUtils.loadAnimation(
				this.dispatcher.getContext(), R.anim.slide_out_top);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Queue so it isnt consumed on current animation notification
				container.post(new Runnable() {
					@Override
					public void run() {
						container.removeView(view);
					}
				});
			}
		});
		// Giving up focus stops the back key listener from receiving events while the panel slides
		// out.
		view.clearFocus();
	}

	/**
	 * Display the panel.
	 *
	 * @param container
	 */
	public void show(final ViewGroup container) {
		// Added only when it has no parent; the slide-in animation and focus request run on every call.
		if (view.getParent() == null) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Start and end rules exist from API 17 and cover right-to-left layouts alongside left
			// and right.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_START);
				param.addRule(RelativeLayout.ALIGN_PARENT_END);
			}
			view.setLayoutParams(param);
			container.addView(view);
		}

		Animation animation = AnimationUtils.loadAnimation(
				this.dispatcher.getContext(), R.anim.slide_in_top);
		view.startAnimation(animation);
		// Focus lets the key listener set in the constructor receive the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Apply the theme and configuration once the parameters are loaded.
	 */
	@SignalHandler(signal = ParametersLoadedSignal.class)
	public class ThemeSignalHandler extends
			SignalListener<ParametersLoadedSignal> {

		@Override
		public void handleSignal(ParametersLoadedSignal paramsSignal) {
			theme = paramsSignal.theme;
			appConfig = paramsSignal.appConfig;
			applyTheme();
		}
	}

	/**
	 * Handle the result of a route request sent by this view.
	 */
	@SignalHandler(signal = RouteEventSignal.class)
	public class RouteEventHandler extends
			SignalListener<RouteEventSignal> {

		@Override
		public void handleSignal(RouteEventSignal signal) {
			// Events for requests sent under another id are ignored.
			if (signal.requestId == requestId) {
				if (signal.route != null) {
					// Re-broadcast as RouteSelectedSignal, which RouteSelectedHandler records as the
					// current route and request.
					dispatcher.sendSignal(new RouteSelectedSignal(signal.request, signal.route));
				} else {
					// on error, simply display previous route, if it exists
					dispatcher.sendSignal(new RouteSelectedSignal(routeRequest, route));
				}
			}
		}
	}

	@SignalHandler(signal = RouteClearedSignal.class)
	public class ClearRouteHandler extends
			SignalListener<RouteClearedSignal> {

		@Override
		public void handleSignal(RouteClearedSignal signal) {
			// remove references to route and request
			route = null;
			routeRequest = null;
		}
	}

	@SignalHandler(signal = RouteSelectedSignal.class)
	public class RouteSelectedHandler extends
			SignalListener<RouteSelectedSignal> {

		@Override
		public void handleSignal(RouteSelectedSignal signal) {
			// keep track of current route and request
			route = signal.route;
			routeRequest = signal.request;
		}
	}
}
