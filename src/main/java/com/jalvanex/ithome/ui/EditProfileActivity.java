/*
 * Shows the signed-in user's profile from UserManager and lets each field be edited, changing the
 * view at once and posting the change over EventBus. Gender and birthday changes are posted as
 * events, and their result handlers keep the new value in UserInfo on success or restore the view
 * from UserInfo on failure. The avatar flow runs through onActivityResult: a camera image (request
 * 3) or a gallery image (request 4) is put into one temp file in the cache directory, cropped in
 * place (request 2), scaled and posted. Nickname, password, address and account bindings open
 * other activities, and the nickname, password and binding results arrive as events handled near
 * the end of the class.
 */
package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.events.AvatarEvent;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.events.UserStatusEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.StringUtil;
import com.jalvanex.ithome.utils.CommonUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditProfileActivity extends BaseToolBarActivity {
    @BindView(R.id.iv_editProfile_avatar)
    ImageView iv_editProfile_avatar;

    @BindView(R.id.tv_editProfile_nickname)
    TextView tv_editProfile_nickname;

    @BindView(R.id.tv_editProfile_gender)
    TextView tv_editProfile_gender;

    @BindView(R.id.tv_editProfile_birthDate)
    TextView tv_editProfile_birthDate;

    @BindView(R.id.tv_editProfile_mobile)
    TextView tv_editProfile_mobile;

    @BindView(R.id.tv_editProfile_email)
    TextView tv_editProfile_email;

    @BindView(R.id.tv_editProfile_qq)
    TextView tv_editProfile_qq;

    @BindView(R.id.tv_editProfile_alipay)
    TextView tv_editProfile_alipay;

    /**
     * Two views whose background follows the theme colour, set in onChangeMode.
     */
    @BindView(R.id.view_editProfile_1)
    View view_editProfile_1;

    @BindView(R.id.view_editProfile_2)
    View view_editProfile_2;

    /**
     * Edge length of the square bitmap the cropped avatar is scaled to before posting; the crop
     * request itself asks for 300 by 300.
     */
    private static final int          AVATAR_SIZE             = 150;//头像尺寸
    /**
     * One cache-directory file is shared by the camera output, the gallery copy, the crop input
     * and output and the final decode, so each avatar attempt overwrites the previous one.
     */
    private final String              tempPhotoName           = "photoSelectTemp.png";//裁剪头像cache目录临时照片名称

    /**
     * 构造编辑用户资料界面。
     * @param savedInstanceState 之前activity的状态
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // isColorReverse picks the night layout; both layouts need every id bound here, since
        // ButterKnife.bind throws when a required view is missing.
        setContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_edit_profile : R.layout.activity_edit_profile_night);
        // Binding must follow setContentLayout so the views exist, and precede setupContent, which
        // writes into them.
        ButterKnife.bind(this);
        setupContent();
    }

    /**
     * 处理拍照、选择图片和裁剪的返回结果。
     * @param requestCode 请求代码
     * @param resultCode 从 {@link #setResult} 中获取结果的代码
     * @param data 一个 {@link Intent}，可以包含所返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the camera capture started from modifyAvatar; the camera has written into
        // the temp file, which goes to the cropper as a FileProvider URI under the same authority
        // every getUriForFile call here uses.
        if (requestCode == 3 && Activity.RESULT_OK == resultCode) {
            File cutPhotoFile = new File(getCacheDir().getAbsolutePath(), tempPhotoName);
            Uri cutPhotoUri = FileProvider.getUriForFile(getApplicationContext(), "com.jalvanex.ithome.fileprovider", cutPhotoFile);
            startCrop(cutPhotoUri);//进入裁剪界面
        } else if (requestCode == 4 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String srcPath = getPathFromUri(data.getData());
                if (srcPath == null) {
                    return;
                }
                File srcFile = new File(srcPath);
                File destFile = new File(getCacheDir().getAbsolutePath(), tempPhotoName);
                try {
                    CommonUtils.copyFile(srcFile, destFile);
                    Uri destUri = FileProvider.getUriForFile(getApplicationContext(), "com.jalvanex.ithome.fileprovider", destFile);
                    startCrop(destUri);//从本地选择照片进入裁剪界面
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        } else if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                InputStream stream = null;
                Bitmap bitmap;
                try {
                    stream = new FileInputStream(new File(getCacheDir().getAbsolutePath(), tempPhotoName));
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "裁剪图片无法保存！", Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Shrinks the decoded image, cropped at 300 by 300, to AVATAR_SIZE on both sides.
                Bitmap toUploadBitmap = CommonUtils.scaleBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE);
                // Being sticky, the AvatarEvent still reaches subscribers that register later; the
                // AvatarUpdateEvent carries the same bitmap plus the temp file path.
                EventBus.getDefault().postSticky(new AvatarEvent(null, toUploadBitmap));
                EventBus.getDefault().post(new UserManager.AvatarUpdateEvent(getApplicationContext(), toUploadBitmap, new File(getCacheDir().getAbsolutePath(), tempPhotoName).getAbsolutePath()));
            }
        }
    }

    /**
     * 初始化视图并加载个人资料。
     */
    private void setupContent() {
        // initViews runs first so any view setup is in place before loadUserProfile fills in the
        // text.
        initViews();
        loadUserProfile();
    }

    /**
     * 加载个人资料。
     */
    private void loadUserProfile() {
        setToolbarTitle(R.string.toolbar_title_myProfile);
        // A null UserInfo leaves every field at its layout default, since showProfile returns at
        // once.
        showProfile(UserManager.getInstance().getUserInfo());
    }

    /**
     * 显示用户资料。
     * @param userInfo UserInfo
     */
    private void showProfile(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        loadAvatar();
        tv_editProfile_nickname.setText(userInfo.getNickName());

        String gender = userInfo.getSex();
        // Empty or null values fall back to a placeholder: gender uses the not-set text and the
        // other fields the unbound text, which modifyBirthDate later compares against.
        gender = TextUtils.isEmpty(gender) ? getString(R.string.editProfile_not_set) : gender;
        tv_editProfile_gender.setText(gender);

        String birthday = userInfo.getBirthday();
        birthday = TextUtils.isEmpty(birthday) ? getString(R.string.editProfile_unbound) : birthday;
        tv_editProfile_birthDate.setText(birthday);

        String mobile = userInfo.getMobile();
        // The mobile number is shown masked, for example 13812345678 as 138****5678.
        mobile = TextUtils.isEmpty(mobile) ? getString(R.string.editProfile_unbound) : maskMobile(mobile);
        tv_editProfile_mobile.setText(mobile);

        String email = userInfo.getUsername();
        Matcher m = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}").matcher(email == null ? "" : email);
        email = TextUtils.isEmpty(email) || !m.find() ? getString(R.string.editProfile_unbound) : email;
        tv_editProfile_email.setText(email);

        String qq = userInfo.getQQ();
        qq = TextUtils.isEmpty(qq) ? getString(R.string.editProfile_unbound) : qq;
        tv_editProfile_qq.setText(qq);

        String alipay = userInfo.getAlipay();
        alipay = TextUtils.isEmpty(alipay) ? getString(R.string.editProfile_unbound) : alipay;
        tv_editProfile_alipay.setText(alipay);
    }

    /**
     * 将手机号第4到第7位隐藏。
     * @param mobile 手机号
     * @return 遮罩手机号
     */
    private String maskMobile(String mobile) {
        // Replaces indices 3 to 6 with asterisks. A string shorter than 7 characters makes
        // setCharAt throw, which is caught before mobile is reassigned, so the input comes back
        // unchanged, for example 12345; a null input also comes back null because the
        // StringBuilder constructor throws first.
        try {
            StringBuilder builder = new StringBuilder(mobile);
            builder.setCharAt(3, '*');
            builder.setCharAt(4, '*');
            builder.setCharAt(5, '*');
            builder.setCharAt(6, '*');
            mobile = builder.toString();
        } catch (Exception ignored) {
        }
        return mobile;
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // UserManager draws the stored avatar into the view; onModifyAvatarFinished later replaces
        // it with the uploaded bitmap.
        UserManager.getInstance().showAvatar(iv_editProfile_avatar);
    }

    /**
     * 获取图片的真实路径。
     * @param contentUri 图片uri
     * @return 图片真实路径
     */
    private String getPathFromUri(Uri contentUri) {
        // With no cursor the URI's own path is used; with one, the _data column of the first row
        // gives the file path, and null comes back when there are no rows or no such column. The
        // cursor is closed in finally on every path.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                int index = cursor.getColumnIndex("_data");
                return cursor.moveToFirst() && index != -1 ? cursor.getString(index) : null;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 开始裁剪。
     * @param uri  待裁剪图片uri
     */
    private void startCrop(Uri uri) {
        // Read and write access is granted both to the named camera package and through the intent
        // flags, because the cropper must read the source and write its result to a FileProvider
        // URI.
        grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop of 300 by 300 in PNG, which onActivityResult then scales down
        // to AVATAR_SIZE.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // Input and output share one URI, so the crop overwrites the temp file in place; request
        // code 2 routes the result to the decode branch of onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 2);
    }

    /**
     * 在点击修改头像时触发。
     */
    @OnClick(R.id.ll_editProfile_avatar)
    public void modifyAvatar() {
        // Builds a sheet anchored to the bottom, as wide as the screen and 220 dp tall, offering
        // camera capture under permission request 105, gallery pick under 104, and a button that
        // only dismisses the sheet.
        final Dialog dialog = new Dialog(this, R.style.dialog_editnickname);
        dialog.setContentView(!ThemeHelper.getInstance().isColorReverse() ? R.layout.dialog_modify_avatar : R.layout.dialog_modify_avatar_night);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_editavatar_bottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtils.getScreenWidth(getApplicationContext());//宽度
        lp.height = CommonUtils.dip2px(getApplicationContext(), 220.0F);//高度
        window.setAttributes(lp);
        Button btnLogout = (Button) dialog.findViewById(R.id.btnLogout);
        // setBackgroundTintList exists only from API 21, so older devices keep the button's layout
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnLogout.setBackgroundTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{ThemeHelper.getInstance().getThemeColor(getApplicationContext())}));
        }
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LinearLayout ll_capture = (LinearLayout) dialog.findViewById(R.id.ll_capture);
        ll_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for camera and external storage write access; the sheet is dismissed right
                // after the request, without waiting for the answer.
                PermissionHelper.request(EditProfileActivity.this, 105, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == 105) {
                            // When CommonUtils.isSdCardAvailable returns false only a toast is
                            // shown and no camera starts.
                            if (CommonUtils.isSdCardAvailable()) {//检查SD卡是否存在，true表示存在
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File cutPhotoFile = new File(getCacheDir().getAbsolutePath(), tempPhotoName);
                                Uri photoUri = FileProvider.getUriForFile(getApplication(), "com.jalvanex.ithome.fileprovider", cutPhotoFile);
                                // Every activity that can take the capture intent gets write
                                // access to the temp file URI, so whichever camera app opens can
                                // save the photo there; the result returns under request 3.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, 3);//启动照相
                            } else {
                                Toast.makeText(getApplicationContext(), "SD卡未正确设置！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 105) {
                            // Only a denial that PermissionHelper reports as permanent brings up a
                            // notice the user must confirm; an ordinary denial does nothing.
                            if (PermissionHelper.hasAlwaysDeniedPermission(EditProfileActivity.this, deniedPermissions)) {
                                AlertDialog alertDialog = CommonUtils.createDialogBuilder(EditProfileActivity.this)
                                        .setTitle(R.string.tip)
                                        .setMessage(R.string.userCenter_no_permission)
                                        .setPositiveButton(R.string.confirm, null)
                                        .create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        }
                    }
                }, getString(R.string.userCenter_permission_file_camera), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialog.dismiss();
            }
        });
        LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery path asks only for external storage write access and, on success,
                // opens the picker under request 4.
                PermissionHelper.request(EditProfileActivity.this, 104, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == 104) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 4);//启动图库
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 104) {
                            if (PermissionHelper.hasAlwaysDeniedPermission(EditProfileActivity.this, deniedPermissions)) {
                                AlertDialog alertDialog = CommonUtils.createDialogBuilder(EditProfileActivity.this)
                                        .setTitle(R.string.tip)
                                        .setMessage(R.string.userCenter_no_permission)
                                        .setPositiveButton(R.string.confirm, null)
                                        .create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        }
                    }
                }, getString(R.string.userCenter_permission_file), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 在点击修改昵称时触发。
     */
    @OnClick(R.id.ll_editProfile_nickname)
    public void modifyNickname() {
        ModifyNicknameActivity.start(this);
    }

    /**
     * 在点击修改性别时触发。
     */
    @OnClick(R.id.ll_editProfile_gender)
    public void modifyGender() {
        // Preselects female, index 1, whenever the shown text is anything but the male string, the
        // not-set placeholder included.
        int whichChecked = 0;
        if (!tv_editProfile_gender.getText().toString().equals(getString(R.string.editProfile_male))) {
            whichChecked = 1;
        }
        CommonUtils.createDialogBuilder(this)
                .setTitle(R.string.editProfile_gender)
                .setSingleChoiceItems(R.array.editProfile_gender_select, whichChecked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Index 1 maps to 女 and any other index to 男; the view changes and a
                        // SexChangeEvent is posted only when the choice differs from the shown
                        // text, and onModifyGenderFinish restores the view if the change fails.
                        String gender = "男";
                        if (which == 1) {
                            gender = "女";
                        }
                        if (!gender.equals(tv_editProfile_gender.getText().toString())) {
                            tv_editProfile_gender.setText(gender);
                            EventBus.getDefault().post(new UserManager.SexChangeEvent(getApplicationContext(), gender));
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 在点击修改出生日期时触发
     */
    @OnClick(R.id.ll_editProfile_birthDate)
    public void modifyBirthDate() {
        // Starts the picker at the shown birthday, or at today when the field holds the unbound
        // placeholder; text that fails to parse as yyyy-MM-dd leaves date null and no picker
        // opens.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());// 设置日期格式
        df.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            if (!tv_editProfile_birthDate.getText().toString().equals(getString(R.string.editProfile_unbound))) {
                date = df.parse(tv_editProfile_birthDate.getText().toString());
            } else {
                date = new Date();
            }
        } catch (ParseException ignored) {
        }
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearPicked, int monthOfYearPicked, int dayOfMonthPicked) {
                // Confirming the same date the picker started with posts nothing.
                if (yearPicked == year && monthOfYearPicked == month && dayOfMonthPicked == day) {
                    return;
                }
                // DatePicker months count from 0, so one is added and month and day are
                // zero-padded: year 1990, month 2, day 5 becomes 1990-03-05, the format the parser
                // above reads.
                String _month = String.valueOf(monthOfYearPicked + 1);
                if (_month.length() == 1) {
                    _month = "0" + _month;
                }
                String _day = String.valueOf(dayOfMonthPicked);
                if (_day.length() == 1) {
                    _day = "0" + _day;
                }
                String birthday = yearPicked + "-" + _month + "-" + _day;
                tv_editProfile_birthDate.setText(birthday);
                // The view is updated before any answer; onModifyBirthDateFinish restores it from
                // UserInfo on failure.
                EventBus.getDefault().post(new UserManager.BirthdayChangeEvent(getApplicationContext(), birthday));
            }
        };
        int theme = !ThemeHelper.getInstance().isColorReverse() ? R.style.date_picker_dialog : R.style.date_picker_dialog_night;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, theme, onDateSetListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * 在点击修改密码时触发。
     */
    @OnClick(R.id.ll_editProfile_password)
    public void modifyPassword() {
        ModifyPasswordActivity.start(this);
    }

    /**
     * 在点击地址管理时触发。
     */
    @OnClick(R.id.ll_editProfile_address)
    public void address() {
        ManageAddressActivity.start(this);
    }

    /**
     * 在点击修改手机时触发。
     */
    @OnClick(R.id.ll_editProfile_mobile)
    public void modifyMobile() {
        // BindInfoActivity gets a type code (0 mobile, 1 email, 2 QQ, 3 Alipay, by the calls here)
        // and the text as shown, so the mobile arrives masked and an unbound field arrives as the
        // placeholder string.
        BindInfoActivity.start(this, 0, tv_editProfile_mobile.getText().toString());
    }

    /**
     * 在点击修改邮箱时触发。
     */
    @OnClick(R.id.ll_editProfile_email)
    public void modifyEmail() {
        BindInfoActivity.start(this, 1, tv_editProfile_email.getText().toString());
    }

    /**
     * 在点击修改QQ时触发。
     */
    @OnClick(R.id.ll_editProfile_qq)
    public void modifyQQ() {
        BindInfoActivity.start(this, 2, tv_editProfile_qq.getText().toString());
    }

    /**
     * 在点击修改支付宝帐号时触发。
     */
    @OnClick(R.id.ll_editProfile_alipay)
    public void modifyAlipay() {
        BindInfoActivity.start(this, 3, tv_editProfile_alipay.getText().toString());
    }

    /**
     * This method will be called when avatar upload finished.
     *
     * @param avatarUploadResult AvatarUploadResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarFinished(UserCenterActivity.AvatarUploadResult avatarUploadResult) {
        // The success toast shows for every AvatarUploadResult received, and the view takes the
        // bitmap only when one is present.
        Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG).show();
        if (avatarUploadResult.bitmap != null) {
            iv_editProfile_avatar.setImageBitmap(avatarUploadResult.bitmap);
        }
    }

    /**
     * This method will be called when modify nickname or password finished.
     *
     * @param nicknameUpdateResult NicknameUpdateResult
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onModifyPwdOrNicknameFinished(UserCenterActivity.NicknameUpdateResult nicknameUpdateResult) {
        // Priority 10 delivers the event here before lower-priority main-thread subscribers. Only
        // status 1 is acted on, and a non-empty nickname is checked before the password, so a
        // result carrying both counts as a nickname change.
        if (nicknameUpdateResult.status == 1) {
            if (!TextUtils.isEmpty(nicknameUpdateResult.nickname)) {//重设昵称成功
                tv_editProfile_nickname.setText(nicknameUpdateResult.nickname);
                UserManager.getInstance().getUserInfo().setNickName(nicknameUpdateResult.nickname);
                // The stored remaining-change count drops by one per successful rename, and the
                // sticky UserStatusEvent carries the new nickname with the current rand days and
                // rank to later subscribers.
                UserManager.getInstance().getUserInfo().setModifyCountRemain(UserManager.getInstance().getUserInfo().getModifyCountRemain() - 1);//修改次数减一次
                EventBus.getDefault().postSticky(new UserStatusEvent(nicknameUpdateResult.nickname, UserManager.getInstance().getUserInfo().getRandDays(), UserManager.getInstance().getUserInfo().getRank()));
            } else if (!TextUtils.isEmpty(nicknameUpdateResult.password)) {//重设密码成功
                // A new password is stored both as given and as encoded by StringUtil.encode.
                UserManager.savePassword(nicknameUpdateResult.password);
                UserManager.saveEncodedPassword(StringUtil.encode(nicknameUpdateResult.password));
            }
        }
    }

    /**
     * This method will be called when modify gender finish.
     *
     * @param genderChangeResult GenderChangeResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyGenderFinish(GenderChangeResult genderChangeResult) {
        String toastMsg;
        // On failure the toast shows the server message, or a busy-network text when that message
        // is empty.
        if (genderChangeResult.status == 1) {
            toastMsg = "修改成功！";
        } else {
            if (!TextUtils.isEmpty(genderChangeResult.message)) {
                toastMsg = genderChangeResult.message;
            } else {
                toastMsg = "网络繁忙,请稍后再试！";
            }
        }
        Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
        // On success UserInfo takes the new gender; on failure the view, already changed by
        // modifyGender, is reset from UserInfo.
        if (genderChangeResult.status == 1) {
            UserManager.getInstance().getUserInfo().setSex(genderChangeResult.gender);
        } else {
            String sex = UserManager.getInstance().getUserInfo().getSex();
            tv_editProfile_gender.setText(TextUtils.isEmpty(sex) ? getString(R.string.editProfile_not_set) : sex);
        }
    }

    /**
     * This method will be called when modify birthday finished.
     *
     * @param birthdayChangeResult BirthdayChangeResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyBirthDateFinish(BirthdayChangeResult birthdayChangeResult) {
        String toastMsg;
        // Same toast rule as for gender: success text, else the server message, else the
        // busy-network text.
        if (birthdayChangeResult.status == 1) {
            toastMsg = "修改成功！";
        } else {
            if (!TextUtils.isEmpty(birthdayChangeResult.message)) {
                toastMsg = birthdayChangeResult.message;
            } else {
                toastMsg = "网络繁忙,请稍后再试！";
            }
        }
        Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
        // On success UserInfo takes the new birthday; on failure the view set by modifyBirthDate
        // is reset from UserInfo, or to the unbound text when none is stored.
        if (birthdayChangeResult.status == 1) {
            UserManager.getInstance().getUserInfo().setBirthday(birthdayChangeResult.birthday);
        } else {
            String birthday = UserManager.getInstance().getUserInfo().getBirthday();
            tv_editProfile_birthDate.setText(TextUtils.isEmpty(birthday) ? getString(R.string.editProfile_unbound) : birthday);
        }
    }

    /**
     * This method will be called when bind mobile or email finished.
     *
     * @param bindResult BindResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindInfoActivity.BindResult bindResult) {
        // Type 0 updates the masked mobile view and UserInfo's mobile; any other type is shown in
        // the email view. Either way a successful binding also becomes the username in UserInfo
        // and is saved through UserManager.saveUsername.
        if (bindResult.status == 1) {
            if (bindResult.type == 0) {//绑定手机号
                tv_editProfile_mobile.setText(maskMobile(bindResult.value));
                UserManager.getInstance().getUserInfo().setMobile(bindResult.value);
            } else {//绑定邮箱
                tv_editProfile_email.setText(bindResult.value);
            }
            UserManager.getInstance().getUserInfo().setUsername(bindResult.value);
            UserManager.saveUsername(bindResult.value);
        }
    }

    /**
     * This method will be called when QQ bind finished.
     *
     * @param qqBindResult QQBindResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindQQFinished(BindInfoActivity.QQBindResult qqBindResult) {
        // The view changes only when status is 1, while UserInfo takes the event's QQ value
        // whatever the status.
        if (qqBindResult.status == 1) {
            tv_editProfile_qq.setText(qqBindResult.qq);
        }
        UserManager.getInstance().getUserInfo().setQQ(qqBindResult.qq);
    }

    /**
     * This method will be called when alipay bind finished.
     *
     * @param alipayBindResult AlipayBindResult
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinished(BindInfoActivity.AlipayBindResult alipayBindResult) {
        // Priority 10 delivers this before lower-priority subscribers; the view changes only on
        // status 1, but UserInfo takes the Alipay value whatever the status.
        if (alipayBindResult.status == 1) {
            tv_editProfile_alipay.setText(alipayBindResult.alipay);
        }
        UserManager.getInstance().getUserInfo().setAlipay(alipayBindResult.alipay);
    }

    /**
     * 在用户选择黑夜/白天模式时触发
     *
     * @param themeChangeEvent ThemeChangeEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent themeChangeEvent) {
        // Being sticky, the last ThemeChangeEvent posted before registration is delivered on
        // registering; both views read the current colour from ThemeHelper, not from the event.
        view_editProfile_1.setBackgroundColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
        view_editProfile_2.setBackgroundColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    }

    /**
     * 用于初始布置视图的钩子
     */
    private void initViews() {
    }

    /**
     * 生日修改result
     */
    public static class BirthdayChangeResult {
        /**
         * Status 1 means success in onModifyBirthDateFinish; message is the failure toast text,
         * and birthday is stored in UserInfo on success.
         */
        public int                  status;
        public String               message;
        public String               birthday;

        public BirthdayChangeResult(int status, String message, String birthday) {
            this.status = status;
            this.message = message;
            this.birthday = birthday;
        }
    }

    /**
     * 性别修改result。
     */
    public static class GenderChangeResult {
        /**
         * Status 1 means success in onModifyGenderFinish; message is the failure toast text, and
         * gender is stored in UserInfo on success.
         */
        public int                  status;
        public String               message;
        public String               gender;

        public GenderChangeResult(int status, String message, String gender) {
            this.status = status;
            this.message = message;
            this.gender = gender;
        }
    }
}
