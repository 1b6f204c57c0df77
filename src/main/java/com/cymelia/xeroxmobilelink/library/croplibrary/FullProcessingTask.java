/*
 * Runs the full pipeline for one request on a background task. A Graph reads the source image,
 * optionally warps it to four corners, and applies the operation named by the request's op file.
 * It then writes the result as TIFF and a rotated thumbnail as a JPEG preview, executes, and is
 * released. The request is returned on success and null on a graph error.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.util.Log;

import com.cymelia.i2s.Graph;
import com.cymelia.i2s.GraphException;
import com.cymelia.i2s.InvalidGraphException;
import com.cymelia.i2s.PortSetRef;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FullProcessingTask extends DelegatingAsyncTask<FullProcessingTask.FullProcessingRequest, Integer, FullProcessingTask.FullProcessingRequest> {

    private static final String LOG_TAG = "com.cymelia.xeroxmobilelink.library" + ".croplibrary.FullProcessingTask";

    public static class FullProcessingRequest {

        private File source;
        private File result;
        private File op;
        private File preview;
        private Bounds bounds;

        /**
         * Leaves bounds null, so doInBackground skips the page-size and perspective-warp nodes and
         * processes the whole image.
         */
        public FullProcessingRequest(File source, File result, File preview, File op) {
            this.source = source;
            this.result = result;
            this.preview = preview;
            this.op = op;
            this.bounds = null;
        }

        public FullProcessingRequest(File source, File result, File preview, File op, Bounds bounds) {
            this.source = source;
            this.result = result;
            this.preview = preview;
            this.op = op;
            this.bounds = bounds;
        }

        public Bounds getBounds() {
            return bounds;
        }

        public File getSource() {
            return source;
        }

        public File getResult() {
            return result;
        }

        public File getPreview() {
            return preview;
        }

        public File getOperation() {
            return op;
        }
    }

    @Override
    protected FullProcessingRequest doInBackground(FullProcessingRequest... reqs) {
        // Only the first request is processed; any further arguments are ignored, and an empty
        // call throws ArrayIndexOutOfBoundsException.
        FullProcessingRequest req = reqs[0];

        Log.d(LOG_TAG, "Processing " + req.getSource() + " to " + req.getResult());

        Graph g = new Graph();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("filename", req.getSource().getPath());
            PortSetRef nr = g.addNode("xeng!readimage", params);
            params.clear();

            if (req.getBounds() != null) {
                // Corners go in as eight Integers in the order UL, UR, LL, LR, each as x then y;
                // params is cleared only after the warp node is added, so both CalcPageSize and
                // warp_persp receive this corners map.
                params.put("corners", new Integer[] { req.getBounds().getULPoint().x, req.getBounds().getULPoint().y,
                        req.getBounds().getURPoint().x, req.getBounds().getURPoint().y,
                        req.getBounds().getLLPoint().x, req.getBounds().getLLPoint().y,
                        req.getBounds().getLRPoint().x, req.getBounds().getLRPoint().y, });
                PortSetRef wp = g.addNode("xengopencv!CalcPageSize", params, nr);
                // The warp takes the image from output 0 of the reader and the size from output 0
                // of CalcPageSize, and replaces nr so the later nodes read the warped image.
                nr = g.addNode("xeng!warp_persp", params, nr.get(0), wp.get(0));
                params.clear();
            }
            // The node is named by the File's last path component, so passing PHOTO yields the
            // node name xedag!colorcleanup.
            PortSetRef imgc = g.addNode(req.getOperation().getName(), params, nr);
            params.clear();

            params.put("filename", req.getResult().getPath());
            g.addNode("xeng!writetif", params, imgc.get(0));
            params.clear();

            params.put("size", new Integer[] { 2048, 2048 });
            // Output 0 of the operation feeds the TIFF writer and output 1 feeds this 2048 by 2048
            // thumbnail.
            PortSetRef thmb = g.addNode("xeng!thumbnail", params, imgc.get(1));
            params.clear();

            params.put("outscandir", "LRTB");
            params.put("incore", true);
            PortSetRef rot = g.addNode("xeng!rotate", params, thmb);
            params.clear();

            params.put("filename", req.getPreview().getPath());
            g.addNode("xeng!writejpg", params, rot);
            params.clear();

            g.execute();
        } catch (GraphException e) {
            Log.e(LOG_TAG, "Error in processing", e);
            // Either graph error yields null, and the finally block still releases the graph.
            return null;
        } catch (InvalidGraphException e) {
            Log.e(LOG_TAG, "Error in processing", e);
            return null;
        } finally {
            g.release();
        }

        return req;
    }

    /**
     * Passed as a request's op, these are read through getName() as operation node names rather
     * than opened as files.
     */
    public static final File ORIGINAL = new File("xedag!original");
    public static final File PHOTO = new File("xedag!colorcleanup");
    public static final File BINARIZE = new File("xedag!binarize");
    public static final File DOC = new File("xedag!doccleanup");
    public static final File GRAY = new File("xedag!makegray");
    public static final File WHITEBOARD = new File("xedag!wbcleanup");

}
