/*
 * Lays out a horizontal bar with one equal-weight tab per non-null menu item, each tab a vertical
 * icon-over-title group. setItems rebuilds the parallel items and tabs lists, clamps the default
 * index and paints the colors without calling the listener. Taps and setSelectedIndex both go
 * through select, which either reports a reselect or moves the selection, repaints and reports a
 * select. updateTabs finds the icon and title by child position, so createTab's child order must
 * be kept. setDefaultSelectedIndex only matters when it is called before setItems, which reads it.
 */
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom navigation bar: one equal-width tab (icon above title) per menu item. The selected tab
 * is drawn in the menu's active color, the others in its inactive color. Tapping a tab selects it
 * and tells the listener; tapping the selected tab again reports a reselect.
 */
public class BottomNavigation extends LinearLayout {

    /**
     * Both callbacks get the item's id and its position among the shown (non-null) items; fromUser
     * is true only for taps.
     */
    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private MenuParser.Menu menu;
    /**
     * items and tabs are parallel: index i of tabs is the view built for index i of items.
     */
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    /**
     * -1 means no tab is selected, as after removeAllItems or with an empty menu.
     */
    private int selectedIndex = 0;
    private int defaultSelectedIndex = 0;
    private OnMenuItemSelectionListener listener;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuItemSelectionListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only setItems reads this, so a change takes effect at the next setItems call.
     */
    public void setDefaultSelectedIndex(int index) {
        defaultSelectedIndex = index;
    }

    /**
     * Builds the tabs from the menu, skipping empty (null) entries. The default index is selected.
     */
    public void setItems(MenuParser.Menu menu) {
        this.menu = menu;
        // Clears the views and both lists first, so calling setItems again does not stack tabs.
        removeAllItems();
        for (BottomNavigationItem item : menu.getItems()) {
            if (item != null) {
                items.add(item);
            }
        }
        // A background of 0 leaves the bar's current background untouched.
        if (menu.getBackground() != 0) {
            setBackgroundColor(menu.getBackground());
        }
        for (int i = 0; i < items.size(); i++) {
            View tab = createTab(items.get(i), i);
            tabs.add(tab);
            // Width 0 with weight 1 splits the bar's width evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Clamps the default into range: with 3 items, a default of 5 selects 2 and -2 selects 0;
        // no items gives -1.
        selectedIndex = items.isEmpty() ? -1 : Math.max(0, Math.min(defaultSelectedIndex, items.size() - 1));
        updateTabs();
    }

    public void removeAllItems() {
        removeAllViews();
        items.clear();
        tabs.clear();
        selectedIndex = -1;
    }

    /**
     * Out-of-range positions are ignored; an accepted call reports to the listener with fromUser
     * false, as a reselect when the position is already selected.
     */
    public void setSelectedIndex(int position, boolean animate) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        select(position, false);
    }

    private void select(int position, boolean fromUser) {
        int itemId = items.get(position).getId();
        // Selecting the current tab leaves the state and colors as they are and only fires
        // onMenuItemReselect.
        if (position == selectedIndex) {
            if (listener != null) {
                listener.onMenuItemReselect(itemId, position, fromUser);
            }
            return;
        }
        selectedIndex = position;
        updateTabs();
        if (listener != null) {
            listener.onMenuItemSelect(itemId, position, fromUser);
        }
    }

    private View createTab(final BottomNavigationItem item, final int position) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setContentDescription(item.getTitle());
        TypedValue outValue = new TypedValue();
        // Uses the theme's borderless ripple when the theme defines one; otherwise the tab gets no
        // background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
            tab.setBackgroundResource(outValue.resourceId);
        }

        ImageView icon = new ImageView(context);
        // A 24 dp square converted with the screen density; for example, density 3 gives 72 px.
        int iconSize = (int) (24 * density);
        if (item.getIconResource() != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, item.getIconResource());
            if (drawable != null) {
                // Mutating before wrapping gives this tab its own drawable state, so tinting it in
                // updateTabs does not recolor other users of the same resource.
                icon.setImageDrawable(DrawableCompat.wrap(drawable.mutate()));
            }
        }
        tab.addView(icon, new LayoutParams(iconSize, iconSize));

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (2 * density);
        tab.addView(title, titleParams);

        tab.setEnabled(item.isEnabled());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the item's enabled flag at click time as well as through the view's
                // enabled state.
                if (items.get(position).isEnabled()) {
                    select(position, true);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        // Fallback colors apply when no menu has been set; otherwise the menu's active and
        // inactive colors are used.
        int active = menu != null ? menu.getColorActive() : 0xffd22222;
        int inactive = menu != null ? menu.getColorInactive() : 0xff8a8a8a;
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) tabs.get(i);
            boolean selected = i == selectedIndex;
            BottomNavigationItem item = items.get(i);
            // A selected tab takes the item's own color when it has one and otherwise the active
            // color; every unselected tab uses the inactive color.
            int color = selected ? (item.hasColor() ? item.getColor() : active) : inactive;
            tab.setSelected(selected);
            // Relies on createTab's child order: the icon at index 0 and the title at index 1.
            ImageView icon = (ImageView) tab.getChildAt(0);
            if (icon.getDrawable() != null) {
                DrawableCompat.setTintList(icon.getDrawable(), ColorStateList.valueOf(color));
            }
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
    }
}
