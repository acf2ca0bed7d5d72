/*
 * Parses numeric strings into boxed Short, Integer, Long and Double values, returning a
 * caller-supplied default on null or malformed input, and formats byte counts as a scaled number
 * followed by a unit label. Every text constant it needs (delimiter set, zero-size text,
 * separator, symbol, number pattern and the unit suffixes) is produced by decrypting Base64
 * entries of a string table through lazily linked method-handle call sites. The static initializer
 * must fill the encoded table before any of those sites run, because each site resolves to the
 * decryptor, which reads that table and caches its output per index. Linked sites and linkage
 * failures are kept in one shared atomic array, so each site is linked at most once.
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

public class NumberUtils {

    /**
     * Each decoded string is addressed by an index into the string tables plus a long that feeds
     * the decrypt key; where a key field is paired with a mask field, the value passed is their
     * XOR.
     */
    private static int delimiterIndex = 0;

    private static long delimiterKey = Long.reverse(4937522348631931360L);

    private static long delimiterMask = Long.reverse(2449958197289549824L);

    /**
     * Sentinel returned by String.indexOf when the character is absent.
     */
    private static int noIndex = -1;

    private static int matchResult = 1;

    private static int noMatchResult = 0;

    /**
     * Built from a reversed bit pattern and used only as the multiplier in scaleValue.
     */
    private static double ratioFactor = Double.longBitsToDouble(Long.reverse(39426l));

    private static int zeroSuffixIndex = 1;

    /**
     * ANDing an index with -1 leaves it unchanged, so the zero-suffix and separator sites receive
     * their plain index.
     */
    private static int zeroSuffixMask = -1;

    private static long zeroSuffixKey = Long.reverse(7387480545921481184L);

    private static int unitLabelIndex = 2;

    private static long unitLabelKey = Long.reverse(4937522348631931360L);

    private static long unitLabelMask = Long.reverse(2449958197289549824L);

    /**
     * Both tables hold eleven entries, one per string index 0 through 10 used by the call sites
     * below.
     */
    private static int decodedSize = 11;

    private static int encodedSize = 11;

    private static int separatorIndex = 3;

    private static int separatorMask = -1;

    private static long separatorKey = Long.reverse(7387480545921481184L);

    private static int symbolIndex = 4;

    private static long symbolKey = Long.reverse(4937522348631931360L);

    private static long symbolMask = Long.reverse(2449958197289549824L);

    private static int sizePatternIndex = 5;

    private static long patternLongKey = Long.reverse(4937522348631931360L);

    private static long patternKeyMask = Long.reverse(2449958197289549824L);

    private static int unitCount = 5;

    private static int firstUnitSlot = 0;

    private static int firstUnitIndex = 6;

    private static long firstUnitKey = Long.reverse(4937522348631931360L);

    private static long firstUnitMask = Long.reverse(2449958197289549824L);

    private static int secondUnitSlot = 1;

    private static int secondUnitIndex = 7;

    private static long secondUnitKey = Long.reverse(4937522348631931360L);

    private static long secondUnitMask = Long.reverse(2449958197289549824L);

    private static int thirdUnitSlot = 2;

    private static int thirdUnitIndex = 8;

    private static long thirdUnitKey = Long.reverse(7387480545921481184L);

    private static int fourthUnitSlot = 3;

    private static int fourthUnitIndex = 9;

    private static long fourthUnitKey = Long.reverse(7387480545921481184L);

    private static int fifthUnitSlot = 4;

    private static int fifthUnitIndex = 10;

    private static long fifthUnitKey = Long.reverse(4937522348631931360L);

    private static long fifthUnitMask = Long.reverse(2449958197289549824L);

    /**
     * unitBase and powerBase come from the same bit pattern and so hold the same value, which
     * keeps the exponent chosen in formatSize in step with the divisor taken from unitPowers.
     */
    private static double unitBase = Double.longBitsToDouble(Long.reverse(2306l));

    private static int startPower = 0;

    private static double powerBase = Double.longBitsToDouble(Long.reverse(2306l));

    /**
     * Seed for the table-loading key; it is set inside loadEncodedStrings, before that method
     * derives its key from it.
     */
    private static long tableSeed;

    /**
     * Filled lazily by the decryptor; a null slot means the entry at that index has not been
     * decrypted yet.
     */
    private static String[] decodedCache;

    /**
     * Base64 ciphertexts indexed like decodedCache, filled once by loadEncodedStrings.
     */
    private static String[] encodedStrings;

    private static final String separatorText;

    private static final String unitSymbol;

    /**
     * Shared formatter built from the decoded pattern; formatSize calls it for every positive
     * size.
     */
    private static final DecimalFormat sizeFormat;

    /**
     * Unit labels in ascending order, one per power of the base; unitPowers[i] is the divisor that
     * goes with unitSuffixes[i].
     */
    private static final String[] unitSuffixes;
    private static final double[] unitPowers;

    /**
     * log10 of the base, so dividing log10(size) by it gives the logarithm of size in that base.
     */
    private static final double logBase;

    static {
        // Both arrays must exist and hold their encoded entries before the first stringSite call,
        // because the decryptor reads encodedStrings and writes decodedCache.
        decodedCache = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        loadEncodedStrings();
        // Each stringSite method has its own call-site cell, so these calls link separate sites,
        // all ending in the same cached decryptor.
        separatorText = stringSite0(separatorIndex & separatorMask, separatorKey);
        unitSymbol = stringSite1(symbolIndex, symbolKey ^ symbolMask);
        String fileSizePattern = stringSite2(sizePatternIndex, patternLongKey ^ patternKeyMask);
        // The pattern string is decoded first because the DecimalFormat constructor needs it.
        sizeFormat = new DecimalFormat(fileSizePattern);

        // The five slots are filled in ascending order; formatSize relies on slot i matching
        // powerBase raised to i.
        String[] byteUnits = new String[unitCount];
        byteUnits[firstUnitSlot] = stringSite3(firstUnitIndex, firstUnitKey ^ firstUnitMask);
        byteUnits[secondUnitSlot] = stringSite4(secondUnitIndex, secondUnitKey ^ secondUnitMask);
        byteUnits[thirdUnitSlot] = stringSite5(thirdUnitIndex, thirdUnitKey);
        byteUnits[fourthUnitSlot] = stringSite6(fourthUnitIndex, fourthUnitKey);
        byteUnits[fifthUnitSlot] = stringSite7(fifthUnitIndex, fifthUnitKey ^ fifthUnitMask);
        unitSuffixes = byteUnits;

        // Computed once here so formatSize avoids a logarithm of the base on every call.
        logBase = Math.log10(unitBase);
        unitPowers = new double[unitSuffixes.length];
        // Math.pow(x, 0) is 1, so unitPowers[0] is 1 and a size in the lowest unit is shown
        // undivided.
        for (int i = startPower; i < unitPowers.length; i++) {
            unitPowers[i] = Math.pow(powerBase, i);
        }
    }

    /**
     * Returns the default for null or any text Double.valueOf rejects; Double.valueOf accepts
     * surrounding whitespace, so " 1.5 " parses to 1.5.
     */
    public static Double parseDouble(String string, Double defaultValue) {
        if (string == null) return defaultValue;
        try {
            return Double.valueOf(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Delegates with a null default, so null means either null input or text that is not a valid
     * short.
     */
    @Nullable
    public static Short parseShortOrNull(String string) {
        return parseShort(string, null);
    }

    /**
     * Integer.valueOf does not trim and rejects values outside the int range, so " 12" and
     * "3000000000" both return the default.
     */
    public static Integer parseInteger(String string, Integer defaultValue) {
        if (string == null) return defaultValue;
        try {
            return Integer.valueOf(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Integer parseIntegerOrNull(String string) {
        return parseInteger(string, null);
    }

    /**
     * Same contract as parseInteger over the long range; a null default is passed through
     * unchanged.
     */
    public static Long parseLong(String string, Long defaultValue) {
        if (string == null) return defaultValue;
        try {
            return Long.valueOf(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Long parseLongOrNull(String string) {
        return parseLong(string, null);
    }

    /**
     * Text outside the short range, such as "40000", throws inside Short.valueOf and falls through
     * to the default.
     */
    public static Short parseShort(String string, Short defaultValue) {
        if (string == null) return defaultValue;
        try {
            return Short.valueOf(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Double parseDoubleOrNull(String string) {
        return parseDouble(string, null);
    }

    /**
     * Output is the formatted scaled value, then the decoded label at index 2, then the unit
     * suffix for the chosen power.
     */
    public static String formatSize(long size) {
        // Zero and negative sizes never reach the logarithm, which would give negative infinity or
        // NaN; they get the decoded text at index 1 instead.
        if (size <= 0L) return stringSite9(zeroSuffixIndex & zeroSuffixMask, zeroSuffixKey);
        // Because size is at least 1 here, log10(size) is at least 0 and the truncated index is
        // never negative; sizes beyond the last unit are clamped to it, so their value can grow
        // past the base. For size 1, log10 gives 0 and index is 0.
        int index = Math.min((int) (Math.log10(size) / logBase), unitSuffixes.length - 1);
        // With index 0 the divisor is 1, so size 1 yields value 1.0 before formatting.
        double value = (double) size / unitPowers[index];
        String unit = stringSite10(unitLabelIndex, unitLabelKey ^ unitLabelMask);
        return sizeFormat.format(value) + unit + unitSuffixes[index];
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping; the generic cast lets
     * callers write "throw rethrow(t)" so the compiler sees the statement end in a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw(T)t;
    }
    /**
     * Multiplies before dividing and works in double throughout, so a scale of 0 gives infinity or
     * NaN rather than an ArithmeticException.
     */
    public static double scaleValue(long value, long scale) {
        return (double) value * ratioFactor / scale;
    }

    // Fills the encoded string table; only the first table is ever selected.
    private static void loadEncodedStrings() {
        try {
            tableSeed = 548387189648105762l;
            long key = (tableSeed ^ 0xbcd0baab38094110l);
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            byte[] deskeyData = new byte[8];
            // The eight key bytes are the long split from its most significant byte down: byte i
            // is what remains after shifting left by 8*i and then right by 56.
            deskeyData[0x00] = (byte) (key >>> 0x38);
            for (int i = 0x01; i < 0x08; i++) {
                deskeyData[i] = (byte) (key << (i * 8) >>> 0x38);
            }
            DESKeySpec desKeySpec = new DESKeySpec(deskeyData);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
            cipher.init(0x02, secretKey, ivParameterSpec);
            // The loop runs only with i equal to 0, so each slot is assigned exactly once per
            // class load.
            for (int i = 0x00; i < 0x01; i++) {
                switch (i) {
                    case 0x00:
                        encodedStrings[0x00] = StringDecoder7.D("", (byte) 0x74, 0x44);
                        encodedStrings[0x01] = StringDecoder7.E("", (byte) 0x74, 0x45);
                        encodedStrings[0x02] = StringDecoder7.A("", (byte) 0x74, 0x41);
                        encodedStrings[0x03] = StringDecoder7.E("", (byte) 0x74, 0x45);
                        encodedStrings[0x04] = StringDecoder7.C("", (byte) 0x74, 0x43);
                        encodedStrings[0x05] = StringDecoder7.A("", (byte) 0x74, 0x41);
                        encodedStrings[0x06] = StringDecoder7.E("", (byte) 0x74, 0x45);
                        encodedStrings[0x07] = StringDecoder7.D("", (byte) 0x74, 0x44);
                        encodedStrings[0x08] = StringDecoder7.F("", (byte) 0x74, 0x46);
                        encodedStrings[0x09] = StringDecoder7.A("", (byte) 0x74, 0x41);
                        encodedStrings[0x0a] = StringDecoder7.B("", (byte) 0x74, 0x42);
                        break;
                    case 0x02:
                        encodedStrings[0x00] = StringDecoder7.F("", (byte) 0x74, 0x46);
                        break;
                    case 0x01:
                        encodedStrings[0x00] = StringDecoder7.A("", (byte) 0x74, 0x41);
                        encodedStrings[0x01] = StringDecoder7.B("", (byte) 0x74, 0x42);
                        encodedStrings[0x02] = StringDecoder7.A("", (byte) 0x74, 0x41);
                        encodedStrings[0x03] = StringDecoder7.B("", (byte) 0x74, 0x42);
                        encodedStrings[0x04] = StringDecoder7.B("", (byte) 0x74, 0x42);
                        encodedStrings[0x05] = StringDecoder7.F("", (byte) 0x74, 0x46);
                        encodedStrings[0x06] = StringDecoder7.C("", (byte) 0x74, 0x43);
                        encodedStrings[0x07] = StringDecoder7.C("", (byte) 0x74, 0x43);
                        encodedStrings[0x08] = StringDecoder7.F("", (byte) 0x74, 0x46);
                        encodedStrings[0x09] = StringDecoder7.C("", (byte) 0x74, 0x43);
                        encodedStrings[0x0a] = StringDecoder7.E("", (byte) 0x74, 0x45);
                        break;
                    case 0x04:
                        encodedStrings[0x00] = StringDecoder7.E("", (byte) 0x74, 0x45);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable thrown) {throw rethrow(thrown);}
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int key, long suffix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long mixes the caller's second argument with two fixed constants, so the
        // stringSite callers each pass a value chosen for their own index.
        long seed = (suffix ^ 0x44l ^ 0xbcd0baab38094110l);
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decodedCache[key] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x42, 0x42));
            }
            byte[] deskeyData = new byte[8];
            // Same most-significant-first byte split as in loadEncodedStrings, applied to this
            // call's seed.
            deskeyData[0x00] = (byte) (seed >>> 0x38);
            for (int i = 0x01; i < 0x08; i++) {
                deskeyData[i] = (byte) (seed << (i * 8) >>> 0x38);
            }
            DESKeySpec desKeySpec = new DESKeySpec(deskeyData);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(0x02, secretKey, ivParameterSpec);
            // The table entry is Base64-decoded, decrypted and read as UTF-8; a null or malformed
            // entry makes this line throw before anything is cached.
            decodedCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }
        return decodedCache[key];
    }

    /**
     * Returns true when the character occurs anywhere in the decoded delimiter string at index 0.
     */
    public static boolean isDelimiter(char c) {
        // For a match at position 0, indexOf gives 0, which exceeds -1, and (1 & 1) != 0 yields
        // true; an absent character gives -1 and (0 & 1) != 0 yields false.
        return stringSite8(delimiterIndex, delimiterKey ^ delimiterMask).indexOf(c) > noIndex ? (matchResult & 0x00000001) != 0 : (noMatchResult & 0x00000001) != 0;
    }

    // Links a call site to the string decryptor, which is looked up by its name "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested (int, long) to String type; site()
            // then rejects the call site if its target type differs.
            return new MutableCallSite(lookup.findStatic(NumberUtils.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), (MethodType.fromMethodDescriptorString((StringDecoder7.E("", (byte) 0x7c, 0x45)), NumberUtils.class.getClassLoader()))).asType(type));
        } catch (Exception exception) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException((StringDecoder7.A("", (byte) 0x7c, 0x41)) + name + (StringDecoder7.B("", (byte) 0x7c, 0x42)) + type.toString(), exception);
        }
    }

    /**
     * Links its call site on first use and keeps it in cell 0; every later call reuses the stored
     * site, or rethrows the stored linkage error.
     */
    private static String stringSite0(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                // The arguments are the lookup, a name and the call type, matching the three
                // parameters of bootstrapType.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of linking again.
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String; the cast and the int and
            // long arguments produce it, and site() has already checked the target has that type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            // Exceptions from the target propagate unchanged and unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by every string site; the string sites use
     * cell 0 and cells 2 through 11.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NumberUtils.class, (""), bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are converted to the matching LinkageError and
                // stored, so the same failure is rethrown on each call.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() throws the stored error if the lookup failed.
        return (MethodHandle) cell.get();
    }

    /**
     * Type of the bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Type shared by every string site and by the adapted decryptor target.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy link-then-invoke pattern as stringSite0, using cell 2.
     */
    private static String stringSite1(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String stringSite2(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String stringSite3(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 5.
     */
    private static String stringSite4(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String stringSite5(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 7.
     */
    private static String stringSite6(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 8.
     */
    private static String stringSite7(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 9; isDelimiter calls this on every call, relying on the decryptor's
     * cache.
     */
    private static String stringSite8(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 10.
     */
    private static String stringSite9(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 11, the last slot of the twelve-cell array.
     */
    private static String stringSite10(int key1, long key2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError met while linking; exactly
     * one of the two is expected to be non-null.
     */
    private static final class CallSiteLinkage {
        /**
         * Twelve slots: cell 1 for the bootstrap handle and cells 0 and 2 through 11 for the
         * eleven string sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new cell only if the slot is still empty, so when threads race,
         * the first stored cell wins and every caller gets that same cell back.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error each time rather than returning null, so a failed link never
         * looks like a missing value.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks the result before it is cached.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a call site whose target has any other type
                // is rejected here, before invokeExact could fail later.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, and treats args[2] as a Class, passing the bootstrap result through that
         * type's identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed resolution would raise: a
         * LinkageError cause is returned as is, IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) return (LinkageError) reflective.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) error = new NoSuchFieldError(reflective.getMessage());
            // The cause is the original exception's own cause when it has one, otherwise the
            // original exception itself.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged, checked or not, while letting callers write "throw
         * pass(t)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
