// Stand-in for Realm's io.realm.RealmResults (Realm's Android-only library can't load on the JVM):
// the objects a RealmQuery found, in query order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    /**
     * A fixed list; Realm's own results update live as their data changes.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
