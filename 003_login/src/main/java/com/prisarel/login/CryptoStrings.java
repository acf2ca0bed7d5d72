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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Computes a hex-formatted message digest of a string, taking the format pattern's text around the
 * width from two dynamically linked call sites. Each site is bootstrapped once through a method
 * handle to a static decrypting method, and the site or its linkage error is cached in a
 * three-slot atomic array so later calls reuse it. The decrypting method turns a long into an
 * eight-byte DES key, decrypts a Base64 entry of encodedStrings with a zero IV, and memoizes the
 * result in decodedStrings by index. The static initializer must size both arrays and fill
 * encodedStrings before any digest call, because decryption reads them.
 */
public abstract class CryptoStrings {
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    private static int encodedCount;
    private static int decodedCount;
    private static int sitePrefix = Integer.reverse(0);
    private static int lengthShift = Integer.reverse(-2147483648);
    private static int siteOffset = Integer.reverse(-2147483648);
    private static int argCount = Integer.reverse(-2147483648);
    private static int zeroIndex = 0 >>> 77 | 0 << -77;
    private static int signum = 262144 >>> 242 | 262144 << -242;
    private static long siteSeed = Long.reverse(3154583283355435250L);
    private static long siteKey = Long.reverse(3010468095279579378L);
    private static long xorMask = Long.reverse(144115188075855872L);

    /**
     * Hashes the default-charset bytes of input with the named algorithm; an unknown algorithm
     * surfaces as a RuntimeException wrapping NoSuchAlgorithmException, and a null input throws
     * NullPointerException at getBytes.
     */
    public static String digestHex(String algorithm, String input) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);

            md.reset();
            md.update(input.getBytes());
            byte[] digest = md.digest();

            // The pattern is prefix, numeric width, then suffix; if lengthShift were 1, a 32-byte
            // digest would give width 64, two characters per byte.
            String formatStr = linkedPrefix(sitePrefix, siteKey ^ xorMask) + (digest.length << lengthShift) + linkedSuffix(siteOffset, siteSeed);
            Object[] formatArgs = new Object[argCount];
            // BigInteger accepts signum only as -1, 0 or 1, and 0 only for an all-zero magnitude,
            // otherwise it throws NumberFormatException.
            formatArgs[zeroIndex] = new BigInteger(signum, digest);
            return String.format(formatStr, formatArgs);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class found by name, with a
     * descriptor from StringDecoder7, adapted with asType to the requested type; any failure
     * becomes a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CryptoStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)38, 68), CryptoStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)38, 69) + name + StringDecoder7.E("", (byte)38, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the argument XORed with both constants; the second constant is also
        // used in initEncodedStrings.
        key ^= 0x40L;
        key ^= 0x3D2624B19C8CF1EEL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)47, 66));
            }
            // The key bytes are the big-endian bytes of the mixed long.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(int)(key >>> 56L);
            // Shifting left by 8*i then unsigned right by 56 isolates byte i from the top, so i =
            // 1 takes bits 55 to 48.
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte)(int)(key << i * 8 >>> 56L);
            // Mode 2 is Cipher.DECRYPT_MODE, with eight zero bytes as IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // A corrupt entry makes doFinal throw BadPaddingException or
            // IllegalBlockSizeException, which this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Derives a seed from a fixed long and the shared constant, initializes a decrypting cipher
     * from its bytes, then fills encodedStrings from StringDecoder7.
     */
    private static void initEncodedStrings() {
        long keyBits = 5693274825308169108L;
        long seed = keyBits ^ 0x3D2624B19C8CF1EEL;
        try {
            Cipher decCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte)(int)(seed >>> 56L);
            for (int j = 1; j < 8; j++)
                keyBuf[j] = (byte)(int)(seed << j * 8 >>> 56L);
            decCipher.init(2, factory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));
            // The loop runs only with i equal to 0, so case 0 sets entries 0 and 1 and
            // encodedCount must be at least 2.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte)1, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte)1, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte)1, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte)1, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)1, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, checked crypto exceptions included, propagates unwrapped through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to an erased type parameter lets checked exceptions escape undeclared; the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use with an (int,long)String type; a LinkageError is cached instead,
     * so every later call rethrows that same error.
     */
    private static String linkedPrefix(int p1, long p2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        // invokeExact needs the target type to be exactly (int,long)String, which site verifies at
        // link time; thrown exceptions pass through unchanged.
        try { return ((String)((CallSite)linked.get()).getTarget().invokeExact(p1,p2)); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Slot 1 caches the bootstrap handle found by name; reflective lookup failures are turned into
     * LinkageErrors by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CryptoStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cs = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, cs);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] cs = { int.class, long.class };
        return MethodType.methodType(String.class, cs);
    }

    /**
     * Same as linkedPrefix but with slot 2, so the two sites are linked and cached independently.
     */
    private static String linkedSuffix(int p1, long p2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try { return ((String)((CallSite)linked.get()).getTarget().invokeExact(p1,p2)); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    static {
        encodedCount = 67108864 >>> 121 | 67108864 << -121;
        decodedCount = 32768 >>> 46 | 32768 << -46;
        // Both arrays are sized first because initEncodedStrings writes into encodedStrings.
        encodedStrings = new String[encodedCount];
        decodedStrings = new String[decodedCount];
        initEncodedStrings();

    }

    // Holds the resolved value or the linkage error for each call site, set once.
    private static final class CallSiteLinkage {
	/**
	 * Slot 0 holds the prefix site, 1 the bootstrap handle, 2 the suffix site.
	 */
	static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

	final Object value;

	final LinkageError error;

	CallSiteLinkage(Object value, LinkageError error) {
	    this.value = value;
	    this.error = error;
	}

	static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
	    // compareAndSet keeps the first stored entry when threads race, and reading the cell back
	    // hands every caller that winning entry.
	    cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
	    return cells.get(idx);
	}

	Object get() {
	    if (this.error != null)
		throw this.error;
	    return this.value;
	}

	static Object site(MethodHandle bsm, Object... args) {
	    try {
		Object result = bsm.invokeWithArguments(args);
		if (!(result instanceof CallSite))
		    throw new ClassCastException();
		// args[2] is the requested MethodType; a mismatch is rejected here rather than failing
		// later in invokeExact.
		if (!((CallSite)result).getTarget().type().equals(args[2]))
		    throw new WrongMethodTypeException();
		return result;
	    } catch (Error e) {
		throw e;
	    } catch (Throwable t) {
		// Non-Error throwables from the bootstrap are wrapped in BootstrapMethodError, Errors pass
		// through.
		throw new BootstrapMethodError(t);
	    }
	}

	static Object constant(MethodHandle bsm, Object... args) {
	    try {
		// Requires at least two parameters with Lookup first, then passes the bootstrap result
		// through an identity handle of the class in args[2].
		if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
		    throw new BootstrapMethodError();
		return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
	    } catch (Error e) {
		throw e;
	    } catch (Throwable t) {
		throw new BootstrapMethodError(t);
	    }
	}

	/**
	 * A LinkageError cause is returned as is; otherwise the exception type picks the error, later
	 * checks overriding the IncompatibleClassChangeError default, and the cause is chained.
	 */
	static LinkageError failure(ReflectiveOperationException cause) {
	    if (cause.getCause() instanceof LinkageError)
		return (LinkageError)cause.getCause();
	    LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
	    if (cause instanceof IllegalAccessException)
		e = new IllegalAccessError(cause.getMessage());
	    if (cause instanceof NoSuchMethodException)
		e = new NoSuchMethodError(cause.getMessage());
	    if (cause instanceof NoSuchFieldException)
		e = new NoSuchFieldError(cause.getMessage());
	    e.initCause(cause.getCause() != null ? cause.getCause() : cause);
	    return e;
	}

	/**
	 * Same erased-cast trick as rethrow, letting any throwable leave undeclared.
	 */
	static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }
}
