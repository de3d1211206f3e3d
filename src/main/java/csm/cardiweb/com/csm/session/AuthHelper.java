/*
 * Static helpers over the shared Preferences store. They save a server Configuration as lock
 * settings, wipe the session, and turn HTTP responses into outcomes on a ScreenView.
 * handleResponse serves login: on failure it leaves the user on the screen with a dialog and logs
 * out only for a locked account. handleGenericResponse treats any failure other than 503 as a lost
 * session and logs out.
 */
package csm.cardiweb.com.csm.session;

import com.csm.realtime.R;

import retrofit2.Response;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model2.Configuration;
import csm.cardiweb.com.csm.screens.base.ScreenView;

public class AuthHelper {

    public static void saveConfiguration(Configuration configuration) {
        // These keys are read by SplashScreenActivity and AbstractActivity. idle_time is in
        // minutes.
        Preferences.getInstance().putBoolean("reboot", configuration.getRebootLock());
        Preferences.getInstance().putBoolean("idle_lock", configuration.getIdleLock());
        Preferences.getInstance().putInteger("idle_time", configuration.getIdleLockTime());
        Preferences.getInstance().putBoolean("finger_print", configuration.getFingerPrint());
        Preferences.getInstance().putBoolean("org_filter", configuration.getOrgFilter());
        Preferences.getInstance().putString("csm_org", configuration.getCsmOrg());
    }

    public static void clearSession() {
        // The keys are nulled one by one through putString, then clear() is called on the whole
        // store. The readers shown fall back to their defaults (false, 0 or null) for missing
        // keys.
        Preferences.getInstance().putString("token", null);
        Preferences.getInstance().putString("refresh_token", null);
        Preferences.getInstance().putString("current_site", null);
        Preferences.getInstance().putString("reboot", null);
        Preferences.getInstance().putString("idle_lock", null);
        Preferences.getInstance().putString("idle_time", null);
        Preferences.getInstance().putString("finger_print", null);
        Preferences.getInstance().putString("org_filter", null);
        Preferences.getInstance().putString("csm_org", null);
        Preferences.getInstance().putString("client_id", null);
        Preferences.getInstance().clear();
        // Stored clients and the localization database are wiped along with the preferences.
        ClientStore.getInstance().clearClients();
        LocalizationRepository.getInstance().clearDatabase();
    }

    /**
     * Returns true only when response.isSuccessful() is true. Every other case shows a dialog and returns
     * false.
     */
    public static boolean handleResponse(Response<?> response, ScreenView screen) {
        boolean isResponseOk = false;
        // Any successful response is accepted before any status code is checked.
        if(response.isSuccessful()) {
            isResponseOk = true;
        } else if(response.code() == 503) {
            // 503 shows a generic error and keeps the session.
            screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.error_user_generic));
        } else if(response.code() == 401) {
            try {
                // If the error body cannot be read, or reading it throws, the catch shows the
                // plain unauthorized message.
                String body = response.errorBody().string();
                if(body.contains("locked_account")) {
                    // A locked account wipes the session, and the dialog's dismissal then logs out
                    // through LogoutDismissListener.
                    clearSession();
                    screen.logEvent("Disconnection");
                    screen.hideProgress();
                    screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                            ResourceUtils.getString(R.string.error_user_account_locked),
                            LogoutDismissListener.create(screen));
                } else {
                    screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                            ResourceUtils.getString(R.string.error_user_unauthorized));
                }
            } catch (Exception e) {
                screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                        ResourceUtils.getString(R.string.error_user_unauthorized));
            }
        } else {
            // Every other failing code, such as 400, 403 or 500, gets the forbidden message.
            screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.error_user_forbidden));
        }
        return isResponseOk;
    }

    public static boolean handleGenericResponse(Response<?> response, ScreenView screen) {
        // screen may be null, and the session is cleared either way. Example: 401 clears the
        // session, logs "Disconnection" and logs out, while 503 only shows a dialog.
        boolean isResponseOk = false;
        if(response.isSuccessful()) {
            isResponseOk = true;
        } else if(response.code() == 503) {
            if(screen != null) screen.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.error_user_generic));
        } else {
            clearSession();
            if(screen != null) {
                screen.logEvent("Disconnection");
                screen.logout();
            }
        }
        return isResponseOk;
    }
}
