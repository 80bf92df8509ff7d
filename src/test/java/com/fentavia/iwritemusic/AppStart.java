/*
 * Starts the app once under Robolectric with native graphics, prints every text the screen shows
 * and saves a screenshot; being a JUnit test lets the Robolectric runner host it.
 */
package com.fentavia.iwritemusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (see README), not part of the test suite: starts the app under
 * Robolectric, prints the texts that the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun run = AppRun.start();
        System.out.println("=== The screen shows:");
        // Continuation lines of a multi-line text get the same two-space indent.
        for (String text : run.screenTexts()) System.out.println("  " + text.replace("\n", "\n  "));
        run.screenshot("target/screen.png");
        System.out.println("=== Screenshot: target/screen.png");
    }
}
