package com.cymelia.i2s;

import java.nio.Buffer;

/**
 * An Engine object is an executable representation of an I2S processor. It
 * provides basic functionality to operate using a set of input data buffers
 * (generally, one per input port) and generating a set of output data buffers.
 * 
 * This class should be created only through some other I2S concrete class to
 * provide the actual engine instance.
 * 
 * It is strongly recommended that the caller call the release() method when the
 * object is no longer needed as the implementation is likely to be using
 * off-heap memory and such data will be released only when the finalize()
 * occurs.
 */
public class Engine {
	
	/**
	 * Construct an engine object around an existing handle.  This is accomplished
	 * through an object available through a previously constructed I2S object
	 * @param handle
	 */
	Engine(Module module, long handle) {
		this.handle = handle;
		this.module = module;
		// Port arrays stay null until the first setInput or setOutput call.
		this.outputChunks = null;
		this.inputChunks = null;
	}

	/**
	 * Eliminate an Engine object and release the underlying resources.
	 */
	public synchronized void release() {
		// release() and finalize() share one path. The handle is zeroed there, so repeated calls
		// do nothing.
		finalize();
	}

	/**
	 * Finalize the object and release the underlying resources.
	 */
	@Override
	protected void finalize() {
		// Only a nonzero handle is released, so an explicit release followed by a GC finalize
		// frees the native engine once.
		if (handle != 0) {
			releaseEngine(handle);
			module = null;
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
	 * Assign input data buffers. Assignment of an input port to null is allowed
	 * and is the default assignment for all input ports.
	 */

	public void setInput(int ch, byte[] a) {
		// The slot array grows to ch + 1 on demand and keeps earlier assignments. Unassigned slots
		// stay null. For example, setInput(3, a) on a fresh engine makes 4 slots, with 0 to 2
		// null. A negative ch fails with an array exception.
		if (inputChunks == null) {
			inputChunks = new Object[ch + 1];
		} else if (ch >= inputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < inputChunks.length; i++) {
				n[i] = inputChunks[i];
			}
			inputChunks = n;
		}
		inputChunks[ch] = a;
	}

	/**
	 * Slots grow the same way as in setInput(int, byte[]).
	 */
	public void setInput(int ch, int[] a) {
		if (inputChunks == null) {
			inputChunks = new Object[ch + 1];
		} else if (ch >= inputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < inputChunks.length; i++) {
				n[i] = inputChunks[i];
			}
			inputChunks = n;
		}
		inputChunks[ch] = a;
	}

	/**
	 * Slots grow the same way as in setInput(int, byte[]).
	 */
	public void setInput(int ch, double[] a) {
		if (inputChunks == null) {
			inputChunks = new Object[ch + 1];
		} else if (ch >= inputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < inputChunks.length; i++) {
				n[i] = inputChunks[i];
			}
			inputChunks = n;
		}
		inputChunks[ch] = a;
	}

	/**
	 * Slots grow the same way as in setInput(int, byte[]).
	 */
	public void setInput(int ch, Buffer a) {
		if (inputChunks == null) {
			inputChunks = new Object[ch + 1];
		} else if (ch >= inputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < inputChunks.length; i++) {
				n[i] = inputChunks[i];
			}
			inputChunks = n;
		}
		inputChunks[ch] = a;
	}

	/**
	 * Assign output data buffers.
	 */
	public void setOutput(int ch, byte[] a) {
		// Output slots follow the same growth rule as input slots.
		if (outputChunks == null) {
			outputChunks = new Object[ch + 1];
		} else if (ch >= outputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < outputChunks.length; i++) {
				n[i] = outputChunks[i];
			}
			outputChunks = n;
		}
		outputChunks[ch] = a;
	}

	public void setOutput(int ch, int[] a) {
		if (outputChunks == null) {
			outputChunks = new Object[ch + 1];
		} else if (ch >= outputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < outputChunks.length; i++) {
				n[i] = outputChunks[i];
			}
			outputChunks = n;
		}
		outputChunks[ch] = a;
	}

	public void setOutput(int ch, double[] a) {
		if (outputChunks == null) {
			outputChunks = new Object[ch + 1];
		} else if (ch >= outputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < outputChunks.length; i++) {
				n[i] = outputChunks[i];
			}
			outputChunks = n;
		}
		outputChunks[ch] = a;
	}

	public void setOutput(int ch, Buffer a) {
		if (outputChunks == null) {
			outputChunks = new Object[ch + 1];
		} else if (ch >= outputChunks.length) {
			Object[] n = new Object[ch + 1];
			for (int i = 0; i < outputChunks.length; i++) {
				n[i] = outputChunks[i];
			}
			outputChunks = n;
		}
		outputChunks[ch] = a;
	}

	public void execute() throws EngineException {
		// The native call returns true on failure. The message is then read from the engine
		// handle. Either chunk array may still be null here.
		if (execute(handle, inputChunks, outputChunks)) {
			throw new EngineException(getMessage(handle));
		}
	}

	private native boolean execute(long h, Object[] in, Object[] out);

	private native void releaseEngine(long h);

	private native String getMessage(long h);

	/**
	 * Zero means released.
	 */
	private long handle;

	// Reference to the module this engine was created from; cleared on release.
	@SuppressWarnings("unused")
	private Module module;
	
	private Object[] inputChunks;
	private Object[] outputChunks;

}
