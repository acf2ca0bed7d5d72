package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class JavaVersion {
    private static int startIndex;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static int argCount;
    private static int suffixOffset;
    private static int notFoundValue;
    private static long suffixSeed;
    private static long suffixSeedB;
    private static long prefixSeed;
    private static long indexKeySeed;
    private static long propertyKeySeedB;
    private static long propertySeed;
    private static int errorKey;
    private static long cipherKeySeed;
    private static int valueStart;
    private static int searchChar;
    private static int paramCount;
    private static int zeroIndex2;
    private static int encodedCount;
    private static long nameSeedA;
    private static long nameSeedB;
    private static int propertyIndex;
    private static int propertyKeyA;
    private static int prefixCount;
    private static int methodNameOffset;
    private static long methodNameSeed;
    private static int zeroIndex;
    private static int decodedCount;
    private static int prefixLength = Integer.reverse(0);
    private static long errorSeed;
    private static int valueEnd;
    private static int notFoundStart;

    // Resolves the call site once and invokes its target.
    private static String linkString0(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is cached too, so every later call rethrows this same LinkageError
                // instead of retrying.
                cached = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the symbolic type to be exactly (int, long)String. The cast and
            // the primitive arguments supply that; boxing an argument or dropping the cast throws
            // WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 holds the shared bootstrap handle. Slots 0 and 2 to 7 hold the per-method call
        // sites, which is why the cell array has 8 entries.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(JavaVersion.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    public static void invokeStaticWithInt(int value) {
        try {
            Class<?> helper = System.class;
            // The method name is the three values for 4, 5 and 6 joined in that order.
            String name = JavaVersion.linkString3(prefixCount, nameSeedA ^ nameSeedB).concat(JavaVersion.linkString2(methodNameOffset, methodNameSeed)).concat(JavaVersion.linkString1(suffixOffset, suffixSeed ^ suffixSeedB));
            Class<?>[] paramTypes = new Class[paramCount];
            // paramCount is 1, so this is a single int parameter at index 0.
            paramTypes[zeroIndex] = Integer.TYPE;
            Method method = ReflectionHelper.findMethodOrNull(helper, name, paramTypes);
            Object[] args = new Object[argCount];
            args[zeroIndex2] = value;
            // A null receiver works only because the method being looked up is static.
            method.invoke(null, args);
        }
        catch (IllegalAccessException | InvocationTargetException e) {
            // Both reflective failures are rethrown unchecked, with the original as the cause.
            throw new RuntimeException(e);
        }
    }

    public static String readSystemProperty() {
        // 3 & -1 is 3.
        return System.getProperty(JavaVersion.linkString0(propertyKeyA & propertyIndex, propertySeed));
    }

    // Reads the leading digits of the property value and parses them as a number.
    public static int parseVersionNumber() {
        // A null property makes startsWith throw NullPointerException.
        String value = readSystemProperty();
        // prefixLength is 0.
        if (value.startsWith(JavaVersion.linkString4(prefixLength, prefixSeed))) {
            // In this branch the value must have at least 3 characters, otherwise substring
            // throws. Only the single character at index 2 is kept.
            value = value.substring(valueStart, valueEnd);
        } else {
            int separator = value.indexOf(JavaVersion.linkString5(searchChar, indexKeySeed ^ propertyKeySeedB));
            // notFoundValue is -1, the indexOf result when the separator is absent. In that case
            // the whole value is kept.
            if (separator != notFoundValue) {
                // notFoundStart evaluates to 0, so the text before the separator is kept.
                value = value.substring(notFoundStart, separator);
            }
        }
        StringBuilder builder = new StringBuilder();
        // startIndex is 0. Only the leading run of digits counts. For a remaining "21abc" the loop
        // stops at 'a' and the result is 21.
        for (int index = startIndex; index < value.length(); index++) {
            char current = value.charAt(index);
            if (!CharHelper.isDigit(current)) {
                break;
            }
            builder.append(current);
        }
        if (builder.length() == 0) {
            // A value with no leading digit fails here, and the message includes the raw property
            // re-read.
            throw new RuntimeException(JavaVersion.linkString6(errorKey, errorSeed) + readSystemProperty());
        }
        // More digits than an int can hold make parseInt throw NumberFormatException.
        return Integer.parseInt(builder.toString());
    }

    static {
        prefixSeed = Long.reverse(2002176577316114903L);
        valueStart = 2;
        valueEnd = 3;
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        searchChar = Integer.reverse(Integer.MIN_VALUE);
        indexKeySeed = Long.reverse(3010982893847106007L);
        propertyKeySeedB = Long.reverse(3602879701896396800L);
        notFoundValue = -1;
        notFoundStart = 0 >>> 4 >>> 12 << 12 | 0 >>> 4 >>> 16 << 16;
        startIndex = Integer.reverse(0);
        // Integer.reverse(0x40000000) is 2.
        errorKey = Integer.reverse(1073741824);
        errorSeed = Long.reverse(2002176577316114903L);
        propertyKeyA = 3;
        propertyIndex = -1;
        propertySeed = Long.reverse(2002176577316114903L);
        prefixCount = 4;
        nameSeedA = Long.reverse(3010982893847106007L);
        nameSeedB = Long.reverse(3602879701896396800L);
        methodNameOffset = 5;
        methodNameSeed = Long.reverse(2002176577316114903L);
        suffixOffset = 6;
        suffixSeed = Long.reverse(3010982893847106007L);
        suffixSeedB = Long.reverse(3602879701896396800L);
        // This evaluates to 1: reverse(-1) + 1 is 0, reverse(1) & 1 is 0 and the shift term is 0.
        // invokeStaticWithInt therefore looks up a method with one parameter.
        paramCount = -(-(Integer.reverse(-1) + 1 & 1) + ((Integer.reverse(1) & 1) + (1 >>> 6 >>> 4 << 5))) + 1;
        zeroIndex = Integer.reverse(0);
        argCount = 1;
        zeroIndex2 = Integer.reverse(0);
        // Integer.reverse(0xE0000000) is 7, so both tables have slots 0 to 6, one for each value
        // filled below.
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        // Both arrays must exist before initEncodedStrings writes into them, so these lines have
        // to stay above that call.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        JavaVersion.initEncodedStrings();
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // Fills the table of encoded strings; only the first set is taken.
    private static void initEncodedStrings() {
        try {
            cipherKeySeed = -1474065569151675500L;
            long key = cipherKeySeed ^ 0xa067c9ea25c2c3feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (3 + 66),
                    (byte) (24 + 59), (byte) (15 + 32), (byte) (13 + 54), (byte) (19 + 47), (byte) (32 + 35),
                    (byte) (44 + 3), (byte) (27 + 53), 75, (byte) (56 + 11), (byte) (75 + 8), (byte) (44 + 9), 80,
                    (byte) (49 + 48), (byte) (18 + 82), (byte) (46 + 54), (byte) (22 + 83), (byte) (87 + 23),
                    (byte) (102 + 1)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (63 + 20)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0598\u0583\u05a1\u05ab\u057d\u056d\u05a7\u059d\u05b4\u05af\u057d\u057a",
                                (byte) 118, 70);
                        encodedStrings[1] = StringDecoder7.B("\u01d5\u01a0\u01c1\u01d3\u01e0\u01b2\u01eb\u01b6\u01bc\u01c8\u01ce\u01b3",
                                (byte) 118, 66);
                        encodedStrings[2] = StringDecoder7.E("\u057d\u0588\u05a4\u0568\u057a\u0586\u0569\u0584\u05ad\u0589\u0588\u058a\u0569\u0584\u05a7\u05ac\u058d\u0589\u059b\u05aa\u05bf\u057c\u057a\u05b1\u05b4\u0591\u05bb\u05a1\u0594\u0587\u05c5\u05cb\u0584\u05a2\u05ae\u05bf\u05cb\u05be\u059f\u05a3\u05ac\u0586\u05cf\u05b2\u05b4\u0596\u05d9\u05ce\u05ba\u05aa\u05d0\u05a8\u05be\u05ce\u05a5\u05a6",
                                (byte) 118, 69);
                        encodedStrings[3] = StringDecoder7.A("\u01af\u019b\u019e\u01b7\u019f\u019f\u01a4\u01e7\u01de\u01aa\u01e3\u01cd\u01dc\u01ab\u01f2\u01ca\u01c7\u01f3\u01b2\u01ee\u01b3\u01e7\u01be\u01bf",
                                (byte) 118, 65);
                        encodedStrings[4] = StringDecoder7.D("\u0548\u0547\u0563\u058c\u0574\u0551\u0584\u0598\u0574\u0555\u0576\u055f",
                                (byte) 118, 68);
                        encodedStrings[5] = StringDecoder7.D("\u0542\u0568\u0562\u0581\u054e\u054d\u0551\u0578\u058b\u0564\u0551\u055f",
                                (byte) 118, 68);
                        encodedStrings[6] = StringDecoder7.C("\u0566\u0549\u056a\u058c\u0594\u0592\u0586\u058f\u0576\u056a\u0559\u055f",
                                (byte) 118, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0561\u05a7\u059b\u056c\u05a8\u05b1\u05ae\u058e\u0582\u05b2\u057d\u057a",
                                (byte) 118, 70);
                        encodedStrings[1] = StringDecoder7.A("\u01d0\u01b7\u01e4\u01b5\u01b9\u01bd\u01a3\u01d8\u01e1\u01e3\u01c2\u01b3",
                                (byte) 118, 65);
                        encodedStrings[2] = StringDecoder7.E("\u057d\u0588\u05a4\u0568\u057a\u0586\u0569\u0584\u05ad\u0589\u0588\u058a\u0569\u0584\u05a7\u05ac\u058d\u0589\u059b\u05aa\u05bf\u057c\u057a\u05b1\u05b4\u0591\u05bb\u05a1\u0594\u0587\u05c5\u05cb\u0584\u05a2\u05ae\u05bf\u05cb\u05be\u059f\u05a3\u05ac\u0586\u05d1\u05ab\u05ce\u05c2\u0594\u05c7\u05d9\u05a5\u05b8\u05a8\u05df\u05aa\u05cc\u05e3\u05ac\u05a3\u05bd\u0598\u05a2\u05c0\u05b4\u05a1",
                                (byte) 118, 69);
                        encodedStrings[3] = StringDecoder7.A("\u01af\u019b\u019e\u01b7\u019f\u019f\u01a4\u01e7\u01de\u01aa\u01e2\u01e5\u01c3\u01be\u01ce\u01b0\u01ae\u01d5\u01f5\u01f3\u01e3\u01e7\u01be\u01bf",
                                (byte) 118, 65);
                        encodedStrings[4] = StringDecoder7.A("\u01a1\u01bd\u01d5\u01a3\u01b6\u019b\u01e7\u01e4\u01c5\u01d8\u01b6\u01b3",
                                (byte) 118, 65);
                        encodedStrings[5] = StringDecoder7.D("\u0581\u0565\u058d\u057f\u058c\u055e\u0588\u0555\u0550\u0594\u0562\u055f",
                                (byte) 118, 68);
                        encodedStrings[6] = StringDecoder7.A("\u01a2\u01e0\u01bc\u01c8\u01de\u01ba\u01a3\u01e6\u01e4\u01a3\u01b6\u01b3",
                                (byte) 118, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u059d\u0580\u0599\u05ae\u0561\u05ad\u05a5\u058c\u0565\u0581\u0596\u05b0\u0582\u0584\u05a3\u05b4\u0571\u05b5\u0590\u05ab\u058b\u05ae\u0585\u0586",
                                (byte) 118, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u057f\u0567\u0583\u0598\u0569\u059b\u057d\u059c\u058c\u05a4\u05a5\u0570\u05b1\u0571\u05b6\u0585\u0586\u058f\u0590\u05b1\u05b5\u05ae\u0585\u0586",
                                (byte) 118, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged. During class initialization an Exception becomes
            // ExceptionInInitializerError, while an Error propagates as it is.
            throw rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR two fixed constants. Different seeds therefore give different
        // keys for the same slot.
        long key = seed ^ 0x4cL ^ 0xa067c9ea25c2c3feL;
        // The cache is keyed by index only. A later call with another seed for the same index gets
        // the first cached result. If doFinal throws, the slot stays null and the next call
        // decrypts again.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (47 + 22), (byte) (4 + 79),
                        (byte) (22 + 25), (byte) (37 + 30), (byte) (46 + 20), (byte) (21 + 46), (byte) (22 + 25),
                        (byte) (7 + 73), (byte) (12 + 63), (byte) (41 + 26), (byte) (23 + 60), (byte) (51 + 2),
                        (byte) (17 + 63), (byte) (75 + 22), (byte) (34 + 66), (byte) (49 + 51), 105, (byte) (101 + 9),
                        103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (18 + 65)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u045a\u045d\u044a\u046a\u044d\u0466\u045b\u046d\u0468\u045b",
                        (byte) 8, 65));
            }
            byte[] keyBytes = new byte[8];
            // Packs the long big-endian into the 8 bytes that DESKeySpec reads. For example, key
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                // Shifting left by position * 8 and then right by 56 isolates byte number
                // position, counted from the top.
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64. It is decoded to bytes, decrypted, and read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Same rethrow as pass: the throwable leaves unchanged and unwrapped, with no checked
     * declaration needed.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString1(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Bootstrap method: looks up a static method of this class by name and descriptor and adapts
     * it with asType to the requested call site type. Any failure is reported with the call site
     * name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle bootstrap = lookup.findStatic(JavaVersion.class, String.join((CharSequence)"", (CharSequence[])new CharSequence[]{new String(new byte[]{97}, StandardCharsets.UTF_8)}), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte)79, 66), JavaVersion.class.getClassLoader()));
            // asType converts the found handle to exactly the call site type, which the check in
            // site compares against.
            CallSite callSite = new MutableCallSite(bootstrap.asType(type));
            return callSite;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d6\u08d9\u08c6\u08e6\u08c9\u08e2\u08d7\u08e9\u08e4\u08d7\u0560", (byte)79, 70) + name + StringDecoder7.B("\u0157", (byte)79, 66) + type.toString(), e);
        }
    }

    private static String linkString2(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString3(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString4(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString5(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString6(int arg, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                MethodType callSiteType = MethodType.methodType(String.class, new Class[]{int.class, long.class});
                cached = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callSiteType), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(arg, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(8);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet makes the first entry stored in a slot win when threads race. A losing
            // thread's entry is dropped and it gets the winner back, so every caller shares one
            // call site or one error.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache)CallSiteCache.cells.get(index);
        }

        /**
         * Maps a reflective failure to the matching LinkageError so that callers only have to
         * handle one kind of failure. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the call site type passed by the linkString methods. The
                // bootstrap's target must match it exactly, or the later invokeExact would fail.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rethrows the cached link failure on every access, so a slot that failed once keeps
         * failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * T is inferred as RuntimeException at each call site, so a checked Throwable escapes
         * without being declared. The caller's throw statement is never reached and only tells the
         * compiler that the path ends here.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
