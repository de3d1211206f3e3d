package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

/**
 * One shared stateless instance; prints the stack trace of each Throwable received.
 */
final class ErrorPrinter implements Action1 {

    private static final ErrorPrinter INSTANCE = new ErrorPrinter();

    private ErrorPrinter() {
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
