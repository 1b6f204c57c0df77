package com.cymelia.i2s;

import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

/**
 * A Header object describes the data provided by an ImageReader or InfoReader.
 * 
 * This class is passive and can be read freely after construction. It allows
 * applications access to the Header's information in order to make decisions
 * about what operations to perform.
 */
public class Header extends GraphObject {

	/** Enumeration for Header data types. */
	public enum Type {
		IMAGE, 
		IMAGE_EXT, 
		INFO, 
		PIXEL_STREAM, 
		PIXR, 
		TEXT, 
		XML
	};
	
	/** Enumeration to describe component interleaving */
	public enum Interleave {PIXEL, SCANLINE, FRAME}

	/** Enumeration to describe the type of data represented */
	public enum DataFormat {UNSIGNED, SIGNED, FLTPNT}

	/**
	 * Extract a Header object from  given Reader.
	 */
	Header(Graph g, long h) {
		super(g, h);
	}
	
	/**
	 * Determine the type of data provided by the Reader.
	 */
	public Type getType() throws InvalidGraphException {
		// The InvalidGraphException declared on each accessor comes from getHandle().
		return getType(getHandle());
	}

	/**
	 * Return the number of dimensions associated with this data.
	 */
	public int getDimensions() throws InvalidGraphException {
		return getDimensions(getHandle());
	}

	/**
	 * Size along the given dimension.
	 */
	public int getSize(int dim) throws InvalidGraphException {
		return getSize(getHandle(), dim);
	}

	/**
	 * Image part count.
	 */
	public int getImageParts() throws InvalidGraphException {
		return getImageParts(getHandle());
	}

	/**
	 * Mask part count.
	 */
	public int getMaskParts() throws InvalidGraphException {
		return getMaskParts(getHandle());
	}

	/**
	 * Omega part count.
	 */
	public int getOmegaParts() throws InvalidGraphException {
		return getOmegaParts(getHandle());
	}

	/**
	 * Bits per pixel of the given part.
	 */
	public int getBits(int part) throws InvalidGraphException {
		return getBits(getHandle(), part);
	}

	/**
	 * Bytes per pixel of the given part.
	 */
	public int getBytes(int part) throws InvalidGraphException {
		return getBytes(getHandle(), part);
	}

	/**
	 * Data format of the given part.
	 */
	public DataFormat getFormat(int part) throws InvalidGraphException {
		return getFormat(getHandle(), part);
	}

	/**
	 * Order of Image parts.
	 */
	public Interleave getInterleave() throws InvalidGraphException {
		return getInterleave(getHandle());
	}

	/**
	 * Multi-byte data ordering.
	 */
	public ByteOrder getOrder() throws InvalidGraphException {
		return getOrder(getHandle());
	}

	/**
	 * Desired data alignment.
	 */
	public int getAlignment() throws InvalidGraphException {
		return getAlignment(getHandle());
	}

	/**
	 * Min acceptable data chunk size.
	 */
	public int getMinimumChunkSize() throws InvalidGraphException {
		return getMinimumChunkSize(getHandle());
	}

	/**
	 * Desired data chunk size.
	 */
	public int getPreferredChunkSize() throws InvalidGraphException {
		return getPreferredChunkSize(getHandle());
	}

	/**
	 * A class to represent a Filter
	 */
	public class Filter {

		private final String name;
		private final String param;

		/**
		 * As an inner class, each Filter keeps a reference to its enclosing Header.
		 */
		Filter(String n, String p) {
			name = n;
			param = p;
		}
		
		/**
		 * Name of the filter
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * Filter specific parameter
		 */
		public String getParameter() {
			return param;
		}
	}
	
	/**
	 * Get Metadata Filters.
	 * @throws InvalidGraphException 
	 */
	public List<Filter> getFilters() throws InvalidGraphException {
		// Parses the "compressors" label of the "Compression" section, entry 0. Each filter is a
		// name ended by a space, tab or '(' and may carry a parenthesised parameter.
		List<Filter> result = new LinkedList<Filter>();
		final String value = getField("Compression", "compressors", 0);
		// A missing field gives an empty list, not null.
		if (value == null) return result;
		final char[] ca = value.toCharArray();
		int end;
		for (int cur = 0; cur < ca.length; cur = end + 1) {
			// entry point: cur != whitespace, cur is stop point
			while (cur < ca.length &&
					(ca[cur] == ' ' || ca[cur] == '\t')) {
				cur++;
			}
			// first index not filter name char
			end = cur;
			while (end < ca.length &&
					ca[end] != ' ' && ca[end] != '\t' &&
					ca[end] != '(') {
				end++;
			}
			// no name found so move on
			if (cur == end) continue;
			String name = new String(ca, cur, end - cur);
			// now grab param if present
			String param = null;
			// advance end past whitespace
			while (end < ca.length &&
					(ca[end] == ' ' || ca[end] == '\t')) {
				end++;
			}
			// Whitespace between a name and its '(' is allowed; only spaces and tabs count as
			// whitespace.
			if (end < ca.length && ca[end] == '(') {
				end++;
				int scan = end;
				int depth = 0;
				// Stops at the ')' that closes depth zero, so nested pairs stay inside the
				// parameter. For example, "jpeg(q(85))" gives name "jpeg" and parameter "q(85)".
				// Without a closing ')', the parameter runs to the end.
				while (scan < ca.length && 
						! (depth == 0 && ca[scan] == ')')) {
					if (ca[scan] == '(') depth++;
					if (ca[scan] == ')') depth--;
					scan++;
				}
				param = new String(ca, end, scan - end);
				// end moves past the closing parenthesis.
				end = ++scan;
			} else {
				// end is already at the next name; step back so the loop step lands on it.
				end--;
			}
			result.add(new Filter(name, param));
		}
		return result;
	}

	/**
	 * Get Photometry Field
	 * @throws InvalidGraphException 
	 */
	public String getPhotometry() throws InvalidGraphException {
		// Read from section "Photometry", label "name", entry 0. Null is passed through when
		// absent.
		return getField("Photometry", "name", 0);
	}

	/**
	 * Retrieve Metadata Field Sections.
	 */
	public List<String> getFieldSections() throws InvalidGraphException {
		return getFieldSections(getHandle());
	}

	/**
	 * Retrieve Metadata Field Labels specified section.
	 */
	public List<String> getFieldSectionLabels(String section) throws InvalidGraphException {
		return getFieldSectionLabels(getHandle(), section);
	}

	/**
	 * Get Metadata - Section, Label, Entry 
	 * @throws InvalidGraphException 
	 */
	public String getField(String section, String label, int entry) throws InvalidGraphException {
		return getField(getHandle(), section, label, entry);
	}

	/**
	 * Get Metadata Field as Bytes.
	 */
	public byte[] getFieldData(String section, String label, int entry) throws InvalidGraphException {
		return getFieldData(getHandle(), section, label, entry);
	}

	private native Type getType(long h);

	private native int getDimensions(long h);

	private native int getSize(long h, int dim);

	private native int getImageParts(long h);

	private native int getMaskParts(long h);

	private native int getOmegaParts(long h);

	private native int getBits(long h, int part);

	private native int getBytes(long h, int part);

	private native DataFormat getFormat(long h, int part);

	private native Interleave getInterleave(long h);

	private native ByteOrder getOrder(long h);

	private native int getAlignment(long h);

	private native int getMinimumChunkSize(long h);

	private native int getPreferredChunkSize(long h);

	private native List<String> getFieldSections(long h);

	private native List<String> getFieldSectionLabels(
			long h, String section);

	private native byte[] getFieldData(
			long h, String section, String label, int entry);

	private native String getField(
			long h, String section, String label, int entry);

}
