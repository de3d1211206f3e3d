/*
 * Looks up each view that AbstractActivity needs by resource id, casts it to the field's type and
 * assigns it onto the activity. It then routes clicks on the log-out button to disconnectUser. The
 * returned ViewUnbinder holds the activity and that button, so a later unbind can null every field
 * and detach the listener.
 */
package csm.cardiweb.com.csm.screens.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.csm.realtime.R;

public class AbstractActivity$$ViewBinder<T extends AbstractActivity> implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is absent from the inflated layout, and the string
        // names the field in that error. AbstractActivity.onCreate catches this and nulls the
        // overlay fields.
        view = finder.findRequiredView(source, R.id.idle_layout, "field 'viewLayout'");
        target.viewLayout = (LinearLayout) finder.castView(view, R.id.idle_layout, "field 'viewLayout'");
        view = finder.findRequiredView(source, R.id.view_idle, "field 'relativeIdleLayout'");
        target.relativeIdleLayout = (RelativeLayout) finder.castView(view, R.id.view_idle, "field 'relativeIdleLayout'");
        view = finder.findRequiredView(source, R.id.title_idle, "field 'titleIdleLayout'");
        target.titleIdleLayout = (TextView) finder.castView(view, R.id.title_idle, "field 'titleIdleLayout'");
        view = finder.findRequiredView(source, R.id.fingerprint_layout, "field 'fingerPrintLayout'");
        target.fingerPrintLayout = (LinearLayout) finder.castView(view, R.id.fingerprint_layout, "field 'fingerPrintLayout'");
        view = finder.findRequiredView(source, R.id.login_idle, "field 'loginIdle'");
        target.loginIdle = (EditText) finder.castView(view, R.id.login_idle, "field 'loginIdle'");
        view = finder.findRequiredView(source, R.id.password_idle, "field 'passwordIdle'");
        target.passwordIdle = (EditText) finder.castView(view, R.id.password_idle, "field 'passwordIdle'");
        view = finder.findRequiredView(source, R.id.login_button_idle, "field 'send'");
        target.send = (Button) finder.castView(view, R.id.login_button_idle, "field 'send'");
        view = finder.findRequiredView(source, R.id.log_out_button_idle, "field 'logOut' and method 'disconnectUser'");
        target.logOut = (Button) finder.castView(view, R.id.log_out_button_idle, "field 'logOut'");
        // Only the log-out button is kept on the unbinder, because it is the one view given a
        // listener that unbind must remove.
        unbinder.view = view;
        // A DebouncingOnClickListener ignores clicks that follow another too closely, so quick
        // repeated taps do not each call disconnectUser.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.disconnectUser();
            }
        });
        return unbinder;
    }

    /**
     * Hook that a subclass binder can override to return its own ViewUnbinder, which clears more
     * fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    public static class ViewUnbinder<T extends AbstractActivity> implements Unbinder {
        private T target;
        View view;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is nulled after the first unbind, so a second call throws instead of clearing
            // twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.clearViews(this.target);
            this.target = null;
        }

        protected void clearViews(T target) {
            target.viewLayout = null;
            target.relativeIdleLayout = null;
            target.titleIdleLayout = null;
            target.fingerPrintLayout = null;
            target.loginIdle = null;
            target.passwordIdle = null;
            target.send = null;
            // view is the log-out button stored during bind. Clearing its listener drops the
            // listener's hold on the activity.
            this.view.setOnClickListener(null);
            target.logOut = null;
        }
    }
}
