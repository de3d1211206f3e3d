package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlevex.visiomoveessential.VMEMapView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import csm.cardiweb.com.csm.AppTestBase;

import localserver.LocalServer;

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

        // Every desk and room of the site's tree is a place of the map, under its path.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(LocalServer.SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> leaves = new ArrayList<>();
        leaves(seed.getAsJsonObject("clients").getAsJsonObject("acme").getAsJsonArray("sites").get(0).getAsJsonObject()
                .getAsJsonObject("tree"), leaves);
        assertTrue(leaves.size() > 0);
        assertTrue(map.queryAllPlaceIDs().containsAll(leaves));

        // map_button switches between the list and the map, which the list slides away from.
        View list = activity.findViewById(R.id.list_layout);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        float before = list.getTranslationX();
        activity.findViewById(R.id.map_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        float after = list.getTranslationX();
        assertTrue(map.getWidth() > 0);
        assertEquals(-map.getWidth(), Math.min(before, after), 0);
        assertEquals(0, Math.max(before, after), 0);
    }

    private static void leaves(JsonObject node, List<String> paths) {
        String type = node.get("type").getAsString();
        if (type.equals("DESK") || type.equals("ROOM")) paths.add(node.get("path").getAsString());
        if (node.has("subLocalizations")) {
            for (JsonElement child : node.getAsJsonArray("subLocalizations")) leaves(child.getAsJsonObject(), paths);
        }
    }
}
