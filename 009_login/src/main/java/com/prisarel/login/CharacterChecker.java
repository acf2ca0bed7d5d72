/*
 * Provides static helpers: a byte-count formatter that picks a unit by logarithm, a
 * character-membership test, and lenient number parsers that return a default instead of throwing.
 * The texts the formatter and the checker use are held as Base64 text, decrypted on first use with
 * a key built through DESKeySpec, and reached through decodeSite methods that resolve a call site
 * once per slot and cache it in Linkage. The static initializer must run its steps in order:
 * assign the argument fields, size the two string tables, fill the encoded table, decode the
 * display texts, number pattern and unit names, and only then build the power table.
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
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static; instances hold no state.
 */
public class CharacterChecker {

    /**
     * The number pattern is itself a decoded string, so the numeric part of formatBytes output is
     * fixed at class load.
     */
    private static final DecimalFormat formatter;
    /**
     * Base-10 logarithm of base; formatBytes divides log10(value) by it to get the logarithm of
     * value in that base without recomputing it per call.
     */
    private static final double log10Base;
    private static final String primaryText;
    private static final String secondaryText;
    /**
     * Unit suffixes indexed by exponent: unitNames[i] labels values divided by powers[i], so the
     * two arrays must keep the same length.
     */
    private static final String[] unitNames;
    /**
     * powers[i] is powerBase raised to i, filled after unitNames so its length can match.
     */
    private static final double[] powers;
    private static int characterSetIndex = 0 >>> 252 | 0 << -252;
    /**
     * Index and key pair handed to decodeSite8 to obtain the character set that isListedCharacter
     * searches.
     */
    private static long characterSetKey;
    /**
     * foundResult and missingResult are read only through their lowest bit, which decides the
     * boolean isListedCharacter returns.
     */
    private static int foundResult;
    private static int missingResult;
    /**
     * isListedCharacter counts an indexOf result greater than this value as a hit.
     */
    private static int notFoundIndex;
    /**
     * Each Index, Mask and Key group is the argument pair for one decodeSite call; a Mask is ANDed
     * with its index and a KeyMask is XORed with its key before the call.
     */
    private static int emptyIndex, emptyMask;
    private static long emptyKey;
    private static int separatorIndex;
    private static long separatorKey;
    /**
     * Lengths of decodedStrings and encodedStrings; a() reads both arrays with one index, so every
     * index passed to it must be below both lengths.
     */
    private static int decodedSize, encodedSize;
    private static int primaryIndex, primaryMask;
    private static long primaryKey;
    private static int secondaryIndex;
    private static long secondaryKey;
    private static int patternIndex, patternMask;
    private static long patternKey;
    private static int unitCount;
    private static int firstUnitSlot, firstUnitIndex;
    private static long firstUnitKey, firstUnitKeyMask;
    private static int secondUnitSlot, secondUnitIndex;
    private static long secondUnitKey;
    private static int thirdUnitSlot, thirdUnitIndex;
    private static long thirdUnitKey;
    private static int fourthUnitSlot, fourthUnitIndex;
    private static long fourthUnitKey, fourthUnitKeyMask;
    private static int fifthUnitSlot, fifthUnitIndex;
    private static long fifthUnitKey, fifthUnitKeyMask;
    /**
     * Written in loadLiteralTables and XORed there with a constant to form the key it builds.
     */
    private static long cipherSeed;
    /**
     * base picks the unit through log10Base while powerBase sets the divisors in powers;
     * formatBytes chooses units that match their divisors only while the two agree.
     */
    private static double base;
    private static double powerBase;
    private static int firstPowerIndex;
    /**
     * Multiplier that ratio applies to the numerator.
     */
    private static double ratioFactor;
    /**
     * encodedStrings holds Base64 ciphertext filled by loadLiteralTables; decodedStrings caches
     * the plaintext a() produces for the same index, with null meaning not yet decoded.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        // Argument pairs and sizes are assigned before any decode call or table allocation, since
        // those steps read them.
        characterSetKey = Long.reverse(-5547831195906587828L);
        notFoundIndex = (-1 >>> 246 | -1 << -246) & ~0;
        foundResult = 134217728 >>> 59 | 134217728 << ~59 + 1;
        missingResult = Integer.reverse(0);
        ratioFactor = Double.longBitsToDouble(Long.reverse(39426L));
        emptyIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyMask = -1 >>> 247 | -1 << -247;
        emptyKey = Long.reverse(-5547831195906587828L);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-5547831195906587828L);
        decodedSize = (176 >>> 68 | 176 << ~68 + 1) & ~0;
        encodedSize = Integer.reverse(-805306368);
        primaryIndex = Integer.reverse(-1073741824);
        primaryMask = Integer.reverse(-1);
        primaryKey = Long.reverse(-5547831195906587828L);
        secondaryIndex = Integer.reverse(536870912);
        secondaryKey = Long.reverse(-5547831195906587828L);
        patternIndex = (640 >>> 103 | 640 << ~103 + 1) & ~0;
        patternMask = Integer.reverse(-1);
        patternKey = Long.reverse(-5547831195906587828L);
        unitCount = 327680 >>> 144 | 327680 << ~144 + 1;
        firstUnitSlot = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        firstUnitIndex = Integer.reverse(1610612736);
        firstUnitKey = Long.reverse(3531425652872332108L);
        firstUnitKeyMask = Long.reverse(-9079256848778919936L);
        secondUnitSlot = (8 >>> 195 | 8 << -195) & ~0;
        secondUnitIndex = 3670016 >>> 211 | 3670016 << ~211 + 1;
        secondUnitKey = Long.reverse(-5547831195906587828L);
        thirdUnitSlot = Integer.reverse(1073741824);
        thirdUnitIndex = 4096 >>> 233 | 4096 << ~233 + 1;
        thirdUnitKey = Long.reverse(-5547831195906587828L);
        fourthUnitSlot = (100663296 >>> 89 | 100663296 << -89) & ~0;
        fourthUnitIndex = 2359296 >>> 242 | 2359296 << ~242 + 1;
        fourthUnitKey = Long.reverse(3531425652872332108L);
        fourthUnitKeyMask = Long.reverse(-9079256848778919936L);
        fifthUnitSlot = (1048576 >>> 82 | 1048576 << ~82 + 1) & ~0;
        fifthUnitIndex = Integer.reverse(1342177280);
        fifthUnitKey = Long.reverse(3531425652872332108L);
        fifthUnitKeyMask = Long.reverse(-9079256848778919936L);
        base = Double.longBitsToDouble(Long.reverse(2306L));
        firstPowerIndex = Integer.reverse(0);
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Both tables must exist before loadLiteralTables writes encodedStrings and before any
        // decode call reads decodedStrings.
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        // Fills encodedStrings; every decodeSite call below depends on it having run.
        loadLiteralTables();
        primaryText = decodeSite0(primaryIndex & primaryMask, primaryKey);
        secondaryText = decodeSite1(secondaryIndex, secondaryKey);
        formatter = new DecimalFormat(decodeSite2(patternIndex & patternMask, patternKey));
        // Names go into explicit slots rather than call order; unitCount sets the length, and any
        // slot left unwritten stays null and would print as "null" in formatBytes.
        String[] names = new String[unitCount];
        names[firstUnitSlot] = decodeSite3(firstUnitIndex, firstUnitKey ^ firstUnitKeyMask);
        names[secondUnitSlot] = decodeSite4(secondUnitIndex, secondUnitKey);
        names[thirdUnitSlot] = decodeSite5(thirdUnitIndex, thirdUnitKey);
        names[fourthUnitSlot] = decodeSite6(fourthUnitIndex, fourthUnitKey ^ fourthUnitKeyMask);
        names[fifthUnitSlot] = decodeSite7(fifthUnitIndex, fifthUnitKey ^ fifthUnitKeyMask);
        unitNames = names;
        // Computed after unitNames is final so that powers can take its length.
        log10Base = Math.log10(base);
        powers = new double[unitNames.length];
        // Each entry is powerBase to the power i; for i = 2 that is powerBase squared.
        for (int i = firstPowerIndex; i < powers.length; i++) {
            powers[i] = Math.pow(powerBase, i);
        }
    }

    /**
     * Computes word1 * ratioFactor / word2 in double arithmetic: the longs are widened, so a word2
     * of 0 yields Infinity or NaN rather than an ArithmeticException.
     */
    public static double ratio(long word1, long word2) {
        return word1 * ratioFactor / word2;
    }

    /**
     * Renders a count as a scaled number, a separator and a unit name. Zero and negative values
     * skip the logarithm, which would give negative infinity or NaN, and return a fixed decoded
     * text.
     */
    public static String formatBytes(long value) {
        if (value <= 0) {
            return CharacterChecker.decodeSite9(emptyIndex & emptyMask, emptyKey);
        }
        // The cast truncates the base logarithm toward zero, and Math.min keeps very large values
        // in the last unit. Example: value 1 gives log10 0, index 0, divisor powers[0] = 1, shown
        // value 1; with a base b above 3, a value of 3·b² gives a quotient just over 2, so index
        // 2. Rounding can put an exact power of base one unit lower.
        int unitIndex = Math.min((int) (Math.log10(value) / log10Base), unitNames.length - 1);
        // Divides by the precomputed power, so the number is value expressed in the chosen unit;
        // past the last unit the clamp makes it grow without bound.
        double scaledValue = value / powers[unitIndex];
        return formatter.format(scaledValue) + CharacterChecker.decodeSite10(separatorIndex, separatorKey) + unitNames[unitIndex];
    }

    /**
     * Decodes the character set and tests membership with indexOf; the result is the low bit of
     * foundResult on a hit and of missingResult on a miss.
     */
    public static boolean isListedCharacter(char character) {
        return (CharacterChecker.decodeSite8(characterSetIndex, characterSetKey).indexOf(character) > notFoundIndex) ? (foundResult & 1) != 0 : (missingResult & 1) != 0;
    }

    /**
     * Delegates with a null default, so null or malformed input returns null; the same holds for
     * the other one-argument parsers below.
     */
    @Nullable
    public static Long parseLong(String value) {
        return parseLong(value, null);
    }

    @Nullable
    public static Double parseDouble(String value) {
        return parseDouble(value, null);
    }

    @Nullable
    public static Integer parseInteger(String value) {
        return parseInteger(value, null);
    }

    @Nullable
    public static Short parseShort(String value) {
        return parseShort(value, null);
    }

    /**
     * Null input returns defaultValue without parsing; Long.valueOf takes an optional sign but no
     * spaces, so " 5" or a value past Long.MAX_VALUE throws NumberFormatException and yields
     * defaultValue.
     */
    public static Long parseLong(String value, Long defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Unlike the integer parsers, Double.valueOf trims whitespace and accepts "1e3", "NaN" and
     * "Infinity"; a magnitude too large, such as "1e400", becomes Infinity rather than the
     * default.
     */
    public static Double parseDouble(String value, Double defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "2147483648" is one past Integer.MAX_VALUE, so it throws and returns defaultValue.
     */
    public static Integer parseInteger(String value, Integer defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Short range is -32768 to 32767, so "40000" is numeric but out of range and returns
     * defaultValue.
     */
    public static Short parseShort(String value, Short defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Short.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Looks up a static method of this class by a name built from bytes (the one the comment on
     * a() refers to), with a descriptor taken from a decoded string, adapts it with asType to the
     * requested methodType and wraps it. methodName serves only the error text; any lookup or
     * adaptation failure becomes a RuntimeException naming the method and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(CharacterChecker.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 50,
                                    66),
                                    CharacterChecker.class.getClassLoader()))
                    .asType(methodType);
            // A MutableCallSite lets its target be swapped later without relinking callers.
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 50,
                    69) + methodName + StringDecoder7.C("", (byte) 50,
                    67) + methodType
                    .toString(), e);
        }
    }

    /**
     * Builds a key from cipherSeed and a cipher set to decrypt, then fills encodedStrings; the
     * array must already hold at least 11 entries, since case 0 writes indices 0 through 10.
     */
    private static void loadLiteralTables() {
        try {
            cipherSeed = 3657508266422059148L;
            // XOR with a fixed constant; a() derives its key the same way from its key argument,
            // with 0x41 also folded in.
            long cipherKey = cipherSeed ^ 0xf4f82b3285b1e4e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top 8 bits, and the loop shifts left
            // by i*8 then right by 56 to isolate byte i. A key of 0x0102030405060708 gives bytes
            // 01 through 08.
            keyBytes[0] = (byte) (cipherKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // An all-zero 8-byte IV, the same one a() uses.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            // With one segment the loop runs only for i = 0, so the case 0 assignments are the
            // ones that take effect.
            int segmentCount = 1;

            for (int i = 0; i < segmentCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 24,
                                70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 24,
                                66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 24,
                                68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 24,
                                67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 24,
                                68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 24,
                                68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 24,
                                70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 24,
                                70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 24,
                                70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 24,
                                69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 24,
                                68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 24,
                                65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 24,
                                67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 24,
                                69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 24,
                                66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 24,
                                70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 24,
                                65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 24,
                                69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 24,
                                69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            // Throws the original throwable as is, checked or not, instead of wrapping it.
            throw rethrow(throwable);
        }
    }

    // Resolved by name ("a") from createCallSite, so the name has to stay.
    private static String a(int index, long encodedStringKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from encodedStringKey; decodedStrings[index] acts as a cache, so the key
        // matters only on the first call for an index and later calls return the stored text
        // whatever key they pass.
        long cipherKey = encodedStringKey ^ 0x41L ^ 0xf4f82b3285b1e4e0L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a decoded message; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.A("", (byte) 98,
                        65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The Base64 text is decoded, decrypted and read as UTF-8; a wrong key or corrupt text
            // surfaces as BadPaddingException or IllegalBlockSizeException, and nothing is cached
            // then.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decodedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Lets a checked throwable escape undeclared: the cast to T is erased, so the object is thrown
     * unchanged. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves a call site of type (int, long)String once, caches it in Linkage slot 0, and
     * invokes its target. A LinkageError during resolution is cached too, so later calls rethrow
     * that same error rather than retrying.
     */
    private static String decodeSite0(int param1, long key) {
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                cached = Linkage.keep(0, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to equal the target type exactly: int and
            // long arguments and a String result, as stringType declares and site checks.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            // Any throwable from the target propagates unchanged through pass.
            throw Linkage.pass(t);
        }
    }

    /**
     * Finds the bootstrap method by reflection once and caches the handle in slot 1, shared by all
     * decodeSite methods; a reflective failure is turned into the matching LinkageError and
     * cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(CharacterChecker.class, "", CharacterChecker.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                cached = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the shape createCallSite has and the three
     * arguments site passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class,
                MethodType.class);
    }

    /**
     * Type every decode call site must have; site compares it with the resolved target's type.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as decodeSite0; decodeSite1 through decodeSite10 use slots 2 to 11, since slot 1
     * belongs to bootstrapHandle.
     */
    private static String decodeSite1(int param1, long key) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite2(int param1, long key) {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite3(int param1, long key) {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                cached = Linkage.keep(4, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite4(int param1, long key) {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                cached = Linkage.keep(5, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite5(int param1, long key) {
        Linkage cached = Linkage.cells.get(6);
        if (cached == null) {
            try {
                cached = Linkage.keep(6, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite6(int param1, long key) {
        Linkage cached = Linkage.cells.get(7);
        if (cached == null) {
            try {
                cached = Linkage.keep(7, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite7(int param1, long key) {
        Linkage cached = Linkage.cells.get(8);
        if (cached == null) {
            try {
                cached = Linkage.keep(8, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite8(int param1, long key) {
        Linkage cached = Linkage.cells.get(9);
        if (cached == null) {
            try {
                cached = Linkage.keep(9, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite9(int param1, long key) {
        Linkage cached = Linkage.cells.get(10);
        if (cached == null) {
            try {
                cached = Linkage.keep(10, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses slot 11, the highest index the cells array has room for; another site would need a
     * larger array.
     */
    private static String decodeSite10(int param1, long key) {
        Linkage cached = Linkage.cells.get(11);
        if (cached == null) {
            try {
                cached = Linkage.keep(11, Linkage.site(CharacterChecker.bootstrapHandle(), MethodHandles.lookup(), "", CharacterChecker.stringType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(param1, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * One cached resolution result, either a value or the LinkageError resolution raised, kept in
     * a shared array indexed by slot.
     */
    private static final class Linkage {

        /**
         * Twelve slots: 0 for decodeSite0, 1 for the bootstrap handle, 2 to 11 for decodeSite1 to
         * decodeSite10.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race the first result wins
         * and every caller gets the stored entry, not necessarily its own.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            Linkage repaired = new Linkage(value, error);
            cells.compareAndSet(slot, null, repaired);
            return cells.get(slot);
        }

        /**
         * Throws the cached error on each call, so a failed resolution stays failed for that slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks the result is a CallSite
         * whose target type equals args[2]; Errors pass through and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object resolved = bootstrap.invokeWithArguments(args);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) resolved;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, calls it, and
         * passes the result through an identity handle of the Class in args[2], which converts it
         * to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> valueType = (Class<?>) args[2];
                return MethodHandles.identity(valueType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned
         * directly; otherwise the later checks override earlier ones, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError repaired = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                repaired = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                repaired = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                repaired = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the root cause, or the exception itself when it has none.
            repaired.initCause(e.getCause() == null ? e : e.getCause());
            return repaired;
        }

        /**
         * Same unchecked rethrow as CharacterChecker.rethrow, used by the decodeSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
