package app.plist;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dictionary. Keys keep their order.
 */
public final class ConfigElement extends PlistValue {
	private final Map<String, PlistValue> entries;

	public ConfigElement(Map<String, ? extends PlistValue> entries) {
		this.entries = Collections.unmodifiableMap(new LinkedHashMap<String, PlistValue>(entries));
	}

	/**
	 * A dictionary of strings; null when a key or a value is null.
	 */
	public static ConfigElement fromMap(Map<String, String> values) {
		Map<String, PlistValue> entries = new LinkedHashMap<String, PlistValue>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				return null;
			}
			entries.put(entry.getKey(), new PlistString(entry.getValue()));
		}
		return new ConfigElement(entries);
	}

	public PlistValue get(String key) {
		return entries.get(key);
	}

	public Map<String, PlistValue> getEntries() {
		return entries;
	}
}
