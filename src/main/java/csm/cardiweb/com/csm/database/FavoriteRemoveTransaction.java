package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

/**
 * Removes path, the path of a favourite localization node, from the client's tags. The client must
 * come from the Realm that runs this transaction.
 */
final class FavoriteRemoveTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, String path) {
        return new FavoriteRemoveTransaction(client, path);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final String path;

    // Endregion

    // Region - Constructor(s)

    private FavoriteRemoveTransaction(Client client, String path) {
        super();

        this.client = client;
        this.path = path;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        this.client.removeTag(this.path);

    }

    // Endregion

}
