/*
 * Builds and checks login hash entries. buildMessage joins a table string, a two-level digest of
 * the tag mixed with a nonce, a delimiter and the nonce itself; formatPrefixed supplies a random
 * nonce to it, and prefixWithTag is a single digest with no nonce. matchesLoginToken splits a
 * stored entry, checks its part count and tag, hashes the password, and then compares using one of
 * several layouts chosen by the part count. The separators, prefixes and digest arguments these
 * methods use come from numbered callSiteN methods. Each of those links lazily, through
 * CallSiteCache, to a MutableCallSite whose target is the static method a, which Base64-decodes
 * and decrypts one slot of encryptedTable and memoises the result in tableCache. For that reason
 * the static initialiser must allocate and fill both arrays before any callSiteN runs.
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

public final class LoginStrings extends DigestUtil {

    private static int prefixIndex;

    private static long outerAlgorithmMask;

    private static int fourPartLength;

    private static int threePartLength;

    private static long decodedTagMask;

    private static long plainAlgorithmKey;

    private static int saltDelimiterIndex;

    private static long saltSeparatorMask;

    private static int saltedPartCount;

    private static int outerAlgorithmIndex;

    private static int headerIndex;

    private static long separatorMask;

    private static int tagPartIndex;

    private static int passwordAlgorithmIndex;

    /**
     * Base64 ciphertexts, one per string slot. Method a decodes and decrypts a slot the first time
     * it is asked for. initEncryptedStrings fills this array during class initialisation.
     */
    private static String[] encryptedTable;

    private static int saltSeparatorIndex;

    private static int tagNameIndex;

    private static long errorMessageMask;

    private static int nonceDelimiterIndex;

    private static long innerAlgorithmKey;

    private static int errorMessageIndex;

    private static int plainAlgorithmIndex;

    private static int innerAlgorithmIndex;

    /**
     * Assigned inside initEncryptedStrings, which XORs it with a fixed constant to form the eight
     * key bytes for its cipher.
     */
    private static long keySeed;

    private static int saltPartIndex;

    private static int tableCacheSize;

    private static long saltedAlgorithmKey;

    private static int saltedAlgorithmIndex;

    private static long nonceDelimiterKey;

    private static int separatorIndex = 0 >>> 94 | 0 << ~94 + 1;

    private static int decodedTagIndex;

    private static long prefixKey;

    private static long headerMask;

    private static long passwordAlgorithmMask;

    private static long passwordAlgorithmKey;

    private static long separatorKey = Long.reverse(9223164821537353382L);

    private static int fourPartSaltIndex;

    /**
     * Plaintexts produced by a, indexed like encryptedTable. A null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] tableCache;

    private static long headerKey;

    /**
     * ANDed with infixIndex before the lookup in matchesLoginToken, so the table slot actually
     * read is the bitwise AND of the two fields.
     */
    private static int infixIndexMask;

    /**
     * matchesLoginToken returns this value compared with zero when the tag part does not match, so
     * the field alone decides the result in that case.
     */
    private static int tagMismatchResult;

    private static int infixIndex;

    private static long fourPartAlgorithmKey;

    private static long infixKey;

    private static long decodedTagKey;

    private static long tagNameKey;

    /**
     * ANDed with saltedAlgorithmIndex at its single use, so the slot read is the AND of both
     * values.
     */
    private static int saltedAlgorithmIndexMask;

    private static int nonceLength;

    private static long saltDelimiterKey;

    private static int encryptedTableSize;

    private static long innerAlgorithmMask;

    private static long plainAlgorithmMask;

    /**
     * Being final, it must be assigned in the static block, and that happens only after both
     * tables are allocated and filled.
     */
    private static final String decodedTag;

    private static int hashPartIndex;

    private static long saltSeparatorKey;

    private static long outerAlgorithmKey;

    private static int firstPartIndex;

    private static int fourPartAlgorithmIndex;

    private static long errorMessageKey;

    /**
     * Returned, compared with zero, by matchesLoginToken for any entry whose part count is not one
     * of the two accepted lengths.
     */
    private static int invalidLengthResult;

    // All constants are stored in encoded form and resolved when the class is initialised.
    static {
        // Each Key and Mask pair is XORed together at the call site before reaching a, which XORs
        // the result again with its own constants to build the cipher key. Changing one field of a
        // pair without the other therefore changes the key and the decrypted text.
        separatorMask = Long.reverse(1441151880758558720L);
        threePartLength = Integer.reverse(-1073741824);
        fourPartLength = Integer.reverse(536870912);
        invalidLengthResult = Integer.reverse(0);
        tagPartIndex = (524288 >>> 51 | 524288 << -51) & ~0;
        tagNameIndex = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        tagNameKey = Long.reverse(7782012940778794662L);
        tagMismatchResult = Integer.reverse(0);
        passwordAlgorithmIndex = Integer.reverse(1073741824);
        passwordAlgorithmKey = Long.reverse(9223164821537353382L);
        passwordAlgorithmMask = Long.reverse(1441151880758558720L);
        hashPartIndex = 2048 >>> 106 | 2048 << ~106 + 1;
        saltSeparatorIndex = 768 >>> 200 | 768 << -200;
        saltSeparatorKey = Long.reverse(9223164821537353382L);
        saltSeparatorMask = Long.reverse(1441151880758558720L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(Integer.MIN_VALUE);
        saltedAlgorithmIndex = (64 >>> 164 | 64 << -164) & ~0;
        saltedAlgorithmIndexMask = -1 >>> 193 | -1 << ~193 + 1;
        saltedAlgorithmKey = Long.reverse(7782012940778794662L);
        saltDelimiterIndex = (640 >>> 103 | 640 << -103) & ~0;
        saltDelimiterKey = Long.reverse(7782012940778794662L);
        firstPartIndex = 0 >>> 185 | 0 << ~185 + 1;
        prefixIndex = Integer.reverse(1610612736);
        prefixKey = Long.reverse(7782012940778794662L);
        infixIndex = 56 >>> 131 | 56 << ~131 + 1;
        infixIndexMask = Integer.reverse(-1);
        infixKey = Long.reverse(7782012940778794662L);
        fourPartSaltIndex = Integer.reverse(-1073741824);
        fourPartAlgorithmIndex = 2048 >>> 104 | 2048 << -104;
        fourPartAlgorithmKey = Long.reverse(7782012940778794662L);
        errorMessageIndex = Integer.reverse(-1879048192);
        errorMessageKey = Long.reverse(9223164821537353382L);
        errorMessageMask = Long.reverse(1441151880758558720L);
        nonceLength = Integer.reverse(402653184);
        headerIndex = Integer.reverse(1342177280);
        headerKey = Long.reverse(9223164821537353382L);
        headerMask = Long.reverse(1441151880758558720L);
        outerAlgorithmIndex = (11264 >>> 74 | 11264 << -74) & ~0;
        outerAlgorithmKey = Long.reverse(9223164821537353382L);
        outerAlgorithmMask = Long.reverse(1441151880758558720L);
        innerAlgorithmIndex = Integer.reverse(805306368);
        innerAlgorithmKey = Long.reverse(9223164821537353382L);
        innerAlgorithmMask = Long.reverse(1441151880758558720L);
        nonceDelimiterIndex = 26 >>> 97 | 26 << ~97 + 1;
        nonceDelimiterKey = Long.reverse(7782012940778794662L);
        plainAlgorithmIndex = (28672 >>> 171 | 28672 << ~171 + 1) & ~0;
        plainAlgorithmKey = Long.reverse(9223164821537353382L);
        plainAlgorithmMask = Long.reverse(1441151880758558720L);
        tableCacheSize = Integer.reverse(134217728);
        encryptedTableSize = Integer.reverse(134217728);
        decodedTagIndex = 960 >>> 38 | 960 << -38;
        decodedTagKey = Long.reverse(9223164821537353382L);
        decodedTagMask = Long.reverse(1441151880758558720L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedTable and before
        // any callSiteN reaches a, which indexes both. Their lengths come from the two size fields
        // set just above.
        tableCache = new String[tableCacheSize];
        encryptedTable = new String[encryptedTableSize];
        initEncryptedStrings();
        // Runs a through callSite0 during class initialisation, so a failure to link or decrypt
        // makes initialisation of this class fail.
        decodedTag = callSite0(decodedTagIndex, decodedTagKey ^ decodedTagMask);
    }

    /**
     * Builds a hashed entry for the given value, using a random nonce.
     *
     * @param tag The value to hash
     * @return The composed entry
     */
    public static String formatPrefixed(String tag) {
        // The nonce has nonceLength characters drawn by RandomSource from
        // CharSetHolder.characters. buildMessage uses it twice: inside the outer digest input and
        // again at the end of the entry.
        String nonce = RandomSource.randomString(CharSetHolder.characters, nonceLength);
        return buildMessage(tag, nonce);
    }


    /**
     * The entry is the callSite1 text, then the outer digest, then the callSite4 text, then the
     * nonce. The outer digest input is the inner digest of tag followed directly by nonce; for
     * example, with an inner digest "I" and nonce "n", the outer call hashes "In".
     */
    public static String buildMessage(String tag, String nonce) {
        return callSite1(headerIndex, headerKey ^ headerMask)
                + digest(callSite2(outerAlgorithmIndex, outerAlgorithmKey ^ outerAlgorithmMask),
                digest(callSite3(innerAlgorithmIndex, innerAlgorithmKey ^ innerAlgorithmMask), tag) + nonce)
                + callSite4(nonceDelimiterIndex, nonceDelimiterKey) + nonce;
    }

    /**
     * Hashes the given value without a nonce.
     *
     * @param tag The value to hash
     * @return The hashed string
     */
    public static String prefixWithTag(String tag) {
        // Unlike buildMessage, this adds no nonce and no surrounding text, so the result is
        // exactly what digest returns for tag.
        return digest(callSite5(plainAlgorithmIndex, plainAlgorithmKey ^ plainAlgorithmMask), tag);
    }

    // Links call sites to the string decoder method "a", which is looked up by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves a with a method type parsed from a descriptor string and this
        // class's loader. asType then adapts that handle to the requested call-site type, and the
        // MutableCallSite wraps it as its target. Any lookup failure is rethrown unchecked, with
        // the call name and type in the message.
        try {
            return new MutableCallSite(lookup.findStatic(LoginStrings.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 93, 69), LoginStrings.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name + StringDecoder7.B("", (byte) 93, 66) + type.toString(), exception);
        }
    }

    /**
     * Returns whether password matches the stored entry message. message must not be null because
     * split is called on it. split treats the separator as a regular expression and drops trailing
     * empty parts, and both of these affect the part count checked next.
     */
    public static boolean matchesLoginToken(String password, String message) {
        String[] split = message.split(callSite6(separatorIndex, separatorKey ^ separatorMask));
        // Only the two accepted part counts go on. Any other count returns invalidLengthResult
        // compared with zero, without hashing the password.
        if (split.length != threePartLength && split.length != fourPartLength)
            return invalidLengthResult != 0;
        String tag = split[tagPartIndex];
        // The comparison ignores case, so a tag part stored in any letter case is accepted.
        if (!tag.equalsIgnoreCase(callSite7(tagNameIndex, tagNameKey)))
            return tagMismatchResult != 0;
        // The password is hashed once here. Every comparison below builds on passwordHash rather
        // than on the raw password.
        String passwordHash = digest(callSite8(passwordAlgorithmIndex, passwordAlgorithmKey ^ passwordAlgorithmMask), password);
        String storedHash = split[hashPartIndex];
        switch (split.length) {
            case 3: {
                // For a three-part entry, the whole message, not just the hash part, is split
                // again by a second separator. The number of resulting parts picks one of three
                // comparisons.
                String[] saltParts = message.split(callSite9(saltSeparatorIndex, saltSeparatorKey ^ saltSeparatorMask));
                if (saltParts.length == saltedPartCount) {
                    String salt = saltParts[saltPartIndex];
                    // In this salted layout the hash part must equal digest(passwordHash + salt)
                    // followed by a delimiter and the salt. With passwordHash "H" and salt "s",
                    // that is the digest of "Hs", then the delimiter, then "s".
                    return storedHash.equals(digest(callSite10(saltedAlgorithmIndex & saltedAlgorithmIndexMask, saltedAlgorithmKey), passwordHash + salt) + callSite11(saltDelimiterIndex, saltDelimiterKey) + salt);
                }
                if (saltParts.length > 0) {
                    // Otherwise the first part of the second split must equal a prefix, the tag as
                    // read from the entry, an infix and passwordHash, joined in that order.
                    return saltParts[firstPartIndex].equals(callSite12(prefixIndex, prefixKey) + tag + callSite13(infixIndex & infixIndexMask, infixKey) + passwordHash);
                }
                // Reached only when the second split yields no parts at all. The hash part is then
                // compared directly with passwordHash.
                return storedHash.equals(passwordHash);
            }
            case 4: {
                // The four-part layout keeps the salt in its own part. The hash part must equal
                // digest(passwordHash + salt) with nothing appended; for example, passwordHash "H"
                // and salt "s" give the digest of "Hs".
                String salt = split[fourPartSaltIndex];
                return storedHash.equals(digest(callSite14(fourPartAlgorithmIndex, fourPartAlgorithmKey), passwordHash + salt));
            }
            default:
                // Handles a part count that passed the length check but is neither 3 nor 4. The
                // exception message ends with the actual count.
                throw new IllegalArgumentException(callSite15(errorMessageIndex, errorMessageKey ^ errorMessageMask) + split.length);
        }
    }

    /**
     * Prepares a decrypting cipher and fills encryptedTable through the StringDecoder7 helper. Any
     * throwable, checked or not, is rethrown unchanged through rethrow, so a failure here aborts
     * class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 7311375430890749950L;

            // The cipher key is the XOR of keySeed and this constant, split into bytes below.
            long key = keySeed ^ 0x69239c444e415034L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                // Byte i holds bits 63-8i down to 56-8i of key: shifting left by 8i moves that
                // byte to the top, and >>> 56 brings it to the bottom. For a key of
                // 0x0102030405060708 the array becomes 01 02 03 04 05 06 07 08, most significant
                // byte first.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            byte[] iv = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(keySpec), ivSpec);

            // With passes at one, the loop body runs once, for i equal to zero, so case 0 writes
            // slots 0 through 15. encryptedTable must therefore have at least sixteen slots.
            int passes = 1;

            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[9] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[10] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[11] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[12] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[13] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[14] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 68, 68);
                        continue;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[7] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[9] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedTable[10] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[11] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedTable[13] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedTable[14] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedTable[15] = StringDecoder7.F("", (byte) 68, 70);
                        continue;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 68, 67);
                        continue;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.F("", (byte) 68, 70);
                        continue;
                    }
                    default: {

                        continue;

                    }
                }
            }
        } catch (Throwable t) {
            // rethrow never returns; writing throw before it lets the compiler treat the catch
            // block as ending here.
            throw rethrow(t);
        }
    }

    /**
     * Returns the plaintext for slot index, decrypting it on the first request and serving it from
     * tableCache afterwards. key arrives as the caller's Key XOR Mask, or as the bare Key, and is
     * XORed with a fixed pair of constants before its eight bytes form the cipher key.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x28L ^ 0x69239c444e415034L;

        // Only a cache miss builds a cipher and decrypts; later calls for the same slot return the
        // stored string.
        if (tableCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory surfaces as a RuntimeException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
            }

            byte[] keyBytes = new byte[8];

            // This uses the same most-significant-first byte split as initEncryptedStrings, so
            // both turn a long into key bytes in the same way.
            keyBytes[0] = (byte) (key >>> 56);

            for (int step = 1; step < 8; ++step) {
                keyBytes[step] = (byte) (key << step * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            byte[] ivBytes = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(2, factory.generateSecret(desKeySpec), ivSpec);

            // encryptedTable[index] must be valid Base64. The decrypted bytes are read as UTF-8
            // and stored so that later calls skip decryption.
            tableCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }

        return tableCache[index];
    }

    /**
     * Throws t as its own type. The unchecked cast to T lets a checked Throwable leave without a
     * throws clause. The RuntimeException return type exists only so callers can write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Fetches the string for (param0, param1) through cache cell 0. On first use it links a call
     * site through bootstrapHandle and stores it with keep. A LinkageError during linking is
     * stored instead, so every later call rethrows that same error from get(). invokeExact needs
     * the target type to be exactly (int, long)String, which bootstrap's asType arranges and site
     * checks. Other throwables leave unchanged through pass.
     */
    private static String callSite0(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(0, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 1 caches the handle of the static method found by findStatic with bootstrapType. A
     * reflective failure is converted by failure into the matching LinkageError, and that error is
     * cached in place of the handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginStrings.class, "", bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveError) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Lookup, String and MethodType returning Object: the same parameter list as bootstrap, and
     * the argument order each callSiteN passes to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) returning String, which matches a and every callSiteN signature; invokeExact
     * depends on this exact match.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same pattern as callSite0, using cell 2. buildMessage uses it for the text that opens an
     * entry.
     */
    private static String callSite1(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(2, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 3. It supplies the first argument of the outer digest in buildMessage.
     */
    private static String callSite2(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(3, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 4. It supplies the first argument of the inner digest in buildMessage.
     */
    private static String callSite3(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(4, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 5. Its text sits between the outer digest and the nonce in buildMessage.
     */
    private static String callSite4(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(5, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 6. prefixWithTag uses it as the first argument of its digest.
     */
    private static String callSite5(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(6, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 7. Its result is the regular expression that matchesLoginToken splits the entry with.
     */
    private static String callSite6(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(7, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 8. It gives the tag text that matchesLoginToken compares with, ignoring case.
     */
    private static String callSite7(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(8, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 9. It gives the first digest argument used to hash the password.
     */
    private static String callSite8(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(9, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 10. It gives the regular expression for the second split of three-part entries.
     */
    private static String callSite9(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(10, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 11. It gives the digest argument for the salted three-part layout.
     */
    private static String callSite10(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(11, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 12. It gives the delimiter placed between the salted digest and the salt.
     */
    private static String callSite11(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(12, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 13. It gives the text that starts the expected first part in the prefix layout.
     */
    private static String callSite12(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(13, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 14. It gives the text placed between the tag and passwordHash in the prefix layout.
     */
    private static String callSite13(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(14, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 15. It gives the digest argument for four-part entries.
     */
    private static String callSite14(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(15, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 16. It gives the start of the exception message for unexpected part counts.
     */
    private static String callSite15(int param0, long param1) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                Object linked = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cached = CallSiteCache.keep(16, linked, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * One immutable cell per linked item, holding either a value or the LinkageError raised while
     * linking it. Slot 1 holds the bootstrap handle and slots 0 and 2 to 16 hold call sites. The
     * array has 17 slots, so adding another callSiteN means enlarging it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a cell only into an empty slot, and the re-read returns whichever
         * cell got there first. Threads racing to link the same slot therefore all use the first
         * stored result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached linking failure is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the factory with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged; anything else becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a factory with at least two parameters and a Lookup first, then invokes it. The
         * result is passed through an identity handle of type args[2], so a result of the wrong
         * type fails in that invoke and is wrapped as a BootstrapMethodError.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError. The new error's cause is the exception's own
         * cause, or the exception itself when that cause is null.
         */
        static LinkageError failure(ReflectiveOperationException lookupFailure) {
            if (lookupFailure.getCause() instanceof LinkageError) {
                return (LinkageError) lookupFailure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(lookupFailure.getMessage());
            if (lookupFailure instanceof IllegalAccessException) {
                result = new IllegalAccessError(lookupFailure.getMessage());
            }
            if (lookupFailure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(lookupFailure.getMessage());
            }
            if (lookupFailure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(lookupFailure.getMessage());
            }
            result.initCause(lookupFailure.getCause() == null ? lookupFailure : lookupFailure.getCause());
            return result;
        }

        /**
         * Works the same way as rethrow. It lets each callSiteN throw whatever invokeExact raised
         * without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
