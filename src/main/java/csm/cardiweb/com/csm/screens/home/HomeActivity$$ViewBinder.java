/*
 * Binds HomeActivity's views on top of the parent activity's binding. It reuses the unbinder from
 * the parent's bind, then finds the action button, swipe layout and client list and stores them in
 * the activity. The action button's click goes to onClickDisconnection through a debouncing
 * listener. The unbinder keeps the button, so clearViews can remove that listener before it sets
 * the activity's fields to null.
 */
package csm.cardiweb.com.csm.screens.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class HomeActivity$$ViewBinder<T extends HomeActivity> extends AbstractActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    // get the parent unbinder, then add unbinding logic
    HomeActivityUnbinder<T> unbinder = (HomeActivityUnbinder<T>) (super.bind(finder, target, source));
    View view;

    view = finder.findRequiredView(source, R.id.action_button, "field 'disconnectButton' and method 'onClickDisconnection'");
    target.disconnectButton = (ImageView) finder.castView(view, R.id.action_button, "field 'disconnectButton'");
    unbinder.disconnectButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDisconnection();
      }
    });

    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefresh'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'swipeRefresh'");

    view = finder.findRequiredView(source, R.id.client_list, "field 'clientList'");
    target.clientList = (RecyclerView) finder.castView(view, R.id.client_list, "field 'clientList'");
    return unbinder;
  }

  @Override
  protected HomeActivityUnbinder<T> createUnbinder(T target) {
    return new HomeActivityUnbinder<>(target);
  }

  protected static class HomeActivityUnbinder<T extends HomeActivity> extends ViewUnbinder<T> {
    View disconnectButton;

    protected HomeActivityUnbinder(T target) {
      super(target);
    }

    @Override
    protected void clearViews(T target) {
      super.clearViews(target);
      // Clears the parent's views first, then removes the click listener so the button no longer
      // calls into the activity.
      disconnectButton.setOnClickListener(null);
      target.disconnectButton = null;
      target.swipeRefresh = null;
      target.clientList = null;
    }
  }
}
