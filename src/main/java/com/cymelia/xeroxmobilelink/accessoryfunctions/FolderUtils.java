/*
 * Maps a colour key string to a closed or open folder icon and finds a folder's position in a list
 * by name. Each icon method returns the loaded drawable together with its resource id inside a
 * FolderInfo. The two icon methods share the same nine keys and fall back to the same generic blue
 * icon. The class keeps no state; every call goes to the context's resources.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.content.Context;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.FolderInfo;
import com.cymelia.xeroxmobilelink.beans.FolderData;

import java.util.ArrayList;

public class FolderUtils {

    /**
     * Matches infoColor by exact, case-sensitive String.equals, so a lower-case form of a listed
     * key such as "#064ba2" falls to the default generic blue icon. infoColor must not be null,
     * because a switch on a null String throws NullPointerException before any case is tried.
     */
    public static FolderInfo getFolderIcon(Context context, String infoColor) {
        switch (infoColor) {
            case "#092207":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_red), R.drawable.ic_wf_folder_red);

            case "#067600":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_orange), R.drawable.ic_wf_folder_orange);

            case "#064BA2":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_magenta), R.drawable.ic_wf_folder_magenta);

            case "#0DAF3D":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_green), R.drawable.ic_wf_folder_green);

            case "#0053AA":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_violet), R.drawable.ic_wf_folder_violet);

            case "#0B2583":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_purple), R.drawable.ic_wf_folder_purple);

            case "#03739B":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_gray), R.drawable.ic_wf_folder_gray);

            case "#04BCBA":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_turquoise), R.drawable.ic_wf_folder_turquoise);

            case "#0FD939":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_yellow), R.drawable.ic_wf_folder_yellow);

            // Any key not listed here gets the generic blue icon, so an unknown colour still draws
            // a folder instead of failing.
            default:
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_generic_blue), R.drawable.ic_wf_folder_generic_blue);

        }
    }

    /**
     * Uses the same colour keys as getFolderIcon but returns the open-folder icons, so add a new
     * colour to both switches. The default is the same generic blue icon as in the closed form.
     */
    public static FolderInfo getOpenFolderIcon(Context context, String infoColor) {
        switch (infoColor) {
            case "#092207":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_red_open), R.drawable.ic_wf_folder_red_open);
            case "#067600":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_orange_open), R.drawable.ic_wf_folder_orange_open);
            case "#064BA2":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_magenta_open), R.drawable.ic_wf_folder_magenta_open);
            case "#0DAF3D":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_green_open), R.drawable.ic_wf_folder_green_open);
            case "#0053AA":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_violet_open), R.drawable.ic_wf_folder_violet_open);
            case "#0B2583":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_purple_open), R.drawable.ic_wf_folder_purple_open);
            case "#03739B":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_gray_open), R.drawable.ic_wf_folder_gray_open);
            case "#04BCBA":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_turquoise_open), R.drawable.ic_wf_folder_turquoise_open);
            case "#0FD939":
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_yellow_open), R.drawable.ic_wf_folder_yellow_open);
            default:
                return new FolderInfo(context.getResources().getDrawable(R.drawable.ic_wf_folder_generic_blue), R.drawable.ic_wf_folder_generic_blue);

        }
    }


    /**
     * Scans from index 0 and returns the first position whose folder name equals selectedFolder,
     * so with duplicate names the earliest one wins. For names [Scans, Work, Scans] and "Scans" it
     * returns 0. An empty list or no match returns -1, which callers must check before using the
     * result as an index.
     */
    public static int getFolderIndex(ArrayList<FolderData> folderDataList, String selectedFolder) {

        for(int index = 0; index < folderDataList.size(); index++){
            if(folderDataList.get(index).getFolderName().equals(selectedFolder)){
                return index;
            }
        }

        return -1;
    }


}
