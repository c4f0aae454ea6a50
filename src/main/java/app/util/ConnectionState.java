package app.util;

/**
 * State of the cloud connection: connecting while the socket is open, responded once the server
 * sent anything, and the ping thread's pong flag.
 */
public class ConnectionState {
    /**
     * Static, so every session shares these flags rather than holding its own.
     */
    public static volatile boolean connecting = false;
    public static volatile boolean responded = false;

    public static final ConnectionState instance = new ConnectionState();

    /**
     * Volatile because the ping thread writes it while another thread reads it.
     */
    public volatile boolean pongReceived = false;

    public void setPongReceived(boolean pongReceived) {
        this.pongReceived = pongReceived;
    }
}
