package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

/**
 * Writes value to Client.updatedAt. ClientStore puts the same value into the Playlist timestamp
 * before this runs.
 */
final class ClientValueTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, Long value) {
        return new ClientValueTransaction(client, value);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final Long value;

    // Endregion

    // Region - Constructor(s)

    private ClientValueTransaction(Client client, Long value) {
        super();

        this.client = client;
        this.value = value;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        this.client.setUpdatedAt(this.value);

    }

    // Endregion

}
