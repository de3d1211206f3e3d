package csm.cardiweb.com.csm.screens.home;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

/**
 * The presenter receives its view through BasePresenter.
 */
interface HomePresenterContract extends BasePresenter<HomeView> {

    void selectClient(String clientId);
    void loadClients();
    void loadUserData();
    void logout();
}
