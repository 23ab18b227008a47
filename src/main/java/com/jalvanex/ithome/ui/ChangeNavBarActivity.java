/*
 * Lets the user rearrange the bottom navigation bar. Entries from BottomNavBarHelper are split
 * into a shown list, drawn as a single-row grid, and a hidden list below it. The user can drag
 * within the row, move entries to the hidden list or add them back. Each edit changes the two
 * lists in place, notifies both adapters and calls saveNavItems(false), which only sets
 * hasChanges. Entries are written to disk only through the restart dialog, which the save action
 * or the back key opens once hasChanges is set. Items titled 资讯 and 我 are drawn as locked and
 * cannot be dragged.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeNavBarActivity extends BaseToolBarActivity {

    /**
     * Shown entries in display order, handed to UserNavAdapter; every change to this list is
     * followed by a notify call on that adapter.
     */
    private List<BottomNavEntity> userNavItems = new ArrayList<>();
    /**
     * Hidden entries; a removed entry is appended at the end, so this list grows in removal order.
     */
    private List<BottomNavEntity> otherNavItems = new ArrayList<>();
    /**
     * Scratch list rebuilt by saveNavItems as shown entries followed by hidden ones.
     */
    private List<BottomNavEntity> mergedNavItems = new ArrayList<>();
    private UserNavAdapter userNavAdapter;
    private OtherNavAdapter otherNavAdapter;

    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.tv_tip1)
    TextView tv_tip1;
    @BindView(R.id.tv_tip2)
    TextView tv_tip2;
    @BindView(R.id.rcv_other)
    RecyclerView rcv_other;
    @BindView(R.id.rcv_user)
    RecyclerView rcv_user;

    /**
     * Set by the first edit through saveNavItems and never reset; it decides whether save and back
     * open the restart dialog.
     */
    private boolean hasChanges;
    /**
     * Kept so onStatusBarRefresh can remove the previous divider before adding one for the new
     * theme.
     */
    private DividerItemDecoration dividerDecoration;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeNavBarActivity.class));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind so the views exist, and initNavItems
        // runs after binding because it uses the bound RecyclerViews.
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_change_navbar);
        ButterKnife.bind(this);
        initNavItems();
    }

    private void initNavItems() {
        setToolbarTitle(getString(R.string.toolbar_title_navbar));
        List<BottomNavEntity> allBottomNavsList = BottomNavBarHelper.getInstance().getAllNavItems(true);

        // When the discussion entry is enabled, make sure one entry titled 圈子 exists; the title
        // scan prevents a duplicate, and a missing one is inserted as the second entry (index 1).
        if (BottomNavBarHelper.getInstance().showNavDiscuss()) {
            boolean needInsertQuan = true;
            for (BottomNavEntity item : allBottomNavsList) {
                if (TextUtils.equals("圈子", item.getTitle())) {
                    needInsertQuan = false;
                }
            }
            if (needInsertQuan) {
                allBottomNavsList.add(1, new BottomNavEntity("圈子", "quan", false, true));
            }
        }

        // Partitions by isVisible and keeps the original order; an inserted 圈子 entry lands in
        // whichever list its own visibility flag selects.
        for (BottomNavEntity item : allBottomNavsList) {
            if (item.isVisible()) {
                userNavItems.add(item);
            } else {
                otherNavItems.add(item);
            }
        }
        otherNavAdapter = new OtherNavAdapter(otherNavItems);
        rcv_other.setLayoutManager(new LinearLayoutManager(context));
        rcv_other.setAdapter(otherNavAdapter);
        userNavAdapter = new UserNavAdapter(userNavItems);
        // The span count equals the number of shown entries, so all of them sit in one row with no
        // vertical scrolling; add and remove replace this manager with a new count.
        rcv_user.setLayoutManager(new GridLayoutManager(activity, userNavItems.size()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Drag is allowed only horizontally, and with no swipe directions a swipe does nothing.
        ItemTouchHelper.Callback itemDragCallback = new ItemDragCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(rcv_user);
        rcv_user.setAdapter(userNavAdapter);

        // The tip above the hidden list is shown only when there is something to add back.
        tv_tip1.setVisibility(otherNavItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the single-action menu and retitles its only item as the save button.
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem menu_exit = menu.findItem(R.id.action_btn);
        menu_exit.setTitle("保存");
        ThemeHelper.initOptionMenuColor(toolbar, menu_exit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // With no edits, only a toast is shown; with edits, the restart dialog asks how to apply
        // them.
        if (id == R.id.action_btn) {
            if (hasChanges) {
                showRestartDialog();
            } else {
                ToastHelper.showShort("请编辑后保存");
            }
        }
        return true;
    }

    /**
     * Both buttons persist with saveNavItems(true). The positive button then relaunches the app so
     * the new bar takes effect; the negative one just closes this screen.
     */
    private void showRestartDialog() {
        CommonUtils.createAlertDialogBuilder(activity)
                .setTitle(R.string.tip)
                .setMessage("需重启App生效，是否重启?")
                .setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveNavItems(true);
                        dialog.dismiss();
                        com.blankj.utilcode.util.AppUtils.relaunchApp();
                    }
                })
                .setNegativeButton("稍后重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveNavItems(true);
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * Rebuilds mergedNavItems in display order, each entry carrying its visibility flag, and marks
     * the screen dirty. Only inflate=true serializes the list with Gson, writes it to
     * CachePaths.getBottomNavPath() and calls MainActivity.inflateContent(0). Edits pass false, so
     * nothing is written until the dialog.
     */
    private void saveNavItems(boolean inflate) {
        mergedNavItems.clear();
        mergedNavItems.addAll(userNavItems);
        mergedNavItems.addAll(otherNavItems);
        hasChanges = true;
        if (inflate) {
            String json = new Gson().toJson(mergedNavItems);
            HttpUtils.saveStringToFile(json, CachePaths.getBottomNavPath());
            MainActivity.inflateContent(0);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // While edits are pending, back opens the restart dialog instead of leaving, so leaving
        // goes through one of its two buttons.
        if (hasChanges) {
            showRestartDialog();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Maps a title to an index and the index to a drawable. For example, 发现 becomes 3, which gives
     * nav_find. An unknown title keeps -1, matches neither switch and returns 0.
     */
    @DrawableRes
    private int getNavIconRes(String title) {
        int position = -1;
        switch (title) {
            case "资讯":
                position = 0;
                break;
            case "辣品":
                position = 1;
                break;
            case "圈子":
                position = 2;
                break;
            case "发现":
                position = 3;
                break;
            case "我":
                position = 4;
                break;
        }
        int res = 0;
        switch (position) {
            case 0:
                res = R.drawable.nav_ithome;
                break;
            case 1:
                res = R.drawable.nav_lapin;
                break;
            case 2:
                res = R.drawable.nav_quan;
                break;
            case 3:
                res = R.drawable.nav_find;
                break;
            case 4:
                res = R.drawable.nav_me;
                break;
        }
        return res;
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        ll_root.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        tv_tip1.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_tip1.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rcv_other.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_tip2.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        rcv_user.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The old decoration is removed before the new one is added, so repeated theme refreshes
        // do not stack dividers.
        rcv_other.removeItemDecoration(dividerDecoration);
        // The dimension is converted to whole pixels and used as both the left and the right inset
        // of the divider.
        int dp16 = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        // The night divider drawable is chosen when the theme reports reversed colors.
        dividerDecoration = new DividerItemDecoration(context, 1, ThemeHelper.getInstance().isColorReverse() ?
                R.drawable.line_divider_night : R.drawable.line_divider, dp16, dp16);
        rcv_other.addItemDecoration(dividerDecoration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws the shown entries as grid cells with a delete button on each.
     */
    private class UserNavAdapter extends BaseAdapter {

        UserNavAdapter(List<BottomNavEntity> data) {
            super(R.layout.list_item_navbar_user, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object _item) {
            BottomNavEntity item = (BottomNavEntity) _item;
            bindUserItem(holder, item);
        }

        /**
         * Locked entries (资讯, 我) get the additional text color, while the rest get the core color;
         * the icon is tinted with the same color as the title.
         */
        protected void bindUserItem(final BaseViewHolder holder, final BottomNavEntity item) {
            super.convert(holder, item);
            String title = item.getTitle();

            int color;
            boolean unRemovable = false;
            if (title.equals("资讯") || title.equals("我")) {
                unRemovable = true;
            }
            if (unRemovable) {
                color = ThemeHelper.getInstance().getAdditionalTextColor();
            } else {
                color = ThemeHelper.getInstance().getCoreTextColor();
            }
            int navIconRes = getNavIconRes(title);
            Drawable drawable = ThemeHelper.getTintDrawable(navIconRes, color);
            holder.setText(R.id.tv_title, title)
                    .setTextColor(R.id.tv_title, color)
                    .setImageDrawable(R.id.iv_icon, drawable)
                    .setGone(R.id.iv_delete, !unRemovable);
            holder.itemView.setEnabled(!unRemovable);
            holder.getView(R.id.iv_delete).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // The position is looked up at click time rather than captured at bind,
                    // because earlier removals or drags shift indices. The guard ignores
                    // non-removable entries and positions outside the list.
                    int position = UserNavAdapter.this.getItemPosition(item);
                    if (!item.isCanRemove() || position < 0 || position > userNavItems.size() - 1) return;
                    item.setVisible(false);
                    userNavItems.remove(position);
                    otherNavItems.add(item);
                    //重新设置GridLayoutManager的列数
                    rcv_user.setLayoutManager(new GridLayoutManager(activity, userNavItems.size()));

                    userNavAdapter.notifyItemRemoved(position);
                    // Re-binds the cells after the removal so their contents refresh.
                    userNavAdapter.notifyItemRangeChanged(0, userNavItems.size() - position);

                    otherNavAdapter.notifyItemInserted(otherNavItems.size() - 1);

                    tv_tip1.setVisibility(otherNavItems.isEmpty() ? View.GONE : View.VISIBLE);
                    // false only marks the edit; nothing is written here.
                    saveNavItems(false);
                }
            });
        }
    }

    /**
     * Draws the hidden entries as rows with an add button, using the core text color for every
     * row.
     */
    private class OtherNavAdapter extends BaseAdapter {

        OtherNavAdapter(List<BottomNavEntity> data) {
            super(R.layout.list_item_navbar_other, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object _item) {
            BottomNavEntity item = (BottomNavEntity) _item;
            bindOtherItem(holder, item);
        }

        protected void bindOtherItem(BaseViewHolder holder, final BottomNavEntity item) {
            super.convert(holder, item);

            int color = ThemeHelper.getInstance().getCoreTextColor();
            int navIconRes = getNavIconRes(item.getTitle());
            Drawable drawable = ThemeHelper.getTintDrawable(navIconRes, color);
            holder.setText(R.id.tv_title, item.getTitle())
                    .setTextColor(R.id.tv_title, color)
                    .setImageDrawable(R.id.iv_icon, drawable);
            holder.getView(R.id.iv_add).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // The position is looked up at click time, because earlier additions shift
                    // indices in the hidden list.
                    int position = OtherNavAdapter.this.getItemPosition(item);
                    item.setVisible(true);
                    // Inserts before the last shown entry so that entry stays at the end. For
                    // example, [资讯, 辣品, 我] plus 发现 gives [资讯, 辣品, 发现, 我].
                    userNavItems.add(userNavItems.size() - 1, item);
                    otherNavItems.remove(position);

                    //重新设置GridLayoutManager的列数
                    rcv_user.setLayoutManager(new GridLayoutManager(activity, userNavItems.size()));
                    userNavAdapter.notifyItemInserted(userNavItems.size() - 1);
                    userNavAdapter.notifyItemRangeChanged(1, userNavItems.size() - 1);

                    otherNavAdapter.notifyItemRemoved(position);
                    otherNavAdapter.notifyItemRangeChanged(position, otherNavItems.size() - 1);

                    tv_tip1.setVisibility(otherNavItems.isEmpty() ? View.GONE : View.VISIBLE);
                    saveNavItems(false);
                }
            });
        }
    }

    /**
     * Handles drag reordering of the shown row, keeping the first and last slots in place.
     */
    private class ItemDragCallback extends ItemTouchHelper.SimpleCallback {

        ItemDragCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            //首尾两项位置固定
            if (toPosition == 0) {
                toPosition = 1;
            } else if (toPosition == userNavItems.size() - 1) {
                toPosition = userNavItems.size() - 2;
            }
            // Adjacent swaps carry the dragged entry to the target and shift each entry in between
            // by one. For example, dragging from 3 to 1 swaps (3,2) and then (2,1).
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(userNavItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(userNavItems, i, i - 1);
                }
            }
            // The notify uses the clamped target so the view matches the list; returning true
            // accepts the move.
            userNavAdapter.notifyItemMoved(fromPosition, toPosition);
            saveNavItems(false);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            //侧滑事件
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 for the locked titles stops ItemTouchHelper from starting a drag on
            // those cells.
            BottomNavEntity item = (BottomNavEntity) userNavAdapter.getItem(viewHolder.getAdapterPosition());
            if ("资讯".equals(item.getTitle()) || "我".equals(item.getTitle())) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }
    }
}
