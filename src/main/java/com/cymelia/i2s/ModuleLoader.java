package com.cymelia.i2s;

/**
 * ModuleLoader is a helper class for instantiating Modules.
 * ModuleLoader should be released when the caller has completed all module
 * operations.
 */
public class ModuleLoader {

  private long handle;

  public ModuleLoader() {
    // The native library must be loaded before the first native call below.
    Base.loadLibrary();
    handle = createModuleLoader();
  }

  /**
   * Mark this ModuleLoder as ready for resource cleanup. Once a ModuleLoder is
   * released it may not be used.
   */
  public synchronized void release() {
    finalize();
  }

  @Override
  protected void finalize() {
    // A handle of 0 has nothing to free. Zeroing afterwards makes repeated release calls do
    // nothing.
    if (handle != 0) {
      freeModuleLoader(handle);
    }
    handle = 0;
  }

  /**
   * True if the ModuleLoder has been released, or if the underlying
   * implementation has encountered an internal error.
   *
   * @return true if the ModuleLoader holds no native handle.
   */
  public synchronized boolean isReleased() {
    return handle == 0;
  }

  /**
   * @return an array of available Modules.
   */
  public String[] getModuleList() {
    return getModuleList(handle, null);
  }

  /**
   * Search for Module names that match the supplied search expression.
   *
   * @param expr The search expression to use. If null, all Modules will be
   * returned.
   * @return A list of module names that match the search expression.
   */
  public String[] getModuleList(String expr) {
    return getModuleList(handle, expr);
  }

  /**
   * Instantiate a Module given its name.
   *
   * @param name The module to instantiate.
   * @return Returns a new Module object if successful or null on failure.
   */
  public Module getModule(String name) {
    long mh = getModule(handle, name);
    // A handle of 0 means the module was not found. Modules release through this loader's handle,
    // so release them before the loader, as in the Module example.
    return mh == 0 ? null : new Module(this, mh);
  }

  /**
   * Release a Module handle. This method is called when a Module is released.
   *
   * @param modh Handle to the module.
   */
  void releaseModule(long modh) {
    // Uses this loader's current handle, which is 0 once the loader is released.
    releaseModule(handle, modh);
  }

  private native long createModuleLoader();
  private native void freeModuleLoader(long handle);
  private native long getModule(long handle, String moduleName);
  private native String[] getModuleList(long handle, String filter);
  private native void releaseModule(long handle, long modh);
}
