package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

import java.util.List;

/**
 * Processes every id in list order. An exception for one id is not caught and stops the loop.
 */
final class ClientDeleteTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(List clientIds) {
        return new ClientDeleteTransaction(clientIds);
    }

    // Endregion

    // Region - Fields

    private final List clientIds;

    // Endregion

    // Region - Constructor(s)

    private ClientDeleteTransaction(List clientIds) {
        this.clientIds = clientIds;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        for (String id : (List<String>)this.clientIds) {

            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", id)
                    .findFirst();

            // Runs before dbClient.deleteFromRealm() because the site list is reached through dbClient.
            dbClient.getSites().deleteAllFromRealm();
            dbClient.deleteFromRealm();

        }

    }

    // Endregion

}
