/*
 * Keeps one shared, cached device location and turns raw AMap location results into a short
 * display place name plus a mainland flag. cacheLocation and getLocation both build a one-shot
 * AMap client through initClient, whose listener normalises the fix into mLocationEntity, hands
 * optional JSON to a JsonResponseListener, then destroys the client and records
 * mLastCacheTimestamp. getProperLocation reads the cached entity and starts a background refresh
 * once the cache is older than INTERVAL. requestLocationPermission decides whether to ask for fine
 * location before its callback continues. onDestroy clears the client, the entity and the
 * timestamp.
 */
package com.jalvanex.ithome.helpers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.blankj.utilcode.util.PermissionUtils;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.JsonResponseListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Cache lifetime in milliseconds: 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final int INTERVAL = 30 * 60 * 1000;
    /**
     * Holds the client of the fix in progress. The listener sets it back to null after the fix, so
     * null means no request is pending.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Stays null until the first fix succeeds. After that, each success overwrites its fields in
     * place.
     */
    private LocationEntity mLocationEntity;
    /**
     * Set when every listener call ends, whether the fix worked or failed. A failed fix therefore
     * also holds off the next refresh for INTERVAL.
     */
    private long mLastCacheTimestamp;

    public static LocationHelper getInstance() {
        return LocationHelperHolder.instance;
    }

    /**
     * Creates a client only when none is pending, then starts a one-shot fix. The result reaches
     * mLocationEntity later, in the listener. A second call during a pending fix restarts the same
     * client instead of making another.
     */
    public synchronized void cacheLocation(Context context) {
        if (mLocationClient == null) {
            initClient(context);
        }
        mLocationClient.startLocation();
    }

    private void initClient(Context context) {
        initClient(context, null);
    }

    /**
     * Builds a fresh client and stores it in mLocationClient, replacing any earlier reference. The
     * listener keeps its own local reference so it can destroy exactly this client.
     */
    private void initClient(Context context, final JsonResponseListener callback) {
        context = CondomHelper.getCondomContext(context);
        final AMapLocationClient client = new AMapLocationClient(context);
        mLocationClient = client;
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix per start: the listener fires once and then tears the client down.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        if (Logger.isEnabled()) {
            // Mock locations are allowed only while Logger is enabled.
            option.setMockEnable(true);
        }
        // The network part of a fix gives up after 8 * 1000 = 8000 ms.
        option.setHttpTimeOut(8 * 1000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {

                    int errCode = location.getErrorCode();
                    if (errCode == 0) {
                        Logger.logError(TAG, location.getCountry() + "-" + location.getProvince() + "-" + location.getCity() + "-" + location.getDistrict() + "-" + location.getLongitude() + "-" + location.getLatitude());
                        String province = location.getProvince();
                        province = TextUtils.isEmpty(province) ? "" : province;
                        // Only the first matching branch applies. For example, "四川省" loses every
                        // "省" and becomes "四川". A name with neither suffix is cut down to one of
                        // the five region names it contains, so any text containing "广西" becomes
                        // just "广西".
                        if (province.contains("省")) {
                            province = province.replaceAll("省", "");
                        } else if (province.contains("市")) {
                            province = province.replaceAll("市", "");
                        } else if (province.contains("内蒙古")) {
                            province = "内蒙古";
                        } else if (province.contains("广西")) {
                            province = "广西";
                        } else if (province.contains("宁夏")) {
                            province = "宁夏";
                        } else if (province.contains("新疆")) {
                            province = "新疆";
                        } else if (province.contains("西藏")) {
                            province = "西藏";
                        }
                        // Starts true unless the province names Hong Kong, Macau or Taiwan. A
                        // position outside AMap's data coverage also clears it, further down.
                        boolean isMainland = !province.contains("香港") && !province.contains("澳门") && !province.contains("台湾");

                        String city = location.getCity();
                        city = TextUtils.isEmpty(city) ? "" : city;
                        if (city.contains("市")) {
                            city = city.replaceAll("市", "");
                        }
                        //验证是否在高德数据范围内
                        if (!CoordinateConverter.isAMapDataAvailable(location.getLatitude(), location.getLongitude())) {
                            isMainland = false;
                        }
                        // Joins province and city unless they are equal. Province "四川" with city
                        // "成都" gives "四川成都". A city whose province stripped to the same text, such
                        // as "北京" and "北京", gives "北京".
                        String properLoc = TextUtils.equals(province, city) ? province : (province + city);
                        if (mLocationEntity == null)
                            mLocationEntity = new LocationEntity();
                        mLocationEntity.country = location.getCountry();
                        mLocationEntity.province = province;
                        mLocationEntity.city = city;
                        mLocationEntity.properLoc = properLoc;
                        mLocationEntity.isMainland = isMainland;
                        mLocationEntity.lng = location.getLongitude();
                        mLocationEntity.lat = location.getLatitude();
                        // AMap location type 1 is stored as 2, high accuracy. Every other type is
                        // stored as 1.
                        if (location.getLocationType() == 1) {
                            //高精度
                            mLocationEntity.locationType = 2;
                        } else {
                            //低精度
                            mLocationEntity.locationType = 1;
                        }
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                double longitude = location.getLongitude();
                                double latitude = location.getLatitude();
                                double altitude = location.getAltitude();
                                jsonObject.put("longitude", longitude);
                                jsonObject.put("latitude", latitude);
                                jsonObject.put("altitude", altitude);
                                // Result code 1 carries longitude, latitude and altitude. Code 3
                                // is used for every failure below.
                                callback.onResponse(1, "成功", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResponse(3, "定位成功，数据解析失败", null);
                            }
                        }
                    } else {
                        //错误返回的错误码
                        Logger.logError(TAG, "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                        if (callback != null) {
                            String gps = "";
                            // Only codes 12 and 14 get the GPS hint text. Any other code reports
                            // an empty info part.
                            switch (location.getErrorCode()) {
                                case 12:
                                    gps = "未打开GPS定位。";
                                    break;
                                case 14:
                                    gps = "GPS 定位失败，由于设备当前 GPS 状态差。";
                                    break;
                            }
                            callback.onResponse(3, "定位失败，code=" + location.getErrorCode() + "，info=" + gps, null);
                        }
                    }
                } else {
                    Logger.logError(TAG, "定位失败");
                    if (callback != null) {
                        callback.onResponse(3, "定位失败，MapLocation=null", null);
                    }
                }
                // Each client serves a single fix, so it is stopped and destroyed here whatever
                // the result was.
                client.stopLocation();//停止定位后，本地定位服务并不会被销毁
                client.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
                synchronized (LocationHelper.this) {
                    // Clears the field only if it still points to this client. A client created by
                    // a newer call while this fix was running stays in place.
                    if (mLocationClient == client) {
                        mLocationClient = null;
                    }
                }
                mLastCacheTimestamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * Reports code 2 when the permission is denied or missing. Otherwise it starts a new client
     * wired to the callback, and the answer arrives later through the listener with code 1 or 3.
     */
    public void getLocation(Context context, boolean requestPermission, final JsonResponseListener callback) {
        if (requestPermission) {
            AndPermission.with(context).runtime().permission("android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(permissions -> {
                        initClient(context, callback);
                        mLocationClient.startLocation();
                    })
                    .onDenied(permissions -> {
                        callback.onResponse(2, "请求权限被拒绝", null);
                    })
                    .rationale(new PermissionHelper.RuntimeRationale())
                    .start();
        } else {
            if (PermissionUtils.isGranted(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                initClient(context, callback);
                mLocationClient.startLocation();
            } else {
                callback.onResponse(2, "无权限", null);
            }
        }
    }

    /**
     * Returns the name cached before this call, so a refresh started here only affects later
     * calls. The result is "" when nothing is cached.
     */
    public String getProperLocation(Context context, boolean isCacheLocation) {
        context = CondomHelper.getCondomContext(context);
        //properLoc 为省份与城市相连，如 四川成都；超过30分钟则重新定位
        /*
        北京-北京北京
        上海-上海上海
        天津-天津天津
        重庆-重庆重庆
        香港-香港香港
        澳门-澳门澳门
        台湾-台湾台湾
         */
        String properLoc = mLocationEntity != null ? mLocationEntity.properLoc : "";
        // Math.abs also treats a clock that moved backwards by more than 30 minutes as stale.
        // After onDestroy the timestamp is 0, so the next call with caching enabled refreshes at
        // once.
        if (isCacheLocation && Math.abs(System.currentTimeMillis() - mLastCacheTimestamp) > INTERVAL) {
            cacheLocation(context);
        }
        // A doubled city name collapses to one copy. For example, "上海上海" becomes "上海".
        if (properLoc.contains("北京北京")) {
            properLoc = "北京";
        } else if (properLoc.contains("上海上海")) {
            properLoc = "上海";
        } else if (properLoc.contains("天津天津")) {
            properLoc = "天津";
        } else if (properLoc.contains("重庆重庆")) {
            properLoc = "重庆";
        } else if (properLoc.contains("香港香港")) {
            properLoc = "香港";
        } else if (properLoc.contains("澳门澳门")) {
            properLoc = "澳门";
        } else if (properLoc.contains("台湾台湾")) {
            properLoc = "台湾";
        }
        // Any name containing "[]" or "局域网" is blanked.
        if (properLoc.contains("[]") || properLoc.contains("局域网")) {
            properLoc = "";
        }
        return properLoc;
    }

    public boolean isMainland() {
        // With no fix cached yet this returns true, so the default is mainland.
        return mLocationEntity == null || mLocationEntity.isMainland();
    }

    /**
     * True once any fix has succeeded. Nothing here checks the age of that fix.
     */
    public boolean hasLngLat() {
        return mLocationEntity != null;
    }

    /**
     * Every branch ends in callback.onSuccess, including both permission outcomes and all three
     * dialog buttons, so the caller always continues. It may show a prompt first.
     */
    public void requestLocationPermission(final BaseActivity activity, final ResultCallback<Void, Void> callback) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            //依赖于登陆信息
            callback.onSuccess(null);
            return;
        }
        // A user who turned off city display is never asked for the permission.
        boolean showCity = !UserInfoController.getInstance().getUserInfo().isNocity();
        boolean hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!showCity) {
            callback.onSuccess(null);
        } else if (hasPermission) {
            callback.onSuccess(null);
        } else {
            // Stored flag that is true by default. Each of the three dialog buttons sets it false,
            // so the prompt appears only until the user answers it once.
            final boolean needPermission = (boolean) SettingsStore.getValue("applyLocationPermission", true);
            if (needPermission) {
                AlertDialog dialog = CommonUtils.createAlertDialogBuilder(activity)
                        .setTitle("是否需要开启精准城市定位？")
                        .setMessage("您已开启评论、帖子城市定位显示。资讯港默认通过IP定位，结果可能有偏差。如您需要显示精准城市定位，需开启GPS权限。")
                        .setPositiveButton("开启GPS权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsStore.putValue("applyLocationPermission", false);
                                AndPermission.with(activity).runtime().permission("android.permission.ACCESS_FINE_LOCATION")
                                        .onGranted(permissions -> {
                                            // On grant, the first fix is started on a
                                            // ThreadPoolHelper thread, and the callback fires
                                            // without waiting for the fix.
                                            ThreadPoolHelper.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cacheLocation(activity);
                                                }
                                            });
                                            callback.onSuccess(null);
                                        })
                                        .onDenied(permissions -> {
                                            callback.onSuccess(null);
                                        })
                                        .rationale(new PermissionHelper.RuntimeRationale())
                                        .start();
                            }
                        })
                        .setNegativeButton("不开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsStore.putValue("applyLocationPermission", false);
                                callback.onSuccess(null);
                            }
                        })
                        .setNeutralButton("关闭位置显示", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Switches city display off both in the in-memory user info and
                                // through UserInfoController.setNoCity. That also stops later
                                // calls from prompting again.
                                UserInfoController.getInstance().getUserInfo().setNocity(true);
                                SettingsStore.putValue("applyLocationPermission", false);
                                callback.onSuccess(null);
                                //这里需要写入用户的设置
                                UserInfoController.setNoCity(activity, true);
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                // The dialog can't be dismissed without a button press, so one of the three
                // handlers always runs the callback.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                callback.onSuccess(null);
            }
        }
    }

    @Nullable
    public LocationEntity getLocationEntity() {
        return mLocationEntity;
    }

    /**
     * Clears everything, so the next getProperLocation call returns "" until a new fix arrives.
     */
    public void onDestroy() {
        //停止定位后，本地定位服务并不会被销毁
        //销毁定位客户端，同时销毁本地定位服务。
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mLocationEntity = null;
        mLastCacheTimestamp = 0;
    }

    /**
     * Filled only by the listener in initClient. The outer class writes its private fields
     * directly, and callers get getters only, plus a setter for locationType.
     */
    public static class LocationEntity {
        /**
         * 国家
         */
        private String country;
        /**
         * 省份
         */
        private String province;
        /**
         * 城市
         */
        private String city;
        /**
         * 用于显示的定位，适用于评论定位
         * e.g. 香港、成都
         */
        private String properLoc;
        /**
         * 是否在大陆区域
         */
        private boolean isMainland;

        /**
         * 定位精度 2高精度 1低精度
         */
        private int locationType;

        /**
         * 经纬度
         */
        private double lng;
        private double lat;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getProperLoc() {
            return properLoc;
        }

        public int getLocationType() {
            return locationType;
        }

        public void setLocationType(int locationType) {
            this.locationType = locationType;
        }

        public boolean isMainland() {
            return isMainland;
        }

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }
    }

    public interface LocationCallback {
        void onResult(@Nullable String properCityLoc, boolean isMainLand);
    }

    /**
     * The single instance is created the first time getInstance touches this holder class. JVM
     * class initialisation runs that creation once.
     */
    private static class LocationHelperHolder {
        public static LocationHelper instance = new LocationHelper();
    }
}
