/*
 * Builds the text fax job ticket from FaxConstants templates, escaping every inserted value for
 * XML, and checks whether a string is a dotted IPv4 or textual IPv6 address.
 */
package com.cymelia.xeroxmobilelink.fax;

import java.util.regex.Pattern;

public class FaxUtills {
	
	/**
	 * Destination-uri lines, one per recipient, and then a single recipient-name line all land
	 * inside the value collection TICKET_INITIAL leaves open. A null recipients array throws
	 * NullPointerException; an empty one yields a ticket with no destination lines.
	 */
	public static String createJobTicket(String[] recipients,String jobName,String jobUserName,String requestingUser) {
		// Builds the PJL/XPIF fax job ticket

		StringBuilder jobTicket = new StringBuilder();

		jobTicket.append(FaxConstants.TICKET_INITIAL);

		for (int i = 0; i < recipients.length; i++) {
			String ticketLine = FaxConstants.TICKET_RECIPIENT_NUMBER.replace("%@",
					escapeTicketValue(recipients[i]));
			System.out.println(recipients[i] + "numberssssssssssssss");
			jobTicket.append(ticketLine);
		}

		String ticketLine = FaxConstants.TICKET_RECIPIENT_NAME.replace("%@",
				escapeTicketValue(jobName));
		jobTicket.append(ticketLine);

		jobTicket.append(FaxConstants.TICKET_CONFIGURATIONS);

		ticketLine = FaxConstants.TICKET_JOB_NAME.replace("%@", escapeTicketValue(jobName));
		jobTicket.append(ticketLine);

		ticketLine = FaxConstants.TICKET_ORGANIZATION_NAME.replace("%@",
				escapeTicketValue(jobUserName));
		jobTicket.append(ticketLine);

		ticketLine = FaxConstants.TICKET_JOB_USER_NAME.replace("%@", escapeTicketValue(jobUserName));
		jobTicket.append(ticketLine);

		ticketLine = FaxConstants.TICKET_REQUEST_USER_NAME.replace("%@",
				escapeTicketValue(requestingUser));
		jobTicket.append(ticketLine);

		jobTicket.append(FaxConstants.TICKET_FINAL);

		System.out.println("---------createdJobTicket-------"
				+ jobTicket);
		
		return jobTicket.toString();
	}

	/**
	 * Escapes XML markup characters and drops other control characters and DEL, so no raw newline
	 * reaches the PJL lines. Example: a<b becomes a&lt;b.
	 */
	private static String escapeTicketValue(String value) {
		// Null passes through, and createJobTicket's replace call then throws
		// NullPointerException, since String.replace rejects a null replacement.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			case '\t': sb.append("&#9;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			default:
				// Example: a bell character (0x07) between A and B is dropped, giving AB.
				if (c >= 0x20 && c != 0x7F) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Accepts full eight-group forms, forms with exactly one :: (enforced by the leading
	 * lookahead) and forms ending in a dotted IPv4 part; matching ignores case.
	 */
	private static final Pattern IPV6REGEX = Pattern
			.compile(
					"^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|((25[0-5]|(2[0-4]|1\\d|[1-9])?\\d)(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z",
					Pattern.CASE_INSENSITIVE);

	private static final Pattern IPV4REGEX = Pattern
			.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
					+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	public static boolean isValidIPv6(String s) {
		if (s == null) {
			return false;
		}

		s = s.trim();

		// Strip the brackets of a bracketed address literal
		if (s.startsWith("[") && s.endsWith("]")) {
			s = s.substring(1, s.length() - 1);
		}

		// Example: " [fe80::1] " is trimmed and unbracketed to fe80::1 before matching.
		return IPV6REGEX.matcher(s).matches();
	}

	public static boolean isValidIPv4(String s) {
		if (s == null) {
			return false;
		}

		s = s.trim();

		return IPV4REGEX.matcher(s).matches();
	}
}
