package com.cymelia.i2s;

/**
 * PortSetRef encapsulates an ordered list of PortRef objects.
 *
 * PortSetRef objects can be instantiated directly.
 */
public class PortSetRef extends GraphObject {

	public PortSetRef(Graph g, long h) {
		super(g, h);
	}

	/**
	 * Add a Deferred callback function to this port set.
	 *
	 * Note that the Deferred callback may be invoked before this method
	 * returns or some time later.
	 *
	 * @param d A callback to execute when all of the Nodes that this port
	 * depends on have been executed.
	 * @return a new PortSetRef for the result.
	 */
	public PortSetRef addDeferred(Deferred d) throws GraphException, InvalidGraphException {
		// Defaults the copy flag to false.
		return addDeferred(d, false);
	}

	/**
	 * Add a Deferred callback function to this port set.
	 *
	 * Note that the Deferred callback may be invoked before this method
	 * returns or some time later.
	 *
	 * @param d A callback to execute when all of the Nodes that this port
	 * depends on have been executed.
	 * @param copy Copy flag passed to the native implementation.
	 * @return a new PortSetRef for the result.
	 */
	public PortSetRef addDeferred(Deferred d, boolean copy) throws GraphException, InvalidGraphException {
		synchronized (getGraph()) {
			// Registered before the native call, because the callback may run before this method
			// returns.
			getGraph().registerCallback(d);
			long psh = addDeferred(getHandle(), d.getHandle(), copy);
			// A handle of 0 signals failure. The null return is reached only if throwMessage does
			// not throw.
			if (psh == 0) {
				throwMessage();
				return null;
			}

			return new PortSetRef(getGraph(), psh);
		}
	}

	/**
	 * Get the length of the PortSet.
	 *
	 * @return the length of the PortSet.
	 */
	public int getLength() throws GraphException, InvalidGraphException {
		synchronized (getGraph()) {
			int l = getLength(getHandle());
			// -1 signals failure, so 0 is returned only if throwMessage does not throw.
			if (l == -1) {
				throwMessage();
				return 0;
			}

			return l;
		}
	}

	/**
	 * Get the element at position 'index' of the PortSet.
	 *
	 * @param index The 0 based index with 0 being the first element
	 * @return the PortRef at 'index'.
	 */
	public PortRef get(int index) throws IndexOutOfBoundsException, GraphException, InvalidGraphException {
		synchronized (getGraph()) {
			long ph = get(getHandle(), index);
			// Any 0 handle is reported as an index out of range, without consulting throwMessage.
			if (ph == 0) {
				throw new IndexOutOfBoundsException();
			}

			return new PortRef(getGraph(), ph);
		}
	}

	private native long addDeferred(long handle, long callbackHandle, boolean copy);
	private native long get(long handle,  int index);
	private native int getLength(long handle);
}
