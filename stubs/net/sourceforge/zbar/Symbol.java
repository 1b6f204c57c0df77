package net.sourceforge.zbar;

/**
 * STAND-IN for ZBar's Symbol: one decoded code, its type and text.
 */
public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
