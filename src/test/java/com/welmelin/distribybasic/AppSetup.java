package com.welmelin.distribybasic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** Shared setup of the tests and the start: the /data/data link and the launch through splash. */
final class AppSetup {

    private AppSetup() {
    }

    /**
     * splash and settings write to "/data/data/" + package + "/databases/", the DB helpers read
     * getDatabasePath(): on a device one folder, here the link makes them one.
     */
    static void linkDataDir() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        Path link = Paths.get("/data/data/" + app.getPackageName());
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(app.getApplicationInfo().dataDir));
    }

    /** Launches splash as Android would, lets its delayed start run, and returns that intent. */
    static Intent launch() throws IOException {
        linkDataDir();
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(activity).getNextStartedActivity();
    }
}
