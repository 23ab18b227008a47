/*
 * Builds and shows a themed bottom overlay menu made of horizontal rows of icon buttons,
 * optionally followed by a row of share buttons. A caller gets an instance with get(), then must
 * call addBasicMenu(), which reads the page fields from JSON, inflates the layout, creates the
 * overlay through OverlayPopupHelper and adds the button rows. Only after that may show() or
 * addButtons() be called, because both rely on the overlay handle, activity and container that
 * addBasicMenu() sets. Every button click first dismisses the overlay through the shared handle
 * and then runs the button's own listener, while the supplied Listener receives the overlay's show
 * and dismiss events.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.utils.OverlayPopupHelper;
import com.jalvanex.ithome.utils.OverlayPopupHelper.OverlayHolder;
import com.jalvanex.ithome.utils.OverlayPopupHelper.OverlayListener;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppletBottomDialogHelper {

    private BaseActivity mActivity;
    /**
     * Handle returned by OverlayPopupHelper.showOverlay; it shows and dismisses the overlay and is
     * handed to every button's click wrapper so that a click closes the menu.
     */
    private OverlayHolder mShowDismissProxy;

    /**
     * Parent layout for the button rows; each row is inserted at its top.
     */
    private LinearLayout mButtonsContainer;
    @NonNull
    private Listener mListener;
    /**
     * Page fields filled by addBasicMenu(); share buttons read them only when clicked, not when
     * the buttons are created.
     */
    private String mTitle;
    private String mDetail;
    private String mImgUrl;
    private String mUrl;

    /**
     * Private constructor, so get() is the only way to create an instance and a listener is always
     * present.
     */
    private AppletBottomDialogHelper(@NonNull Listener listener) {
        mListener = listener;
    }

    public static AppletBottomDialogHelper get(@NonNull Listener listener) {
        return new AppletBottomDialogHelper(listener);
    }

    /**
     * Throws if addBasicMenu() has not run yet, because the handle is assigned only there.
     */
    public void show() {
        mShowDismissProxy.show();
    }

    /**
     * Missing JSON keys become empty strings because each optString call defaults to an empty
     * string; returns this so that show() can be chained.
     */
    public AppletBottomDialogHelper addBasicMenu(JSONObject htmlJson, List<ButtonEntity> buttonEntityList, boolean isShow) {
        mUrl = htmlJson.optString("url", "");
        mTitle = htmlJson.optString("title", "");
        mDetail = htmlJson.optString("detail", "");
        mImgUrl = htmlJson.optString("imgUrl", "");
        // The activity comes from the listener here, and addButtons() inflates with it, so adding
        // buttons before this call would have no context or container.
        mActivity = mListener.getActivity();
        View root = View.inflate(mActivity, R.layout.dialog_common_detail_page_bottom, null);
        mButtonsContainer = root.findViewById(R.id.ll_buttonsContainer);

        TextView cancel = root.findViewById(R.id.tv_cancel);

        // The overlay is attached to the listener's bottom view root, and its show and dismiss
        // events are forwarded to the listener's hooks.
        mShowDismissProxy = OverlayPopupHelper.showOverlay(mActivity, mListener.getBottomViewRoot(), root, new OverlayListener() {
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
        int bgColor = ThemeHelper.getInstance().getDialogBackgroundColor();
        root.setBackgroundColor(bgColor);
        cancel.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        // Cancel only dismisses the overlay; it runs no button action.
        cancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                mShowDismissProxy.dismiss();
            }
        });

        // Basic buttons are added before share buttons, and addButtons() inserts each row at index
        // 0, so the share row appears above the basic row.
        addBasicButtons(buttonEntityList);
        if (isShow) {
            addShareButtons();
        }

        return this;
    }

    private void addShareButtons() {

        List<ButtonEntity> shares = new ArrayList<>();
        // One share button is created per entry in the sort list, in list order; the share flag
        // makes the adapter show its icon untinted.
        for (ShareTask.SharePlatformSortEntity entity : UmengHelper.getShareClickSortList()) {
            final ShareTask.ShareTypeEntity shareType = ShareTask.getShareTypeEntity(entity.getPlatform());
            shares.add(new ButtonEntity(shareType.getDrawable(), shareType.getShareTitle(), true, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share result callback ignores the outcome, so a failed share gives no
                    // feedback here.
                    UmengHelper.getInstance().handleIthomeSchemeShareInternal(shareType, mUrl, mTitle, mImgUrl, mDetail,
                            mActivity, new ShareTask.onShareResultCallback() {
                                @Override
                                public void onResult(boolean success, ShareTask.ShareTypeEntity platform) {
                                }
                            });
                }
            }));
        }

        addButtons(shares);
    }

    public AppletBottomDialogHelper addButtons(List<ButtonEntity> buttons) {
        // A null or empty list adds no row and leaves the container unchanged.
        if (buttons == null || buttons.isEmpty()) {
            return this;
        }

        // The row is inflated against the container to get its layout params but not attached,
        // because it is inserted by hand at index 0 below.
        final RecyclerView buttonsRv = (RecyclerView) LayoutInflater.from(mActivity).
                inflate(R.layout.dialog_item_common_detail_page_bottom_buttons, mButtonsContainer, false);
        buttonsRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        buttonsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-applies the theme accent colour through RecyclerViewUtils on every scroll
                // state change.
                RecyclerViewUtils.applyAccentColor(buttonsRv, ThemeHelper.getInstance().getColorAccent());
            }
        });

        buttonsRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, including the last one, gets a 20dp right gap.
                outRect.right = SizeUtils.dp2px(20.0F);
            }
        });

        ButtonsAdapter adapter = new ButtonsAdapter(buttons);
        buttonsRv.setAdapter(adapter);
        mButtonsContainer.addView(buttonsRv, 0);
        return this;
    }

    /**
     * Copies into a fresh list, so a null input becomes an empty list and addButtons() then adds
     * nothing.
     */
    private void addBasicButtons(List<ButtonEntity> buttons) {
        List<ButtonEntity> topButtons = new ArrayList<>();
        if (buttons != null && !buttons.isEmpty()) {
            topButtons.addAll(buttons);
        }

        addButtons(topButtons);
    }

    /**
     * One menu entry. The adapter chooses its icon in this order: imageUrl, then imgDrawable, then
     * the resource from getDrawableRes().
     */
    public static class ButtonEntity {
        @DrawableRes
        private int imgRes;
        @DrawableRes
        private int imgNightRes;
        private Drawable imgDrawable;
        private String imageUrl;
        private String title;
        private OnClickListener clickListener;
        private OnLongClickListener longClickListener;
        private boolean share;

        public ButtonEntity(int imgRes, String title, OnClickListener clickListener, OnLongClickListener longClickListener) {
            this.imgRes = imgRes;
            this.title = title;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        public ButtonEntity(int imgRes, String title, OnClickListener clickListener) {
            this.imgRes = imgRes;
            this.title = title;
            this.clickListener = clickListener;
        }

        /**
         * The only constructor that sets the share flag; the other constructors leave it false.
         */
        public ButtonEntity(int imgRes, String title, boolean share, OnClickListener clickListener) {
            this.imgRes = imgRes;
            this.title = title;
            this.share = share;
            this.clickListener = clickListener;
        }

        /**
         * Leaves imgRes at 0; getDrawableRes() is not reached for this entry while the drawable is
         * non-null.
         */
        public ButtonEntity(Drawable imgDrawable, String title, OnClickListener clickListener) {
            this.imgDrawable = imgDrawable;
            this.title = title;
            this.clickListener = clickListener;
        }

        public ButtonEntity(String imageUrl, String title, OnClickListener clickListener) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.clickListener = clickListener;
        }

        public boolean isShare() {
            return share;
        }

        /**
         * Optional night-mode icon; returns this for chaining after a constructor.
         */
        public ButtonEntity setImgNightRes(int imgNightRes) {
            this.imgNightRes = imgNightRes;
            return this;
        }

        @SuppressLint("ResourceType")
        @DrawableRes
        public int getDrawableRes() {
            // An imgRes of 0 falls back to the settings icon, so a button always has an image
            // resource.
            if (imgRes == 0) {
                return R.drawable.common_detail_page_bottom_settings;
            }
            // The night icon is used only in colour-reverse mode and only when it is positive; for
            // example, imgNightRes 0 in night mode still returns imgRes.
            return (ThemeHelper.getInstance().isColorReverse() && imgNightRes > 0) ? imgNightRes : imgRes;
        }

        private OnLongClickListener getLongClickListener(final OverlayHolder proxy) {
            if (longClickListener == null) {
                // Lazily stores a listener that returns false, so a long press is not consumed;
                // the stored listener is reused on every later bind.
                longClickListener = new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                };
            }
            return longClickListener;
        }

        private ButtonClickListener getClickListener(final OverlayHolder proxy) {
            // A missing click listener is replaced by an empty one, so the wrapper below can
            // always delegate to it.
            if (clickListener == null) {
                clickListener = new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                    }
                };
            }

            // A new wrapper is created on each call, and it dismisses the overlay before running
            // the entry's listener.
            return new ButtonClickListener(proxy) {
                @Override
                public void click(View v) {
                    clickListener.onClick(v);
                }
            };
        }
    }

    /**
     * 按钮布局 Adapter
     */
    private class ButtonsAdapter extends BaseAdapter<ButtonEntity, BaseViewHolder> {

        ButtonsAdapter(List<ButtonEntity> data) {
            super(R.layout.list_item_web_mp_menu, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ButtonEntity item) {
            super.convert(helper, item);

            // Resolves the borderless selectable background from the item's theme to give each
            // button a press effect.
            TypedValue mMyTypedValue = new TypedValue();
            helper.itemView.getContext().getTheme().resolveAttribute(
                    R.attr.selectableItemBackgroundBorderless, mMyTypedValue, true);
            helper.itemView.setBackgroundResource(mMyTypedValue.resourceId);
            // The icon's background shape and the title colour follow colour-reverse mode.
            helper.setBackgroundRes(R.id.iv, (!ThemeHelper.getInstance().isColorReverse()) ? R.drawable.shape_bg_news_comment_share_item : R.drawable.shape_bg_news_comment_share_item_night)
                    .setTextColor(R.id.tv, ThemeHelper.getInstance().getCoreTextColor());

            helper.setText(R.id.tv, item.title);

            // URL images get 11dp of padding on every side, and all other icons get 0; for
            // example, a share entry with an imageUrl still gets 0.
            final int padding = (!item.isShare() && !TextUtils.isEmpty(item.imageUrl))
                    ? CommonUtils.dpToPx(mContext, 11.0F) : 0;
            helper.getView(R.id.iv).setPadding(padding, padding, padding, padding);

            // Share icons are shown as raw resources, while every other icon is tinted with the
            // grey icon colour.
            if (!item.isShare()) {
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    Glide.with(mContext).load(item.imageUrl).into((ImageView) helper.getView(R.id.iv));
                    // The grey tint is applied right after the Glide load request.
                    ThemeHelper.setTintDrawable((ImageView) helper.getView(R.id.iv), ThemeHelper.getInstance().getGreyIconColor(), true);
                } else if (item.imgDrawable != null) {
                    helper.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(item.imgDrawable, ThemeHelper.getInstance().getGreyIconColor()));
                } else {
                    helper.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(item.getDrawableRes(), ThemeHelper.getInstance().getGreyIconColor()));
                }
            } else {
                helper.setImageResource(R.id.iv, item.getDrawableRes());
            }
            // Uses the outer overlay handle, which addBasicMenu() assigned before any row was
            // added.
            helper.itemView.setOnClickListener(item.getClickListener(mShowDismissProxy));
            helper.itemView.setOnLongClickListener(item.getLongClickListener(mShowDismissProxy));
        }
    }

    /**
     * Click wrapper that dismisses the overlay first, when a handle is present, and then calls
     * click().
     */
    private static abstract class ButtonClickListener extends SafeClickListener {

        private OverlayHolder proxy;

        ButtonClickListener(OverlayHolder proxy) {
            this.proxy = proxy;
        }

        @Override
        public void doClick(View v) {
            // With a null handle the dismissal is skipped, but click() still runs.
            if (proxy != null) {
                proxy.dismiss();
            }
            click(v);
        }

        public abstract void click(View v);
    }

    /**
     * Callbacks from the host: getActivity() and getBottomViewRoot() are called in addBasicMenu()
     * and must not return null, while onDialogShow and onDialogDismiss are optional hooks that do
     * nothing by default.
     */
    public abstract static class Listener {

        protected abstract void onRefresh();

        @NonNull
        protected abstract BaseActivity getActivity();

        @NonNull
        protected abstract FrameLayout getBottomViewRoot();

        protected void onChangeMode() {

        }

        protected void onDialogShow() {
        }

        protected void onDialogDismiss() {
        }

        protected void onOpenDisplaySettings() {

        }
    }
}
