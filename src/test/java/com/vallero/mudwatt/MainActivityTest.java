/*
 * Robolectric tests of the home screen: its four buttons are visible and use the expected font
 * files, and each of the four settings-menu items starts the right page or share. Each test gets a
 * fresh MainActivity from the helper's home(). It then drives the settings menu with a click on
 * btnSetting followed by pickMenuItem or a cancel of the latest dialog. Started activities are
 * checked by popping them from Robolectric's queue of started intents.
 */
package com.vallero.mudwatt;

import static com.vallero.mudwatt.JobTestHelper.home;
import static com.vallero.mudwatt.JobTestHelper.idle;
import static com.vallero.mudwatt.JobTestHelper.latestDialog;
import static com.vallero.mudwatt.JobTestHelper.pickMenuItem;
import static com.vallero.mudwatt.JobTestHelper.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallero.mudwatt.utils.TextViewPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the family name that Robolectric's shadow Typeface stored for the view's font, which
     * the tests compare with asset paths such as fonts/futura_medium.ttf.
     */
    private static String fontOf(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void homeShowsItsButtonsWithTheFontsOfTheirTags() {
        MainActivity activity = home();
        int[] buttons = {R.id.btnMeasure, R.id.btnDiscover, R.id.btnAnalyze, R.id.btnSetting};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Only the Measure and Setting buttons have their fonts checked here, and they are
        // expected to differ: medium for Measure, normal for Setting.
        assertEquals("fonts/futura_medium.ttf", fontOf((TextViewPlus) activity.findViewById(R.id.btnMeasure)));
        assertEquals("fonts/futura_normal.ttf", fontOf((TextViewPlus) activity.findViewById(R.id.btnSetting)));
        // The title is found as the first child of layoutRoot, so putting any other view first in
        // that layout breaks this lookup and the cast.
        TextView title = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.layoutRoot)).getChildAt(0);
        assertEquals("fonts/futura_condensed_extra_bold.ttf", fontOf(title));
    }

    @Test
    public void settingsMenuOpensPagesAndShares() throws Exception {
        MainActivity activity = home();
        // Entry item-1 holds the address that menu item opens with ACTION_VIEW; null marks item 2
        // (the troubleshooting screen) and item 3 (the share), which the branches below handle.
        String[] views = {"http://www.soilbattery.example", null, null, "https://www.kitvendor.example/pages/privacy-policy"};
        for (int item = 1; item <= 4; item++) {
            // The menu is opened afresh for each item before pickMenuItem picks that item.
            activity.findViewById(R.id.btnSetting).performClick();
            pickMenuItem(item);
            if (views[item - 1] != null) {
                // getNextStartedActivity removes the intent it returns, so each pass checks only
                // the start made by its own pick.
                Intent page = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertEquals(views[item - 1], page.getDataString());
            } else if (item == 2) {
                TroubleShootingActivity help = startNext(activity, TroubleShootingActivity.class);
                WebView web = help.findViewById(R.id.web_view);
                assertEquals("file:///android_asset/en-troubleshooting.html", shadowOf(web).getLastLoadedUrl());
                // read() returns -1 on an empty stream, so a first byte above zero shows the asset
                // exists and has content.
                assertTrue(help.getAssets().open("en-troubleshooting.html").read() > 0);
                help.findViewById(R.id.btnBack).performClick();
                assertTrue(help.isFinishing());
            } else {
                Intent share = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out the MudWatt"));
            }
        }
    }

    @Test
    public void closingTheSettingsMenuWithoutAPickDoesNothing() {
        MainActivity activity = home();
        activity.findViewById(R.id.btnSetting).performClick();
        // Cancelling dismisses the menu without a pick, and idle() runs any posted work; a null
        // next intent then shows that nothing was started.
        latestDialog().cancel();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
