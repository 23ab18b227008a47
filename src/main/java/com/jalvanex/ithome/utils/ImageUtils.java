/*
 * Saves pictures into a shared "ithome" folder under Pictures, prepares pictures for upload by
 * fixing rotation and shrinking them, and measures images against the screen. A download goes
 * through Glide into savePictureFile; that method and savePictureBitmap both reject an existing
 * target. On Android 10 and later they write straight through saveImage; on older versions they
 * ask for WRITE_EXTERNAL_STORAGE first. saveImage either inserts a MediaStore row and streams into
 * its Uri, or writes a plain file and asks the media scanner to index it. compressPicture sniffs
 * the type, applies EXIF rotation, then re-encodes and downscales in up to two steps until the
 * output fits a configured KB limit.
 */
package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.views.HandlerUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ImageUtils {
    public static void downloadAndSavePicture(BaseActivity activity, String url, ResultCallback<String, String> callback) {
        if (TextUtils.isEmpty(url)) return;
        String localPath = buildCachePathFromUrl(url);
        // Glide downloads into its own cache file, and that file is handed to savePictureFile as
        // the copy source. Both listener methods return false, so Glide's normal target
        // notification still runs. submit() starts the request asynchronously.
        com.bumptech.glide.Glide.with(activity).download(url).listener(new com.bumptech.glide.request.RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@androidx.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
                // The listener may be called off the main thread, so the error is posted to the UI
                // thread before the callback sees it.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError("下载失败");
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The save runs on the UI thread because savePictureFile may start a
                        // runtime permission request tied to the activity.
                        savePictureFile(activity, resource, localPath, callback);
                    }
                });
                return false;
            }
        }).submit();
    }

    /**
     * An existing target is never overwritten. From Android 10 onward no runtime permission is requested.
     * Before Android 10, WRITE_EXTERNAL_STORAGE is asked for first.
     */
    public static void savePictureFile(Activity activity, File file, String localPath, ResultCallback<String, String> callback) {
        // If the target already exists, only an error goes to the callback and nothing is written.
        if (FileUtils.isFileExists(new File(localPath))) {
            if (callback != null) {
                callback.onError("该图片已存在");
            }
        } else if (CommonUtils.isAndroid10OrLater()) {
            // On Android 10 and later the save runs synchronously on the caller's thread, and the
            // callback fires before this method returns.
            boolean success = saveImage(file, localPath);
            if (callback != null) {
                if (success) {
                    callback.onSuccess("保存成功");
                } else {
                    callback.onError("保存失败");
                }
            }
        } else {
            // Before Android 10 the write happens only inside the granted callback. On denial,
            // onSavePicturePermissionDenied decides whether to show a dialog, and the result
            // callback is not called in that case.
            AndPermission.with(activity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(list -> onSavePictureFileGranted(file, localPath, callback, list)).onDenied(list -> onSavePicturePermissionDenied(activity, list)).rationale(new PermissionHelper.RuntimeRationale()).start();
        }
    }

    /**
     * Runs after WRITE_EXTERNAL_STORAGE is granted. It saves and reports synchronously, the same
     * way as the Android 10 branch of savePictureFile.
     */
    private static void onSavePictureFileGranted(File file, String localPath, ResultCallback callback, List list) {
        boolean success = saveImage(file, localPath);
        if (callback != null) {
            if (success) {
                callback.onSuccess("保存成功");
            } else {
                callback.onError("保存失败");
            }
        }
    }

    /**
     * A dialog appears only when the permission is permanently refused. An ordinary denial is
     * silent, and the save's callback never fires.
     */
    private static void onSavePicturePermissionDenied(Activity activity, List list) {
        if (PermissionHelper.hasAlwaysDeniedPermission(activity, list)) {
            CommonUtils.createAlertDialogBuilder(activity).setTitle(R.string.tip).setMessage(R.string.picture_no_permission_tip).setPositiveButton(R.string.confirm, null).show();
        }
    }

    /**
     * This uses an Android 10 threshold for skipping the permission request, as
     * savePictureFile does.
     */
    public static void savePictureBitmap(BaseActivity activity, Bitmap bitmap, String fileName, ResultCallback<String, String> callback) {
        // The target is the given file name inside the ithome folder. Unlike savePictureFile, the
        // "already exists" error here is posted through ThreadUtils.runOnUiThread.
        String localPath = buildSavePath(fileName);
        if (FileUtils.isFileExists(localPath)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError("该图片已存在");
                    }
                }
            });
        } else if (CommonUtils.isAndroid10OrLater()) {
            boolean success = saveImage(bitmap, localPath);
            if (callback != null) {
                if (success) {
                    callback.onSuccess("保存成功");
                } else {
                    callback.onError("保存失败");
                }
            }
        } else {
            AndPermission.with(activity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(list -> onSavePictureBitmapGranted(bitmap, localPath, callback, list)).onDenied(list -> onSaveBitmapPermissionDenied(activity, list)).rationale(new PermissionHelper.RuntimeRationale()).start();
        }
    }

    /**
     * The bitmap is saved on the calling thread, but the callback is delivered through
     * HandlerUtils.post instead of being called directly.
     */
    private static void onSavePictureBitmapGranted(Bitmap bitmap, String localPath, ResultCallback callback, List list) {
        final boolean success = saveImage(bitmap, localPath);
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (success) {
                        callback.onSuccess("保存成功");
                    } else {
                        callback.onError("保存失败");
                    }
                }
            }
        });
    }

    /**
     * Matches onSavePicturePermissionDenied: the dialog shows only for a permanent refusal.
     */
    private static void onSaveBitmapPermissionDenied(BaseActivity activity, List list) {
        if (PermissionHelper.hasAlwaysDeniedPermission(activity, list)) {
            CommonUtils.createAlertDialogBuilder(activity).setTitle(R.string.tip).setMessage(R.string.picture_no_permission_tip).setPositiveButton(R.string.confirm, null).show();
        }
    }

    /**
     * Only a Bitmap or a File is written; any other object leaves the result false. Any exception
     * is printed and also gives false. On Android 10 and later, localPath supplies only the
     * display name, and the actual location is chosen by MediaStore (Pictures/ithome). On older
     * versions the bytes go to localPath itself.
     */
    public static boolean saveImage(Object image, String localPath) {
        boolean success = false;
        try {
            File file = new File(localPath);
            if (CommonUtils.isAndroid10OrLater()) {
                // normalizeFileName drops the directory part and anything after a known extension,
                // so ".../ithome/a.png" becomes the display name "a.png".
                Uri uri = insertImageToMediaStore(normalizeFileName(localPath));
                if (!TextUtils.isEmpty(uri.toString())) {
                    if (image instanceof Bitmap) {
                        success = writeBitmapToUri((Bitmap) image, uri);
                    } else if (image instanceof File) {
                        success = copyFileToUri((File) image, uri);
                    }
                }
            } else {
                if (image instanceof Bitmap) {
                    // A bitmap is always encoded as PNG here, whatever extension localPath has.
                    success = com.blankj.utilcode.util.ImageUtils.save((Bitmap) image, localPath, Bitmap.CompressFormat.PNG);
                } else if (image instanceof File) {
                    success = FileUtils.copy((File) image, file);
                }
                // The scan request is sent whether or not the write succeeded.
                FileUtils.notifySystemToScan(localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * On Android 10 and later, the target File is turned into a Uri and the copy goes through the
     * ContentResolver, with no media scan. Older versions copy directly, scan the target and
     * return false on any exception.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        boolean copyResult = true;
        if (CommonUtils.isAndroid10OrLater()) {
            return copyFileToUri(sourceFile, UriUtils.file2Uri(targetFile));
        }
        try {
            copyResult = FileUtils.copy(sourceFile, targetFile);
            FileUtils.notifySystemToScan(targetFile);
            return copyResult;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The quality value 100 is ignored for PNG, which is lossless. Any exception while opening,
     * compressing or flushing is printed and returns false.
     */
    public static boolean writeBitmapToUri(Bitmap image, Uri targetUri) {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        try {
            OutputStream outStream = resolver.openOutputStream(targetUri);
            image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both ends are opened through the ContentResolver, so the source is read by Uri rather than
     * by path. AutoCloseInputStream closes the descriptor when the stream closes. The result is
     * true whenever no exception is thrown, and that includes a null targetUri, where no bytes are
     * written.
     */
    public static boolean copyFileToUri(File sourceFile, Uri targetUri) {
        boolean success = false;
        FileInputStream is = null;
        OutputStream os = null;
        try {
            ContentResolver resolver = Utils.getApp().getContentResolver();
            ParcelFileDescriptor fd = resolver.openFileDescriptor(UriUtils.file2Uri(sourceFile), "r");
            if (fd != null) {
                is = new ParcelFileDescriptor.AutoCloseInputStream(fd);
            }
            if (targetUri != null) {
                os = resolver.openOutputStream(targetUri);
            }
            if (os != null) {
                byte[] buff = new byte[1024];
                // Copies in 1024-byte chunks. A read result of 0 or -1 ends the loop.
                while (true) {
                    int count = is.read(buff);
                    if (count <= 0) {
                        break;
                    }
                    os.write(buff, 0, count);
                }
                os.flush();
            }
            success = true;
            // A failure while closing is only printed and does not change the result that has
            // already been set.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable throwable) {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            throw throwable;
        }
        return success;
    }

    /**
     * The extension comes from the name's last dot; if there is none it defaults to png. The MIME
     * type maps "jpg" in any case to "image/jpeg", so "a.JPG" gives "image/jpeg" and "a" gives
     * "image/png". ContentResolver.insert can return null.
     */
    public static Uri insertImageToMediaStore(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        if (TextUtils.isEmpty(extension)) {
            extension = "png";
        }
        ContentValues newValues = new ContentValues();
        newValues.put("_display_name", fileName);
        newValues.put("description", fileName);
        newValues.put("mime_type", "image/" + ("jpg".equalsIgnoreCase(extension) ? "jpeg" : extension));
        // From Q onward the row is placed by relative_path (Pictures/ithome). Below Q, _data is
        // set to the folder path from getSavePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "ithome");
        } else {
            newValues.put("_data", getSavePath());
        }
        return Utils.getApp().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
    }

    /**
     * Returns null below Q. Unlike insertImageToMediaStore, it uses the extension verbatim in the
     * MIME type, so "a.jpg" gives "image/jpg".
     */
    public static Uri insertImageToMediaStoreQ(String fileName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        if (TextUtils.isEmpty(extension)) {
            extension = "png";
        }
        Context context = Utils.getApp();
        ContentResolver resolver = context.getContentResolver();
        ContentValues imageValues = new ContentValues();
        imageValues.put("_display_name", fileName);
        imageValues.put("description", fileName);
        imageValues.put("mime_type", "image/" + extension);
        imageValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "ithome");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
    }

    /**
     * Decodes a full bitmap from a content Uri through a read-only descriptor, and the descriptor
     * is closed on every path. A missing file returns null, and so does an undecodable stream,
     * because BitmapFactory returns null for it. Any other throwable is rethrown after the close.
     */
    private static Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        ParcelFileDescriptor fd = null;
        try {
            fd = Utils.getApp().getContentResolver().openFileDescriptor(uri, "r");
            if (!(fd == null || fd.getFileDescriptor() == null)) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        } catch (Throwable throwable) {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
            throw throwable;
        }
        return bitmap;
    }

    /**
     * Looks up only the last path segment in the _display_name column, so "a/b/c.png" searches for
     * "c.png". The first matching row's _id is appended to the external images Uri. If no row
     * matches, the result is null.
     */
    public static Uri findImageUriByName(Context context, String fileName) {
        String name;
        int lastIndex = fileName.lastIndexOf("/");
        if (lastIndex == -1) {
            name = fileName;
        } else {
            name = fileName.substring(lastIndex + 1);
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_display_name= ?", new String[]{name}, null);
        Uri uri = null;
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        return uri;
    }

    /**
     * Keeps the last path segment and cuts everything after the first known extension found,
     * checked in the order jpg, png, gif, jpeg, bmp. The stem keeps its case but the extension
     * comes out lower case, so "x/Photo.PNG?w=2" becomes "Photo.png". An empty name is returned as
     * is.
     */
    public static String normalizeFileName(String originalFileName) {
        int lastIndex = originalFileName.lastIndexOf("/");
        String result = lastIndex == -1 ? originalFileName : originalFileName.substring(lastIndex + 1);
        if (result.length() <= 0) {
            return result;
        }
        String extension = "";
        if (result.toLowerCase().contains(".jpg")) {
            extension = ".jpg";
        } else if (result.toLowerCase().contains(".png")) {
            extension = ".png";
        } else if (result.toLowerCase().contains(".gif")) {
            extension = ".gif";
        } else if (result.toLowerCase().contains(".jpeg")) {
            extension = ".jpeg";
        } else if (result.toLowerCase().contains(".bmp")) {
            extension = ".bmp";
        }
        // An index of 0 means the name starts with the extension, as in ".png". That case, and a
        // name with no known extension, is returned unchanged.
        if (TextUtils.isEmpty(extension) || result.toLowerCase().lastIndexOf(extension) <= 0) {
            return result;
        }
        return result.substring(0, result.toLowerCase().lastIndexOf(extension)) + extension;
    }

    /**
     * Returns the extension without its dot, checking jpg before jpeg, or "" when the last segment
     * is empty or matches none. "a/b.jpeg" gives "jpeg", because ".jpg" is not a substring of
     * ".jpeg".
     */
    public static String getImageExtension(String imageUrl) {
        int lastIndex = imageUrl.lastIndexOf("/");
        String fileName = lastIndex == -1 ? imageUrl : imageUrl.substring(lastIndex + 1);
        if (fileName.length() <= 0) {
            return "";
        }
        if (fileName.toLowerCase().contains(".jpg")) {
            return "jpg";
        }
        if (fileName.toLowerCase().contains(".jpeg")) {
            return "jpeg";
        }
        if (fileName.toLowerCase().contains(".png")) {
            return "png";
        }
        if (fileName.toLowerCase().contains(".gif")) {
            return "gif";
        }
        if (fileName.toLowerCase().contains(".bmp")) {
            return "bmp";
        }
        return "";
    }

    /**
     * Uses the same trimming as normalizeFileName. A URL ending in "/" has an empty last segment,
     * and then the result is the ithome folder path itself.
     */
    public static String buildCachePathFromUrl(String imageUrl) {
        int lastIndex = imageUrl.lastIndexOf("/");
        String downloadFileName = lastIndex == -1 ? imageUrl : imageUrl.substring(lastIndex + 1);
        if (downloadFileName.length() > 0) {
            String extension = "";
            if (downloadFileName.toLowerCase().contains(".jpg")) {
                extension = ".jpg";
            } else if (downloadFileName.toLowerCase().contains(".png")) {
                extension = ".png";
            } else if (downloadFileName.toLowerCase().contains(".gif")) {
                extension = ".gif";
            } else if (downloadFileName.toLowerCase().contains(".jpeg")) {
                extension = ".jpeg";
            } else if (downloadFileName.toLowerCase().contains(".bmp")) {
                extension = ".bmp";
            }
            if (!(TextUtils.isEmpty(extension) || downloadFileName.toLowerCase().lastIndexOf(extension) <= 0)) {
                downloadFileName = downloadFileName.substring(0, downloadFileName.toLowerCase().lastIndexOf(extension)) + extension;
            }
        }
        return buildSavePath(downloadFileName);
    }

    /**
     * Returns the ithome folder with no trailing separator.
     */
    public static String getSavePath() {
        return buildSavePath("");
    }

    /**
     * "a.png" becomes <external pictures>/ithome/a.png. A null or empty name yields just the
     * folder.
     */
    public static String buildSavePath(String fileName) {
        String fullFileName = "";
        if (!TextUtils.isEmpty(fileName)) {
            fullFileName = File.separator + fileName;
        }
        return PathUtils.getExternalPicturesPath() + File.separator + "ithome" + fullFileName;
    }

    /**
     * From Q onward it migrates only while legacy external storage access is still in effect,
     * because the old folders are plain paths under the storage root. Below Q it always runs.
     */
    public static void migrateOldPictures() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                migrateOldPictureDirs();
            }
        } else {
            migrateOldPictureDirs();
        }
    }

    // Moves pictures from the legacy folders into the current save directory
    private static void migrateOldPictureDirs() {
        // The destination folder is created first so the moves have somewhere to land.
        String pictureDir = getSavePath();
        FileUtils.createOrExistsDir(pictureDir);
        String oldPicDir = PathUtils.getExternalStoragePath() + "/ithome/";
        String oldPicDir_2 = oldPicDir + "ithome_saved_pic/";
        if (FileUtils.isFileExists(oldPicDir_2)) {
            boolean allMoved = true;
            // Each file keeps its name in the new folder. Both the old and new paths are scanned
            // so the media index drops the old entry and picks up the new one.
            for (File file : FileUtils.listFilesInDir(oldPicDir_2)) {
                String newPicPath = buildSavePath(file.getName());
                if (!FileUtils.move(file.getAbsolutePath(), newPicPath)) {
                    allMoved = false;
                }
                CommonUtils.scanMediaFiles(file.getAbsolutePath());
                FileUtils.notifySystemToScan(newPicPath);
            }
            // Once every picture has moved, the whole old parent folder is removed, not just the
            // saved_pic subfolder.
            if (allMoved) {
                FileUtils.delete(oldPicDir);
            }
        }
        // Every file already in the save folder is rescanned each run, whether or not anything was
        // moved.
        if (FileUtils.isFileExists(pictureDir)) {
            for (File file : FileUtils.listFilesInDir(pictureDir)) {
                FileUtils.notifySystemToScan(file);
            }
        }
        // A second legacy location is handled the same way. When every file moves, its whole
        // top-level folder is deleted.
        String oldPicDir_3 = PathUtils.getExternalStoragePath() + "/jalvanex/saved_pic/";
        if (FileUtils.isFileExists(oldPicDir_3)) {
            boolean allMoved = true;
            for (File file : FileUtils.listFilesInDir(oldPicDir_3)) {
                String newPicPath = buildSavePath(file.getName());
                if (!FileUtils.move(file.getAbsolutePath(), newPicPath)) {
                    allMoved = false;
                }
                CommonUtils.scanMediaFiles(file.getAbsolutePath());
                FileUtils.notifySystemToScan(newPicPath);
            }
            if (allMoved) {
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/jalvanex");
            }
        }
    }

    /**
     * Only shrinks, never enlarges, and keeps the aspect ratio with integer truncation. For
     * example, reqWidth 1200 with 3000x4000 gives 1200x1600, while 800x600 stays 800x600. Only the
     * width is capped, so a 1000x8000 image is returned unchanged.
     */
    public static Point calcScaledSize(int reqWidth, int oriWidth, int oriHeight) {
        Point size = new Point();
        if (oriWidth > reqWidth) {
            size.x = reqWidth;
            size.y = (oriHeight * reqWidth) / oriWidth;
        } else {
            size.x = oriWidth;
            size.y = oriHeight;
        }
        return size;
    }

    /**
     * Resolves no filesystem path. It returns compressPicture's output: a processed copy in
     * CompressDir, or "" on failure.
     */
    public static String getPathFromUri(Uri mUri) {
        return compressPicture(mUri.toString());
    }

    public static String compressPicture(String originFilePath) {
        boolean compressResult;
        // Temporary copy, used only to detect the image type
        String tempPath = CompressDir.getFilePath("_" + System.currentTimeMillis() + "_" + Md5Utils.md5(originFilePath));
        try {
            if (originFilePath.startsWith("content://")) {
                CommonUtils.copyDescriptor(Utils.getApp().getContentResolver().openFileDescriptor(Uri.parse(originFilePath), "r"), new File(tempPath));
            } else {
                CommonUtils.copyFile(new File(originFilePath), new File(tempPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The limit is in KB, read from settings with 5121 as the default. shouldCompress compares
        // it against the size of the original.
        int maxUploadSize = ((Integer) SettingsStore.getValue("quanUploadImgMaxSize", 5121)).intValue();
        boolean shouldCompress = CommonUtils.getFileSizeKb(originFilePath) > ((long) maxUploadSize);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // The type is sniffed from the temporary copy, which is deleted straight afterwards.
        com.blankj.utilcode.util.ImageUtils.ImageType imageType = com.blankj.utilcode.util.ImageUtils.getImageType(tempPath);
        FileUtils.delete(tempPath);
        String extension = "png";
        // JPG output is encoded as JPEG with a .jpg name. WEBP, TIFF and unknown types are always
        // re-encoded, as PNG. Other recognised types keep PNG and are re-encoded only when
        // oversized.
        switch (imageType) {
            case TYPE_JPG:
                compressFormat = Bitmap.CompressFormat.JPEG;
                extension = "jpg";
                break;
            case TYPE_WEBP:
            case TYPE_TIFF:
            case TYPE_UNKNOWN:
                shouldCompress = true;
                break;
            default:
                break;
        }
        Logger.logError("TAG", "------ 识别图片格式" + imageType.getValue());
        boolean exifRotateSuccess = true;
        boolean performRotation = false;
        Bitmap bitmap = null;
        try {
            // The rotation is read from the original's EXIF data, not from the decoded bitmap,
            // which has no orientation tag.
            bitmap = originFilePath.startsWith("content://") ? decodeBitmapFromUri(Uri.parse(originFilePath)) : BitmapFactory.decodeFile(originFilePath);
            int rotateDegree = readExifRotation(originFilePath);
            if (rotateDegree != 0) {
                performRotation = true;
                Logger.logError("TAG", "------ 旋转方向" + rotateDegree + "°");
                bitmap = rotateBitmap(bitmap, rotateDegree);
            } else {
                Logger.logError("TAG", "------ 无需旋转方向");
            }
        } catch (Exception e) {
            e.printStackTrace();
            exifRotateSuccess = false;
            Logger.logError("TAG", "------ 旋转方向失败");
            ToastHelper.showShort(R.string.contribute_image_cannot_save);
        }
        String outputPath = CompressDir.getFilePath(System.currentTimeMillis() + "." + extension);
        if (!exifRotateSuccess || bitmap == null) {
            compressResult = false;
        } else if (!shouldCompress) {
            compressResult = true;
            Logger.logError("TAG", "------ 无需压缩");
            // Without compression, a rotated bitmap must be re-encoded to keep the fix. Otherwise
            // the original bytes are copied unchanged.
            if (performRotation) {
                writeBitmapToFile(bitmap, outputPath, compressFormat);
                Logger.logError("TAG", "------ 使用旋转后的图");
            } else {
                Logger.logError("TAG", "------ 使用原图");
                try {
                    if (originFilePath.startsWith("content://")) {
                        CommonUtils.copyDescriptor(Utils.getApp().getContentResolver().openFileDescriptor(Uri.parse(originFilePath), "r"), new File(outputPath));
                    } else {
                        CommonUtils.copyFile(new File(originFilePath), new File(outputPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Oversized input is first re-encoded at full size. If it is still over the limit, the
            // width is capped at 1200 and then at 600, and each step is rewritten and measured
            // again. With a 5121 KB limit and a 4000x3000 image, the steps are 4000x3000, then
            // 1200x900, then 600x450. Only after the third write still exceeds the limit does the
            // call fail with a toast.
            try {
                writeBitmapToFile(bitmap, outputPath, compressFormat);
                long adjustedSize = CommonUtils.getFileSizeKb(outputPath);
                if (adjustedSize <= ((long) maxUploadSize)) {
                    compressResult = true;
                } else {
                    compressResult = true;
                    Point newSize = calcScaledSize(1200, bitmap.getWidth(), bitmap.getHeight());
                    bitmap = CommonUtils.scaleBitmap(bitmap, newSize.x, newSize.y);
                    Logger.logError("TAG", "------ 第一次压缩");
                    writeBitmapToFile(bitmap, outputPath, compressFormat);
                    adjustedSize = CommonUtils.getFileSizeKb(outputPath);
                    if (adjustedSize > ((long) maxUploadSize)) {
                        newSize = calcScaledSize(600, bitmap.getWidth(), bitmap.getHeight());
                        bitmap = CommonUtils.scaleBitmap(bitmap, newSize.x, newSize.y);
                        Logger.logError("TAG", "------ 第二次压缩");
                        writeBitmapToFile(bitmap, outputPath, compressFormat);
                        adjustedSize = CommonUtils.getFileSizeKb(outputPath);
                        if (adjustedSize > ((long) maxUploadSize)) {
                            compressResult = false;
                            ToastHelper.showShort("请将该文件压缩至" + maxUploadSize + "kb以下");
                        }
                    }
                }
            } catch (Exception e) {
                compressResult = false;
                e.printStackTrace();
            }
        }
        // "" is the failure signal for callers; any partial output file is left in place.
        if (!compressResult || bitmap == null) {
            outputPath = "";
        }
        Logger.logError("TAG", "------ 最终图片路径：" + outputPath);
        return outputPath;
    }

    /**
     * Overwrites any existing file. Errors are only printed, so compressPicture judges the outcome
     * by measuring the file size afterwards.
     */
    private static void writeBitmapToFile(Bitmap bitmap, String outputPath, Bitmap.CompressFormat compressFormat) {
        try {
            FileOutputStream fos = new FileOutputStream(new File(outputPath), false);
            fos.write(CommonUtils.bitmapToBytes(bitmap, compressFormat));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For content Uris on Android N and later, EXIF data is read from a file descriptor that is
     * closed in the finally block. Below N, or for plain paths, the string goes to the path
     * constructor. An IOException gives 0.
     */
    private static int readExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !filePath.startsWith("content://")) {
                exifInterface = new ExifInterface(filePath);
            } else {
                ParcelFileDescriptor pfd = Utils.getApp().getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                try {
                    exifInterface = new ExifInterface(pfd.getFileDescriptor());
                } finally {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Standard EXIF orientation values: 3 means 180°, 6 means 90° and 8 means 270°. Normal
            // and mirrored orientations give 0.
            switch (exifInterface.getAttributeInt("Orientation", 1)) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return rotation;
        }
    }

    /**
     * Rotation uses bilinear filtering. If allocation runs out of memory, the original bitmap is
     * returned unrotated. When a new bitmap is created, the input is recycled, so callers must
     * switch to the returned reference.
     */
    public static Bitmap rotateBitmap(Bitmap processedBitmap, int rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotateDegree);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = processedBitmap;
        }
        if (processedBitmap != rotatedBitmap) {
            processedBitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * size holds {width, height}. An image counts as long when it is taller than wide and its
     * height/width ratio is at least the screen ratio plus 0.1. On a 1080x2340 screen the
     * threshold is 2.167 + 0.1 ≈ 2.267, so 1000x2500 (ratio 2.5) is long. A zero width makes the
     * float ratio infinite or NaN without throwing, and the >0 checks then reject it.
     */
    public static boolean isLongImage(int[] size) {
        float imageWidth = (float) size[0];
        float imageHeight = (float) size[1];
        float imageRatio = imageHeight / imageWidth;
        float screenRatio = getScreenRatio() + 0.1f;
        return imageWidth > 0.0f && imageHeight > 0.0f && imageHeight > imageWidth && imageRatio >= screenRatio;
    }

    /**
     * Height divided by width of the default display, so a portrait screen gives a value above 1.
     */
    public static float getScreenRatio() {
        return ((float) getScreenHeight()) / ((float) getScreenWidth());
    }

    /**
     * Reads the default display's metrics through the application context, so no Activity is
     * needed.
     */
    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) Utils.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) Utils.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The zoom factor that fits the image width to the screen, for example 1080 / 540 = 2.0. A
     * zero width gives infinity, because this is float division.
     */
    public static float getWidthScale(int[] size) {
        return ((float) getScreenWidth()) / ((float) size[0]);
    }

    /**
     * Allows zooming to twice the fit-width scale; in the example above that is 4.0.
     */
    public static float getMaxScale(int[] size) {
        return getWidthScale(size) * 2.0f;
    }

    /**
     * Returns {width, height} in display orientation. An empty path gives {0, 0}. A bounds-only
     * decode comes first, which allocates no pixels and reports -1 when it fails.
     */
    public static int[] getImageSize(String filePath) {
        int width;
        int height;
        if (filePath.isEmpty()) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        width = options.outWidth;
        height = options.outHeight;
        // The fallback reads the EXIF dimension tags, defaulting each to 1.
        if (height == -1 || width == -1) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                height = exif.getAttributeInt("ImageLength", 1);
                width = exif.getAttributeInt("ImageWidth", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only if the size is still unknown is the whole image decoded. That bitmap is recycled
        // right after its size is read.
        if (width <= 0 || height <= 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                try {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int rotation = getExifRotation(filePath);
        // A 90° or 270° orientation swaps the pair, so a 4000x3000 file tagged 6 gives {3000,
        // 4000}.
        if (rotation == 90 || rotation == 270) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    /**
     * Uses the same orientation mapping as readExifRotation, but only for file paths. Any
     * exception gives 0.
     */
    public static int getExifRotation(String localPath) {
        try {
            switch (new ExifInterface(localPath).getAttributeInt("Orientation", 1)) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A success flag plus an optional message, which may be null.
     */
    public interface ResultListener {
        void onResult(boolean success, @androidx.annotation.Nullable String message);
    }
}
