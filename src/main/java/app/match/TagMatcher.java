package app.match;

import org.java_websocket.protocols.IProtocol;

/**
 * A WebSocket sub-protocol as Java-WebSocket's draft matches it.
 */
public interface TagMatcher extends IProtocol {
    public boolean matches( String csvTags );

    public String getTag();
    
    /**
     * Returns a new matcher with the same tag, so callers can hold one that later changes to this
     * one cannot reach.
     */
    public TagMatcher copy();

    public String toString();

    @Override
    default boolean acceptProvidedProtocol( String inputProtocolHeader ) {
        return matches( inputProtocolHeader );
    }

    @Override
    default String getProvidedProtocol() {
        return getTag();
    }

    @Override
    default IProtocol copyInstance() {
        return copy();
    }
}
