/*
 * Shows the signed-in user's messages in a paged, swipe-to-refresh list, where the user can mark
 * messages read, delete or copy them, and follow their links or action buttons.
 * onCreateOptionsMenu drives startup: it captures the mark-all menu item, sets whether it shows
 * from either a repository query or the launch intent, starts the first load and shows the
 * push-notification tip. Every page load goes through loadMessages, where id 0 replaces the list
 * and a message id appends the page after it. MessageAdapter binds each entry and sends taps back
 * to markAsRead and showDeleteDialog, which change the adapter's shared data.
 */
package com.jalvanex.ithome.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.MessageRepository;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.entities.MessageEntity;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.NotificationHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.ClickableLinkMovement;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomURLSpan;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

/**
 * Because loading starts from onCreateOptionsMenu, markReadAllItem is already set by the time any
 * load callback calls updateMarkReadMenu.
 */
public class MyMessageActivity extends BaseToolBarActivity {

    /**
     * When true, the menu asks MessageRepository whether unread messages exist; when false or
     * absent, EXTRA_HAS_UNREAD supplies the answer.
     */
    private static final String EXTRA_NEED_GET_UNREAD_INFO = "needGetUnreadInfo";
    /**
     * Read only when EXTRA_NEED_GET_UNREAD_INFO is false; if missing it counts as false.
     */
    private static final String EXTRA_HAS_UNREAD = "hasUnread";

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.swl_message)
    SwipeRefreshLayout swl_message;
    @BindView(R.id.rv_message)
    RecyclerView rv_message;
    @BindView(R.id.pb_message)
    ProgressViewMe pb_message;
    @BindView(R.id.ll_tip)
    LinearLayout ll_tip;
    @BindView(R.id.iv_tip_cancel)
    ImageView iv_tip_cancel;
    @BindView(R.id.tv_tip_title)
    TextView tv_tip_title;
    @BindView(R.id.btn_system_push)
    TextView btn_system_push;

    /**
     * Created empty in initViews; its data list is the state that paging, marking and deleting all
     * read and change.
     */
    private MessageAdapter adapter;
    /**
     * Set in onCreateOptionsMenu; updateMarkReadMenu and the mark-all success handler use it
     * without a null check, so they depend on the menu already existing.
     */
    private MenuItem markReadAllItem;

    /**
     * Opens the screen and has it look up unread state itself.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyMessageActivity.class)
                .putExtra(EXTRA_NEED_GET_UNREAD_INFO, true));
    }

    /**
     * For callers that already know whether unread messages exist, which skips the repository
     * lookup.
     */
    public static void startWithUnread(Activity activity, boolean hasUnread) {
        activity.startActivity(new Intent(activity, MyMessageActivity.class)
                .putExtra(EXTRA_NEED_GET_UNREAD_INFO, false)
                .putExtra(EXTRA_HAS_UNREAD, hasUnread));
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("我的消息");
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which finds the fields by id in it;
        // init then uses those bound fields.
        inflateContentLayout(R.layout.activity_my_message);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_message, menu);
        markReadAllItem = menu.findItem(R.id.action_markReadAll);
        ThemeHelper.initOptionMenuColor(toolbar, markReadAllItem);
        // The spinner runs until a loadMessages callback stops it.
        pb_message.start();
        if (getIntent().getBooleanExtra(EXTRA_NEED_GET_UNREAD_INFO, false)) {
            // Errors are ignored here, so the item keeps the visibility it had when the menu
            // resource was inflated.
            MessageRepository.hasUnreadMessages(getApplicationContext(), new ResultCallback() {
                @Override
                public void onError(Object o) {

                }

                @Override
                public void onSuccess(Object o) {
                    // The cast relies on the callback delivering a Boolean.
                    updateMarkReadMenu((Boolean) o);
                }
            });
        } else {
            updateMarkReadMenu(getIntent().getBooleanExtra(EXTRA_HAS_UNREAD, false));
        }
        // The first page is requested here rather than in initialize, so markReadAllItem exists
        // when the success handler calls updateMarkReadMenu.
        loadMessages(0);
        showPushTip();
        return true;
    }

    /**
     * Shows the tip bar when either the news channel or the app's own notification switch is off.
     * Both settings screens re-run this method when they return, so the tip hides once both are
     * on.
     */
    private void showPushTip() {
        // The cancel button below sets this flag; once it is true, the tip is never set up again.
        if ((boolean) SharePrefUtils.getPreference(this, "enablePushTipCancel", false)) {
            return;
        }
        // Below this API level nothing is done, so ll_tip keeps the visibility its layout gives
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final boolean newsEnabled = NotificationHelper.isNotificationEnabled(this, NotificationHelper.CHANNEL.NEWS.getId());
            final boolean localNotificationEnabled = NotificationHelper.isLocalNotificationEnabled(this);
            // Both switches must be on to hide the tip; for example, channel on and local switch
            // off leaves it visible.
            final boolean enabled = newsEnabled && localNotificationEnabled;
            ll_tip.setVisibility((enabled) ? View.GONE : View.VISIBLE);
            if (!enabled) {
                btn_system_push.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        // A disabled channel is fixed in the system channel settings. Otherwise
                        // only the local switch is off, and the in-app SettingsActivity opens
                        // instead.
                        if (!newsEnabled) {
                            startActivityForResultWithCallback(NotificationHelper.getNotificationSettingsIntent(NotificationHelper.CHANNEL.NEWS.getId(), MyMessageActivity.this), 0x110, new BaseActivity.ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    showPushTip();
                                }
                            });
                        } else {
                            startActivityForResultWithCallback(SettingsActivity.createIntent(MyMessageActivity.this, true), 0x111, new BaseActivity.ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    showPushTip();
                                }
                            });
                        }
                    }
                });
            }
            iv_tip_cancel.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    ll_tip.setVisibility(View.GONE);
                    // Persisting the flag makes the dismissal outlast this screen; the check at
                    // the top of the method reads it.
                    SharePrefUtils.putPreference(getApplicationContext(), "enablePushTipCancel", true);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A MessageEntity with id 0 is sent as the mark-all request. On success the item is hidden
        // and every loaded entry is flagged read locally.
        if (id == R.id.action_markReadAll) {
            MessageEntity message = new MessageEntity();
            message.setId(0);
            MessageRepository.markMessageRead(getApplicationContext(), message, new ResultCallback() {
                @Override
                public void onError(Object o) {
                    Toast.makeText(MyMessageActivity.this, (String) o, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object o) {
                    markReadAllItem.setVisible(false);
                    markAllAsRead();
                    Toast.makeText(MyMessageActivity.this, "全部标记为已读", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }

    /**
     * Binds each MessageEntity to item_my_message and wires its taps to this activity's
     * markAsRead, showDeleteDialog and link handling.
     */
    private class MessageAdapter extends BaseAdapter<MessageEntity, BaseViewHolder> {

        MessageAdapter(List<MessageEntity> data) {
            super(R.layout.item_my_message, data);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void convert(final BaseViewHolder holder, final MessageEntity msgEntity) {
            super.convert(holder, msgEntity);

            ((CardView) holder.getView(R.id.card)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            ((TextView) holder.getView(R.id.tv_date)).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(getApplicationContext()));
            ((TextView) holder.getView(R.id.tv_title)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            holder.getView(R.id.view_divider).setBackgroundColor(ThemeHelper.getInstance().getLineColor());
            ((TextView) holder.getView(R.id.tv_buttonName)).setTextColor(ThemeHelper.getInstance().getDescTextColor(getApplicationContext()));
            ImageView iv_read = holder.getView(R.id.iv_read);
            if (iv_read.getColorFilter() != null) {
                 iv_read.clearColorFilter();
            }
            // The colour filter is set again on every bind, so recycled rows pick up the current
            // accent colour.
            iv_read.setColorFilter(ThemeHelper.getInstance().getColorAccent());

            holder.setText(R.id.tv_date, CommonUtils.formatDate(msgEntity.getAddtime(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.tv_title, msgEntity.getTitle());
            if (msgEntity.getBody() != null) {
                final TextView tv_body = holder.getView(R.id.tv_body);

                // Newlines become <br/> because Html.fromHtml treats raw line breaks as plain
                // whitespace.
                String text = msgEntity.getBody().replaceAll("\\n", "<br/>");

                // Emotion names are turned into img tags, which fromHtml makes into ImageSpans for
                // the loop further down.
                Spanned originSpan = Html.fromHtml(EmotionHelper.replaceEmotionNameToImg(mContext, text));
                // The cast relies on fromHtml returning a SpannableStringBuilder, which is then
                // edited in place.
                SpannableStringBuilder strBuilder = (SpannableStringBuilder) originSpan;

                URLSpan[] urlSpans = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
                // Each link span is swapped for a CustomURLSpan over the same range, so opening a
                // link also marks the message read.
                for (final URLSpan urlSpan : urlSpans) {
                    int start = strBuilder.getSpanStart(urlSpan);
                    int end = strBuilder.getSpanEnd(urlSpan);
                    strBuilder.removeSpan(urlSpan);
                    strBuilder.setSpan(new CustomURLSpan(MyMessageActivity.this, urlSpan.getURL()) {
                        @Override
                        protected void onAfterClick() {
                            markAsRead(holder.getConvertView(), msgEntity);
                        }
                    }, start, end, 0);
                }
                // Every image span is removed; only those whose source maps to a known emoji name
                // get an emoji span back, and the rest are left with no image.
                ImageSpan[] imageSpans = strBuilder.getSpans(0, strBuilder.length(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    int start = strBuilder.getSpanStart(imageSpan);
                    int end = strBuilder.getSpanEnd(imageSpan);
                    strBuilder.removeSpan(imageSpan);
                    String source = imageSpan.getSource();
                    String emojiName = EmojiManager.findNameForIcon(mContext, source);
                    if (!TextUtils.isEmpty(emojiName)) {
                        strBuilder.setSpan(EmojiManager.getSpan(tv_body.getContext(), emojiName), start, end, 0);
                    }
                }

                // setMovementMethod makes the TextView clickable and focusable, so those are reset
                // after it, leaving non-link taps to the card.
                tv_body.setMovementMethod(ClickableLinkMovement.getInstance());
                tv_body.setText(strBuilder);
                tv_body.setFocusable(false);
                tv_body.setClickable(false);
                tv_body.setLongClickable(false);
                tv_body.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
            }

            // The action row shows only when both the button label and the link are non-empty. In
            // setGone the flag means visible, so true shows the view and false hides it.
            if (!TextUtils.isEmpty(msgEntity.getBtn()) && !TextUtils.isEmpty(msgEntity.getSlink())) {
                holder.setGone(R.id.view_divider, true);
                holder.setGone(R.id.ll_button, true);
                holder.setText(R.id.tv_buttonName, msgEntity.getBtn());
                final String link = msgEntity.getSlink();
                holder.getView(R.id.ll_button).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        markAsRead(holder.getConvertView(), msgEntity);
                        UriJumpHelper.handleJump(MyMessageActivity.this, link);
                    }
                });
            } else {
                holder.setGone(R.id.view_divider, false);
                holder.setGone(R.id.ll_button, false);
            }
            // The unread marker is visible only while the message is unread.
            holder.setGone(R.id.iv_read, !msgEntity.isRead());
            holder.getConvertView().setBackgroundColor(Color.TRANSPARENT);
            holder.getView(R.id.card).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(msgEntity);
                    return true;
                }
            });
            holder.getView(R.id.card).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // A tap skips the shake only when the card is already read and has an action
                    // row. Every other tap shakes the card along translationX through 0, -25, 17,
                    // -9 and back to 0 pixels over 400 ms.
                    boolean isReadCard = msgEntity.isRead() && holder.getView(R.id.ll_button).getVisibility() != View.GONE;
                    if (!isReadCard) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat((CardView) holder.getView(R.id.card), "translationX", 0f, -25f, 17f, -9f, 0f);
                        animator.setDuration(400).start();
                    }
                    if (!msgEntity.isRead()) {
                        markAsRead(holder.getConvertView(), msgEntity);
                    }
                    // A card with no action row only gets a toast saying the message has no jump
                    // action.
                    if (holder.getView(R.id.ll_button).getVisibility() == View.GONE) {
                        ToastHelper.show(MyMessageActivity.this, "消息无跳转动作", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        setToolbarTitle("我的消息");
        // A pull to refresh reloads from the first page, which replaces the list.
        swl_message.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swl_message.setRefreshing(true);
                loadMessages(0);
            }
        });
        rv_message.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Starts with no data; the first successful loadMessages(0) fills it through setNewData.
        adapter = new MessageAdapter(null);
        rv_message.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, rv_message);
        // Requests the next page once scrolling comes within 2 items of the end.
        adapter.setAutoLoadMoreSize(2);
    }

    /**
     * Does nothing for a message that is already read. Otherwise it hides the marker and sets the
     * flag before the request returns; onError only shows the returned text.
     */
    private void markAsRead(View convertView, final MessageEntity msgEntity) {
        if (!msgEntity.isRead()) {
            convertView.findViewById(R.id.iv_read).setVisibility(View.GONE);
            msgEntity.setRead(true);
            MessageRepository.markMessageRead(getApplicationContext(), msgEntity, new ResultCallback() {
                @Override
                public void onError(Object o) {
                    Toast.makeText(MyMessageActivity.this, (String) o, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object o) {

                }
            });
        }
    }

    /**
     * The dialog offers delete, cancel and copy of the message text.
     */
    private void showDeleteDialog(final MessageEntity messageEntity) {
        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("删除该条消息？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageRepository.deleteMessage(getApplicationContext(), messageEntity.getId(), new ResultCallback() {
                            @Override
                            public void onError(Object o) {
                                Toast.makeText(MyMessageActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // The position is looked up when the delete succeeds, because the
                                // list may have changed during the request; a negative result
                                // skips removal.
                                int position = adapter.getItemPosition(messageEntity);
                                if (position >= 0) {
                                    Toast.makeText(MyMessageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    adapter.remove(position);
                                    // Deleting the last loaded entry reloads from the start, which
                                    // shows either the remaining server messages or the no-data
                                    // view.
                                    if (adapter.getData().size() == 0) {
                                        pb_message.start();
                                        loadMessages(0);
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .setNeutralButton("复制消息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the body with its HTML tags stripped.
                        CommonUtils.copyToClipboard(MyMessageActivity.this, CommonUtils.stripHtmlTags(messageEntity.getBody()));
                        Toast.makeText(MyMessageActivity.this, "消息文字已复制", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /**
     * The id of the last loaded message is the paging cursor; with an empty list nothing is
     * requested.
     */
    private void loadNextPage() {
        if (adapter.getData().size() > 0) {
            MessageEntity messageEntity = adapter.getData().get(adapter.getData().size() - 1);
            int id = messageEntity.getId();
            loadMessages(id);
        }
    }

    private void loadMessages(final int id) {
        MessageRepository.loadUserMessages(getApplicationContext(), id, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object o) {
                List<MessageEntity> messageEntities = (List<MessageEntity>) o;
                pb_message.stop();
                swl_message.setRefreshing(false);
                swl_message.setVisibility(View.VISIBLE);
                // Clears any fail or no-data view left by an earlier attempt.
                rl_failContainer.removeAllViews();
                view_reload.setVisibility(View.GONE);

                if (!messageEntities.isEmpty()) {
                    // Appends only when the list already has items and a cursor id was given. For
                    // example, with 20 items loaded, a next page of 20 makes 40, while a refresh
                    // with id 0 replaces the list.
                    if (adapter.getData().size() != 0 && id != 0) {
                        adapter.addData(messageEntities);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(messageEntities);
                    }
                } else {
                    // An empty result shows the no-data view when nothing is loaded; otherwise it
                    // ends paging.
                    if (adapter.getData().size() == 0) {
                        LoadFailHelper.showCommonNoDataView(MyMessageActivity.this, rl_failContainer, "暂无消息");
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Passing false makes the menu item's visibility depend on the messages now
                // loaded.
                updateMarkReadMenu(false);
            }

            @Override
            public void onError(Object o) {
                pb_message.stop();
                swl_message.setRefreshing(false);
                // With nothing loaded, the list is hidden and a full fail view offers a retry from
                // the first page. Otherwise a toast shows and loadMoreFail lets paging be retried.
                if (adapter.getData().size() == 0) {
                    swl_message.setVisibility(View.GONE);
                    LoadFailHelper.showFailView(activity, rl_failContainer, new LoadFailHelper.ClickCallback() {
                        @Override
                        public void onClick() {
                            rl_failContainer.removeAllViews();
                            view_reload.setVisibility(View.GONE);
                            pb_message.start();
                            loadMessages(0);
                        }
                    });
                } else {
                    Toast.makeText(MyMessageActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * True shows the mark-all item outright. False scans the loaded entries and shows the item
     * only if one of them is unread.
     */
    private void updateMarkReadMenu(boolean hasUnread) {
        if (!hasUnread) {
            boolean hasUnread2 = false;
            for (MessageEntity messageEntity : adapter.getData()) {
                if (!messageEntity.isRead()) {
                    hasUnread2 = true;
                    break;
                }
            }
            markReadAllItem.setVisible(hasUnread2);
            // The menu colour is applied again after the visibility change.
            ThemeHelper.initOptionMenuColor(toolbar, markReadAllItem);
        } else {
            markReadAllItem.setVisible(true);
        }
    }

    /**
     * Used after a successful mark-all; notifyDataSetChanged rebinds every row, so each unread
     * marker hides.
     */
    private void markAllAsRead() {
        for (MessageEntity messageEntity : adapter.getData()) {
            messageEntity.setRead(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reapplies theme colours; the tip bar's colours switch between two fixed palettes based on
     * isColorReverse.
     */
    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        swl_message.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        pb_message.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        ThemeHelper.getInstance().setRecyclerViewEdgeColor(rv_message);

        ll_tip.setBackgroundColor(!ThemeHelper.getInstance().isColorReverse() ? 0xFFFAF4E4 : 0x7DFAF4E4);
        if (!ThemeHelper.getInstance().isColorReverse()) {
            iv_tip_cancel.clearColorFilter();
        } else {
            iv_tip_cancel.setColorFilter(0xFFCE943D);
        }
        tv_tip_title.setTextColor(!ThemeHelper.getInstance().isColorReverse() ? 0xFFEAA944 : 0xFFCE943D);
        btn_system_push.setTextColor(!ThemeHelper.getInstance().isColorReverse() ? 0xffffffff : 0xFFC2C2C2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int bg = !ThemeHelper.getInstance().isColorReverse() ? 0xFFE6B860 : 0xFFAE7D33;
            // A ColorStateList with one empty state set matches every view state;
            // setBackgroundTintList needs API 21, hence the check.
            ColorStateList switchColorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{bg});
            btn_system_push.setBackgroundTintList(switchColorStateList);
        }
    }
}
