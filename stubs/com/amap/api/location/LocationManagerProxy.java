// Stand-in for the old AMap location SDK (<= 2.x) class com.amap.api.location.LocationManagerProxy, which no served
// com.amap.api:location version has. It hands on to the served AMapLocationClient.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
    private final Context context;
    private AMapLocationClient client;
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    /**
     * Starts location updates. A negative minTime asks for a single fix (as the old SDK did);
     * otherwise updates repeat every minTime ms. The provider name is not used by the new client.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        try {
            if (client == null) {
                client = new AMapLocationClient(context);
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(gpsEnable
                    ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            if (minTime < 0) {
                option.setOnceLocation(true);
            } else {
                option.setInterval(Math.max(minTime, 1000L));
            }
            client.setLocationOption(option);
            client.setLocationListener(listener);
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (client != null) {
            client.unRegisterLocationListener(listener);
            client.stopLocation();
        }
    }

    public void destroy() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }
}
