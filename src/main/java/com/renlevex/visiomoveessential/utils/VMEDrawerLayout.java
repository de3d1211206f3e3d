/*
 * Vertical LinearLayout that treats child 0 as a toggle and hides or shows every later child.
 * State lives only in the opened flag: open and close change it, update the visibility of the
 * content and then call the single listener for that direction. The click wiring and initial
 * hiding happen in onFinishInflate, so the layout is meant to be declared with its children in
 * XML.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical drawer: the first child is the handle, always shown; the other children are the
 * content, shown only while the drawer is open. A click on the handle opens or closes it. It
 * starts closed.
 */
public class VMEDrawerLayout extends LinearLayout {

    public interface DrawerOpenListener {
        void onDrawerOpened();
    }

    public interface DrawerCloseListener {
        void onDrawerClosed();
    }

    private boolean opened = false;
    private DrawerOpenListener openListener;
    private DrawerCloseListener closeListener;

    public VMEDrawerLayout(Context context) {
        super(context);
        // Orientation is set after super, so any orientation given in the XML attributes is
        // overridden.
        setOrientation(VERTICAL);
    }

    public VMEDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VMEDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        // Called only after XML inflation; children added later in code get neither the handle
        // click listener nor the initial hiding.
        super.onFinishInflate();
        View handle = getHandle();
        if (handle != null) {
            handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        close();
                    } else {
                        open();
                    }
                }
            });
        }
        // opened is still false at this point, so every content child starts GONE.
        showContent(opened);
    }

    public View getHandle() {
        // getChildAt returns null when the layout has no children, so callers must handle a
        // missing handle.
        return getChildAt(0);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        // The guard makes repeated calls no-ops, so the listener fires only on a real change of
        // state; close follows the same rule.
        if (!opened) {
            opened = true;
            showContent(true);
            if (openListener != null) {
                openListener.onDrawerOpened();
            }
        }
    }

    public void close() {
        if (opened) {
            opened = false;
            showContent(false);
            if (closeListener != null) {
                closeListener.onDrawerClosed();
            }
        }
    }

    public void setOnDrawerOpenListener(DrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(DrawerCloseListener listener) {
        closeListener = listener;
    }

    private void showContent(boolean show) {
        // Starting at index 1 skips the handle; views added after the last toggle keep their own
        // visibility until the next one.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
