/*
 * Checks login tokens against a player name and builds prefixed player digests. Every literal
 * string the code needs is kept as a Base64 DES ciphertext and decrypted when first needed. The
 * static initializer sets the index and key fields, allocates the encoded and decoded tables,
 * fills the encoded table, and then fetches separator. Each stringSiteN method fetches a string by
 * invoking a MutableCallSite. The site is linked lazily through a shared bootstrap handle and kept
 * in one CallSiteCache cell. a(int, long) decrypts a table entry with a key derived from its long
 * argument and caches the plaintext for later calls.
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

/**
 * All static fields are set in the static block below. The int fields are table indexes, token
 * part positions, accepted counts or result flags. Most long Key fields are XORed with their Mask
 * partner to form the second argument of a string fetch.
 */
public final class LoginTokenCodec extends DigestUtil {
    private static int encodedCount;
    private static long algorithmMask;
    private static long partSplitKey;
    private static long constantMask;
    /**
     * Base64 ciphertexts, one per string index; a(int, long) reads an entry only while the
     * matching decodedStrings slot is still null.
     */
    private static String[] encodedStrings;
    private static int prefixHashAlgorithmId;
    private static int algorithmId;
    private static final String separator;
    private static int plainPartCount;
    private static long markerKey;
    private static long prefixHashAlgorithmMask;
    private static int saltedHashAlgorithmId;
    private static long lengthErrorKey;
    private static int markerIdMask;
    private static int suffixSplitId;
    private static long prefixHashAlgorithmKey;
    /**
     * Plaintext cache parallel to encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * ANDed with markerIdMask in verifyToken to form the index of the marker string.
     */
    private static int markerIdBits = 0 >>> 116 | 0 << ~116 + 1;
    private static int algorithmIndex;
    private static long partSplitMask;
    private static int hashPrefixId;
    private static long algorithmKey;
    private static long hashAlgorithmMask;
    private static int decodedCount;
    private static int constantId;
    private static long suffixSplitKey;
    private static long suffixSplitMask;
    private static int lengthErrorId;
    /**
     * Assigned in loadEncodedStrings, where it is XORed with a fixed constant to produce the table
     * key.
     */
    private static long keySeed;
    private static int hashAlgorithmId;
    private static long lengthErrorMask;
    private static long saltedHashAlgorithmKey;
    private static long hashAlgorithmKey;
    private static long saltedHashAlgorithmMask;
    private static int saltIndex;
    private static long constantKey;
    private static long hashPrefixKey;
    private static int saltedPartCount;
    private static int partSplitId;
    private static int hashIndex;
    private static int wrongAlgorithmResult;
    /**
     * Position of the piece kept when a token contains the marker; verifyToken discards the other
     * pieces.
     */
    private static int keptPartIndex;
    private static long hashPrefixMask;
    /**
     * verifyToken returns invalidLengthResult != 0 when the part count is rejected, so the outcome
     * is set here rather than written as a literal.
     */
    private static int invalidLengthResult;

    static {
        // For int shifts Java uses only the low five bits of the distance, and for long shifts the
        // low six. So an int shifted by 208 moves 16 places (208 mod 32), and a negative distance
        // such as -208 also reduces to 16.
        markerIdMask = Integer.reverse(-1);
        markerKey = Long.reverse(5963488233394624562L);
        suffixSplitId = Integer.reverse(Integer.MIN_VALUE);
        suffixSplitKey = Long.reverse(7692870490304895026L);
        suffixSplitMask = Long.reverse(4035225266123964416L);
        keptPartIndex = (0 >>> 138 | 0 << -138) & ~0;
        partSplitId = Integer.reverse(1073741824);
        partSplitKey = Long.reverse(7692870490304895026L);
        partSplitMask = Long.reverse(4035225266123964416L);
        plainPartCount = Integer.reverse(-1073741824);
        saltedPartCount = 262144 >>> 208 | 262144 << -208;
        invalidLengthResult = (0 >>> 184 | 0 << -184) & ~0;
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmId = Integer.reverse(-1073741824);
        algorithmKey = Long.reverse(7692870490304895026L);
        algorithmMask = Long.reverse(4035225266123964416L);
        wrongAlgorithmResult = Integer.reverse(0);
        hashIndex = 2 >>> 224 | 2 << ~224 + 1;
        hashAlgorithmId = Integer.reverse(536870912);
        hashAlgorithmKey = Long.reverse(7692870490304895026L);
        hashAlgorithmMask = Long.reverse(4035225266123964416L);
        saltIndex = Integer.reverse(-1073741824);
        saltedHashAlgorithmId = 655360 >>> 177 | 655360 << -177;
        saltedHashAlgorithmKey = Long.reverse(7692870490304895026L);
        saltedHashAlgorithmMask = Long.reverse(4035225266123964416L);
        lengthErrorId = Integer.reverse(1610612736);
        lengthErrorKey = Long.reverse(7692870490304895026L);
        lengthErrorMask = Long.reverse(4035225266123964416L);
        hashPrefixId = (57344 >>> 205 | 57344 << -205) & ~0;
        hashPrefixKey = Long.reverse(7692870490304895026L);
        hashPrefixMask = Long.reverse(4035225266123964416L);
        prefixHashAlgorithmId = 65536 >>> 45 | 65536 << ~45 + 1;
        prefixHashAlgorithmKey = Long.reverse(7692870490304895026L);
        prefixHashAlgorithmMask = Long.reverse(4035225266123964416L);
        decodedCount = Integer.reverse(1342177280);
        encodedCount = Integer.reverse(1342177280);
        constantId = (9 >>> 224 | 9 << -224) & ~0;
        constantKey = Long.reverse(7692870490304895026L);
        constantMask = Long.reverse(4035225266123964416L);
        // Both tables must exist before loadEncodedStrings writes into encodedStrings; each is
        // sized from its own count field.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run before any string fetch, because a(int, long) Base64-decodes encodedStrings
        // entries and would fail on a null slot.
        loadEncodedStrings();
        // separator is final, so it must be assigned in this block; it is fetched only after the
        // tables are filled.
        separator = stringSite0(constantId, constantKey ^ constantMask);
    }

    // Fills the table of encrypted, Base64-encoded strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            keySeed = 5483886484061242198L;
            // The table key is keySeed XORed with a fixed value; a(int, long) builds its key from
            // its own argument in the same big-endian way.
            long decodeKey = keySeed ^ 0xf3217672cb0bdd9cL;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Spreads the long over eight bytes, most significant first: byte k is (key << 8k) >>>
            // 56, so 0x0102030405060708L becomes 01 02 03 04 05 06 07 08.
            keyData[0] = (byte) (int) (decodeKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyData[k] = (byte) (int) (decodeKey << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DESKeySpec takes the eight key bytes built above,
            // and the IV is a fresh eight-byte array.
            decoder.init(2, skFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // tables bounds the loop; on each pass the switch picks which block of slot
            // assignments runs, and a later pass would overwrite the same slots.
            int tables = 1;
            for (int table = 0; table < tables; table++) {
                switch (table) {
                    case 0: {
                        // Fills slots 0 to 9; the index later passed to a(int, long) selects one
                        // of these entries.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable exc) {
            // rethrow propagates the original throwable unwrapped; leaving class initialization,
            // anything other than an Error then surfaces as ExceptionInInitializerError.
            throw rethrow(exc);
        }
    }

    // Bootstrap for the string call sites: binds each site to a(int, long).
    private static Object linkStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static decrypting method of this class using a descriptor decoded by
            // StringDecoder7. It adapts the method with asType to the type the site asks for and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginTokenCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 7, 68), LoginTokenCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the site name and type, with the original kept as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 7, 68) + name
                    + StringDecoder7.B("", (byte) 7, 66) + type.toString(), e);
        }
    }

    /**
     * Returns true only when the hash stored in the token equals a hash recomputed from
     * expectedPlayer; a null token throws from contains.
     */
    public static boolean verifyToken(String expectedPlayer, String token) {
        // When the marker string occurs, the token is cut at the suffix separator and only the
        // piece at keptPartIndex is checked further.
        if (token.contains(stringSite1(markerIdBits & markerIdMask, markerKey))) {
            token = token.split(stringSite2(suffixSplitId, suffixSplitKey ^ suffixSplitMask))[keptPartIndex];
        }

        // String.split treats its argument as a regular expression and drops trailing empty parts,
        // so a token ending in separators yields fewer parts and can fail the count check.
        String[] parts = token.split(stringSite3(partSplitId, partSplitKey ^ partSplitMask));
        // Only the two accepted counts continue; any other count returns the flag without hashing
        // anything.
        if (parts.length != plainPartCount && parts.length != saltedPartCount) {
            return invalidLengthResult != 0;
        }

        // The algorithm label is compared ignoring case, so "ABC" and "abc" both match the same
        // decoded name.
        if (!parts[algorithmIndex].equalsIgnoreCase(stringSite4(algorithmId, algorithmKey ^ algorithmMask))) {
            return wrongAlgorithmResult != 0;
        }

        String expectedHash = parts[hashIndex];
        // The player's hash is computed once: the plain form compares it directly, and the salted
        // form hashes it again.
        String playerHash = digest(stringSite5(hashAlgorithmId, hashAlgorithmKey ^ hashAlgorithmMask), expectedPlayer);
        switch (parts.length) {
            case 3: {
                // Three parts: the stored hash must equal digest(first algorithm, expectedPlayer)
                // exactly, case included, since equals is case-sensitive.
                return expectedHash.equals(playerHash);
            }
            case 4: {
                String salt = parts[saltIndex];
                // Four parts: the salt is appended to the player hash, not to the name. With
                // player hash h and salt s, the token must carry digest(second algorithm, h + s).
                String saltedHash = digest(stringSite6(saltedHashAlgorithmId,
                        saltedHashAlgorithmKey ^ saltedHashAlgorithmMask), playerHash + salt);
                return expectedHash.equals(saltedHash);
            }
            default: {
                // Reached only when the count passed the check above but is neither 3 nor 4; the
                // message is a decoded prefix followed by the count.
                throw new IllegalArgumentException(stringSite7(lengthErrorId, lengthErrorKey ^ lengthErrorMask) + parts.length);
            }
        }
    }

    /**
     * Returns a decoded prefix followed by the digest of playerName, using its own algorithm
     * string; both strings come from the decodedStrings cache after their first decryption.
     */
    public static String formatPrefixed(String playerName) {
        return stringSite8(hashPrefixId, hashPrefixKey ^ hashPrefixMask)
                + digest(stringSite9(prefixHashAlgorithmId, prefixHashAlgorithmKey ^ prefixHashAlgorithmMask), playerName);
    }

    // Decrypts the string with the given index once and caches it.
    private static String a(int id, long junk)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit DES key by XORing the passed long with two fixed values; this runs on
        // every call, including when the cached plaintext is returned.
        long k = junk ^ 0x1cL ^ 0xf3217672cb0bdd9cL;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key-factory algorithm becomes a RuntimeException with a
                // decoded message and no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte expansion as in loadEncodedStrings: byte i is (k << 8i) >>> 56.
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (k << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8 before
            // caching. A padding or block-size failure propagates as the declared checked
            // exception and leaves the slot null, so a later call tries again.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    /**
     * The cast to the type variable is unchecked and erased, so any Throwable, checked or not, is
     * thrown as is. The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable x) throws E {
        throw (E) x;
    }

    /**
     * Each stringSiteN owns one CallSiteCache cell: stringSite0 uses cell 0 and the later sites
     * use cells 2 to 10, since cell 1 holds the shared bootstrap handle.
     */
    private static String stringSite0(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // On first use the site is built through the bootstrap handle with the (int, long)String
        // type. If linking fails, the LinkageError is stored instead, so every later call rethrows
        // the same error.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which the argument types and the String
            // cast supply; any exception from the target is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1 for all sites. A reflective lookup failure is turned
     * into the matching LinkageError by failure, so the failure is remembered and rethrown on each
     * later call instead of retried.
     */
    private static MethodHandle bootstrap() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape of linkStringSite and of the three arguments
     * that CallSiteCache.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long)String, the type that every string site is linked and invoked with.
     */
    private static MethodType stringSiteType0() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking as stringSite0, on cell 2; verifyToken uses it to fetch the marker string.
     */
    private static String stringSite1(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; fetches the separator that verifyToken splits on when the marker is present.
     */
    private static String stringSite2(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; fetches the separator that divides a token into its parts.
     */
    private static String stringSite3(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; fetches the algorithm label that the token's algorithm part must match.
     */
    private static String stringSite4(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; fetches the algorithm name for hashing the player name.
     */
    private static String stringSite5(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; fetches the algorithm name for hashing the player hash plus salt.
     */
    private static String stringSite6(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; fetches the prefix of the part-count error message.
     */
    private static String stringSite7(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; fetches the prefix that formatPrefixed puts before the digest.
     */
    private static String stringSite8(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10, the last cell; fetches the algorithm name formatPrefixed hashes with.
     */
    private static String stringSite9(int callSiteId, long arg0) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType0()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSiteId, arg0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site (or its linkage failure) once per cell.
    private static final class CallSiteCache {
        /**
         * Eleven cells: 0 and 2 to 10 for the ten string sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a cell. If threads race, the
            // loser's entry is dropped and every caller gets the winner's entry from the re-read.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored LinkageError is thrown instead of returning a value, so a failed link fails
            // the same way on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through; any other failure
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Requires a bootstrap that has at least two parameters and takes a Lookup first. Its
         * result is then passed through an identity handle for the class in arguments[2], which
         * casts it or unboxes it for a primitive class.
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
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
         * anything else to IncompatibleClassChangeError, keeping the cause, or the exception
         * itself when it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased unchecked rethrow as rethrow, used by the stringSiteN methods so a target's
         * exception reaches the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
