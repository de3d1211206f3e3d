/*
 * Drives a map view through loadMap against a local map server that is started before each test
 * and stopped after it. The cases are a remote bundle fetched by hash after a download prompt, a
 * zip bundle read from the app's assets, and hashes or folders that cannot be had. A listener and
 * a splash-text recorder turn the view's callbacks and status changes into lists, and the tests
 * compare those lists whole. Small helpers read what is on screen: the scene, the error text and
 * the latest dialog. Other tests cover lifecycle calls made before any map, component lookup
 * through components that failed to build, place additions by floor id, and a place icon fetched
 * over the network.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.visiomoveessential.bootstrap.ComponentRegistry;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.ComponentBindings;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/** VMEMapView.loadMap: the runtime starts and loads a map bundle (remote by hash, asset zip, folder), or shows why not. */
@RunWith(RobolectricTestRunner.class)
public class VMEMapViewTest extends MapTestBase {
    /**
     * Folder of the local server's map bundles. The asset test and the broken-server case read
     * bundle files from it directly.
     */
    private static final File MAPS = new File("stubs/localserver/maps");

    private LocalServer server;
    /**
     * Callback names in the order they arrive. The list is cleared between loads, so each wait for
     * two events sees only the new load's callbacks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every text the splash status view took, in order, up to the final empty one.
     */
    private final List<String> splashTexts = new ArrayList<>();

    /**
     * Records each callback by name. A suffix marks a callback for another view, so the exact-list
     * assertions fail if the view passed in is not this test's map.
     */
    private final VMEMapListener listener = new VMEMapListener() {
        public void mapDidLoad(VMEMapView mapView) {
            events.add("mapDidLoad" + (mapView == map ? "" : " (other view)"));
        }

        public void mapReadyForPlaceUpdate(VMEMapView mapView) {
            events.add("mapReadyForPlaceUpdate" + (mapView == map ? "" : " (other view)"));
        }

        public boolean mapDidSelectPlace(VMEMapView mapView, String placeId, VMEPosition position) {
            return false;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(new File(LocalServer.SEED));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A map view on the activity's screen, with a recorder of the splash view's texts. */
    private VMEMapView newMap(Context context) {
        // newMapView sets the map field that the listener and helpers compare against. The
        // hierarchy listener has to be in place before loadMap adds the splash view, or that
        // view's texts are never recorded.
        newMapView(context);
        map.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only a child that holds the status text gets a watcher; every other child added
                // to the map is passed over.
                TextView status = child.findViewById(R.id.statusText);
                if (status != null) {
                    status.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        public void afterTextChanged(Editable s) { splashTexts.add(s.toString()); }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) { }
        });
        return map;
    }

    /** The map shows: the splash view is gone and the scene is on screen. */
    private boolean mapShown() {
        // Both conditions must hold: the status view is gone and the surface is present. A splash
        // still showing does not count as shown, and neither does an error view without a scene.
        return map.findViewById(R.id.statusText) == null && map.findViewById(R.id.surface_view) != null;
    }

    private String errorText() {
        // Null while no error view is on the map, which lets the tests wait for one to appear.
        TextView error = map.findViewById(R.id.errorText);
        return error == null ? null : error.getText().toString();
    }

    private static AlertDialog shownDialog() {
        // Robolectric keeps the latest dialog even after it is dismissed. Checking isShowing makes
        // a refused or closed prompt read as no dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void remoteHashAsksThenDownloadsAndLoads() throws Exception {
        newMap(activity).setMapHash("Paris");
        map.loadMap();
        // The listener is set after loadMap but still receives both events, because the load waits
        // on the download prompt below.
        map.setMapListener(listener);

        // A hash with no local bundle makes the view ask before downloading. The test checks the
        // prompt's text, then confirms.
        waitFor(() -> shownDialog() != null);
        assertEquals(string(R.string.BundleUpdater_DownloadConfirm),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the scene shows and both callbacks have come.
        waitFor(() -> mapShown() && events.size() == 2);

        assertEquals(Arrays.asList("mapDidLoad", "mapReadyForPlaceUpdate"), events);
        // Splash statuses in the order the load steps run, ending with an empty text.
        assertEquals(Arrays.asList(string(R.string.SplashView_UpdatingBundle), string(R.string.SplashView_LoadingParameters),
                string(R.string.SplashView_LoadingMap), string(R.string.SplashView_SelectingDataset),
                string(R.string.SplashView_LoadingPlaceData), ""), splashTexts);
        // Places from both floors of the downloaded bundle can be queried.
        assertTrue(map.queryAllPlaceIDs().containsAll(Arrays.asList("/acme/paris/b1/l0/z1/desk-1", "/acme/paris/b1/l1/z1/room-rose")));

        // Loaded again (an empty map path is no local source), the downloaded bundle serves without asking.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The number of dialogs shown so far. Comparing it after the reload proves that no new
        // download prompt appeared.
        events.clear();
        map.setMapPath("");
        map.loadMap();
        waitFor(() -> mapShown() && events.size() == 2);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Offline, the downloaded bundle still serves.
        server.stop();
        // With the server down, only the bundle already downloaded can serve this load.
        events.clear();
        map.loadMap();
        waitFor(() -> mapShown() && events.size() == 2);
        assertTrue(map.queryAllPlaceIDs().contains("/acme/paris/b1/l0/z1/desk-1"));
    }

    @Test
    public void assetZipLoadsWithListenerSetBefore() throws Exception {
        // An asset zip as an app would ship it: the bundle's files at the zip's root, in the app's assets.
        File apk = new File(activity.getCacheDir(), "assets.apk");
        // A zip named like an APK that holds assets/lyon.zip, so the asset manager finds lyon.zip
        // at the root of its assets.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/lyon.zip"));
            out.write(zip(new File(MAPS, "lyon")));
            out.closeEntry();
        }
        // addAssetPath is not part of the public SDK, so the asset manager is built and fed by
        // reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // The map view is built on this wrapper, so its asset lookups reach the zip while
        // everything else goes to the activity.
        Context withAssets = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        newMap(withAssets).setMapListener(listener);
        map.setMapPath("asset://lyon.zip");
        map.loadMap();
        waitFor(() -> mapShown() && events.size() == 2);

        assertEquals(Arrays.asList("mapDidLoad", "mapReadyForPlaceUpdate"), events);
        assertTrue(map.queryAllPlaceIDs().contains("/globex/lyon/b1/l0/z1/room-rhone"));
        // A bundle from the assets loads without any download prompt.
        assertNull(shownDialog());
    }

    @Test
    public void mapThatCannotBeHadShowsErrorView() throws Exception {
        newMap(activity).setMapListener(listener);

        // a hash the map server does not know
        map.setMapHash("Nowhere");
        map.loadMap();
        // A hash the server does not know, with no asset to fall back on, gives the same error as
        // the missing folder below.
        waitFor(() -> errorText() != null);
        assertEquals(string(R.string.BundleUpdater_NoHashNoAsset), errorText());

        // a bundle folder that is not there
        map.setMapHash(null);
        map.setMapPath("file://" + new File(MAPS, "nowhere").getAbsolutePath() + "/");
        map.loadMap();
        waitFor(() -> errorText() != null);
        assertEquals(string(R.string.BundleUpdater_NoHashNoAsset), errorText());

        // a download the user refuses
        map.setMapPath(null);
        // The path is cleared so the hash alone decides. Unlike Nowhere, this hash gets as far as
        // the download prompt.
        map.setMapHash("Lille");
        map.loadMap();
        waitFor(() -> shownDialog() != null);
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> errorText() != null);
        assertEquals(string(R.string.BundleUpdater_NoMapAvailable), errorText());

        // a download that fails: the server has the descriptor but not the zip
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            // Only the descriptor is served; every other path, the bundle zip included, gets a
            // 404. So the download is offered and then fails.
            boolean descriptor = ex.getRequestURI().getPath().endsWith("/descriptor.json");
            byte[] body = descriptor ? Files.readAllBytes(new File(MAPS, "lille/descriptor.json").toPath()) : new byte[0];
            // A length of -1 tells the HTTP server that no body follows, which is used for the
            // empty 404 replies.
            ex.sendResponseHeaders(descriptor ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            // The view's map server now points at the broken server, and the hash is still Lille.
            map.setMapServerUrl("http://127.0.0.1:" + broken.getAddress().getPort() + "/");
            map.loadMap();
            waitFor(() -> shownDialog() != null);
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> errorText() != null);
            assertEquals(string(R.string.BundleUpdater_NoMapAvailable), errorText());
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            broken.stop(0);
        }
        // None of the four failures reached mapDidLoad or mapReadyForPlaceUpdate.
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void lifecycleCallsBeforeAMapDoNothing() {
        // No loadMap here. Resume, pause and dispose reach a view that has only been created, and
        // they must leave it without a scene.
        newMap(activity);
        map.onResume();
        map.onPause();
        map.dispose();
        assertNull(map.findViewById(R.id.surface_view));
    }

    @Test
    public void componentPathsThroughAComponentThatFailedToBuildGiveNull() throws Exception {
        // A configuration in which the uiChoreographer class and the nested placeDataSource class
        // cannot be found; the runtime is still built.
        AppRuntime runtime = new AppRuntime(activity, ComponentRegistry.componentClasses, ComponentBindings.bindings,
                MapStates.states, MapState.class, new JSONObject("{\"components\":[{\"id\":\"uiChoreographer\",\"class\":\"Nowhere\"},"
                + "{\"id\":\"parametersLoader\",\"class\":\"VMEParametersLoader\",\"components\":[{\"id\":\"placeDataSource\",\"class\":\"Nowhere\"}]}]}"));
        // A path into a component that did not build gives null, both one level deep and two
        // levels deep.
        assertNull(runtime.getComponent("uiChoreographer.sceneView"));
        assertNull(runtime.getComponent("parametersLoader.placeDataSource.icons"));
        // A component still builds when one of its own children failed.
        assertNotNull(runtime.getComponent("parametersLoader"));
        runtime.disposeComponents();
    }

    @Test
    public void placeOnAFloorIdTheMapDoesNotHaveIsNotAdded() throws Exception {
        loadParis();
        // An android.resource URI for a drawable shipped with the library, used as the pin's icon.
        Uri icon = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.marker_position);
        JSONObject data = new JSONObject("{\"name\":\"Visitor pin\"}");
        // a layer name is not a floor id, with or without the building
        assertFalse(map.addPlace("pin", icon, data, new VMEPosition(48.85855, 2.29480, 0, null, "paris-b1-l1")));
        assertFalse(map.addPlace("pin", icon, data, new VMEPosition(48.85855, 2.29480, 0, "/acme/paris/b1", "paris-b1-l1")));
        // a floor id alone finds its building
        assertTrue(map.addPlace("pin", icon, data, new VMEPosition(48.85855, 2.29480, 0, null, "/acme/paris/b1/l1")));
    }

    @Test
    public void placeIconFromTheNetworkShowsInTheSearchList() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", ex -> {
            byte[] body = Files.readAllBytes(new File("stubs/localserver/logo.png").toPath());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        images.start();
        try {
            loadParis();
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/desk.png";
            // The icon is given as a URL on the image server. setPlaceData returns true for a
            // place the map has.
            assertTrue(map.setPlaceData("/acme/paris/b1/l0/z1/desk-1", new JSONObject("{\"name\":\"Hot desk\",\"icon\":\"" + url + "\"}")));
            map.showSearchViewWithTitle("Find", null);
            // Waits for the search panel to exist before typing into it.
            waitFor(() -> map.findViewById(R.id.listView) != null);
            ((SearchView) map.findViewById(R.id.searchText)).setQuery("hot", false);
            ListView list = map.findViewById(R.id.listView);
            // The query "hot" matches only the renamed desk, giving one row.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // A fresh row view for the match. Its image is filled only after the download, so the
            // test waits for a drawable.
            ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.item_image);
            waitFor(() -> image.getDrawable() != null);
        } finally {
            images.stop(0);
        }
    }

    /** The folder's files as a zip, by their paths inside the folder (as the map server sends a bundle). */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Only these six files go in. A folder missing any of them fails with an IOException
            // from readAllBytes.
            for (String name : Arrays.asList("descriptor.json", "vg_config.xml", "vg_venue_layout.json", "vg_app_params.json",
                    "vg_app_theme.json", "resources/default/vg_localized.json")) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(new File(folder, name).toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
