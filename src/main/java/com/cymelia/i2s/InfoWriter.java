/*
 * Collects rows delivered through startEntries and appendEntry, turning each positional entry into
 * a map keyed by the field names given at start; startEntries discards earlier rows.
 */
package com.cymelia.i2s;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InfoWriter extends Callback {

	private List<Map<String, Object>> data;
	private InfoField[] fields;

	public InfoWriter() {
		data = new LinkedList<Map<String, Object>>();
		fields = null;
	}

	/**
	 * Null until startEntries has run.
	 */
	public InfoField[] getFields() {
		return fields;
	}

	public Map<String, Object>[] getData() {
		return (Map<String, Object>[]) data.toArray(new Map[data.size()]);
	}

	void startEntries(String[] fieldNames) {
		fields = new InfoField[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			fields[i] = new InfoField(fieldNames[i]);
		}

		data.clear();
	}

	/**
	 * entry is read by position and needs at least as many elements as fields; a repeated field
	 * name keeps only its last value.
	 */
	void appendEntry(Object[] entry) {
		Map<String, Object> map = new HashMap<String, Object>();

		for (int i = 0; i < fields.length; i++) {
			map.put(fields[i].getName(), entry[i]);
		}

		data.add(map);
	}
}
