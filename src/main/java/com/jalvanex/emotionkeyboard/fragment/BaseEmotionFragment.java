/*
 * Builds the emotion panel entirely in code: a pager of grid pages (bundled emotions first, then
 * Unicode emojis) above a two-tab strip, hidden until KeyboardPanelHelper shows it. Cell taps go
 * to EmotionInsertHelper against the bound input view, with the last cell of every page acting as
 * backspace. The bind* and colour setters only store their views while no view exists;
 * onViewCreated builds the KeyboardPanelHelper from them, and once it exists later bind calls are
 * forwarded to it directly. onDestroyView drops the helper, so the fragment returns to storing
 * bindings until its view is recreated.
 */
package com.jalvanex.emotionkeyboard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.emotionkeyboard.emoji.EmotionInsertHelper;
import com.jalvanex.emotionkeyboard.emotionkeyboardview.EmotionCategoryViewPager;
import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel shown in place of the soft keyboard. It pages the bundled emotions and the
 * Unicode emojis in grids (the last cell of each page deletes), puts a picked one into the bound
 * input, and switches between keyboard and panel when the emotion button is tapped.
 * <p>
 * Inputs and buttons may be bound before the fragment is added; they are wired when its view is
 * created.
 */
public class BaseEmotionFragment extends Fragment {

    /** Argument: hide the bar's own text field and send button. */
    public static final String ARG_HIDE_BAR = "hide bar's editText and btn";

    /**
     * Each page has 7 × 3 = 21 cells, one of which is reserved for delete, leaving 20 for names.
     */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /**
     * Marker cell value for the delete key; it is compared by equals and never inserted.
     */
    private static final String DELETE = "\b";

    protected View editView;
    protected View contentView;
    protected View emotionButton;
    protected View sendButton;
    protected View barView;
    protected View backgroundView;
    /**
     * Night colours when true; read by applyColors and updateTabs, so changing it needs one of
     * them to run.
     */
    protected boolean colorReverse;

    /**
     * Exists only between onViewCreated and onDestroyView; every call that uses it checks for
     * null.
     */
    private KeyboardPanelHelper panelHelper;
    private KeyboardPanelHelper.PanelToggleListener panelToggleListener;
    private LinearLayout rootView;
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Index of the highlighted tab, kept so applyColors can repaint the same tab after a colour
     * change.
     */
    private int selectedTab;

    /**
     * Creates the subclass by reflection, so it needs an accessible no-argument constructor;
     * failures surface as IllegalArgumentException.
     */
    public static Fragment newInstance(Class<? extends BaseEmotionFragment> fragmentClass, Bundle args) {
        try {
            BaseEmotionFragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The panel starts at 260dp high; KeyboardPanelHelper replaces this height with the
        // remembered keyboard height each time it shows the panel.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (260 * context.getResources().getDisplayMetrics().density)));

        final EmotionCategoryViewPager pager = new EmotionCategoryViewPager(context);
        // Weight 1 with height 0 lets the pager take all height left over by the 40dp tab strip.
        rootView.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Pages list names in the iteration order of the maps EmojiManager returns.
        final List<String> emotionNames = new ArrayList<>(EmojiManager.getEmojiMap(EmojiManager.TYPE_PRIMARY).keySet());
        final List<String> emojiNames = new ArrayList<>(EmojiManager.getEmojiMap(EmojiManager.TYPE_SECONDARY).keySet());
        final int emotionPages = pageCount(emotionNames.size());
        final int emojiPages = pageCount(emojiNames.size());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return emotionPages + emojiPages;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Positions below emotionPages are emotion pages, the rest emoji pages; with 3
                // emotion pages, position 4 is emoji page 1.
                boolean emoji = position >= emotionPages;
                int page = emoji ? position - emotionPages : position;
                View grid = createGrid(container.getContext(), emoji ? emojiNames : emotionNames, page, emoji);
                // The grid itself is returned as the page key, which is why isViewFromObject can
                // compare identity.
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        int tabHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        rootView.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        String[] titles = {"表情", "Emoji"};
        for (int i = 0; i < titles.length; i++) {
            // The second tab jumps to the first emoji page, i.e. the position just after the last
            // emotion page.
            final int firstPage = i == 0 ? 0 : emotionPages;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(firstPage, false);
                }
            });
            tabViews.add(tab);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with swiping as well as tab taps.
                updateTabs(position >= emotionPages ? 1 : 0);
            }
        });
        updateTabs(0);
        // Starts hidden; KeyboardPanelHelper treats VISIBLE on this view as "panel shown".
        rootView.setVisibility(View.GONE);
        // Applies any colour mode set before the view existed, now that root and tabs are there.
        applyColors();
        return rootView;
    }

    /**
     * Ceiling division by 20 with a floor of 1: 45 names give (45 + 19) / 20 = 3 pages, and an
     * empty list still gets one page holding only the delete cell.
     */
    private static int pageCount(int size) {
        int perPage = COLUMNS * ROWS - 1;
        return Math.max(1, (size + perPage - 1) / perPage);
    }

    private View createGrid(final Context context, List<String> names, int page, final boolean emoji) {
        int perPage = COLUMNS * ROWS - 1;
        final List<String> cells = new ArrayList<>();
        // Slices this page's names; the last page may be short, e.g. page 2 of 45 names holds
        // indices 40–44.
        for (int i = page * perPage; i < Math.min(names.size(), (page + 1) * perPage); i++) {
            cells.add(names.get(i));
        }
        // Delete follows the page's names, so on a short last page it sits right after the last
        // name instead of in the final grid slot.
        cells.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        grid.setSelector(android.R.color.transparent);
        // Cell height in pixels, 36dp; cells stretch horizontally across the seven columns.
        final int cellSize = (int) (36 * context.getResources().getDisplayMetrics().density);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells.size();
            }

            @Override
            public Object getItem(int position) {
                return cells.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String name = cells.get(position);
                // Delete and bundled emotions render as images, Unicode emojis as plain text in a
                // 22sp TextView.
                if (DELETE.equals(name) || !emoji) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // A sixth of the cell on each side keeps the image inside the middle two
                    // thirds.
                    int pad = cellSize / 6;
                    imageView.setPadding(pad, pad, pad, pad);
                    if (DELETE.equals(name)) {
                        imageView.setImageResource(android.R.drawable.ic_input_delete);
                        imageView.setContentDescription("删除");
                    } else {
                        Drawable drawable = EmojiManager.loadDrawable(context, name);
                        imageView.setImageDrawable(drawable);
                        imageView.setContentDescription(name);
                    }
                    return imageView;
                }
                TextView textView = new TextView(context);
                textView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                textView.setText(name);
                return textView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = cells.get(position);
                // Clicks go to whichever view was bound as editView at click time, not at grid
                // creation.
                if (DELETE.equals(name)) {
                    EmotionInsertHelper.delete(editView);
                } else if (!TextUtils.isEmpty(name)) {
                    // The page's emoji flag decides whether the name is inserted as text or
                    // converted to a span or HTML.
                    EmotionInsertHelper.insert(context, editView, name, emoji);
                }
            }
        });
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because the helper needs the host activity, and its constructor also sets the
        // window's soft-input mode; it takes whatever views were bound before the view was
        // created.
        panelHelper = new KeyboardPanelHelper(requireActivity())
                .bindPanel(rootView)
                .bindContent(contentView)
                .bindEditView(editView)
                .bindToggleButton(emotionButton);
        // Passes on a listener that was set before the helper existed.
        panelHelper.setPanelToggleListener(panelToggleListener);
        // The bar and send button are only hidden, and only if they were bound before the view was
        // created.
        boolean hideBar = getArguments() != null && getArguments().getBoolean(ARG_HIDE_BAR, false);
        if (hideBar) {
            if (barView != null) {
                barView.setVisibility(View.GONE);
            }
            if (sendButton != null) {
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the tab list stops updateTabs from touching views of the destroyed layout;
        // nulling the helper makes bind calls store only until the next onViewCreated.
        tabViews.clear();
        panelHelper = null;
    }

    private void updateTabs(int selected) {
        selectedTab = selected;
        // The selected tab is light grey at night and dark grey by day; unselected tabs are mid
        // grey either way.
        int accent = colorReverse ? Color.parseColor("#c8c8c8") : Color.parseColor("#333333");
        int normal = Color.parseColor("#8a8a8a");
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == selected ? accent : normal);
        }
    }

    /**
     * Can run before the view exists: missing views are skipped, and the tabs are repainted only
     * once they are built.
     */
    private void applyColors() {
        int background = Color.parseColor(colorReverse ? "#252525" : "#f6f6f6");
        if (rootView != null) {
            rootView.setBackgroundColor(background);
        }
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(Color.parseColor(colorReverse ? "#1e1e1e" : "#ffffff"));
        }
        if (!tabViews.isEmpty()) {
            updateTabs(selectedTab);
        }
    }

    /**
     * Stored for the next onViewCreated and, if the helper is alive, rebound at once so touches on
     * the new view bring the keyboard back.
     */
    protected void bindEdit(View view) {
        editView = view;
        if (panelHelper != null) {
            panelHelper.bindEditView(view);
        }
    }

    protected void bindContent(View view) {
        contentView = view;
        if (panelHelper != null) {
            panelHelper.bindContent(view);
        }
    }

    protected void bindButton(View view) {
        emotionButton = view;
        if (panelHelper != null) {
            panelHelper.bindToggleButton(view);
        }
    }

    /**
     * Stored only for onViewCreated, which hides it when ARG_HIDE_BAR is set.
     */
    protected void bindSend(View view) {
        sendButton = view;
    }

    protected void bindBar(View view) {
        barView = view;
    }

    /**
     * Recolours immediately, so the background matches whether the panel view exists yet or not.
     */
    protected void bindBackground(View view) {
        backgroundView = view;
        applyColors();
    }

    protected void setReverse(boolean colorReverse) {
        this.colorReverse = colorReverse;
        applyColors();
    }

    protected void setToggleListener(KeyboardPanelHelper.PanelToggleListener listener) {
        panelToggleListener = listener;
        if (panelHelper != null) {
            panelHelper.setPanelToggleListener(listener);
        }
    }

    /**
     * False before the view is created or after it is destroyed.
     */
    public boolean isPanelShown() {
        return panelHelper != null && panelHelper.isPanelShown();
    }

    /**
     * Hides the panel; the keyboard comes back when showSoftInput is true.
     */
    protected void hide(boolean showSoftInput) {
        if (panelHelper != null) {
            panelHelper.hidePanel(showSoftInput);
        }
    }

    /**
     * Closes both the panel and the keyboard, leaving no input surface open.
     */
    protected void hideAll() {
        if (panelHelper != null) {
            panelHelper.hidePanel(false);
            panelHelper.hideSoftInput();
        }
    }
}
