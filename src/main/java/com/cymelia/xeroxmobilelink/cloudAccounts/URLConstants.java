/*
 * Holds fixed server addresses and paths, and builds folder query URLs with spaces encoded as %20.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.util.Log;

public class URLConstants {
    /**
     * replaceAll binds to the filter literal before concatenation, so only that literal's spaces
     * become %20.
     */
    public static String SHAREPOINT_DOCUMENT_URL = "http://sharepoint-qa.example/_vti_bin/listdata.svc/SharedDocuments?" +
            "$filter=Path eq '/Shared Documents' and ContentType eq 'Folder'".replaceAll(" ", "%20");
    /**
     * Appended to Sharepoint.siteUrl by SharepointVersion to fetch the version text.
     */
    public static String SHAREPOINT_VERSION = "/_vti_pvt/service.cnf";
    public static String BASE_SHAREPOINT_URL = "httpsharepointqaexample";
    public static String BASE_SHAREPOINT_2013_URL = "http2030113761528";
    public static String SHAREPOINT_URL = "http://sharepoint-qa.example";
    public static String SHAREPOINT_2013_URL = "http://203.0.113.76:1528";
    public static String SHAREPOINT_DOCUMENT_SUCCESS_URL = "http://sharepoint-qa.example/SitePages/Home.aspx";

    /**
     * Here too, only the second literal has its spaces encoded.
     */
    public static String SHAREPOINT_DOCUMENT2013_URL = "http://sp2013-qa.example:1528/_api/web/lists?" +
            "$filter=BaseType+eq+1 and Hidden+eq+false and IsPrivate+eq+false and IsCatalog+eq+false&$select=BaseType,Hidden,Title,EntityTypeName".replaceAll(" ", "%20");
    /**
     * Match the strings returned by Sharepoint's version parser.
     */
    public static String VERSION2010="V2010";
    public static String VERSION2013="V2013";

    /**
     * Shared by both builders and overwritten on every call; each builder returns the value it has
     * just built.
     */
    private static  String desc;
    public static String GetBaseUrl(String FolderPath) {
        desc = "";
        // FolderPath and the closing filter literal are encoded separately; the fixed prefix has
        // no spaces.
        desc="http://sharepoint-qa.example/_vti_bin/Listdata.svc/SharedDocuments?$filter=endswith(Path,'"+FolderPath.replaceAll(" ", "%20") + "')and ContentType eq 'Folder'".replaceAll(" ", "%20");
        Log.i("URL","URL=>"+desc);
        return desc;
    }
    public static String GetBase2013URL(String FoldPath){
        desc="";
        // The whole string is encoded; for example /Shared Documents gives
        // ('/Shared%20Documents')/Folders?$filter=Name%20ne%20'Forms'.
        desc=("http://203.0.113.76:1528/_api/web/GetFolderByServerRelativeUrl('"+FoldPath+"')/Folders?$filter=Name ne 'Forms'").replaceAll(" ", "%20");
                return desc;
    }
}
