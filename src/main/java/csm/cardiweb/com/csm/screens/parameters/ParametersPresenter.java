/*
 * Presenter contract for the parameters screen. ParametersActivity calls loadParameters in
 * onCreate, and its listeners call selectParameter with a list index.
 */
package csm.cardiweb.com.csm.screens.parameters;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface ParametersPresenter extends BasePresenter<ParametersView> {

    void loadParameters(
            final String sitePath,
            final String siteName);

    void selectParameter(final int index);

    void refreshParameters();

    void onFavoriteClicked();

    void disconnect();
}
