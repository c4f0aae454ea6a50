/*
 * Sends byte arrays over a WebSocket and turns a closed socket or a failed send into an error
 * event on the EventDispatcher. It also writes single commands into a reusable payload array
 * through a PacketBuffer.
 */
package app.connection;

import android.util.Log;

import app.stream.dispatch.EventDispatcher;
import app.log.LogConfig;
import cloud.sdk.core.app.util.PacketBuffer;
import app.util.ConnectionState;
import app.common.ErrorCode;

import org.java_websocket.WebSocketImpl;

public class StreamWriter {
    public WebSocketImpl socket;

    public PacketBuffer buffer = new PacketBuffer();
    public EventDispatcher dispatcher;

    public byte[] payload;

    public StreamWriter(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    /**
     * The socket must be set before this call. A closed socket and any exception thrown during the
     * send both end in the same disconnection error event, so the send itself raises nothing to
     * the caller.
     */
    public final void send(byte[] data) throws Exception {
        try {
            if (socket.isOpen()) {
                socket.send(data);
                if (LogConfig.info)
                    Log.d("[apexCloud v1.39]", "Writer. send byte data!!!");
                // ConnectionState.responded is only read here, to log a warning; it does not stop
                // the send.
                if (!ConnectionState.responded) {
                    if (LogConfig.info)
                        Log.d("[apexCloud v1.39]", "[Warning] client didn't get a response from the cloud server.");
                }

            } else {
                dispatcher.dispatchError(ErrorCode.ERR_DECTECTED_DISCONNECTION_SEND.code, "client SDK : Data transmission failure.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatcher.dispatchError(ErrorCode.ERR_DECTECTED_DISCONNECTION_SEND.code, "client SDK : Data transmission failure.");
        }
    }


    public final void sendCommand(int cmd) {
        // reuse the payload array from its start
        buffer.data = payload;
        buffer.offset = 0;
        // The command is written into payload through the shared buffer, so payload must be set
        // before this call.
        buffer.putCommand(1, cmd);

    }
}
