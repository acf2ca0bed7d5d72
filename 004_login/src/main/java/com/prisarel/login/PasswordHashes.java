/*
 * Creates and checks salted password hash strings whose algorithm names, separators and markers
 * all come from a 16-entry table of encrypted strings. The static initializer computes the table
 * indices and keys, fills the Base64 ciphertext table, and only then resolves legacyTag. Each text
 * accessor links a call site once through a Linkage cell and the bootstrap method, and that call
 * site's target decrypts and caches one entry. buildHash and hashPassword produce a stored hash,
 * verifyHash parses one in three- or four-part form, and prefixHash digests a value with no salt,
 * all through the inherited digest method.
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
 * Extends DigestUtil for the digest method that every hash step calls; every static method here
 * reads the shared static tables, so nothing works until class initialization has finished.
 */
public final class PasswordHashes extends DigestUtil {
    /**
     * Length of decryptedCache; the initializer computes 16, one slot per table index.
     */
    private static int cacheSize;
    private static int innerHashIndex;
    private static int algorithmNameIndex;
    private static long saltSeparatorKey;
    /**
     * Table entry 15, decrypted during class initialization; it is the only entry resolved there
     * rather than on first use by a method.
     */
    private static final String legacyTag;
    /**
     * The accepted part counts after the first split of a stored hash are 3 here and 4 in
     * alternatePartCount, matching the two switch cases in verifyHash.
     */
    private static int expectedPartCount;
    private static long infixKey;
    private static int separatorIndex;
    private static int saltLength;
    private static long algorithmNameKey;
    private static long saltHashMask;
    private static long errorMessageMask;
    private static long infixMask;
    private static long splitKey;
    private static int saltedPartCount;
    private static int errorMessageIndex;
    private static int legacyTagIndex;
    /**
     * Decrypted table entries indexed 0 to 15, filled lazily by a and never cleared.
     */
    private static String[] decryptedCache;
    private static long prefixKey;
    private static long plainHashKey;
    private static long secondSplitKey;
    private static long passwordHashKey;
    private static int alternatePartCount;
    private static long keyMaterial;
    private static long errorMessageKey;
    private static int headerIndex;
    private static int prefixIndex;
    private static long saltedHashKey;
    private static int infixIndex;
    private static int secondSplitMask;
    private static long legacyTagKey;
    private static long headerKey;
    private static int saltPartIndex;
    private static int legacyTagMask;
    private static int encryptedCount;
    private static long innerHashKey;
    private static int secondSplitIndex;
    private static int saltHashIndex;
    /**
     * Zero, so the early returns in verifyHash yield false; unknownAlgorithmResult works the same
     * way.
     */
    private static int invalidLengthResult;
    private static long separatorMask;
    private static int passwordHashIndex;
    private static long prefixMask;
    private static int algorithmIndex;
    private static long algorithmNameMask;
    private static int saltIndex;
    private static long saltHashKey;
    /**
     * Base64 ciphertext for each table entry, written by initEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings3;
    private static int unknownAlgorithmResult;
    private static int hashPartIndex;
    private static long separatorKey;
    private static int outerHashIndex;
    private static long outerHashKey;
    /**
     * Table index 0, used for the first split in verifyHash, since Integer.reverse(0) is 0.
     */
    private static int splitIndex = Integer.reverse(0);
    private static int plainHashIndex;
    private static int saltSeparatorIndex;
    private static int saltedHashIndex;
    private static int firstPartIndex;
    private static long outerHashMask;

    // string table indices and keys for the call sites below
    static {
        // Each index below is rebuilt from a constant: Integer.reverse mirrors the bits, and x >>>
        // n | x << -n rotates right by n mod 32. Some keys are combined with a mask by XOR at the
        // call site.
        splitKey = Long.reverse(620040512654325536L);
        // 196608 is 3 << 16 and 240 mod 32 is 16, so the rotation gives 3; the next line rotates
        // 2048 (2^11) right by 9 to give 4.
        expectedPartCount = 196608 >>> 240 | 196608 << ~240 + 1;
        alternatePartCount = 2048 >>> 233 | 2048 << -233;
        invalidLengthResult = Integer.reverse(0);
        // Integer.reverse moves bit 31 to bit 0, so algorithmIndex is 1, the second split part.
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmNameIndex = 1 >>> 160 | 1 << ~160 + 1;
        algorithmNameKey = Long.reverse(-6873949267290179808L);
        algorithmNameMask = Long.reverse(-6341068275337658368L);
        unknownAlgorithmResult = (0 >>> 204 | 0 << -204) & ~0;
        innerHashIndex = Integer.reverse(1073741824);
        innerHashKey = Long.reverse(620040512654325536L);
        // 16 rotated right by 3 is 2, so hashPartIndex reads the third part.
        hashPartIndex = 16 >>> 3 | 16 << -3;
        secondSplitIndex = 805306368 >>> 60 | 805306368 << -60;
        secondSplitMask = Integer.reverse(-1);
        secondSplitKey = Long.reverse(620040512654325536L);
        // 2^20 rotated right by 115 mod 32 = 19 is 2, so the second split must give exactly two
        // pieces for the salted branch.
        saltedPartCount = 1048576 >>> 115 | 1048576 << -115;
        saltPartIndex = 16 >>> 4 | 16 << ~4 + 1;
        saltedHashIndex = (4096 >>> 202 | 4096 << ~202 + 1) & ~0;
        saltedHashKey = Long.reverse(620040512654325536L);
        // 0xA0000000 has bits 31 and 29 set, so reversing sets bits 0 and 2, which gives index 5.
        saltSeparatorIndex = Integer.reverse(-1610612736);
        saltSeparatorKey = Long.reverse(620040512654325536L);
        firstPartIndex = Integer.reverse(0);
        prefixIndex = (98304 >>> 174 | 98304 << ~174 + 1) & ~0;
        prefixKey = Long.reverse(-6873949267290179808L);
        prefixMask = Long.reverse(-6341068275337658368L);
        infixIndex = (28672 >>> 204 | 28672 << -204) & ~0;
        infixKey = Long.reverse(-6873949267290179808L);
        infixMask = Long.reverse(-6341068275337658368L);
        saltIndex = Integer.reverse(-1073741824);
        saltHashIndex = (32 >>> 34 | 32 << -34) & ~0;
        saltHashKey = Long.reverse(-6873949267290179808L);
        saltHashMask = Long.reverse(-6341068275337658368L);
        errorMessageIndex = Integer.reverse(-1879048192);
        errorMessageKey = Long.reverse(-6873949267290179808L);
        errorMessageMask = Long.reverse(-6341068275337658368L);
        // 0x18000000 reversed is 24, the salt length that hashPassword requests.
        saltLength = Integer.reverse(402653184);
        headerIndex = Integer.reverse(1342177280);
        headerKey = Long.reverse(620040512654325536L);
        outerHashIndex = Integer.reverse(-805306368);
        outerHashKey = Long.reverse(-6873949267290179808L);
        outerHashMask = Long.reverse(-6341068275337658368L);
        passwordHashIndex = (-1073741824 >>> 188 | -1073741824 << ~188 + 1) & ~0;
        passwordHashKey = Long.reverse(620040512654325536L);
        separatorIndex = (6815744 >>> 51 | 6815744 << ~51 + 1) & ~0;
        separatorKey = Long.reverse(-6873949267290179808L);
        separatorMask = Long.reverse(-6341068275337658368L);
        plainHashIndex = 458752 >>> 111 | 458752 << ~111 + 1;
        plainHashKey = Long.reverse(620040512654325536L);
        // 2^25 rotated right by 21 is 16; encryptedCount below is also 16, so every index from 0
        // to 15 fits both arrays.
        cacheSize = (33554432 >>> 181 | 33554432 << ~181 + 1) & ~0;
        encryptedCount = 2097152 >>> 17 | 2097152 << -17;
        legacyTagIndex = Integer.reverse(-268435456);
        legacyTagMask = Integer.reverse(-1);
        legacyTagKey = Long.reverse(620040512654325536L);
        // Both arrays must exist before initEncryptedStrings fills one of them and before any
        // accessor reaches a, which reads both.
        decryptedCache = new String[cacheSize];
        encryptedStrings3 = new String[encryptedCount];
        initEncryptedStrings();
        // Runs last because resolving the entry goes through a, which needs the filled ciphertext
        // table and the cache; moved earlier, it would read a null slot.
        legacyTag = legacyTagText(legacyTagIndex & legacyTagMask, legacyTagKey);
    }

    /**
     * Concatenates the header text (entry 10), an outer digest (entry 11) over the inner digest
     * (entry 12) of the password with the salt appended, the separator text (entry 13), and the
     * salt as given.
     */
    public static String buildHash(String password, String salt) {
        return headerText(headerIndex, headerKey)
                + digest(outerAlgorithmText(outerHashIndex, outerHashKey ^ outerHashMask),
                        digest(passwordAlgorithmText(passwordHashIndex, passwordHashKey), password) + salt)
                + separatorText(separatorIndex, separatorKey ^ separatorMask) + salt;
    }

    /**
     * Any failure here is rethrown unchanged through rethrow, so even a checked exception escapes
     * the static initializer and the class fails to initialize.
     */
    private static void initEncryptedStrings() {
        try {
            keyMaterial = 355002505887439109L;
            // The 64-bit key is split below into eight bytes, most significant first, to form a
            // DES key.
            long key = keyMaterial ^ 0x4bed94641f610e3fL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory c3 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decrypted = new byte[8];
            decrypted[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i and then right by 56 isolates byte i counted from the top;
                // for i = 1 that is bits 55 to 48.
                decrypted[i] = (byte) (key << 8 * i >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, c3.generateSecret(new DESKeySpec(decrypted)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, only case 0 runs, and it fills all 16 slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings3[0] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings3[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[2] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings3[3] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[4] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[5] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[6] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings3[7] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings3[8] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[9] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings3[10] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[11] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[12] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings3[13] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings3[14] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings3[15] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 1:
                        encryptedStrings3[0] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[2] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings3[3] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings3[4] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[5] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[6] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[7] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings3[8] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[9] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings3[10] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[11] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings3[12] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[13] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings3[14] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings3[15] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 2:
                        encryptedStrings3[0] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 4:
                        encryptedStrings3[0] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Digests value with the algorithm in entry 14, with no salt and no header or separator.
     */
    public static String prefixHash(String value) {
        return digest(plainAlgorithmText(plainHashIndex, plainHashKey), value);
    }

    // decrypts and caches an entry of the string table; the call sites link to this method by name
    private static String a(int shiftValue, long unionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed only by shiftValue, so unionKey matters only on the first call for an
        // index; a later call with another key still returns the first result. The key is XORed
        // with 0x15 and the constant initEncryptedStrings uses, then split big-endian into the 8
        // DES key bytes.
        long storageKey = unionKey ^ 0x15L ^ 0x4bed94641f610e3fL;
        // No lock guards the slot: concurrent first calls may each decrypt and store, and later
        // calls return the cached string.
        if (decryptedCache[shiftValue] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or the key factory surfaces as a
                // RuntimeException, not as one of the declared checked types.
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }

            byte[] decrypted = new byte[8];

            decrypted[0] = (byte) (storageKey >>> 56);

            for (int i = 1; i < 8; i++) {
                decrypted[i] = (byte) (storageKey << 8 * i >>> 56);
            }
            // The IV is eight zero bytes, the same for every entry.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decrypted)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings3[shiftValue]);
            byte[] result = c.doFinal(decoded);
            decryptedCache[shiftValue] = new String(result, StandardCharsets.UTF_8);
        }
        return decryptedCache[shiftValue];
    }

    /**
     * Bootstrap for every text accessor: finds the static target method named by the byte array
     * with the descriptor from StringDecoder7, adapts it with asType to the requested call type,
     * and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException naming the
     * requested name and type, which Linkage.site then wraps in BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType bootstrapMethodType) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodHandle handle = lookup.findStatic(
                    PasswordHashes.class,
                    methodName,
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 59, 66),
                            PasswordHashes.class.getClassLoader()));
            return new MutableCallSite(handle.asType(bootstrapMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + bootstrapName + StringDecoder7.B("", (byte) 59, 66) + bootstrapMethodType.toString(), e);
        }
    }

    /**
     * Builds a salt with RandomSource from CharSetHolder.saltCharacters and saltLength (24), then
     * formats the result through buildHash.
     */
    public static String hashPassword(String password) {
        String r = CharSetHolder.saltCharacters;
        String salt = RandomSource.randomString(r, saltLength);
        return buildHash(password, salt);
    }

    /**
     * Checks the part count and the algorithm name before computing any digest; a null storedHash
     * throws NullPointerException from split.
     */
    public static boolean verifyHash(String password, String storedHash) {
        // String.split treats entry 0 as a regular expression and drops trailing empty strings, so
        // a trailing separator does not change the part count.
        String[] readPass = storedHash.split(splitText(splitIndex, splitKey));
        if (readPass.length != expectedPartCount && readPass.length != alternatePartCount) {
            // Part counts other than 3 or 4 return false rather than throwing.
            return invalidLengthResult != 0;
        }
        String algorithm = readPass[algorithmIndex];
        // Part 1 must equal entry 1, ignoring case; otherwise the result is false.
        if (!algorithm.equalsIgnoreCase(algorithmNameText(algorithmNameIndex, algorithmNameKey ^ algorithmNameMask))) {
            return unknownAlgorithmResult != 0;
        }
        // The unsalted digest of the password using entry 2; every branch below compares against a
        // value built from it.
        String innerHash = digest(innerAlgorithmText(innerHashIndex, innerHashKey), password);
        String storedPart = readPass[hashPartIndex];
        switch (readPass.length) {
            case 3:
                {
                    // The three-part form is split a second time over the whole stored string, not
                    // just part 2, using entry 3.
                    String[] saltedParts = storedHash.split(secondSplitText(secondSplitIndex & secondSplitMask, secondSplitKey));
                    // With exactly two pieces, piece 1 is the salt, and part 2 must equal the
                    // entry 4 digest of innerHash plus salt, followed by entry 5 and the salt.
                    if (saltedParts.length == saltedPartCount) {
                        String salt = saltedParts[saltPartIndex];
                        return storedPart.equals(digest(saltedAlgorithmText(saltedHashIndex, saltedHashKey), innerHash + salt)
                                + saltSeparatorText(saltSeparatorIndex, saltSeparatorKey) + salt);
                    }
                    // For any other non-zero count, the first piece must equal entry 6, the
                    // algorithm part, entry 7 and innerHash, in that order.
                    if (saltedParts.length > 0) {
                        return saltedParts[firstPartIndex].equals(prefixText(prefixIndex, prefixKey ^ prefixMask) + algorithm
                                + infixText(infixIndex, infixKey ^ infixMask) + innerHash);
                    }
                    // Reached only when the second split returns an empty array; part 2 must then
                    // equal innerHash itself.
                    return storedPart.equals(innerHash);
                }
            case 4:
                {
                    // The four-part form keeps the salt in part 3 and compares part 2 with the
                    // entry 8 digest of innerHash plus salt, with no separator or salt suffix.
                    String salt = readPass[saltIndex];
                    return storedPart.equals(digest(saltAlgorithmText(saltHashIndex, saltHashKey ^ saltHashMask), innerHash + salt));
                }
            default:
                // The message is entry 9 followed by the part count.
                throw new IllegalArgumentException(errorMessageText(errorMessageIndex, errorMessageKey ^ errorMessageMask) + readPass.length);
        }
    }

    /**
     * Throws its argument unchanged: the unchecked cast to T lets checked exceptions pass without
     * a throws clause, and the RuntimeException return type lets callers write throw rethrow(x) so
     * the compiler sees the path end. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the table entry at index with key through the call site in cell 0, linking it on
     * first use; the other text accessors repeat this with cells 2 to 16, while cell 1 holds the
     * bootstrap handle.
     */
    private static String legacyTagText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // A race here does no damage: keep stores only the first Linkage, and every caller uses
        // that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored as well, so later calls rethrow the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String;
            // the String cast and the int and long arguments supply it, and changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes checked exceptions from a, such as cipher failures, to the caller unchanged
            // even though no throws clause declares them.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and keeps it in cell 1; Linkage.failure turns reflective
     * failures into the LinkageError a JVM link would raise, and get rethrows it on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHashes.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape bootstrap must have for findStatic
     * to match it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type every call site target must report; Linkage.site
     * checks it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used by buildHash for the leading text at index 10.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, the outer digest algorithm for buildHash.
     */
    private static String outerAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, the inner digest algorithm for buildHash.
     */
    private static String passwordAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the first split pattern in verifyHash.
     */
    private static String splitText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the pattern for the second split of a three-part hash.
     */
    private static String secondSplitText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltedAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String infixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the message prefix for the IllegalArgumentException in verifyHash.
     */
    private static String errorMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and bootstrap handle, one cell each
    private static final class Linkage {
        /**
         * Seventeen cells: 0 and 2 to 16 hold the text call sites, and 1 holds the bootstrap
         * handle; a null cell means that entry is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * Only one of value and error is meaningful, since get throws error whenever it is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored Linkage wins; reading the cell back
         * returns that winner even when this call lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError, as the JVM does for a failed
         * bootstrap.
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
         * Requires a bootstrap with at least two parameters and Lookup first, calls it, and passes
         * the result through an identity handle for the class in arguments[2], which converts it
         * to that type or throws.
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
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise the three named reflective exceptions become their Error
         * counterparts, and anything else becomes an IncompatibleClassChangeError.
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
            // The cause is the original cause when present, otherwise the exception itself, so the
            // stack trace keeps the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as PasswordHashes.rethrow, used by every text accessor.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
