/*
 * Runs DemoActivity under Robolectric against StandInCloudServer, with the main looper driven in
 * small real-time steps so the session's network threads can progress. The server replays a
 * script, and the activity gets only the server's port. The test sends one centre-key press and
 * one tap through the activity, then waits until the server's scripts finish. It copies the
 * renderer's display bitmap, draws the overlay view over the copy, and writes the result as a PNG.
 * Finally it destroys the activity before it stops the server.
 */
package com.velsano.cloud.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.apex.view.TextureCloudView;
import app.session.SessionImpl;
import cloudserver.StandInCloudServer;

/**
 * Runs the example on a 1280x720 screen against the stand-in server: the server runs the script
 * (setting example.script), the runner sends one key press and one tap through the activity, and
 * saves what the screen shows (setting example.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // The script and output paths come from system properties, with these defaults.
        String script = System.getProperty("example.script", "example/sample.script");
        String png = System.getProperty("example.png", "target/example.png");
        StandInCloudServer server = StandInCloudServer.start(Files.readAllLines(Paths.get(script)));

        // No host extra is set, so DemoActivity falls back to 127.0.0.1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class)
                .putExtra(DemoActivity.EXTRA_PORT, server.getPort());
        // setup() drives the activity through its creation callbacks, so onCreate has started the
        // session when this returns.
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class, intent).setup();
        DemoActivity activity = controller.get();
        idle(500);

        // These reach onKeyDown and onKeyUp, so sendKeyEvent is called with type 0 and then type
        // 1.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        long now = SystemClock.uptimeMillis();
        // 640,360 is the centre of the 1280x720 screen set in @Config; the up event comes 50 ms
        // after the down.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 360, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 640, 360, 0));

        // Waits at most 3000 rounds of 20 ms (about 60 s) for scriptsDone to reach zero, then 500
        // ms more for the last updates.
        for (int i = 0; i < 3000 && server.scriptsDone.getCount() > 0; i++) {
            idle(20);
        }
        idle(500);

        SessionImpl session = (SessionImpl) activity.session;
        // A mutable ARGB_8888 copy lets the overlay be drawn over it without changing the
        // renderer's own bitmap, so the PNG shows both layers.
        Bitmap screen = ((TextureCloudView) session.playerView.player).renderer.displayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        ((View) session.playerView.overlay).draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("example: screen saved to " + png);

        // Destroying the activity destroys the session through onDestroy before the server is
        // stopped.
        controller.pause().stop().destroy();
        server.stop(1000);
    }

    /**
     * Advances the looper clock and real time together in 20 ms steps, rounding up: 500 gives 25
     * steps, and 30 gives 2 steps (40 ms).
     */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
