/*
 * Backs the favorites RecyclerView. Each row shows one Reservation's name, a star that removes it
 * from favorites, and free/total counts with a colored status icon for spaces, workstations and,
 * when enabled, dedicated places. Rows are inflated from one layout and bound by position; binding
 * stores the reservation on the holder, tints the star with the current site's theme color and
 * fills the stats. A star tap goes through the holder to the FavoriteClickListener set by the
 * activity. The list, the listener and the dedicated flag are the adapter's shared state, set by
 * the activity before or between binds.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Occupancy;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.session.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount is zero before the first setLocalizations; a list passed in
     * later is kept by reference, not copied.
     */
    private List<Reservation> localizations = new ArrayList<>();

    private FavoriteClickListener favoriteListener;

    /**
     * Read by every bindStats call; once set to true, no code here sets it back.
     */
    private boolean dedicatedVisible = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocalizationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes LocalizationViewHolder
        // instances.
        bindLocalization((LocalizationViewHolder) holder, position);
    }

    public LocalizationViewHolder createLocalizationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_localization, parent, false);
        return new LocalizationViewHolder(view);
    }

    public void bindLocalization(LocalizationViewHolder holder, int position) {
        Reservation localization = localizations.get(position);
        // The item must be set before bindStats, which reads it, and before a star tap, which
        // reports its path and name.
        holder.setItem(localization);
        holder.title.setText(localization.getName());
        holder.favIcon.setVisibility(View.VISIBLE);
        holder.favIcon.setImageResource(R.drawable.ic_star);
        Site site = ClientStore.getInstance().getCurrentSite();
        if (site != null && site.getThemeColor() != null) {
            holder.favIcon.setColorFilter(Color.parseColor(site.getThemeColor()));
        }
        holder.bindStats();
    }

    @Override
    public int getItemCount() {
        return localizations.size();
    }

    void setLocalizations(List<Reservation> localizations) {
        // notifyDataSetChanged rebinds every visible row; passing an empty list leaves zero rows.
        this.localizations = localizations;
        notifyDataSetChanged();
    }

    void setFavoriteListener(FavoriteClickListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    void showDedicated() {
        // No notify call is made here, so rows already bound keep their dedicated views until they
        // are rebound.
        dedicatedVisible = true;
    }

    class LocalizationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fav_icon)
        ImageView favIcon;

        @BindView(R.id.localization_title)
        TextView title;

        @BindView(R.id.space_stats_free)
        TextView spaceFree;

        @BindView(R.id.space_stats_total)
        TextView spaceTotal;

        @BindView(R.id.space_icon)
        View spaceIcon;

        @BindView(R.id.workstation_stats_free)
        TextView workstationFree;

        @BindView(R.id.workstation_stats_total)
        TextView workstationTotal;

        @BindView(R.id.workstation_icon)
        View workstationIcon;

        @BindView(R.id.dedicated_stats_free)
        TextView dedicatedFree;

        @BindView(R.id.dedicated_stats_total)
        TextView dedicatedTotal;

        @BindView(R.id.dedicated_icon)
        View dedicatedIcon;

        private Reservation item;

        LocalizationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setItem(Reservation item) {
            this.item = item;
        }

        @OnClick(R.id.fav_icon)
        public void onClickFavIcon() {
            // With no listener set, a star tap does nothing.
            if (favoriteListener != null) {
                favoriteListener.onFavoriteClick(item.getPath(), item.getName());
            }
        }

        private void bindStats() {
            // Spaces use the non-dedicated rule, while workstations and dedicated places both use
            // the dedicated rule, so only those two can turn orange.
            bindStat(false, item.getSpaceSummary(), spaceFree, spaceTotal, spaceIcon);
            bindStat(true, item.getDeskSummary(), workstationFree, workstationTotal, workstationIcon);
            // When the flag is off, the dedicated views are left untouched and keep whatever the
            // layout or a previous bind gave them.
            if (dedicatedVisible) {
                bindStat(true, item.getDedicatedSummary(), dedicatedFree, dedicatedTotal, dedicatedIcon);
            }
        }

        private void bindStat(boolean dedicated, Occupancy occupancy, TextView free, TextView total, View icon) {
            // Text is cleared first so a recycled row never shows another item's counts.
            free.setText("");
            total.setText("");
            if (occupancy != null) {
                free.setVisibility(View.VISIBLE);
                total.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                // Example: with capacity 8, used 5 and blocked 0, 8/2 is 4 and 5 exceeds it, so a
                // workstation stat is ALMOST_FULL and a space stat is BUSY.
                Occupancy.OccupancyStatus status = computeStatus(dedicated, occupancy.getUsed(), occupancy.getCapacity(), occupancy.getBlocked());
                // Counts are hidden for the stat matching the item's own type
                if ((dedicated && !item.getType().equalsIgnoreCase("DESK")) || (!dedicated && !item.getType().equalsIgnoreCase("ROOM"))) {
                    // When blocked equals total, the symbol replaces the free count.
                    if (occupancy.getBlocked() == occupancy.getCapacity()) {
                        free.setText(ResourceUtils.getString(R.string.off_period_symbol));
                    } else {
                        // Free is capacity minus used; blocked places are not subtracted. Example:
                        // capacity 12 and used 4 give "8".
                        free.setText(String.valueOf(occupancy.getCapacity() - occupancy.getUsed()));
                    }
                    total.setText(String.valueOf(occupancy.getCapacity()));
                } else {
                    // Counts are hidden with INVISIBLE rather than GONE, so they still take their
                    // space in the row; the icon stays visible.
                    free.setVisibility(View.INVISIBLE);
                    total.setVisibility(View.INVISIBLE);
                }
                // Only the free count and the icon are colored; the total's text color is left
                // unchanged.
                applyStatusStyle(status, free, icon);
            } else {
                // A missing summary hides the icon as well as the counts.
                free.setVisibility(View.INVISIBLE);
                total.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Uses integer division. With total 10, occupation 5 is FREE and 10 is BUSY. Occupation 6
         * is ALMOST_FULL when dedicated and BUSY otherwise. The blocked == total test wins before
         * all of these.
         */
        private Occupancy.OccupancyStatus computeStatus(boolean dedicated, int occupation, int total, int blocked) {
            Occupancy.OccupancyStatus status = Occupancy.OccupancyStatus.OFF_PERIOD;
            // Example: capacity 4, blocked 4 and used 4 give OFF_PERIOD, not BUSY, because the
            // blocked test runs first.
            if (blocked == total) {
                status = Occupancy.OccupancyStatus.OFF_PERIOD;
            } else if (occupation == total) {
                status = Occupancy.OccupancyStatus.BUSY;
            } else if (occupation <= (total / 2)) {
                status = Occupancy.OccupancyStatus.FREE;
            } else if (occupation > (total / 2)) {
                status = dedicated ? Occupancy.OccupancyStatus.ALMOST_FULL : Occupancy.OccupancyStatus.BUSY;
            }
            return status;
        }

        private void applyStatusStyle(Occupancy.OccupancyStatus status, TextView textView, View icon) {
            // computeStatus yields only these four values, so every bind with a summary sets both
            // the text color and the icon background.
            switch (status) {
                case FREE:
                    textView.setTextColor(ResourceUtils.getColor(R.color.green));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_green));
                    break;
                case ALMOST_FULL:
                    textView.setTextColor(ResourceUtils.getColor(R.color.orange));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_orange));
                    break;
                case BUSY:
                    textView.setTextColor(ResourceUtils.getColor(R.color.red));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_red));
                    break;
                case OFF_PERIOD:
                    textView.setTextColor(ResourceUtils.getColor(R.color.grey));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_grey));
                    break;
            }
        }
    }

    @FunctionalInterface
    interface FavoriteClickListener {

        /**
         * key is the reservation's path, as passed by onClickFavIcon.
         */
        void onFavoriteClick(String key, String name);
    }
}
