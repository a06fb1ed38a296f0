/*
 * Drives the Robolectric app the way a device would. runStartedServices runs each queued service
 * until it stops itself, launch follows the launcher's chain of screens, next picks up the screen
 * the app starts later, and await polls a condition. All waiting goes through idle, which runs the
 * main looper's queue in short rounds on the test thread, so posted callbacks and screen starts
 * happen only while one of these methods idles. visibleTexts and screenshot then read a screen
 * reached this way.
 */
package com.welbefen.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app the way Android does: Robolectric has created the manifest's application; this runs
 * the services it started, then starts the launcher and follows each activity that the current
 * screen starts.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * The check sits at the loop's end, so even idle(0) drains the looper once; each round also
     * sleeps 10 ms to give other threads time to post work.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs each service the app has started until it stops itself (10 s at most). */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each queued intent is taken once, so a service started while another one runs is picked
        // up on a later pass of this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create()
                    .startCommand(0, 1);
            long end = System.currentTimeMillis() + 10000;
            // A service that never stops itself gets 10 s of idling, then the loop moves on
            // without failing.
            while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
                idle(10);
            }
        }
    }

    /** Starts the launcher and follows the screens it opens; returns the screen reached. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher screen; the loop is then skipped and null is
        // returned.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // At most 10 hops, so a chain that keeps starting screens ends; each screen gets setup()
        // and 200 ms to start the next, and the last one created is returned.
        for (int i = 0; i < 10 && intent != null; i++) {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup().get();
            idle(200);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return current;
    }

    /** Waits for the next screen the app starts (15 s at most), creates it and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        // Polls about every 20 ms for 15 s; a null result tells callers that no screen was
        // started.
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(20);
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles until the condition holds (15 s at most); returns whether it does. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(20);
        }
        // Checked once more after the deadline, so a condition that became true during the last
        // idle still counts.
        return condition.call();
    }

    /**
     * Depth-first in child order, starting with the view itself; buttons are TextViews, so their
     * labels are collected too.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and when both are empty nothing is added.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the screen must already be laid out; PNG
        // ignores the quality value 100.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
