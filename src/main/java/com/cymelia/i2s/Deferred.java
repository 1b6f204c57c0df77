package com.cymelia.i2s;

/**
 * A callback evaluated once the nodes a port depends on have run; it may add nodes to the entry
 * graph it is given and returns the port set that stands for its result.
 */
public abstract class Deferred extends Callback {

	public abstract PortSetRef eval(Graph g, PortSetRef in) throws Exception;
}
