/*
 * Applies a per-player data update for the login plugin. The update may rewrite one player's
 * config file, then saves the session and logs a message. The caller first uses tryUpdate to
 * decide whether update runs. Every text constant the update needs is fetched through small
 * decoder methods, each taking an index and a key. Each decoder links a call site once into a
 * shared CallSiteCache slot, and that call site calls a, which decrypts the entry from
 * encryptedStrings and caches the result in decodedStrings. The static initializer must fill the
 * index and key fields and both tables before instance is created or any decoder is called.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateLoginListener implements DatabaseAction {

	/**
	 * Assigned as the last step of the static initializer, so it exists only after every index,
	 * key and table below is ready.
	 */
	public static FloodgateLoginListener instance;

	@Override
	public boolean isTransactional() {
		// transactionalFlag is Integer.reverse(0), which is 0, so this returns false.
		return transactionalFlag != 0;
	}

	@Override
	public String getPrefix() {
		// prefixIndex is 0. Each key passed to a decoder is the XOR of two bit-reversed constants
		// set in the static block.
		return decodePrefix(prefixIndex, prefixKeyHigh ^ prefixKeyLow);
	}

	@Override
	public boolean tryUpdate(Player2 player, DesStringTable table, Database database) throws IOException, SQLException {
		// nullVersionFlag is Integer.reverse(Integer.MIN_VALUE) = 1, and versionFlag is
		// Integer.rotateRight(0, 7) = 0. So this is true only when fetchVersion returns null.
		return table.fetchVersion() == null ? (nullVersionFlag & 1) != 0 : (versionFlag & 1) != 0;
	}

	@Override
	public void update(Player2 player, DesStringTable table, Database database) {
		// enabledIndex works out to 1. The file rewrite depends on a boolean from the player's own
		// configuration.
		if (player.getConfiguration().getBoolean(enabledKey(enabledIndex, enabledKeyHigh ^ enabledKeyLow))) {
			String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
			// A null prefix skips the rewrite, and so does any non-empty prefix. Only an empty
			// string from Floodgate leads on.
			if (playerPrefix != null && playerPrefix.isEmpty()) {
				processPlayerFile(player);
			}
		}
		// This runs whether or not the file was rewritten. sessionFlag is
		// Integer.reverse(Integer.MIN_VALUE) = 1.
		table.saveSession(sessionFlag);

		// logIndex is Integer.reverse(2^30) = 2. logArgCount is Integer.rotateRight(0, 195) = 0,
		// so the argument array is empty.
		PluginLogger.info(logPrefix(logIndex, logKeyHigh ^ logKeyLow) + getPrefix(), new Object[logArgCount]);
	}

	/**
	 * Reads the player's config file line by line into memory and replaces text on matching lines.
	 * It then deletes the file and writes the edited lines back, and reloads the config. Any
	 * IOException is rethrown as a RuntimeException that names the file.
	 */
	private static void processPlayerFile(Player2 player) {
		File playerFile = player.getConfigFile().getFile();

		StringBuilder updatedContent = new StringBuilder();

		LineReader reader;
		try {
			reader = TextFiles.openReader(playerFile);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The separator goes only between lines, so the buffer never starts or ends
					// with one. lineSepIndex is Integer.rotateRight(192, 102): 102 mod 32 = 6, and
					// 192 >>> 6 = 3.
					if (updatedContent.length() > 0) {
						updatedContent.append(lineSeparator(lineSepIndex, lineSepKey));
					}
					// Leading whitespace is ignored in the match. searchIndex & searchShift is 4 &
					// -1 = 4, because Integer.rotateRight(-1, 85) is still -1.
					if (line.trim().startsWith(searchPrefix(searchIndex & searchShift, searchKey))) {
						// targetIndex is 5 and replaceIndex is 6. String.replace swaps every
						// literal occurrence on the line, and lines that do not match the prefix
						// are copied unchanged.
						updatedContent
							.append(line.replace(targetText(targetIndex, targetKeyHigh ^ targetKeyLow),
								replacementText(replaceIndex, replaceKeyHigh ^ replaceKeyLow)));
					} else {
						updatedContent.append(line);
					}
				}
			} catch (Throwable e) {
				// singletonList(reader).get(0) is the reader itself, which is non-null here. The
				// reader is closed before the error is rethrown, so a failed read does not leave
				// it open.
				if (Collections.singletonList(reader).get(errorListIndex) != null) reader.close();
				throw e;
			}
			// Closes the reader on the normal path. listIndex is 0, so get returns the reader.
			if (Collections.singletonList(reader).get(listIndex) != null) reader.close();
		} catch (IOException e) {
			// This wraps only read failures. The message is built from entries 7 and 8 around the
			// file path.
			throw new RuntimeException(errorPrefix(errorPrefixIndex, errorPrefixKey)
				+ playerFile + errorSuffix(errorSuffixIndex, errorSuffixKeyHigh ^ errorSuffixKeyLow), e);
		}

		try {
			// If delete returns false, nothing is written, the config is not reloaded, and the
			// edited text is discarded without an error.
			if (playerFile.delete()) {
				// The joined text is split back into lines with the pattern at index 9.
				// Integer.reverse of 0x90000000 sets bits 0 and 3, which gives 9. String.split
				// drops trailing empty strings, so blank lines at the end of the file are not
				// written back.
				FileWriteUtils.writeLines(
					playerFile,
					updatedContent.toString().split(splitRegex(splitIndex, splitKeyHigh ^ splitKeyLow))
				);
				// Reloading brings the in-memory configuration in line with the file just written.
				player.getConfigFile().reload();
				AccountFileLoader.isAuthenticated(player);
			}
		} catch (IOException e) {
			// Covers write failures. The message comes from entries 10 and 11.
			throw new RuntimeException(readErrorPrefix(readErrorPrefixIndex, readErrorPrefixKey)
				+ playerFile + readErrorSuffix(readErrorSuffixIndex, readErrorSuffixKeyHigh ^ readErrorSuffixKeyLow), e);
		}
	}

	/**
	 * Receives initFlagValue, which is 1, as the last assignment before instance is created.
	 */
	private static final int initFlag;
	private static long initKey;
	/**
	 * Each decoder call pairs an int index with a long key. The index picks a slot in the two
	 * string tables, and the key is usually the XOR of a High and Low field. This index is
	 * Integer.rotateRight(0, 160) = 0.
	 */
	private static int prefixIndex = Integer.rotateRight(0, 160);
	private static long prefixKeyHigh;
	private static long prefixKeyLow;
	private static int enabledIndex;
	private static long enabledKeyHigh;
	private static long enabledKeyLow;
	private static int sessionFlag;
	private static int logIndex;
	private static long logKeyHigh;
	private static long logKeyLow;
	private static int logArgCount;
	private static int nullVersionFlag;
	private static int versionFlag;
	private static int transactionalFlag;
	private static int lineSepIndex;
	private static long lineSepKey;
	private static int searchIndex;
	private static int searchShift;
	private static long searchKey;
	private static int targetIndex;
	private static long targetKeyHigh;
	private static long targetKeyLow;
	private static int replaceIndex;
	private static long replaceKeyHigh;
	private static long replaceKeyLow;
	private static int listIndex;
	private static int errorListIndex;
	private static int errorPrefixIndex;
	private static long errorPrefixKey;
	private static int errorSuffixIndex;
	private static long errorSuffixKeyHigh;
	private static long errorSuffixKeyLow;
	private static int splitIndex;
	private static long splitKeyHigh;
	private static long splitKeyLow;
	private static int readErrorPrefixIndex;
	private static long readErrorPrefixKey;
	private static int readErrorSuffixIndex;
	private static long readErrorSuffixKeyHigh;
	private static long readErrorSuffixKeyLow;
	private static int decodedCount;
	private static int encryptedCount;
	private static int initFlagValue;
	/**
	 * Cache of plaintext strings by index. A null slot means the string has not been decrypted
	 * yet.
	 */
	private static String[] decodedStrings;
	/**
	 * Base64 ciphertexts, one per index. Only initStrings fills them.
	 */
	private static String[] encryptedStrings;

	static {
		// Computes every index and key at class load. Each index comes from a bit reversal or
		// rotation of a constant. The resulting indices cover 0 through 11 with no gaps.
		long l_init = -8096156835538018877L;
		long l1_init = -4611686018427387904L;
		prefixKeyHigh = Long.reverse(l_init);
		prefixKeyLow = Long.reverse(l1_init);
		// 2^23 rotated right by 23 gives 1.
		enabledIndex = Integer.rotateRight(8388608, 23);
		enabledKeyHigh = Long.reverse(l_init);
		enabledKeyLow = Long.reverse(l1_init);
		sessionFlag = Integer.reverse(Integer.MIN_VALUE);
		logIndex = Integer.reverse(1_073_741_824);
		logKeyHigh = Long.reverse(l_init);
		logKeyLow = Long.reverse(l1_init);
		logArgCount = Integer.rotateRight(0, 195);
		nullVersionFlag = Integer.reverse(Integer.MIN_VALUE);
		versionFlag = Integer.rotateRight(0, 7);
		transactionalFlag = Integer.reverse(0);
		lineSepIndex = Integer.rotateRight(192, 102);
		lineSepKey = Long.reverse(5738901219744144835L);
		searchIndex = Integer.reverse(536_870_912);
		searchShift = Integer.rotateRight(-1, 85);
		searchKey = Long.reverse(5738901219744144835L);
		// -1_610_612_736 is 0xA0000000, with bits 31 and 29 set. Reversed, it sets bits 0 and 2,
		// which gives 5.
		targetIndex = Integer.reverse(-1_610_612_736);
		targetKeyHigh = Long.reverse(l_init);
		targetKeyLow = Long.reverse(l1_init);
		replaceIndex = Integer.rotateRight(98304, 238);
		replaceKeyHigh = Long.reverse(l_init);
		replaceKeyLow = Long.reverse(l1_init);
		listIndex = Integer.rotateRight(0, 84);
		errorListIndex = Integer.reverse(0);
		errorPrefixIndex = Integer.rotateRight(917504, 113);
		errorPrefixKey = Long.reverse(5738901219744144835L);
		errorSuffixIndex = Integer.rotateRight(16777216, 245);
		errorSuffixKeyHigh = Long.reverse(l_init);
		errorSuffixKeyLow = Long.reverse(l1_init);
		splitIndex = Integer.reverse(-1_879_048_192);
		splitKeyHigh = Long.reverse(l_init);
		splitKeyLow = Long.reverse(l1_init);
		readErrorPrefixIndex = Integer.rotateRight(81_920, 77);
		readErrorPrefixKey = Long.reverse(5738901219744144835L);
		readErrorSuffixIndex = Integer.rotateRight(23_068_672, 213);
		readErrorSuffixKeyHigh = Long.reverse(l_init);
		readErrorSuffixKeyLow = Long.reverse(l1_init);
		// 168 mod 32 = 8, and 3072 >>> 8 = 12 slots. That matches the twelve indices in use.
		decodedCount = Integer.rotateRight(3_072, 168);
		// 0x30000000 reversed sets bits 2 and 3, which gives 12. So both tables have the same
		// length.
		encryptedCount = Integer.reverse(805_306_368);
		initFlagValue = Integer.reverse(Integer.MIN_VALUE);
		// Both tables must be allocated before initStrings writes into encryptedStrings and before
		// any decoder reads decodedStrings.
		decodedStrings = new String[decodedCount];
		encryptedStrings = new String[encryptedCount];
		initStrings();
		initFlag = initFlagValue;
		// Created last, so code that reads instance finds the tables filled.
		instance = new FloodgateLoginListener();
	}

	/**
	 * Sets initKey, builds a DES cipher from it and fills encryptedStrings. Any Throwable escapes
	 * unwrapped through rethrow, so a failure here makes class initialization fail.
	 */
	private static void initStrings() {
		try {
			initKey = -4342622487847819791L;
			// initKey XOR the constant gives the 64-bit value that is split into the 8 DES key
			// bytes.
			long finalKey = initKey ^ 0x38C2_2B5B_CBF4_27A2L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] key = new byte[8];
			// The bytes are taken most significant first. Byte i is (finalKey << 8i) >>> 56; for
			// example, 0x0102030405060708 gives 01 through 08 in order.
			key[0] = (byte) (finalKey >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (finalKey << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			// With sections = 1, the loop runs only for section 0, and that case fills slots 0
			// through 11.
			int sections = 1;
			for (int section = 0; section < sections; section++) {
				switch (section) {
					case 0:
						encryptedStrings[0] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[1] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[2] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[3] = StringDecoder7.E("",(byte)83,69);
						encryptedStrings[4] = StringDecoder7.E("",(byte)83,69);
						encryptedStrings[5] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[6] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[7] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[8] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[9] = StringDecoder7.E("",(byte)83,69);
						encryptedStrings[10] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[11] = StringDecoder7.D("",(byte)83,68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[1] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[2] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[3] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[4] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[5] = StringDecoder7.A("",(byte)83,65);
						encryptedStrings[6] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[7] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[8] = StringDecoder7.B("",(byte)83,66);
						encryptedStrings[9] = StringDecoder7.C("",(byte)83,67);
						encryptedStrings[10] = StringDecoder7.D("",(byte)83,68);
						encryptedStrings[11] = StringDecoder7.D("",(byte)83,68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.C("",(byte)83,67);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("",(byte)83,69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable undeclared) {
			// Rethrows the original throwable without wrapping it, even when it is a checked
			// exception.
			throw rethrow(undeclared);
		}
	}

	// Looked up by name from bootstrap.
	private static String a(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key is nonce XOR 3 XOR the constant. So the same index decrypts correctly only when
		// the caller passes the matching nonce.
		long finalKey = nonce ^ 0b11 ^ 0x38C2_2B5B_CBF4_27A2L;
		// On a cache hit this returns at once, skipping the cipher setup and decryption.
		String cached = decodedStrings[index];
		if (cached == null) {
			Cipher cipher; SecretKeyFactory f;
			try {
				cipher = Cipher.getInstance(
					new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8)
				);
				f = SecretKeyFactory.getInstance(
					new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8)
				);
			} catch (Exception malform) {
				// Only failures to obtain the cipher or key factory are wrapped here. Later key,
				// padding and block-size exceptions go to the caller as declared.
				throw new RuntimeException(
					StringDecoder7.D("",(byte)78,68)
				);
			}
			// The same most-significant-first byte split as in initStrings, applied to this call's
			// key.
			byte[] key = new byte[8];
			key[0] = (byte)(finalKey >>> ((8 - 1) * 8));
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (finalKey << (i * 8) >>> ((8 - 1) * 8));
			}
			cipher.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			// The Base64 text is decoded, DES-decrypted with an all-zero IV and read as UTF-8. The
			// result is stored, so later calls with the same index reuse it.
			byte[] raw = Base64.getDecoder().decode(encryptedStrings[index]);
			decodedStrings[index] = new String(
				cipher.doFinal(raw),
				java.nio.charset.StandardCharsets.UTF_8
			);
		}
		return decodedStrings[index];
	}

	/**
	 * Has the bootstrap signature (Lookup, String, MethodType) -> Object. It finds a static method
	 * of this class and adapts it with asType to the requested type. The result is wrapped in a
	 * MutableCallSite. On failure, the exception message includes the requested name and type.
	 */
	private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
		try {
			return new MutableCallSite(
				caller.findStatic(
					FloodgateLoginListener.class,
					new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
					java.lang.invoke.MethodType.fromMethodDescriptorString(
						StringDecoder7.B("",(byte)101,66),
						FloodgateLoginListener.class.getClassLoader()
					)
				).asType(type)
			);
		} catch (Exception e) {
			throw new RuntimeException(
				StringDecoder7.C("",(byte)101,67)
					+ name + StringDecoder7.B("",(byte)101,66) + type.toString(),
				e
			);
		}
	}

	/**
	 * A generic cast trick that lets callers throw any Throwable from a method that declares none.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Uses cache cell 0. On first use it links a call site through bootstrapHandle. A LinkageError
	 * from that step is stored in the cell, so every later call rethrows the same error instead of
	 * retrying.
	 */
	private static String decodePrefix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int, long) -> String type. The primitive arguments and
			// the String cast supply it, and changing either would throw WrongMethodTypeException.
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Cell 1 holds the bootstrap method handle shared by all decoders. Reflective failures are
	 * turned into LinkageErrors, so they can be cached like link errors.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(FloodgateLoginListener.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError error) {
				cache = CallSiteCache.store(1, null, error);
			}
		}
		return (MethodHandle) cache.resolve();
	}

	/**
	 * Builds (Lookup, String, MethodType) -> Object, the shape bootstrap must have.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class<?>[3];
		parameterTypes[0] = MethodHandles.Lookup.class;
		parameterTypes[1] = String.class;
		parameterTypes[2] = MethodType.class;
		return MethodType.methodType(Object.class, parameterTypes);
	}

	/**
	 * Builds (int, long) -> String. createCallSite also checks each linked target against this
	 * type.
	 */
	private static MethodType decodeType() {
		Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = int.class;
		parameterTypes[1] = long.class;
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Same lazy-link pattern as decodePrefix, using cell 2.
	 */
	private static String lineSeparator(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(2, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 11.
	 */
	private static String enabledKey(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(11, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(11, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 12, the last of the 13 cells.
	 */
	private static String logPrefix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(12, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(12, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 3.
	 */
	private static String searchPrefix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(3, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 4.
	 */
	private static String targetText(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(4, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 5.
	 */
	private static String replacementText(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(5, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 6.
	 */
	private static String errorPrefix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(6, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 7.
	 */
	private static String errorSuffix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(7, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(7, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 8.
	 */
	private static String splitRegex(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(8, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(8, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 9.
	 */
	private static String readErrorPrefix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(9, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(9, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * Same pattern in cell 10.
	 */
	private static String readErrorSuffix(int index, long nonce) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(10, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(10, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cache.resolve()).getTarget().invokeExact(index, nonce);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	/**
	 * An immutable pair of a linked result or the LinkageError raised while linking it, stored in
	 * a shared atomic array.
	 */
	private static final class CallSiteCache {
		/**
		 * 13 slots, indices 0 through 12. Cell 1 holds the bootstrap handle and each other cell
		 * belongs to one decoder method.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache store(int index, Object value, LinkageError error) {
			// compareAndSet lets only the first entry for a slot stick. A thread that loses a race
			// reads back and uses the winner's entry.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object resolve() {
			// A stored failure is thrown again on every resolve, so one failed link fails every
			// later call that uses that cell.
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type) and requires a CallSite back. Errors pass
		 * through unchanged, and any other Throwable is wrapped in BootstrapMethodError.
		 */
		static Object createCallSite(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the requested MethodType. A call site whose target has any other type
				// is rejected before it can be cached.
				if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Accepts a bootstrap only if it has at least two parameters and the first is a Lookup. It
		 * converts the returned constant to the class given in args[2] through an identity handle.
		 */
		static Object createConstant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object constant = bootstrap.invokeWithArguments(args);
				return MethodHandles.identity((Class<?>) args[2]).invoke(constant);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subtype. An existing
		 * LinkageError cause is returned as is, and IncompatibleClassChangeError is the fallback.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			// The new error's cause is the inner cause when there is one, otherwise the reflective
			// exception itself.
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		/**
		 * The same unchecked-rethrow cast as rethrow, so decoders can pass on Throwables from
		 * invokeExact.
		 */
		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
