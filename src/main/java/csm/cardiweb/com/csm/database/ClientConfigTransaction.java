/*
 * Transaction that writes a configuration string into a stored client's description;
 * ClientStore.updateClientConfig finds that client on the same Realm and then runs this through
 * executeTransaction.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

final class ClientConfigTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(Client client, String configuration) {
        return new ClientConfigTransaction(client, configuration);
    }

    // Endregion

    // Region - Fields

    private final Client client;

    private final String configuration;

    // Endregion

    // Region - Constructor(s)

    private ClientConfigTransaction(Client client, String configuration) {
        super();

        this.client = client;
        this.configuration = configuration;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        // The client must be managed by the Realm running this transaction, because setters on a
        // managed object need its open write transaction.
        this.client.setDescription(this.configuration);

    }

    // Endregion

}
