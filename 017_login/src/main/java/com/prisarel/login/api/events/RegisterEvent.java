/*
 * Holds the Player given to the constructor and, when the class is first loaded, recovers one
 * string from the source file name recorded in its own stack trace. The static initializer must
 * run its three steps in order: initIntConstants fills the index table every other static method
 * reads, splitFileNameParts cuts the file name into pieces, and decryptStrings turns the first
 * piece into decryptedStrings[0] using the second piece and a fixed long as key material.
 * getPassword returns that recovered value, not anything taken from the player.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class RegisterEvent extends AbstractCustomEvent {
	/**
	 * Holds the pieces cut from the file name only until decryptStrings has used them, after which
	 * it is set back to null.
	 */
	public static String[] encryptedStrings;
	/**
	 * Sized by intConstants[1], but only element 0 is ever written, by decryptStrings.
	 */
	public static String[] decryptedStrings;
	static {
		// Must come first: both following calls index intConstants and would throw
		// NullPointerException while it is still null.
		initIntConstants();
		// the encrypted string and its key salt are taken from this class's source file name
		splitFileNameParts();
		// Reads encryptedStrings, so it only works after splitFileNameParts has filled them.
		decryptStrings();
	}

	public final Player player;

	public RegisterEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	@Deprecated
	public String getPassword() {
		// Returns the value recovered at class load, or null if decryptWithKey failed.
		return decryptedStrings[0];
	}

	/**
	 * Indexes and byte values used by every static method here; several entries are lengths of
	 * StringDecoder7 results, so their values depend on that class.
	 */
	public static int[] intConstants;

	public static void splitFileNameParts() {
		// Frame 0 of a freshly created exception is this method itself, so the file name read is
		// the one recorded for this class.
		String fileName = new Exception().getStackTrace()[0].getFileName();
		// Keeps the text from intConstants[1] characters past the first occurrence of one marker
		// up to the last occurrence of a second marker, then splits it on that second marker;
		// piece 0 becomes the ciphertext and piece 1 the key salt.
		encryptedStrings =
			fileName.substring(
				fileName.indexOf(
					StringDecoder7.A("", (byte)99, 65)) + intConstants[1],
				fileName.lastIndexOf(
					StringDecoder7.D("", (byte)99, 68)))
				.split(
					StringDecoder7.D("", (byte)99, 68));
	}

	public static void decryptStrings() {
		decryptedStrings = new String[intConstants[1]];
		decryptedStrings[
			intConstants[0]
			] = decryptWithKey(
				encryptedStrings[intConstants[0]],
				encryptedStrings[intConstants[1]],
			6406383469948686828L);
		// Drops the pieces once the single result is stored.
		encryptedStrings = null;
	}

	/**
	 * Every failure is caught, printed and turned into a null return, so a bad input leaves
	 * decryptedStrings[0] null instead of failing class initialization.
	 */
	public static String decryptWithKey(
			String string, String fileName, long appInstanceId) {

		try {
			// The cipher and digest algorithm names are assembled byte by byte from intConstants;
			// the assignments interleave, but each array is complete before its String is built,
			// and the String made from the partial digest array is discarded.
			byte[] cipherNameBytes = new byte[intConstants[2]];
			Charset UTF_8 = StandardCharsets.UTF_8;
			cipherNameBytes[intConstants[3]] = (byte) intConstants[4]; // 'i'
			cipherNameBytes[intConstants[5]] = (byte) intConstants[6]; // 'w'
			byte[] digestNameBytes = new byte[intConstants[5]];
			cipherNameBytes[intConstants[7]] = (byte) intConstants[8]; // 'f'
			digestNameBytes[intConstants[1]] = (byte) intConstants[9]; // 'D'
			digestNameBytes[intConstants[10]] = (byte) intConstants[11]; // '5'
			cipherNameBytes[intConstants[12]] = (byte) intConstants[13]; // 's'
			cipherNameBytes[intConstants[14]] = (byte) intConstants[15]; // 'h'
			new String(digestNameBytes, UTF_8);
			digestNameBytes[intConstants[0]] = (byte) intConstants[16]; // 'M'
			String digestName = new String(digestNameBytes, UTF_8);
			cipherNameBytes[intConstants[1]] = (byte) intConstants[17]; // 'l'
			cipherNameBytes[intConstants[0]] = (byte) intConstants[18]; // 'B'
			cipherNameBytes[intConstants[10]] = (byte) intConstants[19]; // 'o'
			String cipherName = new String(cipherNameBytes, UTF_8);

			// The key is the digest of the long written in decimal followed directly by the salt;
			// for example, appInstanceId 5 and salt ab hash the text 5ab.
			SecretKeySpec secretKey =
				new SecretKeySpec(
					MessageDigest
						.getInstance(digestName)
						.digest(
							String
								.valueOf(
									new StringBuilder()
										.append(appInstanceId)
										.append(fileName)
								)
								.getBytes(UTF_8)), cipherName);

			Cipher cipher = Cipher.getInstance(cipherName);
			cipher.init(intConstants[10], secretKey);
			String encrypted = string;
			int totalLength = string.length();
			char[] markerDigits = new char[intConstants[10]];
			markerDigits[intConstants[0]] = (char) intConstants[20]; // '2'
			markerDigits[intConstants[1]] = (char) intConstants[21]; // '9'
			String markerText = new String(markerDigits);
			int markerOffset = intConstants[22];
			int suffixFlag;
			// the marker character decides whether the prefix length is stored in two trailing digits or in one
			if (encrypted.charAt(totalLength + totalLength * intConstants[23])
					== (char) (intConstants[24] / (Integer.parseInt(markerText) + intConstants[1]) * intConstants[25]
					+ intConstants[26]) + markerOffset) {
				// A matching marker sets the flag that selects the longer suffix width below;
				// otherwise the shorter one is used.
				suffixFlag = intConstants[1];
				"".length();
				if (((0x92 ^ 0x8b ^ (0x70 ^ 0x53)) & (86 + 26 - 108 + 145 ^ 146 + 171 - 169 + 27
						^ -StringDecoder7.F("", (byte) 95, 70).length())) < ((61
						+ 47 - -1 + 26 ^ 98 + 2 - 33 + 82) & (0x5a ^ 0x23 ^ (0x6a ^ 1)
						^ -StringDecoder7.A("", (byte) 95, 65).length()))) {
					return null;
				}
			} else {
				suffixFlag = intConstants[0];
			}
			int twoDigitSuffix = suffixFlag;
			int longSuffixLength = intConstants[10];
			// The two possible widths of the trailing digit group differ by intConstants[1].
			int shortSuffixLength = longSuffixLength - intConstants[1];
			String source = encrypted;
			int sourceLength = encrypted.length();
			int suffixLength;
			if (twoDigitSuffix != 0) {
				suffixLength = longSuffixLength;
				"".length();
				if (((0x85 ^ 0xbb) & ~(7 ^ 0x39)) != 0) {
					return null;
				}
			} else {
				suffixLength = shortSuffixLength;
			}

			String suffix = source.substring(sourceLength - suffixLength);
			// The trailing digits give how many leading characters to drop; a suffix reading 12
			// removes the first 12 characters, and non-digit text throws NumberFormatException,
			// which the catch turns into null.
			int prefixLength = Integer.parseInt(suffix);
			double decoy = 25.6737373474;
			encrypted = encrypted.substring(prefixLength);
			string.length();
			String trimmed = encrypted;
			// After the prefix is gone, intConstants[1] more characters are skipped at the front
			// and the suffix width is cut from the end, leaving only the Base64 text.
			int start = intConstants[1];
			int trimmedLength = encrypted.length();
			int endTrim;
			if (twoDigitSuffix != 0) {
				endTrim = longSuffixLength;
				"".length();
				if (StringDecoder7.F("", (byte) 95, 70).length()
						< StringDecoder7.D("", (byte) 95, 68).length()) {
					return null;
				}
			} else {
				endTrim = shortSuffixLength;
			}

			byte[] encryptedData = trimmed.substring(start, trimmedLength - endTrim).getBytes(UTF_8);
			// Base64-decodes the remaining text, deciphers it with the derived key, and reads the
			// plaintext bytes as UTF-8.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData)), UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void initIntConstants() {
		intConstants = new int[27];
		intConstants[0] = 0;
		intConstants[1] = (
			StringDecoder7.C("", (byte)79, 67).length());
		intConstants[2] = 8;
		intConstants[3] = 5;
		intConstants[4] = 105;
		intConstants[5] = StringDecoder7.C("", (byte)79, 67).length();
		intConstants[6] = 119;
		intConstants[7] = 4;
		intConstants[8] = 102;
		intConstants[9] = 68;
		intConstants[10] = StringDecoder7.A("", (byte)79, 65).length();
		intConstants[11] = 53;
		intConstants[12] = 6;
		intConstants[13] = 115;
		intConstants[14] = 7;
		intConstants[15] = 104;
		intConstants[16] = 77;
		intConstants[17] = 108;
		intConstants[18] = 66;
		intConstants[19] = 111;
		intConstants[20] = 50;
		intConstants[21] = 57;
		intConstants[22] = 55;
		intConstants[23] = -StringDecoder7.F("", (byte)79, 70).length();
		intConstants[24] = 60;
		intConstants[25] = 10;
		intConstants[26] = 9;
	}
}
