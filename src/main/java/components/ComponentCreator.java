/*
 * Declares one method that takes a ComponentSource and returns an Object.
 */
package components;

public interface ComponentCreator {
    Object getComponents(ComponentSource container);
}
