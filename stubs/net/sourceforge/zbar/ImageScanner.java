package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * STAND-IN for ZBar's ImageScanner (native, not served): scans the cropped luminance of an
 * image for a QR code with ZXing's QRCodeReader. Only QR codes are supported, which is all the
 * app enables; it needs no native library.
 */
public class ImageScanner {
    private boolean qrEnabled = true;
    private SymbolSet results = new SymbolSet();

    /**
     * Symbol 0 stands for all symbologies.
     */
    public void setConfig(int symbology, int config, int value) {
        if (config == Config.ENABLE && (symbology == 0 || symbology == Symbol.QRCODE)) {
            qrEnabled = value != 0;
        }
    }

    /**
     * @return the number of codes found
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (!qrEnabled || image.data == null) {
            return 0;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.add(new Symbol(Symbol.QRCODE, result.getText()));
        } catch (ReaderException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
