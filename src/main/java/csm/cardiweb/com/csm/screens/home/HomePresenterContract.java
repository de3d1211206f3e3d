package csm.cardiweb.com.csm.screens.home;

import csm.cardiweb.com.csm.screens.base.ValueCallback;

/**
 * The presenter receives its view through ValueCallback.
 */
interface HomePresenterContract extends ValueCallback<HomeView> {

    void selectClient(String clientId);
    void loadClients();
    void loadUserData();
    void logout();
}
