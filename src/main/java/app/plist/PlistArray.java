/*
 * Holds the ordered values of a plist array in an unmodifiable copy, so later changes to the
 * source list do not show.
 */
package app.plist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlistArray extends PlistValue {
	private final List<PlistValue> values;

	public PlistArray(List<? extends PlistValue> values) {
		this.values = Collections.unmodifiableList(new ArrayList<PlistValue>(values));
	}

	public List<PlistValue> getValues() {
		return values;
	}
}
