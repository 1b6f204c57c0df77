package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.DocushareAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone destination list: an account that has no folders is picked without the folder chooser. */
@RunWith(RobolectricTestRunner.class)
public class AddDestinationActivityTest {

    @Test
    public void aDocushareAccountIsPickedWithoutTheCloudFolderChooser() throws Exception {
        FreshDatabases.drop();
        DocushareAccount docushare = new DocushareAccount();
        docushare.setAccountName("Team share");
        new AccountsManager(RuntimeEnvironment.getApplication()).saveDocushareAccount(docushare);
        long id = new AccountsManager(RuntimeEnvironment.getApplication())
                .getAccountDetailsForAccountName("Team share").getAccountId();

        AddDestinationActivity a = Robolectric.buildActivity(AddDestinationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDestinationActivity.class)
                        .putExtra("DESTINATION_INDEX", 2)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        list.getAdapter().getView(3, null, list).findViewById(R.id.mainLayout) // after the three quick rows
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(id, result.getLongExtra("ACCOUNT_NUM", 0));
        assertEquals(2, result.getIntExtra("DESTINATION_INDEX", -1));
    }
}
