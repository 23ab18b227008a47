/*
 * Binds a mixed list of calendar data entries as news rows or event cards, and lets the user pick
 * a reminder time before adding an event to the system calendar. The constructor maps item types
 * to layouts, both convert overloads cast the item and hand it to bindCalendarItem, and that
 * method runs the base binding first and then fills views by type. Event cards wire their button
 * to showAddToSystemDialog, which limits the pickers to the span from now to the event start. It
 * turns the chosen moment into minutes before the start, stores that on the event and passes it to
 * EventDetailWebActivity.addToCalendar.
 */
package com.jalvanex.ithome.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privelia.picker.DatePicker;
import com.privelia.picker.HourMinutePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.EventDetailWebActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.views.BorderTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import jalvanex.jssdk.EventInfo;

public class CalendarRVAdapter extends BaseMultiTypeAdapter {
    public CalendarRVAdapter(List data) {
        super(data);
        // Types 0 and 1 share the right-image news layout and type 4 uses the left-image one, yet
        // all three are filled by the same branch in bindCalendarItem; type 2 is the event card.
        addItemType(0, R.layout.list_news_item_right_img);
        addItemType(1, R.layout.list_news_item_right_img);
        addItemType(4, R.layout.list_news_item_left_img);
        addItemType(2, R.layout.list_item_calendar_event);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both overloads cast blindly, so any list element that is not a CalendarDataEntity throws
        // ClassCastException here.
        bindCalendarItem(helper, (CalendarDataEntity) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindCalendarItem(helper, (CalendarDataEntity) item);
    }

    /**
     * Chooses the binding by item type; an unmatched type falls to the empty default case and
     * leaves the row with only what the base binding set.
     */
    protected void bindCalendarItem(BaseViewHolder helper, final CalendarDataEntity item) {
        //need to call super
        super.convert(helper, item);
        switch (item.getItemType()) {
            case 4:
            case 1:
            case 0: {
                // Title, flag and ad labels are reset on every bind because a recycled holder may
                // still show them from an earlier row; setGone with false hides a view.
                helper.setText(R.id.lisItem_textView_title, item.getIthomeRssItem().getTitle())
                        .setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getCoreTextColor())
                        .setGone(R.id.lisItem_textView_title1, false)
                        .setGone(R.id.lisItem_textView_video, false)
                        .setGone(R.id.lisItem_textView_vote, false)
                        .setGone(R.id.tv_item_newsList_ad2, false)
                        .setGone(R.id.lisItem_textView_hit, false)
                        .setGone(R.id.tv_item_newsList_ad1, false);

                helper.setGone(R.id.tv_item_newsList_live, item.getIthomeRssItem().isLive());
                helper.setGone(R.id.tv_item_newsList_topic, item.getIthomeRssItem().isTopic());

                String commentStr = CommonUtils.formatCountWan(item.getIthomeRssItem().getCommentcount());
                helper.setText(R.id.lisItem_textView_date, CommonUtils.formatDate(item.getIthomeRssItem().getPostdate(), "yyyy-MM-dd HH:mm"))
                        .setTextColor(R.id.lisItem_textView_date, ThemeHelper.getInstance().getAdditionalTextColor())
                        .setText(R.id.lisItem_textView_comment, commentStr + mContext.getString(R.string.comment_suffix))
                        .setTextColor(R.id.lisItem_textView_comment, ThemeHelper.getInstance().getAdditionalTextColor());

                // The comment count is hidden if the user setting or the article forbids comments;
                // otherwise it is shown only when useLapinComment returns false.
                if (UserInfoController.getInstance().isNoComment() || item.getIthomeRssItem().isForbidcomment()) {
                    helper.setGone(R.id.lisItem_textView_comment, false);
                } else {
                    helper.setGone(R.id.lisItem_textView_comment, !item.getIthomeRssItem().useLapinComment());
                }

                // Title colour takes the first match: already browsed, then a non-empty getC value
                // gives the accent colour, then the default colour.
                if (BrowsingHistoryHelper.getInstance().queryNews(item.getIthomeRssItem().getNewsid())) {
                    //已浏览标题颜色
                    helper.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getListTitleClickedColor());
                } else if (!TextUtils.isEmpty(item.getIthomeRssItem().getC())) {
                    helper.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getColorAccent());
                } else {
                    //默认颜色
                    helper.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getCoreTextColor());
                }

                // In no-image mode the thumbnail box is hidden and no load starts; otherwise the
                // box shows only for a non-empty URL, though displayImage is still called with an
                // empty value.
                if (ThemeHelper.getInstance().isNoImg()) {
                    helper.setGone(R.id.cv_thumbnail, false);
                } else {
                    String image = item.getIthomeRssItem().getImage();
                    helper.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(image));
                    ImageLoader.getInstance().displayImage(mContext, image, (ImageView) helper.getView(R.id.lisItem_imageView_title));
                }
            }
            break;
            case 2: {
                helper.setTextColor(R.id.tv_calendar_event_day, ThemeHelper.getInstance().getCoreTextColor(mContext))
                        .setTextColor(R.id.tv_calendar_event_month, ThemeHelper.getInstance().getCoreTextColor(mContext))
                        .setTextColor(R.id.tv_calendar_event_title, ThemeHelper.getInstance().getCoreTextColor(mContext))
                        .setTextColor(R.id.tv_calendar_event_date, ThemeHelper.getInstance().getDescTextColor(mContext))
                        .setTextColor(R.id.tv_calendar_event_address, ThemeHelper.getInstance().getDescTextColor());

                // The event start is turned into milliseconds and read as a Joda DateTime in the
                // default time zone, so the day and month shown follow the device zone.
                DateTime dateTime = new DateTime(CommonUtils.toMillis(item.getEventEntity().getRealTime()));

                // Concatenating with an empty string turns the ints into text; an event on the 5th
                // of March gives "5", "3月" and "3月5日 " followed by the event time text.
                helper.setText(R.id.tv_calendar_event_day, dateTime.getDayOfMonth() + "")
                        .setText(R.id.tv_calendar_event_month, dateTime.getMonthOfYear() + "月")
                        .setText(R.id.tv_calendar_event_title, item.getEventEntity().getTitle())
                        .setText(R.id.tv_calendar_event_date, dateTime.getMonthOfYear() + "月" + dateTime.getDayOfMonth() + "日" + " " + item.getEventEntity().getEventTime())
                        .setText(R.id.tv_calendar_event_address, item.getEventEntity().getEventPlace());

                String remindTime = DateUtils.formatEventCountdown(item.getEventEntity());
                helper.setText(R.id.tv_remind_time, remindTime);
                final BorderTextView mButton = helper.getView(R.id.btv_addToSystem);
                // The add button is shown only while the countdown text differs from the ended
                // marker, so finished events cannot be added.
                helper.setGone(R.id.btv_addToSystem, !"已结束".equals(remindTime));
                mButton.setBackgroundColor(ThemeHelper.getInstance().getIthomeRedColor());
                // The listener is set again on each bind so a recycled button always acts on the
                // item bound here, which is captured as final.
                mButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        showAddToSystemDialog(v.getContext(), item.getEventEntity());
                    }
                });
            }
            break;
            default: {
            }
        }
    }

    /**
     * The context must be an Activity, because the confirm handler casts it before adding the
     * event to the calendar.
     */
    public static void showAddToSystemDialog(final Context context, EventEntity mEvent) {
        // minCal is the current moment and maxCal the event start; they bound the date picker, and
        // the start also serves as the reference for the reminder offset.
        final Calendar minCal = Calendar.getInstance();
        final Calendar maxCal = Calendar.getInstance();
        maxCal.setTimeInMillis(CommonUtils.toMillis(mEvent.getRealTime()));
        final View llDateTimePicker = View.inflate(context, R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) llDateTimePicker.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = (HourMinutePicker) llDateTimePicker.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));

        datePicker.setMinDate(minCal.getTimeInMillis());
        datePicker.setMaxDate(maxCal.getTimeInMillis());
        // Both pickers open on the event start itself, meaning a reminder at the start time unless
        // the user moves them.
        datePicker.updateDate(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(maxCal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(maxCal.get(Calendar.MINUTE));
        final AlertDialog dialog;
        // The positive button gets an empty listener here only so the button exists; the real
        // handler is attached after show.
        dialog = CommonUtils.createAlertDialogBuilder(context)
                .setTitle("请选择提醒日期")
                .setView(llDateTimePicker)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // show must run before getButton, since the dialog's buttons are set up when it is shown
        // and the lookup would find nothing before that.
        dialog.show();
        // Replaces the default listener so the dialog stays open on an invalid date
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The picker month is zero-based, hence the plus one; month index 2, hour 9 and
                // minute 7 give "…-3-… 9:7", which the numeric pattern below still parses.
                String time = String.valueOf(datePicker.getYear()) + "-" +
                        String.valueOf(datePicker.getMonth() + 1) + "-" +
                        String.valueOf(datePicker.getDayOfMonth()) + " " +
                        timePicker.getCurrentHour() + ":" +
                        timePicker.getCurrentMinute();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    long timeInMillis = simpleDateFormat.parse(time).getTime();
                    // A moment after the event start is refused with a toast and the dialog stays
                    // open for another pick.
                    if (timeInMillis > maxCal.getTimeInMillis()) {
                        ToastHelper.showShort("所选日期不能超过事件开始日期");
                    } else {
                        // The gap in milliseconds is divided down to whole minutes and truncated:
                        // a start at 10:30 with 10:00 chosen gives 1,800,000 / 60,000 = 30.
                        int alertMinuteBefore = (int) ((maxCal.getTimeInMillis() - timeInMillis) / (60 * 1000L));
                        mEvent.setAlertMinutesBefore(alertMinuteBefore);
                        // The event is cast to the SDK EventInfo type before being handed on, and
                        // the dialog closes only after this path.
                        EventDetailWebActivity.addToCalendar((Activity) context, (EventInfo) mEvent);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; no event is added and the dialog stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
