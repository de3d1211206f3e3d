/*
 * Keeps clients and their sites in the default Realm and caches part of them in memory: the list
 * from loadClients, the current client and the current site. Each database method opens the
 * default Realm, does its work and closes it in finally, copying results into Playlist and Site
 * model objects first. Writes go through the package's transaction classes; insert and update call
 * back into attachSites from inside their transaction with the same Realm. Database errors are
 * caught and logged rather than thrown. The favorite, timestamp and config methods need a current
 * client, set by loadClient or by getCurrentClient from the client_id preference.
 */
package csm.cardiweb.com.csm.database;

import android.util.Log;

import csm.cardiweb.com.csm.database.model.Client;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.session.Preferences;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ClientStore {

    /**
     * Returns the instance built by Holder, which is created on the first call.
     */
    public static ClientStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Result of the last loadClients; set to null when that load fails, after a failed insert or
     * update, and after every delete or clear.
     */
    private List<Playlist> clients;
    /**
     * Current client with its tags, description and sites, filled by loadClient.
     */
    private Playlist currentClient;
    /**
     * Current site, also saved as JSON in Preferences so getCurrentSite can restore it when this
     * field is empty.
     */
    private Site currentSite;

    // Region - Action(s)

    public List<Playlist> loadClients() {

        // A fresh list on each call, so earlier results are never appended to.
        this.clients = new ArrayList<>();

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            // Sorted ascending by name; each row is copied into a Playlist so the list stays
            // usable after the Realm closes.
            for (Client client : realm
                    .where(Client.class)
                    .findAllSorted("name"))
                this.clients.add(new Playlist(client.getId(), client.getName(), client.getCode(), client.getUpdatedAt()));

        }

        catch (Exception e) {

            // A failure returns null rather than a partial list, so callers must check for null.
            this.clients = null;
            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving clients in database", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

        return this.clients;

    }

    public void insertClients(List<csm.cardiweb.com.csm.model2.Client> clients) {

        if (clients == null)
            return;

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();
            // ClientInsertTransaction catches errors per client, so a failing client does not
            // reach this catch.
            realm.executeTransaction(ClientInsertTransaction.create(this, clients));

        }

        catch (Exception e) {

            this.clients = null;
            Log.e(ClientStore.class.getSimpleName(), "Error while inserting clients in database", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    public void updateClients(List<csm.cardiweb.com.csm.model2.Client> clients) {

        if (clients == null)
            return;

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();
            // Unlike insert, one missing or failing client here cancels the whole update and ends
            // in the catch below.
            realm.executeTransaction(ClientUpdateTransaction.create(this, clients));

        }

        catch (Exception e) {

            this.clients = null;
            Log.e(ClientStore.class.getSimpleName(), "Error while inserting clients in database", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    /**
     * Package-private so the transactions can call it with the Realm they run on. Each stored Site
     * is obtained by the response id and gets every field from the response.
     */
    final void attachSites(Realm realm, Client client, List<csm.cardiweb.com.csm.model2.Site> sites) {

        // A null list leaves the client's current sites untouched.
        if (sites == null)
            return;

        for (csm.cardiweb.com.csm.model2.Site site : sites) {

            // createObject with the id as primary key throws if that Site id is already stored;
            // the exception goes up to the calling transaction.
            csm.cardiweb.com.csm.database.model.Site dbSite = realm.createObject(csm.cardiweb.com.csm.database.model.Site.class, site.getId());
            dbSite.setPath(site.getPath());
            dbSite.setHash(site.getHash());
            dbSite.setName(site.getName());
            dbSite.setDisplayDesk(site.isDisplayDesk());
            dbSite.setDisplayDedicatedInformation(site.isDisplayDedicatedInformation());
            dbSite.setDisplayColor(site.getDisplayColor());
            dbSite.setDisplayLogo(site.getDisplayLogo());
            dbSite.setDisplayNavigation(site.isDisplayNavigation());
            // Without this link the new site is stored but not reached through getSites, so
            // loadClient and the deletes would not see it.
            client.getSites().add(dbSite);

        }

    }

    public void deleteClients(List<String> ids) {

        // Null or empty lists return before Realm is opened and leave the cached list as it is.
        if (ids == null || ids.isEmpty())
            return;

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();
            realm.executeTransaction(ClientDeleteTransaction.create(ids));

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while inserting clients in database", e);

        }

        finally {

            // Reset in finally, so the cached list is dropped even when the delete fails.
            this.clients = null;

            if (realm != null)
                realm.close();

        }

    }

    public void clearClients() {

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();
            realm.executeTransaction(ClearAllTransaction.getInstance());

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while clearing database", e);

        }

        finally {

            // Only the list is dropped; currentClient and currentSite keep their values.
            this.clients = null;

            if (realm != null)
                realm.close();

        }

    }

    // Endregion

    // Region - Action(s): Clients

    public Playlist getCurrentClient() {

        // The client_id preference is read only while nothing is cached; once loaded, later calls
        // return the cached client without touching Realm.
        if (this.currentClient == null) {

            String clientId = Preferences.getInstance().getString("client_id", null);

            // If the lookup fails before a Playlist is built, currentClient stays null and the
            // next call tries again.
            if (clientId != null)
                this.loadClient(clientId);

        }

        return this.currentClient;

    }

    public void loadClient(String id) {

        if (id == null)
            return;

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            // An unknown id gives null here; the next line throws, the catch logs it, and
            // currentClient keeps its previous value.
            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", id)
                    .findFirst();

            // currentClient is replaced before the sites are copied, so a failure in the loop
            // leaves it set but without items.
            this.currentClient = new Playlist(dbClient.getId(), dbClient.getName(), dbClient.getCode(), dbClient.getUpdatedAt());
            this.currentClient.setTags(dbClient.getTags());
            this.currentClient.setDescription(dbClient.getDescription());

            // Sites are copied into plain Site objects because the Realm ones stop being usable
            // once the Realm closes in finally.
            List<Site> sites = new ArrayList<>();

            for (csm.cardiweb.com.csm.database.model.Site site : dbClient.getSites())
                sites.add(new Site(site.getId(), site.getPath(), site.getHash(), site.getName(), site.isDisplayDesk(), site.isDisplayDedicatedInformation(), site.getDisplayColor(), site.getDisplayLogo(), site.isDisplayNavigation()));

            this.currentClient.setItems(sites);

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving client", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    public void clearCurrentClient() {

        // Only the cache is cleared; the client_id preference is untouched, so getCurrentClient
        // can reload the same client.
        this.currentClient = null;

    }

    public void addFavorite(String path) {

        if (this.currentClient == null)
            return;

        // Memory is updated before the database. If the write fails the two disagree until
        // loadClient runs again; the same holds for removeFavorite, updateClientTimestamp and
        // updateClientConfig.
        this.currentClient.addTag(path);

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            // Looked up on the same Realm that then runs the transaction, as the transaction
            // classes need; a missing row gives null, so the write throws inside the transaction
            // and ends in the catch.
            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", this.currentClient.getId())
                    .findFirst();

            realm.executeTransaction(FavoriteAddTransaction.create(dbClient, path));

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while modifying client favorites", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    public void removeFavorite(String path) {

        if (this.currentClient == null)
            return;

        this.currentClient.removeTag(path);

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", this.currentClient.getId())
                    .findFirst();

            realm.executeTransaction(FavoriteRemoveTransaction.create(dbClient, path));

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error wwhile modifying client favorites", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    public void updateClientTimestamp(Long timestamp) {

        if (this.currentClient == null)
            return;

        this.currentClient.setTimestamp(timestamp);

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", this.currentClient.getId())
                    .findFirst();

            realm.executeTransaction(ClientTimestampTransaction.create(dbClient, timestamp));

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while modifying client", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    public void updateClientConfig(String configuration) {

        if (this.currentClient == null)
            return;

        this.currentClient.setDescription(configuration);

        Realm realm = null;

        try {

            realm = Realm.getDefaultInstance();

            Client dbClient = realm
                    .where(Client.class)
                    .equalTo("id", this.currentClient.getId())
                    .findFirst();

            realm.executeTransaction(ClientConfigTransaction.create(dbClient, configuration));

        }

        catch (Exception e) {

            Log.e(ClientStore.class.getSimpleName(), "Error while modifying client configuration", e);

        }

        finally {

            if (realm != null)
                realm.close();

        }

    }

    // Endregion

    // region - Action(s): Site

    public void setCurrentSite(Site currentSite) {
        this.currentSite = currentSite;
        // Serialized with a default Gson and saved under current_site so the site outlives this
        // field being emptied.
        String jsonSite = new com.google.gson.GsonBuilder().create().toJson(currentSite, Site.class);
        Preferences.getInstance().putString("current_site", jsonSite);
    }

    public Site getCurrentSite() {
        if (this.currentSite == null) {
            // Falls back to Preferences only while nothing is cached; a null from there leaves the
            // field null, so later calls ask again.
            this.currentSite = Preferences.getInstance().getCurrentSite();
        }
        return this.currentSite;
    }

    public Site findSite(String path) {
        // Needs a current client. With zero or several sites it matches by path and returns null
        // when none match; path must not be null if there are two or more.
        List<Site> items = this.getInstance().getCurrentClient().getItems();
        // A single site is returned whatever the path
        if (items.size() != 1) {
            for (Site item: items) {
                // Compares with path.equals, so a site whose stored path is null never matches.
                if (path.equals(item.getPath())) {
                    return item;
                }
            }
            return null;
        }
        return items.get(0);
    }

    // Endregion
    // Region - Holder

    private static class Holder {
        /**
         * Built once when Holder is first loaded, which the JVM does lazily and with thread-safe
         * class initialization.
         */
        static final ClientStore INSTANCE = new ClientStore();
    }

    // Endregion

}
