/*
 * Rewrites text through regex and character-scan passes and keeps a lazily decrypted table of
 * Base64 strings, all driven by static values set up once when the class loads. The static
 * initializer fills constantTable first, derives int masks and long keys from it by bit reversal
 * and rotation, sizes decodedCache and encodedTexts, lets initCipherKeys fill encodedTexts, and
 * then compiles two patterns whose sources come from runtime-linked call sites. The public methods
 * chain private helpers: restoreMarkers feeds decodeMarkers into replaceMarkers, and decodeFull
 * feeds unmaskLower into rebuildMarkers, both ending in a pass over markerPattern. decryptCached
 * decrypts one encodedTexts slot on first request and serves the cached string afterwards. The
 * nested CallSiteLinker keeps each linked call site, the bootstrap handle or a linking error in
 * one of six atomic cells, so each cell holds the first result stored.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor27 {
    private static int shiftLeftA;
    private static int maskB;
    private static int maskC;
    /**
     * Filled by initConstantTable before any other static field is set; every index from 0 to 55
     * is assigned there, and the cipher helpers read key length, shift counts and cipher mode from
     * it on each call.
     */
    private static int[] constantTable;
    private static final String saltText;
    private static int shiftRightD;
    private static int maskE;
    private static int maskF;
    private static int indexG;
    private static int startIndex;
    private static int maskBB;
    private static int maskI;
    private static int offsetJ;
    private static int maskK;
    private static int maskL;
    private static int codeM;
    private static int maskN;
    private static int indexO;
    private static long longKeyP;
    private static long longKeyQ;
    private static int maskR;
    private static int maskS;
    /**
     * Public and not final, so code outside this class can reassign the pattern compiled from
     * linkedText0 during class initialization.
     */
    public static Pattern delimiterChar;
    /**
     * Caches each decrypted string at the same index as its Base64 source in encodedTexts; a null
     * slot means that index has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static int sizeU;
    private static long longKeyT;
    private static int maskV;
    private static long longKeyW;
    private static int groupCount;
    private static int maskX;
    private static long longKeyY;
    private static int maskZ;
    private static int maskAA;
    private static final String ivText;
    /**
     * Compiled from linkedText1 at the end of class initialization and shared by replaceMarkers
     * and rebuildMarkers; each call makes its own Matcher from it.
     */
    private static final Pattern markerPattern;
    private static long longKeyAB;
    private static int maskAC;
    private static int maskAD;
    private static int maskAE;
    private static int maskAF;
    private static int indexAG;
    private static int maskAH;
    private static int maskAI;
    private static int maskAJ;
    public static final char closeChar;
    private static long longKeyAK;
    private static int indexAL;
    private static final char openChar;
    private static int maskAY;
    private static long longKeyAM;
    private static long longKeyAN;
    private static long longKeyAO;
    private static int sizeAP;
    private static int maskAQ;
    private static long longKeyAR;
    private static int maskAS;
    private static long longKeyAT;
    private static char tagChar;
    private static String keyText;
    private static int maskAU;
    private static long longKeyBA;
    private static int indexAV;
    private static int indexAW;
    private static int maskAX;
    private static int escapeChar;
    private static int maskAZ;
    /**
     * Holds the Base64 texts written by initCipherKeys; its length comes from sizeU, so each index
     * passed to decryptCached must be below that.
     */
    private static String[] encodedTexts;

    static {
        // Runs before everything else here, because each following assignment reads constantTable
        // and would throw NullPointerException while it is still null.
        StringDecryptor27.initConstantTable();
        StringDecryptor27.tagChar = (char)StringDecryptor27.constantTable[0];
        StringDecryptor27.keyText = StringDecoder7.A("", (byte)61, 65);
        ivText = StringDecoder7.E("", (byte)61, 69);
        openChar = (char)StringDecryptor27.constantTable[1];
        closeChar = (char)StringDecryptor27.constantTable[2];
        saltText = StringDecoder7.F("", (byte)61, 70);
        // Integer.reverse mirrors the bit order, so the lowest bit becomes bit 31; for instance
        // Integer.reverse(1) is Integer.MIN_VALUE, and reversing Integer.MIN_VALUE gives 1.
        StringDecryptor27.maskK = Integer.reverse(StringDecryptor27.constantTable[3]);
        // Only three distinct long literals feed the long keys, so longKeyT, longKeyAO and
        // longKeyAN end up equal, as do longKeyP, longKeyAR and longKeyY, and the six keys built
        // from the third literal.
        StringDecryptor27.longKeyT = Long.reverse(-5527811143860653581L);
        StringDecryptor27.longKeyP = Long.reverse(-1729382256910270464L);
        // In x >>> n | x << (n ^ t6) + t7 the left shift count becomes -n whenever
        // constantTable[6] is -1 and constantTable[7] is 1, since (n ^ -1) + 1 equals -n; the
        // expression is then a right rotation of x by n, like the plainer form used for maskAQ,
        // and ANDing with -1 keeps every bit.
        StringDecryptor27.maskAF = (StringDecryptor27.constantTable[4] >>> StringDecryptor27.constantTable[5] | StringDecryptor27.constantTable[4] << (StringDecryptor27.constantTable[5] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.longKeyAB = Long.reverse(6577864654511239667L);
        StringDecryptor27.maskAS = StringDecryptor27.constantTable[8] >>> StringDecryptor27.constantTable[9] | StringDecryptor27.constantTable[8] << (StringDecryptor27.constantTable[9] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7];
        StringDecryptor27.longKeyAM = Long.reverse(6577864654511239667L);
        StringDecryptor27.maskAJ = Integer.reverse(StringDecryptor27.constantTable[10]);
        StringDecryptor27.maskAI = Integer.reverse(StringDecryptor27.constantTable[11]);
        StringDecryptor27.maskB = Integer.reverse(StringDecryptor27.constantTable[12]);
        StringDecryptor27.longKeyW = Long.reverse(6577864654511239667L);
        StringDecryptor27.maskV = Integer.reverse(StringDecryptor27.constantTable[11]);
        StringDecryptor27.maskX = Integer.reverse(StringDecryptor27.constantTable[10]);
        StringDecryptor27.groupCount = Integer.reverse(StringDecryptor27.constantTable[13]);
        StringDecryptor27.maskE = (StringDecryptor27.constantTable[13] >>> StringDecryptor27.constantTable[14] | StringDecryptor27.constantTable[13] << (StringDecryptor27.constantTable[14] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.maskAU = (StringDecryptor27.constantTable[15] >>> StringDecryptor27.constantTable[16] | StringDecryptor27.constantTable[15] << (StringDecryptor27.constantTable[16] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        // x >>> n | x << -n equals Integer.rotateRight(x, n), because Java uses only the low five
        // bits of an int shift count, so -n shifts left by 32 - n for n from 1 to 31.
        StringDecryptor27.maskAQ = StringDecryptor27.constantTable[6] >>> StringDecryptor27.constantTable[17] | StringDecryptor27.constantTable[6] << -StringDecryptor27.constantTable[17];
        StringDecryptor27.longKeyBA = Long.reverse(6577864654511239667L);
        StringDecryptor27.indexG = Integer.reverse(StringDecryptor27.constantTable[3]);
        StringDecryptor27.codeM = (StringDecryptor27.constantTable[18] >>> StringDecryptor27.constantTable[19] | StringDecryptor27.constantTable[18] << -StringDecryptor27.constantTable[19]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.indexO = (StringDecryptor27.constantTable[15] >>> StringDecryptor27.constantTable[20] | StringDecryptor27.constantTable[15] << (StringDecryptor27.constantTable[20] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.shiftRightD = StringDecryptor27.constantTable[21] >>> StringDecryptor27.constantTable[0] | StringDecryptor27.constantTable[21] << -StringDecryptor27.constantTable[0];
        StringDecryptor27.indexAV = Integer.reverse(StringDecryptor27.constantTable[22]);
        StringDecryptor27.shiftLeftA = StringDecryptor27.constantTable[23] >>> StringDecryptor27.constantTable[24] | StringDecryptor27.constantTable[23] << -StringDecryptor27.constantTable[24];
        StringDecryptor27.indexAW = Integer.reverse(StringDecryptor27.constantTable[12]);
        StringDecryptor27.maskAY = (StringDecryptor27.constantTable[23] >>> StringDecryptor27.constantTable[16] | StringDecryptor27.constantTable[23] << (StringDecryptor27.constantTable[16] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.indexAG = StringDecryptor27.constantTable[22] >>> StringDecryptor27.constantTable[25] | StringDecryptor27.constantTable[22] << -StringDecryptor27.constantTable[25];
        StringDecryptor27.maskAX = Integer.reverse(StringDecryptor27.constantTable[10]);
        StringDecryptor27.maskAE = Integer.reverse(StringDecryptor27.constantTable[26]);
        StringDecryptor27.startIndex = StringDecryptor27.constantTable[3] >>> StringDecryptor27.constantTable[27] | StringDecryptor27.constantTable[3] << -StringDecryptor27.constantTable[27];
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, so maskR is 1; unmaskCase
        // relies on this to stop its scan one character before the end.
        StringDecryptor27.maskR = Integer.reverse(Integer.MIN_VALUE);
        StringDecryptor27.indexAL = (StringDecryptor27.constantTable[13] >>> StringDecryptor27.constantTable[28] | StringDecryptor27.constantTable[13] << (StringDecryptor27.constantTable[28] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.offsetJ = Integer.reverse(StringDecryptor27.constantTable[6]);
        StringDecryptor27.escapeChar = StringDecryptor27.constantTable[29] >>> StringDecryptor27.constantTable[30] | StringDecryptor27.constantTable[29] << (StringDecryptor27.constantTable[30] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7];
        StringDecryptor27.maskS = Integer.reverse(StringDecryptor27.constantTable[3]);
        StringDecryptor27.maskAZ = (StringDecryptor27.constantTable[31] >>> StringDecryptor27.constantTable[32] | StringDecryptor27.constantTable[31] << (StringDecryptor27.constantTable[32] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.maskL = (StringDecryptor27.constantTable[33] >>> StringDecryptor27.constantTable[34] | StringDecryptor27.constantTable[33] << (StringDecryptor27.constantTable[34] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.maskF = (StringDecryptor27.constantTable[35] >>> StringDecryptor27.constantTable[36] | StringDecryptor27.constantTable[35] << (StringDecryptor27.constantTable[36] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.maskI = Integer.reverse(StringDecryptor27.constantTable[26]);
        StringDecryptor27.longKeyAO = Long.reverse(-5527811143860653581L);
        StringDecryptor27.longKeyAR = Long.reverse(-1729382256910270464L);
        StringDecryptor27.maskC = Integer.reverse(StringDecryptor27.constantTable[6]);
        StringDecryptor27.maskZ = Integer.reverse(StringDecryptor27.constantTable[37]);
        StringDecryptor27.maskAD = Integer.reverse(Integer.MIN_VALUE);
        StringDecryptor27.maskAH = StringDecryptor27.constantTable[38] >>> StringDecryptor27.constantTable[39] | StringDecryptor27.constantTable[38] << (StringDecryptor27.constantTable[39] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7];
        StringDecryptor27.maskN = (StringDecryptor27.constantTable[40] >>> StringDecryptor27.constantTable[41] | StringDecryptor27.constantTable[40] << -StringDecryptor27.constantTable[41]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.longKeyAN = Long.reverse(-5527811143860653581L);
        StringDecryptor27.longKeyY = Long.reverse(-1729382256910270464L);
        StringDecryptor27.maskBB = (StringDecryptor27.constantTable[6] >>> StringDecryptor27.constantTable[42] | StringDecryptor27.constantTable[6] << -StringDecryptor27.constantTable[42]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.sizeAP = StringDecryptor27.constantTable[43] >>> StringDecryptor27.constantTable[44] | StringDecryptor27.constantTable[43] << -StringDecryptor27.constantTable[44];
        StringDecryptor27.sizeU = (StringDecryptor27.constantTable[45] >>> StringDecryptor27.constantTable[46] | StringDecryptor27.constantTable[45] << (StringDecryptor27.constantTable[46] ^ StringDecryptor27.constantTable[6]) + StringDecryptor27.constantTable[7]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.maskAC = Integer.reverse(StringDecryptor27.constantTable[37]);
        StringDecryptor27.longKeyAK = Long.reverse(6577864654511239667L);
        StringDecryptor27.maskAA = (StringDecryptor27.constantTable[47] >>> StringDecryptor27.constantTable[48] | StringDecryptor27.constantTable[47] << -StringDecryptor27.constantTable[48]) & StringDecryptor27.constantTable[6];
        StringDecryptor27.longKeyQ = Long.reverse(6577864654511239667L);
        // Both arrays must exist before initCipherKeys runs, since it writes straight into
        // encodedTexts; decodedCache starts with every slot null, so each slot is decrypted on
        // first use.
        StringDecryptor27.decodedCache = new String[StringDecryptor27.sizeAP];
        StringDecryptor27.encodedTexts = new String[StringDecryptor27.sizeU];
        try {
            // A GeneralSecurityException from key setup becomes ExceptionInInitializerError, which
            // fails loading of this class; the JVM then reports NoClassDefFoundError on later uses
            // of it.
            StringDecryptor27.initCipherKeys();
        }
        catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        // These two compiles go last because linkedText0 and linkedText1 go through
        // bootstrapHandle and CallSiteLinker, and both patterns must exist before any public
        // method matches text.
        StringDecryptor27.delimiterChar = Pattern.compile(StringDecryptor27.linkedText0(StringDecryptor27.maskAC, StringDecryptor27.longKeyAK));
        markerPattern = Pattern.compile(StringDecryptor27.linkedText1(StringDecryptor27.maskAA, StringDecryptor27.longKeyQ));
    }

    /**
     * Scans for openMarker followed, indexAL places on, by a character whose position in allowed
     * exceeds offsetJ; each hit turns the marker into escapeChar and lowercases the next
     * character. Null or empty input comes back unchanged.
     */
    private static String unmaskCase(String text, String allowed, char openMarker, char closeMarker) {
        if (text != null && !text.isEmpty()) {
            char[] chars = text.toCharArray();
            int index = StringDecryptor27.startIndex;
            // With maskR at 1 the loop ends once index reaches chars.length - 1, so the
            // chars[++index] write below never runs past the array; a one-character string skips
            // the loop entirely.
            while (index < chars.length - StringDecryptor27.maskR) {
                // String.indexOf returns -1 when the character is absent, so the comparison with
                // offsetJ decides how a missing character is treated.
                if (chars[index] == openMarker && allowed.indexOf(chars[index + StringDecryptor27.indexAL]) > StringDecryptor27.offsetJ) {
                    chars[index] = (char)StringDecryptor27.escapeChar;
                    // Java evaluates the left side first, so ++index moves to the character after
                    // the marker before the right side reads it; the pair is rewritten in place
                    // and the later ++index skips past it, so a lowered character is never itself
                    // taken as a marker.
                    chars[++index] = Character.toLowerCase(chars[index]);
                }
                ++index;
                "".length();
                if ((0x97 ^ 0x92) == 0) {
                    return null;
                }
            }
            // The array was changed in place, so a fresh String is built; when no marker matched,
            // the result equals the input.
            return new String(chars);
        }
        return text;
    }

    public static String restoreMarkers(String text) {
        // replaceMarkers sees only the output of decodeMarkers, never the raw input.
        return StringDecryptor27.replaceMarkers(StringDecryptor27.decodeMarkers(text));
    }

    public static String replaceMarkers(String text) {
        String result;
        if (text != null && !text.isEmpty()) {
            // replaceAll reads its replacement with Matcher syntax, so a $ or backslash in the
            // string from linkedText2 is taken as a group reference or escape, not literally; the
            // linked call runs once per non-empty input.
            result = StringDecryptor27.markerPattern.matcher(text).replaceAll(StringDecryptor27.linkedText2(StringDecryptor27.maskAF, StringDecryptor27.longKeyAB));
            "".length();
            if (StringDecoder7.D("", (byte)108, 68).length() <= 0) {
                return null;
            }
        }
        else {
            // Null and empty strings skip matching and are returned as given.
            result = text;
        }
        return result;
    }

    public static String unmaskLower(String text) {
        // The allowed set comes from linkedText3, and the two marker chars are the low 16 bits of
        // maskV and maskX, since the cast to char keeps only those bits.
        return StringDecryptor27.unmaskCase(text, StringDecryptor27.linkedText3(StringDecryptor27.maskB, StringDecryptor27.longKeyW), (char)StringDecryptor27.maskV, (char)StringDecryptor27.maskX);
    }

    public static String decodeFull(String text) {
        // unmaskLower runs first, so rebuildMarkers matches markerPattern against text whose
        // marked letters are already lowercased.
        return StringDecryptor27.rebuildMarkers(StringDecryptor27.unmaskLower(text));
    }

    /**
     * Decrypts encodedTexts[index] on first request and caches the result; later calls with the
     * same index return the cached string without using key, so only the first key given for an
     * index counts.
     */
    private static String decryptCached(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Worked case: a key of longKeyAT ^ 0x17 yields the same mixedKey as the key
        // initCipherKeys derives from longKeyAT, since the two 0x17 XORs cancel.
        long mixedKey = (key ^ 0x17L) ^ 0xCD6633C1C2FFC04AL;
        // The cache check comes before any cipher work, so a hit costs only an array read.
        if (StringDecryptor27.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte)2, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)2, 66));
            }
            catch (Exception e) {
                // A lookup failure of either the cipher or the key factory surfaces as the same
                // RuntimeException, so callers cannot tell the two apart.
                throw new RuntimeException(StringDecoder7.B("", (byte)2, 66));
            }
            "".length();
            if (((0x35 ^ 0x32) & ~(0xB3 ^ 0xB4)) != 0x0) {
                return null;
            }
            // The key array's length, the shift counts and the IV length all come from
            // constantTable, so changing entry 49 or 50 changes the key bytes built for every
            // slot.
            byte[] keyBytes = new byte[StringDecryptor27.constantTable[49]];
            // Byte 0 takes the top bits of mixedKey through one unsigned right shift; each later
            // byte first shifts mixedKey left by pos times constantTable[49] to bring a lower
            // slice to the top, then applies the same right shift, and the byte cast keeps the low
            // eight bits.
            keyBytes[StringDecryptor27.constantTable[3]] = (byte)(mixedKey >>> StringDecryptor27.constantTable[50]);
            int pos = StringDecryptor27.constantTable[7];
            while (pos < StringDecryptor27.constantTable[49]) {
                keyBytes[pos] = (byte)(mixedKey << pos * StringDecryptor27.constantTable[49] >>> StringDecryptor27.constantTable[50]);
                ++pos;
                "".length();
                if (-StringDecoder7.C("", (byte)2, 67).length() >= ((0x51 ^ 0x4E) & ~(0x9E ^ 0x81))) {
                    return null;
                }
            }
            // DESKeySpec reads the first eight bytes of keyBytes and throws InvalidKeyException if
            // fewer exist; the IV array has the same length as the key array, and
            // constantTable[51] supplies the Cipher operation mode.
            cipher.init(StringDecryptor27.constantTable[51], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor27.constantTable[49]]));
            // The text is Base64-decoded, decrypted and read as UTF-8 before being stored; a
            // padding, block-size or Base64 failure propagates out and leaves the slot null, so a
            // later call tries again.
            StringDecryptor27.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor27.encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor27.decodedCache[index];
    }

    /**
     * Sets longKeyAT, derives a key from it with the same XOR mask and byte layout decryptCached
     * uses, initializes a Cipher with it, and then fills encodedTexts through a stepped switch.
     */
    private static void initCipherKeys() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecryptor27.longKeyAT = -3490644824734657843L;
        // No 0x17 step is applied here, unlike in decryptCached.
        long key = StringDecryptor27.longKeyAT ^ 0xCD6633C1C2FFC04AL;
        // The algorithm names come from StringDecoder7 calls at run time; an unknown name throws
        // NoSuchAlgorithmException or NoSuchPaddingException, which the static initializer turns
        // into ExceptionInInitializerError.
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)87, 70));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)87, 67));
        byte[] keyBytes = new byte[StringDecryptor27.constantTable[49]];
        // Same byte extraction as in decryptCached: byte 0 holds the highest bits, later bytes
        // successively lower slices.
        keyBytes[StringDecryptor27.constantTable[3]] = (byte)(key >>> StringDecryptor27.constantTable[50]);
        int pos = StringDecryptor27.constantTable[7];
        while (pos < StringDecryptor27.constantTable[49]) {
            keyBytes[pos] = (byte)(key << pos * StringDecryptor27.constantTable[49] >>> StringDecryptor27.constantTable[50]);
            ++pos;
            "".length();
            if (StringDecoder7.D("", (byte)87, 68).length() > StringDecoder7.A("", (byte)87, 65).length()) {
                return;
            }
        }
        cipher.init(StringDecryptor27.constantTable[51], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor27.constantTable[49]]));
        int limit = StringDecryptor27.constantTable[7];
        int step = StringDecryptor27.constantTable[3];
        // Steps run in ascending order from constantTable[3] up to but not including
        // constantTable[7]; the case labels are listed out of order, but each runs only when step
        // equals it, and a step with no case, such as 3, writes nothing.
        while (step < limit) {
            // Later steps overwrite slots set by earlier ones, so each slot ends with the value
            // from the last step that writes it; slot constantTable[3] is written by every case.
            switch (step) {
                case 0: {
                    // All nine indices used in this case must be below sizeU, or the store throws
                    // ArrayIndexOutOfBoundsException and class loading fails.
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[3]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[7]] = StringDecoder7.A("", (byte)87, 65);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[51]] = StringDecoder7.E("", (byte)87, 69);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[52]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[47]] = StringDecoder7.D("", (byte)87, 68);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[53]] = StringDecoder7.D("", (byte)87, 68);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[54]] = StringDecoder7.E("", (byte)87, 69);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[55]] = StringDecoder7.A("", (byte)87, 65);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[49]] = StringDecoder7.D("", (byte)87, 68);
                    "".length();
                    if (StringDecoder7.B("", (byte)87, 66).length() == ((0xCB ^ 0xB6 ^ (0x12 ^ 0x45)) & (72 + 161 - 100 + 48 ^ 137 + 82 - 60 + 0 ^ -StringDecoder7.F("", (byte)87, 70).length()))) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[3]] = StringDecoder7.C("", (byte)87, 67);
                    "".length();
                    if (StringDecoder7.B("", (byte)87, 66).length() < 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[3]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[7]] = StringDecoder7.A("", (byte)87, 65);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[51]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[52]] = StringDecoder7.C("", (byte)87, 67);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[47]] = StringDecoder7.C("", (byte)87, 67);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[53]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[54]] = StringDecoder7.E("", (byte)87, 69);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[55]] = StringDecoder7.F("", (byte)87, 70);
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[49]] = StringDecoder7.F("", (byte)87, 70);
                    "".length();
                    if (StringDecoder7.D("", (byte)87, 68).length() == ((0xD9 ^ 0x85 ^ (0x2B ^ 0x41)) & (0x3F ^ 0x3 ^ (0x43 ^ 0x49) ^ -StringDecoder7.D("", (byte)87, 68).length()))) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StringDecryptor27.encodedTexts[StringDecryptor27.constantTable[3]] = StringDecoder7.F("", (byte)87, 70);
                    break;
                }
            }
            ++step;
            "".length();
            if ((5 + 127 - 46 + 42 ^ 123 + 87 - 193 + 115) <= ((17 + 7 - -126 + 45 ^ 19 + 4 - 7 + 133) & (84 + 126 - 32 + 15 ^ 47 + 1 - -85 + 18 ^ -StringDecoder7.C("", (byte)87, 67).length()))) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("", (byte)87, 70).length() == StringDecoder7.B("", (byte)87, 66).length()) {
            return;
        }
    }

    // Fills the table of integer constants the other members index into
    private static void initConstantTable() {
        // Sized 56 so indices 0 through 55 are valid; entries 3, 6, 7, 27, 51 and 52 depend on
        // string lengths returned by StringDecoder7 calls and are known only at run time, while
        // the rest are fixed integer expressions.
        StringDecryptor27.constantTable = new int[56];
        StringDecryptor27.constantTable[0] = 75 + 14 - 63 + 141;
        StringDecryptor27.constantTable[1] = 127 ^ 92;
        StringDecryptor27.constantTable[2] = 189 ^ 183 ^ (157 ^ 177);
        StringDecryptor27.constantTable[3] = ((0x12 ^ 0x47 ^ (0x36 ^ 0x3F)) & (189 ^ 154 ^ (46 ^ 85) ^ -StringDecoder7.C("", (byte)65, 67).length()));
        StringDecryptor27.constantTable[4] = 91 ^ 123;
        StringDecryptor27.constantTable[5] = 90 + 146 - 69 + 30;
        // Entry 6 is the negated length of a string, so it is zero or negative; many derived
        // fields are ANDed with it, and when it is -1 that AND keeps every bit.
        StringDecryptor27.constantTable[6] = -StringDecoder7.F("", (byte)65, 70).length();
        StringDecryptor27.constantTable[7] = StringDecoder7.B("", (byte)65, 66).length();
        StringDecryptor27.constantTable[8] = ~0x3CD0 & 0x403CD0;
        StringDecryptor27.constantTable[9] = 34 ^ 23;
        StringDecryptor27.constantTable[10] = -(~0x6361 & 0x1B006361);
        StringDecryptor27.constantTable[11] = -(~0x320 & 0x3BFF) & (~0x4201 & 0x64007ADF);
        StringDecryptor27.constantTable[12] = -(~0x6D28 & 0x40006D28);
        StringDecryptor27.constantTable[13] = -(~0x1450 & 0x5DFA) & (~0x3040 & 0x40079E9);
        StringDecryptor27.constantTable[14] = 38 ^ 6 ^ (121 ^ 99);
        StringDecryptor27.constantTable[15] = -(~0x103 & 0x3FBF) & (~0x104 & 0x10003FBF);
        StringDecryptor27.constantTable[16] = 0 + 43 - -21 + 90;
        StringDecryptor27.constantTable[17] = 208 ^ 193;
        StringDecryptor27.constantTable[18] = -(-(~0x922 & 0x5FE3) & (~0x13C & 0x590057FC));
        StringDecryptor27.constantTable[19] = 118 ^ 46;
        StringDecryptor27.constantTable[20] = 63 ^ 99;
        StringDecryptor27.constantTable[21] = -(~0x42B4 & 0x66FF) & (~0x834 & 0x7FFE);
        StringDecryptor27.constantTable[22] = ~0x3AE5 & 0x40003AE5;
        StringDecryptor27.constantTable[23] = -(~1 & 0x63FFFFFF);
        StringDecryptor27.constantTable[24] = 95 + 209 - 288 + 202;
        StringDecryptor27.constantTable[25] = 113 ^ 84 ^ (89 ^ 96);
        StringDecryptor27.constantTable[26] = -(~0x3C57 & 0x60003C57);
        StringDecryptor27.constantTable[27] = StringDecoder7.F("", (byte)65, 70).length() + (0xE ^ 0x4A) - -(0x77 ^ 0x7B) + (0xC2 ^ 0x91);
        StringDecryptor27.constantTable[28] = 25 ^ 85 ^ (161 ^ 151);
        StringDecryptor27.constantTable[29] = ~0x3025 & 0x17E25;
        StringDecryptor27.constantTable[30] = 42 + 17 - -88 + 54;
        StringDecryptor27.constantTable[31] = -(~0x30CA & 0x76FE) & (~0x948 & 0x5F7B);
        StringDecryptor27.constantTable[32] = (7 ^ 122) + (0 ^ 84) - (141 + 111 - 137 + 32) + (49 ^ 124);
        StringDecryptor27.constantTable[33] = ~0x325F & 0x80325F;
        StringDecryptor27.constantTable[34] = 165 ^ 133 ^ (194 ^ 181);
        StringDecryptor27.constantTable[35] = ~0x104 & 0x1180104;
        StringDecryptor27.constantTable[36] = 140 + 110 - 153 + 50;
        StringDecryptor27.constantTable[37] = -(~0x1AD1 & 0x20001AD1);
        StringDecryptor27.constantTable[38] = -(~0x4040 & 0x4FCD) & (~0x5053 & 0x7FDF);
        StringDecryptor27.constantTable[39] = 74 + 120 - 77 + 17 + (255 ^ 173) - (91 + 12 - 53 + 122) + (0 + 83 - 78 + 156);
        StringDecryptor27.constantTable[40] = ~0x435F & 0x60435F;
        StringDecryptor27.constantTable[41] = 111 + 71 - 6 + 4;
        StringDecryptor27.constantTable[42] = (98 ^ 16) + (165 ^ 196) - (61 + 95 - 37 + 20) + (4 ^ 117);
        StringDecryptor27.constantTable[43] = 101 ^ 108;
        StringDecryptor27.constantTable[44] = 85 ^ 21;
        StringDecryptor27.constantTable[45] = ~0x6126 & 0x4E126;
        StringDecryptor27.constantTable[46] = 10 ^ 101;
        StringDecryptor27.constantTable[47] = 174 ^ 184 ^ (127 ^ 109);
        StringDecryptor27.constantTable[48] = 86 + 116 - 45 + 2;
        StringDecryptor27.constantTable[49] = 180 ^ 188;
        StringDecryptor27.constantTable[50] = 134 ^ 190;
        StringDecryptor27.constantTable[51] = StringDecoder7.F("", (byte)65, 70).length();
        StringDecryptor27.constantTable[52] = StringDecoder7.B("", (byte)65, 66).length();
        StringDecryptor27.constantTable[53] = 118 ^ 115;
        StringDecryptor27.constantTable[54] = 73 ^ 79;
        StringDecryptor27.constantTable[55] = 61 ^ 58;
    }

    /**
     * Replaces each markerPattern match with linkedText4's prefix followed by six characters
     * picked from capture group maskE, with a fixed separator char between each pair; null or
     * empty input comes back as given.
     */
    public static String rebuildMarkers(String text) {
        if (text != null && !text.isEmpty()) {
            Matcher matcher = StringDecryptor27.markerPattern.matcher(text);
            // The extra groupCount capacity only presizes the buffer; StringBuffer grows as
            // needed, so a wrong estimate costs copying, not a wrong result.
            StringBuffer buffer = new StringBuffer(text.length() + StringDecryptor27.groupCount);
            while (matcher.find()) {
                // The group is read by number maskE, so markerPattern must define that group, and
                // the text it captures must be longer than the largest of indexG, indexO, indexAV,
                // indexAW, indexAG and maskAE, or charAt throws StringIndexOutOfBoundsException.
                String group = matcher.group(StringDecryptor27.maskE);
                // For picked chars a, b, c, d, e and f the replacement is prefix a s1 b s2 c s3 d
                // s4 e s5 f, where s1 to s5 are the low 16 bits of codeM, shiftRightD, shiftLeftA,
                // maskAY and maskAX; appendReplacement still parses $ and backslash in it.
                matcher.appendReplacement(buffer, String.valueOf(new StringBuilder().append(StringDecryptor27.linkedText4(StringDecryptor27.maskAU & StringDecryptor27.maskAQ, StringDecryptor27.longKeyBA)).append(group.charAt(StringDecryptor27.indexG)).append((char)StringDecryptor27.codeM).append(group.charAt(StringDecryptor27.indexO)).append((char)StringDecryptor27.shiftRightD).append(group.charAt(StringDecryptor27.indexAV)).append((char)StringDecryptor27.shiftLeftA).append(group.charAt(StringDecryptor27.indexAW)).append((char)StringDecryptor27.maskAY).append(group.charAt(StringDecryptor27.indexAG)).append((char)StringDecryptor27.maskAX).append(group.charAt(StringDecryptor27.maskAE))));
                "".length();
                "".length();
                if (StringDecoder7.C("", (byte)102, 67).length() < ((0x24 ^ 0xE) & ~(0xF ^ 0x25))) {
                    return null;
                }
            }
            // appendTail copies the text after the last match, so when nothing matched the result
            // equals the input.
            return matcher.appendTail(buffer).toString();
        }
        return text;
    }

    /**
     * Links call site 0 on first use and invokes its target with p0 and p1; only the link is
     * cached, and the target runs again on every call.
     */
    private static String linkedText0(final int p0, final long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The site comes from running the bootstrap method with this class's lookup, a
                // name and siteType; a LinkageError is stored in the cell, so every later call
                // rethrows that same error instead of retrying.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(StringDecryptor27.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor27.siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, taking an int
            // and a long and returning String, which the parameters and the cast supply; changing
            // any of them raises WrongMethodTypeException.
            return ((String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1));
        }
        catch (Throwable p) {
            // pass throws the throwable unchanged, checked ones included; the throw keyword here
            // only tells the compiler this path ends.
            throw CallSiteLinker.pass(p);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all five linkedText methods, so the findStatic
     * lookup runs once; reflective failures are mapped to matching LinkageErrors by failure before
     * being stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor27.class, "", StringDecryptor27.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get either returns the stored handle or throws the stored error.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Lookup, String and MethodType are the leading parameters the JVM passes to a bootstrap
        // method; CallSiteLinker.site checks afterward that the returned object is a CallSite.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = new Class[] { Integer.TYPE, Long.TYPE };
        // All five linked sites share this type, which is why each linkedText method takes an int
        // and a long and casts its result to String.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as linkedText0 but on cell 2; its result becomes the source of markerPattern.
     */
    private static String linkedText1(final int p0, final long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(StringDecryptor27.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor27.siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return ((String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1));
        }
        catch (Throwable p) {
            throw CallSiteLinker.pass(p);
        }
    }

    /**
     * Cell 3; replaceMarkers calls this on each non-empty input to get its replacement string.
     */
    private static String linkedText2(final int p0, final long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(StringDecryptor27.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor27.siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return ((String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1));
        }
        catch (Throwable p) {
            throw CallSiteLinker.pass(p);
        }
    }

    /**
     * Cell 4; unmaskLower calls this on every call to get the allowed character set.
     */
    private static String linkedText3(final int p0, final long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(StringDecryptor27.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor27.siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return ((String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1));
        }
        catch (Throwable p) {
            throw CallSiteLinker.pass(p);
        }
    }

    /**
     * Cell 5; rebuildMarkers calls this once per match, so a text with many matches invokes the
     * linked target that many times.
     */
    private static String linkedText4(final int p0, final long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(StringDecryptor27.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor27.siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return ((String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1));
        }
        catch (Throwable p) {
            throw CallSiteLinker.pass(p);
        }
    }

    // Holds each lazily linked call site or handle, or the error raised while linking it
    private static final class CallSiteLinker
    {
        /**
         * Six cells, one for each index from 0 to 5: 0 and 2 to 5 hold call sites for the
         * linkedText methods, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        /**
         * Only one of value and error is set by the callers of keep: a result with a null error,
         * or a null value with an error.
         */
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race, the first stored
            // result wins and every caller gets that one back through the get that follows.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }
        
        /**
         * Throws the stored LinkageError on each call, so a failed link stays failed for as long
         * as the class is loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of another type is refused
                // with WrongMethodTypeException, which, not being an Error, is then wrapped in
                // BootstrapMethodError below.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with Lookup first, then passes the
                // bootstrap result through an identity handle for the class in arguments[2], which
                // casts or unboxes it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception's type picks the
            // error, with IncompatibleClassChangeError when none of the three checks match, and
            // the exception itself or its cause is attached for tracing.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        
        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(final Throwable p) throws T {
            // The cast to T is erased at run time, so p is thrown unchanged; declaring a
            // RuntimeException return lets callers write throw pass(p).
            throw (T) p;
        }
        
        static {
            // Allocated when CallSiteLinker is first used, which happens during
            // StringDecryptor27's static initializer through linkedText0.
            cells = new AtomicReferenceArray<CallSiteLinker>(6);
        }
    }
}
