/*
 * Computes a message digest of a string and formats it as a number, building the format text from
 * strings that are decrypted on first use and cached. hash digests the input, then calls two
 * lazily linked call sites for the format's prefix and suffix. Each site is made by invoking
 * bootstrap through a method handle, and its target decrypts one entry of encoded with a DES key
 * derived from a long argument. CallSiteLinkage stores each linked site or handle, or the error
 * from linking it, in a shared atomic array. The static initializer must create decrypted and
 * encoded and fill encoded before any lookup runs.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class StringCipherBase
{
    /**
     * Index, key and mask fields work in sets: hash passes an index and key XOR mask to a site,
     * and the site's target mixes that value further to form the DES key.
     */
    private static int prefixIndex = Integer.reverse(0);
    private static int lengthShift;
    private static int encodedSize;
    private static long suffixMask;
    private static long prefixKey = Long.reverse(1613846898558206699L);
    private static long suffixKey;
    private static int argCount;
    /**
     * Cache of decrypted strings, indexed like encoded; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decrypted;
    private static long seed;
    private static long prefixMask = Long.reverse(-3746994889972252672L);
    private static int signum;
    /**
     * Base64 ciphertexts filled by initEncoded and read by index during decryption.
     */
    private static String[] encoded;
    private static int argIndex;
    private static int suffixIndex;
    private static int cacheSize;

    static {
        // The sizes and indexes are assigned before the arrays are created and initEncoded runs,
        // because initEncoded writes into encoded.
        lengthShift = Integer.reverse(Integer.MIN_VALUE);
        suffixIndex = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        suffixKey = Long.reverse(1613846898558206699L);
        suffixMask = Long.reverse(-3746994889972252672L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = (0 >>> 31 | 0 << -31) & ~0;
        signum = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(1073741824);
        encodedSize = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94;
        // An index passed to a that is outside these array sizes raises
        // ArrayIndexOutOfBoundsException.
        decrypted = new String[cacheSize];
        encoded = new String[encodedSize];
        initEncoded();
    }

    /**
     * Decrypts the encoded string at the given index with a DES key derived from the given value
     * and caches the result. Looked up by name from {@link #bootstrap}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's value is XORed with two constants, and the eight bytes of the result become
        // the DES key.
        long derivedKey = key ^ 0x33L ^ 0x5dc9fb229939d14aL;
        // Decryption runs only on a cache miss; later calls with the same index return the stored
        // string whatever key they pass.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked with a decoded
                // message.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 56, 65));
            }
            // Key bytes are the long in big-endian order: byte i is the value shifted left by 8*i,
            // then down by 56, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8 before it is cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type; any lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 15, 65), StringCipherBase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 15, 69) + name
                    + StringDecoder7.C("", (byte) 15, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Fills encoded with ciphertexts; a throwable of any kind, checked or not, leaves unchanged
     * through rethrow.
     */
    private static void initEncoded() {
        try {
            seed = -2935864940708125080L;
            long key = seed ^ 0x5dc9fb229939d14aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 24, 69);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 24, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 24, 69);
                        encoded[1] = StringDecoder7.D("",
                                (byte) 24, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 24, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 24, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The format is the prefix text, then the digest length shifted left by lengthShift, then the
     * suffix text; a 32-byte digest contributes 32 << lengthShift.
     */
    public static String hash(String algorithm, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on different platforms.
            digest.reset();
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();
            String format = prefixSite(prefixIndex, prefixKey ^ prefixMask) + (bytes.length << StringCipherBase.lengthShift)
                    + suffixSite(suffixIndex, suffixKey ^ suffixMask);
            // args has argCount slots and only argIndex is filled, holding the digest bytes read
            // as a BigInteger with sign signum.
            Object[] args = new Object[argCount];
            args[argIndex] = new BigInteger(signum, bytes);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The cast to a type variable erases to Throwable, so any throwable, checked ones included, is
     * thrown without a throws clause; the return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 is linked on the first call by invoking the bootstrap handle with this class's
     * lookup, a name and siteType; the site, or the LinkageError, is stored, and later calls reuse
     * it.
     */
    private static String prefixSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match (int, long)String exactly, which
            // the primitive arguments and the String cast provide; get rethrows a stored link
            // error.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, decryption failures included, are passed on unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap. failure turns a ReflectiveOperationException into the
     * matching LinkageError, so it can be stored and rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringCipherBase.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature, (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type required of site targets: (int, long) returning String, the same shape as a's
     * parameters and result.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like prefixSite but is cached in cell 2, so the two sites are linked and stored
     * separately.
     */
    private static String suffixSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /** Lazily linked call sites and handles, or the linkage error raised while linking them. */
    private static final class CallSiteLinkage {
        /**
         * One cell per linked item: 0 is the prefix site, 1 the bootstrap handle, 2 the suffix
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever result is stored first when threads race, and every caller
         * returns that stored entry, so all see the same site or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrowing the stored error makes a failed link fail the same way on each later call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap, requires a CallSite whose target type equals the requested type,
         * lets Errors through and wraps any other throwable in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed after the lookup and the name.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup, invokes it, and
         * passes the result through identity of the class in arguments[2] so it is converted to
         * that type.
         */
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

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to their Error forms, and anything else maps to
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used to pass target throwables out of the call sites
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
