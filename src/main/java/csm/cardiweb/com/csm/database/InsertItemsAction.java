/*
 * Transaction that stores each SensorStatus in a list as a database Localization row and links it
 * to the sensors list of the matching Desk. The Desk is found by the same clientId-underscore-path
 * key that LocalizationRepository gives desks.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.model2.SensorStatus;
import csm.cardiweb.com.csm.database.model.Desk;
import csm.cardiweb.com.csm.database.model.Localization;

import io.realm.Realm;

import java.util.List;

final class InsertItemsAction implements Realm.Transaction {
    private final List items;
    private final String prefix;

    private InsertItemsAction(List items, String prefix) {
        this.items = items;
        this.prefix = prefix;
    }

    public static Realm.Transaction of(List items, String prefix) {
        return new InsertItemsAction(items, prefix);
    }

    @Override
    public void execute(Realm realm) {
        for (Object item : items) {
            // Elements are cast one by one, so a non-SensorStatus element throws and Realm cancels
            // the whole transaction.
            SensorStatus sensorStatus = (SensorStatus) item;
            Localization localization = realm.createObject(Localization.class, sensorStatus.getSigfoxId());
            localization.setSpecSeatDesk(sensorStatus.getResult());
            localization.setUseDesk(sensorStatus.getPath());
            localization.setSpecSettingDesk(sensorStatus.getSensorType());
            localization.setTypeDesk(sensorStatus.getStatus());
            // Example: prefix "c1" and path "A/B" look up the Desk with id "c1_A/B".
            Desk parent = realm.where(Desk.class)
                               .equalTo("id", prefix + "_" + sensorStatus.getPath())
                               .findFirst();
            // A status with no matching desk is still stored but is not attached to any desk.
            if(parent != null)
                parent.getSensors().add(localization);
        }
    }
}
