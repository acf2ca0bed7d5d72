/*
 * Turns a message into a formatted digest string: hash runs the named MessageDigest, then builds
 * the format from two text pieces and the digest length. Each piece comes from method a, which
 * DES-decrypts one Base64 entry of encoded on first use and memoizes it in cache. prefixSite and
 * suffixSite reach a through call sites created lazily from a bootstrap handle fetched by
 * lookupHandle, and each linkage result or failure is stored once in CallSiteLinkage.cells. The
 * static initializer must size both tables before a or hash can run.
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

public abstract class HashUtil {
	/**
	 * Evaluates to 0, the slot of encoded and cache that supplies the first piece of the format.
	 */
	private static int prefixIndex = Integer.reverse(0);
	private static long prefixKey = Long.reverse(-6336722147232131566L);
	private static long prefixMask = Long.reverse(-1008806316530991104L);
	/**
	 * Evaluates to 1: the unsigned shift by 63 moves by 31 and yields 1, while the left shift by
	 * -63 moves by 1 and pushes the sign bit out to 0. hash shifts the digest length by this, so a
	 * 20-byte digest contributes 40.
	 */
	private static int lengthShift = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
	
	/**
	 * Evaluates to 1, the slot for the second piece: 4096 >>> 12 is 1, and 4096 shifted left by 20
	 * overflows to 0.
	 */
	private static int suffixIndex = 4096 >>> 12 | 4096 << ~12 + 1;
	/**
	 * The same value and mask as the prefix pair, so both calls to a pass one key and differ only
	 * by id.
	 */
	private static long suffixKey = Long.reverse(-6336722147232131566L);
	private static long suffixMask = Long.reverse(-1008806316530991104L);
	/**
	 * Both sizes evaluate to 2 (2048 >>> 10 and 1024 >>> 9, with the left-shift halves overflowing
	 * to 0), which matches the two slots in use.
	 */
	private static int rawCacheSize = 2048 >>> 42 | 2048 << ~42 + 1;
	private static int rawEncodedSize = 1024 >>> 105 | 1024 << -105;
	/**
	 * Reversing only the sign bit gives 1, so hash builds a non-negative BigInteger from the
	 * digest bytes.
	 */
	private static int signum = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * Evaluates to 1, and formatArgIndex to 0, so the format receives a single argument.
	 */
	private static int formatArgCount = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
	private static int formatArgIndex = 0 >>> 170 | 0 << -170;
	
	/**
	 * cache holds the text per slot and stays null until a fills it; encoded holds the Base64
	 * input that b fills.
	 */
	private static int cacheSize;
	private static int encodedSize;
	private static String[] cache;
	private static String[] encoded;
	
    /**
     * b XORs this with a fixed constant; a instead combines its own key argument with further
     * constants.
     */
    private static final long STRING_KEY = 5218273062428798997L;

    static {
		// The & ~0 mask leaves the value unchanged.
		cacheSize = rawCacheSize & ~ 0;
		encodedSize = rawEncodedSize & ~ 0;
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must come after both arrays exist, because b writes into encoded.
        b();
    }

    /**
     * Sets up a DES decrypt cipher and fills encoded. The loop makes a single pass, so only case 0
     * runs and only slots 0 and 1 are set. Any failure escapes unchecked through rethrow and fails
     * class initialization.
     */
    private static void b() {
        try {
            final long key = STRING_KEY ^ 0x6003C5A9CCB73EBFL;
            final Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] theKey = new byte[8];
            // Lays the key out big-endian: shifting left by 8*i and then right by 56 isolates byte
            // i, so the most significant byte lands at index 0.
            theKey[0] = (byte) (key >>> 56);
            for (int i=1; i < 8; i++) theKey[i] = (byte) (key << 8 * i >>> 56);
            final DESKeySpec desKeySpec = new DESKeySpec(theKey);
            final SecretKey desKey = skf.generateSecret(desKeySpec);
            final IvParameterSpec desIV = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, desIV);
            final int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0: {
                        encoded[0] = StringDecoder7.C("", (byte) 56, 67);
                        encoded[1] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.E("", (byte) 56, 69);
                        encoded[1] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.A("", (byte) 56, 65);
                    }
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast targets a type variable erased at runtime, so a checked throwable escapes without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(...), so
     * the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by its name "a" from the call site bootstrap below.
    private static String a(final int id, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException {
        // The caller's key is XORed with two constants. If doFinal throws, cache[id] stays null
        // and a later call tries again.
        final long derivedKey = key ^ 0x4FL ^ 0x6003C5A9CCB73EBFL;
        // The check is unsynchronized, so two threads may both decrypt; with equal inputs each
        // stores the same text.
        if (cache[id] == null) {
            final Cipher desCipher;
            final SecretKeyFactory skf;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67));
            }
            final byte[] theKey = new byte[8];
            theKey[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) theKey[i] = (byte) (derivedKey << 8 * i >>> 56);
            final DESKeySpec desKeySpec = new DESKeySpec(theKey);
            final SecretKey desKey = skf.generateSecret(desKeySpec);
            final IvParameterSpec desIV = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, desIV);
            // Uses an eight-byte zero IV and reads the output as UTF-8. Once stored, the text is
            // returned for that id whatever key later calls pass.
            cache[id] = new String(desCipher.doFinal(Base64.getDecoder().decode(encoded[id])), StandardCharsets.UTF_8);
        }
        return cache[id];
    }

    /**
     * Takes (Lookup, name, type) to match bootstrapType; name appears only in the error message.
     * It finds a static HashUtil method by a one-byte name and a descriptor, then adapts it with
     * asType so the site's target type equals type, which CallSiteLinkage.site checks.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            final MethodHandle handle = caller.findStatic(HashUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68), HashUtil.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
        }
    }

    // Digests the message and formats the digest with a format string decoded at runtime.
    public static String hash(final String function, final String message) {
        try {
            final MessageDigest digest = MessageDigest.getInstance(function);
            digest.reset();
            // getBytes without a charset uses the platform default, so one message can hash
            // differently under different default charsets; a null message throws
            // NullPointerException.
            digest.update(message.getBytes());
            final byte[] hash = digest.digest();
            // The middle term is twice the digest length; a 32-byte digest, for example, inserts
            // 64.
            final String format = prefixSite(prefixIndex, prefixKey ^ prefixMask) + (hash.length << lengthShift) + suffixSite(suffixIndex, suffixKey ^ suffixMask);
            final Object[] args = new Object[formatArgCount];
            args[formatArgIndex] = new BigInteger(signum, hash);
            return String.format(format, args);
        } catch (final NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked RuntimeException wrapping the
            // original.
            throw new RuntimeException(e);
        }
    }
    
    private static String prefixSite(int index, long key) {
        // Cell 0 holds the prefix site. Because the first stored CallSiteLinkage wins, a linkage
        // failure is kept and rethrown by get on each later call instead of being retried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

        if (linked == null) {
            try {
                final Object site = CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(),
                        "", decodeType());
                linked = CallSiteLinkage.keep(0, site, null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs a target of exactly (int, long)String, which site has already
            // checked against decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable throwable) {
            // pass rethrows the throwable unchanged, checked ones included, so the cast never
            // completes.
            throw (RuntimeException) CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle lookupHandle() {
        // Cell 1 lets prefixSite and suffixSite share one bootstrap handle, so the lookup runs
        // once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HashUtil.class,
                        "", bootstrapType()), null);
            } catch (final ReflectiveOperationException exception) {
                // Reflective failures are turned into LinkageErrors, so one stored error type
                // covers both catch paths.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the signature bootstrap declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * (int, long)String, the shape of a and of both site targets.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] {
                int.class, long.class
        });
    }
    
    private static String suffixSite(int index, long key) {
        // Works like prefixSite but uses cell 2, so the suffix piece has its own call site and its
        // own stored failure.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

        if (linked == null) {
            try {
                final Object site = CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(),
                        "", decodeType());
                linked = CallSiteLinkage.keep(2, site, null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw (RuntimeException) CallSiteLinkage.pass(throwable);
        }
    }
    
    /**
     * Immutable holder of one linkage outcome, either a value or an error. Slot 0 of cells holds
     * the prefix site, slot 1 the bootstrap handle and slot 2 the suffix site.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet stores only into an empty slot; reading the slot back lets a thread
            // that lost a race adopt the winner's result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * extras are (lookup, name, type). A result that is not a CallSite, or whose target type
         * differs from extras[2], raises ClassCastException or WrongMethodTypeException, which is
         * wrapped in BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(final MethodHandle bootstrapMethod, final Object... extras) {
            Object result;
            try {
                result = bootstrapMethod.invokeWithArguments(extras);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(extras[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        /**
         * Rejects handles with fewer than two parameters or with a first parameter other than
         * Lookup, then passes the bootstrap result through an identity handle for class extras[2],
         * which casts it to that class.
         */
        static Object constant(final MethodHandle bootstrapMethod, final Object... extras) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object invoke = MethodHandles.identity((Class<?>)extras[2]).invoke(bootstrapMethod.invokeWithArguments(extras));
                return invoke;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps each reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is, and other subtypes default to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Uses the same erased-type trick as rethrow, letting any throwable leave unchecked.
         */
        static <E extends Throwable> RuntimeException pass(final Throwable throwable) throws E {
            throw (E)throwable;
        }
    }
}
