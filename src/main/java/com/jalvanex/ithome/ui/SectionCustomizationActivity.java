/*
 * Lets the user choose and order news sections, each identified by a string id. The caller
 * supplies the chosen ids, all ids and a per-id info map as intent extras. From these the code
 * builds a list of ids not yet chosen and shows both lists in four-column grids. Tapping moves an
 * id from one list to the other, and dragging reorders the chosen list, whose first entry is
 * fixed. On back press the chosen list is returned as the activity result. The static isActive
 * flag is true from initialize until back press or destroy.
 */
package com.jalvanex.ithome.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionCustomizationActivity extends BaseToolBarActivity {

    /**
     * Static, so other code can see whether this screen is open; set in initialize, cleared in
     * onBackPressedSupport and onDestroy.
     */
    public static boolean isActive;
    /**
     * The click handlers and the drag callback edit these lists in place and then notify the
     * adapters that were built from them.
     */
    private List<String> allSections, userSections, unselectedSections;
    /**
     * Maps each section id to its info; the adapters read the "name" and "id" entries.
     */
    private HashMap<String, Map<String, String>> sectionInfoMap;
    private AvailableSectionAdapter allAdapter;
    private UserSectionAdapter userAdapter;
    private RecyclerView rvUserSections, rvAllSections;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        isActive = true;
        super.initialize(savedInstanceState);
        addContentView(View.inflate(this, R.layout.activity_section_customization, null));
        rvAllSections = (RecyclerView) findViewById(R.id.rv_custom_all);
        rvUserSections = (RecyclerView) findViewById(R.id.rv_custom_user);
        // readIntentData must run before setupRecyclerViews, because the adapters are built from
        // the lists it fills.
        initData();
    }

    private void initData() {
        readIntentData();
        setupTitle();
        setupRecyclerViews();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // If the intent carries no extras, getExtras returns null and this line throws.
        userSections = (List<String>) extras.getSerializable("user");
        allSections = (List<String>) extras.getSerializable("all");
        sectionInfoMap = (HashMap<String, Map<String, String>>) extras.getSerializable("sectionLinks");
        unselectedSections = new ArrayList<>();
        String chosenId = SpUtils.get(SectionCustomizationActivity.this, "newsColumDeviceId", "");
        // Example: with chosenId "120", an unchosen "120" is added, "130" is skipped and "90" is
        // added; with chosenId empty, every unchosen id from 115 to 150 is skipped. An id that
        // does not parse as an integer throws NumberFormatException when it reaches the range
        // check.
        for (int index = 0; index < allSections.size(); index++) {
            String currentId = allSections.get(index);
            if (!userSections.contains(currentId)) {
                // ids 115..150 are only offered when they match the saved device column
                if (!TextUtils.isEmpty(chosenId)) {
                    if (currentId.equals(chosenId))
                        unselectedSections.add(currentId);
                    else if (Integer.valueOf(currentId) > 114 && Integer.valueOf(currentId) <= 150) {
                    } else
                        unselectedSections.add(currentId);
                } else if (Integer.valueOf(currentId) > 114 && Integer.valueOf(currentId) <= 150) {
                } else
                    unselectedSections.add(currentId);
            }
        }
    }

    private void setupTitle() {
        setToolbarTitle("栏目编辑");
    }

    private void setupRecyclerViews() {
        // One decoration instance serves both grids.
        SpacingItemDecoration decoration = new SpacingItemDecoration(CommonUtils.dip2px(this, 5.0F));
        rvUserSections.setLayoutManager(new GridLayoutManager(this, 4));
        rvUserSections.setItemAnimator(new DefaultItemAnimator());
        rvUserSections.addItemDecoration(decoration);
        ItemTouchHelper mItemTouchHelper;
        // Drag is allowed in all four directions; swipe directions are 0, so swipe-to-dismiss is
        // off.
        mItemTouchHelper = new ItemTouchHelper(new DragSortCallback(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN | ItemTouchHelper.LEFT |
                ItemTouchHelper.RIGHT, 0));
        mItemTouchHelper.attachToRecyclerView(rvUserSections);
        rvAllSections.setLayoutManager(new GridLayoutManager(this, 4));
        rvAllSections.setItemAnimator(new DefaultItemAnimator());
        rvAllSections.addItemDecoration(decoration);
        userAdapter = new UserSectionAdapter(userSections);
        allAdapter = new AvailableSectionAdapter(unselectedSections);
        rvUserSections.setAdapter(userAdapter);
        rvAllSections.setAdapter(allAdapter);
        userAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int dragStartPos, View view) {
                // the first section is fixed and cannot be removed
                if (dragStartPos == 0) return;
                // The removed id goes to the end of the unselected list, which is why the insert
                // is reported at size - 1.
                String dragStartItem = userSections.remove(dragStartPos);
                unselectedSections.add(dragStartItem);
                userAdapter.notifyItemRemoved(dragStartPos);
                allAdapter.notifyItemInserted(unselectedSections.size() - 1);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int pos, View view) {
            }
        });
        allAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int pos, View view) {
                // The reverse move from the unselected grid has no position guard; the id is
                // appended to the end of the chosen list.
                String dragStartItem = unselectedSections.remove(pos);
                userSections.add(dragStartItem);
                allAdapter.notifyItemRemoved(pos);
                userAdapter.notifyItemInserted(userSections.size() - 1);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int pos, View view) {
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        isActive = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The chosen list, in its final order, is returned under the same "user" key it arrived
        // with.
        bundle.putSerializable("user", (Serializable) userSections);
        intent.putExtras(bundle);
        // The result is set before the superclass back handling runs, because setResult only
        // reaches the caller if it is called before the activity finishes.
        setResult(RESULT_OK, intent);
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here for exits that do not go through the back press.
        isActive = false;
    }

    /**
     * Shows the ids not yet chosen. An id with no entry in sectionInfoMap makes get return null,
     * and the name lookup then throws.
     */
    private class AvailableSectionAdapter extends BaseAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (String) item);
        }

        AvailableSectionAdapter(List data) {
            super(R.layout.list_custom_item, data);
        }

        protected void bindItem(BaseViewHolder helper, String item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_custom_item_title, sectionInfoMap.get(item).get("name"));
        }
    }

    /**
     * Shows the chosen ids and gives the section whose info id is "101" a transparent title
     * background.
     */
    private class UserSectionAdapter extends BaseAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (String) item);
        }

        UserSectionAdapter(List data) {
            super(R.layout.list_custom_item, data);
        }

        protected void bindItem(BaseViewHolder helper, String item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_custom_item_title, sectionInfoMap.get(item).get("name"));
            View title = helper.getView(R.id.tv_custom_item_title);
            // The view's original background is cached in a tag the first time the view is bound.
            // Recycled views may have been made transparent, and the cache lets them get the
            // original background back.
            Object saved = title.getTag(R.id.tv_custom_item_title);
            if (saved == null) {
                saved = new Drawable[]{title.getBackground()};
                title.setTag(R.id.tv_custom_item_title, saved);
            }
            // Without restoring the cached background in the else branch, a recycled view that
            // once showed section "101" would stay transparent.
            if ("101".equals(sectionInfoMap.get(item).get("id")))
                ViewCompat.setBackground(title, new ColorDrawable(Color.parseColor("#00000000")));
            else
                ViewCompat.setBackground(title, ((Drawable[]) saved)[0]);
        }
    }

    /**
     * Reorders the chosen list while an item is dragged, keeping the first entry in place.
     */
    private class DragSortCallback extends ItemTouchHelper.SimpleCallback {

        DragSortCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // nothing may be moved in front of the fixed first section
            if (toPosition == 0) toPosition++;
            // Adjacent swaps shift the items in between by one. Example: from 1 to 3 swaps (1,2)
            // then (2,3), so the item lands at 3 and the old items at 2 and 3 move up.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(userSections, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(userSections, i, i - 1);
                }
            }
            // The adapter is told about the adjusted target, so the grid matches the list.
            userAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 drag directions stops the first item from being picked up at all.
            if (viewHolder.getAdapterPosition() == 0) return 0;
            return super.getDragDirs(recyclerView, viewHolder);
        }
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Only the left and bottom edges get space; the bottom gets 1.5 times the spacing,
            // truncated, so a spacing of 5 px gives a bottom of 7 px.
            outRect.left = spacing;
            outRect.bottom = (int) (spacing * 1.5);
        }
    }
}
