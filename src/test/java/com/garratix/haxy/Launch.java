/*
 * Starts the servers from the assets config, launches the game activity, then keeps running the
 * main looper until the chosen number of seconds has passed. The servers are stopped in finally
 * even when the launch throws.
 */
package com.garratix.haxy;

import com.miririx.Harness;
import com.miririx.server.GameServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test: the default test run leaves it out). Robolectric is the host: it
 * launches the game activity with the servers' stand-in running and prints the app's log,
 * each UnitySendMessage included, for -Dlaunch.seconds (10 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        // Sending ShadowLog to stdout is what makes the app's log visible while it runs.
        ShadowLog.stream = System.out;
        GameServers servers = Harness.startServers();
        try {
            Harness.launch();
            // Integer.getInteger gives 10 when the property is missing or not a number. For
            // example, -Dlaunch.seconds=30 sets the end 30000 ms after now.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 10);
            Harness.await(() -> System.currentTimeMillis() > end);
        } finally {
            servers.stop();
        }
    }
}
