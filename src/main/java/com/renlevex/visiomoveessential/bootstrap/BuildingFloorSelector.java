/*
 * Shows a bottom bar of three buttons (global, building, floor) and two lists that slide up above
 * it, and turns taps, swipes and list picks into ExploreRequestSignal camera or scene requests.
 * The constructor builds every view and adapter, and attachViews then places them in a host
 * container. ParametersLoadedSignal must arrive first: it stores site and theme, fills and sorts
 * the building list and decides which buttons are shown. Each ExploreSignal then records the view
 * mode and the selected building and floor ids, rebuilds the floor list and restyles the buttons.
 * These shared ids also drive the checkmark that each list row draws, and MapInteractionSignal or
 * the back key closes any open list.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraHeading;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraUpdate;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.SceneUpdate;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.StatefulGradientDrawable;
import com.renlevex.visiomoveessential.utils.VMETriangleView;
import com.renlevex.visiomoveessential.utils.WeightAnimation;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Building / Floor selector.
 * <ul>
 * Listens to the following signals:
 * <li>{@link com.renlevex.visiomoveessential.signals.MapInteractionSignal}: used in order to hide
 * the lists when the user interacts with the map
 * <li>{@link com.renlevex.visiomoveessential.signals.ExploreSignal} : used to update the button title &
 * colors depending on the view mode
 * <li>{@link com.renlevex.visiomoveessential.signals.ParametersLoadedSignal} : used to get the map data
 * & the theme
 * </ul>
 * <p>
 * <b>Update map:</b>
 * <ul>
 * <li>By clicking on <i>Global button</i>
 * (CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL, CameraHeading.newPlaceID(site.layer))).</li>
 * <li>By selecting a floor in the floor list
 * (SceneUpdate.newViewModeFloorID(VMEViewMode.FLOOR, floorId)).</li>
 * <li>By selecting a building in the building list
 * (CameraUpdate.newViewModeHeadingBuildingID(VMEViewMode.FLOOR,
 * CameraHeading.newPlaceID(selectedBuildingId), buildingId)).</li>
 * </ul>
 * </p>
 */
@Component
public class BuildingFloorSelector extends SignalComponent {

  /**
   * Turns fling gestures into four direction callbacks that do nothing by default, so each
   * anonymous subclass below overrides only the directions it reacts to.
   */
  public class SwipeTouchListener implements OnTouchListener {
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
      // The detector is built once per listener and holds the down event of the current gesture,
      // so one listener instance belongs to one button.
      gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Returning the detector's result lets the button's own click handling still run for the
      // events the detector does not claim.
      return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends SimpleOnGestureListener {

      /**
       * Reports a swipe only along the dominant axis. Example: diffX = 60, diffY = 20, velocityX =
       * 150 makes the gesture horizontal, and since 60 > 40 and 150 > 100 with diffX positive it
       * calls onSwipeRight.
       */
      @Override
      public boolean onFling(MotionEvent startEvent, MotionEvent endEvent,
              float velocityX, float velocityY) {
        boolean result = false;
        try {
          float diffY = endEvent.getY() - startEvent.getY();
          float diffX = endEvent.getX() - startEvent.getX();
          // Comparing absolute deltas keeps a mostly vertical fling from firing a horizontal
          // callback; when the two are equal the vertical branch is taken.
          if (Math.abs(diffX) > Math.abs(diffY)) {
            // Both the distance in pixels and the speed in pixels per second must pass their
            // thresholds; a long slow drag or a short quick flick fires nothing.
            if (Math.abs(diffX) > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
              if (diffX > 0) {
                onSwipeRight();
              } else {
                onSwipeLeft();
              }
            }
          } else {
            if (Math.abs(diffY) > SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
              if (diffY > 0) {
                onSwipeDown();
              } else {
                onSwipeUp();
              }
            }
          }
          // The fling counts as handled whenever no exception was thrown, even when no threshold
          // was met and no callback ran.
          result = true;
        } catch (Exception exception) {
          // Any exception thrown by a callback is printed and the fling is reported as unhandled
          // by returning false.
          exception.printStackTrace();
        }
        return result;
      }
    }
  }

  /**
   * Development tag
   */
  private static final String TAG = "VisioMoveEssential";
  /**
   * Theme colors
   */
  private ThemeColors theme; 
  /**
   * The current view mode
   */
  private VMEViewMode viewMode; 
  /**
   * Selected building ID
   */
  private String selectedBuildingId; 
  /**
   * Selected floor ID
   */
  String selectedFloorId;
  /**
   * True if the map display a place
   */
  private boolean hasPlace; 
  /**
   * True if the map display multiple buildings or a 
   * building with multiple floors
   */
  private boolean hasBuildingChoices; 
  /**
   * True if the map has at least one building
   */
  private boolean hasFloors; 
  /**
   * The set of building / floors
   */
  Site site;
  
 
  /**
   * The adaptater for the building list
   */
  private ArrayAdapter<BuildingModel> buildingAdapter;
  /**
   * The adaptater for the floor list
   */
  private ArrayAdapter<LevelInfo> floorAdapter;
  
  /**
   * The building list layout (containing the list
   * & its border)
   */
  private RelativeLayout buildingListLayout;
  /**
   * The floor list layout (containing the list
   * & its border)
   */
  private RelativeLayout floorListLayout;
  /**
   * The building list
   */
  private ListView buildingListView; 
  /**
   * The floor list
   */
  private ListView floorListView; 
  
  /**
   * The layout containing the 3 selector buttons 
   * at the bottom border of the screen
   */
  private LinearLayout selectorView;
  /**
   * The layout containing the "Global" selector button
   */
  private RelativeLayout globalButtonLayout;
  /**
   * The layout containing the "Building" selector button
   */
  private RelativeLayout buildingButtonLayout;
  /**
   * The layout containing the "Floor" selector button
   */
  private RelativeLayout floorButtonLayout;
  /**
   * The "Global" selector button
   */
  private Button globalButton;
  /**
   * The "Floor" selector button
   */
  private Button floorButton;
  /**
   * The "Building" selector button
   */
  private Button buildingButton;

  /**
   * True if the floor list is displayed
   */
  private boolean floorListVisible;
  /**
   * True if the building list is displayed
   */
  private boolean buildingListVisible;

  
  
  /**
   * Constructor
   */
  public BuildingFloorSelector(AppRuntime runtime, JSONObject paramObject) throws JSONException {
    super(runtime, paramObject);
    
    // The views and adapters are built here in the constructor because every signal handler and
    // button listener dereferences them without a null check.
    initViews();
  }

  /**
   * Build the layout
   */
  private void initViews() {
    // The three layouts are inflated without a parent, so the layout params of their roots are set
    // later by attachViews when they join the container.
    LayoutInflater inflater = (LayoutInflater) dispatcher
            .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    //
    // Create the building selector
    //
    buildingListLayout = (RelativeLayout) inflater.inflate(R.layout.building_list, null);
    buildingListView = (ListView) buildingListLayout.findViewById(R.id.buildingListView);
    
    //
    // Create the floor selector
    //
    floorListLayout = (RelativeLayout) inflater.inflate(R.layout.floor_list, null);
    floorListView = (ListView) floorListLayout.findViewById(R.id.floorListView);
    
    //
    // Create the selector view and the buttons
    //
    selectorView = (LinearLayout) inflater.inflate(R.layout.selector_view, null);
    // The buttons and their wrapping layouts are looked up inside selectorView; the wrappers are
    // the views whose weights and visibility change, not the buttons.
    globalButtonLayout = (RelativeLayout) selectorView.findViewById(R.id.globalButtonLayout);
    globalButton = (Button) selectorView.findViewById(R.id.globalButton);
    // Reads site, so it only works after MapDataSignalHandler has run. The lists are closed
    // before the camera request is sent.
    globalButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both lists are closed before the request goes out, so neither stays open over the new
        // global view.
        hideBuildingList();
        hideFloorList();
        CameraUpdate cameraUpdate = null;
        cameraUpdate = CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL,
                CameraHeading.newPlaceID(site.layer));
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }
    });
    // A right swipe sends the same GLOBAL request as a tap but leaves any open list as it is.
    globalButton.setOnTouchListener(new SwipeTouchListener(dispatcher
            .getContext()) {
      @Override
      public void onSwipeRight() {
        CameraUpdate cameraUpdate = null;
        cameraUpdate = CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL,
                CameraHeading.newPlaceID(site.layer));
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }
    });

    floorButtonLayout = (RelativeLayout) selectorView.findViewById(R.id.floorButtonLayout);
    floorButton = (Button) selectorView.findViewById(R.id.floorButton);
    // Toggles the floor list. The check reads the layout's visibility rather than
    // floorListVisible, and the layout stays VISIBLE during its 200 ms slide-out, so a tap during
    // that time calls hideFloorList again, which does nothing because the flag is already false.
    floorButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (floorListLayout.getVisibility() == View.VISIBLE) {
          hideFloorList();
        } else {
          hideBuildingList();
          // With exactly one floor there is nothing to choose, so the list's own item listener is
          // called for position 0 and that floor is selected at once; getView builds a throwaway
          // row only to fill the listener's view argument. An empty adapter still opens an empty
          // list.
          if (floorAdapter.getCount() == 1) {
            floorListView
                    .getOnItemClickListener()
                    .onItemClick(floorListView, floorAdapter.getView(0, null, null), 0, 0);
          } else {
            showFloorList();
          }
        }
      }
    });
    // A left swipe asks for FLOOR mode headed at selectedFloorId, which stays null until an
    // ExploreSignal sets it.
    floorButton.setOnTouchListener(new SwipeTouchListener(dispatcher.getContext()) {
      @Override
      public void onSwipeLeft() {
        CameraUpdate cameraUpdate = null;
        cameraUpdate = CameraUpdate.newViewModeHeading(VMEViewMode.FLOOR,
                CameraHeading.newPlaceID(selectedFloorId));
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }
    });

    buildingButtonLayout = (RelativeLayout) selectorView.findViewById(R.id.buildingButtonLayout);
    buildingButton = (Button) selectorView.findViewById(R.id.buildingButton);
    // The text stays blank until updateButtons fills it in from the site data.
    buildingButton.setText("");
    // Mirrors the floor button: toggles the building list, closes the floor list first, and
    // selects the only building directly when the list holds just one entry.
    buildingButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (buildingListLayout.getVisibility() == View.VISIBLE) {
          hideBuildingList();
        } else {
          hideFloorList();
          if (buildingAdapter.getCount() == 1) {
            buildingListView
                    .getOnItemClickListener()
                    .onItemClick(buildingListView, buildingAdapter.getView(0, null, null), 0, 0);
          } else {
            showBuildingList();
          }
        }
      }
    });
    // Either horizontal swipe sends a FLOOR request headed at the building already selected;
    // vertical swipes do nothing.
    buildingButton.setOnTouchListener(new SwipeTouchListener(dispatcher.getContext()) {
      private void moveToCurrentBuilding() {
        CameraUpdate cameraUpdate = null;
        cameraUpdate = CameraUpdate.newViewModeHeading(VMEViewMode.FLOOR,
                CameraHeading.newPlaceID(selectedBuildingId));
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }

      @Override
      public void onSwipeRight() {
        moveToCurrentBuilding();
      }

      @Override
      public void onSwipeLeft() {
        moveToCurrentBuilding();
      }
    });

    // Rows are drawn by FloorAdapter; the ExploreSignal handler refills and orders them each time
    // the selected building changes.
    floorAdapter = new FloorAdapter(dispatcher.getContext(), R.layout.floor_view);
    floorListView.setAdapter(floorAdapter);
    floorListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both lists close before the SceneUpdate for the clicked floor's id is sent, matching the
        // other selection paths.
        hideFloorList();
        hideBuildingList();
        LevelInfo selectedFloor = floorAdapter.getItem(position);
        SceneUpdate sceneUpdate = SceneUpdate.newViewModeFloorID(VMEViewMode.FLOOR,
                selectedFloor.id);
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(sceneUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }
    });

    // Rows are drawn by BuildingAdapter and filled in order by the ParametersLoadedSignal handler.
    buildingAdapter = new BuildingAdapter(dispatcher.getContext(), R.layout.building_view);
    buildingListView.setAdapter(buildingAdapter);
    buildingListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideFloorList();
        hideBuildingList();
        BuildingModel selectedBuilding =
                buildingAdapter.getItem(position);

        // The clicked row's id is passed as the building, while the heading place comes from
        // selectedBuildingId as it stands before this request.
        CameraUpdate cameraUpdate = CameraUpdate.newViewModeHeadingBuildingID(VMEViewMode.FLOOR,
                CameraHeading.newPlaceID(selectedBuildingId), selectedBuilding.id);
        ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate,true);
        dispatcher.sendSignal(exploreRequest);
      }
    });

    // Make sure both lists start hidden
    hideFloorList();
    hideBuildingList();
  }

  /**
   * Hide the building list and play the slide out animation
   */
  private void hideBuildingList() {
    // The flag guard keeps repeated calls from restarting the slide-out. The flag clears at once,
    // but the layout stays VISIBLE until the animation ends and sets it GONE.
    if (buildingListVisible) {
      Animation slideOut =
              AnimationUtils.loadAnimation(dispatcher.getContext(),
                      R.anim.slide_out_bottom);
      slideOut.setAnimationListener(new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          buildingListLayout.setVisibility(View.GONE);
        }
      });
      // A 200 ms duration overrides any duration in the animation resource, matching the slide-in
      // and the button weight animations.
      slideOut.setDuration(200);
      slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
      buildingListLayout.startAnimation(slideOut);
      buildingListVisible = false;
    }
  }

  /**
   * Hide the floor list and play the slide out animation
   */
  private void hideFloorList() {
    if (floorListVisible) {
      Animation slideOut =
              AnimationUtils.loadAnimation(dispatcher.getContext(),
                      R.anim.slide_out_bottom);
      slideOut.setAnimationListener(new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          floorListLayout.setVisibility(View.GONE);
        }
      });
      slideOut.setDuration(200);
      slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
      floorListLayout.startAnimation(slideOut);
      floorListVisible = false;
    }
  }

  /**
   * Display the building list and a slide in animation
   */
  private void showBuildingList() {
    // The layout is made VISIBLE before the slide-in starts, or the animation would have nothing
    // to draw. No flag is checked here, so callers decide when to show the list.
    buildingListLayout.setVisibility(View.VISIBLE);
    Animation slideIn =
            AnimationUtils.loadAnimation(dispatcher.getContext(),
                    R.anim.slide_in_bottom);
    slideIn.setDuration(200);
    slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
    buildingListLayout.startAnimation(slideIn);

    // Set the triangle pointer
    VMETriangleView triangle =
            (VMETriangleView) buildingListLayout.findViewById(R.id.buildingListFooterView);
    triangle.setTheme(theme);
    RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) triangle.getLayoutParams();
    // Centres the pointer under the building button. Example: a button spanning 100 to 300, a
    // triangle 20 wide and a list whose left is 10 give 200 - 10 - 10 = 180 as the left margin.
    int left = buildingButtonLayout.getLeft();
    int right = buildingButtonLayout.getRight();
    int triangleWidth = triangle.getWidth();
    int listLeft = buildingListLayout.getLeft();
    // Integer division truncates, so an odd button width or triangle width shifts the pointer left
    // by at most one pixel each.
    int leftMargin = (left + right) / 2 - triangleWidth / 2 - listLeft;
    params.leftMargin = leftMargin;
    triangle.setLayoutParams(params);

    // The flag is set last, after the pointer is placed; hideBuildingList and the back key read
    // it.
    buildingListVisible = true;
  }

  /**
   * Display the floor list and a slide in animation
   */
  private void showFloorList() {
    // Same steps as showBuildingList, applied to the floor list and the floor button.
    floorListLayout.setVisibility(View.VISIBLE);
    Animation slideIn =
            AnimationUtils.loadAnimation(dispatcher.getContext(),
                    R.anim.slide_in_bottom);
    slideIn.setDuration(200);
    slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
    floorListLayout.startAnimation(slideIn);

    // Set the triangle pointer
    VMETriangleView triangle =
            (VMETriangleView) floorListLayout.findViewById(R.id.floorListFooterView);
    triangle.setTheme(theme);
    RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) triangle.getLayoutParams();
    // Same centring formula as for the building list: button centre minus half the triangle width
    // minus the list's left edge.
    int left = floorButtonLayout.getLeft();
    int right = floorButtonLayout.getRight();
    int triangleWidth = triangle.getWidth();
    int listLeft = floorListLayout.getLeft();
    int leftMargin = (left + right) / 2 - triangleWidth / 2 - listLeft;
    params.leftMargin = leftMargin;
    triangle.setLayoutParams(params);

    floorListVisible = true;
  }

  /**
   * Update the selector buttons for the current view mode
   */
  private void updateButtons() {
    // Requires site and a non-null viewMode. In FLOOR mode selectedBuildingId must be a key of
    // site.buildings, because shortName is read without a null check. Any other mode leaves the
    // buttons unchanged.
    BuildingModel currentBuilding = null;
    // FLOOR weights 0.13, 0.33 and 0.54 and GLOBAL weights 0.67, 0.33 and 0 each add up to 1, so
    // the three buttons always share the whole bar. Each WeightAnimation moves from the layout's
    // current weight to its target over 200 ms.
    switch (viewMode) {
      case FLOOR:
        globalButton.setSelected(false);
        buildingButton.setSelected(false);
        floorButton.setSelected(true);
        globalButton.setText(site.name);
        currentBuilding =
                site.buildings.get(selectedBuildingId);
        buildingButton.setText(currentBuilding.shortName);
        // A null or empty floor id blanks the floor label instead of looking up a level.
        if (selectedFloorId == null || selectedFloorId.isEmpty()) {
          floorButton.setText("");
        } else {
          LevelInfo currentLevel =
                  currentBuilding.levels.get(selectedFloorId);
          floorButton.setText(currentLevel.name);
        }

        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) globalButtonLayout.getLayoutParams();
          Animation widthAnim = new WeightAnimation(params.weight, .13f, globalButtonLayout);
          widthAnim.setDuration(200);
          widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
          globalButtonLayout.startAnimation(widthAnim);
        }
        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) buildingButtonLayout.getLayoutParams();
          Animation widthAnim = new WeightAnimation(params.weight, .33f, buildingButtonLayout);
          widthAnim.setDuration(200);
          widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
          buildingButtonLayout.startAnimation(widthAnim);
        }
        buildingButton.setText(site.buildings.get(selectedBuildingId).shortName);

        // The floor layout is made VISIBLE before it widens, because the GLOBAL branch sets it
        // GONE once its collapse animation ends.
        floorButtonLayout.setVisibility(View.VISIBLE);
        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) floorButtonLayout.getLayoutParams();
          Animation widthAnim = new WeightAnimation(params.weight, .54f, floorButtonLayout);
          widthAnim.setDuration(200);
          widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
          floorButtonLayout.startAnimation(widthAnim);
        }
        if (selectedFloorId == null || selectedFloorId.isEmpty()) {
          floorButton.setText("");
        } else {
          floorButton
                  .setText(site.buildings.get(selectedBuildingId).levels
                          .get(selectedFloorId).name);
        }
        break;
      case GLOBAL:
        globalButton.setSelected(true);
        buildingButton.setSelected(false);
        floorButton.setSelected(false);
        globalButton.setText(site.name);
        // With no building selected the button shows "..."; otherwise it shows the building's full
        // name, whereas FLOOR mode shows the short name.
        if (selectedBuildingId == null || selectedBuildingId.isEmpty()) {
          buildingButton.setText("...");
        } else {
          buildingButton.setText(site.buildings.get(selectedBuildingId).name);
        }
        floorButton.setText("");
        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) globalButtonLayout.getLayoutParams();
          Animation widthAnim = new WeightAnimation(params.weight, .67f, globalButtonLayout);
          widthAnim.setDuration(200);
          widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
          globalButtonLayout.startAnimation(widthAnim);
        }
        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) buildingButtonLayout.getLayoutParams();
          Animation widthAnim = new WeightAnimation(params.weight, .33f, buildingButtonLayout);
          widthAnim.setDuration(200);
          widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
          buildingButtonLayout.startAnimation(widthAnim);
        }
        {
          LinearLayout.LayoutParams params =
                  (LinearLayout.LayoutParams) floorButtonLayout.getLayoutParams();
          // The floor button collapses to weight 0 only when it is still visible and wide, so a
          // repeated GLOBAL signal does not restart the collapse.
          if (params.weight > 0 && floorButtonLayout.getVisibility() == View.VISIBLE) {
            Animation widthAnim = new WeightAnimation(params.weight, 0f, floorButtonLayout);
            widthAnim.setAnimationListener(new AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {
              }

              @Override
              public void onAnimationRepeat(Animation animation) {
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                // GONE is set only after the collapse finishes, so the width shrinks smoothly
                // before the view leaves the layout.
                floorButtonLayout.setVisibility(View.GONE);
              }
            });
            widthAnim.setDuration(200);
            widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            floorButtonLayout.startAnimation(widthAnim);
          }
        }
        break;
    }
  }

  /**
   * Applies the theme
   */
  private void applyTheme() {
    // Without a theme the buttons and lists keep their XML styling; the adapters read theme in
    // getView without this check.
    if (theme == null) {
      return;
    }

    // Button backgrounds & text colors
    ColorStateList buttonBg =
            new ColorStateList(new int[][] {
              new int[] {
                android.R.attr.state_pressed
              },
              new int[] {
                android.R.attr.state_selected
              },
              new int[] {
                -android.R.attr.state_selected
              }
            }, new int[] {
              theme.getColorPrimary(), theme.getColorPrimaryLight(),
              theme.getColorPrimary()
            });
    // A ColorStateList uses the first state set that matches. A pressed button takes the primary
    // colour, a selected one the light primary, and any other the primary. Text is primary when
    // selected and secondary otherwise.
    ColorStateList buttonTextColors =
            new ColorStateList(new int[][] {
              new int[] {
                android.R.attr.state_selected
              },
              new int[] {
                -android.R.attr.state_selected
              }
            }, new int[] {
              theme.getTextColorPrimary(),
              theme.getTextColorSecondary()
            });
    // Each button gets its own drawable instance, because a Drawable tracks the state of one view
    // at a time and a shared one would show the same selection on every button.
    StatefulGradientDrawable globalDrawable = new StatefulGradientDrawable();
    globalDrawable.setTint(buttonBg);
    StatefulGradientDrawable buildingDrawable = new StatefulGradientDrawable();
    buildingDrawable.setTint(buttonBg);
    StatefulGradientDrawable floorDrawable = new StatefulGradientDrawable();
    floorDrawable.setTint(buttonBg);
    // setBackground exists from API level 16 (JELLY_BEAN); older devices need the deprecated
    // setBackgroundDrawable.
    if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)) {
      globalButton.setBackgroundDrawable(globalDrawable);
    } else {
      globalButton.setBackground(globalDrawable);
    }
    globalButton.setTextColor(buttonTextColors);
    if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)) {
      buildingButton.setBackgroundDrawable(buildingDrawable);
    } else {
      buildingButton.setBackground(buildingDrawable);
    }
    buildingButton.setTextColor(buttonTextColors);
    if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)) {
      floorButton.setBackgroundDrawable(floorDrawable);
    } else {
      floorButton.setBackground(floorDrawable);
    }
    floorButton.setTextColor(buttonTextColors);

    selectorView.setBackgroundColor(theme.getColorPrimaryDark());

    floorListView.setDivider(new ColorDrawable(theme
            .getColorPrimaryDark()));
    // getDimension returns the border width in pixels as a float, and the cast truncates it, so
    // 1.5 px becomes a 1 px divider.
    floorListView.setDividerHeight((int) dispatcher.getContext()
            .getResources().getDimension(R.dimen.border_width));

    buildingListView.setDivider(new ColorDrawable(theme
            .getColorPrimaryDark()));
    buildingListView.setDividerHeight((int) dispatcher.getContext()
            .getResources().getDimension(R.dimen.border_width));

  }

  /**
   * Attach views
   *
   * @param container container
   */
  public void attachViews(ViewGroup container) {
    /*
     * Add the building list if needed
     */
    if (buildingListLayout.getParent() == null) {
      // These are RelativeLayout params, so the ABOVE and ALIGN rules take effect only when the
      // container is a RelativeLayout.
      LayoutParams params =
              new LayoutParams(LayoutParams.WRAP_CONTENT,
                      LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      // Converts 10 dp for the side margins and 100 dp for the top margin to pixels; at density
      // 2.0 they become 20 px and 200 px.
      final int marginInPx =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                      dispatcher.getContext().getResources().getDisplayMetrics());
      final int marginInPxTop =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                      dispatcher.getContext().getResources().getDisplayMetrics());
      params.setMargins(marginInPx, marginInPxTop, marginInPx, 0);

      buildingListLayout.setLayoutParams(params);
      // Adding only when the view has no parent lets attachViews be called again, since adding a
      // view that already has a parent throws IllegalStateException.
      container.addView(buildingListLayout);
    }
    // bringToFront runs on every call, so the final stacking order from back to front is building
    // list, floor list, then the button bar.
    buildingListLayout.bringToFront();

    /*
     * Add the floor list if needed
     */
    if (floorListLayout.getParent() == null) {
      LayoutParams params =
              new LayoutParams(LayoutParams.WRAP_CONTENT,
                      LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      final int marginInPx =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                      dispatcher.getContext().getResources().getDisplayMetrics());
      final int marginInPxTop =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                      dispatcher.getContext().getResources().getDisplayMetrics());
      params.setMargins(marginInPx, marginInPxTop, marginInPx, 0);
      params.topMargin = marginInPxTop;
      floorListLayout.setLayoutParams(params);
      container.addView(floorListLayout);
    }
    floorListLayout.bringToFront();

    /*
     * Add the selector buttons if needed
     */
    if (selectorView.getParent() == null) {
      LayoutParams params =
              new LayoutParams(LayoutParams.MATCH_PARENT,
                      LayoutParams.WRAP_CONTENT);
      // The bar spans the full width and sits on the container's bottom edge; the lists are laid
      // out above it.
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.topMargin = 0;
      selectorView.setLayoutParams(params);
      container.addView(selectorView);
    }
    selectorView.bringToFront();
  }

  /**
   * Enables or disables key listening
   *
   * @param enabled enables or disables keys
   */
  public void setKeysEnabled(boolean enabled) {
    if (enabled) {
      // The bar must be focusable and hold focus to receive key events, so enabling keys also
      // requests focus.
      selectorView.setFocusable(true);
      selectorView.setFocusableInTouchMode(true);
      selectorView.requestFocus();
      selectorView.setOnKeyListener(new OnKeyListener() {

        @Override
        public boolean onKey(View view, int key, KeyEvent event) {
          // Back closes the building list if it is open, otherwise the floor list, one list per
          // event. The action is not checked, so a press delivers both its down and its up event
          // here; false lets back reach other handlers once no list is open.
          if (key == KeyEvent.KEYCODE_BACK) {
            if (buildingListVisible) {
              hideBuildingList();
              return true;
            }
            if (floorListVisible) {
              hideFloorList();
              return true;
            }
          }
          return false;
        }
      });
    } else {
      // Disabling removes focusability and the listener, so back goes straight to other handlers.
      selectorView.setFocusable(false);
      selectorView.setFocusableInTouchMode(false);
      selectorView.setOnKeyListener(null);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  
  
  /**
   * Listens to camera view mode
   */
  @SignalHandler(signal = ExploreSignal.class)
  public class SelectionSignalHandler extends SignalListener<ExploreSignal> {

    @Override
    public void handleSignal(ExploreSignal signal) {
      // Stores the new mode and ids before refreshing the building rows, so the checkmark moves to
      // the newly selected building.
      viewMode = signal.viewMode;
      selectedBuildingId = signal.placeId;
      selectedFloorId = signal.floorId;
      buildingAdapter.notifyDataSetChanged();
      floorAdapter.clear();
      // When no building matches selectedBuildingId the floor list stays empty, and the floor
      // button then opens an empty list.
      BuildingModel currentBuilding =
                site.buildings.get(selectedBuildingId);
      if (currentBuilding != null) {
        for (LevelInfo level : site.buildings.get(selectedBuildingId).levels
                  .values()) {
          floorAdapter.add(level);
        }
      }
      // Sorts by levelIndex in descending order so the highest floor is listed first; indices 0, 1
      // and 2 are shown as 2, 1 and 0.
      floorAdapter.sort(new Comparator<LevelInfo>() {
        @Override
        public int compare(LevelInfo lhs, LevelInfo rhs) {
          return (lhs.levelIndex < rhs.levelIndex) ? 1 : ((lhs.levelIndex > rhs.levelIndex) ? -1 : 0);
        };
      });
      floorAdapter.notifyDataSetChanged();
      // updateButtons runs last because it reads the mode and ids stored above; site must already
      // be set by MapDataSignalHandler.
      updateButtons();
    }
  }

  /**
   * Listens to the map data and theme
   */
  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class MapDataSignalHandler extends SignalListener<ParametersLoadedSignal> {

    @Override
    public void handleSignal(ParametersLoadedSignal signal) {
      site = signal.site;
      theme = signal.theme;

      // hasPlace needs a non-empty layer, since the global button centres on site.layer.
      hasPlace = ((site.layer != null) && (!site.layer.isEmpty()));
      // The building button is shown when there is a choice to make. One building with three
      // levels gives true; one building with a single level gives false and hides the button.
      hasBuildingChoices =
              (site.buildings.size() > 1 || (site.buildings.size() == 1 && site.buildings
                      .values().iterator().next().levels.size() > 1));
      hasFloors =
              (site.buildings.size() > 0);

      // The list is cleared before refilling, so a second ParametersLoadedSignal replaces the
      // buildings instead of adding duplicates.
      buildingAdapter.clear();
      for (BuildingModel building : site.buildings.values()) {
        buildingAdapter.add(building);
      }
      // Sorts by sortIndex in descending order, so the building with the largest sortIndex is
      // first in the list.
      buildingAdapter.sort(new Comparator<BuildingModel>() {
        @Override
        public int compare(BuildingModel lhs, BuildingModel rhs) {
          return (lhs.sortIndex < rhs.sortIndex) ? 1 : ((lhs.sortIndex > rhs.sortIndex) ? -1 : 0);
        };
      });

      // The default building becomes the selection until the next ExploreSignal replaces it;
      // button texts are not refreshed here, only by updateButtons.
      selectedBuildingId = site.defaultBuilding;

      globalButtonLayout.setVisibility(hasPlace ? View.VISIBLE : View.GONE);
      buildingButtonLayout.setVisibility(hasBuildingChoices ? View.VISIBLE : View.GONE);
      floorButtonLayout.setVisibility(hasFloors ? View.VISIBLE : View.GONE);
      // Theming runs after site and theme are stored, and it is skipped only when the signal
      // carries a null theme.
      applyTheme();
    }
   
  }

  /**
   * Listens to the gesture on the map
   */
  @SignalHandler(signal = MapInteractionSignal.class)
  public class HideListsHandler extends SignalListener<MapInteractionSignal> {
    @Override
    public void handleSignal(MapInteractionSignal signal) {

      // Any map gesture closes both lists; each hide call does nothing when its list is already
      // closed.
      hideBuildingList();
      hideFloorList();
    }
  }

  /**
   * The distance threshold is compared with MotionEvent coordinates in pixels, and the velocity
   * threshold with fling velocities in pixels per second.
   */
  private static final int SWIPE_THRESHOLD = 40;
  private static final int SWIPE_VELOCITY_THRESHOLD = 100;

  /**
   * Adapter used to feed the floor list view
   */
  class FloorAdapter extends ArrayAdapter<LevelInfo> {
    private int mLayoutId;

    /**
     * Construct this instance
     */
    public FloorAdapter(Context context, int layoutId) {
      // The layout id is also passed to the base adapter, but getView inflates rows itself and
      // binds them by view id.
      super(context, layoutId);
      this.mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LevelInfo item = this.getItem(position);
      View view = convertView;

      // A recycled row is reused when offered; otherwise the row is inflated against the parent
      // for its layout params but not attached, as a list requires.
      if (view == null) {
        view =
                LayoutInflater.from(this.getContext()).inflate(this.mLayoutId, parent,
                        false);
      }

      TextView nameText = (TextView) view.findViewById(R.id.floorName);
      TextView descriptionText = (TextView) view.findViewById(R.id.floorDescription);
      ImageView checkbox = (ImageView) view.findViewById(R.id.floorItemImageView);

      nameText.setText(item.name);
      nameText.setTextColor(theme.getTextColorPrimary());
      descriptionText.setText(item.description);
      descriptionText.setTextColor(theme.getTextColorSecondary());
      // The row is checked when its id equals selectedFloorId; a null selection matches no row.
      // Both branches set the image and background, because a recycled row keeps whatever the
      // previous row left on it.
      if (item.id.equals(selectedFloorId)) {
        checkbox.setImageResource(R.drawable.icon_checkmark);
        view.setBackgroundColor(theme.getColorPrimaryLight());
      } else {
        checkbox.setImageDrawable(null);
        view.setBackgroundColor(theme.getColorPrimary());
      }

      return view;
    }
  }

  /**
   * Draws building rows the same way FloorAdapter draws floors, marking the row whose id equals
   * selectedBuildingId.
   */
  class BuildingAdapter extends ArrayAdapter<BuildingModel> {
    private int mLayoutId;

    /**
     * Create this instance
     */
    public BuildingAdapter(Context context, int layoutId) {
      super(context, layoutId);
      this.mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      BuildingModel item = this.getItem(position);
      View view = convertView;

      // Reuses convertView when the list offers one and otherwise inflates without attaching, as
      // in FloorAdapter.
      if (view == null) {
        view =
                LayoutInflater.from(this.getContext()).inflate(this.mLayoutId, parent,
                        false);
      }

      TextView nameText = (TextView) view.findViewById(R.id.buildingName);
      TextView descriptionText = (TextView) view.findViewById(R.id.buildingDescription);
      ImageView checkbox = (ImageView) view.findViewById(R.id.buildingItemImageView);

      nameText.setText(item.name);
      // theme is read without a null check, so rows can only be drawn after ParametersLoadedSignal
      // has stored a theme.
      nameText.setTextColor(theme.getTextColorPrimary());
      descriptionText.setText(item.description);
      descriptionText.setTextColor(theme.getTextColorSecondary());
      // The checkmark and light background follow selectedBuildingId, which changes on
      // ExploreSignal or ParametersLoadedSignal; the adapter is notified in the ExploreSignal
      // handler so visible rows redraw.
      if (item.id.equals(selectedBuildingId)) {
        checkbox.setImageResource(R.drawable.icon_checkmark);
        view.setBackgroundColor(theme.getColorPrimaryLight());
      } else {
        checkbox.setImageDrawable(null);
        view.setBackgroundColor(theme.getColorPrimary());
      }

      return view;
    }

  }

}
