/*
 * Supplies the superclass constructor with four strings, each produced by decrypting a Base64 DES
 * ciphertext from a static table. Class initialization allocates the table and its plaintext
 * cache, then fills the table. Each constructor argument comes from its own stringSite method. On
 * first use, that method links a call site through a looked-up bootstrap handle and then invokes
 * the site's target with an index and a seed. CallSiteLinkage keeps each link's first outcome,
 * success or error, in an atomic array so that later calls reuse it.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecryptor extends HashedLoginHandler {

    /**
     * Plaintext cache, parallel to encrypted by index; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decrypted;

    /**
     * Base64 ciphertexts written during class initialization and read by a(int, long) at the same
     * index.
     */
    private static String[] encrypted;

    static {
        // Both arrays must exist before initEncryptedStrings runs, because it writes indices 0 to
        // 3 of encrypted.
        decrypted = new String[Integer.reverse(536870912)];
        encrypted = new String[Integer.reverse(536870912)];

        // Any failure in here leaves through rethrow unchecked, so class initialization itself
        // fails.
        initEncryptedStrings();
    }

    // Looked up by name ("a") from the bootstrap method below.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed sets the DES key, so a ciphertext decrypts correctly only with the
        // seed paired with its index.
        long key = seed ^ 0x1dL ^ 0x863549bceaade91eL;

        if (decrypted[index] == null) {
            javax.crypto.Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failures to obtain the cipher or key factory are wrapped here; errors from
                // key setup and decryption propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }

            // Splits the 64-bit key big-endian into eight bytes. For key 0x0102030405060708, byte
            // 1 is (key << 8) >>> 56 = 0x02, and the full result is 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56));
            for (int i1 = 1; i1 < keyBytes.length; i1++) {
                keyBytes[i1] = (byte) ((key << (i1 * 8) >>> 56));
            }

            // The IV is eight zero bytes, so for a given seed, equal ciphertexts decrypt to equal
            // plaintexts.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong seed typically surfaces as BadPaddingException from doFinal; on success the
            // plaintext is cached, so later calls for this index skip cipher setup.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static void initEncryptedStrings() {
        long seed = 5399014150724056551L;
        // Key bytes are extracted exactly as in a(int, long), but from a fixed seed.
        long key = seed ^ 0x863549bceaade91eL;

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory;
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56));
            for (int i1 = 1; i1 < keyBytes.length; i1++) {
                keyBytes[i1] = (byte) ((key << (i1 * 8) >>> 56));
            }

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first table is filled; the loop never reaches the other cases.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 10, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 10, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 10, 67);
                        encrypted[3] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 10, 69);
                        encrypted[1] = StringDecoder7.B("", (byte) 10, 66);
                        encrypted[2] = StringDecoder7.D("", (byte) 10, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Re-raises checked and unchecked throwables alike without wrapping; the throw
            // statement never completes normally because rethrow always throws.
            throw rethrow(t);
        }
    }

    /**
     * Creates a MutableCallSite whose target is the static decrypting method, adapted by asType to
     * the requested type; name is used only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecryptor.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 68, 67), DesStringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67) + name + StringDecoder7.D("", (byte) 68, 68) + type.toString(), e);
        }

    }

    /**
     * Static initializers run in textual order, so these fields are set after the static block,
     * which never reads them, and before any constructor can use them.
     */
    private static int baseIndex = (0 >>> 113 | 0 << -113) & ~0;

    private static int maskValue = (-1 >>> 67 | -1 << ~67 + 1) & ~0;

    private static long keyOne = Long.reverse(6894849348738529106L);

    private static int unitShift = 2048 >>> 11 | 2048 << ~11 + 1;

    private static long keyThree = Long.reverse(-1752061935812823214L);

    private static long keyFive = Long.reverse(-5188146770730811392L);

    private static int offsetOne = (4 >>> 193 | 4 << -193) & ~0;

    private static long keyFour = Long.reverse(6894849348738529106L);

    private static int offsetTwo = 192 >>> 230 | 192 << ~230 + 1;

    private static long keyTwo = Long.reverse(6894849348738529106L);

    public DesStringDecryptor(nLogin handler) {
        // The four stringSite calls run left to right and each uses its own cache cell. The first
        // construction therefore links four call sites, and later constructions reuse them.
        super(handler, ImportSource.A, stringSite0(baseIndex & maskValue, keyOne), stringSite1(unitShift, keyThree ^ keyFive), stringSite2(offsetOne, keyFour), stringSite3(offsetTwo, keyTwo));
    }

    /**
     * Generic erasure lets a checked exception escape without a throws clause; callers write throw
     * rethrow(t) so the compiler sees the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches the outcome of one linking step per cell. Cells 0, 2, 3 and 4 hold the four string
     * call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so concurrent linkers all end up using
         * whichever result was stored first, possibly another thread's.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and requires a CallSite whose
         * target type equals args[2]. Errors pass through unchanged; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects bootstrap handles with fewer than two parameters or a first parameter other than
         * Lookup. The result is passed through identity on the class in args[2], so a value of the
         * wrong type fails there and is wrapped.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * for example NoSuchMethodException maps to NoSuchMethodError with the same message, and
         * any other type maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    /**
     * Matches the (Lookup, String, MethodType)Object shape of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * invokeExact needs the static argument and return types to be exactly (int, long)String, the
     * type that site checked the target against; any mismatch throws WrongMethodTypeException.
     */
    private static String stringSite0(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // site wraps non-Error failures in BootstrapMethodError, a LinkageError, so both
                // kinds of failure are caught and kept in cell 0.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * A failed lookup is converted by failure and cached, so every later caller gets the same
     * LinkageError.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();
    }

    /**
     * Same shape as the decrypting method's (int, long) signature returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classes = { int.class, long.class };
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same steps as stringSite0, using cell 2.
     */
    private static String stringSite1(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringSite0, using cell 3.
     */
    private static String stringSite2(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringSite0, using cell 4.
     */
    private static String stringSite3(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
