/*
 * Static helpers turn names and UUID strings into java.util.UUID values and back, and resolveUuid
 * hands off to the LoginSettings singleton. Every string literal they need is fetched by slot
 * number. The static initializer fills the encoded table, and each linkStringN call lazily builds
 * and caches a call site through bootstrap whose target is method a. Method a decrypts the Base64
 * entry in that slot with DES and memoizes it in decoded. Linkage keeps one result or linkage
 * error per cell, so later calls reuse it. The tables must exist and be filled before uuidPattern
 * is compiled.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidParser {
    /**
     * Slot index for the substring that parseUuid tests for; Integer.reverse(0) is 0.
     */
    private static int containsIndex = Integer.reverse(0);
    /**
     * x >>> n | x << ~n + 1 rotates x right by n, and rotating -1 by any amount leaves -1, so the
     * mask passes the index through unchanged.
     */
    private static int containsMask = -1 >>> 60 | -1 << ~60 + 1;
    private static int patternReplacementIndex;
    private static int compactTargetIndex;
    private static int compactReplacementIndex;
    private static int prefixIndex;
    private static int prefixMask;
    private static int decodedCount;
    private static int encodedCount;
    private static int patternIndex;
    /**
     * The seed sent with each slot reaches a, where it is XORed into the DES key; several slots
     * share the same reversed seed.
     */
    private static long containsSeed = Long.reverse(-2832376742287243461L);
    private static long patternReplacementSeed;
    private static long compactTargetSeed;
    private static long compactReplacementSeed;
    private static long prefixSeed;
    private static long patternSeed;
    private static long patternSeedMask;
    private static long keySeed;
    private static final Pattern uuidPattern;
    /**
     * Plaintext cache with one entry per slot, filled on first request by a; null means not yet
     * decrypted.
     */
    private static String[] decoded;
    /**
     * Base64 ciphertext per slot, written by loadEncodedStrings.
     */
    private static String[] encoded;

    static {
        // Integer.reverse(MIN_VALUE) is 1, so the regex replacement lives in slot 1.
        patternReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        patternReplacementSeed = Long.reverse(-2832376742287243461L);
        // Rotating 2^30 right by 157 & 31 = 29 bits gives 2, because the left shift by 3 overflows
        // to 0.
        compactTargetIndex = 1073741824 >>> 157 | 1073741824 << ~157 + 1;
        compactTargetSeed = Long.reverse(-2832376742287243461L);
        // Reversing 0xC0000000 gives slot 3.
        compactReplacementIndex = Integer.reverse(-1073741824);
        compactReplacementSeed = Long.reverse(-2832376742287243461L);
        // Reversing 2^29 gives slot 4, the prefix used by offlineUuid.
        prefixIndex = Integer.reverse(536870912);
        prefixMask = -1 >>> 144 | -1 << ~144 + 1;
        prefixSeed = Long.reverse(-2832376742287243461L);
        // Reversing 0x60000000 gives 6, and rotating 98304 right by 14 bits also gives 6, so both
        // tables hold slots 0 through 5.
        decodedCount = Integer.reverse(1610612736);
        encodedCount = 98304 >>> 174 | 98304 << ~174 + 1;
        // Reversing 0xA0000000 gives slot 5, the regex source; its seed is split into two reversed
        // halves that are XORed together at the call.
        patternIndex = Integer.reverse(-1610612736);
        patternSeed = Long.reverse(-8164638701093910725L);
        patternSeedMask = Long.reverse(6196953087261802496L);
        // Both arrays must exist before loadEncodedStrings writes encoded and before linkString0
        // reaches a, which reads both; after either call, initialization would fail with a
        // NullPointerException.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        loadEncodedStrings();
        uuidPattern = Pattern.compile(linkString0(patternIndex, patternSeed ^ patternSeedMask));
    }

    /**
     * The result and any null handling come entirely from LoginSettings.getInstance().
     */
    public static UUID resolveUuid(String name, UUID uuid) {
        return LoginSettings.getInstance().resolveUuid(name, uuid);
    }

    /**
     * Null or empty input yields null instead of an exception; any other string that still fails
     * to parse makes UUID.fromString throw IllegalArgumentException.
     */
    public static UUID parseUuid(@Nullable String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        } else {
            // The regex rewrite runs only when the input lacks the slot 0 substring; input that
            // already contains it goes to UUID.fromString untouched.
            if (!uuid.contains(linkString1(containsIndex & containsMask, containsSeed))) {
                uuid = uuidPattern.matcher(uuid).replaceAll(linkString2(patternReplacementIndex, patternReplacementSeed));
            }
            return UUID.fromString(uuid);
        }
    }

    /**
     * Prefixes the name with the slot 4 string, encodes it as UTF-8 and hashes it with
     * nameUUIDFromBytes, giving a version 3 (MD5) UUID; equal names always map to equal UUIDs, and
     * names differing only in case map to different ones.
     */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes((linkString3(prefixIndex & prefixMask, prefixSeed) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs inside the static initializer, so any failure here stops UuidParser from initializing
     * at all.
     */
    private static void loadEncodedStrings() {
        try {
            keySeed = -2530979421460460175L;
            // The working key is keySeed XORed with a fixed mask; it is then split into bytes
            // below.
            long key = keySeed ^ 0x68c5030d96b77a3eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 takes the top eight bits; for i from 1 to 7, shifting left by 8*i drops the
            // higher bytes and >>> 56 keeps the next one, so keyBytes holds the key big-endian.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs once and takes case 0, which writes all six slots.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 57, 67);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 57, 66);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 57, 69);
                        encoded[3] = StringDecoder7.F("",
                                (byte) 57, 70);
                        encoded[4] = StringDecoder7.A("",
                                (byte) 57, 65);
                        encoded[5] = StringDecoder7.F("",
                                (byte) 57, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 57, 66);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 57, 65);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 57, 66);
                        encoded[3] = StringDecoder7.F("",
                                (byte) 57, 70);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 57, 69);
                        encoded[5] = StringDecoder7.B("",
                                (byte) 57, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 57, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 57, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // RE rethrows the original Throwable unchanged, checked exceptions included, without a
            // wrapper.
            throw RE(thrown);
        }
    }

    // Links a call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup l, String string, MethodType mt) {
        // Resolves a with its descriptor and adapts it with asType to the type the call site
        // requests, String from int and long. It wraps the result in a MutableCallSite, and
        // Linkage.site checks the target type.
        try {
            MethodHandle handle
                    = l.findStatic(UuidParser.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 11, 70), UuidParser.class.getClassLoader()));
            handle = handle.asType(mt);
            return new MutableCallSite(handle);
        } catch (Exception exception) {
            // A lookup or adaptation failure becomes a RuntimeException whose message carries the
            // requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 11, 67) + string + StringDecoder7.B("",
                    (byte) 11, 66) + mt.toString(), exception);
        }
    }

    /**
     * Null maps to null; otherwise every occurrence of the slot 2 string in the canonical form is
     * replaced by the slot 3 string, and String.replace matches literally, not as a regex.
     */
    public static String toCompactString(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(linkString4(compactTargetIndex, compactTargetSeed), linkString5(compactReplacementIndex, compactReplacementSeed)) : null;
    }

    /**
     * Decrypts a slot on first use and caches the plaintext in decoded, so later calls return the
     * stored String without using the cipher; concurrent first calls may each decrypt and store an
     * equal value.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with 0x6a and the same mask used in loadEncodedStrings.
        long key = seed ^ 0x6aL ^ 0x68c5030d96b77a3eL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing algorithm or provider becomes an unchecked exception with a fixed
                // message.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 38, 65));
            }

            // Spread the 64-bit key over eight DES key bytes, high byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a wrong key or a corrupt
            // entry surfaces here as the declared BadPaddingException or
            // IllegalBlockSizeException.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    /**
     * The cast to T is erased, so the Throwable leaves as it is, and callers can write throw RE(x)
     * to show the compiler the branch ends.
     */
    private static <T extends Throwable> RuntimeException RE(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Looks up cell 0, links it once on the first call, then invokes the call site target with (i,
     * l).
     */
    private static String linkString0(int i, long l) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // Linking passes the lookup, an empty name and the (int,long)String type to the
                // handle from linkHandle; a LinkageError is cached instead, so later calls rethrow
                // it rather than retry.
                link = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match (int,long)String exactly, which is
            // why the result is cast to String at the call.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            // Exceptions from the target, including checked ones from a, propagate unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle that every linkStringN uses as its bootstrap; reflective failures
     * become a LinkageError through Linkage.failure and are cached the same way.
     */
    private static MethodHandle linkHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(UuidParser.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                link = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) to Object shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class returnType = Object.class;
        Class lookupType = MethodHandles.Lookup.class;
        Class nameType = String.class;
        Class typeType = MethodType.class;

        MethodType methodType = MethodType.methodType(returnType, lookupType, nameType, typeType
        );
        return methodType;
    }

    /**
     * Call site type shared by all six string accessors and checked by Linkage.site.
     */
    private static MethodType stringIntLongType() {
        Class returnType = String.class;
        Class intType = Integer.TYPE;
        Class longType = Long.TYPE;

        MethodType methodType = MethodType.methodType(returnType, intType, longType
        );
        return methodType;
    }

    /**
     * Same scheme as linkString0 but on cell 2; feeds the contains test in parseUuid.
     */
    private static String linkString1(int i,long l) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; feeds the replacement passed to replaceAll.
     */
    private static String linkString2(int i, long l) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; feeds the prefix in offlineUuid.
     */
    private static String linkString3(int i,long l) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; feeds the search string in toCompactString.
     */
    private static String linkString4(int i,long l) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, the last of the seven; feeds the replacement in toCompactString.
     */
    private static String linkString5(int i,long l) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable record for one cell, holding either a linked value or the LinkageError raised
     * while linking.
     */
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites for the string accessors, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so when threads race the first record wins
         * and each caller gets back the stored record, not necessarily its own.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        /**
         * A cached failure is rethrown on every access, so a cell that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with objArray as (lookup, name, type) and rejects results that are
         * not CallSites or whose target type differs from objArray[2]; Errors pass through and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... objArray) {
            try {
                Object object = bootstrap.invokeWithArguments(objArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle for the class in objArray[2], which converts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... objArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArray[2]).invoke(bootstrap.invokeWithArguments(objArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become the matching Errors, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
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
            // The new error's cause is the underlying cause when one exists, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as RE, used by each accessor's catch block.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
