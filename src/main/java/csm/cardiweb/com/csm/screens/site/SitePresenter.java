package csm.cardiweb.com.csm.screens.site;

import csm.cardiweb.com.csm.screens.base.ValueCallback;

/**
 * loadSites reads local data only, while reloadSites goes to the network.
 */
interface SitePresenter extends ValueCallback<SiteView> {
    void selectSite(int position);
    void loadSites();
    void disconnect();
    void reloadSites();
}
