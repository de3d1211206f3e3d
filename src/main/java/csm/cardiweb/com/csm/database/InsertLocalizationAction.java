/*
 * Transaction that hands a model Localization tree to LocalizationRepository.createLocalization,
 * so the whole tree is written in one Realm transaction.
 */
package csm.cardiweb.com.csm.database;

import csm.cardiweb.com.csm.model2.Localization;

import io.realm.Realm;

final class InsertLocalizationAction implements Realm.Transaction {

    private final LocalizationRepository repository;

    private final String prefix;
    private final Localization localization;

    private InsertLocalizationAction(LocalizationRepository repository, String prefix, Localization localization) {
        this.repository = repository;
        this.prefix = prefix;
        this.localization = localization;
    }

    public static Realm.Transaction of(LocalizationRepository repository, String prefix, Localization localization) {
        return new InsertLocalizationAction(repository, prefix, localization);
    }

    @Override
    public void execute(Realm realm) {
        // True marks only this top node as root; createLocalization passes false for every
        // sub-node.
        repository.createLocalization(realm, prefix, localization, true);
    }
}
