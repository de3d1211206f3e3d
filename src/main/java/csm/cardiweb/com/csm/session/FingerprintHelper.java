/*
 * Wraps the platform fingerprint API through three static fields shared by all callers.
 * isFingerprintAvailable checks hardware, permission, enrolment and a secure lock screen, and
 * caches the FingerprintManager. createKey builds an AES key needing user authentication in the
 * Android keystore under a fixed alias. initCipher then loads that key into an encrypting cipher,
 * exposed through getCipher. createKey must run before initCipher, or keyStore is still null.
 */
package csm.cardiweb.com.csm.session;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {

    /**
     * Set by createKey and reused by initCipher.
     */
    private static KeyStore keyStore;
    /**
     * Null until initCipher succeeds.
     */
    private static Cipher cipher;
    /**
     * Null until isFingerprintAvailable has run on API 23+.
     */
    private static FingerprintManager fingerprintManager;

    // Vérifie si l'empreinte digitale est activée sur l'appareil
    public static boolean isFingerprintAvailable(Context context) {
        // Below Marshmallow the fingerprint API does not exist, so the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                // Without the permission it shows an error dialog, then returns false. The dialog
                // needs a context that can host a window, such as an Activity.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Erreur");
                    alertDialog.setMessage("Le fingerprint n'est pas activé");
                    alertDialog.show();
                    return false;
                } else {
                    // True only with at least one enrolled fingerprint and a secure lock screen; a
                    // missing KeyguardManager also gives false.
                    return fingerprintManager.hasEnrolledFingerprints() && keyguardManager != null && keyguardManager.isKeyguardSecure();
                }
            }
        }
        return false;
    }

    // Créer une clé pour l'authentification par empreinte
    public static void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Stays null below M, so the generateKey call below is skipped there.
            KeyGenerator keyGenerator = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            }

            // The Android keystore must be loaded, with no stream, before use.
            keyStore.load(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // The alias must match the one initCipher reads. Because user authentication
                    // is required, the key works only inside an authenticated operation.
                    keyGenerator.init(
                            new KeyGenParameterSpec.Builder("yourKey",
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                    .setUserAuthenticationRequired(true)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                    .build());
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
            }

            if (keyGenerator != null) {
                keyGenerator.generateKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on API 23+ only, so callers must check the SDK level first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean initCipher() {
        try {
            // Must name the same mode and padding as the key, AES/CBC/PKCS7; otherwise cipher.init
            // rejects the key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Reads the key createKey stored; no password is used with this keystore.
            SecretKey key = (SecretKey) keyStore.getKey("yourKey", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any other failure becomes an unchecked exception, not a false result.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


    public static FingerprintManager getFingerprintManager() {
        return fingerprintManager;
    }

    /**
     * Returns whatever the last initCipher set, or null if it never succeeded.
     */
    public static Cipher getCipher() {
        return cipher;
    }

}
