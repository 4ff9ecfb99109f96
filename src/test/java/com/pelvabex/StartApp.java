package com.pelvabex;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: the backend stand-in and the app from its launcher, as a new user (or, with
 * -Dstart.user=ID, a signed-in one) would start it. Prints the screen it lands on and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.backend();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            AppRun.signIn(user, System.getProperty("start.name", ""), System.getProperty("start.company", ""));
        }
        Intent next = AppRun.runSplash();
        Activity screen = AppRun.open(next);
        File png = new File("target/start/screen.png");
        AppRun.screenshot(screen, png);
        System.out.println("Landed on: " + screen.getClass().getName());
        System.out.println("Visible texts: " + AppRun.visibleTexts(screen));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
