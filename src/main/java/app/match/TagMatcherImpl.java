/*
 * Matches one fixed sub-protocol tag against a comma-separated list offered by a peer, and reports
 * that same tag as the provided protocol and as its text form.
 */
package app.match;

/**
 * If the comma-separated tags list contains this tag, then it is considered a match.
 */
public class TagMatcherImpl implements TagMatcher {
    public final String tag;

    /**
     * A null tag is rejected here, so tag is never null afterwards, which acceptProvidedProtocol,
     * equals and hashCode rely on.
     */
    public TagMatcherImpl (String aTag) {
        if (aTag != null) {
            tag = aTag;
        } else {
            throw new IllegalArgumentException ();
        }
    }

    @Override
    public boolean acceptProvidedProtocol( String csvTags ) {
        // Every space is stripped before splitting, so "a, b ,c" becomes ["a","b","c"] and tag "b"
        // matches; comparison is case-sensitive, and a null csvTags throws NullPointerException.
        final String[] tags = csvTags.replaceAll (" ", "").split(",");  // remove all spaces
        for (String userTag : tags) {
            if ( tag.equals(userTag) ) return true;
        }
        return false;
    }

    @Override
    public String getProvidedProtocol() {
        return tag;
    }
    @Override
    public TagMatcher copyInstance() {
        return new TagMatcherImpl (tag);
    }
    @Override
    public String toString() {
        return tag;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so a subclass instance never equals a TagMatcherImpl.
        if (o == null || TagMatcherImpl.class != o.getClass()) return false;

        TagMatcherImpl that = (TagMatcherImpl) o;

        return tag.equals(that.tag);

    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

}
