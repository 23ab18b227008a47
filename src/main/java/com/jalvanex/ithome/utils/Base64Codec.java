/*
 * Converts byte arrays to standard Base64 text and back, using the alphabet A–Z, a–z, 0–9, '+',
 * '/' with '=' padding. The static initializer fills two lookup tables once: ENCODE_TABLE turns
 * 6-bit values into characters, and DECODE_TABLE turns ASCII characters back into 6-bit values.
 * encode maps each 3-byte group to four characters and then pads a 1- or 2-byte tail. decode drops
 * whitespace and decodes every group but the last in a loop. It checks the last group on its own
 * because only that group may hold padding, and malformed text yields null.
 */
package com.jalvanex.ithome.utils;

/**
 * 提供了BASE64的编码和解码方法。
 *
 */
public final class Base64Codec {

    private static final int ASCII_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int TWO_BYTE_BITS = 16;
    private static final int CHARS_PER_GROUP = 4;
    /**
     * This is 0x80 as a byte, so input & NEGATIVE_MASK is non-zero only for negative bytes, whose
     * shifted values need their sign-extended bits cleared.
     */
    private static final int NEGATIVE_MASK = -128;
    private static char PAD_CHAR = '=';

    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE]; // 针对ASCII表，BASE64的解码表

    private static char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];
    // 将所有的无效字符在解码表里标记为解码失败的值0xFF
    static {
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = (byte) 0xFF;
        }
        // The ranges fill consecutive values: 'A'–'Z' give 0–25, 'a'–'z' give 26–51 and '0'–'9'
        // give 52–61. ENCODE_TABLE below is filled in the same order, so the two tables invert
        // each other.
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 0, j = 26; i <= 25; i++, j++) {
            ENCODE_TABLE[j] = (char) ('a' + i);
        }

        for (int i = 0, j = 52; i <= 9; i++, j++) {
            ENCODE_TABLE[j] = (char) ('0' + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * 判断目标字符是否BASE64的填充字符
     * 
     * @param target
     *            需要判断的字符
     * @return 给定字符是否是BASE64的填充字符
     */
    private static boolean isPadChar(char target) {
        return target == PAD_CHAR;
    }



    /**
     * 使用默认的编码表，对输入进行BASE64编码。
     * 
     * @param input
     *            输入信息
     * @return BASE64编码结果，输入为null时返回null，输入为空时返回空串
     */
    public static String encode(byte[] input) {
        if (input == null) {
            return null;
        }

        // Three bytes make one 24-bit group of four characters, and a remainder of 8 or 16 bits
        // takes one more padded group. For 5 bytes: bitsLen is 40, groupNum 1, bitsLeft 16 and
        // length 8.
        int bitsLen = input.length * BYTE_BITS;
        if (bitsLen == 0) {
            return "";
        }
        int bitsUsed = 0;
        int index = 0;
        int groupNum = bitsLen / BITS_PER_GROUP;
        int bitsLeft = bitsLen % BITS_PER_GROUP;
        int length = groupNum * CHARS_PER_GROUP;

        if (bitsLeft != 0) {
            length += CHARS_PER_GROUP;
        }

        char[] output = new char[length];

        // bitsUsed counts characters written, not bits. For "Man" (77, 97, 110): 77>>2 = 19 gives
        // 'T', (77&3)<<4 | 97>>4 = 22 gives 'W', (97&0xF)<<2 | 110>>6 = 5 gives 'F', and 110&0x3F
        // = 46 gives 'u', so the result is "TWFu".
        for (int i = 0; i < groupNum; i++) {
            byte inputByte0 = input[index++];
            byte inputByte1 = input[index++];
            byte inputByte2 = input[index++];
            byte inputByte1_tmp = (byte) (inputByte1 & 0xF);
            byte inputByte0_tmp = (byte) (inputByte0 & 0x3);
            // A negative byte shifts with sign extension: for 0x80, -128>>2 is -32, and XOR with
            // 0xC0 clears the copied sign bits so the cast gives 32. The masks 0xF0 and 0xFC below
            // do the same, which keeps outputByte1 in 0–15 and outputByte2 in 0–3.
            byte outputByte0 = (byte) ((inputByte0 & NEGATIVE_MASK) == 0 ? (inputByte0 >> 2) : ((inputByte0 >> 2) ^ 0xC0));
            byte outputByte1 = (byte) ((inputByte1 & NEGATIVE_MASK) == 0 ? (inputByte1 >> 4) : ((inputByte1 >> 4) ^ 0xF0));
            byte outputByte2 = (byte) ((inputByte2 & NEGATIVE_MASK) == 0 ? (inputByte2 >> 6) : ((inputByte2 >> 6) ^ 0xFC));

            output[bitsUsed++] = ENCODE_TABLE[outputByte0];
            output[bitsUsed++] = ENCODE_TABLE[(inputByte0_tmp << 4) | outputByte1];
            output[bitsUsed++] = ENCODE_TABLE[(inputByte1_tmp << 2) | outputByte2];
            output[bitsUsed++] = ENCODE_TABLE[inputByte2 & 0x3F];
        }

        // One leftover byte gives two data characters, the second holding only its low two bits
        // shifted up, followed by two '='.
        if (bitsLeft == BYTE_BITS) {
            byte inputByte = input[index++];
            byte inputByte_tmp = (byte) (inputByte & 0x3);
            byte outputByte = (byte) ((inputByte & NEGATIVE_MASK) == 0 ? (inputByte >> 2) : ((inputByte >> 2) ^ 0xC0));

            output[bitsUsed++] = ENCODE_TABLE[outputByte];
            output[bitsUsed++] = ENCODE_TABLE[inputByte_tmp << 4];
            output[bitsUsed++] = PAD_CHAR;
            output[bitsUsed] = PAD_CHAR;

        } else if (bitsLeft == TWO_BYTE_BITS) {
            byte inputByte0 = input[index++];
            byte inputByte1 = input[index];
            byte inputByte1_tmp = (byte) (inputByte1 & 0xF);
            byte inputByte0_tmp = (byte) (inputByte0 & 0x3);
            byte outputByte0 = (byte) ((inputByte0 & NEGATIVE_MASK) == 0 ? (inputByte0 >> 2) : ((inputByte0 >> 2) ^ 0xC0));
            byte outputByte1 = (byte) ((inputByte1 & NEGATIVE_MASK) == 0 ? (inputByte1 >> 4) : ((inputByte1 >> 4) ^ 0xF0));

            output[bitsUsed++] = ENCODE_TABLE[outputByte0];
            output[bitsUsed++] = ENCODE_TABLE[(inputByte0_tmp << 4) | outputByte1];
            output[bitsUsed++] = ENCODE_TABLE[inputByte1_tmp << 2];
            output[bitsUsed] = PAD_CHAR;
        }
        return new String(output);
    }

    /**
     * 对已经编码过的BASE64信息进行解码。
     * @param input 编码过的BASE64信息
     * @return 解码后的结果，解码失败返回null
     */
    public static byte[] decode(String input) {

        if (input == null) {
            return null;
        }

        char inputChars[] = input.toCharArray();
        // Removes spaces, tabs, CR and LF in place within the copied array. Only the first
        // numChars entries are read afterwards, so line-wrapped Base64 still decodes.
        int numChars = stripWhitespace(inputChars);

        // A count not divisible by four, such as "TWE", fails here. Empty or all-whitespace input
        // gets past this check and returns an empty array below.
        if (numChars % CHARS_PER_GROUP != 0) {
            return null;
        }
        int groupNum = numChars / CHARS_PER_GROUP;
        if (groupNum == 0) {
            return (new byte[0]);
        }
        byte res[] = new byte[groupNum * 3];
        int index = 0;
        int bytesAssigned = 0;
        int i = 0;

        // The loop stops one group short. Because isBase64Char rejects '=', padding in any earlier
        // group returns null.
        for (i = 0; i < groupNum - 1; i++) {

            char inputChar0 = inputChars[index++];
            if (!isBase64Char(inputChar0)) {
                return null;
            }
            char inputChar1 = inputChars[index++];
            if (!isBase64Char(inputChar1)) {
                return null;
            }
            char inputChar2 = inputChars[index++];
            if (!isBase64Char(inputChar2)) {
                return null;
            }
            char inputChar3 = inputChars[index++];
            if (!isBase64Char(inputChar3)) {
                return null;
            }
            byte inputByte0 = DECODE_TABLE[inputChar0];
            byte inputByte1 = DECODE_TABLE[inputChar1];
            byte inputByte2 = DECODE_TABLE[inputChar2];
            byte inputByte3 = DECODE_TABLE[inputChar3];

            res[bytesAssigned++] = (byte) (inputByte0 << 2 | inputByte1 >> 4);
            res[bytesAssigned++] = (byte) (inputByte1 << 4 | inputByte2 >> 2 & 0xf);
            res[bytesAssigned++] = (byte) (inputByte2 << 6 | inputByte3);
        }

        char first0 = inputChars[index++];
        char second0 = inputChars[index++];

        if (!isBase64Char(first0) || !isBase64Char(second0)) {
            return null;
        }

        byte first = DECODE_TABLE[first0];
        byte second = DECODE_TABLE[second0];
        char third0 = inputChars[index++];
        char fourth0 = inputChars[index];

        if (isBase64Char(third0) && isBase64Char(fourth0)) {
            byte third = DECODE_TABLE[third0];
            byte fourth = DECODE_TABLE[fourth0];

            res[bytesAssigned++] = (byte) (first << 2 | second >> 4);
            res[bytesAssigned++] = (byte) (second << 4 | third >> 2 & 0xf);
            res[bytesAssigned] = (byte) (third << 6 | fourth);
            return (res);
        }

        // The form xx== encodes one byte, and the low four bits of the second character must be
        // zero. So "TQ==" gives 'M', while "TX==" is rejected.
        if (isPadChar(third0) && isPadChar(fourth0)) {

            if ((second & 0xf) != 0) {
                return null;
            }

            byte tmp_res[] = new byte[i * 3 + 1];

            System.arraycopy(res, 0, tmp_res, 0, i * 3);
            tmp_res[bytesAssigned] = (byte) (first << 2 | second >> 4);
            return (tmp_res);
        } else if (isBase64Char(third0) && isPadChar(fourth0)) {
            byte third = DECODE_TABLE[third0];

            if ((third & 0x3) != 0) {
                return null;
            }

            byte tmp_res[] = new byte[2 + i * 3];

            System.arraycopy(res, 0, tmp_res, 0, i * 3);
            tmp_res[bytesAssigned] = (byte) (first << 2 | second >> 4);
            tmp_res[bytesAssigned + 1] = (byte) ((second & 0xf) << 4 | third >> 2 & 0xF);
            return (tmp_res);
        }
        // Any other last group, such as one shaped like xx=x, returns null.
        return null;
    }

    private static int stripWhitespace(char data[]) {
        if (data == null) return 0;
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) data[newSize++] = data[i];
        }
        return newSize;
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isBase64Char(char target) {

        if (target < ASCII_SIZE) {
            if (DECODE_TABLE[target] != (byte) 0xFF) {
                return true;
            }
        }
        return false;
    }
}
