/*
 * Each test gets a fresh process, running servers and a launched game, set up in that order. The
 * servers are stopped after every test, even one that fails.
 */
package com.miririx;

import com.garratix.haxy.UnityPlayerActivity;
import com.miririx.server.GameServers;

import org.junit.After;
import org.junit.Before;

/** A fresh process with the servers' stand-in running and the game activity launched. */
public abstract class WithServers {
    protected GameServers servers;
    protected UnityPlayerActivity game;

    @Before
    public void startGame() throws Exception {
        Harness.newProcess();
        servers = Harness.startServers();
        game = Harness.launch().get();
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }
}
