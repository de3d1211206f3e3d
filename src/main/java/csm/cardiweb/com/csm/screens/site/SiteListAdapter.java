/*
 * Recycler adapter for the site list. Each row inflates the client cell layout and shows one
 * Reservation's name, and a tap on a row reports its adapter position to the ItemClickListener.
 * The activity feeds it through setSites and registers itself as the listener; the adapter keeps
 * the list it is given rather than a copy.
 */
package csm.cardiweb.com.csm.screens.site;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.model.Reservation;

import java.util.ArrayList;
import java.util.List;

public class SiteListAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so getItemCount returns 0 before setSites is called.
     */
    private List<Reservation> sites = new ArrayList<>();
    private ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSiteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns SiteViewHolder.
        this.bindSite((SiteViewHolder) holder, position);
    }

    public SiteViewHolder createSiteViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_client, parent, false);
        return new SiteViewHolder(view);
    }

    public void bindSite(SiteViewHolder holder, int position) {
        Reservation site = this.sites.get(position);
        holder.title.setText(site.getName());
    }

    @Override
    public int getItemCount() {
        return this.sites.size();
    }

    void setSites(List<Reservation> sites) {
        this.sites = sites;
        // Redraws every row, since nothing says which rows changed.
        this.notifyDataSetChanged();
    }

    void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;

        SiteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder is its own click listener; as an inner class it reaches the adapter's
            // itemClickListener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setItemClickListener must have been called before the first tap. The position
            // reported is the row's position in the adapter when it is tapped.
            itemClickListener.onItemClick(this.getAdapterPosition());
        }
    }

    @FunctionalInterface
    interface ItemClickListener {

        void onItemClick(int position);
    }
}
