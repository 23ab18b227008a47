/*
 * Builds and shows a themed check-in result dialog from a fixed layout. A caller configures the
 * Builder with chained setters, then calls show(). show(false) fills the dialog at once.
 * show(true) only starts the progress spinner, and the caller must call update() later to stop it
 * and fill in the top image, title, item views and buttons. Dismissing or cancelling the dialog
 * sets a flag that makes any later update() do nothing. In re-check mode, the right button hands
 * its views and the dialog to onUseReCheckCardCallback, so the caller can show progress and close
 * the dialog itself.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.ui.GoldTaskH5Activity;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

/**
 * Has only a static factory; all dialog state lives in the Builder that getBuilder() returns.
 */
public class CheckInDialogHelper {

    public static Builder getBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private CharSequence title;
        /**
         * Chooses the top area in update(): 0 hides it and the star, 1 shows the coin amount, 2
         * shows the closed gift image and 3 the opened one. Any other value leaves the layout's
         * own visibility as it is.
         */
        private int imgType;
        private View[] items;
        /**
         * Chooses the buttons in update(): 1 gives cancel plus re-check card, and 2 gives a single
         * centre button or no buttons. Any other value, including 0, gives cancel plus details.
         */
        private int btnType;
        private int coin;
        /**
         * Extra top margin for the item container, used as a raw layout value; show() applies it
         * only when it is greater than zero.
         */
        private int marginBetweenTitleContainer;
        /**
         * Null until show() runs, so update() and dismiss() do nothing before then.
         */
        private Dialog dialog;
        private Activity activity;
        private String detailUrl;
        private String shareUrl;
        private String shareImg;
        private String shareContent;
        private String shareTitle;
        /**
         * Only picks the right button label in re-check mode: a positive count offers to use a
         * card, and zero or a negative count offers to exchange one.
         */
        private int reCheckCardCount;
        /**
         * Set by the dismiss and cancel listeners and never cleared here. Once it is true,
         * update() returns at once.
         */
        private boolean interrupt;
        private onUseReCheckCardCallback useReCheckCardCallback;
        private boolean lapinChecked;
        /**
         * Tells "never set" apart from "set to false". When btnType is 2 and this flag is false,
         * the task button is shown instead of the check-in branch.
         */
        private boolean lapinCheckedAssigned;

        private Builder() {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setImgType(int imgType) {
            this.imgType = imgType;
            return this;
        }

        public Builder setItems(View[] items) {
            this.items = items;
            return this;
        }

        public Builder setMarginBetweenTitleContainer(int marginBetweenTitleContainer) {
            this.marginBetweenTitleContainer = marginBetweenTitleContainer;
            return this;
        }

        public Builder setCoin(int coin) {
            this.coin = coin;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBtnType(int btnType) {
            this.btnType = btnType;
            return this;
        }

        public Builder setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setShareImg(String shareImg) {
            this.shareImg = shareImg;
            return this;
        }


        public Builder setUseReCheckCardCallback(onUseReCheckCardCallback useReCheckCardCallback) {
            this.useReCheckCardCallback = useReCheckCardCallback;
            return this;
        }

        public Builder setReCheckCardCount(int reCheckCardCount) {
            this.reCheckCardCount = reCheckCardCount;
            return this;
        }

        /**
         * Also marks the value as assigned, which switches btnType 2 into its check-in branch.
         */
        public Builder setLapinChecked(boolean lapinChecked) {
            lapinCheckedAssigned = true;
            this.lapinChecked = lapinChecked;
            return this;
        }

        /**
         * Must be called after setActivity, because the Dialog is built on that activity. Only the
         * dismiss wiring, theming and the optional margin happen here; content filling is left to
         * update().
         */
        public void show(boolean animate) {
            dialog = new Dialog(activity, R.style.dialog_check_in);
            dialog.setContentView(R.layout.dialog_check_in_type1);
            View viewTop = dialog.findViewById(R.id.view_top);
            RelativeLayout rlContent = (RelativeLayout) dialog.findViewById(R.id.rl_content);
            ImageButton ivClose = (ImageButton) dialog.findViewById(R.id.iv_close);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            LinearLayout llContainer = (LinearLayout) dialog.findViewById(R.id.ll_container);
            FrameLayout flBtnLeft = (FrameLayout) dialog.findViewById(R.id.fl_btn_left);
            FrameLayout flBtnRight = (FrameLayout) dialog.findViewById(R.id.fl_btn_right);
            FrameLayout flBtnCenter = (FrameLayout) dialog.findViewById(R.id.fl_btn_center);
            ProgressViewMe pb = (ProgressViewMe) dialog.findViewById(R.id.pb);
            ProgressViewMe pbBtnLeft = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_left);
            ProgressViewMe pbBtnRight = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_right);
            LottieAnimationView lavStar = (LottieAnimationView) dialog.findViewById(R.id.lav_star);

            // When the theme reports reversed colours, the panel gets a fixed dark background and
            // the buttons and star are drawn at 0.8 alpha instead of fully opaque.
            boolean colorReverse = ThemeHelper.getInstance().isColorReverse();

            DialogHelper.setDrawableColor(rlContent.getBackground(), !colorReverse ? ThemeHelper.getInstance().getWindowBackgroundGreyColor() : Color.parseColor("#242424"));
            tvTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(activity));
            DialogHelper.setBackgroundColors(flBtnLeft, 0xfff4eeee, 0xfff4eeee);
            DialogHelper.setBackgroundColors(flBtnRight, 0xffff464e, 0xfffd5d27);
            DialogHelper.setBackgroundColors(flBtnCenter, 0xffff464e, 0xfffd5d27);
            pb.mProgressDrawable.setColorFilter(Color.parseColor("#e74737"), PorterDuff.Mode.SRC_OVER);
            pbBtnLeft.mProgressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_OVER);
            pbBtnRight.mProgressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_OVER);
            flBtnLeft.setAlpha(!colorReverse ? 1.0f : 0.8f);
            flBtnRight.setAlpha(!colorReverse ? 1.0f : 0.8f);
            flBtnCenter.setAlpha(!colorReverse ? 1.0f : 0.8f);
            lavStar.setAlpha(!colorReverse ? 1.0f : 0.8f);

            // One debounced listener closes the dialog from both the area above the panel and the
            // close button.
            DebouncedClickListener listener = new DebouncedClickListener() {
                @Override
                public void doClick(View view) {
                    dialog.dismiss();
                }
            };
            viewTop.setOnClickListener(listener);
            ivClose.setOnClickListener(listener);

            if (marginBetweenTitleContainer > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llContainer.getLayoutParams();
                layoutParams.topMargin = marginBetweenTitleContainer;
                llContainer.setLayoutParams(layoutParams);
            }

            // With animate set, the content stays empty and the spinner keeps running until the
            // caller invokes update(), for example once a result is known.
            if (!animate) {
                update();
            } else {
                pb.start();
            }

            // Both dismiss and cancel set the flag, so an update() that arrives after the user has
            // closed the dialog leaves it untouched.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    interrupt = true;
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog1) {
                    interrupt = true;
                }
            });

            // The dialog is always created and wired, but it is shown only while the activity is
            // alive and not finishing.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }

        /**
         * Looks every view up again by id, because show() keeps none of them in fields. The top
         * image follows imgType and the buttons follow btnType.
         */
        public void update() {
            if (dialog == null || interrupt) return;
            View viewTop = dialog.findViewById(R.id.view_top);
            RelativeLayout rlTop = (RelativeLayout) dialog.findViewById(R.id.rl_top);
            ImageView ivCoin = (ImageView) dialog.findViewById(R.id.iv_coin);
            TextView tvCoin = (TextView) dialog.findViewById(R.id.tv_coin);
            ImageView ivGift = (ImageView) dialog.findViewById(R.id.iv_gift);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            LinearLayout llContainer = (LinearLayout) dialog.findViewById(R.id.ll_container);
            FrameLayout flBtnLeft = (FrameLayout) dialog.findViewById(R.id.fl_btn_left);
            TextView tvBtnLeft = (TextView) dialog.findViewById(R.id.tv_btn_left);
            FrameLayout flBtnRight = (FrameLayout) dialog.findViewById(R.id.fl_btn_right);
            TextView tvBtnRight = (TextView) dialog.findViewById(R.id.tv_btn_right);
            FrameLayout flBtnCenter = (FrameLayout) dialog.findViewById(R.id.fl_btn_center);
            TextView tvBtnCenter = (TextView) dialog.findViewById(R.id.tv_btn_center);
            ProgressViewMe pb = (ProgressViewMe) dialog.findViewById(R.id.pb);
            ProgressViewMe pbBtnLeft = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_left);
            ProgressViewMe pbBtnRight = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_right);
            LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.ll_content);
            LottieAnimationView lavStar = (LottieAnimationView) dialog.findViewById(R.id.lav_star);
            // Stops the spinner that show(true) started; without this it would keep running behind
            // the filled content.
            pb.stop();
            boolean showStar = true;
            switch (imgType) {
                case 0:
                    // Without a top image, both the image block and the tappable area above the
                    // panel are hidden, and the star animation is skipped.
                    rlTop.setVisibility(View.GONE);
                    viewTop.setVisibility(View.GONE);
                    showStar = false;
                    break;
                case 1:
                    rlTop.setVisibility(View.VISIBLE);
                    viewTop.setVisibility(View.VISIBLE);
                    tvCoin.setText("+" + coin);
                    break;
                case 2:
                    rlTop.setVisibility(View.VISIBLE);
                    viewTop.setVisibility(View.VISIBLE);
                    // The gift cases swap the coin icon and amount for a gift image; only the
                    // drawable differs between 2 and 3.
                    ivCoin.setVisibility(View.GONE);
                    tvCoin.setVisibility(View.GONE);
                    ivGift.setVisibility(View.VISIBLE);
                    ivGift.setImageResource(R.drawable.check_in_gift_normal_dialog);
                    break;
                case 3:
                    rlTop.setVisibility(View.VISIBLE);
                    viewTop.setVisibility(View.VISIBLE);
                    ivCoin.setVisibility(View.GONE);
                    tvCoin.setVisibility(View.GONE);
                    ivGift.setVisibility(View.VISIBLE);
                    ivGift.setImageResource(R.drawable.check_in_gift_open_normal_dialog);
                    break;
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llContent.getLayoutParams();
            // The content sits lower when a top image is present: 42 dp-style units for imgType 0
            // and 77 for every other value, converted through dip2px.
            layoutParams.topMargin = DialogHelper.dip2px(activity, imgType == 0 ? 42.0f : 77.0f);
            llContent.setLayoutParams(layoutParams);

            // Plays the looping star animation from the checkInDialogAnim assets folder, cached
            // strongly, for every imgType except 0.
            if (showStar) {
                lavStar.setAnimation("checkInDialogAnim/dialog_check_star.json", LottieAnimationView.CacheStrategy.Strong);
                lavStar.loop(true);
                lavStar.setImageAssetsFolder("checkInDialogAnim");
                lavStar.playAnimation();
            }
            // Written for every imgType, but it is only visible in case 1, since case 0 hides the
            // whole top block and cases 2 and 3 hide this text.
            tvCoin.setText("+" + coin);

            tvTitle.setText(title);
            // Item views are appended in array order; a null array adds nothing.
            if (items != null) {
                for (View view : items) {
                    llContainer.addView(view);
                }
            }
            switch (btnType) {
                case 1:
                    tvBtnLeft.setText("取消");
                    // Chinese labels: the left button cancels, and the right one reads "use" or
                    // "exchange" re-check card depending on reCheckCardCount.
                    tvBtnRight.setText(reCheckCardCount > 0 ? "使用补签卡" : "兑换补签卡");

                    flBtnLeft.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void doClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Unlike the other buttons, this one does not dismiss. The callback gets the
                    // button frame, its label, its progress view and the dialog, so it can show
                    // progress and close the dialog when done. With no callback, the tap does
                    // nothing.
                    flBtnRight.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void doClick(View view) {
                            if (useReCheckCardCallback != null) {
                                useReCheckCardCallback.onUse(flBtnRight, tvBtnRight, pbBtnRight, dialog);
                            }

                        }
                    });
                    break;
                case 2:
                    if (lapinCheckedAssigned) {
                        // Already checked in: all three buttons are hidden, leaving only the close
                        // button and the area above the panel to close the dialog.
                        if (lapinChecked) {
                            flBtnLeft.setVisibility(View.GONE);
                            flBtnRight.setVisibility(View.GONE);
                            flBtnCenter.setVisibility(View.GONE);
                        } else {
                            flBtnLeft.setVisibility(View.GONE);
                            flBtnRight.setVisibility(View.GONE);
                            flBtnCenter.setVisibility(View.VISIBLE);
                            tvBtnCenter.setText("辣品 APP 签到");
                            flBtnCenter.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void doClick(View view) {
                                    // Dismisses first, then asks DialogHelper.openAppOrUrl to open
                                    // a package through a deep link, passing a web link as the
                                    // other option.
                                    dialog.dismiss();
                                    DialogHelper.openAppOrUrl(activity, "com.jalvanex.lapin", "shopapp://shop.example/?action=qiandao", "http://m.shop.example/apps.htm");
                                }
                            });
                        }
                    } else {
                        // lapinChecked was never set: a single centre button closes the dialog and
                        // opens GoldTaskH5Activity.
                        flBtnLeft.setVisibility(View.GONE);
                        flBtnRight.setVisibility(View.GONE);
                        flBtnCenter.setVisibility(View.VISIBLE);
                        tvBtnCenter.setText("做任务赚金币");
                        flBtnCenter.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void doClick(View view) {
                                dialog.dismiss();
                                GoldTaskH5Activity.start(activity);
                            }
                        });
                    }
                    break;
                // Any btnType other than 1 or 2 lands here. The left and right frames keep their
                // layout visibility, and only their labels and listeners change.
                default:
                    tvBtnLeft.setText("取消");
                    tvBtnRight.setText("查看详情");
                    flBtnLeft.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void doClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    flBtnRight.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void doClick(View view) {
                            // With an empty or null detailUrl the tap does nothing, and the dialog
                            // stays open in either case.
                            if (!TextUtils.isEmpty(detailUrl)) {
                                UriJumpHelper.handleJump(activity, detailUrl);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Does nothing before show() has created the dialog.
         */
        public void dismiss() {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Lets the caller handle the re-check card button; the four arguments are that button's frame,
     * label and progress view and the open dialog.
     */
    public interface onUseReCheckCardCallback {
        void onUse(FrameLayout fl, TextView tv, ProgressViewMe pb, Dialog dialog);
    }
}
