/*
 * Keeps an unpacked copy of a map bundle in app storage and announces its file paths to the rest
 * of the runtime. When a state signal moves to UPDATE_BUNDLE, a worker thread compares the
 * timestamps of up to three descriptors: the remote server's, the one inside the already unpacked
 * bundleDir, and the one in the asset zip or folder named by the map path. It then downloads the
 * remote zip after a dialog, installs the local bundle, or keeps what is stored. Zips are unpacked
 * into tempDir and renamed to bundleDir, and the resulting paths go to the "vgmb"
 * SharedPreferences under keys built from mapKey, which postStoredMap reads back into a
 * MapConfigSignal. setMapView must run before any signal, since it sets mapView, mapKey and both
 * folders.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.signals.ErrorSignal;
import com.renlevex.visiomoveessential.signals.MapConfigSignal;
import com.renlevex.visiomoveessential.utils.FileUtils;
import com.renlevex.visiomoveessential.utils.Sha256Encoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapBundleUpdater extends SignalComponent {
    private String bundleDir;
    private String tempDir;
    private String mapKey;
    private VMEMapView mapView;
    /**
     * Null while the dialog is pending, then set to true or false by its buttons on the dispatcher
     * thread and read by the waiting worker thread.
     */
    private Boolean confirmed = null;

    private final static String LOG_TAG = "VisioMoveEssential";
    /**
     * Static, so shared by every updater in the process: it holds the bundle folders already
     * resolved and is also the monitor that lets only one update run at a time.
     */
    private final static HashSet<String> activeDirs = new HashSet<String>();

    public MapBundleUpdater(final AppRuntime appRuntime, final JSONObject definition) throws
                                                                                      JSONException {
        super(appRuntime, definition);
    }


    // Ask the user to confirm the download, and if so perform it, then
    // unzip it and move it to the bundle folder
    private boolean confirmAndDownload(final JSONObject jsonMap, final String message) {
        new ReentrantLock().lock();
        confirmed = null; // each download asks again

        // The Runnable doubles as the monitor: lock() returns this same anonymous instance, so the
        // button listeners notify exactly the object the worker waits on below.
        final Runnable dialogNotifier = new Runnable() {
            Runnable lock() {
                return this;
            }

            public void run() {
                final AlertDialog.Builder ad = new AlertDialog.Builder(dispatcher.getContext());
                ad.setTitle(mapView.getContext().getString(R.string.BundleUpdater_DownloadMap));
                ad.setMessage(message);
                ad.setCancelable(false); // answered by its buttons only: the updater waits for one
                CharSequence[] alertItems = {
                    mapView.getContext().getString(R.string.Alert_Ok),
                    mapView.getContext().getString(R.string.Alert_Cancel) };
                ad.setPositiveButton(
                    mapView.getContext().getString(R.string.Alert_Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            synchronized (lock()) {
                                confirmed = true; lock().notifyAll();
                            }
                        }
                    });
                ad.setNegativeButton(
                    mapView.getContext().getString(R.string.Alert_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            synchronized (lock()) {
                                confirmed = false; lock().notifyAll();
                            }
                        }
                    });
                AlertDialog dlg = ad.create();
                dlg.show();
            }
        };
        // The dialog is built and shown on the dispatcher's thread while this worker thread blocks
        // for the answer.
        dispatcher.post(dialogNotifier);

        synchronized (dialogNotifier) {
            try {
                // The check runs inside the same monitor the listeners use, so an answer given
                // before the wait starts is seen here and the wait is skipped rather than hanging.
                if (confirmed == null) { dialogNotifier.wait(); }
            } catch (InterruptedException e) { }
        }

        if (confirmed) {
            final File destDir = new File(this.bundleDir);
            final File tmpDir = new File(this.tempDir);
            // Clears what an earlier attempt left behind, so the temp tree holds only this zip.
            if (tmpDir.exists()) {
                FileUtils.deleteRecursively(tmpDir);
            }
            tmpDir.mkdirs();
            try {
                // The URL is the server URL, then the map hash, then '/' and the descriptor's
                // zip_file; for example server S, hash H and zip_file "m.zip" give S + H +
                // "/m.zip".
                final String dlUrl = this.mapView.getMapServerUrl() +
                                     this.mapView.getMapHash() + '/' + jsonMap.getString("zip_file");
                final HttpURLConnection dlConnection =
                    (HttpURLConnection)(new URL(dlUrl)).openConnection();
                dlConnection.connect();

                // A non-200 reply sends an ErrorSignal and returns false, so the caller falls back
                // or reports.
                if (dlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    final String errorMsg =
                        "Could not download bundle." +
                        "\nGot response code: " + dlConnection.getResponseCode();
                    dispatcher.sendSignal(new ErrorSignal(errorMsg));
                    return false;
                }

                final byte[] buffer = new byte[1024];
                final ZipInputStream zis = new ZipInputStream(
                    new BufferedInputStream(dlConnection.getInputStream()));
                ZipEntry entry = null;
                int count = 0;
                String configPath = null;
                String layoutPath = null;
                String localizedPath = null;
                String paramsPath = null;
                String themePath = null;
                while ((entry = zis.getNextEntry()) != null) {
                    String name = entry.getName();
                    // Each entry must resolve inside the temp folder: with tempDir "/f/k.tmp/",
                    // the name "../x" resolves to "/f/x", which lacks the "/f/k.tmp/" prefix, so a
                    // SecurityException reaches the catch below, which signals the error, deletes
                    // the temp tree and returns false. Appending the separator keeps a sibling
                    // such as "/f/k.tmpX" from passing.
                    if (!(new File(this.tempDir + name)).getCanonicalPath().startsWith(tmpDir.getCanonicalPath() + File.separator)) {
                        throw new SecurityException("Zip entry outside the bundle folder: " + name);
                    }
                    if (entry.isDirectory()) {
                        (new File(this.tempDir + name)).mkdirs();
                        continue;
                    }

                    // Paths are recorded under bundleDir, not tempDir, because the whole tree is
                    // renamed to bundleDir before anyone reads them.
                    if (name.endsWith("vg_config.xml")) {
                        configPath = bundleDir + name;
                    } else if (name.endsWith("vg_venue_layout.json")) {
                        layoutPath = bundleDir + name;
                    } else if (name.endsWith("default/vg_localized.json")) {
                        localizedPath = bundleDir + name;
                    } else if (name.endsWith("vg_app_params.json")) {
                        paramsPath = bundleDir + name;
                    } else if (name.endsWith("vg_app_theme.json")) {
                        themePath = bundleDir + name;
                    }

                    (new File(this.tempDir + name)).getParentFile().mkdirs();
                    // Parent folders are created just above because a zip need not contain
                    // directory entries for every file.
                    FileOutputStream fos = new FileOutputStream(tempDir + name);

                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one file.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    zis.closeEntry();
                }

                // Config and layout are both required; without either, the method ends with false,
                // nothing stored, and the unpacked tree still in tempDir.
                if (configPath != null && layoutPath!= null) {
                    // The previous bundle is removed first so the renamed temp folder can take its
                    // place.
                    if (destDir.exists()) {
                        FileUtils.deleteRecursively(destDir);
                    }
                    tmpDir.renameTo(destDir);
                    final Context ctx = dispatcher.getContext();
                    SharedPreferences sharedPref =
                        ctx.getSharedPreferences("vgmb", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The descriptor's secret_code is stored under mapKey itself; every path goes
                    // under mapKey plus a suffix.
                    editor.putInt(this.mapKey, jsonMap.getInt("secret_code"));
                    editor.putString(this.mapKey + "config" , configPath);
                    editor.putString(this.mapKey + "layout" , layoutPath);
                    // The localized entry stores the grandparent folder of the file: an entry
                    // "res/default/vg_localized.json" gives the canonical path of bundleDir +
                    // "res".
                    editor.putString(
                        this.mapKey + "localized", localizedPath != null?
                            (new File(localizedPath)).getParentFile().getParentFile().getCanonicalPath()
                            : null);
                    editor.putString(this.mapKey + "params" , paramsPath);
                    editor.putString(this.mapKey + "theme" , themePath);
                    // apply updates the in-memory preferences at once, so postStoredMap, reading
                    // the same preferences, sees these values even before the disk write ends.
                    editor.apply();
                    return true;
                }
            } catch (Exception e) {
                final String errorMsg =
                    "Exception occurred while updating the map bundle." +
                    "\n" + e.getLocalizedMessage();
                dispatcher.sendSignal(new ErrorSignal(errorMsg));
                FileUtils.deleteRecursively(tmpDir);
                return false;
            }
        }
        return false;
    }

    // install the files specified by mapPath (unzip it if it's an asset, or just reference it if it's a local folder)
    private void installLocalBundle() {
        try {
            // Only "asset" and "file" schemes do anything; a map path without a scheme makes
            // scheme null, and the resulting exception ends the method quietly at the outer catch.
            final URI uri = new URI(this.mapView.getMapPath());
            final String scheme = uri.getScheme();
            if (scheme.equals("asset")) {
                final String srcFile = uri.getAuthority() + uri.getPath();
                final AssetManager am = dispatcher.getContext().getAssets();
                final File tmpDir = new File(this.tempDir);
                if (tmpDir.exists()) {
                    FileUtils.deleteRecursively(tmpDir);
                }
                tmpDir.mkdirs();
                try {
                    final ZipInputStream zis = new ZipInputStream(am.open(srcFile));
                    final byte[] buffer = new byte[1024];
                    ZipEntry ze = null;
                    int count = 0;
                    String configPath = null;
                    String layoutPath = null;
                    String localizedPath = null;
                    String paramsPath = null;
                    String themePath = null;
                    while ((ze = zis.getNextEntry()) != null) {
                        String name = ze.getName();
                        // Same containment check as the download: an entry resolving outside the
                        // temp folder throws and is reported by the inner catch.
                        if (!(new File(this.tempDir + name)).getCanonicalPath().startsWith(tmpDir.getCanonicalPath() + File.separator)) {
                            throw new SecurityException("Zip entry outside the bundle folder: " + name);
                        }
                        if (ze.isDirectory()) {
                            (new File(this.tempDir + name)).mkdirs();
                            continue;
                        }

                        if (name.endsWith("vg_config.xml")) {
                            configPath = bundleDir + name;
                        } else if (name.endsWith("vg_venue_layout.json")) {
                            layoutPath = bundleDir + name;
                        } else if (name.endsWith("default/vg_localized.json")) {
                            localizedPath = bundleDir + name;
                        } else if (name.endsWith("vg_app_params.json")) {
                            paramsPath = bundleDir + name;
                        } else if (name.endsWith("vg_app_theme.json")) {
                            themePath = bundleDir + name;
                        }
                        (new File(this.tempDir + name)).getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(tempDir + name);
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        fos.close();
                        zis.closeEntry();
                    }

                    // Unlike the download, the asset bundle must also contain vg_app_params.json;
                    // if any of the three is missing, nothing is moved or stored.
                    if (configPath == null || layoutPath == null || paramsPath == null) {
                        return;
                    }

                    final File destDir = new File(this.bundleDir);
                    if (destDir.exists()) {
                        FileUtils.deleteRecursively(destDir);
                    }
                    tmpDir.renameTo(destDir);

                    final Context ctx = dispatcher.getContext();
                    SharedPreferences sharedPref =
                        ctx.getSharedPreferences("vgmb", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Here the secret code comes from the map view, not from a descriptor.
                    editor.putInt(this.mapKey, this.mapView.getMapSecretCode());
                    editor.putString(this.mapKey + "config" , configPath);
                    editor.putString(this.mapKey + "layout" , layoutPath);
                    editor.putString(
                        this.mapKey + "localized", localizedPath != null?
                            (new File(localizedPath)).getParentFile().getParentFile().getCanonicalPath()
                            : null);
                    editor.putString(this.mapKey + "params" , paramsPath);
                    editor.putString(this.mapKey + "theme" , themePath);
                    editor.apply();
                } catch (Exception e) {
                    final String errorMsg =
                        "Exception occurred while preparing the map bundle asset." +
                        "\n" + e.getLocalizedMessage();
                    dispatcher.sendSignal(new ErrorSignal(errorMsg));
                }
            }
            else if (scheme.equals("file")) {
                final String localFilePath = (uri.getAuthority() != null ? uri.getAuthority() : "") + uri.getPath();
                File mapFolder = new File(localFilePath);
                // Nothing is copied: files found in the folder are referenced where they are, and
                // a missing one is stored as an empty string.
                File configFile = FileUtils.findFile(mapFolder, "vg_config.xml");
                String configPath = configFile != null? configFile.getAbsolutePath() : "";
                File layoutFile = FileUtils.findFile(mapFolder, "vg_venue_layout.json");
                String layoutPath = layoutFile != null? layoutFile.getAbsolutePath() : "";
                // For folders, the localized key stores the "resources" folder itself, matching
                // the grandparent chosen for unpacked zips.
                File resourceFolder = FileUtils.findDirectory(mapFolder, "resources");
                String localizedPath = resourceFolder != null? resourceFolder.getAbsolutePath() : "";
                File appParamsFile = FileUtils.findFile(mapFolder, "vg_app_params.json");
                String paramsPath = appParamsFile != null? appParamsFile.getAbsolutePath() : "";
                File appThemeFile = FileUtils.findFile(mapFolder, "vg_app_theme.json");
                String themePath = appThemeFile != null? appThemeFile.getAbsolutePath() : "";

                final Context ctx = this.dispatcher.getContext();
                SharedPreferences sharedPref =
                    ctx.getSharedPreferences("vgmb", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(this.mapKey, this.mapView.getMapSecretCode());
                editor.putString(this.mapKey + "config" , configPath);
                editor.putString(this.mapKey + "layout" , layoutPath);
                editor.putString(this.mapKey + "localized", localizedPath);
                editor.putString(this.mapKey + "params" , paramsPath);
                editor.putString(this.mapKey + "theme" , themePath);
                editor.apply();
            }
        } catch (Exception e) { }
    }

    private void postStoredMap() {
        // Fire the configuration signal with the stored map paths
        final Context ctx = dispatcher.getContext();
        final SharedPreferences sharedPref =
            ctx.getSharedPreferences("vgmb", Context.MODE_PRIVATE);
        // Keys never written read as 0 and "", so the signal is always sent, with empty paths when
        // nothing was installed.
        final int secretCode = sharedPref.getInt(mapKey, 0);
        final String configPath = sharedPref.getString(mapKey + "config" , "");
        final String layoutPath = sharedPref.getString(mapKey + "layout" , "");
        final String localizedPath = sharedPref.getString(mapKey + "localized" , "");
        final String paramsPath = sharedPref.getString(mapKey + "params" , "");
        final String themePath = sharedPref.getString(mapKey + "theme" , "");
        dispatcher.sendSignal(
            new MapConfigSignal(configPath, secretCode, layoutPath, localizedPath,
                                       paramsPath, themePath));
    }

    /**
     * Returns the first entry of the remote descriptor's "maps" array, or null. Null comes back
     * without a message when the hash or server URL is unset, and with a toast after a non-200
     * reply or any failure.
     */
    private JSONObject fetchRemoteDescriptor() {
        try {
            if (this.mapView.getMapHash() != null && this.mapView.getMapServerUrl() != null) {
                // The server URL and hash are joined with no separator between them, so the server
                // URL must end with one.
                final String dlUrl =
                    this.mapView.getMapServerUrl() + mapView.getMapHash() + "/descriptor.json";
                final HttpURLConnection dlConnection =
                    (HttpURLConnection)(new URL(dlUrl)).openConnection();
                dlConnection.connect();

                if (dlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The toast is posted to the dispatcher because this method runs on the worker
                    // thread.
                    dispatcher.post(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                dispatcher.getContext(), R.string.BundleUpdater_Internet,
                                Toast.LENGTH_LONG).show();
                        }
                    });
                    return null;
                }

                final BufferedReader reader =
                    new BufferedReader(new InputStreamReader(dlConnection.getInputStream()));
                final StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                reader.close();
                final JSONObject jsonDesc = new JSONObject(sb.toString());
                // Only the first map is used; an empty array throws and ends in the toast and null
                // below.
                return jsonDesc.getJSONArray("maps").getJSONObject(0);
            }
        } catch (Exception e) {
            dispatcher.post(new Runnable() {
                public void run() {
                    Toast.makeText(
                        dispatcher.getContext(), R.string.BundleUpdater_Internet,
                        Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }

    /**
     * Reads the descriptor.json unpacked into bundleDir, so it describes the bundle currently
     * installed; null when absent or unreadable.
     */
    private JSONObject readLocalDescriptor() {
        try {
            FileInputStream fis = null;
            String fileName = this.bundleDir + "descriptor.json";
            File file = new File(fileName);
            if (file.exists()) {
                fis = new FileInputStream(file);
                StringBuilder sb = new StringBuilder();
                byte[] buffer = new byte[1024];
                int readBytes = 0;
                // Chunks are decoded with the platform default charset and appended until read
                // returns -1.
                while ((readBytes = fis.read(buffer, 0, 1024)) >= 0) {
                    sb.append(new String(buffer, 0, readBytes));
                }
                JSONObject jsonDesc = new JSONObject(sb.toString());
                return jsonDesc.getJSONArray("maps").getJSONObject(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private JSONObject readPathDescriptor() {
        JSONObject json = null;
        URI uri =  null;
        try {
            // A map path that is not a valid URI yields null, so no asset timestamp is compared.
            uri = new URI(this.mapView.getMapPath());
        } catch (Exception e) {
            return json;
        }

        final String scheme = uri.getScheme();
        if ("asset".equals(scheme)) {
            final String srcFile = uri.getAuthority() + uri.getPath();
            try {
                final AssetManager am = dispatcher.getContext().getAssets();
                ZipInputStream zis = new ZipInputStream(am.open(srcFile));
                ZipEntry ze = null;
                // Only an entry named exactly "descriptor.json", at the root of the zip, matches;
                // without one the loop leaves ze null.
                while ((ze = zis.getNextEntry()) != null) {
                    if (ze.getName().equals("descriptor.json")) { break; }
                }
                if (ze == null) {
                    return json;
                }
                StringBuilder sb = new StringBuilder();
                byte[] buffer = new byte[1024];
                int readBytes = 0;
                // After getNextEntry, reading the stream yields only that entry's bytes, ending
                // with -1.
                while ((readBytes = zis.read(buffer, 0, 1024)) >= 0) {
                    sb.append(new String(buffer, 0, readBytes));
                }
                JSONObject jsonDesc = new JSONObject(sb.toString());
                return jsonDesc.getJSONArray("maps").getJSONObject(0);
            } catch (Exception e) { }
        }
        else if ("file".equals(scheme)) {
            try {
                FileInputStream fis = null;
                final String localFilePath = (uri.getAuthority() != null ? uri.getAuthority() : "") + uri.getPath() + "descriptor.json";
                File file = new File(localFilePath);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    StringBuilder sb = new StringBuilder();
                    byte[] buffer = new byte[1024];
                    int readBytes = 0;
                    while ((readBytes = fis.read(buffer, 0, 1024)) >= 0) {
                        sb.append(new String(buffer, 0, readBytes));
                    }
                    JSONObject jsonDesc = new JSONObject(sb.toString());
                    return jsonDesc.getJSONArray("maps").getJSONObject(0);
                }
            } catch (Exception e) { }
        }
        return json;
    }

    public void setMapView(final VMEMapView mapView) {
        this.mapView = mapView;
        // External app storage can be unavailable, in which case it returns null and internal app
        // storage is used.
        File destFolder = dispatcher.getContext().getExternalFilesDir(null);
        if (destFolder == null) {
            destFolder = dispatcher.getContext().getFilesDir();
        }
        // The hash is preferred over the path as the key source; the same hash or path always
        // gives the same key, so a stored bundle is found again on later runs.
        if (this.mapView.getMapHash() != null && !this.mapView.getMapHash().isEmpty()) {
            this.mapKey = Sha256Encoder.hash(this.mapView.getMapHash());
            // The trailing '/' matters: zip entry names and "descriptor.json" are appended to
            // these strings directly.
            this.bundleDir = destFolder + "/" + this.mapKey + "/";
            this.tempDir = destFolder + "/" + this.mapKey + ".tmp/";
        } else if (this.mapView.getMapPath() != null && !this.mapView.getMapPath().isEmpty()) {
            this.mapKey = Sha256Encoder.hash(this.mapView.getMapPath());
            this.bundleDir = destFolder + "/" + this.mapKey + "/";
            this.tempDir = destFolder + "/" + this.mapKey + ".tmp/";
        } else {
            // With neither hash nor path, the key and folders stay null.
            this.mapKey = null;
            this.bundleDir = null;
            this.tempDir = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Forgets this bundle folder, so a later updater for the same map runs the full check
        // instead of just reposting.
        activeDirs.remove(bundleDir);
        dispatcher = null;
    }

    @SignalHandler(signal = StateSignal.class)
    public class UpdateSignalHandler extends SignalListener<StateSignal> {
        @Override
        public void handleSignal(final StateSignal evt) {
            // Only UPDATE_BUNDLE starts work; every other state is ignored.
            MapState mapTo = (MapState)evt.to;

            switch (mapTo) {
            case UPDATE_BUNDLE: {
                // The update runs on its own thread because it does network I/O and blocks on the
                // confirmation dialog.
                final Thread updateThread = new Thread(new Runnable() {
                    public void run() {
                        // Holding the static set serialises updates across all instances: a second
                        // updater for the same bundle waits here, then finds the folder and posts
                        // the stored map without another check.
                        synchronized (activeDirs) {
                            if (activeDirs.contains(bundleDir)) {
                                postStoredMap();
                                return;
                            }

                            final JSONObject remoteJSON = fetchRemoteDescriptor();
                            final JSONObject localJSON = readLocalDescriptor();
                            final JSONObject assetJSON = readPathDescriptor();

                            // A missing descriptor or timestamp counts as -1, so any real
                            // timestamp is newer.
                            final long remoteStamp =
                                remoteJSON != null? remoteJSON.optLong("timestamp", -1) : -1;
                            final long localStamp =
                                localJSON != null? localJSON.optLong("timestamp", -1) : -1;
                            final long assetStamp =
                                assetJSON != null? assetJSON.optLong("timestamp", -1) : -1;

                            final Context ctx = dispatcher.getContext();
                            final String updateConfirm = ctx.getString(R.string.BundleUpdater_UpdateConfirm);
                            final String downloadConfirm = ctx.getString(R.string.BundleUpdater_DownloadConfirm);

                            if (remoteJSON != null) {
                                if (localJSON != null) { // repo + home
                                    // Local 5 against remote 7 asks to update; a refusal or failed
                                    // download is ignored and the old stored bundle is posted
                                    // below.
                                    if (localStamp < remoteStamp) {
                                        confirmAndDownload(remoteJSON, updateConfirm);
                                    }
                                } else if (assetJSON != null) { // repo + asset
                                    // Short-circuit: asset 7 against remote 7 installs the asset
                                    // without asking; asset 5 against remote 7 asks first, and the
                                    // asset is installed only if the download is refused or fails.
                                    if (assetStamp >= remoteStamp || !confirmAndDownload(remoteJSON, updateConfirm)) {
                                        installLocalBundle(); // use the bundled version
                                    }
                                } else { // repo
                                    if (!confirmAndDownload(remoteJSON, downloadConfirm)) {
                                        // user decided not to download, but there's no other source
                                        final String errorMsg =
                                            ctx.getString(R.string.BundleUpdater_NoMapAvailable);
                                        // Returning without marking the folder lets a later signal
                                        // try again.
                                        dispatcher.sendSignal(new ErrorSignal(errorMsg));
                                        return;
                                    }
                                }
                            } else { // No remote descriptor, check asset
                                if (assetJSON != null) {
                                    // The asset is installed when nothing is stored or the stored
                                    // bundle is older; otherwise the stored one is kept.
                                    if (localJSON == null || localStamp < assetStamp) {
                                        installLocalBundle();
                                    }
                                } else if (localJSON == null) {
                                    // no repo, no asset, no stored bundle
                                    final String errorMsg =
                                        ctx.getString(R.string.BundleUpdater_NoHashNoAsset);
                                    // Also returns without marking the folder, so a later signal
                                    // retries.
                                    dispatcher.sendSignal(new ErrorSignal(errorMsg));
                                    return;
                                }
                            }
                            // Reached only on the paths that end with a usable or kept bundle; the
                            // folder is marked so later updates in this process just repost it.
                            activeDirs.add(bundleDir);
                            postStoredMap();
                        }
                    }
                });
                updateThread.start();
                break;
            }
            default: break;
            }
        }
    }
}
