package com.cymelia.xeroxmobilelink.login;

/*
 * This interface provides call back methods for fetching the status of login 
 * process in CloudAccountLogin class.
 * 
 */

public interface LoginCallBack {
   /**
    * Called with the obtained token and its account id.
    */
   public void onSuccess(String accessToken, String accountId);
   /**
    * errorType is normally one of the Error constants.
    */
   public void onFailure(String errorType, String errorMsg);
}
