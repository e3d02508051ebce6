package app.plist;

/**
 * Every scalar of a plist (string, integer, real, true/false, date, data) as its text, so that the
 * models read all of them as strings. The element name is kept, so that the writer gives the same
 * type back.
 */
public final class PlistString extends PlistValue {
	private final String tag;
	private final String value;

	public PlistString(String value) {
		this("string", value);
	}

	PlistString(String tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
