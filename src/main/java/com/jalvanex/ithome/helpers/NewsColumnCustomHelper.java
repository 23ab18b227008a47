/*
 * Runs a drop-down panel for customizing news columns. open copies the chosen, all and link
 * collections, derives the other list as every section not chosen, and shows the panel in place of
 * the tab strip. Two four-column grids show the chosen and other sections. Tapping an other item
 * moves it to the end of the chosen list, while the chosen grid supports long-press edit mode,
 * deletion back to the other list and drag reordering. Closing by back press, selection or close()
 * leaves edit mode, hands a copy of the chosen list plus the selected key or null to the
 * ColumnListener, and hides the panel.
 */
package com.jalvanex.ithome.helpers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsColumnCustomHelper {

    private ViewGroup pannelContainer;
    private RecyclerView rv_custom_user;
    private RecyclerView rv_custom_all;
    private TextView tv_custom_my;
    private TextView tv_custom_all;
    private RelativeLayout rl_login;
    private TextView tv_login_tip;
    private TextView tv_login;
    private SlidingTabLayout tabLayout;
    private List<String> mUserSections;//选中的板块
    private List<String> mAllSections;//全部的板块
    private List<String> mOtherSections;//其他的板块
    /**
     * Maps each section key to a map read for "name" and "id". Every key in the chosen and other
     * lists must have an entry here, or binding that item throws a NullPointerException.
     */
    private HashMap<String, Map<String, String>> mSectionLinks;
    private UserAdapter mUserAdapter;
    private OtherAdapter mOtherAdapter;
    private ColumnListener columnListener;
    /**
     * True while the chosen grid is in edit mode. It decides whether delete icons show and whether
     * a tap removes or selects an item, and it is cleared by back press or any close.
     */
    private boolean enableEditMode;

    /**
     * Only the tab-area views are looked up here; the panel's own views are looked up on the first
     * initView.
     */
    public NewsColumnCustomHelper(ViewGroup pannelContainer, ViewGroup tabContainer, ColumnListener columnListener) {
        this.pannelContainer = pannelContainer;
        this.columnListener = columnListener;
        tv_custom_my = tabContainer.findViewById(R.id.tv_custom_my);
        tabLayout = tabContainer.findViewById(R.id.tabLayout);
    }

    /**
     * Rebinding every item re-reads the theme colors in convert. The login row is recolored only
     * once it has been looked up.
     */
    public void onApplyTheme() {
        if (mUserAdapter != null) {
            mUserAdapter.notifyDataSetChanged();
        }
        if (mOtherAdapter != null) {
            mOtherAdapter.notifyDataSetChanged();
        }
        setLoginColor();
    }

    private void setLoginColor() {
        // rl_login is null until the panel has been opened once, and tv_login_tip and tv_login are
        // looked up at the same time, so this one check covers all three.
        if (rl_login != null) {
            int descTextColor = ThemeHelper.getInstance().getDescTextColor();
            tv_login_tip.setTextColor(descTextColor);
            tv_login.setTextColor(descTextColor);
            Drawable arrowRight = ThemeHelper.getTintDrawable(R.drawable.arrow_right, descTextColor);
            // setCompoundDrawables draws using the drawable's own bounds, so without this line the
            // arrow would have zero size and not appear.
            arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
            tv_login.setCompoundDrawables(null, null, arrowRight, null);
        }
    }

    /**
     * Order matters: initView builds the adapters from mUserSections and mOtherSections, which
     * initData must fill first.
     */
    public void open(List<String> userSection, List<String> allSection, HashMap<String, Map<String, String>> sectionLinks) {
        showPannel(true);
        initData(userSection, allSection, sectionLinks);
        initView();
    }

    public void close() {
        closeWithColumnSelected(null);
    }

    public boolean isOpened() {
        return pannelContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * While in edit mode, the first back press only leaves edit mode and the next one closes the
     * panel. It returns false when the panel is hidden so the caller can handle back itself.
     */
    public boolean handleBackPress() {
        if (isOpened() && enableEditMode) {
            exitEditMode();
            return true;
        } else if (isOpened()) {
            close();
            return true;
        }
        return false;
    }

    /**
     * url is null when the panel closes without a column being picked, as close() does.
     */
    private void closeWithColumnSelected(String url) {
        if (enableEditMode) {
            exitEditMode();
        }
        if (columnListener != null) {
            columnListener.onClose(getmUserSections(), url);
        }
        showPannel(false);
    }

    private void exitEditMode() {
        enableEditMode = false;
        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * The Gson round trip gives the listener its own list, so later edits inside the panel do not
     * change what it received.
     */
    private List<String> getmUserSections() {
        String result = new Gson().toJson(mUserSections);
        return new Gson().fromJson(result, new TypeToken<List<String>>() {
        }.getType());
    }

    private void showPannel(boolean show) {
        // The panel and the tab strip are swapped: while the panel shows, tabLayout is gone and
        // tv_custom_my is visible, and the reverse on hide.
        pannelContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        pannelContainer.setAnimation(AnimationUtils.loadAnimation(pannelContainer.getContext(), show ? R.anim.dropdown_menu_menu_in : R.anim.dropdown_menu_menu_out));
        if (show) {
            tabLayout.setVisibility(View.GONE);
            tv_custom_my.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tv_custom_my.setVisibility(View.GONE);
        }
    }

    /**
     * Every input is copied through a Gson round trip, so edits in the panel never touch the
     * caller's collections. Example: all [a,b,c,d] with chosen [a,c] gives other [b,d], kept in
     * the order of all.
     */
    private void initData(List<String> userSection, List<String> allSection, HashMap<String, Map<String, String>> sectionLinks) {
        String user = new Gson().toJson(userSection);
        String all = new Gson().toJson(allSection);
        String link = new Gson().toJson(sectionLinks);
        mUserSections = new Gson().fromJson(user, new TypeToken<List<String>>() {
        }.getType());
        mAllSections = new Gson().fromJson(all, new TypeToken<List<String>>() {
        }.getType());
        mSectionLinks = new Gson().fromJson(link, new TypeToken<HashMap<String, Map<String, String>>>() {
        }.getType());
        //其他板块
        mOtherSections = new ArrayList<>();
        for (int i = 0; i < mAllSections.size(); i++) {
            String type = mAllSections.get(i);
            if (!mUserSections.contains(type)) {
                mOtherSections.add(type);
            }
        }
    }

    private void initView() {
        // One-time setup: views, decoration and drag support are attached only on the first open.
        // Layout managers and adapters are recreated on every open so the grids show the fresh
        // copies.
        if (rv_custom_all == null || rv_custom_user == null) {
            rv_custom_all = pannelContainer.findViewById(R.id.rv_custom_all);
            rv_custom_user = pannelContainer.findViewById(R.id.rv_custom_user);
            tv_custom_all = pannelContainer.findViewById(R.id.tv_custom_all);
            rl_login = pannelContainer.findViewById(R.id.rl_login);
            tv_login_tip = pannelContainer.findViewById(R.id.tv_login_tip);
            tv_login = pannelContainer.findViewById(R.id.tv_login);
            // A single decoration instance is shared by both grids, so they get identical spacing.
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(SizeUtils.dp2px(4.0F));
            rv_custom_user.setItemAnimator(new DefaultItemAnimator());
            rv_custom_user.addItemDecoration(spaceItemDecoration);
            //建立Callback，ItemTouchHelper.Callback()是抽象类
            ItemTouchHelper.Callback callback = new DragCallBack(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT, 0);
            //建立ItemTouchHelper并依附于RecyclerView
            new ItemTouchHelper(callback).attachToRecyclerView(rv_custom_user);
            rv_custom_user.setNestedScrollingEnabled(false);

            rv_custom_all.setItemAnimator(new DefaultItemAnimator());
            rv_custom_all.addItemDecoration(spaceItemDecoration);
            rv_custom_all.setNestedScrollingEnabled(false);
        }

        rv_custom_user.setLayoutManager(new GridLayoutManager(pannelContainer.getContext(), 4) {
        });
        rv_custom_all.setLayoutManager(new GridLayoutManager(pannelContainer.getContext(), 4) {
        });

        mUserAdapter = new UserAdapter(mUserSections);
        mOtherAdapter = new OtherAdapter(mOtherSections);
        rv_custom_user.setAdapter(mUserAdapter);
        rv_custom_all.setAdapter(mOtherAdapter);

        setLoginColor();
        // The login prompt row shows only while no user is logged in.
        rl_login.setVisibility(UserInfoController.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        tv_login.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                close();
                // The panel is closed before the login screen opens. On return the row is hidden
                // only if a user is now logged in, whatever the result code.
                BaseActivity.requestLoginForResult((BaseActivity) pannelContainer.getContext(), 10, "资讯栏目", 0, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            rl_login.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives a copy of the chosen section keys, plus the key of the tapped column, or null when
     * none was picked.
     */
    public interface ColumnListener {
        void onClose(List<String> user, String category);
    }

    //我的栏目适配
    private class UserAdapter extends BaseAdapter<String, BaseViewHolder> {

        /**
         * The adapter holds mUserSections itself, so every edit below changes the list the grid
         * shows, and each edit is followed by a matching notify call.
         */
        public UserAdapter(List<String> data) {
            super(R.layout.list_item_column, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final String s) {
            super.convert(holder, s);
            holder.setText(R.id.tv_custom_item_title, mSectionLinks.get(s).get("name"));
            ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());

            boolean isHighLight = "101".equals(mSectionLinks.get(s).get("id")) || "180".equals(mSectionLinks.get(s).get("id"));
            if (isHighLight) {
                ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(Color.WHITE);
                ((CardView) holder.getView(R.id.card)).setCardBackgroundColor(ThemeHelper.getInstance().getColorAccent());
            } else {
                ((CardView) holder.getView(R.id.card)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            }

            holder.setVisible(R.id.iv_custom_delete, !isHighLight && enableEditMode);
            ((ImageView) holder.getView(R.id.iv_custom_delete)).setImageResource(
                    ThemeHelper.getInstance().isColorReverse() ? R.drawable.ib_delete_night : R.drawable.ib_delete
            );

            // The position is looked up by value when clicked rather than captured at bind time,
            // because drags and removals shift items after binding. The section is removed from
            // the chosen grid and appended to the end of the other grid.
            holder.getView(R.id.iv_custom_delete).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View view) {
                    final int position = getItemPosition(s);
                    if (enableEditMode && position >= 0 && position <= mUserSections.size() - 1) {
                        if (mUserSections.size() < 0) {
                            return;
                        }
                        //点击我的板块中的 “-” 按钮。移除我的板块数据，移动到其他板块中，同时通知 RecyclerView 数据发生变化，并刷新
                        mUserSections.remove(position);
                        mOtherSections.add(s);
                        mUserAdapter.notifyItemRemoved(position);
                        mUserAdapter.notifyItemRangeChanged(position, mUserSections.size() - 1);
                        mOtherAdapter.notifyItemInserted(mOtherSections.size() - 1);
                    }
                }
            });

            holder.getView(R.id.iv_custom_delete).setContentDescription("删除" + mSectionLinks.get(s).get("name") + "栏目");

            holder.getView(R.id.ll_btn).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(final View view) {
                    int position = getItemPosition(s);
                    // startIndex protects the leading entries from removal by tap. With subscribe
                    // shown, startIndex is 1, so positions 0 and 1 are kept. Tapping one of them
                    // in edit mode falls through to the else branch and selects that column
                    // instead.
                    int startIndex = NewsColumnHelper.getInstance().isShowSubscribe() ? 1 : 0;
                    if (enableEditMode && position > startIndex && position < mUserSections.size()) {
                        int finalPosition = position;
                        // Removal from the chosen list is delayed 100 ms, while the section is
                        // appended to the other list at once. The runnable finds the item again by
                        // value and stops if it is already gone, so a removal made during the
                        // delay is not repeated on a wrong entry.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //我的频道点击“-”或item进行删除
                                int removePosition = mUserSections.indexOf(s);
                                if (removePosition < 0) {
                                    return;
                                }
                                mUserSections.remove(removePosition);
                                mUserAdapter.notifyItemRemoved(removePosition);
                                mUserAdapter.notifyItemRangeChanged(removePosition, mUserSections.size() - 1);
                            }
                        }, 100);
                        //其他频道动画 添加到其他频道
                        mOtherSections.add(s); //添加到最后一个
                        mOtherAdapter.notifyItemInserted(mOtherSections.size() - 1);
                    } else {
                        //其他情况下 切换栏目
                        if (columnListener != null) {
                            // Outside edit mode the key comes from the holder's current adapter
                            // position, and closing with it passes that key to the listener as the
                            // selection.
                            int currentPos = holder.getAdapterPosition();
                            String category = mUserSections.get(currentPos);
                            closeWithColumnSelected(category);
                        }
                    }
                }
            });
            // A long press enters edit mode and rebinds every item to show the delete icons. When
            // edit mode is already on it returns false, leaving the event unconsumed.
            holder.getView(R.id.ll_btn).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!enableEditMode) {
                        enableEditMode = true;
                        mUserAdapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    //其他栏目适配
    private class OtherAdapter extends BaseAdapter<String, BaseViewHolder> {

        /**
         * Holds mOtherSections itself, so additions from the chosen grid appear here after
         * notifyItemInserted.
         */
        public OtherAdapter(List<String> data) {
            super(R.layout.list_item_column, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final String s) {
            super.convert(holder, s);
            holder.setText(R.id.tv_custom_item_title, mSectionLinks.get(s).get("name"));
            ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            ((CardView) holder.getView(R.id.card)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            holder.getView(R.id.ll_btn).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View view) {
                    //点击了其他板块中的 “+” 按钮。 移除其他板块数据，移动到我的频道中
                    final int position = holder.getLayoutPosition();
                    if (position >= 0 && position <= mOtherSections.size() - 1) {
                        if (mOtherSections.size() < 0) {
                            return;
                        }
                        //从其他板块中移除 数据
                        mOtherSections.remove(position);
                        //添加到我的板块 最后的位置
                        mUserSections.add(s);
                        //更新 Adapter
                        mOtherAdapter.notifyItemRemoved(position);
                        mOtherAdapter.notifyItemRangeChanged(0, mOtherSections.size() - position);
                        //我的栏目插入动画
                        mUserAdapter.notifyItemInserted(mUserSections.size() - 1);

                        // The other-sections header hides as soon as the last item moves out.
                        tv_custom_all.setVisibility(mOtherSections.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
            // Every bind refreshes the header's visibility from the current size of the other
            // list.
            tv_custom_all.setVisibility(mOtherSections.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Allows dragging in all four directions and no swiping, since swipeDirs is 0 and onSwiped
     * does nothing.
     */
    private class DragCallBack extends ItemTouchHelper.SimpleCallback {

        public DragCallBack(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            int fromPosition = srcViewHolder.getAdapterPosition();
            int toPosition = targetViewHolder.getAdapterPosition();
            // The drop target is clamped past the leading slots: 0 becomes 1 when subscribe is
            // hidden, and 0 or 1 becomes 2 when it is shown.
            if (!NewsColumnHelper.getInstance().isShowSubscribe()) {
                if (toPosition == 0) {
                    toPosition = 1;
                }
            } else {
                if (toPosition == 0) {
                    toPosition = 2;
                } else if (toPosition == 1) {
                    toPosition = 2;
                }
            }
            //交换数据，并更新adapter
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mUserSections, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mUserSections, i, i - 1);
                }
            }
            mUserAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            String type = mUserAdapter.getItem(position);
            // Sections whose key is "101" or "180" return no drag directions, so they cannot be
            // picked up at all.
            if ("101".equals(type) || "180".equals(type)) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }
    }

    //条目间距
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap size in pixels; the constructor receives 4dp already converted by dp2px.
         */
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets a left gap of space and a bottom gap of 1.5 times space, truncated.
            // For example, 12px gives 12 on the left and 18 at the bottom.
            outRect.left = space;
            outRect.bottom = (int) (space * 1.5);
        }
    }
}
