/*
 * Wires the unsubscribe screen's views and listeners to an UnsubscribeActivity and undoes that
 * wiring on unbind. bind first lets the base binder attach its own views. It then looks up each
 * required view by id, stores it in the activity's fields, and attaches click and checked-change
 * listeners that forward to the activity's handlers. The views that carry listeners are also kept
 * on the returned unbinder, so clearViews can detach those listeners and null the activity's
 * fields.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class UnsubscribeActivity$$ViewBinder<T extends UnsubscribeActivity> extends AbstractActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds only if the base bind gets its unbinder from createUnbinder, which is
    // overridden below to return an UnsubscribeUnbinder.
    UnsubscribeUnbinder<T> unbinder = (UnsubscribeUnbinder<T>) super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error. The back button is kept as a plain View, so no
    // cast is needed.
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBackButton'");
    target.backButton = view;
    unbinder.backButtonView = view;
    // The debouncing listener drops repeated clicks that arrive right after a handled one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBackButton();
      }
    });
    target.backButtonText = finder.castView(finder.findRequiredView(source, R.id.back_button_text, "field 'backButtonText'"), R.id.back_button_text, "field 'backButtonText'");
    target.unsubscribeLayout = finder.castView(finder.findRequiredView(source, R.id.unsubscribe_layout, "field 'unsubscribeLayout'"), R.id.unsubscribe_layout, "field 'unsubscribeLayout'");
    target.email = finder.castView(finder.findRequiredView(source, R.id.email_edittext, "field 'email'"), R.id.email_edittext, "field 'email'");
    target.password = finder.castView(finder.findRequiredView(source, R.id.password_edittext, "field 'password'"), R.id.password_edittext, "field 'password'");
    view = finder.findRequiredView(source, R.id.unsubscribe_button, "field 'unsubscribeButton' and method 'onClickUnsubscribe'");
    target.unsubscribeButton = finder.castView(view, R.id.unsubscribe_button, "field 'unsubscribeButton'");
    unbinder.unsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickUnsubscribe();
      }
    });
    // The checkbox is not stored on the activity; only its listener is bound, and the view is kept
    // so clearViews can remove that listener.
    view = finder.findRequiredView(source, R.id.unsubscribe_checkbox, "method 'onClickCheckbox'");
    unbinder.checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onClickCheckbox(isChecked);
      }
    });

    return unbinder;
  }

  @Override protected UnsubscribeUnbinder<T> createUnbinder(T target) {
    return new UnsubscribeUnbinder<T>(target);
  }

  /**
   * Holds the views whose listeners must be removed on unbind, in addition to the fields that are
   * cleared on the target.
   */
  protected static class UnsubscribeUnbinder<T extends UnsubscribeActivity> extends ViewUnbinder<T> {
    View backButtonView;
    View unsubscribeView;
    View checkboxView;

    protected UnsubscribeUnbinder(T target) {
      super(target);
    }

    @Override protected void clearViews(T target) {
      // The base views are cleared first. Then this screen's listeners are removed and its fields
      // nulled, so the views no longer call into the activity and the activity no longer holds
      // them.
      super.clearViews(target);
      backButtonView.setOnClickListener(null);
      target.backButton = null;
      target.backButtonText = null;
      target.unsubscribeLayout = null;
      target.email = null;
      target.password = null;
      unsubscribeView.setOnClickListener(null);
      target.unsubscribeButton = null;
      ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    }
  }
}
