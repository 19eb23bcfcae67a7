/*
 * Robolectric tests of the measuring screen, fed with synthetic camera frames on a simulated
 * clock. openCamera fires the preview surface's callbacks so the view opens its camera. flash and
 * frame then push NV21 frames of one uniform brightness through the preview callback, running the
 * main looper up to each frame's due time. The tests check the state text, the power and bacteria
 * figures, the result picture, and the camera permission flow. The static helpers, and the
 * nextFrameAt clock they share, are also used by RecordReadingTest, so previewingCamera must run
 * before any frames are sent.
 */
package com.vallero.mudwatt;

import static com.vallero.mudwatt.JobTestHelper.home;
import static com.vallero.mudwatt.JobTestHelper.idle;
import static com.vallero.mudwatt.JobTestHelper.startFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {
    /**
     * Uptime in ms at which the next frame is due. previewingCamera sets it and frame advances it.
     * Because it is static, each test has to reset it through previewingCamera before sending
     * frames.
     */
    private static long nextFrameAt;

    /**
     * Granting the camera before each test lets the activity go straight to its preview; the
     * permission tests deny it again at their start.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void measuresThePowerFromTheFlashRate() {
        // 150 uJ a flash: every 10 s is 15 uW, every 2 s is 75 uW.
        Object[][] kits = {
                {10_000L, "15", "312,500,000", R.drawable.bg_measure_power_6_15, "Eiffel Tower"},
                {2_000L, "75", "1,562,500,000", R.drawable.bg_measure_power_53_119, "Golden Gate Bridge"}};
        for (Object[] kit : kits) {
            // Each row starts a fresh home and measuring screen, so nothing carries over between
            // the two rows except the static clock, which openCamera resets.
            MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
            Camera camera = openCamera(activity);
            assertEquals("Seeking", text(activity, R.id.txtMeasureState));

            // The first flash moves the state from Seeking to Measuring. Three more flashes make
            // four lit frames, which are three intervals of one period each.
            flash(camera, 1, (Long) kit[0], 1);
            assertEquals("Measuring", text(activity, R.id.txtMeasureState));
            flash(camera, 3, (Long) kit[0], 1);

            assertEquals(kit[1], text(activity, R.id.txtMicroWatts));
            assertEquals(kit[2], text(activity, R.id.txtElectricBacterias));
            assertEquals((int) kit[3], shadowOf(((ImageView) activity.findViewById(R.id.imgRepresent)).getDrawable()).getCreatedFromResId());
            assertTrue(text(activity, R.id.txtRepresent).contains((String) kit[4]));
            assertEquals("Success!", text(activity, R.id.txtMeasureState));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutResult).getVisibility());
            assertNotNull(((ImageView) activity.findViewById(R.id.imgCaptured)).getDrawable());
            // Once the result is shown the preview has stopped, unlike the steady-light case,
            // where it keeps running.
            assertFalse(shadowOf(camera).isPreviewing());
        }
    }

    @Test
    public void aSteadyLightOrDarkLeavesTheScreenSeeking() {
        MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
        Camera camera = openCamera(activity);
        // A light already on is no flash until it has gone off once.
        for (int i = 0; i < 20; i++) frame(camera, 255, 500);
        assertEquals("Seeking", text(activity, R.id.txtMeasureState));
        // Going dark after the steady light starts no flash either, so the result stays hidden and
        // the preview keeps running.
        for (int i = 0; i < 20; i++) frame(camera, 0, 500);
        assertEquals("Seeking", text(activity, R.id.txtMeasureState));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutResult).getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void aFlashSeenInSeveralFramesCountsOnce() {
        MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
        Camera camera = openCamera(activity);
        // Each flash is lit for 5 frames: still 4 flashes 5 s apart, 30 uW.
        flash(camera, 4, 5_000L, 5);
        assertEquals("30", text(activity, R.id.txtMicroWatts));
    }

    @Test
    public void asksForTheCameraAndMeasuresOnceAllowed() {
        // Denied before the screen starts, so no camera view is added and a request for CAMERA
        // alone is made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
        FrameLayout preview = activity.findViewById(R.id.previewFrame);
        assertEquals(0, preview.getChildCount());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED; with the permission now granted the activity
        // adds its camera view to previewFrame.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertNotNull(cameraView(activity));
    }

    @Test
    public void asksAgainAfterARefusalButNotAfterNeverAskAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
        // Robolectric records a new object for each request, so assertNotSame shows the refusal
        // led to a second request, and assertSame below shows that no third one was made.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        // A rationale of true after a refusal means a plain refusal; false stands for "never ask
        // again".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refuseCamera(activity);
        Object secondRequest = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(firstRequest, secondRequest);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuseCamera(activity);
        assertSame(secondRequest, shadowOf(activity).getLastRequestedPermission());
    }

    /** Delivers a refusal as Activity.dispatchRequestPermissionsResult does: the request ends first. */
    private static void refuseCamera(Activity activity) {
        // Activity.requestPermissions ignores a new request while this flag is set, so it must be
        // cleared here or a re-ask from the handler would never be recorded. The -1 below is
        // PackageManager.PERMISSION_DENIED.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {-1});
    }

    @Test
    public void backLeavesWithNoResult() {
        MeasureActivity activity = startFromHome(home(), R.id.btnMeasure, MeasureActivity.class);
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is what an activity reports when it finishes without setting a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Does the host's part: the preview's surface is created, and the view opens the camera. */
    static Camera openCamera(MeasureActivity activity) {
        // Robolectric's SurfaceView creates no surface by itself; the fake holder keeps the
        // callbacks the view registered, and calling surfaceCreated on each one stands in for the
        // system.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(cameraView(activity)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return previewingCamera(activity);
    }

    static CameraSurfaceView cameraView(MeasureActivity activity) {
        // Returns null when previewFrame has no child yet, as before the camera permission is
        // granted.
        return (CameraSurfaceView) ((FrameLayout) activity.findViewById(R.id.previewFrame)).getChildAt(0);
    }

    /** The camera that the view opened, previewing; the next frame comes now. */
    static Camera previewingCamera(MeasureActivity activity) {
        // Reads the view's private field named camera, so renaming that field breaks every test
        // that uses this helper.
        Camera camera = ReflectionHelpers.getField(cameraView(activity), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Resets the shared clock so the first frame is sent without waiting.
        nextFrameAt = SystemClock.uptimeMillis();
        return camera;
    }

    /** The kit's LED flashes this many times, one every periodMs, lit for litFrames frames each. */
    static void flash(Camera camera, int flashes, long periodMs, int litFrames) {
        for (int i = 0; i < flashes; i++) {
            // The dark frame waits periodMs minus the 50 ms lit frames, so a flash's lit frames
            // end exactly one period after it began. For example, 2000 ms and one lit frame gives
            // 1950 + 50. A period shorter than the lit time makes this wait negative, and frame
            // then idles for zero.
            frame(camera, 0, periodMs - 50L * litFrames);
            for (int lit = 0; lit < litFrames; lit++) frame(camera, 255, 50);
        }
    }

    /**
     * One preview frame of the given brightness, then the next one afterMs later. Frames come on
     * the camera's time: the work that one frame starts on the screen does not delay the next.
     */
    static void frame(Camera camera, int brightness, long afterMs) {
        // Runs the main looper and its delayed work up to the frame's due time, advancing
        // SystemClock. The wait is clamped at zero because the clock can already be past the due
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, nextFrameAt - SystemClock.uptimeMillis())));
        // The next due time counts from this frame's due time, not from now, so time spent idling
        // cannot shift the schedule.
        nextFrameAt += afterMs;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes;
        // for example, 640×480 gives 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) brightness);
        // 128 is neutral chroma, so the whole frame is a flat grey whose luma equals brightness.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // Robolectric hands the buffer to the preview callback that the camera view registered,
        // and idle() then runs whatever that callback posted.
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
    }
}
