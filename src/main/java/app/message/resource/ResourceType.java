/*
 * Kinds of resource, each with a string value, so FillRect maps to "fillRect".
 */
package app.message.resource;

public enum ResourceType {
    URL("url"),
    Binary("binary"),
    FillRect("fillRect"),
    Invalid("invalid");

    public final String value;

    ResourceType(String value) {
        this.value = value;
    }
}
