package com.cymelia.xeroxmobilelink.callbacks;

import com.cymelia.xeroxmobilelink.adts.FileItem;

/**
 * Actions on a document in the file grid (DocumentsFilesDisplayAdapter).
 */
public interface DocumentsItemCallback {

    void onItemClickAction(FileItem fileItem);

    void notifyDocumentsChanges();

    void documentCopy(String filePath, String folderName, String fileName);

    void documentsMove(String folderName, String fileName);

    void documentMerge(FileItem fileItem);
}
