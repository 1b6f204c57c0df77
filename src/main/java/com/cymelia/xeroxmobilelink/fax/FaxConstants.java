/*
 * Text fragments of a PJL job whose XCPT lines carry an XPIF XML fax ticket, plus a
 * printer-attribute query path and a port number. FaxUtills.createJobTicket joins the fragments in
 * a fixed order, replacing each %@ with an escaped value; the fragments open and close XML
 * elements across one another, so only that order yields well-formed XML.
 */
package com.cymelia.xeroxmobilelink.fax;

public class FaxConstants {
	/**
	 * Opens the job, the job-template attributes, the fax-out collection and the recipients set,
	 * leaving one value collection open for the recipient lines. Also fixes grayscale, one copy,
	 * fine quality and a confirmation sheet after all recipients.
	 */
	public static final String TICKET_INITIAL = "%-12345X@PJL JOB\n"
			+ "@PJL XCPT <?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "@PJL XCPT <!DOCTYPE xpif SYSTEM \"xpif-v02081.dtd\">\n"
			+ "@PJL XCPT <xpif version=\"1.0\" cpss-version=\"2.07\" xml:lang=\"en-US\">\n"
			+ "@PJL XCPT <job-template-attributes>\n"
			+ "@PJL XCPT <color-effects-type syntax=\"keyword\">monochrome-grayscale</color-effects-type>\n"
			+ "@PJL XCPT <copies syntax=\"integer\">1</copies>\n"
			+ "@PJL XCPT <fax-out-col syntax=\"collection\">\n"
			+ "@PJL XCPT <confirmation-sheet syntax=\"keyword\">after-all-recipients</confirmation-sheet>\n"
			+ "@PJL XCPT <output-quality syntax=\"keyword\">fine</output-quality>\n"
			+ "@PJL XCPT <recipients-col syntax=\"1setOf\">\n"
			+ "@PJL XCPT <value syntax=\"collection\">\n";

	/**
	 * Appended once per recipient, all inside the same open value collection; %@ becomes the
	 * escaped number.
	 */
	public static final String TICKET_RECIPIENT_NUMBER = "@PJL XCPT <destination-uri syntax=\"uri\">%@</destination-uri>\n";

	/**
	 * Written once after all numbers, still inside that value collection.
	 */
	public static final String TICKET_RECIPIENT_NAME = "@PJL XCPT <recipient-name syntax=\"name\" xml:space=\"preserve\">%@</recipient-name>\n";

	/**
	 * Closes the value, recipients and fax-out collections, sets fixed print defaults and creator
	 * details, closes the template attributes and opens the operation attributes that the per-job
	 * lines fill.
	 */
	public static final String TICKET_CONFIGURATIONS = "@PJL XCPT </value>\n"
			+ "@PJL XCPT </recipients-col>\n"
			+ "@PJL XCPT <send-speed syntax=\"keyword\">g3-auto</send-speed>\n"
			+ "@PJL XCPT </fax-out-col>\n"
			+ "@PJL XCPT <client-default-attributes-col syntax=\"collection\">\n"
			+ "@PJL XCPT <media-col syntax=\"collection\">\n"
			+ "@PJL XCPT <input-tray syntax=\"keyword\">automatic</input-tray>\n"
			+ "@PJL XCPT <media-color syntax=\"keyword\">use-ready</media-color>\n"
			+ "@PJL XCPT <media-type syntax=\"keyword\">use-ready</media-type>\n"
			+ "@PJL XCPT </media-col>\n"
			+ "@PJL XCPT <print-quality-level syntax=\"keyword\">standard</print-quality-level>\n"
			+ "@PJL XCPT <sides syntax=\"keyword\">one-sided</sides>\n"
			+ "@PJL XCPT </client-default-attributes-col>\n"
			+ "@PJL XCPT <output-bin syntax=\"keyword\">automatic</output-bin>\n"
			+ "@PJL XCPT <print-settings syntax=\"keyword\">none</print-settings>\n"
			+ "@PJL XCPT <sheet-collate syntax=\"keyword\">collated</sheet-collate>\n"
			+ "@PJL XCPT <spot-color-mapping syntax=\"keyword\">use-local-printer-values</spot-color-mapping>\n"
			+ "@PJL XCPT </job-template-attributes>\n"
			+ "@PJL XCPT <xpif-operation-attributes>\n"
			+ "@PJL XCPT <creator-name-attributes syntax=\"keyword\">windows-ps-driver</creator-name-attributes>\n"
			+ "@PJL XCPT <creator-name-pdl syntax=\"name\" xml:space=\"preserve\">acrord32</creator-name-pdl>\n"
			+ "@PJL XCPT <creator-version-attributes syntax=\"text\" xml:space=\"preserve\">5.351.8.0N 2014.02.19; DCP: DSPY(5.351.8.1)</creator-version-attributes>\n"
			+ "@PJL XCPT <creator-version-pdl syntax=\"text\" xml:space=\"preserve\">9.1.0.163</creator-version-pdl>\n"
			+ "@PJL XCPT <document-format syntax=\"mimeMediaType\">application/postscript</document-format>\n"
			+ "@PJL XCPT <job-id-from-client syntax=\"name\" xml:space=\"preserve\">XeroxAspen                              10000001</job-id-from-client>\n";

	/**
	 * Each of these four single-line templates goes inside the operation attributes opened above,
	 * with %@ replaced.
	 */
	public static final String TICKET_JOB_USER_NAME = "@PJL XCPT <job-originating-user-name syntax=\"name\" xml:space=\"preserve\">%@</job-originating-user-name>\n";

	public static final String TICKET_ORGANIZATION_NAME = "@PJL XCPT <job-originating-user-domain syntax=\"name\" xml:space=\"preserve\">%@</job-originating-user-domain>\n";

	public static final String TICKET_JOB_NAME = "@PJL XCPT <job-name syntax=\"name\" xml:space=\"preserve\">%@</job-name>\n";

	public static final String TICKET_REQUEST_USER_NAME = "@PJL XCPT <requesting-user-name syntax=\"name\" xml:space=\"preserve\">%@</requesting-user-name>\n";

	/**
	 * Closes the operation attributes and the XPIF document, then switches the PJL language to PDF
	 * so what follows the ticket is read as PDF.
	 */
	public static final String TICKET_FINAL = "@PJL XCPT </xpif-operation-attributes>\n"
			+ "@PJL XCPT </xpif>\n"
			+ "@PJL ENTER LANGUAGE = PDF\n";

	/**
	 * Relative path and query for a get-printer-attributes request asking for
	 * installable-options-actual-col; it has no scheme or host, so a caller must prepend them.
	 */
	public final static String END_POINT_URL = "/get-printer-attributes?attributes-charset=utf-8&attributes-natural-language=en-us"
			+ "&document-format=application%2Foctet-stream&job-originating-user-name=sampleuser&job-originating-user-domain=corp.example&requested-attributes="
			+ "installable-options-actual-col";
	
	public final static int DEFAULT_PORT_NUMBER = 9100;
	
}
