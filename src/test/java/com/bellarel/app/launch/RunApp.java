package com.bellarel.app.launch;

import org.junit.runner.JUnitCore;
import stubs.server.StandInServer;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app on the host JVM with Robolectric as the "device" (no emulator needed).
 * Usage: mvn -q -o test-compile exec:exec@run [-Dapp.activity=...] [-Dapp.actions=click:id,shot]
 * JUnit is used only as the entry point into Robolectric's sandbox (RobolectricTestRunner).
 */
public final class RunApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // the app's API server is a stand-in on this machine; the app's base URL setting points at it
        StandInServer server = StandInServer.start(Integer.getInteger("app.port", 0));
        System.setProperty("bellarel.api.url", "http://127.0.0.1:" + server.port() + "/");
        Result result = new JUnitCore().run(AppSession.class);
        server.stop();
        for (Failure f : result.getFailures()) {
            System.err.println("App session failed: " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
