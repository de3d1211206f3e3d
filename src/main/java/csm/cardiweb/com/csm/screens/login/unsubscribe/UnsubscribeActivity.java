/*
 * Shows a screen where the user ticks a checkbox to reveal the unsubscribe form, enters e-mail and
 * password, confirms, and has the account unregistered through a presenter. The presenter is
 * created and attached in onCreate and detached in onDestroy, so results are delivered only while
 * the screen exists. Blank input is rejected locally with an error dialog. Otherwise a
 * confirmation dialog starts the request, and on success the presenter calls onUnsubscribed, which
 * opens the login screen once the success dialog is dismissed.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.ResourceUtils;

public class UnsubscribeActivity extends AbstractActivity implements UnsubscribeView {

    @BindView(R.id.back_button)
    View backButton;

    @BindView(R.id.back_button_text)
    TextView backButtonText;

    @BindView(R.id.unsubscribe_layout)
    LinearLayout unsubscribeLayout;

    @BindView(R.id.email_edittext)
    EditText email;

    @BindView(R.id.password_edittext)
    EditText password;

    @BindView(R.id.unsubscribe_button)
    Button unsubscribeButton;

    UnsubscribePresenter presenter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_unsubscribe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewLayout.setVisibility(View.GONE);

        // The presenter is attached before any click can reach it; onClickUnsubscribe relies on it
        // being non-null.
        presenter = new UnsubscribePresenterImpl();
        presenter.attachView(this);

        backButton.setVisibility(View.VISIBLE);
        backButtonText.setText(R.string.back);
    }

    @Override
    public void onUnlocked() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching cancels any pending request and drops the view reference, so no callback
        // reaches a destroyed activity.
        presenter.detachView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // hide the keyboard when field loses focus and user clicks outside it
        if (event.getAction() == MotionEvent.ACTION_DOWN && email.isFocused() && isTouchOutside(event, email)) {
            // Only the email field is tracked. A tap outside it while it is focused hides the
            // keyboard and clears its focus.
            hideKeyboard(email, true);
        }
        // The event is always passed on, so the tap that dismissed the keyboard still reaches the
        // view it landed on.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the user to the previous screen.
     */
    @OnClick(R.id.back_button)
    public void onClickBackButton() {
        onBackPressed();
    }

    /**
     * The unsubscribe checkbox has been clicked.
     *
     * @param visible inform if the user is trying to unregister in this application
     */
    @OnCheckedChanged(R.id.unsubscribe_checkbox)
    public void onClickCheckbox(boolean visible) {
        setUnsubscribeLayoutVisible(visible);
    }

    /**
     * Initiates the unregistering process.
     */
    @OnClick(R.id.unsubscribe_button)
    public void onClickUnsubscribe() {
        // The text is read at click time and passed on unchanged; validation happens in
        // confirmUnsubscribe.
        confirmUnsubscribe(email.getText().toString(), password.getText().toString());
    }

    /**
     * Sets layout to visible or not.
     *
     * @param visible <code>true</code> for visible, <code>false</code> otherwise
     */
    public void setUnsubscribeLayoutVisible(boolean visible) {
        unsubscribeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests user to confirm unregistering before proceeding with the operation.
     *
     * @param user the user e-mail
     * @param pass the user password
     */
    public void confirmUnsubscribe(String user, String pass) {
        if (user.trim().isEmpty() || pass.trim().isEmpty()) {
            showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_empty_field_message));
            return;
        }

        // No request runs until the user answers. The single listener supplied here is the one
        // that starts the presenter call.
        DialogHelper.showConfirmDialog(this, getString(R.string.unsubscribe), getString(R.string.unsubscribe_dialog_confirm),
                getString(R.string.button_confirm), getString(R.string.button_cancel), null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.unsubscribe(user, pass);
                    }
                }, null);
    }

    @Override
    public void onUnsubscribed() {
        // Navigation waits until the success dialog is dismissed, so the user sees the message
        // before leaving.
        DialogHelper.showDialog(this, getString(R.string.info_dialog_title), getString(R.string.unsubscribe_success),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(UnsubscribeActivity.this, LoginActivity.class);
                        // The inherited lockEnabled flag is cleared before the login screen
                        // starts, and finish ends this activity so going back does not return
                        // here.
                        lockEnabled = false;
                        startActivity(intent);
                        finish();
                    }
                });
    }

    private boolean isTouchOutside(MotionEvent event, EditText view){
        Rect outRect = new Rect();
        // getGlobalVisibleRect and the raw event coordinates are both screen-relative, so they can
        // be compared directly. The float coordinates are truncated to ints.
        view.getGlobalVisibleRect(outRect);
        return !outRect.contains((int)event.getRawX(), (int)event.getRawY());
    }

    private void hideKeyboard(EditText field, boolean hide) {
        // The keyboard is hidden only when hide is true; focus is cleared in either case.
        if(hide) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hiding needs the field's window token; the flag 0 requests no special hide
            // behaviour.
            inputMethodManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        field.clearFocus();
    }
}
