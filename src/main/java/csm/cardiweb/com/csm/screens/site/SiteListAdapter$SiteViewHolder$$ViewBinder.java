/*
 * Binds a site row's title TextView and returns an unbinder that clears it. The unbinder keeps the
 * holder until unbind, which nulls title and then drops the holder, so a second unbind throws
 * IllegalStateException.
 */
package csm.cardiweb.com.csm.screens.site;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.csm.realtime.R;

public class SiteListAdapter$SiteViewHolder$$ViewBinder<T extends SiteListAdapter.SiteViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Throws when the row layout has no title view, and the description names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends SiteListAdapter.SiteViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.title = null;
    }
  }
}
