/*
 * Connects SiteActivity's annotated fields and click methods to the views in its layout, and
 * builds the unbinder that undoes this. bind first calls the base binder. It then looks up the
 * disconnect and back buttons and wires their clicks to onClickDisconnection and onClickBack.
 * Last, it binds the client shortcut, site list and swipe layout. The unbinder keeps the two
 * button views so that clearViews can remove their listeners before nulling the activity's fields.
 */
package csm.cardiweb.com.csm.screens.site;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class SiteActivity$$ViewBinder<T extends SiteActivity> extends AbstractActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target,
      Object source) {
    // This cast holds only if the base binder builds its unbinder through createUnbinder, which
    // here always returns an ActivityUnbinder.
    ActivityUnbinder<T> unbinder = (ActivityUnbinder<T>) super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the layout has no view with this id, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.action_button, "field 'disconnectButton' and method 'onClickDisconnection'");
    target.disconnectButton = view;
    unbinder.disconnectButtonView = view;
    // The debouncing wrapper collapses rapid repeat taps, so a double tap does not disconnect
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDisconnection();
      }
    });
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBack'");
    target.backButton = view;
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // castView fails with the same description if the found view is not of the field's type.
    target.clientShortcut = (TextView) finder.castView(finder.findRequiredView(source, R.id.client_shortcut, "field 'clientShortcut'"), R.id.client_shortcut, "field 'clientShortcut'");
    target.siteList = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.site_list, "field 'siteList'"), R.id.site_list, "field 'siteList'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefresh'"), R.id.swipe_layout, "field 'swipeRefresh'");
    return unbinder;
  }

  @Override
   protected SiteActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends SiteActivity> extends AbstractActivity$$ViewBinder.ViewUnbinder<T> {
    View disconnectButtonView;

    View backButtonView;

    protected ActivityUnbinder(T target) {
      super(target);
    }

    @Override
    protected void clearViews(T target) {
      super.clearViews(target);
      // Removing the listeners drops the anonymous listeners' hold on the activity; the views are
      // kept in the unbinder only for this step.
      this.disconnectButtonView.setOnClickListener(null);
      target.disconnectButton = null;
      this.backButtonView.setOnClickListener(null);
      target.backButton = null;
      target.clientShortcut = null;
      target.siteList = null;
      target.swipeRefresh = null;
    }
  }
}
