/*
 * Shows one album's images in a grid and lets the user tick some of them. initialize builds the
 * grid, queries MediaStore on a pool thread and posts the result back to the main thread, where it
 * replaces imagePaths and redraws. Each tap runs toggle, which edits selectedPaths; that list
 * drives both the dark mask on each cell and the title and visibility of the done menu item.
 * doneItem exists only after onCreateOptionsMenu, so updateDoneItem skips its work until then, and
 * onCreateOptionsMenu catches the item up.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.darsh.multipleimageselect.helpers.Constants;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Image grid of one album, opened from AlbumSelectActivity. Up to Constants.limit images can be
 * ticked; "done" returns RESULT_OK with all chosen paths in "images" (in the order they were
 * ticked) and the first one as "path" and "uri".
 */
public class ImageSelectActivity extends BaseToolBarActivity {

    /**
     * Id of the done menu item, matched in onOptionsItemSelected.
     */
    private static final int MENU_DONE = 1;

    /**
     * Backing list of the grid adapter; it is only replaced on the main thread, the thread the
     * adapter reads it on.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Chosen paths in the order they were ticked; this order becomes the "images" result.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private ImageGridAdapter adapter;
    private GridView gridView;
    private MenuItem doneItem;

    public static Intent createIntent(Context context, String albumName) {
        return new Intent(context, ImageSelectActivity.class).putExtra("album", albumName);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        final String album = getIntent().getStringExtra("album");
        setToolbarTitle(album);
        gridView = new GridView(this);
        // A value of 1 is Configuration.ORIENTATION_PORTRAIT, so portrait gets 3 columns and
        // landscape 5.
        gridView.setNumColumns(getResources().getConfiguration().orientation == 1 ? 3 : 5);
        // 2 dp converted to pixels, e.g. a density of 3.0 gives 6 px between cells.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes imagePaths directly, which holds because the list and
                // notifyDataSetChanged change together on the main thread.
                toggle(imagePaths.get(position));
            }
        });
        addContentView(gridView);
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the result is handed to the main thread rather than
                // written into imagePaths here.
                final ArrayList<String> paths = loadImages(album);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes this a replacement of the list, not an append.
                        imagePaths.clear();
                        imagePaths.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Images of the album that still exist on disk, newest first.
     */
    private ArrayList<String> loadImages(String album) {
        ArrayList<String> paths = new ArrayList<>();
        // Matches the bucket name exactly and sorts by DATE_ADDED descending, which gives the
        // newest-first order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the list stays empty, and so does the grid.
        if (cursor == null) return paths;
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows whose file is gone from disk are skipped.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } finally {
            // Closes the cursor even if reading a row throws.
            cursor.close();
        }
        return paths;
    }

    /**
     * A ticked path is unticked; a new path is added only below the limit. For example, with a
     * limit of 9 and 9 ticked, a new tap only shows a toast, while tapping a ticked image drops
     * the count to 8.
     */
    private void toggle(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= Constants.limit) {
            ToastHelper.showShort("最多只能选择" + Constants.limit + "张图片");
            return;
        } else {
            selectedPaths.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneItem();
    }

    private void updateDoneItem() {
        // Null until onCreateOptionsMenu has run.
        if (doneItem == null) return;
        doneItem.setVisible(!selectedPaths.isEmpty());
        // With two ticked and a limit of 9, the title reads 完成(2/9).
        doneItem.setTitle("完成(" + selectedPaths.size() + "/" + Constants.limit + ")");
        ThemeHelper.initOptionMenuColor(toolbar, doneItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        doneItem = menu.add(Menu.NONE, MENU_DONE, Menu.NONE, "完成");
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateDoneItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is hidden when nothing is ticked, but the empty check still keeps get(0) from
        // failing.
        if (item.getItemId() == MENU_DONE && !selectedPaths.isEmpty()) {
            Intent data = new Intent();
            data.putStringArrayListExtra("images", selectedPaths);
            data.putExtra("path", selectedPaths.get(0));
            data.putExtra("uri", Uri.fromFile(new File(selectedPaths.get(0))).toString());
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Applies the theme's window colour each time the status bar is refreshed, so the grid
        // background follows the theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getInstance().getWindowBackgroundColor()));
    }

    private class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero until the background load posts its result.
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell;
            ImageView image;
            View mask;
            if (convertView == null) {
                // The height equals the column width, so cells are square; a recycled cell keeps
                // the size it was given when it was built.
                int size = gridView.getColumnWidth();
                cell = new FrameLayout(ImageSelectActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image = new ImageView(ImageSelectActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mask = new View(ImageSelectActivity.this);
                // Black at alpha 120 of 255 dims a ticked image.
                mask.setBackgroundColor(Color.argb(120, 0, 0, 0));
                cell.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // The children are read back by the order they were added: image at 0, mask at 1.
                cell = (FrameLayout) convertView;
                image = (ImageView) cell.getChildAt(0);
                mask = cell.getChildAt(1);
            }
            String path = imagePaths.get(position);
            // The image is loaded on every bind because a recycled cell may still show another
            // path.
            ImageLoader.getInstance().displayImage(ImageSelectActivity.this, Uri.fromFile(new File(path)).toString(), image);
            // Ticked images are dimmed.
            mask.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
