package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ByteSizeFormatter {


    private static final String[] units;
    private static final double[] powers;
    private static final double logBase;
    private static final DecimalFormat formatter;
    private static final String preloadedLabel;
    private static final String preloadedNote;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;
    private static double ratioScale;
    private static int sizeCharsIndex = 0 >>> 151 | 0 << ~151 + 1;
    private static long sizeCharsKeyHigh = Long.reverse(7023940984956035686L);
    private static long sizeCharsKeyLow;
    private static int zeroSizeIndex;
    private static int zeroSizeMask;
    private static long zeroSizeKey;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorKey;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static int labelIndex;
    private static int labelMask;
    private static long labelKey;
    private static int noteIndex;
    private static long noteKey;
    private static int patternIndex;
    private static long patternKeyHigh;
    private static long patternKeyLow;
    private static int unitCount;
    private static int firstUnitSlot;
    private static int firstUnitIndex;
    private static long firstUnitKeyHigh;
    private static long firstUnitKeyLow;
    private static int secondUnitSlot;
    private static int secondUnitIndex;
    private static long secondUnitKeyHigh;
    private static long secondUnitKeyLow;
    private static int thirdUnitSlot;
    private static int thirdUnitIndex;
    private static long thirdUnitKey;
    private static int fourthUnitSlot;
    private static int fourthUnitIndex;
    private static long fourthUnitKey;
    private static int fifthUnitSlot;
    private static int fifthUnitIndex;
    private static long fifthUnitKey;
    private static double unitBase;
    private static int powerStart;
    private static double powerBase;

    static {
        sizeCharsKeyLow = Long.reverse(6773413839565225984L);
        ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
        zeroSizeIndex = 8192 >>> 45 | 8192 << -45;
        zeroSizeMask = Integer.reverse(-1);
        zeroSizeKey = Long.reverse(4573982787666485862L);
        separatorIndex = Integer.reverse(1073741824);
        separatorMask = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
        separatorKey = Long.reverse(4573982787666485862L);
        decryptedCacheSize = 720896 >>> 48 | 720896 << ~48 + 1;
        encryptedTableSize = Integer.reverse(-805306368);
        labelIndex = Integer.reverse(-1073741824);
        labelMask = Integer.reverse(-1);
        labelKey = Long.reverse(4573982787666485862L);
        noteIndex = 8192 >>> 171 | 8192 << -171;
        noteKey = Long.reverse(4573982787666485862L);
        patternIndex = Integer.reverse(-1610612736);
        patternKeyHigh = Long.reverse(7023940984956035686L);
        patternKeyLow = Long.reverse(6773413839565225984L);
        unitCount = Integer.reverse(-1610612736);
        firstUnitSlot = Integer.reverse(0);
        firstUnitIndex = (1572864 >>> 82 | 1572864 << ~82 + 1) & ~0;
        firstUnitKeyHigh = Long.reverse(7023940984956035686L);
        firstUnitKeyLow = Long.reverse(6773413839565225984L);
        secondUnitSlot = 8388608 >>> 183 | 8388608 << ~183 + 1;
        secondUnitIndex = 1792 >>> 72 | 1792 << ~72 + 1;
        secondUnitKeyHigh = Long.reverse(7023940984956035686L);
        secondUnitKeyLow = Long.reverse(6773413839565225984L);
        thirdUnitSlot = 33554432 >>> 88 | 33554432 << ~88 + 1;
        thirdUnitIndex = Integer.reverse(268435456);
        thirdUnitKey = Long.reverse(4573982787666485862L);
        fourthUnitSlot = Integer.reverse(-1073741824);
        fourthUnitIndex = Integer.reverse(-1879048192);
        fourthUnitKey = Long.reverse(4573982787666485862L);
        fifthUnitSlot = Integer.reverse(536870912);
        fifthUnitIndex = Integer.reverse(1342177280);
        fifthUnitKey = Long.reverse(4573982787666485862L);
        unitBase = Double.longBitsToDouble(Long.reverse(2306L));
        powerStart = Integer.reverse(0);
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Both tables must exist before loadEncryptedStrings fills one and the decrypt calls below
        // read the other. Reordering these lines causes a NullPointerException during class
        // initialisation.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run before the first decrypt call, because a reads encryptedStrings[index] on a
        // cache miss.
        loadEncryptedStrings();
        preloadedLabel = decryptLabel(labelIndex & labelMask, labelKey);
        preloadedNote = decryptNote(noteIndex, noteKey);
        // Built once and shared. DecimalFormat is not thread-safe, so concurrent calls to format
        // share this instance without locking.
        formatter = new DecimalFormat(decryptPattern(patternIndex, patternKeyHigh ^ patternKeyLow));
        String[] unitNames = new String[unitCount];
        unitNames[firstUnitSlot] = decryptFirstUnit(firstUnitIndex, firstUnitKeyHigh ^ firstUnitKeyLow);
        unitNames[secondUnitSlot] = decryptSecondUnit(secondUnitIndex, secondUnitKeyHigh ^ secondUnitKeyLow);
        unitNames[thirdUnitSlot] = decryptThirdUnit(thirdUnitIndex, thirdUnitKey);
        unitNames[fourthUnitSlot] = decryptFourthUnit(fourthUnitIndex, fourthUnitKey);
        unitNames[fifthUnitSlot] = decryptFifthUnit(fifthUnitIndex, fifthUnitKey);
        units = unitNames;
        logBase = Math.log10(unitBase);
        // One divisor per unit name, so each unit index chosen in format has a matching power.
        powers = new double[units.length];
        for (int exponent = powerStart; exponent < powers.length; exponent++) {
            // powers[e] holds powerBase raised to e, and format divides by it to scale a byte
            // count into that unit.
            powers[exponent] = Math.pow(powerBase, exponent);
        }
    }

    /**
     * Returns the default for null or unparsable text. Double.valueOf trims surrounding whitespace
     * and also accepts forms such as "NaN" and "Infinity".
     */
    public static Double parseDouble(String string, Double defaultDecimalValue) {
        if (string == null) {
            return defaultDecimalValue;
        }
        try {
            return Double.valueOf(string);
        } catch (NumberFormatException exception) {
            return defaultDecimalValue;
        }
    }

    /**
     * Out-of-range text such as "40000" throws NumberFormatException inside Short.valueOf, so it
     * yields the default instead of a wrapped value.
     */
    public static Short parseShort(String string, Short defaultShortNumber) {
        if (string == null) {
            return defaultShortNumber;
        }
        try {
            return Short.valueOf(string);
        } catch (NumberFormatException exception) {
            return defaultShortNumber;
        }
    }

    @Nullable
    public static Double parseDouble(String string) {
        return parseDouble(string, null);
    }

    @Nullable
    public static Short parseShort(String string) {
        return parseShort(string, null);
    }

    /**
     * Surrounding whitespace is not trimmed, so " 5" yields the default. Values outside the long
     * range also yield the default.
     */
    public static Long parseLong(String string, Long defaultLongNumber) {
        if (string == null) {
            return defaultLongNumber;
        }
        try {
            return Long.valueOf(string);
        } catch (NumberFormatException exception) {
            return defaultLongNumber;
        }
    }

    @Nullable
    public static Long parseLong(String string) {
        return parseLong(string, null);
    }

    /**
     * Returns the default for null, blank, padded or overflowing input. For example, "2147483648"
     * is one past Integer.MAX_VALUE and gives the default.
     */
    public static Integer parseInteger(String string, Integer defaultIntegerNumber) {
        if (string == null) {
            return defaultIntegerNumber;
        }
        try {
            return Integer.valueOf(string);
        } catch (NumberFormatException exception) {
            return defaultIntegerNumber;
        }
    }

    @Nullable
    public static Integer parseInteger(String string) {
        return parseInteger(string, null);
    }

    /**
     * ratioScale is a double, so the product is computed in double arithmetic and cannot overflow
     * a long. A multiplier of 0 gives Infinity, or NaN when value is also 0, rather than throwing
     * an exception.
     */
    public static double scaledRatio(long value, long multiplier) {
        return value * ratioScale / multiplier;
    }

    /**
     * The character set is decrypted on the first call only. Later calls read the cached string,
     * and the result is true when c occurs anywhere in it.
     */
    public static boolean isSizeChar(char c) {
        return decryptSizeChars(sizeCharsIndex, sizeCharsKeyHigh ^ sizeCharsKeyLow).indexOf(c) > -1;
    }

    public static String format(long bytes) {
        // Zero and negative sizes return a fixed string. Without this check, log10 would give
        // -Infinity for 0 and NaN for a negative count.
        if (bytes <= 0) {
            return decryptZeroSize(zeroSizeIndex & zeroSizeMask, zeroSizeKey);
        }

        // The quotient is the logarithm of bytes in base unitBase. The cast truncates toward zero,
        // so for example a quotient of 1.7 selects unit 1; past the last unit it stays on the last.
        int index = Math.min((int) (Math.log10(bytes) / logBase), units.length - 1);

        // Divides by the chosen power, so the printed number is the count in units[index].
        double scale = bytes / powers[index];
        // Joins the formatted number, the separator string and the unit name. Separator and unit
        // come from the cached decrypted strings.
        return formatter.format(scale) + decryptSeparator(separatorIndex & separatorMask, separatorKey) + units[index];
    }

    // Fills the table of encrypted entries; only the first variant runs.
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 7369359867304238726L;
            long key = stringKeySeed ^ 0x88f051b73931585aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (24 + 45),
                    (byte) (79 + 4), (byte) (18 + 29), (byte) (37 + 30), 66, (byte) (20 + 47), 47, (byte) (70 + 10),
                    (byte) (17 + 58), (byte) (55 + 12), (byte) (17 + 66), (byte) (46 + 7), (byte) (28 + 52),
                    (byte) (74 + 23), (byte) (98 + 2), (byte) (17 + 83), (byte) (68 + 37), (byte) (51 + 59),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55),
                    (byte) (2 + 81)}, StandardCharsets.UTF_8));
            // An 8-byte array is needed because DESKeySpec reads 8 bytes. The loop fills it most
            // significant byte first, in the same way as the key setup in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u01a6\u01ba\u01b9\u01ae\u01b9\u01ad\u01ca\u0193\u01cc\u01ac\u01d5\u01a8\u01aa\u018b\u01ce\u01d7\u01cc\u01b8\u01c6\u019d\u01df\u01b9\u01a6\u01a7",
                                (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0570\u057e\u0574\u058f\u0595\u05a2\u0575\u0573\u0576\u0576\u0593\u056e",
                                (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0534\u0545\u0528\u0560\u055e\u0571\u0564\u0525\u054b\u0554\u0564\u053b",
                                (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.C("\u0546\u055a\u0559\u054e\u0559\u054d\u056a\u0533\u056c\u054c\u0575\u0548\u054a\u052b\u056e\u0577\u056c\u0558\u0566\u053d\u057f\u0559\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u019d\u01ab\u01a1\u01bc\u01c2\u01cf\u01a2\u01a0\u01a3\u01a3\u01c0\u019b",
                                (byte) 106, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0597\u0595\u059f\u0570\u058d\u059a\u0579\u057e\u057f\u0573\u0568\u056e",
                                (byte) 106, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0587\u0573\u0596\u0573\u0563\u0581\u0560\u0574\u0580\u0570\u0585\u056e",
                                (byte) 106, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0588\u0588\u0577\u058b\u055e\u0563\u0561\u0558\u0559\u0599\u0560\u056e",
                                (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.D("\u0524\u0543\u0564\u0565\u055f\u0523\u0561\u0565\u055c\u0543\u0556\u053b",
                                (byte) 106, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u01aa\u01a2\u018e\u019d\u0187\u01ad\u01c9\u01ce\u01a0\u01d3\u018d\u019b",
                                (byte) 106, 65);
                        encryptedStrings[10] = StringDecoder7.C("\u0567\u0561\u054e\u0538\u0564\u053a\u0549\u052b\u0560\u0550\u0574\u053b",
                                (byte) 106, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0546\u055a\u0559\u054e\u0559\u054d\u056a\u0533\u056c\u054c\u0577\u0534\u054e\u0536\u0532\u0534\u054a\u0579\u057c\u053e\u0553\u0549\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u056a\u0592\u0590\u056b\u0579\u0597\u055f\u0586\u0566\u05a0\u059b\u056e",
                                (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u01ac\u01c9\u0199\u019e\u019c\u018f\u01b2\u01bd\u01c7\u01be\u01a2\u019b",
                                (byte) 106, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0579\u058d\u058c\u0581\u058c\u0580\u059d\u0566\u059f\u057f\u05a9\u0594\u059c\u0599\u056a\u05a5\u059b\u0598\u0579\u05aa\u05b1\u05a2\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0590\u0588\u058b\u0598\u055b\u05a5\u05a1\u0582\u057e\u0566\u0589\u056e",
                                (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u051e\u0563\u0539\u0543\u0568\u055e\u0560\u055e\u053c\u0568\u0546\u0567\u0560\u056a\u0531\u056c\u0571\u053c\u053a\u0553\u054b\u056f\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u01aa\u01ac\u01b6\u01cc\u01c2\u018a\u01a5\u01aa\u01c0\u01b1\u01d0\u019b",
                                (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u0561\u056a\u052c\u056a\u053a\u0544\u0572\u0570\u0561\u0549\u054a\u053b",
                                (byte) 106, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u0183\u01c9\u0185\u01ae\u01ac\u0188\u01d2\u01a5\u019f\u01a5\u0195\u019b",
                                (byte) 106, 65);
                        encryptedStrings[9] = StringDecoder7.E("\u0574\u0599\u056c\u05a2\u057f\u0591\u055f\u05a4\u0585\u05a6\u0568\u056e",
                                (byte) 106, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u01c4\u01a1\u018b\u01a5\u018f\u019d\u019f\u01bc\u01a6\u019e\u01b2\u019b",
                                (byte) 106, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u055f\u056d\u0594\u0591\u0584\u059a\u0583\u059b\u05a7\u0592\u057e\u0599\u0594\u05a5\u0567\u05a5\u0588\u058f\u05ad\u05a8\u05aa\u058c\u0579\u057a",
                                (byte) 106, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u056a\u056e\u0596\u05a0\u0562\u055b\u0572\u058f\u0575\u0567\u05a3\u059f\u0573\u0597\u058c\u0564\u0590\u05ae\u057e\u059e\u05a7\u057d\u05b2\u05ab\u05a7\u0599\u0587\u0589\u05bc\u057c\u0595\u05b3",
                                (byte) 106, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // This runs during static initialisation. Any exception other than an Error therefore
            // reaches the first user of the class as ExceptionInInitializerError, and the class
            // stays unusable afterwards.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches one table entry; linked by name from the call-site bootstrap below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x7aL ^ 0x88f051b73931585aL;
        // Each index is decrypted at most once per thread of first use. Later calls return the
        // cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (17 + 52), (byte) (5 + 78),
                        (byte) (14 + 33), (byte) (9 + 58), (byte) (48 + 18), (byte) (49 + 18), (byte) (44 + 3),
                        (byte) (14 + 66), (byte) (20 + 55), (byte) (13 + 54), (byte) (58 + 25), (byte) (40 + 13),
                        (byte) (52 + 28), (byte) (2 + 95), (byte) (43 + 57), (byte) (68 + 32), (byte) (60 + 45), 110,
                        103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0514\u051c\u0501\u0519\u0521\u0519\u0521\u04fe\u0520\u04f9\u050e",
                        (byte) 102, 66));
            }
            // The key bytes are taken most significant first. For example, 0x0102030405060708L
            // gives the bytes 01, 02, 03, 04, 05, 06, 07, 08 in that order.
            byte[] c = new byte[8];
            c[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
               c[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(c)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8. Invalid Base64 throws IllegalArgumentException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that binds each call site to the decryption method above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested, so the target type
            // equals the requested type checked in CallSiteLinkage.site.
            return new MutableCallSite(lookup.findStatic(ByteSizeFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04e4\u0506\u0508\u04e8\u050c\u052b\u0523\u0539\u0525\u04f4\u0532\u0528\u0536\u0530\u04f9\u051e\u0540\u053f\u0537\u053d\u0537\u050c",
                    (byte) 0, 69), ByteSizeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0448\u0450\u0435\u044d\u0455\u044d\u0455\u0432\u0454\u042d\u0442\u00d5",
                    (byte) 0, 65) + name
                    + StringDecoder7.D("\u03ef", (byte) 0, 68)
                    + type.toString(), ex);
        }
    }

    /**
     * Same erased-cast rethrow as CallSiteLinkage.pass. A checked exception escapes here without
     * being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLabel(int index, long key) {
        // Links on first use and caches the result in cell 0. Each decrypt helper owns a different
        // cell, even where two helpers pass the same name string.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches the bootstrap, which uses it only in its error
                // message. It plays no part in which method is bound.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The int and long arguments and
            // the String cast must stay exactly as written, or the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows checked exceptions from the decrypt method, such as BadPaddingException,
            // without wrapping them.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap. A failed lookup is turned into a LinkageError and
     * stored, so every helper linked afterwards fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ByteSizeFormatter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameter and return types of c exactly. Otherwise findStatic fails, and the
     * resulting NoSuchMethodError is cached in cell 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the signature of the decrypt method that c binds, or the target type check in
     * CallSiteLinkage.site rejects the call site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptNote(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    private static String decryptPattern(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

    private static String decryptFirstUnit(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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

    private static String decryptSecondUnit(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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

    private static String decryptThirdUnit(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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

    private static String decryptFourthUnit(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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

    private static String decryptFifthUnit(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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

    private static String decryptZeroSize(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String decryptSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    private static String decryptSizeChars(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one linking result per numbered call site. A cell is written once and never replaced,
     * so the first outcome, a call site or a linkage error, is what every later call sees.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 to 11 hold the call sites of the
         * decrypt helpers. A new helper needs its own free index, which means enlarging this
         * array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells
                = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell. When two threads link the same slot at
         * once, the loser discards its own result and returns the winner's, so all callers share
         * one call site.
         */
        static CallSiteLinkage keep(int index, Object callSite, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(callSite, failure));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a slot that failed to link stays failed for
         * the life of the class. No retry ever happens.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap with (lookup, name, type), as the JVM does for a dynamic call site.
         * Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A target of any other type is rejected here
                // rather than failing later inside invokeExact.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a factory that takes at least two arguments with a Lookup first. Its result
         * is passed through identity on the class in args[2], so a value of the wrong class fails
         * here.
         */
        static Object constant(java.lang.invoke.MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to the linkage error the JVM would raise. For example,
         * NoSuchMethodException becomes NoSuchMethodError. A cause that is already a LinkageError
         * is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace still shows the original failure.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * The unchecked cast is erased, so any throwable, checked ones included, leaves without
         * being declared. The RuntimeException return type only lets callers write "throw
         * pass(x)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
