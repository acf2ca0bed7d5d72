/*
 * Checks a password against a stored hash string in verifyHash. The method may first cut the hash
 * at a separator, then splits it into parts and checks the part count and a leading name part. It
 * then compares one part with HashDigest.hash applied to HashDigest.hash(password) joined with
 * another part. The separator, delimiter and name strings come from four helper methods. Each
 * helper links a CallSite lazily, stores the outcome in a shared AtomicReferenceArray cell, and
 * calls its (int, long) to String target. Method a turns an index and a key into a DES key,
 * decrypts that Base64 slot, and caches the result.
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

public class StringDecryptor {

	/**
	 * encryptedStrings holds Base64 ciphertexts. decryptedStrings caches the plaintext for the
	 * same index and stays null until a fills that slot.
	 */
	private static String[] encryptedStrings;
	private static String[] decryptedStrings;

	// Looked up by name from the call site bootstrap, so the name must stay "a".
	private static String a(int index, long skey) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The cache check below ignores skey, so once a slot is filled, every later call gets the
		// cached text whatever key it passes.
		long skey2 = 0x27L ^ skey ^ 0xb874509dcb73a3a6L;
		// An index outside decryptedStrings throws ArrayIndexOutOfBoundsException here, before any
		// cipher work.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				// Any failure to obtain the cipher or key factory becomes a RuntimeException with
				// no cause attached.
				throw new RuntimeException(StringDecoder7.F("", (byte) 0x6f, 0x46));
			}
			// Splits skey2 into eight big-endian bytes. Byte i is the value shifted left by i*8
			// and then unsigned-right by 56, so 0x0102030405060708L gives 01, 02 and so on up to
			// 08.
			byte[] desKeyInBytes = new byte[8];
			desKeyInBytes[0] = (byte) (skey2 >>> 0x38);
			for (int i = 1; i < desKeyInBytes.length; ++i) {
				desKeyInBytes[i] = (byte) ((skey2 << (i * 8)) >>> 0x38);
			}
			// The IV is a new eight-byte zero array on every call. DESKeySpec reads the first
			// eight bytes of the array built above.
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyInBytes)),
					new IvParameterSpec(new byte[8]));
			// Base64 decoding runs first, and malformed input throws IllegalArgumentException. A
			// wrong key throws BadPaddingException. Either way the slot stays null, so the next
			// call tries again.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	static {
		// decryptedStrings has a fixed length of 4, so a may only be given indices valid in both
		// arrays.
		encryptedStrings = new String[Integer.reverse(536870912)];
		decryptedStrings = new String[4];
		try {
			// seedKey is declared further down, but Java allows an earlier static block to assign
			// it by simple name. The qualified read on the next line sees the value just set.
			seedKey = -1945835862613751157L;
			long skey = StringDecryptor.seedKey ^ 0xb874509dcb73a3a6L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] desKeyInBytes = new byte[8];
			desKeyInBytes[0] = (byte) (skey >>> 0x38);
			for (int i = 1; i < desKeyInBytes.length; ++i) {
				desKeyInBytes[i] = (byte) ((skey << (i * 8)) >>> 0x38);
			}
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyInBytes)),
					new IvParameterSpec(new byte[8]));
			int caseCount = 0x1 & -1;
			// The loop runs the switch cases whose labels fall below caseCount, in index order. A
			// later case overwrites the slots an earlier case filled, and labels 2 and 4 write
			// only slot 0.
			for (int i = 0; i < caseCount; ++i) {
				switch (i) {
				case 0:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 0x19, 0x45);
					encryptedStrings[1] = StringDecoder7.E("", (byte) 0x19, 0x45);
					encryptedStrings[2] = StringDecoder7.B("", (byte) 0x19, 0x42);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 0x19, 0x41);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 0x19, 0x46);
					encryptedStrings[1] = StringDecoder7.D("", (byte) 0x19, 0x44);
					encryptedStrings[2] = StringDecoder7.E("", (byte) 0x19, 0x45);
					encryptedStrings[3] = StringDecoder7.F("", (byte) 0x19, 0x46);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 0x19, 0x42);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 0x19, 0x44);
					break;
				}
			}
		} catch (Throwable thrown) {
			// rethrow lets any Throwable leave the static block unwrapped. The JVM then reports a
			// non-Error as ExceptionInInitializerError, and the class cannot be used afterwards.
			throw rethrow(thrown);
		}
	}

	/**
	 * Every final field except seedKey is set exactly once in the next static block. verifyHash
	 * reads them as split indices, part count, key arguments and results.
	 */
	private static final long keyD;
	private static final long keyE;
	private static final int nameIndex, flagValue;
	private static final int prefixKey;

	private static final int mismatchResult;
	private static final int hashIndex;
	private static final int checksumIndex;
	private static final int partCount;

	private static final int splitIndex;
	private static final long seedKey;
	private static final int separatorKey;

	private static final int delimiterKey;
	private static final long separatorSeed;
	private static final int falseValue;

	private static final long keyA;
	private static final long keyB;
	private static final int containsKey;

	private static final long keyC;

	static {
		// int shift distances are masked to their low five bits, so in the lines below a shift by
		// 165 acts as a shift by 5 and a shift by -165 acts as 27.
		keyA = Long.reverse(-3364033246646960345L);
		keyC = Long.reverse(-2017612633061982208L);
		containsKey = Integer.reverse(0);
		separatorKey = Integer.reverse(Integer.MIN_VALUE);
		separatorSeed = Long.reverse(3841726157145833255L);
		splitIndex = Integer.reverse(0);
		delimiterKey = Integer.reverse(1 << 30);
		flagValue = (-1 >>> 165 | -1 << -165) & ~0;
		keyB = Long.reverse(3841726157145833255L);
		partCount = 16777216 >>> 22 | 16777216 << ~22 + 1;
		falseValue = Integer.reverse(0);
		nameIndex = (1 >>> 128 | 1 << -128) & ~0;
		prefixKey = 0xc0 >>> 0x6 | 0xc0 << 0x1a & (0x45 >>> 5 | 0x45 << 3) & (0);
		keyD = Long.reverse(-3364033246646960345L);
		keyE = Long.reverse(-2017612633061982208L);
		mismatchResult = 0x0 >>> 0x8 | 0x0 << 0x18 & (64 >>> 4 | 64 << 4) & (0);
		hashIndex = 64 >>> 5 | 64 << -5;
		checksumIndex = 1610612736 >>> 157 | 1610612736 << ~157 + 1;
	}

	public static boolean verifyHash(String password, String hash) {
		// A null hash throws NullPointerException here. String.split treats the separator as a
		// regular expression, and only the part at splitIndex is kept.
		if (hash.contains(markerConstant(containsKey, (keyA ^ keyC)))) {
			hash = hash.split(separatorConstant((separatorKey), (separatorSeed)))[(splitIndex)];
		}
		// The part count must equal partCount exactly. split drops trailing empty strings, so a
		// hash ending in the delimiter yields fewer parts.
		String[] args = hash.split(delimiterConstant(((delimiterKey & flagValue)), (keyB)));
		if (args.length != partCount) {
			return falseValue != 0;
		}
		// The name part is compared ignoring case, while the final digest comparison below is
		// case-sensitive.
		if (!args[nameIndex].equalsIgnoreCase(prefixConstant(prefixKey, (keyD ^ keyE)))) {
			return mismatchResult != 0;
		}
		String salt = args[hashIndex];
		String secretHash = args[checksumIndex];
		// For password p and salt s, the stored part must equal hash(hash(p) + s). The salt is
		// appended to the digest text, not to the password.
		return secretHash.equals(HashDigest.hash(HashDigest.hash(password) + salt));
	}

	// Bootstrap that binds each call site to the decryption method "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Finds method a with a descriptor read from StringDecoder7 and adapts it to the call site
		// type with asType. A lookup or adaptation failure becomes a RuntimeException whose
		// message holds the site name and type.
		try {
			return new MutableCallSite(lookup.findStatic(StringDecryptor.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x5d, 0x43),
							StringDecryptor.class.getClassLoader()))
					.asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 0x5d, 0x45) + name
					+ StringDecoder7.C("", (byte) 0x5d, 0x43) + type.toString(), exception);
		}
	}

	/**
	 * Holds the outcome of linking one site, either a value or the LinkageError raised. A failed
	 * link therefore fails the same way on every later use instead of being tried again.
	 */
	private static final class CallSiteLinkage {

		/**
		 * Cells 0, 2, 3 and 4 hold the call sites of markerConstant, separatorConstant,
		 * delimiterConstant and prefixConstant. Cell 1 holds the bootstrap MethodHandle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// When threads race, compareAndSet lets the first stored outcome win. A losing thread
			// drops its own outcome and returns the winner's.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * args are the lookup, name and type. The result must be a CallSite whose target type
		 * equals args[2] exactly. Errors pass through unchanged, and any other throwable becomes
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrapHandle, Object... args) {
			try {
				Object result = bootstrapHandle.invokeWithArguments(args);
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrapHandle, Object... args) {
			try {
				if (bootstrapHandle.type().parameterCount() < 2
						|| bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrapHandle.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Returns an existing LinkageError cause as it is. Otherwise it maps
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
		 * Error, and anything else to IncompatibleClassChangeError, with the cause chained.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError)
				return (LinkageError) error.getCause();
			{
				LinkageError result = new IncompatibleClassChangeError(error.getMessage());
				if (error instanceof IllegalAccessException)
					result = new IllegalAccessError(error.getMessage());
				if (error instanceof NoSuchMethodException)
					result = new NoSuchMethodError(error.getMessage());
				if (error instanceof NoSuchFieldException)
					result = new NoSuchFieldError(error.getMessage());
				result.initCause(error.getCause() != null ? error.getCause() : error);
				return result;
			}
		}

		/**
		 * The cast to T is erased, so any Throwable escapes undeclared. The return type only lets
		 * callers write throw pass(t).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
		throw (T) error;
	}

	/**
	 * Links cell 0 on first use, then calls its target through invokeExact. That call needs the
	 * target type to be exactly (int, long) to String, which site checked when linking. A stored
	 * link failure is thrown again on every call.
	 */
	private static String markerConstant(int x, long y) {
		CallSiteLinkage ref = CallSiteLinkage.cells.get(0);
		if (ref == null) {
			try {
				ref = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						siteType()), null);
			} catch (LinkageError e) {
				ref = CallSiteLinkage.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) ref.get()).getTarget().invokeExact(x, y);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Resolves the static method of this class with an empty name and a (Lookup, String,
	 * MethodType) to Object type, at most once. A ReflectiveOperationException is turned into a
	 * LinkageError by failure, so a failed cell always holds an error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage ref = CallSiteLinkage.cells.get(1);
		if (ref == null) {
			try {
				ref = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				ref = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				ref = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) ref.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, args);
	}

	/**
	 * This type must match both the targets adapted in bootstrap and the invokeExact calls in the
	 * four helpers.
	 */
	private static MethodType siteType() {
		Class<?>[] args = { int.class, long.class };
		return MethodType.methodType(String.class, args);
	}

	/**
	 * Same linking and call pattern as markerConstant, but on cell 2.
	 */
	private static String separatorConstant(int x, long y) {
		CallSiteLinkage ref = CallSiteLinkage.cells.get(2);
		if (ref == null) {
			try {
				ref = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						siteType()), null);
			} catch (LinkageError e) {
				ref = CallSiteLinkage.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) ref.get()).getTarget().invokeExact(x, y);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Same pattern on cell 3, used for the delimiter that splits the hash into parts.
	 */
	private static String delimiterConstant(int x, long y) {
		CallSiteLinkage ref = CallSiteLinkage.cells.get(3);
		if (ref == null) {
			try {
				ref = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						siteType()), null);
			} catch (LinkageError e) {
				ref = CallSiteLinkage.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) ref.get()).getTarget().invokeExact(x, y);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Same pattern on cell 4, used for the name compared against the first checked part.
	 */
	private static String prefixConstant(int x, long y) {
		CallSiteLinkage ref = CallSiteLinkage.cells.get(4);
		if (ref == null) {
			try {
				ref = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						siteType()), null);
			} catch (LinkageError e) {
				ref = CallSiteLinkage.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) ref.get()).getTarget().invokeExact(x, y);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

}
