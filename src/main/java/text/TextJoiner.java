package text;

public final class TextJoiner {

    // "csd-" and 0 give "csd-0". The capacity only sizes the builder.
    public static String join(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
}
