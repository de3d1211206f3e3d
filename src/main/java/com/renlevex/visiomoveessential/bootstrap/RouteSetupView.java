/*
 * Drives a full-screen panel where the user edits a route request's origin and up to seven
 * destinations and gets a travel summary. It reports the chosen route back through signals. An
 * outside caller opens a session by sending a RouteErrorSignal that carries a request id and an
 * optional request. Each edit, whether picking a place, clearing a row, toggling accessibility or
 * optimising, changes the shared routeRequest and calls refreshRoute, which asks the routing side
 * for a new route whenever an origin and at least one destination exist. Replies are matched on
 * routeRequestId, stored in routeResult and shown in the list and the info text. The Start,
 * dismiss and back actions each send a RouteEventSignal under pendingRequestId and then clear it.
 * Theme and site data from ParametersLoadedSignal, places from PlacesChanged, and the routing
 * component from MapLoadedSignal must all arrive before rows are drawn or places are picked.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.signals.RouteErrorSignal;
import com.renlevex.visiomoveessential.signals.RouteEventSignal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteDestinationsOrder;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequest;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.utils.StatefulGradientDrawable;
import com.renlevex.visiomoveessential.utils.VMEListViewWithStickyFooter;
import com.renlevex.visiomoveessential.utils.ViewBinder;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class RouteSetupView extends SignalComponent {
    private static final String LOG_TAG = "VisioMoveEssential";
    private final RelativeLayout activityLayout;
    /**
     * Cap on destinations, not counting the origin; addDestination ignores further picks and the
     * list shows at most MAX_DESTINATIONS + 1 rows.
     */
    private final int MAX_DESTINATIONS = 7;
    private final ToggleButton optimizeToggle;
    private final WaypointAdapter waypointAdapter;
    /**
     * Id of the outside request this panel is serving; set only by RouteRequestHandler when no
     * session is open, and reset to null by every path that reports back.
     */
    private UUID pendingRequestId;
    /**
     * Fixed per instance; tags this view's own compute and locate requests so that their replies
     * can be picked out from other components' traffic.
     */
    private UUID routeRequestId = UUID.randomUUID();
    private HashMap<String, Place> placesById;
    private Site site;
    private ThemeColors theme;

    // Route computer (retrieved on map load)
    private RoutingComponent routeComputer;
    /**
     * Passed to the place picker so rows for places the routing component cannot route to are
     * shown disabled; other items stay enabled. It reads routeComputer, so MapLoadedSignal must
     * have been handled before a place is picked.
     */
    private ViewBinder routablePlaceBinder = new ViewBinder() {
        @Override
        public void onBind(View view, Object item) {
            boolean enabled = true;
            if (item instanceof Place) {
                Place place = (Place) item;
                enabled = routeComputer.isNameRoutable(place.getId());
            }
            view.setEnabled(enabled);
        }
    };

    // Holds the result of the last route computation.
    private class RouteResult {
        public VgIRouteRefPtr route;
        public RouteRequest request;
    }

    /**
     * Last reply from the routing side; request and route stay null until the first computation
     * finishes, and updateOptimizeButton reads it rather than routeRequest.
     */
    private RouteResult routeResult = new RouteResult();
    /**
     * The request being edited; starts as fastest route, destinations in the given order, with no
     * origin and no destinations.
     */
    private RouteRequest routeRequest = new RouteRequest(VMEComputeRouteInterface.RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER);
    /**
     * Row the user tapped, kept until the place picker answers; 0 means the origin, n means
     * destination n - 1.
     */
    private int selectedWaypointIndex;
    private boolean routeDirty = false;
    private boolean routeLoaded = false;

    // Layout
    private View setupView;
    private Button startRouteButton;
    private ToggleButton accessibilityToggle;
    private VMEListViewWithStickyFooter waypointList;

    /**
     * Builds the view tree once and wires every control. Nothing is themed or filled here, because
     * theme, site and places arrive later by signal.
     */
    public RouteSetupView(AppRuntime runtime, JSONObject params) throws JSONException {
        super(runtime, params);

        LayoutInflater inflater = (LayoutInflater) dispatcher.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so show() can attach it to any container later; a failure is
        // printed and rethrown, so the component is not created half-built.
        try {
            setupView = inflater.inflate(R.layout.route_setup_view, null);
        } catch(Throwable e) {
            e.printStackTrace();
            throw e;
        }

        // The panel takes focus in show(), which lets this listener see the hardware back key.
        setupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // Back button
                    // ACTION_UP reports the edited request with no route and then falls through to
                    // return true, so both the down and up events are consumed and the back press
                    // goes no further.
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            dispatcher.sendSignal(new RouteEventSignal(pendingRequestId, routeRequest, null));
                            pendingRequestId = null;
                        case KeyEvent.ACTION_DOWN:
                            return true;
                    }
                }
                return false;
            }
        });

        ImageButton dismiss = (ImageButton) setupView.findViewById(R.id.dismissButton);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss reports neither a request nor a route, unlike back, which still hands
                // over the edited request.
                dispatcher.sendSignal(new RouteEventSignal(pendingRequestId, null, null));
                pendingRequestId = null;
            }
        });

        // Waypoint list
        waypointList = (VMEListViewWithStickyFooter) setupView.findViewById(R.id.routeWaypointList);
        waypointAdapter = new WaypointAdapter();
        waypointList.setAdapter(waypointAdapter);

        // Any row tap, including the Add Start and Add Destination rows, opens the place picker.
        // The answer comes back in LocationPickedHandler, which uses the index saved here.
        waypointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedWaypointIndex = position;
                dispatcher.sendSignal(new LocatePlaceRequestSignal(routeRequestId,
                        dispatcher.getContext().getString(R.string.LocatePlaceView_Title),
                        routablePlaceBinder));
            }
        });

        // Start route button
        startRouteButton = (Button) waypointList.findViewById(R.id.startRouteButton);
        // Found inside the list rather than the root view.
        startRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the request and route from the last finished computation, which may differ
                // from routeRequest after an optimised reply.
                dispatcher.sendSignal(new RouteEventSignal(pendingRequestId, routeResult.request, routeResult.route));
                pendingRequestId = null;
            }
        });
        // Stays disabled until RouteComputedHandler receives a valid route.
        startRouteButton.setEnabled(false);

        accessibilityToggle = (ToggleButton) setupView.findViewById(R.id.accessibilityButton);
        accessibilityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // setChecked below fires this listener only on a real state change, so
                // setAccessible does not loop back through here.
                setAccessible(isChecked);
            }
        });

        optimizeToggle = (ToggleButton) setupView.findViewById(R.id.optimizeButton);
        // Only switches ordering to OPTIMAL. The toggle becomes checked and disabled once an
        // optimal result arrives, and the next edit of a waypoint resets ordering to IN_ORDER.
        optimizeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeRequest.setRouteDestinationOrder(RouteDestinationsOrder.OPTIMAL);
                refreshRoute();
            }
        });

        // Busy overlay shown while a route is being computed; it swallows touches so the request
        // cannot be changed mid-computation.
        activityLayout = (RelativeLayout) setupView.findViewById(R.id.routeActivity);
        activityLayout.setVisibility(View.GONE);
        activityLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // Eat all touch events
            }
        });
    }

    /**
     * With no origin or no destinations there is nothing to route, so the summary and start button
     * are cleared and the list redraws at once. Otherwise the list is only redrawn when the
     * computation reply arrives in RouteComputedHandler.
     */
    private void refreshRoute() {
        if(routeRequest.getOrigin() == null || routeRequest.getDestinations().size() == 0) {
            startRouteButton.setEnabled(false);

            TextView infoText = (TextView) setupView.findViewById(R.id.routeInfoText);
            infoText.setText("");
            updateOptimizeButton();
            // Setting the adapter again, as well as notifying it, makes the list rebuild its rows
            // and their count from scratch.
            waypointList.setAdapter(waypointAdapter);
            waypointAdapter.notifyDataSetChanged();
        } else {
            activityLayout.setVisibility(View.VISIBLE);
            // No id is passed as the third argument; the reply is matched on routeRequestId alone.
            dispatcher.sendSignal(new ComputeRouteRequestSignal(routeRequestId, routeRequest, null));
        }
    }

    /**
     * index is into the destination list, so row i of the adapter removes destination i - 1.
     */
    private void removeDestination(int index) {
        routeRequest.removeDestinationAtIndex(index);
        refreshRoute();
    }

    /**
     * Adapter row index: 0 is the origin and destinations start at 1, so the row just after the
     * last destination means append. With 2 destinations, index 3 appends a third, while index 2
     * replaces destination 1.
     */
    private void setWaypoint(int index, String placeId) {
        if(index == 0) {
            setOrigin(placeId);
        }

        if(index == routeRequest.getDestinations().size() + 1) {
            addDestination(placeId);
        } else {
            routeRequest.setRouteDestinationOrder(RouteDestinationsOrder.IN_ORDER);
            routeRequest.replaceDestination(index - 1, placeId); // Accounts for start waypoint
            refreshRoute();
        }
    }

    /**
     * Any origin change, including clearing it with null, drops an optimised ordering back to
     * IN_ORDER before recomputing.
     */
    private void setOrigin(String origin) {
        routeRequest.setRouteDestinationOrder(RouteDestinationsOrder.IN_ORDER);
        routeRequest.setOrigin(origin);
        refreshRoute();
    }

    /**
     * Keeps the request flag and the toggle in step whichever side the change came from, then
     * recomputes.
     */
    private void setAccessible(boolean accessible) {
        routeRequest.setAccessible(accessible);
        accessibilityToggle.setChecked(accessible);
        refreshRoute();
    }

    /**
     * Shows the toggle only after a valid route exists for an origin and two or more destinations,
     * since one destination has nothing to reorder. When shown, it is checked and locked if that
     * result used either optimal ordering, and unchecked and tappable otherwise.
     */
    private void updateOptimizeButton() {
        if(routeResult == null || routeResult.request == null || routeResult.request.getOrigin() == null || routeResult.request.getDestinations().size() <= 1 || !routeResult.route.isValid()) {
            optimizeToggle.setVisibility(View.INVISIBLE);
        } else {
            if(routeResult.request.getRouteDestinationOrder() == RouteDestinationsOrder.OPTIMAL || routeResult.request.getRouteDestinationOrder() == RouteDestinationsOrder.OPTIMAL_FINISH_ON_LAST) {
                optimizeToggle.setEnabled(false);
                optimizeToggle.setChecked(true);
            } else {
                optimizeToggle.setEnabled(true);
                optimizeToggle.setChecked(false);
            }
            optimizeToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Beyond MAX_DESTINATIONS picks are ignored without notice; every accepted one resets ordering
     * to IN_ORDER.
     */
    private void addDestination(String destination) {
        if(routeRequest.getDestinations().size() < MAX_DESTINATIONS) {
            routeRequest.setRouteDestinationOrder(RouteDestinationsOrder.IN_ORDER);
            routeRequest.addDestination(destination);
            refreshRoute();
            // At exactly 7 destinations the list footer is removed.
            if(routeRequest.getDestinations().size() == MAX_DESTINATIONS) {
                waypointList.removeFooter();
            }
        }
    }

    /**
     * Needs theme from ParametersLoadedSignal; it is called only from MapDataHandler.
     */
    private void applyTheme() {
        setupView.findViewById(R.id.routeSetupHeader).setBackgroundColor(theme.getColorPrimary());
        setupView.findViewById(R.id.headerSeparator).setBackgroundColor(theme.getColorPrimaryDark());
        setupView.findViewById(R.id.routeWaypointSeparator).setBackgroundColor(theme.getColorPrimaryDark());

        TextView title = (TextView) setupView.findViewById(R.id.routeSetupTitle);
        title.setTextColor(theme.getTextColorPrimary());

        setupView.findViewById(R.id.routeWaypointList).setBackgroundColor(theme.getColorPrimary());

        TextView routeInfo = (TextView) setupView.findViewById(R.id.routeInfoText);
        routeInfo.setTextColor(theme.getTextColorPrimary());

        // A ColorStateList uses the first entry whose states match, so enabled takes the accent
        // colour and anything else falls to the disabled colour.
        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[] {theme.getColorAccent(), theme.getButtonColorDisabled()};
        ColorStateList btnBgColorStateList = new ColorStateList(states, colors);
        int[] colorsInverse = new int[] {theme.getColorAccentInverse(), theme.getButtonColorDisabledInverse()};
        ColorStateList btnFgColorStateList = new ColorStateList(states, colorsInverse);
        StatefulGradientDrawable background = new StatefulGradientDrawable();
        background.setTint(btnBgColorStateList);

        // setBackground only exists from API 16, so older devices use the older setter.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            startRouteButton.setBackgroundDrawable(background);
        } else {
            startRouteButton.setBackground(background);
        }
        startRouteButton.setTextColor(btnFgColorStateList);

        final int[][] tbStates = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_checked}, // unchecked
        };

        // Accessibility text shows the accent colour when checked and the normal button colour
        // when unchecked.
        int[] tbColors = new int[] {theme.getColorAccent(), theme.getButtonColorEnabled()};
        ColorStateList tbColorStateList = new ColorStateList(tbStates, tbColors);
        accessibilityToggle.setTextColor(tbColorStateList);


        final int[][] optimizeStates = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };

        // Optimize text greys out while disabled, which is how a locked optimal result is shown.
        int[] optimizeColors = new int[] {theme.getButtonColorEnabled(), theme.getButtonColorDisabled()};
        ColorStateList optimizeColorStateList = new ColorStateList(optimizeStates, optimizeColors);
        optimizeToggle.setTextColor(optimizeColorStateList);
    }

    /**
     * Stretches the panel over the whole parent, slides it in and takes focus so that back-key
     * events reach the key listener.
     */
    public void show(final ViewGroup topView) {
        // Adding a view that already has a parent throws, so a second call while attached does
        // nothing.
        if (setupView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Start and end alignment rules only exist from API 17; left and right already cover
            // older devices.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }

            setupView.setLayoutParams(params);
            Animation slideIn = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_in_right);
            setupView.startAnimation(slideIn);
            topView.addView(setupView);

            setupView.setFocusable(true);
            setupView.setFocusableInTouchMode(true);
            setupView.requestFocus();


        }
    }

    /**
     * Slides the panel out and detaches it once the animation ends; the panel stays attached and
     * visible during the slide.
     */
    public void hide(final ViewGroup topView) {
        Animation slideOut = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_out_right);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers removal until after the animation callback returns, so the view
                // is not detached while the animation is still being processed.
                topView.post(new Runnable() {
                    public void run() {
                        topView.removeView(setupView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        setupView.startAnimation(slideOut);
        setupView.clearFocus();
    }

    /**
     * Rows are derived from routeRequest on each call: row 0 is the origin, rows 1..n are
     * destinations, and a trailing row with no item draws as the Add Destination button.
     */
    private class WaypointAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Examples: no origin and no destinations gives max(1, 2) = 2 rows (Add Start, Add
            // Destination); an origin with 3 destinations gives 5 rows (origin, 3 stops, Add
            // Destination); an origin with 7 destinations gives 9, capped to 8, which drops the
            // add row; no origin with 2 destinations gives 3 rows and no add row.
            int size = routeRequest.getDestinations().size();
            // Destinations + origin + padding for Add Destination
            return Math.min(Math.max(size + (routeRequest.getOrigin() != null ? 2 : 1), 2), MAX_DESTINATIONS + 1);
        }

        @Override
        public Object getItem(int i) {
            // Row 0 returns the origin even when null, which draws as Add Start; rows past the
            // last destination return null, which draws as Add Destination.
            if(i == 0) {
                return routeRequest.getOrigin();
            } else if(i > routeRequest.getDestinations().size()) {
                return null;
            }

            return routeRequest.getDestinations().get(i - 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Rows are recycled, so every branch below must reset visibility, text and listeners
            // rather than rely on the inflated defaults.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.waypoint_view, viewGroup, false);
            }

            // theme, placesById and site must all be set before rows are drawn. They arrive
            // through ParametersLoadedSignal and PlacesChanged.
            view.setBackgroundColor(theme.getColorPrimaryLight());
            TextView title = (TextView) view.findViewById(R.id.waypointName);
            TextView building = (TextView) view.findViewById(R.id.buildingName);
            building.setTextColor(theme.getTextColorSecondary());
            TextView floor = (TextView) view.findViewById(R.id.floorName);
            floor.setTextColor(theme.getTextColorSecondary());
            ImageView icon = (ImageView) view.findViewById(R.id.waypointIcon);
            ImageButton clear = (ImageButton) view.findViewById(R.id.waypointClear);

            // The item is either a place id String or a VMEPosition for the user's own location;
            // any other non-null type keeps only the title colour and hidden building and floor
            // set just above.
            Object item = getItem(i);

            if (item != null) {
                building.setVisibility(View.INVISIBLE);
                floor.setVisibility(View.INVISIBLE);
                title.setTextColor(theme.getTextColorPrimary());

                if (item instanceof String) {
                    // An id missing from placesById, for example after the places changed, shows
                    // the not-available text with an empty floor and hidden building.
                    Place destinationEntry = placesById.get(item);

                    if (destinationEntry != null) {
                        // The building is found through the level of the place's layer; the level
                        // name is used only when a building matched, and otherwise the site name
                        // stands in with an empty floor.
                        BuildingModel buildingInfo = site.findBuildingByLevel(site.findLevelByLayer(destinationEntry.getLayer()));
                        LevelInfo levelInfo = null;
                        if (buildingInfo != null) {
                            levelInfo = site.findLevelByLayer(destinationEntry.getLayer());
                        }

                        building.setVisibility(View.VISIBLE);
                        building.setText(buildingInfo != null ? buildingInfo.name : site.name);
                        floor.setVisibility(View.VISIBLE);
                        floor.setText(levelInfo != null ? levelInfo.name : "");

                        title.setText(destinationEntry.getName());
                    } else {
                        title.setText(dispatcher.getContext().getString(R.string.RouteSetupView_PlaceNotAvailable));
                        floor.setText("");
                    }

                    title.setEnabled(true);
                } else if (item instanceof VMEPosition) {
                    // A device position names its building and floor by id; if the building is
                    // unknown, the site name is shown and the floor is left empty.
                    VMEPosition location = (VMEPosition) item;
                    title.setText(dispatcher.getContext().getString(R.string.Location_YourLocation));
                    title.setEnabled(true);

                    BuildingModel buildingInfo = site.buildings.get(location.getBuildingID());
                    LevelInfo levelInfo = null;
                    if (buildingInfo != null) {
                        levelInfo = buildingInfo.findLevel(location.getFloorID());
                    }

                    building.setVisibility(View.VISIBLE);
                    building.setText(buildingInfo != null ? buildingInfo.name : site.name);
                    floor.setVisibility(View.VISIBLE);
                    floor.setText(levelInfo != null ? levelInfo.name : "");
                }

                // Set icon
                int n = getCount();
                // With an origin and 3 destinations n is 5: row 0 gets the start icon, rows 1 and
                // 2 the waypoint icon, row 3 the end icon, and row 4, which is the add row, the
                // plus icon from the other branch.
                if (i == 0) {
                    icon.setImageResource(R.drawable.icon_instruction_start);
                } else if (i < n - 2) {
                    icon.setImageResource(R.drawable.icon_instruction_waypoint);
                } else {
                    icon.setImageResource(R.drawable.icon_instruction_end);
                }

                // Configure remove button
                clear.setVisibility(View.VISIBLE);
                // Each recycled view gets a fresh listener capturing this row's final index. Row 0
                // clears the origin, and other rows remove destination i - 1 and recompute.
                if(i == 0) {
                    clear.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setOrigin(null);
                        }
                    });
                } else {
                    clear.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            removeDestination(i - 1);
                        }
                    });
                }

                // Don't eat click events intended for the ListView
                clear.setFocusable(false);
            } else {
                // This is the Add Destination/Leg button
                icon.setImageResource(R.drawable.icon_plus);
                title.setTextColor(theme.getColorAccent());
                building.setVisibility(View.GONE);
                floor.setVisibility(View.GONE);

                // Row 0 without an origin replaces the plus icon with the start icon and asks for
                // a start point.
                if (i == 0) {
                    // No start defined
                    icon.setImageResource(R.drawable.icon_instruction_start);
                    title.setText(dispatcher.getContext().getString(R.string.RouteSetupView_AddStart));
                } else {
                    title.setText(dispatcher.getContext().getString(R.string.RouteSetupView_AddDestination));
                }

                // Eat click listener
                title.setEnabled(false);
                clear.setVisibility(View.GONE);
                clear.setFocusable(false);
            }

            return view;
        }
    }

    /**
     * The routing component is looked up by name only after the map has loaded;
     * routablePlaceBinder depends on it.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class RouteComputerHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            routeComputer = (RoutingComponent) dispatcher.getComponent("routeComputer");
        }
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteComputedHandler extends SignalListener<ComputeRouteFinishSignal> {
        @Override
        public void handleSignal(ComputeRouteFinishSignal signal) {
            // Accepts only replies to this view's own requests; == compares identity, so the reply
            // must carry the same UUID object that was sent.
            if(signal.requestId != null && signal.requestId == routeRequestId) {
                routeResult.route = signal.route;
                routeResult.request = signal.request;

                TextView infoText = (TextView) setupView.findViewById(R.id.routeInfoText);
                infoText.setTypeface(null, Typeface.BOLD);
                if (routeResult.route != null && routeResult.route.isValid()) {
                    // On success the routing side's updated request replaces the edited one, so an
                    // optimised order becomes the list order shown to the user.
                    routeRequest = signal.updatedRequest;

                    // Duration is divided by 60 and length is printed as-is, both rounded to whole
                    // numbers: 300 and 123.4 show as "5mins, 123m".
                    infoText.setText(String.format("%.0fmins, %.0fm", routeResult.route.getDuration()/60.0, routeResult.route.getLength()));
                    startRouteButton.setEnabled(true);
                } else {
                    infoText.setText(R.string.RouteSetupView_ComputeFail);
                    startRouteButton.setEnabled(false);
                }

                updateOptimizeButton();
                // Runs after updateOptimizeButton has read the result's ordering, so the toggle
                // still reflects an optimal result while the next recomputation goes back to
                // IN_ORDER.
                routeRequest.setRouteDestinationOrder(RouteDestinationsOrder.IN_ORDER);
                waypointAdapter.notifyDataSetChanged();

                // Hides the busy overlay shown by refreshRoute, on success and failure alike.
                activityLayout.setVisibility(View.GONE);
                setupView.requestLayout();
            }
        }
    }

    /**
     * Stores site and theme, which getView also needs, and applies the colours at once.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class MapDataHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            site = signal.site;
            theme = signal.theme;
            applyTheme();
        }
    }

    /**
     * Replaces the whole place map; rows already drawn keep their old text until the list is next
     * redrawn.
     */
    @SignalHandler(signal = PlacesChanged.class)
    public class PlacesHandler extends SignalListener<PlacesChanged> {
        @Override
        public void handleSignal(PlacesChanged event) {
            placesById = event.places;
        }
    }

    @SignalHandler(signal = LocatePlaceFinishSignal.class)
    public class LocationPickedHandler extends SignalListener<LocatePlaceFinishSignal> {
        @Override
        public void handleSignal(LocatePlaceFinishSignal signal) {
            // Only answers to this view's own picker requests count; an empty or null place id
            // leaves the request unchanged but still ends the session below.
            if (signal.requestId == routeRequestId) {
                if (signal.placeId != null && !signal.placeId.isEmpty()) {
                    if (selectedWaypointIndex == 0) {
                        setOrigin(signal.placeId);
                    } else {
                        setWaypoint(selectedWaypointIndex, signal.placeId);
                    }
                }

                // The id is copied before being cleared so the outgoing signal still carries it,
                // and the current request goes with it.
                UUID requestId = pendingRequestId;
                pendingRequestId = null;
                dispatcher.sendSignal(new RouteErrorSignal(requestId, routeRequest));
            }
        }
    }

    /**
     * Opens a session: the sender's id becomes pendingRequestId and, if a request is supplied, a
     * copy of it replaces the one being edited.
     */
    @SignalHandler(signal = RouteErrorSignal.class)
    public class RouteRequestHandler extends SignalListener<RouteErrorSignal> {
        @Override
        public void handleSignal(RouteErrorSignal errorSignal) {
            // Ignored while a session is open or without an id, so a second caller cannot take
            // over a running session.
            if (pendingRequestId == null && errorSignal.requestId != null) {
                pendingRequestId = errorSignal.requestId;

                if (errorSignal.request != null) {
                    routeRequest = new RouteRequest(errorSignal.request);
                    // Syncs the toggle to the copied request's flag; setChecked may fire the
                    // listener and trigger one extra recomputation before the explicit refresh
                    // below.
                    setAccessible(routeRequest.isAccessible());
                    refreshRoute();
                }
            }
        }
    }
}
