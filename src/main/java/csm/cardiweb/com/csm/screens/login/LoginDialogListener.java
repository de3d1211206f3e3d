/*
 * Launches the account screen with the given action once the consent dialog shown from the login
 * screen is answered.
 */
package csm.cardiweb.com.csm.screens.login;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginDialogListener implements DialogInterface.OnClickListener {

  private final LoginActivity activity;

  private final int actionType;

  private LoginDialogListener(LoginActivity activity, int actionType) {
    this.activity = activity;
    this.actionType = actionType;
  }

  public static DialogInterface.OnClickListener create(LoginActivity activity, int actionType) {
    return new LoginDialogListener(activity, actionType);
  }

  /**
   * which is never checked, so any button wired to this listener opens the screen with actionType
   * in the "account_action" extra.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(activity, AccountActivity.class);
    intent.putExtra("account_action", actionType);
    // Disable lock.
    activity.lockEnabled = false;
    activity.startActivity(intent);
  }
}
