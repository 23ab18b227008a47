/*
 * Builds and shows a themed bottom overlay sheet of icon buttons for a detail page. `get` creates
 * the helper and runs `build`. `build` takes the activity from the `Listener`, inflates the sheet
 * and attaches it through `OverlayPopupHelper` to the listener's bottom root. It then colours the
 * sheet, wires the cancel text and adds the three built-in buttons plus any caller buttons as one
 * horizontal row. Tapping any button first dismisses the sheet, then runs that button's action.
 * The `Listener` supplies the activity and the root view, and receives the show, dismiss, refresh,
 * mode-change and settings callbacks.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.OverlayPopupHelper;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonDetailPageBottomDialogHelper {

    /**
     * Vertical holder for the button rows; `addButtons` inserts each new row at index 0, so later
     * rows appear above earlier ones.
     */
    private LinearLayout mButtonsContainer;
    /**
     * Handle returned by `showOverlay`; `show`, the cancel text and every button's click wrapper
     * all go through it to open or close the sheet.
     */
    private OverlayPopupHelper.OverlayHolder mShowDismissProxy;

    /**
     * Cached from the listener in `build`; `addButtons` and the built-in buttons need it, so
     * nothing may run before `build`.
     */
    private BaseActivity mActivity;
    @NonNull
    private Listener mListener;

    /**
     * Private so instances only come from `get`, which always runs `build` before handing the
     * helper out.
     */
    private CommonDetailPageBottomDialogHelper(@NonNull Listener listener) {
        mListener = listener;
    }

    public static CommonDetailPageBottomDialogHelper get(@NonNull Listener listener) {
        return get(listener, null);
    }

    /**
     * `buttonEntities` may be null or empty; any entries are appended after the three built-in
     * buttons in the same row.
     */
    public static CommonDetailPageBottomDialogHelper get(@NonNull Listener listener, List<ButtonEntity> buttonEntities) {
        CommonDetailPageBottomDialogHelper result = new CommonDetailPageBottomDialogHelper(listener);
        result.build(buttonEntities);
        return result;
    }

    public void show() {
        mShowDismissProxy.show();
    }

    /**
     * A null or empty list adds nothing; otherwise each call inflates a separate horizontal
     * `RecyclerView` row. Returns `this` for chaining.
     */
    public CommonDetailPageBottomDialogHelper addButtons(List<ButtonEntity> buttonEntities) {
        if (buttonEntities != null && !buttonEntities.isEmpty()) {
            final RecyclerView rv = (RecyclerView) LayoutInflater.from(mActivity).inflate(R.layout.dialog_item_common_detail_page_bottom_buttons, mButtonsContainer, false);
            rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Re-reads the accent colour from `ThemeHelper` on each scroll state change
                    // and applies it to this row.
                    RecyclerViewUtils.applyAccentColor(rv, ThemeHelper.getInstance().getColorAccent());
                }
            });
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Spreads the remaining screen width evenly between the buttons
                private int space = (CommonUtils.getScreenWidth(mActivity) - CommonUtils.dpToPx(mActivity, 245.0F)) / 4;

                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    // Only a right offset is set, so every item, including the last, gets trailing
                    // space and the first item sits flush left.
                    outRect.right = space;
                }
            });

            rv.setAdapter(new ButtonsAdapter(buttonEntities));
            mButtonsContainer.addView(rv, 0);
        }

        return this;
    }

    private void build(List<ButtonEntity> buttonEntities) {
        mActivity = mListener.getActivity();
        // Inflated without a parent; the overlay helper receives it as the sheet content.
        View dialogContent = View.inflate(mActivity, R.layout.dialog_common_detail_page_bottom, null);
        mButtonsContainer = dialogContent.findViewById(R.id.ll_buttonsContainer);
        TextView tvCancel = dialogContent.findViewById(R.id.tv_cancel);
        mShowDismissProxy = OverlayPopupHelper.showOverlay(mActivity, mListener.getBottomViewRoot(), dialogContent, new OverlayPopupHelper.OverlayListener() {
            @Override
            public void onShow() {
                mListener.onDialogShow();
            }

            @Override
            public void onDismiss() {
                mListener.onDialogDismiss();
            }
        });

        ThemeHelper.getInstance().isColorReverse();
        // Background and cancel-text colours are read once here, at build time.
        dialogContent.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
        tvCancel.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));

        tvCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                mShowDismissProxy.dismiss();
            }
        });
        // Runs last, after `mShowDismissProxy` is assigned, because the adapter hands that handle
        // to each button's click wrapper.
        addBasicButtons(buttonEntities);
    }

    private void addBasicButtons(List<ButtonEntity> buttonEntities) {
        List<ButtonEntity> buttonEntitiesNew = new ArrayList<>();
        // The label is picked from `isColorReverse()` at build time. `setImgNightRes` supplies the
        // icon that `getDrawableRes` shows when colours are reversed.
        buttonEntitiesNew.add(new ButtonEntity(
                R.drawable.common_detail_page_bottom_night,
                !ThemeHelper.getInstance().isColorReverse() ? "深色模式" : "浅色模式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state reported by `isNightMode()`, not the flag used for the label,
                // then tells the listener the mode changed.
                boolean isCurrentNight = ThemeHelper.getInstance().isNightMode();
                ThemeHelper.getInstance().changeTheme(mActivity, !isCurrentNight, true);
                mListener.onChangeMode();
            }
        }).setImgNightRes(R.drawable.common_detail_page_bottom_day));


        buttonEntitiesNew.add(
                new ButtonEntity(R.drawable.common_detail_page_bottom_refresh, "刷新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRefresh();
                    }
                }));

        buttonEntitiesNew.add(
                new ButtonEntity(R.drawable.common_detail_page_bottom_settings, "显示设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses request code 50. Only a `RESULT_OK` return from the settings screen
                        // triggers `onRefresh`.
                        mActivity.startActivityForResultWithCallback(DisplaySettingsActivity.createIntent(mActivity), 50, new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    mListener.onRefresh();
                                }
                            }
                        });

                        // Fires immediately after launching the settings screen, before any result
                        // arrives.
                        mListener.onOpenDisplaySettings();
                    }
                }));

        if (buttonEntities != null && !buttonEntities.isEmpty()) {
            buttonEntitiesNew.addAll(buttonEntities);
        }

        addButtons(buttonEntitiesNew);
    }

    /**
     * Binds each `ButtonEntity` into the row's item layout, applying theme colours, a tinted icon
     * and click handlers that close the sheet.
     */
    private class ButtonsAdapter extends BaseAdapter<ButtonEntity, BaseViewHolder> {

        ButtonsAdapter(List<ButtonEntity> data) {
            super(R.layout.item_common_detail_page_bottom_dialog, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ButtonEntity item) {
            super.convert(holder, item);
            TypedValue outValue = new TypedValue();
            // Resolves the borderless selectable-background attribute from the item's own theme to
            // get a ripple drawable resource.
            holder.convertView.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
            holder.convertView.setBackgroundResource(outValue.resourceId);

            holder.setBackgroundRes(R.id.iv, !ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_bg_news_comment_share_item : R.drawable.shape_bg_news_comment_share_item_night)
                    .setTextColor(R.id.tv, ThemeHelper.getInstance().getCoreTextColor());
            holder.setText(R.id.tv, item.title);
            // An explicit `Drawable` takes precedence over the resource id; either way the icon is
            // tinted with the grey icon colour.
            if (item.imgDrawable != null) {
                holder.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(item.imgDrawable, ThemeHelper.getInstance().getGreyIconColor()));
            } else {
                holder.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(item.getDrawableRes(), ThemeHelper.getInstance().getGreyIconColor()));
            }
            // A new dismiss-then-act wrapper is created on every bind.
            holder.convertView.setOnClickListener(item.getClickListener(mShowDismissProxy));
            holder.convertView.setOnLongClickListener(item.getLongClickListener(mShowDismissProxy));
        }
    }

    /**
     * Click wrapper that dismisses the sheet through its proxy, when one is set, before running
     * the subclass's `click`.
     */
    private static abstract class ButtonClickListener extends SafeClickListener {

        private OverlayPopupHelper.OverlayHolder proxy;

        ButtonClickListener(OverlayPopupHelper.OverlayHolder proxy) {
            this.proxy = proxy;
        }

        @Override
        public void doClick(View v) {
            if (proxy != null) {
                proxy.dismiss();
            }
            click(v);
        }

        public abstract void click(View v);
    }

    /**
     * One button: an icon (resource id or `Drawable`), a title, and optional click and long-click
     * actions.
     */
    public static class ButtonEntity {
        @DrawableRes
        private int imgRes;
        @DrawableRes
        private int imgNightRes;
        private Drawable imgDrawable;
        private String title;
        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;

        public ButtonEntity(int imgRes, String title, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            this.imgRes = imgRes;
            this.title = title;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        public ButtonEntity(int imgRes, String title, View.OnClickListener clickListener) {
            this.imgRes = imgRes;
            this.title = title;
            this.clickListener = clickListener;
        }

        public ButtonEntity(Drawable imgDrawable, String title, View.OnClickListener clickListener) {
            this.imgDrawable = imgDrawable;
            this.title = title;
            this.clickListener = clickListener;
        }

        public ButtonEntity setImgNightRes(int imgNightRes) {
            this.imgNightRes = imgNightRes;
            return this;
        }

        /**
         * An `imgRes` of 0 falls back to the settings icon. With reversed colours and a positive
         * `imgNightRes`, the night icon wins. For example, the theme toggle shows its day icon
         * while colours are reversed.
         */
        @DrawableRes
        public int getDrawableRes() {
            if (imgRes == 0) {
                return R.drawable.common_detail_page_bottom_settings;
            }
            return ThemeHelper.getInstance().isColorReverse() && imgNightRes > 0 ? imgNightRes : imgRes;
        }

        private View.OnLongClickListener getLongClickListener(OverlayPopupHelper.OverlayHolder proxy) {
            // Without a caller listener, returns one that answers false, so a long press is not
            // consumed; it is stored for later binds.
            if (longClickListener == null) {
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                };
            }
            return longClickListener;
        }

        private ButtonClickListener getClickListener(OverlayPopupHelper.OverlayHolder proxy) {
            // A null click action is replaced by an empty one, so tapping still dismisses the
            // sheet through the wrapper.
            if (clickListener == null) {
                clickListener = new SafeClickListener() {
                    @Override
                    public void doClick(View v) {

                    }
                };
            }
            return new ButtonClickListener(proxy) {
                @Override
                public void click(View v) {
                    ButtonEntity.this.clickListener.onClick(v);
                }
            };
        }
    }

    /**
     * Callbacks for the sheet. `getActivity` and `getBottomViewRoot` are read once, during
     * `build`; the non-abstract hooks default to doing nothing.
     */
    public static abstract class Listener {

        protected void onDialogShow() {

        }

        protected void onDialogDismiss() {

        }

        protected abstract void onRefresh();

        protected abstract @NonNull
        FrameLayout getBottomViewRoot();

        protected abstract @NonNull
        BaseActivity getActivity();

        protected void onChangeMode() {

        }

        protected void onOpenDisplaySettings() {

        }
    }
}
