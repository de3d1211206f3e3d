package csm.cardiweb.com.csm.session;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import csm.cardiweb.com.csm.CSMApplication;

public class ResourceUtils {

    // Obtenez les ressources à partir de l'application
    private static Resources getResources() {
        // CSMApplication must be initialised before any method here runs.
        return CSMApplication.getInstance().getResources();
    }

    /**
     * Both null and "" count as empty, but whitespace such as " " does not.
     */
    public static boolean isNotEmpty(String value) {  return value != null && !value.isEmpty();  }

    // Méthode pour obtenir une couleur à partir d'un ID de ressource
    public static Integer getColor(Integer colorResId) {
        return android.support.v4.content.ContextCompat.getColor(CSMApplication.getInstance()
                .getApplicationContext(), colorResId);
    }

    // Méthode pour obtenir une chaîne de caractères à partir d'un ID de chaîne
    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    // Méthode pour obtenir une chaîne de caractères formatée à partir d'un ID de chaîne
    public static String getFormattedString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    // Méthode pour obtenir une chaîne de caractères pluralisée à partir d'un ID de chaîne
    public static String getQuantityString(int resId, int quantity, Object... args) {
        // quantity picks the plural form, so 1 and 3 can give different text. args fill the
        // placeholders separately.
        return getResources().getQuantityString(resId, quantity, args);
    }

    public static Drawable getDrawable(Integer drawableResId) {
        // drawableResId is unboxed, so a null id throws NullPointerException.
        return android.support.v4.content.ContextCompat.getDrawable(CSMApplication.getInstance()
                        .getApplicationContext(),
                drawableResId.intValue());
    }

}
