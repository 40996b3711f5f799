/*
 * Checks the crash handler that app.onCreate installs. A SecurityManager turns the handler's
 * process exit into a SecurityException, so the test survives it. It then reads the report the
 * handler wrote to external storage and the share intent it started.
 */
package com.dranono.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dranono.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;

public class CrashReportTest extends AppTest {

    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionWritesReportAndSharesIt() throws Exception {
        app.onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // checkExit throws so the exit code can be asserted rather than ending the test JVM. The
        // empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash for the report"));
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Both are cleared in finally, so later tests run with neither the security manager
            // nor the crash handler.
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        File report = new File(Environment.getExternalStorageDirectory(), "Dranono Sathi.txt");
        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text.startsWith("Android version: 35\nDevice: "));
        assertTrue(text.contains("App version: 1\n"));
        assertTrue(text.contains("IllegalStateException: crash for the report"));
        // The share intent must carry the report file as a file URI, matching the path the report
        // was read from.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Dranono Sathi Log Report", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("file://" + report.getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
