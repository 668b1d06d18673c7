/*
 * Checks shared helpers. It covers which server error codes end the session and clear the saved
 * user, and how ProtoDecoder reads a little-endian frame that may be compressed. It also pins a
 * fixed CryptoUtil output, checks megabyte formatting of file sizes, and checks the order in which
 * StatisticsStore writes buffered and direct events.
 */
package com.vallalia.travelplan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.delegate.dc.TPSimpleGetDelegateDC;
import com.vallalia.travelplan.book.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class CommonRulesTest extends HostedTest {

    @Test
    public void expiredSessionCodesLogTheUserOut() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences user = app.getSharedPreferences("UserInfo", 0);
        user.edit().putString("name", "小明").commit();
        TPSimpleGetDelegateDC delegate = new TPSimpleGetDelegateDC(app);

        // Code 4 is a prohibited-word error, not an expired session, so the saved user survives.
        delegate.setErrorCode(JSON.parseObject("{\"errorCode\":4}"));
        assertFalse(delegate.isSessionExpired());
        assertTrue(delegate.isProhibitWord());
        assertEquals("小明", user.getString("name", null));

        for (int code = 102; code <= 104; code++) {
            // The name is written again on every pass, so each code is seen clearing a store that
            // is not empty.
            user.edit().putString("name", "小明").commit();
            delegate.setErrorCode(JSON.parseObject("{\"errorCode\":" + code + "}"));
            assertTrue(delegate.isSessionExpired());
            assertTrue(user.getAll().isEmpty());
        }
    }

    /**
     * Builds a frame from five little-endian ints (0, 1, 0, compressType, dataLength). For types 1
     * (gzip) and 2 (deflate) the compressed length follows, then the payload and extra zero bytes.
     * The buffer is sized for the 24-byte compressed header, and copyOf trims it to the bytes
     * written plus extra, so an uncompressed frame has a 20-byte header.
     */
    private static byte[] frame(int compressType, byte[] body, int dataLength, int extra) throws Exception {
        byte[] payload = body;
        if (compressType != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.io.OutputStream zip = compressType == 1 ? new GZIPOutputStream(out) : new DeflaterOutputStream(out)) {
                zip.write(body);
            }
            payload = out.toByteArray();
        }
        ByteBuffer buffer = ByteBuffer.allocate(24 + payload.length + extra).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0).putInt(1).putInt(0).putInt(compressType).putInt(dataLength);
        if (compressType != 0) {
            buffer.putInt(payload.length);
        }
        buffer.put(payload);
        return Arrays.copyOf(buffer.array(), buffer.position() + extra);
    }

    @Test
    public void protoDecoderReadsEachCompressTypeAndRejectsWrongLengths() throws Exception {
        byte[] json = "{\"city\":\"杭州\"}".getBytes(StandardCharsets.UTF_8);
        for (int type = 0; type <= 2; type++) {
            assertEquals("{\"city\":\"杭州\"}", new ProtoDecoder(frame(type, json, json.length, 0)).getContent());
            // A declared length one byte too large, or one trailing byte, each makes getContent
            // return null.
            assertNull(new ProtoDecoder(frame(type, json, json.length + 1, 0)).getContent());
            assertNull(new ProtoDecoder(frame(type, json, json.length, 1)).getContent());
            if (type > 0) {
                // A body that does not unpack.
                byte[] corrupt = frame(type, json, json.length, 0);
                // Byte 24 is the first compressed byte, so flipping it breaks the gzip or deflate
                // header.
                corrupt[24] ^= 0xff;
                assertNull(new ProtoDecoder(corrupt).getContent());
            }
        }
        byte[] flagged = frame(0, json, json.length, 0);
        // A nonzero first int is rejected, as are compress type 3 and a 10-byte input too short
        // for a header.
        flagged[0] = 1;
        assertNull(new ProtoDecoder(flagged).getContent());
        assertNull(new ProtoDecoder(frame(3, json, json.length, 0)).getContent());
        assertNull(new ProtoDecoder(new byte[10]).getContent());
    }

    @Test
    public void encryptPrefixesTheCrcInItsByteOrderBeforeTheKeyedBytes() {
        assertEquals("f9800faf52a96966636260a6919e58", CryptoUtil.encrypt("{\"limit\":6}", "2024-01-01"));
    }

    @Test
    public void formatSizeShowsMegabytesWithTwoDecimals() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("size", 0);
        // A path that does not exist formats as 0M.
        assertEquals("0M", FileUtils.formatSize(new File(dir, "none").getPath()));
        File file = new File(dir, "data");
        for (long[] size : new long[][] {{5000, 0}, {1101005, 105}}) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(size[0]);
            }
            // Expected values are in hundredths of a megabyte. 5000 bytes is under 0.01M and
            // prints 0M, while 1101005 / 1048576 ≈ 1.05 prints as 1.05M.
            String expected = size[1] == 0 ? "0M" : String.format("%d.%02dM", size[1] / 100, size[1] % 100);
            assertEquals(expected, FileUtils.formatSize(dir.getPath()));
        }
    }

    @Test
    public void statisticsAreBufferedUntilFlushedAndThenWrittenAfterThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getDir("S", 0), "statistics.txt");
        Files.write(file.toPath(), "{\"id\":\"old\"}\n".getBytes(StandardCharsets.UTF_8));
        // The store's state is static, so it is reset here to start with an unready file and an
        // empty buffer.
        StatisticsStore.fileReady = false;
        StatisticsStore.pendingBuffer.setLength(0);

        StatisticsStore.recordEvent(app, "buffered", 1);
        // Before flush the event stays in memory, and the file still holds only the old line.
        assertEquals(1, Files.readAllLines(file.toPath()).size());
        // After flush the buffer goes to the file, and later events are written directly.
        StatisticsStore.flush(app, true);
        StatisticsStore.recordEvent(app, "direct", 2);

        String read = StatisticsStore.readStatistics(app);
        // readStatistics joins the lines into one JSON array in file order: old, buffered, direct.
        // The string itself is the failure message.
        assertTrue(read, read.matches("\\[\\{\"id\":\"old\"\\},\\{.*\"id\":\"buffered\".*\\},\\{.*\"id\":\"direct\".*\\}\\]"));
    }
}
