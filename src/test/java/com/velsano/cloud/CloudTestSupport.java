package com.velsano.cloud;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;

import cloudserver.StandInCloudServer;

/**
 * A session of the library connected the way an app does it, to the stand-in cloud server.
 */
public abstract class CloudTestSupport {
    public StandInCloudServer server;
    public ApexCloudSession session;
    public ApexCloudDoc doc;
    public FrameLayout layout;
    public final RecordingListener listener = new RecordingListener();

    /**
     * Creates a session on a new server running the script; start() is left to the test. Like a
     * renderer, the server begins a moment after the handshake: start() clears the view once it
     * has connected.
     */
    public ApexCloudSession prepare(boolean encryption, String... script) throws Exception {
        List<String> steps = new ArrayList<>(Arrays.asList(script));
        // The leading pause gives start() time to clear the view before the first frame arrives.
        steps.add(0, "sleep 300");
        server = StandInCloudServer.start(steps);
        session = ApexCloudManager.getInstance().create("app");
        doc = new ApexCloudDoc();
        doc.setCloudIP("127.0.0.1");
        doc.setCloudPort(server.getPort());
        doc.setURL("http://apps.local/index.html");
        doc.setDeviceID("00:11:22:33:44:55");
        doc.setAccountID("account-7");
        // Sent on its own line when encrypted, or as initialData in the URL when not.
        doc.setInitialValue("channel=5");
        doc.setEncryption(encryption);
        session.setApexCloudDoc(doc);
        layout = new FrameLayout(RuntimeEnvironment.getApplication());
        session.setCloudView(layout);
        session.addApexCloudListener(listener);
        return session;
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Robolectric runs tasks posted to the main looper only when it is idled, so listener
            // callbacks wait for this.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A real sleep lets the socket and dispatcher threads make progress between idles.
            Thread.sleep(20);
        }
        return true;
    }

    /** The server line that matches, waiting for it while the main looper runs. */
    public Matcher serverLine(String regex) throws InterruptedException {
        Matcher[] found = new Matcher[1];
        // The polling runs inside idleUntil, so the main looper keeps running between tries.
        idleUntil(() -> {
            try {
                return (found[0] = server.awaitLine(regex, 0)) != null;
            } catch (InterruptedException e) {
                return false;
            }
        });
        // After 10 s with no match, the assertion fails and lists the lines seen so far.
        assertNotNull("server line " + regex + " in " + server.lines, found[0]);
        return found[0];
    }

    /** The value written to a parcel and read back as a Bundle does it: its class and its JSON. */
    public static String throughAParcel(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // Rewind before reading, or readParcelable starts past the written data.
        parcel.setDataPosition(0);
        // The value's own class loader lets its CREATOR be found.
        Object back = parcel.readParcelable(value.getClass().getClassLoader());
        parcel.recycle();
        return back.getClass().getSimpleName() + new Gson().toJson(back);
    }

    @After
    public void tearDown() throws Exception {
        ApexCloudManager.getInstance().destroyAll();
        if (server != null) {
            server.stop(1000);
        }
    }
}
