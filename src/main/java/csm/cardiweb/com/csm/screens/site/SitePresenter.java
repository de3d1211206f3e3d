/*
 * Contract for the site screen's presenter: select, load, reload sites and disconnect.
 */
package csm.cardiweb.com.csm.screens.site;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface SitePresenter extends BasePresenter<SiteView> {
    void selectSite(int position);
    void loadSites();
    void disconnect();
    void reloadSites();
}
