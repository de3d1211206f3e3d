/*
 * Callbacks the parameters presenter uses to drive the screen, implemented by ParametersActivity:
 * header and list content, navigation to localization or favorites, errors, and restyling.
 */
package csm.cardiweb.com.csm.screens.parameters;

import csm.cardiweb.com.csm.model.Section;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import java.util.List;

interface ParametersView extends ScreenView {

    void showBackButton();

    void setHeader(final String header);

    void showParameters(
            final String title,
            final List<Section> parameters);

    /**
     * With shouldFinish set, the current screen closes once the localization screen starts.
     * sectionId is passed on as the "action" extra.
     */
    void openLocalization(
            final boolean shouldFinish,
            final String sitePath,
            final String siteName,
            final int sectionId);

    void openFavorites(
            final String sitePath,
            final String siteName);

    void showGenericError();
    void showUnauthorizedError();

    void refreshTheme();
}
