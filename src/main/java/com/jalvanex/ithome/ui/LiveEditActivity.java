/*
 * Shows a live item's title, state and author, hosts a camera fragment, and collects photos in a
 * removable list. initialize() sets the layout, binds views and registers with EventBus. It then
 * fills the screen from the intent's newsId and data extras and shows a blocking error dialog if
 * either is missing. The shutter button posts a photo-taken event; any PhotoEvent posted to the
 * bus is appended to the list on the main thread. The photo list is saved with the instance state
 * and restored when the activity is recreated.
 */
package com.jalvanex.ithome.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.entities.LiveUploadImageEntity;
import com.jalvanex.ithome.ui.fragments.CameraFragment;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveEditActivity extends BaseActivity {
    @BindView(R.id.fl_liveEdit_camera)
    FrameLayout mCameraContainerFL;
    @BindView(R.id.tv_liveEdit_state)
    TextView mStateTV;
    @BindView(R.id.iv_liveEdit_greenPoint)
    ImageView mGreenDotIV;
    @BindView(R.id.tv_liveEdit_title)
    TextView mTitleTV;
    @BindView(R.id.tv_liveEdit_author)
    TextView mAuthorTV;
    @BindView(R.id.rv_liveEdit_photos)
    RecyclerView mPhotoRV;
    @BindView(R.id.btn_liveEdit_shutter)
    ImageButton mShutterBTN;

    /**
     * Created in initViews(). It holds the photo list that onSaveInstanceState() writes out and
     * onRestoreInstanceState() puts back.
     */
    private PhotoAdapter photoAdapter;
    private ProgressDialog progressDialog;
    private int newsId;
    private LiveIntroduceEntity introduceEntity;

    @OnClick(R.id.btn_liveEdit_shutter)
    public void takeAPhoto() {
        Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();
        // Goes to every subscriber of CameraFragment.PhotoTakenEvent on the default bus. This
        // activity does not subscribe to that type; a photo reaches the list only if something
        // posts a PhotoEvent.
        EventBus.getDefault().post(new CameraFragment.PhotoTakenEvent());
    }

    @OnClick(R.id.rv_liveEdit_photos)
    public void selectPhotos() {
        // The new activity is started without extras and without awaiting a result.
        startActivity(new Intent(this, LiveSelectPhotoActivity.class));
    }

    /**
     * Views must be bound before init(), because the layout setup uses mPhotoRV immediately.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_live_edit, false);
        ButterKnife.bind(this);
        setGestureEnabled(false);
        EventBus.getDefault().register(this);
        init();
        // Only on a fresh start: after recreation the fragment manager has already restored the
        // earlier CameraFragment into the container, and replacing it would discard that instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_liveEdit_camera, CameraFragment.newInstance())
                    .commit();
        }
    }

    private void init() {
        // initParams() must run first, because fillIntroduce(), reached through initViews(), reads
        // newsId and introduceEntity.
        initParams();
        initViews();
    }

    private void initParams() {
        // A missing newsId reads as 0 and missing data as null. fillIntroduce() treats either case
        // as a failed load.
        newsId = getIntent().getIntExtra("newsId", 0);
        introduceEntity = (LiveIntroduceEntity) getIntent().getSerializableExtra("data");
    }

    private void initViews() {
        progressDialog = CommonUtils.createProgressDialog(this, false);
        // Neither the back key nor an outside tap can dismiss this dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Photo strip runs horizontally in portrait and vertically in landscape
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mPhotoRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            mPhotoRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
        // Every item gets the same right-hand gap, the pixel count that dpToPx derives from 15dp.
        mPhotoRV.addItemDecoration(new SpacingItemDecoration(CommonUtils.dpToPx(getApplicationContext(), 15.0F)));
        // Starts without data; items come only from onGetAPhoto() or from restored state.
        photoAdapter = new PhotoAdapter(null);
        mPhotoRV.setAdapter(photoAdapter);
        fillIntroduce();
    }

    private void fillIntroduce() {
        // Without a live id and its data nothing can be edited, so only offer to leave
        if (newsId == 0 || introduceEntity == null) {
            // The dialog cannot be dismissed by back or an outside tap, so its button, which
            // finishes the activity, is the only way out. The method returns before touching the
            // views, which keep their layout defaults.
            AlertDialog dialog = CommonUtils.createAlertDialogBuilder((Context) LiveEditActivity.this)
                    .setTitle("失败")
                    .setMessage("数据获取失败，请退出后重试！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LiveEditActivity.this.finish();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        String title = introduceEntity.getNewsTitle();
        mTitleTV.setText(title);

        // Code 1 shows the preview time, prefixed as a start time. Code 2 shows the green dot and
        // green live text, and code 3 shows the ended text. Any other code leaves the state text
        // and the dot as laid out.
        switch (introduceEntity.getNewsState()) {
            case 1:
                String time = introduceEntity.getPreviewTime();
                // A null or empty time leaves the state text unchanged.
                if (!TextUtils.isEmpty(time)) {
                    time = "开始时间：" + time;
                    mStateTV.setText(time);
                }
                break;
            case 2:
                mGreenDotIV.setVisibility(View.VISIBLE);
                mStateTV.setTextColor(Color.parseColor("#4cd694"));
                mStateTV.setText("直播中");
                break;
            case 3:
                mStateTV.setText("直播已结束");
                break;
        }
        String author = "直播人：" + introduceEntity.getNewsAuthor();
        mAuthorTV.setText(author);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class PhotoAdapter extends BaseAdapter {
        PhotoAdapter(List<LiveUploadImageEntity> data) {
            super(R.layout.list_item_live_edit_image, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            convertItem(holder, (LiveUploadImageEntity) item);
        }

        protected void convertItem(final BaseViewHolder holder, LiveUploadImageEntity item) {
            super.convert(holder, item);
            if (!TextUtils.isEmpty(item.getPath())) {
                // Decode a downscaled thumbnail to keep memory low
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder keeps one pixel in eight along each side, 1/64 of the pixels: a
                // 4000x3000 photo decodes to about 500x375.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(item.getPath(), options);
                holder.setImageBitmap(R.id.iv_item_liveEdit_image, bitmap);
            }
            holder.getView(R.id.ib_item_liveEdit_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so earlier removals in
                    // the list do not shift which row gets deleted.
                    remove(holder.getAdapterPosition());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAPhoto(PhotoEvent event) {
        photoAdapter.addData(event.photo);
    }

    /**
     * Carries one photo to onGetAPhoto() through the bus.
     */
    public static class PhotoEvent {
        public LiveUploadImageEntity photo;

        public PhotoEvent(LiveUploadImageEntity photo) {
            this.photo = photo;
        }
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the right edge gets the gap; the other offsets stay zero.
            outRect.right = spacing;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the adapter's list and every entity in it to be Serializable;
        // otherwise saving the state fails.
        outState.putSerializable("photos", (Serializable) photoAdapter.getData());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState() runs after initialize(), so photoAdapter already exists here.
        // The saved list replaces whatever the adapter holds.
        if (savedInstanceState != null && savedInstanceState.containsKey("photos")) {
            List<LiveUploadImageEntity> data = (List<LiveUploadImageEntity>) savedInstanceState.getSerializable("photos");
            photoAdapter.setNewData(data);
        }
    }
}
