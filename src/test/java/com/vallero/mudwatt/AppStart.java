/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities in this
 * package. It then builds that activity with Robolectric and draws its decor view into a bitmap
 * saved as a PNG. Native graphics mode is what makes the drawing hold real pixels.
 */
package com.vallero.mudwatt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README.md), not a test: does the host's part as Android does it, starting
 * the manifest's launcher activity, then prints which activity shows and saves its screen as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity, this throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Giving the intent the resolved component makes the activity receive the same explicit
        // intent that a launcher tap would send.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs create, start, postCreate, resume and visible, so the window is laid out
        // and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create the target folder, so it must already exist;
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getName() + "; its screen: target/start-screen.png");
    }
}
