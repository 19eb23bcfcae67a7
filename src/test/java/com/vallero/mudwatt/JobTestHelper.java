package com.vallero.mudwatt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vallero.mudwatt.utils.CustomMenuDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as a user does: from the launcher activity, through its buttons and menus. */
class JobTestHelper {

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a Home button and starts the screen that it asked for. */
    static <T extends Activity> T startFromHome(MainActivity home, int buttonId, Class<T> screen) {
        home.findViewById(buttonId).performClick();
        return startNext(home, screen);
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger put down at xs[0], moved through each x and lifted at the last, on one line y. */
    static void drag(View view, int y, int... xs) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, action, xs[i], y, 0));
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks item n (1-based) of the menu that is showing, as a tap on its row. */
    static void pickMenuItem(int n) {
        CustomMenuDialog menu = (CustomMenuDialog) latestDialog();
        ViewGroup rows = menu.findViewById(R.id.layoutMenuList);
        rows.getChildAt(n - 1).findViewById(R.id.imgMenuBack).performClick();
        idle();
    }
}
