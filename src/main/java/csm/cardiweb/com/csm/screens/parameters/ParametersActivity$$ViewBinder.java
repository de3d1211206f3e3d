/*
 * Butterknife binder for ParametersActivity. bind first lets the base binder do its work, then
 * looks up each required view by id, stores it in the activity field, and wires the disconnect,
 * back and favorite views to their handler methods. createUnbinder supplies an unbinder that keeps
 * those three clickable views, so clearViews can detach their listeners and null every field bound
 * here.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.AbstractActivity$$ViewBinder;

public class ParametersActivity$$ViewBinder<T extends ParametersActivity> extends AbstractActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast relies on super.bind returning the object from createUnbinder, which this class
        // overrides to return a ParametersActivityUnbinder.
        ParametersActivityUnbinder<T> unbinder = (ParametersActivityUnbinder<T>)super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is not in the layout. The description string names
        // the field and method for that error message.
        view = finder.findRequiredView(source, R.id.action_button, "field 'disconnectButton' and method 'onClickDisconnection'");
        unbinder.disconnectButtonView = view;
        target.disconnectButton = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after one it has just
        // handled, so a quick double tap reaches onClickDisconnection once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDisconnection();
            }
        });
        view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBack'");
        unbinder.backButtonView = view;
        target.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        // castView checks that the found view fits the field's type before assigning it.
        target.arrowBackImage = finder.castView(finder.findRequiredView(source, R.id.arrow_back, "field 'arrowBackImage'"), R.id.arrow_back, "field 'arrowBackImage'");
        target.backButtonText = finder.castView(finder.findRequiredView(source, R.id.back_button_text, "field 'backButtonText'"), R.id.back_button_text, "field 'backButtonText'");
        target.toolbarImage = finder.castView(finder.findRequiredView(source, R.id.toolbar_logo, "field 'toolbarImage'"), R.id.toolbar_logo, "field 'toolbarImage'");
        target.header = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
        target.parametersTitle = finder.castView(finder.findRequiredView(source, R.id.parameters_title, "field 'parametersTitle'"), R.id.parameters_title, "field 'parametersTitle'");
        target.swipeRefresh = finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefresh'"), R.id.swipe_layout, "field 'swipeRefresh'");
        target.parametersContainer = finder.castView(finder.findRequiredView(source, R.id.parameters_container, "field 'parametersContainer'"), R.id.parameters_container, "field 'parametersContainer'");
        view = finder.findRequiredView(source, R.id.favorite_button, "field 'favoriteButton' and method 'onClickFavorite'");
        unbinder.favoriteButtonView = view;
        target.favoriteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFavorite();
            }
        });

        return unbinder;
    }

    @Override
    protected ParametersActivityUnbinder<T> createUnbinder(T target) {
        return new ParametersActivityUnbinder<>(target);
    }

    /**
     * Holds the three views that received click listeners, because clearViews must reach them
     * again to remove those listeners.
     */
    protected static class ParametersActivityUnbinder<T extends ParametersActivity> extends AbstractActivity$$ViewBinder.ViewUnbinder<T> {

        View disconnectButtonView;

        View backButtonView;

        View favoriteButtonView;

        protected ParametersActivityUnbinder(T target) {
            super(target);
        }

        @Override
        protected void clearViews(T target) {
            // The base fields are cleared first. Removing the listeners then stops the views from
            // holding anonymous listeners that capture the activity.
            super.clearViews(target);
            disconnectButtonView.setOnClickListener(null);
            target.disconnectButton = null;
            backButtonView.setOnClickListener(null);
            target.backButton = null;
            target.arrowBackImage = null;
            target.backButtonText = null;
            target.toolbarImage = null;
            target.header = null;
            target.parametersTitle = null;
            target.swipeRefresh = null;
            target.parametersContainer = null;
            favoriteButtonView.setOnClickListener(null);
            target.favoriteButton = null;
        }
    }
}
