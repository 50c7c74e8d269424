package task;

/**
 * A task that can be described for logs.
 */
public interface TaskHandle {
}
