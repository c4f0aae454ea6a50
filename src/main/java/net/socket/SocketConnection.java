package net.socket;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;

/**
 * The writer's view of the open WebSocket.
 */
public class SocketConnection {
    public final WebSocket socket;

    public SocketConnection(WebSocket socket) {
        this.socket = socket;
    }

    public boolean isConnected() {
        return socket.isOpen();
    }

    public boolean isOpen() {
        return socket.isOpen();
    }

    /**
     * Sends the bytes as one binary frame.
     */
    public void write(byte[] data) {
        socket.send(data);
    }

    public void sendPing() {
        socket.sendPing();
    }

    public void close(int code, String reason, boolean remote) {
        ((WebSocketImpl) socket).close(code, reason, remote);
    }
}
