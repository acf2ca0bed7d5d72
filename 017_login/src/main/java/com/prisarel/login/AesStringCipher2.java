/*
 * Decrypts strings for the login plugin and registers a login session type with its superclass.
 * The static block fills the shared EncryptedFileLoader tables before any method here runs, and
 * both decrypt methods read intTable for every index, length and byte value they use.
 * initConstants25 and initKeyTable write those same shared tables, and initKeyTable turns pairs of
 * encoded strings into stringTable entries. Each decrypt method builds its digest and cipher names
 * from table bytes at run time. It derives a key by digesting the salt's decimal text followed by
 * the key text, Base64-decodes its payload, decrypts it as UTF-8, and returns null after printing
 * the stack trace on any exception.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher2 extends LoginSession5 {
	private static String[] cachedStrings;
	private static String[] cachedNames;
	private static int[] cachedCodes;

	static {
		// The three calls run in this order, so intTable is filled before the encoded and string
		// tables that may depend on it.
		EncryptedFileLoader.initIntTable();
		EncryptedFileLoader.initEncodedStrings();
		EncryptedFileLoader.initStringTable();
	}

	private static void initConstants25() {
		// Replaces the shared intTable with 32 fresh entries, so anything already read from the
		// old array is not updated.
		EncryptedFileLoader.intTable = new int[32];
		EncryptedFileLoader.intTable[0] = (0x96 ^ 0xa9 ^ (0x22 ^ 0x31)) & (0xdf ^ 0x9f ^ (0x6d ^ 1) ^ -StringDecoder20.decodeOffset127("", (byte) 25, 65).length());
		EncryptedFileLoader.intTable[1] = StringDecoder18.shiftDecode949Alt("", (byte) 25, 69).length();
		EncryptedFileLoader.intTable[2] = StringDecoder11.decodeOffset127Alt("", (byte) 25, 65).length();
		EncryptedFileLoader.intTable[3] = StringDecoder.decodeHighA("", (byte) 25, 71).length();
		EncryptedFileLoader.intTable[4] = 0x18 ^ 0x1c;
		EncryptedFileLoader.intTable[5] = 0x31 ^ 0x34;
		EncryptedFileLoader.intTable[6] = 0x70 ^ 0x5e ^ (0x49 ^ 0x61);
		EncryptedFileLoader.intTable[7] = 0x3c ^ 0x3b;
		EncryptedFileLoader.intTable[8] = 0x5f ^ 0x15 ^ (0xf3 ^ 0xb1);
		EncryptedFileLoader.intTable[9] = 0x7e ^ 0x55 ^ (0x1e ^ 0x3c);
		EncryptedFileLoader.intTable[10] = 0x51 ^ 0x59 ^ StringDecoder12.decodeShift1212Alt("", (byte) 25, 71).length();
		EncryptedFileLoader.intTable[11] = 0x33 ^ 0x38;
		EncryptedFileLoader.intTable[12] = 0 ^ 0x1a ^ (0x20 ^ 0x36);
		EncryptedFileLoader.intTable[13] = 0x6e ^ 0x63;
		EncryptedFileLoader.intTable[14] = 0x77 ^ 0x1e;
		EncryptedFileLoader.intTable[15] = 0xc0 ^ 0x8f ^ (0x10 ^ 0x28);
		EncryptedFileLoader.intTable[16] = 0xac ^ 0xb4 ^ (0x64 ^ 0x1a);
		EncryptedFileLoader.intTable[17] = 38 + 220 - 116 + 85 ^ 118 + 154 - 265 + 160;
		EncryptedFileLoader.intTable[18] = 0x80 ^ 0xb5;
		EncryptedFileLoader.intTable[19] = 9 ^ 0x7a;
		EncryptedFileLoader.intTable[20] = 56 + 170 - 164 + 137 ^ 60 + 28 - -58 + 29;
		EncryptedFileLoader.intTable[21] = 0xdf ^ 0x92 ^ (0xb3 ^ 0x99) & ~(0x99 ^ 0xb3);
		EncryptedFileLoader.intTable[22] = 0x23 ^ 0x10 ^ (0xc4 ^ 0x9b);
		EncryptedFileLoader.intTable[23] = 175 + 58 - 153 + 169 ^ 175 + 64 - 122 + 70;
		EncryptedFileLoader.intTable[24] = 0x25 ^ 0x10 ^ (0x25 ^ 0x7f);
		EncryptedFileLoader.intTable[25] = 0xa ^ 0x38;
		EncryptedFileLoader.intTable[26] = 0x89 ^ 0xb0;
		EncryptedFileLoader.intTable[27] = 0xa0 ^ 0x97;
		EncryptedFileLoader.intTable[28] = -StringDecoder.decodeHighB("", (byte) 25, 70).length();
		EncryptedFileLoader.intTable[29] = 0xf6 ^ 0x9b ^ (0x20 ^ 0x71);
		EncryptedFileLoader.intTable[30] = 0xd4 ^ 0xbb ^ (0x4f ^ 0x73);
		EncryptedFileLoader.intTable[31] = 70 + 5 - -18 + 36 ^ 171 + 126 - 252 + 151;
	}

	private static void initKeyTable() {
		// The table size is read from intTable, so intTable must already hold its values when this
		// runs.
		EncryptedFileLoader.stringTable = new String[EncryptedFileLoader.intTable[7]];
		// Each entry pairs two consecutive encodedStrings slots (ciphertext, then key text) with
		// its own salt, and alternates between the XOR and cipher decoders of EncryptedFileLoader.
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[0]] = EncryptedFileLoader.decryptXor(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[0]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[1]], -4808982337081023343L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[1]] = EncryptedFileLoader.decryptXor(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[2]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[3]], 1330780107521770406L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[2]] = EncryptedFileLoader.decryptAes(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[4]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[5]], 1345303653978391132L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[3]] = EncryptedFileLoader.decryptXor(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[6]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[7]], 2100241207633356449L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[4]] = EncryptedFileLoader.decryptXor(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[8]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[9]], -6611517920235351531L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[5]] = EncryptedFileLoader.decryptAes(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[10]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[11]], 8768924675391493818L);
		EncryptedFileLoader.stringTable[EncryptedFileLoader.intTable[6]] = EncryptedFileLoader.decryptXor(EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[12]], EncryptedFileLoader.encodedStrings[EncryptedFileLoader.intTable[13]], 1443290626529046953L);
		// Clearing encodedStrings means this method can run only once, because a second call would
		// index a null array.
		EncryptedFileLoader.encodedStrings = null;
	}

	/**
	 * Produces a key-dependent result that also depends on which class called it, because the
	 * caller's class name is mixed into the character key.
	 */
	public static String decryptBase64Aes(String encoded, String keyPart, long rawKey) {
		try {
			// Takes a fixed-depth frame from the current stack, so calling through an extra
			// wrapper method changes which class name is read and therefore the decoded text.
			StackTraceElement stack = Thread.currentThread().getStackTrace()[EncryptedFileLoader.intTable[2]];
			int dummy = stack.getLineNumber();
			String className = stack.getClassName();
			long keySeed = rawKey;
			String callerName;

			long mixSeed = rawKey;
			// The input length, reduced modulo a table entry, is added to the caller's hash before
			// the XOR with rawKey.
			int hashCode = encoded.length();
			hashCode %= EncryptedFileLoader.intTable[5];
			if (className != null) {
				callerName = className;
				"".length();
				if (StringDecoder5.decodeOffset949Alt("", (byte) 32, 68).length() <= -StringDecoder20.decodeOffset1212Alt("", (byte) 32, 70).length()) {
					return null;
				}
			} else {
				callerName = "";
			}
			// Only the low 16 bits of mixedKey survive the char cast below, so two seeds that
			// differ only above bit 15 decode identically.
			final long mixedKey = mixSeed ^ (long) (hashCode + callerName.hashCode());

			char[] decoded = new char[encoded.length()];
			// Because the index is pre-incremented before each write, this start value must be one
			// below the first array slot.
			int outIndex = EncryptedFileLoader.intTable[28];
			char[] charArray = encoded.toCharArray();
			int length = charArray.length;
			int index = EncryptedFileLoader.intTable[0];

			while (index < length) {
				final char ch = charArray[index];
				// Each character is XORed with its own output position and the mixed key, so equal
				// input characters at different positions decode differently.
				decoded[++outIndex] = (char) (ch ^ outIndex ^ mixedKey);
				++index;
				"".length();
				if (((0x93 ^ 0x8d ^ (0xf2 ^ 0xb6)) & (0x7c ^ 0x3c ^ (0x98 ^ 0x82) ^ -StringDecrypter2.decodeShift949A("", (byte) 32, 69).length())) >= StringDecoder18.shiftDecode1212("", (byte) 32, 70).length()) {
					return null;
				}
			}

			Charset charset = StandardCharsets.UTF_8;

			// One byte buffer is reused for two strings: both are built from the bytes at indices
			// 1 and 2, and digestName additionally has index 0 set.
			byte[] text = new byte[EncryptedFileLoader.intTable[3]];
			text[EncryptedFileLoader.intTable[1]] = (byte) EncryptedFileLoader.intTable[17];
			text[EncryptedFileLoader.intTable[2]] = (byte) EncryptedFileLoader.intTable[18];
			String decodeBuf = new String(text, charset);
			String encodedCipher = new String(decoded);

			text[EncryptedFileLoader.intTable[0]] = (byte) EncryptedFileLoader.intTable[21];
			String digestName = new String(text, charset);

			text = new byte[EncryptedFileLoader.intTable[3]];
			text[EncryptedFileLoader.intTable[2]] = (byte) EncryptedFileLoader.intTable[30];
			text[EncryptedFileLoader.intTable[0]] = (byte) EncryptedFileLoader.intTable[17];
			text[EncryptedFileLoader.intTable[1]] = (byte) EncryptedFileLoader.intTable[31];
			String cipherName = new String(text, charset);

			// Key: truncated digest of the original seed followed by the key text
			byte[] array = Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keySeed).append(keyPart)).getBytes(charset)), EncryptedFileLoader.intTable[8]);
			SecretKeySpec key = new SecretKeySpec(array, cipherName);
			Cipher cipher = Cipher.getInstance(cipherName);
			// The operating mode is taken from the same table index that selected the stack frame.
			cipher.init(EncryptedFileLoader.intTable[2], key);
			String returnStr = new String(cipher
					.doFinal(Base64.getDecoder().decode(encodedCipher
							.getBytes(charset))), charset);

			return returnStr;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Strips a numeric offset suffix and surrounding padding from the input before decoding, and
	 * uses the whole digest as the key, unlike decryptBase64Aes, which truncates it.
	 */
	public static String decryptSuffixedAes(String saltAndSuffixedCiphertext, String key, long salt) {
		try {
			// Bytes are placed out of order, but only the final contents matter when cipherName is
			// built below.
			byte[] cipherNameBytes = new byte[EncryptedFileLoader.intTable[8]];
			Charset charset = StandardCharsets.UTF_8;
			cipherNameBytes[EncryptedFileLoader.intTable[5]] = (byte) EncryptedFileLoader.intTable[14];
			cipherNameBytes[EncryptedFileLoader.intTable[3]] = (byte) EncryptedFileLoader.intTable[15];
			byte[] digestNameBytes = new byte[EncryptedFileLoader.intTable[3]];
			cipherNameBytes[EncryptedFileLoader.intTable[4]] = (byte) EncryptedFileLoader.intTable[16];
			digestNameBytes[EncryptedFileLoader.intTable[1]] = (byte) EncryptedFileLoader.intTable[17];
			digestNameBytes[EncryptedFileLoader.intTable[2]] = (byte) EncryptedFileLoader.intTable[18];
			cipherNameBytes[EncryptedFileLoader.intTable[6]] = (byte) EncryptedFileLoader.intTable[19];
			cipherNameBytes[EncryptedFileLoader.intTable[7]] = (byte) EncryptedFileLoader.intTable[20];
			new String(digestNameBytes, charset);
			digestNameBytes[EncryptedFileLoader.intTable[0]] = (byte) EncryptedFileLoader.intTable[21];
			String digestName = new String(digestNameBytes, charset);

			cipherNameBytes[EncryptedFileLoader.intTable[1]] = (byte) EncryptedFileLoader.intTable[22];
			cipherNameBytes[EncryptedFileLoader.intTable[0]] = (byte) EncryptedFileLoader.intTable[23];
			cipherNameBytes[EncryptedFileLoader.intTable[2]] = (byte) EncryptedFileLoader.intTable[24];
			String cipherName = new String(cipherNameBytes, charset);

			MessageDigest digest = MessageDigest.getInstance(digestName);
			// The salt's decimal text comes first and the key text follows, so swapping them
			// yields a different key.
			SecretKeySpec secretKey = new SecretKeySpec(digest.digest(String.valueOf(new StringBuilder().append(salt).append(key)).getBytes(charset)), cipherName);
			Cipher cipher = Cipher.getInstance(cipherName);
			cipher.init(EncryptedFileLoader.intTable[2], secretKey);

			String input = saltAndSuffixedCiphertext;
			int length = saltAndSuffixedCiphertext.length();
			// The two characters form a number that feeds the expected value of the last
			// character.
			char[] digitChars = new char[EncryptedFileLoader.intTable[2]];
			digitChars[EncryptedFileLoader.intTable[0]] = (char) EncryptedFileLoader.intTable[25];
			digitChars[EncryptedFileLoader.intTable[1]] = (char) EncryptedFileLoader.intTable[26];
			String digits = new String(digitChars);
			int offset = EncryptedFileLoader.intTable[27];
			int flag;
			// The last character decides how wide the numeric suffix is
			if (input.charAt(length + length * EncryptedFileLoader.intTable[28]) == (char) (EncryptedFileLoader.intTable[29] / (Integer.parseInt(digits) + EncryptedFileLoader.intTable[1]) * EncryptedFileLoader.intTable[10] + EncryptedFileLoader.intTable[9]) + offset) {
				flag = EncryptedFileLoader.intTable[1];
				"".length();
				if (-ShiftDecoder.decode("", (byte) 120, 67).length() >= 0) {
					return null;
				}
			}
			else {
				flag = EncryptedFileLoader.intTable[0];
			}
			int hasWideSuffix = flag;
			int wideSuffix = EncryptedFileLoader.intTable[2];
			// The two suffix widths always differ by the table entry at index 1.
			int narrowSuffix = wideSuffix - EncryptedFileLoader.intTable[1];
			String source = input;
			int sourceLength = input.length();
			int suffixWidth;
			if (hasWideSuffix != 0) {
				suffixWidth = wideSuffix;
				"".length();
				if (StringDecoder11.decodeOffset127("", (byte) 120, 67).length() <= StringDecoder15.decodeWithOffset949("", (byte) 120, 68).length()) {
					return null;
				}
			}
			else {
				suffixWidth = narrowSuffix;
			}
			// The numeric suffix gives the start offset of the payload
			final String substring = source.substring(sourceLength - suffixWidth);
			// A suffix that is not numeric throws NumberFormatException, which is caught below and
			// turns into a null result.
			int start = Integer.parseInt(substring);
			double noise = 25.6737373474;
			// For example, with a two-character suffix such as 05, start is 5 and the first five
			// characters are discarded.
			input = input.substring(start);
			saltAndSuffixedCiphertext.length();
			String trimmed = input;
			// A further leading run of characters is skipped before the payload begins.
			int begin = EncryptedFileLoader.intTable[1];
			int trimmedLength = input.length();
			int endWidth;
			if (hasWideSuffix != 0) {
				endWidth = wideSuffix;
				"".length();
				if (((0x93 ^ 0xae) & ~(1 ^ 0x3c)) >= StringDecoder12.decodeShift1212("", (byte) 120, 70).length()) {
					return null;
				}
			}
			else {
				endWidth = narrowSuffix;
			}

			// The end is cut by the same width as the suffix, so the trailing digits that gave the
			// offset are not passed to the Base64 decoder.
			byte[] contentBytes = trimmed.substring(begin, trimmedLength - endWidth).getBytes(charset);

			// Invalid Base64, a wrong key or bad padding all throw, and the caller then receives
			// null.
			String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(contentBytes)), charset);

			return decrypted;
		} catch (Exception anyEx) {
			anyEx.printStackTrace();
			return null;
		}
	}

	public AesStringCipher2(nLoginBukkit plugin) {
		// Registers this session under the fixed type from PluginConstants.
		super(plugin, PluginConstants.SESSION_TYPE);
	}

	protected void handleLogin(CommandSender3 sender) {
		// Always throws, so any code path that calls handleLogin on this class fails with an Error
		// that an Exception handler will not catch.
		throw new AbstractMethodError();
	}

}
