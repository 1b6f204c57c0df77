package com.cymelia.xeroxmobilelink.login;

/*
 * This interface provides call back methods for fetching the status of login 
 * process in CloudAccountLogin class.
 * 
 */

public interface LoginCallBack {
   /**
    * Called with a result text and a description.
    */
   public void onSuccess(String result, String description);
   /**
    * errorType is normally one of the Error constants.
    */
   public void onFailure(String errorType, String errorMsg);
}
