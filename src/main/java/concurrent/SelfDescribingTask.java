package concurrent;

import task.TaskHandle;

/**
 * A task whose toString() already describes it, so no identity hash is added.
 */
public interface SelfDescribingTask extends TaskHandle {
}
