/*
 * Shows the user's accounts in a ListView backed by accountsValues, a list shared with the adapter
 * that the fragment refills in place and then calls notifyDataSetChanged. The context saved in
 * onAttach is needed by onCreateView, which builds the AccountsManager and then the list controls.
 * refreshAccountsList reloads all accounts and appends an extra entry labelled with the
 * create-account string, while refreshAccountListForEvernote reloads without that entry. Scrolling
 * and a non-OK activity result both clear the adapter's selected account.
 */
package com.cymelia.xeroxmobilelink.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.AccountsAdapter;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;

import java.util.ArrayList;
import java.util.List;

public class AccountsListFragment extends Fragment {

    private static final String TAG = "AccountsListFragment";

    ListView accountsList;

    private Context context;

    private ArrayList<Accounts> accountsValues;
    private AccountsAdapter accountsAdapter;
    private AccountsManager accountsManager;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accounts_list, container, false);

        // Must exist before initializeAccountsControls, whose final refreshAccountsList call reads
        // from it.
        accountsManager = new AccountsManager(context);

        initializeAccountsControls(rootView);

        return rootView;
    }

    public void initializeAccountsControls(View rootView) {
        accountsList = (ListView) rootView.findViewById(R.id.accountsList);

        // The adapter keeps this same list, so later clear and addAll calls show up after
        // notifyDataSetChanged without a new adapter.
        accountsValues = new ArrayList<>();
        accountsAdapter = new AccountsAdapter(context, R.layout.item_accounts, accountsValues);
        accountsAdapter.setFragmentHost(this);
        accountsList.setAdapter(accountsAdapter);
        accountsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change, including the list coming to rest, resets the selection
                // to -1.
                accountsAdapter.setSelectedAccount(-1);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        refreshAccountsList();


    }

    @Override
    public void onActivityResult(int activityRequestCode, int activityResultCode,
                                 Intent intent) {
        Log.d(TAG,"onactivityresult is start");
        // Only request code 4 is handled; both result codes end in a reload, and a non-OK result
        // also drops the selection first.
        if(activityRequestCode == 4){
            if(activityResultCode == Activity.RESULT_OK){
                refreshAccountsList();
            }
            else {
                Log.d("NO NEW ACCT","No new accounts have been added.");
                accountsAdapter.setSelectedAccount(-1);
                refreshAccountsList();
            }
        }
    }

    private void refreshAccountsList() {
        accountsValues.clear();
        List<Accounts> list = accountsManager.getAllAccounts();
        // A null result from the manager leaves the list empty apart from the trailing entry added
        // below.
        if (list != null) {
            accountsValues.addAll(list);
        }
        // The trailing entry uses the create-account text as both name and type; with two stored
        // accounts the list holds three rows, this one last.
        Accounts accounts = new Accounts();
        accounts.setAccountName(Funcs.getString(context, R.string.create_account));
        accounts.setAccountType(Funcs.getString(context, R.string.create_account));
        accountsValues.add(accounts);
        accountsAdapter.notifyDataSetChanged();
    }

    public void refreshAccountListForEvernote() {
        accountsValues.clear();
        List<Accounts> list = accountsManager.getAllAccounts();
        if (list != null) {
            accountsValues.addAll(list);
        }
        // Public, so other classes can call it; unlike refreshAccountsList, it adds no trailing
        // create-account row.
        accountsAdapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
