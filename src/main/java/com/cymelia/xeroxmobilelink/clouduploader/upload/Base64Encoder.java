package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * The Class implementing encoding using base 64.
 */
public class Base64Encoder {
    
    /**
     * Standard Base64 alphabet: indexes 0-25 are 'A'-'Z', 26-51 'a'-'z', 52-61 the digits, 62 '+'
     * and 63 '/'.
     */
    private static final char[] BASE64_ALPHABET;


    static {
        int i = 0;
        BASE64_ALPHABET = new char[64];
        for (char c = 'A'; c <= 'Z'; c++)
            BASE64_ALPHABET[i++] = c;
        for (char c = 'a'; c <= 'z'; c++)
            BASE64_ALPHABET[i++] = c;
        for (char c = '0'; c <= '9'; c++)
            BASE64_ALPHABET[i++] = c;
        BASE64_ALPHABET[i++] = '+';
        BASE64_ALPHABET[i++] = '/';
    }

    /** Dont allow creation. */
    private Base64Encoder() {

    }

    /**
     * Encode bytes as Base64 in lines.
     * 
     * @param data
     *            the data
     * @param offset
     *            the offset
     * @param length
     *            the length
     * @param line_len
     *            the line_len
     * @param sLineSep
     *            the s line sep
     * @return the string
     */
    public static String encodeLines(byte[] data, int offset, int length, int line_len, String sLineSep) {

        int src_block_len = 3;
        int dst_block_len = 4;
        // Input bytes per output line: line_len 76 gives 57 bytes, which encode to exactly 76
        // characters.
        int bytes_per_line = line_len * src_block_len / dst_block_len;

        // A line_len below 2 gives zero here, and the loop below would never advance, so it is
        // rejected.
        if (bytes_per_line <= 0) {
            throw new IllegalArgumentException();
        }

        int lines = (length + bytes_per_line - 1) / bytes_per_line;
        int line_sep_len = lines * sLineSep.length();
        int blocks = (length + src_block_len - 1) / src_block_len;
        // Only a capacity hint; the builder grows if the estimate is short.
        int buf_len = blocks * dst_block_len + line_sep_len;

        StringBuilder buf = new StringBuilder(buf_len);
        int src_offset = 0;
        
		// Empty input returns an empty string with no separator.
		while (src_offset < length) {
			int bytes_in_line = Math.min(length - src_offset,
					bytes_per_line);
			buf.append(encode(data, offset + src_offset,
					bytes_in_line));
			src_offset += bytes_in_line;

			// every line, including the last one, ends with the separator
			buf.append(sLineSep);
		}
        return buf.toString();
    }

    // Encode 3 char into 4 string characters.
    /**
     * Encode.
     * 
     * @param raw_data
     *            the raw_data
     * @param offset
     *            the offset
     * @param length
     *            the length
     * @return the char[]
     */
    public static char[] encode(byte[] raw_data, int offset, int length) {
        // number of output characters before the '=' padding
        int encodedLength = (length * 4 + 2) / 3;
        // Output length is always a multiple of 4: 1 byte gives 2 data characters plus "==", 2
        // bytes give 3 plus "=".
        char toReturn[] = new char[(length + 2) / 3 * 4];
        int end = offset + length;
        int src_offset = offset;
        int dst_offset = 0;
        int b0;
        int b1;
        int b2;
        while (src_offset < end) {
            // The mask makes each byte unsigned, so 0x80 reads as 128 rather than -128 before
            // shifting.
            b0 = raw_data[src_offset++] & 0xff;
            if (src_offset < end) {
                b1 = raw_data[src_offset++] & 0xff;
            } else {
                // Bytes past the end count as zero; the positions they would fill become '='
                // below.
                b1 = 0;
            }
            if (src_offset < end) {
                b2 = raw_data[src_offset++] & 0xff;
            } else {
                b2 = 0;
            }

            int b1_low4 = b1 & 0xf;
            int b2_low6 = b2 & 0x3f;
            // Three bytes split into four 6-bit indexes: top 6 bits, then 2+4, 4+2, and the low 6
            // bits.
            toReturn[dst_offset++] = BASE64_ALPHABET[b0 >>> 2];
            toReturn[dst_offset++] = BASE64_ALPHABET[((b0 & 0x3) << 4) | (b1 >>> 4)];

            toReturn[dst_offset] = dst_offset < encodedLength ? BASE64_ALPHABET[b1_low4 << 2 | (b2 >>> 6)]
                : '=';
            dst_offset++;

            toReturn[dst_offset] = dst_offset < encodedLength ? BASE64_ALPHABET[b2_low6]
                : '=';
            dst_offset++;
        }
        return toReturn;
    }
}
