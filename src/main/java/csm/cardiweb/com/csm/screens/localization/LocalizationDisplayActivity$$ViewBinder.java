/*
 * Connects LocalizationDisplayActivity to its layout. bind looks up each view id through
 * ButterKnife's Finder and stores the view in the activity's package-private field. For ten ids it
 * also sets a click listener that calls one of the activity's handler methods. Each of those ten
 * views is also kept on LocalizationDisplayActivityUnbinder, whose clearViews later removes their
 * listeners and nulls every field bind filled. The base binder runs first in both bind and
 * clearViews, so this class only adds this screen's views. bind must finish before clearViews
 * runs, because clearViews reads every kept view.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

/**
 * T is bounded by LocalizationDisplayActivity so bind can assign its fields and call its click
 * handlers directly, since both live in the same package.
 */
public class LocalizationDisplayActivity$$ViewBinder<T extends LocalizationDisplayActivity> extends AbstractActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast only succeeds if the base bind returns the object built by createUnbinder below,
    // which is how the kept views reach this subclass's fields.
    LocalizationDisplayActivityUnbinder<T> unbinder = (LocalizationDisplayActivityUnbinder<T>) super.bind(finder, target, source);
    // One scratch variable is reused for every lookup, and each typed field is set from it before
    // the next lookup overwrites it.
    View view;
    // findRequiredView fails, with the quoted description in its message, when the id is missing
    // from the layout, so every id here must exist in activity_localization_display. castView
    // likewise fails if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.map_button, "field 'mapButton' and method 'onClickMapButton'");
    target.mapButton = finder.castView(view, R.id.map_button, "field 'mapButton'");
    // Kept on the unbinder because clearViews nulls the target's field but still needs the view to
    // remove its listener.
    unbinder.mapButtonView = view;
    // DebouncingOnClickListener drops further clicks on these views until the first click has been
    // handled, so a double tap calls onClickMapButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMapButton();
      }
    });
    // A plain View needs no cast. No listener is set here because onCreate gives it its own, and
    // this class's clearViews only nulls the field.
    target.backButton = finder.findRequiredView(source, R.id.back_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.arrow_back, "field 'arrowBackImage'");
    target.arrowBackImage = finder.castView(view, R.id.arrow_back, "field 'arrowBackImage'");
    view = finder.findRequiredView(source, R.id.back_button_text, "field 'backButtonText'");
    target.backButtonText = finder.castView(view, R.id.back_button_text, "field 'backButtonText'");
    view = finder.findRequiredView(source, R.id.toolbar_logo, "field 'toolbarImage'");
    target.toolbarImage = finder.castView(view, R.id.toolbar_logo, "field 'toolbarImage'");
    view = finder.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onClickToolbarActionButton'");
    target.actionButton = finder.castView(view, R.id.action_button, "field 'actionButton'");
    unbinder.actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToolbarActionButton();
      }
    });
    view = finder.findRequiredView(source, R.id.action_title, "field 'actionTitle'");
    target.actionTitle = finder.castView(view, R.id.action_title, "field 'actionTitle'");
    view = finder.findRequiredView(source, R.id.how_many_value, "field 'capacityValue'");
    target.capacityValue = finder.castView(view, R.id.how_many_value, "field 'capacityValue'");
    view = finder.findRequiredView(source, R.id.action_label, "field 'actionLabel'");
    target.actionLabel = finder.castView(view, R.id.action_label, "field 'actionLabel'");
    target.listLayout = finder.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
    view = finder.findRequiredView(source, R.id.dedicated_label, "field 'dedicatedLabel'");
    target.dedicatedLabel = finder.castView(view, R.id.dedicated_label, "field 'dedicatedLabel'");
    view = finder.findRequiredView(source, R.id.workstation_label, "field 'workstationLabel'");
    target.workstationLabel = finder.castView(view, R.id.workstation_label, "field 'workstationLabel'");
    // Both the header back button and the path text route to onClickBackPath, each with its own
    // listener and its own kept view.
    view = finder.findRequiredView(source, R.id.header_back_button, "field 'headerBack' and method 'onClickBackPath'");
    target.headerBack = finder.castView(view, R.id.header_back_button, "field 'headerBack'");
    unbinder.headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackPath();
      }
    });
    view = finder.findRequiredView(source, R.id.header_localization_path, "field 'localizationPath' and method 'onClickBackPath'");
    target.localizationPath = finder.castView(view, R.id.header_localization_path, "field 'localizationPath'");
    unbinder.localizationPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackPath();
      }
    });
    view = finder.findRequiredView(source, R.id.top_filter_layout, "field 'topFilterLayout'");
    target.topFilterLayout = finder.castView(view, R.id.top_filter_layout, "field 'topFilterLayout'");
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.map_layout, "field 'mapLayout'");
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.commun_button, "field 'communButton'");
    target.communButton = finder.castView(view, R.id.commun_button, "field 'communButton'");
    view = finder.findRequiredView(source, R.id.localization_list, "field 'localizationList'");
    target.localizationList = finder.castView(view, R.id.localization_list, "field 'localizationList'");
    view = finder.findRequiredView(source, R.id.filter_layout, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.filter_layout, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.orga_filter, "field 'orgaFilter' and method 'onClickOrgFilter'");
    target.orgaFilter = finder.castView(view, R.id.orga_filter, "field 'orgaFilter'");
    unbinder.orgaFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrgFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.floor_filter, "field 'floorFilter' and method 'onClickFloorFilter'");
    target.floorFilter = finder.castView(view, R.id.floor_filter, "field 'floorFilter'");
    unbinder.floorFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFloorFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.third_filter, "field 'thirdFilter' and method 'onClickThirdFilter'");
    target.thirdFilter = finder.castView(view, R.id.third_filter, "field 'thirdFilter'");
    unbinder.thirdFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickThirdFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_button, "field 'refreshButton' and method 'onClickRefresh'");
    target.refreshButton = finder.castView(view, R.id.refresh_button, "field 'refreshButton'");
    unbinder.refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
    // There is no activity field for this id. The view is found only to attach onClickAction, so
    // the unbinder holds the only reference to it.
    view = finder.findRequiredView(source, R.id.action_layout, "method 'onClickAction'");
    unbinder.actionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction();
      }
    });
    // Same pattern as action_layout, except that the unbinder field is named capacityLayoutView
    // while the id is how_many_layout.
    view = finder.findRequiredView(source, R.id.how_many_layout, "method 'onClickCapacity'");
    unbinder.capacityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapacity();
      }
    });
    // Id order fixes the list index. showCategories passes that index to toggleCategory, so
    // reordering ids changes which category each button toggles.
    target.categoryButtons = Utils.listOf(
      finder.findRequiredViewAsType(source, R.id.button_cat1, "field \'categoryButtons\'", FilterButton.class),
      finder.findRequiredViewAsType(source, R.id.button_cat2, "field \'categoryButtons\'", FilterButton.class),
      finder.findRequiredViewAsType(source, R.id.button_cat3, "field \'categoryButtons\'", FilterButton.class),
      finder.findRequiredViewAsType(source, R.id.button_cat4, "field \'categoryButtons\'", FilterButton.class),
      finder.findRequiredViewAsType(source, R.id.button_cat5, "field \'categoryButtons\'", FilterButton.class),
      finder.findRequiredViewAsType(source, R.id.button_cat6, "field \'categoryButtons\'", FilterButton.class)
    );
    // The caller keeps this unbinder to undo the binding later, and it carries the ten kept views.
    return unbinder;
  }

  @Override
  protected LocalizationDisplayActivityUnbinder<T> createUnbinder(T target) {
    // Returns the subclass whose extra view fields bind fills and clearViews reads.
    return new LocalizationDisplayActivityUnbinder<>(target);
  }

  /**
   * Holds the ten clickable views so their listeners can still be removed after the activity's
   * fields are nulled.
   */
  protected static class LocalizationDisplayActivityUnbinder<T extends LocalizationDisplayActivity> extends ViewUnbinder<T> {
    View mapButtonView;
    View actionButtonView;
    View headerBackView;
    View localizationPathView;
    View orgaFilterView;
    View floorFilterView;
    View thirdFilterView;
    View refreshButtonView;
    View actionLayoutView;
    View capacityLayoutView;
    protected LocalizationDisplayActivityUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the base clearing first, then removes each clickable view's listener before nulling the
     * matching field. Any kept view left null because bind did not finish would make this throw.
     */
    @Override
    protected void clearViews(T target) {
      super.clearViews(target);
      // Removing the listener drops the anonymous class that captured target, so the view stops
      // referencing the activity.
      mapButtonView.setOnClickListener(null);
      target.mapButton = null;
      target.backButton = null;
      target.arrowBackImage = null;
      target.backButtonText = null;
      target.toolbarImage = null;
      actionButtonView.setOnClickListener(null);
      target.actionButton = null;
      target.actionTitle = null;
      target.capacityValue = null;
      target.actionLabel = null;
      target.listLayout = null;
      target.dedicatedLabel = null;
      target.workstationLabel = null;
      headerBackView.setOnClickListener(null);
      target.headerBack = null;
      localizationPathView.setOnClickListener(null);
      target.localizationPath = null;
      target.topFilterLayout = null;
      target.mapLayout = null;
      target.map = null;
      target.swipeRefreshLayout = null;
      target.communButton = null;
      target.localizationList = null;
      target.filterLayout = null;
      orgaFilterView.setOnClickListener(null);
      target.orgaFilter = null;
      floorFilterView.setOnClickListener(null);
      target.floorFilter = null;
      thirdFilterView.setOnClickListener(null);
      target.thirdFilter = null;
      refreshButtonView.setOnClickListener(null);
      target.refreshButton = null;
      // These two layouts have no activity field, so only their listeners are removed.
      actionLayoutView.setOnClickListener(null);
      capacityLayoutView.setOnClickListener(null);
      // Category buttons got no listener here, since showCategories sets theirs, so only the field
      // is cleared.
      target.categoryButtons = null;
    }
  }
}
