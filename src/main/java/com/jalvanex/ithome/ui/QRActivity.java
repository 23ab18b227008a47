/*
 * Scans QR codes from the camera or from an album image and acts on the decoded text. Startup asks
 * for camera permission first; only a grant inflates the layout, binds the views and sets
 * viewReady, which guards the camera calls in onStart, onStop and onDestroy. Decoded text arrives
 * in onScanQRCodeSuccess. There it is returned to the caller, opened when it has a URL host, or
 * shown in a dialog, while the scan is reported to the server in the background. A TakePhoto proxy
 * handles photo results and routes its permission checks through invoke and
 * onRequestPermissionsResult.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class QRActivity extends BaseActivity implements QRCodeView.Delegate, TakePhoto.TakeResultListener, InvokeListener {

    public static void start(Activity mContext) {
        Intent intent = createIntent(mContext, false);
        mContext.startActivity(intent);
    }

    /**
     * With forceReturn true, the scanner is started for a result under REQUEST_CODE and finishes
     * with the scanned text in the "url" extra. With false it behaves like start.
     */
    public static void startWithForceReturn(Activity mContext, boolean forceReturn) {
        Intent intent = createIntent(mContext, forceReturn);
        if (forceReturn) {
            mContext.startActivityForResult(intent, REQUEST_CODE);
        } else {
            mContext.startActivity(intent);
        }
    }

    public static Intent createIntent(Activity mContext, boolean forceReturn) {
        return new Intent(mContext, QRActivity.class).putExtra("forceReturn", forceReturn);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mZXingView)
    ZXingView mZXingView;
    @BindView(R.id.rl_open_lamp)
    RelativeLayout rl_open_lamp;
    @BindView(R.id.iv_light)
    ImageView iv_light;
    @BindView(R.id.tv_light)
    TextView tv_light;
    @BindView(R.id.rl_open_album)
    RelativeLayout rl_open_album;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    /**
     * Created lazily by getTakePhoto; every use goes through that method, so the instance exists
     * before it is used.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that is waiting on a permission answer; invoke sets it and
     * onRequestPermissionsResult passes it back.
     */
    private InvokeParam invokeParam;
    private static final int REQUEST_CODE = 666;
    /**
     * False until camera permission is granted and the views are bound; before that mZXingView is
     * null, so the lifecycle camera calls are skipped.
     */
    private boolean viewReady;

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // TakePhoto receives the saved state here, before any photo result can reach
        // onActivityResult.
        getTakePhoto().onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Launches from a shortcut carry the fromShortcuts extra and are counted with an event.
        if(getIntent().getBooleanExtra("fromShortcuts", false)) {
            EventTracker.sendEventWithValue(getApplicationContext(), "shorcuts_qrcode", "");
        }
        // No layout is set yet; initViews runs only from the grant callback, so a denied
        // permission never shows the scanner.
        requestCameraPermission();
    }

    private void initViews() {
        setContentViewInternal(R.layout.activity_qr, false);
        ButterKnife.bind(activity);
        appBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        toolbar.setNavigationOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
        // viewReady must be true before onStart is called by hand. The real onStart may already
        // have run while the permission prompt was showing and skipped the camera, so this call
        // starts the camera now.
        viewReady = true;
        onStart();
        mZXingView.setDelegate(this);
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The invocation handler wraps the implementation so that each TakePhoto call first
            // passes through invoke for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private void requestCameraPermission() {
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .rationale(new PermissionHelper.RuntimeRationale())
                .start();
    }

    private void onCameraPermissionGranted(List<String> permissions) {
        initViews();
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        // When the user has chosen never to be asked again, a dialog that touch and back cannot
        // dismiss offers the settings page, and both of its buttons finish the activity. Any other
        // denial finishes at once.
        if (PermissionHelper.hasAlwaysDeniedPermission(activity, permissions)) {
            final androidx.appcompat.app.AlertDialog dialog = CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.capture_no_permission_tip)
                    .setPositiveButton(R.string.goSetting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            finish();
        }
    }

    @OnClick(R.id.rl_open_lamp)
    public void openLamp() {
        // The label text doubles as the flashlight state. While it still shows the turn-on text
        // the light is off, so this branch turns it on and swaps the label and icon; the other
        // branch does the reverse. onCameraAmbientBrightnessChanged reads the same label.
        if (tv_light.getText().toString().equals("照亮")) {
            mZXingView.openFlashlight();
            tv_light.setText("熄灭");
            iv_light.setImageResource(R.drawable.ic_qr_light_close);
        } else {
            mZXingView.closeFlashlight();
            tv_light.setText("照亮");
            iv_light.setImageResource(R.drawable.ic_qr_light_open);
        }
    }

    @OnClick(R.id.rl_open_album)
    public void openAlbum() {
        AlbumSelectActivity.start(activity, 1, 1008);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only album results (flagged "system", or the app's own grid's "images") are decoded here. Every other result, whatever its
        // request code, goes to TakePhoto and then to super.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK && data != null && (data.getBooleanExtra("system", false) || data.hasExtra("images"))) {
            String picturePath = data.getStringExtra("path");
            // The scanner view decodes the file, and the outcome comes back through
            // onScanQRCodeSuccess just like a camera scan.
            mZXingView.startSpotAndShowRect();
            mZXingView.decodeQRCode(picturePath);
        } else {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanQRCodeSuccess(final String result) {
        // Empty text means nothing was recognised, so a toast is shown and scanning resumes
        // without vibrating or leaving.
        if (TextUtils.isEmpty(result)) {
            ToastHelper.showShort("无法识别");
            mZXingView.startSpot();
            return;
        }
        CommonUtils.vibrateShort(context);
        // A forced return hands the raw text back and finishes without reporting the scan or
        // opening anything.
        if (getIntent().getBooleanExtra("forceReturn", false)) {
            Intent intent = new Intent();
            intent.putExtra("url", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The report is a blocking HTTP post, so it runs on a pool thread; any
                        // failure is only printed and never affects the screen.
                        String url = ServerInterfaceHelper.getInstance().get("qrScanRecord");
                        String postData = "Content=" + Uri.encode(result, "UTF-8") + "&client=android";
                        // The user id is appended only when someone is logged in, so anonymous
                        // scans send just Content and client.
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            postData += "&UserId=" + UserInfoController.getInstance().getUserInfo().getUserID();
                        }
                        String sr = HttpUtils.postBody(url, 10000, postData);
                        Logger.logError("TAG", "ScanResult: " + sr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Text with a URL host is handed to the jump helper and the scanner closes; text without a
        // host, such as a plain word, goes to the dialog.
        if (!TextUtils.isEmpty(CommonUtils.getUrlHost(result))) {
            UriJumpHelper.handleJump(activity, result);
            finish();
        } else {
            // Copy, exit and cancel all finish the activity; only the neutral button resumes
            // scanning and keeps the screen open.
            CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle("扫描结果")
                    .setMessage(result)
                    .setPositiveButton("复制", (dialog, which) -> {
                        try {
                            CommonUtils.copyToClipboard(activity, result);
                            Toast.makeText(activity, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {}
                        finish();
                    })
                    .setNegativeButton("退出", (dialog, which) -> finish())
                    .setNeutralButton("继续扫描", (dialog, which) -> mZXingView.startSpot())
                    .setOnCancelListener((dialog -> finish()))
                    .create()
                    .show();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark-scene warning is appended to the scan box tip at most once, and only while the
        // label shows the flashlight as off; any other call strips it. For a tip "T", a dark frame
        // gives "T" plus the warning line, and a bright frame cuts it back to "T" at the warning's
        // first occurrence.
        String tipText = mZXingView.getScanBoxView().getTipText();
        if (isDark && tv_light.getText().toString().equals("照亮")) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                mZXingView.getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯");
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                tipText = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first returned image is decoded; a missing list, image or path shows an error
        // toast and resumes camera scanning.
        if (result.getImages() == null || result.getImages().isEmpty()) {
            ToastHelper.showShort("获取图片出错");
            mZXingView.startSpot();
            return;
        }
        TImage mImage = result.getImages().get(0);
        if (mImage == null || TextUtils.isEmpty(mImage.getOriginalPath())) {
            ToastHelper.showShort("获取图片出错");
            mZXingView.startSpot();
            return;
        }
        final String picturePath = mImage.getOriginalPath();
        mZXingView.startSpotAndShowRect();
        mZXingView.decodeQRCode(picturePath);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission prompt is pending, so the call is kept for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first; TakePhoto's manager then maps it to a type and
        // resumes or drops the stored call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        CommonUtils.setStatusBarDark(activity, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (viewReady) {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // Skipped before permission is granted, because mZXingView is not bound yet.
        if (viewReady) {
            mZXingView.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (viewReady) {
            mZXingView.onDestroy();
        }
        super.onDestroy();
    }

}
