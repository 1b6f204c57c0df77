/*
 * Finds the four page corners in an image file on the AsyncTask background thread. It builds a
 * three-node processing graph that reads the image, converts it to sRGB and runs page-border
 * detection, then captures the detector's info record. The record's corners and size arrays are
 * checked and packed into Bounds. Any missing or malformed field, or a graph exception, gives null
 * instead, which CropHelper treats as a failed analysis. The graph is released in the finally
 * block on every path, early returns included.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.graphics.Point;
import android.util.Log;

import com.cymelia.i2s.Graph;
import com.cymelia.i2s.GraphException;
import com.cymelia.i2s.InfoWriter;
import com.cymelia.i2s.InvalidGraphException;
import com.cymelia.i2s.PortSetRef;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that handles analysis of files to determine the page border (i.e. separate from the background)
 */
public class AnalysisTask extends DelegatingAsyncTask<File, Integer, Bounds> {
    /** Logging tag. */
    private static final String LOG_TAG = AnalysisTask.class.getName();

    /**
     * Build up the graph for doing the page analysis.
     */
    protected Bounds doInBackground(File... params) {
        //  RUN X-IPS ANALYSIS
        File input = params[0];

        Log.d(LOG_TAG, "Analysis on "+ input);

        Graph analysis = new Graph();
        try {
            Map<String,Object> params1 = new HashMap<String, Object>();
            params1.put("filename", input.getPath());
            // The source node receives the file path as a string; only params[0] is analysed, and
            // any further files are ignored.
            PortSetRef readimage = analysis.addNode("xeng!readimage", params1);

            params1.clear();
            params1.put("outspace","srgb");
            // Each later node takes the previous node's ports as its input, and the shared map is
            // cleared first so no key carries over from the node before.
            PortSetRef cspace = analysis.addNode("xeng!cspace", params1,
                    readimage);

            params1.clear();
            PortSetRef pbd = analysis.addNode("xengopencv!PageBorderDetection", params1,
                    cspace);

            InfoWriter infoOut = new InfoWriter();
            // Only the detector's first output is captured, and infoOut is read only after execute
            // has run the graph.
            analysis.addWriter(infoOut, pbd.get(0));

            analysis.execute();

            Map<String,Object>[] data = infoOut.getData();

            // Exactly one info record is expected; none or several is treated as a failure.
            if (data == null || data.length != 1) {
                Log.e(LOG_TAG, "Missing infoobj data");
                return null;
            }

            if (!data[0].containsKey("corners") || !(data[0].get("corners") instanceof int[])) {
                Log.e(LOG_TAG, "Missing infoobj field: corners");
                return null;
            }

            // Eight ints form four (x, y) pairs in the Bounds constructor's order, upper-left,
            // upper-right, lower-left, lower-right; for example {10,20,90,25,12,110,95,115} gives
            // UL (10,20) and LR (95,115).
            int[] points = (int[])data[0].get("corners");
            if (points.length != 8) {
                Log.e(LOG_TAG, "Incorrect infoobj field: corners");
                return null;
            }

            if (!data[0].containsKey("size") || !(data[0].get("size") instanceof int[])) {
                Log.e(LOG_TAG, "Missing infoobj field: size");
                return null;
            }

            // The size array is read as width first, then height.
            int[] size = (int[])data[0].get("size");
            if (size.length != 2) {
                Log.e(LOG_TAG, "Incorrect infoobj field: size");
                return null;
            }

            // Package up and return
            return new Bounds(size[0], size[1],
                    new Point(points[0], points[1]),
                    new Point(points[2], points[3]),
                    new Point(points[4], points[5]),
                    new Point(points[6], points[7]));
        } catch (GraphException e) {
            // Only these two exception types are turned into null; any other exception propagates
            // after the finally block releases the graph.
            Log.e(LOG_TAG, "Error in processing", e);
            return null;
        } catch (InvalidGraphException e) {
            Log.e(LOG_TAG, "Error in processing", e);
            return null;
        } finally {
            analysis.release();
        }
    }
}
