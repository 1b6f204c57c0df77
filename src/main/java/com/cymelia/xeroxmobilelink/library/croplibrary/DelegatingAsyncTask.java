/*
 * AsyncTask base that forwards its main-thread callbacks to one pluggable delegate, so a caller
 * can react to a task without subclassing it. Subclasses supply only doInBackground. With no
 * delegate set, each callback does nothing.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.os.AsyncTask;

public abstract class DelegatingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private AsyncTaskDelegate<Params, Progress, Result> delegate;

    /**
     * Set this before execute; otherwise onPreExecute has already run without the delegate.
     */
    public void setDelegate(AsyncTaskDelegate<Params, Progress, Result> delegate) {
        this.delegate = delegate;
    }

    protected void onPostExecute(Result result) {
        if(delegate != null) {
            delegate.onPostExecute(result);
        }
    }

    protected void onCancelled(Result result) {
        if(delegate != null) {
            delegate.onCancelled(result);
        }
    }

    protected void onPreExecute() {
        if(delegate != null) {
            delegate.onPreExecute();
        }
    }

    protected void onProgressUpdate(Progress... values) {
        if(delegate != null) {
            delegate.onProgressUpdate(values);
        }
    }
}
