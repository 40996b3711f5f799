/*
 * Installs a process-wide handler for uncaught exceptions as soon as the application starts. When
 * a thread crashes, the handler prints the trace and writes a plain-text report to the external
 * storage root. The report holds the SDK level, the device, the app version code and the stack
 * trace. The handler then starts a send intent to a fixed recipient with that file attached, and
 * exits the process with status 1. The static sessionId is read by request code as a fallback when
 * there is no logged-in user.
 */
package com.dranono.application;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dranono_sathi.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MyApplication extends Application {
    /**
     * Fallback session id used by requests when no user object exists; it stays empty until some
     * other code assigns it.
     */
    public static String sessionId = "";
    public static String year = "";

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering in onCreate makes the handler cover every thread from process start, and it
        // replaces whatever default handler was set before.
        setCrashHandler();
    }

    private void setCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });
    }

    /**
     * Runs on the crashing thread, and builds the report first so the attachment path is known
     * before the intent is filled in.
     */
    private void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();

        String filepath = extractLogToFile(e);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("file/*");
        // NEW_TASK is required because startActivity is called from the Application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash-reports@mail.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Log Report");
        System.out.println("file name:" + filepath);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
        intent.putExtra(Intent.EXTRA_TEXT, "Log file attached.");
        startActivity(intent);

        System.exit(1); // kill off the crashed app
    }


    /**
     * Returns the report's absolute path, or null if writing throws IOException; a failed package
     * lookup or file creation is only logged, and the write still goes ahead.
     */
    private String extractLogToFile(Throwable e) {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String model = Build.MODEL;
        // Prefixes the manufacturer only when the model doesn't already start with it:
        // manufacturer "Maker" and model "Z10" give "Maker Z10", while model "Maker Z10" stays
        // unchanged.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model;

        File myFile = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + ".txt");
        try {
            // The FileWriter below truncates an existing file, so each crash overwrites the
            // previous report under the same name.
            myFile.createNewFile();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        PrintWriter printWriter = null;
        StringWriter stringWriter = null;
        try {
            // The trace is rendered into memory first so it can be written after the header lines.
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.close();
            stringWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FileWriter fileWriter = null;
        try {
            fileWriter  = new FileWriter(myFile);
            fileWriter.write("Android version: " +  Build.VERSION.SDK_INT + "\n");
            fileWriter.write("Device: " + model + "\n");
            // Shows "(null)" when the package lookup above failed and info stayed null.
            fileWriter.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");
            fileWriter.write("Error:\n" + (stringWriter != null ?  stringWriter.toString() : ""));
            fileWriter.close();
        } catch (IOException exc) {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            }
            return null;
        }

        return myFile.getAbsolutePath();
    }
}
