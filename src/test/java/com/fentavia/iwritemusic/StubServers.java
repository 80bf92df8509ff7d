/*
 * Launches the local servers once, when JUnit starts the run and before any test reaches the app.
 */
package com.fentavia.iwritemusic;

import contentserver.ContentServer;
import schoolingserver.SchoolingServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.net.URI;

/**
 * Starts the outside servers' stand-ins (stubs/) on this machine before the first test, at the
 * addresses that the settings iwm.contentServer and iwm.schoolingServer give the app.
 */
public class StubServers extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        ContentServer.start(URI.create(System.getProperty("iwm.contentServer")).getPort(), new File("stubs/contentserver/files"));
        SchoolingServer.start(URI.create(System.getProperty("iwm.schoolingServer")).getPort());
    }
}
