/*
 * Robolectric tests of the analyze screen, reached as a user reaches it: by a click on Home's
 * Analyze button. Tests that need data first write two MudWatts and three readings through
 * DbAdapter. They then check the screen's tabs, its reading rows and chart, swiping a row to
 * delete it, the remove-all alert and the CSV sent by e-mail. After each click, JobTestHelper
 * idles the main looper so that the screen's queued work is done before the asserts run.
 * readings() counts the rows still in the database.
 */
package com.vallero.mudwatt;

import static com.vallero.mudwatt.JobTestHelper.drag;
import static com.vallero.mudwatt.JobTestHelper.home;
import static com.vallero.mudwatt.JobTestHelper.idle;
import static com.vallero.mudwatt.JobTestHelper.latestDialog;
import static com.vallero.mudwatt.JobTestHelper.pickMenuItem;
import static com.vallero.mudwatt.JobTestHelper.startFromHome;
import static com.vallero.mudwatt.RecordReadingTest.readings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.MudwattData;
import com.vallero.mudwatt.utils.DbAdapter;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeActivityTest {
    /** 2026-01-01 00:00 UTC, then an hour between readings. */
    private static final long START = 1767225600000L, HOUR = 3_600_000L;

    /**
     * Ids returned by insertNewMudwatt; one test finds Garden's tab by this id as the tab's view
     * tag.
     */
    private int garden, pond;

    /** Garden: 12 and 20 uW; Pond, added later: 5 uW. */
    private void recordTwoMudWatts() {
        // Pond is inserted second, yet the first test expects its tab first and selected, so the
        // insert order here is part of what that test checks.
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        garden = db.insertNewMudwatt(mudWatt("Garden", "2025-12-01", "Clay"));
        pond = db.insertNewMudwatt(mudWatt("Pond", "2025-12-20", "Silt"));
        // Garden's readings straddle Pond's in time, so Garden's list must come out as 12 then 20.
        db.insertMeasurement(reading(garden, START, 12));
        db.insertMeasurement(reading(pond, START + HOUR, 5));
        db.insertMeasurement(reading(garden, START + 2 * HOUR, 20));
        db.close();
    }

    private static MudwattData mudWatt(String name, String date, String desc) {
        MudwattData mudWatt = new MudwattData();
        mudWatt._name = name;
        mudWatt._date = date;
        mudWatt._desc = desc;
        return mudWatt;
    }

    /**
     * _mudwatt holds microwatts; the list shows the bare number, so 12 appears as "12".
     */
    private static MeasurementData reading(int mudWatt, long time, int microwatts) {
        MeasurementData reading = new MeasurementData();
        reading._midx = mudWatt;
        reading._rectime = time;
        reading._mudwatt = microwatts;
        return reading;
    }

    /**
     * Idling after the start lets the screen finish posted work before the tests read its views.
     */
    private static AnalyzeActivity open() {
        AnalyzeActivity activity = startFromHome(home(), R.id.btnAnalyze, AnalyzeActivity.class);
        idle();
        return activity;
    }

    /**
     * Collects only the rows the ListView has laid out as children, which is every row while the
     * data is this small.
     */
    private static List<String> rows(AnalyzeActivity activity) {
        ListView list = activity.findViewById(R.id.listview);
        List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtWattValue)).getText().toString());
        }
        return rows;
    }

    /**
     * Only exact colour matches count, so blended edge pixels are missed; the chart test treats
     * more than 50 matches as a drawn line.
     */
    private static int pixelsOf(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    /**
     * item is 1-based: 1 is Remove all data and 2 sends the data by e-mail, as the tests below use
     * them.
     */
    private static void settings(AnalyzeActivity activity, int item) {
        activity.findViewById(R.id.btnSetting).performClick();
        pickMenuItem(item);
    }

    /** Settings, Remove all data, then the alert's OK or Cancel. */
    private static void removeAllData(AnalyzeActivity activity, int button) {
        settings(activity, 1);
        // The OK and Cancel buttons are looked up in the latest dialog, the alert that the menu
        // item opened.
        latestDialog().findViewById(button).performClick();
        idle();
    }

    /**
     * Native graphics mode makes draw() produce real pixels, which pixelsOf needs; the other tests
     * draw nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsATabAListAndAChartLineForEachMudWatt() {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        ViewGroup tabs = activity.findViewById(R.id.layoutTabs);
        assertEquals(2, tabs.getChildCount());
        TextView pondTab = tabs.getChildAt(0).findViewById(R.id.txtMudWatt);
        assertEquals("Pond", pondTab.getText().toString());
        assertTrue(pondTab.isSelected());
        assertEquals(List.of("5"), rows(activity));
        TextView first = ((ListView) activity.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.txtHistTime);
        assertTrue(first.getText().toString().startsWith("Jan 01, 2026"));

        // A click on Garden's tab must select it and switch the list to its two readings in time
        // order.
        tabs.getChildAt(1).findViewById(R.id.txtMudWatt).performClick();
        idle();
        assertTrue(tabs.getChildAt(1).findViewById(R.id.txtMudWatt).isSelected());
        assertEquals(List.of("12", "20"), rows(activity));

        ViewGroup chartLayout = activity.findViewById(R.id.chart_layout);
        assertTrue(chartLayout.getChildAt(0) instanceof GraphicalView);
        // One chart line per MudWatt, drawn in the first two colours of R.array.rainbow.
        int[] colors = activity.getResources().getIntArray(R.array.rainbow);
        assertTrue(pixelsOf(chartLayout.getChildAt(0), colors[0]) > 50);
        assertTrue(pixelsOf(chartLayout.getChildAt(0), colors[1]) > 50);
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void showsTheNoDataTextWithoutReadings() {
        AnalyzeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chart_layout).getVisibility());
    }

    @Test
    public void aRowSwipedLeftDeletesItsReading() {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        activity.findViewById(R.id.layoutTabs).findViewWithTag(garden).performClick();
        idle();
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getChildAt(0);
        int y = row.getTop() + row.getHeight() / 2;
        // The drag goes 130 px left with no vertical change, so SwipeListView takes it as a swipe.
        // It clamps the row's scroll to the button width, and because that is more than half the
        // width the row settles fully open.
        drag(list, y, list.getWidth() - 20, list.getWidth() - 80, list.getWidth() - 150, list.getWidth() - 150);
        int deleteWidth = activity.getResources().getDimensionPixelSize(R.dimen.analyze_list_item_delete_btn_width);
        assertEquals(deleteWidth, row.getScrollX());

        // A tap where the delete button now shows.
        drag(list, y, list.getWidth() - 10, list.getWidth() - 10);
        // The first row (12 uW) is deleted, leaving 20 on screen and two readings in the database.
        assertEquals(List.of("20"), rows(activity));
        assertEquals(2, readings().size());
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void aRowDraggedLessThanHalfTheButtonSettlesShut() {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getChildAt(0);
        int y = row.getTop() + row.getHeight() / 2;
        // This moves only 30 px. Whether or not that passes the touch slop, the row ends at 0 as
        // long as 30 px is under half the button width, and nothing is deleted.
        drag(list, y, 200, 170, 170);
        assertEquals(0, row.getScrollX());
        assertEquals(3, readings().size());
    }

    @Test
    public void removeAllDataDeletesEveryReadingOnlyOnOk() {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        removeAllData(activity, R.id.btnCancel);
        assertEquals(3, readings().size());

        removeAllData(activity, R.id.btnOK);
        assertEquals(0, readings().size());
        assertEquals(View.GONE, activity.findViewById(R.id.chart_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void emailsTheReadingsAsACsvFile() throws Exception {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        settings(activity, 2);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real e-mail intent, which carries the CSV as a content URI
        // together with a read grant, so the chosen mail app can open the file.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri file = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.vallero.mudwatt.fileprovider/export/MudWatt.csv", file.toString());

        // Timestamps are formatted in the test machine's default zone and locale, and the export
        // must use that same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String header = "Index,Timestamp,Power(microWatts)\n";
        // One block per MudWatt, Pond first as in the tabs. Each block holds a
        // name,date,description line, the header, and the readings numbered from 1 in time order;
        // a blank line separates blocks.
        String csv = "Pond,2025-12-20,Silt\n" + header + "1," + format.format(START + HOUR) + ",5\n"
                + "\nGarden,2025-12-01,Clay\n" + header + "1," + format.format(START) + ",12\n"
                + "2," + format.format(START + 2 * HOUR) + ",20\n";
        // Read back from the cache directory's .mudwatt folder, where the provider's export path
        // is expected to point.
        File written = new File(activity.getCacheDir(), ".mudwatt/MudWatt.csv");
        assertEquals(csv, new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Once every reading is removed, the e-mail item must only show the toast and start nothing.
     */
    @Test
    public void emailDataWithNoReadingsShowsTheNoDataToast() {
        recordTwoMudWatts();
        AnalyzeActivity activity = open();
        removeAllData(activity, R.id.btnOK);

        settings(activity, 2);
        assertEquals("No data to send email!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
