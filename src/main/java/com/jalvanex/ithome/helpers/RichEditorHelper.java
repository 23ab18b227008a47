/*
 * Drives a post or reply editing screen: it binds the title field, the formatting toolbar and an
 * IthomeRichEditor from the given container, then keeps the toolbar buttons in step with what the
 * editor reports. The editor's decoration listener is the main source of button state, while
 * toolbar clicks send commands to the editor and sometimes pre-toggle a button locally. The
 * font-colour and heading pop-up panels are inflated into the container and slide in and out, and
 * the mFontColorView and mHeadView fields mark whether each is open. Dialogs collect video URLs,
 * code, links and link-card edits. Title and body changes, panel visibility and photo requests are
 * reported through Callback.
 */
package com.jalvanex.ithome.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.views.ButtonHandler;
import com.jalvanex.ithome.views.RichEditor.IthomeRichEditor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvanex.jssdk.AppDeviceUtils;
import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.ValueCallback2;

/**
 * One instance per editing screen, created after the container's layout holds every bound view.
 * Its listeners keep this instance reachable for as long as the editor and activity keep them.
 */
public class RichEditorHelper {

    /**
     * Values accepted by setFocus; any value other than FOCUS_IN_TITLE is handled as the content
     * editor.
     */
    public static final int FOCUS_IN_TITLE = 0;
    public static final int FOCUS_IN_CONTENT = 1;
    /**
     * Day and night colour presets are filled from the editor's ready data, with entry i of one
     * list paired with entry i of the other. They stay empty until onReady runs, so an earlier
     * colour panel shows no items and reported colours are ignored.
     */
    private final List<String> FONT_COLORS = new ArrayList<>();
    private final List<String> FONT_COLORS_NIGHT = new ArrayList<>();
    /**
     * Every field below is filled by ButterKnife.bind in the constructor, so each id must exist
     * inside the container passed there, or the bind fails.
     */
    @BindView(R.id.ib_undo)
    ImageButton ib_undo;
    @BindView(R.id.ib_redo)
    ImageButton ib_redo;
    @BindView(R.id.ib_newPost_video)
    ImageButton ib_newPost_video;
    @BindView(R.id.ib_newPost_code)
    ImageButton ib_newPost_code;
    @BindView(R.id.ib_html)
    ImageButton ib_html;
    @BindView(R.id.ib_newPost_photo)
    ImageButton ib_newPost_photo;
    @BindView(R.id.ib_bold)
    ImageButton ib_bold;
    @BindView(R.id.ib_quote)
    ImageButton ib_quote;
    @BindView(R.id.ib_ul)
    ImageButton ib_ul;
    @BindView(R.id.ib_newPost_capture)
    ImageButton ib_newPost_capture;
    @BindView(R.id.editor)
    IthomeRichEditor editor;
    @BindView(R.id.sv_bottom)
    HorizontalScrollView sv_bottom;
    @BindView(R.id.ib_font_color)
    ImageButton ib_font_color;
    @BindView(R.id.ll_newPost)
    LinearLayout ll_newPost;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.ib_head)
    ImageButton ib_head;
    @BindView(R.id.ib_link)
    ImageButton ib_link;
    @BindView(R.id.et_newPost_title)
    EditText et_newPost_title;
    @BindView(R.id.sv_newPost)
    ScrollView sv_newPost;
    /**
     * Pop-up panels are added to this container. headSelect casts the inflated panel's layout
     * params to RelativeLayout.LayoutParams, so the container has to be a RelativeLayout.
     */
    private ViewGroup container;
    private Callback callback;
    private BaseActivity mActivity;
    private CardView mHeadView;
    /**
     * Hex string of the colour now selected, compared by exact text against the preset entries.
     * The constructor and the reset path use "#333333" for day and "#999999" for night.
     */
    private String mCurrentFontColor;
    private int mLinkCardIdSerialNumber;

    /**
     * Watches the title field and rebuilds its text as emoji spannables whenever newly inserted
     * text contains an emoji tag. The rebuilt text lets emoji tags show as images, and every
     * change, rebuilt or not, is forwarded to the callback.
     */
    final TextWatcher textWatcher = new TextWatcher() {
        // Set by onTextChanged and read by afterTextChanged for the same edit. It is reset at the
        // start of each change so one emoji insert does not cause later rebuilds.
        boolean needResetText = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            needResetText = false;
            // Only insertions are inspected, because deletions (count 0) cannot add an emoji tag.
            if (count > 0) {
                try {
                    // Takes just the inserted slice. For example, pasting "ab" at index 3 gives
                    // start 3 and count 2, so characters 3 and 4 are checked.
                    String str = s.subSequence(start, start + count).toString();
                    Logger.logError("emotion", "新增字符：" + str);
                    if (EmojiManager.containsEmojiTag(str)) {
                        needResetText = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (needResetText) {
                // The watcher is detached before setText because setText fires the watcher again,
                // and leaving it attached would make the rebuild run itself over and over.
                et_newPost_title.removeTextChangedListener(textWatcher);
                String oldString = s.toString();
                et_newPost_title.setText(EmojiManager.toSpannable(mActivity, oldString));
                et_newPost_title.addTextChangedListener(textWatcher);
            }
            // Reports the title together with the editor's current HTML on every title edit.
            // Unlike the button handlers, this does not check callback for null, so callback must
            // be non-null.
            callback.onTextChanged(getTitle(), editor.getHtml());
        }
    };

    /**
     * A tag of 2 starts the editor in "reply" mode and any other tag starts it in "post" mode.
     * Each listener is registered before initEditor, which is the last call, so that early editor
     * events reach them.
     */
    public RichEditorHelper(BaseActivity activity, final ViewGroup container, int tag, Callback callback) {
        this.container = container;
        this.callback = callback;
        mActivity = activity;
        // Binding has to come first because every later step reads bound fields.
        ButterKnife.bind(this, container);

        resetButtonWidth();

        editor.setLoadingDialogView(container.findViewById(R.id.view_js_sdk_loading_dialog));

        // Captured once at construction; only the default font colour below depends on it.
        final boolean dayMode = !ThemeHelper.getInstance().isColorReverse();
        editor.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        // The map holds only the decorations active at the caret, so a missing key means the style
        // is off. The three toggle buttons are set directly from key presence, for example no BOLD
        // key turns the bold highlight off.
        editor.setOnDecorationChangeListener(new IthomeRichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(HashMap<IthomeRichEditor.Type, String> types) {
                // 刷新按钮状态
                refreshBoldBtn(true, types.containsKey(IthomeRichEditor.Type.BOLD));
                refreshQuoteBtn(true, types.containsKey(IthomeRichEditor.Type.BLOCKQUOTE));
                refreshUnorderedListBtn(true, types.containsKey(IthomeRichEditor.Type.UNORDEREDLIST));

                if (types.containsKey(IthomeRichEditor.Type.FONTCOLOR)) {

                    String foreColor = types.get(IthomeRichEditor.Type.FONTCOLOR);
                    List<String> colorPresets = ThemeHelper.getInstance().isColorReverse() ? FONT_COLORS_NIGHT : FONT_COLORS;
                    // Accepts a reported colour only if it is one of the current mode's presets
                    // and differs from the stored one. Passing false updates the toolbar icon
                    // without sending the colour back to the editor.
                    if (colorPresets.contains(foreColor) && !TextUtils.equals(foreColor, mCurrentFontColor)) {
                        mCurrentFontColor = foreColor;
                        notifyFontColorChanged(false);
                    }
                }

                if (types.containsKey(IthomeRichEditor.Type.BLOCK_TYPE)) {
                    // currentBlockType is written only here. The heading panel reads it when
                    // opening to decide which level is active.
                    currentBlockType = types.get(IthomeRichEditor.Type.BLOCK_TYPE);
                    refreshBlockTypeBtn(currentBlockType);
                }

                // A missing key gives null, which refreshLinkBtn treats as empty, so the link
                // highlight clears when the caret leaves a link.
                String linkText = types.get(IthomeRichEditor.Type.LINK_TEXT);
                String linkHref = types.get(IthomeRichEditor.Type.LINK_HREF);
                refreshLinkBtn(linkText, linkHref);

            }
        });

        editor.setTextChangedListener(new IthomeRichEditor.TextChangedListener() {
            @Override
            public void onchange(String text) {
                callback.onTextChanged(getTitle(), text);
            }

            @Override
            public boolean onInterceptEmotionInput(String textInput) {
                return false;
            }
        });

        // The editor asks for a link card to be edited. The card's url pre-fills the dialog, and
        // the editor's own JSSDK callback is passed along so the dialog's answer goes straight
        // back to it.
        editor.setCardModifyRequestListener(new IthomeRichEditor.LinkCardModifyRequestListener() {
            @Override
            public void onRequest(JSONObject data, JSSDKAPI.Callback<JSONObject> callback) {
                showLinkCardEditDialog(data.optString("url"), callback);
            }
        });

        editor.setOnDocHeightChanged(new IthomeRichEditor.OnDocHeightChanged() {
            @Override
            public void onChanged(int oldHeight, int newHeight) {
                Logger.logError("TAG", "高度变化，" + oldHeight + "," + newHeight);
                // A height of 0 or less is ignored. Any positive new height re-runs the caret
                // scroll so that growing content stays visible.
                if (newHeight > 0) {
                    scrollToCursorPosition();
                }
            }
        });

        et_newPost_title.addTextChangedListener(textWatcher);
        // Default colour before the editor reports any selection; it matches the reset value used
        // when a user re-picks the current colour.
        mCurrentFontColor = dayMode ? "#333333" : "#999999";
        sv_newPost.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int mWidth = right - left;
                int oldWidth = oldRight - oldLeft;

                boolean changed = bottom - top != oldBottom - oldTop;
                if (changed) {
                    int SVHeight = sv_newPost.getHeight();
                    int titleHeight = et_newPost_title.getHeight();
                }

            }
        });

        // When the soft keyboard opens (height above 0) while the body editor, not the title, has
        // focus, the caret is scrolled into view above it.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0) {
                    if (!et_newPost_title.isFocused() && editor.isFocused()) {
                        scrollToCursorPosition();
                    }
                }
            }
        });

        // Reads editor configuration once the page has loaded. getJSONArray throws if a key is
        // missing: without "colorsPreset" the lists stay empty and "hideButton" is never read, and
        // without "hideButton" the presets are kept but no buttons are hidden.
        editor.setOnEditorReadyListener(new IthomeRichEditor.OnEditorReadyListener() {
            @Override
            public void onReady(JSONObject data) {
                try {
                    // Cleared first so a second ready event replaces the presets instead of
                    // appending duplicates.
                    FONT_COLORS.clear();
                    FONT_COLORS_NIGHT.clear();
                    JSONArray colorsPresetArray = data.getJSONArray("colorsPreset");
                    for (int i = 0; i < colorsPresetArray.length(); i++) {
                        JSONObject colorObj = colorsPresetArray.getJSONObject(i);
                        // Day and night values come from the same object, which keeps the two
                        // lists the same length and aligned by index.
                        FONT_COLORS.add(colorObj.optString("day"));
                        FONT_COLORS_NIGHT.add(colorObj.optString("night"));
                    }

                    JSONArray hideButtonArray = data.getJSONArray("hideButton");
                    for (int i = 0; i < hideButtonArray.length(); i++) {
                        String key = hideButtonArray.getString(i);
                        // Keys other than the five listed are ignored. Buttons hidden here are
                        // never shown again by this class.
                        switch (key) {
                            case "link":
                                // 隐藏超链接按钮
                                ib_link.setVisibility(View.GONE);
                                break;
                            case "video":
                                // 隐藏视频按钮
                                ib_newPost_video.setVisibility(View.GONE);
                                break;
                            case "head":
                                // 隐藏标题按钮
                                ib_head.setVisibility(View.GONE);
                                break;
                            case "code":
                                // 隐藏代码按钮
                                ib_newPost_code.setVisibility(View.GONE);
                                break;
                            case "html":
                                // 隐藏HTML按钮
                                ib_html.setVisibility(View.GONE);
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Loads the editor last, after every listener above is in place.
        editor.initEditor("mode=" + ((tag == 2) ? "reply" : "post"));

    }

    /**
     * Sets the fixed, smaller scroll offset that scrollToCursorPosition uses.
     */
    public void setQuanReply(boolean quanReply) {
        isQuanReply = quanReply;
    }

    /**
     * Stretches toolbar buttons only when the screen is wider than eight 45dp buttons, giving each
     * child one eighth of the screen. At 1440px and density 3.5, 45dp is about 158px, so 8 buttons
     * need 1264px; that is less than 1440, and each button becomes 180px wide. If a child is not
     * an ImageButton, the cast throws and is caught, leaving any children already handled resized.
     */
    private void resetButtonWidth() {
        try {
            int screenWidth = CommonUtils.getScreenWidth(mActivity);
            if (screenWidth > CommonUtils.dpToPx(mActivity, 45) * 8) {
                LinearLayout contentLayout = (LinearLayout) sv_bottom.getChildAt(0);
                for (int childIndex = 0; childIndex < contentLayout.getChildCount(); childIndex++) {
                    ImageButton itemImageButton = (ImageButton) contentLayout.getChildAt(childIndex);
                    ViewGroup.LayoutParams itemLayoutParams = itemImageButton.getLayoutParams();
                    itemLayoutParams.width = screenWidth / 8;
                    itemImageButton.setLayoutParams(itemLayoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScrollView getMainScrollView() {
        return sv_newPost;
    }

    public void setTitleVisible(boolean visible) {
        et_newPost_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarVisible(boolean visible) {
        sv_bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelectImgVisible(boolean visible) {
        ib_newPost_photo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        et_newPost_title.setText(title);
    }

    public void setTitleHint(String hint) {
        et_newPost_title.setHint(hint);
    }

    /**
     * Used by both text-change paths so that every callback carries the current title.
     */
    public String getTitle() {
        return et_newPost_title.getText().toString();
    }

    public IthomeRichEditor getEditor() {
        return editor;
    }

    public void closeKeyboard() {
        CommonUtils.hideSoftInputFromView(et_newPost_title, mActivity);
    }

    /**
     * @param position 0：标题，1：内容
     */
    public void setFocus(int position) {
        if (position == FOCUS_IN_TITLE) {
            // 焦点在标题上
            et_newPost_title.requestFocus();
            CommonUtils.showSoftInput(et_newPost_title, mActivity);
        } else {
            editor.focus();
        }
    }

    /**
     * Recolours only the title field, toolbar background and editor background. An open panel and
     * the font-colour button keep their current colours until they are rebuilt or refreshed.
     */
    public void notifyThemeModeChange() {
        et_newPost_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        et_newPost_title.setHintTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#474747" : "#7f333333"));
        et_newPost_title.setBackgroundColor(ThemeHelper.getInstance().getTitleBackgroundColor());
        ThemeHelper.setCursorColor(et_newPost_title, ThemeHelper.getInstance().getIthomeRedColor());

        sv_bottom.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        editor.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    /**
     * When enable is true the button takes targetStatus. When it is false the button flips based
     * on its tag, where "1" means highlighted. For example, with tag "1" it becomes "0" and loses
     * its tint. A null or other tag counts as off, so it turns on.
     */
    private void refreshBoldBtn(boolean enable, boolean targetStatus) {

        if (!enable) {
            targetStatus = ib_bold.getTag() instanceof CharSequence && TextUtils.equals((CharSequence) ib_bold.getTag(), "1") ? false : true;
        }

        if (targetStatus) {
            ib_bold.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            ib_bold.setTag("1");
        } else {
            ib_bold.clearColorFilter();
            ib_bold.setTag("0");
        }
    }


    /**
     * Same tag-based toggle as refreshBoldBtn, applied to the quote button.
     */
    private void refreshQuoteBtn(boolean enable, boolean targetStatus) {

        if (!enable) {
            targetStatus = ib_quote.getTag() instanceof CharSequence && TextUtils.equals((CharSequence) ib_quote.getTag(), "1") ? false : true;
        }

        if (targetStatus) {
            ib_quote.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            ib_quote.setTag("1");
        } else {
            ib_quote.clearColorFilter();
            ib_quote.setTag("0");
        }
    }

    /**
     * Same tag-based toggle as refreshBoldBtn, applied to the unordered-list button.
     */
    private void refreshUnorderedListBtn(boolean enable, boolean targetStatus) {
        if (!enable) {
            targetStatus = ib_ul.getTag() instanceof CharSequence && TextUtils.equals((CharSequence) ib_ul.getTag(), "1") ? false : true;
        }

        if (targetStatus) {
            ib_ul.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            ib_ul.setTag("1");
        } else {
            ib_ul.clearColorFilter();
            ib_ul.setTag("0");
        }
    }

    /**
     * Stores the link under the caret in the button's keyed tags, which link() reads back to
     * pre-fill its dialog. Both values must be non-empty; otherwise the tags are reset to "" and
     * the button is untinted.
     */
    private void refreshLinkBtn(String text, String href) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(href)) {
            ib_link.clearColorFilter();
            ib_link.setTag(R.id.link_text, "");
            ib_link.setTag(R.id.link_href, "");
        } else {
            ib_link.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            ib_link.setTag(R.id.link_text, text);
            ib_link.setTag(R.id.link_href, href);
        }
    }

    private String currentBlockType;

    /**
     * The tint is cleared first so that only h2 and h3 end up highlighted. Every other value, "p"
     * included, shows the plain icon.
     */
    private void refreshBlockTypeBtn(String blockType) {
        ib_head.clearColorFilter();
        switch (blockType) {
            case "h2":
                // 红色，Head2
                ib_head.setColorFilter(ThemeHelper.getInstance().getColorAccent());
                ib_head.setImageResource(R.drawable.editor_head2);
                break;
            case "h3":
                // 红色，Head3
                ib_head.setColorFilter(ThemeHelper.getInstance().getColorAccent());
                ib_head.setImageResource(R.drawable.editor_head3);
                break;
            default:
                // 灰色，Head
                ib_head.setImageResource(R.drawable.editor_head);
                break;
        }
    }

    @OnClick(R.id.ib_undo)
    public void undo() {
        editor.undo();
    }

    @OnClick(R.id.ib_html)
    public void html() {
        editor.html();
    }

    @OnClick(R.id.ib_redo)
    public void redo() {
        editor.redo();
    }

    /**
     * Lets the host pick a photo and then hides the keyboard so the picker is not covered.
     */
    @OnClick(R.id.ib_newPost_photo)
    public void selectPic() {
        if (callback != null) callback.onSelectPhotoBtnClick();
        closeKeyboard();
    }

    /**
     * Non-null from when the colour panel is added until its hide has finished, so it doubles as
     * the open/closed toggle for fontColor.
     */
    private View mFontColorView;

    /**
     * A second tap closes the panel. Opening it first closes the heading panel so the two pop-ups
     * never overlap.
     */
    @OnClick(R.id.ib_font_color)
    public void fontColor() {
        if (mFontColorView != null) {
            hideFontColorView();
            return;
        }
        hideHeadView();

        // The preset list is chosen once, when the panel opens, so a theme change while it is open
        // keeps the old colours.
        final List<String> colors = ThemeHelper.getInstance().isColorReverse() ? FONT_COLORS_NIGHT : FONT_COLORS;
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.editor_font_color, container, false);
        MyRecyclerView rv = view.findViewById(R.id.rv);
        rv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View convertView = View.inflate(mActivity, R.layout.item_editor_font_color_select, null);
                return new ViewHolder(convertView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                ViewHolder holder = (ViewHolder) viewHolder;
                final String color = colors.get(position);
                CommonUtils.setDrawableColor(holder.color.getBackground(), Color.parseColor(color));
                CommonUtils.setDrawableColor(holder.select.getBackground(), Color.parseColor(color));
                // The tick marker shows only on the entry whose text equals mCurrentFontColor.
                holder.select.setVisibility(TextUtils.equals(color, mCurrentFontColor) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View view) {
                        // Tapping an unselected colour selects it, and tapping the selected one
                        // resets to the mode default. For example, in day mode tapping the
                        // highlighted "#ff0000" sets "#333333".
                        if (!TextUtils.equals(color, mCurrentFontColor)) {
                            mCurrentFontColor = color;
                        } else {
                            mCurrentFontColor = ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#333333";
                        }
                        // Starts closing the panel, then applies the colour to the editor and
                        // updates the toolbar icon.
                        hideFontColorView();
                        notifyFontColorChanged(true);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return colors.size();
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                View color;
                View select;

                public ViewHolder(View convertView) {
                    super(convertView);
                    color = convertView.findViewById(R.id.color);
                    select = convertView.findViewById(R.id.select);
                }
            }
        });

        view.setVisibility(View.VISIBLE);
        container.addView(view);
        mFontColorView = view;

        // Moves the toolbar to the end of its parent's child order so it draws over the panel as
        // the panel slides up from behind it.
        sv_bottom.bringToFront();

        // 动画
        final ValueAnimator toAppearAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        toAppearAnimator.setInterpolator(new LinearInterpolator());
        toAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                view.setTranslationY(view.getHeight() * (1 - animatedValue));
                view.setAlpha(animatedValue);
            }
        });
        toAppearAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTranslationY(0);
                view.setAlpha(1);
            }
        });
        toAppearAnimator.start();

        // Tells the host the colour panel is now showing.
        if (callback != null) callback.onColorPannelChange(true);

    }

    public void hideFontColorView() {
        hideFontColorView(true);
    }

    /**
     * With animation, the panel slides down and fades out and is removed at the end.
     * mFontColorView stays set during those 200 ms, so a tap in that time takes the hide path
     * again instead of reopening. Without animation it is removed at once.
     */
    public void hideFontColorView(boolean useAnimation) {

        if (mFontColorView == null) {
            return;
        }

        if (useAnimation) {
            // 动画
            final ValueAnimator hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            hideAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (mFontColorView != null) {
                        mFontColorView.setTranslationY(mFontColorView.getHeight() * animatedValue);
                        mFontColorView.setAlpha(1 - animatedValue);
                    }
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked again because a hide without animation may already have removed the
                    // view and cleared the field.
                    if (mFontColorView != null) {
                        if (mFontColorView.getParent() != null) {
                            ((ViewGroup) mFontColorView.getParent()).removeView(mFontColorView);
                        }
                        mFontColorView = null;
                    }
                }
            });
            hideAnimator.start();
        } else {
            if (mFontColorView.getParent() != null) {
                ((ViewGroup) mFontColorView.getParent()).removeView(mFontColorView);
            }
            mFontColorView = null;
        }

        // The host is told the panel is hidden as soon as hiding begins, not when the animation
        // ends.
        if (callback != null) callback.onColorPannelChange(false);
    }

    /**
     * A true argument, used only for user picks, also applies the colour to the editor.
     * Editor-reported colours pass false so they are not sent back.
     */
    private void notifyFontColorChanged(boolean changeToEditor) {

        if (changeToEditor) {
            editor.setTextColor(mCurrentFontColor);
        }
        final List<String> colors = ThemeHelper.getInstance().isColorReverse() ? FONT_COLORS_NIGHT : FONT_COLORS;

        // The highlighted icon, tinted with the chosen colour, appears only when that colour is a
        // current preset other than "#333333"; every other case shows the plain icon.
        if (colors.contains(mCurrentFontColor) && !TextUtils.equals(mCurrentFontColor, "#333333")) {
            ib_font_color.setImageResource(R.drawable.editor_font_color_selected);
            ib_font_color.setColorFilter(Color.parseColor(mCurrentFontColor));
        } else {
            ib_font_color.setImageResource(R.drawable.editor_font_color);
            ib_font_color.clearColorFilter();
        }
    }

    /**
     * Raw screen X of the last finger lift on the heading button, used to centre the heading panel
     * under the finger.
     */
    private float lastTouchHeadBtnXPosition = 0;

    @OnTouch(R.id.ib_head)
    public boolean onHeadBtnTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.logError("onHeadBtnTouch", "ACTION_UP");
            lastTouchHeadBtnXPosition = event.getRawX();
        }
        // Returning false lets the click still be delivered; the lift position is recorded here
        // first, so headSelect reads the current value.
        return false;
    }

    /**
     * Toggles the heading panel. Opening it closes the colour panel and shows h2 and h3 buttons,
     * with the active level highlighted.
     */
    @OnClick(R.id.ib_head)
    public void headSelect() {

        Logger.logError("headSelect", "OnClick");

        if (mHeadView != null) {
            hideHeadView();
            return;
        }
        hideFontColorView();
        final CardView view = (CardView) LayoutInflater.from(mActivity).inflate(R.layout.editor_head, container, false);
        view.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        view.setVisibility(View.VISIBLE);

        ImageButton ib_head_2 = (ImageButton) view.findViewById(R.id.ib_head_2);
        // Worked out once when the panel opens. Tapping h2 when h2 is active sets "p", and
        // otherwise sets "h2"; the icon updates at once without waiting for the editor.
        final boolean currentIsH2 = "h2".equalsIgnoreCase(currentBlockType);
        if (currentIsH2) {
            ib_head_2.setColorFilter(ThemeHelper.getInstance().getColorAccent());
        } else {
            ib_head_2.clearColorFilter();
        }
        ib_head_2.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                editor.setBlockType(currentIsH2 ? "p" : "h2");
                refreshBlockTypeBtn(currentIsH2 ? "p" : "h2");
                hideHeadView();
            }
        });

        ImageButton ib_head_3 = (ImageButton) view.findViewById(R.id.ib_head_3);
        final boolean currentIsH3 = "h3".equalsIgnoreCase(currentBlockType);
        if (currentIsH3) {
            ib_head_3.setColorFilter(ThemeHelper.getInstance().getColorAccent());
        } else {
            ib_head_3.clearColorFilter();
        }
        ib_head_3.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Same toggle for h3: an active h3 goes back to "p", and anything else becomes
                // "h3".
                editor.setBlockType(currentIsH3 ? "p" : "h3");
                refreshBlockTypeBtn(!currentIsH3 ? "h3" : "p");
                hideHeadView();
            }
        });

        // Added before its layout params are read, since the params the inflater created with the
        // container as parent are the ones changed below.
        container.addView(view);

        // Centres an assumed 90dp-wide panel on the finger. At density 3, 90dp is 270px, so a lift
        // at x=500 gives a margin of 500-135=365. The result is then clamped to the range from 0
        // to the display width minus 270.
        int headFrameLeftMargin = (int) (lastTouchHeadBtnXPosition - CommonUtils.dpToPx(mActivity, 90) / 2);


        if (headFrameLeftMargin < 0) {
            headFrameLeftMargin = 0;
        } else if (headFrameLeftMargin > CommonUtils.getDisplayWidth(mActivity) - CommonUtils.dpToPx(mActivity, 90)) {
            headFrameLeftMargin = CommonUtils.getDisplayWidth(mActivity) - CommonUtils.dpToPx(mActivity, 90);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Changed in place without setLayoutParams; the layout pass requested by addView has not
        // run yet, so the new margin is used in it.
        lp.leftMargin = headFrameLeftMargin;

        mHeadView = view;
        sv_bottom.bringToFront();

        // 动画
        final ValueAnimator toAppearAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        toAppearAnimator.setInterpolator(new LinearInterpolator());
        toAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                view.setTranslationY(view.getHeight() * (1 - animatedValue));
                view.setAlpha(animatedValue);
            }
        });
        toAppearAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTranslationY(0);
                view.setAlpha(1);
            }
        });
        toAppearAnimator.start();

        // Tells the host the heading panel is now showing.
        if (callback != null) callback.onHeadPannelChange(true);

    }

    public void hideHeadView() {
        hideHeadView(true);
    }

    /**
     * Same hide sequence as hideFontColorView, applied to the heading panel. The host is notified
     * when hiding starts, and mHeadView stays set until the slide-out ends.
     */
    public void hideHeadView(boolean useAnimation) {

        if (mHeadView == null) {
            return;
        }

        if (useAnimation) {
            // 动画
            final ValueAnimator hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            hideAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (mHeadView != null) {
                        mHeadView.setTranslationY(mHeadView.getHeight() * animatedValue);
                        mHeadView.setAlpha(1 - animatedValue);
                    }
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mHeadView != null) {
                        if (mHeadView.getParent() != null) {
                            ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
                        }
                        mHeadView = null;
                    }
                }
            });
            hideAnimator.start();
        } else {
            if (mHeadView.getParent() != null) {
                ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
            }
            mHeadView = null;
        }

        if (callback != null) callback.onHeadPannelChange(false);
    }

    /**
     * Flips the bold highlight at once; the editor's next decoration report then sets the real
     * state.
     */
    @OnClick(R.id.ib_bold)
    public void bold() {
        editor.setBold();
        refreshBoldBtn(false, false);
    }

    /**
     * Quote and list buttons change only when the editor reports the new decoration state.
     */
    @OnClick(R.id.ib_quote)
    public void quote() {
        editor.setBlockquote();
    }

    @OnClick(R.id.ib_ul)
    public void unorderedList() {
        editor.setUnorderedList();
    }


    /**
     * Builds a 5-line URL field inside a padded LinearLayout and shows it in a dialog that only
     * its buttons can close. OK inserts a non-empty URL and otherwise shows a toast; either way
     * the builder-level listener lets the dialog close.
     */
    @OnClick(R.id.ib_newPost_video)
    public void video() {

        AlertDialog.Builder builder = AppDeviceUtils.createAlertDialogBuilder(mActivity);
        builder.setTitle("填写视频网址");
        final boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        LinearLayout containerLayout = new LinearLayout(mActivity);
        int padding = AppDeviceUtils.getThemeAttributeDimension(mActivity, R.attr.dialogPreferredPadding);
        containerLayout.setPadding(padding, 0, padding, 0);
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        containerLayout.addView(input);
        // Read after addView, because only then does the input carry LinearLayout.LayoutParams;
        // before that getLayoutParams returns null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) input.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = CommonUtils.dpToPx(mActivity, 16);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setLayoutParams(layoutParams);
        input.setHint("支持B站、微博、秒拍等视频地址");
        input.setTextColor(Color.parseColor(isColorReverse ? "#ffffff" : "#333333"));
        input.setHintTextColor(Color.parseColor(isColorReverse ? "#515151" : "#aaaaaa"));
        input.setMaxLines(5);
        input.setMinLines(5);
        input.setBackground(null);
        input.setTextSize(14);
        int paddingPx = CommonUtils.dpToPx(mActivity, 10);
        input.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        input.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        builder.setView(containerLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    editor.insertVideo(text);
                } else {
                    ToastHelper.showShort("地址不能为空");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The neutral button is created with no listener, and its view listener is replaced after
        // show(). This keeps the dialog open when Paste is pressed, and getButton returns null
        // before show.
        builder.setNeutralButton("粘贴", null);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        input.requestFocus();
        CommonUtils.showSoftInput(input, input.getContext());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                String clipString = CommonUtils.getClipboardText(mActivity);
                if (!TextUtils.isEmpty(clipString)) {
                    input.append(clipString);
                } else {
                    ToastHelper.showShort("剪贴板无内容");
                }
            }
        });
    }

    /**
     * Same dialog layout as video(), used for code. Empty input inserts nothing and still closes
     * the dialog.
     */
    @OnClick(R.id.ib_newPost_code)
    public void insertCode() {

        AlertDialog.Builder builder = AppDeviceUtils.createAlertDialogBuilder(mActivity);
        builder.setTitle("填输入代码");
        final boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        LinearLayout containerLayout = new LinearLayout(mActivity);
        int padding = AppDeviceUtils.getThemeAttributeDimension(mActivity, R.attr.dialogPreferredPadding);
        containerLayout.setPadding(padding, 0, padding, 0);
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        containerLayout.addView(input);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) input.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = CommonUtils.dpToPx(mActivity, 16);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setLayoutParams(layoutParams);
        input.setHint("编辑器不支持代码高亮，需发布后查看效果");
        input.setTextColor(Color.parseColor(isColorReverse ? "#ffffff" : "#333333"));
        input.setHintTextColor(Color.parseColor(isColorReverse ? "#515151" : "#aaaaaa"));
        input.setMaxLines(5);
        input.setMinLines(5);
        input.setBackground(null);
        input.setTextSize(14);
        int paddingPx = CommonUtils.dpToPx(mActivity, 10);
        input.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        input.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        builder.setView(containerLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    editor.insertCode(text);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("粘贴", null);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        input.requestFocus();
        CommonUtils.showSoftInput(input, input.getContext());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                String clipString = CommonUtils.getClipboardText(mActivity);
                if (!TextUtils.isEmpty(clipString)) {
                    input.append(clipString);
                } else {
                    ToastHelper.showShort("剪贴板无内容");
                }
            }
        });
    }

    /**
     * Shared between link() and its async callbacks, deciding whether insertLink replaces an
     * existing link or selection. It is set from the existing link tags and also becomes true when
     * the editor reports selected text.
     */
    boolean isModifyLink = false;
    private boolean isQuanReply;

    @OnClick(R.id.ib_link)
    public void link() {
        // Reads the tags written by refreshLinkBtn; a missing tag is read as "".
        final String oldText = ib_link.getTag(R.id.link_text) != null ? (String) ib_link.getTag(R.id.link_text) : "";
        final String oldHref = ib_link.getTag(R.id.link_href) != null ? (String) ib_link.getTag(R.id.link_href) : "";
        isModifyLink = !TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(oldHref);
        // A frozen copy decides the title and the neutral button. isModifyLink itself can still
        // change when the selection result arrives.
        final boolean modify = isModifyLink;

        View view = View.inflate(mActivity, R.layout.dialog_editor_add_link, null);
        final TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout_content);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        final EditText et_link = (EditText) view.findViewById(R.id.et_link);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(mActivity)
                .setTitle(modify ? "修改超链接" : "添加超链接")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null);
        // When editing an existing link, the neutral button removes it. For a new link it opens
        // search, and the URL returned under "url" is inserted with empty text.
        if (modify) {
            dialogBuilder.setNeutralButton("移除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.removeLink();
                    dialog.dismiss();
                }
            });
        } else {
            dialogBuilder.setNeutralButton("搜索", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 50. A null result intent or an empty url inserts nothing.
                    mActivity.startActivityForResultWithCallback(SearchActivity.buildEditorIntent(mActivity), 50, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (data != null) {
                                String url = data.getStringExtra("url");
                                if (!TextUtils.isEmpty(url)) {
                                    editor.insertLink("", url, false);
                                }
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });
        }

        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        // The button views exist only once shown, so the listeners are attached here. An empty URL
        // shows a toast and returns before dismiss, which keeps the dialog open for correction.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (btnPositive != null) {
                    btnPositive.setTextColor(ThemeHelper.getInstance().getColorAccent());
                    btnPositive.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            String title = et_content.getText().toString();
                            String url = et_link.getText().toString();
                            if (TextUtils.isEmpty(url)) {
                                Toast.makeText(mActivity, "网址不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // isModifyLink is read when OK is pressed, so a selection reported
                            // after the dialog opened is counted.
                            editor.insertLink(title, url, isModifyLink);
                            dialog.dismiss();
                        }
                    });
                }
                Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (btnNegative != null) {
                    btnNegative.setTextColor(ThemeHelper.getInstance().getColorAccent());
                    btnNegative.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

                final Button btnNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (btnNeutral != null) {
                    btnNeutral.setTextColor(ThemeHelper.getInstance().getColorAccent());
                }

                // Posted so the input layouts are styled after the dialog's views have been laid
                // out.
                editor.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineColor = Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#aaaaaa");
                        ThemeHelper.setInputTextLayoutColor(lineColor, ThemeHelper.getInstance().getColorAccent(), (TextInputLayout) view.findViewById(R.id.textInputLayout_content), et_content);
                        ThemeHelper.setInputTextLayoutColor(lineColor, ThemeHelper.getInstance().getColorAccent(), (TextInputLayout) view.findViewById(R.id.textInputLayout_link), et_link);
                        et_content.setHintTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#474747" : "#7f333333"));
                        et_link.setHintTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#474747" : "#7f333333"));
                        ThemeHelper.setCursorColor(et_content, Color.parseColor("#666666"));
                        ThemeHelper.setCursorColor(et_link, Color.parseColor("#666666"));
                    }
                });
                if (modify) {
                    et_content.setText(oldText);
                    et_link.setText(oldHref);
                    et_link.requestFocus();
                    CommonUtils.showSoftInput(et_link, mActivity);
                } else {
                    // Asks the editor for the selected text asynchronously. If there is a
                    // selection, it becomes the fixed, disabled link text and the insert is
                    // treated as a modification; in every case the URL field gets focus.
                    editor.getSelectText(new IthomeRichEditor.GetSelectTextListener() {
                        @Override
                        public void onResult(final String selectText) {
                            if (!TextUtils.isEmpty(selectText)) {
                                isModifyLink = true;
                                et_content.setText(selectText);
                                textInputLayout.setHint("为选中文字添加超链接");
                                et_content.setEnabled(false);
                            }
                            et_link.requestFocus();
                            CommonUtils.showSoftInput(et_link, mActivity);
                        }
                    });
                }
            }
        });
        // 替换对话框的按钮处理器
        try {
            // Installs a ButtonHandler in place of the private mHandler of the dialog's alert
            // controller. Any reflection failure is swallowed, so the dialog still shows with its
            // default handler.
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            // 获得Alert的私有成员mHandler
            Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlertController, new ButtonHandler(dialog));
        } catch (Exception e) {
        }
        dialog.show();
    }


    /**
     * Same as the two-argument form with isQuanFormat set to false.
     */
    public void setHtml(String html) {
        setHtml(html, false);
    }

    public void setHtml(String html, boolean isQuanFormat) {
        editor.setHtml(html);

    }

    @OnClick(R.id.ib_newPost_capture)
    public void takePhoto() {
        if (callback != null) callback.onTakePhotoBtnClick();
        closeKeyboard();
    }

    /**
     * Scrolls so the caret sits about mid-screen. The editor reports the caret's top in dp, and
     * half the scroll view's height in dp is subtracted (or 15 for a circle reply). With a 1200px
     * view at density 3 (400dp) and a caret at 600, top is 400dp, which becomes 1200px.
     */
    public void scrollToCursorPosition() {
        editor.getCursorPosition(new ValueCallback2<Integer>() {
            @Override
            public void onValue(Integer integer) {
                // Run through the scroll view's message queue so its height and scroll position
                // are read on the UI thread after pending layout.
                sv_newPost.post(() -> {
                    int red = -CommonUtils.pxToDp(mActivity, sv_newPost.getHeight()) / 2;
                    // 回复泉友时使用固定的较小偏移量
                    if (isQuanReply) {
                        red = -15;
                    }
                    int top = integer + red;


                    // Clamped so a caret near the top never gives a negative scroll target.
                    if (top < 0) {
                        top = 0;
                    }

                    int topPx = CommonUtils.dpToPx(mActivity, top);

                    Logger.logError("TAG", "滚动至" + topPx);
                    // Only scrolls down. A target above the current position leaves the view where
                    // it is, so the user's own scroll is not pulled back.
                    if (sv_newPost.getScrollY() < topPx) {
                        sv_newPost.smoothScrollTo(0, topPx);
                    }

                });
            }
        });


    }


    /**
     * Host hooks. Panel callbacks pass true when a panel opens and false as soon as it starts
     * hiding.
     */
    public static interface Callback {
        /**
         * Fired by both title edits and body edits, always with both current values.
         */
        void onTextChanged(String title, String html);

        /*
        * 标题更改
        * */
        void onTitleChanged(String request, String title);

        void onSelectPhotoBtnClick();

        void onTakePhotoBtnClick();

        void onColorPannelChange(boolean visible);

        void onHeadPannelChange(boolean visible);

        boolean enableLinkCard();
    }

    /**
     * The three buttons answer the editor's JSSDK callback, which shadows the field of the same
     * name. The builder's listeners do nothing and are replaced after show(), which makes the
     * buttons available and lets validation keep the dialog open. The content field starts empty
     * and only the URL is pre-filled.
     */
    private void showLinkCardEditDialog(final String url, final JSSDKAPI.Callback<JSONObject> callback) {
        View view = View.inflate(mActivity, R.layout.dialog_editor_add_link, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        final EditText et_link = (EditText) view.findViewById(R.id.et_link);
        et_link.setText(url);
        final androidx.appcompat.app.AlertDialog dialog = CommonUtils.createAlertDialogBuilder(mActivity)
                .setTitle("修改超链接")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNeutralButton("转换为普通链接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        final Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(ThemeHelper.getInstance().getColorAccent());
        btnPositive.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                String url = et_link.getText().toString();
                String title = et_content.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(mActivity, "网址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asks the editor to update the card with the new text and href; an empty title is
                // sent as "".
                JSONObject requestData = new JSONObject();
                try {
                    requestData.put("text", title);
                    requestData.put("href", url);
                } catch (Exception e) {
                }
                callback.onReturn(true, "更新卡片HTML", requestData);
                dialog.dismiss();
            }
        });
        final Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(ThemeHelper.getInstance().getColorAccent());
        btnNegative.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                JSONObject requestData = new JSONObject();
                try {
                    // JSONObject.NULL is used because putting a Java null would remove the key
                    // instead of sending an explicit null.
                    requestData.put("text", JSONObject.NULL);
                    requestData.put("href", JSONObject.NULL);
                } catch (Exception e) {
                }
                callback.onReturn(true, "移除卡片", requestData);
                dialog.dismiss();
            }
        });
        final Button btnNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        btnNeutral.setTextColor(ThemeHelper.getInstance().getColorAccent());
        btnNeutral.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                String url = et_link.getText().toString();
                String title = et_content.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(mActivity, "网址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    title = url;
                }

                JSONObject requestData = new JSONObject();
                try {
                    requestData.put("text", title);
                    requestData.put("href", url);
                    // Extra flag marking this reply as a conversion to a plain link.
                    requestData.put("foreNormalLink", true);
                } catch (Exception e) {
                }
                callback.onReturn(true, "转为普通链接", requestData);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.textInputLayout_link).requestFocus();
        CommonUtils.showSoftInput(view.findViewById(R.id.textInputLayout_link), view.getContext());
        // Posted so the input layouts are themed after the dialog's first layout, as in link().
        view.post(new Runnable() {
            @Override
            public void run() {
                int lineColor = Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#aaaaaa");
                ThemeHelper.setInputTextLayoutColor(lineColor, ThemeHelper.getInstance().getColorAccent(), (TextInputLayout) view.findViewById(R.id.textInputLayout_content), et_content);
                ThemeHelper.setInputTextLayoutColor(lineColor, ThemeHelper.getInstance().getColorAccent(), (TextInputLayout) view.findViewById(R.id.textInputLayout_link), et_link);
                ThemeHelper.setCursorColor(et_content, Color.parseColor("#666666"));
                ThemeHelper.setCursorColor(et_link, Color.parseColor("#666666"));
            }
        });
    }
}
