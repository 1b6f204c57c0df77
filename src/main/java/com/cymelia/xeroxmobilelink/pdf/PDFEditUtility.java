/*
 * Wraps pdfbox-android for PDF files on disk: rendering one page to a bitmap, detecting and adding
 * password protection, merging files, reading and writing document-information metadata, and
 * putting a fax cover page in front of a document. Every method is static and opens its own
 * PDDocument from a path, then closes it in a finally block, so no document stays open between
 * calls. Errors inside the PDF work are caught and logged rather than thrown. Depending on the
 * method, the caller sees a null bitmap, false, an empty string, a false flag in a Bundle sent to
 * its Handler, or nothing at all. The one piece of shared state is the origin stored by
 * setOrigin(String), which the three-argument setOrigin falls back on.
 */
package com.cymelia.xeroxmobilelink.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * All members are static. The private constructor and getInstance give one shared instance, and
 * that instance carries no state of its own.
 */
public class PDFEditUtility {
    private static final PDFEditUtility PDF_EDIT_UTILITY = new PDFEditUtility();
    private static final String TAG = "PDFEditUtility";
    /**
     * Keys of the custom document-information entries that setOrigin and setComment write and
     * getOrigin and getComment read. Changing either key hides values already saved in existing
     * files from the getters.
     */
    private static final String ORIGIN_CUSTOM_FIELD = "custom_meta_info_field_origin";
    private static final String COMMENT_CUSTOM_FIELD = "custom_meta_info_field_comment";

    /**
     * Held statically, so the value from the last setOrigin(String) call serves every later
     * setOrigin(path, password, null) until it is replaced.
     */
    private static String originLocation;

    private PDFEditUtility() {

    }

    public static PDFEditUtility getInstance() {
        return PDF_EDIT_UTILITY;
    }

    /**
     * Returns null on any failure, including a wrong password or an out-of-range page. page is a
     * zero-based index. scl scales from 72 dpi: 2.0 on a 612x792-point page gives 1224x1584
     * pixels, about 7.8 MB at the 4 bytes per pixel that pdfbox-android's RGB image type takes.
     */
    public static Bitmap generatePageAsBitmap(String filePath, int page, float scl, String password, int lineColor, int strokeColor) {

        PDDocument document = null;
        Bitmap image = null;
        try {
            // The two branches differ only in whether the password is passed to load. A null or
            // empty password opens the file as unprotected, and a file that needs a password then
            // fails to load and yields null.
            if (password != null && !password.isEmpty()) {
                document = PDDocument.load(new File(filePath),password);
                PDFRenderer pdfRenderer = new PDFRenderer(document);
                image = pdfRenderer.renderImage(page, scl, ImageType.RGB);
            }else{
                document = PDDocument.load(new File(filePath));
                PDFRenderer pdfRenderer = new PDFRenderer(document);
                image = pdfRenderer.renderImage(page, scl, ImageType.RGB);
            }
        } catch(final Exception ex) {
            Log.e(TAG, "generatePageAsBitmap: " +ex.getMessage());
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "generatePageAsBitmap: " +ex.getMessage());
            }
        }
        return image;

    }

    /**
     * Loads without a password. InvalidPasswordException means a user password is needed, so the
     * method returns true. A file that opens with an empty user password still reports
     * isEncrypted, so it is also true. Any other failure, such as a missing or unparsable file,
     * returns false.
     */
    public static boolean isProtectedPDF(String filePath) {
        PDDocument document = null;

        try {
            document = PDDocument.load(new File(filePath));
            Log.e(TAG, "isProtectedPDF: " +document.isEncrypted());
            return document.isEncrypted();
        }catch (InvalidPasswordException e) {
            Log.e(TAG, "isProtectedPDF: " +e.getMessage());
            return true;
        }catch (Exception e) {
            Log.e(TAG, "isProtectedPDF: " +e.getMessage());
            Log.e(TAG, "isProtectedPDF: false");
            return false;
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "isProtectedPDF: " +ex.getMessage());
            }
        }
    }

    /**
     * Encrypts filePath in place with a 128-bit key, using the same string as both user and owner
     * password, with printing denied. Returns true once save and close have returned. Any
     * exception, including one from a file that already needs a password to open, returns false.
     */
    public static boolean createPasswordProtectedFile(String filePath, String password) {
        PDDocument document = null;

        try {
            AccessPermission ap = new AccessPermission();

            // disable printing,
            ap.setCanPrint(false);

            // Create a new object and specify the user password and owner password
            StandardProtectionPolicy spp = new StandardProtectionPolicy(password, password, ap);

            // define the length of the encryption key.
            int keyLength = 128;
            spp.setEncryptionKeyLength(keyLength);

            // set permissions
            spp.setPermissions(ap);

            // Register bouncy castle as a java security provider so that it will be
            // used to access functionality needed for encryption
            Security.addProvider(new BouncyCastleProvider());

            // encrypt the existing file in place
            document = PDDocument.load(new File(filePath));
            // protect only records the policy on the document; the encryption is applied by save,
            // which overwrites the source path. The BouncyCastle provider is registered before
            // this on every call, and Security.addProvider leaves the provider list unchanged when
            // a provider of that name is already installed.
            document.protect(spp);
            document.save(filePath);
            document.close();

            return true;
        }catch (Exception ex) {
            Log.e(TAG, "createPasswordProtectedFile: " +ex.getMessage());
            return false;
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "createPasswordProtectedFile: " +ex.getMessage());
            }
        }
    }

    /**
     * Merges every listed path into the first one, then notifies the handler with an empty
     * Message. deleteSource and the two caller strings are not read here.
     */
    public static void mergePDFs(List<String> files, String callerClass, String method, boolean deleteSource, Handler uiHandler) {
        try {
            PDFMergerUtility pdfMergerUtility = new PDFMergerUtility();
            // The first path is both the destination and the first source, so its own pages come
            // first in the result. An empty list throws IndexOutOfBoundsException here; it is
            // logged and the handler gets no message.
            pdfMergerUtility.setDestinationFileName(files.get(0));
            for(String file : files) {
                pdfMergerUtility.addSource(file);
            }

            // Keeps all merge buffers in heap memory rather than temporary files, so the memory
            // used grows with the combined size of the sources.
            pdfMergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());

            // dispatchMessage handles the message right away on the calling thread instead of
            // queueing it on the handler's Looper as sendMessage would.
            uiHandler.dispatchMessage(new Message());
        } catch (Exception e) {
            Log.e(TAG, "mergePDFs: " +e.getMessage());
        }
    }

    /**
     * Copies the pages of file1 and then file2 into a new document saved as outDir/outFile. The
     * result goes to uiHandler as a Bundle under the merge_files_* keys plus merge_file_path.
     */
    @SuppressWarnings("ConstantConditions")
    public static void mergePDF_Workaround(String file1, String file2, String outDir, String outFile
            , boolean deleteSource, Handler uiHandler) {
        // The anonymous Runnable is run with a direct run() call, so the whole body executes on
        // the caller's thread before this method returns; no thread is started.
        new Runnable() {
            @Override
            public void run() {

                File firstFile = new File(file1);
                File secondFile = new File(file2);
                File mergedFile = new File (outDir, outFile);
                Message msg = new Message();
                Bundle data = new Bundle();
                PDDocument firstDocument = null;
                PDDocument secondDocument = null;
                PDDocument mergedDocument = null;
                try {
                    firstDocument = PDDocument.load(firstFile);
                    secondDocument = PDDocument.load(secondFile);
                    mergedDocument = new PDDocument();

                    // The merged file is rewritten after each added page, so after both loops it
                    // holds every page of file1 followed by every page of file2. Two 3-page inputs
                    // cause six saves.
                    for (PDPage page : firstDocument.getPages()) {
                        mergedDocument.addPage(page);
                        mergedDocument.save(mergedFile);
                    }

                    for (PDPage page : secondDocument.getPages()) {
                        mergedDocument.addPage(page);
                        mergedDocument.save(mergedFile);
                    }

                    // On success the Bundle carries the parent folder and the path as absolute
                    // paths taken from mergedFile. On failure only the two false flags are set, so
                    // callers must check merge_files_result before reading the strings.
                    data.putBoolean("merge_files_result",true);
                    data.putBoolean("merge_files_delete_files",deleteSource);
                    data.putString("merge_files_parent_folder",mergedFile.getParentFile().getAbsolutePath());
                    data.putString("merge_files_file_name",mergedFile.getName());
                    data.putString("merge_file_path",mergedFile.getAbsolutePath());

                }catch (Exception ex) {
                    Log.e(TAG, "mergePDF_Workaround: " +ex.getMessage());
                    data.putBoolean("merge_files_result",false);
                    data.putBoolean("merge_files_delete_files", false);
                }finally {
                    try {
                        if(firstDocument != null){
                            firstDocument.close();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "mergePDF_Workaround: " +ex.getMessage());
                    }
                    try {
                        if(secondDocument != null){
                            secondDocument.close();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "mergePDF_Workaround: " +ex.getMessage());
                    }
                    try {
                        if (mergedDocument != null) {
                            mergedDocument.close();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "mergePDF_Workaround: " +ex.getMessage());
                    }

                    // The message is sent from finally, after all three documents are closed, so
                    // the handler is notified on both success and failure.
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
        }.run();
    }

    /**
     * Merges file1 and file2, in that order, into outDir/outFile with PDFMergerUtility and reports
     * through uiHandler with the same Bundle keys as mergePDF_Workaround, except merge_file_path.
     * Here the parent folder and file name are the arguments as given, not absolute paths.
     */
    @SuppressWarnings("ConstantConditions")
    public static  void mergePDF(String file1, String file2, String outDir, String outFile, boolean deleteSource, Handler uiHandler) {

            File firstFile = new File(file1);
            File secondFile = new File(file2);
            File mergedFile = new File (outDir, outFile);
            Message msg = new Message();
            Bundle data = new Bundle();
            PDDocument firstDocument = null;
            PDDocument secondDocument = null;
            FileOutputStream outputStream = null;
            try {
                // Loading both inputs first makes an unreadable or password-protected input fail
                // before the output file is created or opened. The merger itself reads the sources
                // from their File objects.
                firstDocument = PDDocument.load(firstFile);
                secondDocument = PDDocument.load(secondFile);

                // When the output is missing, createNewFile makes it. If that returns false, the
                // code tries one delete followed by a second create. An existing output is left as
                // is here because the stream below truncates it.
                if (!mergedFile.exists()) {
                    if (mergedFile.createNewFile()) {
                        Log.e(TAG, "mergePDF: created new file" + mergedFile.getAbsolutePath());
                    }else {
                        if (mergedFile.delete()) {
                            if (mergedFile.createNewFile()) {
                                Log.e(TAG, "mergePDF: created new file" + mergedFile.getAbsolutePath());
                            }
                        }
                    }
                }

                // append is false, so any earlier content of the output file is replaced by the
                // merge result.
                outputStream = new FileOutputStream(mergedFile, false);
                PDFMergerUtility pdfMergerUtility = new PDFMergerUtility();
                pdfMergerUtility.setDestinationStream(outputStream);
                pdfMergerUtility.addSource(firstFile);
                pdfMergerUtility.addSource(secondFile);
                pdfMergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
                data.putBoolean("merge_files_result",true);
                data.putBoolean("merge_files_delete_files",deleteSource);
                data.putString("merge_files_parent_folder",outDir);
                data.putString("merge_files_file_name",outFile);

            }catch (Exception ex) {
                Log.e(TAG, "mergePDFs: " +ex.getMessage());
                data.putBoolean("merge_files_result",false);
                data.putBoolean("merge_files_delete_files", false);
            }finally {
                try {
                    if(firstDocument != null){
                        firstDocument.close();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "mergePDFs: " +ex.getMessage());
                }
                try {
                    if(secondDocument != null){
                        secondDocument.close();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "mergePDFs: " +ex.getMessage());
                }
                // The stream is flushed and closed only after the merge has written to it, and
                // before the handler is told.
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "mergePDFs: " +ex.getMessage());
                }

                // Sent on both success and failure, after every resource has been released.
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }


    }

    /**
     * set the location from where this doc originated
     */
    public static void setOrigin(String filePath) {
        // Only stores the path; no file is opened or changed here.
        originLocation = filePath;
    }

    /**
     * Opens the file for a metadata edit. A protected file is opened with its password and keeps
     * its protection, with the same permissions, when it is saved again.
     */
    private static PDDocument loadForEdit(String filePath, String password) throws IOException {
        // With no password the file is opened as it is. An unprotected file saved after this stays
        // unprotected.
        if (password == null || password.isEmpty()) {
            return PDDocument.load(new File(filePath));
        }
        PDDocument document = PDDocument.load(new File(filePath), password);
        // A file opened with a password but not encrypted is returned unchanged. Otherwise the
        // same string becomes both user and owner password, the key length becomes 128 bits
        // whatever the original was, and the original permissions are copied.
        if (document.isEncrypted()) {
            StandardProtectionPolicy spp = new StandardProtectionPolicy(password, password,
                    new AccessPermission(document.getEncryption().getPermissions()));
            spp.setEncryptionKeyLength(128);
            document.protect(spp);
        }
        return document;
    }

    /**
     * set the author of this doc
     */
    public static void setAuthor(String filePath, String password, String authorName) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = loadForEdit(filePath, password);

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            // Edits the dictionary from loadForEdit, so a protected file is re-encrypted by the
            // save below when the right password was given.
            if (documentInformation != null) {
                documentInformation.setAuthor(authorName);
            }

            //set the document information to the PDF
            document.setDocumentInformation(documentInformation);
            // Each metadata save marks the file's version as 1.5, whatever version it had when
            // loaded.
            document.setVersion(1.5f);

            //Saving the document
            document.save(new File(filePath));

        } catch(Exception ex) {
            Log.e(TAG, "setAuthor: " +ex.getMessage());
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "setAuthor: " +ex.getMessage());
            }
        }
    }

    /**
     * Follows the same load, edit, set version 1.5 and save-in-place steps as setAuthor, writing
     * the standard Title entry instead.
     */
    public static void setTitle(String filePath, String password, String title) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = loadForEdit(filePath, password);

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            if (documentInformation != null) {
                documentInformation.setTitle(title);
            }

            //set the document information to the PDF
            document.setDocumentInformation(documentInformation);
            document.setVersion(1.5f);

            //Saving the document
            document.save(new File(filePath));

        } catch(Exception ex) {
            Log.e(TAG, "setTitle: " +ex.getMessage());
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "setTitle: " +ex.getMessage());
            }
        }
    }

    /**
     * Writes the origin as a custom metadata entry. A null origin falls back to the value last
     * stored by setOrigin(String), which is still null if that was never called.
     */
    public static void setOrigin(String filePath, String password, String origin) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = loadForEdit(filePath, password);

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            if (documentInformation != null) {
                documentInformation.setCustomMetadataValue(ORIGIN_CUSTOM_FIELD, (origin != null) ? origin : originLocation);
            }

            //set the document information to the PDF
            document.setDocumentInformation(documentInformation);
            document.setVersion(1.5f);

            //Saving the document
            document.save(new File(filePath));
        } catch(Exception ex) {
            Log.e(TAG, "setOrigin: " +ex.getMessage());
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "setOrigin: " +ex.getMessage());
            }
        }
    }

    /**
     * Same load, edit and save-in-place steps as setAuthor, writing the comment under the custom
     * comment key.
     */
    public static void setComment(String filePath, String password, String comment) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = loadForEdit(filePath, password);

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            if (documentInformation != null) {
                documentInformation.setCustomMetadataValue(COMMENT_CUSTOM_FIELD, comment);
            }

            //set the document information to the PDF
            document.setDocumentInformation(documentInformation);
            document.setVersion(1.5f);

            //Saving the document
            document.save(new File(filePath));

        } catch(Exception ex) {
            Log.e(TAG, "setComment: " +ex.getMessage());
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "setComment: " +ex.getMessage());
            }
        }
    }

    /**
     * Opens the file without a password, so a file that needs one fails to load and returns "",
     * the same result as a file with no author.
     */
    public static String getAuthor(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            return (documentInformation != null && documentInformation.getAuthor() != null) ? documentInformation.getAuthor() : "";
        } catch(Exception ex) {
            Log.e(TAG, "getAuthor: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getAuthor: " +ex.getMessage());
            }
        }
    }

    public static String getTitle(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();
            // Falls back to "" both when the dictionary is missing and when it has no Title entry.
            return (documentInformation != null && documentInformation.getTitle() != null) ? documentInformation.getTitle() : "";
        } catch(Exception ex) {
            Log.e(TAG, "getTitle: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getTitle: " +ex.getMessage());
            }
        }
    }

    public static String getComment(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();

            // The key is checked first so a file never given a comment returns "" rather than
            // whatever the custom lookup yields for an absent key.
            return (documentInformation != null && documentInformation.getMetadataKeys().contains(COMMENT_CUSTOM_FIELD))
                    ? documentInformation.getCustomMetadataValue(COMMENT_CUSTOM_FIELD) : "";
        } catch(Exception ex) {
            Log.e(TAG, "getComment: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getComment: " +ex.getMessage());
            }
        }
    }

    public static String getOrigin(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();

            // Reads what setOrigin wrote under the custom origin key. Like the other getters, it
            // opens the file without a password, so protected files give "".
            return (documentInformation != null && documentInformation.getMetadataKeys().contains(ORIGIN_CUSTOM_FIELD))
                    ? documentInformation.getCustomMetadataValue(ORIGIN_CUSTOM_FIELD) : "";
        } catch(Exception ex) {
            Log.e(TAG, "getOrigin: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getOrigin: " +ex.getMessage());
            }
        }
    }

    /**
     * Formats the modification date with a two-digit month, day and year, then 24-hour time with
     * dots between its parts: a change at 14:07:09 ends in 14.07.09. The result is "" when the
     * date is absent or loading fails.
     */
    public static String getModifiedDate(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();

            if (documentInformation != null && documentInformation.getModificationDate() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH.mm.ss", Locale.getDefault());
                return dateFormat.format(documentInformation.getModificationDate().getTime());
            } else {
                return "";
            }
        } catch(Exception ex) {
            Log.e(TAG, "getModifiedDate: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getModifiedDate: " +ex.getMessage());
            }
        }
    }

    /**
     * Same format and fallbacks as getModifiedDate, applied to the creation date.
     */
    public static String getCreationDate(String filePath) {
        PDDocument document = null;
        try {
            //Loading an existing PDF document
            document = PDDocument.load(new File(filePath));

            //Retrieving the document information dictionary
            PDDocumentInformation documentInformation = document.getDocumentInformation();

            if (documentInformation != null && documentInformation.getCreationDate() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH.mm.ss", Locale.getDefault());
                return dateFormat.format(documentInformation.getCreationDate().getTime());
            } else {
                return "";
            }
        } catch(Exception ex) {
            Log.e(TAG, "getCreationDate: " +ex.getMessage());
            return "";
        }finally {
            try {
                if(document != null){
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "getCreationDate: " +ex.getMessage());
            }
        }
    }

    /**
     * Puts a fax cover page (sender, company, recipients, subject and comment) before the first
     * page of filePath and saves the result as outDir/outFile. The handler then gets "cover_page"
     * (true on success) with the merged file's path and the fax values, each under its own key.
     */
    public static void appendCoverPage (Context context, String filePath, String subject, String sender,
                                        String company, String hostAddress, String comment, String[] recipients,
                                        String outDir, String outFile, Handler handler) {
        // Built up through the try, and sent in finally, so the handler always gets a message:
        // "cover_page" is true only after the save succeeds. Values such as the recipients and the
        // host address are passed through unchanged; the host address is not drawn on the page.
        Message msg = new Message();
        Bundle data = new Bundle();
        PDDocument document = null;
        try {
            document = PDDocument.load(new File(filePath));
            PDPage coverPage = new PDPage(PDRectangle.LETTER);
            // An empty document gets the cover as its only page; otherwise it goes in front of the
            // current first page.
            if (document.getNumberOfPages() > 0)
                document.getPages().insertBefore(coverPage, document.getPage(0));
            else
                document.addPage(coverPage);

            // The page is already part of the document, so the font loaded below is registered
            // with the same document that is saved.
            PDPageContentStream contentStream = new PDPageContentStream(document, coverPage);
            contentStream.beginText();
            contentStream.setLeading(22f);
            // Letter size is 612 by 792 points, so text starts one inch from the left edge at 792
            // - 96 = 696 points up. With a leading of 22, each newLine moves down 22 points.
            contentStream.newLineAtOffset(72f, PDRectangle.LETTER.getHeight() - 96f);
            contentStream.setFont(PDType1Font.HELVETICA_BOLD, 28f);
            contentStream.showText("Fax");
            // Two newLines leave one blank line, so the date line sits at 696 - 44 = 652 points.
            contentStream.newLine();
            contentStream.newLine();
            // The texts the user typed may hold any script, which the standard Type 1 fonts cannot
            // encode, so they are written in the TrueType font that pdfbox-android ships.
            contentStream.setFont(PDType0Font.load(document, context.getAssets().open(
                    "com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf")), 12f);
            // The date here is the time the cover is made, formatted with a colon, unlike the
            // dotted times of the metadata getters.
            contentStream.showText("Date: " + new SimpleDateFormat("MM-dd-yy HH:mm", Locale.getDefault()).format(new Date()));
            contentStream.newLine();
            contentStream.showText("From: " + (sender == null ? "" : sender));
            contentStream.newLine();
            contentStream.showText("Company: " + (company == null ? "" : company));
            contentStream.newLine();
            // Recipients are joined by a comma and a space, so two addresses appear as "To: first,
            // second" on one line.
            contentStream.showText("To: " + (recipients == null ? "" : TextUtils.join(", ", recipients)));
            // The subject line is left out when the subject is null or empty; the lines below then
            // start 22 points higher.
            if (subject != null && subject.length() > 0) {
                contentStream.newLine();
                contentStream.showText("Subject: " + subject);
            }
            contentStream.newLine();
            contentStream.newLine();
            contentStream.showText("Comment:");
            // Splits on LF or CRLF so each line of the comment gets its own text line. A null or
            // empty comment splits into one empty string, which draws one blank line under
            // "Comment:".
            for (String line : (comment == null ? "" : comment).split("\\r?\\n")) {
                contentStream.newLine();
                contentStream.showText(line);
            }
            // The text object must be ended and the stream closed before save, or the page content
            // is incomplete.
            contentStream.endText();
            contentStream.close();

            // The output goes to outDir/outFile; filePath itself is not changed.
            File mergedFile = new File(outDir, outFile);
            document.save(mergedFile);
            data.putBoolean("cover_page", true);
            data.putString("cover_page_file_path", mergedFile.getAbsolutePath());
            data.putStringArray("cover_page_recipients", recipients);
            data.putString("cover_page_from", sender);
            data.putString("cover_page_company", company);
            data.putString("cover_page_comment", comment);
            data.putString("cover_page_host_address", hostAddress);
        } catch (Exception ex) {
            Log.e(TAG, "appendCoverPage: " + ex.getMessage());
            data.putBoolean("cover_page", false);
        } finally {
            try {
                if (document != null) {
                    document.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "appendCoverPage: " + ex.getMessage());
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
