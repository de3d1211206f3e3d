package csm.cardiweb.com.csm.screens.localization;

import d.c.b_2;

/**
 * One shared stateless instance; prints the stack trace of each Throwable it receives.
 */
final class StackTracePrinter implements b_2 {

    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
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
