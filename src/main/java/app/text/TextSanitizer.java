package app.text;

/**
 * Makes texts safe for HTTP header values such as the user agent.
 */
public final class TextSanitizer
{
    private TextSanitizer()
    {
    }

    /**
     * Replaces every character outside printable ASCII with '?'.
     */
    public static String sanitize(String text)
    {
        return text.replaceAll("[^\\x20-\\x7e]", "?");
    }
}
