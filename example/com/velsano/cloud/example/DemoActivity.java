/*
 * Runs one cloud session inside this activity and lets the app talk to it. onCreate builds the
 * session's ApexCloudDoc from the intent extras plus fixed values, creates a session named "demo",
 * and gives it the layout as its view. It then registers this activity as the session's event
 * listener and as the message handler for the "Demo" package before calling start(). Key and touch
 * callbacks forward input to that session, and onDestroy unregisters the handler and destroys the
 * session. Events are only printed, and each web app message gets one fixed JSON reply.
 */
package com.velsano.cloud.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexCloudManager;
import com.velsano.cloud.ApexCloudSession;
import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;

import java.io.IOException;

/**
 * Example app: shows a cloud session in its layout, prints the session's events, forwards its keys
 * and touches to the session, and answers the web app's messages of its own package, "Demo". The
 * server's host and port come from the intent.
 */
public class DemoActivity extends Activity implements ApexCloudEventListener, ApexMessageHandler {
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_PORT = "port";

    /**
     * Assigned only in onCreate, so every input callback and onDestroy rely on onCreate having run
     * first.
     */
    public ApexCloudSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout is the activity's content and, through setCloudView, the view the
        // session draws in.
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);

        String host = getIntent().getStringExtra(EXTRA_HOST);
        ApexCloudDoc doc = new ApexCloudDoc();
        doc.setCloudIP(host != null ? host : "127.0.0.1");
        doc.setCloudPort(getIntent().getIntExtra(EXTRA_PORT, 9006));
        doc.setURL("http://apps.local/demo/index.html");
        doc.setDeviceID("00:11:22:33:44:55");
        doc.setAccountID("demo-account");
        doc.setInitialValue("channel=5");
        doc.setEncryption(true);

        // The doc, the view and the listener are all in place before start() is called.
        session = ApexCloudManager.getInstance().create("demo");
        session.setApexCloudDoc(doc);
        session.setCloudView(layout);
        session.addApexCloudListener(this);
        // Only messages whose protocol package is "Demo" are routed to notifyWebAppMessage.
        ApexMessageController.getInstance().addApexMessageHandler(this, "Demo");
        System.out.println("listener: start " + session.start());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Type 0 is key down, and the key code is narrowed to a short; the session's result is
        // what the activity reports as handled.
        return session.sendKeyEvent(0, (short) keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return session.sendKeyEvent(1, (short) keyCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are forwarded, with coordinates truncated to whole pixels (640.7
        // becomes 640); moves and other actions are dropped, yet the event is still reported as
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            session.mousePressEvent((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            session.mouseReleaseEvent((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The handler is removed before the session is destroyed, and an IOException from destroy
        // is only printed, so super.onDestroy still runs.
        ApexMessageController.getInstance().removeApexMessageHandler(this);
        try {
            session.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean notifyWebAppMessage(ApexMessage message) {
        // For a protocolType of "Demo.hello" this prints package "Demo" and method "hello".
        System.out.println("app: message " + message.getProtocolPackage() + "." + message.getProtocolMethod() + " " + message.getData());
        // Returning true after replying tells the controller that this handler dealt with the
        // message.
        ApexMessageController.getInstance().replyMessage(message, "{\"answer\":\"hello from the app\"}");
        return true;
    }

    @Override
    public void notifyConnected() {
        System.out.println("listener: connected");
    }

    @Override
    public void notifyDisconnected() {
        System.out.println("listener: disconnected");
    }

    @Override
    public void notifyErrorEvent(int code, String message) {
        System.out.println("listener: error " + code + " " + message);
    }

    @Override
    public void notifyFrameUpdate(int left, int top, int right, int bottom) {
        // The updated area is given by its left, top, right and bottom edges.
        System.out.println("listener: frame update " + left + "," + top + "," + right + "," + bottom);
    }
}
