/*
 * Provides static helpers for key pairs, signing and verifying, digests, Base64 and hex
 * conversion, and loads a public key from a bundled resource when the class initializes. Every
 * literal text it uses (labels, messages, algorithm names, the resource path) comes from
 * linkedString. linkedString links one call site per cell through bootstrapHandle and bootstrap,
 * then calls a with a slot index and seed, and a caches the decrypted text in decodedStrings. The
 * static initializer must fill encodedStrings before the first linkedString call. It must also
 * assign rsaKeyFactory before serverPublicKey, because parsePublicKey reads that factory.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Key, signature, digest and Base64 helpers.
 */
public class KeyCrypto {

	// seeds handed to the string slots together with their index
	private static final long STRING_SEED = Long.reverse(-4758830261081287833L);
	/**
	 * Each linkedString call passes one of the two seeds, and a mixes that seed into its
	 * decryption key, so changing either value changes the key for every slot read with it.
	 */
	private static final long MASKED_STRING_SEED = Long.reverse(3311620271166640999L)
		^ Long.reverse(-8070450532247928832L);

	/**
	 * Lazily filled cache, one entry per slot; null means the slot has not been decrypted yet.
	 */
	private static String[] decodedStrings;
	/**
	 * Encoded text per slot, filled by loadEncodedStrings; a reads it, so it must be populated
	 * before any string is resolved.
	 */
	private static String[] encodedStrings;
	private static long keySeed;

	public static final byte[] emptyBytes;
	public static final String label;
	public static final String label2;
	public static final Pair<String, String> publicKeyLabels;
	public static final Pair<String, String> privateKeyLabels;
	public static final GeneralSecurityException cryptoError;
	public static final GeneralSecurityException cryptoError2;
	private static final Base64.Encoder encoder;
	private static final PublicKey serverPublicKey;
	private static final KeyFactory rsaKeyFactory;

	static {
		// Both arrays have 27 slots, so every index passed to linkedString must lie in 0 to 26.
		decodedStrings = new String[27];
		encodedStrings = new String[27];
		// Must come first, since each following linkedString call ends in a, which decrypts from
		// encodedStrings.
		loadEncodedStrings();
		// The first argument picks the Linkage cell that caches the call site, the second the
		// encoded slot, and the third the key seed; cell numbers are distinct per call, while slot
		// numbers need not match them.
		label = linkedString(0, 16, STRING_SEED);
		label2 = linkedString(2, 17, MASKED_STRING_SEED);
		publicKeyLabels = Pair
			.of(linkedString(3, 18, MASKED_STRING_SEED), linkedString(4, 19, STRING_SEED));
		privateKeyLabels = Pair
			.of(linkedString(5, 20, STRING_SEED), linkedString(6, 21, STRING_SEED));
		cryptoError = new GeneralSecurityException(
			linkedString(7, 22, MASKED_STRING_SEED));
		cryptoError2 = new GeneralSecurityException(
			linkedString(8, 23, STRING_SEED));
		emptyBytes = new byte[0];
		// The MIME encoder breaks output into lines of 76 characters, using a separator read from
		// a slot; encodeKey relies on this line-wrapped output.
		encoder = Base64.getMimeEncoder(76,
			linkedString(9, 24, MASKED_STRING_SEED).getBytes(StandardCharsets.UTF_8));
		try {
			rsaKeyFactory = KeyFactory.getInstance(linkedString(10, 25, MASKED_STRING_SEED));
		}
		catch (NoSuchAlgorithmException exception) {
			// Rethrowing from a static initializer makes class initialization fail, so the class
			// cannot be used at all without this factory.
			throw new RuntimeException(exception);
		}
		try {
			// An IOException or NullPointerException while reading or parsing aborts class
			// initialization; an IllegalArgumentException from parsePublicKey is not caught here
			// and also aborts it.
			serverPublicKey = KeyCrypto.parsePublicKey(ResourceLoader
				.readAll(ResourceLoader.getResourceStream(linkedString(11, 26, MASKED_STRING_SEED))));
		}
		catch (IOException | NullPointerException exception) {
			throw new RuntimeException(exception);
		}
	}

	public static String encodeBase64(final byte[] rawData) {
		return KeyCrypto.encoder.encodeToString(rawData);
	}

	/**
	 * The algorithm name comes from slot 12, and bits goes straight to initialize, so an
	 * unsupported size surfaces as the generator's own unchecked exception.
	 */
	public static KeyPair generateKeyPair(final int bits) {
		try {
			final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(linkedString(12, 12, STRING_SEED));
			keyPairGenerator.initialize(bits);
			return keyPairGenerator.generateKeyPair();
		}
		catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(linkedString(13, 13, STRING_SEED), ex);
		}
	}

	/**
	 * Feeds every array to one Signature in argument order, so the signature covers their
	 * concatenation; a call with no arrays is rejected before any provider lookup.
	 */
	public static byte[] sign(final String algorithm, final PrivateKey key, final byte[]... data) {
		if (data.length == 0) {
			throw new IllegalArgumentException(linkedString(14, 2, MASKED_STRING_SEED));
		}
		try {
			final Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			for (final byte[] array : data) {
				signature.update(array);
			}
			return signature.sign();
		}
		catch (GeneralSecurityException exception) {
			// Any failure (unknown algorithm, wrong key type, signing error) becomes an
			// IllegalArgumentException and the original exception is not attached.
			throw new IllegalArgumentException(linkedString(15, 3, STRING_SEED));
		}
	}

	/**
	 * Mirrors sign: the arrays must be given in the same order as when signing; a well-formed but
	 * non-matching signature returns false rather than throwing.
	 */
	public static boolean verify(final String algorithm, final PublicKey key, final byte[] sig,
									final byte[]... data) {
		if (data.length == 0) {
			throw new IllegalArgumentException(linkedString(16, 0, STRING_SEED));
		}
		try {
			final Signature signature = Signature.getInstance(algorithm);
			signature.initVerify(key);
			for (final byte[] array : data) {
				signature.update(array);
			}
			return signature.verify(sig);
		}
		catch (GeneralSecurityException exception) {
			throw new IllegalArgumentException(linkedString(17, 1, MASKED_STRING_SEED));
		}
	}

	/**
	 * Derives an 8-byte DES key from keySeed and fixed constants, initializes a decrypting cipher
	 * with a zero IV, then assigns encoded text to each of the 27 slots.
	 */
	private static void loadEncodedStrings() {
		try {
			keySeed = -1816222085094264908L;
			long seed = keySeed ^ 0x362719a1de9b514L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] key = new byte[8];
			// The key is the seed's bytes in big-endian order: (seed << 8i) >>> 56 isolates byte i
			// from the top, so a seed of 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
			key[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (seed << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(new byte[8]));
			int rounds = 1;
			for (int round = 0; round < rounds; round++) {
				switch (round) {
					case 0:
						encodedStrings[0] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[2] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
						encodedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[5] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[6] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[7] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[8] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[9] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[10] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[11] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[13] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[14] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[15] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[16] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[17] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[18] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[19] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[20] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[21] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[22] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[23] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[24] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[25] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[26] = StringDecoder7.C("", (byte) 32, 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[3] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[4] = StringDecoder7.C("", (byte) 32, 67);
						encodedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[6] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[7] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[8] = StringDecoder7.D("", (byte) 32, 68);
						encodedStrings[9] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[10] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[11] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[12] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[13] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[14] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[15] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[16] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[17] = StringDecoder7.E("", (byte) 32, 69);
						encodedStrings[18] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[19] = StringDecoder7.A("", (byte) 32, 65);
						encodedStrings[20] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[21] = StringDecoder7.C("", (byte) 32, 67);
						encodedStrings[22] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[23] = StringDecoder7.F("", (byte) 32, 70);
						encodedStrings[24] = StringDecoder7.C("", (byte) 32, 67);
						encodedStrings[25] = StringDecoder7.B("", (byte) 32, 66);
						encodedStrings[26] = StringDecoder7.F("", (byte) 32, 70);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.F("", (byte) 32, 70);
						break;
					default:
						break;
				}
			}
		}
		catch (Throwable undeclared) {
			// rethrow lets any checked exception leave this method without a throws clause.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Always decrypts with the pair's private key; the transformation comes from slot 18, and a
	 * new Cipher is built on every call.
	 */
	public static byte[] rsaCrypt(final KeyPair keyPair, final byte[] data) throws InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		final Cipher cipher = Cipher.getInstance(linkedString(18, 14, STRING_SEED));
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		return cipher.doFinal(data);
	}

	/**
	 * Returns the Base64 payload found between the first occurrence of the start label and the
	 * next end label after it.
	 */
	public static byte[] extractBase64(final String text, final Pair<String, String> labels) {
		final int startIndex = text.indexOf(labels.getFirst());
		if (startIndex < 0) {
			throw new IllegalArgumentException(linkedString(19, 4, STRING_SEED));
		}
		final int firstLength = labels.getFirst().length();
		// Adding 1 maps indexOf's -1 to 0, so the check below catches a missing end label; with
		// the start label at 0 with length 5 and the end label at 20, the substring is 5 to 21,
		// which also takes in the end label's first character.
		final int endIndex = text.indexOf(labels.getSecond(), startIndex + firstLength)
			+ 1;
		if (endIndex <= 0) {
			throw new IllegalArgumentException(linkedString(20, 5, STRING_SEED));
		}
		return KeyCrypto.base64Decode(text.substring(startIndex + firstLength, endIndex));
	}

	/**
	 * BigInteger reads the bytes as a signed two's-complement number, so {0xFF} gives "-1" and
	 * {0x00,0x0A} gives "a": leading zeros vanish and the length varies.
	 */
	public static String bytesToRadixString(final byte[] bytes) {
		return new BigInteger(bytes).toString(16);
	}

	/**
	 * Builds a text block: start label, separator, wrapped Base64 of the key's encoded form,
	 * separator, end label and trailer; extractBase64 with the same labels reads the payload back.
	 */
	public static String encodeKey(final Key key) {
		if (key == null) {
			throw new IllegalArgumentException(linkedString(21, 6, MASKED_STRING_SEED));
		}
		final Pair<String, String> labels;
		if (key instanceof PublicKey) {
			labels = KeyCrypto.publicKeyLabels;
		}
		else if (key instanceof PrivateKey) {
			labels = KeyCrypto.privateKeyLabels;
		}
		else {
			// Keys that are neither public nor private, such as secret keys, are rejected here.
			throw new IllegalArgumentException(linkedString(22, 7, STRING_SEED));
		}
		return labels.getFirst() +
			linkedString(23, 8, STRING_SEED) +
			encodeBase64(key.getEncoded()) +
			linkedString(24, 9, STRING_SEED) +
			labels.getSecond() +
			linkedString(25, 10, MASKED_STRING_SEED);
	}

	/**
	 * Writes each long as 8 big-endian bytes, so 1L becomes 00 00 00 00 00 00 00 01; no arguments
	 * gives an empty array, and the buffer's backing array is returned as is.
	 */
	public static byte[] longsToBytes(final long... rawData) {
		final ByteBuffer byteBuffer = ByteBuffer.allocate(8 * rawData.length).order(ByteOrder.BIG_ENDIAN);
		for (final long rawDatum : rawData) {
			byteBuffer.putLong(rawDatum);
		}
		return byteBuffer.array();
	}

	/**
	 * Returns the key parsed once during class initialization.
	 */
	public static PublicKey getServerPublicKey() {
		return KeyCrypto.serverPublicKey;
	}

	/**
	 * Creates a MutableCallSite whose target is the static method a, with its type read from a
	 * descriptor and adapted by asType to the type the caller requested; Linkage.site then checks
	 * that type.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(
				lookup.findStatic(KeyCrypto.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
					.fromMethodDescriptorString(StringDecoder7.A("", (byte) 13, 65)
							, KeyCrypto.class.getClassLoader())).asType(type)
			);
		}
		catch (Exception e) {
			// The site name and requested type go into the message so a linking failure can be
			// traced to its call.
			throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69) + name +
				StringDecoder7.B("", (byte) 13, 66) + type.toString(), e);
		}
	}

	/**
	 * The MIME decoder skips line separators and other characters outside the Base64 alphabet, so
	 * it reads output from encodeBase64.
	 */
	public static byte[] base64Decode(final String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	// Decrypts and caches one string slot; found by the name "a" from the bootstrap method.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Key bits are built from the caller's seed and fixed constants, and split into bytes the
		// same way as in loadEncodedStrings.
		long keyBits = seed ^ 9L ^ 0x362719a1de9b514L;
		// Decrypts at most once per slot in normal use; there is no locking, so two threads racing
		// on a first call may both decrypt and store equal text.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			}
			catch (Exception e) {
				// The cause is not attached, so only the message reaches the caller.
				throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66));
			}
			byte[] key = new byte[8];
			key[0] = (byte) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (keyBits << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(new byte[8]));
			// Unlike base64Decode, the basic decoder rejects line breaks and other non-alphabet
			// characters in the stored text.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
				StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	/**
	 * Expects X.509 SubjectPublicKeyInfo bytes; malformed input becomes an
	 * IllegalArgumentException without its cause.
	 */
	public static PublicKey parsePublicKey(final byte[] data) {
		try {
			return KeyCrypto.rsaKeyFactory.generatePublic(new X509EncodedKeySpec(data));
		}
		catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(linkedString(26, 11, STRING_SEED));
		}
	}

	/**
	 * Hashes the UTF-8 bytes of algorithm, then data, then the key's encoded form, in that order,
	 * so swapping any two inputs changes the result.
	 */
	public static String digestWithKey(final String algorithm, final byte[] data,
										final PublicKey key) {
		try {
			final MessageDigest digest = MessageDigest
				.getInstance(linkedString(27, 15, MASKED_STRING_SEED));
			digest.update(algorithm.getBytes(StandardCharsets.UTF_8));
			digest.update(data);
			digest.update(key.getEncoded());
			// Goes through bytesToRadixString, so the hex text can be negative and shorter than
			// the full digest.
			return KeyCrypto.bytesToRadixString(digest.digest());
		}
		catch (NoSuchAlgorithmException e) {
			// The digest name is built into this class, so a missing algorithm is treated as
			// impossible.
			throw new AssertionError(e);
		}
	}

	/**
	 * Thanks to type erasure the cast to T does nothing at run time, so any Throwable, checked or
	 * not, passes unchanged; the return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Resolves a string slot through a call site linked once per cell.
	private static String linkedString(int cell, int index, long seed) {
		// On first use of a cell it links a call site and stores it; a LinkageError is stored
		// instead, so every later call on that cell rethrows the same error.
		Linkage linked = Linkage.cells.get(cell);
		if (linked == null) {
			try {
				// Threads racing to link the same cell may each build a site, but keep stores only
				// the first and returns that one to all of them.
				linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
					null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(cell, null, error);
			}
		}
		try {
			// invokeExact needs the target type to be exactly (int, long) to String, which
			// Linkage.site checked when the site was made.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 is reserved for the bootstrap handle; a failed lookup is converted to a LinkageError
	 * by failure and cached like a success.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
					MethodHandles.lookup().findStatic(KeyCrypto.class, "", bootstrapType()),
					null);
			}
			catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches bootstrap's parameters (Lookup, String, MethodType) with an Object result.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Matches a's parameters (int index, long seed) and its String result.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Immutable holder for either a linked value or the LinkageError that linking raised.
	 */
	private static final class Linkage {
		/**
		 * 28 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 27 hold the
		 * string call sites.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored Linkage, and re-reading the cell makes
			// every caller use that winner.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap, then insists on a CallSite whose target type equals arguments[2],
		 * the requested MethodType; Errors pass through and other throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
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
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns a LinkageError cause directly; otherwise it maps access, method and field
		 * exceptions to their Error forms, with IncompatibleClassChangeError for anything else,
		 * keeping the deepest known cause.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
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

		/**
		 * Same unchecked rethrow as rethrow, so a target's exceptions reach linkedString's caller
		 * unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
