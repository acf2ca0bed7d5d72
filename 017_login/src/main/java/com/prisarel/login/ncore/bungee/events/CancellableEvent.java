/*
 * Adds a cancel flag and a finished flag on top of BaseEvent's dispatch. Class loading runs three
 * steps whose order matters: initConstants fills the index table that the other two use,
 * parseFileName splits this class's stack-frame file name into parts, and decryptStrings turns
 * those parts into one decoded string and then drops them. setCancelled passes that decoded string
 * to ArgumentChecker before storing the flag. finished is written only by callEvt.
 */
package com.prisarel.login.ncore.bungee.events;

import com.prisarel.login.ArgumentChecker;
import com.prisarel.login.StringDecoder7;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Cancellable;

public class CancellableEvent extends BaseEvent implements Cancellable {

	public boolean cancelled, finished;

	public static int[] constants;
	public static String[] fileParts;
	public static String[] decodedStrings;

	@Override
	public boolean callEvt() {
		boolean decoded = super.callEvt();
		// Set after every dispatch from whether constants[0] is nonzero, so isFinished stays false
		// until callEvt has run once.
		this.finished = constants[0] != 0;
		return decoded;
	}

	static {
		initConstants();
		parseFileName();
		decryptStrings();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		// The check names this entry, which is null if decryption failed.
		ArgumentChecker.checkNotNull(decodedStrings[constants[1]], finished);
		this.cancelled = cancel;
	}

	public boolean isFinished() {
		return finished;
	}

	// The encrypted payload and its key part are taken from this class's source file name
	public static void parseFileName() {
		// The frame is chosen by constants[1]. The text kept lies after the first separator
		// (shifted by constants[0]) and before the last one, then split into the pieces
		// decryptStrings indexes.
		String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
		fileParts = fileName.substring(
				fileName.indexOf(StringDecoder7.A("\u0163", (byte) 111, 65)) + constants[0],
				fileName.lastIndexOf(StringDecoder7.D("\u04b1", (byte) 111, 68))
		).split(StringDecoder7.A("\u0175", (byte) 111, 65));
	}

	// Constant table used by the decryption below
	public static void initConstants() {
		// Every entry is a fixed value built from arithmetic or decoded string lengths;
		// parseFileName, decryptStrings and decrypt all index by these, so it must run before
		// them.
		constants = new int[27];

		constants[0] = StringDecoder7.C("\u009f", (byte) 106, 67).length();
		constants[1] = (0xed ^ 0xab ^ (0x43 ^ 0x19)) & (0x19 ^ 0x68 ^ (0x41 ^ 0x2c)
				^ -StringDecoder7.G("\u04dc", (byte) 106, 71).length());
		constants[2] = 64 + 57 - 24 + 31 ^ 22 + 111 - 132 + 135;
		constants[3] = 0xa9 ^ 0x9f ^ (0x7a ^ 0x49);
		constants[4] = 2 ^ 0x6b;
		constants[5] = StringDecoder7.F("\u04dc\u04dd\u04de", (byte) 106, 70).length();
		constants[6] = 0x78 ^ 0x7f ^ (6 ^ 0x76);
		constants[7] = 106 + 32 - 109 + 136 ^ 29 + 159 - 134 + 107;
		constants[8] = 43 + 3 - -15 + 181 ^ 36 + 88 - 60 + 84;
		constants[9] = 0x83 ^ 0xc7;
		constants[10] = StringDecoder7.E("\u03d5\u03d6", (byte) 106, 69).length();
		constants[11] = 0x27 ^ 0x12;
		constants[12] = 0x48 ^ 0x4e;
		constants[13] = 0x3c ^ 0x4f;
		constants[14] = 0xa8 ^ 0xaf;
		constants[15] = 0x86 ^ 0x93 ^ (0x20 ^ 0x5d);
		constants[16] = 0x7e ^ 0x33;
		constants[17] = 0x41 ^ 0x2c ^ StringDecoder7.D("\u03d5", (byte) 106, 68).length();
		constants[18] = 136 + 94 - 14 + 13 ^ 152 + 139 - 141 + 17;
		constants[19] = 0x45 ^ 0x2a;
		constants[20] = 0x99 ^ 0xab;
		constants[21] = 0x54 ^ 0x6d;
		constants[22] = 0x6e ^ 0x59;
		constants[23] = -StringDecoder7.E("\u03d5", (byte) 106, 69).length();
		constants[24] = 0x8b ^ 0xb7;
		constants[25] = 0x36 ^ 0x3c;
		constants[26] = 0x7f ^ 0x76;
	}

	public static void decryptStrings() {
		// Only the slot at constants[1] is filled; it stays null if decrypt fails.
		decodedStrings = new String[constants[0]];
		// The part at constants[1] is the data, the part at constants[0] goes into the key
		// together with the seed.
		decodedStrings[constants[1]] = decrypt(
				fileParts[constants[1]],
				fileParts[constants[0]],
				-3394577777995583660L
		);
		// Cleared after use, so another decryptStrings call needs parseFileName to run again
		// first.
		fileParts = null;
	}

	public static String decrypt(String encodedData, String hashedSignature, long seed) {
		try {
			// The cipher and digest names are assembled from byte values in the constants table
			// rather than written as literals.
			byte[] cipherBytes = new byte[constants[2]];
			Charset charset = StandardCharsets.UTF_8;
			cipherBytes[constants[3]] = (byte) constants[4];
			cipherBytes[constants[5]] = (byte) constants[6];

			byte[] algoBytes = new byte[constants[5]];
			cipherBytes[constants[7]] = (byte) constants[8];
			algoBytes[constants[0]] = (byte) constants[9];
			algoBytes[constants[10]] = (byte) constants[11];
			cipherBytes[constants[12]] = (byte) constants[13];
			cipherBytes[constants[14]] = (byte) constants[15];
			new String(algoBytes, charset);

			algoBytes[constants[1]] = (byte) constants[16];
			String digestAlgorithm = new String(algoBytes, charset);

			cipherBytes[constants[0]] = (byte) constants[17];
			cipherBytes[constants[1]] = (byte) constants[18];
			cipherBytes[constants[10]] = (byte) constants[19];
			String cipherAlgorithm = new String(cipherBytes, charset);

			// Key is the digest of the seed followed by the file name part
			SecretKeySpec key = new SecretKeySpec(
					MessageDigest.getInstance(digestAlgorithm).digest(
							(seed + hashedSignature).getBytes(charset)),
					cipherAlgorithm);
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);

			// The mode passed to init is constants[10].
			cipher.init(constants[10], key);

			String data = encodedData;
			int dataLength = encodedData.length();
			char[] digits = new char[constants[10]];
			digits[constants[1]] = (char) constants[20];
			digits[constants[0]] = (char) constants[21];
			String number = new String(digits);
			int offset = constants[22];
			int marker;
			// One character of the data, picked through constants[23], is compared with a value
			// computed from the two-digit string and further constants; a match sets marker, which
			// decides how long the trailing number is.
			if (data.charAt(dataLength + dataLength * constants[23])
					== (char) (constants[24] / (Integer.parseInt(number) + constants[0]) * constants[25] + constants[26]) + offset) {
				marker = constants[0];
				"".length();
				if (StringDecoder7.A("\u009f", (byte) 49, 65).length()
						>= StringDecoder7.F("\u04dc\u04dd\u04de", (byte) 49, 70).length()) {
					return null;
				}
			} else {
				marker = constants[1];
			}
			int hasMarker = marker;
			int suffixLength = constants[10];
			int shortSuffixLength = suffixLength - constants[0];
			String source = data;
			int sourceLength = data.length();
			int cut;
			// With marker set, suffixLength trailing characters are cut, otherwise one fewer.
			if (hasMarker != 0) {
				cut = suffixLength;
				"".length();
				if (-StringDecoder7.D("\u03d5", (byte) 49, 68).length()
						> ((0x80 ^ 0xa8) & ~(0x6b ^ 0x43) ^ (0x54 ^ 0x50))) {
					return null;
				}
			} else {
				cut = shortSuffixLength;
			}
			// The trailing digits tell how many leading characters to skip
			String stripSuffix = source.substring(sourceLength - cut);
			int skip = Integer.parseInt(stripSuffix);
			double filler = 25.6737373474;
			// The parsed number is how many leading characters are dropped before the payload.
			data = data.substring(skip);
			encodedData.length();
			String trimmed = data;
			int start = constants[0];
			int trimmedLength = data.length();
			int end;
			if (hasMarker != 0) {
				end = suffixLength;
				"".length();
				if (-StringDecoder7.C("\u009f\u00a0", (byte) 49, 67).length() >= 0) {
					return null;
				}
			} else {
				end = shortSuffixLength;
			}
			// The payload is what lies between index constants[0] and the trailing number; it is
			// Base64-decoded, run through the cipher, and read as UTF-8.
			byte[] payload = trimmed.substring(start, trimmedLength - end).getBytes(charset);

			return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
