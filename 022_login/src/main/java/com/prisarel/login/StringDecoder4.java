/*
 * Holds an enabled flag, a level, a stamp and an optional cause in final fields, and keeps a
 * static table of strings decrypted with a DES key derived from a long seed. The static
 * initializer computes the seeds and both array sizes, then populateStrings fills the Base64
 * slots; method a decrypts one slot on first request and caches it in decodedStrings. toString
 * builds its text from five concat helpers. Each helper lazily links a call site through
 * CallSiteLinkage, caches that link or its LinkageError in a shared atomic cell, and then invokes
 * the target with an int and a long.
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

public class StringDecoder4 {
    /**
     * The static seeds and masks are set once in the static initializer and read only by toString,
     * which passes them in int/long pairs to the concat helpers.
     */
    private static int maskE;
    /**
     * Caches plaintext by index; a null slot means method a has not yet decrypted it.
     */
    private static String[] decodedStrings;
    private static long seedL;
    private final long stamp;
    private static int seedH;
    private static long seedB;
    private static long seedG;
    private static long seedD;
    private static int encodedSize;
    private static int seedC2;
    private static long seedI;
    private final boolean enabled;
    private static int seedK;
    private static long seedJ;
    /**
     * Holds the Base64 ciphertext that populateStrings writes and method a decodes, so it must be
     * allocated before populateStrings runs.
     */
    private static String[] encodedStrings;
    private static int seedA;
    private static int maskF;
    /**
     * cacheSize and encodedSize both work out to 5 in the static initializer, so indices 0 to 4
     * are valid in both arrays.
     */
    private static int cacheSize;
    private final Throwable cause;
    private final int level;
    private static long seedC;

    // Links a call site to the decryption method named "a".
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested call-site type, so a
            // mismatch in arity or types fails here and lands in the catch.
            return new MutableCallSite(lookup.findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 43, 70), StringDecoder4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type appended to the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 43, 70) + name + StringDecoder7.F("", (byte) 43, 70) + type.toString(), e);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Delegates with a null cause, so getCause returns null for objects built this way.
     */
    public StringDecoder4(boolean enabled, int level, long stamp) {
        this(enabled, level, stamp, null);
    }

    /**
     * Derives an 8-byte key from seedC, prepares a decrypting cipher, then writes the Base64
     * ciphertext into encodedStrings; the static initializer calls it only after allocating that
     * array.
     */
    private static void populateStrings() {
        try {
            seedC = 2774323620378216478L;
            // The key is the seed XORed with a fixed constant; method a applies the same constant,
            // plus an extra 0x2b, to its own seed.
            long key = seedC ^ 0x6dc1f2c0d56130cbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int index = 0;
            // Bytes are taken most-significant first, so a key of 0x0102030405060708 gives
            // keyBytes 01, 02, … 08.
            keyBytes[index] = (byte)(int)(key >>> 56);

            for(index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(int)(key << 8 * index >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same IV method a
            // uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The counter variable is reused as the loop bound; at 1, only round 0 runs, filling
            // slots 0 to 4.
            index = 1;

            for(int round = 0; round < index; ++round) {
                switch(round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 105, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 105, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 105, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 105, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged; from the static initializer,
            // a non-Error throwable surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from resolveBootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x2b and with the constant that populateStrings uses, and only
        // then split into key bytes.
        long key = seed ^ 0x2bL ^ 0x6dc1f2c0d56130cbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure is replaced by a RuntimeException that does not carry
                // the original cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69));
            }

            byte[] keyBytes = new byte[8];
            int position = 0;
            keyBytes[position] = (byte)(int)(key >>> 56);

            for(position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)(int)(key << 8 * position >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. A wrong key or corrupt slot
            // throws before the assignment, which leaves the slot null, so the next call retries.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public long getStamp() {
        return this.stamp;
    }

    public StringDecoder4(boolean enabled, int level, long stamp, Throwable cause) {
        this.enabled = enabled;
        this.level = level;
        this.stamp = stamp;
        this.cause = cause;
    }

    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String toString() {
        // Each concat helper receives a seed pair, and its result is joined with the next
        // property. Because maskF is all ones, maskE & maskF equals maskE, which is 2.
        return concat0(seedA, seedB) + this.isEnabled() + concat1(seedC2, seedD) + this.getLevel() + concat2(maskE & maskF, seedG) + this.getStamp() + concat3(seedH, seedI ^ seedJ) + this.getCause() + concat4(seedK, seedL);
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked or not, is thrown as is; the
     * declared RuntimeException return lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String concat0(int first, long second) {
        // Cell 0 holds this helper's linked call site; bootstrapHandle uses cell 1, and concat1 to
        // concat4 use cells 2 to 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking runs the bootstrap; if two threads race, keep stores only the first
                // result and both threads use it.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same
                // LinkageError instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            // invokeExact requires the target type to be exactly (int,long)String, which site has
            // already checked against concatType.
            return (String)target.invokeExact(first, second);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the bootstrap signature (Lookup, String,
     * MethodType)Object once, then caches the handle or the error in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapType()), null);
            } catch (NoSuchMethodException | IllegalAccessException error) {
                // failure converts reflective exceptions to the matching LinkageError subtype, so
                // a cached record holds only LinkageErrors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType concatType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link and invoke as concat0, using cell 2.
     */
    private static String concat1(int first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy link and invoke as concat0, using cell 3.
     */
    private static String concat2(int first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy link and invoke as concat0, using cell 4.
     */
    private static String concat3(int first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy link and invoke as concat0, using cell 5.
     */
    private static String concat4(int first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Records either a linked value or the LinkageError raised while linking it, with one record
     * per cell in a shared array of six.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a record only in an empty cell, and the re-read returns
            // whichever record won, so a losing thread discards its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    MethodType actual = ((CallSite)made).getTarget().type();
                    MethodType expected = (MethodType)arguments[2];
                    if (!actual.equals(expected)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which converts the
         * result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class)arguments[2]).invoke(result);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the subtype is chosen by the checks
         * below, where a later match overrides an earlier one, and the cause is set to the
         * exception's cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Object error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default when the exception is none of the
                // three specific kinds.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError)error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // The int values below use the idiom x >>> n | x << -n, which rotates right by n mod 32.
        // For example, 524288 (2^19) rotated by 83, which is 19 mod 32, gives seedC2 = 1.
        seedB = Long.reverse(-6047919524818845340L);
        seedC2 = 524288 >>> 83 | 524288 << ~83 + 1;
        seedD = Long.reverse(-6047919524818845340L);
        maskE = Integer.reverse(1073741824);
        // An int shift by 49 uses 49 mod 32 = 17, and -1 << 17 | -1 >>> 17 sets all 32 bits, so
        // maskF is -1.
        maskF = -1 << 49 | -1 >>> 49;
        seedG = Long.reverse(-6047919524818845340L);
        seedH = 3145728 >>> 212 | 3145728 << -212;
        seedI = Long.reverse(8651829658918453604L);
        seedJ = Long.reverse(-3170534137668829184L);
        seedK = 2048 >>> 169 | 2048 << ~169 + 1;
        seedL = Long.reverse(-6047919524818845340L);
        seedA = Integer.reverse(0);
        // 1310720 is 5 × 2^18 and 242 mod 32 is 18, so cacheSize is 5; the & ~0 leaves it
        // unchanged.
        cacheSize = (1310720 >>> 242 | 1310720 << ~242 + 1) & ~0;
        // Likewise, 671088640 is 5 × 2^27 and 251 mod 32 is 27, so encodedSize is 5, matching the
        // five slots that populateStrings fills.
        encodedSize = 671088640 >>> 251 | 671088640 << -251;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        // Must follow both allocations, because populateStrings writes into encodedStrings and
        // method a reads decodedStrings.
        populateStrings();
    }
}
