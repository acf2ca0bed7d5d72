/*
 * Holds a byte payload with an int flag word and an optional Throwable, and renders the payload as
 * UTF-8 text. Its toString joins those fields with four label strings fetched through lazily
 * linked call sites: each of linkA to linkD builds one MutableCallSite through the bootstrap
 * method and invokes its target with an index and a key. The method a DES-decrypts the Base64
 * entry of encryptedStrings at that index and caches the plaintext in decryptedCache. The static
 * block must fill encryptedStrings before any lookup, and CallSiteCache keeps each link result or
 * link error so later calls reuse it.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates getters for all three fields and a constructor taking data, flags and cause in
 * that order.
 */
@Getter
@AllArgsConstructor
public class StringDecryptor2 {

    private final byte[] data;
    private final int flags;
    private final Throwable cause;

    /**
     * Constructor for payloads without a failure; cause is stored as null, so getCause() returns
     * null.
     */
    public StringDecryptor2(byte[] data, int flags) {
        this(data, flags, null);
    }

    /**
     * With no payload this returns null rather than an empty string; otherwise the bytes are
     * decoded as UTF-8 and malformed sequences are replaced.
     */
    public String toText() {
        if (data == null) return null;
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Integer.reverse(1 << 31) moves the top bit down to bit 0, so flagMask is 1; defaultFlagMask
     * below only shifts 0 and stays 0.
     */
    private static final int flagMask = Integer.reverse(1 << 31);
    private static final int defaultFlagMask = (0 >>> 193 | 0 << -193) & ~0;

    /**
     * Both masks are read at bit 0, so the result is true exactly when flags is nonzero: flags = 8
     * picks flagMask 1 and returns true, flags = 0 picks defaultFlagMask 0 and returns false.
     */
    public boolean isFlagged() {
        return flags != 0 ? ((flagMask >> 0) & 0x1) != 0 : ((defaultFlagMask >> 0) & 0x1) != 0;
    }

    // Index and key arguments for the string lookups made by toString()
    private static final int siteIntA = Integer.reverse(0);
    private static final long siteLongA = Long.reverse(-3558392327687096201L);
    /**
     * Integer.reverse(1 << 31) is 1 and Integer.reverse(-1) is -1, so the siteIntB & siteIntC that
     * toString passes is 1.
     */
    private static final int siteIntB = Integer.reverse(1 << 31);
    private static final int siteIntC = Integer.reverse(-1);
    private static final long siteLongB = Long.reverse(-3558392327687096201L);
    /**
     * 115 & 31 = 19 gives 2^20 >>> 19 = 2, and -115 & 31 = 13 gives 2^20 << 13, which overflows to
     * 0, so siteIntD is 2; siteIntE works out the same way to 3, making the four indices 0, 1, 2
     * and 3.
     */
    private static final int siteIntD = (1048576 >>> 115 | 1048576 << -115) & ~0;
    /**
     * toString XORs the C/D and E/F key pairs together, while siteLongA and siteLongB are passed
     * as they stand.
     */
    private static final long siteLongC = Long.reverse(-6008350524976646025L);
    private static final long siteLongD = Long.reverse(7061644215716937728L);
    private static final int siteIntE = (0x3000000 >>> 88 | 0x3000000 << ~88 + 1) << 2 >>> 2;
    private static final long siteLongE = Long.reverse(-6008350524976646025L);
    private static final long siteLongF = Long.reverse(7061644215716937728L);

    @Override
    public String toString() {
        // Each linkX call uses its own cache cell and links its site on first use, so a link
        // failure is stored and thrown again on every later toString.
        return linkA(siteIntA, siteLongA) + Arrays.toString(getData()) + linkB(siteIntB & siteIntC, siteLongB)
                + getFlags() + linkC(siteIntD, siteLongC ^ siteLongD) + getCause()
                + linkD(siteIntE, siteLongE ^ siteLongF);
    }

    /**
     * 198 & 31 = 6 gives 0x100 >>> 6 = 4, the left shift by 26 overflows to 0, and the trailing <<
     * -255 >>> -255 shifts by 1 each way, leaving 4. encryptedSize likewise comes to 4 (0x4000 >>>
     * 12), one slot per index 0 to 3.
     */
    private static final int cacheSize = (0x100 >>> 198 | 0x100 << ~198 + 1) << -255 >>> -255;
    private static final int encryptedSize = 0x4000 >>> 44 | 0x4000 << -44;

    /**
     * Filled lazily by a, one slot per index; null means that index has not been decrypted yet.
     */
    private static final String[] decryptedCache;
    /**
     * Base64 ciphertexts that a reads; the static block must fill them before any lookup.
     */
    private static final String[] encryptedStrings;
    /**
     * Seed for the DES key built in the static block, XORed with the same constant that a uses.
     */
    private static final long desKeySeed;

    static {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        desKeySeed = -1289088186211862219L;

        {
            try {
                long seed = desKeySeed ^ 0xc0fbccad2c9f992eL;
                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                // DES key: the eight bytes of the seed, most significant first
                byte[] key = new byte[8];
                key[0] = (byte) (seed >>> 56);
                // seed << i*8 discards the i higher bytes and >>> 56 brings byte i down; for i = 1
                // the key byte holds bits 55 to 48 of seed.
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (seed << i * 8 >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(new byte[8]));

                // The loop body runs once with i = 0, so the case 0 branch fills slots 0 to 3 of
                // encryptedStrings in index order from the StringDecoder7 results.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 0x4d, 0x42);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 0x4d, 0x43);
                            encryptedStrings[2] = StringDecoder7.E("", (byte) 0x4d, 0x45);
                            encryptedStrings[3] = StringDecoder7.C("", (byte) 0x4d, 0x43);
                            break;
                        }

                        case 1: {
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 0x4d, 0x43);
                            encryptedStrings[1] = StringDecoder7.A("", (byte) 0x4d, 0x41);
                            encryptedStrings[2] = StringDecoder7.F("", (byte) 0x4d, 0x46);
                            encryptedStrings[3] = StringDecoder7.C("", (byte) 0x4d, 0x43);
                            break;
                        }

                        case 2: {
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 0x4d, 0x41);
                            break;
                        }
                        case 3:
                            break;

                        case 4: {
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 0x4d, 0x43);
                            break;
                        }
                    }
                }

            } catch (Throwable thrown) {
                // rethrow passes the original throwable on unchanged, checked ones included;
                // leaving a static initializer, any non-Error becomes ExceptionInInitializerError
                // and the class fails to initialize.
                throw rethrow(thrown);
            }
        }
    }

    // Bootstrap that binds a call site to the static method a
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the call site requests, so its
            // target type equals what CallSiteCache.site compares against.
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 5, 69), StringDecryptor2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67) + name + StringDecoder7.B("", (byte) 5, 66) + type.toString(), e);
        }
    }

    /**
     * Indices outside 0 to 3 throw ArrayIndexOutOfBoundsException from the arrays. The caller's
     * key is XORed with 0x46 and with the constant the static block uses, so it is not the DES
     * seed itself.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x46L ^ 0xc0fbccad2c9f992eL;

        // Only the first call per index decrypts and later calls return the cached String; no lock
        // is held, so concurrent first calls may each decrypt and store.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or factory lookup is reported as a RuntimeException, dropping
                // the original exception.
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x3d, 0x44));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with DES under a zero IV, and reads the
            // plaintext as UTF-8; bad padding or a wrong key throws and leaves the slot null, so
            // the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts checked
     * throwables; erasure makes the cast a no-op and the original object is thrown. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkA(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);

        if (linked == null) {
            try {
                // Linking errors are stored too, so later calls rethrow the same LinkageError
                // without linking again; keep returns whichever entry reached the cell first.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape: the (String) cast and the int
            // and long arguments match stringSiteType, and changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle shared by all four link methods; failure turns
     * reflective exceptions into a LinkageError so they can be cached like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // Shape every string site must have, also passed to the bootstrap as the requested type.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // One slot per call site: the linked value, or the error met while linking it
    private static final class CallSiteCache {

        /**
         * Five cells: 0 for linkA, 1 for the bootstrap handle, and 2 to 4 for linkB, linkC and
         * linkD.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError err;

        CallSiteCache(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * compareAndSet installs only into an empty cell, so the first writer wins and every
         * caller gets that stored entry back, even when its own value or error differs.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call, so one failed link fails every use of that
         * cell.
         */
        Object get() {
            if (err != null) {
                throw err;
            } else {
                return value;
            }
        }

        /**
         * arguments[2] must be the requested MethodType, since the made CallSite's target type is
         * compared to it. Errors pass through as they are, and any other throwable is wrapped in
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
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup; the result
         * goes through identity on the class in arguments[2], so a value of another type throws
         * ClassCastException, which ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is. Otherwise the kind of exception picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError, each with the message copied.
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

            // The new error's cause is the original's cause when it has one, else the original
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the link methods to pass target
         * exceptions on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Works like linkA but on cell 2; toString reaches it with index 1.
     */
    private static String linkB(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like linkA on cell 3, reached with index 2.
     */
    private static String linkC(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like linkA on cell 4, reached with index 3.
     */
    private static String linkD(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
