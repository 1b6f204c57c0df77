/*
 * Runs a three-node image graph on a background thread for the first file passed in. It reads the
 * single info record made by the last node and turns its corners and size arrays into a Bounds. A
 * missing or malformed field, or a graph error, gives null instead, and the base class hands that
 * result to the delegate's onPostExecute if a delegate is set.
 */
package com.cymelia.esp.android.camera.borderDetection;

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

public class AnalysisTask extends DelegatingAsyncTask<File, Integer, Bounds> {

    private static final String LOG_TAG = AnalysisTask.class.getName();

    @Override
    protected Bounds doInBackground(File... params) {
        // Only the first file is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final File f = params[0];

        Log.d(LOG_TAG, "Analysis on " + f);

        Graph g = new Graph();

        try {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("filename", f.getPath());
            PortSetRef readimage = g.addNode("xeng!readimage", args);

            // The map is cleared so the filename entry is not passed again with this node's
            // arguments.
            args.clear();
            args.put("outspace", "sgray");
            PortSetRef cspace = g.addNode("xeng!cspace", args, readimage);

            args.clear();
            PortSetRef pagebdetect = g.addNode("xengopencv!PageBorderDetection", args, cspace);

            InfoWriter info = new InfoWriter();
            // The writer is attached to the detection node's first port, and its data is read back
            // after execute.
            g.addWriter(info, pagebdetect.get(0));

            g.execute();

            Map<String, Object>[] data = info.getData();
            // Exactly one record is expected; none or several count as failure.
            if (data == null || data.length != 1) {
                Log.e(LOG_TAG, "Missing infoobj data");
                return null;
            }

            if (!data[0].containsKey("corners") || !(data[0].get("corners") instanceof int[])) {
                Log.e(LOG_TAG, "Missing infoobj field: corners");
                return null;
            }
            // Eight ints form four x,y pairs in ul, ur, ll, lr order, e.g.
            // {10,20,300,22,12,400,305,398} gives ul (10,20), ur (300,22), ll (12,400), lr
            // (305,398).
            int[] corners_i = (int[]) data[0].get("corners");
            if (corners_i.length != 8) {
                Log.e(LOG_TAG, "Incorrect infoobj field: corners");
                return null;
            }

            if (!data[0].containsKey("size") || !(data[0].get("size") instanceof int[])) {
                Log.e(LOG_TAG, "Missing infoobj field: size");
                return null;
            }
            // Element 0 is the width and element 1 is the height, which become the first two
            // Bounds arguments.
            int[] size_i = (int[]) data[0].get("size");
            if (size_i.length != 2) {
                Log.e(LOG_TAG, "Incorrect infoobj field: size");
                return null;
            }

            return new Bounds(
                    size_i[0],
                    size_i[1],
                    new Point(corners_i[0], corners_i[1]),
                    new Point(corners_i[2], corners_i[3]),
                    new Point(corners_i[4], corners_i[5]),
                    new Point(corners_i[6], corners_i[7])
                    );
        } catch (GraphException ge) {
            Log.e(LOG_TAG, "Error in processing", ge);
            return null;
        } catch (InvalidGraphException e) {
            Log.e(LOG_TAG, "Error in processing", e);
            return null;
        } finally {
            // Runs after every return and catch, so the graph is released whether or not analysis
            // succeeded.
            g.release();
        }
    }

}
