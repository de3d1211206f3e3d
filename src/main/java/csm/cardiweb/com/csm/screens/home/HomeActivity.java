/*
 * Home screen that lists the user's clients. onCreate sets up the client list and
 * swipe-to-refresh, then creates and attaches a HomePresenter and asks it to load the clients. The
 * presenter answers through the HomeView methods: it shows clients, opens the parameters or site
 * screens, or reports errors. Row taps, swipes, new intents, unlocks and the action button are
 * forwarded back to the presenter, which is detached in onDestroy.
 */
package csm.cardiweb.com.csm.screens.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.base.DividerItemDecoration;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.screens.site.SiteActivity;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.ResourceUtils;

import java.util.List;

public class HomeActivity extends AbstractActivity implements ClientListAdapter.ClientSelectListener, HomeView {

    @BindView(R.id.action_button)
    ImageView disconnectButton;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.client_list)
    RecyclerView clientList;

    HomePresenterContract presenter;
    private ClientListAdapter clientAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disconnectButton.setVisibility(View.VISIBLE);

        clientAdapter = new ClientListAdapter();
        clientAdapter.setClickListener(this);
        clientList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        clientList.setAdapter(clientAdapter);
        clientList.addItemDecoration(new DividerItemDecoration(this));

        presenter = new HomePresenter();
        // The presenter is attached before loadClients so that it has a view to report to.
        presenter.attachView(this);

        this.presenter.loadClients();

        swipeRefresh.setOnRefreshListener(() -> {
            // The refresh indicator stops at once, while loadUserData reloads the data in the
            // background of the gesture.
            swipeRefresh.setRefreshing(false);
            this.presenter.loadUserData();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.presenter.loadUserData();
    }

    @Override
    public void onUnlocked() {
        this.presenter.loadUserData();
    }

    @OnClick(R.id.action_button)
    public void onClickDisconnection() {
        logEvent("Disconnection");
        presenter.logout();
    }

    @Override
    public void showClients(List<Playlist> clients) {
        clientAdapter.setClients(clients);
    }

    @Override
    public void openParameters(boolean shouldFinish, String sitePath, String siteName) {
        Intent intent = new Intent(this, ParametersActivity.class);
        intent.putExtra("site_path", sitePath);
        intent.putExtra("site_name", siteName);
        lockEnabled = false;
        startActivity(intent);
        // The current site changes only when a path is given and ClientStore finds a site for it;
        // otherwise it stays as it was. This happens after startActivity is called.
        if (sitePath!=null) {
            Site site = ClientStore.getInstance().findSite(sitePath);
            if (site!=null)
                ClientStore.getInstance().setCurrentSite(site);
        }
        // Calling finish removes this screen from the back stack, so going back does not return
        // here.
        if (shouldFinish)
            this.finish();
    }

    @Override
    public void openSiteList(boolean shouldFinish) {
        lockEnabled = false;
        startActivity(new Intent(this, SiteActivity.class));
        if (shouldFinish)
            this.finish();
    }

    @Override
    public void showUnauthorizedError() {
        // The listener passed to the dialog calls logout.
        DialogHelper.showDialog(this, getString(R.string.error_dialog_title), getString(R.string.home_error_user_unauthorized), d -> this.presenter.logout());
    }

    @Override
    public void onClientSelected(String id) {
        presenter.selectClient(id);
    }

    @Override
    public void showRetryDialog(DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener okClickListener) {
        DialogHelper.showConfirmDialog(
                this,
                ResourceUtils.getString(R.string.error_dialog_title),
                ResourceUtils.getString(R.string.home_error_data_in_data_base),
                ResourceUtils.getString(R.string.button_reload_data),
                ResourceUtils.getString(R.string.button_redirect_home),
                null,
                okClickListener,
                (dialog, which) -> {

                });
    }

}
