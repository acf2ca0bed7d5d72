/*
 * Holds a small table of Base64 ciphertexts filled at class initialization, and decrypts entries
 * on demand with DES under a key rebuilt from a long mask, caching each plaintext by index. digest
 * hashes text and renders the hash with String.format, using a pattern whose two halves come from
 * invoking call sites that are linked at runtime through the bootstrap method c. formatPrefix and
 * formatSuffix keep those call sites, the bootstrap handle and any linkage error in the three
 * LinkageCache cells, so linking happens once. The static initializer must fill the table before
 * any decryption reads it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Basic String "encryption" with little obsfuscation with a runtime key generator.
 */
public abstract class StringCrypto {

    /**
     * Both shifts of 0 give 0, so this is 0; digest passes it as the table index for the pattern
     * prefix.
     */
    private static int siteKey = (0 >>> 134 | 0 << -134) & ~0;
    /**
     * Java takes int shift counts mod 32, so this is 2^27 >>> 27 = 1 ORed with 2^27 << 5, which
     * overflows to 0, giving 1, the index for the pattern suffix.
     */
    private static int siteBase = (134217728 >>> 219 | 134217728 << ~219 + 1) & ~0;

	private static long desSeed;
	/**
	 * Integer.reverse moves bit 30 to bit 1, so both sizes are 2: one slot per index 0 and 1, with
	 * decryptedCache indexed in step with encryptedStrings.
	 */
	private static int cacheSize = Integer.reverse(1073741824);
	private static int encryptedSize = Integer.reverse(1073741824);
	private static String[] decryptedCache = new String[cacheSize];
	private static String[] encryptedStrings = new String[encryptedSize];

	/**
	 * maskA equals maskC and maskB equals maskD, so the prefix and suffix calls receive the same
	 * XORed mask, which a() then turns into the DES key.
	 */
	private static long maskA = Long.reverse(-1164233236594277155L);
	private static long maskB = Long.reverse(5476377146882523136L);
	private static long maskC = Long.reverse(-1164233236594277155L);
	private static long maskD = Long.reverse(5476377146882523136L);

	/**
	 * Shifting 2^16 right by 176 mod 32 = 16 gives 1, and the left shift overflows to 0, so this
	 * is 1 and digest doubles the byte count: a 32-byte hash gives 64.
	 */
	private static int digestShift = (65536 >>> 176 | 65536 << ~176 + 1) & ~0;
	/**
	 * 2 >>> 1 is 1 and 2 << 31 overflows to 0, so this is 1, making BigInteger read the hash bytes
	 * as a positive magnitude.
	 */
	private static int signum = 2 >>> 129 | 2 << ~129 + 1;
	private static int formatArgIndex = Integer.reverse(0);
	/**
	 * 2^21 >>> 21 is 1 and 2^21 << 11 overflows to 0, so digest formats exactly one argument,
	 * stored at formatArgIndex 0.
	 */
	private static int formatArgCount = 2097152 >>> 245 | 2097152 << -245;

	static {
		// Static initializers run in textual order, so the arrays above already exist here; a()
		// reads encryptedStrings and would fail if this had not run.
		initCipherTexts();
	}

    /**
     * Bootstrap method; links a call site to {@link #a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested call-site type, so the type check in
            // LinkageCache.site compares equal; the class loader resolves any class names in the
            // descriptor.
            return new MutableCallSite(lookup.findStatic(StringCrypto.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050e\u0530\u0532\u0512\u0536\u0555\u054d\u0563\u054f\u051e\u055c\u0552\u0560\u055a\u0523\u0548\u056a\u0569\u0561\u0567\u0561\u0536",
                    (byte) 42, 69), StringCrypto.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure carries the requested name and type; because it is not an Error,
            // LinkageCache.site wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u04a2\u04a6\u048e\u04ac\u04ae\u049e\u04a2\u04a0\u049e\u04aa\u04b2\u04ac\u04a1\u0494\u04b7\u012d",
                    (byte) 42, 66) + name + StringDecoder7.F("\u0520", (byte) 42, 70)
                    + type.toString(), e);
        }
    }

	/**
	 * Fills the encrypted string table; only the first case runs.
	 */
	private static void initCipherTexts() {
		try {
			desSeed = -4962376814131680265L;
			// Same derivation as in a(): the seed XORed with the shared constant gives the 64-bit
			// key.
			long key = desSeed ^ 0x45bd039cf916083dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (22 + 46), (byte) (54 + 15),
					(byte) (34 + 49), (byte) (36 + 11), (byte) (4 + 63), (byte) (40 + 26), (byte) (22 + 45),
					(byte) (20 + 27), (byte) (57 + 23), (byte) (27 + 48), (byte) (49 + 18), (byte) (59 + 24),
					(byte) (48 + 5), (byte) (19 + 61), (byte) (72 + 25), (byte) (99 + 1), (byte) (81 + 19), 105,
					(byte) (95 + 15), 103 }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (2 + 81) },
					StandardCharsets.UTF_8));
			// Big-endian split: byte i is bits 63-8i down to 56-8i, so 0x0102030405060708 yields
			// bytes 1 to 8.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			// An all-zero 8-byte IV, matching the one a() uses for decryption.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int caseCount = 1;
			// step goes from 0 to caseCount - 1, so the two-slot table is filled by the first
			// case's two assignments.
			for (int step = 0; step < caseCount; step++) {
				switch (step) {
					case 0:
						encryptedStrings[0] = StringDecoder7.D("\u0568\u055c\u0569\u0560\u0548\u0561\u0529\u0522\u0565\u056d\u052e\u0538",
								(byte) 105, 68);
						encryptedStrings[1] = StringDecoder7.C("\u0545\u0566\u056a\u052c\u0562\u0528\u052a\u0544\u055e\u056e\u052a\u0538",
								(byte) 105, 67);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.B("\u01bf\u01b8\u01a0\u0199\u0180\u01c2\u019e\u0190\u018c\u01bf\u018b\u0199",
								(byte) 105, 66);
						encryptedStrings[1] = StringDecoder7.F("\u0577\u0573\u0590\u0557\u0558\u056c\u05a3\u057b\u055e\u0562\u0574\u056d",
								(byte) 105, 70);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.A("\u01bc\u019e\u01a7\u019d\u01ac\u01ba\u01b0\u01ae\u01c3\u018e\u01d2\u01c3\u0188\u01b0\u01c3\u01a5\u01b6\u019a\u01b9\u01aa\u01bc\u01dd\u01a4\u01a5",
								(byte) 105, 65);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.B("\u018a\u01c7\u01b8\u01b7\u0180\u01a9\u0199\u01ac\u01ac\u01c2\u01ae\u01bd\u01af\u01c6\u01c8\u01b8\u01db\u0193\u01ab\u01b8\u019e\u01b5\u01d5\u01d4\u01c3\u01d0\u01a4\u019f\u01ae\u01df\u01b1\u019f",
								(byte) 105, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Lets the throwable leave unchanged; the JVM wraps a non-Error in
			// ExceptionInInitializerError and later uses of the class then fail.
			throw rethrow(thrown);
		}
	}

	/**
	 * Hashes the text with the named algorithm and returns the digest as one number formatted with
	 * a width of twice the digest length; an unknown algorithm becomes a RuntimeException.
	 */
	public static String digest(String algorithm, String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.reset();
			// getBytes without a charset encodes with the platform default.
			md.update(plainText.getBytes());
			byte[] digest = md.digest();
			String fmt = formatPrefix(siteKey, maskA ^ maskB) + (digest.length << digestShift) + formatSuffix(siteBase, maskC ^ maskD);
			Object[] args1 = new Object[formatArgCount];
			// Signum 1 keeps the value non-negative even when the first hash byte is 0x80 or
			// above.
			args1[formatArgIndex] = (new BigInteger(signum, digest));
			return String.format(fmt, args1);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decrypts and caches an entry of the string table; looked up by name from {@link #c}.
	 */
	private static String a(int index, long masks) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's mask is XORed with 0x32 and the shared constant to give the 64-bit DES key.
		long desKey = masks ^ 0x32L ^ 0x45bd039cf916083dL;
		// A slot is decrypted only while still null; later calls return the cached string with no
		// cipher work.
		if (decryptedCache[index] == null) {
			Cipher decipher = null;
			SecretKeyFactory skf = null;
			try {
				decipher = Cipher.getInstance(new String(new byte[] { (byte) (33 + 35), 69, (byte) (11 + 72),
						(byte) (41 + 6), (byte) (51 + 16), (byte) (52 + 14), (byte) (57 + 10), 47, (byte) (73 + 7),
						(byte) (63 + 12), (byte) (19 + 48), (byte) (8 + 75), (byte) (49 + 4), (byte) (23 + 57),
						(byte) (26 + 71), (byte) (49 + 51), (byte) (62 + 38), (byte) (90 + 15), (byte) (109 + 1),
						(byte) (62 + 41) }, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (13 + 55), (byte) (48 + 21), 83 }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Any failure to obtain the cipher or key factory surfaces as a RuntimeException.
				throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07b4\u07b8\u07a0\u07be\u07c0\u07b0\u07b4\u07b2\u07b0\u07bc\u07c4\u07be\u07b3\u07a6\u07c9",
						(byte) 16, 67));
			}
			byte[] keyAsBytes = new byte[8];
			keyAsBytes[0] = (byte) (desKey >>> 56);
			for (int i = 1; i < keyAsBytes.length; ++i) {
				keyAsBytes[i] = (byte) (desKey << i * 8 >>> 56);
			}
			DESKeySpec ks = new DESKeySpec(keyAsBytes);
			SecretKey key = skf.generateSecret(ks);

			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			decipher.init(Cipher.DECRYPT_MODE, key, iv);
			// Base64-decodes the table entry, decrypts it and reads the plaintext as UTF-8 before
			// caching it in the same slot.
			decryptedCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

    /**
     * The unchecked cast to T is erased, so a checked throwable leaves without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String formatPrefix(int siteKey, long mask) {
        // Cell 0 holds the prefix call site or the error from linking it.
        LinkageCache linkageCache = LinkageCache.cells.get(0);
        if (linkageCache == null) {
            try {
                // The bootstrap receives this class's lookup, a name and the (int, long)String
                // type, as a JVM call-site bootstrap would.
                linkageCache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // without linking again.
                linkageCache = LinkageCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and
            // siteType together supply.
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(siteKey, mask);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by the prefix and suffix sites.
        LinkageCache linkageCache = LinkageCache.cells.get(1);
        if (linkageCache == null)
            try {
                linkageCache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(StringCrypto.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into the matching LinkageError before it
                // is cached.
                linkageCache = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (LinkageError e) {
                linkageCache = LinkageCache.keep(1, null, e);
            }
        return (MethodHandle) linkageCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?> classSpace[] = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Matches the parameter list of c: lookup, name and call-site type, returning Object.
        return MethodType.methodType(Object.class, classSpace);
    }

    private static MethodType siteType() {
        Class<?> classSpace[] = { int.class, long.class };
        return MethodType.methodType(String.class, classSpace);
    }

    private static String formatSuffix(int siteKey, long mask) {
        // Cell 2 holds the suffix call site, built with the same bootstrap and type as cell 0.
        LinkageCache linkageCache = LinkageCache.cells.get(2);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkageCache = LinkageCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(siteKey, mask);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * Caches one linked value or one LinkageError per slot so each is resolved once and shared by
     * all threads.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell; a thread that loses the race gets the
            // winner's entry back, so all callers share one result.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every get, so one linking failure keeps the site
            // unusable.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // The arguments are lookup, name and type; the result must be a CallSite whose
                // target type equals the requested type at arguments[2].
                Object made = bootstrapMethod.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // A bootstrap must take at least a lookup and a name, with the lookup first.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity on the class at arguments[2] casts the bootstrap result to that type,
                // failing if it does not fit.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the error type follows the
            // exception type, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as rethrow, used to pass invocation failures through
            // unchanged.
            throw (T) t;
        }
    }
}
