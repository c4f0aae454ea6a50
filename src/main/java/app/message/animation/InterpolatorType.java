/*
 * Timing curves for an animation; each value string equals the constant's name.
 */
package app.message.animation;

public enum InterpolatorType {
    linear("linear"),

    bounce("bounce"),

    elastic("elastic"),

    accelerate("accelerate"),

    invalid("invalid");

    public final String value;

    InterpolatorType(String value) {
        this.value = value;
    }
}
