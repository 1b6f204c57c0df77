package com.cymelia.i2s;

import java.io.IOException;

/**
 * Abstract base class for accessing data to be read or written through the native
 * I/O layer.
 */
public abstract class AbstractIO extends Callback {
	
	/** Enumeration for seek starting position */
	public enum Seek {
		/** Position relative to start of file */
		SET, 
		/** Position realtive to current location */
		CURRENT, 
		/** Position relative to end of file */
		END}

	/**
	 * Obtain the identifying string for this IO.
	 */
	public String getURL() {
		return getURL(getHandle());
	}

	/**
	 * Reposition the file pointer to a new location.  
	 * 
	 * @param offset
	 * @param which
	 * @return the absolute position of the file pointer in the sequence
	 * @throws IOException
	 */
	public long seek(long offset, Seek which) throws IOException {
		// The native seek takes an integer origin: 0 counts from the start, 1 from the current
		// position, 2 from the end. SET and the default branch both map to 0.
		int w = 0;
		switch (which) {
		case END:
			w = 2;
			break;
		case CURRENT:
			w = 1;
			break;
		default:
			w = 0;
		}
		return seek(getHandle(), offset, w);
	}

	/**
	 * Read data from the file.  This is a raw operation.
	 * 
	 * @param buffer
	 * @param offset_in_buffer
	 * @param max_to_read
	 * @return the count of bytes actually read from the file
	 * @throws IOException
	 */
	public int read(byte[] buffer, int offset_in_buffer, int max_to_read)
			throws IOException {
		// The returned count can be smaller than max_to_read. Bytes land in buffer starting at
		// offset_in_buffer.
		return read(getHandle(), buffer, offset_in_buffer, max_to_read);
	}

	/**
	 * Write data to the file.
	 * 
	 * @param buffer
	 * @param offset_in_buffer
	 * @param max_to_write
	 * @return the count of bytes actually written
	 * @throws IOException
	 */
	public int write(byte[] buffer, int offset_in_buffer, int max_to_write)
			throws IOException {
		return write(getHandle(), buffer, offset_in_buffer, max_to_write);
	}	
	
	private native String getURL(long h);

	/**
	 * which uses the origin codes chosen in seek(long, Seek).
	 */
	private native long seek(long h, long offset, int which) throws IOException;

	private native int read(long h, byte[] b, int i, int n) throws IOException;

	private native int write(long h, byte[] b, int i, int n) throws IOException;
	
}
