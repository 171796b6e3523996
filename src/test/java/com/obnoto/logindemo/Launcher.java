package com.obnoto.logindemo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The app's start here, with Robolectric as its host: starts the backend stand-in, launches the
 * manifest's launcher activity, waits for the notices and prints what the home screen shows.
 * Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends Harness {
    @Test
    public void showHome() throws Exception {
        Activity home = launch();
        TextView ticker = home.findViewById(R.id.scollTextView);
        await(() -> ticker.getText().length() > 0);
        System.out.println("== " + home.getTitle() + " ==");
        for (int id : new int[] {R.id.base_nine_a, R.id.base_nine_b, R.id.base_nine_c, R.id.base_nine_d}) {
            System.out.println("[tile] " + ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0)).getText());
        }
        Set<String> notices = new LinkedHashSet<>();
        while (notices.add(ticker.getText().toString())) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        for (String notice : notices) {
            System.out.println("[ticker] " + notice);
        }
    }
}
