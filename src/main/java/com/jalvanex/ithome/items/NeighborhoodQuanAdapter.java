/*
 * Binds a QuanForNeighborhood item into the ViewHolder4NeighborhoodCenter card, showing either a
 * main post or a reply with its author, content, date, floor, votes and report count. Delete and
 * restore choices from a popup, and taps on the card itself, go to the OnQuanActionListener given
 * to the constructor, together with the holder's adapter position at tap time. Other taps open the
 * user page, the post, the unfold screen or the report-list dialog. Because holders are recycled,
 * the isMainPost() branches set the views they touch for both cases, and theme colors are applied
 * last, after all data is bound.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ActionClickListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.QuanForNeighborhood;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

public class NeighborhoodQuanAdapter  extends ItemViewBinder<QuanForNeighborhood, CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter> {

    /**
     * May be null; every call through it is guarded, so with no listener, delete, restore and card
     * taps do nothing except close the popup.
     */
    private OnQuanActionListener listener;

    public NeighborhoodQuanAdapter(OnQuanActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View root = inflater.inflate(layoutId, parent, false);
        return new CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter viewHolder, @NonNull QuanForNeighborhood item, boolean hasNext) {

        ImageLoader.getInstance().displayAvatar(viewHolder.itemView.getContext(),item.getUi(),viewHolder.iv_avatar);
        // The avatar and the name both open the user page for getUi(), the same value shown after
        // "ID: ".
        viewHolder.iv_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(viewHolder.itemView.getContext(),item.getUi());
            }
        });
        viewHolder.tv_name.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(viewHolder.itemView.getContext(),item.getUi());
            }
        });
        viewHolder.tv_name.setText(item.getN());
        viewHolder.tv_userLevel.setText("Lv."+item.getUl());
        viewHolder.tv_user_id.setText("ID: "+item.getUi());
        CommonUtils.setDeviceTail(viewHolder.tv_tail,item.getTa(),item.getCl());
        viewHolder.iv_option.setImageResource(item.isIsDel() ? R.drawable.option_more_red : R.drawable.option_more_green);
        // A new popup is inflated on every tap, so each one captures the item and holder of the
        // bind that is current at that moment.
        viewHolder.iv_option.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                View popView = View.inflate(v.getContext(), R.layout.popup_neighborhood_ignore_option, null);
                TextView tv_delete = popView.findViewById(R.id.tv_delete);
                TextView tv_restore = popView.findViewById(R.id.tv_restore);
                tv_delete.setText("删除帖子");
                tv_restore.setText("恢复帖子");
                // In reverse-color mode both choices take the core text color for the card's
                // Context.
                if (ThemeHelper.getInstance().isColorReverse()) {
                    tv_restore.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
                    tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
                }

                // The popup is 115x90dp, and the last argument makes it focusable, so it takes
                // input and is dismissed by the back key or, together with setOutsideTouchable, by
                // an outside touch.
                PopupWindow popGrid = new PopupWindow(popView, CommonUtils.dpToPx(v.getContext(),115.0F), CommonUtils.dpToPx(v.getContext(),90.0F), true);
                // setElevation exists only from API 21, hence the version check; older devices
                // show the popup with no shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    popGrid.setElevation(CommonUtils.dpToPx(v.getContext(),4.0F));
                }
                popGrid.setOutsideTouchable(true);
                popGrid.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_lapin_info_hot_level_bg_night : R.drawable.shape_lapin_info_hot_level_bg));
                // Restore passes true and delete passes false, matching the interface;
                // getAdapterPosition() is read at tap time and can be RecyclerView.NO_POSITION
                // (-1) while the row is being removed.
                popView.findViewById(R.id.ll_restore).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (listener != null) {
                            listener.onDeleteOrRestore(item, true,viewHolder.getAdapterPosition());
                        }
                        // Dismissed whether or not a listener is set.
                        popGrid.dismiss();
                    }
                });
                popView.findViewById(R.id.ll_delete).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (listener != null) {
                            listener.onDeleteOrRestore(item, false,viewHolder.getAdapterPosition());
                        }
                        popGrid.dismiss();
                    }
                });
                // Anchored under iv_option and shifted 83dp left and 8dp down, so the 115dp-wide
                // popup ends 32dp to the right of the icon's left edge (-83 + 115).
                PopupWindowCompat.showAsDropDown(popGrid, viewHolder.iv_option, -CommonUtils.dpToPx(v.getContext(),83.0F), CommonUtils.dpToPx(v.getContext(),8.0F), Gravity.BOTTOM);
            }
        });

        // Main posts show "[主帖] " plus getT(). Replies show getC() with unicode escapes decoded
        // first, img tags then replaced by the "[图片]" marker and remaining tags stripped last, all
        // prefixed with "[回帖] ".
        String content_main = item.isMainPost() ? "[主帖] " + item.getT()
                : "[回帖] " + CommonUtils.stripHtmlTags(CommonUtils.replaceImgTags(CommonUtils.decodeUnicodeEscapes(item.getC()), "img", "[图片]"));
        viewHolder.tv_content.setText(content_main);
        // For a main post the source line and arrow are hidden, and the content gets a 9dp bottom
        // margin.
        if (item.isMainPost()) {
            viewHolder.tv_comment_from.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tv_content.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(viewHolder.itemView.getContext(),9.0F);
            viewHolder.tv_content.setLayoutParams(layoutParams);
        } else {
            // Set to VISIBLE on every reply bind, because a recycled holder may still have these
            // views hidden from a main-post bind.
            viewHolder.tv_comment_from.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.VISIBLE);
            // The source line quotes getT() in corner brackets, and tapping it opens the post for
            // getMainPostId().
            viewHolder.tv_comment_from.setText("原帖:「" + item.getT() + "」");
            viewHolder.tv_comment_from.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanPostActivity.launch(v.getContext(),item.getMainPostId());
                }
            });
        }
        viewHolder.tv_date.setText(CommonUtils.formatDate(item.getD(),"MM-dd HH:mm"));
        // A null or empty getSF() becomes "", so the floor label shows nothing instead of stale or
        // null text.
        String floorText = item.getSF();
        if(TextUtils.isEmpty(floorText)){
            floorText = "";
        }
        viewHolder.tv_floor.setText(floorText);

        // For a main post the open label opens the post for getMainPostId(); for a reply it
        // becomes the unfold action, using getRI() and getMainPostId().
        if (item.isMainPost()) {
            viewHolder.tv_open.setText("原帖");
            viewHolder.tv_open.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanPostActivity.launch(v.getContext(),item.getMainPostId());
                }
            });
        } else {
            viewHolder.tv_open.setText("展开");
            viewHolder.tv_open.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // The cast requires the card's Context to be an Activity; any other Context
                    // throws ClassCastException on tap.
                    QuanUnfoldActivity.start((Activity) viewHolder.itemView.getContext(),item.getRI(),item.getMainPostId());
                }
            });
        }

        // Vote counts are shown only for replies and hidden for main posts.
        if (item.isMainPost()) {
            viewHolder.tv_support.setVisibility(View.GONE);
            viewHolder.tv_against.setVisibility(View.GONE);
        } else {
            viewHolder.tv_support.setVisibility(View.VISIBLE);
            viewHolder.tv_against.setVisibility(View.VISIBLE);
            // Math.abs shows only the magnitude, so a getS() of -5 or 5 both read "支持(5)".
            viewHolder.tv_support.setText("支持(" + Math.abs(item.getS()) + ")");
            viewHolder.tv_against.setText("反对(" + Math.abs(item.getA()) + ")");
        }

        // The count suffix appears only when the value is non-zero: a getCC() of 3 gives "被举报(3)",
        // and 0 gives plain "被举报".
        String countText = "";
        if (Math.abs(item.getCC()) > 0) {
            countText = "(" + Math.abs(item.getCC()) + ")";
        }
        viewHolder.report_time.setText("被举报" + countText);
        viewHolder.report_time.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A main post opens the report list as TYPE.POST keyed by getPI(); a reply opens
                // it as TYPE.POST_REPLY keyed by getRI(); the last argument is null in both cases.
                NeighborhoodCenterHelper.showCommentReportListDialog(v.getContext(), item.isMainPost() ? NeighborhoodCenterHelper.TYPE.POST : NeighborhoodCenterHelper.TYPE.POST_REPLY, item.isMainPost() ? item.getPI() : item.getRI(), null);
            }
        });
        // A card tap goes only to the listener, with the position read at tap time; no screen is
        // opened here.
        viewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if(listener != null){
                    listener.onItemClick(item,viewHolder.getAdapterPosition());
                }
            }
        });

        // This binder always hides the process-result area.
        viewHolder.ll_process_result.setVisibility(View.GONE);

        //数据绑定完毕，此处为主题色相关的设置
        viewHolder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int textColor = ThemeHelper.getInstance().getCoreTextColor();
        viewHolder.tv_floor.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        viewHolder.tv_content.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        viewHolder.tv_date.setTextColor(textColor);
        viewHolder.tv_support.setTextColor(textColor);
        viewHolder.tv_against.setTextColor(textColor);
        // The name turns the theme red when isIsBlock() is true and uses the core text color
        // otherwise.
        viewHolder.tv_name.setTextColor(item.isIsBlock() ? ThemeHelper.getInstance().getIthomeRedColor() : textColor);
        viewHolder.tv_open.setTextColor(textColor);
        viewHolder.report_time.setTextColor(textColor);
        // Only reverse-color mode recolors the source line, fades the arrow to 0.06 alpha and dims
        // the avatar and the admin view.
        if (ThemeHelper.getInstance().isColorReverse()) {
            viewHolder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            viewHolder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
            viewHolder.arrow.setAlpha(0.06f);
            viewHolder.iv_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            viewHolder.cv_admin.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        }
        // Unlike the avatar, the option icon gets the image alpha in every theme.
        viewHolder.iv_option.setAlpha(ThemeHelper.getInstance().getImgAlpha());

    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_quan_for_neighborhood_center_unprocess
        };
    }

    @Override
    protected int getViewType(int position, @NonNull QuanForNeighborhood item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int position, @NonNull QuanForNeighborhood item) {
        return R.layout.list_quan_for_neighborhood_center_unprocess;
    }

    /**
     * Implemented by the screen that creates this binder; the position it receives is the holder's
     * adapter position at tap time.
     */
    public interface OnQuanActionListener {
        //恢复或者删除帖子  恢复:true  删除:false
        void onDeleteOrRestore(QuanForNeighborhood quan, boolean isRestore,int position);

        void onItemClick(QuanForNeighborhood quan,int position);
    }
}
