/*
 * Receives the lifecycle callbacks a DelegatingAsyncTask forwards, so a listener can follow a task
 * without subclassing it.
 */
package com.cymelia.esp.android.camera.borderDetection;

public interface AsyncTaskDelegate<Params,Progress,Result>  {
    
    void onPreExecute();
    
    void onPostExecute(Result result);

    void onProgressUpdate(Progress... values);
    
    void onCancelled(Result result);

}
