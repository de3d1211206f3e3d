package com.renlevex.visiomoveessential.bootstrap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgBinaryBuffer;
import com.renlevex.libVisioMove.VgBinaryBufferConstRefPtr;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgITextureManager;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.visiomoveessential.signals.MapConfigSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves image URLs to drawables and engine textures, caching both by the URL string as given.
 * Entries are never evicted.
 */
@Component
public class TextureLoader extends SignalComponent {

    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    private HashMap<String, VgITextureRefPtr> textureCache = new HashMap<>();
    private String resourceDirectory; // set by the MapConfigSignal handler

    /**
     * Created lazily, and recreated whenever the engine reports it is no longer valid.
     */
    private VgITextureRefPtr emptyTexture;

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resId) + '/' +
                context.getResources().getResourceTypeName(resId) + '/' +
                context.getResources().getResourceEntryName(resId));
    }
    @SignalHandler(signal = com.renlevex.visiomoveessential.signals.MapConfigSignal.class)
    public class ResourcePathHandler extends SignalListener<MapConfigSignal> {
        @Override
        public void handleSignal(MapConfigSignal signal) {
            resourceDirectory = signal.baseUrl;
        }
    }
    private VgITextureManager textureManager;


    @SignalHandler(signal = MapLoadedSignal.class)
    public class TextureManagerHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            // Textures can only be created once this is set, and both getEmptyTexture and
            // loadTexture rely on it.
            textureManager = signal.application.editEngine().editTextureManager();
        }
    }

    public VgITextureRefPtr getEmptyTexture( ) {
        if (emptyTexture == null || !emptyTexture.isValid()) {
            // Create a fully transparent uniform texture
            final VgColor color = new VgColor(0.f, 0.f, 0.f, 0.f);

            emptyTexture = textureManager.createTextureWithUniformColor(color);
        }
        return emptyTexture;
    }


    /**
     * Fetches the escaped URL passed to execute(), but caches the result under the original url so
     * later lookups hit.
     */
    private class BitmapDownloadTask extends AsyncTask {
        DrawableCallback callback;
        String url;

        public BitmapDownloadTask(DrawableCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        // runs on a background thread, from doInBackground
        protected Bitmap decodeBitmap(String... url) {
            Bitmap bitmap;
            try {
                InputStream stream = new URL(url[0]).openStream();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();

            } catch (Exception e) {
                bitmap = null;
            }
            return bitmap;
        }

        // onPostExecute executes in the UI context at the end of the thread
        protected void showBitmap(Bitmap result) {
            if (result != null) {
                final BitmapDrawable drawable = new BitmapDrawable(dispatcher.getContext().getResources(), result);

                // Runs on the UI thread, after doInBackground has finished.
                drawableCache.put(url, drawable);
                callback.onDrawableReady(drawable);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }
    }

    public TextureLoader(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    public interface DrawableCallback {
        /**
         * Once the drawable will be ready, this callback
         * will be called.
         *
         * @param drawable: The drawable that has been computed.
         */
        void onDrawableReady(Drawable drawable);
    }

    public interface TextureCallback {
        /**
         * Once the texture will be ready, this callback
         * will be called.
         *
         * @param texture: The texture that has been computed.
         */
        void onTextureReady(VgITextureRefPtr texture);
    }

    /**
     * Lookup order is the cache, an android.resource URI, an asset, the map resource directory,
     * then http. The callback runs synchronously on a local hit and later on the UI thread for a
     * download. It never runs when nothing is found or the url is null or empty.
     */
    public void loadDrawable(final String url, final DrawableCallback callback) {
        if (url == null || url.length() == 0) {
            return;
        }
        Drawable drawable = drawableCache.get(url);
        if (drawable != null) {  // already cached
            callback.onDrawableReady(drawable);
        } else {
            // retrieve resource from ANDROID_RESOURCE
            if (drawable == null && url.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                Uri uri = Uri.parse(url);
                try {
                    InputStream is = dispatcher.getContext().getContentResolver().openInputStream(uri);
                    // no file name for a stream, leave it empty
                    drawable = Drawable.createFromStream(is, ""); // else leave null
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Now look for a texture in the assets folder
            if (drawable == null && url.toLowerCase().startsWith("file:///android_asset/")) {
                try {
                    String assetPath = url.substring("file:///android_asset/".length());
                    InputStream is = dispatcher.getContext().getAssets().open(assetPath);
                    // no file name for a stream, leave it empty
                    drawable = Drawable.createFromStream(is, ""); // else leave null
                    is.close();
                } catch (IOException ex) {
                    // not found in the assets: leave null
                }
            }

            // Look for the file in the map's resource directory
            if (drawable == null) {
                File potentialResourceFile = new File(resourceDirectory + '/' + url);
                if (potentialResourceFile.exists()) {
                    drawable = Drawable.createFromPath(potentialResourceFile.getPath());
                }
            }

            // Not found locally: check if we have such file on the network
            if (drawable == null && url.toLowerCase().startsWith("http")) { // start an AsyncTask to load the bitmap
                try {
                    URL u = new URL(url);
                    // rebuild the URI so that its components get escaped
                    URI escapedUri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());

                    // The download runs asynchronously, so drawable stays null here. The callback and
                    // cache write happen in showBitmap instead.
                    new BitmapDownloadTask(callback, url).execute(escapedUri.toString());
                } catch (MalformedURLException ex) {
                    // ignore, this is OK
                } catch (URISyntaxException ex) {
                }
            }
            // Only local hits are cached here; downloaded ones are cached in showBitmap.
            if (drawable != null) {
                drawableCache.put(url, drawable);
                callback.onDrawableReady(drawable);
            }
        }
    }

    /**
     * This retrieves a texture from the texture cache, or else creates it from the drawable found for the URL.
     * @param url A URL to a resource. Could be either a logical name in the resource directory, or else an android.resource URI,
     *            or else a file:///android_asset/ URL, or else an http URL. Null or empty URLs are ignored.
     * @param callback A callback listener to receive the created texture, e.g. in order to bind it to the drawable when created
     */
    public void loadTexture(final String url, final TextureCallback callback) {
        if ((url == null) || (url.length() == 0)) {
            return;
        }

        // Find if this texture is already known
        VgITextureRefPtr texture = textureCache.get(url);

        if (texture!= null) {
            callback.onTextureReady(texture);
        } else {
            // retrieve the drawable after resolving it and then convert it to a texture
            loadDrawable(url, new DrawableCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    // Assumes a BitmapDrawable. Any other drawable type throws ClassCastException.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG so the engine receives an encoded image
                    // buffer. PNG is lossless, so the quality argument is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    VgBinaryBufferConstRefPtr binaryBuffer = new VgBinaryBufferConstRefPtr();
                    binaryBuffer.set(new VgBinaryBuffer(byteArray, false));
                    if (binaryBuffer.isValid()) {

                        VgITextureRefPtr texture = textureManager.createTexture(binaryBuffer);
                        // Cached only after creation, so two requests for the same URL made before
                        // it is ready each create their own texture.
                        textureCache.put(url, texture);
                        callback.onTextureReady(texture);
                    }
                }
            });
        }
    }


}
