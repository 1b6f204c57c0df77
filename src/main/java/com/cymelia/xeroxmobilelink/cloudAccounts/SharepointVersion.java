/*
 * Fetches the site's version text in the background and hands it to a Sharepoint instance.
 * Constructing the object starts the task at once, and the task reads siteUrl, username and
 * password from Sharepoint's static fields, so those must already be set. onPostExecute delivers
 * the fetched text on the main thread to onVersionSuccess.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.os.AsyncTask;
import android.util.Log;

public class SharepointVersion {

    private final Sharepoint sharepoint;

    public interface shareVersion {
        void onVersionSuccess(String data);
    }

    public SharepointVersion(Sharepoint sharepointInterface) {
        this.sharepoint = sharepointInterface;
        new SharepointAsyncTask().execute();
    }

    private class SharepointAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Void... params) {

            return SendSharePointRequest.getDownloadDataFromURL(Sharepoint.siteUrl+URLConstants.SHAREPOINT_VERSION,
                    Sharepoint.username, Sharepoint.password);
        }

        @Override
        protected void onPostExecute(String version) {
            Log.i("myversion", "myversion=>" + version);

            sharepoint.onVersionSuccess(version);
        }

    }

}
