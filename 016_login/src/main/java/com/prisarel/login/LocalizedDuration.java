/*
 * Formats time values as text in two ways: the static format methods turn the gap between two
 * millisecond instants into unit values with suffixes, and each instance renders one fixed instant
 * through eight date patterns in its own locale. The patterns, the separator and the fallback
 * suffix are not held as literals; each comes from a lazily linked call site whose target looks up
 * an entry of encryptedStrings by index, decrypts it with a DES key derived from the passed key,
 * and caches it in decryptedStrings. The static initializer must finish first, because it sets
 * every index and key, sizes both arrays and fills encryptedStrings. Linked sites and the
 * bootstrap handle live in CallSiteLinkage cells, each cell stored at most once, and a link
 * failure is replayed on later calls.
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LocalizedDuration {
    /**
     * Key fields work in pairs: for patterns A, B, C, D and H, ensurePatterns XORs the A and B
     * halves into the key passed to the call site, while E, F, G, the separator and the suffix
     * each pass a single key.
     */
    private static long patternAKeyA;
    /**
     * Decrypted text, indexed like encryptedStrings; a slot stays null until its first lookup
     * fills it, and after that the cached value is returned.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    /**
     * Integer.reverse(0) is 0, so pattern A uses slot 0.
     */
    private static int patternAIndex = Integer.reverse(0);
    private static int shortenedFlag;
    private static int patternEMask;
    private static int separatorIndex;
    private static long patternAKeyB;
    private static int encryptedCount;
    /**
     * A double, so the fallback division in format is done in floating point rather than as
     * integer division.
     */
    private static double millisDivisor;
    private static int patternFMask;
    private static long patternEKey;
    private static long millisSuffixKey;
    private static int patternBIndex;
    private static String[] encryptedStrings;
    private static int patternFIndex;
    private static long separatorKey;
    private static long patternDKeyA;
    /**
     * In shortened mode, the DAYS unit is shown only while the difference is below this value.
     */
    private static long shortenedLimit;
    private static int millisSuffixIndex;
    private static int patternGIndex;
    private static long patternBKeyB;
    private static int patternCIndex;
    private static long cipherSeed;
    private static long patternCKeyB;
    private static int firstUnitIndex;
    private static long patternHKeyB;
    private static long patternCKeyA;
    private static int patternDIndex;
    private static int patternHIndex;
    private static long patternDKeyB;
    private static long patternHKeyA;
    private static long patternGKey;
    private static int patternEIndex;
    private static long patternBKeyA;
    private static long patternFKey;
    private static long millisModulus;

    /**
     * The locale that every formatDate call passes to SimpleDateFormat.
     */
    private final Locale PluginProvider;
    /**
     * Instant in milliseconds that every pattern renders; it is fixed at construction.
     */
    private final long containsFlagA;

    /**
     * Filled by ensurePatterns; a null patternA means that none of the eight has been computed
     * yet.
     */
    private String patternA;
    private String patternB;
    private String patternC;
    private String patternD;
    private String patternE;
    private String patternF;
    private String patternG;
    private String patternH;

    static {
        // The order matters: the counts must be set before the arrays are allocated, and the
        // arrays must exist before loadEncryptedStrings writes into encryptedStrings.
        patternAKeyA = Long.reverse(358348887947602769L);
        patternAKeyB = Long.reverse(-5044031582654955520L);
        // ~108 + 1 equals -108, so this is x >>> n | x << -n, an int right rotation by n mod 32;
        // several lines below use the same form.
        patternBIndex = 4096 >>> 108 | 4096 << ~108 + 1;
        patternBKeyA = Long.reverse(358348887947602769L);
        patternBKeyB = Long.reverse(-5044031582654955520L);
        patternCIndex = 134217728 >>> 218 | 134217728 << ~218 + 1;
        patternCKeyA = Long.reverse(358348887947602769L);
        patternCKeyB = Long.reverse(-5044031582654955520L);
        patternDIndex = (384 >>> 71 | 384 << -71) & ~0;
        patternDKeyA = Long.reverse(358348887947602769L);
        patternDKeyB = Long.reverse(-5044031582654955520L);
        patternEIndex = (8 >>> 33 | 8 << ~33 + 1) & ~0;
        // ensurePatterns ANDs this mask with patternEIndex before the lookup.
        patternEMask = -1 >>> 126 | -1 << -126;
        patternEKey = Long.reverse(-4685682694707352751L);
        patternFIndex = Integer.reverse(-1610612736);
        patternFMask = (-1 >>> 85 | -1 << -85) & ~0;
        patternFKey = Long.reverse(-4685682694707352751L);
        patternGIndex = (6 >>> 0 | 6 << ~0 + 1) & ~0;
        patternGKey = Long.reverse(-4685682694707352751L);
        patternHIndex = Integer.reverse(-536870912);
        patternHKeyA = Long.reverse(358348887947602769L);
        patternHKeyB = Long.reverse(-5044031582654955520L);
        // Integer.reverse(0) is 0, so format(finish, start) always passes shortened as false.
        shortenedFlag = Integer.reverse(0);
        // Rotating 0 gives 0, so the unit loop in format starts at the first DurationUnit.
        firstUnitIndex = (0 >>> 134 | 0 << -134) & ~0;
        shortenedLimit = Long.reverse(456833887201394688L);
        separatorIndex = (128 >>> 228 | 128 << ~228 + 1) & ~0;
        separatorKey = Long.reverse(-4685682694707352751L);
        millisModulus = Long.reverse(1711367858400788480L);
        millisDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        millisSuffixIndex = (294912 >>> 239 | 294912 << ~239 + 1) & ~0;
        millisSuffixKey = Long.reverse(-4685682694707352751L);
        decryptedCount = 160 >>> 228 | 160 << ~228 + 1;
        encryptedCount = Integer.reverse(1342177280);
        // Both arrays share indexes: a reads encryptedStrings[i] and writes decryptedStrings[i],
        // so any index passed to it must be within both arrays.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it stores into encryptedStrings, which is allocated on the line above.
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with the Base64 text that a later decrypts; any failure escapes the
     * static initializer through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -8442098809748021472L;
            // The long key is split into 8 bytes below to build the DESKeySpec.
            long key = cipherSeed ^ 0xeaaa07750a6e17f5L;
            Cipher decrypt = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (22 + 47), 83,
                    (byte) (40 + 7), (byte) (8 + 59), (byte) (24 + 42), (byte) (42 + 25), (byte) (23 + 24),
                    (byte) (42 + 38), 75, (byte) (20 + 47), (byte) (43 + 40), (byte) (26 + 27), (byte) (15 + 65),
                    (byte) (84 + 13), (byte) (90 + 10), (byte) (18 + 82), (byte) (4 + 101), (byte) (63 + 47),
                    (byte) (42 + 61)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: for i = 3, key << 24 >>> 56 isolates the
            // fourth-highest byte, so a key of 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // The mode value 2 is Cipher.DECRYPT_MODE.
            decrypt.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // While rounds is 1, only case 0 runs, and it fills slots 0 to 9.
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                case 0:
                    // Each slot holds a StringDecoder7 result, which a treats as Base64 input.
                    encryptedStrings[0] = StringDecoder7.C("\u050a\u04e8\u0509\u050e\u04ff\u0507\u0508\u04ed\u0502\u04eb\u04fc\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[1] = StringDecoder7.C("\u0521\u04f9\u052c\u04e5\u052b\u0521\u0501\u0520\u04fd\u0524\u04eb\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[2] = StringDecoder7.E("\u0584\u0582\u0554\u057f\u0582\u0566\u0578\u0559\u057e\u0590\u0573\u0558",
                            (byte) 84, 69);
                    encryptedStrings[3] = StringDecoder7.A("\u0171\u01a1\u01a2\u01a3\u0156\u0164\u015f\u019f\u015f\u0165\u017e\u016f",
                            (byte) 84, 65);
                    encryptedStrings[4] = StringDecoder7.E("\u0564\u0562\u0577\u056b\u0588\u0565\u0559\u058c\u0548\u0563\u058d\u0558",
                            (byte) 84, 69);
                    encryptedStrings[5] = StringDecoder7.C("\u0522\u052c\u04e8\u04f6\u04e5\u0508\u0525\u04e9\u04ee\u051d\u0508\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[6] = StringDecoder7.C("\u0514\u051c\u04f5\u050a\u0507\u052f\u050e\u0521\u0523\u0507\u0526\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[7] = StringDecoder7.C("\u04e1\u0526\u04f7\u051e\u0518\u051e\u052e\u0531\u0506\u04fb\u052e\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[8] = StringDecoder7.F("\u0559\u054a\u0575\u0578\u0564\u058a\u054a\u0585\u056f\u055d\u055f\u0558",
                            (byte) 84, 70);
                    encryptedStrings[9] = StringDecoder7.D("\u0527\u04f6\u0508\u04f9\u0507\u04ee\u051a\u0509\u0502\u0529\u0500\u04f9",
                            (byte) 84, 68);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("\u0546\u0567\u058c\u058d\u0557\u054e\u0563\u0562\u0559\u056e\u0567\u0558",
                            (byte) 84, 70);
                    encryptedStrings[1] = StringDecoder7.C("\u052a\u04e6\u04fa\u051f\u04f9\u04e1\u052b\u050b\u052a\u0513\u04eb\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[2] = StringDecoder7.E("\u0586\u0581\u0574\u0554\u055b\u057a\u0577\u0580\u0565\u0580\u056b\u0558",
                            (byte) 84, 69);
                    encryptedStrings[3] = StringDecoder7.C("\u051c\u051b\u0500\u051f\u0500\u052e\u0508\u04fc\u04e4\u0502\u052e\u04f9",
                            (byte) 84, 67);
                    encryptedStrings[4] = StringDecoder7.E("\u0563\u057e\u056a\u0563\u055d\u0585\u0557\u057a\u0543\u0561\u058d\u0558",
                            (byte) 84, 69);
                    encryptedStrings[5] = StringDecoder7.B("\u019b\u017a\u017f\u0155\u0178\u019e\u0175\u019c\u019c\u019b\u0199\u0189\u0188\u018e\u018e\u0197\u019f\u018c\u017d\u0183\u01b1\u018d\u017a\u017b",
                            (byte) 84, 66);
                    encryptedStrings[6] = StringDecoder7.E("\u0548\u057e\u0544\u0582\u055b\u056e\u058d\u054d\u055a\u055b\u0589\u0583\u054e\u056a\u0571\u0558\u0569\u0556\u0553\u0591\u0574\u0566\u0563\u0564",
                            (byte) 84, 69);
                    encryptedStrings[7] = StringDecoder7.B("\u0169\u017c\u016a\u0159\u017e\u0162\u0160\u0193\u0181\u0169\u0194\u016f",
                            (byte) 84, 66);
                    encryptedStrings[8] = StringDecoder7.D("\u0521\u0529\u0523\u04e7\u04e6\u04e7\u04ee\u04f1\u051c\u04fe\u0514\u04f9",
                            (byte) 84, 68);
                    encryptedStrings[9] = StringDecoder7.D("\u051e\u04f4\u04f6\u04f9\u04f7\u04fa\u051c\u0527\u0505\u050a\u0532\u04f9",
                            (byte) 84, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("\u017f\u0197\u0178\u0162\u0176\u0160\u0185\u019f\u0196\u0179\u0186\u016f",
                            (byte) 84, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("\u016b\u017d\u01a1\u017c\u016c\u0198\u0196\u0165\u0181\u0194\u0194\u016f",
                            (byte) 84, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original Throwable unchanged, checked or not; from a static
            // initializer a non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    /**
     * Every getter calls ensurePatterns first, so the first getter used builds all eight patterns
     * at once.
     */
    public String getPatternA() {
        ensurePatterns();
        return patternA;
    }

    public String getPatternB() {
        ensurePatterns();
        return patternB;
    }

    public String getPatternC() {
        ensurePatterns();
        return patternC;
    }

    public String getPatternD() {
        ensurePatterns();
        return patternD;
    }

    public String getPatternE() {
        ensurePatterns();
        return patternE;
    }

    public String getPatternF() {
        ensurePatterns();
        return patternF;
    }

    public String getPatternG() {
        ensurePatterns();
        return patternG;
    }

    public String getPatternH() {
        ensurePatterns();
        return patternH;
    }

    /**
     * patternA is the only guard, so the eight fields are filled together in a single pass.
     */
    private void ensurePatterns() {
        if (patternA == null) {
            // Each line fetches a pattern string through its own call site, using an index and key
            // from the static fields, and then renders containsFlagA with it.
            patternA = formatDate(linkedString2(patternAIndex, patternAKeyA ^ patternAKeyB));
            patternB = formatDate(linkedString3(patternBIndex, patternBKeyA ^ patternBKeyB));
            patternC = formatDate(linkedString4(patternCIndex, patternCKeyA ^ patternCKeyB));
            patternD = formatDate(linkedString5(patternDIndex, patternDKeyA ^ patternDKeyB));
            // For E and F, the index is masked before the lookup and the key is used without an
            // XOR.
            patternE = formatDate(linkedString6(patternEIndex & patternEMask, patternEKey));
            patternF = formatDate(linkedString7(patternFIndex & patternFMask, patternFKey));
            patternG = formatDate(linkedString8(patternGIndex, patternGKey));
            patternH = formatDate(linkedString9(patternHIndex, patternHKeyA ^ patternHKeyB));
        }
    }

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter is shared between threads or
     * calls.
     */
    private String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, PluginProvider).format(new Date(containsFlagA));
    }

    /**
     * The argument is used as the instant to render, not as a length of time, and the default
     * locale applies.
     */
    public LocalizedDuration(long duration) {
        this(duration, Locale.getDefault());
    }

    /**
     * Captures the current time and the default locale.
     */
    public LocalizedDuration() {
        this(Locale.getDefault());
    }

    /**
     * Captures the current time, which becomes the instant that all patterns show.
     */
    public LocalizedDuration(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    /**
     * All other constructors end here; the locale is stored as given.
     */
    public LocalizedDuration(long now, Locale locale) {
        this.containsFlagA = now;
        this.PluginProvider = locale;
    }

    /**
     * Measures from now; because format takes an absolute difference, past and future instants
     * give the same text.
     */
    public static String format(long duration) {
        return format(duration, System.currentTimeMillis());
    }

    /**
     * shortenedFlag is 0 after static init, so shortened is false here.
     */
    public static String format(long finish, long start) {
        return format(finish, start, shortenedFlag != 0);
    }

    /**
     * Builds one part for each unit with a positive value, joined by the separator, and falls back
     * to a single fractional value when no part is produced.
     */
    public static String format(long finish, long start, boolean shortened) {
        // The argument order does not matter: format(1000, 4000) and format(4000, 1000) both give
        // diff = 3000.
        long diff = Math.max(finish, start) - Math.min(finish, start);
        StringBuilder str = new StringBuilder();

        // values() returns the units in declaration order, which sets the order of the parts in
        // the output.
        DurationUnit[] units = DurationUnit.values();
        int length = units.length;

        for (int index = firstUnitIndex; index < length; index++) {
            DurationUnit unit = units[index];
            // DAYS is skipped only when shortened is true and diff is at or above shortenedLimit;
            // every other unit is always evaluated.
            if (!shortened || unit != DurationUnit.DAYS || diff < shortenedLimit) {
                // The converter returns Object; the cast to Long is unboxed into value.
                long value = (Long) unit.converter.apply(diff);
                if (value > 0L) {
                    // The separator goes only between parts, never before the first one.
                    if (str.length() > 0) {
                        str.append(linkedString0(separatorIndex, separatorKey));
                    }
                    str.append(value).append(unit.suffix);
                }
            }
        }

        // Reached when every unit yields 0, for example when diff is 0.
        if (str.length() == 0) {
            // The long remainder is widened to double before dividing, so the result keeps a
            // fractional part.
            double ratio = diff % millisModulus / millisDivisor;
            return ratio + linkedString1(millisSuffixIndex, millisSuffixKey);
        }
        return str.toString();
    }

    // Decrypts the encrypted string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the DES key; the pattern callers
        // already XOR their key halves before calling.
        long cipherKey = key ^ 0x5dL ^ 0xeaaa07750a6e17f5L;
        // A slot is decrypted only on its first request; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher decrypt;
            SecretKeyFactory secretKeyFactory;
            try {
                decrypt = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (18 + 51),
                        (byte) (53 + 30), (byte) (9 + 38), (byte) (40 + 27), (byte) (41 + 25), (byte) (4 + 63),
                        (byte) (29 + 18), (byte) (48 + 32), (byte) (38 + 37), (byte) (58 + 9), 83, (byte) (50 + 3), 80,
                        (byte) (26 + 71), (byte) (60 + 40), (byte) (79 + 21), (byte) (8 + 97), (byte) (107 + 3),
                        (byte) (13 + 90)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0499\u0497\u04a5\u04a9\u04a7\u04a0\u0490\u04ad\u04b4\u04a9\u04ab\u04b1\u04b9\u04af\u048d",
                        (byte) 42, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte layout as in loadEncryptedStrings.
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }
            decrypt.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; decryption errors
            // are declared and pass to the caller unchanged.
            decryptedStrings[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; links each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class, adapts it with asType to the requested call-site
        // type, and wraps it in a MutableCallSite; the name argument is used only in the error
        // message.
        try {
            return new MutableCallSite(lookup.findStatic(LocalizedDuration.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c4\u04e6\u04e8\u04c8\u04ec\u050b\u0503\u0519\u0505\u04d4\u0512\u0508\u0516\u0510\u04d9\u04fe\u0520\u051f\u0517\u051d\u0517\u04ec",
                    (byte) 77, 68), LocalizedDuration.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08cf\u08cd\u08db\u08df\u08dd\u08d6\u08c6\u08e3\u08ea\u08df\u08e1\u08e7\u08ef\u08e5\u08c3\u0563",
                    (byte) 77, 69) + name + StringDecoder7.B("\u0153", (byte) 77, 66)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so the Throwable
     * is thrown as is; the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the separator's call site; the first successful link is kept and reused on
     * every later call.
     */
    private static String linkedString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments become lookup, name and type for c, and site checks the result
                // before keep stores it.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                // The error is stored so that every later call rethrows it through get instead of
                // trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String; the cast to String and the int
            // and long arguments match stringIntLongType, which site already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows anything from the target unchanged, including checked exceptions from
            // a.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by every string site.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LocalizedDuration.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be stored in a cell.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType)Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site must have, and the type passed to asType in c.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the call site that supplies the suffix for the fallback value in format.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells 3 to 10 back the eight patterns, one cell per pattern, so no two sites share a link.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 4 for pattern B; it has the same structure as the other sites.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 5 for pattern C.
     */
    private static String linkedString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 6 for pattern D.
     */
    private static String linkedString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 7 for pattern E.
     */
    private static String linkedString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 8 for pattern F.
     */
    private static String linkedString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 9 for pattern G.
     */
    private static String linkedString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links through cell 10 for pattern H, the highest index, which is why the array has 11 cells.
     */
    private static String linkedString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a link failure is kept and rethrown on use.
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 0 and 2 to 10 for the string sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        /**
         * keep sets exactly one of value and error, and the other is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the stored entry is read back, so
         * threads that link at the same time all end up using the first one stored.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A failed link is thrown on every use instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType passed by the linkedString methods, so the target must
         * have exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the error type follows the
         * exception type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectionException) {
            if (reflectionException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionException.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(reflectionException.getMessage());
            if (reflectionException instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflectionException.getMessage());
            }
            // The original cause is attached, or the exception itself when it has no cause.
            result.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());

            return result;
        }

        /**
         * Throws the Throwable as is without declaring checked exceptions, in the same way as
         * rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
