/*
 * Renders one comment floor per list item and wires its controls to user-page, news, reply, report
 * and vote actions. onBindViewHolder reads the floor from entity.getM() and resets visibility and
 * theme on the recycled holder. It fills the name, tail, medals, floor label, date and content,
 * then derives the support and against labels from the counts and from per-user vote flags kept in
 * SharedPreferences. The display flags and the two listeners are read at bind time. Vote taps go
 * through a login request and reach CommentManager only when it returns RESULT_OK.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ClickableLinkMovement;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;

/**
 * Uses a single layout and view type 0 for every entity, so all rows share one holder class and
 * recycle into each other.
 */
public class CommentCollectProvider extends ItemViewBinder<CommentFloorAllEntity, CommentCollectProvider.ViewHolder> {

    /**
     * Passed to CommentListActivity helpers to choose the tail style, the news-id key and the flag
     * handed to the vote and reply calls, and forwarded to the click listeners.
     */
    private int listType;
    private boolean showTitle;
    /**
     * Report and reply controls are shown unless turned off; showTitle starts false.
     */
    private boolean showReport = true;
    private boolean showReply = true;
    private ItemLongClickListener itemLongClickListener;
    private BaseActivity activity;
    /**
     * Holds per-user vote flags keyed "s" plus comment id and "a" plus comment id; this class only
     * reads it.
     */
    private SharedPreferences votePrefs;
    private ItemClickListener itemClickListener;

    public CommentCollectProvider(BaseActivity activity, int listType) {
        this.activity = activity;
        this.listType = listType;
        // The prefs file is chosen once, from the user logged in at construction time. A user id
        // of 123 gives "cmlt_123", and having no user gives "cmlt_".
        if (UserInfoController.getInstance().getUserInfo() != null) {
            votePrefs = activity.getSharedPreferences("cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID(), Context.MODE_PRIVATE);
        } else {
            votePrefs = activity.getSharedPreferences("cmlt_", Context.MODE_PRIVATE);
        }
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.activity_news_comment_item_floor
        };
    }

    @Override
    protected int getLayoutId(int position, @NonNull CommentFloorAllEntity entity) {
        return R.layout.activity_news_comment_item_floor;
    }

    @Override
    protected int getViewType(int position, @NonNull CommentFloorAllEntity entity) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(layoutRes, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Runs on every bind of a possibly recycled holder, so each view whose state varies is set on
     * every path. entity is the list item and floor is its comment data.
     */
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CommentFloorAllEntity entity, boolean b) {
        final CommentFloorEntity floor = entity.getM();

        // Theme colors are applied first so that the per-comment name color set below overrides
        // the theme default.
        holder.applyTheme();
        holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());

        // These four are hidden on every bind, and nothing in this method shows them again.
        holder.tv_userLevel.setVisibility(View.GONE);
        holder.iv_flower.setVisibility(View.GONE);
        holder.iv_shit.setVisibility(View.GONE);
        holder.tv_top_icon.setVisibility(View.GONE);

        // With replies shown, the flower and shit icons get right margins of 115 and 55 dp;
        // otherwise they get 75 and 14 dp. Both branches set both icons, so a recycled holder
        // never keeps the other mode's margins.
        if (showReply) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_flower.getLayoutParams();
            params.rightMargin = CommonUtils.dpToPx(activity, 115.0F);
            holder.iv_flower.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.iv_shit.getLayoutParams();
            params2.rightMargin = CommonUtils.dpToPx(activity, 55.0F);
            holder.iv_shit.setLayoutParams(params2);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_flower.getLayoutParams();
            params.rightMargin = CommonUtils.dpToPx(activity, 75.0F);
            holder.iv_flower.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.iv_shit.getLayoutParams();
            params2.rightMargin = CommonUtils.dpToPx(activity, 14.0F);
            holder.iv_shit.setLayoutParams(params2);
        }


        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), CommonUtils.getAvatarUrl(floor.getUi()), holder.iv_avatar);
        holder.tv_name.setText(CommonUtils.decodeUnicodeEscapes(floor.getN()));
        // The same listType test selects the tail helper here and, negated, is passed to the vote
        // and reply calls below.
        if (CommentListActivity.inflateContent(listType)) {
            CommonUtils.setDeviceTail(holder.tv_tail, floor.getTa(), floor.getCl());
        } else {
            CommonUtils.setDeviceTailNight(holder.tv_tail, floor.getTa(), floor.getCl());
        }
        holder.tv_name.setTextColor(CommonUtils.getTailColorForTheme(activity, floor.isIr(), floor.getM(), ThemeHelper.getInstance().getCoreTextColor(activity)));

        // A zero resource id means no icon. Clearing the drawables in that case removes one left
        // over from a previous item.
        int tailIconRes = CommonUtils.getTailIconRes(floor.isIr(), floor.getM());
        if (tailIconRes != 0) {
            holder.tv_name.setCompoundDrawables(null, null, CommonUtils.getScaledDrawable(activity, tailIconRes, 14.0F), null);
            holder.tv_name.setCompoundDrawablePadding(CommonUtils.dpToPx(activity, 4.0F));
        } else {
            holder.tv_name.setCompoundDrawables(null, null, null, null);
        }


        // The medal row appears if either level is positive, and each medal appears only for its
        // own positive level. For example, tl 3 and rl 0 shows only the contribute medal, labelled
        // "3".
        if (floor.getTl() > 0 || floor.getRl() > 0) {
            holder.ll_medals.setVisibility(View.VISIBLE);
            holder.rl_medal_contribute.setVisibility(floor.getTl() > 0 ? View.VISIBLE : View.GONE);
            holder.rl_medal_reward.setVisibility(floor.getRl() > 0 ? View.VISIBLE : View.GONE);
            holder.tv_contribute_level.setText(String.valueOf(floor.getTl()));
            holder.tv_reward_level.setText(String.valueOf(floor.getRl()));
        } else {
            holder.ll_medals.setVisibility(View.GONE);
        }

        // Highlighted entries show the entity's floor label. Others show the floor's own label,
        // with null or empty turned into an empty string.
        if (entity.isH()) {
            holder.tv_floor.setText(entity.getSF());
        } else {
            String hf = floor.getSF();
            hf = TextUtils.isEmpty(hf) ? "" : hf;
            holder.tv_floor.setText(hf);
        }
        // trim removes the joining space when the decoded location is empty, leaving only the
        // formatted time.
        final String dateAndAddress = CommonUtils.decodeUnicodeEscapes(floor.getY()) + " " + CommonUtils.formatDate(floor.getT(), "yyyy-MM-dd HH:mm");
        holder.tv_date_address.setText(dateAndAddress.trim());

        // Linked content is built once per floor and cached on it with setProcessedContent, and
        // later binds of the same floor reuse the cached text. The text view is made
        // non-focusable, non-clickable and non-long-clickable, and the movement method is set for
        // the link spans.
        if (!TextUtils.isEmpty(floor.getProcessedContent())) {
            holder.tv_content.setMovementMethod(ClickableLinkMovement.getInstance());
            holder.tv_content.setText(floor.getProcessedContent());
            holder.tv_content.setFocusable(false);
            holder.tv_content.setClickable(false);
            holder.tv_content.setLongClickable(false);
        } else {
            // On the first bind, the decoded raw content goes through LinkTextHelper with the
            // quoted user id and the isIr flag. The result is stored for reuse.
            String content = CommonUtils.decodeUnicodeEscapes(floor.getC());
            floor.setProcessedContent(LinkTextHelper.applyLinkSpans(holder.tv_content, content, floor.getpUi(), floor.isIr()));
        }

        // The title and its arrow icon appear or hide together.
        if (showTitle) {
            holder.iv1.setVisibility(View.VISIBLE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(entity.getT());
        } else {
            holder.iv1.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.GONE);
        }

        // The expand button needs both showReport and a highlighted entity. An hfc of "3" gives
        // the label 展开(3), and an empty hfc gives just 展开.
        if (showReport) {
            if (entity.isH()) {
                String hfc = entity.getHfc();
                hfc = !TextUtils.isEmpty(hfc) ? "展开(" + hfc + ")" : "展开";
                holder.tv_report.setText(hfc);
                holder.tv_report.setVisibility(View.VISIBLE);
            } else {
                holder.tv_report.setVisibility(View.GONE);
            }
        } else {
            holder.tv_report.setVisibility(View.GONE);
        }

        // A negative count marks a vote by this user. If the stored flag "s" plus ci is set and
        // the count is not yet negative, the count is negated and written back to the floor: 5
        // becomes -5, and 0 is first raised to 1 so that it becomes -1. The >= 0 guard keeps a
        // rebind from flipping an already negative count back.
        int supportCount = floor.getS(), againstCount = floor.getA();
        if (votePrefs.getBoolean("s" + floor.getCi(), false) && supportCount >= 0) {
            if (supportCount == 0) {
                supportCount++;
            }
            supportCount = -supportCount;
            floor.setS(supportCount); //手动改负数
        }

        // Labels show Math.abs, so -5 reads 取消(5). Once support is marked, the against label
        // always shows 反对 with its absolute count, and the "a" flag is not consulted.
        if (supportCount < 0) {
            holder.tv_support.setText("取消(" + Math.abs(floor.getS()) + ")");
            holder.tv_against.setText("反对(" + Math.abs(floor.getA()) + ")");
        } else {
            holder.tv_support.setText("支持(" + Math.abs(floor.getS()) + ")");

            // The against count gets the same negation, read from the "a" plus ci flag: 0 becomes
            // -1, and 7 becomes -7.
            if (votePrefs.getBoolean("a" + floor.getCi(), false) && againstCount >= 0) {
                if (againstCount == 0) {
                    againstCount++;
                }
                againstCount = -againstCount;
                floor.setA(againstCount); //手动改负数
            }

            if (againstCount < 0) {
                holder.tv_against.setText("取消(" + Math.abs(floor.getA()) + ")");
            } else {
                holder.tv_against.setText("反对(" + Math.abs(floor.getA()) + ")");
            }
        }

        holder.tv_reply.setVisibility(showReply ? View.VISIBLE : View.GONE);
        // && binds tighter than ||. The separator is therefore hidden when the entity has a
        // non-empty reply list or the floor's fold type is "h", and shown otherwise.
        if (entity.getR() != null && !entity.getR().isEmpty() || "h".equals(floor.getFoldType())) {
            holder.v_sep_line.setVisibility(View.GONE);
        } else {
            holder.v_sep_line.setVisibility(View.VISIBLE);
        }

        BigBangHelper.attachTo(holder.itemView, holder.tv_content);

        // One listener opens the author's page from the avatar, the name or the date row, passing
        // the avatar view along.
        final View.OnClickListener onClickListener_xx = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.launchWithAvatar(activity, floor.getUi(), CommonUtils.decodeUnicodeEscapes(floor.getN()), holder.iv_avatar);
            }
        };
        holder.iv_avatar.setOnClickListener(onClickListener_xx);
        holder.tv_name.setOnClickListener(onClickListener_xx);
        holder.tv_date_address.setOnClickListener(onClickListener_xx);

        // The edit tag shows only when a modify time exists. Tapping it opens the commentdiff
        // address from ServerInterfaceHelper with "&id=" and the comment id appended.
        if (TextUtils.isEmpty(floor.getMT())) {
            holder.tv_tag_modify.setVisibility(View.GONE);
        } else {
            String tip = "发布者在 ".concat(CommonUtils.formatDate(floor.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改");
            holder.tv_tag_modify.setText(tip);
            holder.tv_tag_modify.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            holder.tv_tag_modify.setVisibility(View.VISIBLE);
            holder.tv_tag_modify.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    String link = ServerInterfaceHelper.getInstance().get("commentdiff").concat("&id=" + floor.getCi());
                    UriJumpHelper.handleJump(activity, link);
                }
            });
        }

        // Listeners are set on every bind so that the captured entity, floor and holder match the
        // current item rather than one from an earlier bind.
        holder.tv_title.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(activity, entity.getI());
            }
        });
        holder.tv_report.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                final String title = TextUtils.isEmpty(entity.getT()) ? "" : entity.getT();
                final String desc = TextUtils.isEmpty(entity.getNU()) ? "" : entity.getNU();
                // A floor label containing "#" passes the floor's own comment id as the quote id;
                // otherwise the quote id is 0.
                final int quoteFloorCi = entity.getSF().contains("#") ? entity.getM().getCi() : 0;
                HotCommentViewActivity.launchComment(activity, floor.getCi(), entity.getI(), title, desc, listType, quoteFloorCi);
            }
        });
        holder.tv_support.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Uses request code 100 here and 101 for against. The vote runs only when the
                // login flow returns RESULT_OK. CommentManager then receives the floor and the
                // label and icon views to update.
                BaseActivity.requestLoginForResult(activity, 100, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            CommentManager.getInstance().voteSupport(activity,
                                    floor.getCi(),
                                    !CommentListActivity.inflateContent(listType),
                                    floor, holder.tv_support, holder.iv_flower);
                        }
                    }
                });
            }
        });
        holder.tv_against.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                BaseActivity.requestLoginForResult(activity, 101, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            CommentManager.getInstance().voteOppose(activity,
                                    floor.getCi(),
                                    !CommentListActivity.inflateContent(listType),
                                    floor, holder.tv_against, holder.iv_shit);
                        }
                    }
                });
            }
        });
        holder.tv_reply.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The reply goes under the floor's level id, or under the comment itself when that
                // level is 0.
                int level = floor.getL() == 0 ? floor.getCi() : floor.getL();
                String replyPrefix = "";
                boolean isHighlightComment = false;
                if (entity.isH()) {
                    isHighlightComment = true;

                    // For a highlighted entry whose label contains "#", the reply prefix puts the
                    // quoted floor number ahead of the author's name.
                    if (entity.getSF().contains("#")) {
                        replyPrefix = holder.tv_name.getText().toString();
                        try {
                            String bottomQuoteFloor = entity.getSF();
                            // Takes the text after the first 楼, up to but not including the last
                            // character. A label of "楼12#" gives "12" and the prefix "12# name".
                            // If 楼 is absent, indexOf returns -1 and the cut starts at 0.
                            bottomQuoteFloor = bottomQuoteFloor.substring(bottomQuoteFloor.indexOf("楼") + 1, bottomQuoteFloor.length() - 1);
                            replyPrefix = bottomQuoteFloor + "# " + replyPrefix;
                        } catch (Exception e) {
                            replyPrefix = entity.getSF() + " " + replyPrefix;
                        }
                    }
                }

                // Uses request code 1. holder.getAdapterPosition() is read at tap time, so it
                // reflects the row's current position.
                CommentActivity.launchReply(activity, 1, CommentListActivity.getNewsIdKey(listType),
                        entity.getI(), floor.getCi(), level, holder.getAdapterPosition(),
                        replyPrefix, floor.getC(), isHighlightComment, floor.getUi(),
                        !CommentListActivity.inflateContent(listType), 0);
            }
        });

        // Row clicks and long clicks go to the optional listeners with the entity and listType.
        // With no listener set, a click does nothing.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entity, listType);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(holder.getAdapterPosition(), entity, listType);
                }
                // The long click is reported as handled even with no listener, so no click follows
                // it.
                return true;
            }
        });
    }

    /**
     * These flags are read during bind, so rows already on screen keep their old state until they
     * are bound again.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * position comes from getAdapterPosition at long-click time.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(int position, CommentFloorAllEntity entity, int listType);
    }

    public interface ItemClickListener {
        void onItemClick(CommentFloorAllEntity entity, int listType);
    }

    /**
     * Inner holder whose fields are filled by ButterKnife through the generated binding class.
     * Each id must exist in the item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_flower)
        ImageView iv_flower;
        @BindView(R.id.iv_shit)
        ImageView iv_shit;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_userLevel)
        TextView tv_userLevel;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_tail)
        TextView tv_tail;
        @BindView(R.id.ll_medals)
        LinearLayout ll_medals;
        @BindView(R.id.rl_medal_contribute)
        RelativeLayout rl_medal_contribute;
        @BindView(R.id.tv_contribute_level)
        TextView tv_contribute_level;
        @BindView(R.id.rl_medal_reward)
        RelativeLayout rl_medal_reward;
        @BindView(R.id.tv_reward_level)
        TextView tv_reward_level;
        @BindView(R.id.tv_floor)
        TextView tv_floor;
        @BindView(R.id.tv_date_address)
        TextView tv_date_address;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_report)
        TextView tv_report;
        @BindView(R.id.tv_support)
        TextView tv_support;
        @BindView(R.id.tv_against)
        TextView tv_against;
        @BindView(R.id.tv_reply)
        TextView tv_reply;
        @BindView(R.id.v_sep_line)
        View v_sep_line;

        @BindView(R.id.iv1)
        ImageView iv1;
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_top_icon)
        TextView tv_top_icon;
        @BindView(R.id.tv_tag_modify)
        TextView tv_tag_modify;

        ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        /**
         * Resets colors, alpha and the title arrow tint from the current ThemeHelper state. It is
         * called at the start of every bind, so recycled rows follow the theme in force at that
         * moment.
         */
        private void applyTheme() {
            iv_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            tv_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            ll_medals.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            tv_floor.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_date_address.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_content.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            tv_report.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_support.setTextColor(ThemeHelper.getInstance().getSupportTextColor());
            tv_against.setTextColor(ThemeHelper.getInstance().getAgainstTextColor());
            tv_reply.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            v_sep_line.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

            tv_title.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
            tv_title.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            iv1.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()));
        }
    }

}
