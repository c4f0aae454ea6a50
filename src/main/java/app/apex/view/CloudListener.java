package app.apex.view;

/**
 * Owner of a renderer view.
 */
public interface CloudListener {
}
