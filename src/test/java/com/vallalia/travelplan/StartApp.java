/*
 * Runs the app from its launch intent under Robolectric and saves what each screen draws as a PNG.
 * The welcome activity is built from the package's launch intent. After the clock moves one
 * second, the intent that welcome started is used to build home. Home is given time to finish its
 * loads before it is captured. Both captures go through save, which needs an activity that is
 * already set up so its decor view has a size.
 */
package com.vallalia.travelplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vallalia.travelplan.home.control.activity.HomeActivity;
import com.vallalia.travelplan.tv.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: Robolectric hosts the app. It launches the manifest's launcher activity
 * against the stand-in server, lets the 1 s delay run into home and the loads finish, and saves a
 * PNG of each screen under target/screens/. It only does the host's part: no clicks, no checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HostedTest {

    @Test
    public void start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry supplies the intent, so the welcome screen starts as it
        // would from the device launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        save(welcome, "welcome");

        advance(1000);
        // Robolectric does not start home by itself. The intent that welcome queued after the
        // delay is taken from its shadow and built by hand; it is null if the delay has not run.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Settling and then a further 200 ms give home's loads and any posted drawing time to
        // finish before the capture.
        settle(5000);
        advance(200);
        save(home, "home");
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view that was never laid out has zero
        // size, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored: a directory that already exists is fine, and a failure
        // shows up when the file is opened.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + new File(dir, name + ".png").getPath());
    }
}
