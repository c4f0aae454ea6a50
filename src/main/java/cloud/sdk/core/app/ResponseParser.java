package cloud.sdk.core.app;

import app.connection.ServerConnector;
import app.stream.dispatch.EventDispatcher;

import com.velsano.cloud.ApexCloudEventListener;

import java.nio.ByteBuffer;

/**
 * Parser of one server command; WebSocketHandler sets buffer to the message after its command
 * byte, calls parse, then notifyListener.
 */
public abstract class ResponseParser {

    /**
     * Starts just past the command byte, so parse must not expect to read the command again.
     */
    public ByteBuffer buffer;
    public ServerConnector connector;

    public abstract void reset();

    /**
     * The connector stays null until bind is called.
     */
    public void bind(ServerConnector connector) {
        this.connector = connector;
    }

    /**
     * Runs before notifyListener, which reports what parse read to the listener.
     */
    public abstract void parse(EventDispatcher dispatcher) throws Exception;

    public abstract void notifyListener(ApexCloudEventListener eventListener);
}
