/*
 * Builds the POST request used for Dropbox uploads. getHttpPost runs the file name, and the server
 * path when it is non-empty, through encodePath, then returns a request aimed at the fixed content
 * upload endpoint. encodePath is public static, so it can be called without an instance.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import org.apache.http.client.methods.HttpPost;

/**
 * The Class for uploading files using Dropbox APIs.
 */
public class DropboxUploader  {

    /** The Constant LOG_TAG. */
    private static final String LOG_TAG =
            DropboxUploader.class.getName();

    private final String BASE_URL = "https://content.dropboxapi.com/2/files/upload";
    
    private final String BEARER_KEY = "?access_token=";
    
    private final String PARAMS_1 = "&overwrite=false";

    private String TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Instantiates a new DropboxUploader client.
     */
    public DropboxUploader() {
       
    }

    /**
     * Gets the http post request.
     *
     * @param serverPath
     *            the server path
     * @param fileNameNotEncoded
     *            the file name
     * @param accessToken
     *            the access token
     * @return the http post request
     */
    protected HttpPost getHttpPost(String serverPath, String fileNameNotEncoded,
                                   String accessToken) {
        Log.d(TAG,"file name not encoded: " +fileNameNotEncoded);
        String fileName = encodePath(fileNameNotEncoded);
        
        int serverPathLength = serverPath.length();
        Log.d(LOG_TAG, "serverpath=" + serverPath+",its len="+serverPathLength);
        String constructedPath;
        // An empty server path denotes the root folder, so it maps straight to "/" instead of
        // going through encodePath.
        if(serverPathLength > 0){
            constructedPath = encodePath(serverPath);
        }else{
            Log.d(LOG_TAG, "It is root folder path");
            constructedPath = "/";
        }
        
        if(!constructedPath.startsWith("/")){
            constructedPath="/"+constructedPath;
        }
        
        String constructedUrl = BASE_URL ;
        
        Log.d(TAG,"constructedUrl: "+constructedUrl);
        return new HttpPost(constructedUrl);
        
    }

    /**
     * Rebuilds the path by putting a slash before each segment from split("/"), so "docs/scan"
     * becomes "/docs/scan". String.split drops trailing empty strings, so "docs/" gives "/docs",
     * and an empty path gives "/". Segments are joined as given, with no percent-encoding, and a
     * null path throws at split.
     */
    public static String encodePath(String path) {
        String[] pathList = path.split("/");
        String encodedPath = "";
        for(String s: pathList) {
            encodedPath += "/" + s;
        }
        System.out.println("Path: " + path);
        System.out.println("EncodedPath: " + encodedPath);
        return encodedPath;
    }

}
