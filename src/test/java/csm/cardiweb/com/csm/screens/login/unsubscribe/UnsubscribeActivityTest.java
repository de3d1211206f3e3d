/*
 * Exercises the unsubscribe screen. A checkbox reveals an email and password form, the button asks
 * for confirmation, and the test server's answer appears as a dialog. The helper remove fills the
 * form, presses the button and returns the first dialog's message. The helper confirm accepts that
 * dialog and waits for the reply. The main test walks the empty, cancelled, unauthorized,
 * unknown-user and successful answers in turn. It ends by reopening the screen to show that the
 * account was really deleted.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.csm.realtime.R;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.session.AuthHelper;

public class UnsubscribeActivityTest extends AppTestBase {

    private UnsubscribeActivity screen;

    @Before
    public void open() {
        AuthHelper.clearSession();
        screen = start(UnsubscribeActivity.class, null);
    }

    /** Fills the form and presses the button; returns the message of the dialog that follows. */
    private String remove(String email, String password) {
        ((EditText) screen.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
        // The button shows either the empty-field error or the confirmation without a request, so
        // the message is read at once.
        click(screen.findViewById(R.id.unsubscribe_button));
        return dialogMessage();
    }

    /** Confirms, then waits for the server's answer; returns its message. */
    private static String confirm() throws Exception {
        // Kept so that the wait below can tell the reply dialog apart from this one.
        Dialog confirm = shownDialog();
        click(confirm.findViewById(android.R.id.button1));
        // A one-element array, because a lambda may only capture effectively final locals. It
        // carries the message out of the condition.
        String[] message = new String[1];
        // The reply counts only when a dialog other than the confirmation is shown, it is not the
        // progress dialog, and its message is non-empty. The assignment sits last, so it runs only
        // for such a candidate.
        waitFor(() -> shownDialog() != null && shownDialog() != confirm && !(shownDialog() instanceof android.app.ProgressDialog)
                && !(message[0] = dialogMessage()).isEmpty());
        return message[0];
    }

    @Test
    public void checkboxShowsTheForm() {
        View form = screen.findViewById(R.id.unsubscribe_layout);
        assertEquals(View.GONE, form.getVisibility());
        click(screen.findViewById(R.id.unsubscribe_checkbox));
        assertEquals(View.VISIBLE, form.getVisibility());
        click(screen.findViewById(R.id.unsubscribe_checkbox));
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void eachAnswerHasItsMessageAndSuccessGoesBackToLogin() throws Exception {
        click(screen.findViewById(R.id.unsubscribe_checkbox));
        // A password of a single space counts as empty.
        assertEquals(screen.getString(R.string.error_empty_field_message), remove("bob@example.com", " "));
        click(dialogButton(android.R.id.button1));

        // cancel sends nothing
        assertEquals(screen.getString(R.string.unsubscribe_dialog_confirm), remove("bob@example.com", "secret2"));
        click(dialogButton(android.R.id.button2));
        // Cancelling closes the confirmation with no follow-up dialog, so nothing was sent.
        assertNull(shownDialog());

        remove("bob@example.com", "wrong");
        assertEquals(screen.getString(R.string.error_user_unauthorized), confirm());
        click(dialogButton(android.R.id.button1));
        remove("nobody@example.com", "secret2");
        assertEquals(screen.getString(R.string.unsubscribe_error_user_not_found), confirm());
        click(dialogButton(android.R.id.button1));

        remove("bob@example.com", "secret2");
        assertEquals(screen.getString(R.string.unsubscribe_success), confirm());
        // A success does not leave the screen until its dialog is acknowledged.
        assertNull(nextStarted());
        click(dialogButton(android.R.id.button1));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // the account is gone
        screen = start(UnsubscribeActivity.class, null);
        click(screen.findViewById(R.id.unsubscribe_checkbox));
        remove("bob@example.com", "secret2");
        assertEquals(screen.getString(R.string.unsubscribe_error_user_not_found), confirm());
    }
}
