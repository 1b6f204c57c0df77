package com.cymelia.i2s;

/**
 * An I/O object backed by a byte array, usable as a source of bytes to be read
 * or a destination for bytes to be written.
 */
public class ByteArrayIO extends AbstractIO {

	/**
	 * Construct an I/O object around an byte array.
	 */
	public ByteArrayIO(byte[] s) {
		// s must not be null, since s.length is read right away.
		super();
		data = s;
		length = s.length;
		offset = 0;
		// All fields are set before the native block is created from this handle.
		createXEngIOBlock(getHandle());
	}

	/**
	 * Construct an I/O object around a region of a byte array.
	 */
	public ByteArrayIO(byte[] s, int o, int l) {
		// o and l should describe a region inside s. For example, o = 4 and l = 10 needs s.length
		// of at least 14.
		super();
		data = s;
		length = l;
		offset = o;
		createXEngIOBlock(getHandle());
	}

	/**
	 * Construct an ByteArray object for output.
	 */
	public ByteArrayIO() {
		// Output form: there is no array yet, and length and offset start at zero.
		data = null;
		length = 0;
		offset = 0;
		createXEngIOBlock(getHandle());
	}

	/**
	 * Return the associated byte array.
	 */
	public byte[] getByteArray() {
		return data;
	}

	/**
	 * Return the offset into the byte array.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Return the maximum number of bytes to be read.
	 */
	public int getLength() {
		return length;
	}

	private native void createXEngIOBlock(long h);

	private byte[] data;

	private int length;

	private int offset;

}
