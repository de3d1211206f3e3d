/*
 * Signs in, chooses a client and fetches one site's tree and its sensor statuses from the test
 * server, then checks what LocalizationRepository answers once both are stored. The tree goes in
 * first through insertLocalizations and the statuses after it through insertItems. This order lets
 * the test see hasSensors turn from false to true between the two calls.
 */
package csm.cardiweb.com.csm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.model2.Localization;

/** What the store answers about the chosen client: its sites by path, its stored tree and sensors. */
public class ClientStoreTest extends AppTestBase {

    @Before
    public void noSession() {
        // Each test starts with no session and no current client, so the sign-in in the test gives
        // the only token its fetches use.
        clearSessionAndCurrentClient();
    }

    @Test
    public void theStoredTreeAnswersForItsRootSensorsAndOrganisations() {
        String token = signIn("ann@example.com", "secret1");
        chooseClient("acme");
        LocalizationRepository store = LocalizationRepository.getInstance();
        Localization tree = app.getLocalizationApi().fetchLocalizationInfo(token, "acme", 0L, "$acme$paris").toBlocking().first().body();
        store.insertLocalizations("acme", tree);
        assertEquals(false, store.hasSensors());
        store.insertItems("acme", app.getLocalizationApi().fetchLocalizationStatus(token, "acme", "$acme$paris").toBlocking().first().body());

        assertEquals("Paris HQ", store.getRoot().getName());
        assertEquals(true, store.hasSensors());
        // Each organisation of the tree once, in the order of the tree.
        List<String> organisations = new ArrayList<>();
        organisations(tree, organisations);
        // More than one organisation is required so that the comparison below also checks order
        // and de-duplication, not just a single name.
        assertTrue(organisations.size() > 1);
        assertEquals(organisations, store.getOrganizationNames());
    }

    /**
     * Walks the tree depth first, parent before children, and adds each non-null organisation only
     * the first time it is seen. A node with null sub-localizations ends its branch.
     */
    private static void organisations(Localization node, List<String> found) {
        if (node.getOrg() != null && !found.contains(node.getOrg())) found.add(node.getOrg());
        if (node.getSubLocalizations() != null) {
            for (Localization child : node.getSubLocalizations()) organisations(child, found);
        }
    }
}
