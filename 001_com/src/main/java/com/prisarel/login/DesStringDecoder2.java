/*
 * Supplies the two strings passed to the SaltedPasswordAuthenticator constructor from Base64
 * ciphertexts held in the encoded array. The static block sizes the encoded and decoded arrays and
 * then fills encoded. The constructor calls linkStringA and linkStringB. Each of these links a
 * call site once, caches it in CallSiteLinkage.cells, and invokes its (int, long) → String target
 * with an index and a key. Method a takes the same arguments: it decrypts the entry at that index
 * with an 8-byte DES key built from the key and caches the text in decoded.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringDecoder2 extends SaltedPasswordAuthenticator {

	private static long seed;

	private static void initEncryptedStrings() {
		try {
			seed = 729502296204125045L;
			long seedKey = seed ^ 0xbf820c2789a16980L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			// DES key taken from the 8 bytes of the seed, most significant first
			byte[] key = new byte[8];
			key[0] = (byte) (seedKey >>> 56);
			for (int k = 1; k < 8; k++) {
				key[k] = (byte) (seedKey << k * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			int n = 1;
			// With n fixed at 1, only case 0 runs, and it fills both slots of encoded.
			for (int i = 0; i < n; i++) {
				switch (i) {
				case 0:
					encoded[0] = StringDecoder7.A("", (byte) 74, 65);
					encoded[1] = StringDecoder7.E("", (byte) 74, 69);
					break;
				case 1:
					encoded[0] = StringDecoder7.F("", (byte) 74, 70);
					encoded[1] = StringDecoder7.A("", (byte) 74, 65);
					break;
				case 2:
					encoded[0] = StringDecoder7.B("", (byte) 74, 66);
					break;
				case 4:
					encoded[0] = StringDecoder7.C("", (byte) 74, 67);
					break;
				default:
					break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Finds a static method of this class, adapts it to the requested type with asType, and wraps
	 * it in a MutableCallSite. Any lookup or type failure becomes a RuntimeException whose message
	 * includes the requested name and type.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(DesStringDecoder2.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66),
							DesStringDecoder2.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69) + name
					+ StringDecoder7.A("", (byte) 112, 65) + type.toString(), e);
		}
	}

	// Decrypts the encoded string at the given index once and caches the result
	private static String a(int i, long code) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key material is code XOR 0x7c XOR the same constant used in initEncryptedStrings. So
		// the key bytes match that method's only when code equals seed XOR 0x7c.
		code = code ^ 0x7cL ^ 0xbf820c2789a16980L;
		// Decryption happens only on the first call for an index. Later calls return the cached
		// text whatever code is passed.
		if (decoded[i] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 100, 65));
			}
			byte[] key = new byte[8];
			key[0] = (byte) (code >>> 56);
			int k = 1;
			while (k < 8) {
				key[k] = (byte) (code << k * 8 >>> 56);
				k++;
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			// Input is Base64-decoded before decryption, and the plaintext bytes are read as
			// UTF-8.
			decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[i])), StandardCharsets.UTF_8);
		}
		return decoded[i];
	}

	private static String[] decoded;

	/**
	 * With the static values, the arguments trace to index 0 with key keyA ^ keyB, and index 1 (1
	 * & -1) with key saltB.
	 */
	public DesStringDecoder2() {
		super(
				linkStringA(selector, keyA ^ keyB),
				linkStringB(decodedCount & maskB, saltB));
	}

	/**
	 * Throws any Throwable, including checked ones, without declaring it. The return type only
	 * lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String linkStringA(int index, long key) {
		// Cell 0 holds this site once linked. A LinkageError is stored in place of the site, so
		// later calls rethrow the same error instead of retrying.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"",
								decodeType()
						),
						null
				);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(0, null, e);
			}
		}
		try {
			// invokeExact needs the target type to be exactly (int, long) → String.
			// CallSiteLinkage.site has already checked that against decodeType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Rotating 0 by any distance gives 0, so selector is 0. It is set before the static block
	 * runs.
	 */
	private static int selector = 0 >>> 201 | 0 << ~201 + 1;
	private static long keyA;

	private static MethodHandle bootstrapHandle() {
		// Caches the bootstrap handle in cell 1. A ReflectiveOperationException is converted to a
		// LinkageError by failure, so get rethrows it on every use.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(
								DesStringDecoder2.class,
								"",
								bootstrapType()
						),
						null
				);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static int cacheLength;

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class});
	}

	private static int maskB;

	private static MethodType decodeType() {
		return MethodType.methodType(String.class, new Class<?>[] {
				int.class,
				long.class});
	}

	private static String linkStringB(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2,
						CallSiteLinkage.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"",
								decodeType()
						),
						null
				);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static int decodedCount;
	private static long keyB;
	private static long saltB;
	private static int encodedCount;
	// Encoded strings
	private static String[] encoded;

	static {
		// Rotations and reversals work out to decodedCount = 1, maskB = -1, cacheLength = 2 (bit
		// 30 reversed is bit 1) and encodedCount = 2 (2^27 rotated right by 26).
		keyA = Long.reverse(-5853509409213384624L);
		keyB = Long.reverse(4467570830351532032L);
		decodedCount = (128 >>> 231 | 128 << -231) & ~0;
		maskB = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
		saltB = Long.reverse(-8015237230351222704L);
		cacheLength = Integer.reverse(1073741824);
		encodedCount = 134217728 >>> 26 | 134217728 << -26;
		// Both arrays must exist before initEncryptedStrings writes encoded[0] and encoded[1],
		// otherwise that call throws.
		decoded = new String[cacheLength];
		encoded = new String[encodedCount];
		initEncryptedStrings();
	}

	/**
	 * Holds either a linked value or the LinkageError from linking it, one per slot of cells.
	 */
	private static final class CallSiteLinkage {

		final Object value;
		final LinkageError error;
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets only the first linkage stored in a cell win. A thread that lost a
			// race returns the winner's entry, not its own.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null)
				throw error;

			return value;
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
		 * type equals args[2], the requested type. Errors pass through unchanged, and other
		 * throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object s = bootstrap.invokeWithArguments(args);

				if (!(s instanceof CallSite))
					throw new ClassCastException();

				if (!(((CallSite) s).getTarget().type().equals(args[2])))
					throw new WrongMethodTypeException();

				return s;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Keeps a LinkageError cause as is. Otherwise it maps the exception type to the matching
		 * LinkageError, defaulting to IncompatibleClassChangeError, with the original cause kept.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();

			LinkageError t = new IncompatibleClassChangeError(e.getMessage());

			if (e instanceof IllegalAccessException)
				t = new IllegalAccessError(e.getMessage());

			if (e instanceof NoSuchMethodException)
				t = new NoSuchMethodError(e.getMessage());

			if (e instanceof NoSuchFieldException)
				t = new NoSuchFieldError(e.getMessage());

			t.initCause(e.getCause() != null ? e.getCause() : e);
			return t;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
