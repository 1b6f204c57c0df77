/*
 * Wraps the default HTTPS socket factory. Every socket it creates has SSLv3 removed from its
 * enabled protocols before it is returned.
 */
package com.cymelia.xeroxmobilelink.clouduploader.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default HTTPS socket factory, with SSLv3 taken out of every socket's enabled protocols.
 */
public class NoSSLv3Factory extends SSLSocketFactory {
	private final SSLSocketFactory delegate;

	public NoSSLv3Factory() {
		// Taken once, when the factory is built; later changes to the default factory do not
		// affect this instance.
		delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	private static Socket noSSLv3(Socket socket) {
		if (socket instanceof SSLSocket) {
			// Copied into an ArrayList because the list from Arrays.asList cannot shrink. remove
			// does nothing when SSLv3 is not enabled, and sockets that are not SSLSocket are
			// returned unchanged.
			List<String> protocols = new ArrayList<String>(Arrays.asList(((SSLSocket) socket).getEnabledProtocols()));
			protocols.remove("SSLv3");
			((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Layers TLS over an already connected socket s; autoClose closes s together with the new
	 * socket.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return noSSLv3(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
	}
}
