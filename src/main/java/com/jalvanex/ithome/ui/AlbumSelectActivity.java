/*
 * Shows a grid of image albums, one per media-store bucket, and returns the picked images or a
 * system-picker result to the caller. onStart creates albumHandler on the main looper, registers a
 * media observer and checks the read permission; a grant leads to startLoader, which runs
 * AlbumLoader on a background thread. The loader and the permission paths reach the UI only
 * through albumHandler messages (1001, 1002, 2001, 2002, 2005), and onStop stops the loader before
 * releasing the handler. Tapping an album opens ImageSelectActivity with request code 2000, the
 * menu button opens the system picker with code 10, and onActivityResult forwards both results.
 */
package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.darsh.multipleimageselect.adapters.CustomAlbumSelectAdapter;
import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Album;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlbumSelectActivity extends BaseActivity {
    /**
     * Created on the first 2002 message and reused after that. A null value means no album list
     * has been shown yet, which is also what makes the loader show progress.
     */
    private CustomAlbumSelectAdapter adapter;
    /**
     * Written only on the main thread, by the Runnable the loader posts, and read by the adapter
     * and the grid click handler.
     */
    private ArrayList<Album> albums;
    private ActionBar actionBar;

    private ContentObserver mediaObserver;
    /**
     * Exists only between onStart and onStop; every loader, permission and observer result passes
     * through it.
     */
    private Handler albumHandler;
    private TextView permissionTipView;
    private Button grantPermissionButton;
    private TextView errorView;
    private ProgressViewMe progressBar;
    private GridView gridView;
    private Toolbar toolbar;
    /**
     * At most one loader runs at a time, because startLoader stops the previous thread first.
     */
    private Thread loaderThread;
    private final String className = AlbumSelectActivity.class.getName();

    private final int defaultLimit = 10;
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private final String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

    /* Collects one album per bucket from the media store, newest images first. */
    private class AlbumLoader implements Runnable {
        private AlbumLoader() {
        }

        /**
         * Runs off the main thread and reports through albumHandler. 2001 shows progress, and only on
         * the first load, while adapter is null. 2005 means the query failed. 2002 means albums is
         * filled.
         */
        @Override
        public void run() {
            // The background thread priority keeps the scan from competing with the UI.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (AlbumSelectActivity.this.adapter == null) {
                Message message = AlbumSelectActivity.this.albumHandler.obtainMessage();
                message.what = 2001;
                message.sendToTarget();
            }
            if (!Thread.interrupted()) {
                Cursor cursor = AlbumSelectActivity.this.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumSelectActivity.this.projection, null, null, "date_added");
                if (cursor == null) {
                    Message message = AlbumSelectActivity.this.albumHandler.obtainMessage();
                    message.what = 2005;
                    message.sendToTarget();
                    return;
                }
                // The row count is used as capacity because it is an upper bound: each row adds at
                // most one album.
                final ArrayList loadedAlbums = new ArrayList(cursor.getCount());
                HashSet seenBuckets = new HashSet();
                int bucketNameIndex = cursor.getColumnIndex(AlbumSelectActivity.this.projection[0]);
                int dataIndex = cursor.getColumnIndex(AlbumSelectActivity.this.projection[1]);
                // The query sorts by date_added ascending, so walking back from the last row meets
                // each bucket's newest image first. That newest existing path is the one stored
                // with the album.
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }
                        String name = cursor.getString(bucketNameIndex);
                        String data = cursor.getString(dataIndex);
                        // Rows whose file no longer exists are skipped, so a bucket holding only
                        // deleted files gets no album. A bucket already seen adds nothing: rows
                        // A/x.jpg, B/y.jpg, A/z.jpg, newest first, give album A with x.jpg, then
                        // album B with y.jpg.
                        if (new File(data).exists() && !seenBuckets.contains(name)) {
                            loadedAlbums.add(new Album(name, data));
                            seenBuckets.add(name);
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
                // This post is queued on the same handler before the 2002 message, so albums is
                // already filled when 2002 is handled. Sending 2002 first would let the adapter be
                // built on stale or null data.
                AlbumSelectActivity.this.albumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AlbumSelectActivity.this.albums == null) {
                            AlbumSelectActivity.this.albums = new ArrayList<>();
                        }
                        AlbumSelectActivity.this.albums.clear();
                        AlbumSelectActivity.this.albums.addAll(loadedAlbums);
                    }
                });
                Message message = AlbumSelectActivity.this.albumHandler.obtainMessage();
                message.what = 2002;
                message.sendToTarget();
                // Clears any interrupt that arrived after the last row check.
                Thread.interrupted();
            }
        }
    }

    /**
     * A request code of -1 starts the screen without expecting a result.
     */
    public static void start(Activity context, int mLimit, int requestCode) {
        Intent intent = createIntent(context, mLimit);
        if (requestCode != -1) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Activity context, int mLimit) {
        Intent intent = new Intent(context, AlbumSelectActivity.class);
        intent.putExtra("limit", mLimit);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        this.toolbar = (Toolbar) findViewById(R.id.tb);
        setSupportActionBar(this.toolbar);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.toolbar.setTitle(R.string.album_view);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The limit goes into the library's static Constants.limit, not into this instance, so the
        // latest launch sets it; a missing extra gives 10.
        Constants.limit = intent.getIntExtra("limit", 10);
        this.errorView = (TextView) findViewById(R.id.text_view_error);
        this.errorView.setVisibility(View.INVISIBLE);
        this.permissionTipView = (TextView) findViewById(R.id.text_view_request_permission);
        this.grantPermissionButton = (Button) findViewById(R.id.button_grant_permission);
        this.grantPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumSelectActivity.this.requestStoragePermission();
            }
        });

        hidePermissionTip();
        this.progressBar = (ProgressViewMe) findViewById(R.id.progress_bar_album_select);
        this.gridView = (GridView) findViewById(R.id.grid_view_album_select);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position indexes albums directly, which matches the grid because the adapter
                // was built on the same list object.
                Intent newIntent = ImageSelectActivity.createIntent(AlbumSelectActivity.this, AlbumSelectActivity.this.albums.get(pos).name);
                AlbumSelectActivity.this.startActivityForResult(newIntent, 2000);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem systemAlbumMenuItem = menu.findItem(R.id.action_btn);
        systemAlbumMenuItem.setTitle("系统相册");
        ThemeHelper.initOptionMenuColor(this.toolbar, systemAlbumMenuItem);
        boolean hasReadPermission = PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        // On Android 10 or later the item is always shown; on older versions it appears only once
        // read access is granted.
        if (CommonUtils.isAndroid10OrLater() || hasReadPermission) {
            systemAlbumMenuItem.setVisible(true);
        } else {
            systemAlbumMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is created here because onStop discards it. The observer and the permission
        // check below both use it, so it must exist before either of them.
        this.albumHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // 1001 means access is granted and starts a load; 1002 means access was refused
                // and shows the tip with the button to ask again.
                if (what == 1001) {
                    AlbumSelectActivity.this.hidePermissionTip();
                    AlbumSelectActivity.this.startLoader();
                } else if (what == 2001) {
                    AlbumSelectActivity.this.progressBar.start();
                    AlbumSelectActivity.this.gridView.setVisibility(View.INVISIBLE);
                } else if (what == 1002) {
                    AlbumSelectActivity.this.showPermissionTip();
                    AlbumSelectActivity.this.progressBar.stop();
                    AlbumSelectActivity.this.gridView.setVisibility(View.INVISIBLE);
                } else if (what != 2002) {
                    if (what != 2005) {
                        super.handleMessage(msg);
                    } else {
                        AlbumSelectActivity.this.progressBar.stop();
                        AlbumSelectActivity.this.errorView.setVisibility(View.VISIBLE);
                    }
                } else if (AlbumSelectActivity.this.adapter == null) {
                    AlbumSelectActivity.this.adapter = new CustomAlbumSelectAdapter(AlbumSelectActivity.this.getApplicationContext(), AlbumSelectActivity.this.albums);
                    AlbumSelectActivity.this.gridView.setAdapter(AlbumSelectActivity.this.adapter);
                    AlbumSelectActivity.this.progressBar.stop();
                    AlbumSelectActivity.this.gridView.setVisibility(View.VISIBLE);
                    AlbumSelectActivity.this.inflateContent(AlbumSelectActivity.this.getResources().getConfiguration().orientation);
                } else {
                    AlbumSelectActivity.this.adapter.notifyDataSetChanged();
                }
            }
        };
        // Any change to external images reloads the albums. Because the observer uses albumHandler,
        // startLoader runs on the main thread.
        this.mediaObserver = new ContentObserver(this.albumHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                AlbumSelectActivity.this.startLoader();
            }
        };

        // Registered with descendants included, so changes under any child URI of external images
        // also trigger a reload.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        // Either path ends with a message on albumHandler.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            Message message = this.albumHandler.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, this.storagePermissions, 23);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 23 is the request code used in requestStoragePermission.
        if (requestCode == 23) {
            Message message = this.albumHandler.obtainMessage();
            // A grant needs a non-empty result whose first entry is granted; an empty array counts
            // as a refusal.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0) != 0) {
                message.what = 1001;
            } else {
                message.what = 1002;
                // An interrupted request delivers empty arrays.
                if (permissions.length > 0) {
                    List<String> mPermissionList = new ArrayList();
                    mPermissionList.add(permissions[0]);
                    // When the permission is denied permanently, the system no longer shows its
                    // own prompt, so this dialog offers a shortcut to the app's settings page
                    // instead.
                    if (AndPermission.hasAlwaysDeniedPermission(activity, mPermissionList)) {
                        CommonUtils.createAlertDialogBuilder(activity).setTitle(R.string.tip).setMessage(R.string.picture_no_permission_tip)
                                .setPositiveButton(R.string.goSetting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                                    }
                                }).setNegativeButton(R.string.cancel, null).create().show();
                    }
                }
            }
            message.sendToTarget();
        }
    }

    private void hidePermissionTip() {
        this.permissionTipView.setVisibility(View.INVISIBLE);
        this.grantPermissionButton.setVisibility(View.INVISIBLE);
    }

    private void showPermissionTip() {
        String extraHint;
        StringBuilder sb = new StringBuilder();
        sb.append("示例应用需要存储访问权限才能选择图片。");
        // The extra hint is added only on Android 10 or later, where the menu item stays visible
        // without the permission.
        if (CommonUtils.isAndroid10OrLater()) {
            extraHint = "您也可以点击右上角按钮使用系统相册，使用相册每次只能选择单张图片。";
        } else {
            extraHint = "";
        }
        sb.append(extraHint);
        this.permissionTipView.setText(sb.toString());
        this.permissionTipView.setVisibility(View.VISIBLE);
        this.grantPermissionButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader posts to albumHandler, so it is interrupted and joined before the handler is
        // cleared and nulled below.
        stopLoader();
        // Unregistering here pairs with the registration in onStart, so each start and stop cycle
        // holds one observer.
        getContentResolver().unregisterContentObserver(this.mediaObserver);
        this.mediaObserver = null;
        if (this.albumHandler != null) {
            // Dropping pending messages keeps a queued 2002 or 2005 from touching views after the
            // screen has stopped.
            this.albumHandler.removeCallbacksAndMessages(null);
            this.albumHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.actionBar != null) {
            this.actionBar.setHomeAsUpIndicator(null);
        }
        this.albums = null;
        if (this.adapter != null) {
            // Resources are released only if an adapter was ever built, that is, only if a 2002
            // message was handled.
            this.adapter.releaseResources();
        }
        this.gridView.setOnItemClickListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inflateContent(newConfig.orientation);
    }

    /**
     * Portrait gets 2 columns; otherwise 4. For example, 1080 px wide
     * gives 540 px columns, and 1920 px wide gives 480 px columns.
     */
    private void inflateContent(int orientation) {
        int columnWidth;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService("window");
        wm.getDefaultDisplay().getMetrics(dm);
        // Column width is set only when an adapter exists, but the column count is applied either
        // way, which is why the first 2002 calls this again to size the cells.
        if (this.adapter != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                columnWidth = dm.widthPixels / 2;
            } else {
                columnWidth = dm.widthPixels / 4;
            }
            this.adapter.setLayoutParams(columnWidth);
        }
        this.gridView.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // The caller receives RESULT_CANCELED when the user backs out.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection from ImageSelectActivity is passed back to the caller unchanged.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // The system picker returns a content URI. The file path comes from its _data column
            // and stays null when the URI, cursor, row or column is missing.
            Uri uri = data.getData();
            String path = null;
            String uriString = null;
            if (uri != null) {
                uriString = uri.toString();
                Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    int dataColumn = cursor.getColumnIndex("_data");
                    if (cursor.moveToFirst() && dataColumn >= 0) {
                        path = cursor.getString(dataColumn);
                    }
                    cursor.close();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("uri", uriString);
            intent.putExtra("path", path);
            // The system flag marks the result as coming from the system picker, so the caller can
            // tell it apart from one forwarded from ImageSelectActivity.
            intent.putExtra("system", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button behaves like the back key.
            onBackPressed();
            return true;
        } else if (id != R.id.action_btn) {
            return false;
        } else {
            pickFromSystemAlbum();
            return true;
        }
    }

    private void pickFromSystemAlbum() {
        // Starting the picker throws when no app handles the pick action; the user then sees a
        // toast instead of the app crashing.
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(getApplicationContext(), "调用系统相册失败", Toast.LENGTH_SHORT);
        }
    }

    private void startLoader() {
        // Stopping first means a reload triggered during a running scan discards that scan's work
        // and starts over.
        stopLoader();
        this.loaderThread = new Thread(new AlbumLoader());
        this.loaderThread.start();
    }

    private void stopLoader() {
        if (this.loaderThread != null && this.loaderThread.isAlive()) {
            this.loaderThread.interrupt();
            try {
                // join blocks the main thread until the loader returns. The loader checks its
                // interrupt flag before querying and on each row, and an interrupted scan returns
                // without posting albums.
                this.loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Reapplies the current theme to the toolbar, the progress drawable and the window
        // background.
        this.toolbar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        this.toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        this.toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        this.progressBar.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getInstance().getWindowBackgroundColor()));
    }
}
