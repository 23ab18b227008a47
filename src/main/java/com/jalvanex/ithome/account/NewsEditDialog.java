/*
 * Provides two editing overlays for one news item, shown over a host container. The first edits
 * article flags; the second sets whether the item is pinned, on which platforms, until when and
 * under which title. Each entry point inflates its layout into an overlay and starts a spinner. It
 * then loads the current settings through NewsEditor: on success it reveals the content and wires
 * the views to the edited values, and on a load error it shows a toast and closes the overlay.
 * Every submit goes through a confirmation dialog and then a progress dialog that cannot be
 * cancelled, and only a successful save closes the overlay. The news item is read from a field
 * when it is used, so setRssItem affects loads and submits that run later.
 */
package com.jalvanex.ithome.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.flexbox.FlexboxLayout;
import com.privelia.picker.DatePicker;
import com.privelia.picker.TimePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.entities.NewsTopAttrEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.OverlayPopupHelper;
import com.jalvanex.ithome.utils.OverlayPopupHelper.OverlayHolder;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class NewsEditDialog {

    /**
     * Host screen used to inflate views and to show toasts and dialogs, and for string lookups.
     * NewsEditor calls get its application context, except setNewsTop, which gets the activity
     * itself.
     */
    private BaseActivity activity;
    /**
     * Supplies the news id for every load and submit, and the title prefilled in the pin form. It
     * is read when used, not captured when a dialog opens.
     */
    private IthomeRssItem rssItem;
    /**
     * Parent view that the overlays are attached to through OverlayPopupHelper.showOverlay.
     */
    private FrameLayout container;

    /**
     * Only stores the three collaborators; nothing is inflated or loaded until one of the show
     * methods runs.
     */
    public NewsEditDialog(BaseActivity activity, IthomeRssItem rssItem, FrameLayout container) {
        this.activity = activity;
        this.rssItem = rssItem;
        this.container = container;
    }

    /**
     * Opens the article option overlay. The overlay appears with only the spinner running, and the
     * content block is revealed once the article data arrives.
     */
    public void showEditOptionDialog() {
        final View dialogView = View.inflate(activity, R.layout.dialog_news_edit_option_article_label, null);
        final OverlayHolder overlayHolder = OverlayPopupHelper.showOverlay(activity, container, dialogView, null);
        final LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.ll_content);
        final ProgressViewMe progress = (ProgressViewMe) dialogView.findViewById(R.id.pb);
        dialogView.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
        // Tints the spinner drawable with the current theme's accent color.
        progress.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        progress.start();
        // Loads the current article settings by news id. The callback receives either an error
        // message String or a NewsEditArticleDataEntity, and the casts below rely on that.
        NewsEditor.loadEditArticle(activity.getApplicationContext(), rssItem.getNewsid(), true, new ResultCallback() {
            @Override
            public void onError(Object object) {
                showError((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleArticle((NewsEditArticleDataEntity) object);
            }

            // Success path: stop the spinner, make the content block visible, then bind the loaded
            // values to the switches and checkboxes.
            public void handleArticle(NewsEditArticleDataEntity articleDataEntity) {
                progress.stop();
                content.setVisibility(View.VISIBLE);
                bindArticleOptions(articleDataEntity, dialogView, overlayHolder);
            }

            // Failure path closes the whole overlay after the toast, so the empty form is never
            // left on screen.
            public void showError(String msg) {
                ToastHelper.show(activity, msg, Toast.LENGTH_SHORT);
                overlayHolder.dismiss();
            }
        });
        // Shown after the load has been started; both callbacks act on this same holder.
        overlayHolder.show();
    }

    /**
     * Binds loaded article settings to the form. Edits go to a copy, so the original stays
     * available for comparison, and that comparison decides whether a reason is required. With a
     * null entity nothing is bound and the submit view gets no click handler from here.
     */
    private void bindArticleOptions(NewsEditArticleDataEntity entity, final View dialogView, final OverlayHolder overlayHolder) {
        if (entity == null) {
            return;
        }
        // All listeners write into this copy, and it is what gets submitted. The original entity
        // is only read for initial values and for the index-display comparison.
        final NewsEditArticleDataEntity entity_new = entity.copy();
        final CustomSwitch switch_isShowIndex = (CustomSwitch) dialogView.findViewById(R.id.switch_isShowIndex);
        final CustomSwitch switch_top = (CustomSwitch) dialogView.findViewById(R.id.switch_top);
        final CustomSwitch switch_isApproved = (CustomSwitch) dialogView.findViewById(R.id.switch_isApproved);
        final CustomSwitch switch_closeComment = (CustomSwitch) dialogView.findViewById(R.id.switch_closeComment);
        AppCompatCheckBox cb_yuanchuang = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_yuanchuang);
        AppCompatCheckBox cb_reward = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_reward);
        AppCompatCheckBox cb_yingxiao = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_yingxiao);
        AppCompatCheckBox cb_ad = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_ad);
        final EditText et_isShowIndex_reason = (EditText) dialogView.findViewById(R.id.et_isShowIndex_reason);
        // Applies theme colors to the whole dialog tree first. Then the reason field's background,
        // text and hint colors are overridden according to the color-reverse setting.
        SettingsActivity.applyThemeToViews(activity, ThemeHelper.getInstance().isColorReverse(), ((ViewGroup) dialogView));
        et_isShowIndex_reason.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_news_top_end_time_bg_night : R.drawable.shape_news_top_end_time_bg);
        et_isShowIndex_reason.setTextColor(ThemeHelper.getInstance().getCoreTextColor(activity));
        et_isShowIndex_reason.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(activity));
        // Tapping anywhere on the row toggles the switch, so the small switch itself need not be
        // hit.
        dialogView.findViewById(R.id.ll_top).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                switch_top.toggle();
            }
        });
        dialogView.findViewById(R.id.ll_closeComment).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                switch_closeComment.toggle();
            }
        });
        dialogView.findViewById(R.id.tv_submit).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A reason is required only while the reason field is visible, which is when the
                // index-display switch differs from its loaded value. Example: loaded true,
                // switched off, field left blank gives a toast and nothing is sent.
                if (et_isShowIndex_reason.getVisibility() == View.VISIBLE && et_isShowIndex_reason.getText().length() == 0) {
                    ToastHelper.show(activity, "请填写操作原因", Toast.LENGTH_SHORT);
                    return;
                }
                // Stores the field text on every submit. When the field is hidden, this is
                // whatever it currently holds, possibly an empty string.
                entity_new.setDelReason(et_isShowIndex_reason.getText().toString());
                confirmArticleEdit(entity_new, overlayHolder);

            }
        });
        // One listener serves all four switches: it dispatches on view id and mirrors each new
        // state into the copy.
        CustomSwitchCheckedListener listener = new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch switchView, boolean isChecked) {
                switch (switchView.getId()) {
                    case R.id.switch_isShowIndex:
                        entity_new.setIsShowIndex(isChecked);
                        // Compares against the untouched original, so switching back to the loaded
                        // state hides the reason field again.
                        et_isShowIndex_reason.setVisibility(isChecked != entity.isIsShowIndex() ? View.VISIBLE : View.GONE);
                        break;
                    case R.id.switch_top:
                        entity_new.setIsTop(isChecked);
                        break;
                    case R.id.switch_closeComment:
                        entity_new.setCloseComment(isChecked);
                        break;
                    case R.id.switch_isApproved:
                        entity_new.setIsApproved(isChecked);
                    default:
                        break;
                }
            }
        };
        switch_isShowIndex.setOnCheckedChangeListener(listener);
        switch_top.setOnCheckedChangeListener(listener);
        switch_isApproved.setOnCheckedChangeListener(listener);
        switch_closeComment.setOnCheckedChangeListener(listener);

        // Shared checkbox listener that copies each label checkbox into its matching flag on the
        // copy.
        CompoundButton.OnCheckedChangeListener listener2 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_yuanchuang:
                        entity_new.setOriginal(isChecked);
                        break;
                    case R.id.cb_reward:
                        entity_new.setIsReward(isChecked);
                        break;
                    case R.id.cb_yingxiao:
                        entity_new.setIsAdNews(isChecked);
                        break;
                    case R.id.cb_ad:
                        entity_new.setIsLapinAd(isChecked);
                        break;
                    default:
                        break;
                }
            }
        };
        cb_yuanchuang.setOnCheckedChangeListener(listener2);
        cb_reward.setOnCheckedChangeListener(listener2);
        cb_yingxiao.setOnCheckedChangeListener(listener2);
        cb_ad.setOnCheckedChangeListener(listener2);
        // Initial values are applied after the listeners are attached. A checkbox whose state
        // changes here fires listener2, which writes the same loaded value into the copy, so the
        // copy still matches the original.
        switch_isShowIndex.setChecked(entity.isIsShowIndex(), false);
        switch_top.setChecked(entity.isIsTop(), false);
        switch_isApproved.setChecked(entity.isIsApproved(), false);
        switch_closeComment.setChecked(entity.isCloseComment(), false);
        cb_reward.setChecked(entity.isIsReward());
        cb_yingxiao.setChecked(entity.isIsAdNews());
        cb_ad.setChecked(entity.isIsLapinAd());
        cb_yuanchuang.setChecked(entity.isOriginal());
        // The approval row is shown only when the loaded entity's isDelUser flag is set; otherwise
        // its switch stays hidden.
        dialogView.findViewById(R.id.ll_isApproved).setVisibility(entity.isDelUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for confirmation before sending the edited copy. Cancelling the confirmation leaves the
     * overlay and its edits as they are.
     */
    private void confirmArticleEdit(final NewsEditArticleDataEntity entity, final OverlayHolder overlayHolder) {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("确认发布？\n(修改成功后，因CDN缓存问题，需一定时间后才可生效。请勿重复提交。)");
        builder.setPositiveButton(
                "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialogInterface,
                            int i) {
                        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(activity);
                        progressDialog.setMessage("提交中，请稍后...");
                        // The progress dialog cannot be dismissed by touching outside or by back,
                        // so it closes only through one of the callbacks below.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Both outcomes hand back a String message. Success shows it and closes
                        // the overlay; failure shows it and leaves the overlay open, so the form
                        // can be submitted again.
                        NewsEditor.submitNewsEdit(activity.getApplicationContext(), entity, new ResultCallback() {
                            @Override
                            public void onError(Object object) {
                                onErrorMessage((String) object);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                onSuccessMessage((String) object);
                            }

                            public void onSuccessMessage(String msg) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                overlayHolder.dismiss();
                            }

                            public void onErrorMessage(String msg) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

        ).setNegativeButton(
                "取消",
                null
        ).show();
    }

    /**
     * Opens the pin overlay with the same spinner-then-content flow as the article dialog, loading
     * the item's current pin attributes instead.
     */
    public void showTopDialog() {
        final View dialogView = View.inflate(activity, R.layout.dialog_news_edit_zhiding, null);
        final OverlayHolder overlayHolder = OverlayPopupHelper.showOverlay(activity, container, dialogView, null);
        final LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.ll_content);
        final ProgressViewMe progress = (ProgressViewMe) dialogView.findViewById(R.id.pb);
        dialogView.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
        progress.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        progress.start();
        // When the load succeeds, the title given to the form is read from rssItem at that moment,
        // not when this method was called.
        NewsEditor.loadNewsTopAttr(activity.getApplicationContext(), rssItem.getNewsid(), new ResultCallback() {
            @Override
            public void onError(Object object) {
                showError((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleTopAttr((NewsTopAttrEntity) object);
            }

            public void handleTopAttr(NewsTopAttrEntity attrEntity) {
                progress.stop();
                content.setVisibility(View.VISIBLE);
                bindTopOptions(attrEntity, rssItem.getTitle(), dialogView, overlayHolder);
            }

            // A load error closes the overlay after the toast, just as in the article dialog.
            public void showError(String msg) {
                ToastHelper.show(activity, msg, Toast.LENGTH_SHORT);
                overlayHolder.dismiss();
            }
        });
        overlayHolder.show();
    }

    /**
     * Binds the pin form. The selected platforms are kept in the devices set: only the checkbox
     * listener changes it and the submit handler reads it. It therefore holds the codes of the
     * boxes whose changes were reported after the listener was attached. With a null entity
     * nothing is bound.
     */
    private void bindTopOptions(NewsTopAttrEntity entity, String title, final View dialogView, final OverlayHolder overlayHolder) {
        if (entity == null) {
            return;
        }
        // Integer platform codes currently selected; codes are added and removed by the checkbox
        // listener further down.
        final Set<Integer> devices = new HashSet<>();
        final EditText et_title = (EditText) dialogView.findViewById(R.id.et_title);
        final CustomSwitch switch_zhiding = (CustomSwitch) dialogView.findViewById(R.id.switch_zhiding);
        final LinearLayout ll_endTime = (LinearLayout) dialogView.findViewById(R.id.ll_endTime);
        final TextView tv_endTime_warning = (TextView) dialogView.findViewById(R.id.tv_endTime_warning);
        final FlexboxLayout flex_cb = (FlexboxLayout) dialogView.findViewById(R.id.flex_cb);
        final TextView tv_endTime = (TextView) dialogView.findViewById(R.id.tv_endTime);
        AppCompatCheckBox cb_pc = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_pc);
        AppCompatCheckBox cb_wap = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_wap);
        AppCompatCheckBox cb_android = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_android);
        AppCompatCheckBox cb_ios = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_ios);
        AppCompatCheckBox cb_uwp = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_uwp);
        AppCompatCheckBox cb_xcxAndroid = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_xcxAndroid);
        AppCompatCheckBox cb_xcxIos = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_xcxIos);
        final View view_placeholder = dialogView.findViewById(R.id.view_placeholder);
        final TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView tv_submit = (TextView) dialogView.findViewById(R.id.tv_submit);
        // Prefills the title with the news item's title; the text is trimmed when submitted.
        et_title.setText(title);
        SettingsActivity.applyThemeToViews(activity, ThemeHelper.getInstance().isColorReverse(), ((ViewGroup) dialogView));
        CommonUtils.setBackgroundColors(tv_cancel, new int[]{ThemeHelper.getInstance().getGreyBtnBgColor()});
        // The submit button's background depends only on whether the theme is color-reversed.
        CommonUtils.setBackgroundColors(tv_submit, new int[]{ThemeHelper.getInstance().isColorReverse() ? 0xFFA17D24 : 0xFFF5BE36});
        et_title.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_news_top_end_time_bg_night : R.drawable.shape_news_top_end_time_bg);
        tv_endTime.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_news_top_end_time_bg_night : R.drawable.shape_news_top_end_time_bg);
        tv_endTime_warning.setTextColor(ThemeHelper.getInstance().getDescTextColor(activity));
        // Turning pinning on checks every platform box and proposes an end time. Turning it off
        // clears every box, which empties the devices set through the checkbox listener. Either
        // way the platform and end time rows are shown or hidden to match, and the placeholder
        // view does the opposite.
        switch_zhiding.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch switchView, boolean isChecked) {
                flex_cb.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ll_endTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                view_placeholder.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (!isChecked) {
                    cb_pc.setChecked(false);
                    cb_wap.setChecked(false);
                    cb_android.setChecked(false);
                    cb_ios.setChecked(false);
                    cb_uwp.setChecked(false);
                    cb_xcxAndroid.setChecked(false);
                    cb_xcxIos.setChecked(false);
                } else {
                    cb_pc.setChecked(true);
                    cb_wap.setChecked(true);
                    cb_android.setChecked(true);
                    cb_ios.setChecked(true);
                    cb_uwp.setChecked(true);
                    cb_xcxAndroid.setChecked(true);
                    cb_xcxIos.setChecked(true);
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    // 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int. The result
                    // is formatted in GMT+08:00 with the same pattern the picker and formatDate
                    // produce.
                    String endTime = simpleDateFormat1.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));
                    tv_endTime.setText(endTime);
                }
            }
        });
        // Tapping the pin row toggles the switch, as the row in the article dialog does.
        dialogView.findViewById(R.id.rl_set_top).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                switch_zhiding.toggle();
            }
        });
        // Collects the switch state, the end time text exactly as shown and the trimmed title; the
        // checks happen in submitTopSettings.
        dialogView.findViewById(R.id.tv_submit).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                boolean isTop = switch_zhiding.isChecked();
                String endTime = tv_endTime.getText().toString();
                String newsTitle = et_title.getText().toString().trim();
                submitTopSettings(overlayHolder, isTop, devices, endTime, newsTitle);
            }
        });
        // Cancel closes the overlay without sending anything.
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                overlayHolder.dismiss();
            }
        });
        // Maps each platform checkbox to a numeric code and keeps the devices set in step with it.
        // Codes used: pc 1, wap 2, uwp 3, android 5, ios 6, xcxAndroid 8, xcxIos 9; no box uses 4
        // or 7.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_pc: {
                        if (isChecked) {
                            devices.add(1);
                        } else {
                            // This is Set.remove(Object) with an autoboxed Integer, because Set
                            // has no index-based remove; adding or removing an existing or absent
                            // code is harmless.
                            devices.remove(1);
                        }
                        break;
                    }
                    case R.id.cb_wap:
                        if (isChecked) {
                            devices.add(2);
                        } else {
                            devices.remove(2);
                        }
                        break;
                    case R.id.cb_uwp:
                        if (isChecked) {
                            devices.add(3);
                        } else {
                            devices.remove(3);
                        }
                        break;
                    case R.id.cb_android:
                        if (isChecked) {
                            devices.add(5);
                        } else {
                            devices.remove(5);
                        }
                        break;
                    case R.id.cb_ios:
                        if (isChecked) {
                            devices.add(6);
                        } else {
                            devices.remove(6);
                        }
                        break;
                    case R.id.cb_xcxAndroid:
                        if (isChecked) {
                            devices.add(8);
                        } else {
                            devices.remove(8);
                        }
                        break;
                    case R.id.cb_xcxIos:
                        if (isChecked) {
                            devices.add(9);
                        } else {
                            devices.remove(9);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        cb_pc.setOnCheckedChangeListener(listener);
        cb_wap.setOnCheckedChangeListener(listener);
        cb_android.setOnCheckedChangeListener(listener);
        cb_ios.setOnCheckedChangeListener(listener);
        cb_uwp.setOnCheckedChangeListener(listener);
        cb_xcxAndroid.setOnCheckedChangeListener(listener);
        cb_xcxIos.setOnCheckedChangeListener(listener);
        // Opens a date and time picker seeded from the shown end time. If the text is still the
        // tip string, or fails to parse, the picker starts at the current time.
        dialogView.findViewById(R.id.fl_endTime).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                String endTimeStr = tv_endTime.getText().toString();
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date endDate = null;
                try {
                    if (!TextUtils.equals(endTimeStr, activity.getString(R.string.news_top_time_tip)))
                        endDate = simpleDateFormat1.parse(endTimeStr);
                    else
                        endDate = new Date();
                } catch (Exception e) {
                    endDate = new Date();
                }
                if (endDate == null) {
                    return;
                }
                // Splits the seed time into fields for the pickers, using the device's default
                // time zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                int defaultY = calendar.get(Calendar.YEAR);
                int defaultM = calendar.get(Calendar.MONTH);
                int defaultD = calendar.get(Calendar.DAY_OF_MONTH);
                int defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
                int defaultMin = calendar.get(Calendar.MINUTE);
                int defaultSec = calendar.get(Calendar.SECOND);
                // Captured once when the picker opens. It is both the earliest selectable date and
                // the bound for the check on confirm.
                final long curTime = System.currentTimeMillis();
                AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(activity);
                View pickerView = View.inflate(activity, R.layout.dialog_date_time_second_picker, null);
                builder.setView(pickerView);
                builder.setTitle("结束时间");
                final DatePicker datePicker = (DatePicker) pickerView.findViewById(R.id.date_picker);
                datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                datePicker.updateDate(defaultY, defaultM, defaultD);
                // The latest selectable moment is built with CommonUtils.buildTimestamp from fixed
                // fields.
                datePicker.setMaxDate(CommonUtils.buildTimestamp(2035, 12, 31, 23, 59, 59));
                // The minimum limits only the date wheel, so an earlier time on the current day
                // can still be chosen; the confirm handler rejects that case.
                datePicker.setMinDate(curTime);
                datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
                final TimePicker timePicker = (TimePicker) pickerView.findViewById(R.id.time_picker);
                timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                timePicker.setCurrentHour(defaultHour);
                timePicker.setCurrentMinute(defaultMin);
                timePicker.setCurrentSecond(defaultSec);
                timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = datePicker.getYear();
                        // The picker month is used zero-based, like the Calendar.MONTH value
                        // passed to updateDate, so 1 is added before building both the timestamp
                        // and the text.
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        int second = timePicker.getCurrentSecond();
                        long timestamp = CommonUtils.buildTimestamp(year, month, day, hour, minute, second);
                        // A moment earlier than when the picker opened gives a toast and leaves
                        // the text unchanged. The dialog still closes, as builder buttons do by
                        // default.
                        if (timestamp < curTime) {
                            ToastHelper.show(activity, "结束时间必须晚于当前时间", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Each field is zero-padded to two digits to fit yyyy-MM-dd HH:mm:ss.
                        // Example: month 3, day 7, hour 9, minute 5, second 0 give 03-07 09:05:00
                        // after the year.
                        String monthStr = String.valueOf(month);
                        if (monthStr.length() == 1) {
                            monthStr = "0" + monthStr;
                        }
                        String dayStr = String.valueOf(day);
                        if (dayStr.length() == 1) {
                            dayStr = "0" + dayStr;
                        }
                        String hourStr = String.valueOf(hour);
                        if (hourStr.length() == 1) {
                            hourStr = "0" + hourStr;
                        }
                        String minStr = String.valueOf(minute);
                        if (minStr.length() == 1) {
                            minStr = "0" + minStr;
                        }
                        String secStr = String.valueOf(second);
                        if (secStr.length() == 1) {
                            secStr = "0" + secStr;
                        }
                        String endTime = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr + ":" + secStr;
                        tv_endTime.setText(endTime);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
        // Initial state is applied after all listeners are attached. If the switch reports this
        // change, its listener checks every box and proposes a default end time. The lines below
        // then override the boxes from the loaded device list and the end time from the loaded end
        // date.
        switch_zhiding.setChecked(entity.isIstop());
        flex_cb.setVisibility(entity.isIstop() ? View.VISIBLE : View.GONE);
        ll_endTime.setVisibility(entity.isIstop() ? View.VISIBLE : View.GONE);
        // The loaded device list is a String tested with contains for each code. With an empty
        // list the boxes keep whatever state they already have.
        if (!TextUtils.isEmpty(entity.getDevices())) {
            cb_pc.setChecked(entity.getDevices().contains("1"));
            cb_wap.setChecked(entity.getDevices().contains("2"));
            cb_android.setChecked(entity.getDevices().contains("5"));
            cb_ios.setChecked(entity.getDevices().contains("6"));
            cb_uwp.setChecked(entity.getDevices().contains("3"));
            cb_xcxAndroid.setChecked(entity.getDevices().contains("8"));
            cb_xcxIos.setChecked(entity.getDevices().contains("9"));
        }
        // An empty loaded end date yields an empty string here, so the field keeps its current
        // text.
        String endTime = formatDate(entity.getEnddate());
        if (!TextUtils.isEmpty(endTime)) {
            tv_endTime.setText(endTime);
        }
    }

    private String padLeft(int number, int length) {
        String result = "" + number;
        while (result.length() < length) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Normalizes a server date value to yyyy-MM-dd HH:mm:ss in GMT+08:00. It accepts
     * /Date(millis)/, text with a T separator, text already in the target pattern, or a plain
     * millisecond number. Other input falls back to the current time, and empty or null input
     * returns an empty string.
     */
    private String formatDate(String dateTime) {
        if (TextUtils.isEmpty(dateTime))
            return "";
        else {
            long timeMills = System.currentTimeMillis();
            // Example: /Date(86400000)/ has its wrapper stripped and 86400000 is read as
            // milliseconds. A non-numeric body throws NumberFormatException, which nothing in this
            // method catches.
            if (dateTime.startsWith("/Date(")) {
                timeMills = Long.valueOf(dateTime.replace("/Date(", "").replace(")/", ""));
            } else {
                // The T becomes a space, then everything from the last '.' and then from the last
                // '+' is cut. Example: T10:20:30.123+08:00 becomes 10:20:30 at the dot cut;
                // T10:20:30+08:00 loses its offset at the plus cut. Any offset is dropped and the
                // remaining time is read as GMT+08:00.
                if (dateTime.contains("T")) {
                    String formatTime = dateTime.replace("T", " ");
                    int lastSplash = formatTime.lastIndexOf(".");
                    if (lastSplash > 0) {
                        formatTime = formatTime.substring(0, lastSplash);
                    }
                    lastSplash = formatTime.lastIndexOf("+");
                    if (lastSplash > 0) {
                        formatTime = formatTime.substring(0, lastSplash);
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    try {
                        timeMills = simpleDateFormat1.parse(formatTime).getTime();
                    } catch (ParseException e) {
                        // keep the current time
                    }
                } else {
                    // Text without a T is tried first in the target pattern, then as raw
                    // milliseconds. If both fail, the current time set above is kept.
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        timeMills = simpleDateFormat1.parse(dateTime).getTime();
                    } catch (Exception e1) {
                        try {
                            timeMills = Long.parseLong(dateTime);
                        } catch (Exception e2) {
                            // keep the current time
                        }
                    }
                }
            }

            // Formats the resolved milliseconds back into the shared pattern and zone, so every
            // branch produces the same shape of text.
            try {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                return simpleDateFormat1.format(new Date(timeMills));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }
    }

    /**
     * Builds the device list, checks it when pinning, then confirms and sends. The checks apply
     * only when isTop is true; unpinning sends whatever list and end time text are present without
     * checking them.
     */
    private void submitTopSettings(final OverlayHolder overlayHolder, final boolean isTop, Set<Integer> devices, final String endTime, final String newsTitle) {
        StringBuilder sb = new StringBuilder();
        // A TreeSet sorts the codes, so the list is ascending. Example: {9, 1, 5} gives 1,5,9 once
        // the trailing comma is removed. An empty set gives an empty string.
        TreeSet<Integer> ts = new TreeSet<>(devices);
        for (Integer i : ts) {
            sb.append(i).append(",");
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        final String devicesRst = sb.toString();
        if (isTop) {
            if (TextUtils.isEmpty(devicesRst)) {
                ToastHelper.show(activity, "请至少勾选一个平台", Toast.LENGTH_SHORT);
                return;
            }
            // End time text equal to the tip resource is taken to mean no time was chosen.
            if (TextUtils.equals(endTime, activity.getString(R.string.news_top_time_tip))) {
                ToastHelper.show(activity, "请选择结束时间", Toast.LENGTH_SHORT);
                return;
            }
        }
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("确认提交？\n(修改成功后，因CDN缓存问题，需一定时间后才可生效。请勿重复提交。)");
        builder.setPositiveButton(
                "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialogInterface,
                            int i) {
                        // A fresh entity carries only the four edited values; the news id is
                        // passed separately to setNewsTop.
                        NewsTopAttrEntity entity = new NewsTopAttrEntity();
                        entity.setDevices(devicesRst);
                        entity.setIstop(isTop);
                        entity.setEnddate(endTime);
                        entity.setTitle(newsTitle);
                        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(activity);
                        progressDialog.setMessage("提交中，请稍后...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Unlike the other NewsEditor calls, this one gets the activity rather
                        // than its application context. Success closes the overlay; failure leaves
                        // it open for another attempt.
                        NewsEditor.setNewsTop(activity, rssItem.getNewsid(), entity, new ResultCallback() {
                            @Override
                            public void onError(Object object) {
                                onErrorMessage((String) object);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                onSuccessMessage((String) object);
                            }

                            public void onSuccessMessage(String msg) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                overlayHolder.dismiss();
                            }

                            public void onErrorMessage(String msg) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

        ).setNegativeButton(
                "取消",
                null
        ).show();
    }

    /**
     * Replaces the item used by later loads and submits. Callbacks that are still pending read
     * this field when they run, so they see the new item.
     */
    public void setRssItem(IthomeRssItem rssItem) {
        this.rssItem = rssItem;
    }
}
