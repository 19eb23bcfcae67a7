/*
 * Process-wide holder for the screen size, a Facebook id and fixed tuning values. Window width and
 * height live in static fields. The getters that take an Activity fill them lazily from its
 * default display when they still read zero. The no-argument getters return whatever is cached, so
 * they give 0 until one of those calls or setWindowWidthAndHeight has run. The instance is created
 * on the first getInstance call.
 */
package com.vallero.mudwatt.global;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class Globals {
    private static Globals instance = null; // Singleton

    private static int windowWidth = 0;
    private static int windowHeight = 0;

    private static Double currencyConversionRate = 0.27;
    private static boolean disableDrawerGesture = true;

    /**
     * Values are in milliseconds: 1000*60*60 is 3,600,000. The 30-day value needs 1000L because
     * 2,592,000,000 overflows int.
     */
    private static long offlineDataCacheTime = 1000 * 60 * 60;             // 1 hour
    private static long fullSyncDuration = 1000 * 60 * 60 * 2;     // 2 hours
    private static long maxDataCacheTime = 1000L * 60 * 60 * 24 * 30; // 30 days

    private String facebookId = null;

    public static Globals getInstance() {
        if(instance == null) {
            instance = new Globals();
        }

        return instance;
    }

    public Globals() {

    }

    public void setWindowWidthAndHeight(Activity activity) {
        final Point point = new Point();
        final WindowManager wm = activity.getWindowManager();
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // API 13 and later fill a Point through Display.getSize; older versions fall back to
        // getWidth and getHeight.
        if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(point);
            windowWidth = point.x;
            windowHeight = point.y;
        } else {
            Display d = wm.getDefaultDisplay();
            windowWidth = d.getWidth();
            windowHeight = d.getHeight();
        }
    }

    public int getWindowWidth(Activity activity) {
        // Zero means not yet measured, so a display that really reports zero is queried again on
        // every call.
        if(windowWidth == 0)
            this.setWindowWidthAndHeight(activity);

        return windowWidth;
    }

    public int getWindowHeight(Activity activity) {
        if(windowHeight == 0)
            this.setWindowWidthAndHeight(activity);

        return windowHeight;
    }

    public void setFacebookId(String id) {
        facebookId = id;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public static Double getCurrencyConversionRate() {
        return currencyConversionRate;
    }

    public static boolean disableDrawerGesture() {
        return disableDrawerGesture;
    }

    public static long getMaxDataCacheTime() {
        return maxDataCacheTime;
    }

    public static long getOfflineDataCacheTime() {
        return offlineDataCacheTime;
    }

    public static long getFullSyncDuration() {
        return fullSyncDuration;
    }

    public int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and 0 is returned.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
