/*
 * Backs a list of mixed Place and PlaceSummary items, sorting the caller's list in place with
 * summaries first and then by name. Rows come only from visibleItems, which stays null, and so
 * shows nothing, until the PlaceFilter has published at least once. Each visible entry pairs an
 * item with its position in the sorted list, and that position is the row id. addItem, removeItem
 * and refreshItem change and re-sort items but not visibleItems, so the filter must run again
 * before the list shows the change. getView builds a themed row for each of the two item types,
 * then passes it to the optional ViewBinder.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.bootstrap.LocatePlacePanel;
import com.renlevex.visiomoveessential.bootstrap.TextureLoader;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter to display list of places.
 */
public class PlaceListAdapter extends BaseAdapter implements Filterable {

  /**
   * Filter for place list.
   */
  public class PlaceFilter extends Filter {

    /**
     * Null means no category is selected. Otherwise only places whose categories contain this
     * value can pass the main test.
     */
    private String category;

    public void setCategory(String category) {
      this.category = category;
    }

    /**
     * Android runs this on a worker thread and publishResults on the UI thread. The constraint
     * must be non-null, because its toString is called for every named item.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();
      List<Pair<Long, Object>> filtered = new ArrayList<>();
      // Counts positions in items, including skipped ones, so each kept pair records where its
      // item sits in the sorted list.
      Long index = 0l;

      for (Object item : items) {
        if (item instanceof Place) {
          Place place = (Place) item;
          // A named place passes when its name contains the constraint in any case, the predicate
          // accepts it, and either no category is set and the constraint is non-empty, or the
          // place lists the category. Example: constraint "caf" with no category keeps "Cafe
          // Nord".
          if (place.getName() != null && !place.getName().isEmpty() && place.getName().toUpperCase()
              .contains(constraint.toString().toUpperCase()) &&
              ((category == null && constraint.length() != 0) || (
                  place.getCategories() != null && place.getCategories().contains(category))) &&
              (predicate == null || predicate.test(item))) {
            filtered.add(new Pair<>(index, item));
          } else if (!hasCategories && constraint.length() == 0) {
            filtered.add(new Pair<>(index, item));
          }
        } else if (item instanceof PlaceSummary) {
          PlaceSummary category = (PlaceSummary) item;
          // Summaries show only while no category is selected. An empty constraint matches any
          // non-empty name, so an empty search lists all named categories.
          if (category.getName() != null && !category.getName().isEmpty() &&
              category.getName().toUpperCase().contains(constraint.toString().toUpperCase()) &&
              this.category == null && (predicate == null || predicate.test(item))) {
            filtered.add(new Pair<>(index, item));
          }
        }
        index++;
      }
      filterResults.values = filtered;
      filterResults.count = filtered.size();
      return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Replaces the whole visible list, and notifyDataSetChanged makes the list view ask for its
      // rows again.
      visibleItems = (List<Pair<Long, Object>>) results.values;
      notifyDataSetChanged();
    }
  }

  /**
   * Used to compare places and categories.
   * Categories come before places, items without a name come first.
   */
  private class ItemComparator implements Comparator<Object> {

    /**
     * Returns 0 for pairs of other types, and for a place or summary compared with another type.
     */
    @Override
    public int compare(Object item1, Object item2) {
      int res = -1;
      if (item1 instanceof PlaceSummary) {
        PlaceSummary cat1 = (PlaceSummary) item1;

        if (item2 instanceof Place) {
          return res;
        }
        if (item2 instanceof PlaceSummary) {
          PlaceSummary cat2 = (PlaceSummary) item2;
          // Reference comparison: two null names, or the same String object, count as equal. Equal
          // text held in different objects still gives 0 through compareToIgnoreCase.
          if (cat1.getName() == cat2.getName()) {
            return 0;
          }
          if (cat1.getName() != null) {
            // A null name sorts first: res stays -1 when only cat1's name is null, and is 1 when
            // only cat2's is. Example: "b", null, "A" sort to null, "A", "b".
            res = cat2.getName() == null ? 1 : cat1.getName().compareToIgnoreCase(cat2.getName());
          }
          return res;
        }
      } else if (item1 instanceof Place) {
        Place place1 = (Place) item1;

        if (item2 instanceof PlaceSummary) {
          return 1;
        }
        if (item2 instanceof Place) {
          Place place2 = (Place) item2;
          if (place1.getName() == place2.getName()) {
            return 0;
          }
          if (place1.getName() != null) {
            res = place2.getName() == null ? 1 : place1.getName().compareToIgnoreCase(place2.getName());
          }
          return res;
        }
      }
      return 0;
    }
  }

  private static final int PLACE_LAYOUT_ID = R.layout.place_view;

  private static final int CATEGORY_LAYOUT_ID = R.layout.category_view;

  private Context context;

  private PlaceFilter itemFilter;

  /**
   * The caller's list, sorted and modified in place by this adapter.
   */
  private List<Object> items;

  /**
   * Pairs of row id (position in items) and item, in display order.
   */
  private List<Pair<Long, Object>> visibleItems;

  private TextureLoader imageLoader;

  private LocatePlacePanel panel;

  /**
   * Set only in the constructor. Later changes add or remove only places, so the value stays
   * correct.
   */
  private boolean hasCategories = false;

  private ItemComparator comparator = new ItemComparator();

  /**
   * Optional extra test. The filter calls it only after the name and category checks pass.
   */
  private ItemPredicate predicate;
  private ViewBinder viewBinder;

  /**
   * Constructor.
   * @param items List of item to display
   * @param context Android context
   * @param imageLoader loader for images
   * @param panel panel providing the theme and the location model
   */
  public PlaceListAdapter(List<Object> items, Context context, TextureLoader imageLoader,
      LocatePlacePanel panel) {
    this.context = context;
    this.items = items;
    // Stops at the first PlaceSummary found. A list of places only keeps hasCategories false,
    // which enables the empty-constraint fallback in the filter.
    for (Object item : this.items) {
      if (item instanceof PlaceSummary) {
        hasCategories = true;
        break;
      }
    }
    this.imageLoader = imageLoader;
    this.panel = panel;
    Collections.sort(this.items, comparator);
  }

  /**
   * Scans all items, not only the visible ones, so the count does not depend on the current
   * search. It matches places by the category's id.
   */
  private int countPlacesInCategory(PlaceSummary category) {
    int count = 0;
    for (Object item : items) {
      if (item instanceof Place) {
        if (((Place) item).getCategories() != null &&
            ((Place) item).getCategories().contains(category.getId())) {
          count++;
        }
      }
    }
    return count;
  }

  public void addItem(Place item) {
    items.add(item);
    Collections.sort(items, comparator);
  }

  public void setFilter(ItemPredicate predicate) {
    this.predicate = predicate;
  }

  public void setViewBinder(ViewBinder viewBinder) {
    this.viewBinder = viewBinder;
  }

  public void removeItem(Place item) {
    items.remove(item);
    Collections.sort(items, comparator);
  }

  /**
   * Removing and adding the same place moves it to the end, then the sort puts it back by name.
   * This matters after its name has changed.
   */
  public void refreshItem(Place place) {
    items.remove(place);
    items.add(place);
    Collections.sort(items, comparator);
  }

  @Override
  public int getCount() {
    return (visibleItems != null) ? visibleItems.size() : 0;
  }

  @Override
  public Filter getFilter() {
    if (itemFilter == null) {
      itemFilter = new PlaceFilter();
    }
    return itemFilter;
  }

  @Override
  public Object getItem(int index) {
    // An index past the end gives null rather than throwing.
    return (visibleItems != null && index < visibleItems.size()) ?
        visibleItems.get(index).second :
        null;
  }

  @Override
  public long getItemId(int index) {
    // Precondition: index is within visibleItems, because unlike getItem there is no bounds check
    // here.
    return visibleItems.get(index).first;
  }

  @Override
  public View getView(final int index, View view, ViewGroup parent) {
    Object item = getItem(index);
    if (item instanceof Place) {
      final Place place = (Place) item;
      // A recycled row is reused only if its root has the place row id. A category row or any
      // other view is discarded and a place row is inflated.
      if (view == null || view.getId() != R.id.locate_place_view_list_place_item) {
        LayoutInflater layoutInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(PLACE_LAYOUT_ID, parent, false);
      }
      // The minus sign on the attribute matches the disabled state, so a disabled row gets the
      // disabled button color.
      int[][] states = {new int[] { android.R.attr.state_enabled },    // enabled
          new int[] { -android.R.attr.state_enabled }    // disabled
      };
      int[] colors = new int[] { panel.getTheme().getColorPrimary(),
          panel.getTheme().getButtonColorDisabled() };
      ColorStateList tint = new ColorStateList(states, colors);
      StatefulGradientDrawable stateful = new StatefulGradientDrawable();
      stateful.setTint(tint);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        //noinspection deprecation
        view.setBackgroundDrawable(stateful);
      } else {
        view.setBackground(stateful);
      }

      final ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
      // Clears the recycled icon before the asynchronous load, so the old item's image does not
      // stay on the row if this place has no icon.
      imageView.setImageDrawable(null);
      final String icon = place.getIcon();
      if (icon != null) {
        imageLoader.loadDrawable(icon, new TextureLoader.DrawableCallback() {
          @Override
          public void onDrawableReady(Drawable drawable) {
            imageView.setImageDrawable(drawable);
          }
        });
      }

      TextView placeName = (TextView) view.findViewById(R.id.place_text);
      placeName.setText(place.getName());
      placeName.setTextColor(panel.getTheme().getTextColorPrimary());
      // Outdoor places show the site's name and an empty floor.
      if (panel.getSite().isLayer(place.getLayer())) {
        TextView buildingName = (TextView) view.findViewById(R.id.place_building_text);
        buildingName.setText(panel.getSite().name);
        buildingName.setTextColor(panel.getTheme().getTextColorSecondary());

        TextView floorName = (TextView) view.findViewById(R.id.place_floor_text);
        floorName.setText(null);
        floorName.setTextColor(panel.getTheme().getTextColorSecondary());
      } else {
        // Indoor place: the layer leads to its level, and the level to its building, whose names
        // fill the two secondary lines.
        LevelInfo level = panel.getSite().findLevelByLayer(place.getLayer());
        BuildingModel building = panel.getSite().findBuildingByLevel(level);
        TextView buildingName = (TextView) view.findViewById(R.id.place_building_text);
        buildingName.setText(building.name);
        buildingName.setTextColor(panel.getTheme().getTextColorSecondary());

        TextView floorName = (TextView) view.findViewById(R.id.place_floor_text);
        floorName.setText(level.name);
        floorName.setTextColor(panel.getTheme().getTextColorSecondary());
      }
    } else if (item instanceof PlaceSummary) {
      final PlaceSummary category = (PlaceSummary) item;

      if (view == null || view.getId() != R.id.locate_place_view_list_category_item) {
        LayoutInflater layoutInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(CATEGORY_LAYOUT_ID, parent, false);
      }
      // Category rows get a filled rectangle with a border, both colored from the panel theme.
      GradientDrawable stroke = new GradientDrawable();
      stroke.setColor(panel.getTheme().getColorPrimaryLight());
      stroke.setStroke(
          (int) panel.panelView.getContext().getResources().getDimension(R.dimen.border_width),
          panel.getTheme().getColorPrimaryDark());
      LayerDrawable ld = new LayerDrawable(new Drawable[] { stroke });
      // A negative top inset pulls each row's border up over the previous row's bottom border, so
      // two adjacent borders draw as one. Example: if border_width resolves to 2 px, every row but
      // the first is inset by -2 on top.
      int border =
          (int) -panel.panelView.getContext().getResources().getDimension(R.dimen.border_width);
      int topMargin = border;
      int bottomMargin = 0;
      int leftMargin = 0;
      int rightMargin = 0;
      // The first row has nothing above it, so its top border stays fully inside the view.
      if (index == 0) {
        topMargin = 0;
      }
      ld.setLayerInset(0, leftMargin, topMargin, rightMargin, bottomMargin);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        //noinspection deprecation
        view.setBackgroundDrawable(ld);
      } else {
        view.setBackground(ld);
      }
      final ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
      imageView.setImageDrawable(null);
      final String icon = category.getIcon();
      if (icon != null) {
        imageLoader.loadDrawable(icon, new TextureLoader.DrawableCallback() {
          @Override
          public void onDrawableReady(Drawable drawable) {
            imageView.setImageDrawable(drawable);
          }
        });
      }
      TextView categoryname = (TextView) view.findViewById(R.id.category_text);
      categoryname.setText(category.getName());
      categoryname.setTextColor(panel.getTheme().getTextColorPrimary());
      int placecount = countPlacesInCategory(category);
      TextView detailsname = (TextView) view.findViewById(R.id.category_details_text);
      // getQuantityString picks the plural form for placecount, and String.format puts the number
      // in. For example, a count of 1 selects the singular form.
      detailsname.setText(String
          .format(context.getResources().getQuantityString(R.plurals.LocatePlaceView_Places, placecount),
              placecount));
      detailsname.setTextColor(panel.getTheme().getTextColorSecondary());
    }
    // Runs for both row types, after the themed setup, so the binder can override anything set
    // above.
    if (viewBinder != null) {
      viewBinder.onBind(view, item);
    }
    return view;
  }
}
