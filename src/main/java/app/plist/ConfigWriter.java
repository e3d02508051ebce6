/*
 * Serializes a dictionary or an array as a full XML plist document into a StringBuffer.
 * writeDocument puts the header and closing tag around writeValue, which recurses through
 * dictionaries and arrays and indents each level by one tab. Scalars are written under their kept
 * tag, with true and false as empty elements. A null key or value, or a PlistValue of another
 * subtype, fails with ConfigException after earlier parts have already been appended to out.
 */
package app.plist;

import java.util.Map;

/**
 * Writes XML property lists that ConfigParser reads back.
 */
public final class ConfigWriter {
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\">\n";

	public static void write(ConfigElement element, StringBuffer out) throws ConfigException {
		writeDocument(element, out);
	}

	public static void writeArray(PlistArray array, StringBuffer out) throws ConfigException {
		writeDocument(array, out);
	}

	private static void writeDocument(PlistValue value, StringBuffer out) throws ConfigException {
		out.append(HEADER);
		writeValue(value, out, "");
		out.append("</plist>\n");
	}

	private static void writeValue(PlistValue value, StringBuffer out, String indent) throws ConfigException {
		if (value instanceof ConfigElement) {
			out.append(indent).append("<dict>\n");
			for (Map.Entry<String, PlistValue> entry : ((ConfigElement) value).getEntries().entrySet()) {
				out.append(indent).append("\t<key>").append(escape(entry.getKey())).append("</key>\n");
				writeValue(entry.getValue(), out, indent + "\t");
			}
			out.append(indent).append("</dict>\n");
		} else if (value instanceof PlistArray) {
			out.append(indent).append("<array>\n");
			for (PlistValue item : ((PlistArray) value).getValues()) {
				writeValue(item, out, indent + "\t");
			}
			out.append(indent).append("</array>\n");
		} else if (value instanceof PlistString) {
			PlistString string = (PlistString) value;
			// The parser turns <true/> and <false/> back into a value equal to the tag, so the
			// text is not written.
			if (string.getTag().equals("true") || string.getTag().equals("false")) {
				out.append(indent).append('<').append(string.getTag()).append("/>\n");
			} else {
				out.append(indent).append('<').append(string.getTag()).append('>')
						.append(escape(string.getValue()))
						.append("</").append(string.getTag()).append(">\n");
			}
		} else {
			// A null value also lands here, because instanceof is false for null; the message then
			// reads "cannot write null".
			throw new ConfigException("cannot write " + value);
		}
	}

	private static String escape(String text) throws ConfigException {
		if (text == null) {
			throw new ConfigException("cannot write null");
		}
		// Ampersands are replaced first, so the ampersands of the later entities are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
