package app.websocket;

import app.connection.ServerConnector;
import app.log.LogConfig;
import app.stream.dispatch.EventDispatcher;
import app.stream.parse.ServerParserFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.protocols.IProtocol;

import android.util.Log;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * WebSocket client that ties an event dispatcher, its listener, and a parser factory built from
 * the connector options and app key.
 */
public class WebSocketHandler extends WebSocketClient {

    public ApexCloudDoc doc;
    public EventDispatcher listenerFactory;
    public ApexCloudEventListener listener;
    public ServerParserFactory sender;
    public ServerConnector options;

    public WebSocketHandler(EventDispatcher doc, ServerConnector options, URI serverURI, ApexCloudDoc listenerDoc,
                            Map<String, String> headers, List<IProtocol> protocols,
                            String appKey, int connectTimeout) {
        // Without headers the default draft is used; with headers, the draft is built with no
        // extensions and the given protocols.
        super(serverURI, headers == null ? new Draft_6455() : new Draft_6455(Collections.emptyList(), protocols), headers, connectTimeout);

        this.doc = listenerDoc;
        this.listenerFactory = doc;
        this.options = options;
        // The listener is captured once here; a later change on the dispatcher is not seen by this
        // handler.
        this.listener = doc.getListener();

        this.sender = new ServerParserFactory(options, appKey);

        // Disable the connection lost check.
        this.setConnectionLostTimeout(0);
    }

    @Override
    public void onError(Exception e) {
        /** Note: just log, please do not impl any here. */
        if (LogConfig.debug) {
            // Only the cause is logged, which is null for exceptions without one, so the message
            // itself is not shown.
            Log.e("WebSocketHandler", "onError e :" + e.getCause());
        }
    }

}
