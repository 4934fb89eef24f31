package com.ralrevia.evcs.host;

import com.ralrevia.evcs.stub.server.BackendStub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main class: starts the backend stand-in, then lets Robolectric create the app and show its
 * first screen (StartScreen).
 */
public class Start {

    public static void main(String[] args) {
        BackendStub backend = BackendStub.start();
        // Set before the test runs; StartScreen reads this property to find the stub.
        System.setProperty("evcs.backend", backend.baseUrl());
        System.out.println("backend stand-in at " + backend.baseUrl());
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed; the failure traces are printed first.
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
