package com.melravia.insurantmanager;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.StandInServer;

/**
 * Starts the stand-in server in the test JVM before the first test, ahead of Robolectric.
 */
public class StandInServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
