/*
 * Base for objects built from parsed plist dictionaries, holding an optional parent model. Each
 * static helper reads one typed entry from a ConfigElement. A missing, mistyped or malformed value
 * becomes a PlistException whose source is the dictionary or array that held it, which lets the
 * exception locate that node later. Lists of child models are built through a ModelFactory, which
 * receives each dictionary along with the parent model.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.plist.ConfigElement;
import app.plist.PlistArray;
import app.plist.PlistString;
import app.plist.PlistValue;
import app.util.DateFormatter;

public abstract class PlistModel {
    
    public interface ModelFactory<T extends PlistModel> {
        public T create(final ConfigElement root, final PlistModel parent) throws PlistException;
    }
    
    protected static PlistArray getArray(final ConfigElement data, final String key, final String errorMsg, final boolean ignoreMissing) throws PlistException {
        
        return (PlistArray) getValue(data, key, errorMsg, PlistArray.class, ignoreMissing);
    }
    
    /**
     * Absent or blank values give defaultValue. Anything else is true only for "true" in any
     * letter case or for "1", so "yes" or "0" gives false. Because getStringValue is called with a
     * null default, a missing key still throws unless ignoreMissing is set.
     */
    protected static boolean getBoolean(final ConfigElement data, final String key, final boolean defaultValue, final boolean ignoreMissing) throws PlistException {
        
        final String value = getStringValue(data, key, null, ignoreMissing);
        
        if (value == null)
            return defaultValue;
        
        return Boolean.parseBoolean(value) || value.equals("1");
    }
    
    protected static Date getDate(final ConfigElement data, final String key) throws PlistException {
        
        return getDate(data, key, false);
    }
    
    /**
     * Returns null for a blank value or for a missing key when ignoreMissing is set. Text that
     * DateFormatter cannot parse throws with data as the source.
     */
    protected static Date getDate(final ConfigElement data, final String key, final boolean ignoreMissing) throws PlistException {
        
        final String value = getStringValue(data, key, null, ignoreMissing);
        if (value == null)
            return null;
        
        return parseDate(value, data);
    }
    
    protected static Date parseDate(final String value, final Object origin) throws PlistException {
        
        final Date date = DateFormatter.parse(value);
        
        if (date == null) {
            final String errorMessage = "date invalid: " + value;
            throw new PlistException(errorMessage, origin);
        }
        
        return date;
    }
    
    protected static ConfigElement getDict(final ConfigElement data, final String key, final String errorMsg, final boolean ignoreMissing) throws PlistException {
        
        return (ConfigElement) getValue(data, key, errorMsg, ConfigElement.class, ignoreMissing);
    }
    
    /**
     * The type check is an exact class match, so a subclass of the expected class is rejected.
     * With ignoreMissing set, an absent key returns null; otherwise it throws with errorMsg, which
     * may itself be null.
     */
    private static Object getValue(final ConfigElement data, final String key, final String errorMsg, final Class<?> clazz, final boolean ignoreMissing) throws PlistException {
        
        final PlistValue value = data.get(key);
        
        if (!ignoreMissing && value == null)
            throw new PlistException(errorMsg, data);
        
        if (value != null && !value.getClass().equals(clazz)) {
            
            final String errorMessage = "Entry for key '" + key + "' must be of corresponding type for '" + clazz.getName() + "'";
                
            throw new PlistException(errorMessage, data);
        }
        
        return value;
    }
    
    /**
     * Every element must be a dictionary. The first non-dictionary throws with the array as
     * source, and exceptions from the factory propagate unchanged, so one bad entry fails the
     * whole list. The returned list is unmodifiable.
     */
    protected static <Model extends PlistModel> List<Model> parseModels(final ModelFactory<Model> factory, final PlistArray source, final PlistModel parent) throws PlistException {
        
        final List<Model> list = new ArrayList<Model>();
    
        for (final PlistValue value : source.getValues()) {
            
            if (!(value instanceof ConfigElement))
                throw new PlistException("Array must only contain Dictionary values.", source);
            
            final ConfigElement config = (ConfigElement)value;
            
            list.add(factory.create(config, parent));
        }
        
        return Collections.unmodifiableList(list);
    }
    
    protected static <Model extends PlistModel> List<Model> getModels(final ModelFactory<Model> factory, final String key, final ConfigElement data, final PlistModel parent) throws PlistException {
        
        return getOptionalModels(factory, key, data, parent, false);
    }
    
    /**
     * With optional set, an absent key yields an empty list. Without it, absence throws with a
     * null message, because getArray is given no errorMsg.
     */
    protected static <Model extends PlistModel> List<Model> getOptionalModels(final ModelFactory<Model> factory, final String key, final ConfigElement data, final PlistModel parent, final boolean optional) throws PlistException {
        
        final PlistArray array = getArray(data, key, null, optional);
        if (array == null)
            return Collections.emptyList();
        
        return parseModels(factory, array, parent);
    }
        
    /**
     * Unlike the model helpers, an absent optional array gives null, not an empty list. Every
     * element must be a PlistString, and the returned list can be modified.
     */
    protected static List<String> getStringArray(final ConfigElement data, final String key, final String errorMsg, final boolean optional) throws PlistException {
        
        final PlistArray array = getArray(data, key, errorMsg, optional);
        if (array == null)
            return null;
    
        final List<String> strings = new ArrayList<String>();
        for (final PlistValue object : array.getValues()) {
            if (!(object instanceof PlistString))
                throw new PlistException("invalid object in string array: " + object,array);
            
            strings.add(((PlistString)object).getValue());
        }
        
        return strings;
    }
    
    /**
     * The key is required, yet a blank value still returns null without throwing.
     */
    protected static String getString(final ConfigElement data, final String key) throws PlistException {
        
        return getStringValue(data, key, null, false);
    }
    
    /**
     * A missing key throws only when there is no default and missing is not allowed; otherwise the
     * default comes back. A present value is trimmed, and if nothing remains the result is null
     * rather than the default, so "  " gives null even when a default is set.
     */
    protected static String getStringValue(final ConfigElement data, final String key, final String defaultValue, final boolean ignoreMissing) throws PlistException {
        
        final PlistValue value = data.get(key);
        
        if (value == null) {
            
            if (defaultValue == null && !ignoreMissing) {
                final String errorMessage = "Missing required value for key '" + key + "'.";
                throw new PlistException(errorMessage, data);
            }
            
            return defaultValue;
        }
        
        if (!(value instanceof PlistString)) {
            
            final String errorMessage = "Object for key '" + key + "' is not a string.";
            throw new PlistException(errorMessage, data);
        }
        
        String stringValue = ((PlistString)value).getValue();
        if (stringValue != null)
            stringValue = stringValue.trim();
        if (stringValue == null || stringValue.length() == 0)
            return null;
        
        return stringValue;
    }
    
    protected PlistModel parent;
    
    protected PlistModel() {
        this.parent = null;
    }
    
    protected PlistModel(final PlistModel parent) {
        this.parent = parent;
    }
}
