/*
 * Binds forum thread rows for a list that mixes four kinds of row: hot threads (types 4 and 5,
 * which share one layout), contributed posts (type 7 with the day layout and type 8 with the night
 * layout) and a divider (type 6). Data enters through setNewData, addData or addQuanItem. Each of
 * these first rewrites item types to the day or night variant for the current colour-reverse flag,
 * and setColorReverse does the same to the held list and redraws. Binding then branches on the
 * row's view type: thread rows build an indented title with badges, dates and reply info,
 * contribution rows show audit state, and dividers are greyed and disabled.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QuanListAdapter extends BaseMultiTypeAdapter {

    /**
     * When true, the category label of each thread row is visible; when false it is set to GONE.
     * It is read at bind time only.
     */
    private boolean showKind;
    /**
     * Used for emoji conversion, avatar loading and launching the user page from an avatar click.
     */
    private Context context;

    @Override
    public void addData(int position, Object data) {
        // Single-item inserts go through addQuanItem, so the item's type is remapped for the
        // current theme before it is inserted.
        addQuanItem(position, (IthomeQuanItem) data);
    }

    /**
     * Both convert overloads cast to IthomeQuanItem and share bindQuanItem, so any entry of
     * another class throws ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        IthomeQuanItem ithomeQuanItem = (IthomeQuanItem) item;
        bindQuanItem(helper, ithomeQuanItem);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        IthomeQuanItem ithomeQuanItem = (IthomeQuanItem) item;
        bindQuanItem(helper, ithomeQuanItem);
    }

    public QuanListAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Types 4 and 5 map to the same layout and are bound identically, while 7 and 8 differ
        // only in layout. The view type passed to bindQuanItem is the item type registered here.
        addItemType(4, R.layout.list_quan_hot_item);
        addItemType(5, R.layout.list_quan_hot_item);
        addItemType(7, R.layout.list_quan_contribute_item);
        addItemType(8, R.layout.list_quan_contribute_item_night);
        addItemType(6, R.layout.list_news_zhiding_divider_item);
    }

    /**
     * Returns this so it can be chained. It does not refresh existing rows; the new value shows on
     * their next bind.
     */
    public QuanListAdapter setShowKind(boolean showKind) {
        this.showKind = showKind;
        return this;
    }


    // Prepends full-width spaces so the text leaves room for the label shown in tv0
    public static String indentText(TextView tv0, TextView tv1, String text) {
        // The loop adds one full-width space for each started unit of the ratio, which rounds it
        // up. A ratio of 2.3 steps through 2.3, 1.3 and 0.3 and adds three spaces, a ratio of
        // exactly 2 adds two, and a ratio of 0 adds none.
        float ratio = indentWidthRatio(tv0, tv1);
        while (ratio > 0) {
            text = "\u3000".concat(text);
            ratio--;
        }
        return text;
    }

    private static float indentWidthRatio(TextView tv0, TextView tv1) {
        // The label's footprint is its text width plus left and right padding plus a 5dp gap.
        // Dividing it by the width of one full-width space in the title's own paint converts it
        // into a count of spaces, even when the two views use different font sizes.
        float labelWidth = tv0.getPaint().measureText(tv0.getText().toString()) + tv0.getPaddingLeft() + tv0.getPaddingRight();
        labelWidth += CommonUtils.dpToPx(tv0.getContext(), 5);
        float spaceWidth = tv1.getPaint().measureText("\u3000");
        return labelWidth / spaceWidth;
    }

    protected void bindQuanItem(final BaseViewHolder helper, final IthomeQuanItem item) {
        super.convert(helper, item);
        // The colours are read once per bind. postDateColor is used again later to dim titles of
        // threads already visited.
        int titleColor = ThemeHelper.getInstance().getCoreTextColor();
        int postDateColor = ThemeHelper.getInstance().getDescTextColor();
        int ithomeRed = ThemeHelper.getInstance().getIthomeRedColor();
        String titleText = "";
        String diyTitle;
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 4:
            case 5:
                diyTitle = item.getC();
                // The custom label gets a trailing space only when present, so an empty label adds
                // nothing. A missing title falls back to a fixed placeholder.
                diyTitle = TextUtils.isEmpty(diyTitle) ? "" : diyTitle + " ";
                String realTitle = item.getT();
                realTitle = TextUtils.isEmpty(realTitle) ? "新闻预览" : realTitle;
                titleText = diyTitle + realTitle;
                helper.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());

                // The 总置顶 test must come first because that text also contains 置顶, so in the
                // reverse order the longer badge would never be chosen. Each badge branch cuts a
                // fixed number of leading characters (six or five) from the combined title and
                // indents what is left, leaving blank space where the badge view sits.
                if (diyTitle.contains("总置顶")) {
                    helper.setGone(R.id.list_quan_title1, true)
                            .setText(R.id.list_quan_title1, "总置顶");
                    titleText = titleText.substring(6);
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_title1), (TextView) helper.getView(R.id.list_quan_title), titleText);
                } else if (diyTitle.contains("置顶")) {
                    helper.setGone(R.id.list_quan_title1, true)
                            .setText(R.id.list_quan_title1, "置顶");
                    titleText = titleText.substring(5);
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_title1), (TextView) helper.getView(R.id.list_quan_title), titleText);
                } else {
                    helper.setGone(R.id.list_quan_title1, false);
                }
                helper.setTextColor(R.id.list_quan_title1, ithomeRed);

                // IC takes precedence over You for the badge text. This indent is added after any
                // pin indent, so a pinned essence thread is padded for both badges.
                if (item.isIC() || item.isYou()) {
                    helper.setGone(R.id.list_quan_essence, true);
                    helper.setText(R.id.list_quan_essence, item.isIC() ? "精华" : "优秀");
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_essence), (TextView) helper.getView(R.id.list_quan_title), titleText);
                    helper.setTextColor(R.id.list_quan_essence, ithomeRed);
                } else {
                    helper.setGone(R.id.list_quan_essence, false);
                }
                if (item.isIH()) {
                    titleText = titleText.concat("(已处理)");
                }
                // Emoji conversion runs after every indent and suffix change, so span positions
                // refer to the final text.
                SpannableString spannable = EmojiManager.toSpannable(context, titleText);
                if (item.isIH()) {
                    try {
                        // lastIndexOf finds the suffix just appended even if the title already
                        // contains the same word. The span covers those three characters but not
                        // the brackets. Any failure while setting the span is swallowed, and the
                        // title keeps its base colour.
                        int pos = titleText.toLowerCase().lastIndexOf("已处理".toLowerCase());
                        spannable.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()),
                                pos, pos + 3
                                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }

                String body = item.getPt();
                if (TextUtils.isEmpty(body)) body = "";
                // The post and last-reply times are shown as relative time. Empty values are
                // normalised to an empty string before conversion.
                String postDate = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(body)));

                body = item.getRt();
                if (TextUtils.isEmpty(body)) body = "";
                String replyDate = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(body)));

                String replyer = item.getRn();
                // isDigitsOnly is true for an empty string as well as for an all-digit name, so
                // both cases leave the replier field blank.
                if (TextUtils.isDigitsOnly(replyer)) replyer = "";

                helper.setText(R.id.list_quan_poster, item.getUn())
                        .setText(R.id.list_quan_kind, item.getCn())
                        .setText(R.id.list_quan_title, spannable)
                        .setText(R.id.list_quan_poster_date, postDate)
                        .setText(R.id.list_quan_replyer, replyer)
                        .setText(R.id.list_quan_replyer_date, replyDate)
                        .setText(R.id.list_quan_comment, item.getRc() + "回帖");
                helper.setTextColor(R.id.list_quan_poster, item.isVip() ? ithomeRed : titleColor);
                // The title colour set here is overwritten by the browsing-history check further
                // down, which runs last.
                helper.setTextColor(R.id.list_quan_kind, titleColor)
                        .setTextColor(R.id.list_quan_title, ThemeHelper.getInstance().getCoreTextColor())
                        .setTextColor(R.id.list_quan_poster_date, ThemeHelper.getInstance().getDescTextColor())
                        .setTextColor(R.id.list_quan_replyer, titleColor)
                        .setTextColor(R.id.list_quan_replyer_date, ThemeHelper.getInstance().getDescTextColor())
                        .setTextColor(R.id.list_quan_comment, ThemeHelper.getInstance().getDescTextColor())
                        .setBackgroundColor(R.id.divider, ThemeHelper.getInstance().getLineColor());

                helper.itemView.setContentDescription(item.getT());
                ImageLoader.getInstance().displayAvatar(context, item.getUid(), (ImageView) helper.getView(R.id.list_quan_imageView));
                CommonUtils.setVipTag((TextView) helper.getView(R.id.list_quan_poster), item.isVip());
                helper.setGone(R.id.list_quan_kind, showKind);
                // The listener is recreated on every bind, so it captures this row's current item
                // rather than the item the recycled view showed before.
                helper.getView(R.id.list_quan_imageView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPageActivity.launchWithAvatar(context, item.getUid(), item.getUn(), helper.getView(R.id.list_quan_imageView));
                    }
                });
                // Threads already in browsing history are shown with the dimmer post-date colour
                // as their title colour.
                if (BrowsingHistoryHelper.getInstance().queryQuan(item.getId())) {
                    helper.setTextColor(R.id.list_quan_title, postDateColor);
                } else {
                    helper.setTextColor(R.id.list_quan_title, ThemeHelper.getInstance().getCoreTextColor());
                }

                break;

            case 7:
            case 8:
                // Contribution rows build the title exactly like thread rows. They differ in using
                // an absolute date, a contribution level and an audit block.
                helper.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
                diyTitle = item.getC();
                diyTitle = TextUtils.isEmpty(diyTitle) ? "" : diyTitle + " ";
                realTitle = item.getT();
                realTitle = TextUtils.isEmpty(realTitle) ? "新闻预览" : realTitle;
                titleText = diyTitle + realTitle;
                if (diyTitle.contains("总置顶")) {
                    helper.setGone(R.id.list_quan_title1, true)
                            .setText(R.id.list_quan_title1, "总置顶");
                    titleText = titleText.substring(6);
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_title1), (TextView) helper.getView(R.id.list_quan_title), titleText);
                } else if (diyTitle.contains("置顶")) {
                    helper.setGone(R.id.list_quan_title1, true)
                            .setText(R.id.list_quan_title1, "置顶");
                    titleText = titleText.substring(5);
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_title1), (TextView) helper.getView(R.id.list_quan_title), titleText);
                } else {
                    helper.setGone(R.id.list_quan_title1, false);
                }
                helper.setTextColor(R.id.list_quan_title1, ithomeRed);

                if (item.isIC() || item.isYou()) {
                    helper.setGone(R.id.list_quan_essence, true);
                    helper.setText(R.id.list_quan_essence, item.isIC() ? "精华" : "优秀");
                    titleText = indentText((TextView) helper.getView(R.id.list_quan_essence), (TextView) helper.getView(R.id.list_quan_title), titleText);
                    helper.setTextColor(R.id.list_quan_essence, ithomeRed);
                } else {
                    helper.setGone(R.id.list_quan_essence, false);
                }
                if (item.isIH()) {
                    titleText = titleText.concat("(已处理)");
                }
                spannable = EmojiManager.toSpannable(context, titleText);
                if (item.isIH()) {
                    try {
                        int pos = titleText.toLowerCase().lastIndexOf("已处理".toLowerCase());
                        spannable.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()),
                                pos, pos + 3
                                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }

                body = item.getPt();
                if (TextUtils.isEmpty(body)) body = "";
                // The submit time is shown as an absolute date at minute precision, not as
                // relative time.
                postDate = CommonUtils.formatDate(body, "yyyy-MM-dd HH:mm");
                helper.setText(R.id.list_quan_title, spannable)
                        .setText(R.id.list_quan_poster, item.getUn())
                        .setText(R.id.list_quan_poster_date, "投稿时间：" + postDate)
                        .setText(R.id.tv_contributeLevel, "Lv." + item.getTTL());
                helper.itemView.setContentDescription(item.getT());
                ImageLoader.getInstance().displayAvatar(context, item.getUid(), (ImageView) helper.getView(R.id.list_quan_imageView));
                // The level badge shows only when TTL is positive; zero or negative hides it.
                helper.setGone(R.id.rl_contributeLevel, item.getTTL() > 0);

                // For a pending entry the duration, editor and result lines are hidden, and the
                // queue line is shown, left empty when TRP is missing.
                if (item.getTRS() == 0) {
                    helper.setGone(R.id.tv_auditDuration, false)
                            .setGone(R.id.tv_auditEditor, false)
                            .setGone(R.id.tv_auditResult, false)
                            .setGone(R.id.tv_auditQueue, true)
                            .setText(R.id.tv_auditQueue, TextUtils.isEmpty(item.getTRP()) ? "" : item.getTRP())
                            .setText(R.id.tv_auditState, "待审核")
                            .setTextColor(R.id.tv_auditState, Color.parseColor("#4780dd"));
                } else {
                    // A missing duration or editor is rendered as "-".
                    helper.setGone(R.id.tv_auditDuration, true)
                            .setGone(R.id.tv_auditEditor, true)
                            .setGone(R.id.tv_auditQueue, false)
                            .setText(R.id.tv_auditDuration, "审核耗时：" + (TextUtils.isEmpty(item.getTRT()) ? "-" : item.getTRT()))
                            .setText(R.id.tv_auditEditor, "审核人：" + (TextUtils.isEmpty(item.getTRU()) ? "-" : item.getTRU()));
                    String temp = "审核结果：" + (TextUtils.isEmpty(item.getTRR()) ? "-" : item.getTRR());
                    if (!TextUtils.isEmpty(temp)) {
                        helper.setGone(R.id.tv_auditResult, true);
                        helper.setText(R.id.tv_auditResult, temp);
                    } else {
                        helper.setGone(R.id.tv_auditResult, false);
                    }
                    // 0表示待审核，1表示已采用，其他表示未采用
                    if (item.getTRS() == 1) {
                        helper.setText(R.id.tv_auditState, "已采用")
                                .setTextColor(R.id.tv_auditState, Color.parseColor("#7ba62c"))
                                .setTextColor(R.id.tv_auditResult, Color.parseColor("#7ba62c"));
                    } else {
                        helper.setText(R.id.tv_auditState, "未采用")
                                .setTextColor(R.id.tv_auditState, ithomeRed)
                                .setTextColor(R.id.tv_auditResult, ithomeRed);
                    }
                }

                if (BrowsingHistoryHelper.getInstance().queryQuan(item.getId())) {
                    helper.setTextColor(R.id.list_quan_title, postDateColor);
                } else {
                    helper.setTextColor(R.id.list_quan_title, ThemeHelper.getInstance().getCoreTextColor());
                }
                break;

            case 6:
                // Divider rows get the grey window background and are disabled, so they do not
                // respond to input like thread rows.
                helper.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                helper.itemView.setEnabled(false);
                break;
        }
    }

    @Override
    public void setNewData(List data) {
        // Items are remapped before they reach the base adapter, so the view types it sees already
        // match the current theme.
        remapItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.setNewData(data);
    }

    @Override
    public void addData(Collection newData) {
        remapItemTypes(newData, ThemeHelper.getInstance().isColorReverse());
        super.addData(newData);
    }

    public void addQuanItem(int position, IthomeQuanItem data) {
        // The one-element list exists only so remapItemTypes can be reused; it changes the item
        // itself. The base class's addData is called directly so the addData(int, Object) override
        // is not entered again.
        List<IthomeQuanItem> list = new ArrayList<>();
        list.add(data);
        remapItemTypes(list, ThemeHelper.getInstance().isColorReverse());
        super.addData(position, data);
    }

    public void setColorReverse(boolean b) {
        // Remaps the held items in place and redraws every row, because each row's layout depends
        // on its type.
        remapItemTypes(getData(), b);
        notifyDataSetChanged();
    }


    // Switches items between the day and night layouts of their kind
    private void remapItemTypes(Collection<? extends IthomeQuanItem> data, boolean isColorReverse) {
        for (IthomeQuanItem item : data) {
            // Types other than 4, 5, 7 and 8, including the type 6 divider, are left unchanged.
            switch (item.getItemType()) {
                case 4:
                case 5:
                    item.setItemType(isColorReverse ? 5 : 4);
                    break;
                case 7:
                case 8:
                    item.setItemType(isColorReverse ? 8 : 7);
                    break;
            }
        }
    }

}
