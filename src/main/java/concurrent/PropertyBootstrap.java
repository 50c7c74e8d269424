package concurrent;

/**
 * Reading INIT_STATE loads this class before a system property is read.
 */
public final class PropertyBootstrap {
    /**
     * Left non-final, so reading it is a real field access that initializes the class.
     */
    public static int INIT_STATE = 1;
}
