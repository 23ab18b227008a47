/*
 * Shows a three-column grid of the image files found under the device's DCIM directory. initialize
 * inflates and binds the layout, then setupToolbar adds the menu, configures the grid, installs an
 * empty adapter and calls loadPhotos. loadPhotos walks the directory tree through collectPhotos
 * and hands the gathered list to the adapter in one step. The adapter sizes each cell to a third
 * of the screen width and decodes each image at reduced resolution for display.
 */
package com.jalvanex.ithome.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.LiveUploadImageEntity;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveSelectPhotoActivity extends BaseToolBarActivity {
    @BindView(R.id.rv_liveSelect)
    RecyclerView mAllPhotosRV;

    private PhotoAdapter photoAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_live_select_photo);
        ButterKnife.bind(this);
        setGestureEnabled(false);
        setupToolbar();
    }

    private void setupToolbar() {
        setToolbarTitle("选取照片");
        toolbar.inflateMenu(R.menu.menu_live_select_photo);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the action_fromSystem item does anything, showing a toast; returning true
                // marks every item click as handled.
                if (item.getItemId() == R.id.action_fromSystem) {
                    Toast.makeText(LiveSelectPhotoActivity.this, "第三方相册", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        mAllPhotosRV.setLayoutManager(new GridLayoutManager(this, 3));
        // Each item gets the 3 dp gap below it only; its left, top and right offsets stay zero.
        mAllPhotosRV.addItemDecoration(new ItemSpacingDecoration(CommonUtils.dpToPx(this, 3.0F)));
        // The adapter starts with no data, and loadPhotos fills it once the scan finishes.
        photoAdapter = new PhotoAdapter(null);
        mAllPhotosRV.setAdapter(photoAdapter);
        loadPhotos();
    }

    private void loadPhotos() {
        List<LiveUploadImageEntity> photos = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;

        File dcim = new File(path);
        if (dcim.exists()) {
            // When DCIM does not exist the list stays empty, and setNewData still runs, so the
            // grid is shown empty.
            collectPhotos(dcim.listFiles(), photos);
        }

        photoAdapter.setNewData(photos);
    }

    /**
     * A depth-first walk that appends each regular file whose absolute path ends in .jpg, .jpeg or
     * .png, and recurses into each subdirectory with the same list. The suffix test is
     * case-sensitive.
     */
    private void collectPhotos(File[] files, List<LiveUploadImageEntity> photos) {
        // listFiles() gives null when the directory cannot be read
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".png")) {
                    LiveUploadImageEntity entity = new LiveUploadImageEntity();
                    entity.setPath(file.getAbsolutePath());
                    photos.add(entity);
                }
            } else {
                collectPhotos(file.listFiles(), photos);
            }
        }
    }


    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    private class PhotoAdapter extends BaseAdapter<LiveUploadImageEntity, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, LiveUploadImageEntity item) {
            bindPhotoItem(helper, item);
        }

        PhotoAdapter(List<LiveUploadImageEntity> data) {
            super(R.layout.list_item_live_select_photos, data);
        }

        protected void bindPhotoItem(BaseViewHolder helper, LiveUploadImageEntity item) {
            super.convert(helper, item);
            // The cell side is the screen width minus 6 dp, split three ways. For example, a width
            // of 1080 px with 6 dp converting to 18 px gives (1080 - 18) / 3 = 354 px. The same
            // value is used for the height, so cells are square.
            int sideLength = (CommonUtils.getScreenWidth(LiveSelectPhotoActivity.this) - CommonUtils.dpToPx(LiveSelectPhotoActivity.this.getApplicationContext(), 6.0F)) / 3;
            ViewGroup.LayoutParams layoutParams = helper.getConvertView().getLayoutParams();
            layoutParams.width = sideLength;
            layoutParams.height = sideLength;
            helper.getConvertView().setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(item.getPath())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 keeps one pixel in 8 in each direction, so a 4000 x 3000
                // photo decodes to 500 x 375, using 64 times less memory. decodeFile returns null
                // for a file it cannot decode, and that null is then set as the image.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(item.getPath(), options);
                helper.setImageBitmap(R.id.iv_item_liveSelect_photo, bitmap);
            }
        }
    }
}
