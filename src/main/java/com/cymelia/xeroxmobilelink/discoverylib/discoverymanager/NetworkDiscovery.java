package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

/**
 * A way of finding printers on the network (mDNS, network sweep).
 */
public interface NetworkDiscovery {

	public void StartDiscovery();

	public boolean isDiscoveryRunning();
}
