/*
 * Collects device facts into one multi-line report string. getDeviceInfo reads display metrics,
 * sensors, memory and build fields, and calls the static helpers below for baseband, bitness, CPU
 * file reads and storage sizes. The property, file and process readers catch their reflection or
 * I/O exceptions and return a fallback string or count instead of throwing. GpuInfoRenderer stores
 * the GL strings when its surface is created. GlProbeView is the GLSurfaceView that getDeviceInfo
 * attaches to the activity's root view to host that renderer.
 */
package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceInfo {

    /**
     * Builds the report section by section, each line being a label, a value and a newline, with
     * blank lines between the basic, storage, display, sensor and CPU sections. Any exception is
     * caught, and the method returns whatever text had been appended so far. A failure midway
     * therefore yields a truncated report, and a failure before the first section yields the empty
     * string.
     */
    public static String getDeviceInfo(Activity activity) {
        String info = "";
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full physical pixel size including system decoration areas; it
            // is used for resolution and diagonal, while displayMetrics only supplies the dpi
            // values.
            defaultDisplay.getRealSize(point);
            int width = point.x;
            int height = point.y;
            String resolution = width + " x " + height;
            // Pixels divided by physical dots per inch on each axis give inches. For example, 1080
            // x 2340 at 400 dpi on both axes gives 2.7 and 5.85 inches, and the hypotenuse is
            // about 6.443.
            double widthInches = width / displayMetrics.xdpi;
            double heightInches = height / displayMetrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0d) + Math.pow(heightInches, 2.0d));
            // The pattern always shows two decimals, so 6.443 becomes "6.44"; a value below 1
            // drops the leading zero, as in ".95".
            String diagonal = new DecimalFormat("#.00").format(diagonalInches);
            float refreshRate = activity.getWindowManager().getDefaultDisplay().getRefreshRate();
            // The renderer fills its strings only from onSurfaceCreated on the GL thread; until
            // then getRenderer returns an empty string.
            GpuInfoRenderer renderer = new GpuInfoRenderer();
            // hidden GL view used to query the GPU strings
            GlProbeView glProbeView = new GlProbeView(activity);
            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(glProbeView);
            // Kept GONE so the probe takes no space in the layout.
            glProbeView.setVisibility(View.GONE);
            // GLSurfaceView needs the client version and the config chooser set before
            // setRenderer, so these calls must stay in this order.
            glProbeView.setEGLContextClientVersion(1);
            // Requests 8 bits each for red, green, blue and alpha, with no depth or stencil
            // buffer.
            glProbeView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            glProbeView.setRenderer(renderer);
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorList = new ArrayList<>();
            // Without a sensor service the list stays empty, so every sensor row below shows the
            // fallback label from getSensorVendor.
            if (sensorManager != null) {
                sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            }
            info = "基本信息".concat("\n");
            info = info.concat("品牌：").concat(Build.BRAND).concat("\n");
            info = info.concat("型号：").concat(CommonUtils.getDeviceModel()).concat("\n");
            info = info.concat("设备：").concat(Build.DEVICE).concat("\n");
            info = info.concat("主板：").concat(Build.BOARD).concat("\n");
            info = info.concat("硬件：").concat(Build.HARDWARE).concat("\n");
            // Release string followed by the 64- or 32-bit label in parentheses.
            info = info.concat("Android：").concat(Build.VERSION.RELEASE + "(" + getBitness() + ")").concat("\n");
            info = info.concat("基带版本：").concat(getBasebandVersion()).concat("\n");
            info = info.concat("CPU型号：").concat(getCpuHardware()).concat("\n");
            // Reads the renderer's current value, which is empty if onSurfaceCreated has not run
            // yet.
            info = info.concat("GPU渲染器：").concat(renderer.getRenderer()).concat("\n");
            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(glProbeView);
            info = info.concat("分辨率：").concat(resolution).concat("\n");
            info = info.concat("后置摄像头：").concat(Build.DEVICE).concat("\n");
            info = info.concat("\n");
            info = info.concat("存储").concat("\n");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Shown as available / total, each formatted by Formatter.formatFileSize with the
            // activity as context.
            info = info.concat("运行内存：").concat(Formatter.formatFileSize(activity, memoryInfo.availMem) + " / " + Formatter.formatFileSize(activity, memoryInfo.totalMem)).concat("\n");
            // Uses the external storage directory, not the data partition, for this line.
            info = info.concat("内置存储：").concat(getExternalAvailableSize() + " / " + getExternalTotalSize()).concat("\n");
            info = info.concat("\n");
            info = info.concat("显示").concat("\n");
            // The refresh rate is a float, so the value prints with a decimal, e.g. "60.0".
            info = info.concat("刷新率：").concat(String.valueOf(refreshRate)).concat("\n");
            info = info.concat("分辨率：").concat(resolution).concat("\n");
            info = info.concat("屏幕尺寸：").concat(diagonal + " 英寸").concat("\n");
            // densityDpi is the bucketed logical density, not the measured xdpi/ydpi used for the
            // diagonal.
            info = info.concat("屏幕密度：").concat(displayMetrics.densityDpi + " dpi").concat("\n");
            info = info.concat("\n");
            info = info.concat("传感器").concat("\n");
            // Each row shows the vendor of a sensor of that type, or the fallback label.
            info = info.concat("加速度传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_ACCELEROMETER)).concat("\n");
            info = info.concat("线性加速度传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_LINEAR_ACCELERATION)).concat("\n");
            info = info.concat("重力传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_GRAVITY)).concat("\n");
            info = info.concat("陀螺仪传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_GYROSCOPE)).concat("\n");
            info = info.concat("旋转矢量传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_ROTATION_VECTOR)).concat("\n");
            info = info.concat("光线感应传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_LIGHT)).concat("\n");
            info = info.concat("温度传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_AMBIENT_TEMPERATURE)).concat("\n");
            info = info.concat("湿度传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_RELATIVE_HUMIDITY)).concat("\n");
            info = info.concat("近距离传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_PROXIMITY)).concat("\n");
            info = info.concat("压力传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_PRESSURE)).concat("\n");
            info = info.concat("方向传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_ORIENTATION)).concat("\n");
            info = info.concat("磁场传感器：").concat(getSensorVendor(sensorList, Sensor.TYPE_MAGNETIC_FIELD)).concat("\n");
            info = info.concat("\n");
            info = info.concat("CPU").concat("\n");
            info = info.concat("CPU型号：").concat(getCpuHardware()).concat("\n");
            info = info.concat("类型：").concat(getBitness()).concat("\n");
            // Concatenating an empty string turns the int count into text.
            info = info.concat("核心：").concat(getCpuCoreCount() + "").concat("\n");
            // Both bounds are raw numbers without units, read from cpu0's cpufreq files, or "N/A"
            // if starting the process throws IOException.
            info = info.concat("频率：").concat(getCpuMinFreq() + " ~ " + getCpuMaxFreq()).concat("\n");
            info = info.concat("工艺：").concat(getCpuMinFreq() + " ~ " + getCpuMaxFreq()).concat("\n");
            info = info.concat("DSP：").concat(getCpuMinFreq() + " ~ " + getCpuMaxFreq()).concat("\n");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return info;
    }

    /**
     * Scans the whole list without breaking, so when several sensors share the type, the last
     * one's vendor wins; no match leaves the fixed fallback label.
     */
    public static String getSensorVendor(List<Sensor> list, int type) {
        String vendor = "不支持";
        for (Sensor sensor : list) {
            if (sensor.getType() == type) {
                vendor = sensor.getVendor();
            }
        }
        return vendor;
    }

    /**
     * Reads the baseband property through reflection on android.os.SystemProperties. An unset
     * property yields the default passed to get, and any reflection failure leaves the empty
     * string.
     */
    public static String getBasebandVersion() {
        String version = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // get is static, so invoke ignores this instance, but newInstance must still succeed
            // or the method falls back to the empty string.
            Object instance = cls.newInstance();
            version = (String) cls.getMethod("get", String.class, String.class).invoke(instance, "gsm.version.baseband", "no message");
        } catch (Exception e) {
        }
        return version;
    }

    public static String getDisplayVersion() {
        String version;
        // Prefers the display id when it already contains the incremental build id. For example,
        // DISPLAY "ABC.123" with INCREMENTAL "123" gives "ABC.123"; otherwise the incremental id
        // is returned alone.
        if (Build.DISPLAY.contains(Build.VERSION.INCREMENTAL)) {
            version = Build.DISPLAY;
        } else {
            version = Build.VERSION.INCREMENTAL;
        }
        return version;
    }

    public static String getBitness() {
        return isSupport64Bit() ? "64位" : "32位";
    }

    /**
     * True when the device lists at least one 64-bit ABI.
     */
    public static boolean isSupport64Bit() {
        String[] abis = Build.SUPPORTED_64_BIT_ABIS;
        return abis != null && abis.length > 0;
    }

    /**
     * Returns the text after the first colon of the first line containing "Hardware", untrimmed,
     * so "Hardware\t: X" yields " X". If there is no such line, or an IOException occurs, the
     * result is the empty string.
     */
    public static String getCpuHardware() {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains("Hardware")) {
                    return line.split(":")[1];
                }
            }
            bufferedReader.close();
            return "";
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * Counts entries named cpu followed only by digits; Pattern.matches must match the whole name,
     * so cpufreq and cpuidle are excluded. If listFiles returns null, the resulting
     * NullPointerException is caught and 1 is returned.
     */
    public static int getCpuCoreCount() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (Pattern.matches("cpu[0-9]+", file.getName())) {
                        return true;
                    }
                    return false;
                }
            }).length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Runs cat on cpu0's minimum frequency file and returns its standard output trimmed. The
     * process is destroyed in finally whether or not reading succeeded.
     */
    public static String getCpuMinFreq() {
        String freq = "N/A";
        Process process = null;
        try {
            process = new ProcessBuilder(new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"}).start();
            InputStream inputStream = process.getInputStream();
            // Each read converts all 24 bytes with the default charset; the final trim drops
            // trailing whitespace, the newline and zero bytes.
            byte[] buffer = new byte[24];
            String content = "";
            while (inputStream.read(buffer) != -1) {
                content = content + new String(buffer);
            }
            inputStream.close();
            freq = content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return freq.trim();
    }

    /**
     * Same process read as getCpuMinFreq, but for cpu0's maximum frequency file.
     */
    public static String getCpuMaxFreq() {
        String freq = "N/A";
        Process process = null;
        try {
            process = new ProcessBuilder(new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"}).start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[24];
            String content = "";
            while (inputStream.read(buffer) != -1) {
                content = content + new String(buffer);
            }
            inputStream.close();
            freq = content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return freq.trim();
    }

    /**
     * Total bytes are block size times block count in long arithmetic, so large volumes do not
     * overflow int. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes.
     */
    public static String getDataTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(Utils.getApp(), statFs.getBlockSizeLong() * statFs.getBlockCountLong());
    }

    /**
     * Counts only blocks available to applications, which can be fewer than all free blocks.
     */
    public static String getDataAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(Utils.getApp(), statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong());
    }

    /**
     * Same sizing as getDataTotalSize, but for the external storage directory.
     */
    public static String getExternalTotalSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(Utils.getApp(), statFs.getBlockSizeLong() * statFs.getBlockCountLong());
    }

    public static String getExternalAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(Utils.getApp(), statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong());
    }

    /**
     * Receives GL callbacks on the GL thread. The fields stay null until onSurfaceCreated, and
     * each getter turns null or empty into an empty string.
     */
    public static class GpuInfoRenderer implements GLSurfaceView.Renderer {
        private String renderer;
        private String vendor;
        private String version;
        private String extensions;

        @Override
        public void onDrawFrame(GL10 gl10) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
        }

        private String getRenderer() {
            return TextUtils.isEmpty(this.renderer) ? "" : this.renderer;
        }

        private String getVendor() {
            return TextUtils.isEmpty(this.vendor) ? "" : this.vendor;
        }

        private String getVersion() {
            return TextUtils.isEmpty(this.version) ? "" : this.version;
        }

        private String getExtensions() {
            return TextUtils.isEmpty(this.extensions) ? "" : this.extensions;
        }

        /**
         * Queries the four strings once from the GL10 interface when the surface is created; the
         * draw and resize callbacks do nothing.
         */
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
            this.renderer = gl10.glGetString(GL10.GL_RENDERER);
            this.vendor = gl10.glGetString(GL10.GL_VENDOR);
            this.version = gl10.glGetString(GL10.GL_VERSION);
            this.extensions = gl10.glGetString(GL10.GL_EXTENSIONS);
        }
    }

    /**
     * Plain GLSurfaceView subclass with no added behaviour, used as the hidden probe view.
     */
    public static class GlProbeView extends GLSurfaceView {
        public GlProbeView(Context context) {
            super(context);
        }
    }

}
