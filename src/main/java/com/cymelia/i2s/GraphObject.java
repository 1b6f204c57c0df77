package com.cymelia.i2s;

/**
 * Base of the objects that live inside a Graph (headers, ports, port sets). Their native handle is
 * only valid while the graph is not released.
 */
public class GraphObject {

	private final Graph graph;
	private final long handle;

	GraphObject(Graph g, long h) {
		graph = g;
		handle = h;
	}

	public Graph getGraph() {
		return graph;
	}

	public long getHandle() throws InvalidGraphException {
		if (graph.isReleased()) {
			throw new InvalidGraphException();
		}
		return handle;
	}

	/**
	 * Throws the graph's pending native message.
	 */
	void throwMessage() throws GraphException, InvalidGraphException {
		graph.throwMessage();
	}
}
