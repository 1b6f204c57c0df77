/*
 * Builds a SharePoint CopyIntoItems SOAP request and streams it over the POST connection set up by
 * SOAPHttpRequest. The constructor targets the copy service under the site URL, sets the SOAP,
 * cookie and keep-alive headers, and only then opens the stream, because openStream connects and
 * headers cannot be added after that. uploadFile writes the envelope opening, lets the subclass
 * write the file content, then writes the closing tags. The subclass decides how strings and file
 * data reach the stream.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Office365Uploader extends SOAPHttpRequest {
    private String TAG = "[" + getClass().getSimpleName() + "]";

    private String baseUrl;

    public Office365Uploader(String requestURL, String cookie) throws IOException {
        super(requestURL+"/_vti_bin/copy.asmx");
        addHeader("Content-type", "text/xml; charset=utf-8");
        addHeader("SOAPAction", "http://schemas.microsoft.com/sharepoint/soap/CopyIntoItems");
        addHeader("Accept", "application/json;odata=verbose");

        addHeader("Connection", "keep-alive");

        addHeader("Cookie", cookie);

        Log.d(TAG, "Office365Uploader b4 open stream");

        // This must stay after every addHeader call, since the connection is opened here.
        openStream();
        baseUrl = requestURL;

    }

    public void uploadFile(String destinationUrl, String folderPath, String filePath) throws IOException {

        Log.d("DEBUG LOG", "Called upload file");

        // Only spaces are encoded; for example, "my file.pdf" becomes baseUrl + folderPath +
        // "/my%20file.pdf".
        destinationUrl = destinationUrl.replaceAll(" ", "%20");
        destinationUrl = baseUrl + folderPath + "/" + destinationUrl;

        Log.d("DEBUG LOG", "" + destinationUrl);

        String header =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                        "<soap:Body>\n" +
                        "<CopyIntoItems xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">\n" +
                        "<SourceUrl>" + escapeXml(filePath) + "</SourceUrl>\n" +
                        "<DestinationUrls>\n" +
                        "<string>" + escapeXml(destinationUrl) + "</string>\n" +
                        "</DestinationUrls>\n" +
                        "<Fields>\n" +
                        "<FieldInformation Type=\"File\" DisplayName=\"Description\" InternalName=\"response1\" Value=\"Ticket\" />\n" +
                        "</Fields>\n" +
                        "<Stream>";

        String footer =
                "</Stream>\n" +
                        "</CopyIntoItems>\n" +
                        "</soap:Body>\n" +
                        "</soap:Envelope>\n";

        String requestBody = header;
        // Debug logs..
        Log.d("REQUEST", "***********************");
        // If the stream is null, nothing is written and no error is raised.
        OutputStream outputStream = getOutputStreamRef();
        if (outputStream != null) {
            Log.d("DEBUG LOG", "Outputstraem is not null");

            writeString(outputStream, requestBody);
            // The subclass's content lands inside the Stream element, between header and footer.
            writeToStream(outputStream);
            writeString(outputStream, footer);
        }

        Log.d("DEBUG LOG", "Completed upload file");

    }

    /**
     * Only &, < and > are escaped, which is enough for element text. Null passes through, and
     * concatenation then writes "null".
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    protected abstract void writeString(OutputStream ost, String value) throws IOException;

    protected abstract void writeToStream(OutputStream ost) throws IOException;

}
