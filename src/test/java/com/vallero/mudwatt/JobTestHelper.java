package com.vallero.mudwatt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.vallero.mudwatt.utils.CustomMenuDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as a user does: from the launcher activity, through its buttons and menus. */
class JobTestHelper {

    static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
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
