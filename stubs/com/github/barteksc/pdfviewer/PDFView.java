/*
 * Stand-in for the PDF viewer library's com.github.barteksc.pdfviewer.PDFView (not served, and its
 * native pdfium renderer cannot load here; see README "Stand-ins"). Only the members the app calls.
 * Pages are drawn with pdfbox-android's PDFRenderer into image views in a scrolling strip.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";
    private LinearLayout pages;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pages != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    fitPages();
                }
            });
        }
    }

    /** Sizes each page view by the fit policy once the view has a size. */
    private void fitPages() {
        int w = getWidth(), h = getHeight();
        if (pages == null || w == 0 || h == 0) {
            return;
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) page.getLayoutParams();
            lp.width = fitPolicy == FitPolicy.HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : w;
            lp.height = fitPolicy == FitPolicy.WIDTH ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
            page.setLayoutParams(lp);
        }
    }

    private void show(PDDocument document, Configurator c) {
        removeAllViews();
        fitPolicy = c.pageFitPolicy;
        pages = new LinearLayout(getContext());
        pages.setOrientation(c.swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ViewGroup scroller = c.swipeHorizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(pages);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        PDFRenderer renderer = new PDFRenderer(document);
        if (!c.annotationRendering) {
            renderer.setAnnotationsFilter(new AnnotationFilter() {
                @Override
                public boolean accept(PDAnnotation annotation) {
                    return false;
                }
            });
        }
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, c.spacing, getResources().getDisplayMetrics());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int pageCount = document.getNumberOfPages();
        // All pages are opened and rendered at once on the calling thread, unlike the library's
        // view, which decodes in the background and renders only the visible parts as the user
        // scrolls.
        for (int i = 0; i < pageCount; i++) {
            ImageView page = new ImageView(getContext());
            page.setAdjustViewBounds(true);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, c.swipeHorizontal ? spacing : 0, c.swipeHorizontal ? 0 : spacing);
            pages.addView(page, lp);
            try {
                PDPage pdPage = document.getPage(i);
                // Drawn about as wide as the screen, at most twice the page's 72 dpi size.
                float scale = Math.min(2f, screenWidth / Math.max(1f, pdPage.getCropBox().getWidth()));
                page.setImageBitmap(renderer.renderImage(i, scale));
            } catch (Exception e) {
                if (c.onPageErrorListener != null) {
                    c.onPageErrorListener.onPageError(i, e);
                } else {
                    Log.e(TAG, "page " + i + ": " + e.getMessage());
                }
            }
        }
        fitPages();
        final int defaultPage = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        if (defaultPage > 0) {
            final View target = pages.getChildAt(defaultPage);
            post(new Runnable() {
                @Override
                public void run() {
                    scroller.scrollTo(target.getLeft(), target.getTop());
                }
            });
        }
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private String password;
        private int defaultPage;
        private OnPageErrorListener onPageErrorListener;
        private boolean annotationRendering;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private boolean swipeHorizontal;
        private int spacing;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Gap between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Bitmaps are always filtered when scaled here, so this changes nothing. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        /** Opens the document and shows its pages; a document that cannot be opened shows nothing. */
        public void load() {
            PDDocument document = null;
            try {
                InputStream in = file != null ? new FileInputStream(file) : stream;
                try {
                    document = PDDocument.load(in, password == null ? "" : password);
                } finally {
                    in.close();
                }
                show(document, this);
            } catch (IOException e) {
                removeAllViews();
                Log.e(TAG, "load: " + e.getMessage());
            } finally {
                if (document != null) {
                    try {
                        document.close();
                    } catch (IOException e) {
                        Log.e(TAG, "load: " + e.getMessage());
                    }
                }
            }
        }
    }
}
