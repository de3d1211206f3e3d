/*
 * Transaction that stores each client from a response list as a new row, copying id, name and
 * code, then adding its sites through ClientStore.attachSites on the same Realm.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

import java.util.List;

final class ClientInsertTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(ClientStore manager, List clients) {
        return new ClientInsertTransaction(manager, clients);
    }

    // Endregion

    // Region - Fields

    private final ClientStore manager;

    private final List clients;

    // Endregion

    private ClientInsertTransaction(ClientStore manager, List clients) {
        this.manager = manager;
        this.clients = clients;
    }

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        for (csm.cardiweb.com.csm.model2.Client client : (List<csm.cardiweb.com.csm.model2.Client>)this.clients) {
            // Each client has its own try, so a failure is printed and the loop goes on; the
            // transaction still commits what was written, even a client whose sites failed
            // partway.
            try {

                // createObject with the id as primary key throws if that client id is already
                // stored.
                Client dbClient = realm.createObject(Client.class, client.getId());
                dbClient.setName(client.getName());
                dbClient.setCode(client.getCode());

                this.manager.attachSites(realm, dbClient, client.getSites());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Endregion

}
