/*
 * Sends a document to a networked multifunction device as a fax, off the UI thread, and hands the
 * outcome back to the caller as a localized message. doInBackground unpacks a DeviceDetails and
 * calls uploadFile, which first asks isFaxEnabled for a "faxValue,model" string. isFaxEnabled
 * posts an attributes query over plain HTTP and repeats it through isFaxEnabledForHttps on a
 * temporary redirect; both read the reply with parseDeviceDetails. When the fax option reads
 * "installed" and the model is accepted, uploadFile opens a raw socket and streams a
 * boundary-framed job ticket followed by the file bytes. The constructor's context supplies string
 * resources and the bundled CA certificate, and onPostExecute passes the resulting status to the
 * callback.
 */
package com.cymelia.xeroxmobilelink.fax;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * AsyncTask class need to start thread and UI interaction in background.
 *
 */
public class NetworkTask extends AsyncTask<DeviceDetails, String, String> {
   
   /**
    * Used to look up every status string and to open the bundled CA certificate, so uploadFile
    * needs it to be non-null to report any result.
    */
   Context context = null;
   /**
    * Receives the status on the UI thread in onPostExecute; the call is made even when the status
    * is null.
    */
   private FaxManagerCallback callback = null;
   
   /**
    * NetworkTask Constructor.
    * @param context
    * @param callback
    */
   public NetworkTask(Context context, FaxManagerCallback callback) {
      super();
      this.callback = callback;
      this.context = context;
   }

   @Override
   public String doInBackground(DeviceDetails... params) {
      String status = null;
      try {
         DeviceDetails details = params[0];
         String fileName = details.getFilePath();
         String ip = details.getMfpIp();
         String[] numbers = details.getFaxRecipients();
         String fromName = details.getFromName();
         String orgName = details.getOrgName();
         String message = details.getCoverText();
         status = uploadFile(context, fileName, ip, numbers, fromName,
               orgName, message);
         System.out.println(fileName + ip + numbers + fromName + orgName
               + message + status + "ffffffffffffffffffffffffff");

      } catch (Exception e) {
         e.printStackTrace();
      }
      return status;
   }
   @Override
   protected void onPostExecute(String status) {
      super.onPostExecute(status);
      callback.onSendFax(status);
   }
   /**
    * This method will upload the document to Faxed on Device.
    * @param context
    * @param filePath
    * @param server
    * @param faxRecipients
    * @param fromName
    * @param orgName
    * @param coverText
    * @return string value.
    * @throws Exception
    */
   private String uploadFile(Context context, String filePath, String server,
         String[] faxRecipients, String fromName, String orgName,
         String coverText) throws Exception {
      String status = null;
      String fileName = filePath;
      String mfpAddress = server;
      FileInputStream fileInputStream = null;
      Socket socket = null;

      String twoHyphens = "--";
      // The boundary is made unique per call from the current time in milliseconds. The same value
      // is written as the opening delimiter and again, followed by "--", as the closing delimiter.
      String boundary = "----" + System.currentTimeMillis()
            + "xeroxMobileLinkRequestHeaderBoundry";
      try {
         // A null address or path reports the offline message without touching the network.
         if ((mfpAddress != null) && (fileName != null)) {
            String deviceStatus = isFaxEnabled(mfpAddress, context);

            if (deviceStatus != null) {
               // The device query answers "faxValue,model", for example "installed,ModelX", which
               // splits into ["installed", "ModelX"]. A reply with no comma makes values[1] throw
               // ArrayIndexOutOfBoundsException, and that is reported as the offline message
               // below.
               String[] values = deviceStatus.split(",");
               String devicestatus = (values[0]);
               String deviceModel = (values[1]);

               System.out.println(devicestatus + deviceModel
                     + "deviceModeldevicestatus..................5555555555555555555");

               // One model string, compared ignoring case, is refused with the model error
               // whatever its fax status.
               if (!deviceModel.equalsIgnoreCase("Xerox WorkCentre 4265")) {

                  // Only the fax option value "installed", in any case, goes on to sending; any
                  // other value, including the text "null", gives the status error.
                  if (devicestatus.equalsIgnoreCase("installed")) {

                     // The file is opened before the socket, so a missing file raises
                     // FileNotFoundException before any connection is made.
                     fileInputStream = new FileInputStream(fileName);
                     /* Opening a raw socket to the device. */
                     
                     socket = new Socket(Proxy.NO_PROXY);
                     // This constructor resolves the address and connects at once. An unresolvable
                     // host surfaces as UnknownHostException, a refused or unreachable connection
                     // as a SocketException subclass, and a port outside 0 to 65535 as
                     // IllegalArgumentException, each mapped to its own message below.
                     socket = new Socket(mfpAddress, FaxConstants.DEFAULT_PORT_NUMBER);

                     DataOutputStream dos = (new DataOutputStream(socket
                           .getOutputStream()));
                     // Bytes go out in this order: the query text, the disposition text, the
                     // opening boundary, a blank line, the job ticket, the file bytes, a CRLF and
                     // the closing boundary.
                     dos.writeBytes("/get-printer-attributes?attributes-charset=utf-8&attributes-natural-language=en-us&document-format=application%2Foctet-stream&job-originating-user-name=mobileuser&job-originating-user-domain=corp.example&requested-attributes=installable-options-actual-col");
                     dos.writeBytes("Content-Disposition: form-data");
                     dos.writeBytes(twoHyphens + boundary + "\r\n");
                     dos.writeBytes("\r\n");

                     // For Getting Fax Ticket
                     String jobTicketXml = FaxUtills.createJobTicket(
                           faxRecipients, fromName, orgName, coverText);
                     // The ticket is encoded as ASCII, so any character outside ASCII is written
                     // as the charset's replacement byte.
                     dos.write(jobTicketXml.getBytes("ASCII"));
                     // create a buffer of maximum size
                     /** file buffering data */
                     int totalBytes = fileInputStream.available();
                     System.out.println(totalBytes + "totalBytes............");
                     int maxBufferSize = 3072;
                     // Chunks are capped at 3072 bytes and sized from available(). For 10000
                     // available bytes the loop writes 3072, 3072, 3072 and 784. Then available()
                     // is 0, the read asks for 0 bytes and returns 0, and the loop ends. An empty
                     // file gives a zero-length buffer, so only the framing is sent.
                     int bufferSize = Math.min(totalBytes, maxBufferSize);
                     byte[] buffer = new byte[bufferSize];

                     int count = fileInputStream.read(buffer, 0, bufferSize);
                     // read file and write it into form...
                     while (count > 0) {
                        dos.write(buffer, 0, count);
                        // Flushing after each chunk pushes it onto the socket before the next
                        // read.
                        dos.flush();

                        bufferSize = Math.min(fileInputStream.available(),
                              maxBufferSize);

                        count = fileInputStream.read(buffer, 0, bufferSize);
                     }
                     dos.writeBytes("\r\n");
                     dos.writeBytes(twoHyphens + boundary + twoHyphens + "\r\n");
                     // Success is declared as soon as all bytes are written; nothing is read back
                     // from the device.
                     status = context.getResources().getString(
                           R.string.ML_Fax_success);
                     
                     fileInputStream.close();
                     dos.flush();
                     dos.close();
                     socket.close();
                  } else {
                     status = context.getResources().getString(
                           R.string.ML_Device_Status_error);
                  }
               } else {
                  status = context.getResources().getString(
                        R.string.ML_Device_Model_error);
               }
            } else {
               status = context.getResources().getString(
                     R.string.ML_Device_online_error);
            }
         } else {
            status = context.getResources().getString(
                  R.string.ML_Device_online_error);
         }
      } catch (EOFException e) {
         e.printStackTrace();
         // An end-of-stream during the exchange is reported as a successful fax rather than a
         // failure.
         status = context.getResources().getString(R.string.ML_Fax_success);
      } catch (MalformedURLException e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Fax_unsuccess);
         Log.e("Upload file to MFP", "error: " + e.getMessage(), e);

      } catch (UnknownHostException e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Host_name_eror);
      } catch (SocketException e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Socket_error);
      }catch (IllegalArgumentException e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Fax_unsuccess);
      }catch (FileNotFoundException e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Fax_unsuccess);
      }catch (ArrayIndexOutOfBoundsException e) {
         // Reached when the device reply lacks a comma, so it is reported as the device being
         // offline.
         Log.v("arrayggggggggggar", e.getMessage());
         e.printStackTrace();
         status = context.getResources().getString(
               R.string.ML_Device_online_error);
      }catch (Exception e) {
         e.printStackTrace();
         status = context.getResources().getString(R.string.ML_Fax_unsuccess);
      } finally {
         // The finally block closes the file and socket on every path, including after the
         // explicit closes on the success path.
         if (fileInputStream != null) {
            try {
               fileInputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (socket != null) {
            try {
               socket.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return status;
   }
   
   /**
    * This method will chck whether fax services are enabled on the selected device or not. As well as to get the device model details.
    * @param ip
    * @param context
    * @return
    */
   public String isFaxEnabled(String ip, Context context) {
      String fValue = null;

      DeviceDetails details = new DeviceDetails();
      HttpURLConnection conn = null;
      try {

         URL url = new URL(
               "http://"
                     + ip
                     + "/get-printer-attributes?attributes-charset=utf-8&attributes-natural-language=en-us&document-format=application%2Foctet-stream&job-originating-user-name=mobileuser&job-originating-user-domain=corp.example&requested-attributes=installable-options-actual-col");
         conn = (HttpURLConnection) url
               .openConnection(Proxy.NO_PROXY);
         conn.setDoOutput(true);
		 conn.setRequestMethod("POST");
         conn.setRequestProperty("Content-Type", "text/xml");
         conn.setRequestProperty("charset", "utf-8");
         // The timeout is set before the first getResponseCode, which is the call that opens the
         // connection, so the timeout applies to it.
         conn.setConnectTimeout(20000);
         // HttpURLConnection keeps the first response code, so the later getResponseCode calls
         // reuse it instead of sending the request again.
         Log.v("statusCode", "" + conn.getResponseCode());
         System.out.println(conn.getResponseCode() + "statusCode");
         if ((conn != null) && (conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
            InputStream is = conn.getInputStream(); // Get Response.
            details = parseDeviceDetails(is);
            is.close();
            if (details == null) {
               return null;
            } else {
               Log.v("PrinterName", "" + details.getPrinterName());
               // String concatenation turns a missing field into the text "null", for example
               // "null,ModelX", which uploadFile then treats as not installed.
               fValue = details.getfaxValue() + "," + details.getPrinterName();
               Log.v("FaxValues", fValue);
            }
         } else if ((conn != null) && (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {
            try {
               fValue = isFaxEnabledForHttps(ip, context);
            } catch (Exception e) {
               e.printStackTrace();
               return null;
            }
         } else {
            return null;
         }
      } catch (SSLException e) {
         return fValue;
      } catch (Exception e) {
         Log.v("OtherError", e.getMessage());
         e.printStackTrace();
         return fValue;

      } finally {
         if (conn != null) {
            conn.disconnect();
         }
      }
      return fValue;
   }

   /**
    * This method will Check whether Fax services are enabled on the selected device .HTTPS case.
    * @param ip
    * @param context
    * @return
    */
	public String isFaxEnabledForHttps(String ip, Context context) {
		String fValue;
		fValue = null;
		DeviceDetails details = new DeviceDetails();
		Resources resources = context.getResources();
		HttpsURLConnection connection = null;
		try {
			Log.v("NetworkTask", "started...............");
			// Creating CertificateFactory Instance
			CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
            Certificate ca = null;
			// Load the CA certificate bundled as a raw resource
			InputStream caInput = resources.openRawResource(R.raw.cacert);
			try {
				// Generate the certificate using the certificate file
				ca = cf.generateCertificate(caInput);
				System.out
						.println("ca="
								+ ((X509Certificate) ca).getSubjectDN());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				caInput.close();
			}
			Log.v("NetworkTask", "Https request...............");
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty in-memory key store; a KeyStore must be loaded
			// before setCertificateEntry will accept entries.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			// The trust managers accept only chains ending in the one "ca" entry, because the key
			// store holds nothing else.
			tmf.init(keyStore);

			Log.v("NetworkTask", "Https request algorithm................");
			// IP literals, as judged by FaxUtills, are checked unchanged against the certificate
			// with the default verifier. Any other host name is cut to its first label plus
			// ".local", so "printer.office.lan" is checked as "printer.local".
			HostnameVerifier hostnameverifier = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					HostnameVerifier hv = HttpsURLConnection
							.getDefaultHostnameVerifier();
					String IP = hostname;
					System.out.println("hostname   -> "
							+ hostname);
					if (FaxUtills.isValidIPv6(IP)) {
						return hv.verify(hostname, session);
					} else if (FaxUtills.isValidIPv4(IP)) {
						return hv.verify(hostname, session);
					} else {
						String newHost = hostname.split("\\.")[0];
						return hv.verify(newHost + ".local", session);
					}
				}
			};

			// Create an SSLContext that uses our TrustManager
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null key managers sends no client certificate, and passing null randomness
			// uses the default source.
			sslContext.init(null, tmf.getTrustManagers(), null);
			URL url = new URL(
					"https://"
							+ ip
							+ "/get-printer-attributes?attributes-charset=utf-8&attributes-natural-language=en-us&document-format=application%2Foctet-stream&job-originating-user-name=mobileuser&job-originating-user-domain=corp.example&requested-attributes=installable-options-actual-col");
			connection = (HttpsURLConnection) url
					.openConnection(Proxy.NO_PROXY);
			connection.setHostnameVerifier(hostnameverifier);
			// Both the verifier and the socket factory must be set before getResponseCode, which
			// performs the TLS handshake.
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
               connection.setDoOutput(true);
           connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("charset",
					"utf-8");
			connection.setConnectTimeout(20000);
			// This is the first call that connects, so a handshake or trust failure is thrown here
			// and turned into null by the outer catch.
			int responseCode = connection.getResponseCode();
			System.out.println(responseCode + "rrrrrrrrrrrrrrrrr");
			if ((connection != null) && responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream(); // Get Response.
				details = parseDeviceDetails(is);
				is.close();
				if (details == null) {
					return null;
				} else {
					fValue = details.getfaxValue() + ","
							+ details.getPrinterName();
				}
				return fValue;
			} else {
				// On a non-200 reply the error body is printed for diagnosis and the method gives
				// null.
				InputStream inputStream = connection.getErrorStream();
				System.out.println("Error String : "
						+ convertToString(inputStream));
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
   
   /**
    * This method will parse the response  from device to get the device model and its fax services status.
    * @param is
    * @return
    */
   private DeviceDetails parseDeviceDetails(InputStream is) {
      int eventType;
      String name;
      String text = null;
      String faxOutActual = null;
      String actualModel = null;
      DeviceDetails details = null;

      try {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         factory.setNamespaceAware(true);
         XmlPullParser parser = factory.newPullParser();
         // A null encoding lets the parser work out the encoding from the stream.
         parser.setInput(is, null);
         eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for TEXT events, but the name is only compared under the START_TAG
            // and END_TAG cases.
            name = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
               if (name.equalsIgnoreCase("GetPrinterElementsResponse")) {
                  details = new DeviceDetails();
               }
               break;
            case XmlPullParser.TEXT:
               // text is never cleared, so an end tag with no text of its own picks up the last
               // text seen, such as whitespace between tags.
               text = parser.getText();
               break;
            case XmlPullParser.END_TAG:
               // Nothing to do
               if (name.equalsIgnoreCase("installable-options-actual-col")) {

               } else if (name.equalsIgnoreCase("installable-fax-out-actual")) {
                  faxOutActual = text;
                  if (details != null) {
                     details.setfaxValue(faxOutActual);
                  }
                  Log.v("FaxValue", faxOutActual);
               } else if (name.equalsIgnoreCase("printer-make-and-model")) {
                  actualModel = text;
                  if (details != null) {
                     details.setPrinterName(actualModel);
                  }
                  Log.v("PrinterName", actualModel);
               }
               break;
            }
            eventType = parser.next();
         }
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return details;
   }
   
   /**
    * Reads the whole stream into a string; used to print the HTTPS error response.
    * @param inputStream
    * @return
    */
   public String convertToString(InputStream inputStream) {

      // Reads 1024-byte chunks until read returns -1 and decodes each chunk with the platform
      // default charset. An IOException stops the reading and returns what was collected so far.
      final byte[] buffer = new byte[1024];

      final StringBuilder out = new StringBuilder();

     

               int offset = 0;
               int bytesRead = 0;

               try {
                  while ((bytesRead = inputStream.read(buffer, offset,
                        buffer.length)) >= 0) {
                     out.append(new String(buffer, offset, bytesRead));
                  }
               } catch (IOException e) {
                  e.printStackTrace();
               }

            return out.toString();
         
}
}
