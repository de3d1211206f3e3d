/*
 * Drives a navigation panel that shows a route's instructions in three ways: a swipeable pager, a
 * list inside a drawer, and a progress bar with previous and next buttons. A NavigationSignal
 * loads the route, formats one text per instruction, and resets both adapters, the bar and the
 * index to 0. Swiping, tapping a list row or pressing a button sends an InstructionRequestSignal
 * with the wanted index. currentIndex and the buttons change only when ProgressHandler handles an
 * InstructionSignal, which also moves the pager and the bar. ParametersLoadedSignal supplies the
 * theme and site, PlacesChanged supplies the formatter's destinations, and show and hide attach
 * the panel to a parent and slide it in or out.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.InstructionRequestSignal;
import com.renlevex.visiomoveessential.signals.InstructionSignal;
import com.renlevex.visiomoveessential.signals.NavigationSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.utils.ManeuverResources;
import com.renlevex.visiomoveessential.utils.RouteInstructionText;
import com.renlevex.visiomoveessential.utils.VMEDrawerLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the navigation panel.
 * Handles the instruction panels, including the scrollable instruction pager and instructions list.
 */
@Component
public class NavigationPanel extends SignalComponent {


    public NavigationPanel(AppRuntime runtime, JSONObject config) throws JSONException {
        // After super returns, the field initializers run in textual order: rootView is inflated
        // first, then handleImage and drawer are looked up in it. That is why drawer and
        // handleImage can already be used below, and why rootView must stay declared before them.
        super(runtime, config);
        drawer.setOnDrawerCloseListener(new VMEDrawerLayout.DrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // The handle arrow follows the drawer state: down when closed, up when open.
                handleImage.setImageResource(R.drawable.icon_arrow_down);
            }
        });
        drawer.setOnDrawerOpenListener(new VMEDrawerLayout.DrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                handleImage.setImageResource(R.drawable.icon_arrow_up);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.pagerWidget);
        // Progress is the selected instruction index out of the instruction count, set later by
        // RouteLoadedHandler and ProgressHandler.
        progressBar.setIndeterminate(false);

        instructionPager = (ViewPager) rootView.findViewById(R.id.instructionPager);
        pagerAdapter = new InstructionPagerAdapter(rootView.getContext());
        instructionPager.setAdapter(pagerAdapter);
        instructionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                progressBar.setProgress(position);
                // The bar moves right away, but currentIndex and the buttons wait for the
                // InstructionSignal handled by ProgressHandler.
                dispatcher.sendSignal(new InstructionRequestSignal(position));
            }
        });
        instructionList = (ListView) rootView.findViewById(R.id.navigationList);
        instructionList.setAdapter(new InstructionListAdapter());
        instructionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawer is closed before the request, so the user sees the pager reacting to
                // the chosen row.
                drawer.close();
                dispatcher.sendSignal(new InstructionRequestSignal(position));
            }
        });

        routeFormatter = new RouteInstructionText(dispatcher.getContext());
        prevButton = (ImageButton) rootView.findViewById(R.id.navigationViewLeftButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamped at 0, so pressing previous on the first instruction requests index 0
                // again.
                dispatcher.sendSignal(new InstructionRequestSignal(Math.max(0, currentIndex - 1)));
            }
        });
        nextButton = (ImageButton) rootView.findViewById(R.id.navigationViewRightButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper clamp is applied here; updateButtons hides this button at the last
                // index, so it cannot be pressed there.
                dispatcher.sendSignal(new InstructionRequestSignal(Math.max(0, currentIndex + 1)));
            }
        });
    }

    /**
     * Reads route.getNumInstructions, so it needs a route. Example: with 5 instructions, index 0
     * hides previous, index 4 hides next, and any index in between shows both. With a single
     * instruction both buttons are hidden.
     */
    private void updateButtons() {
        if (currentIndex <= 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (currentIndex >= route.getNumInstructions() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void applyStyle() {
        // Nothing is styled until StyleHandler has stored a theme.
        if (theme == null) return;

        instructionPager.setBackgroundColor(theme.getColorPrimary());
        rootView.findViewById(R.id.navigationLid).setBackgroundColor(theme.getColorPrimary());
        rootView.findViewById(R.id.lidSeparator).setBackgroundColor(theme.getColorPrimaryDark());
        rootView.findViewById(R.id.navigationHandleSeparator).setBackgroundColor(theme.getColorPrimaryDark());
        instructionList.setBackgroundColor(theme.getColorPrimary());
        handleImage.setBackgroundColor(theme.getColorPrimary());

        Drawable hollow, progress, background;
        // All three gradient stops use the same color, so the fill is solid.
        GradientDrawable fill = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { theme.getTextColorSecondary(),  theme.getTextColorSecondary(),  theme.getTextColorSecondary() });
        LayerDrawable bar;
        // The ClipDrawable shows a left-aligned part of the fill, sized by the level that
        // ProgressBar sets from progress / max. Example: max 5 and progress 2 show 40% of the bar.
        hollow = new ClipDrawable(fill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // The same clip drawable serves both the secondary and the primary progress layers
        progress = hollow;
        background = new ColorDrawable(theme.getColorAccent());
        Drawable[] layerArray = new Drawable[] {
                background, hollow, progress };
        bar = new LayerDrawable(layerArray);
        // These ids are how ProgressBar finds the background, secondary and primary layers inside
        // the LayerDrawable.
        bar.setId(0, android.R.id.background);
        bar.setId(1, android.R.id.secondaryProgress);
        bar.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(bar);

    }

    /**
     * Makes the instruction panel invisible
     */
    public void hide(final ViewGroup parent) {
        // The listener is attached right after start and before any frame runs, so the end
        // callback is still received.
        Animation animation = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_out_top);
        rootView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the parent's queue, so it runs after the animation callback
                // returns and not during the current drawing pass.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(rootView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the instruction panel visible, if needed adds the panel to the given parent.
     * @param parent The parent ViewGroup
     */
    public void show(final ViewGroup parent) {
        // The panel is added only when it has no parent. Later calls
        // just replay the slide-in.
        if (rootView.getParent() == null) {
            parent.addView(rootView);
            // These params are RelativeLayout params that place the panel BELOW R.id.routeView, so
            // parent is expected to be a RelativeLayout that contains that view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // ALIGN_PARENT_START and END exist only from API 17, so older systems get only the
            // left and right rules.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            params.addRule(RelativeLayout.BELOW, R.id.routeView);
            rootView.setLayoutParams(params);
        }
        Animation animation = AnimationUtils.loadAnimation(dispatcher.getContext(), R.anim.slide_in_top);
        rootView.startAnimation(animation);
    }

    /**
     * Listener for new instruction signals, updates the progress bar, paging and scrolling.
     */
    @SignalHandler(signal = InstructionSignal.class)
    public class ProgressHandler extends SignalListener<InstructionSignal> {
        @Override
        public void handleSignal(InstructionSignal instructionSignal) {
            // instructionId is a long and is cast to int for the pager and the bar.
            instructionPager.setCurrentItem((int) instructionSignal.instructionId, true);
            progressBar.setProgress((int)instructionSignal.instructionId);
            // The primary and secondary layers share one ClipDrawable, so both levels are set to
            // the same value to keep the bar consistent.
            progressBar.setSecondaryProgress((int) instructionSignal.instructionId);
            // currentIndex is the base for the previous and next requests and for button
            // visibility.
            currentIndex = instructionSignal.instructionId;
            updateButtons();
        }
    }

    private class InstructionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no route, or an invalid one, the list is empty.
            if (route != null && route.isValid()) {
                return (int)route.getNumInstructions();
            }
            return 0;
        }

        @Override
        public Object getItem(int pos) {
            return getInstruction(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        public VgINavigationInstructionConstRefPtr getInstruction(int pos) {
            // Positions past the last instruction give null.
            if (route != null && route.isValid() && route.getNumInstructions() > pos) {
                return route.getInstruction(pos);
            }
            return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) dispatcher.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.instruction_view, viewGroup, false);
            }
            // Needs theme and instructionTexts to be set. Texts are indexed by the same position
            // as the route's instructions.
            view.setBackgroundColor(theme.getColorPrimary());
            ImageView icon = (ImageView) view.findViewById(R.id.instructionIcon);
            icon.setImageResource(ManeuverResources.getIconDrawable(ManeuverResources.getManeuverType(route, position)));
            TextView text = (TextView) view.findViewById(R.id.instructionText);
            text.setText(instructionTexts.get(position));
            text.setTextColor(theme.getTextColorPrimary());
            return view;
        }
    }

    /**
     * Listener for navigation signals. Displays the new route.
     */
    @SignalHandler(signal = NavigationSignal.class)
    public class RouteLoadedHandler extends SignalListener<NavigationSignal> {
        @Override
        public void handleSignal(NavigationSignal navigationSignal) {
            // The request is set before the texts below are formatted.
            routeFormatter.setRouteRequest(navigationSignal.routeRequest);
            route = new VgINavigationRefPtr(navigationSignal.navigation);
            instructionTexts = new ArrayList<String>();
            // Texts are formatted once per route, so getView and instantiateItem only read them by
            // index.
            for(int instr_id = 0; instr_id < route.getNumInstructions(); instr_id++) {
                instructionTexts.add(routeFormatter.getInstructionText(route, instr_id));
            }

            // Setting the same adapter again makes the ViewPager drop its current pages and build
            // new ones from the new route.
            instructionPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            ((BaseAdapter) instructionList.getAdapter()).notifyDataSetChanged();
            // The bar's max is the instruction count while progress is an index. Example: with 4
            // instructions the last index 3 shows 75%.
            progressBar.setMax((int)route.getNumInstructions());
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            instructionPager.setCurrentItem(0);
            // Reset together with the bar and pager, so the next button requests index 1.
            currentIndex = 0;

            updateButtons();
        }
    }

    /**
     * Listener for place changes, updates the instruction formatter.
     */
    @SignalHandler(signal = PlacesChanged.class)
    public class PlacesHandler extends SignalListener<PlacesChanged> {

        @Override
        public void handleSignal(PlacesChanged placesChanged) {
            // Only the formatter is updated; texts already built for the current route stay as
            // they are until the next NavigationSignal.
            routeFormatter.setDestinations(placesChanged.places);
        }
    }

    /**
     * Listener for loaded parameters, updates the instruction formatter and the panel style.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class StyleHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal params) {
            routeFormatter.setSite(params.site);
            // Both adapters read theme when they build views, and applyStyle reads it here.
            theme = params.theme;
            applyStyle();
        }
    }

    /**
     * Inflated with no parent; show attaches it later.
     */
    private ViewGroup rootView = (ViewGroup) ((LayoutInflater) dispatcher.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigation_view, null);
    private ProgressBar progressBar;
    private final ImageView handleImage = (ImageView) rootView.findViewById(R.id.navigationHandleImage);
    private VMEDrawerLayout drawer = (VMEDrawerLayout) rootView.findViewById(R.id.navigationDrawer);
    private final ViewPager instructionPager;
    private final InstructionPagerAdapter pagerAdapter;
    private final ListView instructionList;
    private VgINavigationRefPtr route;
    private RouteInstructionText routeFormatter;
    private ThemeColors theme;
    private ArrayList<String> instructionTexts;
    private final ImageButton prevButton;
    private final ImageButton nextButton;
    /**
     * Index of the instruction last reported by an InstructionSignal; starts at 0 and is reset to
     * 0 for each new route.
     */
    private long currentIndex;

    public class InstructionPagerAdapter extends PagerAdapter {
        private Context context;

        public InstructionPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // This count checks only for null, while the list adapter also checks isValid.
            return route == null ? 0 : (int)route.getNumInstructions();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh view is inflated for each page; destroyItem removes it from the container
            // when the pager releases the page.
            View instruction = inflater.inflate(R.layout.instruction_view, container, false);
            instruction.setBackgroundColor(theme.getColorPrimary());
            ImageView icon = (ImageView) instruction.findViewById(R.id.instructionIcon);
            icon.setImageResource(ManeuverResources.getIconDrawable(ManeuverResources.getManeuverType(route, position)));
            TextView text = (TextView) instruction.findViewById(R.id.instructionText);
            text.setText(instructionTexts.get(position));
            text.setTextColor(theme.getTextColorPrimary());
            container.addView(instruction);
            return instruction;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
