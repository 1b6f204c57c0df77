/*
 * Groups the string-valued options of a scan ticket as nested enums, so callers can write the
 * option text from the value itself. Most enums store a token in their constructor, and their
 * toString returns it in place of the constant name. The constant name and its token often differ,
 * so name() and valueOf work with names and not with the written tokens.
 */
package com.cymelia.xeroxmobilelink.scanmanager.ticket;

/**
 * Holds no state of its own and serves only as the enclosing scope for the enums below.
 */
public class TicketAttribute {
/**
 * GRAY_SCALE, for example, prints as "Grayscale" and not "GRAY_SCALE", so code that reads tokens
 * back cannot use ColorMode.valueOf.
 */
public enum ColorMode{
AUTO("Auto"),
FULL_COLOR("FullColor"),
GRAY_SCALE("Grayscale"),
BLACK_AND_WHITE("BlackAndWhite");

private String colorMode;

ColorMode(String colorMode)
{
    this.colorMode=colorMode;
}

public String toString()
{
    return colorMode;
}

}
public enum Sides{
ONE_SIDED("OneSided"),
TWO_SIDED_LONG_EDGE("TwoSidedLongEdge"),
TWO_SIDED_SHORT_EDGE("TwoSidedShortEdge"),
TWO_SIDED("TwoSided"),
SECOND_SIDE_ROTATION("SecondSideRotation");

private String sides;
Sides(String sides)
{
    this.sides=sides;

}
public String toString()
{
    return sides;
}
}
public enum OriginalSubType {

/**
 * Each token shortens "Original" to "Orig", so PRINTED_ORIGINAL prints as "PrintedOrig".
 */
PRINTED_ORIGINAL("PrintedOrig"),
PHOTO_COPIED_ORIGINAL("PhotocopiedOrig"),
INKJET_ORIGINAL("InkjetOrig"),
SOLID_INK_ORIGINAL("SolidInkOrig"),
PHOTOGRAPH_ORIGINAL("PhotographOrig");

private String originalSubType;

OriginalSubType(String originalSubType)
{
    this.originalSubType=originalSubType;
}

public String toString()
{
    return originalSubType;
}

}


public enum DocumentImageMode{
PHOTO("Photo") , TEXT("Text") , PHOTO_AND_TEXT("PhotoAndText"), MAP("Map"), NEWSPAPER_OR_MAGAZINE("NewspaperOrMagazine");

private String documentImageMode;

DocumentImageMode(String documentImageMode)
{
    this.documentImageMode=documentImageMode;
}

public String toString()
{
    return documentImageMode;
}

}
public enum Resolution{
/**
 * Each token is two numbers joined by "x", and R_200x100 is the only constant whose two numbers
 * differ.
 */
R_72x72("72x72"),R_100x100("100x100"), R_150x150("150x150"), R_200x100("200x100"),R_200x200("200x200"), R_300x300("300x300"), R_400x400("400x400"),R_600x600("600x600");

private String resolution;

Resolution(String resolution)
{
    this.resolution=resolution;
}

public String toString()
{
    return resolution;
}
}
public enum InputOrientation{
PORTRAIT("Portrait"),LANDSCAPE("Landscape"),HEAD_TO_TOP("HeadToTop"), HEAD_TO_FEED("HeadToFeed");

private String inputOrientation;

InputOrientation(String inputOrientation)
{
    this.inputOrientation=inputOrientation;
}

public String toString()
{
    return inputOrientation;
}

}
public enum ContrastType{
/**
 * AUTO also appears in ColorMode, but the two are separate types with the same "Auto" token.
 */
MANUAL("Manual"),AUTO("Auto");

private String contrastType;

ContrastType(String contrastType)
{
    this.contrastType=contrastType;
}

public String toString()
{
    return contrastType;
}

}
public enum MediaSizeType{
/**
 * A Java identifier cannot contain ".", so constant names use "p" where the token has a decimal
 * point: NA_8p5x11SEF prints as "NA_8.5x11SEF".
 */
NA_8p5x11SEF("NA_8.5x11SEF"),
NA_8p5x11LEF("NA_8.5x11LEF"),
NA_8p5x14SEF("NA_8.5x14SEF"),
NA_11x17SEF("NA_11x17SEF"),
ISO_A4SEF("ISO_A4SEF"),
ISO_A4LEF("ISO_A4LEF"),
ISO_A3SEF("ISO_A3SEF");

private String mediaSizeType;

MediaSizeType(String mediaSizeType)
{
    this.mediaSizeType=mediaSizeType;
}

public String toString()
{
    return mediaSizeType;
}

}
/**
 * Compression has no constructor or toString override, so Enum.toString returns the bare constant
 * name, for example "JBIG2" or "NONE". This differs from the "None" token used by the other enums.
 */
public enum Compression {
    NONE,G3,G4,JPEG,JBIG,JBIG2,LZW
}
public enum SearchableText{
IMAGE_ONLY("ImageOnly"),SEARCHABLE_IMAGE("SearchableImage");

private String searchableText;

SearchableText(String searchableText)
{
    this.searchableText=searchableText;
}

public String toString()
{
    return searchableText;
}

}
public enum DestinationType{
/**
 * Capitalisation in these tokens is irregular: SFTP prints "SFtp" and WEB_DAVS prints "WebDavS".
 * Any consumer must match them exactly.
 */
FTP("Ftp"),SFTP("SFtp"),SMB("Smb"),HTTP("Http"),HTTPS("Https"),SMTP("Smtp"),FAX("Fax"),XEROX_SCAN_WEBSERVICE("XrxScanWebService"),MAILBOX("Mailbox"),USB("Usb"), WEB_DAV("WebDav"),WEB_DAVS("WebDavS");

private String destinationType;

DestinationType(String destinationType)
{
    this.destinationType=destinationType;
}

public String toString()
{
    return destinationType;
}

}
public enum LoginSourceType
{
/**
 * NONE prints "None" here, unlike Compression.NONE.
 */
STORE_IN_TICKET("StoreInTicket"),NONE("None");

private String loginSourceType;

LoginSourceType(String loginSourceType)
{
    this.loginSourceType=loginSourceType;
}

public String toString()
{
    return loginSourceType;
}

}
public enum FilingPolicy
{
NEW_AUTO_GENERATE("NewAutoGenerate"),DATE_TIME("DateTime"),DO_NOT_SAVE("DoNotSave"),OVERWRITE("Overwrite");

private String fillingPolicy;

FilingPolicy(String fillingPolicy)
{
    this.fillingPolicy=fillingPolicy;
}

public String toString()
{
    return fillingPolicy;
}

}
public enum HostType
{
HOST_NAME("HostName"),HOST_IP("HostIP");

private String host;

HostType(String host)
{
    this.host=host;
}

public String toString()
{
    return host;
}

}
public enum DocumentFormat{
/**
 * Here the names do not predict the tokens: JPEG prints "JFIFJPEG". This DocumentFormat.JPEG is
 * also a separate type from Compression.JPEG.
 */
XEROX_TIFF6("XSMTIFFV6"), TIFF6("TIFFV6"), PDF("PDF"), JPEG("JFIFJPEG"), XPS("XPS"), PDFA1B("PDFA1B");

private String documentFormat;

DocumentFormat(String documentFormat)
{
    this.documentFormat=documentFormat;
}

public String toString()
{
    return documentFormat;
}

}
public enum MetaDataMaskingRequired{
MASK_ONLY("MaskOnly"),MASK_AND_OMIT("MaskAndOmit"),NONE("None");

private String metaDataMaskingRequired;

MetaDataMaskingRequired(String metaDataMaskingRequired)
{
    this.metaDataMaskingRequired=metaDataMaskingRequired;
}

public String toString()
{
    return metaDataMaskingRequired;
}

}
public enum SideEdgeEraseUnits{
/**
 * These tokens are lower-case, unlike the mixed-case tokens elsewhere.
 */
INCHES("inches"), MM("mm");

private String sideEdgeEraseUnits;

SideEdgeEraseUnits(String sideEdgeEraseUnits)
{
    this.sideEdgeEraseUnits=sideEdgeEraseUnits;
}

public String toString()
{
    return sideEdgeEraseUnits;
}

}

}
