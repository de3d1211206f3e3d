/*
 * Shows clients in a RecyclerView, one cell_client row per Playlist, with the client's name as the
 * title, and reports a tapped row's client id to the listener. Each holder binds its title view
 * and registers itself as its row's click handler when it is created. onBindViewHolder then gives
 * the holder the client at its position. setClients replaces the whole list and redraws every row.
 */
package csm.cardiweb.com.csm.screens.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.model.Playlist;

import java.util.ArrayList;
import java.util.List;

class ClientListAdapter extends RecyclerView.Adapter {
    @FunctionalInterface
    interface ClientSelectListener {
        void onClientSelected(String id);
    }

    /**
     * Starts empty, so no rows are shown before setClients is called.
     */
    private List<Playlist> clients = new ArrayList<>();
    private ClientSelectListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClientViewHolder(parent, viewType);
    }

    public ClientViewHolder createClientViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_client, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ClientViewHolder instances.
        bindViewHolder((ClientViewHolder) holder, position);
    }

    public void bindViewHolder(ClientViewHolder holder, int position) {
        // The holder keeps the client so that a click reports that row's id, while the row
        // displays the client name.
        Playlist client = clients.get(position);
        holder.setClient(client);
        holder.title.setText(client.getName());
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    void setClients(List<Playlist> clients) {
        this.clients = clients;
        this.notifyDataSetChanged();
    }

    void setClickListener(ClientSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    class ClientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        TextView title;

        private Playlist client;

        ClientViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Needs setClickListener to have been called and the holder to have been bound;
            // otherwise the listener or the client is null.
            clickListener.onClientSelected(client.getId());
        }

        public void setClient(Playlist client) {
            this.client = client;
        }
    }
}
