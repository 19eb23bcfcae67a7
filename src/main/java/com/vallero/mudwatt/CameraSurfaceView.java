package com.vallero.mudwatt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Camera preview that measures the kit's power. Each preview frame (NV21) tells by the brightness
 * inside the target square whether the kit's LED is lit. The first flash moves the screen from
 * Seeking to Measuring; the flashes that follow are timed on the clock on which the frames arrive,
 * and their rate times the energy of one flash is the power.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraSurfaceView";

    /**
     * Energy that one LED flash takes from the kit, in microjoules. It models the kit's board as
     * a 100 uF capacitor that the MudWatt charges to 2.0 V and that then empties through the LED
     * down to 1.0 V: 1/2 * 100 uF * (2.0 V * 2.0 V - 1.0 V * 1.0 V) = 150 uJ.
     */
    static final float ENERGY_PER_FLASH_MICROJOULES = 150f;
    /** Flashes timed after the first one before the power is computed. */
    static final int FLASHES_TO_TIME = 3;
    /** Mean brightness (luma 0 to 255) inside the target at or above which the LED counts as lit. */
    static final int LIT_BRIGHTNESS = 128;

    private MeasureActivity activity;
    private int screenWidth, screenHeight;
    private int blurResizeRate;
    private Camera camera;
    private int previewWidth, previewHeight;
    /** The target square in preview pixels, placed once the preview size is known. */
    private int targetLeft, targetTop, targetSide;

    private boolean measuring;
    private boolean ledLit;
    private int flashCount;
    private long firstFlashTime;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * The screen size maps the target, which the activity shows at the screen's centre, onto the
     * preview frames.
     */
    public void setInitParams(MeasureActivity activity, int screenWidth, int screenHeight, int blurResizeRate, FrameLayout previewFrame) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.blurResizeRate = blurResizeRate;
    }

    /**
     * Back to Seeking. A light that is already on when this is called counts as a flash only
     * after it has gone off once.
     */
    public void refreshMeasuring() {
        measuring = true;
        ledLit = true;
        flashCount = 0;
    }

    public void startPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "The camera could not show its preview", e);
            camera.release();
            camera = null;
            return;
        }
        // The measure screen is portrait; the camera's frames are landscape.
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // The frame's long side lies along the screen's long side, so the target's size on the
        // screen scales by their ratio.
        int targetOnScreen = getResources().getDimensionPixelSize(R.dimen.measure_target_size);
        targetSide = targetOnScreen * Math.max(previewWidth, previewHeight) / Math.max(screenWidth, screenHeight);
        targetSide = Math.min(targetSide, Math.min(previewWidth, previewHeight));
        targetLeft = (previewWidth - targetSide) / 2;
        targetTop = (previewHeight - targetSide) / 2;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!measuring) return;
        boolean lit = targetBrightness(data) >= LIT_BRIGHTNESS;
        if (lit && !ledLit) onFlash(data);
        ledLit = lit;
    }

    /** Mean luma of the target square. */
    private int targetBrightness(byte[] nv21) {
        long sum = 0;
        for (int y = targetTop; y < targetTop + targetSide; y++) {
            for (int x = targetLeft; x < targetLeft + targetSide; x++) {
                sum += nv21[y * previewWidth + x] & 0xFF;
            }
        }
        return (int) (sum / ((long) targetSide * targetSide));
    }

    private void onFlash(byte[] frame) {
        long now = SystemClock.uptimeMillis();
        if (flashCount == 0) {
            firstFlashTime = now;
            activity.setMeasureStatus(MeasureActivity.MEASURE_STATUS_MEASURING);
        }
        flashCount++;
        if (flashCount <= FLASHES_TO_TIME) return;

        measuring = false;
        float flashesPerSecond = FLASHES_TO_TIME * 1000f / (now - firstFlashTime);
        activity.setPowerLevel(ENERGY_PER_FLASH_MICROJOULES * flashesPerSecond);
        activity.setMeasureSuccessText();
        activity.stopCameraPreview();
        activity.doMeasureSuccess(blur(frame));
    }

    /** The captured frame upright, shrunk blurResizeRate times and scaled back up. */
    private Bitmap blur(byte[] nv21) {
        Matrix upright = new Matrix();
        upright.postRotate(90);
        Bitmap frame = Bitmap.createBitmap(toArgb(nv21), previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        frame = Bitmap.createBitmap(frame, 0, 0, previewWidth, previewHeight, upright, true);
        Bitmap small = Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / blurResizeRate),
                Math.max(1, frame.getHeight() / blurResizeRate), true);
        return Bitmap.createScaledBitmap(small, frame.getWidth(), frame.getHeight(), true);
    }

    /** NV21: a luma plane, then a plane of V and U bytes, one pair for each 2 x 2 pixels. */
    private int[] toArgb(byte[] nv21) {
        int[] argb = new int[previewWidth * previewHeight];
        for (int y = 0; y < previewHeight; y++) {
            for (int x = 0; x < previewWidth; x++) {
                int luma = nv21[y * previewWidth + x] & 0xFF;
                int chroma = previewWidth * previewHeight + (y / 2) * previewWidth + (x & ~1);
                int v = (nv21[chroma] & 0xFF) - 128;
                int u = (nv21[chroma + 1] & 0xFF) - 128;
                argb[y * previewWidth + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        return argb;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
