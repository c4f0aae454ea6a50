package app.common;

/**
 * Kinds of events the client sends to the server, named in the log.
 */
public enum EventType {
    /**
     * Renaming this constant changes the name written to the log.
     */
    SEND_KEY_EVENT
}
