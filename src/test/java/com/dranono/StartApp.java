package com.dranono;

import android.app.Activity;
import android.view.View;

import com.dranono_sathi.R;

import org.junit.Test;

/**
 * The start command (see README): starts the stand-in server and the app from its splash, does
 * the host's part, and prints each screen it reaches. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = startApp(null);
        print(splash);
        print(next(splash));
    }

    private static void print(Activity activity) {
        View header = activity.findViewById(R.id.tv_header);
        System.out.println("== " + activity.getClass().getSimpleName()
                + (header != null && header.getVisibility() == View.VISIBLE ? ": " + texts(header) : ""));
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
