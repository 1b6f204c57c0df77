/*
 * Replaces PrintManager.print and PdfDocument under Robolectric so that printing produces a real
 * file. print posts the adapter's lifecycle to the main looper. On successful layout, write opens
 * target/printed/<name> for onWrite over all pages. Every layout or write outcome ends in
 * onFinish, and only a finished write sets printed and prints its line. The nested PdfWriter
 * records where each bitmap is drawn on a page and turns each finished page into a pdfbox page, so
 * adapters that draw through PdfDocument write a readable PDF.
 */
package com.cymelia.xeroxmobilelink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The system's print service, part of the host (registered for every run in robolectric.properties):
 * it takes a job as Android's print spooler does, onStart, onLayout for a Letter page, onWrite into
 * a file named after the job under target/printed/, then onFinish, and prints one line with the
 * job's name, the file and its size.
 */
@Implements(PrintManager.class)
public class SystemPrint {
    /** The file the last finished job was written to. */
    public static File printed;

    /**
     * Returns at once. The adapter runs only when the main looper is idled, so code that reads
     * printed must idle first.
     */
    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        // A borderless 300 dpi colour Letter page, the one layout every job is given whatever
        // attributes the caller passed.
        PrintAttributes page = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution("300", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        // Posting instead of calling inline lets print return to its caller before the adapter
        // sees onStart.
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.onStart();
            // The null old attributes mark this as the first layout. If the adapter's onLayout
            // never calls one of the callbacks, nothing is written and onFinish is never called.
            adapter.onLayout(null, page, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    write(name, adapter);
                }

                // A failed or cancelled layout skips writing and goes straight to onFinish,
                // leaving printed unchanged.
                @Override
                public void onLayoutFailed(CharSequence error) {
                    adapter.onFinish();
                }

                @Override
                public void onLayoutCancelled() {
                    adapter.onFinish();
                }
            }, new Bundle());
        });
        // The PrintJob is built reflectively with no arguments and carries no information about
        // this job.
        return ReflectionHelpers.callConstructor(PrintJob.class);
    }

    private static void write(String name, PrintDocumentAdapter adapter) {
        // The path is relative to the working directory. mkdirs creates target/printed, and any
        // folders implied by slashes in the job name, before the open.
        File file = new File("target/printed", name);
        file.getParentFile().mkdirs();
        ParcelFileDescriptor destination;
        try {
            // Truncating means a rerun with the same job name replaces the old file instead of
            // leaving stale bytes past the new end.
            destination = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            // The IOException is rethrown unchecked because this runs inside a posted Runnable
            // that cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        // The descriptor is closed in each of the three outcomes, so none leaves
                        // it open.
                        close(destination);
                        // printed changes only on a finished write; a failed or cancelled write
                        // leaves the previous job's file in place.
                        printed = file;
                        System.out.println("printed \"" + name + "\" into " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
                        adapter.onFinish();
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        close(destination);
                        adapter.onFinish();
                    }

                    @Override
                    public void onWriteCancelled() {
                        close(destination);
                        adapter.onFinish();
                    }
                });
    }

    /**
     * Wraps a failed close as an unchecked exception, so callbacks that cannot throw checked
     * exceptions can use it.
     */
    private static void close(ParcelFileDescriptor destination) {
        try {
            destination.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android's PDF writer, native in Android and absent in Robolectric, into which the support
     * library's PrintHelper draws a photo: each page keeps the bitmaps drawn on it where they land,
     * and the document is written with pdfbox-android.
     */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * One pdfbox document per PdfDocument; finishPage appends to it and writeTo saves all
         * pages added so far.
         */
        private final PDDocument pdf = new PDDocument();

        private static class PageCanvas extends Canvas {
            /**
             * Insertion order is kept, so images are emitted in the order they were first drawn.
             * Drawing the same bitmap again replaces its box but keeps its first position. Only
             * this drawBitmap overload is recorded.
             */
            final Map<Bitmap, RectF> drawn = new LinkedHashMap<>();

            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                // The bitmap's own pixel bounds are mapped through the matrix to get page
                // coordinates. For example, a 600x400 bitmap with scale 0.5 and translate (10,20)
                // lands at (10,20,310,220). A rotation keeps only the bounding box.
                RectF box = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(box);
                drawn.put(bitmap, box);
            }
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // The Page is built reflectively around a fresh recording canvas, so each page starts
            // with no drawn bitmaps.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new PageCanvas()), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) throws IOException {
            // The PDF origin is at the bottom left and Android's is at the top left, so the
            // image's lower edge goes to height minus box.bottom. On a 792-high page, a box with
            // bottom 220 is placed at y 572.
            int height = page.getInfo().getPageHeight();
            PDPage written = new PDPage(new PDRectangle(page.getInfo().getPageWidth(), height));
            pdf.addPage(written);
            try (PDPageContentStream content = new PDPageContentStream(pdf, written)) {
                for (Map.Entry<Bitmap, RectF> drawn : ((PageCanvas) page.getCanvas()).drawn.entrySet()) {
                    RectF box = drawn.getValue();
                    // LosslessFactory re-encodes each bitmap without loss, and the image is
                    // stretched to the recorded box's width and height.
                    content.drawImage(LosslessFactory.createFromImage(pdf, drawn.getKey()), box.left, height - box.bottom, box.width(), box.height());
                }
            }
        }

        /**
         * Saves the pages finished so far into the stream the print adapter passed.
         */
        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            pdf.save(out);
        }

        /**
         * Releases the pdfbox document; the shadowed PdfDocument is not usable for writing after
         * this.
         */
        @Implementation
        protected void close() throws IOException {
            pdf.close();
        }
    }
}
