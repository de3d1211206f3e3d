/*
 * Shows a sliding search panel that lists places and categories and reports which place the user
 * picks. Signals drive it: PlacesChanged builds the list adapter, the add, change and remove
 * signals edit its rows, LocatePlaceRequestSignal sets the title, filter, view binder and the
 * request id, and ParametersLoadedSignal supplies the site and the theme colours. Picking a
 * category turns it into a tag that narrows the list, while picking a place, pressing back or
 * tapping close sends LocatePlaceFinishSignal with the stored request id. The request, row and tag
 * handlers, show and addTag all dereference the adapter, so PlacesChanged must arrive before any
 * of them run, and addTag also needs the theme and resourceManager to be set.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.PlaceSummary;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.PlaceDataChangedSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceDataAddedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.signals.PlaceRemovedEvent;
import com.renlevex.visiomoveessential.utils.PlaceListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Component public class LocatePlacePanel extends com.renlevex.abaf.runtime.SignalComponent {

    private static final String TAG = "VisioMoveEssential";
    /**
     * Fetched from the runtime by name when PlacesChanged arrives and shared with the adapter;
     * addTag uses it to load tag icons asynchronously.
     */
    private TextureLoader resourceManager;

    public LocatePlacePanel(com.renlevex.abaf.runtime.AppRuntime runtime, JSONObject config) throws JSONException
    {
        // The view fields below are initialised after super returns and before the listener
        // wiring, so dispatcher is already usable; every findViewById field must stay textually
        // after panelView, which it reads.
        super(runtime, config);
        panelView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // ACTION_DOWN is consumed so that the matching ACTION_UP reaches this listener,
                // and the finish signal is sent only on ACTION_UP, giving one signal per press;
                // other keys return false for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            return true;
                        case KeyEvent.ACTION_UP:
                            // A null place id in the finish signal marks that no place was chosen;
                            // the same signal is sent from the close button.
                            dispatcher.sendSignal(new LocatePlaceFinishSignal(requestId, null));
                            return true;
                    }
                }
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                dispatcher.sendSignal(new LocatePlaceFinishSignal(requestId, null));
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled rows ignore taps, so the adapter can show entries that cannot be
                // chosen.
                if(view.isEnabled()) {
                    Object item = adapter.getItem(position);
                    searchView.clearFocus();
                    // A category summary keeps the panel open and narrows the list to that
                    // category with an empty query, while a Place ends the request with its id.
                    if (item instanceof com.renlevex.visiomoveessential.model.PlaceSummary) {
                        com.renlevex.visiomoveessential.model.PlaceSummary summary = (com.renlevex.visiomoveessential.model.PlaceSummary) item;
                        PlaceListAdapter.PlaceFilter filter = (PlaceListAdapter.PlaceFilter) adapter.getFilter();
                        filter.setCategory(summary.getId());
                        filter.filter("");
                        searchView.setQuery("", false);
                        // The tag gives the user a visible way to clear the category; its close
                        // button undoes the filter set above.
                        addTag(summary);
                        resultList.smoothScrollToPosition(0);
                    } else if (item instanceof com.renlevex.visiomoveessential.model.Place) {
                        com.renlevex.visiomoveessential.model.Place place = (com.renlevex.visiomoveessential.model.Place) item;
                        dispatcher.sendSignal(new LocatePlaceFinishSignal(requestId, place.getId()));
                    }
                }
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list, not on flings
                // or idle changes.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    InputMethodManager imm = (InputMethodManager) dispatcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters; the category already set on the same filter object
                // stays in force, so text and category narrow together.
                adapter.getFilter().filter(newText);
                resultList.smoothScrollToPosition(0);
                return true;
            }

            // Returning false leaves submit handling to SearchView, because typing has already
            // filtered the list.
            @Override public boolean onQueryTextSubmit(String query) { return false; }
        });
    }

    /**
     * Inflated without a parent; show supplies the RelativeLayout params before the view is
     * attached.
     */
    public LinearLayout panelView = (LinearLayout) ((LayoutInflater) dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.locate_place_view, null);
    private PlaceListAdapter adapter;
    private SearchView searchView = (SearchView) panelView.findViewById(R.id.searchText);
    private ThemeColors theme;

    @SignalHandler(signal = PlaceRemovedEvent.class)
    public class PlaceRemovedHandler extends com.renlevex.abaf.runtime.SignalListener<PlaceRemovedEvent>
    {
        @Override
        public void handleSignal(PlaceRemovedEvent signal)
        {
            // Relies on the adapter built by ResultsHandler; removing before PlacesChanged would
            // throw.
            adapter.removeItem(signal.place);
        }
    }

    @SignalHandler(signal = PlaceDataChangedSignal.class)
    public class PlaceDataChangedHandler extends com.renlevex.abaf.runtime.SignalListener<PlaceDataChangedSignal>
    {
        @Override
        public void handleSignal(PlaceDataChangedSignal signal)
        {
            // Redraws an existing row in place, without rebuilding the list.
            adapter.refreshItem(signal.place);
        }
    }

    @SignalHandler(signal = LocatePlaceRequestSignal.class) public class SearchRequestHandler extends com.renlevex.abaf.runtime.SignalListener<LocatePlaceRequestSignal> {
        @Override public void handleSignal(LocatePlaceRequestSignal signal) {
            // Kept so each later finish signal can be matched to this request; a newer request
            // overwrites it.
            requestId = signal.requestId;
            titleView.setText(signal.title);
            // These settings live on the current adapter, so a later PlacesChanged, which builds a
            // new adapter, replaces them.
            adapter.setFilter(signal.filter);
            adapter.setViewBinder(signal.viewBinder);
        }
    }

    @SignalHandler(signal = PlacesChanged.class) public class ResultsHandler extends com.renlevex.abaf.runtime.SignalListener<PlacesChanged>
    {
        @Override public void handleSignal(PlacesChanged signal) {
            // Raw list mixing places and category summaries; the click listener tells them apart
            // with instanceof.
            ArrayList entries = new ArrayList(signal.places.values());
            entries.addAll(signal.categories.values());
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");
            // Passing this panel lets the adapter read the theme and site through the getters.
            adapter = new PlaceListAdapter(entries, dispatcher.getContext(), resourceManager, LocatePlacePanel.this);
            resultList.setAdapter(adapter);
            // An empty query shows every entry once the adapter is attached.
            adapter.getFilter().filter("");
        }
    }

    @SignalHandler(signal = PlaceDataAddedSignal.class)
    public class PlaceAddedHandler extends com.renlevex.abaf.runtime.SignalListener<PlaceDataAddedSignal> {
        @Override public void handleSignal(PlaceDataAddedSignal signal) {
            // Appends to the current adapter, so it also depends on PlacesChanged having arrived
            // first.
            adapter.addItem(signal.place);
        }
    }
    private TextView titleView = (TextView) panelView.findViewById(R.id.searchTitle);

    private RelativeLayout headerView = (RelativeLayout) panelView.findViewById(R.id.locatePlaceHeader);
    private LinearLayout tagContainer = (LinearLayout) panelView.findViewById(R.id.searchTagContainer);

    /**
     * Null until ParametersLoadedSignal arrives.
     */
    public ThemeColors getTheme()
    {
        return theme;
    }

    /**
     * Null until the first LocatePlaceRequestSignal, so an earlier finish signal carries no
     * request id.
     */
    private UUID requestId;
    private ImageButton closeButton = (ImageButton) panelView.findViewById(R.id.dismissButton);
    private ListView resultList = (ListView) panelView.findViewById(R.id.listView);
    private Site site;

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SearchSettingsHandler extends com.renlevex.abaf.runtime.SignalListener<ParametersLoadedSignal>
    {
        @Override
        public void handleSignal(ParametersLoadedSignal signal)
        {
            // The site is stored for getSite; the theme is applied to the views immediately.
            site = signal.site;
            theme = signal.theme;
            applyTheme();
        }
    }

    /**
     * Builds one removable chip for the chosen category: rounded themed background, asynchronously
     * loaded icon, name and close button. Several chips can be stacked, and each close clears the
     * category entirely.
     */
    private void addTag(final PlaceSummary summary)
    {
        LayoutInflater inflater = (LayoutInflater) dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SearchView searchField = (SearchView) panelView.findViewById(R.id.searchText);
        final ViewGroup tagGroup = (ViewGroup) panelView.findViewById(R.id.searchTagContainer);
        final View tagView = inflater.inflate(R.layout.tag_view, null);
        // Adding first lets the LinearLayout attach generated LinearLayout.LayoutParams, which the
        // cast below depends on.
        tagGroup.addView(tagView);
        GradientDrawable tagBackground = new GradientDrawable();
        tagBackground.setColor(theme.getColorPrimaryLight());
        tagBackground.setCornerRadius((int) panelView.getContext().getResources().getDimension(R.dimen.corner_radius));
        tagBackground.setStroke((int) panelView.getContext().getResources().getDimension(R.dimen.border_width), theme.getColorPrimaryDark());
        // setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            tagView.setBackgroundDrawable(tagBackground);
        }
        else {
            tagView.setBackground(tagBackground);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        int margin = (int) dispatcher.getContext().getResources().getDimension(R.dimen.locate_place_margins);
        // Only the bottom margin is set, spacing stacked chips vertically.
        lp.setMargins(0, 0, 0, margin);
        final ImageView tagImage = (ImageView) tagView.findViewById(R.id.tagImage);
        // The callback may run after this method returns, so it keeps its own final reference to
        // the image view.
        resourceManager.loadDrawable(summary.getIcon(), new TextureLoader.DrawableCallback()
        {
            @Override
            public void onDrawableReady(Drawable icon)
            {
                tagImage.setImageDrawable(icon);
            }
        });
        TextView tagText = (TextView) tagView.findViewById(R.id.tagText);
        tagText.setText(summary.getName());
        tagText.setTextColor(theme.getTextColorPrimary());
        ImageButton tagClose = (ImageButton) tagView.findViewById(R.id.tagClose);
        tagClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PlaceListAdapter.PlaceFilter filter = (PlaceListAdapter.PlaceFilter) adapter.getFilter();
                filter.setCategory(null);
                // Refilters with the text currently in the search box, so the typed query survives
                // removal of the category.
                filter.filter(searchView.getQuery());
                tagGroup.removeView(tagView);
                resultList.smoothScrollToPosition(0);
            }
        });
    }

    public com.renlevex.visiomoveessential.model.Site getSite() {
        return site;
    }

    private void applyTheme()
    {
        // Does nothing until a theme is loaded; the same drawable recipe as addTag gives the
        // search box its rounded, bordered look.
        if (theme != null)
        {
            panelView.setBackgroundColor(theme.getColorPrimary());
            // Search box
            GradientDrawable searchBackground = new GradientDrawable();
            searchBackground.setColor(theme.getColorPrimaryLight());
            searchBackground.setCornerRadius((int) panelView.getContext().getResources().getDimension(R.dimen.corner_radius));
            searchBackground.setStroke((int) panelView.getContext().getResources().getDimension(R.dimen.border_width), theme.getColorPrimaryDark());
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                searchView.setBackgroundDrawable(searchBackground);
            } else {
                searchView.setBackground(searchBackground);
            }

            // Set text colors of search box
            Collection<TextView> searchChildren = findChildViews(searchView, TextView.class);
            // SearchView builds its text fields internally, so they are found by walking its
            // children rather than by id.
            for(TextView textView : searchChildren)
            {
                textView.setTextColor(theme.getTextColorPrimary());
                textView.setHintTextColor(theme.getTextColorSecondary());
            }
            // Panel title
            titleView.setTextColor(theme.getTextColorPrimary());
            // Results list
            resultList.setBackgroundColor(theme.getColorPrimary());
            // Header
            headerView.setBackgroundColor(theme.getColorPrimary());
            // Tag container
            tagContainer.setBackgroundColor(theme.getColorPrimary());
            // Separators
            (panelView.findViewById(R.id.headerSeparator)).setBackgroundColor(theme.getColorPrimaryDark());
            (panelView.findViewById(R.id.searchSeparator)).setBackgroundColor(theme.getColorPrimaryDark());
        }
    }

    /**
     * Attaches the panel full height with slide-in animation, then resets the search: no category,
     * empty query, no tags and the full list.
     */
    public void show(final ViewGroup parentView)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // START and END rules exist from API 17; LEFT and RIGHT are added on all versions so older
        // devices still stretch the panel across the parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panelView.setLayoutParams(params);
        Animation aniSlide = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_in_right);
        panelView.startAnimation(aniSlide);
        // Skips attaching when the panel still has a parent, for example while the slide-out
        // removal posted by hide has not run yet.
        if (null == panelView.getParent())
        {
            parentView.addView(panelView);
        }
        panelView.setFocusable(true);
        panelView.setFocusableInTouchMode(true);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        ((PlaceListAdapter.PlaceFilter) adapter.getFilter()).setCategory(null);
        // Submitting the empty query reaches onQueryTextSubmit, which returns false and leaves
        // default handling in place.
        searchView.setQuery("", true);
        searchView.requestFocus();
        // Expands the SearchView so its text field is shown and can take input.
        searchView.onActionViewExpanded();
        ((ViewGroup)panelView.findViewById(R.id.searchTagContainer)).removeAllViews();
        // The category was cleared above, so this empty filter shows every entry;
        // notifyDataSetChanged redraws rows that may reflect a changed theme.
        adapter.getFilter().filter("");
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard, drops focus so the panel no longer receives key events, and slides out;
     * the view is detached only after the animation ends.
     */
    public void hide(final ViewGroup parentView)
    {
        InputMethodManager imm = (InputMethodManager) dispatcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        Animation aniSlide = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_out_right);
        aniSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The removal is posted to run on a later turn of the message queue instead of
                // inside the animation callback; until it runs, the panel still has a parent.
                parentView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parentView.removeView(panelView);
                    }
                });
            }
        });
        searchView.onActionViewCollapsed();
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        panelView.setFocusable(false);
        panelView.setFocusableInTouchMode(false);
        panelView.clearFocus();
        panelView.startAnimation(aniSlide);
    }

    /**
     * Depth-first search of every descendant, returned in child order; nested groups are searched
     * after their parent has been checked.
     */
    private static <V extends View> Collection<V> findChildViews(ViewGroup group, Class<V> viewClass) {
        return collectChildViews(group, viewClass, new ArrayList<V>());
    }

    private static <V extends View> Collection<V> collectChildViews (ViewGroup group, Class<V> viewClass, Collection<V> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // isAssignableFrom also accepts subclasses, so the EditText-based query field counts
            // as a TextView.
            if (viewClass.isAssignableFrom(child.getClass())) {
                views.add((V) child);
            }
            if (child instanceof ViewGroup) {
                collectChildViews((ViewGroup)child, viewClass, views);
            }
        }
        return views;
    }

}
