/*
 * Builds a forum post editor as a vertical stack of text blocks and image blocks inside one
 * container, and also holds three background tasks that call a SOAP web service. onCreate reads a
 * data map and a reply type from the intent, wires the buttons, reads night mode from shared
 * preferences and applies the theme. It then either sets up reply mode or starts LoadDataTask.
 * Pictures returned through onActivityResult are decoded, scaled, written to a cache PNG and
 * passed to addImage, which appends an image block followed by a new text block. Blocks are tagged
 * "1" for images and "2" for text, and every layout helper here relies on those tags. Work that
 * must touch views is posted through the handler made in onCreate.
 */
package com.jalvanex.ithome;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.StringUtils;
import com.jalvanex.ithome.util.CacheStore;
import com.jalvanex.ithome.util.CryptoUtil;
import com.jalvanex.ithome.util.LoadDataTask;
import com.jalvanex.ithome.view.MessageDialog;

public class QuanNewPostActivity extends RMActivity {
    public static final int TYPE_REPLY = 1;
    public static final String EXTRA_QUAN_RETYPE = "quan_retype";
    /**
     * Used only by the crop-result branch, as both the target width and the target height.
     */
    private final int maxWidth = 150;
    LinearLayout container;
    /**
     * Source that request codes 2 and 3 decode from; cropImage also passes it to the crop screen
     * as the output location.
     */
    Uri imageUri;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; the show and dismiss
     * methods and the inner tasks post view work through it.
     */
    Handler handler;
    ProgressDialog progressDialog;
    /**
     * One shared message dialog; each use replaces its text with setMessage before show, so only
     * the latest message is visible.
     */
    MessageDialog tipToast;
    /**
     * Read once in onCreate; besides the theme it decides which layout variant addImageView and
     * addEditText inflate, so blocks added later match the theme.
     */
    boolean nightMode;
    /**
     * Holds -1 when the intent has no such extra, which falls into loadData's default branch and
     * triggers a data load.
     */
    int retype;
    TextView tagTextView;
    /**
     * Serializable map taken from the intent and handed unchanged to LoadDataTask as its second
     * argument.
     */
    Map<String, String> data;
    TextView headerTextView;
    Button submitButton;
    LinearLayout loadingLayout;
    LinearLayout cannotLoadLayout;
    Dialog loadingDialog;

    /**
     * Exposes the block container so code outside this class, such as the listeners created in
     * onCreate, can read or change the blocks.
     */
    public LinearLayout getContainer() {
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_quan_new_post);
        Intent intent = getIntent();
        // Unchecked cast; if the extra is missing this is null and is still passed to
        // LoadDataTask.
        data = (Map<String, String>) intent.getSerializableExtra("data");
        retype = intent.getIntExtra(EXTRA_QUAN_RETYPE, -1);
        container = (LinearLayout) findViewById(R.id.ll_container);
        Button buttonReturn = (Button) findViewById(R.id.top_bar_button_return);
        buttonReturn.setOnClickListener(new ReturnClickListener4(this));
        handler = new Handler();
        findViewById(R.id.bot_cap).setOnClickListener(new CapClickListener(this));
        findViewById(R.id.bot_pho).setOnClickListener(new PhotoClickListener(this));
        View head = findViewById(R.id.ll_def);
        // The default text block already in the layout gets its own delete listener, because
        // addEditText only wires the blocks it creates.
        head.findViewById(R.id.del_icon)
                .setOnClickListener(new DeleteClickListener2(this));
        tipToast = new MessageDialog(this, "");
        findViewById(R.id.btn_arrangement).setOnClickListener(new ArrangementClickListener(this));
        loadingLayout = (LinearLayout) findViewById(R.id.layoutLoading);
        cannotLoadLayout = (LinearLayout) findViewById(R.id.layoutCannotLoad);
        // Not cancelable, so the user cannot dismiss it with back while a post is in progress; the
        // message reads "Posting…".
        progressDialog = new ProgressDialog(this, R.style.dialog_editnickname);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("发表中…");
        tagTextView = (TextView) findViewById(R.id.sp_tag);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // nightMode must be set before applyTheme and before loadData, since both, and any later
        // block inflation, depend on it.
        nightMode = preferences.getBoolean("nightMode", false);
        applyTheme();
        // Runs last because it uses loadingLayout and cannotLoadLayout, which are looked up above.
        loadData();
    }

    /**
     * In night mode it recolors backgrounds, text, hints, icons and the loading spinner by hand.
     * In day mode it only swaps the return button background on API 21 and newer and otherwise
     * leaves the layout's defaults.
     */
    private void applyTheme() {
        View buttonReturn = findViewById(R.id.top_bar_button_return);
        if (nightMode) {
            AppUtils.setStatusBarColor(this, true, R.color.t_title_bg);
            findViewById(R.id.layoutLoading).setBackgroundColor(getResources().getColor(R.color.t_background_2b));
            findViewById(R.id.layoutCannotLoad).setBackgroundColor(getResources().getColor(R.color.t_background_2b));
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pro_loading_night);
            progressBar.setIndeterminateDrawable(progressDrawable);
            findViewById(R.id.ll_loading).setBackgroundResource(R.drawable.dialog_loading_logo_night);
            // API 21 and newer gets a different return-button background resource than older
            // versions.
            if (Build.VERSION.SDK_INT >= 21) {
                buttonReturn.setBackgroundResource(R.drawable.sh_return_background_night);
            } else {
                buttonReturn.setBackgroundResource(R.drawable.back_button_night);
            }
            findViewById(R.id.main).setBackgroundResource(R.color.t_background_2b);
            findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
            TextView headerText = (TextView) findViewById(R.id.header_tv);
            headerText.setTextColor(Color.parseColor("#8a8a8a"));
            ((TextView) findViewById(R.id.btn_arrangement)).setTextColor(getResources().getColor(R.color.t_gery));
            EditText edtTitle = (EditText) findViewById(R.id.et_title);
            edtTitle.setTextColor(Color.parseColor("#a4a4a4"));
            edtTitle.setHintTextColor(Color.parseColor("#474747"));
            tagTextView.setTextColor(Color.parseColor("#bd1f1f"));
            Drawable arrow = getResources().getDrawable(R.drawable.sl_qunav_arrow_night);
            float size = AppUtils.dpToPx(this, 11.0f);
            // Scales the arrow's width so its height becomes 11 dp with the aspect ratio kept; for
            // a 20×30 drawable at 33 px height the width is 20*33/30 = 22.
            int width = (int) (arrow.getMinimumWidth() * size / arrow.getMinimumHeight());
            arrow.setBounds(0, 0, width, (int) size);
            // setCompoundDrawables uses the bounds set just above, so setBounds must come first or
            // the arrow would not be drawn at the right size.
            tagTextView.setCompoundDrawables(null, null, arrow, null);
            findViewById(R.id.et_title_line).setBackgroundResource(R.color.t_background_2b_divider);
            EditText edtContent = (EditText) findViewById(R.id.iv_con);
            edtContent.setBackgroundResource(R.drawable.sh_quan_new_post_back_night);
            edtContent.setHintTextColor(Color.parseColor("#474747"));
            edtContent.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
            View head = findViewById(R.id.ll_def);
            head.findViewById(R.id.del_icon).setBackgroundResource(R.drawable.sl_quan_post_del_night);
            findViewById(R.id.bot_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
            findViewById(R.id.bot_cap).setBackgroundResource(R.drawable.sl_quan_post_cap_night);
            findViewById(R.id.bot_pho).setBackgroundResource(R.drawable.sl_quan_post_pic_night);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                buttonReturn.setBackgroundResource(R.drawable.sh_return_background);
            }
        }
    }

    /**
     * Reply mode needs no remote data. It retitles the header to "回帖" (reply), hides the title
     * field, and hides both the loading and the cannot-load overlays. Any other type starts
     * LoadDataTask with "1" and the intent's data map.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadData() {
        switch (retype) {
            case TYPE_REPLY:
                TextView textViewHeader = (TextView) findViewById(R.id.header_tv);
                textViewHeader.setText("回帖");
                findViewById(R.id.et_titlec).setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                cannotLoadLayout.setVisibility(View.GONE);
                break;
            default:
                LoadDataTask loadDataTask = new LoadDataTask(this);
                // When AppUtils reports parallel support, the task runs on the shared thread pool
                // so it does not wait behind other AsyncTasks on the serial executor.
                if (AppUtils.supportsParallelTask()) {
                    loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", data);
                } else {
                    loadDataTask.execute("1", data);
                }
        }
    }

    /**
     * Can be called from a worker thread because the dialog work runs later on the handler's
     * thread; the workID argument is not passed on.
     */
    public void showUploading(final String workID) {
        handler.post(new ShowUploadingRunnable(this));
    }

    public void dismissProgress() {
        handler.post(new DismissProgressRunnable(this));
    }

    /**
     * The message is captured by ShowErrorRunnable and displayed on the handler's thread.
     */
    public void showError(final String errorString) {
        handler.post(new ShowErrorRunnable(this, errorString));
    }

    /**
     * Hands the tag list to ShowTagListRunnable on the handler's thread so that views are updated
     * there.
     */
    public final void showTagList(final List<Map<String, String>> tagList) {
        handler.post(new ShowTagListRunnable(this, tagList));
    }

    /**
     * Decides how a new picture joins the stack, based on the last block. An empty trailing text
     * block is removed so the image takes its place. A non-empty one keeps its text and gets its
     * delete icon shown. For example, [text "hi"] becomes [text "hi", image, text ""].
     * refreshDeleteIcons then hides the icon on the new bottom text block.
     */
    private void addImage(final Bitmap bitmap, final String path) {
        int childCount = container.getChildCount();
        if (childCount > 0) {
            View child = container.getChildAt(childCount - 1);
            if (child != null) {
                if ("2".equals(child.getTag())) {
                    EditText editText = (EditText) child.findViewById(R.id.iv_con);
                    Editable text = editText.getText();
                    String textString = text.toString();
                    boolean isEmpty = StringUtils.isEmpty(textString);
                    if (isEmpty) {
                        removeView(child);
                        addImageView(bitmap, path);
                    } else {
                        View closeIcon = child.findViewById(R.id.del_icon);
                        closeIcon.setVisibility(View.VISIBLE);
                        addImageView(bitmap, path);
                    }
                } else {
                    addImageView(bitmap, path);
                }
            }
        } else {
            addImageView(bitmap, path);
        }
        refreshDeleteIcons();
    }

    /**
     * Package-visible so listeners in this package can close the editor; it uses a fade-out
     * animation, unlike onBackPressed.
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.null_all, R.anim.alpha_out);
    }

    /**
     * Inflates an image block, marks it with tag "1", stores the cache file path under tag_path
     * for later lookup, and always appends a fresh text block after it, so the stack never ends
     * with an image.
     */
    private void addImageView(final Bitmap bitmap, String path) {
        View view;
        if (nightMode) {
            view = getLayoutInflater().inflate(R.layout.activity_quan_new_post_image_view_night, null, false);
            ((ImageView) view.findViewById(R.id.iv_con)).setColorFilter(Color.parseColor("#9d9d9d"), PorterDuff.Mode.MULTIPLY);
        } else {
            view = getLayoutInflater().inflate(R.layout.activity_quan_new_post_image_view, null, false);
        }
        view.setTag("1");
        view.setTag(R.id.tag_path, path);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_con);
        imageView.setImageBitmap(bitmap);
        View iv_con = view.findViewById(R.id.back);
        iv_con.invalidate();
        View closeIcon = view.findViewById(R.id.del_icon);
        // The listener gets this block's view so that a delete removes exactly this image.
        closeIcon.setOnClickListener(new ImageDeleteListener(this, view));
        container.addView(view);
        addEditText();
    }

    // The last text block keeps its delete icon hidden, all others show it.
    final void refreshDeleteIcons() {
        // Scans from the end, so the first "2" block met is the bottom one; image blocks tagged
        // "1" are passed over and their icons are untouched.
        int childCount = container.getChildCount();
        boolean bottom = true;
        for (int index = childCount - 1; index >= 0; index--) {
            View child = container.getChildAt(index);
            Object tag = child.getTag();
            if ("2".equals(tag)) {
                if (bottom) {
                    bottom = false;
                    child.findViewById(R.id.del_icon).setVisibility(View.INVISIBLE);
                } else {
                    child.findViewById(R.id.del_icon).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Creates a text block tagged "2" and appends it at the bottom; its delete listener is bound
     * to this specific view.
     */
    private void addEditText() {
        View view;
        if (nightMode) {
            view = getLayoutInflater().inflate(R.layout.activity_quan_new_post_edit_text_night, null, false);
        } else {
            view = getLayoutInflater().inflate(R.layout.activity_quan_new_post_edit_text, null, false);
        }
        view.setTag("2");
        View closeIcon = view.findViewById(R.id.del_icon);
        closeIcon.setOnClickListener(new EditDeleteListener(this, view));
        container.addView(view);
    }

    /**
     * Makes sure the stack ends in a text block. An empty container or a trailing image gets a new
     * one; an existing trailing text block just has its delete icon hidden.
     */
    private void addEditTextIfNeeded() {
        int childCount = container.getChildCount();
        View lastView;
        if (childCount > 0) {
            lastView = container.getChildAt(childCount - 1);
            Object tag = lastView.getTag();
            if (!"2".equals(tag)) {
                addEditText();
            } else {
                lastView.findViewById(R.id.del_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            addEditText();
        }
    }

    /**
     * Removes the view from whatever parent holds it, and does nothing for a null view or one that
     * is already detached.
     */
    private void removeView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the editor with a zoom/slide animation instead of closeActivity's fade.
        finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        InputStream is = null;
        boolean flag = false;
        // flag above starts false, so only a successful save in branch 3 or 4 sets it true and
        // adds the image.
        if (resultCode != 0) {
            switch (requestCode) {
                case 2:
                    if (resultCode == RESULT_OK && intent != null) {
                        Bitmap bitmap1;
                        try {
                            is = getContentResolver().openInputStream(imageUri);
                            bitmap1 = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            Toast.makeText(this, "裁切图片无法保存！", Toast.LENGTH_LONG).show();
                            return;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Scales the decoded crop to at most maxWidth on each side through
                        // AppUtils.
                        AppUtils.resizeBitmap(bitmap1, maxWidth, maxWidth);
                    }
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        Bitmap bitmap;
                        try {
                            is = getContentResolver().openInputStream(imageUri);
                            bitmap = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            return;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // decodeStream returns null instead of throwing when the stream is not a
                        // decodable image, so null needs its own check.
                        if (bitmap == null) {
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // First pass caps the width at 600 px with the aspect ratio kept; for
                        // example a 1200×900 picture becomes 600×450.
                        Point size = computeSize(600, bitmap.getWidth(), bitmap
                                .getHeight());
                        Bitmap bitmapThumb = AppUtils.resizeBitmap(bitmap, size.x,
                                size.y);
                        // The name is the current time in milliseconds plus ".png", so each saved
                        // picture normally gets its own cache file.
                        String filePath = CacheStore.createCacheFile(this,
                                System.currentTimeMillis() + ".png");
                        FileOutputStream fos = null;
                        try {
                            // append=false truncates the file, so the same path can be rewritten
                            // by the second pass below.
                            fos = new FileOutputStream(new File(
                                    filePath), false);
                            byte[] bytes = AppUtils.bitmapToBytes(bitmapThumb);
                            fos.write(bytes);
                            fos.flush();
                            fos.close();
                            int size2k = getFileSizeKb(filePath);
                            // If the saved file exceeds 600 KB it is rescaled to width 400
                            // (600×450 becomes 400×300) and rewritten. If it is still above 600
                            // KB, the user is asked to compress it below 600 KB and nothing is
                            // added.
                            if (size2k > 600) {
                                size = computeSize(400, bitmapThumb.getWidth(),
                                        bitmapThumb.getHeight());
                                bitmapThumb = AppUtils.resizeBitmap(bitmapThumb,
                                        size.x, size.y);
                                fos = new FileOutputStream(new File(filePath), false);
                                bytes = AppUtils.bitmapToBytes(bitmapThumb);
                                fos.write(bytes);
                                fos.flush();
                                fos.close();
                                size2k = getFileSizeKb(filePath);
                                if (size2k > 600) {
                                    tipToast.setMessage("请将该文件压缩至600kb以下！").show();
                                    flag = false;
                                } else {
                                    flag = true;
                                }
                            } else {
                                flag = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            flag = false;
                        } finally {
                            // Closes the stream again in case an exception skipped the explicit
                            // close; a second close on an already closed stream is ignored.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        if (flag) {
                            // The image block shows the scaled bitmap and records filePath, the
                            // file that was actually written.
                            addImage(bitmapThumb, filePath);
                        }
                    }
                    break;
                case 4:
                    // A null intent is rejected here because the picture's URI is read from
                    // intent.getData().
                    if (resultCode == RESULT_OK && intent != null) {
                        Bitmap bitmap0;
                        try {
                            Uri uri = intent.getData();
                            is = getContentResolver().openInputStream(uri);
                            bitmap0 = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            return;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        if (bitmap0 == null) {
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Point size = computeSize(600, bitmap0.getWidth(), bitmap0
                                .getHeight());
                        Bitmap bitmapThumb = AppUtils.resizeBitmap(bitmap0, size.x,
                                size.y);
                        String filePath = CacheStore.createCacheFile(this,
                                System.currentTimeMillis() + ".png");
                        // Same save-and-shrink sequence as request 3: width 600 first, then 400 if
                        // the file is over 600 KB, and rejected if it is still over the limit.
                        int size2k = 0;
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(new File(
                                    filePath), false);
                            byte[] bytes = AppUtils.bitmapToBytes(bitmapThumb);
                            fos.write(bytes);
                            fos.flush();
                            fos.close();
                            size2k = getFileSizeKb(filePath);
                            if (size2k > 600) {
                                size = computeSize(400, bitmapThumb.getWidth(),
                                        bitmapThumb.getHeight());
                                bitmapThumb = AppUtils.resizeBitmap(bitmapThumb,
                                        size.x, size.y);
                                fos = new FileOutputStream(new File(filePath), false);
                                bytes = AppUtils.bitmapToBytes(bitmapThumb);
                                fos.write(bytes);
                                fos.flush();
                                fos.close();
                                size2k = getFileSizeKb(filePath);
                                if (size2k > 600) {
                                    tipToast.setMessage("请将该文件压缩至600kb以下！").show();
                                    flag = false;
                                } else {
                                    flag = true;
                                }
                            } else {
                                flag = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "图片无法保存！", Toast.LENGTH_SHORT).show();
                            flag = false;
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        if (flag) {
                            addImage(bitmapThumb, filePath);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Starts the crop screen with a 1:1 aspect ratio and PNG output written to imageUri.
     * return-data is false, so the result is read back from imageUri under request code 2 instead
     * of from the intent.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    // Limits the width to sizew while keeping the aspect ratio.
    private Point computeSize(int sizew, int oldw, int oldh) {
        Point size = new Point();
        if (oldw > sizew) {
            size.x = sizew;
            // Multiplying before dividing keeps precision in integer math; for sizew 600 and a
            // 1000×750 source, 600*750/1000 = 450. Images no wider than sizew keep their size.
            size.y = sizew * oldh / oldw;
        } else {
            size.x = oldw;
            size.y = oldh;
        }
        return size;
    }

    public Bitmap compressToPng(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 50. The round trip through bytes
        // yields a fresh bitmap decoded from the PNG data.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap1;
    }

    public int getFileSizeKb(String filePath) {
        int fileSize = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
            // For a local file available() gives the remaining bytes, which here is the whole
            // file. Integer division floors the result, so 614,399 bytes gives 599. On any failure
            // the method returns 0, which the callers treat as being under the 600 KB limit.
            fileSize = fis.available() / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    /**
     * Background call to the service's VerifyMobile operation. params must be a String array whose
     * first element is the value sent with the credentials. While the call runs, a timer fires
     * VerifyMobileTimerTask every second, and handleResult stops it on the main thread.
     */
    class VerifyMobileTask extends AsyncTask {
        private Context context;
        private Timer timer;
        private StringBuilder buffer1 = new StringBuilder();
        private StringBuilder buffer2 = new StringBuilder();
        /**
         * "#00000000" has zero alpha, so this holds a fully transparent color.
         */
        int transparentColor;

        public VerifyMobileTask(Context context) {
            this.context = context;
            transparentColor = Color.parseColor("#00000000");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The AsyncTask is raw, so this cast only works when execute was given String
            // arguments.
            String[] urls = (String[]) params;
            return requestVerify(urls);
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            handleResult(result);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected String requestVerify(String... params) {
            try {
                timer = new Timer();
                // Starts immediately with a 1000 ms period; the timer thread keeps running until
                // handleResult cancels it.
                timer.schedule(new VerifyMobileTimerTask(this), 0, 1000);
                SoapObject request = new SoapObject("http://tempuri.org/", "VerifyMobile");
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                String username = sp.getString("username", "");
                String password = sp.getString("password", "");
                StringBuilder sbSource = new StringBuilder();
                // Joins username, password and params[0] with form-feed separators before
                // encrypting; missing preferences become empty strings, so the separators are
                // still present.
                sbSource.append(username).append("\f").append(password).append("\f").append(params[0]);
                // The encryption key is read from the string resource R.string.sms.
                String hash = CryptoUtil.encrypt(sbSource.toString(), getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                // dotNet=true tells ksoap2 to encode the request in the style a .NET service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The HTTP transport waits up to 20,000 ms for the response.
                HttpTransportSE httpTransportSE = new HttpTransportSE("http://sms.example/api/sms.asmx?wsdl", 20000);
                httpTransportSE.debug = true;
                httpTransportSE.call("http://tempuri.org/" + "VerifyMobile", envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // Returns "" when the response lacks the VerifyMobileResult property. A null
                    // return means the call threw or the body was not a SoapObject.
                    String resultString = result.getPropertySafelyAsString("VerifyMobileResult", "");
                    return resultString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread via onPostExecute. A reply containing "成功" (success) counts as
         * bound and posts BindSuccessRunnable. Anything else, including null, posts
         * BindFailRunnable, and a null reply shows a generic retry message.
         */
        protected void handleResult(String res) {
            super.onPostExecute(res);
            // Cancels the countdown timer started in requestVerify before the result is shown.
            timer.cancel();
            if (res != null && res.contains("成功")) {
                handler.post(new BindSuccessRunnable(this));
                tipToast.setMessage(res == null ? "绑定成功！" : res).show();
            } else {
                handler.post(new BindFailRunnable(this));
                tipToast.setMessage(res == null ? "发送失败，请稍后重试！" : res).show();
            }
        }
    }

    /**
     * Same request flow as VerifyMobileTask but for the VerifyAppDevice operation. It uses a
     * 15,000 ms timeout and no timer, and it dismisses the dialog given to its constructor once
     * the result arrives.
     */
    class VerifyDeviceTask extends AsyncTask {
        private Context context;
        private Dialog dialog;
        private StringBuilder buffer1 = new StringBuilder();
        private StringBuilder buffer2 = new StringBuilder();

        public VerifyDeviceTask(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] strings = (String[]) params;
            return requestVerify(strings);
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            handleResult(result);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected String requestVerify(String... params) {
            try {
                SoapObject request = new SoapObject("http://tempuri.org/",
                        "VerifyAppDevice");
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                String username = sp.getString("username", "");
                String password = sp.getString("password", "");
                StringBuilder sbSource = new StringBuilder();
                sbSource.append(username).append("\f").append(password).append("\f").append(params[0]);
                String hash = CryptoUtil.encrypt(sbSource.toString(), getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransportSE = new HttpTransportSE("http://sms.example/api/sms.asmx?wsdl", 15000);
                httpTransportSE.debug = true;
                httpTransportSE.call("http://tempuri.org/" + "VerifyAppDevice", envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    String resultString = result.getPropertySafelyAsString("VerifyAppDeviceResult", "");
                    return resultString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shows the server's reply when it contains "成功" and otherwise a failure message; the
         * dialog is dismissed in either case.
         */
        protected void handleResult(String res) {
            super.onPostExecute(res);
            if (res != null && res.contains("成功")) {
                tipToast.setMessage(res == null ? "绑定成功！" : res).show();
            } else {
                tipToast.setMessage(res == null ? "请求失败，请稍后重试！" : res).show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Calls the SendSms operation with the same encrypted credential hash and starts a one-second
     * SendSmsTimerTask while the request is running.
     */
    class SendSmsTask extends AsyncTask {
        private Context context;
        private StringBuilder buffer1 = new StringBuilder();
        private StringBuilder buffer2 = new StringBuilder();
        Timer timer;

        public SendSmsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] urls = (String[]) params;
            return requestSms(urls);
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            handleResult(result);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected String requestSms(String... params) {
            try {
                timer = new Timer();
                timer.schedule(new SendSmsTimerTask(this), 0, 1000);
                SoapObject request = new SoapObject("http://tempuri.org/",
                        "SendSms");
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                String username = sp.getString("username", "");
                String password = sp.getString("password", "");
                StringBuilder sbSource = new StringBuilder();
                sbSource.append(username).append("\f").append(password).append("\f").append(params[0]);
                String hash = CryptoUtil.encrypt(sbSource.toString(), getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransportSE = new HttpTransportSE("http://sms.example/api/sms.asmx?wsdl", 15000);
                httpTransportSE.debug = true;
                httpTransportSE.call("http://tempuri.org/" + "SendSms", envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    String resultString = result.getPropertySafelyAsString("SendSmsResult", "");
                    return resultString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A reply containing "ok" means the SMS was sent; the user is told to check for it, and
         * the timer is left running. Any other reply, including null, posts SmsFailRunnable, stops
         * the timer, and shows the reply or a generic retry message.
         */
        protected void handleResult(String res) {
            super.onPostExecute(res);
            if (res != null && res.contains("ok")) {
                tipToast.setMessage("短信已发送，请查收…").show();
            } else {
                handler.post(new SmsFailRunnable(this));
                // Only the failure path cancels the timer, so its ticks continue after a
                // successful send.
                timer.cancel();
                tipToast.setMessage(res == null ? "发送失败，请稍后重试！" : res).show();
            }
        }
    }

}
