/*
 * Binds a QuanPostForNeighborhood item into the ViewHolder4NeighborhoodCenter card declared in
 * CommentForNeighborhoodUnProcess, using the single layout list_quan_post_for_neighborhood_center.
 * onCreateViewHolder inflates that layout, and onBindViewHolder fills in the avatar, name, level,
 * ID, content and date. It then hides every view this row does not use, applies theme colors and
 * wires taps to the user page or the post page. The activity given to the constructor serves as
 * the Context for the dp conversion and as the launch source for QuanPostActivity.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.QuanPostForNeighborhood;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

@Deprecated
public class NeighborhoodPostAdapter  extends ItemViewBinder<QuanPostForNeighborhood, CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter> {

    /**
     * Kept for the adapter's lifetime and read on every bind, both for the 9dp margin and when a
     * card tap launches QuanPostActivity.
     */
    private BaseActivity activity;

    public NeighborhoodPostAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View root = inflater.inflate(layoutId, parent, false);
        return new CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter viewHolder, @NonNull QuanPostForNeighborhood item, boolean hasNext) {

        // The same getUi() value drives the avatar load, the "ID: " label and both user-page taps
        // below, so the avatar and the name open the same page.
        ImageLoader.getInstance().displayAvatar(viewHolder.itemView.getContext(),item.getUi(),viewHolder.iv_avatar);
        viewHolder.tv_name.setText(item.getN());
        // Labels are plain concatenation; a getUl() of 5 shows "Lv.5".
        viewHolder.tv_userLevel.setText("Lv."+item.getUl());
        viewHolder.tv_user_id.setText("ID: "+item.getUi());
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
        // Picks the red icon when isIsDel() is true and the green one otherwise.
        viewHolder.iv_option.setImageResource(item.isIsDel() ? R.drawable.option_more_red : R.drawable.option_more_green);
        // Joins getCN() and getT() with one space; a null part is written out as the text "null"
        // by String concatenation.
        viewHolder.tv_content.setText(item.getCN() + " " + item.getT());
        // The cast requires tv_content's parent to be a LinearLayout, otherwise it throws
        // ClassCastException; the 9dp bottom margin is applied again on every bind because holders
        // are recycled.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tv_content.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dpToPx(activity,9.0F);
        viewHolder.tv_content.setLayoutParams(layoutParams);
        // Shows month-day and 24-hour time, with no year.
        viewHolder.tv_date.setText(CommonUtils.formatDate(item.getD(),"MM-dd HH:mm"));

        // The holder type is also used by NeighborhoodQuanAdapter, so the floor, option,
        // reply-source, vote, report and expand views are hidden explicitly for post rows.
        viewHolder.tv_floor.setVisibility(View.GONE);
        viewHolder.iv_option.setVisibility(View.GONE);
        viewHolder.arrow.setVisibility(View.GONE);
        viewHolder.tv_comment_from.setVisibility(View.GONE);
        viewHolder.tv_support.setVisibility(View.GONE);
        viewHolder.tv_against.setVisibility(View.GONE);
        viewHolder.report_time.setVisibility(View.GONE);
        viewHolder.tv_open.setVisibility(View.GONE);

        viewHolder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int textColor = ThemeHelper.getInstance().getCoreTextColor();
        viewHolder.tv_content.setTextColor(textColor);
        viewHolder.tv_date.setTextColor(textColor);
        // The name turns the theme red when isIsBlock() is true and uses the core text color
        // otherwise.
        viewHolder.tv_name.setTextColor(item.isIsBlock() ? ThemeHelper.getInstance().getIthomeRedColor() : ThemeHelper.getInstance().getCoreTextColor());
        // The avatar is dimmed only in reverse-color mode.
        if (ThemeHelper.getInstance().isColorReverse()) {
            viewHolder.iv_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        }

        viewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Only a positive getPI() opens QuanPostActivity; zero or a negative value makes
                // the tap do nothing.
                if(item.getPI() > 0){
                    QuanPostActivity.launch(activity,item.getPI());
                }
            }
        });

    }

    @Override
    protected int[] getLayoutIds() {
        // One layout only, which is why getViewType returns 0 and getLayoutId returns this same
        // layout for every item.
        return new int[]{
                R.layout.list_quan_post_for_neighborhood_center
        };
    }

    @Override
    protected int getViewType(int position, @NonNull QuanPostForNeighborhood item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int position, @NonNull QuanPostForNeighborhood item) {
        return R.layout.list_quan_post_for_neighborhood_center;
    }

}
