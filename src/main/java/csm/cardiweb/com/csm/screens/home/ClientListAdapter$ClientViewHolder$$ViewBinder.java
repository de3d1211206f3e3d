/*
 * Binds the title TextView of a client row holder. bind finds the required title view in the
 * source and stores it in the holder. It returns an unbinder that later sets that field back to
 * null.
 */
package csm.cardiweb.com.csm.screens.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.csm.realtime.R;

public class ClientListAdapter$ClientViewHolder$$ViewBinder<T extends ClientListAdapter.ClientViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    ClientViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    return unbinder;
  }

  protected ClientViewHolderUnbinder<T> createUnbinder(T target) {
    return new ClientViewHolderUnbinder<>(target);
  }

  protected static class ClientViewHolderUnbinder<T extends ClientListAdapter.ClientViewHolder> implements Unbinder {
    private T target;

    protected ClientViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the target is set to null after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.title = null;
    }
  }
}
