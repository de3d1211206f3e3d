/*
 * Binds the login screen's two text fields into LoginActivity and sends taps on the log-in,
 * forgotten-password, create-account and unsubscribe views to its handlers. bind resolves each id
 * through the finder, which fails if a view is absent, and attaches debounced listeners. The four
 * clickable views are not stored on the activity. They live only on the nested unbinder, whose
 * clearViews nulls the fields and removes those listeners.
 */
package csm.cardiweb.com.csm.screens.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends AbstractActivity$$ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only when the base bind creates its unbinder through the createUnbinder
    // override below.
    LoginActivityUnbinder<T> unbinder = (LoginActivityUnbinder<T>) super.bind(finder, target, source);
    View view;

    view = finder.findRequiredView(source, R.id.login_edittext, "field 'login'");
    target.login = finder.castView(view, R.id.login_edittext, "field 'login'");

    view = finder.findRequiredView(source, R.id.password_edittext, "field 'password'");
    target.password = finder.castView(view, R.id.password_edittext, "field 'password'");

    // The activity needs no field for this view, only its click handler, so the view is kept on
    // the unbinder alone; clearViews needs it there to remove the listener.
    view = finder.findRequiredView(source, R.id.log_in_button, "method 'onClickLogIn'");
    unbinder.loginButtonView = view;
    // The debouncing wrapper lets a double tap on the log-in view call onClickLogIn once instead
    // of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickLogIn();
      }
    });

    view = finder.findRequiredView(source, R.id.forgotten_password, "method 'onClickForgottenPassword'");
    unbinder.forgottenPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickForgottenPassword();
      }
    });

    view = finder.findRequiredView(source, R.id.create_account, "method 'onClickCreateAccount'");
    unbinder.createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCreateAccount();
      }
    });

    view = finder.findRequiredView(source, R.id.unsubscribe, "method 'onClickUnsubscribe'");
    unbinder.unsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickUnsubscribe();
      }
    });
    return unbinder;
  }

  @Override protected LoginActivityUnbinder<T> createUnbinder(T target) {
    return new LoginActivityUnbinder<>(target);
  }

  protected static class LoginActivityUnbinder<T extends LoginActivity> extends ViewUnbinder<T> {
    View loginButtonView;
    View forgottenPasswordView;
    View createAccountView;
    View unsubscribeView;

    protected LoginActivityUnbinder(T target) {
      super(target);
    }

    /**
     * Clears the parent's bindings first, then removes the listeners from the four stored views so
     * they no longer reference the activity.
     */
    @Override protected void clearViews(T target) {
      super.clearViews(target);

      target.login = null;
      target.password = null;
      loginButtonView.setOnClickListener(null);
      forgottenPasswordView.setOnClickListener(null);
      createAccountView.setOnClickListener(null);
      unsubscribeView.setOnClickListener(null);
    }
  }
}
