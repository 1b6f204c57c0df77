/*
 * Prepares a captured page on a background task using one Graph. It reads the source, optionally
 * warps it to the given corners and rotates it, then writes a full JPEG and a 512-pixel JPEG
 * preview. In the same run it measures colour content and an image-quality score through two
 * InfoWriter sinks. After execution the detected colour sets the request's page type and the score
 * sets its quality, so the returned request also carries the result. Errors are logged and the
 * request is still returned.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.util.Log;

import com.cymelia.i2s.Graph;
import com.cymelia.i2s.GraphException;
import com.cymelia.i2s.InfoWriter;
import com.cymelia.i2s.InvalidGraphException;
import com.cymelia.i2s.PortSetRef;
import com.cymelia.xeroxmobilelink.library.croplibrary.Page.PageType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IntermediateImageProcessingTask
    extends
    DelegatingAsyncTask<IntermediateImageProcessingTask.FormPreProcessingRequest, Integer, IntermediateImageProcessingTask.FormPreProcessingRequest> {

  private static final String LOG_TAG = "com.cymelia.xeroxmobilelink.library" + ".croplibrary.IntermediateImageProcessingTask";
  private static final int DEFAULT_THUMBNAIL_SIZE = 512;
  /**
   * Passed as sensorWidth to the page-size node, only when corners are given.
   */
  private static final double DEFAULT_CCD_WIDTH = 4.54;

  public static class FormPreProcessingRequest {

    private PageType type;
    private File source;
    private File full;
    private File thumbnail;
    private Bounds bounds;
    private double quality;

    /**
     * Type starts as PageType_Original and quality at 0.0; both keep these values if analysis
     * fails or yields no usable value.
     */
    public FormPreProcessingRequest(File source, Bounds b, File full, File thumbnail) {
      this.source = source;
      this.full = full;
      this.thumbnail = thumbnail;
      this.bounds = b;
      setType(PageType.PageType_Original);
      this.quality = 0.0;
    }

    public Bounds getBounds() {
      return bounds;
    }

    public File getSource() {
      return source;
    }

    public File getResult() {
      return full;
    }

    public File getPreview() {
      return thumbnail;
    }

    public double getQuality() {
      return quality;
    }

    public void setQuality(double quality) {
      this.quality = quality;
    }

    public PageType getType() {
      return type;
    }

    public void setType(PageType pageType) {
      this.type = pageType;
    }
  }

  @Override
  protected FormPreProcessingRequest doInBackground(FormPreProcessingRequest... reqs) {
    // Only the first request is used; an empty call throws here, before the try block and before
    // any graph work.
    FormPreProcessingRequest req = reqs[0];

    Bounds bounds = req.getBounds();

    Log.d(LOG_TAG, "Doctype analysis on " + req.getSource());

    Graph g = new Graph();
    try {
      Map<String, Object> params = new HashMap<String, Object>();
      Log.d(LOG_TAG, "req.getSource().getAbsolutePath(): " + req.getSource().getAbsolutePath());
      Log.d(LOG_TAG, "req.getSource().exists(): " + req.getSource().exists());
      params.put("filename", req.getSource());
      PortSetRef nr = g.addNode("xeng!readimage", params);
      params.clear();

      if (bounds != null) {
        params.put("corners", new Integer[] { bounds.getULPoint().x, bounds.getULPoint().y, bounds.getURPoint().x,
            bounds.getURPoint().y, bounds.getLLPoint().x, bounds.getLLPoint().y, bounds.getLRPoint().x,
            bounds.getLRPoint().y, });
        params.put("sensorWidth", DEFAULT_CCD_WIDTH);
        // params is cleared before the warp node is added, so CalcPageSize gets corners and
        // sensorWidth while warp_persp gets an empty map.
        PortSetRef wp = g.addNode("xengopencv!CalcPageSize", params, nr);
        params.clear();
        nr = g.addNode("xeng!warp_persp", params, nr.get(0), wp.get(0));
      }

      params.put("outscandir", "LRTB");
      params.put("incore", true);
      // Every later branch (full JPEG, thumbnail, colour detection and quality check) reads output
      // 0 of this rotated image.
      PortSetRef rot = g.addNode("xeng!rotate", params, nr.get(0));
      params.clear();

      params.put("filename", req.getResult());
      g.addNode("xeng!writejpg", params, rot.get(0));
      params.clear();

      params.put("level", "quality");
      params.put("size", new int[] { DEFAULT_THUMBNAIL_SIZE, DEFAULT_THUMBNAIL_SIZE });
      PortSetRef thumbnail = g.addNode("xeng!thumbnail", params, rot.get(0));
      params.clear();

      Log.d(LOG_TAG, "req.getPreview().getAbsolutePath(): " + req.getPreview().getAbsolutePath());
      Log.d(LOG_TAG, "req.getPreview().exists(): " + req.getPreview().exists());

      params.put("filename", req.getPreview());
      params.put("visual", 90);
      g.addNode("xeng!writejpg", params, thumbnail.get(0));
      params.clear();

      // Color detection with a threshold
      params.put("cpercent", 5.0);
      // Colour detection runs on the rotated image, and its result is captured by an InfoWriter on
      // output 0 rather than written to a file.
      PortSetRef colorDetect = g.addNode("xeng!imgdetect", params, rot.get(0));
      params.clear();

      InfoWriter colorOutput = new InfoWriter();
      g.addWriter(colorOutput, colorDetect.get(0));

      // Perform IQ Check.
      PortSetRef iqCheck = g.addNode("xengopencv!IQCheckQM", params, rot.get(0));

      // The quality node added just above receives the emptied params map; this writer collects
      // its output 0 for reading after execute.
      InfoWriter qualityOutput = new InfoWriter();
      g.addWriter(qualityOutput, iqCheck.get(0));

      g.execute();
      Map<String, Object>[] colourData = colorOutput.getData();

      if (colourData != null && colourData.length != 0) {
        // Expects an int[] of length 1 under colordetect: for example 3 gives PageType_ColorImage
        // and 0 gives PageType_GrayImage, while any other shape leaves the type unchanged; a value
        // of another type throws ClassCastException, caught below.
        int[] colourDetection = (int[]) colourData[0].get("colordetect");
        if (colourDetection != null && colourDetection.length == 1) {
          System.out.println("cdt in task " + colourDetection[0]);
          if (colourDetection[0] > 0) {
            req.setType(PageType.PageType_ColorImage);
          } else {
            req.setType(PageType.PageType_GrayImage);
          }
        }
      }

      Map<String, Object>[] quality = qualityOutput.getData();

      if (quality != null && quality.length != 0) {

        // Same pattern for quality: a single-element double[] is copied into the request,
        // otherwise quality stays 0.0.
        double[] qualityValues = (double[]) quality[0].get("quality");
        if (qualityValues != null && qualityValues.length == 1) {
          req.setQuality(qualityValues[0]);
        }
      }
    } catch (GraphException e) {
      Log.e(LOG_TAG, "Error in processing", e);
    } catch (InvalidGraphException e) {
      Log.e(LOG_TAG, "Error in processing", e);
    } catch( Exception e ) {
        e.printStackTrace();
    } finally {
      g.release();
    }

    return req;
  }

}
