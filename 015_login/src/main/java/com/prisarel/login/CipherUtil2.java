/*
 * Encrypts and decrypts text under a secret string. It tries PreferredCipher first; if that throws
 * a GeneralSecurityException, it falls back to a local path that hashes the secret into a key and
 * runs a Cipher chosen by name. The class initializer must run initConstants before anything else,
 * since every other static field is computed from the constants table, and it sizes both string
 * tables before initStringPool fills the encoded one. Algorithm names come from decodeString,
 * reached through method handles linked on first use and kept in Linkage cells, so a failed link
 * keeps failing the same way.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil2 {
	private static int decryptNameMask;
	private static String[] decodedStrings;
	private static int decodedCount;
	private static long digestNameKey;
	private static int encryptMode;
	private static int decryptMode;
	private static String[] encodedStrings;
	private static int encryptNameMask;
	private static int encryptNameIndex;
	private static int keyLength;
	private static long keyAlgorithmSalt;
	private static long encryptNameKey;
	private static int[] constants;
	private static long keyAlgorithmSeed;
	private static int keyAlgorithmIndex;
	private static int digestNameMask;
	private static int digestNameIndex;
	private static long poolSeed;
	private static int decryptNameIndex;
	private static long decryptNameKey;
	private static int encodedCount;

	static {
		// Must run first, because every assignment below reads the constants array, which stays
		// null until initConstants fills it.
		initConstants();
		decryptNameIndex = Integer.reverse(constants[0]);
		decryptNameMask = (constants[1]
				>>> constants[2]
				| constants[1]
				<< (constants[2]
				^ constants[1])
				+ constants[3])
				& constants[1];
		// The encrypt and digest name keys below use this same reversed long, so the three name
		// lookups differ only in their int index and mask.
		decryptNameKey = Long.reverse(-1326662958264146905L);
		decryptMode = (constants[4]
				>>> constants[5]
				| constants[4]
				<< -constants[5])
				& constants[1];
		// Rotates constants[6] (0x20000000) right by 29, since 157 is masked to five bits; the
		// left shift by -157 is a shift by 3 that pushes the only set bit out, so the result is 1.
		encryptNameIndex = constants[6]
				>>> constants[7]
				| constants[6]
				<< -constants[7];
		encryptNameMask = Integer.reverse(constants[1]);
		encryptNameKey = Long.reverse(-1326662958264146905L);
		// Integer.MIN_VALUE has only its top bit set, so reversing it gives 1, the value of
		// Cipher.ENCRYPT_MODE that encryptFallback passes to Cipher.init.
		encryptMode = Integer.reverse(Integer.MIN_VALUE);
		digestNameIndex = constants[8]
				>>> constants[9]
				| constants[8]
				<< (constants[9]
				^ constants[1])
				+ constants[3];
		digestNameMask = (constants[1]
				>>> constants[10]
				| constants[1]
				<< -constants[10])
				& constants[1];
		digestNameKey = Long.reverse(-1326662958264146905L);
		// constants[11] is 0x8000000 (bit 27 alone), so the reversed value is 16, the number of
		// digest bytes deriveKey keeps.
		keyLength = Integer.reverse(constants[11]);
		keyAlgorithmIndex = (constants[12]
				>>> constants[13]
				| constants[12]
				<< (constants[13]
				^ constants[1])
				+ constants[3])
				& constants[1];
		keyAlgorithmSeed = Long.reverse(-8820652738208652249L);
		keyAlgorithmSalt = Long.reverse(7493989779944505344L);
		// Reversing 0x20000000 moves bit 29 to bit 2, giving 4 cache slots; decodeString indexes
		// this array, so an index of 4 or more fails with ArrayIndexOutOfBoundsException.
		decodedCount = Integer.reverse(constants[6]);
		encodedCount = (constants[14]
				>>> constants[15]
				| constants[14]
				<< -constants[15])
				& constants[1];
		// Both tables must exist before initStringPool writes encoded entries and before
		// decodeString caches decoded ones.
		decodedStrings = new String[decodedCount];
		encodedStrings = new String[encodedCount];
		try {
			initStringPool();
		} catch (GeneralSecurityException e) {
			// Rethrowing as ExceptionInInitializerError leaves the class unusable, so any later
			// use in the same class loader fails with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	// Links each call site to the string decoder of this class.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// The target name and descriptor come from StringDecoder7, and asType adapts the found
			// handle to the type the caller asked for; Linkage.site then checks that the resulting
			// target type matches.
			return new MutableCallSite(lookup.findStatic(CipherUtil2.class,
					StringDecoder7.D("",
					(byte) 22, 68),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("",
					(byte) 22, 69), CipherUtil2.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The message holds the requested name and type, so a failed link can be traced to the
			// call that triggered it.
			throw new RuntimeException(String.valueOf(new StringBuilder()
					.append(StringDecoder7.D("",
					(byte) 22, 68)).append(name)
					.append(StringDecoder7.C("", (byte) 22, 67))
					.append(type.toString())), e);
		}
	}

	// Hashes the secret and truncates the digest to the key length.
	private static Key deriveKey(String secret) throws NoSuchAlgorithmException {
		// A null secret fails here with NullPointerException, before any algorithm lookup.
		byte[] bytes = secret.getBytes(StandardCharsets.UTF_8);
		// Arrays.copyOf cuts the digest to keyLength (16) bytes, or pads it if the digest is
		// shorter, so the same secret always yields the same key bytes.
		byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance(digestName(digestNameIndex
				& digestNameMask,
				digestNameKey)).digest(bytes),
				keyLength);
		return new SecretKeySpec(keyBytes,
				keyAlgorithm(keyAlgorithmIndex,
				keyAlgorithmSeed
				^ keyAlgorithmSalt));
	}

	public static String decryptFallback(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key key = deriveKey(secret);
		Cipher cipher = Cipher.getInstance(decryptTransformation(decryptNameIndex
				& decryptNameMask,
				decryptNameKey));
		// decryptMode rotates constants[4] (512) right by 8, giving 2, and then masks it with
		// constants[1].
		cipher.init(decryptMode, key);
		// Malformed Base64 throws IllegalArgumentException, which is unchecked and passes through
		// decrypt without reaching any fallback; a wrong secret usually surfaces as
		// BadPaddingException from doFinal.
		byte[] bytes = cipher.doFinal(Base64.getDecoder().decode(text));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// Fills the table of encoded strings that decodeString reads from.
	private static void initStringPool() throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		poolSeed = -2007198327208318559L;
		long seed = poolSeed ^ 0xca9497a023f65447L;
		Cipher cipher = Cipher.getInstance(StringDecoder7.B("",
				(byte) 62, 66));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("",
				(byte) 62, 66));
		// With constants[8] = 8 and constants[16] = 56, each step computes (seed << position*8)
		// >>> 56, which picks the byte at that position counting from the top of seed, so the key
		// is seed in big-endian order.
		byte[] keyBytes = new byte[constants[8]];
		keyBytes[constants[0]] = (byte) (int) (seed
				>>> constants[16]);
		int position = constants[3];
		while (position < constants[8]) {
			keyBytes[position] = (byte) (int) (seed << position * constants[8]
					>>> constants[16]);
			position++;
			"".length();
			if ((StringDecoder7.D("", (byte) 62, 68).length()
					& (StringDecoder7.F("", (byte) 62, 70).length()
					^ -StringDecoder7.A("", (byte) 62, 65).length())) < 0) {
				return;
			}
		}
		// The same key construction appears in decodeString, so both agree on one key as long as
		// their seeds match.
		cipher.init(constants[17],
				keyFactory.generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(new byte[constants[8]]));
		int limit = constants[3];
		int step = constants[0];
		// Which cases run depends on constants[0] and constants[3]. A later case overwrites slots
		// an earlier one set, so the table holds the values of the last step that ran.
		while (step < limit) {
			switch (step) {
				case 0:
					{
						encodedStrings[constants[0]] = StringDecoder7.D("",
								(byte) 62, 68);
						encodedStrings[constants[3]] = StringDecoder7.A("",
								(byte) 62, 65);
						encodedStrings[constants[17]] = StringDecoder7.E("",
								(byte) 62, 69);
						encodedStrings[constants[18]] = StringDecoder7.C("",
								(byte) 62, 67);
						"".length();
						if (-StringDecoder7.C("", (byte) 62, 67)
								.length() > 0) {
							return;
						}
						break;
					}
				case 1:
					{
						encodedStrings[constants[0]] = StringDecoder7.F("",
								(byte) 62, 70);
						encodedStrings[constants[3]] = StringDecoder7.E("",
								(byte) 62, 69);
						encodedStrings[constants[17]] = StringDecoder7.C("",
								(byte) 62, 67);
						encodedStrings[constants[18]] = StringDecoder7.B("",
								(byte) 62, 66);
						"".length();
						if (StringDecoder7.A("", (byte) 62, 65).length()
								> StringDecoder7.D("", (byte) 62, 68).length()) {
							return;
						}
						break;
					}
				case 2:
					{
						encodedStrings[constants[0]] = StringDecoder7.F("",
								(byte) 62, 70);
						"".length();
						if ((0x73 ^ 0xa ^ (0xcd ^ 0xb0)) <= ((47 + 136 - 97 + 60 ^ 148 + 83 - 159 + 104) & (0x5e ^ 0xd
								^ (0xd6 ^ 0xa7)
								^ -StringDecoder7.F("", (byte) 62, 70).length()))) {
							return;
						}
						break;
					}
				case 4:
					encodedStrings[constants[0]] = StringDecoder7.C("",
							(byte) 62, 67);
					break;
				default:
					break;
			}
			step++;
			"".length();
			if (-StringDecoder7.E("", (byte) 62, 69).length()
					!= -StringDecoder7.B("", (byte) 62, 66).length()) {
				return;
			}
		}
		"".length();
		if ((0x68 ^ 0x6c) <= StringDecoder7.B("", (byte) 62, 66).length()) {
			return;
		}
	}

	public static String encryptFallback(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key key = deriveKey(secret);
		Cipher cipher = Cipher.getInstance(encryptTransformation(encryptNameIndex
				& encryptNameMask,
				encryptNameKey));
		cipher.init(encryptMode, key);
		byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static String encrypt(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			// Only checked security failures from PreferredCipher trigger the fallback; runtime
			// exceptions and exceptions thrown by encryptFallback itself propagate to the caller.
			return PreferredCipher.encrypt(text, secret);
		} catch (GeneralSecurityException e) {
			return encryptFallback(text, secret);
		}
	}

	// Fills the table of obfuscated integer constants.
	private static void initConstants() {
		constants = new int[19];
		constants[0] = (0x97 ^ 0x9c ^ (0x1c ^ 0x2f)) & (0x62 ^ 0x46
				^ (0x30 ^ 0x2c)
				^ -StringDecoder7.D("", (byte) 56, 68).length());
		constants[1] = -StringDecoder7.E("",
				(byte) 56, 69).length();
		constants[2] = 0x87 ^ 0x9c;
		constants[3] = StringDecoder7.F("",
				(byte) 56, 70).length();
		constants[4] = -(~0x268a & 0x2f9e) & (~0x4080 & 0x4b93);
		constants[5] = 38 + 174 - 58 + 46;
		constants[6] = ~0x3e8d & 0x20003e8d;
		constants[7] = 35 + 137 - 93 + 78;
		constants[8] = 0xc ^ 4;
		constants[9] = (0xc3 ^ 0x91) + (99 + 136 - 146 + 54)
				- (103 + 21 - 48 + 144) + (111 + 30 - 7 + 23);
		constants[10] = 0x45 ^ 0x60;
		constants[11] = ~0x2df9 & 0x8002df9;
		constants[12] = -(~0x497b & 0x6dfb) & (~0x1b00 & 0x3003f7f);
		constants[13] = 24 + 38 - -43 + 79;
		constants[14] = -(~0x6200 & 0x777d) & (~0x2000 & 0x3d7c);
		constants[15] = 0x3e ^ 0x76 ^ (0x64 ^ 0x25);
		constants[16] = 0xdd ^ 0x84 ^ (0xc6 ^ 0xa7);
		constants[17] = StringDecoder7.A("",
				(byte) 56, 65).length();
		constants[18] = StringDecoder7.A("",
				(byte) 56, 65).length();
	}

	public static String decrypt(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return PreferredCipher.decrypt(text, secret);
		} catch (GeneralSecurityException e) {
			// As in encrypt, the fallback reads only text produced by encryptFallback, since it
			// expects Base64 of that cipher's output.
			return decryptFallback(text, secret);
		}
	}

	// Decodes an entry of the string pool once and caches it.
	private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The seed mixes the caller's key with two fixed values, so each call site's long argument
		// decides the key bytes built below.
		long seed = key ^ 0x16L ^ 0xca9497a023f65447L;
		// The null check makes decoding happen once per index; later calls return the cached
		// string without touching the cipher.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.C("",
						(byte) 48, 67));
				keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("",
						(byte) 48, 66));
			} catch (Exception e) {
				// The original exception is dropped here, so only the decoded message reaches the
				// caller.
				throw new RuntimeException(StringDecoder7.F("",
						(byte) 48, 70));
			}
			"".length();
			if (((54 + 96 - 139 + 149 ^ 20 + 132 - 48 + 68) & (0x25 ^ 0x62 ^ (0x19 ^ 0x52)
					^ -StringDecoder7.D("", (byte) 48, 68).length())) != 0) {
				return null;
			}
			byte[] keyBytes = new byte[constants[8]];
			keyBytes[constants[0]] = (byte) (int) (seed
					>>> constants[16]);
			int position = constants[3];
			while (position < constants[8]) {
				keyBytes[position] = (byte) (int) (seed << position * constants[8]
						>>> constants[16]);
				position++;
				"".length();
				if (-StringDecoder7.E("", (byte) 48, 69).length() >= 0) {
					return null;
				}
			}
			cipher.init(constants[17],
					keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[constants[8]]));
			// Decrypts the Base64 entry at the same index and caches it as UTF-8 text, which ties
			// encodedStrings and decodedStrings slot for slot.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
					.decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	private static String digestName(int p0, long p1) {
		// Cell 0 belongs to this method; keyAlgorithm, decryptTransformation and
		// encryptTransformation use cells 2, 3 and 4, and bootstrapHandle uses cell 1.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact static types (int, long) returning String, which is the
			// type decoderType gives and Linkage.site checks at link time.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			// Linkage.pass rethrows checked exceptions from the target unchanged, without wrapping
			// them.
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// The bootstrap handle is looked up once and shared by all four name methods through this
		// cell.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(CipherUtil2.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are turned into matching LinkageError subclasses, so they
				// can be cached and rethrown the same way as other link errors.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decoderType() {
		// Every name method passes this (int, long) to String shape, matching decodeString's
		// parameters.
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String keyAlgorithm(int p0, long p1) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptTransformation(int p0, long p1) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String encryptTransformation(int p0, long p1) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Caches linked call sites and handles, or the error raised while linking them.
	private static final class Linkage {
		/**
		 * One slot per linked item; a slot stays null until the first successful or failed link
		 * stores a Linkage in it.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet from null lets only the first racing thread store its result;
			// returning cells.get hands every caller that same stored instance.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A cached link error is thrown again on every call, so the link is never retried.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the MethodType requested by the caller, and the site's target
				// must match it exactly or the later invokeExact would fail.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				// Errors pass through as they are, while any other throwable is wrapped in
				// BootstrapMethodError.
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A cause that is already a LinkageError wins outright; otherwise the default
			// IncompatibleClassChangeError is replaced by the subclass matching the exception
			// type.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The unchecked cast lets T be inferred as RuntimeException at call sites, so checked
			// throwables escape undeclared; the return type lets callers write throw
			// Linkage.pass(...) to end a method.
			throw (T) thrown;
		}
	}
}
