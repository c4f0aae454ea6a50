/*
 * Decodes a server notification from the buffer: a command byte, a 16-bit code, a 32-bit length
 * and the message bytes. It keeps code and message for notifyListener, which maps 254 to
 * connected, 255 to disconnected and any other code to an error event.
 */
package app.stream.parse;

import android.util.Log;

import cloud.sdk.core.app.ResponseParser;
import app.stream.dispatch.EventDispatcher;
import app.log.LogConfig;

import com.velsano.cloud.ApexCloudEventListener;

import java.nio.BufferUnderflowException;

/**
 * server message capture
 */

public class NotifyParser extends ResponseParser {

    public int code;
    public String message;

    @Override
    public void reset() {

    }

    @Override
    public void parse(EventDispatcher dispatcher) throws Exception {
        byte cmd = buffer.get();
        // The short is sign-extended, so codes above 32767 arrive as negative values.
        code = buffer.getShort();
        int length = buffer.getInt();
        // A negative or too-large length is rejected before allocating, with the same exception a
        // short read would raise.
        if (length < 0 || length > buffer.capacity() - buffer.position()) {
            throw new BufferUnderflowException();
        }
        byte[] msg = new byte[length];
        buffer.get(msg, 0, length);
        // The bytes are decoded with the platform default charset.
        message = new String(msg);
        if (LogConfig.verbose)
            Log.d("[apexCloud v1.39]", " NotifyParser.parser  Code : " + code + ", msg : " + message);
    }

    @Override
    public void notifyListener(ApexCloudEventListener eventListener) {

        if (eventListener == null) {
            return;
        }
        switch (code) {
            case 254:
                if (eventListener != null)
                    eventListener.notifyConnected();
                break;

            case 255:
                if (eventListener != null)
                    eventListener.notifyDisconnected();
                break;

            default:
                if (eventListener != null)
                    eventListener.notifyErrorEvent(code, message);
                break;
        }
    }
}
