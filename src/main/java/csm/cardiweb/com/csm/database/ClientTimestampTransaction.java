/*
 * Realm transaction that sets updatedAt on a single Client. create wraps the client and value, and
 * execute performs the write when Realm runs the transaction, for example through
 * executeTransaction.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

/**
 * Writes timestamp to Client.updatedAt. ClientStore puts the same value into the Playlist timestamp
 * before this runs.
 */
final class ClientTimestampTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, Long timestamp) {
        // The constructor is private, so this factory is the only way to build one; it returns the
        // Realm.Transaction interface type.
        return new ClientTimestampTransaction(client, timestamp);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final Long timestamp;

    // Endregion

    // Region - Constructor(s)

    private ClientTimestampTransaction(Client client, Long timestamp) {
        super();

        this.client = client;
        this.timestamp = timestamp;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        // The realm argument is not used; the change only persists if client is a managed object
        // of that Realm. A null timestamp is passed straight to setUpdatedAt.
        this.client.setUpdatedAt(this.timestamp);

    }

    // Endregion

}
