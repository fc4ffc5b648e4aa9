/*
 * Converts between byte arrays and the standard Base64 alphabet (A–Z, a–z, 0–9, '+', '/') with '='
 * padding. A static initializer fills a 128-entry decode table and a 64-entry encode table once,
 * and encode and decode both read them. Decode also uses the table to check each character.
 * Encoding writes four characters for each three input bytes. Decoding strips whitespace first,
 * returns null for malformed input and shortens the output when the last group is padded.
 */
package com.mirero.cssdk_simple.utils;

/**
 *
 *         Base 64 utilities.
 */
public final class Base64Util {

  /**
   * Indexed by ASCII code. Entries left at 0xFF read back as byte -1 and mark characters outside
   * the alphabet, including '='; isBase64Char relies on that.
   */
  private static final byte[] decodeTable = new byte[128];
  private static final char[] encodeTable = new char[64];

  static {
    for (int i = 0; i < 128; ++i) {
      decodeTable[i] = (byte) 0xFF;
    }

    // Both tables share one order: 0–25 upper-case, 26–51 lower-case, 52–61 digits. For example,
    // 'c' maps to 2 + 26 = 28 in each.
    for (int i = 'Z'; i >= 'A'; --i) {
      decodeTable[i] = (byte) (i - 'A');
    }

    for (int i = 'z'; i >= 'a'; --i) {
      decodeTable[i] = (byte) (i - 'a' + 26);
    }

    for (int i = '9'; i >= '0'; --i) {
      decodeTable[i] = (byte) (i - '0' + 52);
    }

    decodeTable['+'] = 62;
    decodeTable['/'] = 63;

    for (int i = 0; i <= 25; ++i) {
      encodeTable[i] = (char) ('A' + i);
    }

    for (int i = 26, j = 0; i <= 51; ++i, ++j) {
      encodeTable[i] = (char) ('a' + j);
    }

    for (int i = 52, j = 0; i <= 61; ++i, ++j) {
      encodeTable[i] = (char) ('0' + j);
    }

    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }

  /**
   * Encode binary data to Base 64.
   *
   * @param data Binary data to encode.
   *
   * @return Base 64 rep of data if successful, null otherwise.
   */
	public static String encode(byte[] data) {
		// A null array gives null, while an empty array falls to the else branch and gives an
		// empty string.
		if (data == null) {
			return null;
		}
		String encoded = null;
		// Size of data in bits.
		int numBits = 8 * data.length;

		if (numBits > 0) {
			// Holds the bits left over after whole triples (0, 8 or 16), which decides the
			// padding. For example, 5 bytes give 40 bits: one triple plus 16 leftover bits, so two
			// groups and 8 characters ending in one '='.
			int numWholeBytes = numBits % 24;
			int numTriples = numBits / 24;
			int numGroups = numWholeBytes != 0 ? numTriples + 1 : numTriples;
			char[] c = new char[numGroups * 4];
			int i = 0, n = 0;

			// Each triple supplies 24 bits, split into four 6-bit table indices.
			for (int g = 0; g < numTriples; g++) {
				byte b0 = data[i++];
				byte b1 = data[i++];
				byte b2 = data[i++];
				// Bottom 4 bits of b1.
				byte b1Low = (byte) (b1 & 0x0F);
				// Bottom 2 bits of b0.
				byte b0Low = (byte) (b0 & 0x03);
				// Upper 6 bits of b0.
				byte b0High = (b0 & 0x80) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xC0);
				// Upper 4 bits of b1.
				byte b1High = (b1 & 0x80) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xF0);
				// Upper 2 bits of b2.
				byte b2High = (b2 & 0x80) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xFC);
				// Java bytes are signed, so the right shifts copy the sign bit and the XORs clear
				// those copies. For example, b0 = 0x80 (-128) shifts to 0xE0, and XOR with 0xC0
				// leaves 0x20, a valid index in 0..63.
				c[n++] = encodeTable[b0High];
				// Joins b0's low 2 bits, moved up to bits 4–5, with b1's high 4 bits.
				c[n++] = encodeTable[b1High | (b0Low << 4)];
				c[n++] = encodeTable[b2High | (b1Low << 2)];
				// The 0x3F mask already drops the sign bits, so no XOR is needed here.
				c[n++] = encodeTable[b2 & 0x3F];
			}

			// Two leftover bytes give 16 bits, padded with zero bits to 18 to make three
			// characters plus one '='.
			if (numWholeBytes == 16) {
				byte b0 = data[i++];
				byte b1 = data[i++];
				// Bottom 2 bits of b0.
				byte b0Low = (byte) (b0 & 0x03);
				// Bottom 4 bits of b1.
				byte b1Low = (byte) (b1 & 0x0F);
				// Upper 6 bits of b0.
				byte b0High = (b0 & 0x80) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xC0);
				// Upper 4 bits of b1.
				byte b1High = (b1 & 0x80) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xF0);
				c[n++] = encodeTable[b0High];
				c[n++] = encodeTable[b1High | (b0Low << 4)];
				// b1's low 4 bits, shifted left by 2, fill the third character with its two pad
				// bits zero.
				c[n++] = encodeTable[b1Low << 2];
				c[n++] = '=';
			}
			else if (numWholeBytes == 8) {
				// One leftover byte: its low 2 bits, shifted by 4, form the second character, and
				// two '=' complete the group.
				byte b0 = data[i++];
				// Bottom 2 bits of b0.
				byte b0Low = (byte) (b0 & 0x03);
				// Upper 6 bits of b0.
				byte b0High = (b0 & 0x80) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xC0);
				c[n++] = encodeTable[b0High];
				c[n++] = encodeTable[b0Low << 4];
				c[n++] = '=';
				c[n++] = '=';
			}

			encoded = new String(c);
		}
		else {
			encoded = "";
		}

		return encoded;
	}

  /**
   * Decode Base 64 data to binary data.
   *
   * @param data Base 64 data to decode.
   *
   * @return Binary data if successful, null otherwise.
   */
  public static byte[] decode(String data) {
    // Stays null unless the whole input parses. A length not divisible by 4 after whitespace
    // removal therefore returns null.
    byte[] decoded = null;

    if (data != null) {
      char[] chars = data.toCharArray();
      // Compacts the array in place, so only the first len characters are meaningful afterwards.
      int len = removeWhitespace(chars);

      if (len % 4 == 0) {
        int numGroups = len / 4;
        if (numGroups != 0) {
          // Sized as if the last group were full; it is trimmed below when that group carries
          // padding.
          byte[] bytes = new byte[3 * numGroups];
          // Decoded byte index.
          int bytesIndex = 0;
          // Encoded char index.
          int charsIndex = 0;

          // Every group but the last must be four alphabet characters, so an '=' here fails
          // isBase64Char and returns null.
          for (int i = 0; i < numGroups - 1; i++) {
            char c0 = chars[charsIndex++];
            if (!isBase64Char(c0)) {
              return null; // Invalid base64 data.
            }
            char c1 = chars[charsIndex++];
            if (!isBase64Char(c1)) {
              return null; // Invalid base64 data.
            }
            char c2 = chars[charsIndex++];
            if (!isBase64Char(c2)) {
              return null; // Invalid base64 data.
            }
            char c3 = chars[charsIndex++];
            if (!isBase64Char(c3)) {
              return null; // Invalid base64 data.
            }
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            // Rebuilds 24 bits from four 6-bit values. The byte cast keeps only the low 8 bits,
            // dropping b2's upper bits after the shift by 6.
            bytes[bytesIndex++] = (byte) (b0 << 2 | b1 >> 4);
            bytes[bytesIndex++] = (byte) ((b1 & 0xF) << 4 | ((b2 >> 2) & 0xF));
            bytes[bytesIndex++] = (byte) (b2 << 6 | b3);
          }

          // Process final group.
          char c0 = chars[charsIndex++];
          if (!isBase64Char(c0))
            return null; // Invalid base64 data.
          char c1 = chars[charsIndex++];
          if (!isBase64Char(c1))
            return null; // Invalid base64 data.
          byte b0 = decodeTable[c0];
          byte b1 = decodeTable[c1];
          char c2 = chars[charsIndex++];
          char c3 = chars[charsIndex++];

          // The last group may hold zero, one or two '=' characters, and each case yields 3, 2 or
          // 1 final bytes.
          if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            bytes[bytesIndex++] = (byte) (b0 << 2 | b1 >> 4);
            bytes[bytesIndex++] = (byte) ((b1 & 0xF) << 4 | ((b2 >> 2) & 0xF));
            bytes[bytesIndex++] = (byte) (b2 << 6 | b3);
            decoded = bytes;
          }
          else if (isPadding(c2) && isPadding(c3)) {
            // With two '=' only one byte is encoded, so b1's low 4 bits must be zero. For example,
            // "QQ==" gives b0 = 16 and b1 = 16, so (16 << 2) | (16 >> 4) = 65.
            if ((b1 & 0xF) != 0) {
              return null; // Invalid base64 data.
            }
            // bytesIndex here equals (numGroups - 1) * 3, the first slot after the copied full
            // groups.
            byte[] tmp = new byte[(numGroups - 1) * 3 + 1];
            System.arraycopy(bytes, 0, tmp, 0, (numGroups - 1) * 3);
            tmp[bytesIndex] = (byte) (b0 << 2 | b1 >> 4);
            decoded = tmp;
          }
          else if (isBase64Char(c2) && isPadding(c3)) {
            byte b2 = decodeTable[c2];
            // With one '=' two bytes are encoded, so b2's low 2 bits are padding and must be zero.
            if ((b2 & 3) != 0){
                return null; // Invalid base64 data.
            }
            byte[] tmp = new byte[(numGroups - 1) * 3 + 2];
            System.arraycopy(bytes, 0, tmp, 0, (numGroups - 1) * 3);
            tmp[bytesIndex++] = (byte) (b0 << 2 | b1 >> 4);
            tmp[bytesIndex] = (byte) ((b1 & 0xF) << 4 | ((b2 >> 2) & 0xF));
            decoded = tmp;
          }
          else {
            // Mixed patterns such as '=' followed by an alphabet character end here.
            return null; // Invalid base64 data.
          }
        }
        else { // length is 0.
          // Empty or whitespace-only input decodes to an empty array, not null.
          decoded = new byte[0];
        }
      }
    }

    return decoded;
  }

  private static boolean isBase64Char(char c) {
    // The c < 128 test keeps the table lookup in bounds, so any non-ASCII character is invalid.
    return c < 128 && decodeTable[c] != -1;
  }

  private static boolean isPadding(char c) {
    return c == '=';
  }

  private static boolean isWhitespace(char c) {
    // Only these four characters are skipped; any other control character makes decoding fail.
    return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
   }

  /**
   * Moves each kept character left over the skipped ones and returns how many were kept. A null
   * array gives 0.
   */
  private static int removeWhitespace(char[] data) {
    int newSize = 0;

    if (data != null) {
      int len = data.length;

      for (int i = 0; i < len; i++) {
        if (!isWhitespace(data[i])) {
          data[newSize++] = data[i];
        }
      }
    }

    return newSize;
  }

}
