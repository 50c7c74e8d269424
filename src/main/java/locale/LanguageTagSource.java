/*
 * Declares one method that returns a language tag as a string.
 */
package locale;

public interface LanguageTagSource {
    String getLanguageTag();
}
