/*
 * Builds XML text by plain string concatenation and reads text back out of a DOM element. The
 * CreateElementHead and CreateElementTail overloads each pass defaults down to the fullest form,
 * which adds an optional prefix, any namespace declarations and an optional trailing line
 * separator. CreateElement writes a whole element with its value on one line. Callers must pair
 * each head with its matching tail themselves, since nothing here tracks open elements.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Utility {
	/**
	 * Platform line separator, appended after tags when newline is true, so line endings in the
	 * output follow the running platform.
	 */
	public final static String newline = System.getProperty("line.separator");

	public String CreateElementHead(String name) {
		return CreateElementHead(name, null, true);
	}

	public String CreateElementHead(String name, ArrayList<NameSpace> namespaceList, boolean newline) {
		return CreateElementHead(null, name, namespaceList, newline);
	}

	/**
	 * For example, prefix "p", name "doc", a list holding NameSpace("xmlns", "p", "u") and newline
	 * false give <p:doc xmlns:p="u">; a null list adds no declarations.
	 */
	public String CreateElementHead(String prefix, String name, ArrayList<NameSpace> namespaceList, boolean newline) {
		StringBuilder stringBuilder = new StringBuilder();
		if (prefix != null)
			stringBuilder.append("<" + prefix + ":" + name);
		else
			stringBuilder.append("<" + name);
		if (namespaceList != null)
			for (NameSpace namespace : namespaceList)
				stringBuilder.append(CreateNameSpace(namespace));
		stringBuilder.append(">");
		if (newline)
			stringBuilder.append(Utility.newline);
		return stringBuilder.toString();
	}

	public String CreateElementTail(String name) {
		return CreateElementTail(name, true);
	}

	public String CreateElementTail(String name, boolean newline) {
		return CreateElementTail(null, name, newline);
	}

	public String CreateElementTail(String prefix, String name, boolean newline) {
		StringBuilder stringBuilder = new StringBuilder();
		if (prefix != null)
			stringBuilder.append("</" + prefix + ":" + name + ">");
		else
			stringBuilder.append("</" + name + ">");
		if (newline)
			stringBuilder.append(Utility.newline);
		return stringBuilder.toString();
	}

	public String CreateElement(String name, String value) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<" + name + ">" + value + "</" + name + ">"
				+ Utility.newline);
		return stringBuilder.toString();
	}

	/**
	 * A declaration with a prefix is written as prefix:name="uri", and one without is written as
	 * name="uri"; both start with a space so they can follow the tag name directly.
	 */
	private String CreateNameSpace(NameSpace namespace) {
		if (namespace.prefix != null)
			return " " + namespace.prefix + ":" + namespace.name + "=\""
					+ namespace.nameSpace + "\"";
		else
			return " " + namespace.name + "=\"" + namespace.nameSpace + "\"";
	}
	
	/**
	 * getElementsByTagName searches all descendants in document order, so this returns the text of
	 * the first match at any depth, or null when there is none.
	 */
	public String getFirstNodeTextValue(Element element, String nodeName) {
		NodeList nodes = element.getElementsByTagName(nodeName);
		if (nodes.getLength() > 0) {
			return nodes.item(0).getTextContent();
		}
		return null;
	}
}
