package csm.cardiweb.com.csm.screens.localization;

/**
 * Calls removeBubble with its captured string, exactly as ShowMessageRunnable does. The call runs on
 * whichever thread runs this runnable.
 */
final /* synthetic */ class ShowErrorRunnable implements Runnable {
    private final LocalizationDisplayActivity arg$1;
    private final String arg$2;

    private ShowErrorRunnable(LocalizationDisplayActivity localizationDisplayActivity, String str) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, String str) {
        return new ShowErrorRunnable(localizationDisplayActivity, str);
    }

    @Override
    public void run() {
        this.arg$1.removeBubble(this.arg$2);
    }
}
