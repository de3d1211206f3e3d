package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

/**
 * Removes siteId, which ClientStore passes as a site hash, from the client's tags. The client must
 * come from the Realm that runs this transaction.
 */
final class FavoriteRemoveTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, String siteId) {
        return new FavoriteRemoveTransaction(client, siteId);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final String siteId;

    // Endregion

    // Region - Constructor(s)

    private FavoriteRemoveTransaction(Client client, String siteId) {
        super();

        this.client = client;
        this.siteId = siteId;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        this.client.removeTag(this.siteId);

    }

    // Endregion

}
