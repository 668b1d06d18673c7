/*
 * Tests CacheLoadTask's disk cache, validators, cancellation and queue. Each load gets a fresh
 * Outcome callback, and the test runs the main looper until a body or a failure arrives. Expected
 * bodies are the files under stubs/images. Expected entity tags are recomputed from those bytes as
 * quoted MD5 hex. The last test depends on the shared static list of finished URLs to check the
 * order in which queued tasks run.
 */
package com.renrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CachedRequestTest extends HostedTest {

    private static final String IMAGES = "http://images.example/img/";

    /** What one load ended with. */
    private static final class Outcome implements LoadCallback {
        /**
         * Shared by every Outcome, in finishing order. The ordering test clears it before it
         * starts.
         */
        static final List<String> finished = new ArrayList<String>();
        /**
         * Stays null until a finish arrives, which is what load waits on.
         */
        byte[] body;
        boolean failed;
        boolean existing;
        boolean cancelled;

        @Override
        public void onLoadFinish(Context context, CacheLoadTask task) {
            finished.add(task.getUrl());
            try {
                body = CacheLoadTask.readAll(task.getResponseStream());
            } catch (IOException e) {
                // A second listener of the same task finds the stream read.
                body = new byte[0];
            }
        }

        @Override
        public void onLoadFailed(Context context, CacheLoadTask task) {
            failed = true;
        }

        @Override
        public boolean onLoadFileExisting(Context context, CacheLoadTask task) {
            existing = true;
            // Only records that the URL was already being loaded.
            return false;
        }

        /** Leaves the task it was told of, as a delegate's cancel does. */
        @Override
        public void onLoadCancel(Context context, CacheLoadTask task) {
            cancelled = true;
            task.removeListener(this);
        }
    }

    private static Outcome load(String url) {
        Outcome outcome = new Outcome();
        CacheLoadTask.load(RuntimeEnvironment.getApplication(), url, outcome);
        // A cancelled load sets neither field, so load is only used where a finish or a failure is
        // expected.
        waitFor(() -> outcome.body != null || outcome.failed);
        return outcome;
    }

    private static byte[] served(String name) throws IOException {
        // Resolved against the working directory of the test run.
        return Files.readAllBytes(new File("stubs/images", name).toPath());
    }

    private static String etag(byte[] bytes) throws Exception {
        // %032x pads to 32 hex digits, so a digest with a leading zero byte still gives 32
        // characters.
        return "\"" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))) + "\"";
    }

    @Test
    public void getIsStoredInTheDiskCacheWithItsValidators() throws Exception {
        // Without reported free space, nothing is written to disk and there would be no entry to
        // check.
        diskWithRoom();
        String url = IMAGES + "city_qingdao.png";
        assertArrayEquals(served("city_qingdao.png"), load(url).body);

        CacheEntry entry = CacheStore.getInstance(RuntimeEnvironment.getApplication()).getEntry(url);
        assertEquals(etag(served("city_qingdao.png")), entry.getEtag());
        assertTrue(entry.getExpires() > System.currentTimeMillis());
        assertArrayEquals(served("city_qingdao.png"), Files.readAllBytes(new File(entry.getFilePath()).toPath()));
    }

    @Test
    public void freshEntryIsReadFromDiskAndAStaleOneIsRevalidated() throws Exception {
        diskWithRoom();
        String url = IMAGES + "b102_spot_0.png";
        byte[] disk = "disk copy".getBytes(StandardCharsets.UTF_8);
        // Stores a different body under the URL, so a matching result proves the load came from
        // disk and not from the server.
        cached(url, disk);
        assertArrayEquals(disk, load(url).body);

        // Stale with the server's validator: 304 reuses the file.
        CacheStore store = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        CacheEntry entry = store.getEntry(url);
        // One second in the past makes the entry stale, forcing a request with its validator.
        entry.setExpires(System.currentTimeMillis() - 1000);
        entry.setEtag(etag(served("b102_spot_0.png")));
        store.update(entry);
        // A 304 answer keeps the disk copy, so the old body comes back.
        assertArrayEquals(disk, load(url).body);

        // Stale with an old validator: the new body replaces the file.
        entry.setEtag("\"old\"");
        store.update(entry);
        assertArrayEquals(served("b102_spot_0.png"), load(url).body);
        assertArrayEquals(served("b102_spot_0.png"), Files.readAllBytes(new File(store.getEntry(url).getFilePath()).toPath()));
    }

    @Test
    public void cancelLoadTellsAListenerThatLeavesAndFreesTheUrl() {
        String url = IMAGES + "b103_spot_0.png";
        Outcome leaving = new Outcome();
        CacheLoadTask task = CacheLoadTask.load(RuntimeEnvironment.getApplication(), url, leaving);
        // True because the URL had a live task.
        assertTrue(CacheLoadTask.cancelLoad(url));
        assertTrue(leaving.cancelled);
        // After cancelling, a new load for the URL gets a new task instead of the cancelled one.
        assertNotSame(task, CacheLoadTask.load(RuntimeEnvironment.getApplication(), url, new Outcome()));
    }

    @Test
    public void loadRunsThreeTasksAtOnceAndQueuesTheRestNewestOrLatestAskedFirst() {
        Outcome.finished.clear();
        String[] urls = new String[6];
        CacheLoadTask[] tasks = new CacheLoadTask[6];
        for (int i = 0; i < 6; i++) {
            // Six different files, b104 to b109, so no two tasks share a URL.
            urls[i] = IMAGES + "b10" + (4 + i) + "_spot_0.png";
            tasks[i] = CacheLoadTask.load(RuntimeEnvironment.getApplication(), urls[i], new Outcome());
        }
        // The first three run at once, and the fourth waits in the queue.
        assertEquals(AsyncTask.Status.RUNNING, tasks[2].getStatus());
        assertEquals(AsyncTask.Status.PENDING, tasks[3].getStatus());

        Outcome again = new Outcome();
        // Asking for a queued URL again returns the same task and tells the caller through
        // onLoadFileExisting.
        assertSame(tasks[3], CacheLoadTask.load(RuntimeEnvironment.getApplication(), urls[3], again));
        assertTrue(again.existing);

        // The task asked for again tells both its listeners.
        waitFor(() -> Outcome.finished.size() == 7);
        // The three running tasks finish in order. urls[3], asked for again, goes first and
        // reports twice. The newest, urls[5], runs before urls[4].
        assertEquals(List.of(urls[0], urls[1], urls[2], urls[3], urls[3], urls[5], urls[4]), Outcome.finished);
        assertTrue(again.body != null);
    }
}
