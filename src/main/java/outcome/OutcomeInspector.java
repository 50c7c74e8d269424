package outcome;

import result.ResultFactory;

/**
 * Results are plain Objects, and only ResultFactory.Failure carries an exception.
 */
public final class OutcomeInspector {

    // The exception of a failed result, or null for any other value.
    public static Throwable errorOrNull(Object result) {
        return result instanceof ResultFactory.Failure ? ((ResultFactory.Failure) result).exception : null;
    }
}
