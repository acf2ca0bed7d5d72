/*
 * Checks a password against a stored hash string and builds new salted hash strings, handing
 * digest names and inputs to hash, which this class inherits through DigestUtil. Each separator,
 * scheme name, digest name, prefix and message comes from a private getter. The getter links a
 * call site once through CallSiteLinkage and invokes it with an int slot and a long key; the
 * site's target is a, which decrypts and caches one entry of encodedStrings. The static
 * initializer sets every slot, key and mask field, allocates both string arrays and fills
 * encodedStrings before any string is read, so it must run first. verify splits the stored value
 * and picks a comparison by part count; hashWithSalt and hashWithRandomSalt build a prefix, a
 * two-stage digest, a separator and the salt; plainHash applies one digest.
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
 * Final and all-static. The unqualified hash(name, input) calls resolve to a method inherited
 * through DigestUtil, since none is declared here.
 */
public final class LoginTokenCodec
extends DigestUtil {
    /**
     * verify returns this compared with zero when the part count is wrong. The static block sets
     * it by rotating 0, which stays 0, so that case yields false.
     */
    private static int badLengthResult;
    private static long legacyInfixMask;
    private static long separatorKey;
    private static int joinSeparatorSlot;
    private static int encodedTableSize;
    private static long reservedMask;
    private static int outputPrefixSlot;
    private static long outerDigestMask;
    private static long outputSeparatorKey;
    private static long plainDigestKey;
    private static long fourPartDigestKey;
    private static int saltSeparatorSlot;
    /**
     * Base64 ciphertexts indexed by slot number. Only a reads it, decrypting the entry at the
     * index it is given.
     */
    private static String[] encodedStrings;
    private static long legacyPrefixKey;
    private static long joinSeparatorKey;
    private static long schemeKey;
    private static long lengthErrorKey;
    private static long digestKey;
    private static int lengthErrorSlot;
    private static long tableKey;
    private static int plainDigestSlotMask;
    private static final String reservedString;
    private static long lengthErrorMask;
    private static int legacyPrefixSlot;
    private static long digestMask;
    private static int legacyInfixSlot;
    private static int schemeSlotMask;
    private static int outputPrefixSlotMask;
    private static int saltLength;
    private static long saltedDigestKey;
    private static long innerDigestKey;
    private static int fourPartDigestSlot;
    private static int outerDigestSlot;
    private static int outputSeparatorSlotMask;
    private static long reservedKey;
    private static int legacyPartIndex;
    private static int hashPartIndex;
    private static int schemeSlot;
    private static int saltedPartCount;
    private static long legacyInfixKey;
    private static int reservedSlot;
    private static long outputPrefixKey;
    private static long saltSeparatorKey;
    private static long outerDigestKey;
    private static int plainDigestSlot;
    private static int badSchemeResult;
    /**
     * Initialized here rather than in the static block. Rotating 0 by any distance leaves 0, so
     * hashSeparator asks a for slot 0.
     */
    private static int separatorSlot = (0 >>> 139 | 0 << ~139 + 1) & ~0;
    private static long saltSeparatorMask;
    private static int saltedDigestSlotMask;
    private static int shortPartCount;
    private static int schemePartIndex;
    private static long separatorMask;
    private static int saltedDigestSlot;
    private static int saltPartIndex;
    private static int outputSeparatorSlot;
    private static int fourPartSaltIndex;
    private static int longPartCount;
    private static int innerDigestSlot;
    private static int decodedCacheSize;
    private static int digestSlot;
    /**
     * Per-slot cache of decrypted text, with the same numbering as encodedStrings. A null entry
     * means that slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long innerDigestMask;

    static {
        // Values here use Long.reverse, Integer.reverse or the idiom (x >>> n | x << -n). That
        // idiom equals Integer.rotateRight(x, n), because int shifts use only the low five bits of
        // the distance. ~n + 1 is -n, and the trailing & ~0 changes nothing. For example
        // shortPartCount is Integer.reverse(0xC0000000) = 3, and longPartCount rotates 2^25 right
        // by 183 mod 32 = 23, giving 4: the two part counts verify accepts.
        separatorKey = Long.reverse(-6923274280588061793L);
        separatorMask = Long.reverse(-2161727821137838080L);
        shortPartCount = Integer.reverse(-1073741824);
        longPartCount = (33554432 >>> 183 | 33554432 << -183) & ~0;
        badLengthResult = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        // Rotating 2^28 right by 156 mod 32 = 28 gives 1, so the scheme is read from parts[1].
        // Likewise hashPartIndex is Integer.reverse(2^30) = 2.
        schemePartIndex = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        schemeSlot = Integer.reverse(Integer.MIN_VALUE);
        schemeSlotMask = -1 >>> 255 | -1 << -255;
        schemeKey = Long.reverse(9073511595831939999L);
        badSchemeResult = 0 >>> 208 | 0 << -208;
        digestSlot = (33554432 >>> 24 | 33554432 << ~24 + 1) & ~0;
        digestKey = Long.reverse(-6923274280588061793L);
        digestMask = Long.reverse(-2161727821137838080L);
        hashPartIndex = Integer.reverse(1073741824);
        saltSeparatorSlot = Integer.reverse(-1073741824);
        saltSeparatorKey = Long.reverse(-6923274280588061793L);
        saltSeparatorMask = Long.reverse(-2161727821137838080L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(Integer.MIN_VALUE);
        saltedDigestSlot = (2 >>> 63 | 2 << -63) & ~0;
        saltedDigestSlotMask = Integer.reverse(-1);
        saltedDigestKey = Long.reverse(9073511595831939999L);
        joinSeparatorSlot = Integer.reverse(-1610612736);
        joinSeparatorKey = Long.reverse(9073511595831939999L);
        legacyPartIndex = 0 >>> 234 | 0 << -234;
        legacyPrefixSlot = Integer.reverse(1610612736);
        legacyPrefixKey = Long.reverse(9073511595831939999L);
        legacyInfixSlot = (458752 >>> 144 | 458752 << -144) & ~0;
        legacyInfixKey = Long.reverse(-6923274280588061793L);
        legacyInfixMask = Long.reverse(-2161727821137838080L);
        fourPartSaltIndex = Integer.reverse(-1073741824);
        fourPartDigestSlot = (1048576 >>> 145 | 1048576 << ~145 + 1) & ~0;
        fourPartDigestKey = Long.reverse(9073511595831939999L);
        lengthErrorSlot = Integer.reverse(-1879048192);
        lengthErrorKey = Long.reverse(-6923274280588061793L);
        lengthErrorMask = Long.reverse(-2161727821137838080L);
        saltLength = Integer.reverse(402653184);
        outputPrefixSlot = Integer.reverse(1342177280);
        outputPrefixSlotMask = Integer.reverse(-1);
        outputPrefixKey = Long.reverse(9073511595831939999L);
        outerDigestSlot = 22 >>> 97 | 22 << -97;
        outerDigestKey = Long.reverse(-6923274280588061793L);
        outerDigestMask = Long.reverse(-2161727821137838080L);
        innerDigestSlot = Integer.reverse(805306368);
        innerDigestKey = Long.reverse(-6923274280588061793L);
        innerDigestMask = Long.reverse(-2161727821137838080L);
        outputSeparatorSlot = 13631488 >>> 20 | 13631488 << -20;
        outputSeparatorSlotMask = Integer.reverse(-1);
        outputSeparatorKey = Long.reverse(9073511595831939999L);
        plainDigestSlot = (234881024 >>> 120 | 234881024 << -120) & ~0;
        plainDigestSlotMask = (-1 >>> 226 | -1 << -226) & ~0;
        plainDigestKey = Long.reverse(9073511595831939999L);
        decodedCacheSize = (2 >>> 125 | 2 << -125) & ~0;
        encodedTableSize = 131072 >>> 173 | 131072 << -173;
        reservedSlot = Integer.reverse(-268435456);
        reservedKey = Long.reverse(-6923274280588061793L);
        reservedMask = Long.reverse(-2161727821137838080L);
        // Both arrays must exist before loadEncodedStrings writes the table and before
        // reservedText reaches a, which reads encodedStrings and writes decodedStrings. Moving
        // these lines later would throw NullPointerException and fail class initialization.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        loadEncodedStrings();
        // Runs last because it is the first call that links a call site and decrypts an entry, so
        // every field it uses is already set. reservedString is final, so this is its only
        // assignment.
        reservedString = reservedText(reservedSlot, reservedKey ^ reservedMask);
    }

    // Fills the encoded string table; only the first section is selected by the loop bound.
    private static void loadEncodedStrings() {
        try {
            tableKey = -447317130385696775L;
            // a XORs the same fixed constant into its seed, together with an extra 0x47 term that
            // is absent here.
            long key = tableKey ^ 0x2951eab2871f390fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Spreads the long into eight bytes, most significant first. Byte 0 is key >>> 56, and
            // byte i is key << 8i >>> 56, which isolates the i-th byte from the top; DESKeySpec
            // takes its key from the first eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        // Entries are assigned by position, and a resolves slot n to
                        // encodedStrings[n]. Reordering these lines changes which text each getter
                        // returns.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping: sneakyThrow lets checked exceptions such as
            // NoSuchAlgorithmException leave a method that declares none. Called from the static
            // initializer, any exception here fails class initialization.
            throw sneakyThrow(thrown);
        }
    }

    // Accepts stored values of three or four separated parts; any other part count is rejected.
    public static boolean verify(String password, String storedHash) {
        // A null storedHash throws NullPointerException here. String.split treats the separator
        // text as a regular expression and drops trailing empty strings, so a value ending in
        // separators yields fewer parts.
        String[] parts = storedHash.split(hashSeparator(separatorSlot, separatorKey ^ separatorMask));
        // Both counts come from the static block (3 and 4). Any other count returns the zero flag,
        // which is false.
        if (parts.length != shortPartCount && parts.length != longPartCount) {
            return badLengthResult != 0;
        }
        String scheme = parts[schemePartIndex];
        // schemeSlotMask is a rotation of -1, which stays all ones, so the slot passes through
        // unchanged. A mismatch returns false by the same zero-flag rule.
        if (!scheme.equalsIgnoreCase(schemeName(schemeSlot & schemeSlotMask, LoginTokenCodec.schemeKey))) {
            return badSchemeResult != 0;
        }
        // The unsalted digest of the password is computed once and reused by every branch below.
        // parts[2] holds the stored digest.
        String passwordHash = hash(digestName(digestSlot, digestKey ^ digestMask), password);
        String storedDigest = parts[hashPartIndex];
        switch (parts.length) {
            case 3:
                {
                    // Splits the whole stored value a second time, on another separator, again as
                    // a regex. Two pieces mean the salt is the second one: the check recomputes
                    // hash(saltedDigestName, passwordHash + salt), appends the join separator and
                    // the salt, and compares the result with parts[2].
                    String[] saltParts = storedHash.split(saltSeparator(saltSeparatorSlot, saltSeparatorKey ^ saltSeparatorMask));
                    if (saltParts.length == saltedPartCount) {
                        String salt = saltParts[saltPartIndex];
                        return storedDigest.equals(hash(saltedDigestName(saltedDigestSlot & saltedDigestSlotMask, saltedDigestKey), passwordHash + salt) + joinSeparator(joinSeparatorSlot, joinSeparatorKey) + salt);
                    }
                    // For any other non-empty split, the first piece (legacyPartIndex is 0) must
                    // equal legacy prefix + scheme + legacy infix + passwordHash. So the whole
                    // leading text must match, not just parts[2].
                    if (saltParts.length > 0) {
                        return saltParts[legacyPartIndex].equals(legacyPrefix(legacyPrefixSlot, legacyPrefixKey) + scheme + legacyInfix(legacyInfixSlot, legacyInfixKey ^ legacyInfixMask) + passwordHash);
                    }
                    // Reached only when the second split returns no pieces, which String.split
                    // does when the value consists solely of separator matches.
                    return storedDigest.equals(passwordHash);
                }
            case 4:
                {
                    // fourPartSaltIndex is Integer.reverse(0xC0000000) = 3, so the salt is the
                    // last part. parts[2] must equal the digest of passwordHash + salt, with no
                    // salt appended to the compared text.
                    String salt = parts[fourPartSaltIndex];
                    return storedDigest.equals(hash(fourPartDigestName(fourPartDigestSlot, fourPartDigestKey), passwordHash + salt));
                }
            default:
                // The message is the decrypted text with the part count appended.
                throw new IllegalArgumentException(lengthErrorText(lengthErrorSlot, lengthErrorKey ^ lengthErrorMask) + parts.length);
        }
    }

    // Bootstrap for the string call sites: binds each site to the static decoder method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the type the caller requests, so the returned
        // MutableCallSite's target has exactly that type. CallSiteLinkage.site checks this
        // afterwards.
        try {
            return new MutableCallSite(lookup.findStatic(LoginTokenCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 65, 67),
                    LoginTokenCodec.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The message joins text from StringDecoder7 with the requested name and type, and
            // keeps the original exception as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + name
                    + StringDecoder7.F("", (byte) 65, 70) + type.toString(), exception);
        }
    }

    /**
     * saltLength is Integer.reverse(0x18000000) = 24. That value goes to
     * RandomStrings.randomString with ConfigKeys.decryptedStrings, so each call gets a fresh salt
     * before deferring to hashWithSalt.
     */
    public static String hashWithRandomSalt(String password) {
        return hashWithSalt(password, RandomStrings.randomString(ConfigKeys.decryptedStrings, saltLength));
    }

    /**
     * Builds outputPrefix + hash(outer, hash(inner, password) + salt) + outputSeparator + salt.
     * For password "pw" and salt "s" that is prefix + hash(outer, hash(inner, "pw") + "s") +
     * separator + "s". The salt is appended as is, at the tail where verify's salted branches read
     * it. The masks are reversals or rotations of -1, so AND with them leaves each slot unchanged.
     */
    public static String hashWithSalt(String password, String salt) {
        return outputPrefix(outputPrefixSlot & outputPrefixSlotMask, outputPrefixKey)
                + hash(outerDigestName(outerDigestSlot, outerDigestKey ^ outerDigestMask),
                hash(innerDigestName(innerDigestSlot, innerDigestKey ^ innerDigestMask), password) + salt)
                + outputSeparator(outputSeparatorSlot & outputSeparatorSlotMask, outputSeparatorKey) + salt;
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes 0x47 and the constant loadEncodedStrings uses into the seed before building the
        // key. index is the getter's slot and must lie within both arrays.
        long key = seed ^ 0x47L ^ 0x2951eab2871f390fL;
        // Decrypts only on the first request for a slot; later calls return the cached string.
        // Nothing synchronizes this check, so concurrent first calls for one slot may each decrypt
        // and store, both from the same inputs.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failed algorithm lookup becomes an unchecked RuntimeException that does not
                // carry the original exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }
            // Same big-endian byte split of the key as in loadEncodedStrings, followed by the same
            // decrypt-mode init.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it in one doFinal and reads the bytes as
            // UTF-8 before caching the result.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * One digest of the raw password, with no salt, prefix or separator. plainDigestSlotMask is a
     * rotation of -1, so the slot is unchanged.
     */
    public static String plainHash(String password) {
        return hash(plainDigestName(plainDigestSlot & plainDigestSlotMask, plainDigestKey), password);
    }

    /**
     * T is inferred as RuntimeException where this is called, so the compiler wants no throws
     * clause while the real checked throwable is rethrown. The return type only lets callers write
     * throw sneakyThrow(...) so the path visibly ends; it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string getter below links its own call site once and then invokes it.
    private static String reservedText(int slot, long key) {
        // Cell 0 belongs to this getter. Cell 1 holds the bootstrap handle, and cells 2 to 16
        // belong to the getters below, one each.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links with the bootstrap handle, a fresh lookup, an empty name and the (int,
                // long) String site type. keep stores only the first result, so concurrent first
                // calls all end up with the same cell.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows that same error
                // from get() instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly. The String cast and the
            // int and long arguments must stay as written, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 the static handle that every getter passes to
     * CallSiteLinkage.site. It is looked up in this class by the given name and bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // failure turns a reflective lookup error into the matching LinkageError, which is
                // cached so each getter needing the handle rethrows it.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the parameter types of a and of every getter, and the type
     * site checks the linked target against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. verify uses this text as a split regex, so regex metacharacters in it keep their
     * special meaning.
     */
    private static String hashSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3. verify compares this case-insensitively with parts[1].
     */
    private static String schemeName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Names the digest for the unsalted password hash that every verify branch builds on.
     */
    private static String digestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5. Used for the second split in verify's three-part branch, also read as a regex.
     */
    private static String saltSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6. Digest name for the salted three-part check.
     */
    private static String saltedDigestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Text placed between the salted digest and the salt in that check.
     */
    private static String joinSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Leading text of the legacy comparison.
     */
    private static String legacyPrefix(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Text between the scheme and the password digest in the legacy comparison.
     */
    private static String legacyInfix(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Digest name for the four-part check, applied to passwordHash + salt.
     */
    private static String fourPartDigestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Message text for the exception in verify's default case.
     */
    private static String lengthErrorText(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12. First component of hashWithSalt output.
     */
    private static String outputPrefix(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Digest applied last in hashWithSalt, to the inner digest plus the salt.
     */
    private static String outerDigestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Digest applied to the raw password in hashWithSalt.
     */
    private static String innerDigestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Text between the digest and the salt in hashWithSalt output.
     */
    private static String outputSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16. The only digest plainHash uses.
     */
    private static String plainDigestName(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each cell keeps the first stored outcome of linking, a value or a LinkageError, for the life
     * of the class.
     */
    private static final class CallSiteLinkage {
        /**
         * 17 cells: 0 for reservedText, 1 for the bootstrap handle, and 2 to 16 for the fifteen
         * getters.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet fills only an empty cell, so a thread that loses the race discards its own
         * result and returns the winner's from cells.get(n).
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Returns the value when linking succeeded and otherwise rethrows the stored error, so a
         * failed cell fails every caller the same way.
         */
        Object get() {
            LinkageError linkageError = this.error;
            if (linkageError == null) return this.value;
            throw linkageError;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), then requires a CallSite whose
         * target type equals objectArray[2], the requested type. Errors pass through and other
         * throwables are wrapped in BootstrapMethodError, as the JVM does when linking
         * invokedynamic.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a handle with at least two parameters and a Lookup first. It calls that
         * handle and passes the result through MethodHandles.identity of the class in
         * objectArray[2], whose generic invoke converts the result to that type. Any other handle
         * shape gets a BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that already is one is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError2 = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error gets the exception's own cause when it has one, else the exception
            // itself, so the reflective detail is not lost.
            Throwable throwable = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
            linkageError2.initCause(throwable);
            return linkageError2;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used after invoking a call-site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
