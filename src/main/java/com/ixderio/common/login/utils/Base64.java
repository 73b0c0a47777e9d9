/*
 * Converts bytes to and from standard Base64 text, using the A–Z, a–z, 0–9, '+', '/' alphabet and
 * '=' padding. Both lookup tables are filled once in the static block. encode packs each three
 * input bytes into four table characters. decode strips whitespace, requires a length that is a
 * multiple of four, and returns null on any invalid character or malformed padding.
 */
package com.ixderio.common.login.utils;

public final class Base64 {
	
	static private final char[] encodeTable = new char[64];
	/**
	 * Indexed by character code; 0xff marks a character that is not in the alphabet. '=' also
	 * holds 0xff, so padding is recognized only through isPadding.
	 */
	static private final byte[] decodeTable = new byte[128];
	
	static {
		// 设置解码表的值
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = (byte) 0xff;
		
		for (char c = 'Z'; c >= 'A'; c--)
			decodeTable[c] = (byte) (c - 'A');
		
		for (char c = 'z'; c >= 'a'; c--)
			decodeTable[c] = (byte) (c - 'a' + 26);
		
		for (char c = '9'; c >= '0'; c--)
			decodeTable[c] = (byte) (c - '0' + 52);
		
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		
		// 设置编码表的值
		int j = 0;
		for (char c = 'A'; c <= 'Z'; c++, j++)
			encodeTable[j] = c;
		for (char c = 'a'; c <= 'z'; c++, j++)
			encodeTable[j] = c;
		for (char c = '0'; c <= '9'; c++, j++)
			encodeTable[j] = c;
		encodeTable[j++] = '+';
		encodeTable[j] = '/';
	}
	
	private static boolean isValidBase64Char(char c) {
		// Rejects codes of 128 and above before they could index past the end of decodeTable.
		if (c >= 128)
			return false;
		return decodeTable[c] != (byte) 0xff;
	}
	
	public static String encode(byte[] plain) {
		if (plain == null)
			return null;
		int i;
		byte c0, c1, c2, b0, b1, b2, b3;
		
		// Sizes are counted in bits. For example, 5 bytes give 40 bits: one full 24-bit group plus
		// a remainder of 16, so two output groups of 4 characters each.
		int plainInSize = (plain.length * 8);
		int plainMod = plainInSize % 24;
		int fixedOutSize = (plainInSize / 24) + ((plainMod != 0) ? 1 : 0);
		char[] encodingOutput= new char[fixedOutSize * 4];
		int j = 0;
		
		for (i = 0; i < (plainInSize / 24); i++) {
			c0 = plain[j++];
			c1 = plain[j++];
			c2 = plain[j++];
			b0 = (byte) ((c0 & 0x3));
			// Takes the top six bits of c0. Because a Java byte is signed, >> copies the sign bit,
			// and the XOR clears those two copied bits. For example, c0 = -1 gives -1 >> 2 = -1,
			// and XOR with 0xc0 then the byte cast give 63.
			b1 = (byte) ((c0 & 0xffffff80) == 0 ? c0 >> 2
					: (c0 >> 2) ^ 0xc0);
			// Top four bits of c1, with the four copied sign bits cleared by 0xf0. The b3 line
			// below does the same for the top two bits of c2, using 0xfc.
			b2 = (byte) ((c1 & 0xffffff80) == 0 ? c1 >> 4
					: (c1 >> 4) ^ 0xf0);
			b3 = (byte) ((c2 & 0xffffff80) == 0 ? c2 >> 6
					: (c2 >> 6) ^ 0xfc);
			encodingOutput[4 * i]=  (char) encodeTable[b1];
			encodingOutput[4 * i + 1 ]=  (char) encodeTable[b0 << 4 | b2];
			encodingOutput[4 * i + 2 ]=  (char) encodeTable[(c1 & 0xf) << 2 | b3];
			encodingOutput[4 * i + 3 ]=  (char) encodeTable[c2 & 0x3f];
		}
		
		// A remainder of 8 bits means one leftover byte, which becomes two characters plus "==". A
		// remainder of 16 bits means two leftover bytes, which become three characters plus "=".
		if (plainMod == 8) {
			// 处理剩余一个字节的数据
			c0 = plain[j++];
			b0 = (byte) ((c0 & 0x3));
			b1 = (byte) ((c0 & 0xffffff80) == 0 ? c0 >> 2 : (c0 >> 2) ^ 0xc0);
			encodingOutput[4 * i]=  (char) encodeTable[b1];
			encodingOutput[4 * i + 1 ]=  (char) encodeTable[b0 << 4];
			encodingOutput[4 * i + 2 ]=  '=';
			encodingOutput[4 * i + 3 ]=  '=';
		} else if (plainMod == 16) {
			// 处理剩余两个字节的数据
			c0 = plain[j++];
			c1 = plain[j++];
			b0 = (byte) ((c0 & 0x3));
			b1 = (byte) ((c0 & 0xffffff80) == 0 ? c0 >> 2 : (c0 >> 2) ^ 0xc0);
			b2 = (byte) ((c1 & 0xffffff80) == 0 ? c1 >> 4 : (c1 >> 4) ^ 0xf0);
			encodingOutput[4 * i]= (char) encodeTable[b1];
			encodingOutput[4 * i + 1 ]=  (char) encodeTable[b2 | b0 << 4];
			encodingOutput[4 * i + 2 ]=  (char) encodeTable[(c1 & 0xf) << 2];
			encodingOutput[4 * i + 3 ]=  '=';
		}
		return new String(encodingOutput);
	}
	
	
	public static byte[] decode(String originalStr) {
		if (originalStr == null)
			return null;
		
		char[] plain = originalStr.toCharArray();
		
		// The array is compacted in place, so only its first sizeWithoutWS entries are meaningful
		// from here on.
		final int sizeWithoutWS = removeWhitespace(plain);
		
		if (sizeWithoutWS % 4 != 0)
			return null;
		
		final int plainChunks = sizeWithoutWS / 4;
		
		// Input that is empty or only whitespace decodes to an empty array, not null.
		if (plainChunks == 0)
			return new byte[0];
		
		// Three bytes are reserved per chunk. The padded cases below copy the bytes into a shorter
		// array because their last chunk holds fewer bytes.
		byte[] bPlain = new byte[plainChunks * 3];
		
		int a0, a1, a2, outpos, i;
		char elt;
		
		byte p0, p1, p2, p3;
		int p = 0;
		// Every chunk except the last must be four valid characters, so '=' anywhere before the
		// final chunk makes the result null.
		for (i = 0, outpos = 0; i < (plainChunks - 1); i++) {
			elt = plain[p++];
			if (!isValidBase64Char(elt))
				return null;
			p0 = (decodeTable[elt]);
			
			elt = plain[p++];
			if (!isValidBase64Char(elt))
				return null;
			p1 = (decodeTable[elt]);
			
			elt = plain[p++];
			if (!isValidBase64Char(elt))
				return null;
			p2 = (decodeTable[elt]);
			
			elt = plain[p++];
			if (!isValidBase64Char(elt))
				return null;
			p3 = (decodeTable[elt]);
			
			// Each a-value joins the low bits of one 6-bit value with the high bits of the next:
			// 6+2, 4+4 and 2+6 bits make three bytes.
			a0 = (byte) (p0 << 2);
			a0 |= (byte) ((p1 >> 4) & 0xf);
			a1 = (byte) (p1 << 4);
			a1 |= (byte) ((p2 >> 2) & 0xf);
			a2 = (byte) (p2 << 6);
			a2 |= (byte) p3;
			
			bPlain[outpos] = (byte) a0;
			bPlain[outpos + 1] = (byte) a1;
			bPlain[outpos + 2] = (byte) a2;
			outpos += 3;
		}
		
		elt = plain[p++];
		if (!isValidBase64Char(elt))
			return null;
		p0 = (decodeTable[elt]);
		
		elt = plain[p++];
		if (!isValidBase64Char(elt))
			return null;
		p1 = (decodeTable[elt]);
		
		// The last two characters decide among three cases: no padding, "==", or one data
		// character followed by "=".
		char plog3 = plain[p++];
		char plog4 = plain[p];
		
		// 最后一组没有填充
		if (isValidBase64Char(plog3) && isValidBase64Char(plog4)) {
			p2 = (decodeTable[plog3]);
			p3 = (decodeTable[plog4]);
			bPlain[outpos] = (byte) (p0 << 2 | p1 >> 4);
			bPlain[outpos + 1] = (byte) ((p1 & 0xf) << 4 | (p2 >> 2) & 0xf);
			bPlain[outpos + 2] = (byte) (p3 | p2 << 6);
			return bPlain;
		}
		
		// 两个填充字符，剩余一个字节
		if (isPadding(plog3) && isPadding(plog4)) {
			// With "==", the low four bits of p1 belong to no byte and must be zero. For example,
			// p1 = 17 leaves bit 0 set, so the input is rejected.
			if ((p1 & 0xf) != 0)
				return null;
			byte[] actPlain = new byte[outpos + 1];
			System.arraycopy(bPlain, 0, actPlain, 0, outpos);
			actPlain[outpos] = (byte) (p0 << 2 | p1 >> 4);
			return actPlain;
		}
		
		// 一个填充字符，剩余两个字节
		if (isValidBase64Char(plog3) && isPadding(plog4)) {
			p2 = (decodeTable[plog3]);
			// With one '=', the low two bits of p2 belong to no byte and must be zero.
			if ((p2 & 3) != 0)
				return null;
			byte[] actPlain = new byte[outpos + 2];
			System.arraycopy(bPlain, 0, actPlain, 0, outpos);
			actPlain[outpos] = (byte) (p0 << 2 | p1 >> 4);
			actPlain[outpos + 1] = (byte) ((p2 >> 2) & 0xf | (p1 & 0xf) << 4);
			return actPlain;
		}
		// Any other ending, such as '=' followed by a data character, is treated as invalid.
		return null;
		
	}
	
	/**
	 * 去除空白字符
	 */
	private static int removeWhitespace(char[] data) {
		if (data == null)
			return 0;
		
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++)
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];
		return newSize;
	}
	
	private static boolean isWhitespace(char octect) {
		// Only space, carriage return, newline and tab are skipped. Any other non-alphabet
		// character makes decode fail.
		return (octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t');
	}
	
	private static boolean isPadding(char octect) {
		return (octect == '=');
	}
}
