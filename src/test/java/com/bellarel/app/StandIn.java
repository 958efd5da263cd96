package com.bellarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Test support: the stand-in API server, started once per test JVM, and waiting for background work. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {}

    /** Starts the stand-in server (once) and points the app's base URL setting at it. */
    public static synchronized void start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("bellarel.api.url", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Points the app's base URL setting at a port where nothing answers, so requests fail; start() points it back. */
    public static void unreachable() {
        System.setProperty("bellarel.api.url", "http://127.0.0.1:1/");
    }

    /** Runs the main looper until the condition holds (background requests post back to it); false on time-out. */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
