/*
 * Animatable properties; each constant's value string equals its own name, so translateX maps to
 * "translateX".
 */
package app.message.animation;

public enum AnimationProperty {
    fade("fade"),
    scale("scale"),
    bounds("bounds"),
    sprite("sprite"),
    translateX("translateX"),
    translateY("translateY"),
    invalid("invalid");

    public final String value;

    AnimationProperty(String value) {
        this.value = value;
    }
}
