package net.sourceforge.zbar;

/**
 * STAND-IN for ZBar's Config (the ZBar Android library is not served): the configuration keys
 * the app sets. Decoding hands on to ZXing (com.google.zxing:core), see {@link ImageScanner}.
 */
public class Config {
    public static final int ENABLE = 0;
}
