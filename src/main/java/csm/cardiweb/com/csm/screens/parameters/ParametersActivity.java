/*
 * Screen that lists a site's parameter sections as ParameterButton rows and hands each user action
 * to a ParametersPresenterImpl. The presenter answers through the ParametersView methods: filling
 * the list, opening the localization or favorites screen, or showing errors. onCreate attaches the
 * view before loading with the site path and name from the launching intent, and onDestroy
 * detaches it. Theme colors come from ClientStore's current site, both at creation and in
 * refreshTheme. lockEnabled is cleared before each screen change this activity starts itself.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.Section;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.favorites.FavoritesActivity;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.localization.LocalizationDisplayActivity;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.UiHelper;

import java.util.List;

public class ParametersActivity extends AbstractActivity implements ParametersView {

    @BindView(R.id.action_button)
    View disconnectButton;

    @BindView(R.id.back_button)
    View backButton;

    @BindView(R.id.arrow_back)
    ImageView arrowBackImage;

    @BindView(R.id.back_button_text)
    TextView backButtonText;

    @BindView(R.id.toolbar_logo)
    ImageView toolbarImage;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.parameters_title)
    TextView parametersTitle;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.parameters_container)
    LinearLayout parametersContainer;

    /**
     * Made visible only once showParameters has run, so favorites are offered after a list is on
     * screen.
     */
    @BindView(R.id.favorite_button)
    View favoriteButton;

    // Presenter.

    ParametersPresenter presenter;

    // AbstractActivity.

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_parameters;
    }

    // Activity.

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared toolbar action button serves as the disconnect button on this screen, so it
        // is shown on every creation.
        disconnectButton.setVisibility(View.VISIBLE);

        presenter = new ParametersPresenterImpl();
        // The view is handed to the presenter before loadParameters, since the presenter reports back
        // through it.
        presenter.attachView(this);

        // Both values stay null when there is no intent or the extras are absent, and are passed
        // to the presenter as they are.
        String sitePath = null;
        String siteName = null;
        if (getIntent() != null) {
            sitePath = getIntent().getStringExtra("site_path");
            siteName = getIntent().getStringExtra("site_name");
        }

        presenter.loadParameters(sitePath, siteName);

        swipeRefresh.setOnRefreshListener(ParametersRefreshListener.create(this));

        // Without a current site or theme color, the header, title and back button keep the
        // layout's colors.
        Site site = ClientStore.getInstance().getCurrentSite();
        if(site != null && site.getThemeColor() != null) {
            UiHelper.setStatusBarColor(this, site.getThemeColor());
            header.setBackgroundColor(Color.parseColor(site.getThemeColor()));
            parametersTitle.setTextColor(Color.parseColor(site.getThemeColor()));
            arrowBackImage.setColorFilter(Color.parseColor(site.getThemeColor()));
            backButtonText.setTextColor(Color.parseColor(site.getThemeColor()));
        }
        // The logo is loaded whether or not a theme color was applied.
        UiHelper.loadSiteLogo(this, toolbarImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed screen.
        presenter.detachView();
    }

    // AbstractActivity.

    @Override
    public void onUnlocked() {
        // intentionally left empty.
    }

    // User interaction.

    /**
     * User has clicked on the disconnection button. Disconnection must be done by the presenter.
     */
    @OnClick(R.id.action_button)
    public void onClickDisconnection() {
        logEvent("Disconnection");

        presenter.disconnect();
    }

    /**
     * User has clicked on the back button.
     */
    @OnClick(R.id.back_button)
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * User has clicked on the favorite button. Handled by the presenter.
     */
    @OnClick(R.id.favorite_button)
    public void onClickFavorite() {
        presenter.onFavoriteClicked();
    }

    // ParametersView.

    @Override
    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeader(final String header) {
        this.header.setText(header);
    }

    @Override
    public void showParameters(
            final String title,
            final List<Section> parameters) {

        parametersTitle.setText(title);
        // Old rows are removed first, so each call replaces the list instead of appending to it.
        parametersContainer.removeAllViews();

        for (final Section parameter : parameters) {
            // Each row uses the title-only constructor, so it shows text and theme colors but no
            // icon of its own.
            final ParameterButton parameterButton =
                    new ParameterButton(getBaseContext(), parameter.getTitle());

            // The listener keeps the whole list so a click can resolve the row's index. Two equal
            // sections would both resolve to the first one's index.
            parameterButton.setOnClickListener(
                    ParameterClickListener.create(this, parameters, parameter));

            parametersContainer.addView(parameterButton);
        }

        favoriteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openLocalization(
            final boolean shouldFinish,
            final String sitePath,
            final String siteName,
            final int sectionId) {

        final Intent localizationIntent =
                new Intent(this, LocalizationDisplayActivity.class);

        localizationIntent.putExtra("site_path", sitePath);
        localizationIntent.putExtra("site_name", siteName);
        // The section id travels under the "action" key, next to the same site_path and site_name
        // keys this screen reads in onCreate.
        localizationIntent.putExtra("action", sectionId);

        lockEnabled = false;
        startActivity(localizationIntent);
        // With shouldFinish set, this screen is finished, so Back from the localization screen skips it.
        if (shouldFinish) {
            // Finishing removes this screen from the back stack, so Back from the localization
            // screen does not return here.
            finish();
        }
    }

    @Override
    public void openFavorites(
            final String sitePath,
            final String siteName) {

        final Intent favoritesIntent = new Intent(this, FavoritesActivity.class);

        favoritesIntent.putExtra("site_path", sitePath);
        favoritesIntent.putExtra("site_name", siteName);

        lockEnabled = false;
        startActivity(favoritesIntent);
    }

    @Override
    public void showUnauthorizedError() {
        // ParametersDismissListener returns to the home screen on any dismissal of this dialog,
        // not only on a button press.
        DialogHelper.showDialog(
                this,
                getString(R.string.info_dialog_title),
                getString(R.string.parameters_error_client_unauthorized),
                ParametersDismissListener.create(this));
    }

    // ParametersActivity.

    /**
     * Go back to the home screen and clear the stored data.
     */
    final void returnToHome() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in the
        // task. Stored clients and the localization database are cleared after the home screen is
        // started, and this screen is then finished.
        final Intent homeIntent = new Intent(this, HomeActivity.class);

        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        lockEnabled = false;
        startActivity(homeIntent);

        ClientStore.getInstance().clearClients();
        LocalizationRepository.getInstance().clearDatabase();
        finish();
    }
    @Override
    public void showGenericError() {
        // Offers OK and Retry buttons. ParametersDialogClickListener, passed last, makes the
        // presenter refresh the parameters when it fires.
        DialogHelper.showNeutralButtonDialog(
                this,
                getString(R.string.warning_dialog_title),
                getString(R.string.parameters_error_generic),
                getString(R.string.button_ok),
                getString(R.string.button_retry),
                null,
                null,
                ParametersDialogClickListener.create(this));
    }

    @Override
    public void refreshTheme() {
        // Repeats the onCreate theming for the current site and also has the favorite button
        // restyle itself through ParameterButton.refreshTheme. The logo is reloaded either way.
        Site site = ClientStore.getInstance().getCurrentSite();
        if(site != null && site.getThemeColor() != null) {
            UiHelper.setStatusBarColor(this, site.getThemeColor());
            header.setBackgroundColor(Color.parseColor(site.getThemeColor()));
            parametersTitle.setTextColor(Color.parseColor(site.getThemeColor()));
            arrowBackImage.setColorFilter(Color.parseColor(site.getThemeColor()));
            backButtonText.setTextColor(Color.parseColor(site.getThemeColor()));

            ((ParameterButton) (favoriteButton)).refreshTheme();
        }
        UiHelper.loadSiteLogo(this, toolbarImage);
    }
}
