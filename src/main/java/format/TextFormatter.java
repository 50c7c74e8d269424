package format;

import java.util.Locale;

public final class TextFormatter {

    // Formats without the default locale, so decimals always use a '.'.
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }
}
