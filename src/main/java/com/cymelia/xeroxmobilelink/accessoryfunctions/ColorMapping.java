package com.cymelia.xeroxmobilelink.accessoryfunctions;

/**
 * The nine folder colours as the "#RRGGBB" strings that FileOperationManager stores and
 * FolderUtils maps to folder icons. Lavender shows the purple icon.
 */
public class ColorMapping {

    public static String getRed() {
        return "#092207";
    }

    public static String getOrange() {
        return "#067600";
    }

    public static String getMagenta() {
        return "#064BA2";
    }

    public static String getGreen() {
        return "#0DAF3D";
    }

    public static String getViolet() {
        return "#0053AA";
    }

    public static String getLavender() {
        return "#0B2583";
    }

    public static String getGray() {
        return "#03739B";
    }

    public static String getTurquoise() {
        return "#04BCBA";
    }

    public static String getYellow() {
        return "#0FD939";
    }
}
