/*
 * Sends one HTTP request through Apache HttpClient and returns the response body as a stream. Each
 * httpRequest call builds a fresh HTTP/1.1 client that uses DefaultProxyRoutePlanner, then takes
 * the host and method out of the caller's map. POST sends an IPP message to port 631, while PUT
 * and GET treat the host value as the whole URI. The returned stream belongs to the client kept in
 * the field, so the caller reads it before calling CloseRequestConnection.
 */
package com.cymelia.xeroxmobilelink.discoverylib.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ProxySelector;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager
{
	private static final String TAG = "HttpManager";
	/**
	 * Each httpRequest call replaces this, so it refers to the client of the latest request; it is
	 * null until the first call.
	 */
	private DefaultHttpClient m_HttpClient = null;

	public HttpManager()
	{

	}

	/**
	 * The body is the full content of the buffer; a null buffer sends the request with no body.
	 */
	public InputStream httpRequest(Map<String, String> xhttpObject, ByteArrayOutputStream baos)
			throws ClientProtocolException, IOException 
	{
		InputStream input = null;
		HttpResponse response = null;
		HttpHost target=null; 
		HttpPost httppost=null;
		HttpPut httpput=null;
		HttpGet httpget = null;
		
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		m_HttpClient = new DefaultHttpClient(params);
		
        // The planner routes directly to the target, so the system proxy setting does not redirect
        // these requests.
        DefaultProxyRoutePlanner proxy=new DefaultProxyRoutePlanner(m_HttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
		m_HttpClient.setRoutePlanner(proxy);
		
		String DEST_HOST = xhttpObject.get("DEST_HOST");
		// Both control keys are removed from the caller's map, so passing the same map a second
		// time leaves host and method null and ends in the exception below.
		xhttpObject.remove("DEST_HOST");                        
		String method = xhttpObject.get("HTTP_METHOD");
		xhttpObject.remove("HTTP_METHOD");
		if(!TextUtils.isEmpty(method))
		{
			// Method names match case-insensitively; any other value, or an empty or missing one,
			// leaves response null.
			if(method.equalsIgnoreCase("POST"))
			{
				target=new HttpHost(DEST_HOST,631,"http");
				httppost=new HttpPost(xhttpObject.get("Uri"));
				if(baos!=null)
				{
					httppost.setEntity(new ByteArrayEntity(baos.toByteArray()));
				}
				httppost.setHeader("Content-Type","application/ipp");
				httppost.setHeader("User-Agent","CUPS/1.7.0");
				httppost.setHeader("Connection","Keep-Alive");
				httppost.setHeader("Keep-Alive","timeout=120"); 
				// The Host header adds a .local suffix to the host value: DEST_HOST printer1 gives
				// printer1.local:631, while the connection itself goes to printer1 on port 631.
				httppost.setHeader("Host",DEST_HOST+".local:631");

				// execute the request.
				response = ((HttpClient) m_HttpClient).execute(target, httppost);
			}
			else if(method.equalsIgnoreCase("PUT"))
			{
				// For PUT and GET the host value must be a complete URI, since it goes straight
				// into the request constructor; the port 631 target and IPP headers apply only to
				// POST.
				httpput = new HttpPut(DEST_HOST);
				
				if(baos!=null)
					httpput.setEntity(new ByteArrayEntity(baos.toByteArray()));
				httpput.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
				response = ((HttpClient) m_HttpClient).execute(httpput);        
			}
			else if(method.equalsIgnoreCase("GET"))
			{
				httpget = new HttpGet(DEST_HOST);
				
				response = ((HttpClient) m_HttpClient).execute(httpget);
			}
		}

		if (response == null)
		{
			throw new ClientProtocolException("Unsupported HTTP method: " + method);
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) 
		{
			// Null is returned when the response has no entity; otherwise the stream reads from
			// the connection held by the current client.
			input = entity.getContent();
		}
		return input;    
	}

	/**
	 * Same steps as the buffer version, except the body is streamed from the joined inputs, which
	 * are consumed as they are sent and cannot serve another request.
	 */
	public InputStream httpRequest(Map<String, String> xhttpObject, SequenceInputStream sis)
			throws ClientProtocolException, IOException 
	{
		InputStream input = null;
		HttpResponse response = null;
		HttpHost target=null; 
		HttpPost httppost=null;
		HttpPut httpput=null;
		HttpGet httpget = null;
		
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		m_HttpClient = new DefaultHttpClient(params);
		
        DefaultProxyRoutePlanner proxy=new DefaultProxyRoutePlanner(m_HttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
		m_HttpClient.setRoutePlanner(proxy);
		
		String DEST_HOST = xhttpObject.get("DEST_HOST");
		xhttpObject.remove("DEST_HOST");                        
		String method = xhttpObject.get("HTTP_METHOD");
		xhttpObject.remove("HTTP_METHOD");
		if(!TextUtils.isEmpty(method))
		{
			if(method.equalsIgnoreCase("POST"))
			{
				target=new HttpHost(DEST_HOST,631,"http");
				httppost=new HttpPost(xhttpObject.get("Uri"));
				if(sis!=null)
				{
					// A length of -1 marks the size as unknown, so HttpClient sends the body
					// without a fixed Content-Length.
					httppost.setEntity(new InputStreamEntity(sis,-1L));
				}
				httppost.setHeader("Content-Type","application/ipp");
				httppost.setHeader("User-Agent","CUPS/1.7.0");
				httppost.setHeader("Connection","Keep-Alive");
				httppost.setHeader("Keep-Alive","timeout=120"); 
				httppost.setHeader("Host",DEST_HOST+".local:631");

				// execute the request.
				response = ((HttpClient) m_HttpClient).execute(target, httppost);
			}
			else if(method.equalsIgnoreCase("PUT"))
			{
				httpput = new HttpPut(DEST_HOST);
				
				if(sis!=null)
					httpput.setEntity(new InputStreamEntity(sis,-1L));
				httpput.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
				response = ((HttpClient) m_HttpClient).execute(httpput);        
			}
			else if(method.equalsIgnoreCase("GET"))
			{
				httpget = new HttpGet(DEST_HOST);
				
				response = ((HttpClient) m_HttpClient).execute(httpget);
			}
		}

		if (response == null)
		{
			throw new ClientProtocolException("Unsupported HTTP method: " + method);
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) 
		{
			input = entity.getContent();
		}
		return input;    
	}
	
	public void CloseRequestConnection()
	{
		// Shuts down only the client of the latest request; called before any httpRequest, the
		// field is still null.
		m_HttpClient.getConnectionManager().shutdown();
	}
}
