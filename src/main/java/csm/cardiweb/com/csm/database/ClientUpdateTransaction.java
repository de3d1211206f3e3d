/*
 * Transaction that rewrites stored clients from a response list: for each one it finds the row by
 * id, copies name and code, drops the old sites and attaches the new ones through
 * ClientStore.attachSites.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.database.model.Client;

import io.realm.Realm;

import java.util.List;

final class ClientUpdateTransaction implements Realm.Transaction {

    // Region - Action(s)

    public static Realm.Transaction create(ClientStore manager, List clients) {
        return new ClientUpdateTransaction(manager, clients);
    }

    // Endregion

    // Region - Fields

    private final ClientStore manager;

    private final List clients;

    // Endregion

    // Region - Constructor(s)

    private ClientUpdateTransaction(ClientStore manager, List clients) {
        this.manager = manager;
        this.clients = clients;
    }

    // Endregion

    // Region - Override(s)

    @Override
    public void execute(Realm realm) {

        for (csm.cardiweb.com.csm.model2.Client client : (List<csm.cardiweb.com.csm.model2.Client>) this.clients) {

            // Each id must already be stored: otherwise findFirst returns null, the setter throws
            // and executeTransaction cancels the whole update.
            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", client.getId())
                    .findFirst();

            dbClient.setName(client.getName());
            dbClient.setCode(client.getCode());

            // Deletes the Site rows themselves, not only the links, because attachSites recreates
            // them with createObject, which throws on any id still stored.
            dbClient.getSites().deleteAllFromRealm();

            this.manager.attachSites(realm, dbClient, client.getSites());

        }

    }

    // Endregion

}
