/*
 * A TextView that reads a custom boolean "selected" attribute from XML or a style and applies it
 * with setSelected when built. The one-argument constructor reads no attributes, so that instance
 * is never selected at creation.
 */
package com.renlevex.visiomoveessential.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renlevex.visiomoveessential.R;

/**
 * A TextView whose selected state can be set at design time with the "selected" XML attribute.
 *
 */
public class VMETextView extends TextView {

    /**
     * Keeps the value read from the attribute; later setSelected calls do not update it.
     */
    private boolean selected;

    public VMETextView(Context context) {
        super(context);
    }

    public VMETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public VMETextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VMETextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values come from the XML attributes first, then the default style attribute and style
        // resource; an absent attribute gives false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VMETextView, defStyleAttr, defStyleRes);
        selected = typedArray.getBoolean(R.styleable.VMETextView_selected, false);

        // Applies the selected state, so state-based drawables and text colors show it from the
        // start.
        setSelected(selected);
        typedArray.recycle();
    }

}
