/*
 * Singleton repository that stores a client's location tree and sensor rows in the default Realm
 * and reads them back as Reservation trees. Each database method opens the default Realm instance,
 * does its work, logs any exception and closes the instance in finally. Desk rows are keyed by
 * client id, an underscore and the node path, so read queries scope to the current ClientStore
 * client by that id. insertLocalizations writes Desk rows, insertItems then attaches sensor rows
 * to them, and toLocalization rebuilds the nested tree. The root tree is cached in a field until
 * clearTables resets it.
 */
package csm.cardiweb.com.csm.database;

import android.util.Log;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.model2.Localization;
import csm.cardiweb.com.csm.model2.SensorStatus;
import csm.cardiweb.com.csm.database.model.Desk;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.session.ResourceUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalizationRepository {

    /**
     * Cached result of getRoot; clearTables sets it back to null so the next getRoot queries
     * again.
     */
    private Reservation root;

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static final LocalizationRepository INSTANCE = new LocalizationRepository();
    }

    public static LocalizationRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Deletes all Desk rows and all sensor Localization rows for every client, not only the
     * current one.
     */
    public void clearDatabase() {
        clearTables(Desk.class, csm.cardiweb.com.csm.database.model.Localization.class);
    }

    /**
     * Each class is cleared in its own transaction, so a failure skips later classes while earlier
     * deletions stay committed.
     */
    public void clearTables(Class<? extends RealmModel>... classes) {
        Realm realmInstance = null;
        try {
            realmInstance = Realm.getDefaultInstance();
            for (Class aClass : classes) {
                realmInstance.executeTransaction(ClearModelAction.of(aClass));
            }
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while clearing database", ex);
        } finally {
            // The cache is dropped even when clearing failed, so getRoot re-reads.
            root = null;
            if (realmInstance != null) realmInstance.close();
        }
    }


    /**
     * A null localization is ignored. The tree goes in one transaction, so a failing node rolls
     * back the whole insert and the error is only logged.
     */
    public void insertLocalizations(final String clientId, final Localization localization) {
        if (localization != null) {
            Realm realmInstance = null;
            try {
                realmInstance = Realm.getDefaultInstance();
                realmInstance.executeTransaction(InsertLocalizationAction.of(this, clientId, localization));
            } catch (Exception ex) {
                Log.e(LocalizationRepository.class.getSimpleName(), "Error while inserting localizations in database", ex);
            } finally {
                if (realmInstance != null) realmInstance.close();
            }
        }
    }

    /**
     * Recursively creates a Desk for the node and each sub-node, returning the top Desk. Keys are
     * clientId + "_" + path, e.g. clientId "c1" and path "P" give "c1_P"; createObject with an
     * existing key throws, which cancels the enclosing transaction.
     */
    Desk createLocalization(Realm realmInstance, String clientId, Localization localization, boolean isRoot) {
        Desk desk = realmInstance.createObject(Desk.class, clientId + "_" + localization.getPath());

        // Fields are copied under different names (the path goes into status, org into
        // organization); toLocalization and the queries below rely on this exact mapping.
        desk.setCode(localization.getResult());
        desk.setNumber(localization.getCode());
        desk.setName(localization.getName());
        desk.setType(localization.getType());
        desk.setStatus(localization.getPath());
        desk.setCapacity(localization.getCapnor());
        desk.setDescription(localization.getNat());
        desk.setOrganization(localization.getOrg());
        desk.setFloor(localization.getUseOs());
        desk.setBuilding(localization.getUseCs());
        desk.setPhone(localization.getRes());
        desk.setMapUrl(localization.getRoomDelimitation());
        desk.setImageUrl(localization.getMgest());
        desk.setRoot(isRoot);
        desk.setEmail(localization.getTypeDesk());
        desk.setNotes(localization.getUseDesk());
        desk.setContact(localization.getSpecSeatDesk());
        desk.setWebsite(localization.getSpecSettingDesk());
        if (localization.getSubLocalizations() != null) {
            for (Localization subLocalization : localization.getSubLocalizations()) {
                // A sub-node without a path is skipped together with its whole subtree.
                if (subLocalization.getPath() != null)
                    desk.getSubDesks().add(createLocalization(realmInstance, clientId, subLocalization, false));
            }
        }

        return desk;
    }

    /**
     * Lazily builds and caches the current client's tree from the first desk whose id has the
     * client prefix and whose isRoot flag is set. On error the cache stays null and null is
     * returned, so the next call tries again.
     */
    public Reservation getRoot() {
        if (root == null) {
            String clientId = ClientStore.getInstance().getCurrentClient().getId();
            Realm realmInstance = null;
            try {
                realmInstance = Realm.getDefaultInstance();
                Desk result = realmInstance.where(Desk.class)
                        .beginsWith("id", clientId + "_")
                        .equalTo("isRoot", true)
                        .findFirst();
                root = toLocalization(null, result);
            } catch (Exception ex) {
                Log.e(ClientStore.class.getSimpleName(), "Error while retrieving localizations in database", ex);
            } finally {
                if (realmInstance != null) realmInstance.close();
            }
        }
        return root;
    }

    /**
     * Looks up one desk by exact id and converts it with its full subtree. Unlike getRoot, the
     * result is not cached, and null is returned on error.
     */
    public Reservation getLocalization(String path) {
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        Realm realmInstance = null;
        try {
            realmInstance = Realm.getDefaultInstance();
            Desk result = realmInstance.where(Desk.class)
                    .equalTo("id", clientId + "_" + path)
                    .findFirst();
            return toLocalization(null, result);
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving localizations in database", ex);
        } finally {
            if (realmInstance != null) realmInstance.close();
        }
        return null;
    }

    public List<Reservation> getLocalizations(List<String> paths) {
        Realm realmInstance = null;
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        List<Reservation> result = new ArrayList<>();
        try {
            realmInstance = Realm.getDefaultInstance();
            // Each path becomes a full id. Rows come back sorted by id, not in the order of paths,
            // and unknown paths are simply absent from the result.
            String[] filter = new String[paths.size()];
            for (String path : paths) {
                filter[paths.indexOf(path)] = clientId + "_" + path;
            }
            RealmResults<Desk> dbResult = realmInstance.where(Desk.class)
                    .in("id", filter)
                    .findAllSorted("id");
            for (Desk dbRecord : dbResult) {
                result.add(toLocalization(null, dbRecord));
            }
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving localizations in database", ex);
        } finally {
            if (realmInstance != null) realmInstance.close();
        }
        return result;
    }


    /**
     * True when any of the current client's desks has at least one attached sensor row; false on
     * error.
     */
    public boolean hasSensors() {
        boolean hasItems = false;
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            hasItems = realm.where(Desk.class)
                    .beginsWith("id", clientId + "_")
                    .isNotEmpty("sensors")
                    .count() > 0;
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while getting status info", ex);
        } finally {
            if (realm != null) realm.close();
        }
        return hasItems;
    }

    /**
     * Recursively converts a Desk and its sub-desks into a Reservation; parentPath is the parent's
     * title and feeds this node's title.
     */
    private Reservation toLocalization(String parentPath, Desk from) {
        List<String> selectedPaths = ClientStore.getInstance().getCurrentClient().getTags();
        Reservation loc = new Reservation(from.getName(), from.getStatus(), from.getType(), from.getCapacity());
        loc.setDetails(from.getDescription(), from.getOrganization(), from.getFloor(), from.getBuilding(), from.getPhone(), from.getMapUrl(), from.getImageUrl(),
                from.getContact(), from.getWebsite(), from.getEmail(), from.getNotes(), from.getImageUrl());

        // Selected when the client's tags contain this desk's status, which createLocalization
        // filled from the node path.
        loc.setSelected(selectedPaths != null && selectedPaths.contains(from.getStatus()));
        // Domains and top-level entries with several children are titled by their own name only
        if (!loc.getType().equals("DOMAIN") && (parentPath != null || from.getSubDesks() == null || from.getSubDesks().size() <= 1)) {
            // This branch covers non-domain children, and top-level nodes with at most one
            // sub-desk. Only children get the concatenated "parent title + name" title; a
            // top-level node reaching here gets no title set.
            if (parentPath != null)
                loc.setTitle(ResourceUtils.getFormattedString(R.string.path_concatenation, new Object[]{parentPath, loc.getName()}));
        } else
            loc.setTitle(loc.getName());
        // Each sensor's value comes from its typeDesk field, which InsertItemsAction fills from
        // the SensorStatus status. Example: sensors "A", "BUSY", "C" give "BUSY"; sensors "A", "C"
        // give "C".
        if (from.getSensors() != null && !from.getSensors().isEmpty()) {
            for (csm.cardiweb.com.csm.database.model.Localization localization : from.getSensors()) {
                // Once the sensor status is "BUSY", later sensors cannot overwrite it. Otherwise the
                // last sensor's value wins.
                if (!"BUSY".equals(loc.getSensorStatus()))
                    loc.setSensorStatus(localization.getTypeDesk());
            }
        }
        // Children are built after the title is set, because each child receives this node's title
        // as its parentPath.
        for (Desk subDesk : from.getSubDesks()) {
            loc.addChild(toLocalization(loc.getTitle(), subDesk));
        }
        return loc;

    }

    /**
     * Sensor rows attach to desks already stored, so the tree should first be written by
     * insertLocalizations. All items go in one transaction; a duplicate sensor key makes
     * createObject throw and rolls back the whole batch.
     */
    public void insertItems(String clientId, List<SensorStatus> items) {
        if (items != null) {
            Realm realmInstance = null;
            try {
                realmInstance = Realm.getDefaultInstance();
                realmInstance.executeTransaction(InsertItemsAction.of(items, clientId));
            } catch (Exception ex) {
                Log.e(LocalizationRepository.class.getSimpleName(), "Error while inserting localizations in database", ex);
            } finally {
                if (realmInstance != null) realmInstance.close();
            }
        }
    }

    /**
     * Builds top-level entries straight from the current client's configured sites, without
     * touching the database.
     */
    public List<Reservation> getConfiguredRoots() {
        List<Site> sites = ClientStore.getInstance().getCurrentClient().getItems();
        List<Reservation> roots = new ArrayList<>();
        for (Site site : sites) {
            roots.add(new Reservation(site.getName(), site.getPath()));
        }
        return roots;
    }

    /**
     * Groups the current client's desks of one type by name, mapping each name to the status
     * values (node paths) of desks sharing it. Example: two desks named "X" with paths "p1" and
     * "p2" give {X=[p1, p2]}. Rows are read sorted by name, but HashMap key order is unspecified;
     * returns an empty map on error.
     */
    public Map<String, List<String>> getLocalizationsByType(String type) {
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        Map<String, List<String>> typePaths = new HashMap<>();
        Realm realmInstance = null;
        try {
            realmInstance = Realm.getDefaultInstance();
            RealmResults<Desk> dbResult = realmInstance.where(Desk.class)
                    .beginsWith("id", clientId + "_")
                    .equalTo("type", type)
                    .findAllSorted("name");
            if (dbResult != null && !dbResult.isEmpty()) {
                for (Desk desk : dbResult) {
                    List<String> paths = null;
                    if (typePaths.containsKey(desk.getName()))
                        paths = typePaths.get(desk.getName());
                    else
                        paths = new ArrayList<>();
                    paths.add(desk.getStatus());
                    // For a name already present this re-stores the same list; only new lists
                    // actually need the put.
                    typePaths.put(desk.getName(), paths);
                }
            }
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving localization types in database", ex);
        } finally {
            if (realmInstance != null) realmInstance.close();
        }
        return typePaths;
    }

    /**
     * Names are read from the organization field, which createLocalization fills from the node's org
     * value. Empty on error.
     */
    public List<String> getOrganizationNames() {
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        List<String> names = new ArrayList<>();
        Realm realmInstance = null;
        try {
            realmInstance = Realm.getDefaultInstance();
            // distinct keeps one desk per organization value, so each name appears once.
            RealmResults<Desk> dbResult = realmInstance.where(Desk.class)
                    .beginsWith("id", clientId + "_")
                    .isNotNull("organization")
                    .distinct("organization");
            if (dbResult != null && !dbResult.isEmpty()) {
                for (Desk desk : dbResult) {
                    names.add(desk.getOrganization());
                }
            }
        } catch (Exception ex) {
            Log.e(ClientStore.class.getSimpleName(), "Error while retrieving organizations in database", ex);
        } finally {
            if (realmInstance != null) realmInstance.close();
        }
        return names;
    }

}
