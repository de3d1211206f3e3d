/*
 * Shows one screen for two flows, resetting a forgotten password or creating an account, chosen by
 * the "account_action" intent extra. onCreate reads that extra, builds an AccountPresenterImpl
 * with it and attaches itself as the view, then sets the title, button and message texts for the
 * same flow. A tap on send hands the typed e-mail to the presenter, which answers through
 * showInfoDialog or showDialog. The presenter is detached in onDestroy.
 */
package csm.cardiweb.com.csm.screens.login;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.session.DialogHelper;

public class AccountActivity extends AbstractActivity implements AccountView {

  @BindView(R.id.back_button) View backButton;

  @BindView(R.id.back_button_text) TextView backButtonText;

  @BindView(R.id.account_title) TextView title;

  @BindView(R.id.email_edittext) EditText email;

  @BindView(R.id.account_message) TextView message;

  @BindView(R.id.send_button) Button sendButton;

  private AccountPresenter presenter;

  @Override protected int getLayoutResource() {
    return R.layout.activity_account;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    viewLayout.setVisibility(View.GONE);

    // 1: forgotten password, 2: create account (default)
    int action = 2;
    if(getIntent() != null) {
      // Any value other than 1, including a missing extra, leads to the create-account flow in
      // both setTexts and the presenter; for example, an extra of 5 shows the create-account texts
      // and submitting calls createAccount.
      action = getIntent().getIntExtra("account_action", 2);
    }
    presenter = new AccountPresenterImpl(action);
    presenter.attachView(this);

    backButton.setVisibility(View.VISIBLE);
    backButtonText.setText(R.string.back);

    setTexts(action);
  }

  /**
   * Detaching also unsubscribes any request still in flight, so no result callback reaches this
   * destroyed activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    // detachView clears the presenter's reference to this activity.
    presenter.detachView();
  }

  @Override public void onUnlocked() {
    // Nothing to do
  }

  /**
   * On a finger-down outside the focused e-mail field, hides the soft keyboard and clears the
   * field's focus. Every event is still passed to super, so normal touch handling continues.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      if(email.isFocused() && isOutsideTouch(event, email)) {
        hideKeyboard(email, true);
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @OnClick(R.id.back_button) public void onClickBackButton() {
    onBackPressed();
  }

  @OnClick(R.id.send_button) public void onClickSend() {
    presenter.submitEmail(email.getText().toString());
  }

  /**
   * The listener built by AccountDialogListener opens the user's e-mail app when the dialog button
   * it is wired to is pressed.
   */
  @Override public void showInfoDialog(String message) {
    DialogHelper.showConfirmDialog(this, getString(R.string.info_dialog_title), message, getString(R.string.button_yes), getString(R.string.button_no), null, AccountDialogListener.create(this), null);
  }

  private void setTexts(int action) {
    // Only action 1 picks the forgotten-password strings; every other value picks the
    // create-account ones.
    title.setText(action == 1 ? R.string.forgotten_password_title : R.string.create_account_title);
    sendButton.setText(action == 1 ? R.string.forgotten_password_send : R.string.create_account_send);
    message.setText(action == 1 ? R.string.forgotten_password_message : R.string.create_account_message);
  }

  /**
   * getGlobalVisibleRect fills in the screen coordinates of the field's visible part, which match
   * the screen-relative getRawX and getRawY. The float coordinates are truncated to int before the
   * contains check.
   */
  private boolean isOutsideTouch(MotionEvent event, EditText field) {
    Rect outRect = new Rect();
    field.getGlobalVisibleRect(outRect);
    return !outRect.contains((int)event.getRawX(), (int)event.getRawY());
  }

  private void hideKeyboard(EditText field, boolean hide) {
    if(hide) {
      InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(field.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
    // Focus is cleared even when hide is false, so the field loses its cursor either way.
    field.clearFocus();
  }
}
