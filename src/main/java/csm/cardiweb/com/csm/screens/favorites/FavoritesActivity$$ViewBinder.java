/*
 * Connects FavoritesActivity's fields to the views of its layout and wires the back button,
 * building on the base activity binder. bind asks the superclass first, which creates the unbinder
 * through the createUnbinder override. It then looks up each view by id, casts it to the field's
 * type and stores it on the activity. The nested unbinder later reverses this: it detaches the
 * back-button click listener and nulls every field set here, so the activity no longer holds these
 * views after unbinding.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class FavoritesActivity$$ViewBinder<T extends FavoritesActivity> extends AbstractActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast relies on the superclass bind building its unbinder through createUnbinder, which
    // this class overrides.
    FavoritesActivityUnbinder<T> unbinder = (FavoritesActivityUnbinder<T>) super.bind(finder, target, source);
    View view;
    // The back button is kept as a plain View, so no cast is needed; the view is also stored on
    // the unbinder so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBack'");
    target.backButton = view;
    unbinder.backButtonView = view;
    // Taps are debounced and forwarded to onClickBack, which performs a normal back press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // Each lookup throws if the id is missing from the layout, and castView checks the view
    // against the field's declared type.
    target.backButtonText = finder.castView(finder.findRequiredView(source, R.id.back_button_text, "field 'backButtonText'"), R.id.back_button_text, "field 'backButtonText'");
    target.arrowBackImage = finder.castView(finder.findRequiredView(source, R.id.arrow_back, "field 'arrowBackImage'"), R.id.arrow_back, "field 'arrowBackImage'");
    target.toolbarImage = finder.castView(finder.findRequiredView(source, R.id.toolbar_logo, "field 'toolbarImage'"), R.id.toolbar_logo, "field 'toolbarImage'");
    target.header = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
    target.favoriteTitle = finder.castView(finder.findRequiredView(source, R.id.favorite_title, "field 'favoriteTitle'"), R.id.favorite_title, "field 'favoriteTitle'");
    target.dedicatedLabel = finder.castView(finder.findRequiredView(source, R.id.dedicated_label, "field 'dedicatedLabel'"), R.id.dedicated_label, "field 'dedicatedLabel'");
    target.workstationLabel = finder.castView(finder.findRequiredView(source, R.id.workstation_label, "field 'workstationLabel'"), R.id.workstation_label, "field 'workstationLabel'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefreshLayout'"), R.id.swipe_layout, "field 'swipeRefreshLayout'");
    target.localizationList = finder.castView(finder.findRequiredView(source, R.id.localization_list, "field 'localizationList'"), R.id.localization_list, "field 'localizationList'");
    return unbinder;
  }

  @Override protected FavoritesActivityUnbinder<T> createUnbinder(T target) {
    return new FavoritesActivityUnbinder<T>(target);
  }

  protected static class FavoritesActivityUnbinder<T extends FavoritesActivity> extends ViewUnbinder<T> {
    View backButtonView;

    protected FavoritesActivityUnbinder(T target) {
      super(target);
    }

    @Override protected void clearViews(T target) {
      super.clearViews(target);
      // Removing the listener drops the anonymous click handler, which refers to the activity.
      backButtonView.setOnClickListener(null);
      target.backButton = null;
      target.backButtonText = null;
      target.arrowBackImage = null;
      target.toolbarImage = null;
      target.header = null;
      target.favoriteTitle = null;
      target.dedicatedLabel = null;
      target.workstationLabel = null;
      target.swipeRefreshLayout = null;
      target.localizationList = null;
    }
  }
}
