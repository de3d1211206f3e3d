/*
 * Wires the account screen's views into AccountActivity's fields and sends taps on the back and
 * send buttons to its handlers. bind looks up each view by id, and the lookup fails if a view is
 * absent. It then casts the view to the field's type and attaches debounced click listeners. The
 * nested unbinder keeps the two clickable views so that clearViews can later remove their
 * listeners and null every field that bind set.
 */
package csm.cardiweb.com.csm.screens.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class AccountActivity$$ViewBinder<T extends AccountActivity> extends AbstractActivity$$ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only when the base bind builds its unbinder through the createUnbinder
    // override below; the parent's views are bound before this screen's.
    AccountActivityUnbinder<T> unbinder = (AccountActivityUnbinder<T>) super.bind(finder, target, source);
    View view;

    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBackButton'");
    // backButton is declared as a plain View, so unlike the other fields it needs no castView
    // step.
    target.backButton = view;
    unbinder.backButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not run
    // onClickBackButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBackButton();
      }
    });

    view = finder.findRequiredView(source, R.id.back_button_text, "field 'backButtonText'");
    target.backButtonText = finder.castView(view, R.id.back_button_text, "field 'backButtonText'");

    view = finder.findRequiredView(source, R.id.account_title, "field 'title'");
    target.title = finder.castView(view, R.id.account_title, "field 'title'");

    view = finder.findRequiredView(source, R.id.email_edittext, "field 'email'");
    target.email = finder.castView(view, R.id.email_edittext, "field 'email'");

    view = finder.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onClickSend'");
    target.sendButton = finder.castView(view, R.id.send_button, "field 'sendButton'");
    // The clickable views are kept on the unbinder because that is where clearViews reaches them
    // to remove their listeners.
    unbinder.sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSend();
      }
    });

    view = finder.findRequiredView(source, R.id.account_message, "field 'message'");
    target.message = finder.castView(view, R.id.account_message, "field 'message'");
    return unbinder;
  }

  @Override protected AccountActivityUnbinder<T> createUnbinder(T target) {
    return new AccountActivityUnbinder<>(target);
  }

  protected static class AccountActivityUnbinder<T extends AccountActivity> extends ViewUnbinder<T> {
    View backButtonView;
    View sendButtonView;

    protected AccountActivityUnbinder(T target) {
      super(target);
    }

    /**
     * Clears the parent's bindings first, then removes both click listeners and nulls each field
     * that bind set. Without this, the views would still reference the activity through the
     * anonymous listeners.
     */
    @Override protected void clearViews(T target) {
      super.clearViews(target);

      backButtonView.setOnClickListener(null);
      target.backButton = null;
      target.backButtonText = null;
      target.title = null;
      target.email = null;
      sendButtonView.setOnClickListener(null);
      target.sendButton = null;
      target.message = null;
    }
  }
}
