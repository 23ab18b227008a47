/*
 * Lists withdrawal records grouped under month headers. Type 0 rows are headers showing a year and
 * month. Type 1 rows show one record's payout channel, time, amount and state. Colors come from
 * the theme helper on every bind. A record row decides whether to draw its bottom divider by
 * looking at the next item in the adapter's data, so headers and records must already be
 * interleaved in display order in that list.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.WithdrawRecordListEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WithdrawRecordListAdapter extends BaseMultiTypeAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Both convert overloads route to bindItem, so every item must be a
        // WithdrawRecordListEntity.
        bindItem(helper, (WithdrawRecordListEntity) item);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (WithdrawRecordListEntity) item);
    }

    public WithdrawRecordListAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Type 0 uses the month header layout and type 1 the record layout. Items of any other
        // type are bound with nothing set.
        addItemType(0, R.layout.list_item_withdraw_record_date);
        addItemType(1, R.layout.list_item_withdraw_record);
    }


    protected void bindItem(BaseViewHolder helper, WithdrawRecordListEntity item) {
        super.convert(helper, item);

        SimpleDateFormat dateGroupFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        dateGroupFormat.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());

        boolean pNight = ThemeHelper.getInstance().isColorReverse();

        switch (item.getItemType()) {
            case 0:
                helper.setTextColor(R.id.tv_item_withdrawRecord_date, Color.parseColor(pNight ? "#5a5a5a" : "#666666"));
                // The header text joins the entity's year and month numbers with the year and
                // month characters. The month is not zero-padded.
                helper.setText(R.id.tv_item_withdrawRecord_date, item.getYear() + "年" + item.getMonth() + "月");
                break;
            case 1:
                // Record rows repaint their background and colors on every bind, so a theme switch
                // shows once the rows are rebound.
                helper.getConvertView().setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

                helper.setTextColor(R.id.tv_item_withdrawRecord_type, ThemeHelper.getInstance().getCoreTextColor(context))
                        .setTextColor(R.id.tv_item_withdrawRecord_date, ThemeHelper.getInstance().getAdditionalTextColor(context))
                        .setBackgroundColor(R.id.view_item_withdrawRecord_line, ThemeHelper.getInstance().getLineColor());


                // State 0 means processing, shown with the amount and state in green. Any other
                // state counts as finished and uses the theme's text colors.
                if (item.getState() == 0) {
                    helper.setTextColor(R.id.tv_item_withdrawRecord_money, Color.parseColor("#32cd32"))
                            .setTextColor(R.id.tv_item_withdrawRecord_state, Color.parseColor("#32cd32"));
                } else {
                    helper.setTextColor(R.id.tv_item_withdrawRecord_money, ThemeHelper.getInstance().getCoreTextColor(context))
                            .setTextColor(R.id.tv_item_withdrawRecord_state, ThemeHelper.getInstance().getAdditionalTextColor(context) );
                }

                // Type 1 selects the weixin string resource, and any other value selects the
                // alipay one.
                helper.setText(R.id.tv_item_withdrawRecord_type, item.getType() == 1 ? context.getString(R.string.weixin) : context.getString(R.string.alipay));
                // getDate is treated as epoch milliseconds and shown in the device time zone at
                // minute precision.
                helper.setText(R.id.tv_item_withdrawRecord_date, dateFormat.format(new Date(item.getDate())));
                helper.setText(R.id.tv_item_withdrawRecord_money, String.valueOf(item.getMoney()));
                helper.setText(R.id.tv_item_withdrawRecord_state, item.getState() == 0 ? context.getString(R.string.withdrawRecord_processing) : context.getString(R.string.withdrawRecord_finished));

                // The divider shows only when the next item is another record. It is hidden above
                // a month header and on the last row. For example, with header, record, record,
                // header, record, row 1 shows its line while rows 2 and 4 hide theirs.
                if (helper.getAdapterPosition() != getData().size() - 1) {
                    if (((WithdrawRecordListEntity) getItem(helper.getAdapterPosition() + 1)).getItemType() != 0)
                        helper.setGone(R.id.view_item_withdrawRecord_line, true);
                    else
                        helper.setGone(R.id.view_item_withdrawRecord_line, false);
                } else {
                    helper.setGone(R.id.view_item_withdrawRecord_line, false);
                }



                break;
        }
    }

}
