/*
 * Lets the user pick a destination for a workflow and returns the choice to the caller. The list
 * starts with three built-in entries (quick email, quick print, local folder) followed by one
 * entry per saved account from AccountsManager. DestinationsAdapter reports picks back through the
 * DestinationCallback methods. A pick is returned in a result Intent carrying RESULT, SENDER,
 * ACCOUNT_NUM, the caller's picture ids and the destination index. Local folder opens
 * SelectLocalFolderDialog for request code 1, results for request code 3 are relayed under other
 * keys, and back or up cancels.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DestinationsAdapter;
import com.cymelia.xeroxmobilelink.adts.DestinationItem;
import com.cymelia.xeroxmobilelink.callbacks.DestinationCallback;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dialogs.SelectLocalFolderDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDestinationActivity extends AppCompatActivity implements DestinationCallback {
    /**
     * Key for the destination index in both the incoming and the result intents; it defaults to 1
     * when absent.
     */
    public static final String EXTRA_DESTINATION_INDEX = "DESTINATION_INDEX";
    private final Context GLOBAL_CONTEXT = this;
    private final String TAG = "AddDestinationActivity";

    private ListView list;
    private ArrayList<DestinationItem> values;
    private DestinationsAdapter adapter;
    private int accountNum;
    /**
     * Picture ids received from the caller and echoed back in every sendData result.
     */
    private ArrayList<Integer> picturesToSend;
    private boolean isUpdateCall;
    private AccountsManager accountsManager;
    private int desinationIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_destination);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.add_destination);

        initializeControls();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning true consumes any touch the views do not handle.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // A chosen local folder returns the local_folder label as RESULT, the folder NAME
                // as SENDER, account 0 and the picked COLOR.
                if(resultCode == RESULT_OK) {
                    String color = data.getStringExtra("COLOR");
                    sendData(Funcs.getString(this, R.string.local_folder), data.getStringExtra("NAME"), 0, color);
                    finish();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    String encrypted_folder_name = data.getStringExtra("ENCRYPTED_FOLDER_NAME");
                    // The name is read from UNENCRYPTED_FOLDER_NAME when an ITEM_NAME extra is
                    // present, and from NAME otherwise.
                    String name = (data.getStringExtra("ITEM_NAME") != null) ? data.getStringExtra("UNENCRYPTED_FOLDER_NAME") : data.getStringExtra("NAME");
                    // Falls back to -1 when ACCT_ID is absent, and is forwarded as a long under
                    // ACCOUNT_NUM.
                    long value = data.getLongExtra("ACCT_ID", -1);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("QUALIFIED_NAME", name);
                    returnIntent.putExtra("ACCOUNT_NUM", value);
                    returnIntent.putExtra("RESULT", data.getStringExtra("RESULT"));
                    returnIntent.putExtra("SENDER", data.getStringExtra("SENDER"));
                    returnIntent.putExtra("FOLDER_NAME", data.getStringExtra("FOLDER_NAME"));
                    returnIntent.putExtra("DESTINATION_INDEX", desinationIndex);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if(resultCode == RESULT_CANCELED){
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        setResult(RESULT_CANCELED);
        finish();
    }

    public void initializeControls(){
        list = (ListView) findViewById(R.id.list);

        Intent intent = getIntent();
        // Defaults apply when the caller omits the extras: account 1, no pictures (null), not an
        // update.
        accountNum = intent.getIntExtra("ACCOUNT_NUM", 1);
        picturesToSend = intent.getIntegerArrayListExtra("PICTURES_TO_SEND");
        isUpdateCall = intent.getBooleanExtra("UPDATE", false);
        desinationIndex = intent.getIntExtra(EXTRA_DESTINATION_INDEX, 1);

        values = new ArrayList<>();
        accountsManager = new AccountsManager(this);
        // For the built-in entries, the destination type equals the label, which is what
        // setSelection compares against.
        values.add(new DestinationItem(getResources().getString(R.string.quick_email), Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_email), getResources().getString(R.string.quick_email)));
        values.add(new DestinationItem(getResources().getString(R.string.quick_print), Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_print), getResources().getString(R.string.quick_print)));
        values.add(new DestinationItem(getResources().getString(R.string.local_folder), Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_folder_generic_blue), getResources().getString(R.string.local_folder)));
        List<Accounts> accounts = accountsManager.getAllAccounts();
        // A null account list leaves only the three built-in entries.
        if (accounts != null) {
            int size = accounts.size();
            for(int i = 0; i < size; ++i){
                Accounts account = accounts.get(i);
                String destinationType = account.getAccountType();
                int image = Funcs.getDrawableIDForAccount(this, account.getAccountType());
                // Saved accounts use their account type as the destination type, and their icon is
                // chosen from that same type.
                DestinationItem destinationItem = new DestinationItem(account.getAccountName(), Funcs.getDrawableForAccount(GLOBAL_CONTEXT, account.getAccountType()), destinationType);
                destinationItem.setAccounts(account);
                values.add(destinationItem);
            }

        }


        adapter = new DestinationsAdapter(this, R.layout.item_destination, values);
        adapter.setDestinationCallback(this);
        // Logs every entry for debugging; the list itself is not changed.
        Iterator<DestinationItem> iterator = values.iterator();
        while (iterator.hasNext())
        {
            DestinationItem data = iterator.next();
            Log.d(TAG,"dest="+data.getName()+",type="+data.getDestinationType()+",image="+data.getImage());
        }

        list.setAdapter(adapter);
    }

    void sendData(String result, String sender, long value, String color){
        Intent intent = new Intent();
        Log.d("evernote_log", "Result vale :"+ result);
        intent.putExtra("RESULT", result);
        intent.putExtra("SENDER", sender);
        intent.putExtra("ACCOUNT_NUM", value);
        intent.putExtra("PICTURES_TO_SEND", picturesToSend);
        intent.putExtra(EXTRA_DESTINATION_INDEX, desinationIndex);
        // An empty color means no COLOR extra is added; color must not be null, because equals is
        // called on it.
        if (!color.equals(""))
            intent.putExtra("COLOR", color);
        // Finishes itself, so callers get the result without any further step.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setSelection(String result, String sender, long value){
        // For quick email and fax, the label goes out as both RESULT and SENDER; quick print keeps
        // the adapter's result. For "email" or "fax" the fields swap: sender "email" with result
        // "Work" sends RESULT "email" and SENDER "Work". Any other sender passes both fields
        // through unchanged.
        if (sender.equals(getResources().getString(R.string.quick_email))){
            sendData(sender, getResources().getString(R.string.quick_email), 0, "");
        } else if (sender.equals(getResources().getString(R.string.quick_fax))){
            sendData(sender, getResources().getString(R.string.quick_fax), 0, "");
        } else if (sender.equals(getResources().getString(R.string.quick_print))) {
            sendData(result, getResources().getString(R.string.quick_print), 0, "");
        } else if (sender.equals("email") || sender.equals("fax")) {
            sendData(sender, result, value, "");
        } else {
            sendData(result, sender, value, "");
        }
    }

    @Override
    public void setLocalFolder(){
        Intent intent = new Intent(AddDestinationActivity.this, SelectLocalFolderDialog.class);
        // Request code 1 matches the local-folder case in onActivityResult.
        startActivityForResult(intent, 1);
    }
}
