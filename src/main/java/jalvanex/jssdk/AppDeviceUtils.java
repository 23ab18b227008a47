/*
 * Static Android helpers for device facts, app package metadata, UI conveniences, and file and
 * media transfer. getDeviceModel calls the memory and storage readers, which parse the readable
 * size text built by Formatter. The version, icon, signature and permission helpers query
 * PackageManager for the running app or for a named package. packageInfoToJson builds a JSON
 * description of a package from signature fingerprints, directory listings and reflective reads of
 * ApplicationInfo fields. insertImageToMediaStore creates a gallery row that copyFileToUri can
 * fill, and it shares getAppNameFromPackage with getPicturesDirPath for the folder name.
 */
package jalvanex.jssdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and static methods, and nothing is cached between calls, so each method
 * queries system services or PackageManager again every time.
 */
public class AppDeviceUtils {

	/**
	 * These names are passed to MessageDigest.getInstance through getSignatureHash and
	 * computeSignatureFingerprint. If the runtime doesn't provide the algorithm, the fingerprint
	 * is null and no exception is thrown.
	 */
	public static final String MD5_ALGORITHM = "MD5";
	public static final String SHA1_ALGORITHM = "SHA1";
	public static final String SHA256_ALGORITHM = "SHA256";

	/**
	 * 获取设备型号和厂商
	 *
	 * @return 设备型号和厂商
	 */
	public static String getDeviceModel(Context context) {
		// The result is "<model> <manufacturer>". Two exact model strings get a suffix only when
		// both measured totals strictly exceed the thresholds: memory 8.0 and storage 128.0 add
		// "-UD" to the first, while memory of exactly 6.0 leaves it unchanged. Both readers return
		// 0 on any failure, and 0 never passes the checks.
		String model = Build.MODEL;
		if (model.equals("LYA-AL00")) {
			if (getTotalMemoryGb(context) > 6 && getTotalStorageGb(context) > 64) {
				model += "-UD";
			}
		} else if (model.equals("LON-AL00")) {
			if (getTotalMemoryGb(context) > 4 && getTotalStorageGb(context) > 128) {
				model += "-PD";
			}
		}
		return model + " " + Build.MANUFACTURER;
	}

	/**
	 * 获取手机内存总大小，单位：GB，例如：8.0
	 *
	 * @param context context
	 * @return 手机内存总大小
	 */
	public static double getTotalMemoryGb(Context context) {
		// The result is parsed from the text Formatter builds from totalMem, keeping the number
		// before " GB", so "7.45 GB" gives 7.45. A size shown in another unit, text that
		// Double.valueOf can't read, or a size left null below Jelly Bean throws inside the try,
		// and 0 is returned.
		double total_memory = 0;
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			String size = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				size = Formatter.formatFileSize(context, memoryInfo.totalMem);
			}
			total_memory = Double.valueOf(size.substring(0, size.indexOf(" GB")));
		} catch (Exception ignored) {
		}
		return total_memory;
	}

	/**
	 * 获取手机存储空间总大小，单位：GB，例如：128.0
	 *
	 * @param context context
	 * @return 手机存储空间总大小
	 */
	public static double getTotalStorageGb(Context context) {
		// Uses the same text parsing as getTotalMemoryGb, applied to block count times block size
		// of the data partition. Below API 18 both factors stay 0, so the formatted text contains
		// no " GB" and the method returns 0.
		double total_storage = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize, blockCount;
			String size;
			blockSize = 0;
			blockCount = 0;
			if (isAtLeastApi18()) {
				blockSize = stat.getBlockSizeLong();
				blockCount = stat.getBlockCountLong();
			}
			size = Formatter.formatFileSize(context, blockCount * blockSize);
			total_storage = Double.valueOf(size.substring(0, size.indexOf(" GB")));
		} catch (Exception ignored) {
		}
		return total_storage;
	}

	/**
	 * 是否达到 API 18
	 */
	public static boolean isAtLeastApi18() {
		// JELLY_BEAN_MR2 is API 18, the level at which StatFs gained the long-returning getters
		// used by getTotalStorageGb.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * 检测网络是否连接
	 *
	 * @param context context
	 * @return 检测结果
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false for a null context, for no active network, or for any exception from the
		// service lookup. A network that is still connecting counts as available.
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkinfo = connectivityManager.getActiveNetworkInfo();
				return activeNetworkinfo != null && activeNetworkinfo.isConnectedOrConnecting();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 复制到到剪切板
	 *
	 * @param context context
	 * @param text    复制文本
	 */
	public static void copyToClipboard(Context context, String text) {
		// The clip label is the fixed string "text", and the new clip replaces any earlier primary
		// clip.
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * 获取剪贴板上的文字
	 *
	 * @param context context
	 * @return 剪贴板文本，如为空则返回 null
	 */
	public static String getClipboardText(Context context) {
		// Only the first item of the primary clip is read. A non-text item and empty text both
		// leave the result null.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		String text = null;
		if (clipboard.hasPrimaryClip()) {
			CharSequence charSequence = clipboard.getPrimaryClip().getItemAt(0).getText();
			if (!TextUtils.isEmpty(charSequence)) {
				text = charSequence.toString();
			}
		}
		return text;
	}

	/**
	 * 获取 versionCode
	 *
	 * @param context context
	 * @return versionCode，如果发生异常，则返回 -1。
	 */
	public static int getVersionCode(Context context) {
		// Reads the int versionCode field. packageInfoToJson reads getLongVersionCode separately,
		// on API 28 and above.
		int versionCode;
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pkgInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = -1;
		}
		return versionCode;
	}

	/**
	 * 获取 versionName
	 *
	 * @param context context
	 * @return versionName
	 */
	public static String getVersionName(Context context, boolean fullName) {
		// With fullName true the raw name is returned. Otherwise it is lower-cased, cut before the
		// first "b" if it contains "beta" (else before the first "r" if it contains "rc"), and
		// trimmed: "1.2.3 Beta 4" becomes "1.2.3" and "2.0 RC1" becomes "2.0". The cut falls at
		// the first such letter anywhere in the name. A null or empty name, or a failed lookup,
		// gives "".
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			if (!TextUtils.isEmpty(versionName)) {
				if (!fullName) {
					versionName = versionName.toLowerCase(); // 统一转为小写
					if (versionName.contains("beta")) {
						versionName = versionName.substring(0, versionName.indexOf("b"));
						versionName = versionName.trim(); // 去除空白字符
					} else {
						if (versionName.contains("rc")) {
							versionName = versionName.substring(0, versionName.indexOf("r"));
							versionName = versionName.trim(); // 去除空白字符
						}
					}
				}
			} else {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Shorthand for getVersionName with fullName false, which removes the beta or rc suffix.
	 */
	public static String getSimpleVersionName(Context context) {
		return getVersionName(context, false);
	}

	/**
	 * Returns true only when every char is a digit per Character.isDigit, scanning from the end.
	 * An empty string skips the loop and returns true; null throws inside the try and returns
	 * false.
	 */
	public static boolean isNumeric(String str) {
		try {
			int i = str.length();
			while (--i >= 0) {
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The bitmap takes the drawable's intrinsic size, so the drawable must report a positive width
	 * and height, because Bitmap.createBitmap rejects zero or negative sizes. setBounds is needed
	 * because a drawable paints only inside its bounds.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static InputStream bitmapToInputStream(Bitmap bit) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
		// in memory before the stream is returned.
		bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 获取 Android 版本
	 *
	 * @return Android 版本
	 */
	public static String getAndroidVersion() {
		// If RELEASE starts with a digit, it is trimmed to its leading run of digits and dots:
		// "8.1.0" stays whole and "12L" becomes "12". If RELEASE is empty or starts with a
		// non-digit, the SDK level picks a fixed string from the switch. An SDK level the switch
		// doesn't list returns RELEASE unchanged.
		String androidVersion = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(androidVersion)
				&& AppDeviceUtils.isNumeric(androidVersion.substring(0, 1))) { // substring 出来的是字符串
			int i = 0;
			for (; i < androidVersion.length(); i++) {
				String c = androidVersion.substring(i, i + 1); // substring 出来的是字符串
				if (!AppDeviceUtils.isNumeric(c) && !".".equals(c)) { // 既不是数字也不是 . 则跳出
					break;
				}
			}
			if (i > 0) {
				androidVersion = androidVersion.substring(0, i); // 只保留开头的数字和 . 部分
			}
			if (!TextUtils.isEmpty(androidVersion)) {
				return androidVersion;
			}
		}
		switch (Build.VERSION.SDK_INT) {
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				androidVersion = "4.0";
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				androidVersion = "4.0.3";
				break;
			case Build.VERSION_CODES.JELLY_BEAN:
				androidVersion = "4.1";
				break;
			case Build.VERSION_CODES.JELLY_BEAN_MR1:
				androidVersion = "4.2";
				break;
			case Build.VERSION_CODES.JELLY_BEAN_MR2:
				androidVersion = "4.3";
				break;
			case Build.VERSION_CODES.KITKAT:
			case Build.VERSION_CODES.KITKAT_WATCH:
				androidVersion = "4.4";
				break;
			case Build.VERSION_CODES.LOLLIPOP:
				androidVersion = "5.0";
				break;
			case Build.VERSION_CODES.LOLLIPOP_MR1:
				androidVersion = "5.1";
				break;
			case Build.VERSION_CODES.M:
				androidVersion = "6.0";
				break;
			case Build.VERSION_CODES.N:
				androidVersion = "7.0";
				break;
			case Build.VERSION_CODES.N_MR1:
				androidVersion = "7.1.1";
				break;
			case Build.VERSION_CODES.O:
				androidVersion = "8.0";
				break;
			case Build.VERSION_CODES.O_MR1:
				androidVersion = "8.1";
				break;
			case Build.VERSION_CODES.P:
				androidVersion = "9.0";
				break;
			case Build.VERSION_CODES.Q:
				androidVersion = "10.0";
				break;
		}
		return androidVersion;
	}

	/**
	 * 从 InputStream 读取转字符串
	 *
	 * @param inputStream InputStream
	 * @return 字符串
	 */
	public static String readStreamToString(InputStream inputStream) {
		String result = "";
		try {
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 1024-byte reads still decodes correctly.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			// Decodes with the platform default charset. The input stream is always closed; on
			// error "" is returned.
			result = outputStream.toString();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 创建 AlertDialog.Builder，使用日间主题
	 *
	 * @param context Context
	 * @return AlertDialog.Builder
	 */
	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		// Day-theme shortcut for createThemedAlertDialogBuilder.
		return createThemedAlertDialogBuilder(context, false);
	}

	/**
	 * 创建 AlertDialog.Builder，按照传入Boolean决定是否使用夜间主题
	 *
	 * @param context Context
	 * @return AlertDialog.Builder
	 */
	public static AlertDialog.Builder createThemedAlertDialogBuilder(Context context, boolean isNightTheme) {
		// Only the style resource differs between the branches. Title, buttons and content are
		// left to the caller.
		return isNightTheme
				? new AlertDialog.Builder(context, R.style.Alertdialog_accentColor_night)
				: new AlertDialog.Builder(context, R.style.Alertdialog_accentColor);
	}

	/**
	 * 创建 ProgressDialog，使用日间主题
	 *
	 * @param context Context
	 * @return ProgressDialog
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		// Day-theme shortcut for createThemedProgressDialog.
		return createThemedProgressDialog(context, false);
	}

	/**
	 * 创建 ProgressDialog，按照传入Boolean决定是否使用夜间主题
	 *
	 * @param context Context
	 * @return ProgressDialog
	 */
	public static ProgressDialog createThemedProgressDialog(Context context, boolean isNightTheme) {
		// Only the style differs. The dialog is not shown here; the caller configures it and calls
		// show().
		return new ProgressDialog(
				context,
				(isNightTheme) ? R.style.progressDialog_night : R.style.progressDialog);
	}

	/**
	 * 获取主题属性指定的尺寸
	 *
	 * @param context     Context
	 * @param resourceId  主题属性 ID，例如：R.attr.actionBarSize
	 * @return 对应的尺寸，单位：像素；失败则返回 0
	 */
	public static int getThemeAttributeDimension(Context context, int resourceId) {
		// resolveAttribute with resolveRefs true follows references to the final value.
		// complexToDimensionPixelSize then converts that dimension to pixels for the current
		// density: 56dp at density 3.0 gives 168. An attribute that doesn't resolve leaves 0.
		int dimension = 0;
		TypedValue typedValue = new TypedValue();
		if (context.getTheme().resolveAttribute(resourceId, typedValue, true)) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			dimension = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics);
		}
		return dimension;
	}

	/**
	 * Sends both a show request for the view and a forced toggle. If the input method service is
	 * missing, nothing happens.
	 */
	public static void showSoftInput(View view, Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 收起 Activity 中的软键盘
	 *
	 * @param activity Activity
	 */
	public static void hideKeyboard(Activity activity) {
		// When nothing in the activity has focus, a new unattached View stands in, so
		// hideSoftInput still receives a non-null view to ask for a window token.
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus == null) {
			currentFocus = new View(activity);
		}
		AppDeviceUtils.hideSoftInput(currentFocus, activity);
	}

	/**
	 * 收起软键盘
	 *
	 * @param view    任意一个 view
	 * @param context Context
	 */
	public static void hideSoftInput(View view, Context context) {
		// The view only supplies its window token, and flags 0 place no restriction on hiding.
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 复制文件
	 *
	 * @param sourceFile 源文件
	 * @param destFile   目标文件
	 * @throws IOException IOException
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		// A missing source returns quietly without creating the destination. The destination's
		// parent folders are created first so that opening the output doesn't fail. An existing
		// destination file is overwritten from its start.
		if (!sourceFile.exists()) {
			return;
		}
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			if (source != null) {
				// One transferFrom call copies source.size() bytes, starting at position 0 of the
				// destination.
				destination.transferFrom(source, 0, source.size());
			}
		} finally {
			// The nested finally blocks still close the destination channel when closing the
			// source throws.
			try {
				if (source != null) {
					source.close();
				}
			} finally {
				if (destination != null) {
					destination.close();
				}
			}
		}
	}

	/**
	 * 通知系统图库更新内容
	 *
	 * @param context       Context
	 * @param absolutePath  文件路径
	 */
	public static void scanMediaFile(Context context, String absolutePath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(absolutePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * dp to px, 获取当前 Activity 里的屏幕密度
	 *
	 * @param dipValue dip to px
	 */
	public static int dpToPx(Context context, float dipValue) {
		// Adding 0.5 before truncation rounds to nearest. For 10dp, density 2.75 gives 27.5 + 0.5
		// = 28.0, so 28, while density 2.625 gives 26.75, so 26.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * px to dp, 获取当前 Activity 里的屏幕密度
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 100px at density 2.625 is about 38.1, and adding 0.5 then
		// truncating gives 38.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * @param context
	 * @return 当前屏幕的宽度
	 */
	public static int getDisplayWidth(Context context) {
		// Reads the width from the default display's metrics through WindowManager, whereas
		// getScreenWidth reads the context's resource metrics. Both return pixels.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenWidth(final Context context) {
		// 获取屏幕的Metrics，其中含有屏幕宽高等相关参数
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the dimension by name in the framework's own resources. getIdentifier returns 0
		// when no such resource exists, and getDimensionPixelSize then throws
		// Resources.NotFoundException.
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	/**
	 * 获取签名指纹
	 *
	 * @param context     Context
	 * @param packageName 软件包名
	 * @param algorithm   加密算法，可使用 MD5_ALGORITHM、SHA1_ALGORITHM、SHA256_ALGORITHM。
	 * @return 签名指纹，如果发生异常，则返回 null
	 */
	public static String getSignatureHash(Context context, String packageName, String algorithm) {
		// GET_SIGNATURES fills packageInfo.signatures for computeSignatureFingerprint. An unknown
		// package gives null.
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo == null ? null : computeSignatureFingerprint(packageInfo, algorithm);
	}

	public static String computeSignatureFingerprint(PackageInfo packageInfo, String algorithm) {
		try {
			// Only the first signature is hashed. Each digest byte becomes two upper-case hex
			// digits joined by colons, so bytes 0x0A and 0xFF give "0A:FF". Masking with 0xFF
			// keeps a negative byte from widening to eight hex digits, and the last colon from the
			// loop is removed. An unavailable algorithm gives null.
			byte[] publicKey = packageInfo.signatures[0].toByteArray();
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] hash = digest.digest(publicKey);
			StringBuilder signatureFingerprintBuilder = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				String appendString = Integer.toHexString(0xFF & hash[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1) signatureFingerprintBuilder.append("0");
				signatureFingerprintBuilder.append(appendString);
				signatureFingerprintBuilder.append(":");
			}
			if (signatureFingerprintBuilder.length() > 0) {
				signatureFingerprintBuilder.deleteCharAt(signatureFingerprintBuilder.length() - 1);
			}
			return signatureFingerprintBuilder.toString();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces the same colon-separated upper-case form from any byte array. Byte 5 gives "5",
	 * padded to "05"; byte -1 gives "ffffffff", cut to its last two digits "FF". The checks use
	 * the length measured before padding, so at most one of the two fixes applies.
	 */
	private static String bytesToHex(byte[] bytes) {
		final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			String hexString = Integer.toHexString(bytes[i]);
			int length = hexString.length();
			if (length == 1) {
				hexString = "0" + hexString;
			}

			// 负数会得到 8 位十六进制，只保留最后两位
			if (length > 2) {
				hexString = hexString.substring(length - 2, length);
			}

			stringBuilder.append(hexString.toUpperCase());

			if (i < bytes.length - 1) {
				stringBuilder.append(':');
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * 获取权限组 label 和 description
	 *
	 * @param context             Context
	 * @param permissionGroupName 权限组名称
	 * @return 权限组 label 和 description 的数组，位置 0 为 label，位置 1 为 description。失败则返回 null。
	 */
	public static String[] getPermissionGroupLabelAndDescription(Context context, String permissionGroupName) {
		// A null label or description becomes "", so a non-null result always holds two non-null
		// strings. An unknown group name gives null.
		PackageManager pm = context.getPackageManager();
		try {
			PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionGroupName, 0);
			if (permissionGroupInfo != null) {
				CharSequence label = permissionGroupInfo.loadLabel(pm);
				CharSequence description = permissionGroupInfo.loadDescription(pm);
				return new String[]{
						label == null ? "" : label.toString(),
						description == null ? "" : description.toString()
				};
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A plain stream copy in 1024-byte chunks. Unlike copyFile, it neither checks the source nor
	 * creates parent folders, so a missing source or folder throws from the stream constructors.
	 * The output file is truncated first.
	 */
	public static void copyFileStreams(File in, File out) throws IOException {
		FileInputStream is = null;
		FileOutputStream os = null;

		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			int size;
			while ((size = is.read(buf)) > 0) {
				os.write(buf, 0, size);
			}
		} finally {
			if (is != null) is.close();
			if (os != null) os.close();
		}
	}

	/**
	 * Builds a JSON description of one package. putOpt skips null values, so keys such as
	 * versionName or installerPackageName are absent when their value is null. With
	 * includeHeavyValues false, only name, package, version and versionCode are written.
	 * permissions, requestedPermissions and reqFeatures stay empty unless PackageInfo was fetched
	 * with the matching flags, and the fingerprints read signatures[0].
	 */
	public static JSONObject packageInfoToJson(PackageManager packageManager, PackageInfo packageInfo, boolean includeHeavyValues) throws JSONException {
		JSONObject item = new JSONObject();
		item.putOpt("name", (String) packageManager.getApplicationLabel(packageInfo.applicationInfo));
		item.putOpt("package", packageInfo.packageName);
		item.putOpt("version", packageInfo.versionName);
		item.putOpt("versionCode", packageInfo.versionCode); // deprecated
		if (includeHeavyValues) {
			// longVersionCode, baseRevisionCode, isInstantApp and minSdkVersion are each guarded
			// by the API level that introduced the member they read.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				item.putOpt("longVersionCode", packageInfo.getLongVersionCode());
			}

			item.putOpt("firstInstallTime", packageInfo.firstInstallTime);
			item.putOpt("lastUpdateTime", packageInfo.lastUpdateTime);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				item.putOpt("baseRevisionCode", packageInfo.baseRevisionCode);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				item.putOpt("isInstantApp", packageManager.isInstantApp(packageInfo.packageName));
			}
			String installerPackageName = packageManager.getInstallerPackageName(packageInfo.packageName);
			item.putOpt("installerPackageName", installerPackageName);
			// The launch intent is stored as its toUri(0) string. A package with no launcher entry
			// gets no key.
			Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
			if (launchIntentForPackage != null) {
				item.putOpt("launchIntentForPackage", launchIntentForPackage.toUri(0));
			}

			JSONArray permissions = new JSONArray();
			if (packageInfo.permissions != null) {
				for (PermissionInfo permissionInfo : packageInfo.permissions) {
					permissions.put(permissionInfo.name);
				}
			}
			item.putOpt("permissions", permissions);

			JSONArray requestedPermissions = new JSONArray();
			if (packageInfo.requestedPermissions != null) {
				for (String requestedPermission : packageInfo.requestedPermissions) {
					requestedPermissions.put(requestedPermission);
				}
			}
			item.putOpt("requestedPermissions", requestedPermissions);

			JSONArray reqFeatures = new JSONArray();
			if (packageInfo.reqFeatures != null) {
				for (FeatureInfo featureInfo : packageInfo.reqFeatures) {
					reqFeatures.put(featureInfo.name);
				}
			}
			item.putOpt("reqFeatures", reqFeatures);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				item.putOpt("minSdkVersion", packageInfo.applicationInfo.minSdkVersion);
			}
			item.putOpt("targetSdkVersion", packageInfo.applicationInfo.targetSdkVersion);
			final String nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
			item.putOpt("nativeLibraryDir", nativeLibraryDir);
			// listFileInfos returns null for a missing or unreadable folder, and putOpt then
			// leaves the key out.
			item.putOpt("nativeLibraryFileList", listFileInfos(nativeLibraryDir));
			item.putOpt("sourceDir", packageInfo.applicationInfo.sourceDir);
			item.putOpt("publicSourceDir", packageInfo.applicationInfo.publicSourceDir);
			item.putOpt("publicSourceFileList", listFileInfos(packageInfo.applicationInfo.publicSourceDir));

			// 通过反射读取 ApplicationInfo 的隐藏字段
			try {
				// All hidden fields are read in one try, so the first field that is missing or
				// inaccessible stops the rest, while keys already written stay in the object. A
				// hidden field holding null makes toString throw, with the same effect.
				Field nativeLibraryRootDirField = ApplicationInfo.class.getDeclaredField("nativeLibraryRootDir");
				nativeLibraryRootDirField.setAccessible(true);
				final String nativeLibraryRootDir = nativeLibraryRootDirField.get(packageInfo.applicationInfo).toString();
				item.putOpt("nativeLibraryRootDir", nativeLibraryRootDir);
				if (!TextUtils.isEmpty(nativeLibraryRootDir)) {
					item.putOpt("nativeLibraryRootDirChildFolders", listSubdirectories(nativeLibraryRootDir));
					item.putOpt("nativeLibraryRootFileList", listFileInfos(nativeLibraryRootDir));
				}

				Field nativeLibraryRootRequiresIsaField = ApplicationInfo.class.getDeclaredField("nativeLibraryRootRequiresIsa");
				nativeLibraryRootRequiresIsaField.setAccessible(true);
				item.putOpt("nativeLibraryRootRequiresIsa", nativeLibraryRootRequiresIsaField.getBoolean(packageInfo.applicationInfo));
				Field primaryCpuAbiField = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
				primaryCpuAbiField.setAccessible(true);
				item.putOpt("primaryCpuAbi", primaryCpuAbiField.get(packageInfo.applicationInfo).toString());
				Field secondaryCpuAbiField = ApplicationInfo.class.getDeclaredField("secondaryCpuAbi");
				secondaryCpuAbiField.setAccessible(true);
				item.putOpt("secondaryCpuAbi", secondaryCpuAbiField.get(packageInfo.applicationInfo).toString());
				Field secondaryNativeLibraryDirField = ApplicationInfo.class.getDeclaredField("secondaryNativeLibraryDir");
				secondaryNativeLibraryDirField.setAccessible(true);
				final String secondaryNativeLibraryDir = secondaryNativeLibraryDirField.get(packageInfo.applicationInfo).toString();
				item.putOpt("secondaryNativeLibraryDir", secondaryNativeLibraryDir);
				if (!TextUtils.isEmpty(secondaryNativeLibraryDir)) {
					item.putOpt("secondaryNativeLibraryFileList", listFileInfos(secondaryNativeLibraryDir));
				}

				Field compileSdkVersionField = ApplicationInfo.class.getDeclaredField("compileSdkVersion");
				compileSdkVersionField.setAccessible(true);
				item.putOpt("compileSdkVersion", compileSdkVersionField.getInt(packageInfo.applicationInfo));
				Field compileSdkVersionCodenameField = ApplicationInfo.class.getDeclaredField("compileSdkVersionCodename");
				compileSdkVersionCodenameField.setAccessible(true);
				item.putOpt("compileSdkVersionCodename", compileSdkVersionCodenameField.get(packageInfo.applicationInfo).toString());
				Field coreAppField = ApplicationInfo.class.getDeclaredField("coreApp");
				coreAppField.setAccessible(true);
				item.putOpt("coreApp", coreAppField.getBoolean(packageInfo.applicationInfo));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each call hashes the first signature with a different algorithm. A null result from
			// an unsupported algorithm leaves that key out.
			item.putOpt("signatureSHA1", computeSignatureFingerprint(packageInfo, SHA1_ALGORITHM));
			item.putOpt("signatureSHA256", computeSignatureFingerprint(packageInfo, SHA256_ALGORITHM));
			item.putOpt("signatureMD5", computeSignatureFingerprint(packageInfo, MD5_ALGORITHM));
			item.putOpt("appFlags", packageInfo.applicationInfo.flags);
			// isSystemApp tests the FLAG_SYSTEM bit of the flags stored in appFlags. apkSize is
			// the length of the base APK at sourceDir, which File.length reports as 0 if the file
			// can't be read.
			item.putOpt("isSystemApp", (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
			item.putOpt("apkSize", new File(packageInfo.applicationInfo.sourceDir).length());
		}

		return item;
	}

	/**
	 * Checks that at least one activity handles the send intent before starting the chooser, so
	 * the method returns false instead of failing when no app can receive an APK.
	 */
	public static boolean shareApkFile(final Context context, final Uri apkUri) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
		sendIntent.setType("application/vnd.android.package-archive");
		// setFlags replaces all flags, so it must come before addFlags or the read grant would be
		// erased. NEW_TASK lets a non-Activity context start the chooser.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		List<ResolveInfo> resInfoList = context.getPackageManager()
				.queryIntentActivities(sendIntent, 0);
		if (resInfoList != null && resInfoList.size() > 0) {
			context.startActivity(Intent.createChooser(sendIntent, "分享文件"));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns one {name, path} object for each regular file directly inside dirPath, in listFiles
	 * order, which isn't sorted. A missing path, or one that isn't a folder (listFiles gives
	 * null), returns null.
	 */
	public static JSONArray listFileInfos(final String dirPath) {
		final File fileTmp = new File(dirPath);
		if (!fileTmp.exists()) {
			return null;
		}
		final File[] files = fileTmp.listFiles();
		if (files == null) {
			return null;
		}
		final JSONArray fileInfoList = new JSONArray();
		for (File f : files) {
			if (f.isFile()) {
				final String fileName = f.getAbsolutePath();
				final String fileSimpleName = f.getName();
				try {
					JSONObject item = new JSONObject();
					item.put("name", fileSimpleName);
					item.put("path", fileName);
					fileInfoList.put(item);
				} catch (Exception ignored) {
				}
			} else if (f.isDirectory()) {
				listFileInfos(f.getAbsolutePath());
			}
		}
		return fileInfoList;
	}

	/**
	 * Lists the absolute paths of folders directly inside dirPath. Regular files are skipped, and
	 * a missing or non-folder path returns null.
	 */
	public static JSONArray listSubdirectories(final String dirPath) {
		final File fileTmp = new File(dirPath);
		if (!fileTmp.exists()) {
			return null;
		}
		final File[] files = fileTmp.listFiles();
		if (files == null) {
			return null;
		}
		final JSONArray fileInfoList = new JSONArray();
		for (File f : files) {
			if (f.isDirectory()) {
				fileInfoList.put(f.getAbsolutePath());
			}
		}
		return fileInfoList;
	}

	/**
	 * Returns null when the package isn't installed or its icon can't be drawn. From API 22 the
	 * unbadged icon is loaded, which leaves out the work-profile badge.
	 */
	public static Bitmap getAppIconBitmap(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap iconBitmap = null;
		if (packageInfo != null) {
			try {
				Drawable drawable;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					drawable = packageInfo.applicationInfo.loadUnbadgedIcon(packageManager);
				} else {
					drawable = packageInfo.applicationInfo.loadIcon(packageManager);
				}
				if (drawable != null) {
					iconBitmap = drawableToBitmap(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iconBitmap;
	}

	/**
	 * Keeps the text after the last "/" and drops everything from its last dot: "/x/b.tar.gz"
	 * gives "b.tar", ".hidden" gives "", and a path ending in "/" gives "". A name without a dot
	 * is returned whole, and null or empty input gives "".
	 */
	public static String getFileNameWithoutExtension(String fileAbsolutePath) {
		String fileSimpleName = "";
		if (!TextUtils.isEmpty(fileAbsolutePath)) {
			fileSimpleName = fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("/") + 1);
			if (!TextUtils.isEmpty(fileSimpleName)) {
				int lastDotLocation = fileSimpleName.lastIndexOf('.');
				if (lastDotLocation > -1 && lastDotLocation < fileSimpleName.length()) {
					fileSimpleName = fileSimpleName.substring(0, lastDotLocation);
				}
			}
		}
		return fileSimpleName;
	}

	/**
	 * 在系统图库中插入一条图片记录，返回其 Uri
	 */
	public static Uri insertImageToMediaStore(Context context, String fileAbsolutePath) {
		// The extension goes into the MIME type, "jpg" as the media store's "jpeg", so "a.jpg"
		// gives "image/jpeg". A path without one is labelled "image/png".
		String extension = MimeTypeMap.getFileExtensionFromUrl(fileAbsolutePath);
		if (TextUtils.isEmpty(extension)) {
			extension = "png";
		}
		String mimeType = "image/" + ("jpg".equalsIgnoreCase(extension) ? "jpeg" : extension);
		// DISPLAY_NAME and DESCRIPTION both receive the full absolute path. The inserted row
		// carries no image bytes, and insert returns the new row's Uri, or null when the provider
		// refuses it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileAbsolutePath);
		values.put(MediaStore.Images.Media.DESCRIPTION, fileAbsolutePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

		// From Android 10 the row is placed by RELATIVE_PATH under Pictures/<last package
		// segment>. Earlier releases set DATA to the file's name inside that directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String relativePath = Environment.DIRECTORY_PICTURES + File.separator + getAppNameFromPackage(context);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
		} else {
			String picturesDirPath = getPicturesDirPath(context);
			// DATA becomes the pictures folder plus the source file's name, for example
			// ".../Pictures/gallery/a.jpg". The folder itself isn't created here.
			values.put(MediaStore.Images.Media.DATA, picturesDirPath + File.separator + new File(fileAbsolutePath).getName());
		}

		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Returns true even when destUri is null or the resolver gives no stream; nothing is written
	 * in those cases. False means that opening, reading or writing threw. Both streams are closed
	 * in finally, and a close failure is only printed.
	 */
	public static boolean copyFileToUri(Context context, File sourceFile, Uri destUri) {

		BufferedInputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(sourceFile));
			if (destUri != null) {
				out = context.getContentResolver().openOutputStream(destUri);
			}

			if (out != null) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.flush();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The path is external storage root, then Pictures, then the last package segment, so package
	 * "x.y.gallery" gives "<root>/Pictures/gallery". The folder isn't created here.
	 */
	public static String getPicturesDirPath(Context context) {
		return Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_PICTURES + File.separator
				+ getAppNameFromPackage(context);
	}

	/**
	 * @return 包名的最后一段，如果失败则返回默认名称
	 */
	public static String getAppNameFromPackage(Context context) {
		// The running app's package name is split on literal dots and its last segment is kept.
		// "sampleapp" is used when the lookup throws NameNotFoundException.
		PackageManager packageManager = context.getPackageManager();
		String appName = "sampleapp";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String[] packageName = packageInfo.packageName.split("\\.");
			appName = packageName[packageName.length - 1];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 判断是否安装了指定包名的软件
	 *
	 * @param context Context
	 * @param packageName 包名
	 * @return true 如果已安装
	 */
	public static boolean isPackageInstalled(Context context, @Nullable String packageName) {
		// A null or empty name returns false without a lookup. NameNotFoundException, or any other
		// exception from the lookup, also gives false.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				return pi != null;
			} catch (Exception ignored) {
			}
		}
		return false;
	}

	public static boolean fileOrUriExists(Context context, String filePathOrUri) {

		// A blank string is rejected before any File is built. A path that exists on disk returns
		// true; otherwise the same string is tried as a content Uri.
		File file = AppDeviceUtils.isBlank(filePathOrUri) ? null : new File(filePathOrUri);

		if (file == null) {
			return false;
		}

		if (file.exists()) {
			return true;
		}

		return uriExists(context, filePathOrUri);
	}

	private static boolean uriExists(Context context, String filePathOrUri) {

		// Below Android 10 the Uri check always returns false. Opening an asset file descriptor in
		// read mode shows that the provider can serve the Uri; the descriptor is closed at once,
		// and a close failure is ignored. FileNotFoundException gives false.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
			return false;
		}

		try {
			Uri uri = Uri.parse(filePathOrUri);
			AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			if (fd == null) {
				return false;
			} else {
				try {
					fd.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * 只有null，empty，whitespace都返回true
	 */
	public static boolean isBlank(final String s) {
		// Each char is judged by Character.isWhitespace, so "" and " \t\n" are blank. A string
		// holding a non-breaking space is not blank, because isWhitespace excludes that character.
		if (s == null) {
			return true;
		}
		final int len = s.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts three shapes and falls back to the current time for empty input or a failed date
	 * parse. "/Date(<millis>)/" keeps the number between the markers, so "/Date(1000)/" gives
	 * 1000; that branch has no catch, so a non-numeric body throws NumberFormatException. Text
	 * with or without "T" is read as wall-clock time in GMT+08:00.
	 */
	public static long parseDateToMillis(String dateTime) {
		long time;
		if (TextUtils.isEmpty(dateTime)) {
			time = System.currentTimeMillis();
		} else {
			time = System.currentTimeMillis();
			if (dateTime.startsWith("/Date(")) {
				time = Long.valueOf(dateTime.replace("/Date(", "").replace(")/", ""));
			} else if (dateTime.contains("T")) {
				// 2018-01-23T12:00:20.393
				dateTime = dateTime.replace("T", " "); // 2018-01-23 12:00:20.393
				// Replaces every "T", then drops everything after the last "+", so an offset such
				// as "+08:00" is ignored and the fixed GMT+08:00 zone applies. A "." adds ".SSS"
				// to the pattern, and a failed parse keeps the current time.
				int lastPlusDateLocation = dateTime.lastIndexOf("+");
				if (lastPlusDateLocation > 0) {
					dateTime = dateTime.substring(0, lastPlusDateLocation); // 2018-01-23 12:00:20.393
				}
				String format = "yyyy-MM-dd HH:mm:ss";
				if (dateTime.lastIndexOf(".") > 0) {
					format += ".SSS";
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
				TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
				dateFormat.setTimeZone(tz);
				try {
					Date date = dateFormat.parse(dateTime);
					time = date.getTime();
				} catch (ParseException ignored) {
				}
			} else {
				// 2018-01-23 12:00:20
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
					dateFormat.setTimeZone(tz);
					Date date = dateFormat.parse(dateTime);
					time = date.getTime();
				} catch (Exception ignored) {
					try {
						// Reached when the date pattern doesn't match, so "1000" is read as 1000
						// ms. If this also fails, the current time set earlier is returned.
						time = Long.parseLong(dateTime);
					} catch (Exception ignoredToo) {
					}
				}
			}
		}
		return time;
	}
}
