/*
 * Receives server traffic over a WebSocket and turns each binary frame into parsed events. The
 * first byte picks a parser from a factory built with the connector and decrypt key. That parser
 * reads the remaining bytes into the dispatcher and then notifies the listener taken from the
 * dispatcher. Connection status lives in shared static ConnectionState flags: onOpen sets
 * connecting and clears responded, every incoming text, binary or pong frame sets responded, and
 * onClose clears connecting. A close begun by the server is reported to the connector as an error
 * code.
 */
package app.websocket;

import app.connection.ServerConnector;
import app.log.LogConfig;
import app.stream.dispatch.EventDispatcher;
import app.stream.parse.ServerParserFactory;
import app.common.ErrorCode;
import app.util.ConnectionState;

import cloud.sdk.core.app.ResponseParser;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;

import android.util.Log;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * WebSocket client that ties an event dispatcher, its listener, and a parser factory built from
 * the connector and the decrypt key.
 */
public class WebSocketHandler extends WebSocketClient {

    public ApexCloudDoc doc;
    public EventDispatcher dispatcher;
    public ApexCloudEventListener listener;
    public ServerParserFactory parserFactory;
    public ServerConnector connector;
    public WebSocketImpl engine;

    public WebSocketHandler(EventDispatcher dispatcher, ServerConnector connector, URI serverURI, ApexCloudDoc cloudDoc,
                            Map<String, String> headers, List<IProtocol> protocols,
                            String decryptKey, int connectTimeout) {
        // With no headers a default Draft_6455 is used. With headers present, the draft is built
        // with an empty extension list and the given protocol list.
        super(serverURI, headers == null ? new Draft_6455() : new Draft_6455(Collections.emptyList(), protocols), headers, connectTimeout);

        this.doc = cloudDoc;
        this.dispatcher = dispatcher;
        this.connector = connector;
        // onMessage notifies this stored reference rather than asking the dispatcher again for
        // each frame.
        this.listener = dispatcher.getListener();

        this.parserFactory = new ServerParserFactory(connector, decryptKey);
        this.engine = (WebSocketImpl) getConnection();

        // Disable the connection lost check.
        this.setConnectionLostTimeout(0);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "WebSocketHandler onOpen : " + handshake.getHttpStatus());
        }
        // responded is cleared so that only frames arriving after this open count as a server
        // reply.
        ConnectionState.responded = false;
        ConnectionState.connecting = true;
    }

    /**
     * A server message: its first byte is the command, the rest goes to that command's parser.
     */
    @Override
    public void onMessage(ByteBuffer bytes) {
        ConnectionState.responded = true;
        // Masking with 0xFF turns the signed byte into 0 to 255, so byte 0x90 gives command 144
        // rather than -112. get() also moves the position past the command byte.
        int command = bytes.get() & 0xFF;
        ResponseParser parser = parserFactory.getParser(command);
        // A command with no parser is dropped silently, after responded has already been set.
        if (parser == null) {
            return;
        }
        try {
            // slice() starts at the current position, so the parser sees only the bytes after the
            // command byte, with its own position at 0.
            parser.buffer = bytes.slice();
            // parse runs before notifyListener, so the listener is told about data already read.
            // An exception from either call is logged and not rethrown, so one bad frame does not
            // propagate out of onMessage.
            parser.parse(dispatcher);
            parser.notifyListener(listener);
        } catch (Exception e) {
            if (LogConfig.error) {
                Log.e("WebSocketHandler", "onMessage command " + command + " e :", e);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        ConnectionState.responded = true;
        if (LogConfig.debug) {
            Log.d("WebSocketHandler", "onMessage text : " + message);
        }
    }

    /**
     * A close that the server started is reported to the listener as a lost connection.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "WebSocketHandler onClose code: " + code + " reason: " + reason + " remote: " + remote);
        }
        ConnectionState.connecting = false;
        // A local close (remote false) only clears the connecting flag and reports nothing to the
        // connector.
        if (remote) {
            connector.notifyError(ErrorCode.ERR_DECTECTED_DISCONNECTION_RECV);
        }
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        ConnectionState.responded = true;
        // A pong sets both the static responded flag and the pong flag on the shared
        // ConnectionState instance.
        ConnectionState.instance.setPongReceived(true);
    }

    @Override
    public void onError(Exception e) {
        /** Note: just log, please do not impl any here. */
        if (LogConfig.debug) {
            Log.e("WebSocketHandler", "onError e :" + e.getCause());
        }
    }

}
