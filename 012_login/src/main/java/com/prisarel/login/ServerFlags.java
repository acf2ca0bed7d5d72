/*
 * Reads a few JVM system properties once, when the class initializes, and publishes them as three
 * boolean flags and two string values. The property names are not held as plain text: each one is
 * fetched by index and key through one of the indyStringN methods, which link a MutableCallSite
 * through a cached bootstrap handle and land in method a, which decrypts and caches the string.
 * The static initializer has to fill the constants and the encodedStrings table before any of
 * these lookups run. firstSystemProperty then returns the first name that is set, and
 * isPropertyEnabled turns that value into a boolean by comparing it with two more decoded strings.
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
 * All public fields are set once by the static initializer; propertyFlagOne is the only one that
 * is not final, so it alone can be reassigned after class loading.
 */
public class ServerFlags {
    public static boolean propertyFlagOne;
    public static final boolean propertyFlagTwo;
    public static final boolean propertyFlagThree;
    public static final String propertyValueOne;
    public static final String propertyValueTwo;
    /**
     * Lazily filled cache of decrypted strings, read and written only by a, at the same index as
     * encodedStrings.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text of the encrypted strings; a decodes the entry at the index it is given, so that
     * index must be within the length this array is created with.
     */
    private static String[] encodedStrings;
    private static int stringCount;
    private static int cacheSize;
    private static int startIndex;
    private static int hashMask;
    /**
     * Index at which firstSystemProperty starts scanning its name array; it is assigned in the
     * static block before the first scan runs.
     */
    private static int propertyScanStart;
    /**
     * Seed mixed with a fixed constant in loadEncodedStrings to form the eight-byte DES key.
     */
    private static long encodedKeySeed;
    /**
     * The fields from here down hold, for each lookup, an index into the string tables, a key, and
     * sometimes a mask; where a mask exists the static block ANDs it into the index or XORs it
     * into the key before the call.
     */
    private static int exactMatchIndex = (0 >>> 32 | 0 << ~32 + 1) & ~0;
    private static long exactMatchKey = Long.reverse(6105844226422956853L);
    private static long exactMatchKeyMask;
    private static int ignoreCaseMatchIndex;
    private static long ignoreCaseMatchKey;
    private static int flagOneKeyCount;
    private static int flagOneFirstSlot;
    private static int flagOneFirstIndex;
    private static int flagOneFirstIndexMask;
    private static long flagOneFirstKey;
    private static int flagOneSecondSlot;
    private static int flagOneSecondIndex;
    private static int flagOneSecondIndexMask;
    private static long flagOneSecondKey;
    private static int flagTwoKeyCount;
    private static int flagTwoFirstSlot;
    private static int flagTwoFirstIndex;
    private static long flagTwoFirstKey;
    private static int flagTwoSecondSlot;
    private static int flagTwoSecondIndex;
    private static long flagTwoSecondKey;
    private static long flagTwoSecondKeyMask;
    private static int flagThreeKeyCount;
    private static int flagThreeFirstSlot;
    private static int flagThreeFirstIndex;
    private static long flagThreeFirstKey;
    private static long flagThreeFirstKeyMask;
    private static int flagThreeSecondSlot;
    private static int flagThreeSecondIndex;
    private static long flagThreeSecondKey;
    private static int valueOneKeyCount;
    private static int valueOneFirstSlot;
    private static int valueOneFirstIndex;
    private static int valueOneFirstIndexMask;
    private static long valueOneFirstKey;
    private static int valueOneSecondSlot;
    private static int valueOneSecondIndex;
    private static long valueOneSecondKey;
    private static long valueOneSecondKeyMask;
    private static int valueTwoDefaultIndex;
    private static long valueTwoDefaultKey;
    private static long valueTwoDefaultKeyMask;
    private static int valueTwoKeyCount;
    private static int valueTwoFirstSlot;
    private static int valueTwoFirstIndex;
    private static int valueTwoFirstIndexMask;
    private static long valueTwoFirstKey;

    static {
        // Every constant is assigned before decodedStrings and encodedStrings are allocated,
        // because those array sizes and every later lookup read these fields.
        exactMatchKeyMask = Long.reverse(-3170534137668829184L);
        ignoreCaseMatchIndex = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        ignoreCaseMatchKey = Long.reverse(-9170365709617765579L);
        stringCount = (2048 >>> 139 | 2048 << -139) & ~0;
        cacheSize = 0 >>> 209 | 0 << -209;
        propertyScanStart = (0 >>> 36 | 0 << -36) & ~0;
        startIndex = 3145728 >>> 178 | 3145728 << ~178 + 1;
        hashMask = Integer.reverse(805306368);
        flagOneKeyCount = Integer.reverse(1073741824);
        flagOneFirstSlot = 0 >>> 225 | 0 << ~225 + 1;
        flagOneFirstIndex = Integer.reverse(1073741824);
        flagOneFirstIndexMask = Integer.reverse(-1);
        flagOneFirstKey = Long.reverse(-9170365709617765579L);
        flagOneSecondSlot = (256 >>> 8 | 256 << ~8 + 1) & ~0;
        flagOneSecondIndex = (50331648 >>> 24 | 50331648 << ~24 + 1) & ~0;
        flagOneSecondIndexMask = Integer.reverse(-1);
        flagOneSecondKey = Long.reverse(-9170365709617765579L);
        flagTwoKeyCount = (256 >>> 7 | 256 << ~7 + 1) & ~0;
        flagTwoFirstSlot = Integer.reverse(0);
        flagTwoFirstIndex = Integer.reverse(536870912);
        flagTwoFirstKey = Long.reverse(-9170365709617765579L);
        flagTwoSecondSlot = (8 >>> 35 | 8 << ~35 + 1) & ~0;
        flagTwoSecondIndex = 640 >>> 231 | 640 << -231;
        flagTwoSecondKey = Long.reverse(6105844226422956853L);
        flagTwoSecondKeyMask = Long.reverse(-3170534137668829184L);
        flagThreeKeyCount = Integer.reverse(1073741824);
        flagThreeFirstSlot = 0 >>> 222 | 0 << ~222 + 1;
        flagThreeFirstIndex = -2147483647 >>> 158 | -2147483647 << -158;
        flagThreeFirstKey = Long.reverse(6105844226422956853L);
        flagThreeFirstKeyMask = Long.reverse(-3170534137668829184L);
        flagThreeSecondSlot = 67108864 >>> 186 | 67108864 << -186;
        flagThreeSecondIndex = 29360128 >>> 214 | 29360128 << ~214 + 1;
        flagThreeSecondKey = Long.reverse(-9170365709617765579L);
        valueOneKeyCount = Integer.reverse(1073741824);
        valueOneFirstSlot = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        valueOneFirstIndex = Integer.reverse(268435456);
        valueOneFirstIndexMask = Integer.reverse(-1);
        valueOneFirstKey = Long.reverse(-9170365709617765579L);
        valueOneSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        valueOneSecondIndex = Integer.reverse(-1879048192);
        valueOneSecondKey = Long.reverse(6105844226422956853L);
        valueOneSecondKeyMask = Long.reverse(-3170534137668829184L);
        valueTwoDefaultIndex = (2621440 >>> 210 | 2621440 << ~210 + 1) & ~0;
        valueTwoDefaultKey = Long.reverse(6105844226422956853L);
        valueTwoDefaultKeyMask = Long.reverse(-3170534137668829184L);
        valueTwoKeyCount = Integer.reverse(Integer.MIN_VALUE);
        valueTwoFirstSlot = Integer.reverse(0);
        valueTwoFirstIndex = Integer.reverse(-805306368);
        valueTwoFirstIndexMask = Integer.reverse(-1);
        valueTwoFirstKey = Long.reverse(-9170365709617765579L);
        // Both tables must be allocated and loadEncodedStrings must finish before the first
        // indyString call, since a dereferences encodedStrings[index] and decodedStrings[index].
        decodedStrings = new String[startIndex];
        encodedStrings = new String[hashMask];
        loadEncodedStrings();
        // Each name array gets its slots filled from decrypted names, and is then handed to
        // isPropertyEnabled or firstSystemProperty, so the first property set among those names
        // decides the result.
        String[] flagOneNames = new String[flagOneKeyCount];
        flagOneNames[flagOneFirstSlot] = indyString0(flagOneFirstIndex & flagOneFirstIndexMask, flagOneFirstKey);
        flagOneNames[flagOneSecondSlot] = indyString1(flagOneSecondIndex & flagOneSecondIndexMask, flagOneSecondKey);
        propertyFlagOne = isPropertyEnabled(flagOneNames);
        String[] flagTwoNames = new String[flagTwoKeyCount];
        flagTwoNames[flagTwoFirstSlot] = indyString2(flagTwoFirstIndex, flagTwoFirstKey);
        // For this entry the key is XORed with its mask before the call, unlike the first entry of
        // the same array, which uses its key unchanged.
        flagTwoNames[flagTwoSecondSlot] = indyString3(flagTwoSecondIndex, flagTwoSecondKey ^ flagTwoSecondKeyMask);
        propertyFlagTwo = isPropertyEnabled(flagTwoNames);
        String[] flagThreeNames = new String[flagThreeKeyCount];
        flagThreeNames[flagThreeFirstSlot] = indyString4(flagThreeFirstIndex, flagThreeFirstKey ^ flagThreeFirstKeyMask);
        flagThreeNames[flagThreeSecondSlot] = indyString5(flagThreeSecondIndex, flagThreeSecondKey);
        propertyFlagThree = isPropertyEnabled(flagThreeNames);
        String[] valueOneNames = new String[valueOneKeyCount];
        valueOneNames[valueOneFirstSlot] = indyString6(valueOneFirstIndex & valueOneFirstIndexMask, valueOneFirstKey);
        valueOneNames[valueOneSecondSlot] = indyString7(valueOneSecondIndex, valueOneSecondKey ^ valueOneSecondKeyMask);
        // A null fallback means propertyValueOne stays null when none of its property names is
        // set.
        propertyValueOne = firstSystemProperty(null, valueOneNames);
        // The default for propertyValueTwo is itself a decoded string, fetched before the name
        // array is built, and is returned when no listed property is set.
        String valueTwoDefault = indyString8(valueTwoDefaultIndex, valueTwoDefaultKey ^ valueTwoDefaultKeyMask);
        String[] valueTwoNames = new String[valueTwoKeyCount];
        valueTwoNames[valueTwoFirstSlot] = indyString9(valueTwoFirstIndex & valueTwoFirstIndexMask, valueTwoFirstKey);
        propertyValueTwo = firstSystemProperty(valueTwoDefault, valueTwoNames);
    }

    /**
     * Returns one parity bit when the property value equals neither of two decoded strings (the
     * first compared exactly, the second ignoring case), and the other parity bit otherwise.
     */
    private static boolean isPropertyEnabled(String... names) {
        String value = firstSystemProperty(null, names);
        // String.equals and equalsIgnoreCase return false for a null argument, so an unset
        // property (value null) always takes the first branch and yields (cacheSize & 1) != 0.
        return !indyString10(exactMatchIndex, exactMatchKey ^ exactMatchKeyMask).equals(value) && !indyString11(ignoreCaseMatchIndex, ignoreCaseMatchKey).equalsIgnoreCase(value) ? (cacheSize & 1) != 0 : (stringCount & 1) != 0;
    }

    /**
     * Called once from the static initializer to fill encodedStrings; any failure escapes as the
     * original throwable, which the JVM reports as an ExceptionInInitializerError unless it is
     * already an Error.
     */
    private static void loadEncodedStrings() {
        try {
            encodedKeySeed = -5996838042738213590L;
            // The seed is XORed with the same constant that a also mixes into its key material.
            long key = encodedKeySeed ^ 0x79d6a6bb28045d63L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first; for example
            // 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 and then unsigned right by 56 isolates byte number
                // index; for index 1 that is bits 55 to 48 of the key.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes as
            // the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // Only the first pass runs; the remaining cases are never reached.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // The third argument of each decoder call is the character code of the
                        // decoder method's own one-letter name, and every call in this pass passes
                        // the same byte.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 37, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked lets checked exceptions such as a missing algorithm leave this
            // method without being wrapped or declared.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Scans names from propertyScanStart to the end and returns the first value System.getProperty
     * finds; with an empty array or no property set it returns fallback. A null element makes
     * System.getProperty throw NullPointerException, so every slot that is scanned must be filled.
     */
    private static String firstSystemProperty(String fallback, String... names) {
        String[] candidates = names;
        int count = candidates.length;
        for (int index = propertyScanStart; index < count; index++) {
            String value;
            // Only a null result moves the scan on; a property set to the empty string is returned
            // as found.
            if ((value = System.getProperty(candidates[index])) != null) {
                return value;
            }
        }
        return fallback;
    }

    // Decrypts and caches an encoded string; resolved by the name "a" in bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is combined with two fixed constants, so the same (index, key) pair
        // always produces the same DES key.
        long keyMaterial = key ^ 0x2bL ^ 0x79d6a6bb28045d63L;
        // Decrypts only on the first request for an index; later calls return the cached string.
        // The check and the store are separate steps, so concurrent first calls may each decrypt
        // and store the same result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the checked exceptions declared here come only from key
                // setup and decryption.
                throw new RuntimeException(StringDecoder7.C("", (byte) 29, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (keyMaterial << position * 8 >>> 56);
            }
            // The same key derivation as loadEncodedStrings, shifted byte by byte, then decrypt
            // mode with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }


    /**
     * Bootstrap used by the indyString methods: it finds the static method a on this class, adapts
     * it with asType to the type the call site asks for, and wraps it in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType fails if the requested type cannot be converted to a's own (int, long) String
            // signature; every caller here asks for exactly that type.
            return new MutableCallSite(lookup.findStatic(ServerFlags.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 13, 70),
                            ServerFlags.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Every lookup or type failure is rethrown as a RuntimeException whose message
            // includes the requested name and type, with the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 13, 70) + name
                    + StringDecoder7.D("", (byte) 13, 68) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is rethrown unchanged while the compiler
     * treats it as unchecked; the declared return type lets callers write throw
     * rethrowUnchecked(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links and caches the call site in cell 0, then invokes it; cells 2 to 12 serve the
     * other indyString methods and cell 1 holds the bootstrap handle.
     */
    private static String indyString0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Linking runs the bootstrap handle with a lookup of this class, a name and the
                // (int, long) String type; a LinkageError is stored so every later call rethrows
                // the same error and no relink is attempted.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static call type to match the target exactly, which is why the
            // arguments are int and long and the result is cast to String.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1 so all call sites share it;
     * a failed lookup is stored as a LinkageError and rethrown by get on every call.
     */
    private static MethodHandle indyHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null)
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ServerFlags.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be cached in the same field type as a linkage failure.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The standard invokedynamic bootstrap shape (Lookup, String, MethodType), returning Object;
     * it matches the signature of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class[] parameters;
        (parameters = new Class[3])[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type that every call site is linked to and invoked with;
     * CallSiteCache.site compares the linked target against it.
     */
    private static MethodType stringSiteType() {
        Class[] parameters;
        (parameters = new Class[2])[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as indyString0, using cell 2.
     */
    private static String indyString1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 3.
     */
    private static String indyString2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 4.
     */
    private static String indyString3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 5.
     */
    private static String indyString4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 6.
     */
    private static String indyString5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 7.
     */
    private static String indyString6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 8.
     */
    private static String indyString7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 9.
     */
    private static String indyString8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 10.
     */
    private static String indyString9(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 11; isPropertyEnabled uses it for the exact-match
     * string.
     */
    private static String indyString10(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as indyString0, using cell 12; isPropertyEnabled uses it for the
     * case-insensitive string.
     */
    private static String indyString11(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(indyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a linked value (call site or method handle) or the LinkageError raised while
     * linking it; exactly one of the two is set by each caller of keep.
     */
    private static final class CallSiteCache {
        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the cell is still empty, and the re-read
         * returns whichever entry won, so threads racing to link a cell all end up using one
         * shared result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(cell);
        }

        /**
         * Rethrows a cached linkage failure on every access instead of returning null.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with the given arguments and checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for constant bootstraps: it checks that the handle takes a Lookup first and at
         * least two parameters, then passes the bootstrap result through an identity handle of the
         * class given in arguments[2], which converts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned
         * directly; otherwise the matching error subtype is built, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(thrown.getMessage());
            // The cause is the reflective exception's own cause when there is one, otherwise the
            // exception itself, so the original failure stays reachable.
            linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used by the call-site wrappers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }

        /**
         * Thirteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 12 each hold the
         * call site of one indyString method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(13);
    }
}
