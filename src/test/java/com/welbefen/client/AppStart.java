package com.welbefen.client;

import android.app.Activity;

import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server, then the app from its manifest, its started services, the launcher and the
 * screens it opens; saves a screenshot of the screen reached and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        AppRunner.runStartedServices();
        Activity screen = AppRunner.launch();
        AppRunner.screenshot(screen, "target/start.png");
        System.out.println("Screen: " + screen.getClass().getName() + " (screenshot target/start.png)");
        for (String text : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
