/*
 * Wraps a Throwable in a Failure that is handed out as a plain Object. The Failure constructor is
 * package-private, so code outside this package goes through failureOf.
 * OutcomeInspector.errorOrNull reads the exception back.
 */
package result;

public final class ResultFactory {

    /**
     * A failed result that holds the exception.
     */
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object failureOf(Throwable exception) {
        return new Failure(exception);
    }
}
