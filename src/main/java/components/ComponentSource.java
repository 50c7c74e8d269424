package components;

/**
 * Where a component creator gets the components it depends on.
 */
public interface ComponentSource {
}
