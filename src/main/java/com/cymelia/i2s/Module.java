package com.cymelia.i2s;

import java.util.Collection;
import java.util.Map;

/**
 * Module encapsulates information about an I2S module. Expert functions such as
 * creating an Engine must be performed through a Module or derivative object.
 * 
 * Modules are instantiated by the ModuleLoader getModule() method.
 * 
 * <pre>
 * ModuleLoader loader = new ModuleLoader();
 * Module mod = loader.getModule("TestModule");
 * if (mod != null) {
 * 	// Module 'TestModule' was found
 * 	// ...
 * 	mod.release();
 * } else {
 * 	// Module 'TestModule' wasn't found
 * }
 * loader.release();
 * </pre>
 */
public class Module {

  /**
   * Kept because the module handle can only be released through its loader.
   */
  private ModuleLoader loader;
  private long handle;

  /**
   * Create a Module wrapper from the underlying native implementation handle.
   * @param loader
   * @param handle
   */
  Module(ModuleLoader loader, long handle) {
    this.handle = handle;
    this.loader = loader;
  }

  /**
   * Mark this Module as ready for resource cleanup. Once a Module is released it
   * may not be used.
   */
  public synchronized void release() {
    // Shares the finalize path. Zeroing the handle makes repeated release calls do nothing.
    finalize();
  }

  @Override
  protected void finalize() {
    // A handle of 0 means already released, so the loader is not asked twice.
    if (handle != 0) {
      loader.releaseModule(handle);
      // Dropped so a released Module no longer keeps its loader reachable.
      loader = null;
    }
    handle = 0;
  }

  /**
   * True if the Module has been released.
   *
   * @return true if the Module has been released.
   */
  public synchronized boolean isReleased() {
    return handle == 0;
  }

  /**
   * @return the Module's name.
   */
  public String getName() {
    return getName(handle);
  }

  /**
   * @return the Module's bundle.
   */
  public String getBundle() {
    return getBundle(handle);
  }

  /**
   * @return the Module's version.
   */
  public String getVersion() {
    return getVersion(handle);
  }

  /**
   * @return the Module's description.
   */
  public String getDescription() {
    return getDescription(handle);
  }

  /**
   * @return all of the Module's categories.
   */
  public String[] getCategories() {
    return getCategories(handle);
  }

  /**
   * @return the list of argument names required to construct an Engine.
   */
  public String[] getArguments() {
    return getArguments(handle);
  }

  /**
   * @return the number of inputs of the Module.
   */
  public int getInputs() {
    return getInputs(handle);
  }

  /**
   * @return the number of outputs of the Module.
   */
  public int getOutputs() {
    return getOutputs(handle);
  }

  /**
   * Non-null elements of each Collection value must be instances of the first non-null element's
   * class. Nulls are skipped, and empty collections pass. A subclass instance after its superclass
   * passes, but the reverse order throws. The map is returned unchanged.
   */
  private Map<String, Object> processArgs(Map<String, Object> args) throws EngineException {
    // Verify that each Collection argument holds objects of a single type

    for (Object value : args.values()) {
      if (value != null && (value instanceof Collection<?>)) {
        Class<?> elemType = null;

        for (Object elem : (Collection<?>) value) {
          if (elem != null) {
            if (elemType == null) {
              elemType = elem.getClass();
            } else {
              if (!elemType.isInstance(elem)) {
                throw new EngineException("All objects in a Collection must be the of the same type.");
              }
            }
          }
        }
      }
    }

    return args;
  }

  /**
   * Create an Engine from this Module using the supplied hash map of arguments.
   *
   * @param args Map of arguments used for creating the Engine.
   * @return An Engine object.
   * @throws EngineException if anything goes wrong.
   */
  public Engine createEngine(Map<String, Object> args) throws EngineException {
    // Generate engine
    long eh = createEngine(handle, processArgs(args));
    // A handle of 0 is the only failure signal from native code, so no detail is available.
    if (eh == 0) {
      throw new EngineException("An undefined error occured during engine initialization.");
    }

    // Wrap engine
    return new Engine(this, eh);
  }

  private native long createEngine(long handle, Map<String, Object> args);

  private native String[] getArguments(long handle);

  private native String getBundle(long handle);

  private native String[] getCategories(long handle);

  private native String getDescription(long handle);

  private native int getInputs(long handle);

  private native String getName(long handle);

  private native int getOutputs(long handle);

  private native String getVersion(long handle);
}
