/*
 * Callbacks that a DelegatingAsyncTask forwards from its AsyncTask lifecycle, typed like the task
 * itself.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

public interface AsyncTaskDelegate<Params, Progress, Result> {
    public void onPostExecute(Result result);
    public void onPreExecute();
    public void onProgressUpdate(Progress... values);
    public void onCancelled(Result result);
}
