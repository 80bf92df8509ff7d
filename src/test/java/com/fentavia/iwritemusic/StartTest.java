/*
 * Runs the app under Robolectric through AppRun, asserts on the texts gathered from the activity's
 * root view, then checks that the app object holds this same activity as its main one.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The launcher start brings up the file list, with the app's title and its first rows. */
    @Test
    public void startShowsTheFileList() {
        AppRun run = AppRun.start();
        List<String> texts = AppRun.texts(run.activity.appRootView);
        // Each message is the whole text list, so a failing check shows everything that was on
        // screen.
        assertTrue(texts.toString(), texts.contains("iWriteMusic"));
        assertTrue(texts.toString(), texts.contains("Start new song"));
        assertTrue(texts.toString(), texts.contains("Templates and samples"));
        assertSame(run.activity, run.app.appMainActivity);
    }
}
