package csm.cardiweb.com.csm.screens.localization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csm.realtime.R;

/**
 * Bubble layout showing a title, a close cross, a capacity text and origin/destination buttons.
 *
 */
public class BubbleView extends FrameLayout
{
    /**
     * Built in code only: with no (Context, AttributeSet) constructor, this view cannot be
     * inflated from XML.
     */
    protected TextView  titleView;
    protected ImageView closeIcon;

    private TextView     capacityView;
    private LinearLayout originDestinationLayout;
    private FilterButton         originButton;
    private FilterButton         destinationButton;

    /**
     * Every setter uses the fields found here, so this must run first. It is called from the
     * constructor, so a subclass override runs before the subclass's own fields are initialised.
     */
    protected void initViews(Context context)
    {
        LayoutInflater.from(context)
                .inflate(R.layout.bubble, this);

        titleView = findViewById(R.id.bubble_title);
        closeIcon = findViewById(R.id.bubble_close);

        capacityView      = findViewById(R.id.bubble_capacity);
        originDestinationLayout = findViewById(R.id.map_origin_destination);
        // The bubble layout must declare FilterButton at these ids, or the assignment throws
        // ClassCastException.
        originButton = findViewById(R.id.bubble_origin);
        destinationButton = findViewById(R.id.bubble_destination);
    }

    /**
     * Set the title of a {@link BubbleView}
     *
     * @param title
     *            {@link String} Title given to the bubble
     */
    public void setBubbleTitle(String title)
    {
        titleView.setText(title);
    }

    /**
     * Set the capacity text of a {@link BubbleView}
     *
     * @param capacity
     *            {@link String} Capacity text given to the bubble
     */
    public void setBubbleCapacity(String capacity)
    {
        capacityView.setText(capacity);
    }

    /**
     * Set the listener of the close cross of the {@link BubbleView}
     *
     * @param listener
     *            {@link android.view.View.OnClickListener} Listener attached to the cross of the {@link BubbleView}
     */
    public void setBubbleCloseListener(OnClickListener listener)
    {
        // Replaces any previous listener on the cross.
        closeIcon.setOnClickListener(listener);
    }

    /**
     * Set the origin/destination layout visibility
     * 
     * @param visible
     *            {@link Boolean}
     */
    public void setOriginDestinationVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        originDestinationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the listener attached to the origin button of this {@link BubbleView}
     * 
     * @param listener
     *            {@link FilterButton.FilterButtonListener}
     */
    public void setBubbleOriginListener(FilterButton.FilterButtonListener listener)
    {
        originButton.setListener(listener);
    }

    /**
     * Change the origin button state
     * 
     * @param selected
     *            {@link Boolean} True to mark the state selected
     */
    public void setBubbleOriginState(boolean selected)
    {
        // Sets the state without notifying the origin listener; only a click does that.
        originButton.setSelectedState(selected);
    }

    /**
     * Check the origin button state
     * 
     * @return selected {@link Boolean} True if the state of origin button is "selected"
     */
    public boolean isOriginSelected()
    {
        // Reads FilterButton's own flag, not the View selection state.
        return originButton.isSelected();
    }
    /**
     * Change the destination button state
     * 
     * @param selected
     *            {@link Boolean} True to mark the state selected
     */
    public void setBubbleDestinationState(boolean selected)
    {
        destinationButton.setSelectedState(selected);
    }

    /**
     * Set the listener attached to the destination button of this {@link BubbleView}
     * 
     * @param listener
     *            {@link FilterButton.FilterButtonListener}
     */
    public void setBubbleDestinationListener(FilterButton.FilterButtonListener listener)
    {
        destinationButton.setListener(listener);
    }

    /**
     * Check the destination button state
     * 
     * @return selected {@link Boolean} True if the state of destination button is "selected"
     */
    public boolean isDestinationSelected()
    {
        return destinationButton.isSelected();
    }

    public BubbleView(Context context)
    {
        super(context);
        initViews(context);
    }
}
