/*
 * Wraps a Realm delete of every stored object of one model class as a transaction that callers run
 * through executeTransaction.
 */
package csm.cardiweb.com.csm.database;

import io.realm.Realm;

final class ClearModelAction implements Realm.Transaction {
    private final Class modelClass;

    private ClearModelAction(Class modelClass) {
        this.modelClass = modelClass;
    }

    public static Realm.Transaction of(Class modelClass) {
        return new ClearModelAction(modelClass);
    }

    @Override
    public void execute(Realm realm) {
        realm.delete(modelClass);
    }
}
