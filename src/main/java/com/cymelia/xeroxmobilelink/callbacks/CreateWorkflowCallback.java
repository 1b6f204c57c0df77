/*
 * One method for each kind of destination pick, plus updateImage, which takes a list type and an
 * image URL; the implementing editor decides what each one does.
 */
package com.cymelia.xeroxmobilelink.callbacks;

import com.cymelia.xeroxmobilelink.adts.DestinationItem;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;

/**
 * A destination picked in the tablet workflow editor (DestinationsAdapter).
 */
public interface CreateWorkflowCallback {

    void onQuickTypeAccountSelected(DestinationItem item);

    void onLocalFolderSelected();

    void onNonCloudAccountSelected(Accounts account);

    void onCloudAccountSelected(Accounts account);

    void updateImage(String listType, String imageUrl);
}
