/*
 * Records whether a device can fax, print and scan, plus an open map of further capabilities, and
 * renders them on one line for Device's text dump.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager;

import java.util.HashMap;

public class DeviceCapabilities {

  /**
   * Package-private primitive, so it is 0 rather than null after the no-argument constructor.
   */
  long id;

  private HashMap<Object, Object> additionalCapability;

  private boolean fax;

  private boolean print;

  private boolean scan;

  public DeviceCapabilities() {
  }

  public DeviceCapabilities(long id, HashMap<Object, Object> additionalCapability, boolean fax, boolean print,
    boolean scan) {
    this.id = id;
    this.additionalCapability = additionalCapability;
    this.fax = fax;
    this.print = print;
    this.scan = scan;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Returns the stored map itself, so changes made through it show up in this object.
   */
  public HashMap<Object, Object> getAdditionalCapability() {
    return additionalCapability;
  }

  public void setAdditionalCapability(HashMap<Object, Object> additionalCapability) {
    this.additionalCapability = additionalCapability;
  }

  public boolean isPrint() {
    return print;
  }

  public void setPrint(boolean print) {
    this.print = print;
  }

  public boolean isFax() {
    return fax;
  }

  public void setFax(boolean fax) {
    this.fax = fax;
  }

  public boolean isScan() {
    return scan;
  }

  public void setScan(boolean scan) {
    this.scan = scan;
  }

  /**
   * Prints the three flags, then each map entry in HashMap iteration order, each followed by ", ",
   * so the list keeps a trailing separator, e.g. "Fax : false, Print : true, Scan : false,
   * Additional Capability : [duplex : true, ]". A null map gives empty brackets; a null key or
   * value throws NullPointerException.
   */
  @Override
  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("Fax : " + fax + ", Print : " + print + ", Scan : " + scan);
    stringBuffer.append(", Additional Capability : [");
    if (additionalCapability != null) {
      for (Object key : additionalCapability.keySet()) {
        stringBuffer.append(key.toString() + " : " + additionalCapability.get(key).toString() + ", ");
      }
    }
    return stringBuffer.append("]").toString();
  }
}
