package csm.cardiweb.com.csm.screens.base;

/**
 * Receives values through onValue, and onDone marks the end.
 */
public interface ValueCallback<V> {
    void onValue(V value);

    void onDone();
}
