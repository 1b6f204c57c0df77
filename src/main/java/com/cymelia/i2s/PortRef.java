package com.cymelia.i2s;

/**
 * PortRef encapsulates a single output port from a Node in a Graph.
 *
 * PortRef objects cannot be instantiated directly.
 */
public class PortRef extends GraphObject {

	PortRef(Graph g, long h) {
		super(g, h);
	}

	/**
	 * Add a Deferred callback function to this port.
	 *
	 * Note that the Deferred callback may be invoked before this method
	 * returns or some time later.
	 *
	 * @param d A callback to execute when all of the Nodes that this port
	 * depends on have been executed.
	 * @return a new PortSetRef for the result.
	 */
	public PortSetRef addDeferred(Deferred d) throws GraphException, InvalidGraphException {
		// Native calls on graph objects are made while holding the graph's lock.
		synchronized (getGraph()) {
			// Registered before the native call, because the callback may run before this method
			// returns.
			getGraph().registerCallback(d);
			long psh = addDeferred(getHandle(), d.getHandle());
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
	 * Get the PortRef's Header.
	 *
	 * @return the PortRef's Header.
	 */
	public Header getHeader() throws GraphException, InvalidGraphException {
		synchronized (getGraph()) {
			long hh = getHeader(getHandle());
			// A handle of 0 signals failure, handled as in addDeferred.
			if (hh == 0) {
				throwMessage();
				return null;
			}

			return new Header(getGraph(), hh);
		}
	}

	private native long addDeferred(long handle, long callbackHandle);
	private native long getHeader(long handle);
}
