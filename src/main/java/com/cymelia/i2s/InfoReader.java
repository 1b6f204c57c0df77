/*
 * Holds a field schema and a list of rows normalized to it, then hands the rows out one at a time
 * through startEntries and nextEntry. The schema is either supplied or inferred from every key
 * across all rows. Each added row is rebuilt to hold exactly one value per field, of that field's
 * type and size. startEntries returns the field descriptors as strings and resets the iteration.
 * Each nextEntry call then returns one row's values in field order until it returns null.
 */
package com.cymelia.i2s;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * InfoReader requires information stored in a series of Map objects to
 * generate a stream for exporting. InfoReader may be instantiated with fields
 * and or data or just data.
 *
 * InfoReader will use explicit information (those supplied with the constructor
 * data) over inferred information when available.
 */
public class InfoReader extends Callback {

	/**
	 * Column schema; every row stored in data has one key per field name and no other keys.
	 */
	private InfoField[] fields;
	private List<Map<String, Object>> data;

	/**
	 * Position in data for nextEntry; set only by startEntries, so startEntries must be called
	 * first.
	 */
	private Iterator<Map<String, Object>> iter;

	public InfoReader(InfoField[] fields, Map<String, Object>[] data) {
		this.fields = fields;
		this.data = new LinkedList<Map<String, Object>>();
		addAll(data);
	}

	/**
	 * Infers one field per distinct key across all rows; field order follows HashMap iteration,
	 * not the order in which keys first appear.
	 */
	public InfoReader(Map<String, Object>[] data) {
		Map<String, InfoField> fields = new HashMap<String, InfoField>();

		for (int i = 0; i < data.length; i++) {
			for (String key : data[i].keySet()) {
				InfoField field = guessField(key, data[i].get(key));
				InfoField current = fields.get(key);
				// For example, key "name" holding "ab" and then "abcd" ends as STRING size 4; a
				// later int[] under "name" is ignored and the field stays STRING.
				if (current != null) {
					// Widen the known field when the types match, otherwise keep the known field
					if (current.getType() == InfoField.Type.STRING && field.getType() == InfoField.Type.STRING) {
						current = new InfoField(field.getName(),
								InfoField.Type.STRING,
								Math.max(field.getSize(), current.getSize()));
					}
					else if (current.getType() == InfoField.Type.DOUBLE && field.getType() == InfoField.Type.DOUBLE) {
						current = new InfoField(field.getName(),
								InfoField.Type.DOUBLE,
								Math.max(field.getSize(), current.getSize()));
					}
					else if (current.getType() == InfoField.Type.INTEGER && field.getType() == InfoField.Type.INTEGER) {
						current = new InfoField(field.getName(),
								InfoField.Type.INTEGER,
								Math.max(field.getSize(), current.getSize()));
					}
					else if (current.getType() == InfoField.Type.BOOLEAN && field.getType() == InfoField.Type.BOOLEAN) {
						current = new InfoField(field.getName(),
								InfoField.Type.BOOLEAN,
								Math.max(field.getSize(), current.getSize()));
					}
				}
				else {
					current = field;
				}
				fields.put(current.getName(), current);
			}
		}

		this.fields = fields.values().toArray(new InfoField[fields.values().size()]);
		this.data = new LinkedList<Map<String, Object>>();

		addAll(data);
	}

	/**
	 * Sizes strings by their UTF-8 byte count, so "héllo" yields 6, and sizes arrays by element
	 * count; any other value, null included, becomes a STRING of size 256.
	 */
	private static InfoField guessField(String name, Object o) {
		if (o instanceof String || o instanceof StringBuilder || o instanceof StringBuffer) {
			try {
				return new InfoField(name, InfoField.Type.STRING, o.toString().getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				// Java platforms must support UTF-8, so this fallback size is not expected to be
				// reached.
				return new InfoField(name, InfoField.Type.STRING, 64);
			}
		}
		else if (o instanceof double[]) {
			return new InfoField(name, InfoField.Type.DOUBLE, ((double[])o).length);
		}
		else if (o instanceof int[]) {
			return new InfoField(name, InfoField.Type.INTEGER, ((int[])o).length);
		}
		else if (o instanceof boolean[]) {
			return new InfoField(name, InfoField.Type.BOOLEAN, ((boolean[])o).length);
		}
		else {
			return new InfoField(name, InfoField.Type.STRING, 256);
		}
	}

	public void addAll(Map<String, Object>[] data) {
		for (int i = 0; i < data.length; i++) {
			add(data[i]);
		}
	}

	/**
	 * Returns a new array of exactly length elements, so {1,2,3,4,5} with length 3 gives {1,2,3}
	 * and {7} gives {7,0,0}.
	 */
	private static int[] copyOf(int[] copy, int length) {
		int[] data = new int[length];
		int dataLength = Math.min(copy.length, length);
		System.arraycopy(copy, 0, data, 0, dataLength);
		if (dataLength < length) Arrays.fill(data, dataLength, length, 0);
		return data;
	}

	private static double[] copyOf(double[] copy, int length) {
		double[] data = new double[length];
		int dataLength = Math.min(copy.length, length);
		System.arraycopy(copy, 0, data, 0, dataLength);
		if (dataLength < length) Arrays.fill(data, dataLength, length, 0);
		return data;
	}

	private static boolean[] copyOf(boolean[] copy, int length) {
		boolean[] data = new boolean[length];
		int dataLength = Math.min(copy.length, length);
		System.arraycopy(copy, 0, data, 0, dataLength);
		if (dataLength < length) Arrays.fill(data, dataLength, length, false);
		return data;
	}

	/**
	 * Keys that are not field names are dropped. A missing or wrongly typed value becomes "" or a
	 * zeroed array of the field size, and arrays are truncated or padded, so every stored row
	 * matches fields.
	 */
	public void add(Map<String, Object> entry) {
		Map<String, Object> e = new HashMap<String, Object>();

		for (int i = 0; i < fields.length; i++) {
			Object val = null;
			Object obj = entry.get(fields[i].getName());

			switch (fields[i].getType()) {
				case STRING:
					// Builders are stored as a String snapshot; string length is not checked
					// against the field size.
					val = (obj != null && (obj instanceof String || obj instanceof StringBuilder || obj instanceof StringBuffer)) ? obj.toString() : "";
					break;
				case INTEGER:
					val = (obj != null && obj instanceof int[]) ? copyOf((int[])obj, fields[i].getSize()) : new int[fields[i].getSize()];
					break;
				case DOUBLE:
					val = (obj != null && obj instanceof double[]) ? copyOf((double[])obj, fields[i].getSize()) : new double[fields[i].getSize()];
					break;
				case BOOLEAN:
					val = (obj != null && obj instanceof boolean[]) ? copyOf((boolean[])obj, fields[i].getSize()) : new boolean[fields[i].getSize()];
					break;
			}

			e.put(fields[i].getName(), val);
		}

		data.add(e);
	}

	public InfoField[] getFields() {
		return fields;
	}

	/**
	 * The array is new on each call, but the maps in it are the stored rows themselves.
	 */
	public Map<String, Object>[] getData() {
		return data.toArray(new Map[data.size()]);
	}

	// Internal callback function to obtain schema information
	String[] startEntries() {
		String[] fn = new String[fields.length];

		for (int i = 0; i < fn.length; i++) {
			fn[i] = fields[i].toString();
		}

		// Each call replays every row from the first; adding rows afterwards makes the LinkedList
		// iterator throw ConcurrentModificationException on the next nextEntry.
		iter = data.iterator();

		return fn;
	}

	// Internal callback function to deliver each entry
	Object[] nextEntry() {
		// Returns null once every row is delivered; values are looked up by name, so positions
		// match the descriptor order from startEntries.
		if (iter.hasNext()) {
			Object[] entry = new Object[fields.length];
			Map<String, Object> e = iter.next();

			for (int i = 0; i < fields.length; i++) {
				entry[i] = e.get(fields[i].getName());
			}

			return entry;
		}

		return null;
	}
}
