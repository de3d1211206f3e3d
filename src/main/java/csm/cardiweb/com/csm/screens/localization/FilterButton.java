package csm.cardiweb.com.csm.screens.localization;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model.Site;

/**
 * Button that can be toggled and styled.
 * 
 */
public class FilterButton extends TextView implements View.OnClickListener
{
    /**
     * Listener used to manage {@link FilterButton} clicks.
     * 
     */
    @FunctionalInterface
    public interface FilterButtonListener
    {
        /**
         * Called when the {@link FilterButton} has been clicked.
         */
        void onTriggered();

    }

    /**
     * Optional; onClick checks for null before notifying, so a button without a listener only
     * toggles.
     */
    private FilterButtonListener listener;

    private boolean selected   = false;
    /**
     * When true, a click flips the selected state. Otherwise selection changes only through
     * setSelectedState.
     */
    private boolean clickToggles   = false;
    /**
     * Only while true, and the button is active, does updateAppearance attach the tinted unfold
     * drawable on the right.
     */
    private boolean unfoldIcon = false;
    private boolean active     = true;

    public FilterButton(Context context)
    {
        super(context);
        updateAppearance();
        setOnClickListener(this);
    }

    public FilterButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes are read before updateAppearance so the XML selected and icon flags show on
        // the first draw. The Context-only constructor skips this and starts unselected with no
        // icon.
        loadAttributes(context, attrs);
        updateAppearance();
        setOnClickListener(this);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        loadAttributes(context, attrs);
        updateAppearance();
        setOnClickListener(this);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        loadAttributes(context, attrs);
        updateAppearance();
        setOnClickListener(this);
    }

    /**
     * Sets the {@link FilterButtonListener} that will notify on {@link FilterButton} clicks
     * 
     * @param listener
     *            {@link FilterButtonListener}
     */
    public void setListener(FilterButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * Changes the state of the {@link FilterButton} and updates its appearance accordingly.
     *
     * @param selected
     *            {@link Boolean}
     */
    public void setSelectedState(boolean selected)
    {
        this.selected = selected;
        updateAppearance();
    }

    /**
     * Gets the current state of the {@link FilterButton}
     *
     * @return selected {@link Boolean}
     */
    @Override
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Get the current state of the {@link FilterButton}
     *
     * @return the current state
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * Update the current state and the icon of the {@link FilterButton}
     *
     * @param active the state to set
     */
    public void setActive(boolean active)
    {
        this.active = active;
        // An active button gets its unfold icon back; an inactive one keeps none.
        updateAppearance();

        if (!active)
        {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    /**
     * Extract styling from xml
     *
     * @param context       The {@link Context} of the {@link FilterButton}
     * @param attrs         {@link AttributeSet} containing XML attributes
     */
    private void loadAttributes(Context context, AttributeSet attrs)
    {
        // Read values from the XML attributes
        TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.FilterButton, 0, 0);
        try
        {
            selected = attributes.getBoolean(R.styleable.FilterButton_selected, false);
            clickToggles= attributes.getBoolean(R.styleable.FilterButton_clickToggles, false);
            unfoldIcon = attributes.getBoolean(R.styleable.FilterButton_unfoldIcon, false);
        }
        finally
        {
            // The TypedArray is recycled even if a read throws.
            attributes.recycle();
        }
    }

    /**
     * Updates visuals depending on {@link FilterButton} state
     *
     */
    private void updateAppearance()
    {
        setBackground(ContextCompat.getDrawable(getContext(), selected ? R.drawable.rectangle_rounded_white : R.drawable.rectangle_rounded_white_border));

        final Site currentSite = ClientStore.getInstance()
                .getCurrentSite();

        // Color.parseColor throws IllegalArgumentException on an unparsable site colour. A null
        // colour falls back to envColor.
        if (currentSite != null && currentSite.getThemeColor() != null)
        {
            setTextColor(selected ? Color.parseColor(currentSite.getThemeColor())
                    : ContextCompat.getColor(getContext(), R.color.white));
        }
        else
        {
            setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.envColor : R.color.white));
        }

        if (unfoldIcon && active)
        {
            // mutate() keeps the colour filter from tinting other users of the same drawable
            // resource.
            final Drawable drawable = getContext().getDrawable(R.drawable.drawable_unfold)
                    .mutate();

            if (currentSite != null && currentSite.getThemeColor() != null)
            {
                drawable.setColorFilter(selected ? Color.parseColor(currentSite.getThemeColor())
                        : ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
            else
            {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), selected ? R.color.envColor : R.color.white), PorterDuff.Mode.SRC_IN);
            }

            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (clickToggles)
        {
            // The state is toggled before the listener runs, so onTriggered sees the new
            // isSelected value.
            selected = !selected;
            updateAppearance();
        }

        if (listener != null)
        {
            listener.onTriggered();
        }
    }
}
