package csm.cardiweb.com.csm.session;

import android.util.Patterns;

public class EmailValidator {

    // Method to check if an email is valid
    public static boolean isValidEmail(String email) {
        // The whole string must match, and a null email throws NullPointerException.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
