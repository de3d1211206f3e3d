/*
 * Generic presenter contract, parameterised by the view type V it drives.
 */
package csm.cardiweb.com.csm.screens.base;

/**
 * Receives its view through attachView, and detachView lets it go.
 */
public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
