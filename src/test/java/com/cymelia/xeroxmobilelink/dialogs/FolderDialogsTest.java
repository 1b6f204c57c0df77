/*
 * Opens the new-folder and folder-colour dialogs as activities and checks what they show and
 * return. The first test checks that a name already used by a folder disables saving and shows the
 * error text, while a new name is trimmed and returned under NAME. The second checks that a colour
 * click returns the folder's NAME and a COLOR. The test applies that result itself through
 * FileOperationManager before reading the folder's icon.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogsTest {

    @Test
    public void newFolderDialogRefusesANameInUse() {
        new FileOperationManager(RuntimeEnvironment.getApplication()).createFolder("Work", ColorMapping.getGray());
        Activity dialog = Robolectric.buildActivity(NewDocumentFolderDialog.class).setup().get();
        EditText name = dialog.findViewById(R.id.newNameTxt);

        // This is the same name as the folder made above, so save is disabled and the placeholder
        // shows folder_name_exists.
        name.setText("Work");
        assertFalse(dialog.findViewById(R.id.saveBtn).isEnabled());
        assertEquals(dialog.getString(R.string.folder_name_exists),
                ((TextView) dialog.findViewById(R.id.folderNameErrorPlaceHolder)).getText().toString());

        // The trailing space is dropped from the returned name, so "Work 2 " comes back as "Work
        // 2".
        name.setText("Work 2 ");
        assertTrue(dialog.findViewById(R.id.saveBtn).isEnabled());
        dialog.findViewById(R.id.saveBtn).performClick();
        assertEquals("Work 2", shadowOf(dialog).getResultIntent().getStringExtra("NAME"));
    }

    @Test
    public void chosenColourIsStoredAndShownByTheFolderIcon() {
        FileOperationManager fom = new FileOperationManager(RuntimeEnvironment.getApplication());
        fom.createFolder("Work", ColorMapping.getGray());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangeFolderColorDialog.class).putExtra("NAME", "Work");
        Activity dialog = Robolectric.buildActivity(ChangeFolderColorDialog.class, start).setup().get();

        dialog.findViewById(R.id.lavender).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        // The dialog only returns the choice; storing it is the caller's step, done here, and it
        // must succeed.
        assertTrue(fom.setFolderColor(result.getStringExtra("NAME"), result.getStringExtra("COLOR")));

        // Work is the only folder made, so it is first in the list.
        FolderData work = fom.getFolderDisplayList().get(0);
        assertEquals(R.drawable.ic_wf_folder_purple, FolderUtils.getFolderIcon(dialog, work.getFolderColor()).getFolderImageId());
    }
}
