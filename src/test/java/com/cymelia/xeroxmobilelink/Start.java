package com.cymelia.xeroxmobilelink;

import android.app.Activity;
import android.content.Intent;

import com.cymelia.xeroxmobilelink.activities.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/**
 * The start command (README "Start"): {@code mvn -q test -Dtest=Start -Dtaps="agreeButton ..."}.
 * Starts the stand-in printer on 127.0.0.1, launches the app at its splash in Robolectric, makes
 * the taps (view id names, in order) and prints each screen it reaches. Not a test: the default
 * test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StandInPrinter printer = new StandInPrinter("127.0.0.1", 80);
        try {
            printer.start();
        } catch (Exception e) {
            System.out.println("(stand-in printer not started on 127.0.0.1:80: " + e + ")");
            printer = null;
        }
        try {
            AppHost host = new AppHost();
            print(host, host.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class), Duration.ZERO));
            print(host, host.idle(Duration.ofSeconds(3)));
            for (String tap : System.getProperty("taps", "").trim().split("[\\s,]+")) {
                if (tap.isEmpty()) continue;
                System.out.println("-- tap " + tap);
                print(host, host.tap(tap));
            }
        } finally {
            if (printer != null) printer.stop();
        }
    }

    private static void print(AppHost host, Activity screen) {
        if (screen == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        for (String text : host.texts()) System.out.println("   " + text.replace("\n", "\n   "));
    }
}
