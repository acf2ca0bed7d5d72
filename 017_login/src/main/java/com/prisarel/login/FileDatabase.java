/*
 * Provides a database callback backed by a single file. Every query, update and prepare goes
 * through getConnection, which calls initialize to open a DriverManager connection when none is
 * open, after loading a driver class by name and creating the file's parent directories. The
 * driver name, URL prefix and other text are not literals: a static initializer fills an int
 * table, cuts encrypted pieces out of a stack frame's file name, and decrypts them into the
 * strings table. Every later lookup indexes strings through ints, and errors while opening are
 * rethrown unchecked.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class FileDatabase implements DatabaseCallback {

	/**
	 * Decrypted text constants, filled once by initStrings and always indexed through entries of
	 * ints.
	 */
	static String[] strings;

	/**
	 * Opened lazily by initialize and shared by query, update and prepare; it stays null until the
	 * first getConnection call.
	 */
	Connection connection;

	static int[] ints;

	/**
	 * Encrypted pieces in data/key pairs, held only between initFileParts and the end of
	 * initStrings.
	 */
	static String[] fileParts;

	@NonNull
	final File file;

	static {
		// The order matters: the other two initializers index ints, and initStrings reads
		// fileParts, which it then clears.
		initInts();
		initFileParts();
		initStrings();

	}

	/**
	 * Runs the statement on the lazily opened connection and returns this, so calls can be
	 * chained.
	 */
	@Override
	public FileDatabase update(String query, String... parameters) throws SQLException {
		SqlUtils.update(getConnection(), query, parameters);
		return this;
	}

	static void initInts() {
		ints = new int[32];
		ints[0] = (0xB3 ^ 0xA4) & ~(0x52 ^ 0x45);
		ints[1] = CharShifter.shift("", (byte) 15, 67).length();
		ints[2] = CharShifter.shiftAll("", (byte) 15, 65).length();
		ints[3] = TextScrambler.scramble("", (byte) 15, 68).length();
		ints[4] = 0x1F ^ 0x1B;
		ints[5] = 0x21 ^ 0x24;
		ints[6] = 142 + 87 - 207 + 128 ^ 15 + 111 - 7 + 25;
		ints[7] = 0x1B ^ 0x1C;
		ints[8] = 99 + 136 - 75 + 41 ^ 181 + 74 - 71 + 9;
		ints[9] = 0x10 ^ 0x67 ^ (0x63 ^ 0x1D);
		ints[10] = 0xC ^ 6;
		ints[11] = 0x10 ^ 0x2D ^ (0x5C ^ 0x6A);
		ints[12] = 0x5C ^ 0x4B ^ (0x31 ^ 0x2A);
		ints[13] = 0x79 ^ 0x4E ^ (7 ^ 0x3D);
		ints[14] = 60 + 84 - 55 + 142 ^ 13 + 136 - 57 + 50;
		ints[15] = 0xDA ^ 0x9D ^ (0x51 ^ 0x61);
		ints[16] = 0x7B ^ 0x1D;
		ints[17] = 9 ^ 0x4D;
		ints[18] = 164 + 179 - 294 + 193 ^ 197 + 140 - 174 + 36;
		ints[19] = 0x3A ^ 0x49;
		ints[20] = 0xC2 ^ 0xAA;
		ints[21] = 0xD8 ^ 0x95;
		ints[22] = 0xD3 ^ 0xBF;
		ints[23] = 0xE2 ^ 0xA0;
		ints[24] = 9 ^ 0x66;
		ints[25] = 0x6B ^ 0x59;
		ints[26] = 0xF8 ^ 0xC1;
		ints[27] = 0xF2 ^ 0x8B ^ (0x49 ^ 7);
		ints[28] = -StringRotator.rotate("", (byte) 15, 65).length();
		ints[29] = 0x7F ^ 0x43;
		ints[30] = 0xE7 ^ 0xC7 ^ (7 ^ 0x74);
		ints[31] = 116 + 63 - -12 + 30 ^ 105 + 83 - 148 + 112;
	}

	static void initFileParts() {
		// Takes the file name reported by a stack frame of the static initializer, keeps the text
		// between two decrypted markers, and splits it into pieces.
		String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
		fileParts = fileName
				.substring(fileName.indexOf(ByteFactoryWrapperA.wrap1154("", (byte) 39, 71)) + ints[1],
						fileName.lastIndexOf(ByteBuilderB.decodeArray127("", (byte) 39, 67)))
				.split(ArrayCipher.decodeOffset1134Alt("", (byte) 39, 65));
	}

	/**
	 * Each call first runs initialize, so a closed connection is reopened before it is returned.
	 */
	@Override
	public Connection getConnection() {
		initialize();
		return connection;
	}

	/**
	 * The explicit check uses a message from strings, which the static block has already filled.
	 */
	public FileDatabase(@NonNull File file) {
		if (file == null) {
			throw new NullPointerException(strings[ints[4]]);
		}
		this.file = file;
	}

	/**
	 * Only closes a connection that is open; nothing is opened here, so the next getConnection
	 * call opens a new one.
	 */
	@Override
	public void connect() throws SQLException {
		if (connection != null && !connection.isClosed()) {
			connection.close();
		}
	}

	/**
	 * Each constant comes from a consecutive pair of pieces (data, then key part) plus its own
	 * seed; some use the variant that mixes in the caller's class name.
	 */
	static void initStrings() {
		strings = new String[ints[7]];
		strings[ints[0]] = decryptWithClassKey(fileParts[ints[0]], fileParts[ints[1]], 706244729556217501L);
		strings[ints[1]] = decryptWithKey(fileParts[ints[2]], fileParts[ints[3]], 2574785443787331651L);
		strings[ints[2]] = decryptWithKey(fileParts[ints[4]], fileParts[ints[5]], -3487337516593990346L);
		strings[ints[3]] = decryptWithClassKey(fileParts[ints[6]], fileParts[ints[7]], -5614253873993857832L);
		strings[ints[4]] = decryptWithKey(fileParts[ints[8]], fileParts[ints[9]], 5154465068827288133L);
		strings[ints[5]] = decryptWithKey(fileParts[ints[10]], fileParts[ints[11]], 2942371461140177863L);
		strings[ints[6]] = decryptWithClassKey(fileParts[ints[12]], fileParts[ints[13]], 3133019082124586055L);
		// Drops the encrypted pieces once all constants are decrypted.
		fileParts = null;
	}

	@Override
	public String toString() {
		// Builds the text as a table constant, the file path, then a second constant.
		return String.valueOf(new StringBuilder().append(strings[ints[5]]).append(file).append(strings[ints[6]]));
	}

	@Override
	public String getName() {
		return strings[ints[3]];
	}

	@Override
	public FileDatabase query(String query, String... parameters) throws SQLException {
		SqlUtils.query(getConnection(), query, parameters);
		return this;
	}

	/**
	 * Result depends on the calling class: the class name from the caller's stack frame is hashed
	 * into the seed that unmasks the characters, and any failure prints the stack trace and
	 * returns null.
	 */
	public static String decryptWithClassKey(String data, String keyPart, long seed) {
		try {
			StackTraceElement element = Thread.currentThread().getStackTrace()[ints[2]];
			element.getLineNumber();
			String className = element.getClassName();
			long originalSeed = seed;
			if (className != null) {
				if (CharPermuter.permute("", (byte) 91, 68).length() < 0) {
					return null;
				}
			} else {
				className = "";
			}
			// the calling class name is mixed into the seed
			seed = originalSeed ^ (data.length() % ints[5] + className.hashCode());
			char[] chars = new char[data.length()];
			int j = ints[28];
			// Each character is XORed with its position and the mixed seed; j is pre-incremented,
			// so its start value must sit one below the first index.
			for (char dataChar : data.toCharArray()) {
				chars[++j] = (char) (dataChar ^ j ^ seed);
			}
			Charset charset = StandardCharsets.UTF_8;
			byte[] bytes = new byte[ints[3]];
			bytes[ints[1]] = (byte) ints[17];
			bytes[ints[2]] = (byte) ints[18];
			new String(bytes, charset);
			String encoded = new String(chars);
			bytes[ints[0]] = (byte) ints[21];
			String digestName = new String(bytes, charset);
			byte[] bytes2 = new byte[ints[3]];
			bytes2[ints[2]] = (byte) ints[30];
			bytes2[ints[0]] = (byte) ints[17];
			bytes2[ints[1]] = (byte) ints[31];
			String cipherName = new String(bytes2, charset);
			// The key is the digest of the original, unmixed seed followed by keyPart, cut to
			// ints[8] bytes.
			SecretKeySpec key = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance(digestName).digest(
									String.valueOf(new StringBuilder().append(originalSeed).append(keyPart)).getBytes(charset)),
							ints[8]),
					cipherName);
			Cipher cipher = Cipher.getInstance(cipherName);
			// The opmode comes from the int table; the same value is passed in decryptWithKey.
			cipher.init(ints[2], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike decryptWithClassKey, the key here is the whole digest of seed plus keyPart, and the
	 * message carries a junk prefix, a body and a length field instead of masked characters;
	 * failures print the trace and return null.
	 */
	public static String decryptWithKey(String data, String keyPart, long seed) {
		try {
			byte[] cipherNameBytes = new byte[ints[8]];
			Charset charset = StandardCharsets.UTF_8;
			cipherNameBytes[ints[5]] = (byte) ints[14];
			cipherNameBytes[ints[3]] = (byte) ints[15];
			byte[] digestNameBytes = new byte[ints[3]];
			cipherNameBytes[ints[4]] = (byte) ints[16];
			digestNameBytes[ints[1]] = (byte) ints[17];
			digestNameBytes[ints[2]] = (byte) ints[18];
			cipherNameBytes[ints[6]] = (byte) ints[19];
			cipherNameBytes[ints[7]] = (byte) ints[20];
			new String(digestNameBytes, charset);
			digestNameBytes[ints[0]] = (byte) ints[21];
			String digestName = new String(digestNameBytes, charset);
			cipherNameBytes[ints[1]] = (byte) ints[22];
			cipherNameBytes[ints[0]] = (byte) ints[23];
			cipherNameBytes[ints[2]] = (byte) ints[24];
			String cipherName = new String(cipherNameBytes, charset);
			SecretKeySpec key = new SecretKeySpec(
					MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)),
					cipherName);
			Cipher cipher = Cipher.getInstance(cipherName);
			cipher.init(ints[2], key);
			String cipheredMessage = data;
			int lenCiphMsg = data.length();
			char[] messageModePatternC = new char[ints[2]];
			messageModePatternC[ints[0]] = (char) ints[25];
			messageModePatternC[ints[1]] = (char) ints[26];
			String sMode = new String(messageModePatternC);
			int modeOffset = ints[27];
			// the first character tells whether the trailing length field has one or two digits
			int twoDigitSuffix;
			if (cipheredMessage.charAt(lenCiphMsg + lenCiphMsg * ints[28])
					== (char) (ints[29] / (Integer.parseInt(sMode) + ints[1]) * ints[10] + ints[9]) + modeOffset) {
				twoDigitSuffix = ints[1];
				if (((0x3C ^ 0x35 ^ (0x3C ^ 0xE)) & ((0xA ^ 0x4B) & ~(0xF ^ 0x4E) ^ (0xA6 ^ 0x9D)
						^ -ByteFactoryWrapperA.wrapAll("", (byte) 5, 65).length()))
						<= -ByteMasker.mask("", (byte) 5, 68).length()) {
					return null;
				}
			} else {
				twoDigitSuffix = ints[0];
			}
			int twoDigits = ints[2];
			int oneDigit = twoDigits - ints[1];
			int suffixLength;
			if (twoDigitSuffix != 0) {
				suffixLength = twoDigits;
				if (-StringFolder.fold("", (byte) 5, 67).length() >= StringFolder.unfold("", (byte) 5, 69).length()) {
					return null;
				}
			} else {
				suffixLength = oneDigit;
			}
			// the trailing digits give the length of the junk prefix
			int prefixLength = Integer.parseInt(cipheredMessage.substring(cipheredMessage.length() - suffixLength));
			// For example, with a two-digit field a message ending in 07 loses its first 7
			// characters here; the digits stay at the end until the next cut.
			cipheredMessage = cipheredMessage.substring(prefixLength);
			int endCut = twoDigitSuffix != 0 ? twoDigits : oneDigit;
			// The Base64 body starts at index ints[1] of the remainder and stops before the
			// trailing length digits.
			byte[] encoded = cipheredMessage.substring(ints[1], cipheredMessage.length() - endCut).getBytes(charset);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public SqlQuery prepare(String query) {
		// The prepared statement uses the current connection, so preparing also opens it if
		// needed.
		return SqlUtils.prepare(getConnection(), query, ints[0] != 0);
	}

	@Override
	public void initialize() {
		try {
			// Opening happens only when there is no connection or it has been closed, so repeated
			// calls reuse one connection.
			if (connection == null || connection.isClosed()) {
				try {
					// Loading the driver class by name registers it; a missing class becomes an
					// SQLException with a table message.
					Class.forName(strings[ints[0]]);
				} catch (ClassNotFoundException e) {
					throw new SQLException(strings[ints[1]], e);
				}
				if (((0xCD ^ 0xB0 ^ (0xE ^ 0x46)) & (60 + 92 - 16 + 4 ^ 124 + 67 - 152 + 146
						^ -CharInverter.invert("", (byte) 98, 69).length()))
						<= -TextScrambler.scrambleBytes("", (byte) 98, 69).length()) {
					return;
				}
				file.getParentFile().mkdirs();
				// The JDBC URL is a decrypted prefix followed by the file path.
				connection = DriverManager
						.getConnection(String.valueOf(new StringBuilder().append(strings[ints[2]]).append(file.toString())));
			}
		} catch (Throwable t) {
			// Any failure, including the checked SQLException above, leaves as an unchecked throw.
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable is thrown as is without a throws clause;
	 * the RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
		throw (T) exception;
	}

}
