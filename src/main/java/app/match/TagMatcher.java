package app.match;

import org.java_websocket.protocols.IProtocol;

/**
 * A WebSocket sub-protocol as Java-WebSocket's draft matches it.
 */
public interface TagMatcher extends IProtocol {
    public boolean acceptProvidedProtocol( String csvTags );

    public String getProvidedProtocol();
    
    /**
     * Returns a new matcher with the same tag, so callers can hold one that later changes to this
     * one cannot reach.
     */
    public TagMatcher copyInstance();

    public String toString();
}
