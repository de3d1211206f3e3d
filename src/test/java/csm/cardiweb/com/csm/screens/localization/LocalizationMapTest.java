/*
 * Opens the localization screen for desks and checks the map's bundle download: the question's
 * text, that back leaves it open, and that the map renders once it is accepted. It then checks
 * that the map button slides the list by exactly the map's width.
 */
package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;
import com.renlevex.visiomoveessential.VMEMapView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import csm.cardiweb.com.csm.AppTestBase;

/** The localization screen's map: the site's map bundle, from the map server, under the site's name as its hash. */
public class LocalizationMapTest extends AppTestBase {

    @Test
    public void screenLoadsItsSitesMap() throws Exception {
        // What login, the home screen and the parameters screen leave in the stores for ann, Acme and its one site.
        signInToSite("ann@example.com", "secret1", "acme", "/acme/paris", "$acme$paris");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", "/acme/paris").putExtra("site_name", "Paris HQ").putExtra("action", 0);
        LocalizationDisplayActivity activity = start(LocalizationDisplayActivity.class, intent);
        VMEMapView map = activity.findViewById(R.id.map);

        // The question is the latest alert dialog, and it is polled until it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.renlevex.visiomoveessential.R.string.BundleUpdater_DownloadConfirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back leaves the question open: the map waits for its answer.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> map.findViewById(com.renlevex.visiomoveessential.R.id.statusText) == null
                && map.findViewById(com.renlevex.visiomoveessential.R.id.surface_view) != null);

        // map_button switches between the list and the map, which the list slides away from.
        View list = activity.findViewById(R.id.list_layout);
        // Idling a second lets the slide animation finish before each reading.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        float before = list.getTranslationX();
        activity.findViewById(R.id.map_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        float after = list.getTranslationX();
        assertTrue(map.getWidth() > 0);
        // The list sits at 0 in one state and at minus the map's width in the other. Min and max
        // make the check hold whichever state came first; for example, with a width of 1080 the
        // readings are 0 and -1080.
        assertEquals(-map.getWidth(), Math.min(before, after), 0);
        assertEquals(0, Math.max(before, after), 0);
    }
}
