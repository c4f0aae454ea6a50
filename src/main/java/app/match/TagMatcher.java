package app.match;

public interface TagMatcher {
    public boolean matches( String csvTags );

    public String getTag();
    
    /**
     * Returns a new matcher with the same tag, so callers can hold one that later changes to this
     * one cannot reach.
     */
    public TagMatcher copy();

    public String toString();
}
