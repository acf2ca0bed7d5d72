/*
 * Keeps a table of sixteen Base64 ciphertexts and decrypts entries only when first asked for,
 * using a Cipher keyed from an 8-byte DESKeySpec built from a long. formatMessage, decryptString,
 * decryptLabel and matchesTemplate get their fixed text pieces through one site method per
 * purpose. Each site method links a CallSite once, keeps it (or the linkage error) in its own slot
 * of the shared CallSiteLinkage.cells array, and then calls its (int, long) → String target. The
 * static initializer must finish first: it sizes both string arrays, fills the ciphertext table,
 * and only then resolves constantText through the same path. matchesTemplate splits a formatted
 * string into three or four parts and compares them with values rebuilt from the source message.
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
 * Builds and checks message strings from decrypted text pieces; hashToString and rethrow-style
 * helpers come from this class or its CodecBase superclass.
 */
public final class StringDecryptor5 extends CodecBase {
    /**
     * The int and long fields below are fixed bit expressions, evaluated once at class load in
     * declaration order, which is before the static block reads them. Java uses only the low 5
     * bits of an int shift distance, so `x >>> n | x << ~n + 1` and `x >>> n | x << -n` both
     * rotate x right by n. For example, longPartCount rotates 1048576 (2^20) right by 18 to give
     * 4, and shortPartCount is Integer.reverse(0xC0000000), which is 3; these match the two switch
     * cases in matchesTemplate.
     */
    private static int splitSiteIndex = 0 >>> 123 | 0 << ~123 + 1;
    private static int splitSiteIndexMask = Integer.reverse(-1);
    private static long splitSiteKey = Long.reverse(1366887800992868300L);
    private static int shortPartCount = Integer.reverse(-1073741824);
    private static int longPartCount = (1048576 >>> 18 | 1048576 << ~18 + 1) & ~0;
    /**
     * Evaluates to 0, so `partCountMismatch != 0` is false and a wrong part count makes
     * matchesTemplate return false.
     */
    private static int partCountMismatch = 0 >>> 64 | 0 << ~64 + 1;
    /**
     * Rotating 2^22 right by 22 gives 1, so the nickname is the second split part.
     */
    private static int nicknameIndex = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
    private static int nicknameSiteIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int nicknameSiteIndexMask = (-1 >>> 66 | -1 << ~66 + 1) & ~0;
    private static long nicknameSiteKey = Long.reverse(1366887800992868300L);
    /**
     * Integer.reverse(0) is 0, so a nickname mismatch also yields false.
     */
    private static int nicknameMismatch = Integer.reverse(0);
    private static int messageSiteIndex = Integer.reverse(1073741824);
    private static long messageSiteKey = Long.reverse(1366887800992868300L);
    /**
     * Rotating 65536 (2^16) right by 15 gives 2: the suffix is the third split part, which exists
     * in both the three-part and the four-part case.
     */
    private static int suffixIndex = 65536 >>> 111 | 65536 << -111;
    private static int suffixSplitSiteIndex = Integer.reverse(-1073741824);
    private static long suffixSplitSiteKey = Long.reverse(1366887800992868300L);
    /**
     * Evaluates to 2; the first suffix rule in matchesTemplate applies only when the second split
     * yields exactly two pieces.
     */
    private static int suffixPartCount = 4194304 >>> 213 | 4194304 << -213;
    private static int finalSuffixIndex = 16384 >>> 14 | 16384 << -14;
    private static int suffixHashSiteIndex = Integer.reverse(536870912);
    private static long suffixHashSiteKey = Long.reverse(1366887800992868300L);
    private static int suffixJoinSiteIndex = 655360 >>> 49 | 655360 << -49;
    private static long suffixJoinSiteKey = Long.reverse(-4974180474344790068L);
    private static long suffixJoinSiteMask = Long.reverse(-6341068275337658368L);
    private static int firstSuffixIndex = Integer.reverse(0);
    private static int firstPrefixSiteIndex = Integer.reverse(1610612736);
    private static long firstPrefixSiteKey = Long.reverse(-4974180474344790068L);
    private static long firstPrefixSiteMask = Long.reverse(-6341068275337658368L);
    private static int firstMiddleSiteIndex = Integer.reverse(-536870912);
    private static int firstMiddleSiteIndexMask = -1 >>> 250 | -1 << -250;
    private static long firstMiddleSiteKey = Long.reverse(1366887800992868300L);
    /**
     * Integer.reverse(0xC0000000) is 3, so the extra part is the fourth piece and is read only
     * when there are four parts.
     */
    private static int extraIndex = Integer.reverse(-1073741824);
    private static int extraHashSiteIndex = Integer.MIN_VALUE >>> 156 | Integer.MIN_VALUE << ~156 + 1;
    private static long extraHashSiteKey = Long.reverse(-4974180474344790068L);
    private static long extraHashSiteMask = Long.reverse(-6341068275337658368L);
    private static int errorSiteIndex = Integer.reverse(-1879048192);
    private static int errorSiteIndexMask = (-1 >>> 205 | -1 << ~205 + 1) & ~0;
    private static long errorSiteKey = Long.reverse(1366887800992868300L);
    private static int randomStringLength = Integer.reverse(402653184);
    private static int formatPrefixSiteIndex = Integer.reverse(1342177280);
    private static long formatPrefixSiteKey = Long.reverse(-4974180474344790068L);
    private static long formatPrefixSiteMask = Long.reverse(-6341068275337658368L);
    private static int formatOuterSiteIndex = (352 >>> 229 | 352 << ~229 + 1) & ~0;
    private static long formatOuterSiteKey = Long.reverse(1366887800992868300L);
    private static int formatInnerSiteIndex = Integer.reverse(805306368);
    private static long formatInnerSiteKey = Long.reverse(-4974180474344790068L);
    private static long formatInnerSiteMask = Long.reverse(-6341068275337658368L);
    private static int formatMiddleSiteIndex = Integer.reverse(-1342177280);
    private static long formatMiddleSiteKey = Long.reverse(-4974180474344790068L);
    private static long formatMiddleSiteMask = Long.reverse(-6341068275337658368L);
    private static int labelSiteIndex = -536870912 >>> 28 | -536870912 << ~28 + 1;
    private static long labelSiteKey = Long.reverse(-4974180474344790068L);
    private static long labelSiteMask = Long.reverse(-6341068275337658368L);
    /**
     * Integer.reverse(2^27) is 16, and encryptedCount rotates 4 right by 30 to give 16, so the two
     * arrays line up and valid indexes run 0 to 15.
     */
    private static int decryptedCount = Integer.reverse(134217728);
    private static int encryptedCount = 4 >>> 126 | 4 << -126;
    private static int constantSiteIndex = (15360 >>> 170 | 15360 << ~170 + 1) & ~0;
    private static long constantSiteKey = Long.reverse(-4974180474344790068L);
    private static long constantSiteMask = Long.reverse(-6341068275337658368L);
    /**
     * Plaintext cache that parallels encryptedStrings; slot i stays null until a() first decrypts
     * slot i.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Final, so it is assigned exactly once in the static block, after the ciphertext table is
     * filled.
     */
    private static final String constantText;
    /**
     * Written by initEncryptedStrings.
     */
    private static long keySeed;

    static {
        // The arrays must exist before initEncryptedStrings stores into encryptedStrings and
        // before any site call reaches a(), which reads both arrays.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // Resolving constantText runs the full link-and-decrypt path during class initialization,
        // so any linkage or decryption failure surfaces as a class initialization error.
        constantText = constantSite(constantSiteIndex, constantSiteKey ^ constantSiteMask);
    }

    public static String decryptString(String msg) {
        // The random part comes from SecureStrings.randomString with length randomStringLength
        // (Integer.reverse(0x18000000) = 24), so the output varies with that generated value.
        return formatMessage(msg, SecureStrings.randomString(CharArrayHolder.limitC, randomStringLength));
    }

    public static String decryptLabel(String msg) {
        // The key argument is the label site's text, decrypted by index with the XOR of two longs
        // as its key.
        return hashToString(labelSite(labelSiteIndex, labelSiteKey ^ labelSiteMask), msg);
    }

    /**
     * The result is prefix + hash(outer, hash(inner, msg) + rnd) + middle + rnd: rnd is bound into
     * the outer hash and is also sent in clear at the end, so a receiver holding msg can recompute
     * the hash.
     */
    public static String formatMessage(String msg, String rnd) {
        return formatPrefixSite(formatPrefixSiteIndex, formatPrefixSiteKey ^ formatPrefixSiteMask)
                + hashToString(formatOuterSite(formatOuterSiteIndex, formatOuterSiteKey),
                hashToString(formatInnerSite(formatInnerSiteIndex, formatInnerSiteKey ^ formatInnerSiteMask), msg) + rnd)
                + formatMiddleSite(formatMiddleSiteIndex, formatMiddleSiteKey ^ formatMiddleSiteMask) + rnd;
    }

    /**
     * Does the same key derivation as a(), but the Cipher it sets up is never stored; its effect
     * on shared state is assigning keySeed and filling encryptedStrings.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 3739535259450220381L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory key = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long seed = keySeed ^ 0x345be70f19d55b83L;
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (seed >>> 56);
            for (int l = 1; l < 8; l++) {
                // Byte l is taken counting from the most significant end: shifting left by 8·l and
                // then unsigned right by 56 isolates it. For example, a seed of 0x0102030405060708
                // gives the bytes {01, 02, …, 08}.
                rawKey[l] = (byte) (seed << l * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, key.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // With length fixed at 1, the loop body runs once with i = 0, and that branch fills
            // all sixteen slots.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable through unchanged, checked exceptions included, rather
            // than wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Cache-first decryption: the key is derived from siteKey only the first time a given index is
     * requested, and every later call returns the stored plaintext whatever siteKey is passed.
     * index must be between 0 and 15, or the array access throws.
     */
    private static String a(int index, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The final key is siteKey XOR two fixed longs, so a caller's siteKey alone never equals
        // the raw DES key material.
        long seed = siteKey ^ 0x15L ^ 0x345be70f19d55b83L;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory key = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                key = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (seed >>> 56);
            for (int l = 1; l < 8; l++) {
                rawKey[l] = (byte) (seed << l * 8 >>> 56);
            }
            cipher.init(2, key.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // Decodes the stored Base64, decrypts it, and reads the bytes as UTF-8; a wrong key
            // usually shows up here as a BadPaddingException, and nothing is cached when that
            // happens.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Validates a formatted string against a source message. The outcome is false when the part
     * count is neither 3 nor 4 or when the nickname differs (ignoring case); otherwise a
     * per-length rule decides.
     */
    public static boolean matchesTemplate(String sourceMessage, String messageFormat) {
        // String.split treats the decrypted delimiter as a regular expression and drops trailing
        // empty pieces, which affects the part count checked next.
        String[] parts = messageFormat.split(splitSite(splitSiteIndex & splitSiteIndexMask, splitSiteKey));
        if (parts.length != shortPartCount && parts.length != longPartCount) {
            return partCountMismatch != 0;
        }
        String nickname = parts[nicknameIndex];
        if (!nickname.equalsIgnoreCase(nicknameSite(nicknameSiteIndex & nicknameSiteIndexMask, nicknameSiteKey))) {
            return nicknameMismatch != 0;
        }
        // Every branch below compares against this value derived from sourceMessage, so it is
        // computed once, before the switch.
        String message = hashToString(messageSite(messageSiteIndex, messageSiteKey), sourceMessage);
        String suffix = parts[suffixIndex];

        switch (parts.length) {
            case 3:
                // This splits the whole messageFormat again with a second delimiter, not just the
                // suffix part.
                String[] suffixParts = messageFormat.split(suffixSplitSite(suffixSplitSiteIndex, suffixSplitSiteKey));
                if (suffixParts.length == suffixPartCount) {
                    String finalSuffix = suffixParts[finalSuffixIndex];
                    // With exactly two pieces, the suffix must equal hash(message + piece 1) +
                    // joiner + piece 1, so the trailing text both appears in clear and is bound
                    // into the hash.
                    return suffix.equals(hashToString(suffixHashSite(suffixHashSiteIndex, suffixHashSiteKey), message + finalSuffix)
                            + suffixJoinSite(suffixJoinSiteIndex, suffixJoinSiteKey ^ suffixJoinSiteMask) + finalSuffix);
                } else if (suffixParts.length > 0) {
                    String firstSuffix = suffixParts[firstSuffixIndex];
                    // Otherwise the first piece must be exactly prefix + nickname + middle +
                    // message.
                    return firstSuffix.equals(firstPrefixSite(firstPrefixSiteIndex, firstPrefixSiteKey ^ firstPrefixSiteMask)
                            + nickname + firstMiddleSite(firstMiddleSiteIndex & firstMiddleSiteIndexMask, firstMiddleSiteKey) + message);
                }
                return suffix.equals(message);

            case 4:
                String extra = parts[extraIndex];
                // With four parts, the suffix must equal the hash of message concatenated with the
                // fourth part.
                return suffix.equals(hashToString(extraHashSite(extraHashSiteIndex, extraHashSiteKey ^ extraHashSiteMask), message + extra));

            default:
                throw new IllegalArgumentException(errorSite(errorSiteIndex & errorSiteIndexMask, errorSiteKey) + parts.length);
        }
    }

    // Links each call site to the cached decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found static handle is adapted with asType to the type the caller requested, so
            // CallSiteLinkage.site's check that the target type equals that type succeeds.
            return new MutableCallSite(caller.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 2, 67), StringDecryptor5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68) + name + StringDecoder7.B("", (byte) 2, 66) + type.toString(), e);
        }
    }

    /**
     * Generic throw: the cast to T is unchecked, so a checked Throwable propagates without being
     * declared; the return type only lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call links a CallSite through the handle from lookupHandle and stores
     * it, or stores the LinkageError so that each later call rethrows the same error. Every call
     * then runs the site's current target with (siteId, t).
     */
    private static String constantSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(0,null,
                        err);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String; the cast to
            // String and the argument types here make up that signature.
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            // Throwables from the target propagate unchanged, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves once, and caches in cell 1, a static method of this class with the (Lookup, String,
     * MethodType)Object shape; all site methods share it. Reflective failures become the matching
     * LinkageError through failure(), and that error is cached too.
     */
    private static MethodHandle lookupHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,MethodHandles.lookup()
                        .findStatic(StringDecryptor5.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException err) {
                link = CallSiteLinkage.keep(1,null,
                        CallSiteLinkage.failure(err));
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(1,null,
                        err);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Signature expected of the linking method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature shared by every site target: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same link-once pattern as constantSite, using cell 2.
     */
    private static String labelSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(2,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 3.
     */
    private static String formatPrefixSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(3,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 4.
     */
    private static String formatOuterSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(4,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 5.
     */
    private static String formatInnerSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(5,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 6.
     */
    private static String formatMiddleSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(6,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 7.
     */
    private static String splitSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(7,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 8.
     */
    private static String nicknameSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(8,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 9.
     */
    private static String messageSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(9,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 10.
     */
    private static String suffixSplitSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(10,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 11.
     */
    private static String suffixHashSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(11,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 12.
     */
    private static String suffixJoinSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(12,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 13.
     */
    private static String firstPrefixSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(13,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 14.
     */
    private static String firstMiddleSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(14,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 15.
     */
    private static String extraHashSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(15,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as constantSite, using cell 16, the last of the 17 cells.
     */
    private static String errorSite(int siteId, long t) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16,CallSiteLinkage.site(lookupHandle(),
                        MethodHandles.lookup(), "", stringSiteType()),
                        null);
            }
            catch (LinkageError err) {
                link = CallSiteLinkage.keep(16,null,
                        err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget()
                    .invokeExact(siteId, t);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError raised while linking it; the site
     * methods and lookupHandle each own one fixed slot of cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Sized 17 to cover slots 0 to 16; a site method given a higher index would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<StringDecryptor5.CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static StringDecryptor5.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to store wins, and re-reading the
            // slot makes racing threads all use that same stored result, even if they linked
            // separately.
            cells.compareAndSet(index, (StringDecryptor5.CallSiteLinkage) null, new StringDecryptor5.CallSiteLinkage(value, error));
            return cells.get(index);
        }
        /**
         * Failed links rethrow their stored error on every access instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Calls h with args after checking that its first parameter is a Lookup and it has at
         * least two parameters, then passes the result through an identity handle for the class in
         * args[2], which casts it to that type. Errors pass through; other throwables become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle h, Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Calls h with args and accepts the result only if it is a CallSite whose target type
         * equals args[2], the requested MethodType; otherwise the ClassCastException or
         * WrongMethodTypeException is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle h, Object... args) {
            try {
                Object result = h.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps reflective failures to linkage errors: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts, and anything else maps to IncompatibleClassChangeError, with
         * the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError res = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                res = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(err.getMessage());
            }
            res.initCause(err.getCause() == null ? err : err.getCause());
            return res;
        }
        /**
         * Same unchecked rethrow trick as the outer rethrow, used so that invokeExact failures
         * escape the site methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
