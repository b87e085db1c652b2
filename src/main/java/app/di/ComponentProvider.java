package app.di;

/**
 * Typed as Object, so callers cast it to the component type.
 */
public interface ComponentProvider {

    /** Returns the generated component. */
    Object generatedComponent();
}
