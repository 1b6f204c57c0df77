package com.cymelia.i2s;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 * The class that defines an I2S image processing graph and the operations
 * required to create an instance of an I2S graph. The Graph class represents
 * the compiled netlist for the image processing application, and provides the
 * operations to release all resources related to the netlist instance. The
 * Graph class also offers the basic methods for executing the image processing
 * application.
 */
public class Graph {

	/**
	 * Construct an empty graph.
	 */
	public Graph() {
		Base.loadLibrary();
		master = null;
		callbacks = new Vector<Callback>();
		// A null map creates a graph with no parameters.
		handle = createGraph(null);
	}

	/**
	 * Construct a graph instance using Keyed parameters.
	 */
	public Graph(Map<String, Object> params) {
		Base.loadLibrary();
		master = null;
		callbacks = new Vector<Callback>();
		handle = createGraph(params);
	}

	/**
	 * Construct a graph instance that shares the callbacks of a master graph.
	 */
	private Graph(Graph master, long h) {
		// This is an entry graph that wraps a native handle lent during a Deferred evaluation. It
		// keeps no callback list of its own, because registrations go to the master.
		super();
		this.master = master;
		this.callbacks = null;
		this.handle = h;
	}

	/**
	 * Eliminate a graph instance and free resources associated with the object.
	 */
	public synchronized void release() {
		finalize();
	}

	/**
	 * Finalize the object and release the underlying resources.
	 */
	@Override
	protected void finalize() {
		// Only a master graph frees the native graph. An entry graph's handle belongs to its
		// master. The handle is zeroed either way, so later calls throw InvalidGraphException.
		if (handle != 0) {
			// only release the graph if it's a master
			if (master == null) {
				freeGraph(handle);
			}
		}
		handle = 0;
	}

	/**
	 * Test if the object has been released.
	 */
	public synchronized boolean isReleased() {
		return (handle == 0);
	}

	/**
	 * A master graph only collects callbacks here and binds them in execute(). An entry graph
	 * binds the callback to the master's native handle right away.
	 */
	void registerCallback(Callback cb) throws GraphException {
		if (master != null) {
			// true means the callback is already bound to another graph.
			if (master.registerCallback(master.handle, cb, cb.getHandle())) {
				throw new GraphException(
						"Attempted to use a callback already in use by "
								+ "another graph.");
			}
			master.callbacks.add(cb);
		} else {
			callbacks.add(cb);
		}
	}

	/**
	 * Evaluates d on a temporary entry graph tied to this graph. Returns 0 when d returns null or
	 * throws. On an exception, the message is passed to the native side against this graph's
	 * handle.
	 */
	long invokeDeferred(Deferred d, long handle, long ref) {
		PortSetRef psr;
		try {
			Graph entry = new Graph(this, handle);
			psr = d.eval(entry, new PortSetRef(entry, ref));
			return psr == null ? 0 : psr.getHandle();
		} catch (Exception e) {
			throwMessage(this.handle, e.getMessage());
			return 0;
		}
	}

	/**
	 * Always throws. After release it throws InvalidGraphException; otherwise it throws a
	 * GraphException carrying the native message.
	 */
	void throwMessage() throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		} else {
			throw new GraphException(getMessage(handle));
		}
	}
	
	/**
	 * Create a PortSetRef that defines the output binding of an I2S module. After
	 * the creation of the graph, resources that will be used during the execution
	 * phase (like image readers, image writers, info readers, ...) have to be
	 * instantiated. The method addNode() offers a quite general mechanism to
	 * accomplish this; please refer to the module's documentation for specific
	 * examples. This form passes no input port set to the module.
	 * The routine returns a PortSetRef object that is constructed from the handle
	 * to the graph object created by the module.
	 * @param module name
	 * @param module parameters keyed by name
	 */
	public synchronized PortSetRef addNode(String name, Map<String, Object> args)
		throws GraphException, InvalidGraphException {
		return addNode(name, args, (PortSetRef) null);
	}
	
	private void processArgs(Map<String, Object> args) throws GraphException {
		// Registers every Callback among the argument values, whether given directly or inside a
		// Collection. Null values and null elements are skipped.
		for (Object object : args.values()) {
			if (object == null) continue;
			if (object instanceof Callback) {
				registerCallback((Callback)object);
			}
			if (object instanceof Collection<?>) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Class elementType = null;
				final Collection<Object> collection = (Collection<Object>) object;
				for (Object element : collection) {
					if (element == null) continue;
					// The first non-null element fixes the class. Later elements must be instances
					// of it, so subclasses pass, but Integer followed by Long fails.
					if (elementType == null) {
						elementType = element.getClass();
					} else {
						if (!elementType.isInstance(element)) {
							throw new GraphException(
								"All objects in a Collection must be " + 
							    "the of the same type.");	
						}
					}
				    if (element instanceof Callback) {
				    	registerCallback((Callback)element);
				    }
				}
			}
		}
	}

	/**
	 * Create a PortSetRef that defines the output binding of an I2S module. After
	 * the creation of the graph, resources that will be used during the execution
	 * phase (like image readers, image writers, info readers, ...) have to be
	 * instantiated. The method addNode() offers a quite general mechanism to
	 * accomplish this; please refer to the module's documentation for specific
	 * examples. This form sends input data to the module as a single port set.
	 * @param module name
	 * @param module parameters keyed by name
	 * @param object of class PortSetRef, or null
	 */
	public synchronized PortSetRef addNode(String name, Map<String, Object> args, PortSetRef port)
		throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		// Callbacks are registered before the native call, so they stay registered even if adding
		// the node fails.
		processArgs(args);
		// A null port sends handle 0, meaning no input port set. A returned handle of 0 signals
		// failure.
		long h = addNode(
			this.handle,
		    name,
		    args,
		    port == null ? 0 : port.getHandle());
		if (h == 0) {
	    	throw new GraphException(getMessage(this.handle));
	    }
	    return new PortSetRef(this, h);
	}

	/**
	 * Create a PortSetRef that defines the output binding of an I2S module. After
	 * the creation of the graph, resources that will be used during the execution
	 * phase (like image readers, image writers, info readers, ...) have to be
	 * instantiated. The method addNode() offers a quite general mechanism to
	 * accomplish this; please refer to the module's documentation for specific
	 * examples. This form sends input data to the module as individual arguments.
	 * @param module name
	 * @param module parameters keyed by name
	 * @param array of PortRef objects 
	 */
	public synchronized PortSetRef addNode(String name, Map<String, Object> args, PortRef... refs)
		throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		// Handles are collected first, so a null entry in refs throws before any callback is
		// registered.
		long[] hs = new long[refs.length];
		for (int i = 0; i < refs.length; i++) {
			hs[i] = refs[i].getHandle();
		}
		processArgs(args);
		long h = addNode(
			this.handle,
			name,
			args,
			hs);
		if (h == 0) {
			throw new GraphException(getMessage(this.handle));
		}
		return new PortSetRef(this, h);
	}

	/**
	 * Add an ImageReader object to a graph.
	 */
	public synchronized PortRef addReader(ImageReader reader)
		throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		registerCallback(reader);
		long h = addImageReader(this.handle, reader.getHandle());
		if (h == 0) {
	    	throw new GraphException(getMessage(this.handle));
	    }
	    return new PortRef(this, h);
	}

	/**
	 * Add an ImageWriter object to the graph. The graph is modified to include an
	 * ImageWriter node that takes as input some PortRef, e.g., a default output
	 * port, and renders to the image specified by writer.
	 */
	public synchronized void addWriter(ImageWriter writer, PortRef ref)
		throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		} else {
			registerCallback(writer);
			// The writer adders return true on failure, while the adders returning a handle signal
			// failure with 0.
			if (addImageWriter(
					this.handle, writer.getHandle(), ref.getHandle())) {
				throw new GraphException(getMessage(this.handle));
			}
		}
	}

	/**
	 * Add an InfoReader object to a graph.
	 */
	public synchronized PortRef addReader(InfoReader reader)
			throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		registerCallback(reader);
		long h = addInfoReader(this.handle, reader.getHandle());
		if (h == 0) {
			throw new GraphException(getMessage(this.handle));
		}
	    return new PortRef(this, h);
	}

	/**
	 * Add an InfoWriter object to the graph. The graph is modified to include an
	 * InfoWriter node that takes as input some PortRef, e.g., a default output
	 * port, and renders to the info object specified by writer.
	 */
	public synchronized void addWriter(InfoWriter writer, PortRef ref)
			throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		registerCallback(writer);
		if (addInfoWriter(this.handle, writer.getHandle(), ref.getHandle()))
			throw new GraphException(getMessage(this.handle));
	}

	/**
	 * Create a PortSetRef for explictly establishing the cardinality of an
	 * input.
	 */
	public synchronized PortSetRef createPortSet(PortRef... r)
			throws GraphException, InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		// An empty r yields an empty handle array for the native call.
		long[] rs = new long[r.length];
		for (int i = 0; i < rs.length; i++) {
			rs[i] = r[i].getHandle();
		}
		long h = createPortSet(this.handle, rs);
		if (h == 0) {
			throw new GraphException(getMessage(this.handle));
		}
		return new PortSetRef(this, h);
	}

	/**
	 * Execute the graph. The callbacks are registered with the native graph,
	 * the graph is run, and afterwards the callbacks are unregistered and the
	 * graph is released.
	 */
	public synchronized void execute() throws GraphException,
			InvalidGraphException {
		if (handle == 0) {
			throw new InvalidGraphException();
		}
		// Each collected callback is bound to this graph's handle, and true means another graph
		// already holds it. The finally block runs even on failure, so a graph executes at most
		// once; afterwards it throws InvalidGraphException.
		final int listed = callbacks.size();
		int bound = 0;
		try {
			// Now insert the I2S handles into the callback objects.
			for (Callback cb : callbacks) {
				if (registerCallback(handle, cb, cb.getHandle())) {
					throw new GraphException(
							"Attempted to use a callback already in use by "
									+ "another graph.");
				}
				bound++;
			}

			if (execute(this.handle)) {
				throw new GraphException(getMessage(this.handle));
			}
		} finally {
			// the graph is dead at this point, so release all the callbacks
			// to facilitate GC.
			for (int i = 0; i < callbacks.size(); i++) {
				// Only callbacks bound to this graph are unregistered, including those added by
				// entry graphs during execution.
				if (i < bound || i >= listed) {
					unregisterCallback(callbacks.get(i).getHandle());
				}
			}
			release(); // release all the underlying objects
		}
	}

	private Graph master;
	private long handle;
	private Vector<Callback> callbacks;

	// Natives
	
	private native boolean execute(long handle);

	private native long createGraph(Map<String, Object> params);
	
	private native long addNode(long h, String node, Map<String, Object> params, long ph);

	private native long addNode(long h, String node, Map<String, Object> params, long[] phs);
	
	private native long addImageReader(long h, long reh);

	private native boolean addImageWriter(long h, long weh, long ph);

	private native long addInfoReader(long h, long ieh);

	private native boolean addInfoWriter(long h, long iweh, long ph);

	private native long createPortSet(long h, long[] phs);

	private native boolean registerCallback(
		long gh, Callback sub, long callback_handle);

	private native void unregisterCallback(long callback_handle);

	private native void freeGraph(long h);

	private native String getMessage(long h);
	
	private native void throwMessage(long handle, String message);
}
