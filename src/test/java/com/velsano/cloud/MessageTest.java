/*
 * Checks web messages between the server and the app: history requests answered by the library
 * itself, messages passed to handlers registered for a protocol package with their replies sent
 * back, messages dropped when no handler takes them, and sendMessage reaching each started session
 * of one app. Answers are checked through the server's printed web lines.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.session.MessageControllerImpl;
import com.velsano.cloud.impl.ApexMessageImpl;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends CloudTestSupport {

    @Test
    public void historyIsKeptAndAnswered() throws Exception {
        // setHistory stores page=3; getHistory of page answers value 3 with result 1, and
        // getHistory of a key never set answers empty data with result 0.
        prepare(true,
                "web {\"requestId\":1,\"protocolType\":\"ApplicationManager.setHistory\",\"data\":{\"key\":\"page\",\"value\":\"3\"}}",
                "web {\"requestId\":2,\"protocolType\":\"ApplicationManager.getHistory\",\"data\":{\"key\":\"page\"}}",
                "web {\"requestId\":3,\"protocolType\":\"ApplicationManager.getHistory\",\"data\":{\"key\":\"none\"}}").start();

        serverLine("web \\{\"requestId\":1,\"protocolType\":\"ApplicationManager.setHistory\",\"result\":1\\}");
        serverLine("web \\{\"data\":\\{\"value\":\"3\"\\},\"requestId\":2,.*\"result\":1\\}");
        serverLine("web \\{\"data\":\\{\\},\"requestId\":3,.*\"result\":0\\}");
    }

    @Test
    public void appMessagesReachTheHandlerWhoseReplyReachesTheServer() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        ApexMessageHandler handler = message -> {
            received.add(message.getProtocolPackage() + " " + message.getProtocolMethod() + " " + message.getData());
            if (message.getProtocolMethod().equals("hello")) {
                ApexMessageController.getInstance().replyMessage(message, "reply data");
            }
            return !message.getProtocolMethod().equals("ignored");
        };
        // Registered before the session starts, so the first Demo message already finds it; the
        // finally removes it again even if an assertion fails.
        ApexMessageController.getInstance().addApexMessageHandler(handler, "Demo");
        try {
            // Each expect step holds back the next message: the ignored one until the hello reply
            // reaches the server, and the last hello until the test sends key 1 after removing the
            // handler.
            prepare(true, "web {\"requestId\":41,\"protocolType\":\"Demo.hello\",\"data\":{\"n\":1}}",
                    "expect web .*reply data.*",
                    "web {\"requestId\":42,\"protocolType\":\"Demo.ignored\",\"data\":{}}",
                    "expect key down 1",
                    "web {\"requestId\":43,\"protocolType\":\"Demo.hello\",\"data\":{}}").start();

            // The reply keeps request id 41 and the protocol type and sends the handler's text as
            // the data string.
            serverLine("web \\{\"requestId\":41,\"protocolType\":\"Demo.hello\",\"data\":\"reply data\"\\}");
            assertEquals("Demo hello {\"n\":1}", received.get(0));
            assertTrue(idleUntil(() -> received.size() == 2));
            assertTrue(MessageControllerImpl.messageQueue.isEmpty());

            ApexMessageController.getInstance().removeApexMessageHandler(handler);
            // After removal, request 43 is not delivered: the 500 ms wait leaves it time to
            // arrive, yet the received count stays at 2 and nothing waits in the queue.
            session.sendKeyEvent(0, (short) 1);
            serverLine("key down 1");
            Thread.sleep(500);
            assertEquals(2, received.size());
            assertTrue(MessageControllerImpl.messageQueue.isEmpty());
        } finally {
            ApexMessageController.getInstance().removeApexMessageHandler(handler);
        }
    }

    @Test
    public void aMessageBeforeAnyHandlerIsRegisteredIsDropped() {
        // With no handler taking Demo, the message is not kept in the queue.
        new MessageControllerImpl().processWebMessage("app_1", new ApexMessageImpl(1, "Demo.hello", "{}"));

        assertTrue(MessageControllerImpl.messageQueue.isEmpty());
    }

    @Test
    public void sendMessageReachesEveryConnectedSessionOfTheApp() throws Exception {
        prepare(true).start();
        // Two started sessions belong to app and one started session to other, and a third app
        // session is created but never started; only the two started app sessions get the message.
        ApexCloudSession second = ApexCloudManager.getInstance().create("app");
        second.setApexCloudDoc(doc);
        assertTrue(second.start());
        ApexCloudSession other = ApexCloudManager.getInstance().create("other");
        other.setApexCloudDoc(doc);
        assertTrue(other.start());
        ApexCloudManager.getInstance().create("app");

        ApexMessageController.getInstance().sendMessage("app", "Ext", "ping", "{\"n\":2}");

        // The data arrives as a JSON string rather than an object, and the request id is 0.
        serverLine("web \\{\"requestId\":0,\"protocolType\":\"Ext.ping\",\"data\":\"\\{\\\\\"n\\\\\":2\\}\"\\}");
        Thread.sleep(500);
        assertEquals(2, server.lines.stream().filter(l -> l.contains("Ext.ping")).count());
    }
}
