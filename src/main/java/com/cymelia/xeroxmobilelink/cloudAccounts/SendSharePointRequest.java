/*
 * Sends NTLM-authenticated HTTP requests to a SharePoint server and turns the replies into lists
 * of names or sorted lists of Folder objects. Plain GETs return a status code or a response body,
 * SendSoapXML posts a lists.asmx SOAP envelope, and the parsers read Atom entry elements, z:row
 * rows or List elements from the XML those calls return. All state is static and shared:
 * getDownloadDataFromURL records its URL in mUrlPath, and getFolderNameList, getFolderList and
 * getFolder2013List branch on it, so it must run first. toPutRootID must run before
 * toGetSubrootSoapXML to give its folders a list id. Every parser replaces folderMap with a new
 * map, which all but getFolderNameList fill by folder name and GetFolderList hands out; the three
 * entry parsers also rewrite parentFolderPath.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.impl.auth.NTLMSchemeFactory;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SendSharePointRequest {

    /**
     * Last URL passed to getDownloadDataFromURL; the entry parsers compare it with the
     * document-library URL constants to decide how each entry is read.
     */
    private static String mUrlPath = "";
    private static String TAG = "sharepoint";
    /**
     * Reset to "0" by each entry parser. It becomes "-1" for a qualifying entry directly under
     * "/Shared Documents" (and for every entry in the 2013 list branch), or that entry's d:Path
     * otherwise, so the last qualifying entry decides the final value.
     */
    public static String parentFolderPath = "";

    /**
     * Probes Sharepoint.siteUrl with the stored Sharepoint credentials and returns only the HTTP
     * status, e.g. 200 or 401. -2 means a socket timeout, -1 another I/O failure and -3 any other
     * exception, such as a malformed URL. The response body is never read.
     */
    public static int getDownloadData() {
        int responseCode = -1;

        Log.i(TAG, "ResponseCode" + Sharepoint.siteUrl);

        DefaultHttpClient httpClient = null;
        try {
            Log.i(TAG, "ResponseCode" + Sharepoint.siteUrl);
            HttpParams httpParams = new BasicHttpParams();
            // Both limits are in milliseconds: 3 seconds to connect, and 3 seconds without data
            // while reading before SocketTimeoutException is thrown.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);

            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            httpClient = new DefaultHttpClient(httpParams);

            // Registering the NTLM scheme lets the client answer a Windows-authentication
            // challenge with the credentials set below, which match any host and port and leave
            // workstation and domain empty.
            httpClient
                    .getAuthSchemes()
                    .register(
                            "ntlm",
                            new NTLMSchemeFactory());

            httpClient
                    .getCredentialsProvider()
                    .setCredentials(
                            new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                            new NTCredentials(Sharepoint.username, Sharepoint.password,
                                    "",
                                    ""));

            HttpGet httpGet = new HttpGet(Sharepoint.siteUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "ResponseCode" + responseCode);

        } catch (SocketTimeoutException e) {
            // Caught ahead of IOException, its superclass, so a timeout reports -2 instead of -1.
            Log.i("MyNewMessage", "message is=>" + e.getMessage() + ",Socket");
            responseCode = -2;
        } catch (IOException e) {
            Log.i("MyNewMessage", "message is=>" + e.getMessage()
                    + ",ioexception");
            e.printStackTrace();
            responseCode = -1;
        } catch (Exception e) {
            Log.i("MyNewMessage", "message is=>" + e.getMessage()
                    + ",exception");
            e.printStackTrace();
            responseCode = -3;
        } finally {
            // The connection manager is shut down whether the request succeeded or threw; each
            // call builds a new client.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return responseCode;
    }

    /**
     * Fetches murlpath with the given NTLM credentials. It returns the body text on 200, the
     * status code as a string otherwise (e.g. "404"), or null on an I/O error; other exceptions
     * propagate. The URL is stored in mUrlPath before any network work, so the entry parsers see
     * it even when this call fails.
     */
    public static String getDownloadDataFromURL(String murlpath, String username, String password) {
        HttpEntity httpEntity = null;
        int responseCode=-1;

        Log.i(TAG, "murlpath" + murlpath);
        mUrlPath=murlpath;

        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParams);

            httpClient
                    .getAuthSchemes()
                    .register(
                            "ntlm",
                            new NTLMSchemeFactory());

            httpClient
                    .getCredentialsProvider()
                    .setCredentials(
                            new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                            new NTCredentials(username, password,
                                    "",
                                    ""));

            HttpGet httpGet = new HttpGet(murlpath);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            httpEntity = httpResponse.getEntity();
            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "ResponseCode" + responseCode);
            // The body is read here, inside the try, because the finally block shuts down the
            // connection manager that holds the stream.
            if(responseCode == HttpStatus.SC_OK)
                return EntityUtils.toString(httpEntity);
            else
                return String.valueOf(responseCode);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return null;

    }

    /**
     * Result of the most recent parse, shared by every method; null until a parser first runs.
     */
    public static HashMap<String, Folder> folderMap;

    /**
     * Parses an Atom feed and returns the titles of entries whose d:Name, with all whitespace
     * removed, makes MyFileExtenValidation.validateFileExtn return false; returns null on a parse
     * error. Entries under exactly "/Shared Documents" are always checked, entries under other
     * paths only when mUrlPath is not URLConstants.SHAREPOINT_DOCUMENT_URL. folderMap is replaced
     * with an empty map and not filled.
     */
    public static ArrayList<String> getFolderNameList(String xmlRecords) {
        parentFolderPath = "0";
        ArrayList<String> folderList = new ArrayList<String>();

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = null;
        folderMap = new HashMap<String, Folder>();
        folderMap.clear();

        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            // xmlRecords must not be null: calling toString() on it throws NullPointerException,
            // which none of the catches handle.
            is.setCharacterStream(new StringReader(xmlRecords.toString()));

            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("entry");
            Element element;
            for (int i = 0; i < nodes.getLength(); i++) {
                element = (Element) nodes.item(i);
                Element idElement, titleElement, propertiesElement, pathElement, nameElement;

                // Every entry needs title, m:properties, d:Path and d:Name children. A missing one
                // leaves a null Element, and the next dereference throws NullPointerException out
                // of the method. The id element is read but not used.
                titleElement = (Element) element.getElementsByTagName("title")
                        .item(0);

                idElement = (Element) element.getElementsByTagName("id").item(0);
                propertiesElement = (Element) element.getElementsByTagName(
                        "m:properties").item(0);
                pathElement = (Element) propertiesElement.getElementsByTagName(
                        "d:Path").item(0);

                nameElement = (Element) propertiesElement.getElementsByTagName(
                        "d:Name").item(0);

                // contentEquals is an exact, case-sensitive match, so "/Shared Documents/Sub"
                // falls through to the else branch.
                if (pathElement.getTextContent()
                        .contentEquals("/Shared Documents")) {
                    // Whitespace is removed first, so a name like "My File.pdf" is checked as
                    // "MyFile.pdf".
                    if (!MyFileExtenValidation.validateFileExtn(nameElement.getTextContent().replaceAll("\\s+", ""))) {
                        folderList.add(titleElement.getTextContent());
                        parentFolderPath = "-1";
                    }

                } else if (!mUrlPath.contentEquals(URLConstants.SHAREPOINT_DOCUMENT_URL)) {

                    // Reached only for paths other than "/Shared Documents" while mUrlPath differs
                    // from SHAREPOINT_DOCUMENT_URL; when mUrlPath equals it, such entries are
                    // dropped.
                    if (!MyFileExtenValidation.validateFileExtn(nameElement.getTextContent().replaceAll("\\s+", ""))) {
                        Log.i("folderName", "MyName=>" + nameElement.getTextContent());
                        folderList.add(titleElement.getTextContent());
                        // Keeps the path of the last qualifying entry, e.g. "/Shared
                        // Documents/Reports".
                        parentFolderPath = pathElement.getTextContent();

                    }

                }

            }

            // An empty list with parentFolderPath still "0" means no entry qualified or the feed
            // had no entry elements.
            return folderList;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Like getFolderNameList, but every entry becomes a Folder, sorted by name. The extension check
     * only steers parentFolderPath.
     */
    public static ArrayList<Folder> getFolderList(String xmlRecords) {
        parentFolderPath = "0";

        ArrayList<Folder> folderList = new ArrayList<Folder>();
        folderList.clear();

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = null;
        folderMap = new HashMap<String, Folder>();
        folderMap.clear();

        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlRecords.toString()));

            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("entry");
            Element element;
            for (int i = 0; i < nodes.getLength(); i++) {
                element = (Element) nodes.item(i);
                Element idElement, titleElement, propertiesElement, pathElement, nameElement;

                titleElement = (Element) element.getElementsByTagName("title")
                        .item(0);

                idElement = (Element) element.getElementsByTagName("id").item(0);
                propertiesElement = (Element) element.getElementsByTagName(
                        "m:properties").item(0);
                pathElement = (Element) propertiesElement.getElementsByTagName(
                        "d:Path").item(0);

                nameElement = (Element) propertiesElement.getElementsByTagName(
                        "d:Name").item(0);

                if (pathElement.getTextContent()
                        .contentEquals("/Shared Documents")) {
                    if (!MyFileExtenValidation.validateFileExtn(nameElement.getTextContent().replaceAll("\\s+", ""))) {
                        parentFolderPath = "-1";
                    }

                } else if (!mUrlPath.contentEquals(URLConstants.SHAREPOINT_DOCUMENT_URL)) {
                    if (!MyFileExtenValidation.validateFileExtn(nameElement.getTextContent().replaceAll("\\s+", ""))) {
                        Log.i("folderName", "MyName=>" + nameElement.getTextContent());
                        parentFolderPath = pathElement.getTextContent();
                    }
                }

                Folder mFolder = new Folder();

                mFolder.setName(titleElement.getTextContent());
                // The id joins the path and the title: d:Path "/Shared Documents" and title
                // "Reports" give "/Shared Documents/Reports".
                mFolder.setFolderId(pathElement.getTextContent() + "/"
                        + titleElement.getTextContent());

                folderList.add(mFolder);
                // Keyed by title, so a later entry with the same title replaces the earlier one in
                // folderMap while both stay in the list.
                folderMap.put(titleElement.getTextContent(), mFolder);

            }

            // Sorting is done in place by name, ignoring case, so the returned order is not the
            // feed order.
            toSortArray(folderList);
            return folderList;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Returns the map object itself, not a copy. Each parse assigns a new map, so a reference
     * taken earlier keeps the old contents.
     */
    public static HashMap<String, Folder> GetFolderList() {
        return folderMap;
    }

    /**
     * GETs URLConstants.SHAREPOINT_URL followed by relativeurl with the stored Sharepoint
     * credentials and returns the status code, -2 on a socket timeout or -1 on another I/O error.
     * Unlike getDownloadData it has no catch for other exceptions, so a malformed URL throws
     * IllegalArgumentException to the caller.
     */
    public static int CheckFolderExists(String relativeurl) {
        int responseCode = -1;

        // Plain concatenation: no separator is added between the two parts.
        String folderUrl = URLConstants.SHAREPOINT_URL + relativeurl;

        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);

            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            httpClient = new DefaultHttpClient(httpParams);

            httpClient.getAuthSchemes().register("ntlm",new NTLMSchemeFactory());

            httpClient
                    .getCredentialsProvider()
                    .setCredentials(
                            new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                            new NTCredentials(Sharepoint.username, Sharepoint.password,
                                    "",
                                    ""));

            HttpGet httpGet = new HttpGet(folderUrl);

            HttpResponse httpResponse = httpClient.execute(httpGet);

            HttpEntity httpEntity = httpResponse.getEntity();

            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "ResponseCode" + responseCode);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            responseCode = -2;
        } catch (IOException e) {
            e.printStackTrace();
            responseCode = -1;
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return responseCode;
    }

    /**
     * Parses an Atom feed in one of two layouts, chosen by mUrlPath. When it equals
     * URLConstants.SHAREPOINT_DOCUMENT2013_URL, each entry becomes a Folder named by d:Title with
     * id "/" plus d:EntityTypeName, and parentFolderPath becomes "-1". Otherwise each entry is
     * named by d:Name with d:ServerRelativeUrl as its id, and parentFolderPath stays "0". mUrlPath
     * does not change during the loop, so every entry takes the same branch.
     */
    public static ArrayList<Folder> getFolder2013List(String xmlRecords) {
        parentFolderPath = "0";

        ArrayList<Folder> folderList = new ArrayList<Folder>();
        folderList.clear();

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = null;
        folderMap = new HashMap<String, Folder>();
        folderMap.clear();

        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlRecords.toString()));

            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("entry");

            for (int i = 0; i < nodes.getLength(); i++) {
                if (mUrlPath.contentEquals(URLConstants.SHAREPOINT_DOCUMENT2013_URL)) {
                    Element element = (Element) nodes.item(i);
                    Element titleElement, propertiesElement, entityTypeElement;

                    propertiesElement = (Element) element.getElementsByTagName(
                            "m:properties").item(0);

                    titleElement = (Element) propertiesElement
                            .getElementsByTagName("d:Title").item(0);

                    entityTypeElement = (Element) propertiesElement
                            .getElementsByTagName("d:EntityTypeName").item(0);
                    parentFolderPath = "-1";

                    Folder mFolder = new Folder();

                    mFolder.setName(titleElement.getTextContent());
                    // For example, d:EntityTypeName "Docs" gives the id "/Docs".
                    mFolder.setFolderId("/"
                            + entityTypeElement.getTextContent());

                    folderList.add(mFolder);
                    folderMap.put(titleElement.getTextContent(), mFolder);
                } else {
                    Element element = (Element) nodes.item(i);
                    Element idElement, titleElement, propertiesElement, serverRelativeUrl, nameElement;

                    // title and id are read but not used in this branch.
                    titleElement = (Element) element.getElementsByTagName(
                            "title").item(0);

                    idElement = (Element) element.getElementsByTagName("id")
                            .item(0);
                    propertiesElement = (Element) element
                            .getElementsByTagName("m:properties").item(0);

                    serverRelativeUrl = (Element) propertiesElement
                            .getElementsByTagName("d:ServerRelativeUrl").item(0);

                    nameElement = (Element) propertiesElement
                            .getElementsByTagName("d:Name").item(0);

                    Folder mFolder = new Folder();

                    mFolder.setName(nameElement.getTextContent());
                    mFolder.setFolderId(serverRelativeUrl.getTextContent());

                    folderList.add(mFolder);
                    folderMap.put(nameElement.getTextContent(), mFolder);
                }
                // Sorting inside the loop reorders the list after every entry. Because the sort is
                // stable, the result equals one sort at the end, and an empty feed returns an
                // empty list.
                toSortArray(folderList);

            }

            return folderList;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }


    /**
     * Sorts in place by name, ignoring case, e.g. "apple", "Banana", "cherry". Collections.sort is
     * stable, so names that differ only in case keep their parse order. A Folder with a null name
     * throws NullPointerException when it is compared.
     */
    private static void toSortArray(ArrayList<Folder> folderList) {

        Collections.sort(folderList, new Comparator<Folder>() {
            @Override
            public int compare(Folder obj1, Folder obj2) {
                return obj1.getName().compareToIgnoreCase(obj2.getName());
            }
        });

    }

    // Factory for parsing server XML that refuses DOCTYPE declarations where the parser supports it
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // When the feature is accepted, any reply carrying a DOCTYPE fails with SAXException
            // and the parsers return null.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser; keep its defaults
        }
        return dbf;
    }

    // Escapes a value for use as XML text content; null is written as "null"
    private static String escapeXml(String value) {
        // htmlEncode replaces &, <, >, quotes and apostrophes with entities, so "A&B" becomes
        // "A&amp;B" and cannot break the SOAP body it is placed in.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /*
     * To get the SoapXML response which will contain the requirted data in the
     * form of XML
     */

    public static String SendSoapXML(String command, String username,
            String password, String urltype, Folder clickedFolder,
            String shareversionUrl) {

        // Posts a SOAP envelope to shareversionUrl plus "/_vti_bin/lists.asmx". It returns the
        // body on 200, the status as a string otherwise, null on a socket timeout and "-2" on any
        // other failure; here -2 does not mean a timeout as it does in getDownloadData. urltype
        // "1" sends GetListCollection, and any other value sends GetListItems for clickedFolder. A
        // null clickedFolder then throws NullPointerException while the body is built, and the
        // last catch turns that into "-2". command is not used.
        Log.i("fffffffff", "folder=>" + clickedFolder + "=>shareversionURL"
                + shareversionUrl + "=>urltype" + urltype);

        if (clickedFolder != null)
            Log.i("fffffffff",
                    "folder=>" + clickedFolder.getPath()
                    + clickedFolder.getFolderId());
        // For shareversionUrl "x" the endpoint is "x/_vti_bin/lists.asmx".
        shareversionUrl = shareversionUrl + "/_vti_bin/lists.asmx";

        DefaultHttpClient httpClient = null;
        try {

            HttpResponse httpResponse = null;

            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);

            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParams);

            httpClient.getAuthSchemes().register("ntlm",new NTLMSchemeFactory());

            httpClient
                    .getCredentialsProvider()
                    .setCredentials(
                            new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                            new NTCredentials(username, password,
                                    "",
                                    ""));

            ByteArrayEntity entity = null;
            // The body is encoded as UTF-8 to match the charset in the Content-type header set
            // below.
            if (urltype.contentEquals("1"))
                entity = new ByteArrayEntity(toGetRootCollection().getBytes(
                        "UTF-8"));
            else
                entity = new ByteArrayEntity(toGetSubrootCollection(
                        clickedFolder).getBytes("UTF-8"));

            HttpPost httpost = new HttpPost(shareversionUrl);

            Log.d(TAG, "shareversionUrl=" + shareversionUrl);

            httpost.setEntity(entity);

            httpost.setHeader("Content-type", "text/xml;charset=UTF-8");

            // The action is chosen separately from the body: "1" and "3" get GetListCollection and
            // every other value gets GetListItems, while only "1" gets the collection body.
            if (urltype.contentEquals("1") || urltype.contentEquals("3"))
                httpost.setHeader("SOAPAction",
                        "http://schemas.microsoft.com/sharepoint/soap/GetListCollection");
            else
                httpost.setHeader("SOAPAction",
                        "http://schemas.microsoft.com/sharepoint/soap/GetListItems");
            httpost.setHeader("Connection", "keep-alive");

            httpResponse = httpClient.execute(httpost);

            HttpEntity httpEntity = httpResponse.getEntity();
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                HttpEntity resEntity = httpResponse.getEntity();
                return EntityUtils.toString(resEntity);
            } else
                return String.valueOf(responseCode);

        } catch (SocketTimeoutException e) {
            // A timeout returns null, unlike the "-2" of the other failures, so callers can tell
            // the two apart.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("MyNewMessage", "message is=>" + e.getMessage()
                    + ",exception");
            return "-2";
        } catch (Exception e) {
            Log.i("MyNewMessage", "message is=>" + e.getMessage()
                    + ",exception");
            e.printStackTrace();
            return "-2";
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Builds a GetListItems envelope that asks for the ID, Title and EncodedAbsUrl fields of
     * clickedFolder's list, restricted to the folder given by clickedFolder.getFolderId(). Both
     * values go through escapeXml, so a null list id or folder id reaches the server as text
     * instead of failing here.
     */
    private static String toGetSubrootCollection(Folder clickedFolder) {

        Log.i("fffffffff", "folder=>" + clickedFolder.getPath()
                + clickedFolder.getFolderId());

        String soapxml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + "<GetListItems xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">"
                + "<listName>"
                + escapeXml(clickedFolder.getListid())
                + "</listName>"
                + "<viewName/>"
                + "<viewFields><ViewFields xmlns=''><FieldRef Name='ID' /><FieldRef Name='Title' /><FieldRef Name='EncodedAbsUrl' /></ViewFields></viewFields>"
                + "<rowLimit>0</rowLimit>"
                + "<queryOptions><QueryOptions xmlns=\"\"><IncludeAttachmentUrls>TRUE</IncludeAttachmentUrls><DateInUtc>True</DateInUtc><Folder>"
                + escapeXml(clickedFolder.getFolderId()) + "</Folder></QueryOptions></queryOptions>" + "</GetListItems>"
                + "</soap:Body>"
                + "</soap:Envelope>";

        Log.i("MINE", "is" + soapxml);

        return soapxml;

    }

    /**
     * Builds the parameterless GetListCollection envelope used when urltype is "1"; the same text
     * is logged, after a "ResponseCode" prefix, before it is returned.
     */
    private static String toGetRootCollection() {
        Log.i(TAG, "ResponseCode"
                + "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                + "<soap:Body>\n" + "<GetListCollection xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\" />\n"
                + "</soap:Body>\n" + "</soap:Envelope>");

        String soapxml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                + "<soap:Body>\n"
                + "<GetListCollection xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\" />\n"
                + "</soap:Body>\n" + "</soap:Envelope>";

        return soapxml;

    }


    /**
     * Parses a GetListItems reply and returns one Folder per z:row whose ows__Level is "1" and
     * whose ows_FSObjType has "#1" after its first semicolon, e.g. "7;#1". Each folder is named
     * from ows_FileLeafRef and takes the lowercased ows_EncodedAbsUrl as its id, the parent of
     * that URL as its root, and the list id last stored by toPutRootID. Returns the folders sorted
     * by name, or null on a parse error.
     */
    public static ArrayList<Folder> toGetSubrootSoapXML(String xmlRecords) {
        String titles = null;
        String path = null;
        String fileName = null;

        folderMap = new HashMap<String, Folder>();

        ArrayList<Folder> folderList = new ArrayList<Folder>();
        folderList.clear();

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = null;

        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlRecords.toString()));

            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("z:row");
            Element element;

            Log.i(TAG, "Title is => " + nodes.getLength());

            for (int i = 0; i < nodes.getLength(); i++) {

                element = (Element) nodes.item(i);
                // ows_Title, read into titles and path, and BaseType below are not used. DOM
                // getAttribute returns an empty string, not null, for a missing attribute.
                titles = element.getAttribute("ows_Title");
                path = element.getAttribute("ows_Title");
                fileName = element.getAttribute("ows_FileLeafRef");
                Log.d(TAG, "folder name from ows_fileleafref=" + fileName);
                String correctedFolderName = null;
                String folderNameWithSubString = null;
                // An empty ows_FileLeafRef skips this block and leaves the folder name null, which
                // toSortArray cannot compare.
                if (fileName != null && fileName.length() >= 1) {
                    // Drops everything up to two characters past the first semicolon, so
                    // "12;#Reports" gives "Reports". With no semicolon indexOf returns -1, so only
                    // the first character is dropped and "Reports" becomes "eports".
                    correctedFolderName = fileName
                            .substring(fileName.indexOf(";") + 2);
                    folderNameWithSubString = correctedFolderName;
                    Log.d(TAG, "corrected folder name=" + correctedFolderName);
                }

                String baseType = element.getAttribute("BaseType");
                String encodedAbsUrl = element.getAttribute(
                        "ows_EncodedAbsUrl").toLowerCase();
                String level = element.getAttribute("ows__Level");
                String objectType = element.getAttribute("ows_FSObjType");

                // Splitting "7;#1" on ";" yields "7" and "#1". A value with no semicolon gives a
                // one-element array, and objectTypeSplit[1] then throws
                // ArrayIndexOutOfBoundsException out of the method; because of &&, that index is
                // read only for level "1" rows. splittedFileName is not used.
                String[] objectTypeSplit = objectType.split(";");
                String[] splittedFileName = fileName.split(";");

                // if is a folder

                if (level.contentEquals("1")
                        && objectTypeSplit[1].contentEquals("#1")) {

                    Folder mFolder = new Folder();

                    mFolder.setName(folderNameWithSubString);

                    mFolder.setFolderId(encodedAbsUrl);
                    // The value last passed to toPutRootID.
                    mFolder.setListid(toGetRootID());
                    // For example, the id "x/docs/reports" gives the root "x/docs".
                    mFolder.setRoot(toGetParentID(encodedAbsUrl));

                    folderList.add(mFolder);

                    // Keyed by the corrected name; a duplicate name replaces the earlier map
                    // entry, but both stay in the list.
                    folderMap.put(mFolder.getName(), mFolder);
                }
            }

            toSortArray(folderList);
            return folderList;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * List id attached to every folder that toGetSubrootSoapXML builds; only toPutRootID writes
     * it.
     */
    private static String rootFolderNameID = "";

    /**
     * Stores rootid for later toGetSubrootSoapXML calls and returns it unchanged; the null
     * assignment is overwritten at once.
     */
    public static String toPutRootID(String rootid) {


        rootFolderNameID = null;
        rootFolderNameID = rootid;
        return rootid;
    }

    private static String toGetRootID() {

        return rootFolderNameID;
    }

    /**
     * Cuts at the last slash: "a/b/c" gives "a/b", "a/b/" gives "a/b", and a string without a
     * slash gives null.
     */
    private static String toGetParentID(String encodedAbsUrl) {
        int lastIndex;

        lastIndex = encodedAbsUrl.lastIndexOf("/");

        if (lastIndex != -1) {
            return encodedAbsUrl.substring(0, lastIndex);
        } else
            return null;

    }

    /**
     * Parses a GetListCollection reply and returns a Folder for each List element whose Hidden
     * attribute is exactly "False" and whose BaseType is exactly "1". The comparisons are
     * case-sensitive, so "false" is skipped. Each folder takes Title as its name, ID as its list
     * id, an empty root and siteUrl plus the library folder as its id; returns null on a parse
     * error.
     */
    public static ArrayList<Folder> Sharepoint2013List(String xmlRecords,
            String siteUrl) {
        String title = null;
        String defaultViewUrl = null;
        String id = null;
        folderMap = new HashMap<String, Folder>();

        ArrayList<Folder> folderList = new ArrayList<Folder>();
        folderList.clear();

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = null;

        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlRecords.toString()));

            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("List");
            Element element;

            for (int i = 0; i < nodes.getLength(); i++) {

                element = (Element) nodes.item(i);

                if (element.getAttribute("Hidden").equals("False")) {
                    if (element.getAttribute("BaseType").equals("1")) {
                        title = element.getAttribute("Title");

                        defaultViewUrl = element.getAttribute("DefaultViewUrl");
                        // "/sites/team/Shared Documents/Forms/AllItems.aspx" splits into "",
                        // "sites", "team", "Shared Documents", and so on, so the library folder is
                        // the third part from the end. A URL with fewer parts throws past the catches.
                        String[] temp = defaultViewUrl.split("/");

                        String libraryFolderName = temp[temp.length - 3];
                        // BaseType, EnableFolderCreation and IsApplicationList are read but not
                        // used.
                        String baseType = element.getAttribute("BaseType");

                        String folderCreation = element
                                .getAttribute("EnableFolderCreation");
                        String appList = element
                                .getAttribute("IsApplicationList");
                        id = element.getAttribute("ID");

                        Folder mFolder = new Folder();

                        mFolder.setName(title);
                        mFolder.setListid(id);
                        mFolder.setRoot("");
                        // siteUrl "x" gives "x/Shared Documents".
                        mFolder.setFolderId(siteUrl + "/" + libraryFolderName);

                        folderList.add(mFolder);

                        // Keyed by title, so lists with the same title keep only the later one in
                        // folderMap.
                        folderMap.put(mFolder.getName(), mFolder);

                    }
                }
            }

            toSortArray(folderList);
            return folderList;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

}
