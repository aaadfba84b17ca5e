/*
 * Checks that BRMExceptionHandler, after init, writes an uncaught exception's stack trace to a new
 * crash log, prunes the oldest logs, and passes the same throwable on to the handler that was
 * installed before it.
 */
package com.dormevo.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormevo.sdk.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRMExceptionHandlerTest {

    @Test
    public void crashIsLoggedToFileOldLogsPrunedAndHandedOn() throws Exception {
        Application app = TestApp.restart(null);
        File dir = new File(BRMFileUtil.getCrashLogDir(app));
        // Six old logs with rising modification times are created. After the crash 6 + 1 − 2 = 5
        // files remain, so the two oldest must be gone.
        for (int i = 0; i < 6; i++) {
            File old = new File(dir, "brm_crash_2020010100000" + i + ".log");
            Files.write(old.toPath(), "old".getBytes());
            old.setLastModified(1_600_000_000_000L + i * 1000);
        }
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before init so the handler can capture it as the one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        BRMExceptionHandler handler = new BRMExceptionHandler();
        handler.init(app);
        RuntimeException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        File[] logs = dir.listFiles();
        assertEquals(5, logs.length);
        File newest = null;
        for (File log : logs) {
            // The new log is the only file whose content isn't "old".
            if (!new String(Files.readAllBytes(log.toPath())).equals("old")) {
                newest = log;
            }
        }
        assertTrue(newest.getName().matches("brm_crash_\\d{14}\\.log"));
        String text = new String(Files.readAllBytes(newest.toPath()));
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: boom") && text.contains("\tat "));
        assertTrue(!new File(dir, "brm_crash_20200101000000.log").exists() && !new File(dir, "brm_crash_20200101000001.log").exists());
    }
}
