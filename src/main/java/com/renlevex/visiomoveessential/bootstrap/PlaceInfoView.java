package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.ComputeRouteSignal;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;
import com.renlevex.visiomoveessential.signals.LocationTrackerRequestSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.MapRequestSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceSelectRequest;
import com.renlevex.visiomoveessential.signals.PlaceSelected;
import com.renlevex.visiomoveessential.signals.RouteReplySignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.utils.VMEDrawerLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standalone Android view displaying the place information (name, icon, description). <br>
 * This View handles PlaceSelected signal to update the place information. <br>
 * This View has two buttons "close" and "go" which trigger, respectively, <MapRequest> and <ComputeRoute> Signals
 */
@Component
public class PlaceInfoView extends SignalComponent {
    private static final String TAG = "VisioMoveEssential";

    // Android views composing the whole view.
    private LinearLayout placeInfoView  = null;
    private ImageView    placeIcon;
    private ImageButton  goButton, closeButton;
    private WebView      webView        = null;
    private TextView     placeName      = null;

    // Used to load the icon
    private TextureLoader resourceManager;
    private RoutingComponent routeComputer;

    // Places database update
    private HashMap<String, Place> places;

    // Maintain the style of the application to configure the layout views
    private ThemeColors theme;

    // MapDrawer view, containing the Place Information and a draw button to show the Information
    private VMEDrawerLayout drawer;

    // The id of the place currently displayed by the view
    private String placeId;

    /**
     * Create the view and initialize all graphics buttons.
     *
     * @param runtime the application runtime
     * @param config the configuration default for the component
     * @throws JSONException error while decoding JSON
     */
    public PlaceInfoView(AppRuntime runtime, JSONObject config)
            throws JSONException {
        super(runtime, config);
        // Views are built during construction from the dispatcher's context, so the dispatcher
        // must already be set by the super constructor.
        initViews();
    }

    /**
     * Intialize the views: inflate the layout and setup all the listeners
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. Layout params are applied further down, and the view is
        // attached only in show().
        placeInfoView = (LinearLayout)inflater.inflate(R.layout.place_info_view, null);

        drawer = (VMEDrawerLayout) placeInfoView.findViewById(R.id.place_info_drawer);
        // Opening or closing the drawer changes how much of the map it covers, so the camera is
        // refocused with the new bottom padding each time.
        drawer.setOnDrawerOpenListener(new VMEDrawerLayout.DrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                focusPlace();
                ((ImageView)drawer.findViewById(R.id.shortPlaceInfoCaret)).setImageResource(R.drawable.icon_arrow_down);
            }
        });
        drawer.setOnDrawerCloseListener(new VMEDrawerLayout.DrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                focusPlace();
                ((ImageView)drawer.findViewById(R.id.shortPlaceInfoCaret)).setImageResource(R.drawable.icon_arrow_up);
            }
        });

        placeIcon = (ImageView) placeInfoView.findViewById(R.id.placeInfoIcon);
        placeName = (TextView) placeInfoView.findViewById(R.id.placeName);
        webView = (WebView) placeInfoView.findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        // Close button
        closeButton = (ImageButton) placeInfoView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatcher.sendSignal(new MapRequestSignal());
            }
        });

        // Go button
        goButton = (ImageButton) placeInfoView.findViewById(R.id.goButton);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the fastest route to the single place currently displayed. The request
                // is tagged with this component's uuid.
                VMEComputeRouteInterface.RouteRequest request = new VMEComputeRouteInterface.RouteRequest(VMEComputeRouteInterface.RouteRequestType.FASTEST, VMEComputeRouteInterface.RouteDestinationsOrder.IN_ORDER);
                request.addDestination(placeId);
                dispatcher.sendSignal(new ComputeRouteSignal(uuid, request));
            }
        });

        Resources r = dispatcher.getContext().getResources();

        // Define the layout parameters
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // START/END rules exist only from API 17. LEFT/RIGHT still cover older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        // setElevation exists only from API 21. Elevation is forced to 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            placeInfoView.setElevation(0.0f);
        }

        placeInfoView.setLayoutParams(params);

        // Listen for backbutton to close this view
        placeInfoView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(final View v, final int keyCode, final KeyEvent key) {
                    // ACTION_DOWN is consumed so the view keeps the key. The map request is sent
                    // only on ACTION_UP, giving one request per press.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        switch (key.getAction()) {
                            case KeyEvent.ACTION_DOWN :
                                return true;
                            case KeyEvent.ACTION_UP :
                                dispatcher.sendSignal(new MapRequestSignal());
                                return true;
                            default :
                                return false;
                        }
                    }
                    return false;
                }
            });
    }

    /**
     * Hide the place info view from the given parent view .
     *
     * @param parent
     *            the parent view the place info is a part of
     */
    public void hide(final ViewGroup parent) {
        // Unload WebView content (to avoid video background sound)
        webView.loadData("", "text/plain", "UTF8");
        // WebView.onPause exists only from API 11.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        // pauseTimers affects every WebView in the process, not just this one. show() resumes
        // them.
        webView.pauseTimers();
        Animation animation = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_out_bottom);
        placeInfoView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the parent so the hierarchy is not changed from inside the
                // animation callback.
                parent.post(new Runnable() {

                    @Override
                    public void run() {
                        parent.removeView(placeInfoView);
                    }
                });
            }

        });
        // Clear the focus to the place info view (so that the back button will
        // not be handled by it)
        placeInfoView.clearFocus();
    }

    /**
     * Show the place page view over the given parent view .
     *
     * @param parent
     *            the parent view the place info is a part of
     */
    public void show(final ViewGroup parent) {
      // The view is added only when it has no parent, so repeated show() calls do not add it
      // again.
      if(placeInfoView.getParent() == null) {
        parent.addView(placeInfoView);
      }

      // Bring the place info to front to be able to receive the touch events.
      placeInfoView.bringToFront();
      Animation animation = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_in_bottom);
      placeInfoView.startAnimation(animation);
      webView.resumeTimers();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        webView.onResume();
      }
      // The view must hold focus for its key listener to receive the back key.
      placeInfoView.setFocusable(true);
      placeInfoView.setFocusableInTouchMode(true);
      placeInfoView.requestFocus();
    }

    // Focus on the place selected by the user.
    private void focusPlace() {
        dispatcher.sendSignal(new LocationTrackerRequestSignal(false));

        // Adapt the bottom padding to the drawer's visible height
        int bottomPadding = 0;
        // Open drawer: the whole drawer height is reserved. Closed drawer: only its handle is
        // reserved, so the place is not framed behind it. The other sides get 5.
        if (drawer.isOpened()) {
            bottomPadding = drawer.getHeight();
        } else {
            bottomPadding = drawer.getHandle().getHeight();
        }

        // Zoom on the place selected by the user.
        VMEMapInterface.CameraUpdate cameraUpdate =
                VMEMapInterface.CameraUpdate.newPlaceIDHeadingPadding(placeId, VMEMapInterface.CameraHeading.newCurrent(), 5, bottomPadding, 5, 5);
        dispatcher.sendSignal(new ExploreRequestSignal(cameraUpdate, true));
    }

    // Apply the selected theme to the views of this component
    private void applyTheme() {
        drawer.findViewById(R.id.shortPlaceInfo).setBackgroundColor(theme.getColorPrimaryLight());
        drawer.findViewById(R.id.topSeparator).setBackgroundColor(theme.getColorPrimaryDark());
        drawer.findViewById(R.id.bottomSeparator).setBackgroundColor(theme.getColorPrimaryDark());
        placeName.setTextColor(theme.getTextColorPrimary());
    }

    /**
     * Listen for parameters loading to apply the theme
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ThemeHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            theme = signal.theme;
            applyTheme();
        }
    }

    /**
     * Used to focus the place when we switch to the place info screen.
     */
    @SignalHandler(signal = StateSignal.class)
    public class ScreenChangeHandler extends SignalListener<StateSignal> {
        @Override
        public void handleSignal(StateSignal signal) {
            // Only entering the PLACE_INFO state refocuses. Other transitions are ignored.
            if (signal.to == MapState.PLACE_INFO) {
                focusPlace();
            }
        }
    }
    
    /**
     * Listen to MapLoaded Signal to get access to useful VisioMove Components
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class ServicesHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            // Components are looked up by name only after the map loads. PlaceShownHandler uses
            // both, so PlaceSelected must not arrive before MapLoaded.
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");
            routeComputer = (RoutingComponent) dispatcher.getComponent("routeComputer");
        }
    }

    /**
     * Listen to the updated list of places
     */
    @SignalHandler(signal = PlacesChanged.class)
    public class PlacesHandler extends SignalListener<PlacesChanged> {
        @Override
        public void handleSignal(PlacesChanged signal) {
            places = signal.places;
        }
    }

    /**
     * Listen to the route computed for this view: send a RouteSelectedSignal when the route is valid,
     * otherwise request the selection of the current place
     */
    @SignalHandler(signal = RouteReplySignal.class)
    public class RouteResultHandler extends SignalListener<RouteReplySignal> {
        @Override
        public void handleSignal(RouteReplySignal signal) {
            if (signal.targetUuid == uuid) {
                // A result without a valid route re-requests selection of the displayed place with
                // no position, so PlaceSelector looks the position up. A valid route is
                // forwarded with its request as a RouteSelectedSignal.
                if (signal.route == null || !signal.route.isValid()) {
                    dispatcher.sendSignal(new PlaceSelectRequest(placeId, null));
                } else {
                    dispatcher.sendSignal(new RouteSelectedSignal(signal.request, signal.route));
                }
            }
        }
    }

    /**
     * Handling place tap and updating the information of the place. This step is done on a separated Signal so the developer
     * can choose to display, or not, the default view of place's information.
     */
    @SignalHandler(signal = PlaceSelected.class)
    public class PlaceShownHandler extends SignalListener<PlaceSelected> {
        @Override
        public void handleSignal(PlaceSelected signal) {
            // Passing the custom POI info.
            Place place = places.get(signal.placeId);
            // An unknown id leaves the view unchanged, including placeId.
            if (place != null) {
                placeId = signal.placeId;

                // Display the routing button if the place name is routable.
                int visibility = View.INVISIBLE;
                if (routeComputer.isNameRoutable(signal.placeId)) {
                    visibility = View.VISIBLE;
                }
                goButton.setVisibility(visibility);

                // Previous page and icon are cleared first, so the old place's content is not
                // shown while the new one loads.
                webView.loadUrl("about:blank");
                placeIcon.setImageResource(android.R.color.transparent);
                placeIcon.setVisibility(View.GONE);

                String text = place.getName();
                // Falls back to the place id when the name is null or empty.
                if (text == null || text.length() == 0) {
                    text = place.getId();
                }
                placeName.setText(text);

                // Asynchronously load the icon drawable
                String iconPath = place.getIcon();
                // The icon stays GONE unless the loader calls back with a drawable.
                if (iconPath != null) {
                    resourceManager.loadDrawable(iconPath, new TextureLoader.DrawableCallback() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            placeIcon.setVisibility(View.VISIBLE);
                            placeIcon.setImageDrawable(drawable);
                        }

                    });
                }

                // Placing the custom information.
                try {
                    // A description that parses as a URL is loaded directly. Anything else is
                    // rendered as HTML with the app's assets folder as base, so relative
                    // references resolve there.
                    URL url = new URL(place.getDescription());
                    if (webView != null) {
                        webView.loadUrl(url.toString());
                    }
                } catch (MalformedURLException e) {
                    if (webView != null) {
                        webView.loadDataWithBaseURL("file:///android_asset/",
                                                   place.getDescription(), "text/html",
                                                   "UTF8", null);
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // show() and hide() dereference placeInfoView, so they must not be called after dispose.
        placeInfoView = null;
    }

}
