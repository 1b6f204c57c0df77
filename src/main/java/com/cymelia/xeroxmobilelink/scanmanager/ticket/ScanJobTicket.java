/*
 * Holds the settings of one scan job as mutable fields with initial values, and turns them on
 * demand into an XML string under a ScanJobTicket root. composeTicket creates a fresh Utility,
 * writes the XML declaration and a root head with three namespace declarations, then calls
 * composeSchemaVersion, composeJobDescription and composeJobProcessing in turn.
 * composeJobProcessing in turn calls composeInput, which may add an accounting block, and then
 * composeOutput. Every private compose helper appends to one shared StringBuilder through the
 * xmlUtil field, so the helpers work only after composeTicket has assigned that field.
 * InputEdgeEraseSide carries the units and margins for each of the two edge-erase blocks.
 */
package com.cymelia.xeroxmobilelink.scanmanager.ticket;

import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.ColorMode;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.Compression;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.ContrastType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.DestinationType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.DocumentFormat;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.DocumentImageMode;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.FilingPolicy;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.HostType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.InputOrientation;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.LoginSourceType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.MediaSizeType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.MetaDataMaskingRequired;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.OriginalSubType;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.Resolution;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.SearchableText;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.SideEdgeEraseUnits;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute.Sides;
import com.cymelia.xeroxmobilelink.scanmanager.xml.NameSpace;
import com.cymelia.xeroxmobilelink.scanmanager.xml.Utility;

import java.util.ArrayList;

/**
 * Represents a scan job ticket that is composed into eipjobmodel XML.
 */
public class ScanJobTicket {

  /**
   * Replaced with a new Utility at the start of every composeTicket call and read by every private
   * compose helper. It is null until the first call, so those helpers must not be reached any
   * other way.
   */
  Utility xmlUtil = null;
  /**
   * The three version strings have no initializer and stay null until set, and
   * composeSchemaVersion hands them to CreateElement without a null check.
   */
  private String majorVersion;
  private String minorVersion;
  private String revision;
  /**
   * Unless it is replaced, this literal is written verbatim as the JobName element text. The same
   * holds for the other string fields below that start with eipjobmodel-prefixed literals.
   */
  private String jobName = "eipjobmodel:JobName";
  /**
   * For this field, sides, originalSubType, documentImageMode and resolution, the compose helpers
   * check for null and drop the element rather than fail.
   */
  private TicketAttribute.ColorMode colorMode = ColorMode.FULL_COLOR;
  private TicketAttribute.Sides sides = Sides.ONE_SIDED;
  private OriginalSubType originalSubType = OriginalSubType.PHOTOGRAPH_ORIGINAL;
  private DocumentImageMode documentImageMode = DocumentImageMode.PHOTO;
  /**
   * Written through String.valueOf, so -2 becomes the text -2. No range is checked anywhere in
   * this class.
   */
  private int darkness = 0;
  private int sharpness = 0;
  /**
   * composeImageOptions calls toString on this without a null check, so setting it to null makes
   * composeTicket throw NullPointerException.
   */
  private ContrastType contrastType = ContrastType.AUTO;
  private int contrastManualValue = 0;
  /**
   * Rendered as the word Auto when true and Off when false, not as a boolean literal.
   */
  private boolean autoExposure = true;
  private Resolution resolution = Resolution.R_300x300;
  /**
   * Has no initializer, so it is written as 0 until set.
   */
  private int saturation;
  /**
   * inputOrientation and mediaSizeType default to null, and their elements are omitted until set.
   * The InputMediaSize wrapper around mediaSizeType is written either way.
   */
  private InputOrientation inputOrientation;
  private MediaSizeType mediaSizeType;
  /**
   * Both sides start with INCHES units and all four margins at 0. Both are written on every
   * compose, whatever value sides holds.
   */
  private InputEdgeEraseSide side1 = new InputEdgeEraseSide(SideEdgeEraseUnits.INCHES);
  private InputEdgeEraseSide side2 = new InputEdgeEraseSide(SideEdgeEraseUnits.INCHES);
  private Compression compression = Compression.JPEG;
  private int bitsPerPixel = 8;
  private boolean optimizedForFastWebView = true;
  private SearchableText searchableText = SearchableText.IMAGE_ONLY;
  /**
   * destinationType, loginSourceType, filingPolicy, host and documentFormat all get toString
   * called in composeOutput with no null check, so none of them may be null when composing.
   */
  private DestinationType destinationType = DestinationType.XEROX_SCAN_WEBSERVICE;
  private String friendlyName = "WEB_SVC";
  private LoginSourceType loginSourceType = LoginSourceType.NONE;
  private String authenticatedUsername = "eipjobmodel:UserName";
  /**
   * Written as the Password element text inside AuthenticatedUser, right after UserName.
   */
  private String authenticatedPassword = "eipjobmodel:Password";
  private FilingPolicy filingPolicy = FilingPolicy.NEW_AUTO_GENERATE;
  private HostType host = HostType.HOST_NAME;
  private String path = "eipjobmodel:Path";
  private String share = "eipjobmodel:Share";
  /**
   * Rendered with String.valueOf, so the element text is true or false.
   */
  private boolean validateCertificate = false;
  private String phoneNumber = "eipjobmodel:PhoneNumber";
  private String scriptPath = "eipjobmodel:ScriptPath";
  private DocumentFormat documentFormat = DocumentFormat.PDF;
  /**
   * Has no default. While it is null, the whole DocumentSecurity block is left out of the output.
   */
  private String masterPassword;
  /**
   * This field is non-null by default, unlike masterPassword, so a MetaDataPrompt element is
   * written unless it is explicitly set to null.
   */
  private String metaDataPrompt = "";
  private String metaDataFieldName = "eipjobmodel:MetaDataFieldName";
  private boolean metaDataRequiredEntry = true;
  private String metaDataType = "eipjobmodel:MetaDataType";
  private MetaDataMaskingRequired metaDataMaskingRequired = MetaDataMaskingRequired.MASK_ONLY;

  /**
   * Leaves every field at its initializer. The version strings, inputOrientation, mediaSizeType
   * and masterPassword therefore start null, and saturation starts at 0.
   */
  public ScanJobTicket() {


  }

  public String getMajorVersion() {

    return majorVersion;

  }

  public void setMajorVersion(String majorVersion) {

    this.majorVersion = majorVersion;

  }

  public String getMinorVersion() {

    return minorVersion;

  }

  public void setMinorVersion(String minorVersion) {

    this.minorVersion = minorVersion;

  }

  public String getRevision() {

    return revision;

  }

  public void setRevision(String revision) {

    this.revision = revision;

  }

  public String getJobName() {

    return jobName;

  }

  public void setJobName(String jobName) {

    this.jobName = jobName;

  }

  public ColorMode getColorMode() {

    return colorMode;

  }

  public void setColorMode(ColorMode colorMode) {

    this.colorMode = colorMode;

  }

  public Sides getSides() {

    return sides;

  }

  public void setSides(Sides sides) {

    this.sides = sides;

  }

  public OriginalSubType getOriginalSubType() {

    return originalSubType;

  }

  public void setOriginalSubType(OriginalSubType originalSubType) {

    this.originalSubType = originalSubType;

  }

  public DocumentImageMode getDocumentImageMode() {

    return documentImageMode;

  }

  public void setDocumentImageMode(DocumentImageMode documentImageMode) {

    this.documentImageMode = documentImageMode;

  }

  public int getDarkness() {

    return darkness;

  }

  public void setDarkness(int darkness) {

    this.darkness = darkness;

  }

  public int getSharpness() {

    return sharpness;

  }

  public void setSharpness(int sharpness) {

    this.sharpness = sharpness;

  }

  public TicketAttribute.ContrastType getContrastType() {

    return contrastType;

  }

  public void setContrastType(TicketAttribute.ContrastType contrastType) {

    this.contrastType = contrastType;

  }

  public int getContrastManualValue() {

    return contrastManualValue;

  }

  public void setContrastManualValue(int contrastManualValue) {

    this.contrastManualValue = contrastManualValue;

  }

  public boolean isAutoExposure() {

    return autoExposure;

  }

  public void setAutoExposure(boolean autoExposure) {

    this.autoExposure = autoExposure;

  }

  public TicketAttribute.Resolution getResolution() {

    return resolution;

  }

  public void setResolution(TicketAttribute.Resolution resolution) {

    this.resolution = resolution;

  }

  public int getSaturation() {

    return saturation;

  }

  public void setSaturation(int saturation) {

    this.saturation = saturation;

  }

  public InputOrientation getInputOrientation() {

    return inputOrientation;

  }

  public void setInputOrientation(InputOrientation inputOrientation) {

    this.inputOrientation = inputOrientation;

  }

  public MediaSizeType getMediaSizeType() {

    return mediaSizeType;

  }

  public void setMediaSizeType(MediaSizeType mediaSizeType) {

    this.mediaSizeType = mediaSizeType;

  }

  /**
   * Returns the stored object itself, so changing its margins through the returned reference
   * changes what the next composeTicket writes.
   */
  public InputEdgeEraseSide getSide1() {

    return side1;

  }

  /**
   * A null argument makes composeInputEdgeErase throw NullPointerException on the next
   * composeTicket call. The same applies to setSide2.
   */
  public void setSide1(InputEdgeEraseSide side1) {

    this.side1 = side1;

  }

  public InputEdgeEraseSide getSide2() {

    return side2;

  }

  public void setSide2(InputEdgeEraseSide side2) {

    this.side2 = side2;

  }

  public TicketAttribute.Compression getCompression() {

    return compression;

  }

  public void setCompression(TicketAttribute.Compression compression) {

    this.compression = compression;

  }

  public int getBitsPerPixel() {

    return bitsPerPixel;

  }

  public void setBitsPerPixel(int bitsPerPixel) {

    this.bitsPerPixel = bitsPerPixel;

  }

  public boolean isOptimizedForFastWebView() {

    return optimizedForFastWebView;

  }

  public void setOptimizedForFastWebView(boolean optimizedForFastWebView) {

    this.optimizedForFastWebView = optimizedForFastWebView;

  }

  public SearchableText getSearchableText() {

    return searchableText;

  }

  public void setSearchableText(SearchableText searchableText) {

    this.searchableText = searchableText;

  }

  public DestinationType getDestinationType() {

    return destinationType;

  }

  public void setDestinationType(DestinationType destinationType) {

    this.destinationType = destinationType;

  }

  public String getFriendlyName() {

    return friendlyName;

  }

  public void setFriendlyName(String friendlyName) {

    this.friendlyName = friendlyName;

  }

  public LoginSourceType getLoginSourceType() {

    return loginSourceType;

  }

  public void setLoginSourceType(LoginSourceType loginSourceType) {

    this.loginSourceType = loginSourceType;

  }

  public String getAuthenticatedUsername() {

    return authenticatedUsername;

  }

  public void setAuthenticatedUsername(String authenticatedUsername) {

    this.authenticatedUsername = authenticatedUsername;

  }

  public String getAuthenticatedPassword() {

    return authenticatedPassword;

  }

  public void setAuthenticatedPassword(String authenticatedPassword) {

    this.authenticatedPassword = authenticatedPassword;

  }

  public FilingPolicy getFilingPolicy() {

    return filingPolicy;

  }

  public void setFilingPolicy(FilingPolicy filingPolicy) {

    this.filingPolicy = filingPolicy;

  }

  public HostType getHost() {

    return host;

  }

  public void setHost(HostType host) {

    this.host = host;

  }

  public String getPath() {

    return path;

  }

  public void setPath(String path) {

    this.path = path;

  }

  public String getShare() {

    return share;

  }

  public void setShare(String share) {

    this.share = share;

  }

  public boolean isValidateCertificate() {

    return validateCertificate;

  }

  public void setValidateCertificate(boolean validateCertificate) {

    this.validateCertificate = validateCertificate;

  }

  public String getPhoneNumber() {

    return phoneNumber;

  }

  public void setPhoneNumber(String phoneNumber) {

    this.phoneNumber = phoneNumber;

  }

  public String getScriptPath() {

    return scriptPath;

  }

  public void setScriptPath(String scriptPath) {

    this.scriptPath = scriptPath;

  }

  public DocumentFormat getDocumentFormat() {

    return documentFormat;

  }

  public void setDocumentFormat(DocumentFormat documentFormat) {

    this.documentFormat = documentFormat;

  }

  /**
   * Setting null here removes the MetaDataPrompt element from the output, while any non-null value
   * keeps it.
   */
  public String getMetaDataPrompt() {

    return metaDataPrompt;

  }

  public void setMetaDataPrompt(String metaDataPrompt) {

    this.metaDataPrompt = metaDataPrompt;

  }

  public String getMetaDataFieldName() {

    return metaDataFieldName;

  }

  public void setMetaDataFieldName(String metaDataFieldName) {

    this.metaDataFieldName = metaDataFieldName;

  }

  public boolean isMetaDataRequiredEntry() {

    return metaDataRequiredEntry;

  }

  public void setMetaDataRequiredEntry(boolean metaDataRequiredEntry) {

    this.metaDataRequiredEntry = metaDataRequiredEntry;

  }

  public String getMetaDataType() {

    return metaDataType;

  }

  public void setMetaDataType(String metaDataType) {

    this.metaDataType = metaDataType;

  }

  public MetaDataMaskingRequired getMetaDataMaskingRequired() {

    return metaDataMaskingRequired;

  }

  public void setMetaDataMaskingRequired(MetaDataMaskingRequired metaDataMaskingRequired) {

    this.metaDataMaskingRequired = metaDataMaskingRequired;

  }

  public String getMasterPassword() {

    return masterPassword;

  }

  /**
   * Any non-null value adds the DocumentSecurity block, and setting null removes it again.
   */
  public void setMasterPassword(String masterPassword) {

    this.masterPassword = masterPassword;

  }

  /**
   * Combines the ScanJobTicket object to a string.
   * 
   * @param isAccounting true if adding accounting information is required. False if not required
   * @return a string representation of ScanJobTicket.
   */
  public String composeTicket(boolean isAccounting) {

    // Every helper appends to this one builder in call order, so the order of the calls below is
    // the order of the elements in the result.
    StringBuilder ticket = new StringBuilder();
    // A new Utility is made on every call. The helpers read it through the field rather than a
    // parameter, which ties them to running from inside this method.
    xmlUtil = new Utility();

    // The declaration is a fixed literal followed by a newline, written before the root element
    // head.
    ticket.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    ticket.append("\n");
    ArrayList<NameSpace> nameSpaces = new ArrayList<NameSpace>();
    // Two prefixed declarations for the standard XML Schema instance and XML Schema namespaces. A
    // third declaration, built with the two-argument constructor and no prefix, names the job
    // model namespace.
    nameSpaces.add(new NameSpace("xmlns", "xsi", "http://www.w3.org/2001/XMLSchema-instance"));
    nameSpaces.add(new NameSpace("xmlns", "xsd", "http://www.w3.org/2001/XMLSchema"));
    nameSpaces.add(new NameSpace("xmlns", "http://schemas.cymelia.com/enterprise/eipjobmodel/1"));
    ticket.append(xmlUtil.CreateElementHead("ScanJobTicket", nameSpaces, true));
    composeSchemaVersion(ticket);
    composeJobDescription(ticket);
    // isAccounting only travels down to composeInput and has no effect on the Output section.
    composeJobProcessing(ticket, isAccounting);
    // Closes the root last. Each head appended in between is matched by a tail with the same name
    // before this point.
    ticket.append(xmlUtil.CreateElementTail("ScanJobTicket"));
    return ticket.toString();

  }

  private void composeSchemaVersion(StringBuilder jobTicket) {

    jobTicket.append(xmlUtil.CreateElementHead("schemaVersion"));
    // Null version fields are passed straight through, so whatever CreateElement does with null
    // ends up in the output.
    jobTicket.append(xmlUtil.CreateElement("MajorVersion", majorVersion));
    jobTicket.append(xmlUtil.CreateElement("MinorVersion", minorVersion));
    jobTicket.append(xmlUtil.CreateElement("Revision", revision));
    jobTicket.append(xmlUtil.CreateElementTail("schemaVersion"));
  }

  private void composeJobDescription(StringBuilder jobTicket) {

    jobTicket.append(xmlUtil.CreateElementHead("JobDescription"));
    // The job name is the only child of JobDescription.
    jobTicket.append(xmlUtil.CreateElement("JobName", jobName));
    jobTicket.append(xmlUtil.CreateElementTail("JobDescription"));

  }

  /**
   * Input is composed fully before Output, and both sit inside a single JobProcessing element.
   */
  private void composeJobProcessing(StringBuilder jobTicket, boolean isAccounting) {

    jobTicket.append(xmlUtil.CreateElementHead("JobProcessing"));
    composeInput(jobTicket, isAccounting);
    composeOutput(jobTicket);
    jobTicket.append(xmlUtil.CreateElementTail("JobProcessing"));
  }

  /**
   * Inside Input, the order is ColorMode, Sides, the original type, image options, layout, image
   * settings and finally Accounting. Accounting is added only when isAccounting is true.
   */
  private void composeInput(StringBuilder jobTicket, boolean isAccounting) {

    jobTicket.append(xmlUtil.CreateElementHead("Input"));
    if (colorMode != null) {
      jobTicket.append(xmlUtil.CreateElement("ColorMode", colorMode.toString()));
    }
    if (sides != null) {
      jobTicket.append(xmlUtil.CreateElement("Sides", sides.toString()));
    }
    composeOriginalType(jobTicket);
    composeImageOptions(jobTicket);
    composeLayoutAdjustment(jobTicket);
    composeImageSettings(jobTicket);
    if (isAccounting) {
      composeAccounting(jobTicket);
    }
    jobTicket.append(xmlUtil.CreateElementTail("Input"));
  }

  private void composeOriginalType(StringBuilder jobTicket) {

    // The OriginalType wrapper is written even when both values are null, in which case it holds
    // neither child element.
    jobTicket.append(xmlUtil.CreateElementHead("OriginalType"));
    if (originalSubType != null) {
      jobTicket.append(xmlUtil.CreateElement("OriginalSubType", originalSubType.toString()));
    }
    if (documentImageMode != null) {
      jobTicket.append(xmlUtil.CreateElement("DocumentImageMode", documentImageMode.toString()));
    }
    jobTicket.append(xmlUtil.CreateElementTail("OriginalType"));
  }

  private void composeImageOptions(StringBuilder jobTicket) {

    jobTicket.append(xmlUtil.CreateElementHead("ImageOptions"));
    // With the defaults, this block yields Darkness 0, Sharpness 0, a Contrast group holding
    // AUTO's text and ManualValue 0, AutoExposure Auto, the resolution text and Saturation 0.
    jobTicket.append(xmlUtil.CreateElement("Darkness", String.valueOf(darkness)));
    jobTicket.append(xmlUtil.CreateElement("Sharpness", String.valueOf(sharpness)));
    jobTicket.append(xmlUtil.CreateElementHead("Contrast"));
    jobTicket.append(xmlUtil.CreateElement("ContrastType", contrastType.toString()));
    // ManualValue is written whatever contrastType holds, so a value set earlier still appears
    // under AUTO contrast.
    jobTicket.append(xmlUtil.CreateElement("ManualValue", String.valueOf(contrastManualValue)));
    jobTicket.append(xmlUtil.CreateElementTail("Contrast"));
    jobTicket.append(xmlUtil.CreateElement("AutoExposure", autoExposure ? "Auto" : "Off"));
    // Resolution is the only null-guarded element in ImageOptions. Every other element here is
    // always written.
    if (resolution != null) {
      jobTicket.append(xmlUtil.CreateElement("Resolution", resolution.toString()));
    }
    jobTicket.append(xmlUtil.CreateElement("Saturation", String.valueOf(saturation)));
    jobTicket.append(xmlUtil.CreateElementTail("ImageOptions"));
  }

  private void composeLayoutAdjustment(StringBuilder jobTicket) {

    // LayoutAdjustment holds, in order: the optional orientation, the media size wrapper, and the
    // edge-erase block for both sides.
    jobTicket.append(xmlUtil.CreateElementHead("LayoutAdjustment"));
    // inputOrientation has no default. Like MediaSizeType below, it is left out while unset.
    if (inputOrientation != null) {
      jobTicket.append(xmlUtil.CreateElement("InputOrientation", inputOrientation.toString()));
    }
    jobTicket.append(xmlUtil.CreateElementHead("InputMediaSize"));
    if (mediaSizeType != null) {
      jobTicket.append(xmlUtil.CreateElement("MediaSizeType", mediaSizeType.toString()));
    }
    jobTicket.append(xmlUtil.CreateElementTail("InputMediaSize"));
    composeInputEdgeErase(jobTicket);
    jobTicket.append(xmlUtil.CreateElementTail("LayoutAdjustment"));
  }

  private void composeInputEdgeErase(StringBuilder jobTicket) {

    // Side1 and Side2 share one structure: the units, then a ManualValue group with Top, Bottom,
    // Left and Right in that order. A side built with the one-argument constructor and no margins
    // set gives 0 for all four values.
    jobTicket.append(xmlUtil.CreateElementHead("InputEdgeErase"));
    jobTicket.append(xmlUtil.CreateElementHead("Side1"));
    // getSideEdgeEraseUnits().toString() throws NullPointerException for a side made with the
    // no-argument constructor and never given units.
    jobTicket.append(
        xmlUtil.CreateElement("SideEdgeEraseUnits", side1.getSideEdgeEraseUnits().toString()));
    jobTicket.append(xmlUtil.CreateElementHead("ManualValue"));
    jobTicket.append(xmlUtil.CreateElement("Top", String.valueOf(side1.getManualTop())));
    jobTicket.append(xmlUtil.CreateElement("Bottom", String.valueOf(side1.getManualBottom())));
    jobTicket.append(xmlUtil.CreateElement("Left", String.valueOf(side1.getManualLeft())));
    jobTicket.append(xmlUtil.CreateElement("Right", String.valueOf(side1.getManualRight())));
    jobTicket.append(xmlUtil.CreateElementTail("ManualValue"));
    jobTicket.append(xmlUtil.CreateElementTail("Side1"));
    // Side2 is emitted even for one-sided jobs, because nothing in this method reads the sides
    // field.
    jobTicket.append(xmlUtil.CreateElementHead("Side2"));
    jobTicket.append(
        xmlUtil.CreateElement("SideEdgeEraseUnits", side2.getSideEdgeEraseUnits().toString()));
    jobTicket.append(xmlUtil.CreateElementHead("ManualValue"));
    jobTicket.append(xmlUtil.CreateElement("Top", String.valueOf(side2.getManualTop())));
    jobTicket.append(xmlUtil.CreateElement("Bottom", String.valueOf(side2.getManualBottom())));
    jobTicket.append(xmlUtil.CreateElement("Left", String.valueOf(side2.getManualLeft())));
    jobTicket.append(xmlUtil.CreateElement("Right", String.valueOf(side2.getManualRight())));
    jobTicket.append(xmlUtil.CreateElementTail("ManualValue"));
    jobTicket.append(xmlUtil.CreateElementTail("Side2"));
    jobTicket.append(xmlUtil.CreateElementTail("InputEdgeErase"));
  }

  private void composeImageSettings(StringBuilder jobTicket) {

    jobTicket.append(xmlUtil.CreateElementHead("ImageSettings"));
    // BitsPerPixel defaults to 8 and OptimizedForFastWebView to true. Both are always written,
    // with no range check on the bit depth.
    jobTicket.append(xmlUtil.CreateElement("BitsPerPixel", String.valueOf(bitsPerPixel)));
    jobTicket.append(
        xmlUtil.CreateElement("OptimizedForFastWebView",
            String.valueOf(optimizedForFastWebView)));
    jobTicket.append(xmlUtil.CreateElementTail("ImageSettings"));
  }

  private void composeAccounting(StringBuilder jobTicket) {

    // The accounting values are fixed literals, not taken from any field, so every ticket composed
    // with isAccounting true carries the same user id and account id.
    jobTicket.append(xmlUtil.CreateElementHead("Accounting"));
    jobTicket.append(xmlUtil.CreateElementHead("Jba"));
    jobTicket.append(xmlUtil.CreateElement("JobAccountingUserId", "ScanToEmail"));
    jobTicket.append(xmlUtil.CreateElement("JobAccountId", "ScanToEmail".toString()));
    jobTicket.append(xmlUtil.CreateElementTail("Jba"));
    jobTicket.append(xmlUtil.CreateElementTail("Accounting", true));
  }

  private void composeOutput(StringBuilder jobTicket) {

    // Output nests as Destination, then ManualValue, then LoginSource, then AuthenticatedUser. The
    // filing, host, path and format elements follow inside the same ManualValue, and MetaData
    // comes after Destination closes.
    jobTicket.append(xmlUtil.CreateElementHead("Output"));
    jobTicket.append(xmlUtil.CreateElementHead("Destination"));
    jobTicket.append(xmlUtil.CreateElement("DestinationType", destinationType.toString()));
    jobTicket.append(xmlUtil.CreateElementHead("ManualValue"));
    jobTicket.append(xmlUtil.CreateElement("FriendlyName", friendlyName));
    jobTicket.append(xmlUtil.CreateElementHead("LoginSource"));
    jobTicket.append(xmlUtil.CreateElement("LoginSourceType", loginSourceType.toString()));
    jobTicket.append(xmlUtil.CreateElementHead("AuthenticatedUser"));
    jobTicket.append(xmlUtil.CreateElement("UserName", authenticatedUsername));
    jobTicket.append(xmlUtil.CreateElement("Password", authenticatedPassword));
    jobTicket.append(xmlUtil.CreateElementTail("AuthenticatedUser"));
    jobTicket.append(xmlUtil.CreateElementTail("LoginSource"));
    // From here to DocumentFormat, every element is written unconditionally. The string values
    // among them go to CreateElement without a null check.
    jobTicket.append(xmlUtil.CreateElement("FilingPolicy", filingPolicy.toString()));
    jobTicket.append(xmlUtil.CreateElement("Host", host.toString()));
    jobTicket.append(xmlUtil.CreateElement("Path", path));
    jobTicket.append(xmlUtil.CreateElement("Share", share));
    jobTicket.append(xmlUtil.CreateElement("ValidateCertificate", String.valueOf(validateCertificate)));
    jobTicket.append(xmlUtil.CreateElement("PhoneNumber", phoneNumber));
    jobTicket.append(xmlUtil.CreateElement("ScriptPath", scriptPath));
    jobTicket.append(xmlUtil.CreateElement("DocumentFormat", documentFormat.toString()));
    // DocumentSecurity sits inside ManualValue, after DocumentFormat, and appears only while
    // masterPassword is non-null.
    if (masterPassword != null) {
      jobTicket.append(xmlUtil.CreateElementHead("DocumentSecurity"));
      jobTicket.append(xmlUtil.CreateElement("MasterPassword", masterPassword.toString()));
      jobTicket.append(xmlUtil.CreateElementTail("DocumentSecurity"));
    }
    jobTicket.append(xmlUtil.CreateElementTail("ManualValue"));
    jobTicket.append(xmlUtil.CreateElementTail("Destination"));
    // The MetaData wrapper is always written. Each metadata string and the masking enum are
    // skipped when null, while MetaDataRequiredEntry, a primitive, is always written as true or
    // false.
    jobTicket.append(xmlUtil.CreateElementHead("MetaData"));
    if (metaDataPrompt != null) {
      jobTicket.append(xmlUtil.CreateElement("MetaDataPrompt", metaDataPrompt));
    }
    if (metaDataFieldName != null) {
      jobTicket.append(xmlUtil.CreateElement("MetaDataFieldName", metaDataFieldName));
    }
    jobTicket.append(xmlUtil.CreateElement("MetaDataRequiredEntry", String.valueOf(metaDataRequiredEntry)));
    if (metaDataType != null) {
      jobTicket.append(xmlUtil.CreateElement("MetaDataType", metaDataType));
    }
    if (metaDataMaskingRequired != null) {
      jobTicket.append(xmlUtil.CreateElement("MetaDataMaskingRequired",
          metaDataMaskingRequired.toString()));
    }
    jobTicket.append(xmlUtil.CreateElementTail("MetaData"));
    jobTicket.append(xmlUtil.CreateElementTail("Output"));
  }


  /**
   * An inner, non-static class, so each instance is tied to an enclosing ScanJobTicket. Code
   * outside this class creates one with ticket.new InputEdgeEraseSide(units).
   */
  class InputEdgeEraseSide {
    private SideEdgeEraseUnits sideEdgeEraseUnits;
    /**
     * The margins are plain ints with no range check. They are written as decimal text and read in
     * whatever units sideEdgeEraseUnits names.
     */
    private int manualTop;
    private int manualBottom;
    private int manualLeft;
    private int manualRight;

    /**
     * Leaves sideEdgeEraseUnits null, so setSideEdgeEraseUnits must be called before this side
     * reaches composeTicket.
     */
    public InputEdgeEraseSide() {

      super();
    }

    /**
     * Only the units are set here, and all four margins start at 0.
     */
    public InputEdgeEraseSide(SideEdgeEraseUnits sideEdgeEraseUnits) {

      super();
      this.sideEdgeEraseUnits = sideEdgeEraseUnits;
    }

    public SideEdgeEraseUnits getSideEdgeEraseUnits() {

      return sideEdgeEraseUnits;
    }

    public void setSideEdgeEraseUnits(SideEdgeEraseUnits sideEdgeEraseUnits) {

      this.sideEdgeEraseUnits = sideEdgeEraseUnits;
    }

    public int getManualTop() {

      return manualTop;
    }

    public void setManualTop(int manualTop) {

      this.manualTop = manualTop;
    }

    public int getManualBottom() {

      return manualBottom;
    }

    public void setManualBottom(int manualBottom) {

      this.manualBottom = manualBottom;
    }

    public int getManualLeft() {

      return manualLeft;
    }

    public void setManualLeft(int manualLeft) {

      this.manualLeft = manualLeft;
    }

    public int getManualRight() {

      return manualRight;
    }

    public void setManualRight(int manualRight) {

      this.manualRight = manualRight;
    }

  }

}
