/*
 * An AsyncTask base that forwards its four main-thread callbacks to an optional AsyncTaskDelegate,
 * leaving doInBackground to subclasses such as AnalysisTask. With no delegate set, each callback
 * does nothing.
 */
package com.cymelia.esp.android.camera.borderDetection;

import android.os.AsyncTask;

public abstract class DelegatingAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {

    private AsyncTaskDelegate<Params,Progress,Result> delegate;

    /**
     * Set this before execute so onPreExecute is not missed; a later change affects only callbacks
     * still to come.
     */
    public void setDelegate(AsyncTaskDelegate<Params,Progress,Result> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (delegate != null) {
            delegate.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        // AsyncTask calls this instead of onPostExecute for a cancelled task, so the delegate
        // receives the result here.
        if (delegate != null) {
            delegate.onCancelled(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (delegate != null) {
            delegate.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (delegate != null) {
            delegate.onProgressUpdate(values);
        }
    }
}
