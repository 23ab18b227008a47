/*
 * Shows a screen where the user picks the app's reading font: a fixed default row, followed by
 * fonts stored in the app's fonts directory, with the device's theme fonts offered through a wheel
 * picker. loadFontLists rebuilds the custom list from CustomFontManager and creates the adapter on
 * its first call. When storage permission is already held, it also scans theme fonts into
 * systemFontList without prompting. Item clicks store the choice through CustomFontManager, post a
 * FontChangedEvent and redraw the rows, and long clicks delete a custom font. New fonts arrive
 * either as a file shared into initialize or from the upload screen, whose OK result triggers a
 * reload.
 */
package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.FontChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.CustomFontsEntity;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.TtfNameReader;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFontActivity extends BaseToolBarActivity {

    /**
     * Request code for FontTransferActivity; onActivityResult reloads the lists only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_UPLOAD_FONT = 1;

    /**
     * Fonts saved in the app's fonts directory, in the order loadFontInfoList returns them.
     * Because row 0 of the list is the default entry, row n maps to index n-1 here.
     */
    private List<CustomFontsEntity.FontInfo> customFontList;
    /**
     * Theme fonts found by scanSystemFonts and used as the picker's source. It is emptied on every
     * loadFontLists call and refilled only when a scan reports back.
     */
    private List<CustomFontsEntity.FontInfo> systemFontList;
    /**
     * Created on the first loadFontLists call and reused afterward; updateFontListAdapter does
     * nothing to the rows while this is still null.
     */
    private FontListAdapter fontListAdapter;


    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    /**
     * Plain explicit intent with no action or extras, so a screen opened this way never enters the
     * shared-file branch of initialize.
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, CustomFontActivity.class);
    }

    @BindView(R.id.ll_customFont_main)
    LinearLayout ll_customFont_main;

    @BindView(R.id.rv_customFont)
    RecyclerView rv_customFont;

    @BindView(R.id.ll_customFont_upload)
    LinearLayout ll_customFont_upload;

    @BindView(R.id.tv_customFont_upload)
    TextView tv_customFont_upload;

    @BindView(R.id.line1_customFont)
    View line1_customFont;

    @BindView(R.id.line2_customFont)
    View line2_customFont;

    @BindView(R.id.line3_customFont)
    View line3_customFont;

    @BindView(R.id.line4_customFont)
    View line4_customFont;

    /**
     * Order matters here: the layout must be inflated and bound before loadFontLists touches
     * rv_customFont, and the share prompt comes last so the list is already shown behind the
     * dialog.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_custom_font);
        ButterKnife.bind(this);
        setToolbarTitle("自定义字体");
        loadFontLists();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // The add dialog appears only for a send action that carries a MIME type and a stream Uri;
        // any other intent just shows the list.
        if (Intent.ACTION_SEND.equals(action) && !TextUtils.isEmpty(type)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                Logger.logError("TAG", "接收分享文件" + uri.toString());
                CommonUtils.createAlertDialogBuilder(this).setTitle("添加自定义字体")
                        .setMessage("确认将此文件({path})添加到自定义字体候选列表中？".replace("{path}", uri.toString()))
                        .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the extension and the fallback name are cut from the Uri's
                                // string form, taking the text after the last slash.
                                String path = uri.toString();
                                String extension;
                                // The extension is whatever follows the last dot, e.g.
                                // ".../Foo.TTF" gives "TTF", which is lowercased below. No dot in
                                // the last segment or a trailing dot falls back to "ttf".
                                if (path.lastIndexOf(".") > path.lastIndexOf("/") && !path.endsWith(".")) {
                                    extension = path.substring(path.lastIndexOf(".") + 1);//后缀
                                } else extension = "ttf";
                                String fontName;
                                // Unlike the extension test, a trailing dot is allowed here. For
                                // example, ".../Foo." gives the name "Foo" while the extension
                                // falls back to "ttf", and ".../Foo" gives "Foo" whole.
                                if (path.lastIndexOf(".") > path.lastIndexOf("/")) {
                                    fontName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));//文件名
                                } else fontName = path.substring(path.lastIndexOf("/") + 1);//文件名
                                // The stored name is the current time in milliseconds plus the
                                // lowercased extension. Adding the same file twice therefore makes
                                // two separate copies and two entries.
                                String fileName = System.currentTimeMillis() + "." + extension.toLowerCase();
                                File fontFile = new File(CustomFontManager.getFontsDir(getApplicationContext()), fileName);
                                try {
                                    // A content Uri is read through the ContentResolver's file
                                    // descriptor; any other scheme is treated as a filesystem path
                                    // taken from uri.getPath().
                                    if ("content".equalsIgnoreCase(uri.getScheme())) {
                                        CommonUtils.copyDescriptor(Utils.getApp().getContentResolver().openFileDescriptor(uri, "r"), fontFile);
                                    } else {
                                        CommonUtils.copyFile(new File(uri.getPath()), fontFile);
                                    }
                                    // A failure to read the name table is only logged, so the
                                    // copied file is still registered under the name taken from
                                    // the path.
                                    try {
                                        // 优先使用字体文件内记录的字体名
                                        TtfNameReader ttfNameUtil = new TtfNameReader();
                                        ttfNameUtil.loadFromFile(CustomFontManager.getFontsDir(getApplicationContext()) + fileName);
                                        String tempFontName = ttfNameUtil.getFontName();
                                        if (!TextUtils.isEmpty(tempFontName)) {
                                            fontName = tempFontName;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    CustomFontsEntity.FontInfo fontInfo = new CustomFontsEntity.FontInfo();
                                    fontInfo.setFileName(fileName);
                                    fontInfo.setFontName(fontName);
                                    // The recorded size is measured on the copy in the fonts
                                    // directory, not on the shared source.
                                    fontInfo.setFontSize(CommonUtils.getDirectorySize(fontFile));
                                    CustomFontManager.addFontInfo(CustomFontActivity.this, fontInfo);
                                    // Reloading makes the new entry visible but does not select
                                    // it; the toast asks the user to tap it.
                                    loadFontLists();
                                    ToastHelper.showShort("已添加字体「{fontName}」，选中可切换".replace("{fontName}", fontName));
                                } catch (IOException fileException) {
                                    fileException.printStackTrace();
                                    ToastHelper.showShort("复制出错");
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        }
    }

    /**
     * Both lists are cleared first. systemFontList then stays empty until a scan callback refills
     * it, so between a reload and the scan finishing, the default row shows the explanation dialog
     * instead of the picker.
     */
    private void loadFontLists() {
        if (customFontList == null)
            customFontList = new ArrayList<>();
        customFontList.clear();
        if (systemFontList == null)
            systemFontList = new ArrayList<>();
        systemFontList.clear();

        List<CustomFontsEntity.FontInfo> customFontsEntities = CustomFontManager.loadFontInfoList(getApplicationContext());

        // A null result from the loader leaves the custom list empty, so only the default row is
        // shown.
        if (customFontsEntities != null) {
            customFontList.addAll(customFontsEntities);
        }

        if (fontListAdapter == null) {

            fontListAdapter = new FontListAdapter(customFontList);
            rv_customFont.setLayoutManager(new LinearLayoutManager(this));
            rv_customFont.setAdapter(fontListAdapter);
            // Runs again further down on every call, so the height is rechecked after each reload
            // as well as on first setup.
            limitFontListHeight();

            fontListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, final int position, View view) {
                    CustomFontsEntity.FontInfo fontInfo = (CustomFontsEntity.FontInfo) adapter.getItem(position);

                    // The default row is recognised by its display name. Choosing it clears the
                    // stored system font. If theme fonts were already scanned it goes straight to
                    // the picker; otherwise it explains the WebView limit and offers a scan.
                    if (fontInfo.getFontName().equals("系统默认")) {
                        CustomFontManager.setSystemFont(CustomFontActivity.this, null);
                        EventBus.getDefault().post(new FontChangedEvent());
                        Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app", Toast.LENGTH_SHORT).show();

                        if (systemFontList.size() > 0) {
                            showSystemFontPicker();
                        } else {
                            CommonUtils.createAlertDialogBuilder(CustomFontActivity.this).setTitle("温馨提示")
                                    .setMessage("当选择系统字体时，因WebView控件自身机制限制，文章、帖子详情等页面文字可能无法自动跟随系统字体。\n\n" +
                                            "您可以尝试从系统主题字体中手动选择，或\"通过Wifi上传字体\"功能将系统主题字体上传到App中。")
                                    .setNeutralButton("加载系统字体", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passing true for both arguments asks for permission
                                            // if it is missing and opens the picker once the scan
                                            // completes.
                                            checkPermissionThenLoad(true, true);
                                        }
                                    })
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }

                    } else {
                        // Theme-font entries are stored with setSystemFont. Other rows are applied
                        // by file name, and the event is posted only when applyCustomFont reports
                        // success.
                        if (fontInfo.isSystem()) {
                            CustomFontManager.setSystemFont(CustomFontActivity.this, fontInfo);
                            EventBus.getDefault().post(new FontChangedEvent());
                            Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app", Toast.LENGTH_SHORT).show();
                        } else {
                            if (CustomFontManager.applyCustomFont(CustomFontActivity.this, fontInfo.getFileName())) {
                                EventBus.getDefault().post(new FontChangedEvent());
                                Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CustomFontActivity.this, "切换失败，字体文件可能已损坏或丢失", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Redraws so the check mark moves. RESULT_OK is reported to the caller after
                    // every tap, including a failed switch.
                    updateFontListAdapter();
                    setResult(RESULT_OK);
                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                    final int finalPosition = position;
                    // Row 0 is the default entry and offers no delete. Row n maps to
                    // customFontList index n-1; for example, a long click on row 2 offers the
                    // second custom font.
                    if (position > 0) {
                        AlertDialog dialog = CommonUtils.createAlertDialogBuilder(CustomFontActivity.this).setMessage("是否要删除 " + customFontList.get(position - 1).getFontName() + " 字体？")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes by the index captured when the dialog opened,
                                        // then reloads so rows and indices line up again.
                                        CustomFontManager.deleteFont(CustomFontActivity.this, customFontList.get(finalPosition - 1).getFileName());
                                        loadFontLists();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });

        }
        // Runs on every call so the rows show the freshly loaded list even when the adapter
        // already existed.
        updateFontListAdapter();
        limitFontListHeight();

        // Without permission nothing is requested here; the request is made only from the default
        // row's dialog.
        if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissionThenLoad(false, false);
        }
    }

    /**
     * alertPermitFailed decides whether a missing permission is requested or silently ignored.
     * startForResult is passed through so the picker opens only after a user-initiated scan.
     */
    private void checkPermissionThenLoad(boolean alertPermitFailed, boolean startForResult) {
        if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadSystemFonts(startForResult);
        } else if (alertPermitFailed) {
            // The request is asynchronous; the scan starts from onGranted, so nothing is loaded on
            // this path until the user answers.
            AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        onPermissionGranted(startForResult, permissions);
                    })
                    .onDenied(permissions -> onPermissionDenied(permissions))
                    .rationale(new PermissionHelper.RuntimeRationale())
                    .start();
        }
    }

    private void onPermissionGranted(boolean startForResult, List permissions) {
        loadSystemFonts(startForResult);
    }

    private void onPermissionDenied(List permissions) {
        // Only a permanent denial shows the explanation; an ordinary denial ends without any
        // message.
        if (PermissionHelper.hasAlwaysDeniedPermission(activity, permissions)) {
            CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.picture_no_permission_tip)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }
    }

    private void loadSystemFonts(boolean startForResult) {
        CustomFontManager.scanSystemFonts(new CustomFontManager.FontLoadListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFontsLoaded(final List<CustomFontsEntity.FontInfo> fontsList) {
                // post queues the update on the RecyclerView's UI thread, so the lists and adapter
                // are changed there whichever thread delivers the callback.
                rv_customFont.post(new Runnable() {
                    @Override
                    public void run() {
                        systemFontList.clear();
                        systemFontList.addAll(fontsList);
                        Logger.logError("font", "系统字体数量：" + fontsList.size());
                        updateFontListAdapter();
                        // The picker opens only for a scan the user asked for; the silent scan
                        // from loadFontLists just fills the list.
                        if (startForResult)
                            showSystemFontPicker();
                    }
                });
            }

        });
    }

    /**
     * Builds a fresh list each time, with the default row first and then the custom fonts. System
     * fonts are never rows here; they appear only in the picker of showSystemFontPicker.
     */
    private void updateFontListAdapter() {
        List<CustomFontsEntity.FontInfo> allList = new ArrayList<>();
        CustomFontsEntity.FontInfo systemInfo = new CustomFontsEntity.FontInfo();
        systemInfo.setFontName("系统默认");
        systemInfo.setFileName("系统默认");
        allList.add(systemInfo);
        if (customFontList != null) {
            allList.addAll(customFontList);
        }
        if (fontListAdapter != null) {
            fontListAdapter.setNewData(allList);
        }
    }

    /**
     * Binds one row per FontInfo from the list given to setNewData, using list_font_item.
     */
    private class FontListAdapter extends BaseAdapter {

        FontListAdapter(List<CustomFontsEntity.FontInfo> data) {
            super(R.layout.list_font_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The base adapter hands over Object items, so each is cast before the typed binding
            // runs.
            convertFontItem(helper, (CustomFontsEntity.FontInfo) item);
        }

        protected void convertFontItem(final BaseViewHolder helper, final CustomFontsEntity.FontInfo item) {
            super.convert(helper, item);

            // Only the reversed-color theme overrides the row colors; otherwise the layout's own
            // colors stay.
            if (ThemeHelper.getInstance().isColorReverse()) {
                helper.setTextColor(R.id.tv_customFont_item_name, Color.parseColor("#c2c2c2"))
                        .setTextColor(R.id.tv_customFont_item_select, Color.parseColor("#2e8c2e"))
                        .setBackgroundColor(R.id.line, ThemeHelper.getInstance().getLineColor());
            }
            String fontName = item.getFontName();
            if (TextUtils.isEmpty(fontName)) {
                fontName = "";
            }
            helper.setText(R.id.tv_customFont_item_name, item.isSystem() ? fontName + "(系统主题)" : fontName);


            // The default row is ticked unless a custom font is active. In that case only the
            // non-system row whose file name equals the stored one is ticked. For example, with
            // "123.ttf" active, only the row for 123.ttf shows the mark.
            boolean selected = item.getFileName().equals("系统默认");
            if (CustomFontManager.isCustomFontAvailable(getApplicationContext())) {
                String currentFontName = CustomFontManager.getCustomFontFileName(getApplicationContext());
                selected = !item.isSystem() && item.getFileName().equals(currentFontName);
            }
            helper.setVisible(R.id.tv_customFont_item_select, selected);
            // The divider is hidden on the last row only, based on the adapter's current data
            // size.
            helper.setVisible(R.id.line, !(helper.getLayoutPosition() == getData().size() - 1));

            TextView textView = (TextView) helper.getView(R.id.tv_customFont_item_name);
            // Each row previews its own font: the default row uses Typeface.DEFAULT and shows the
            // help icon. The file is read by Typeface.createFromFile on every bind.
            if (item.getFontName().equals("系统默认")) {
                textView.setTypeface(Typeface.DEFAULT);
                helper.setVisible(R.id.ib_questionMark, true);
            } else if (item.isSystem()) {
                // Theme fonts load from their own folder, while custom fonts load from the app's
                // fonts directory joined with the stored file name.
                textView.setTypeface(Typeface.createFromFile(item.getFolderPath() + item.getFileName()));
                helper.setVisible(R.id.ib_questionMark, false);
            } else {
                textView.setTypeface(Typeface.createFromFile(CustomFontManager.getFontsDir(getApplicationContext()) + item.getFileName()));
                helper.setVisible(R.id.ib_questionMark, false);
            }

        }
    }

    @OnClick(R.id.ll_customFont_upload)
    public void upload() {
        // Opens the upload screen for a result; a RESULT_OK reply reloads the lists in
        // onActivityResult.
        FontTransferActivity.launch(this, REQUEST_UPLOAD_FONT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed upload leaves the lists as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_UPLOAD_FONT) {
                loadFontLists();
            }
        }
    }

    // 列表高度超过 400dp 时限制为 400dp
    private void limitFontListHeight() {
        // The 30 ms delay lets the RecyclerView lay out its new rows before its height is read.
        // Once pinned to the limit, the height stays fixed on later calls even if the list
        // shrinks.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxHeight = CommonUtils.dpToPx(getApplicationContext(), 400);
                int height = rv_customFont.getHeight();
                if (height > maxHeight) {
                    ViewGroup.LayoutParams lp = rv_customFont.getLayoutParams();
                    lp.height = maxHeight;
                    rv_customFont.setLayoutParams(lp);
                }
            }
        }, 30);
    }

    /**
     * Sticky delivery means the most recent ViewFlags already posted is applied as soon as this
     * subscriber registers, not only on later theme changes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        ll_customFont_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The upload text and the list use opposite colors for the same flag: with flags.enabled,
        // the upload text is "#3E3E3E" and the list is also "#3E3E3E", and both are white
        // otherwise.
        tv_customFont_upload.setBackgroundColor(Color.parseColor(!flags.enabled ? "#ffffff" : "#3E3E3E"));
        rv_customFont.setBackgroundColor(Color.parseColor(flags.enabled ? "#3E3E3E" : "#ffffff"));
        tv_customFont_upload.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        line1_customFont.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        line2_customFont.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        line3_customFont.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        line4_customFont.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

    /**
     * Builds the wheel from systemFontList names and preselects the theme font whose full path
     * matches the stored one.
     */
    public void showSystemFontPicker() {
        String systemFontFilePath = CustomFontManager.getSystemFontFilePath(getApplicationContext(), false);
        String systemFontFilePath_test = "";
        if (!TextUtils.isEmpty(systemFontFilePath)) {
            systemFontFilePath_test = CustomFontManager.getSystemFontFilePath(getApplicationContext(), true);
        }

        List<String> list = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < systemFontList.size(); i++) {
            CustomFontsEntity.FontInfo fontInfo = systemFontList.get(i);
            list.add(fontInfo.getFontName());
            // When no entry matches, the wheel starts at index 0. When several entries match, the
            // last one wins.
            if (systemFontFilePath_test.equals(fontInfo.getFolderPath() + fontInfo.getFileName())) {
                position = i;
            }
        }
        // An empty list shows nothing, so callers reach the picker only after a scan has filled
        // systemFontList.
        if (list.size() > 0) {
            CommonUtils.showWheelPicker(this, list, new CommonUtils.WheelPickerListener() {
                @Override
                public void onItemConfirmed(boolean isBack, int position, String name) {
                    // Confirming stores the chosen theme font and notifies listeners. Leaving with
                    // back clears the stored system font instead of keeping the previous one.
                    if (!isBack) {
                        CustomFontManager.setSystemFont(CustomFontActivity.this, systemFontList.get(position));
                        EventBus.getDefault().post(new FontChangedEvent());
                        Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app！", Toast.LENGTH_SHORT).show();
                    } else {
                        CustomFontManager.setSystemFont(CustomFontActivity.this, null);
                    }
                }

                @Override
                public void onItemChanged(View wheelView, int position, String name) {

                }

            }, position, new String[]{"请选择文章页字体", "当选择系统字体时，因WebView控件自身机制限制，文章、帖子详情等页面文字可能无法自动跟随系统字体。\n\n" +
                    "您可以尝试从系统主题字体中手动选择，或\"通过Wifi上传字体\"功能将系统主题字体上传到App中。"});
        }
    }
}
