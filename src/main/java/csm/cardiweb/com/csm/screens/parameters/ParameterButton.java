/*
 * A themed button row that inflates R.layout.button_parameter into itself, shows a title with an
 * optional tinted icon, and shrinks while pressed. While pressed it also stops its parent from
 * intercepting the gesture. The constructors that take XML attributes read the title, icon and
 * icon color before inflating, because inflateLayout uses those fields. When ClientStore's current
 * site has a theme color, that color is applied to the border, icon tint and text, overriding
 * iconColor. refreshTheme applies it again later.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.session.UiHelper;
import csm.cardiweb.com.csm.session.ViewScaler;

public class ParameterButton extends RelativeLayout implements View.OnTouchListener {

    private String title;

    private Drawable iconDrawable;

    /**
     * Boxed so that null can mean "no tint". It stays null in the Context and title constructors,
     * while readStyledAttributes always sets it, falling back to black.
     */
    private Integer iconColor;

    private ImageView iconView;

    private TextView textView;

    /**
     * Without a title, inflateLayout sets neither the text nor the icon, so the layout's own
     * values show.
     */
    public ParameterButton(final Context context) {
        super(context);
        inflateLayout(context);
    }

    public ParameterButton(final Context context, String title) {
        super(context);
        this.title = title;
        inflateLayout(context);
    }

    public ParameterButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before inflateLayout, which copies title, iconDrawable and
        // iconColor into the inflated views.
        readStyledAttributes(context, attrs);
        inflateLayout(context);
    }

    public ParameterButton(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        readStyledAttributes(context, attrs);
        inflateLayout(context);
    }

    public ParameterButton(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyledAttributes(context, attrs);
        inflateLayout(context);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // All three branches animate over 200 ms. Other actions, such as ACTION_CANCEL, fall
        // through with no effect.
        switch (motionEvent.getAction()) {
            // Disable scrolling if user touches the view.
            case MotionEvent.ACTION_DOWN: {
                ViewScaler.animatePress(view, 200L);
                // Asking ancestors not to intercept keeps a scrolling container from taking over
                // the gesture while the button is held.
                getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
                break;
            }
            // Enable scrolling when the user stops touching the view.
            case MotionEvent.ACTION_UP: {
                getParentForAccessibility().requestDisallowInterceptTouchEvent(false);
                ViewScaler.animateRelease(view, 200L);
                break;
            }
            // Enable scrolling when the user moves outside of the view.
            case MotionEvent.ACTION_MOVE: {
                // The view's visible bounds are checked against the raw pointer position. Once the
                // finger leaves them, the parent may intercept again and the press animation is
                // reversed. This repeats on each move event that lands outside.
                final Rect viewRect = new Rect();
                getGlobalVisibleRect(viewRect);

                if (!viewRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    getParentForAccessibility().requestDisallowInterceptTouchEvent(false);
                    ViewScaler.animateRelease(view, 200L);
                }
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and listeners set with setOnClickListener still get clicks.
        return false;
    }

    private void readStyledAttributes(
            final Context context,
            final AttributeSet attrs) {
        // Both default style arguments are 0, so the values come only from attrs and the theme.
        // The defStyle passed to the constructors is not used here.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ParameterButton,
                0,
                0);

        try {
            title = attributes.getString(R.styleable.ParameterButton_title);

            iconDrawable = attributes.getDrawable(R.styleable.ParameterButton_icon);
            iconColor = attributes.getColor(
                    R.styleable.ParameterButton_iconColor,
                    ContextCompat.getColor(
                            context,
                            android.R.color.black));
        } finally {
            // Recycle values coming from the ParameterButton styleable.
            attributes.recycle();
        }
    }

    private void inflateLayout(final Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            // With attachToRoot true, inflate returns the root, which is this view itself; hence
            // the cast. Its child 0 is the layout's top view, which later gets the border.
            final ParameterButton parameterButton = (ParameterButton) layoutInflater.inflate(R.layout.button_parameter, this, true);

            textView = findViewById(R.id.button_text);
            iconView = findViewById(R.id.button_icon);

            // The icon is set only inside the title check. A button with no title keeps the
            // layout's icon and gets no tint from iconColor.
            if (title != null) {
                textView.setText(title);

                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                    if (iconColor != null) {
                        iconView.setColorFilter(iconColor);
                    }
                }
            }

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // bad theme color fails inflation.
            if (ClientStore.getInstance().getCurrentSite() != null && ClientStore.getInstance().getCurrentSite().getThemeColor() != null) {
                UiHelper.applyBorderStyle(parameterButton.getChildAt(0), Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
                iconView.setColorFilter(Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
                textView.setTextColor(Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
            }

            // The touch listener is registered only when an inflater was found.
            setOnTouchListener(this);
        }
    }

    /**
     * Invalidates the top child, then reapplies the current site's theme color to the border, icon
     * and text. With no site or color, the earlier colors stay. The touch listener is registered
     * again either way.
     */
    public void refreshTheme() {
        if (ClientStore.getInstance().getCurrentSite() != null && ClientStore.getInstance().getCurrentSite().getThemeColor() != null) {
            getChildAt(0).invalidate();
            UiHelper.applyBorderStyle(getChildAt(0), Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
            iconView.setColorFilter(Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
            textView.setTextColor(Color.parseColor(ClientStore.getInstance().getCurrentSite().getThemeColor()));
        }

        setOnTouchListener(this);
    }
}
