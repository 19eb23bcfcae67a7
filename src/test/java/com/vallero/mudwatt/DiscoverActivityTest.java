/*
 * Robolectric tests of the story screen. Each test records readings through DbAdapter, opens the
 * screen from Home and turns the pager with the arrow buttons, checking page counts, page numbers,
 * arrows, pictures, and the unlock and end pages. The best reading decides how many pages exist.
 * The static DiscoverActivity.MAX_STORY_PAGE_SEEN decides where the pager opens, so it is reset
 * before each test.
 */
package com.vallero.mudwatt;

import static com.vallero.mudwatt.JobTestHelper.drag;
import static com.vallero.mudwatt.JobTestHelper.home;
import static com.vallero.mudwatt.JobTestHelper.idle;
import static com.vallero.mudwatt.JobTestHelper.startFromHome;
import static com.vallero.mudwatt.JobTestHelper.startNext;
import static com.vallero.mudwatt.MeasureActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.utils.DbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Before
    public void noPageSeenYet() {
        // A static field is not reset along with the activity, so without this, pages seen in one
        // test would move the opening page of the next.
        DiscoverActivity.MAX_STORY_PAGE_SEEN = 0;
    }

    /**
     * Ties each reading to MudWatt id 1 without inserting that MudWatt; these tests only need the
     * readings' values.
     */
    static void recordReading(int microwatts) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        MeasurementData reading = new MeasurementData();
        reading._midx = 1;
        reading._mudwatt = microwatts;
        reading._rectime = System.currentTimeMillis();
        db.insertMeasurement(reading);
        db.close();
    }

    static DiscoverActivity open(MainActivity home) {
        DiscoverActivity activity = startFromHome(home, R.id.btnDiscover, DiscoverActivity.class);
        idle();
        return activity;
    }

    static ViewPager pager(DiscoverActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /**
     * Views are read from the fragment this returns, so the tests depend on getItem giving back
     * the fragment that is on screen.
     */
    static DiscoverFragment page(DiscoverActivity activity) {
        ViewPager pager = pager(activity);
        return (DiscoverFragment) ((DiscoverPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Goes through the shadow to get the resource id the drawable was made from, since a Drawable
     * can't be compared with an id directly.
     */
    static int shownImage(DiscoverFragment page) {
        return shadowOf(((ImageView) page.getView().findViewById(R.id.imgDiscover)).getDrawable()).getCreatedFromResId();
    }

    static void click(DiscoverActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsTheUnlockedStoryPageByPage() {
        // A best reading of 7 uW unlocks the levels 0 and 5: seven pages, then the unlock page.
        recordReading(3);
        recordReading(7);
        MainActivity home = home();
        DiscoverActivity activity = open(home);
        ViewPager pager = pager(activity);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1", text(activity, R.id.txtPageNum));
        // The first page hides the left arrow.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNavLeft).getVisibility());
        assertEquals(R.drawable.discover_img_1, shownImage(page(activity)));

        click(activity, R.id.btnNavRight);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", text(activity, R.id.txtPageNum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNavLeft).getVisibility());

        // On this page btnAnalyze switches to the picture ending in _e and a caption about the
        // anode; a second click brings the plain picture back.
        click(activity, R.id.btnAnalyze);
        DiscoverFragment page = page(activity);
        assertEquals(R.drawable.discover_img_2_e, shownImage(page));
        String caption = ((TextView) page.getView().findViewById(R.id.txtCaption)).getText().toString();
        assertTrue(caption, caption.startsWith("The MudWatt's anode"));
        click(activity, R.id.btnAnalyze);
        assertEquals(R.drawable.discover_img_2, shownImage(page));

        click(activity, R.id.btnNavLeft);
        assertEquals(0, pager.getCurrentItem());
        // Seven clicks from index 0 reach index 7, the unlock page, which shows no page number and
        // no right arrow.
        for (int i = 0; i < 7; i++) click(activity, R.id.btnNavRight);
        assertEquals(7, pager.getCurrentItem());
        assertEquals("", text(activity, R.id.txtPageNum));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNavRight).getVisibility());
        String unlock = ((TextView) page(activity).getView().findViewById(R.id.txtDesc)).getText().toString();
        // The unlock page names the next level's 10 uW mark and a microbe count written with
        // thousands separators.
        assertTrue(unlock, unlock.contains("10 microwatts") && unlock.contains("208,000,000 microbes"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMeasure).getVisibility());
        // Measure ends the screen with RESULT_OK; handing that result back to Home must make Home
        // start MeasureActivity, which startNext asserts.
        click(activity, R.id.btnMeasure);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(home).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        startNext(home, MeasureActivity.class);
    }

    @Test
    public void aSwipeDoesNotTurnThePage() {
        recordReading(7);
        DiscoverActivity activity = open(home());
        ViewPager pager = pager(activity);
        // A full leftward swipe from near the right edge to the left edge, which
        // NonSwipeableViewPager must ignore.
        drag(pager, pager.getHeight() / 2, pager.getWidth() - 10, pager.getWidth() / 2, 10);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void opensNoFurtherThanOnePagePastThoseSeen() {
        recordReading(7);
        MainActivity home = home();
        DiscoverActivity first = open(home);
        click(first, R.id.btnNavRight);
        click(first, R.id.btnBack);
        assertTrue(first.isFinishing());

        // The first page of level 5 is page 4, but only pages 1 and 2 have been seen.
        assertEquals(2, pager(open(home)).getCurrentItem());
        // Opening at page 3 counts that page as seen, so the next open reaches page 4, the first
        // page of level 5, and later opens stay there.
        assertEquals(3, pager(open(home)).getCurrentItem());
        assertEquals(3, pager(open(home)).getCurrentItem());
    }

    @Test
    public void endsWithTheEndPageOnceEveryLevelIsUnlocked() {
        // 30 uW unlocks every level: 15 story pages plus the end page make 16, and fifteen clicks
        // reach the last.
        recordReading(30);
        DiscoverActivity activity = open(home());
        ViewPager pager = pager(activity);
        assertEquals(16, pager.getAdapter().getCount());
        for (int i = 0; i < 15; i++) click(activity, R.id.btnNavRight);
        assertEquals("You have unlocked the whole story!",
                ((TextView) page(activity).getView().findViewById(R.id.txtDesc)).getText().toString());
        // With nothing left to unlock, the Measure button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.btnMeasure).getVisibility());
    }

    @Test
    public void thePictureScrollsByItself() throws Exception {
        recordReading(0);
        DiscoverActivity activity = open(home());
        View scroll = page(activity).getView().findViewById(R.id.hscrollView);
        // Polls up to 20 times. Each pass sleeps 100 ms of real time and advances the looper's
        // clock 100 ms, so scrolling timed by either clock moves on, and the loop stops once the
        // picture has moved.
        for (int i = 0; i < 20 && scroll.getScrollX() == 0; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(scroll.getScrollX() > 0);
    }
}
