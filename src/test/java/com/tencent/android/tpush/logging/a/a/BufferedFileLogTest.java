/*
 * Under Robolectric, sends log entries to the object under test and reads back the file it writes.
 * One test checks that entries beyond a small size show up in order with the clock frozen; the
 * other checks that small entries show up only once the delay has passed. waitFor polls the file
 * and can advance the simulated clock, so delays elapse only when a test asks for it.
 */
package com.tencent.android.tpush.logging.a.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BufferedFileLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file;

    private a logger(int size, long delay) {
        file = new File(tmp.getRoot(), "logs/test.log");
        return new a(new b(file, "log-test", Process.THREAD_PRIORITY_BACKGROUND, size, delay));
    }

    private void log(a log, String content) {
        // Every entry uses the same fixed arguments, so only the content differs between lines.
        log.a(4, Thread.currentThread(), 0L, "T", content, null);
    }

    // 最多等5秒直到文件含有 text；stepMs > 0 时每轮把模拟时钟推进 stepMs
    private String waitFor(String text, long stepMs) throws Exception {
        String s = "";
        // A real-time cap of 5 seconds with 20 ms pauses. The file is read each round, and a wait
        // for text that never comes returns the last read after the cap.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (stepMs > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(stepMs));
            // readAllBytes throws if the file does not exist, so the file must exist by the first
            // read.
            s = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            if (s.contains(text)) break;
        }
        return s;
    }

    @Test
    public void entriesPastThresholdAreWrittenPromptlyInOrder() throws Exception {
        // A size of 16 with a one-minute delay: since the clock does not move, entries can only
        // appear through the size path.
        a log = logger(16, 60000);
        for (int n = 0; n < 20; n++) log(log, "entry-" + (100 + n));
        String s = waitFor("entry-119", 0); // 时钟不动：只有立即写入
        // Each entry's index must lie past the previous one. The numbers 100 to 119 keep every
        // name the same length, so no name is a prefix of another and indexOf cannot match the
        // wrong entry.
        int last = -1;
        for (int n = 0; n < 20; n++) {
            int at = s.indexOf("entry-" + (100 + n));
            assertTrue("entry-" + (100 + n) + " in order", at > last);
            last = at;
        }
    }

    @Test
    public void smallEntriesAreWrittenAfterEachDelay() throws Exception {
        // 4096 is far above the size of one small entry, so only the 1000 ms delay can write it
        // out.
        a log = logger(4096, 1000);
        log(log, "first");
        // Waiting for the empty string returns at the first read, so this checks the file at once,
        // before the clock moves.
        assertFalse(waitFor("", 0).contains("first"));
        // Advancing 1000 ms each round lets the delay pass.
        assertTrue(waitFor("first", 1000).contains("first"));
        log(log, "second"); // 首次延迟写入之后
        assertTrue(waitFor("second", 1000).contains("second"));
    }
}
