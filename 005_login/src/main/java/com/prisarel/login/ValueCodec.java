/*
 * Offers lenient parsing of integer, short, long and double text, a byte-count formatter, a ratio
 * helper and a delimiter test, while the text these helpers need is held as encrypted Base64
 * entries and decrypted only when first asked for. The static initializer fills encodedStrings,
 * then obtains the DecimalFormat pattern, the separator and the unit labels through the decodeSite
 * methods. Each decodeSite method lazily links a MutableCallSite through bootstrapHandle and
 * bootstrapStatic, stores it in a CallSiteCache cell, and invokes its target, which reaches a to
 * decrypt one entry and keep it in decodedCache. encodedStrings must be filled before any
 * decodeSite call succeeds.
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
import java.security.spec.KeySpec;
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

public class ValueCodec {

    /**
     * Each decoded string has an index field naming its slot in encodedStrings and decodedCache,
     * plus a key field and sometimes a mask field; callers pass index or index & mask as the int
     * argument, and key or key ^ mask as the long seed that a turns into a DES key.
     */
    private static int delimiterIndex = Integer.reverse(0);
    private static long delimiterKey = Long.reverse(9072156420733883101L);
    private static int notFoundIndex;
    private static int matchFlag;
    private static int noMatchFlag;
    private static double ratioScale;
    private static int zeroLabelIndex;
    private static long zeroLabelKey;
    private static long zeroLabelMask;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int decodedCacheSize;
    private static int encodedCount;
    private static int labelAIndex;
    private static long labelAKey;
    private static long labelAMask;
    private static int labelBIndex;
    private static long labelBKey;
    private static long labelBMask;
    private static int formatIndex;
    private static int formatIndexMask;
    private static long formatKey;
    private static int unitCount;
    private static int unitSlot0;
    private static int unit0Index;
    private static int unit0IndexMask;
    private static long unit0Key;
    private static int unitSlot1;
    private static int unit1Index;
    private static long unit1Key;
    private static long unit1Mask;
    private static int unitSlot2;
    private static int unit2Index;
    private static long unit2Key;
    private static long unit2Mask;
    private static int unitSlot3;
    private static int unit3Index;
    private static long unit3Key;
    private static int unitSlot4;
    private static int unit4Index;
    private static long unit4Key;
    private static long unit4Mask;
    private static double logBase;
    private static int powerStart;
    private static double powerBase;
    private static long desKeyBits;
    /**
     * Base64 ciphertext for each decodable string, filled once by initEncodedStrings and read by a
     * at the same index used for decodedCache.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext per slot, null until a first decrypts that slot; after that the stored string is
     * returned for that index whatever seed is passed.
     */
    private static String[] decodedCache;
    /**
     * Built once from a decrypted pattern and shared by every formatBytes call.
     */
    private static final DecimalFormat decimalFormat;
    private static final String  cachedLabelA;
    private static final String  cachedLabelB;
    /**
     * Unit suffixes in ascending order; formatBytes picks one by the same index it uses for
     * unitPowers, so both arrays must keep equal length.
     */
    private static final String[] unitLabels;
    private static final double  log10Base;
    /**
     * unitPowers[i] is powerBase raised to i, so dividing by it rescales a byte count to unit i.
     */
    private static final double[] unitPowers;

    static {
        // Indexes and keys for the encrypted string table
        notFoundIndex = Integer.reverse(-1);
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        noMatchFlag = 0 >>> 150 | 0 << ~150 + 1;
        ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
        zeroLabelIndex = (16777216 >>> 56 | 16777216 << -56) & ~0;
        zeroLabelKey = Long.reverse(3739894461927215837L);
        zeroLabelMask = Long.reverse(5620492334958379008L);
        separatorIndex = (8192 >>> 204 | 8192 << -204) & ~0;
        separatorKey = Long.reverse(3739894461927215837L);
        separatorMask = Long.reverse(5620492334958379008L);
        decodedCacheSize = -1342177280 >>> 60 | -1342177280 << -60;
        encodedCount = Integer.reverse(-805306368);
        labelAIndex = Integer.reverse(-1073741824);
        labelAKey = Long.reverse(3739894461927215837L);
        labelAMask = Long.reverse(5620492334958379008L);
        labelBIndex = Integer.reverse(536870912);
        labelBKey = Long.reverse(3739894461927215837L);
        labelBMask = Long.reverse(5620492334958379008L);
        formatIndex = Integer.reverse(-1610612736);
        formatIndexMask = Integer.reverse(-1);
        formatKey = Long.reverse(9072156420733883101L);
        unitCount = Integer.reverse(-1610612736);
        unitSlot0 = 0 >>> 207 | 0 << ~207 + 1;
        unit0Index = Integer.reverse(1610612736);
        unit0IndexMask = Integer.reverse(-1);
        unit0Key = Long.reverse(9072156420733883101L);
        unitSlot1 = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
        unit1Index = (-2147483645 >>> 63 | -2147483645 << ~63 + 1) & ~0;
        unit1Key = Long.reverse(3739894461927215837L);
        unit1Mask = Long.reverse(5620492334958379008L);
        unitSlot2 = (536870912 >>> 28 | 536870912 << ~28 + 1) & ~0;
        unit2Index = Integer.reverse(268435456);
        unit2Key = Long.reverse(3739894461927215837L);
        unit2Mask = Long.reverse(5620492334958379008L);
        unitSlot3 = Integer.reverse(-1073741824);
        unit3Index = 144 >>> 196 | 144 << ~196 + 1;
        unit3Key = Long.reverse(9072156420733883101L);
        unitSlot4 = Integer.reverse(536870912);
        unit4Index = Integer.reverse(1342177280);
        unit4Key = Long.reverse(3739894461927215837L);
        unit4Mask = Long.reverse(5620492334958379008L);
        logBase = Double.longBitsToDouble(Long.reverse(2306L));
        powerStart = 0 >>> 18 | 0 << ~18 + 1;
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Both arrays must exist before initEncodedStrings writes ciphertexts and before any
        // decodeSite call lets a cache plaintexts; moving these lines lower would fail class
        // initialization with a NullPointerException.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // Runs before the first decodeSite call below, because a reads encodedStrings[index] and
        // Base64-decodes it.
        initEncodedStrings();
        cachedLabelA = decodeSite0(labelAIndex, labelAKey ^ labelAMask);
        cachedLabelB = decodeSite1(labelBIndex, labelBKey ^ labelBMask);
        // The pattern comes from the string table, so the number layout used by formatBytes, such
        // as digits and grouping, is set by that entry and not by code here.
        decimalFormat = new DecimalFormat(decodeSite2(formatIndex & formatIndexMask, formatKey));
        // Each slot index below chooses where its decoded label lands, so the array order and not
        // the call order is what formatBytes depends on.
        String[] labels = new String[unitCount];
        labels[unitSlot0] = decodeSite3(unit0Index & unit0IndexMask, unit0Key);
        labels[unitSlot1] = decodeSite4(unit1Index, unit1Key ^ unit1Mask);
        labels[unitSlot2] = decodeSite5(unit2Index, unit2Key ^ unit2Mask);
        labels[unitSlot3] = decodeSite6(unit3Index, unit3Key);
        labels[unitSlot4] = decodeSite7(unit4Index, unit4Key ^ unit4Mask);
        unitLabels = labels;
        // logBase and powerBase are set from the same expression above, so the logarithm that
        // picks a unit and the power that divides by it share one base.
        log10Base = Math.log10(logBase);
        unitPowers = new double[unitLabels.length];
        // Starting at powerStart, the loop fills every slot up to unitLabels.length, keeping
        // unitPowers aligned with unitLabels.
        for (int i = powerStart; i < unitPowers.length; i++) {
            unitPowers[i] = Math.pow(powerBase, i);
        }
    }

    @Nullable
    public static Long parseLongOrNull(String text) {
        // Delegates with a null fallback, so null, malformed and out-of-range text all give null.
        return parseLongOr(text, null);
    }

    @Nullable
    public static Short parseShortOrNull(String text) {
        // Same as parseShortOr with a null fallback; text such as "40000", beyond the short range,
        // also yields null.
        return parseShortOr(text, null);
    }

    public static Integer parseIntegerOr(String text, Integer fallback) {
        // Null is checked up front because Integer.valueOf(null) throws NumberFormatException.
        if (text == null) {
            return fallback;
        }
        try {
            // Integer.valueOf accepts a leading sign but no spaces, so "+12" gives 12 while " 12"
            // or "12a" fall through to the fallback.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Nullable
    public static Integer parseIntegerOrNull(String text) {
        return parseIntegerOr(text, null);
    }

    public static Short parseShortOr(String text, Short fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            // Short.valueOf throws NumberFormatException both for bad syntax and for values
            // outside -32768 to 32767, so parseShortOr("40000", (short) 1) returns 1.
            return Short.valueOf(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Long parseLongOr(String text, Long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            // Overflow also reaches the catch: "9223372036854775808", one above Long.MAX_VALUE,
            // returns the fallback.
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Double parseDoubleOr(String text, Double fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            // Unlike the integral parsers, Double.valueOf trims surrounding whitespace and accepts
            // forms such as "NaN", "Infinity" and "1e3", so " 1e3 " gives 1000.0 here.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Nullable
    public static Double parseDoubleOrNull(String text) {
        // Delegates with a null fallback, so callers must check for null before unboxing.
        return parseDoubleOr(text, null);
    }

    public static String formatBytes(long bytes) {
        // Zero and negative counts skip the logarithm, which would be negative infinity or NaN,
        // and return the dedicated zero label.
        if (bytes <= 0L) {
            return decodeSite8(zeroLabelIndex, zeroLabelKey ^ zeroLabelMask);
        }
        // The int cast truncates toward zero, and bytes is at least 1 here, so the index is never
        // negative; Math.min clamps counts beyond the largest unit to the last label. With base b,
        // a count of 3 times b squared has a base-b logarithm a little above 2, so the index is 2.
        int unitIndex = Math.min((int) (Math.log10(bytes) / log10Base), unitLabels.length - 1);
        // Continuing the example, 3 times b squared divided by unitPowers[2], which is b squared,
        // gives 3.0, which decimalFormat renders before the separator and the unit label.
        double value = bytes / unitPowers[unitIndex];
        return decimalFormat.format(value)
                + decodeSite9(separatorIndex, separatorKey ^ separatorMask)
                + unitLabels[unitIndex];
    }

    public static double scaledRatio(long value, long total) {
        // value is promoted to double by the multiplication, so no long overflow occurs, and a
        // zero total gives Infinity or NaN instead of an ArithmeticException.
        return value * ratioScale / total;
    }

    public static boolean isDelimiter(char ch) {
        // The delimiter set is decrypted on the first call and served from decodedCache after
        // that, so later calls cost only the call-site dispatch and a lookup.
        String delimiters = decodeSite10(delimiterIndex, delimiterKey);
        // indexOf returns the first position of ch or a negative value, and notFoundIndex is the
        // threshold compared against it.
        if (delimiters.indexOf(ch) > notFoundIndex) {
            // The result is the low bit of matchFlag when ch occurs in the set, and the low bit of
            // noMatchFlag otherwise.
            return (matchFlag & 1) != 0;
        }
        return (noMatchFlag & 1) != 0;
    }

    private static void initEncodedStrings() {
        try {
            desKeyBits = -4950870910339684404L;
            // The stored constant is combined with a second fixed constant to give the 64 bits
            // that become the DES key bytes.
            long mixedKey = desKeyBits ^ 0x968843b4c9b3c3a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            // Bytes are taken most significant first: shifting left by i*8 and then right by 56
            // isolates byte i, so a key of 0x0102030405060708 yields the bytes 01 through 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }
            DESKeySpec desKey = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKey);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            int passCount = 1;
            // With passCount at 1 the loop runs once, for j = 0, and the case 0 branch fills slots
            // 0 through 10 with the values returned by the StringDecoder7 calls.
            for (int j = 0; j < passCount; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, escapes class initialization unchanged; the JVM then
            // wraps a non-Error throwable in ExceptionInInitializerError, and later use of the
            // class fails with NoClassDefFoundError.
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked throwable pass without a throws clause, because T is
        // inferred as RuntimeException at the call site; the RuntimeException return type lets
        // callers write throw rethrow(e), so the compiler sees the path end.
        throw (T) throwable;
    }

    // Looked up by name from bootstrapStatic; decrypts and caches one entry of encodedStrings.
    private static String a(int index, long extraSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two fixed constants into the 64-bit key, and each slot's entry
        // must have been encrypted with the key that its caller's seed yields.
        long key = extraSeed ^ 0x72L ^ 0x968843b4c9b3c3a5L;
        // Decryption runs only on a cache miss; a hit returns the stored plaintext even if a
        // different seed is passed.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            // Splits the key most significant byte first, the same way as initEncodedStrings.
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            KeySpec spec = new DESKeySpec(desKey);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // The entry is Base64-decoded, decrypted in mode 2, which is Cipher.DECRYPT_MODE, and
            // read as UTF-8; a wrong key usually surfaces as BadPaddingException, which the
            // decodeSite caller passes on unchanged.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static String decodeSite0(int arg0, long arg1) {
        // Cell 0 belongs to this method alone; the first call links the call site and every later
        // call reuses it.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives a lookup, a name and stringSiteType, and site checks that
                // the returned target has exactly that type.
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached; site turns every other failure into
                // BootstrapMethodError, which is itself a LinkageError, so a failed link is stored
                // and rethrown by every later call.
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // invokeExact needs the call's static type to match exactly: an int and a long in, a
            // String out, which is why the result is cast to String here.
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // pass rethrows the throwable unchanged, so checked exceptions from a, such as
            // BadPaddingException, reach the caller without being declared.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the single bootstrap handle shared by all eleven decodeSite methods, so the
        // reflective lookup happens at most once.
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                // The type from bootstrapType matches bootstrapStatic's parameters: a Lookup, a
                // String and a MethodType, returning Object.
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(ValueCodec.class, "", bootstrapType());
                cell = CallSiteCache.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException reflectiveError) {
                // Reflective failures are turned into the matching LinkageError and cached, so
                // every decodeSite call sees the same error.
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Declaring Object as the return type lets invokeWithArguments in CallSiteCache.site
        // accept whatever the bootstrap returns, with the CallSite check done there.
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found on ValueCodec is converted with asType to the requested type, here
            // stringSiteType, and wrapped in a MutableCallSite whose target is invoked by the
            // calling decodeSite method.
            return new MutableCallSite(lookup.findStatic(ValueCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 94, 66), ValueCodec.class.getClassLoader())).asType(type));
        } catch (Exception failure) {
            // The message is built from the requested name and type, with the lookup failure
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 94, 70) + name + StringDecoder7.B("", (byte) 94, 66) + type.toString(), failure);
        }
    }

    private static MethodType stringSiteType() {
        Class<?>[] paramTypes = { int.class, long.class };
        // Must match the static types at every invokeExact call in the decodeSite methods;
        // changing one without the other throws WrongMethodTypeException.
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String decodeSite1(int arg0, long arg1) {
        // Same linking and dispatch as decodeSite0, using cell 2.
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int arg0, long arg1) {
        // Same as decodeSite0 with cell 3; this site decrypts the DecimalFormat pattern during
        // class initialization.
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int arg0, long arg1) {
        // Same as decodeSite0 with cell 4.
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int arg0, long arg1) {
        // Same as decodeSite0 with cell 5.
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int arg0, long arg1) {
        // Same as decodeSite0 with cell 6.
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int arg0, long arg1) {
        // Same as decodeSite0 with cell 7.
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int arg0, long arg1) {
        // Same as decodeSite0 with cell 8.
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(int arg0, long arg1) {
        // Same as decodeSite0 with cell 9; formatBytes reaches this site for counts of zero or
        // less.
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(int arg0, long arg1) {
        // Same as decodeSite0 with cell 10; formatBytes reaches it on each non-zero call for the
        // separator text.
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(int arg0, long arg1) {
        // Same as decodeSite0 with cell 11, the last index that the twelve-slot array allows.
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle and every other slot holds one decodeSite method's
         * call site; an empty slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever cell was stored first, and reading the slot again returns
         * that winner, so threads racing to link always end up with the same call site or the same
         * error.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached link failure is thrown again on every access instead of retrying the
                // link.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in that order, so
                // args[2] below is the type the caller will invoke with.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite call = (CallSite) result;
                if (!call.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                Object value = bootstrap.invokeWithArguments(args);
                return cast.invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            // A LinkageError cause is returned as it is; otherwise the later checks replace the
            // IncompatibleClassChangeError default with the matching subtype, so
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The cause is the original exception's cause when there is one, and otherwise the
            // exception itself.
            result.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Like rethrow in the outer class, the unchecked cast rethrows any throwable, checked
            // or not, without wrapping it.
            throw (T) t;
        }
    }
}
