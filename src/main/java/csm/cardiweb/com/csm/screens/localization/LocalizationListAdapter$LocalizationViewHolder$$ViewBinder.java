/*
 * Binds the favourite star, the title and the three free/total/icon groups of a
 * LocalizationViewHolder to their views by id, and routes star clicks to onClickFavIcon through
 * ButterKnife's DebouncingOnClickListener. bind returns a ViewUnbinder that keeps the star view.
 * Its unbind removes the star's click listener and nulls every bound field, and it may run only
 * once.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.csm.realtime.R;

public class LocalizationListAdapter$LocalizationViewHolder$$ViewBinder<T extends LocalizationListAdapter.LocalizationViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so the star view can be stored on it before its listener is
    // attached; clearFields later uses that stored view to remove the listener.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, quoting the given field description, when the id is absent from
    // source, so every id listed here must exist in the cell layout.
    view = finder.findRequiredView(source, R.id.fav_icon, "field 'favIcon' and method 'onClickFavIcon'");
    target.favIcon = finder.castView(view, R.id.fav_icon, "field 'favIcon'");
    unbinder.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFavIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.localization_title, "field 'title'");
    target.title = finder.castView(view, R.id.localization_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.space_stats_free, "field 'spaceFree'");
    target.spaceFree = finder.castView(view, R.id.space_stats_free, "field 'spaceFree'");
    view = finder.findRequiredView(source, R.id.space_stats_total, "field 'spaceTotal'");
    target.spaceTotal = finder.castView(view, R.id.space_stats_total, "field 'spaceTotal'");
    view = finder.findRequiredView(source, R.id.space_icon, "field 'spaceIcon'");
    // The three icon fields are declared as plain View, so they are assigned without castView.
    target.spaceIcon = view;
    view = finder.findRequiredView(source, R.id.workstation_stats_free, "field 'workstationFree'");
    target.workstationFree = finder.castView(view, R.id.workstation_stats_free, "field 'workstationFree'");
    view = finder.findRequiredView(source, R.id.workstation_stats_total, "field 'workstationTotal'");
    target.workstationTotal = finder.castView(view, R.id.workstation_stats_total, "field 'workstationTotal'");
    view = finder.findRequiredView(source, R.id.workstation_icon, "field 'workstationIcon'");
    target.workstationIcon = view;
    view = finder.findRequiredView(source, R.id.dedicated_stats_free, "field 'dedicatedFree'");
    target.dedicatedFree = finder.castView(view, R.id.dedicated_stats_free, "field 'dedicatedFree'");
    view = finder.findRequiredView(source, R.id.dedicated_stats_total, "field 'dedicatedTotal'");
    target.dedicatedTotal = finder.castView(view, R.id.dedicated_stats_total, "field 'dedicatedTotal'");
    view = finder.findRequiredView(source, R.id.dedicated_icon, "field 'dedicatedIcon'");
    target.dedicatedIcon = view;
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends LocalizationListAdapter.LocalizationViewHolder> implements Unbinder {
    private T target;

    View view;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same unbinder throws, because target is nulled after the first
      // clear.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      // Removes the debounced listener from the star view recorded during bind, so it can no
      // longer call back into the cleared holder.
      view.setOnClickListener(null);
      target.favIcon = null;
      target.title = null;
      target.spaceFree = null;
      target.spaceTotal = null;
      target.spaceIcon = null;
      target.workstationFree = null;
      target.workstationTotal = null;
      target.workstationIcon = null;
      target.dedicatedFree = null;
      target.dedicatedTotal = null;
      target.dedicatedIcon = null;
    }
  }
}
