/*
 * Converts a byte array to standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. The static initializer fills both lookup tables when the class loads, before any
 * call to encode. encode walks the input in whole 3-byte groups, each giving four characters, then
 * writes one padded quad for a leftover tail of one or two bytes.
 */
package com.prinodor.haowan.util;

public final class Base64Encoder {

    private static char   padChar;

    /**
     * Indexed by ASCII code below 128; holds the 6-bit value of each alphabet character and -1 for
     * every other code.
     */
    private static byte[] decodeTable;

    private static char[] encodeTable;
    static {
        padChar = '=';
        decodeTable = new byte[128];
        encodeTable = new char[64];

        int i;
        for (i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 65);
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 97 + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - 48 + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }

        i = 0;
        for (int j = 26; j <= 51; j++, i++) {
            encodeTable[j] = (char) (97 + i);
        }

        i = 0;
        for (int k = 52; k <= 61; k++, i++) {
            encodeTable[k] = (char) (48 + i);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte raw[]) {
        char encoded[] = null;
        // Null input gives null, and an empty array gives an empty string.
        if (raw == null) {
            return null;
        }

        int rawWidth = raw.length * 8;
        if (rawWidth == 0) {
            return "";
        }

        // Despite the name, this is the leftover bit count: 0, 8 or 16, meaning zero, one or two
        // bytes remain after the full groups; e.g. 4 bytes give 32 % 24 = 8, so one group plus one
        // padded quad, 8 chars.
        int numPads = rawWidth % 24;

        int quadLen = rawWidth / 24;
        int encodedWidth = numPads == 0 ? quadLen : quadLen + 1;

        encoded = new char[encodedWidth * 4];

        int index = 0;

        for (int i = 0; i < quadLen; i++) {

            byte raw1 = raw[index++];
            byte raw2 = raw[index++];
            byte raw3 = raw[index++];

            byte b4 = (byte) (raw2 & 0xf);
            byte b1 = (byte) (raw1 & 3);

            // Shifting a negative byte sign-extends it, so the XOR clears the copied high bits and
            // keeps the index within 0..63 (0..15 and 0..3 for the next two lines).
            byte b2 = (raw1 & 0xffffff80) == 0 ? (byte) (raw1 >> 2) : (byte) (raw1 >> 2 ^ 0xc0);
            byte b3 = (raw2 & 0xffffff80) == 0 ? (byte) (raw2 >> 4) : (byte) (raw2 >> 4 ^ 0xf0);
            byte b5 = (raw3 & 0xffffff80) == 0 ? (byte) (raw3 >> 6) : (byte) (raw3 >> 6 ^ 0xfc);
            // Example: "Man" (0x4D 0x61 0x6E) yields indices 19, 22, 5 and 46, giving "TWFu".
            encoded[(i * 4) + 0] = encodeTable[b2];
            encoded[(i * 4) + 1] = encodeTable[b3 | (b1 << 4)];
            encoded[(i * 4) + 2] = encodeTable[b5 | (b4 << 2)];
            encoded[(i * 4) + 3] = encodeTable[raw3 & 0x3f];
        }

        if (numPads == 8) {

            byte b1 = raw[index];

            byte b3 = (byte) (b1 & 3);

            byte b2 = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);

            encoded[encodedWidth * 4 - 4] = encodeTable[b2];

            // The last byte's two low bits become the high bits of this character, and its low
            // four bits are zero.
            encoded[encodedWidth * 4 - 3] = encodeTable[b3 << 4];

            encoded[encodedWidth * 4 - 2] = padChar;

            encoded[encodedWidth * 4 - 1] = padChar;

        } else if (numPads == 16) {

            byte b1 = raw[index];

            byte b2 = raw[index + 1];

            byte b4 = (byte) (b2 & 0xf);

            byte b3 = (byte) (b1 & 3);

            byte b2m = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);

            byte b3m = (b2 & 0xffffff80) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);

            encoded[encodedWidth * 4 - 4] = encodeTable[b2m];

            encoded[encodedWidth * 4 - 3] = encodeTable[b3m | (b3 << 4)];

            // The second byte's low four bits fill the top of this character, and its bottom two
            // bits are zero.
            encoded[encodedWidth * 4 - 2] = encodeTable[b4 << 2];

            encoded[encodedWidth * 4 - 1] = padChar;

        }

        return new String(encoded);
    }
}
