/*
 * Tests the crop flow on blank 400 by 300 JPEGs written with ImageIO. CropHelper's border
 * detection reports a path, a scale and eight corner values through BoundaryCallback; CropImage
 * takes these as intent extras, and applying a crop starts CropPreview, whose result returns to
 * CropImage, which then finishes with the edited file's path. Other tests check the scale for an
 * EXIF-rotated photo, that refocusing keeps a dragged corner, that unreadable input still yields
 * one callback with eight values, and that Util.renameDocumentName rewrites a document's
 * files.xml. Several tests set static fields of XIPSGlobalVariables or CropImage directly.
 */
package com.cymelia.xeroxmobilelink.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.library.croplibrary.CropHelper;
import com.cymelia.xeroxmobilelink.library.croplibrary.Util;
import com.cymelia.xeroxmobilelink.library.croplibrary.XIPSGlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test
    public void bordersAreDetectedAndTheCropGivesAPageOfTheCornersSize() throws Exception {
        // Runs AsyncTask work on the calling thread, so detection happens inside
        // callBorderDetection and idling the main looper then delivers what it posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getExternalCacheDir(), "photo.jpg");
        // A blank 400 by 300 image; the assert below expects the detected page to be the full
        // frame.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", source);

        // border detection, as ScanningActivity.initiateCrop starts it
        final Intent crop = new Intent(app, CropImage.class);
        new CropHelper(app).callBorderDetection(source.getPath(), new CropHelper.BoundaryCallback() {
            @Override
            public void onResult(String path, String type, boolean save, float scale, ArrayList<Integer> values, ArrayList<Integer> rotate) {
                crop.putExtra("filePath", path).putExtra("scaleValue", scale).putIntegerArrayListExtra("initialCoordinates", values);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Order is the four x values then the four y values for LL, UL, UR, LR: x 0,0,399,399 and
        // y 299,0,0,299 put the corners at the image's outermost pixels.
        assertEquals("the page is the whole image", Arrays.asList(0, 0, 399, 399, 299, 0, 0, 299),
                crop.getIntegerArrayListExtra("initialCoordinates"));

        // the corners moved in to the box (100,50)-(300,250): LL, UL, UR, LR x, then y
        crop.putIntegerArrayListExtra("selectedCoordinates", new ArrayList<>(Arrays.asList(100, 100, 300, 300, 250, 50, 50, 250)));
        // setup runs the activity to resumed, and windowFocusChanged(true) then gives it the focus
        // a shown window would get.
        ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, crop).setup().windowFocusChanged(true);
        CropImage cropImage = controller.get();
        cropImage.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(cropImage);
        // Apply starts CropPreview for a result; its intent is used to build a real CropPreview
        // instance.
        Intent previewIntent = shadow.getNextStartedActivityForResult().intent;
        CropPreview preview = Robolectric.buildActivity(CropPreview.class, previewIntent).setup().get();
        preview.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Feeds the preview's OK result back to CropImage, as onActivityResult would receive it.
        shadow.receiveResult(previewIntent, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        BufferedImage page = ImageIO.read(new File(shadow.getResultIntent().getStringExtra(CropImage.EDITED_FILE_PATH)));
        // The box from 100 to 300 spans 300 - 100 + 1 = 201 pixels in each direction; a difference
        // of up to 3 pixels is accepted.
        assertTrue("width " + page.getWidth(), Math.abs(page.getWidth() - 201) <= 3);
        assertTrue("height " + page.getHeight(), Math.abs(page.getHeight() - 201) <= 3);
    }

    @Test
    public void aPhotoTurnedTo270DegreesGetsThePortraitScale() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getExternalCacheDir(), "turned.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", source);
        // Marks the photo as needing a 270-degree turn without changing its pixels.
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();

        final float[] scale = new float[1];
        new CropHelper(app).callBorderDetection(source.getPath(), new CropHelper.BoundaryCallback() {
            @Override
            public void onResult(String path, String type, boolean save, float imgScale, ArrayList<Integer> values, ArrayList<Integer> rotate) {
                scale[0] = imgScale;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Turned upright, width 300 over height 400 gives 0.75, where the unturned 400 / 300 would
        // be about 1.333.
        assertEquals("shown upright, the photo is 300 wide and 400 high", 0.75f, scale[0], 0.001f);
    }

    @Test
    public void draggedCornersStayWhenTheWindowRegainsFocus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getExternalCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", source);
        // Detection is not run in this test, so the image size fields are set to the photo's 400
        // by 300 by hand.
        XIPSGlobalVariables.imageBorderWidth = 400;
        XIPSGlobalVariables.imageBorderHeight = 300;
        // 400f / 300 is the landscape scale, about 1.333, matching the unturned photo and the
        // full-frame corners.
        Intent crop = new Intent(app, CropImage.class).putExtra("filePath", source.getPath()).putExtra("scaleValue", 400f / 300)
                .putIntegerArrayListExtra("initialCoordinates", new ArrayList<>(Arrays.asList(0, 0, 399, 399, 299, 0, 0, 299)));
        ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, crop).setup().windowFocusChanged(true);

        CropImage.UL_x += 30; // where a drag of the upper-left corner leaves it
        int dragged = CropImage.UL_x;
        // Losing and regaining focus must leave UL_x at the dragged value rather than the 0 given
        // in the initial coordinates.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("a dialog came and went", dragged, CropImage.UL_x);
    }

    @Test
    public void failedDetectionStillAnswersSoTheProgressCloses() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File broken = new File(app.getExternalCacheDir(), "broken.jpg");
        // Three bytes that are not a JPEG, so there is no image to detect borders in.
        java.nio.file.Files.write(broken.toPath(), new byte[] {1, 2, 3});
        final ArrayList<ArrayList<Integer>> answers = new ArrayList<>();
        new CropHelper(app).callBorderDetection(broken.getPath(), new CropHelper.BoundaryCallback() {
            @Override
            public void onResult(String path, String type, boolean save, float scale, ArrayList<Integer> values, ArrayList<Integer> rotate) {
                answers.add(values);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, carrying a full set of eight values even though nothing was
        // detected.
        assertEquals(1, answers.size());
        assertEquals(8, answers.get(0).size());
    }

    @Test
    public void aRenamedDocumentKeepsItsPageListUnderTheNewName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the library's static cache directories at this app's caches before renaming.
        XIPSGlobalVariables.cacheDir = app.getCacheDir();
        XIPSGlobalVariables.externalCacheDir = app.getExternalCacheDir();
        File document = new File(app.getCacheDir(), "Doc1");
        document.mkdirs();
        String page = new File(document, "cleaned/p1.jpg").getPath();
        // files.xml lists each page by full path, and that path contains the folder name Doc1.
        java.nio.file.Files.write(new File(document, "files.xml").toPath(),
                ("<files><file><name>" + page + "</name><order>1</order></file></files>").getBytes());

        Util.renameDocumentName("Doc1", "Receipts");

        File pages = new File(app.getCacheDir(), "Receipts/files.xml");
        assertTrue(pages.exists());
        // The rename must rewrite the listed path too, with Receipts where Doc1 was.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pages.toPath())).contains(page.replace("Doc1", "Receipts")));
    }
}
