/*
 * Checked parse error that keeps a reference to the plist node it was raised for. findPathIn
 * searches a root dictionary depth-first for that exact object and records the dictionary keys and
 * array indexes that lead to it. getPathString then renders the recorded path for messages.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.plist.ConfigElement;
import app.plist.PlistArray;
import app.plist.PlistValue;
import app.util.StringUtil;

public class PlistException extends Exception {

    private List<String> path;
    
    private final Object source;
    
    public PlistException(final String message, final Object source) {
        super(message);
        
        this.source = source;
    }
    
    /**
     * Matches by identity, not equals, and descends only into dictionaries and arrays. Each step
     * is appended as the recursion unwinds, so the list runs from the target up to the root.
     */
    private static boolean findPath(final Object current, final Object target, final List<String> path) {
        
        if (current == target)
            return true;
        
        if (current instanceof ConfigElement) {
            final ConfigElement dict = (ConfigElement)current;
                
            for (final String key : dict.getEntries().keySet()) {
                
                final PlistValue value = dict.get(key);
                
                if (key.equals("ads")) {
                    System.out.println();
                }
                
                if (value instanceof ConfigElement || value instanceof PlistArray)
                    if (findPath(value, target, path)) {
                        path.add(("dict>" + key));
                        return true;
                    }
            }
            
        } else if (current instanceof PlistArray) {
            final List<PlistValue> values = ((PlistArray)current).getValues();
            final int max = values.size();
            for (int i = 0; i < max; ++i) {
            
                final PlistValue value = values.get(i);
                if (value instanceof ConfigElement || value instanceof PlistArray)
                    if (findPath(value, target, path)) {
                        path.add(("array>" + i));
                        return true;
                    }
            }
        }
        
        return false;
    }
    
    /**
     * Example: a source at index 2 of the array under key "dates" collects "array>2" and then
     * "dict>dates", and the reverse puts them in root-first order. With a null source the path
     * stays unset.
     */
    public boolean findPathIn(final ConfigElement root) {
        
        if (source == null)
            return false;
        
        this.path = new ArrayList<String>();
        
        final boolean value = findPath(root, source, this.path);
        Collections.reverse(this.path);
        
        return value;
    }

    /**
     * For the example above this gives "plist>dict>dates>array>2>?"; an unset or empty path gives
     * just "plist".
     */
    public String getPathString() {
        
        if (this.path == null || this.path.size() == 0)
            return "plist";
        
        return "plist>" + StringUtil.join(this.path, ">") + ">?";
    }
}
