package com.cymelia.xeroxmobilelink.eip.deviceinfo;

import android.os.AsyncTask;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.exception.DeviceConnectException;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.exception.HTTPException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 
 * Android Device Information EIP client.
 * 
 */
public class DeviceInfoEipClient {

	/**
	 * 
	 * @param mfpAddress
	 *            IP Address or hostname of device
	 * @return Device Information object
	 */
	public DeviceInformation getDeviceInformation(final String mfpAddress) {
		// Null is rejected up front. Any other string, including an empty one, goes on to the
		// request.
		if (mfpAddress == null) {
			throw new NullPointerException("mfpAddress is Null");
		}
		return getDeviceInfo(mfpAddress);
	}

	/**
	 * Please use this method to execute getDeviceInformation in android while
	 * mainThread is being run this utilizes Android's AsyncTask
	 * 
	 * 
	 * @param mfpAddress
	 *            IP Address or hostname of device
	 * @param listener
	 *            Interface listener object
	 */
	public void getDeviceInformationAsync(final String mfpAddress,
			final DeviceInfoListener listener) {
		if (mfpAddress == null) {
			throw new NullPointerException("mfpAddress is Null");
		}
		if (listener == null) {
			throw new NullPointerException("DeviceInfoListener is Null");
		}
		// Each call ends in exactly one callback: success with a non-null result, or failure with
		// the exception.
		new AsyncTask<Void, Void, DeviceInformation>() {

			private Exception error;

			@Override
			protected DeviceInformation doInBackground(Void... params) {
				DeviceInformation info = null;
				try {
					// A fresh client per task, so concurrent tasks share no state.
					info = new DeviceInfoEipClient().getDeviceInformation(mfpAddress);
					// getDeviceInfo returns null when an unmapped error was swallowed or no
					// Information element came back. That case is reported as a connect failure.
					if (info == null) {
						throw new DeviceConnectException(
								"The device is either offline or hostname is incorrect");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// This runs on the background thread. The failure is kept and reported from
					// onPostExecute.
					error = e;
				}
				return info;
			}

			@Override
			protected void onPostExecute(DeviceInformation result) {
				if (result != null) {
					listener.onDeviceInformationSuccess(result);
				} else if (error != null) {
					listener.onDeviceInformationFailure(error);
				}
			}
		}.execute();
	}

	/**
	 * Network failures become DeviceConnectException, a non-200 reply carries its status code, and
	 * any other error, such as a malformed reply, yields null. Exceptions thrown inside a catch
	 * clause are not handled by the later catch (Exception).
	 */
	private DeviceInformation getDeviceInfo(String mfpAddress) {
		DeviceInformation deviceInfo = null;
		WebClient webClient;
		try {
			webClient = new WebClient();
			deviceInfo = webClient.GetDeviceInformation(mfpAddress);
		} catch (ConnectException ce) {
			ce.printStackTrace();
			throw new DeviceConnectException(
					"The device is either offline or hostname is incorrect");
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			throw new DeviceConnectException(
					"The device is either offline or hostname is incorrect");
		} catch (UnknownHostException che) {
			che.printStackTrace();
			throw new DeviceConnectException(
					"The device is either offline or hostname is incorrect");
		} catch (HTTPException hte) {
			hte.printStackTrace();
			// The error body is not read here; closing it frees the connection.
			try {
				if (hte.getResponseStream() != null) {
					hte.getResponseStream().close();
				}
			} catch (IOException ignored) {
			}
			throw new DeviceConnectException("HTTP Error : "
					+ hte.getResponseStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	public interface DeviceInfoListener {
		public abstract void onDeviceInformationSuccess(
				DeviceInformation deviceInfo);

		public abstract void onDeviceInformationFailure(Exception e);
	}

}
