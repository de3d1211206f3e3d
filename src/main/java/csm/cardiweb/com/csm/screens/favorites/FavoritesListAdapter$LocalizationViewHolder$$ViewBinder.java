/*
 * Binds the views of one favorites row to a LocalizationViewHolder and wires the star icon's click
 * to onClickFavIcon. bind builds the unbinder first, then looks up each required view by id,
 * casting the text and image views and storing the icon views as plain Views. The unbinder holds
 * the holder until unbind, when it removes the star's click listener and nulls every field bind
 * filled in.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.csm.realtime.R;

public class FavoritesListAdapter$LocalizationViewHolder$$ViewBinder<T extends FavoritesListAdapter.LocalizationViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so the star view can be recorded on it for later listener removal.
    HolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The star view is kept both on the holder, cast to ImageView, and on the unbinder as a raw
    // View.
    view = finder.findRequiredView(source, R.id.fav_icon, "field 'favIcon' and method 'onClickFavIcon'");
    target.favIcon = finder.castView(view, R.id.fav_icon, "field 'favIcon'");
    unbinder.favIconView = view;
    // Taps are debounced and forwarded to the holder, which reports the row's path and name to the
    // adapter's listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFavIcon();
      }
    });
    // Any id missing from the row layout makes the lookup throw, so the layout must contain every
    // one of these views.
    target.title = finder.castView(finder.findRequiredView(source, R.id.localization_title, "field 'title'"), R.id.localization_title, "field 'title'");
    target.spaceFree = finder.castView(finder.findRequiredView(source, R.id.space_stats_free, "field 'spaceFree'"), R.id.space_stats_free, "field 'spaceFree'");
    target.spaceTotal = finder.castView(finder.findRequiredView(source, R.id.space_stats_total, "field 'spaceTotal'"), R.id.space_stats_total, "field 'spaceTotal'");
    // The icon views are plain Views, so they are stored without a cast.
    target.spaceIcon = finder.findRequiredView(source, R.id.space_icon, "field 'spaceIcon'");
    target.workstationFree = finder.castView(finder.findRequiredView(source, R.id.workstation_stats_free, "field 'workstationFree'"), R.id.workstation_stats_free, "field 'workstationFree'");
    target.workstationTotal = finder.castView(finder.findRequiredView(source, R.id.workstation_stats_total, "field 'workstationTotal'"), R.id.workstation_stats_total, "field 'workstationTotal'");
    target.workstationIcon = finder.findRequiredView(source, R.id.workstation_icon, "field 'workstationIcon'");
    target.dedicatedFree = finder.castView(finder.findRequiredView(source, R.id.dedicated_stats_free, "field 'dedicatedFree'"), R.id.dedicated_stats_free, "field 'dedicatedFree'");
    target.dedicatedTotal = finder.castView(finder.findRequiredView(source, R.id.dedicated_stats_total, "field 'dedicatedTotal'"), R.id.dedicated_stats_total, "field 'dedicatedTotal'");
    target.dedicatedIcon = finder.findRequiredView(source, R.id.dedicated_icon, "field 'dedicatedIcon'");
    return unbinder;
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends FavoritesListAdapter.LocalizationViewHolder> implements Unbinder {
    private T holder;

    View favIconView;

    protected HolderUnbinder(T target) {
      this.holder = target;
    }

    @Override
    public final void unbind() {
      T holder = this.holder;
      // A second unbind throws, since the holder reference is cleared after the first.
      if (holder == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(holder);
      this.holder = null;
    }

    protected void releaseViews(T holder) {
      favIconView.setOnClickListener(null);
      holder.favIcon = null;
      holder.title = null;
      holder.spaceFree = null;
      holder.spaceTotal = null;
      holder.spaceIcon = null;
      holder.workstationFree = null;
      holder.workstationTotal = null;
      holder.workstationIcon = null;
      holder.dedicatedFree = null;
      holder.dedicatedTotal = null;
      holder.dedicatedIcon = null;
    }
  }
}
