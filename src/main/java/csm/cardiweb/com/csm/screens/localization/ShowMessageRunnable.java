package csm.cardiweb.com.csm.screens.localization;

/**
 * Runnable that calls removeBubble on the activity with a string fixed when it was built. This is
 * the same call ShowErrorRunnable makes.
 */
final /* synthetic */ class ShowMessageRunnable implements Runnable {
    private final LocalizationDisplayActivity arg$1;
    private final String arg$2;

    private ShowMessageRunnable(LocalizationDisplayActivity localizationDisplayActivity, String str) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, String str) {
        return new ShowMessageRunnable(localizationDisplayActivity, str);
    }

    @Override
    public void run() {
        this.arg$1.removeBubble(this.arg$2);
    }
}
