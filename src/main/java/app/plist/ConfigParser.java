/*
 * Parses XML text or a stream into a DOM, checks that the root is a plist element with exactly one
 * child value, and turns that value recursively into ConfigElement, PlistArray and PlistString
 * objects. The top value must be a dictionary. Both public entry points reject null and then share
 * the private parse. readValue recurses through children(), which keeps only element nodes, so
 * whitespace and comments between values are ignored. Every failure, whether from the XML parser
 * or from the structure checks, surfaces as ConfigException.
 */
package app.plist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an XML property list whose root value is a dictionary.
 */
public final class ConfigParser {

	public static ConfigElement parse(String xml) throws ConfigException {
		if (xml == null) {
			throw new ConfigException("no plist");
		}
		return parse(new InputSource(new StringReader(xml)));
	}

	public static ConfigElement parse(InputStream stream) throws ConfigException {
		if (stream == null) {
			throw new ConfigException("no plist");
		}
		return parse(new InputSource(stream));
	}

	private static ConfigElement parse(InputSource source) throws ConfigException {
		Document document;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// The plist DTD is not fetched.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			document = builder.parse(source);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The parser's message goes into the text and its exception becomes the cause.
			throw new ConfigException("not a plist: " + e.getMessage(), e);
		}
		Element root = document.getDocumentElement();
		if (!"plist".equals(root.getTagName())) {
			throw new ConfigException("root element is not plist: " + root.getTagName());
		}
		List<Element> values = children(root);
		if (values.size() != 1) {
			throw new ConfigException("plist must hold one value");
		}
		PlistValue value = readValue(values.get(0));
		if (!(value instanceof ConfigElement)) {
			throw new ConfigException("plist root is not a dict");
		}
		return (ConfigElement) value;
	}

	private static PlistValue readValue(Element element) throws ConfigException {
		String tag = element.getTagName();
		switch (tag) {
			case "dict":
				Map<String, PlistValue> entries = new LinkedHashMap<String, PlistValue>();
				List<Element> items = children(element);
				// Children alternate key and value, so an odd count means a key without a value;
				// key, string, key gives three and fails.
				if (items.size() % 2 != 0) {
					throw new ConfigException("dict needs key and value pairs");
				}
				for (int i = 0; i < items.size(); i += 2) {
					if (!"key".equals(items.get(i).getTagName())) {
						throw new ConfigException("dict entry without key: " + items.get(i).getTagName());
					}
					// A repeated key replaces the earlier value but keeps its first position in
					// the LinkedHashMap.
					entries.put(items.get(i).getTextContent(), readValue(items.get(i + 1)));
				}
				return new ConfigElement(entries);
			case "array":
				List<PlistValue> values = new ArrayList<PlistValue>();
				for (Element item : children(element)) {
					values.add(readValue(item));
				}
				return new PlistArray(values);
			case "true":
			case "false":
				// These elements have no text, so the tag itself becomes the value: readers see
				// "true" or "false".
				return new PlistString(tag, tag);
			case "data":
				// Data text may be wrapped over several lines; all whitespace is removed to give
				// one unbroken string.
				return new PlistString(tag, element.getTextContent().replaceAll("\\s", ""));
			case "string":
			case "integer":
			case "real":
			case "date":
				// Numbers and dates stay raw text; the tag is kept so the writer restores the same
				// element type.
				return new PlistString(tag, element.getTextContent());
			default:
				throw new ConfigException("unknown plist element: " + tag);
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
