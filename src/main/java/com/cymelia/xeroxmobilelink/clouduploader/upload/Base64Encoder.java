package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * The Class implementing encoding using base 64.
 */
public class Base64Encoder {
    
    /**
     * Standard Base64 alphabet: indexes 0-25 are 'A'-'Z', 26-51 'a'-'z', 52-61 the digits, 62 '+'
     * and 63 '/'.
     */
    private static final char[] tempMap1;


    static {
        int i = 0;
        tempMap1 = new char[64];
        for (char c = 'A'; c <= 'Z'; c++)
            tempMap1[i++] = c;
        for (char c = 'a'; c <= 'z'; c++)
            tempMap1[i++] = c;
        for (char c = '0'; c <= '9'; c++)
            tempMap1[i++] = c;
        tempMap1[i++] = '+';
        tempMap1[i++] = '/';
    }

    /** Dont allow creation. */
    private Base64Encoder() {

    }

    /**
     * Encode json.
     * 
     * @param json_in
     *            the json_in
     * @param json_offset
     *            the json_offset
     * @param json_len
     *            the json_len
     * @param line_len
     *            the line_len
     * @param sLineSep
     *            the s line sep
     * @return the string
     */
    public static String encodeLines(byte[] json_in, int json_offset, int json_len, int line_len, String sLineSep) {

        int src_block_len = 3;
        int dst_block_len = 4;
        // Despite the name, this counts input bytes per output line: line_len 76 gives 57 bytes,
        // which encode to exactly 76 characters.
        int blocks_per_line = line_len * src_block_len / dst_block_len;

        // A line_len below 2 gives zero here, and the loop below would never advance, so it is
        // rejected.
        if (blocks_per_line <= 0) {
            throw new IllegalArgumentException();
        }

        int lines = (json_len + blocks_per_line - 1) / blocks_per_line;
        int line_sep_len = lines * sLineSep.length();
        int blocks = (json_len + src_block_len - 1) / src_block_len;
        // Only a capacity hint; the builder grows if the estimate is short.
        int buf_len = blocks * dst_block_len + line_sep_len;

        StringBuilder buf = new StringBuilder(buf_len);
        int src_offset = 0;
        
		// Empty input returns an empty string with no separator.
		while (src_offset < json_len) {
			int json_len_in_block = Math.min(json_len - src_offset,
					blocks_per_line);
			char[] sTmp1 = encode(json_in, json_offset + src_offset,
					json_len_in_block);
			buf.append(sTmp1);
			src_offset += json_len_in_block;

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
     * @param json_offset
     *            the json_offset
     * @param json_len
     *            the json_len
     * @return the char[]
     */
    public static char[] encode(byte[] raw_data, int json_offset, int json_len) {
        // number of output characters before the '=' padding
        int encodedLength = (json_len * 4 + 2) / 3;
        // Output length is always a multiple of 4: 1 byte gives 2 data characters plus "==", 2
        // bytes give 3 plus "=".
        char toReturn[] = new char[(json_len + 2) / 3 * 4];
        int sArrPosition = json_offset + json_len;
        int src_offset = json_offset;
        int dst_offset = 0;
        int iTmp1;
        int iTmp2;
        int iTmp3;
        while (src_offset < sArrPosition) {
            // The mask makes each byte unsigned, so 0x80 reads as 128 rather than -128 before
            // shifting.
            iTmp1 = raw_data[src_offset++] & 0xff;
            if (src_offset < sArrPosition) {
                iTmp2 = raw_data[src_offset++] & 0xff;
            } else {
                // Bytes past the end count as zero; the positions they would fill become '='
                // below.
                iTmp2 = 0;
            }
            if (src_offset < sArrPosition) {
                iTmp3 = raw_data[src_offset++] & 0xff;
            } else {
                iTmp3 = 0;
            }

            int iTmp4 = iTmp2 & 0xf;
            int iTmp5 = iTmp3 & 0x3f;
            // Three bytes split into four 6-bit indexes: top 6 bits, then 2+4, 4+2, and the low 6
            // bits.
            toReturn[dst_offset++] = tempMap1[iTmp1 >>> 2];
            toReturn[dst_offset++] = tempMap1[((iTmp1 & 0x3) << 4) | (iTmp2 >>> 4)];

            toReturn[dst_offset] = dst_offset < encodedLength ? tempMap1[iTmp4 << 2 | (iTmp3 >>> 6)]
                : '=';
            dst_offset++;

            toReturn[dst_offset] = dst_offset < encodedLength ? tempMap1[iTmp5]
                : '=';
            dst_offset++;
        }
        return toReturn;
    }
}
