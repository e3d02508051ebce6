package app.components;

/**
 * Helper to access the version of an optional library at runtime.
 */
public final class OptionalSdkVersion
{
    /**
     * Returns the version of the optional library.
     * <p>If the library is not available, the method returns null.
     */
    public static String getVersion()
    {
        try
        {
            // Touching the class here throws NoClassDefFoundError when the optional library is
            // absent from the runtime classpath.
            return kotlin.KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError e)
        {
            return null;
        }
    }
}
