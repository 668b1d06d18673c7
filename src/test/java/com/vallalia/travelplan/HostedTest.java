/*
 * Base for Robolectric tests on a landscape, TV-sized xhdpi screen. Before each test, every media
 * source reports a duration of 2000 ms, and after each test all loads are cancelled. Loads run in
 * the background and report on the main looper, so waitFor and settle keep running that looper
 * with short real sleeps, while advance only moves its clock. Static helpers switch the network
 * off, report free disk space, put cached answers in place and frame JSON bodies.
 */
package com.vallalia.travelplan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.renrorel.CacheEntry;
import com.renrorel.CacheStore;
import com.vallalia.travelplan.common.CacheLoadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests, on a TV screen against the stand-in server. Loads are AsyncTasks,
 * so the main looper is run while their background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class HostedTest {

    @Before
    public void hostKnowsTheSound() {
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Loads still running would hold CacheLoadTask's three slots into the next test. */
    @After
    public void dropLoads() {
        CacheLoadTask.cancelAll();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs what background loads have posted so far, so the condition sees their results.
            // It is checked before the deadline is.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Gives background threads real time to progress between looper passes.
            sleep(20);
        }
    }

    /** Runs the main looper for about the given real time, letting background loads land. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One last pass after the deadline, so results that arrived during the final sleep are
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what was posted for that time. */
    public static void advance(long millis) {
        // Runs delayed posts due within that span without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host reports no active network. */
    public static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the host reports that no network is available.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Gives the app's data folder free space, so CachedRequest writes its disk cache. */
    public static void diskWithRoom() {
        // Registers a block count of 100000 with 50000 free and 50000 available for the data
        // folder.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    /** True once the view shows a loaded bitmap. */
    public static boolean hasBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** Puts body into the app's disk cache as url's answer, fresh for an hour. */
    public static void cached(String url, byte[] body) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The file goes into the app's cache folder, and the entry has no last-modified value or
        // entity tag.
        File file = File.createTempFile("answer", null, app.getCacheDir());
        Files.write(file.toPath(), body);
        // 3600000 ms is one hour from now, so loads within the test see the entry as fresh.
        CacheStore.getInstance(app).insert(new CacheEntry(url, null, null, file.getPath(), System.currentTimeMillis() + 3600000));
    }

    /** A JSON answer framed, uncompressed, as ProtoDecoder reads it. */
    public static byte[] framed(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Five 4-byte little-endian ints before the body make a 20-byte header. For example, "{}"
        // gives 22 bytes with a length field of 2.
        ByteBuffer out = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        return out.putInt(0).putInt(1).putInt(0).putInt(0).putInt(body.length).put(body).array();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
