package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;
import csm.cardiweb.com.csm.database.model.Site;

import io.realm.Realm;

/**
 * Holds no state, so one shared instance is reused for every clear. It acts on both Client and
 * Site in one execute.
 */
final class ClearAllTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction getInstance() {
        return INSTANCE;
    }

    // Endregion

    // Region - Fields

    private final static ClearAllTransaction INSTANCE = new ClearAllTransaction();

    // Endregion

    // Region - Constructor(s)

    private ClearAllTransaction() {
        super();
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        realm.delete(Client.class);
        realm.delete(Site.class);

    }

    // Endregion

}
