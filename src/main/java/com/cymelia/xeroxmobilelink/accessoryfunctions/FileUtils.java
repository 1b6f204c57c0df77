/*
 * File helpers for copying a file, building a PDF from a list of images with pdfbox, and saving a
 * JPEG render produced by PDFEditUtility. One shared instance is created lazily and held only
 * through a weak reference; it keeps the Context it was created with, whose private files
 * directory receives the PDFs and JPEGs in an images subfolder. Most failures are logged under TAG
 * instead of thrown, so callers learn of them only through the returned File, which may be null.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {


    /**
     * Being weak, the reference lets the instance be collected once no caller holds it; the next
     * getInstance call then builds a new one.
     */
    private static WeakReference<FileUtils> contextWeakReference;
    public static final String TAG = "FILE_UTILS";
    private Context context;

    /**
     * A surviving instance is returned as is, ignoring the context passed now; only when none
     * survives is a new instance built around this context.
     */
    public static FileUtils getInstance(Context context) {
        FileUtils instance = contextWeakReference == null ? null : contextWeakReference.get();
        if (instance == null) {
            instance = new FileUtils(context);
            contextWeakReference = new WeakReference<FileUtils>(instance);
        }
        return instance;
    }

    private FileUtils(Context context) {
        this.context = context;

    }

    /**
     * Copies the bytes at fromLocation into toLocation, creating missing directories first, and
     * returns the destination File; errors inside the copy are logged, not thrown.
     */
    public File copyFile(final String fromLocation, String toLocation) {

        // Example with separator "/": for /a/b/out.pdf the name is out.pdf and dir is /a/b/ with
        // its trailing separator; with no separator lastIndexOf gives -1, so the name is the whole
        // string and dir is empty.
        String fileNameWithExt = toLocation.substring(toLocation.lastIndexOf(File.separator) + File.separator.length());
        String dir = toLocation.substring(0, toLocation.lastIndexOf(File.separator) + File.separator.length());

        File dirFh = new File(dir);

        // mkdirs runs only when the directory is missing, and the message is logged only if it
        // succeeded.
        if (!dirFh.exists() && dirFh.mkdirs()) {
            Log.e(FileUtils.TAG, "copyFile: new directory created");
        }

        File file = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            file = new File(dirFh, fileNameWithExt);
            file.createNewFile();
            fis = new FileInputStream(fromLocation);
            fos = new FileOutputStream(file);

            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
            fos.close();
            fis.close();

        } catch (Exception e) {
            Log.e(FileUtils.TAG, "copyFile: " + e.getMessage());
        } finally {
            // These closes cover the path where an exception skipped the ones in the try; closing
            // an already closed file stream has no effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.e(FileUtils.TAG, "copyFile: " + e.getMessage());
                }
            }

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    Log.e(FileUtils.TAG, "copyFile: " + e.getMessage());
                }
            }
        }

        return file;
    }

    /**
     * Writes one page per image path into filesDir/images, named after the first path without its
     * extension, overwriting any PDF of that name. An empty list returns null without touching
     * disk.
     */
    public File convertJPEG_To_PDF(List<String> filesNamesList, ArrayList<Integer> orientationList) {
        File pdfFile = null;
        if (!filesNamesList.isEmpty()) {
            final String firstImagePath = filesNamesList.get(0);
            String fileNameWithoutExtension = Funcs.getFileNameWithoutExtension(firstImagePath);
            String imageDir = context.getFilesDir().getAbsolutePath() + File.separator
                    + "images" + File.separator;

            String path = imageDir + fileNameWithoutExtension + ".pdf";

            createDirectoryIfNotExists(imageDir);

            pdfFile = new File(path);

            // Creating the file first is best effort: a failure is printed and saving still goes
            // ahead.
            if (!pdfFile.exists()) {
                try {
                    pdfFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            PDDocument doc = null;
            PDImageXObject pdImageXObject = null;
            PDPageContentStream pDPageContentStream = null;

            try {
                doc = new PDDocument();

                // pageIndex pairs each path with the same position in orientationList; a null or
                // shorter list leaves the remaining pages at default rotation.
                int pageIndex = 0;
                for (String mPath : filesNamesList) {
                    // Page size equals the image's pixel size, so drawing at the origin at natural
                    // size fills the page exactly.
                    PDRectangle imageDimen = getImageDimen(mPath);
                    PDPage page = new PDPage(imageDimen);
                    // Each image's angle turns its page upright, since pdfbox ignores EXIF.
                    if (orientationList != null && pageIndex < orientationList.size()) {
                        page.setRotation(orientationList.get(pageIndex));
                    }
                    pageIndex++;
                    doc.addPage(page);
                    // A failure on one image is logged and the loop moves on; its page was already
                    // added, so it stays blank in the saved PDF.
                    try {
                        pdImageXObject = PDImageXObject.createFromFile(mPath, doc);
                        pDPageContentStream = new PDPageContentStream(doc, page);
                        float x = 0;
                        float y = 0;
                        pDPageContentStream.drawImage(pdImageXObject, x, y);
                        pDPageContentStream.close();
                    } catch (Exception e) {
                        Log.e(FileUtils.TAG, "convertJPEG_To_PDF: " + e.getMessage());
                    } finally {
                        if (pDPageContentStream != null) {
                            try {
                                pDPageContentStream.close();
                            } catch (Exception e) {
                                Log.e(FileUtils.TAG, "convertJPEG_To_PDF: " + e.getMessage());
                            }
                        }
                    }
                }

                // Any exception here or earlier in the outer try makes the method return null,
                // though the file created above stays on disk.
                doc.save(pdfFile);
                doc.close();
            } catch (Exception e) {
                Log.e(FileUtils.TAG, "convertJPEG_To_PDF: " + e.getMessage());
                pdfFile = null;
            } finally {
                if (doc != null) {
                    try {
                        doc.close();
                    } catch (Exception e) {
                        Log.e(FileUtils.TAG, "convertJPEG_To_PDF: " + e.getMessage());
                    }
                }
            }

        }

        return pdfFile;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated; a 3000x4000 photo
     * yields a 3000 by 4000 point page. If the file cannot be decoded, both fields are -1.
     */
    private PDRectangle getImageDimen(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new PDRectangle(options.outWidth, options.outHeight);
    }

    /**
     * Single-image form: wraps the path in a one-element list and passes null orientations, so the
     * page keeps default rotation.
     */
    public File convertJPEG_To_PDF(String filePath) {
        List<String> filesNamesList = new ArrayList<>();
        filesNamesList.add(filePath);
        return convertJPEG_To_PDF(filesNamesList, null);
    }

    /**
     * Renders the file through PDFEditUtility at display size and saves it as a quality-100 JPEG
     * in filesDir/images, named after the input without its extension. Returns null when no bitmap
     * comes back or the render throws.
     */
    public File generateThumbnailFile(Activity activity, String filePath) {
        File file = null;
        String fileNameWithoutExtension = Funcs.getFileNameWithoutExtension(filePath);
        String imageDir = context.getFilesDir().getAbsolutePath() + File.separator
                + "images" + File.separator;

        String path = imageDir + fileNameWithoutExtension + ".jpg";
        createDirectoryIfNotExists(imageDir);

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The display size in pixels, for example 1080 by 2340, is passed as the target render
        // size.
        int requiredWidth = point.x, requiredHeight = point.y;
        try {
            Bitmap bitmap = PDFEditUtility.generatePageAsBitmap(filePath,
                    0, 1, "", requiredWidth, requiredHeight);

            if (bitmap != null) {
                // FileOutputStream truncates any existing file at this path, so an earlier JPEG is
                // replaced.
                file = new File(path);
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            }

        } catch (Exception e) {
            Log.e(FileUtils.TAG, "generateThumbnailFile: " + e.getMessage());
        }

        return file;
    }

    /**
     * mkdirs also creates missing parents; its result is ignored, so a failure shows up only when
     * a file is written there.
     */
    private void createDirectoryIfNotExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
