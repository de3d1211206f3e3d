/*
 * A LinearLayout that builds its own ListView as child 0, passing it the same XML attributes, and
 * can add an optional footer inflated from the listFooter attribute as a ListView footer. Other
 * children, such as those declared inside this view in XML, come after the list. onMeasure
 * measures every child, and onLayout gives the list its measured height, capped so that those
 * later children still fit. The later children are stacked right under the list's bottom edge, not
 * at the bottom of the layout, so they follow a short list and stay visible under a long one.
 * removeFooter, getFooterView, setAdapter and setOnItemClickListener all act on the inner list.
 */
package com.renlevex.visiomoveessential.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renlevex.visiomoveessential.R;

/**
 * This class represents a ListView with a sticky footer:
 * A list view with a footer displayed under the items instead of below it.
 */
public class VMEListViewWithStickyFooter extends LinearLayout {

    private static final String TAG = "VisioMoveEssential";

    /**
     * Resource id read from the listFooter attribute; 0 means none was given and no footer is
     * added.
     */
    private int footerResId;

    private ListView listView;
    private View footerView;

    /**
     * Constructor via programming API
     */
    public VMEListViewWithStickyFooter(Context context) {
        super(context);
        initialize(context, null, 0, 0);
    }

    /**
     * Constructor via an XML layout file
     */
    public VMEListViewWithStickyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0, 0);
    }

    /**
     * Constructor via an XML layout file with a preferred style
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VMEListViewWithStickyFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle, 0);
    }

    /**
     * Constructor via an XML layout file with a preferred style and resource
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private VMEListViewWithStickyFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only this constructor passes a style resource; the public ones pass 0.
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Reads the attributes set on the this view in an XML layout file
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Resolves the attribute from the XML attributes, then the default style attribute, then
        // the style resource; the array must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VMEListViewWithStickyFooter, defStyleAttr, defStyleRes);
        footerResId = typedArray.getResourceId(R.styleable.VMEListViewWithStickyFooter_listFooter, 0);
        typedArray.recycle();
    }

    /**
     * Initializes the ListView
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        readAttributes(context, attrs, defStyleAttr, defStyleRes);

        // The four-argument ListView constructor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView = new ListView(getContext(), attrs, defStyleAttr, defStyleRes);
        } else {
            listView = new ListView(getContext(), attrs, defStyleAttr);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (footerResId != 0) {
            // Introduce footer
            footerView = inflater.inflate(footerResId, null);
            listView.addFooterView(footerView);
        }

        // Add the listView
        addView(listView, 0);
        // Set after addView because the view only has layout params once it has been added to this
        // layout.
        listView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        listView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    public void removeFooter() {
        if (footerView != null) {
            // Checks the footer count so nothing is removed once the list has no footers left.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // compute height of others childs
        int offset = 0;
        // Sums the measured heights of all children after the list.
        for (int index = 1; index < getChildCount(); ++index) {
            View currentChild = getChildAt(index);
            offset += currentChild.getMeasuredHeight();
        }

        // will position content above footers
        int listHeight = b - t - offset;
        View list = getChildAt(0);
        if (list.getMeasuredHeight() > listHeight) {
            list.layout(0, 0, r - l, listHeight);
        } else {
            list.layout(0, 0, r - l, list.getMeasuredHeight());
        }
        // Uses the list's laid-out height so the next children start right at its bottom.
        offset = list.getHeight();

        // will position footer
        for (int index = 1; index < getChildCount(); ++index) {
            View currentChild = getChildAt(index);
            currentChild.layout(0, offset, r - l, offset + currentChild.getMeasuredHeight());
            offset += currentChild.getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass sets this view's own size; every child is then measured again with the
        // parent's specs so onLayout can read their heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); ++index) {
            View currentChild = getChildAt(index);
            measureChild(currentChild, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


}
