package registry;

/**
 * Marks a class that registers components.
 */
public interface Registrant {
}
