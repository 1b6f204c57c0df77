/*
 * Overrides the selector-based route planner so that each request goes straight to its target: the
 * route is built from the target host alone, and the proxy reported is the target itself, so these
 * two methods never consult the ProxySelector.
 */
package com.cymelia.xeroxmobilelink.discoverylib.http;

import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

public class DefaultProxyRoutePlanner extends ProxySelectorRoutePlanner 
{

    public DefaultProxyRoutePlanner(SchemeRegistry schreg,
            ProxySelector prosel) {
        super(schreg, prosel);
                        }

    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request,
            HttpContext context) {

                // A single-host route has no proxy hop.
                return new HttpRoute(target);
    }

	@Override
	public HttpHost determineProxy(HttpHost target, HttpRequest request,
			HttpContext context) {
		return target;
	}

}
