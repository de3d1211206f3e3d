/*
 * Shows one row per Reservation: a favourite star, a title, and occupancy groups for spaces, desks
 * and, once enableDedicated has been called, dedicated seats. onBindViewHolder stores the
 * reservation on the holder, then draws the star and the stats. Each stats group gets a status
 * from its used, capacity and blocked counts, and that status sets the group's colours. Row and
 * star clicks go to the single AdapterListener with the reservation's path. The star toggles only
 * the holder's own flag, which the next bind resets from Reservation.isSelected.
 */
package csm.cardiweb.com.csm.screens.localization;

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

import csm.cardiweb.com.csm.model.Occupancy;
import csm.cardiweb.com.csm.model.Occupancy.OccupancyStatus;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.session.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists reservations with a favourite star and up to three occupancy rows. Clicks are reported
 * through AdapterListener by path.
 */
class LocalizationListAdapter extends RecyclerView.Adapter<LocalizationListAdapter.LocalizationViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems stores the given reference
     * without copying it, so later changes to the caller's list are read directly.
     */
    private List<Reservation> items = new ArrayList<>();
    private AdapterListener listener;

    /**
     * Nothing here switches it back off, so once it is set every bind fills the dedicated group;
     * until then, binding leaves the dedicated views in their layout state.
     */
    private boolean showDedicated = false;

    @Override
    public LocalizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_localization, parent, false);

        return new LocalizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalizationViewHolder holder, int position)
    {
        Reservation item = this.items.get(position);

        // bind must run before bindStats, which reads the stored item for its summaries and type;
        // favourite must be set before updateFavIcon draws it.
        holder.bind(item);

        holder.title.setText(item.getName());
        // The flag is reset from the data on every bind, so a toggle made on a recycled holder
        // does not carry over to another row.
        holder.favourite = item.isSelected();

        holder.showFavIcon();
        holder.updateFavIcon();
        holder.bindStats();
    }

    void setListener(AdapterListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setItems(List<Reservation> items) {
        this.items = items;
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    void enableDedicated()
    {
        showDedicated = true;
    }

    class LocalizationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Reservation item;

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

        private boolean favourite;

        LocalizationViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        void bind(Reservation item)
        {
            this.item = item;
        }

        @OnClick(R.id.fav_icon)
        public void onClickFavIcon()
        {
            // Only the holder's copy is toggled; unless the listener updates the reservation's
            // selected flag, the next bind restores the previous star.
            favourite = !favourite;

            updateFavIcon();

            if (listener != null)
            {
                listener.onFavouriteChanged(item.getPath(), favourite);
            }
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onItemClicked(item.getPath());
            }
        }

        private void showFavIcon()
        {
            favIcon.setVisibility(View.VISIBLE);
        }

        private void updateFavIcon()
        {
            final Site currentSite = ClientStore.getInstance()
                    .getCurrentSite();

            if (favourite)
            {
                favIcon.setImageResource(R.drawable.ic_star);
                // Without a site theme colour no colour filter is set, so the star keeps whatever
                // filter the view already had.
                if (currentSite != null && currentSite.getThemeColor() != null)
                {
                    favIcon.setColorFilter(Color.parseColor(currentSite.getThemeColor()));
                }
            }
            else
            {
                favIcon.setImageResource(R.drawable.ic_star_border);
                if (currentSite != null && currentSite.getThemeColor() != null)
                {
                    favIcon.setColorFilter(Color.parseColor(currentSite.getThemeColor()));
                }
            }
        }

        private void bindStats()
        {
            // Space counts use the two-way status, which never yields ALMOST_FULL; desk and
            // dedicated counts use the application-dependent status, which has an ALMOST_FULL
            // band.
            bindStat(false, item.getSpaceSummary(), spaceFree, spaceTotal, spaceIcon);
            bindStat(true, item.getDeskSummary(), workstationFree, workstationTotal, workstationIcon);

            if (showDedicated)
            {
                bindStat(true, item.getDedicatedSummary(), dedicatedFree, dedicatedTotal, dedicatedIcon);
            }

        }

        private void bindStat(boolean displayApplicationDependent, Occupancy occupancy, TextView freeStats, TextView totalStats, View icon)
        {
            // Texts are cleared first so a recycled holder never shows the previous row's numbers
            // when this group ends up hidden.
            freeStats.setText("");
            totalStats.setText("");

            // A missing summary hides the texts and the icon with INVISIBLE, so they keep their
            // space in the row.
            if (occupancy == null)
            {
                freeStats.setVisibility(View.INVISIBLE);
                totalStats.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
            }
            else
            {
                freeStats.setVisibility(View.VISIBLE);
                totalStats.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);

                final OccupancyStatus occupancyStatus = computeStatus(displayApplicationDependent, occupancy.getUsed(), occupancy.getCapacity(),
                        occupancy.getBlocked());

                // By operator precedence this reads (application-dependent and type not DESK) or
                // (not application-dependent and type not ROOM). Spaces show numbers unless the
                // reservation is a ROOM; desks and dedicated seats show numbers unless it is a
                // DESK. Otherwise only the coloured icon stays visible.
                if (displayApplicationDependent && !item.getType().equalsIgnoreCase("DESK") || !displayApplicationDependent && !item.getType().equalsIgnoreCase("ROOM"))
                {
                    // When every place is blocked, the off-period symbol replaces the free count.
                    // For example, capacity 10, used 4 and blocked 2 shows 6 free out of 10.
                    if (occupancy.getBlocked() == occupancy.getCapacity())
                    {
                        freeStats.setText(ResourceUtils.getString(R.string.off_period_symbol));
                    }
                    else
                    {
                        freeStats.setText(String.valueOf(occupancy.getCapacity() - occupancy.getUsed()));
                    }
                    totalStats.setText(String.valueOf(occupancy.getCapacity()));
                }
                else
                {
                    freeStats.setVisibility(View.INVISIBLE);
                    totalStats.setVisibility(View.INVISIBLE);
                }

                // Colours are applied even when the texts are hidden, so the icon always reflects
                // the status.
                applyStatus(occupancyStatus, freeStats, icon);
            }

        }

        /**
         * Checks run in order: all places blocked gives OFF_PERIOD, all used gives BUSY, used at
         * most half of total (integer division) gives FREE, and above half gives ALMOST_FULL only
         * when applicationDependent. For example, with total 5, total/2 is 2, so used 2 is FREE
         * and used 3 is ALMOST_FULL for desks but FREE for spaces. A total of 0 with none blocked
         * matches the first check.
         */
        private OccupancyStatus computeStatus(boolean applicationDependent, int used, int total, int limit)
        {
            OccupancyStatus occupancyStatus = OccupancyStatus.OFF_PERIOD;
            if (limit == total)
            {
                occupancyStatus = OccupancyStatus.OFF_PERIOD;
            }
            else if (used == total)
            {
                occupancyStatus = OccupancyStatus.BUSY;
            }
            else if (used <= total / 2)
            {
                occupancyStatus = OccupancyStatus.FREE;
            }
            else if (used > total / 2)
            {
                if (applicationDependent)
                {
                    occupancyStatus = OccupancyStatus.ALMOST_FULL;
                }
                else
                {
                    occupancyStatus = OccupancyStatus.FREE;
                }
            }
            return occupancyStatus;
        }

        private void applyStatus(OccupancyStatus occupancyStatus, TextView stats, View icon)
        {
            // Only the free text gets the status colour; the total text keeps its own colour,
            // while the icon background changes with the status.
            switch (occupancyStatus)
            {
                case FREE:
                    stats.setTextColor(ResourceUtils.getColor(R.color.green));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_green));
                    break;
                case ALMOST_FULL:
                    stats.setTextColor(ResourceUtils.getColor(R.color.orange));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_orange));
                    break;
                case BUSY:
                    stats.setTextColor(ResourceUtils.getColor(R.color.red));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_red));
                    break;
                case OFF_PERIOD:
                    stats.setTextColor(ResourceUtils.getColor(R.color.grey));
                    icon.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_rounded_grey));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The key passed is the reservation's path.
     */
    interface AdapterListener {

        void onItemClicked(String key);

        void onFavouriteChanged(String key, boolean favourite);
    }
}
