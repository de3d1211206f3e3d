package csm.cardiweb.com.csm.screens.localization;

import java.util.Map;

import d.c.b_2;

/**
 * Forwards each value with the captured map to onBooleanResult. The value must be a Boolean or
 * null.
 */
final class BooleanResultAction implements b_2
{
    private final LocalizationPresenter presenter;
    private final Map                   values;

    private BooleanResultAction(LocalizationPresenter presenter, Map values)
    {
        this.presenter = presenter;
        this.values = values;
    }

    public static b_2 of(LocalizationPresenter presenter, Map values)
    {
        return new BooleanResultAction(presenter, values);
    }

    @Override
    public void a(Object value)
    {
        presenter.onBooleanResult(values, (Boolean) value);
    }

}
