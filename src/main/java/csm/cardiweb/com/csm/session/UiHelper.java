package csm.cardiweb.com.csm.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Site;

public class UiHelper {

    /**
     * Change the status bar color of the given activity.
     *
     * @param activity The activity whose status bar color will be changed.
     * @param colorCode The color code as a string (e.g., "#000000").
     */
    public static void setStatusBarColor(Activity activity, String colorCode) {
        // Below API 21 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Throws IllegalArgumentException on an unparseable code, for example "000000" without
            // the "#".
            int color = Color.parseColor(colorCode);

            // When both bars are black, the window stops drawing bar backgrounds, so the status
            // bar color set below is not drawn.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setStatusBarColor(color);
        }
    }

    /**
     * Load the site logo into the specified ImageView.
     *
     * @param context The context used to load the image.
     * @param logoImageView The ImageView where the logo will be displayed.
     */
    public static void loadSiteLogo(Context context, ImageView logoImageView) {
        Site site = ClientStore.getInstance().getCurrentSite();
        // May be null when no token was stored; it is passed on as-is.
        String token = Preferences.getInstance().getString("token", null);

        // Without a current site or logo path, the view is left unchanged.
        if (site != null && site.getLogoPath() != null) {
            // Every "/realtimeapi/" in the path is removed before the base is prepended, so
            // "/realtimeapi/logos/a.png" becomes the base followed by "logos/a.png".
            String url = System.getProperty("csm.logo.url", "https://app-server.example/realtimeapi/") + site.getLogoPath().replace("/realtimeapi/", "");
            Glide.with(context)
                    .load(new com.bumptech.glide.load.model.GlideUrl(url, new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Authorization", token).build()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(logoImageView);
        }
    }

    /**
     * Apply a styled border to the specified view.
     *
     * @param view The view to which the border will be applied.
     * @param borderColor The color of the border.
     */
    public static void applyBorderStyle(View view, int borderColor) {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        // Radius and stroke width are in pixels, not dp, so they look smaller on dense screens.
        border.setCornerRadius(16.0F);
        border.setStroke(6, borderColor);
        // Replaces any existing background of the view.
        view.setBackground(border);
    }
}
