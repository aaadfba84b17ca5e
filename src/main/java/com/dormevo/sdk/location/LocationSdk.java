/*
 * Fetches one device location and reports it through BRMSdk.locationCallback with a status code:
 * 40000 is success with latitude, longitude and altitude, 40001 means no fix after retries, 40002
 * means the fine-location permission is missing, and 40003 means no provider is enabled.
 * startLocation sets mIsLocating and calls getLocation, which picks a provider and polls
 * getLastKnownLocation, retrying on a main-thread handler. mIsLocating is the shared gate: it
 * blocks a second start, halts pending retries and lets locationCallback report once. stopLocation
 * clears it and unregisters the listener.
 */
package com.dormevo.sdk.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

import java.util.List;

public class LocationSdk {
	private static final String TAG = "BRM.Location";
	private static final LocationSdk INSTANCE = new LocationSdk();

    /**
     * Set by each getLocation that passes the permission check and null before that, which is why
     * stopLocation and the listener test it.
     */
    private LocationManager mLocationManager;
    private boolean mIsLocating = false;
    /**
     * Bound to the main looper, so every delayed retry and its listener registration run on the
     * main thread.
     */
    private final Handler mEventHandler = new Handler(Looper.getMainLooper());
	
	public static LocationSdk getInstance() {
		return INSTANCE;
	}

    void startLocation() {
        // A start while one is already running is ignored, so only one retry chain is active at a
        // time.
        if (mIsLocating) {
            return;
        }
        mIsLocating = true;
        getLocation(0);
    }

    /**
     * Clears the flag and removes the update listener; a pending retry sees the flag and quits, and
     * a later locationCallback becomes a no-op.
     */
    void stopLocation() {
        mIsLocating = false;
        if (null != mLocationManager) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
    
    private void getLocation(final int retryTimes) {
        Activity context = BRMSdk.getInstance().getGameActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //缺少权限
        	mIsLocating = false;
            BRMSdk.getInstance().locationCallback(40002, "location miss permission", null);
            return;
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        List<String> providers = mLocationManager.getProviders(true);
        // Among the enabled providers, network wins over GPS, and no other provider is ever used.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            provider = LocationManager.GPS_PROVIDER;
        } else {
            provider = "";
        }
        if (TextUtils.isEmpty(provider)) {
            // With neither provider enabled, the user is sent to the system location settings and
            // this request ends, so a new start is needed once one is turned on.
            BRMLog.d(TAG, "location no providers!");
            //定位未开启
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
            BRMSdk.getInstance().locationCallback(40003, "location open settings", null);
            mIsLocating = false;
            return;
        }
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (null != location) {
            locationCallback(location);
        } else {
            // Worked count: retries are scheduled for retryTimes 0 through 10, so failure comes on
            // the twelfth call, about 11 × 550 ms ≈ 6 s after start.
            if (retryTimes > 10) {
                BRMLog.d(TAG, "getLocation failed");
                mIsLocating = false;
                mLocationManager.removeUpdates(mLocationListener);
                BRMSdk.getInstance().locationCallback(40001, "location fail", null);
            } else {
            	//延迟550ms , 再调一次
            	final String finalProvider = provider;
            	// The delayed task registers the listener for 500 ms or 1 m updates and then polls
            	// again; the listener never reports a result itself, so success comes only from a
            	// later getLastKnownLocation.
            	mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A stop during the 550 ms delay ends the chain here, before the listener
                        // is registered.
                        if (!mIsLocating) {
                            return;
                        }
                        // 绑定监听，有地位更新时回调
                        mLocationManager.requestLocationUpdates(finalProvider, 500L, 1.0F, mLocationListener);

                        getLocation(retryTimes + 1);
                    }
                }, 550L);
            }
        }
    }

    void locationCallback(Location location) {
        // The flag is checked and cleared before reporting, so one start gives at most one success
        // report even if this runs twice.
        if (!mIsLocating) {
            return;
        }
        mIsLocating = false;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        double altitude = location.getAltitude();

        String result = "latitude=" + latitude + ",longitude=" + longitude + ",altitude=" + altitude;
        BRMLog.d(TAG, "callUnityLocationResult " + result);

        BRMSdkInfo info = new BRMSdkInfo();
        info.put("latitude", latitude);
        info.put("longitude", longitude);
        info.put("altitude", altitude);
        BRMSdk.getInstance().locationCallback(40000, "location success", info);
    }

    //监听地理位置变化
    private final LocationListener mLocationListener = new LocationListener() {

        // This only unregisters the listener on the first update and does not call
        // locationCallback.
        @Override
        public void onLocationChanged(Location location) {
            BRMLog.d(TAG, "locationListener onLocationChanged latitude:" + location.getLatitude() + ", longitude:" + location.getLongitude());
            // 每次有新的地址时回调，这里直接让其停止定位，因为我们不需要这么多数据
            if (null != mLocationManager) {
                mLocationManager.removeUpdates(mLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            BRMLog.d(TAG, "locationListener onStatusChanged:" + provider + ", i:" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            BRMLog.d(TAG, "locationListener onProviderEnabled:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            BRMLog.d(TAG, "locationListener onProviderDisabled:" + provider);
        }
    };
}
