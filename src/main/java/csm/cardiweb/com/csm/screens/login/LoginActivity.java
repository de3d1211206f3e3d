/*
 * Login screen that passes the typed credentials to a LoginPresenterImpl and, on success, opens
 * the home screen and finishes itself. It also launches the forgotten-password, create-account and
 * unsubscribe screens. onCreate creates and attaches the presenter and blocks text selection on
 * the password field, and onDestroy detaches the presenter. A touch outside the focused field
 * clears its focus and hides the keyboard unless it lands on the other field. lockEnabled is set
 * to false before each screen launch.
 */
package csm.cardiweb.com.csm.screens.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.login.unsubscribe.UnsubscribeActivity;
import csm.cardiweb.com.csm.session.DialogHelper;

public class LoginActivity extends AbstractActivity implements LoginView {

  @BindView(R.id.login_edittext) EditText login;

  @BindView(R.id.password_edittext) EditText password;

  private LoginPresenter presenter;

  @Override protected int getLayoutResource() {
    return R.layout.activity_login;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    viewLayout.setVisibility(View.GONE);

    presenter = new LoginPresenterImpl();
    presenter.attachView(this);

    // Returning false from onCreateActionMode stops the cut, copy and paste bar from appearing.
    // Together with the disabled long click and text selection below, this keeps the password from
    // being copied out of the field.
    password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
      @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
      }

      @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
      }

      @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }

      @Override public void onDestroyActionMode(ActionMode mode) {

      }
    });
    password.setLongClickable(false);
    password.setTextIsSelectable(false);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
  }

  @Override public void onUnlocked() {
    // Nothing to do
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      // Example: with login focused, a tap on the password field is outside login but inside
      // password, so hide is false and only login loses focus while the keyboard stays up. A tap
      // anywhere else hides the keyboard.
      if(login.isFocused() && isOutsideTouch(event, login)) {
        hideKeyboard(login, isOutsideTouch(event, password));
      }
      else if(password.isFocused() && isOutsideTouch(event, password)) {
        hideKeyboard(password, isOutsideTouch(event, login));
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Credentials are passed exactly as typed, without trimming or checks here.
   */
  @OnClick(R.id.log_in_button) public void onClickLogIn() {
    presenter.login(login.getText().toString(), password.getText().toString());
  }

  @OnClick(R.id.forgotten_password) public void onClickForgottenPassword() {
    // 1 and 2 are the values AccountActivity reads from the "account_action" extra: 1 means
    // password reset and 2 means account creation.
    openAccountScreen(1);
  }

  @OnClick(R.id.create_account) public void onClickCreateAccount() {
    openAccountScreen(2);
  }

  @OnClick(R.id.unsubscribe) public void onClickUnsubscribe() {
    openUnsubscribeScreen();
  }

  @Override public void logout() {
    // Nothing to do
  }

  /**
   * finish removes the login screen from the back stack, so pressing Back on the home screen does
   * not return here.
   */
  @Override public void onLoginSuccess() {
    logEvent("Log In OK");
    // Disable lock.
    lockEnabled = false;

    // Open "Home" screen
    startActivity(new Intent(getBaseContext(), HomeActivity.class));
    finish();
  }

  private boolean isOutsideTouch(MotionEvent event, EditText field) {
    Rect outRect = new Rect();
    field.getGlobalVisibleRect(outRect);
    return !outRect.contains((int)event.getRawX(), (int)event.getRawY());
  }

  private void hideKeyboard(EditText field, boolean hide) {
    if(hide) {
      InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      // getSystemService may return null; in that case only the focus is cleared.
      if(inputManager != null) {
        inputManager.hideSoftInputFromWindow(field.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
      }
    }
    field.clearFocus();
  }

  private void openAccountScreen(int actionType) {
    // Account creation (2) asks for consent first
    if(actionType == 2) {
      // For creation, AccountActivity is opened only by LoginDialogListener once its dialog button
      // is pressed, and actionType is handed to it so the same value reaches the extra.
      DialogHelper.showConfirmDialog(this, getString(R.string.info_dialog_title), getString(R.string.create_account_cnil), getString(R.string.button_accept), getString(R.string.button_decline), null, LoginDialogListener.create(this, actionType), null);
    }
    else {
      Intent intent = new Intent(this, AccountActivity.class);
      intent.putExtra("account_action", actionType);
      // Disable lock.
      lockEnabled = false;
      startActivity(intent);
    }
  }

  private void openUnsubscribeScreen() {
    Intent intent = new Intent(this, UnsubscribeActivity.class);
    // Disable lock.
    lockEnabled = false;
    startActivity(intent);
  }

}
