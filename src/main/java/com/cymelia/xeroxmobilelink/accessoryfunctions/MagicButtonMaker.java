package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

/**
 * Draws up to four page thumbnails into one button bitmap.
 */
public class MagicButtonMaker {

    /**
     * The button takes the size of the first page, and each page is scaled into a region of it.
     * Style n draws bitmaps[0] to bitmaps[n-1], so the array needs at least that many entries. For
     * example, with 200x300 pages, style 4 puts page 0 at the top right (100..200, 0..150) and
     * page 1 at the top left (0..100, 0..150).
     */
    public static Bitmap makeMagicButton(Bitmap bitmaps[], int magicStyle){

        Bitmap button = null;

        try{
            int w, h;
            //get width and height of first page:
            w = bitmaps[0].getWidth();
            h = bitmaps[0].getHeight();
            //any style outside 1..4 falls back to the single-page layout:
            if (magicStyle < 1 || magicStyle > 4) {
                magicStyle = 0;
            }

            //create the button bitmap and set up an associated canvas:
            button = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(button);
            //fill the button with bitmap(s) according to magicStyle:
            switch (magicStyle) {
                case 0://  fill the button with the first page, shifted down slightly
                    // The destination starts 10 pixels down, so the page is squashed by 10 pixels
                    // rather than cropped.
                    canvas.drawBitmap(bitmaps[0], new Rect(0, 0, w, h), new Rect(0, 10, w, h), null);
                    break;
                case 1://  scale the first page into the left half of the button
                    canvas.drawBitmap(bitmaps[0], new Rect(0, 0, w, h), new Rect(0, 25, w / 2, h - 25), null);
                    break;
                case 2://  fill the top half of the button with 2 pages, side by side
                    canvas.drawBitmap(bitmaps[0], new Rect(0, 0, w, h), new Rect((w)/2, 0, w, h/2), null);
                    canvas.drawBitmap(bitmaps[1], new Rect(0, 0, w, h), new Rect(0, 0, w / 2, h / 2), null);
                    break;
                case 3://  fill three quarters of the button with 3 pages
                    canvas.drawBitmap(bitmaps[0], new Rect(0, 0, w, h), new Rect((w)/2, 0, w, h/2), null);
                    canvas.drawBitmap(bitmaps[1], new Rect(0, 0, w, h), new Rect(0, 0, w / 2, h / 2), null);
                    canvas.drawBitmap(bitmaps[2], new Rect(0, 0, w, h), new Rect(0, h / 2, w / 2, h), null);
                    break;
                case 4://  fill each quarter of the button with one of 4 pages
                    canvas.drawBitmap(bitmaps[0], new Rect(0, 0, w, h), new Rect((w)/2, 0, w, h/2), null);
                    canvas.drawBitmap(bitmaps[1], new Rect(0, 0, w, h), new Rect(0, 0, w / 2, h / 2), null);
                    canvas.drawBitmap(bitmaps[2], new Rect(0, 0, w, h), new Rect(0, h / 2, w / 2, h), null);
                    canvas.drawBitmap(bitmaps[3], new Rect(0, 0, w, h), new Rect(w / 2, h / 2, w, h), null);
                    break;
            }
        }
        catch(NullPointerException e){
            Log.e("ERROR", "Magic button errror");
            // A null array or a null page ends here with a blank 50x50 bitmap instead of a crash.
            // Only NullPointerException is caught.
            button = Bitmap.createBitmap(50,50, Bitmap.Config.ARGB_8888);
            new Canvas(button);
        }

        return button;
    }

}
