package app.filter2;

/**
 * Marks a constructor apart from others with the same parameters; always passed as null.
 */
public final class ConstructorTag {
}
