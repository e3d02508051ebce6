package app.plist;

/**
 * A value of an XML property list: a dictionary (ConfigElement), an array (PlistArray) or a
 * scalar (PlistString).
 */
public abstract class PlistValue {
}
