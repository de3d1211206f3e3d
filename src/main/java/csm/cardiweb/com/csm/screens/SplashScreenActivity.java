/*
 * Picks the first screen to show at launch and hands off to it. If the stored "reboot" flag is
 * set, the whole session is cleared and the user must log in again. Otherwise a stored "token"
 * leads to the home screen, and no token leads to login.
 */
package csm.cardiweb.com.csm.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.login.LoginActivity;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean rebootLock = Preferences.getInstance().getBoolean("reboot", false);
        // The stored client id is reset on every launch, before either branch runs.
        Preferences.getInstance().putString("client_id", null);
        Class<?> destination;
        if(rebootLock) {
            AuthHelper.clearSession();

            destination = LoginActivity.class;
        } else {
            String token = Preferences.getInstance().getString("token", null);
            if(token == null) {
                destination = LoginActivity.class;
            } else {
                destination = HomeActivity.class;
            }
        }

        Intent intent = new Intent(getBaseContext(), destination);
        startActivity(intent);
        // finish drops the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
