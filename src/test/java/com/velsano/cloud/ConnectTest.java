/*
 * Checks a session's connection life against the local WebSocket server, which prints one line per
 * handshake detail and per received message: encrypted and plain handshakes, notifications, input
 * events, pause and resume, stop and start, destroy and reuse, and pings. Each test prepares a
 * session, usually starts it, and then waits for the expected printed lines or inspects the
 * recording listener.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.common.ErrorCode;
import app.session.MessageControllerImpl;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends CloudTestSupport {

    @Test
    public void startSendsTheDocumentEncrypted() throws Exception {
        // With encryption the account id comes as the adata query, which the server decrypts and
        // prints as accountId, and the initial value comes as an initial- sub-protocol, printed as
        // initialValue.
        assertTrue(prepare(true).start("lang=en"));

        serverLine("open /v1/req");
        serverLine("query sender=stb");
        serverLine("query url=http://apps.local/index.html\\?lang=en");
        serverLine("query mac=00:11:22:33:44:55");
        serverLine("query app=app");
        serverLine("accountId account-7");
        serverLine("initialValue channel=5");
        // The server prints every query line before the initialValue line, so once that line has
        // been seen a single scan with a 0 ms timeout is enough to show that no plain accountId
        // query was sent.
        assertNull(server.awaitLine("query accountId=.*", 0));
    }

    @Test
    public void startWithoutEncryptionSendsPlainParameters() throws Exception {
        assertTrue(prepare(false).start());

        // Without encryption the initial data rides inside the url as initialData and no ts-
        // sub-protocol is offered, so no timestamp line appears.
        serverLine("query url=http://apps.local/index.html\\?initialData=channel=5");
        serverLine("query accountId=account-7");
        assertNull(server.awaitLine("timestamp .*", 0));
    }

    @Test
    public void notificationsReachTheListener() throws Exception {
        prepare(true, "notify 254 hello", "notify 500 busy", "notify 255 bye", "close").start();

        // Of the three notifications only the 500 shows up as error text; the second error is the
        // lost-connection one.
        assertTrue(idleUntil(() -> listener.events.size() == 2 && listener.errors.size() == 2));
        assertEquals("[connected, disconnected]", listener.events.toString());
        assertEquals("[500 busy, " + ErrorCode.ERR_DECTECTED_DISCONNECTION_RECV.code
                + " The connection to the cloud server is lost.]", listener.errors.toString());
    }

    @Test
    public void keysAndMouseEventsArrive() throws Exception {
        prepare(true).start();

        // Action 0 shows up as key down and action 1 as key up in the server's output, and both
        // mouse events arrive with button 1.
        assertTrue(session.sendKeyEvent(0, (short) 23));
        assertTrue(session.sendKeyEvent(1, (short) 23));
        session.mousePressEvent(640, 360);
        session.mouseReleaseEvent(650, 370);

        serverLine("key down 23");
        serverLine("key up 23");
        serverLine("mouse press 1 640 360");
        serverLine("mouse release 1 650 370");
    }

    @Test
    public void webMessagesArriveDecryptedAndBinaryAsGiven() throws Exception {
        prepare(true).start();

        session.sendWeb("{\"hello\":\"world\"}");
        session.sendBinary(new byte[]{7, 8, 9});

        serverLine("web \\{\"hello\":\"world\"\\}");
        serverLine("binary 07 08 09");
    }

    @Test
    public void keyWhileDisconnectedIsAnError() throws Exception {
        prepare(true);

        // Without start the session has no connection, so the key is refused and the
        // lost-connection error is already in the list when the call returns.
        assertFalse(session.sendKeyEvent(0, (short) 23));
        assertEquals("[" + ErrorCode.ERR_DECTECTED_DISCONNECTION_RECV.code + " The connection to the cloud server is lost.]",
                listener.errors.toString());
    }

    @Test
    public void pauseThenResumeReconnects() throws Exception {
        prepare(true).start();
        serverLine("open /v1/req");

        session.pause();
        assertTrue(session.isPaused());
        // While paused, start refuses; resume opens a new handshake whose url carries the
        // parameters given to resume.
        assertFalse(session.start());
        assertTrue(session.resume("again=1"));
        assertFalse(session.isPaused());

        serverLine("query url=http://apps.local/index.html\\?again=1");
        assertTrue(session.sendKeyEvent(0, (short) 4));
        serverLine("key down 4");
    }

    @Test
    public void stopThenStartReconnects() throws Exception {
        prepare(true).start();
        session.stop();
        assertFalse(session.isPaused());
        assertTrue(idleUntil(() -> !session.isConnecting()));

        assertTrue(session.start());
        assertTrue(session.isConnecting());
    }

    @Test
    public void destroyRemovesTheSessionItsViewsAndHandlersAndItCanStartAgain() throws Exception {
        prepare(true).start();
        assertEquals(2, layout.getChildCount());

        session.destroy();

        // Destroy also closes the socket with code 1000 and an empty reason, which the server
        // prints as "close 1000 " with a trailing space.
        assertEquals(0, layout.getChildCount());
        assertEquals(0, ApexCloudManager.getInstance().getSessionCount());
        assertTrue(MessageControllerImpl.instance.handlersByPackage.values().stream().allMatch(List::isEmpty));
        serverLine("close 1000 ");

        doc.setCloudIP("127.0.0.1");
        session.setApexCloudDoc(doc);
        try {
            assertTrue(session.start());
            assertEquals(2, server.lines.stream().filter("open /v1/req"::equals).count());
        } finally {
            session.destroy();
        }
    }

    @Test
    public void pingsKeepTheConnectionOpen() throws Exception {
        prepare(true).start();

        // Sleeps three ping periods plus 1.5 s; the server prints "ping" for each ping frame it
        // receives, so three or more show that the client kept pinging.
        Thread.sleep(3 * doc.getPingPeriod() + 1500);

        assertTrue(server.lines.stream().filter("ping"::equals).count() >= 3);
        assertTrue(session.sendKeyEvent(0, (short) 5));
        serverLine("key down 5");
    }
}
