/*
 * Shows the user's favorite locations for a site as a refreshable list and lets them remove one
 * after confirmation. The activity is the view side of a FavoritesPresenter: it forwards the
 * intent's site path and name to loadFavorites. The presenter answers by calling the FavoritesView
 * methods that set the title, fill the adapter or open dialogs. Small listener classes in this
 * package act on the activity's package-visible fields adapter, presenter, swipeRefreshLayout and
 * dialogShowing, so those fields must stay reachable from the package.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.base.DividerItemDecoration;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.UiHelper;

import java.util.List;

public class FavoritesActivity extends AbstractActivity implements FavoritesListAdapter.FavoriteClickListener, FavoritesView {

    @BindView(R.id.back_button)
    View backButton;

    @BindView(R.id.back_button_text)
    TextView backButtonText;

    @BindView(R.id.arrow_back)
    ImageView arrowBackImage;

    @BindView(R.id.toolbar_logo)
    ImageView toolbarImage;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.favorite_title)
    TextView favoriteTitle;

    @BindView(R.id.dedicated_label)
    TextView dedicatedLabel;

    @BindView(R.id.workstation_label)
    TextView workstationLabel;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.localization_list)
    RecyclerView localizationList;

    /**
     * Created in onCreate; showFavorites, showDedicatedInformation and DiscardClickListener write
     * through it.
     */
    FavoritesListAdapter adapter;

    /**
     * Attached in onCreate and detached in onDestroy; the refresh, reload and remove listeners
     * call it directly.
     */
    FavoritesPresenter presenter;

    /**
     * True while a remove-favorite confirm dialog is open; set by showRemoveFavoriteDialog and
     * cleared by DismissResetListener.
     */
    boolean dialogShowing = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEvent("Favourites");

        // The adapter and list are ready before the presenter is attached and asked to load, so
        // any showFavorites call made during loading has an adapter to fill.
        adapter = new FavoritesListAdapter();
        adapter.setFavoriteListener(this);
        localizationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        localizationList.setAdapter(adapter);
        localizationList.addItemDecoration(new DividerItemDecoration(this));

        presenter = new FavoritesPresenterImpl();
        presenter.attachView(this);
        // Both extras stay null when the activity has no intent, and null is passed on to the
        // presenter unchanged.
        String sitePath = null;
        String siteName = null;
        if (getIntent() != null) {
            sitePath = getIntent().getStringExtra("site_path");
            siteName = getIntent().getStringExtra("site_name");
        }
        presenter.loadFavorites(sitePath, siteName);
        backButton.setVisibility(View.VISIBLE);
        backButtonText.setText(R.string.back);
        swipeRefreshLayout.setOnRefreshListener(RefreshListener.create(this));
        Site site = ClientStore.getInstance().getCurrentSite();
        // The theme color string goes through Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse; a missing site or null color leaves
        // the default styling.
        if (site != null && site.getThemeColor() != null) {
            UiHelper.setStatusBarColor(this, site.getThemeColor());
            header.setBackgroundColor(Color.parseColor(site.getThemeColor()));
            favoriteTitle.setBackgroundColor(Color.parseColor(site.getThemeColor()));
            arrowBackImage.setColorFilter(Color.parseColor(site.getThemeColor()));
            backButtonText.setTextColor(Color.parseColor(site.getThemeColor()));
        }
        UiHelper.loadSiteLogo(this, toolbarImage);
    }

    @Override
    public void onUnlocked() {
        // Asks the presenter for fresh sensor data, the same call a swipe-to-refresh makes.
        presenter.fetchSensorStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the attachView call made in onCreate.
        presenter.detachView();
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onFavoriteClick(String key, String name) {
        presenter.confirmRemoveFavorite(key, name);
    }

    @Override
    public void showTitle(String title) {
        header.setText(title);
    }

    @Override
    public void showFavorites(List<Reservation> localizations) {
        adapter.setLocalizations(localizations);
    }

    @Override
    public void showDedicatedInformation() {
        // Besides showing the dedicated label, this relabels the workstation column as shared and
        // tells the adapter to bind dedicated stats for rows bound from now on.
        dedicatedLabel.setVisibility(View.VISIBLE);
        workstationLabel.setText(R.string.localization_type_shared);
        adapter.showDedicated();
    }

    /**
     * Reached through presenter.confirmRemoveFavorite after a tap on a row's star.
     */
    @Override
    public void showRemoveFavoriteDialog(String key, String name) {
        // A second tap while a dialog is open is ignored, so dialogs never stack; the flag resets
        // only when the dialog is dismissed.
        if (!dialogShowing) {
            dialogShowing = true;
            DialogHelper.showConfirmDialog(this, getString(R.string.favorites),
                    getString(R.string.favorite_remove, name),
                    getString(R.string.button_ok), getString(R.string.button_cancel),
                    DismissResetListener.create(this),
                    RemoveFavoriteClickListener.create(this, key),
                    null);
        }
    }

    @Override
    public void showUnauthorizedError() {
        // Dismissing this dialog, by any means, sends the user to the home screen through
        // HomeDismissListener.
        DialogHelper.showDialog(this, getString(R.string.info_dialog_title),
                getString(R.string.parameters_error_client_unauthorized), HomeDismissListener.create(this));
    }

    @Override
    public void showOffline() {
        // Yes asks the presenter to refresh the favorites, No empties the list, and no dismiss
        // listener is given.
        DialogHelper.showConfirmDialog(this, getString(R.string.warning_dialog_title),
                getString(R.string.favorites_error_data_not_updated),
                getString(R.string.button_yes), getString(R.string.button_no),
                null,
                ReloadClickListener.create(this),
                DiscardClickListener.create(this));
    }
}
