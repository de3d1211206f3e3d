/*
 * Base activity for screens that an idle-lock overlay can cover, which the user clears with a
 * password or a fingerprint. When idle locking is on, onPause records idleSince and shows the
 * overlay. onResume compares the time since then with the stored idle_time in minutes, and either
 * unlocks at once through the subclass's onUnlocked or sets locked and starts fingerprint
 * listening. The overlay's login button calls login, whose token response goes through
 * handleLoginResult and AuthHelper.handleResponse. A successful login or fingerprint match resets
 * the lock state and calls onUnlocked. Subclasses supply a layout that holds the overlay views.
 */
package csm.cardiweb.com.csm.screens.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.csm.realtime.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.FingerprintHelper;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.screens.login.LoginActivity;

public abstract class AbstractActivity extends android.support.v7.app.AppCompatActivity implements ScreenView {
    /**
     * logout clears this so that the finishing activity's onPause skips the overlay. onResume sets
     * it back to true at its end, so the skip lasts one pass.
     */
    public boolean lockEnabled = true;
    /**
     * Once set, this stays true across resumes until a password or fingerprint success, and it
     * also blocks Back.
     */
    private boolean locked = false;

    @BindView(R.id.idle_layout)
    protected LinearLayout viewLayout;

    @BindView(R.id.view_idle)
    protected RelativeLayout relativeIdleLayout;

    @BindView(R.id.title_idle)
    protected TextView titleIdleLayout;

    @BindView(R.id.fingerprint_layout)
    LinearLayout fingerPrintLayout;

    @BindView(R.id.login_idle)
    EditText loginIdle;
    @BindView(R.id.password_idle)
    EditText passwordIdle;
    @BindView(R.id.login_button_idle)
    Button send;
    @BindView(R.id.log_out_button_idle)
    Button logOut;

    /**
     * Milliseconds at which the activity was paused with idle lock on. A value of 0 means no idle
     * period is pending.
     */
    protected long idleSince;
    final String authHeader = "Basic Y2xpZW50Tm9TZWNyZXQ6";

    private ProgressDialog progressDialog;

    private Unbinder unbinder;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Non-null only after setUpFingerprint starts listening on API 23 or above. onPause and a
     * successful login cancel it.
     */
    FingerprintCallback fingerprintCallback = null;

    @OnClick(R.id.log_out_button_idle)
    public void disconnectUser() {
        AuthHelper.clearSession();
        logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutResource());
            unbinder = ButterKnife.bind(this);
            send.setOnClickListener(LoginClickListener.create(this));
        } catch (Exception e) {
            // Binding throws when the layout lacks an overlay view, so fields that were only
            // partly bound are nulled. The viewLayout null checks elsewhere then skip the overlay
            // for this screen.
            viewLayout = null;
            loginIdle = null;
            passwordIdle = null;
            send = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(lockEnabled && viewLayout != null && Preferences.getInstance().getBoolean("idle_lock", false)) {
            // The pause time is recorded only while locking is active, and onResume measures idle
            // time from it.
            idleSince = System.currentTimeMillis();

            // The overlay container is shown with its title and content hidden, and onResume makes
            // both visible again.
            titleIdleLayout.setVisibility(View.GONE);
            relativeIdleLayout.setVisibility(View.GONE);
            viewLayout.setVisibility(View.VISIBLE);
        }
        if (fingerprintCallback != null) {
            // Stops any fingerprint listening while the screen is not in front.
            fingerprintCallback.cancellationSignal.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(viewLayout != null) {
            // The overlay is shown on every resume, covering the screen until the branches below
            // either hide it (unlock) or leave it up (lock).
            viewLayout.setVisibility(View.VISIBLE);

            titleIdleLayout.setVisibility(View.VISIBLE);
            relativeIdleLayout.setVisibility(View.VISIBLE);

            // hack to prevent any clicks while the view is locking
            viewLayout.setOnClickListener(NoOpClickListener.getInstance());
        }

        // The "|| locked" keeps a screen that is already locked locked, even if idle_lock has
        // since been turned off.
        if((lockEnabled && Preferences.getInstance().getBoolean("idle_lock", false))
                || locked) {
            long now = System.currentTimeMillis();
            // Example: idle_time 5 gives 1000 * 60 * 5 = 300000 ms. The product is an int, so it
            // is exact up to 35791 minutes. A missing idle_time gives a delay of 0.
            int delay = 1000 * 60 * Preferences.getInstance().getInt("idle_time", 0);

            // Unlocks if no pause was recorded (idleSince 0) or the pause lasted no longer than
            // the delay, and the screen is not already locked. Example: with a 300000 ms delay, a
            // 200000 ms pause unlocks and a 400000 ms pause locks.
            if ((0 == idleSince || now - idleSince <= delay) && !locked) {
                if (viewLayout != null) {
                    viewLayout.setVisibility(View.GONE);
                }
                idleSince = 0;
                onUnlocked();
            } else {
                locked = true;
                setUpFingerprint();
            }
        } else {
            if(viewLayout != null) {
                viewLayout.setVisibility(View.GONE);
            }
            idleSince = 0;
            onUnlocked();
        }
        // Restores locking after a logout pass turned it off.
        lockEnabled = true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while locked, so the user cannot leave the overlay without
        // authenticating.
        if (!locked) {
            super.onBackPressed();
        }
    }

    private void setUpFingerprint() {
        // The fingerprint area is hidden when the hardware is unavailable or the user's
        // finger_print setting is off, which leaves only the password form.
        if(!FingerprintHelper.isFingerprintAvailable(this) ||
                !Preferences.getInstance().getBoolean("finger_print", false)) {
            fingerPrintLayout.setVisibility(View.GONE);
        } else {
            fingerPrintLayout.setVisibility(View.VISIBLE);
            try {
                // The key must exist and initCipher must return true before a CryptoObject can
                // wrap the cipher. If initCipher returns false, the fingerprint area stays visible
                // but nothing listens. Exceptions are only printed.
                FingerprintHelper.createKey();
                if (FingerprintHelper.initCipher()) {
                    // FingerprintManager is available from API 23.
                    if (Build.VERSION.SDK_INT >= 23) {
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(FingerprintHelper.getCipher());
                        fingerprintCallback = new FingerprintCallback(this);
                        fingerprintCallback.authenticate(FingerprintHelper.getFingerprintManager(), cryptoObject);
                    }
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null when binding failed in onCreate.
        if (unbinder != null) unbinder.unbind();
        // Cancels any login request still in flight, so its handlers do not run against a
        // destroyed activity.
        subscriptions.unsubscribe();
        idleSince = 0;
    }

    protected abstract int getLayoutResource();

    public abstract void onUnlocked();

    @Override
    public void logEvent(String eventLabel) {
        if(eventLabel != null && "release".equals("release")) {
            Tracker tracker = CSMApplication.getInstance().getTracker();
            // The screen name is set to the label before the screen-view hit is built and sent, so
            // the hit is recorded under that label.
            tracker.setScreenName(eventLabel);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            Log.d("ANALYTICS", "Should send analytics : " + eventLabel);
        }
    }

    void login() {
        // Each attempt gets its own CompositeSubscription, added to the activity-wide one so that
        // onDestroy cancels it.
        CompositeSubscription subscription = new CompositeSubscription();
        subscriptions.add(subscription);
        UserApi userApi = CSMApplication.getInstance().getUserApi();
        showProgress(ResourceUtils.getString(R.string.connecting));
        if (null != loginIdle && null != passwordIdle) {
            // Password-grant token request built from the overlay's fields. It runs on the io
            // scheduler and delivers on the main thread. doOnError shows the error dialog, and the
            // subscriber's own error action only prints the stack trace.
            subscription.add(userApi.requestPasswordToken(authHeader, "password", "openid", "clientNoSecret",
                    loginIdle.getText().toString(), passwordIdle.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(LoginErrorHandler.create(this))
                    .subscribe(LoginResultHandler.create(this), throwable -> ((Throwable) throwable).printStackTrace()));
        }
    }

    void handleLoginResult(Response<Token> response) {
        hideProgress();
        // handleResponse has already shown a dialog for a failed response. In that case the lock
        // state and fields are left as they are.
        if(AuthHelper.handleResponse(response, this)) {
            if (null != fingerprintCallback) {
                // Credentials unlocked the screen, so any fingerprint listening is stopped.
                fingerprintCallback.cancellationSignal.cancel();
            }
            Toast.makeText(this, "Success!", Toast.LENGTH_LONG).show();

            if (viewLayout != null) {
                viewLayout.setVisibility(View.GONE);
            }
            idleSince = 0;
            locked = false;
            lockEnabled = true;
            // The entered credentials are cleared, so they do not remain in the overlay for the
            // next lock.
            loginIdle.setText("");
            passwordIdle.setText("");
            onUnlocked();
        }
    }

    @Override
    public void showProgress(String message) {
        if(progressDialog == null || !progressDialog.isShowing()) {
            // A new dialog is created only when none is showing. The message of a dialog that is
            // already showing is not updated.
            progressDialog = ProgressDialog.show(this, "", message, false, false, null);
        }
    }

    @Override
    public void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showDialog(String title, String message) {
        DialogHelper.showDialog(this, title, message, null);
    }

    @Override
    public void showDialog(String title, String message, DialogInterface.OnDismissListener listener) {
        DialogHelper.showDialog(this, title, message, listener);
    }

    @Override
    public void logout() {
        // Turns off locking so this finishing activity's onPause does not show the overlay, then
        // opens login and finishes.
        lockEnabled = false;
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        private CancellationSignal cancellationSignal;
        private Context context;

        private FingerprintCallback(Context context) {
            this.context = context;
        }

        private void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
            // A new CancellationSignal is made for each attempt. Without the USE_FINGERPRINT
            // permission, authenticate is never called and no callback arrives.
            cancellationSignal = new CancellationSignal();
            if(android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED) {
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Cancellations come from this activity's own cancel calls in onPause and after login,
            // so they are not reported.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                Toast.makeText(context, "Authentication error\n" + errString, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // This reports a finger that was read but not recognised. Listening continues after
            // it.
            Toast.makeText(context, "Authentication failed", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Same lock reset as a password login, apart from clearing the text fields.
            Toast.makeText(context, "Success!", Toast.LENGTH_LONG).show();

            if (viewLayout != null) {
                viewLayout.setVisibility(View.GONE);
            }
            idleSince = 0;
            lockEnabled = true;
            locked = false;
            onUnlocked();
        }
    }
}
