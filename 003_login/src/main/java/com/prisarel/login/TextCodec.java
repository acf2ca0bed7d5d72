/*
 * Rewrites chat-style formatting codes in strings. It can replace one marker character with
 * another in front of known codes and hex sequences, remove or strip codes by regular expression,
 * respell hex matches in an expanded form, and uppercase the first visible letter. Every string
 * constant it needs (the four patterns, replacement texts, character lists and two public names)
 * comes from a 13-entry encrypted table. That table is read through lazily linked method-handle
 * call sites that all end in a, which decrypts each entry once and caches it. The static
 * initializer must fill the table before the patterns are compiled. After that, the shared state
 * is decryptedCache and the CallSiteLink cells.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class holds no per-instance state, so the public methods are
 * called directly on the class after it has loaded.
 */
public class TextCodec {

    private static int selectorInt;
    private static int ampFlagA;
    private static int anchorInt;
    private static int offsetInt24;
    private static int keyLong18;
    private static int offsetInt49;
    private static int markLong;
    private static int firstSeparator;
    private static int capitalizeStart;
    private static int accumulatorLong;
    private static long keyLong24;
    private static int offsetInt03;
    private static int flagInt;
    public static final String tableNameB;
    private static long seedLongB;
    private static long keyLong22;
    public static final String tableNameA;
    private static int offsetInt61;
    private static long keyLong14;
    private static int keyLong02;
    private static int specialSourceChar;
    private static int missingIndex;
    public static final char authMode2;
    private static int declaredTargetChar;
    private static int offsetInt32;
    private static int keyLong01;
    private static int markIntB;
    private static int keyLong33;
    private static int offsetInt27;
    private static int offsetInt01;
    private static long checksumLong;
    private static int codeListMask;
    private static int specialFlag;
    private static int sectionSourceChar;
    private static int latencyLong;
    private static int ampSourceChar;
    private static int sectionCodeFlag;
    private static int bufferPad;
    private static int zeroIntA;
    /**
     * Like the other three patterns below, this is compiled once in the static initializer from a
     * decrypted table entry and shared by every call; Pattern is immutable, so concurrent matchers
     * do not interfere.
     */
    private static final Pattern hexPattern;
    private static int offsetInt13;
    private static int specialTargetChar;
    private static int declaredHexFlag;
    private static int keyLong34;
    private static int keyLong15;
    private static int lastSeparator;
    private static int balanceLong;
    private static int minLengthA;
    private static int slotInt;
    private static int slotIntB;
    private static int offsetInt36;
    private static final Pattern colorPattern;
    private static long sequenceInt;
    private static int keyLong17;
    private static final Pattern stripPattern;
    private static int codeListIndex;
    private static final Pattern codePattern;
    private static int stripBasicFlag;
    private static int offsetInt33;
    private static int maskIntC;
    private static int offsetInt35;
    private static int offsetInt43;
    public static final char offsetInt12;
    private static long countIntC;
    private static long categoryInt;
    private static int declaredSourceChar;
    private static long balanceLongB;
    private static int durationLong;
    private static int keyLong05;
    private static long patternMaskLong;
    private static int ampTargetChar;
    private static int hexDigitStart;
    private static long hexPrefixKeyB;
    private static int groupIndex;
    private static int codeMinLength;
    private static int offsetInt04;
    private static long chunkLong;
    private static long counterLongA;
    private static int shiftIntB;
    /**
     * Holds one slot per table entry; null means that entry has not been decrypted yet. Its size
     * comes from anchorLongB, which reverses to 13, the same length as encryptedStrings, so any
     * index valid for one array is valid for the other.
     */
    private static String[] decryptedCache;
    private static int offsetInt53;
    private static long keyLong31;
    private static long codeListKey;
    private static int offsetInt17;
    /**
     * Holds the Base64 ciphertext for each entry and is written once by initStrings during class
     * loading; a reads it only when the matching decryptedCache slot is still null.
     */
    private static String[] encryptedStrings;
    private static long bootstrap;
    private static int hexPrefixIndex;
    private static long keyLong32;
    private static int retriesInt;
    private static int cacheIntB;
    private static long baseInt;
    private static long cacheIntA;
    /**
     * Integer.reverse(0) is 0, so removeDefault always passes hex=false and removes codes with
     * stripPattern.
     */
    private static int loginMode = Integer.reverse(Integer.parseInt("0", 10));
    public static final char retryFlag;
    private static int codeListMaskB;
    private static int anchorLongB;
    private static int baseLong;
    private static int tailIntA;
    private static int headIntA;
    private static long keyLongB;
    /**
     * Rotating 0 by any distance gives 0, so removeCodes asks for table entry 0 as its replacement
     * text.
     */
    private static int spaceCodeInt = (0 >>> 38 | 0 << ~38 + 1) & ~0;
    private static int sectionTargetChar;

    // All constants are stored in scrambled form and unpacked when the class loads.
    static {
        // Each (x >>> n | x << ~n + 1) or (x >>> n | x << -n) form is a right rotation of x by n,
        // because ~n + 1 equals -n and Java keeps only the low five bits of an int shift count;
        // the trailing & ~0 changes nothing. Integer.reverse mirrors all 32 bits, so reverse(0) is
        // 0, reverse(Integer.MIN_VALUE) is 1 and reverse(-1) is -1. Example: tailIntA rotates 2^24
        // right by 120 mod 32 = 24, giving 1.
        patternMaskLong = Long.reverse(5428906975742420312L);
        stripBasicFlag = Integer.reverse(0);
        accumulatorLong = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
        keyLongB = Long.reverse(1393681709618455896L);
        seedLongB = Long.reverse(6341068275337658368L);
        ampSourceChar = Integer.reverse(-452984832);
        ampTargetChar = Integer.reverse(1677721600);
        ampFlagA = Integer.reverse(Integer.MIN_VALUE);
        latencyLong = Integer.reverse(Integer.MIN_VALUE);
        sectionSourceChar = Integer.reverse(1677721600);
        sectionTargetChar = Integer.reverse(-452984832);
        sectionCodeFlag = Integer.reverse(Integer.MIN_VALUE);
        offsetInt43 = Integer.reverse(Integer.MIN_VALUE);
        specialSourceChar = Integer.reverse(1677721600);
        specialTargetChar = (87556096 >>> 243 | 87556096 << -243) & ~0;
        specialFlag = Integer.reverse(Integer.MIN_VALUE);
        offsetInt36 = Integer.reverse(0);
        declaredSourceChar = (4864 >>> 167 | 4864 << ~167 + 1) & ~0;
        declaredTargetChar = 1400897536 >>> 215 | 1400897536 << ~215 + 1;
        markIntB = Integer.reverse(0);
        declaredHexFlag = Integer.reverse(Integer.MIN_VALUE);
        bufferPad = Integer.reverse(67108864);
        groupIndex = 128 >>> 135 | 128 << ~135 + 1;
        hexPrefixIndex = (16384 >>> 77 | 16384 << -77) & ~0;
        keyLong22 = Long.reverse(1393681709618455896L);
        hexPrefixKeyB = Long.reverse(6341068275337658368L);
        keyLong05 = Integer.reverse(0);
        firstSeparator = Integer.reverse(-452984832);
        keyLong15 = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        offsetInt01 = (167 >>> 32 | 167 << ~32 + 1) & ~0;
        shiftIntB = (536870912 >>> 92 | 536870912 << ~92 + 1) & ~0;
        keyLong33 = Integer.reverse(-452984832);
        headIntA = Integer.reverse(-1073741824);
        keyLong18 = Integer.reverse(-452984832);
        slotInt = Integer.reverse(536870912);
        lastSeparator = (5472256 >>> 175 | 5472256 << -175) & ~0;
        anchorInt = Integer.reverse(-1610612736);
        offsetInt13 = 0 >>> 115 | 0 << ~115 + 1;
        tailIntA = 16777216 >>> 120 | 16777216 << ~120 + 1;
        keyLong34 = 67108864 >>> 250 | 67108864 << -250;
        zeroIntA = Integer.reverse(-1006632960);
        minLengthA = Integer.reverse(-536870912);
        offsetInt32 = (8388608 >>> 54 | 8388608 << -54) & ~0;
        slotIntB = Integer.reverse(-536870912);
        offsetInt03 = (24 >>> 227 | 24 << -227) & ~0;
        keyLong32 = Long.reverse(1393681709618455896L);
        keyLong14 = Long.reverse(6341068275337658368L);
        keyLong01 = Integer.reverse(-1);
        codeListIndex = Integer.reverse(536870912);
        codeListMask = Integer.reverse(-1);
        balanceLongB = Long.reverse(5428906975742420312L);
        maskIntC = -1 >>> 10 | -1 << ~10 + 1;
        capitalizeStart = Integer.reverse(0);
        codeMinLength = 65536 >>> 175 | 65536 << ~175 + 1;
        offsetInt04 = (32 >>> 165 | 32 << -165) & ~0;
        offsetInt35 = (9175040 >>> 18 | 9175040 << -18) & ~0;
        offsetInt49 = (1310720 >>> 146 | 1310720 << ~146 + 1) & ~0;
        codeListMaskB = -1 >>> 175 | -1 << -175;
        codeListKey = Long.reverse(5428906975742420312L);
        missingIndex = -1 >>> 241 | -1 << -241;
        cacheIntB = Integer.reverse(Integer.MIN_VALUE);
        offsetInt53 = (458752 >>> 16 | 458752 << -16) & ~0;
        keyLong17 = Integer.reverse(Integer.MIN_VALUE);
        hexDigitStart = (256 >>> 200 | 256 << ~200 + 1) & ~0;
        offsetInt61 = (768 >>> 199 | 768 << ~199 + 1) & ~0;
        keyLong31 = Long.reverse(5428906975742420312L);
        retriesInt = Integer.reverse(-1);
        anchorLongB = Integer.reverse(-1342177280);
        durationLong = (-2147483642 >>> 159 | -2147483642 << ~159 + 1) & ~0;
        offsetInt17 = (-1946157056 >>> 186 | -1946157056 << ~186 + 1) & ~0;
        offsetInt33 = Integer.reverse(-452984832);
        keyLong02 = Integer.reverse(1677721600);
        markLong = Integer.reverse(-536870912);
        baseInt = Long.reverse(5428906975742420312L);
        baseLong = Integer.reverse(268435456);
        cacheIntA = Long.reverse(5428906975742420312L);
        balanceLong = Integer.reverse(-1879048192);
        chunkLong = Long.reverse(1393681709618455896L);
        categoryInt = Long.reverse(6341068275337658368L);
        offsetInt27 = Integer.reverse(1342177280);
        counterLongA = Long.reverse(1393681709618455896L);
        countIntC = Long.reverse(6341068275337658368L);
        selectorInt = (1476395008 >>> 91 | 1476395008 << -91);
        sequenceInt = Long.reverse(Long.parseLong("1393681709618455896", 10));
        checksumLong = Long.reverse(Long.parseLong("6341068275337658368", 10));
        offsetInt24 = Integer.reverse(Integer.parseInt("805306368", 10));
        flagInt = ((-1 >>> 159) | (-1 << -159));
        keyLong24 = Long.reverse(Long.parseLong("5428906975742420312", 10));
        // Both arrays must be allocated before initStrings runs, because it writes into
        // encryptedStrings and a later reads decryptedCache.
        decryptedCache = new String[anchorLongB];
        encryptedStrings = new String[durationLong];
        // This call must come before any linkedString call below, since each of those resolves to
        // a, which Base64-decodes encryptedStrings[index]; with the table still empty, the first
        // decode would receive null.
        initStrings();
        // These three public chars are plain casts of integer constants set above; they are final,
        // so they are fixed once class loading finishes.
        authMode2 = (char) offsetInt17;
        offsetInt12 = (char) offsetInt33;
        retryFlag = (char) keyLong02;
        // Each linkedStringN(index, key) returns the table entry at index, decrypted with a key
        // derived from the long argument; pairs such as chunkLong ^ categoryInt are folded into
        // one long before the call.
        tableNameA = linkedString0(markLong, baseInt);
        tableNameB = linkedString1(baseLong, cacheIntA);
        // A pattern that failed to compile here would abort class initialization, and every later
        // use of the class would then fail as well.
        stripPattern = Pattern.compile(linkedString2(balanceLong, chunkLong ^ categoryInt));
        hexPattern = Pattern.compile(linkedString3(offsetInt27, counterLongA ^ countIntC));
        colorPattern = Pattern.compile(linkedString4(selectorInt, sequenceInt ^ checksumLong));
        // flagInt is -1 rotated, which is still -1, so the mask leaves offsetInt24 unchanged; the
        // same holds for codeListMask and codeListMaskB elsewhere.
        codePattern = Pattern.compile(linkedString5(offsetInt24 & flagInt, keyLong24));
    }

    public static String stripFormatting(String text, boolean hex) {
        // Null and empty input is returned as given, without touching either pattern.
        if (text != null && !text.isEmpty()) {
            // hex=true selects codePattern and hex=false selects colorPattern, the same pair that
            // recolor matches against; every match is replaced by the single entry that
            // linkedString6 returns.
            return (hex ? codePattern : colorPattern)
                    .matcher(text)
                    .replaceAll(
                            linkedString6(accumulatorLong, keyLongB ^ seedLongB));
        }
        return text;
    }

    public static String cleanFormatting(String text, boolean hex) {
        // removeCodes runs first and stripFormatting then works on its output with the same flag;
        // reversing the order would let the second pattern see text the first had not yet
        // rewritten.
        return stripFormatting(removeCodes(text, hex), hex);
    }

    public static String translateAmpersand(String text) {
        // ampFlagA and latencyLong both reverse Integer.MIN_VALUE to 1, so both strict and
        // extended handling are enabled.
        return translateCodes(text, (char) ampSourceChar, (char) ampTargetChar, ampFlagA != 0, latencyLong != 0);
    }

    // Replaces altColorChar by newColorChar in front of hex sequences (when extendedMode) and known codes (when strictMode).
    private static String translateCodes(String text, char altColorChar, char newColorChar, boolean strictMode, boolean extendedMode) {
        // Null or empty text comes back unchanged.
        if (text != null && !text.isEmpty()) {
            // The edits happen on a copied char array, so the caller's string is untouched and a
            // new String is built at the end.
            char[] b = text.toCharArray();
            // offsetInt13 is 0 and tailIntA is 1, so i stops one short of the end, which keeps b[i
            // + 1] in range; a marker in the last position is never converted.
            l1: for (int i = offsetInt13; i < b.length - tailIntA; ++i) {
                if (b[i] == altColorChar) {
                    // keyLong34 is 1, so r is the character right after the marker.
                    char r = b[i + keyLong34];
                    // minLengthA is 7, so b.length > i + 7 guarantees that b[i + 7], the last
                    // character read by the inner loop, exists.
                    if (extendedMode && r == zeroIntA && b.length > i + minLengthA) {
                        // offsetInt32 is 2 and slotIntB is 7, so j covers the six characters i + 2
                        // through i + 7.
                        for (int j = i + offsetInt32; j <= i + slotIntB; ++j) {
                            char f = b[j];
                            // keyLong01 is -1, so this tests that f is missing from the allowed
                            // list. One missing character abandons the whole sequence through
                            // continue l1, leaving the marker as it was, and the scan resumes at i
                            // + 1 without reaching the strict test below.
                            if (linkedString7(offsetInt03, keyLong32 ^ keyLong14).indexOf(f) == keyLong01) {
                                continue l1;
                            }
                        }
                        // Only the marker itself is replaced; r and the six checked characters
                        // keep their case.
                        b[i] = newColorChar;
                        // The += 7 together with the loop's ++i moves to i + 8, past the marker, r
                        // and the six checked characters. Example: a marker at index 0 of a
                        // 10-character text sends the next check to index 8.
                        i += 7;
                        continue;
                    }
                    // maskIntC rotates -1 to -1, so > maskIntC means r was found in the list. This
                    // test is reached when extendedMode is off, when r does not match zeroIntA, or
                    // when fewer than eight characters remain from i.
                    if (strictMode && linkedString8(codeListIndex & codeListMask, balanceLongB).indexOf(r) > maskIntC) {
                        b[i] = newColorChar;
                        // The left side's ++i is evaluated before the right side reads b[i], so
                        // the character after the marker is lowercased in place. The loop's own
                        // ++i then steps past it, and that character is never treated as a marker.
                        b[++i] = Character.toLowerCase(b[i]);
                    }
                }
            }
            return new String(b);
        }
        return text;
    }

    public static String removeCodes(String text, boolean hex) {
        if (text != null && !text.isEmpty()) {
            // hex=true selects hexPattern and hex=false selects stripPattern; every match becomes
            // table entry 0, because spaceCodeInt is 0. Null and empty input bypass the pattern.
            return (hex ? hexPattern : stripPattern).matcher(text).replaceAll(linkedString9(spaceCodeInt, patternMaskLong));
        }
        return text;
    }

    public static String sanitize(String text) {
        // removeDefault removes with stripPattern, and stripBasic then strips with colorPattern,
        // so this gives the same result as cleanFormatting(text, false).
        return stripBasic(removeDefault(text));
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 26 and a fixed 64-bit mask before use, so callers pass a
        // pre-mixed value and the same argument always yields the same DES key.
        key = key ^ 26L ^ 0xCA5A8CE0F6930FEEL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, and the key argument then has no effect.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and key-factory names are assembled from byte sums at run
                // time. If either lookup fails, the failure is replaced by a RuntimeException
                // whose message comes from StringDecoder7, and the original exception is not
                // attached.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (25 + 43), (byte) (23 + 46), (byte) (36 + 47), (byte) (42 + 5), (byte) (8 + 59),
                        (byte) (37 + 29), (byte) (23 + 44), (byte) (2 + 45), (byte) (4 + 76), (byte) (43 + 32),
                        (byte) (41 + 26), (byte) (69 + 14), (byte) (30 + 23), (byte) (11 + 69), (byte) (89 + 8),
                        (byte) (71 + 29), (byte) (78 + 22), (byte) (78 + 27), (byte) (21 + 89), (byte) (54 + 49)
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (39 + 29), (byte) (29 + 40), (byte) (19 + 64)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B(
                        "\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f6\u04ec\u04f8\u04f2\u04f5\u04f2\u04eb\u04f8\u04ec\u04ed\u0503\u04f0\u04f5\u04fb",
                        (byte) 80, 66));
            }

            // The key becomes eight big-endian bytes: byte 0 is the top eight bits, and byte i is
            // the top eight bits after shifting left by 8·i. Example: 0x0102030405060708 gives 01,
            // 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec uses the
            // first eight bytes of keyBytes as the key material.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. The result is stored
            // before returning, so a failure here leaves the slot null and a later call tries
            // again.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static String translateSection(String text) {
        // sectionCodeFlag and offsetInt43 both reverse to 1, so strict and extended handling are
        // both enabled, as in translateAmpersand.
        return translateCodes(text, (char) sectionSourceChar, (char) sectionTargetChar, sectionCodeFlag != 0, offsetInt43 != 0);
    }

    public static String recolor(String text, boolean hex) {
        // Null or empty text is returned as given.
        if (text != null && !text.isEmpty()) {
            Matcher matcher
                    = (hex ? codePattern : colorPattern).matcher(text);
            // bufferPad reverses 2^26 to 32, so the buffer starts at the input length plus 32
            // characters.
            StringBuffer stringbuffer = new StringBuffer(text.length() + bufferPad);
            while (matcher.find()) {
                // groupIndex rotates 128 right by 7, giving 1, so the first capturing group is
                // used. Lowercasing with Locale.ROOT keeps the result independent of the default
                // locale.
                String s = matcher.group(groupIndex)
                        .toLowerCase(Locale.ROOT);
                // The replacement is a prefix entry followed by characters 0 through 5 of the
                // group, with a separator between each pair. keyLong05, keyLong15, shiftIntB,
                // headIntA, slotInt and anchorInt evaluate to 0, 1, 2, 3, 4 and 5, so the group
                // must hold at least six characters or charAt throws
                // StringIndexOutOfBoundsException. appendReplacement also treats '$' and '\\' in
                // the built text as group references and escapes.
                matcher.appendReplacement(stringbuffer, linkedString10(hexPrefixIndex, keyLong22 ^ hexPrefixKeyB)
                        + s.charAt(keyLong05)
                        + (char) firstSeparator
                        + s.charAt(keyLong15)
                        + (char) offsetInt01
                        + s.charAt(shiftIntB)
                        + (char) keyLong33
                        + s.charAt(headIntA)
                        + (char) keyLong18
                        + s.charAt(slotInt)
                        + (char) lastSeparator
                        + s.charAt(anchorInt)
                );
            }
            // appendTail copies the text after the last match, so text with no match comes back
            // with identical content.
            return matcher.appendTail(stringbuffer).toString();
        }
        return text;
    }

    public static String translateSpecial(String text) {
        // specialFlag reverses to 1 and offsetInt36 to 0, so known codes are converted but hex
        // sequences are left alone.
        return translateCodes(text, (char) specialSourceChar, (char) specialTargetChar, specialFlag != 0, offsetInt36 != 0);
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // This finds a static method of this class by a one-character name and a descriptor
            // from StringDecoder7, then wraps it in a MutableCallSite. asType(type) adapts the
            // handle to the requested type, so the site's target type equals the type argument,
            // which CallSiteLink.site then verifies. The name parameter is used only in the error
            // message below.
            return new MutableCallSite(caller.findStatic(TextCodec.class, new String(new byte[] {(byte) (25 + 72)}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f",
                            (byte) 110, 67), TextCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type and whose cause is the original exception.
            throw new RuntimeException(StringDecoder7.D("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d6\u08cc\u08d8\u08d2\u08d5\u08d2\u08cb\u08d8\u08cc\u08cd\u08e3\u08d0\u08d5\u08db\u0558",
                    (byte) 110, 68) + name + StringDecoder7.D("\u0539", (byte) 110, 68) + type.toString(), e);
        }
    }

    public static String stripBasic(String text) {
        // stripBasicFlag reverses 0 to 0, so this always strips with colorPattern.
        return stripFormatting(text, stripBasicFlag != 0);
    }

    private static void initStrings() {
        try {
            // The seed is parsed from a decimal string and XORed with the same 64-bit mask that a
            // uses.
            bootstrap = Long.parseLong("1920261867169311432", 10);
            long dKey = bootstrap ^ 0xCA5A8CE0F6930FEEL;
            Cipher dCipher = Cipher.getInstance(new String(new byte[] {(byte) (30 + 38), 69, (byte) (21 + 62), 47,
                    (byte) (15 + 52), (byte) (11 + 55), (byte) (26 + 41), (byte) (15 + 32), (byte) (5 + 75),
                    (byte) (10 + 65), (byte) (32 + 35), (byte) (65 + 18), (byte) (36 + 17), (byte) (72 + 8),
                    (byte) (50 + 47), (byte) (37 + 63), (byte) (68 + 32), (byte) (42 + 63), (byte) (16 + 94),
                    (byte) (94 + 9)}, StandardCharsets.UTF_8));
            SecretKeyFactory dFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (41 + 42)}, StandardCharsets.UTF_8));
            byte[] dBytes = new byte[8];
            dBytes[0] = (byte) (dKey >>> 56);
            for (int di = 1; di < dBytes.length; di++) {
                dBytes[di] = (byte) (dKey << di * 8 >>> 56);
            }
            dCipher.init(Cipher.DECRYPT_MODE, dFactory.generateSecret(new DESKeySpec(dBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is ever loaded; the remaining cases are not reached.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is produced by one of StringDecoder7's methods, with 26 as
                        // the shared second argument and a varying third; a later Base64-decodes
                        // whatever is stored, so each result must be valid Base64 ciphertext.
                        encryptedStrings[0] = StringDecoder7.E("\u051f\u0502\u0548\u050a\u0547\u052a\u052c\u0524\u054b\u0528\u0553\u051e",
                                (byte) 26, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u00fc\u00df\u0125\u00e7\u0124\u0107\u0109\u0101\u0128\u0105\u0130\u00fb",
                                (byte) 26, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0505\u053a\u054a\u051a\u0509\u052f\u0534\u0511\u050d\u0527\u0529\u051e",
                                (byte) 26, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0490\u0485\u044b\u047e\u0469\u0477\u0486\u0469\u0472\u046a\u0474",
                                (byte) 26, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0448\u0471\u047b\u0492\u0464\u0486\u0473\u0472\u0473\u0453\u0473\u0496\u0469\u045e\u0476\u049e\u048f\u04a3\u0476\u04a5\u0462\u047f\u047c\u045e\u0461\u0483\u049a\u0486\u0486\u0480\u04a5\u04ab\u049f\u0476\u0477",
                                (byte) 26, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u050c\u0502\u053e\u0523\u0530\u0529\u0536\u0523\u050f\u0547\u0530\u0526\u0523\u052a\u0537\u0538\u055d\u053e\u0553\u0536\u054c\u051b\u0544\u054e\u0565\u0537\u0559\u0546\u0545\u0546\u0526\u0546\u0569\u053c\u0531\u0549\u0571\u0562\u0576\u0549\u0578\u0535\u0552\u054f\u0531\u0534\u0556\u056d\u0559\u0559\u0553\u0578\u057e\u0572\u0549\u054a",
                                (byte) 26, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0490\u0485\u044b\u047e\u0469\u0477\u0486\u0469\u0472\u046a\u0474",
                                (byte) 26, 68);
                        encryptedStrings[7] = StringDecoder7.A("\u00e9\u00df\u011b\u0100\u010d\u0106\u0113\u0100\u00ec\u0124\u010d\u0103\u0100\u0107\u0114\u0115\u013a\u011b\u0130\u0113\u0129\u00f8\u0121\u012b\u0142\u0114\u0136\u0123\u0122\u0123\u0103\u0123\u0146\u0119\u010e\u0126\u014e\u013f\u0153\u0126\u0155\u0112\u012f\u012c\u010e\u0111\u0133\u014a\u0136\u0136\u0130\u0155\u015b\u014f\u0126\u0127",
                                (byte) 26, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0490\u0485\u044b\u047e\u0469\u0477\u0486\u0469\u0472\u046a\u0474",
                                (byte) 26, 68);
                        encryptedStrings[9] = StringDecoder7.E("\u052b\u053a\u051e\u0524\u053f\u0548\u0522\u0536\u054b\u0556\u0552\u0511\u052f\u054b\u0530\u0536\u0552\u0539\u0530\u053a\u051f\u0523\u0540\u0536\u0564\u0540\u0531\u0522\u0558\u055a\u053e\u0556\u055e\u056d\u0523\u0551\u0564\u0533\u0552\u0568\u0549\u0542\u0563\u0573\u0578\u0573\u0579\u056f\u057c\u0559\u0573\u055f\u056b\u054c\u0549\u054a",
                                (byte) 26, 69);
                        encryptedStrings[10] = StringDecoder7.C("\u047d\u0436\u046e\u043a\u0438\u045f\u0483\u0483\u045f\u0461\u0476\u043d\u0453\u0452\u045a\u047a\u045c\u0447\u046e\u047a\u0459\u048c\u0452\u044d\u048c\u046d\u045f\u0455\u048d\u0450\u0470\u0470\u0476\u0469\u048c\u048e\u0476\u0481\u0491\u045f\u0473\u049a\u0486\u046b",
                                (byte) 26, 67);
                        encryptedStrings[11] = StringDecoder7.D("\u0449\u0470\u046b\u0450\u044b\u0478\u043a\u0450\u047e\u0462\u0453\u0455\u047c\u0488\u0478\u0443\u0468\u0479\u045c\u0470\u0469\u0480\u044c\u046b\u0474\u045d\u0483\u044f\u046a\u044f\u046d\u0484",
                                (byte) 26, 68);
                        encryptedStrings[12] = StringDecoder7.C("\u0447\u0437\u0476\u045a\u047e\u045e\u045b\u045f\u043d\u046e\u0455\u0444\u045d\u043b\u0449\u0488\u0463\u044d\u0440\u0483\u0483\u044e\u046c\u0467\u0464\u046b\u0477\u0454\u046b\u0462\u046c\u0486",
                                (byte) 26, 67);
                        // Case 0 fills slots 0 through 12, the whole 13-entry array.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0437\u047a\u0468\u0469\u0440\u046a\u0479\u047c\u0454\u0437\u043d\u044b",
                                (byte) 26, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u0433\u046b\u0477\u046b\u044e\u0480\u0434\u043c\u046e\u0485\u044e\u044b",
                                (byte) 26, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u053a\u052f\u050b\u053f\u054e\u0524\u0542\u0540\u0533\u0547\u054f\u051e",
                                (byte) 26, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u00e9\u00df\u011b\u0100\u010d\u0106\u0113\u0100\u00ec\u0124\u010d\u0103\u0100\u0107\u0114\u0115\u013a\u011b\u0130\u0113\u0129\u00fb\u013e\u00f5\u0115\u0123\u00fe\u0104\u00fa\u0128\u0100\u0149\u00fe\u0143\u010b\u0128\u010a\u0140\u0153\u012b\u0130\u011e\u0136\u011b",
                                (byte) 26, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0448\u0471\u047b\u0492\u0464\u0486\u0473\u0472\u0473\u0453\u0473\u0496\u0469\u045e\u0476\u049e\u048f\u04a3\u0476\u04a5\u0462\u0480\u0459\u0489\u0463\u047c\u0493\u047f\u047b\u047a\u049d\u049f\u04af\u0476\u0477",
                                (byte) 26, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u00e9\u00df\u011b\u0100\u010d\u0106\u0113\u0100\u00ec\u0124\u010d\u0103\u0100\u0107\u0114\u0115\u013a\u011b\u0130\u0113\u0129\u00f8\u0121\u012b\u0142\u0114\u0136\u0123\u0122\u0123\u0103\u0123\u0146\u0119\u010e\u0126\u014e\u013f\u0153\u0126\u0155\u0112\u0131\u0151\u0113\u012e\u0153\u0119\u012e\u0134\u0117\u0132\u0131\u014f\u0126\u0127",
                                (byte) 26, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u00e9\u00df\u011b\u0100\u010d\u0106\u0113\u0100\u00ec\u0124\u010d\u0103\u0100\u0107\u0114\u0115\u013a\u011b\u0130\u0113\u0129\u0101\u0133\u00f5\u0145\u00fe\u0122\u0148\u0108\u0102\u0116\u0135\u0116\u010c\u013d\u0122\u010a\u011a\u011a\u0146\u0150\u0141\u0154\u011b",
                                (byte) 26, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0439\u042f\u046b\u0450\u045d\u0456\u0463\u0450\u043c\u0474\u045d\u0453\u0450\u0457\u0464\u0465\u048a\u046b\u0480\u0463\u0479\u0448\u0471\u047b\u0492\u0464\u0486\u0473\u0472\u0473\u0453\u0473\u0496\u0469\u045e\u0476\u049e\u048f\u04a3\u0476\u04a5\u0462\u0481\u049b\u04a9\u04a9\u04a4\u04a9\u0483\u0477\u0460\u04a4\u04a4\u049f\u0476\u0477",
                                (byte) 26, 68);
                        encryptedStrings[8] = StringDecoder7.E("\u050c\u0502\u053e\u0523\u0530\u0529\u0536\u0523\u050f\u0547\u0530\u0526\u0523\u052a\u0537\u0538\u055d\u053e\u0553\u0536\u054c\u051c\u0535\u053c\u0539\u0545\u0534\u051c\u0558\u0554\u0567\u056b\u0560\u055e\u054e\u053d\u052c\u053d\u0554\u056d\u0573\u0569\u0563\u053e",
                                (byte) 26, 69);
                        encryptedStrings[9] = StringDecoder7.E("\u052b\u053a\u051e\u0524\u053f\u0548\u0522\u0536\u054b\u0556\u0552\u0511\u052f\u054b\u0530\u0536\u0552\u0539\u0530\u053a\u051f\u0523\u0540\u0536\u0564\u0540\u0531\u0522\u0558\u055a\u053e\u0556\u055e\u056d\u0523\u0551\u0564\u0533\u0552\u0568\u0549\u0542\u0566\u0551\u0570\u0575\u054d\u055b\u0539\u055d\u0573\u055c\u056c\u0582\u0549\u054a",
                                (byte) 26, 69);
                        encryptedStrings[10] = StringDecoder7.C("\u047d\u0436\u046e\u043a\u0438\u045f\u0483\u0483\u045f\u0461\u0476\u043d\u0453\u0452\u045a\u047a\u045c\u0447\u046e\u047a\u0459\u048c\u0452\u044d\u048c\u046d\u045f\u0455\u048d\u0450\u0470\u0470\u0472\u0476\u048d\u047b\u0493\u049f\u0475\u045e\u045f\u0476\u0477\u0487\u049c\u0461\u0486\u04a9\u04aa\u047b\u046e\u0498\u047c\u0489\u0476\u0477",
                                (byte) 26, 67);
                        encryptedStrings[11] = StringDecoder7.B("\u00f9\u0120\u011b\u0100\u00fb\u0128\u00ea\u0100\u012e\u0112\u0103\u0105\u012c\u0138\u0128\u00f3\u0118\u0129\u010c\u0120\u0119\u0134\u00f9\u00fb\u011e\u011b\u0131\u0126\u0132\u0103\u011f\u0136\u0141\u0124\u0122\u013f\u0129\u012a\u0132\u013c\u0121\u013f\u0154\u011b",
                                (byte) 26, 66);
                        encryptedStrings[12] = StringDecoder7.F("\u051a\u050a\u0549\u052d\u0551\u0531\u052e\u0532\u0510\u0541\u0528\u0517\u0530\u050e\u051c\u055b\u0536\u0520\u0513\u0556\u0556\u0521\u051e\u0522\u0526\u0527\u053e\u0554\u0549\u055e\u0558\u0527\u053f\u0562\u0548\u0544\u0560\u0544\u0550\u0547\u056a\u0554\u056b\u053e",
                                (byte) 26, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00fd\u00eb\u00fd\u0130\u00fe\u012b\u011d\u012d\u00fd\u010c\u0112\u012c\u012e\u013a\u0111\u010a\u0124\u010c\u00fa\u0120\u0116\u012f\u0106\u0107",
                                (byte) 26, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0526\u0524\u0523\u050f\u0549\u0521\u0520\u0511\u0557\u0525\u050b\u0514\u0543\u0551\u053e\u055e\u0558\u054d\u0555\u0532\u051d\u054c\u0559\u0550\u0532\u0547\u0527\u056a\u0556\u055e\u0547\u053f",
                                (byte) 26, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any throwable, checked or not, is rethrown unchanged. Because this runs during class
            // initialization, the JVM wraps a non-Error throwable in ExceptionInInitializerError,
            // and the class then cannot be used.
            throw sneakyThrow(t);
        }
    }

    public static String capitalize(String text) {
        // Null or empty text is returned as given. Otherwise, at most one character changes: the
        // first visible one after leading spaces and formatting codes.
        if (text != null && !text.isEmpty()) {
            char[] b = text.toCharArray();
            // capitalizeStart is 0, so the scan starts at the first character.
            l1: for (int i = capitalizeStart; i < b.length; ++i) {
                switch (b[i]) {
                    case '&':
                    case '§': {
                        // codeMinLength is 2, so a marker in the last position is left alone; the
                        // switch break ends this case and the loop then runs out.
                        if (b.length < i + codeMinLength) {
                            break;
                        }
                        // offsetInt04 is 1, so r is the character that follows the marker.
                        char r = b[i + offsetInt04];
                        // When r equals offsetInt35, i is not advanced. The next iteration lands
                        // on r itself and handles it through its own case.
                        if (r == offsetInt35) {
                            break;
                        }
                        // missingIndex is -1, so a hit in the list marks a code character; ++i
                        // plus the loop's ++i resumes the scan two places after the marker.
                        if (linkedString12(offsetInt49 & codeListMaskB, codeListKey).indexOf(r) > missingIndex) {
                            ++i;
                            break;
                        }
                        // cacheIntB is 1, so the character after the marker is uppercased in place
                        // and the whole scan ends.
                        b[i + cacheIntB] = Character.toUpperCase(r);
                        break l1;
                    }
                    case '#': {
                        // offsetInt53 is 7, so at least seven characters from i are required,
                        // which covers i+1 to i+6 that are read. hexDigitStart is 1.
                        int limit = i + offsetInt53;
                        if (b.length < limit) {
                            break;
                        }
                        for (int j = i + hexDigitStart; j < limit; ++j) {
                            char f = b[j];
                            // retriesInt is -1, so the first character missing from the list is
                            // treated as visible text: it is uppercased and the scan stops.
                            if (linkedString11(offsetInt61, keyLong31).indexOf(f) == retriesInt) {
                                b[j] = Character.toUpperCase(b[j]);
                                break l1;
                            }
                        }
                        // All six characters matched, so += 6 with the loop's ++i resumes at i +
                        // 7, the first character after the sequence.
                        i += 6;
                        break;
                    }
                    case ' ':
                        // Spaces are passed over, so leading blanks do not count as the first
                        // visible character.
                        break;
                    default:
                        // Any other character is the first visible one; it alone is uppercased,
                        // and labelled break l1 ends the scan.
                        b[i] = Character.toUpperCase(b[i]);
                        break l1;
                }
            }
            return new String(b);
        }
        return text;
    }

    public static String translateDeclared(String text) {
        // markIntB reverses to 0 and declaredHexFlag to 1, so only hex sequences are converted and
        // known codes are left as they are.
        return translateCodes(text, (char) declaredSourceChar, (char) declaredTargetChar, markIntB != 0, declaredHexFlag != 0);
    }

    public static String removeDefault(String text) {
        // loginMode is 0, so this is removeCodes with hex=false.
        return removeCodes(text, loginMode != 0);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // At a throw sneakyThrow(t) call site, T is inferred as RuntimeException, so no throws
        // clause is needed. The erased cast does nothing at run time, so t itself propagates. The
        // declared return type exists only to let callers write throw.
        throw (T) t;
    }

    private static String linkedString0(int index, long key) {
        // Cell 0 caches this site; only the first call that finds it empty builds one through c.
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name that c uses only for error
                // text, and the (int, long) String type.
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                // A failure is stored in the cell as well, so later calls rethrow the same
                // LinkageError without linking again.
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String. The
            // String cast and the int and long arguments supply that; any mismatch would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged and without wrapping.
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c, shared by every linkedString method, so the reflective
        // lookup happens once.
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs the exact signature, which bootstrapType supplies.
                linked = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(TextCodec.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException cannot be stored as is, so failure converts it to
                // a matching LinkageError first.
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        // get throws the stored error when the lookup failed, so every caller sees the same
        // failure.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list and Object return of c exactly, which findStatic requires.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedStringType() {
        // The type of every string call site: an int table index and a long key, returning String,
        // matching a's parameters.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        // Cell 2 belongs to this site. Each linkedString method has its own cell and call site,
        // even where name arguments repeat, and all are bound to the same decryption target.
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        // Cell 3; same lazy link, stored-failure and exact-invoke steps as linkedString0.
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        // Cell 4; first use links through c, and later uses reuse the stored site or error.
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        // Cell 5; the site is built once and its target called with invokeExact.
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        // Cell 6; a stored LinkageError is rethrown on every call.
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        // Cell 7; used by stripFormatting for its replacement text.
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        // Cell 8; translateCodes calls this once per checked hex character to fetch the allowed
        // list.
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        // Cell 9; supplies the code list that the strict branch of translateCodes searches.
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        // Cell 10; supplies removeCodes' replacement, with index 0 from spaceCodeInt.
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        // Cell 11; supplies the prefix that recolor puts in front of each respelled match.
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        // Cell 12; supplies the character list that capitalize checks in its '#' case.
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        // Cell 13, the last of the 14 cells; supplies the code list capitalize searches after a
        // marker.
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Lazily linked call sites; each cell keeps either the linked value or the linkage failure.
    private static final class CallSiteLink {

        /**
         * Indices 0 and 2 through 13 belong to linkedString0 through linkedString12, and index 1
         * to the bootstrap handle. The atomic array lets racing threads agree on one stored entry
         * per index.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(14);

        /**
         * Exactly one of value and error is set by the callers in this class: value on success,
         * error on failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int index, Object value, LinkageError error) {
            // compareAndSet installs the new entry only into an empty slot. A losing thread's
            // entry is dropped, and it returns the winner's entry.
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored failure is thrown again as the same object, so its stack trace points to
            // the first attempt.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... info) {
            Object site;
            try {
                // info is (lookup, name, type), so the bootstrap is called as c(lookup, name,
                // type).
                site = bootstrap.invokeWithArguments(info);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // info[2] is the requested MethodType; a target of any other type is rejected here
                // rather than at invokeExact.
                if (!((CallSite) site).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static Object constant(MethodHandle bootstrap, Object... info) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException engineFailure) {
            // A LinkageError that is already the cause is returned as is. Otherwise the exception
            // type picks the error class, with later checks replacing the
            // IncompatibleClassChangeError default. Example: NoSuchMethodException becomes
            // NoSuchMethodError with the same message.
            if (engineFailure.getCause() instanceof LinkageError) {
                return (LinkageError) engineFailure.getCause();
            }
            LinkageError type = new IncompatibleClassChangeError(engineFailure.getMessage());
            if (engineFailure instanceof IllegalAccessException) {
                type = new IllegalAccessError(engineFailure.getMessage());
            }
            if (engineFailure instanceof NoSuchMethodException) {
                type = new NoSuchMethodError(engineFailure.getMessage());
            }
            if (engineFailure instanceof NoSuchFieldException) {
                type = new NoSuchFieldError(engineFailure.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            type.initCause(engineFailure.getCause() == null ? engineFailure : engineFailure.getCause());
            return type;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Works like sneakyThrow: T is inferred as RuntimeException at the call site, and the
            // throwable propagates unchanged.
            throw (T) error;
        }
    }

}
