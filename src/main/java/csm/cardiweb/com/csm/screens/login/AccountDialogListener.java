/*
 * Handles a button of the info dialog shown after a successful account request by opening the
 * device's e-mail app, launched from the activity that showed the dialog.
 */
package csm.cardiweb.com.csm.screens.login;

import android.content.DialogInterface;
import android.content.Intent;

final class AccountDialogListener implements DialogInterface.OnClickListener {

  private final AccountActivity activity;

  private AccountDialogListener(AccountActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(AccountActivity activity) {
    return new AccountDialogListener(activity);
  }

  /**
   * The which argument is ignored, so every button wired to this listener does the same thing;
   * startActivity throws ActivityNotFoundException if no installed app matches the intent.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    // Open the user's e-mail app
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_APP_EMAIL);
    // Disable lock.
    activity.lockEnabled = false;
    activity.startActivity(intent);
  }
}
