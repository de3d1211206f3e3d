/*
 * One shared Action1 that prints the stack trace of the error it receives; any value that is not a
 * Throwable makes the cast throw.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

final class StackTracePrinter implements Action1 {

    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object error)
    {
        ((Throwable) error).printStackTrace();
    }
}
