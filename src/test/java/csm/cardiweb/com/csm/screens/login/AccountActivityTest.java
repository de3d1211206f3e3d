/*
 * Exercises the account screen in its two modes: forgotten password (action 1) and account
 * creation (action 2). It sends addresses that each produce one error message, then a valid one,
 * and checks what the success dialog's buttons start. For a new account, the password the server
 * prints to standard output is captured and used to log in.
 */
package csm.cardiweb.com.csm.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.csm.realtime.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.session.AuthHelper;

public class AccountActivityTest extends AppTestBase {

    @Before
    public void noSession() {
        // Each test starts with no session.
        AuthHelper.clearSession();
    }

    private AccountActivity open(int action) {
        // The screen's mode comes from the account_action extra.
        return start(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("account_action", action));
    }

    /** Types the address, sends it and waits for the dialog that answers; returns its message. */
    private static String send(AccountActivity account, String email) throws Exception {
        ((EditText) account.findViewById(R.id.email_edittext)).setText(email);
        click(account.findViewById(R.id.send_button));
        String[] message = new String[1];
        // Progress dialogs and empty messages are skipped. The assignment inside the condition
        // keeps the message that made the wait succeed.
        waitFor(() -> shownDialog() != null && !(shownDialog() instanceof android.app.ProgressDialog)
                && !(message[0] = dialogMessage()).isEmpty());
        return message[0];
    }

    @Test
    public void forgottenPassword() throws Exception {
        AccountActivity account = open(1);
        assertEquals(app.getString(R.string.forgotten_password_title), ((TextView) account.findViewById(R.id.account_title)).getText().toString());

        assertEquals(app.getString(R.string.error_email_empty), send(account, " "));
        // The error dialog is closed before the next address is sent.
        click(dialogButton(android.R.id.button1));
        assertEquals(app.getString(R.string.error_email_invalid), send(account, "ann.example.com"));
        click(dialogButton(android.R.id.button1));
        assertEquals(app.getString(R.string.account_error_email_unknown), send(account, "nobody@example.com"));
        click(dialogButton(android.R.id.button1));
        assertEquals(app.getString(R.string.account_error_email_domain), send(account, "ann@example.org"));
        click(dialogButton(android.R.id.button1));

        assertEquals(app.getString(R.string.forgotten_password_success), send(account, "ann@example.com"));
        // Yes opens the mail app
        click(dialogButton(android.R.id.button1));
        // Yes starts a main intent in the email app category.
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_MAIN, mail.getAction());
        assertTrue(mail.hasCategory(Intent.CATEGORY_APP_EMAIL));
    }

    @Test
    public void createAccountThenLogInWithTheMailedPassword() throws Exception {
        AccountActivity account = open(2);
        assertEquals(app.getString(R.string.create_account_title), ((TextView) account.findViewById(R.id.account_title)).getText().toString());

        // An address that already has an account is refused, as is one from another domain.
        assertEquals(app.getString(R.string.account_error_email_existing), send(account, "ann@example.com"));
        click(dialogButton(android.R.id.button1));
        assertEquals(app.getString(R.string.account_error_email_domain), send(account, "new@example.org"));
        click(dialogButton(android.R.id.button1));

        // the server mails the password: here it prints it
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured during the send and restored in finally, even when the
        // assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(app.getString(R.string.create_account_success), send(account, "new@example.com"));
        } finally {
            System.setOut(out);
        }
        // No: the mail app is not opened
        click(dialogButton(android.R.id.button2));
        // No starts nothing.
        assertNull(nextStarted());

        // The password is the first run of non-space characters after the printed text.
        Matcher mailed = Pattern.compile("mail to new@example.com: your password is (\\S+)").matcher(printed.toString());
        assertTrue(mailed.find());
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, "new@example.com", mailed.group(1));
        assertEquals(HomeActivity.class.getName(), waitForNextStarted().getComponent().getClassName());
    }
}
