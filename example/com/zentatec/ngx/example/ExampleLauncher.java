/*
 * Runs the example app as a JVM test under Robolectric. A fresh copy of example/mapdata is laid
 * down under target/, and its absolute path travels to MapActivity in the intent. The main looper
 * is then advanced in simulated time until the activity's routing flag is set. Finally the app's
 * log is echoed to stdout, the activity is torn down, and the test asserts on that flag.
 */
package com.zentatec.ngx.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part: installs the example's map resources (a copy of example/mapdata under target/), starts
 * MapActivity under Robolectric, runs its main looper until the route has come back, and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws IOException {
        Path resources = Paths.get("target", "example-mapdata").toAbsolutePath();
        copy(Paths.get("example", "mapdata"), resources);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_MAP_RESOURCES, resources.toString());
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        // At most 100 steps of 100 ms, about 10 s of looper time. The loop ends early once the
        // flag is set, which happens on route failure as well as on success.
        for (int waited = 0; waited < 100 && !controller.get().isRouteCalculated(); waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MapActivity.TAG)) {
            System.out.println(item.msg);
        }
        // The flag is a plain field, so reading it after destroy still gives the value it had when
        // routing ended.
        controller.pause().stop().destroy();
        assertTrue("the route came back", controller.get().isRouteCalculated());
    }

    private static void copy(Path from, Path to) throws IOException {
        // When the target exists, its own tree is walked and deleted. Otherwise the source is
        // walked and nothing is deleted.
        try (Stream<Path> files = Files.walk(to.toFile().exists() ? to : from)) {
            if (to.toFile().exists()) {
                // Reverse natural order puts every path before its parent folder, so a folder is
                // already empty when File.delete reaches it.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so copying a folder entry creates the
            // empty target folder before its files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
