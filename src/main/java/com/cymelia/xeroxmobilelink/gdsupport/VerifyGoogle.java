/*
 * Deletes every stored account of type google_drive, along with its workflow destinations, once
 * per install. A SharedPreferences flag gates the work, and it is set only after a background pass
 * over all accounts. Constructing a VerifyGoogle starts the pass when the flag is unset and does
 * nothing more otherwise.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VerifyGoogle {

    private AccountsManager manager;
    private Context context;
    private String prefsName = "removegd";
    private String gdRemovedKey = "gdprefremove";
    private ExecutorService silentService;

    /**
     * Construction returns at once; the removal runs on a single-thread executor, and shutdown
     * lets that one submitted task finish before the thread ends.
     */
    public VerifyGoogle(Context context){
        this.context = context;
         //Get GD removed status
        boolean status = getGdRemovedStatus();

        if(!status) {
            //Get manager to get all accounts
            manager = new AccountsManager(context);

            silentService = Executors.newSingleThreadExecutor();
            silentService.submit(new RemoveGdAccount());
            silentService.shutdown();
        }else{
            Log.d("Verify Google", "All Google Accounts Removed");
        }
    }

    //Remove Google Drive Accounts Silently
    private class RemoveGdAccount extends Thread{

        @Override
        public void run() {
            // A null list skips the loop, but the removed flag is still set afterwards.
            List<Accounts> accounts = manager.getAllAccounts();

            if(accounts != null){
                for (Accounts account : accounts) {
                    if (account.getAccountType().equalsIgnoreCase("google_drive")) {
                        //Remove account silently
                        try {
                            // Destinations are removed only when deleteAccount returns true.
                            // Exceptions are caught per account so the loop continues with the
                            // rest.
                            if(manager.deleteAccount(account.getAccountId())){
                                WorkflowUtils.deleteAccountDestinations(context, account.getAccountId());
                            }
                            Log.d("Verify Google", "Gd account removed " + account.getAccountName());
                        }catch(AccountNotFoundException e){
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //Mark Google Drive accounts as removed
            setGdRemovedStatus(true);
        }
    }

    /**
     * Defaults to false, so the first construction triggers the removal pass.
     */
    private boolean getGdRemovedStatus(){
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(gdRemovedKey, false);
    }

    private void setGdRemovedStatus(boolean status){
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(gdRemovedKey, status);
        // commit writes synchronously, which here runs on the executor thread.
        editor.commit();
    }
}
