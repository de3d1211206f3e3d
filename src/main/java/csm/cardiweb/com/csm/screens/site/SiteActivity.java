/*
 * Site selection screen. It lists the current client's configured root sites in a vertical
 * RecyclerView, shows the client id as a shortcut, and forwards taps, swipe refresh, back and
 * disconnect to a SitePresenterImpl that it creates itself. The presenter calls back through
 * SiteView to fill the list, show progress and error dialogs, and open the parameters screen for a
 * fetched site. The presenter holds the activity only from onCreate until onDestroy.
 */
package csm.cardiweb.com.csm.screens.site;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.base.DividerItemDecoration;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.ResourceUtils;

import java.util.List;

public class SiteActivity extends AbstractActivity implements SiteListAdapter.ItemClickListener, SiteView {

    @BindView(R.id.action_button)
    View disconnectButton;

    @BindView(R.id.back_button)
    View backButton;

    @BindView(R.id.client_shortcut)
    TextView clientShortcut;

    @BindView(R.id.site_list)
    RecyclerView siteList;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefresh;

    private SiteListAdapter adapter;

    /**
     * Package-visible so that SiteRefreshListener can call reloadSites on it.
     */
    SitePresenter presenter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_site;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are touched only after super.onCreate, because the bound fields are null until the
        // layout has been bound.
        this.disconnectButton.setVisibility(View.VISIBLE);

        this.adapter = new SiteListAdapter();
        this.adapter.setItemClickListener(this);
        this.siteList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.siteList.setAdapter(this.adapter);
        this.siteList.addItemDecoration(new DividerItemDecoration(this));

        // The view is attached before loadSites, because loadSites calls showBackButton and
        // showSites on it right away.
        this.presenter = new SitePresenterImpl();
        this.presenter.attachView(this);
        this.presenter.loadSites();

        // The refresh listener is set after the presenter exists, since each swipe reads
        // this.presenter.
        this.swipeRefresh.setOnRefreshListener(SiteRefreshListener.create(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching unsubscribes pending requests and drops the presenter's reference to this
        // activity.
        this.presenter.detachView();
    }

    @Override
    public void onUnlocked() {

    }

    @OnClick(R.id.action_button)
    public void onClickDisconnection() {
        logEvent("Disconnection");
        this.presenter.disconnect();
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        this.onBackPressed();
    }

    @Override
    public void showBackButton() {
        this.backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSites(List<Reservation> sites, String clientId) {
        this.adapter.setSites(sites);
        this.clientShortcut.setText(clientId);
    }

    @Override
    public void openParameters(boolean multipleClients, String sitePath, String siteName) {
        // The parameters screen reads the site path and name from the extras "site_path" and
        // "site_name".
        Intent parametersScreen = new Intent(this, ParametersActivity.class);
        parametersScreen.putExtra("site_path", sitePath);
        parametersScreen.putExtra("site_name", siteName);
        lockEnabled = false;
        this.startActivity(parametersScreen);

        // The store's current site is replaced only when the path is found, so an unknown path
        // keeps the site that fetchSite already set.
        Site site = ClientStore.getInstance().findSite(sitePath);
        if (site != null) {
            ClientStore.getInstance().setCurrentSite(site);
        }

        // With a single client this screen stays on the back stack under the parameters screen;
        // with several it finishes.
        if (multipleClients) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        this.presenter.selectSite(position);
    }

    @Override
    public void showErrorDialog(DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener retryListener) {
        // dismissListener is not passed on. Only retryListener and the shared no-op listener go to
        // the helper, next to the reload and redirect-home labels.
        DialogHelper.showConfirmDialog(this,
                ResourceUtils.getString(R.string.error_dialog_title),
                ResourceUtils.getString(R.string.home_error_data_in_data_base),
                ResourceUtils.getString(R.string.button_reload_data),
                ResourceUtils.getString(R.string.button_redirect_home),
                null,
                retryListener,
                NoOpClickListener.getInstance());
    }
}
