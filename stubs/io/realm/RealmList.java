// Stand-in for Realm's io.realm.RealmList (Realm's Android-only library can't load on the JVM):
// an ordered list field of a stored object; deleteAllFromRealm deletes its elements from the store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    public void deleteAllFromRealm() {
        List<E> elements = new ArrayList<>(this);
        clear();
        for (E element : elements) {
            if (element instanceof RealmObject && ((RealmObject) element).store != null) {
                ((RealmObject) element).deleteFromRealm();
            }
        }
    }
}
