package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

/**
 * Adds path, the path of a favourite localization node, to the client's tags. The client must come
 * from the Realm that runs this transaction.
 */
final class FavoriteAddTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, String path) {
        return new FavoriteAddTransaction(client, path);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final String path;

    // Endregion

    // Region - Constructor(s)

    private FavoriteAddTransaction(Client client, String path) {
        super();

        this.client = client;
        this.path = path;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        this.client.addTag(this.path);

    }

    // Endregion

}
