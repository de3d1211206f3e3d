/*
 * Shows AlertDialogs from the support library in three shapes: one OK button, positive with an
 * optional negative, and positive with neutral. Each builds, shows and forgets the dialog,
 * returning nothing. Callers learn of the outcome only through the listeners they pass in.
 */
package csm.cardiweb.com.csm.session;

import android.app.Activity;
import android.content.DialogInterface;

import com.csm.realtime.R;

public class DialogHelper {

    // Afficher une boîte de dialogue simple
    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnDismissListener onDismissListener) {
        // Showing a dialog on a finishing activity can fail once its window token is gone. In that
        // case the call does nothing, and the dismiss listener never fires.
        if (!activity.isFinishing()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            // A null click listener just closes the dialog; any follow-up belongs in
            // onDismissListener.
            builder.setPositiveButton(ResourceUtils.getString(R.string.button_ok), null);
            // Fires on every close: button, back key or outside touch.
            builder.setOnDismissListener(onDismissListener);
            builder.show();
        }
    }

    // Afficher une boîte de dialogue de confirmation
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String positiveLabel, String negativeLabel,
                                         DialogInterface.OnDismissListener onDismissListener,
                                         DialogInterface.OnClickListener onPositiveClickListener,
                                         DialogInterface.OnClickListener onNegativeClickListener) {
        if (!activity.isFinishing()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveLabel, onPositiveClickListener);
            // Passing a null negativeLabel gives a single-button dialog; onNegativeClickListener
            // is then ignored.
            if (negativeLabel != null) {
                builder.setNegativeButton(negativeLabel, onNegativeClickListener);
            }
            // Runs after any button's click listener when the dialog closes.
            builder.setOnDismissListener(onDismissListener);
            builder.show();
        }
    }

    // Afficher une boîte de dialogue à deux boutons
    public static void showNeutralButtonDialog(Activity activity, String title, String message,
                                             String positiveLabel, String neutralLabel,
                                             DialogInterface.OnDismissListener onDismissListener,
                                             DialogInterface.OnClickListener onPositiveClickListener,
                                             DialogInterface.OnClickListener onNeutralClickListener) {
        if (!activity.isFinishing()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveLabel, onPositiveClickListener);
            // The neutral button is always added, unlike the optional negative button above.
            builder.setNeutralButton(neutralLabel, onNeutralClickListener);
            builder.setOnDismissListener(onDismissListener);
            builder.show();
        }
    }

}
