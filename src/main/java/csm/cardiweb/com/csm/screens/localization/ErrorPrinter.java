package csm.cardiweb.com.csm.screens.localization;

import d.c.b_2;

/**
 * One shared stateless instance; prints the stack trace of each Throwable received.
 */
final class ErrorPrinter implements b_2 {

    private static final ErrorPrinter INSTANCE = new ErrorPrinter();

    private ErrorPrinter() {
    }

    public static b_2 get() {
        return INSTANCE;
    }

    @Override
    public void a(Object error)
    {
        ((Throwable) error).printStackTrace();
    }
}
