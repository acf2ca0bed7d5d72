/*
 * Converts text to boxed numbers with a fallback, formats byte counts with a unit suffix, computes
 * a scaled ratio and tests whether a character belongs to a fixed set. All labels, the number
 * pattern, the unit names and the character set are held as Base64 ciphertext and decrypted on
 * demand by a(), which the decrypt* helpers reach through call sites built by bootstrap and cached
 * in Linkage cells. The static initializer must fill the seed fields first, then size the arrays,
 * run initStrings, and only then decrypt the labels and units that formatSize depends on.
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

public class LoginTextUtils {
    private static int lookupKey;
    private static int seedIndexA;
    /**
     * Base64 ciphertext indexed by the int argument of a(); filled by initStrings and sized from
     * seedIndexD, so it needs at least eleven slots for the writes initStrings makes.
     */
    private static String[] encryptedStrings;
    private static int noMatchIndex;
    private static long seedLongB;
    private static int flagMask;
    private static int seedIndexB;
    private static double powerBase;
    private static long seedLongC;
    private static long seedLongD;
    private static int seedIndexC;
    private static double logBase;
    private static int seedIndexD;
    private static int seedIndexE;
    private static int seedIndexF;
    private static final String labelA;
    private static long seedLongE;
    /**
     * Assigned and read only inside initStrings, where it seeds that method's key bytes.
     */
    private static long cachedKey;
    private static long seedLongF;
    private static long seedLongG;
    private static long seedLongH;
    private static long seedLongI;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Unit names in ascending order; formatSize picks one by index, so the order must match the
     * powers stored in unitScales.
     */
    private static final String[] unitNames;
    private static long seedLongJ;
    private static int formatOffset;
    private static int startIndex;
    private static int lookupMask;
    /**
     * unitScales[i] holds powerBase raised to i, the divisor that turns a raw size into the amount
     * shown with unitNames[i].
     */
    private static final double[] unitScales;
    private static int unitCount;
    private static long seedLongK;
    private static long seedLongL;
    private static int seedIndexG;
    private static long seedLongM;
    private static int seedIndexH;
    private static int bitMask;
    /**
     * log10 of logBase, used to turn log10(size) into a logarithm in logBase.
     */
    private static final double logDivisor;
    /**
     * Number pattern built from decrypted text; formatSize shares this single instance, and
     * DecimalFormat is not thread-safe.
     */
    private static final DecimalFormat sizeFormat;
    private static long seedLongN;
    private static int seedIndexI;
    private static long seedLongO;
    private static long seedLongP;
    private static int zeroOffset;
    private static final String labelB;
    private static int cacheLength;
    private static int flagValue;
    private static int defaultFlag;
    private static int seedIndexJ;
    private static long seedLongQ;
    private static int maskIndex;
    private static long seedLongR;
    private static int seedIndexK;
    private static int seedIndexL;
    private static double bytesScale;

    @Nullable
    public static Long parseLong(String string) {
        // Delegates with a null fallback, so a null result covers both null input and text that
        // does not parse.
        return LoginTextUtils.parseLongOrDefault(string, null);
    }

    public static boolean containsChar(char c) {
        // Integer.reverse(-1) is -1 because every bit is set, so this comparison is true exactly
        // when indexOf finds c in the decrypted set.
        if (decryptCharSet((int)LoginTextUtils.lookupKey, (long)(LoginTextUtils.seedLongI ^ LoginTextUtils.seedLongC)).indexOf(c) > LoginTextUtils.noMatchIndex) {
            // The result is bit 0 of flagValue when c is found and bit 0 of defaultFlag otherwise,
            // so changing either field's low bit changes the answer.
            if ((1 & LoginTextUtils.flagValue) != 0) return true;
            return false;
        }
        if ((1 & LoginTextUtils.defaultFlag) != 0) return true;
        return false;
    }

    @Nullable
    public static Integer parseInteger(String string) {
        // Same null-means-absent contract as parseLong, through Integer.valueOf.
        return LoginTextUtils.parseIntegerOrDefault(string, null);
    }

    static {
        // Shift pairs such as x >>> n | x << -n are rotations whose distance Java takes modulo 32
        // for int and 64 for long. Every seed is assigned before any array is created or any
        // string is decrypted, which the later steps rely on.
        LoginTextUtils.seedLongI = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedLongC = Long.reverse(2161727821137838080L);
        LoginTextUtils.zeroOffset = (0 >>> 217 | 0 << -217) & ~0;
        LoginTextUtils.seedIndexB = (1536 >>> 168 | 1536 << -168) & ~0;
        LoginTextUtils.bytesScale = Double.longBitsToDouble(Long.reverse(39426L));
        LoginTextUtils.bitMask = 65536 >>> 16 | 65536 << -16;
        LoginTextUtils.maskIndex = 3584 >>> 41 | 3584 << -41;
        LoginTextUtils.flagMask = (-1 >>> 153 | -1 << -153) & ~0;
        LoginTextUtils.cacheLength = (1610612737 >>> 221 | 1610612737 << -221) & ~0;
        LoginTextUtils.seedIndexD = Integer.reverse(-805306368);
        LoginTextUtils.seedLongN = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedIndexH = Integer.reverse(536870912);
        LoginTextUtils.seedLongB = Long.reverse(2161727821137838080L);
        LoginTextUtils.seedIndexA = Integer.reverse(-1073741824);
        LoginTextUtils.seedIndexL = 16 >>> 161 | 16 << -161;
        LoginTextUtils.seedLongF = Long.reverse(-5889875220585691785L);
        LoginTextUtils.seedIndexG = Integer.reverse(-1610612736);
        LoginTextUtils.unitCount = Integer.reverse(-1610612736);
        LoginTextUtils.seedLongD = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedLongO = Long.reverse(2161727821137838080L);
        LoginTextUtils.seedLongG = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedLongR = Long.reverse(2161727821137838080L);
        LoginTextUtils.seedIndexC = 32768 >>> 47 | 32768 << -47;
        LoginTextUtils.noMatchIndex = Integer.reverse(-1);
        LoginTextUtils.lookupKey = Integer.reverse(0);
        LoginTextUtils.startIndex = Integer.reverse(0);
        LoginTextUtils.seedLongK = Long.reverse(-5889875220585691785L);
        LoginTextUtils.seedIndexE = Integer.reverse(1342177280);
        LoginTextUtils.seedLongM = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedLongL = Long.reverse(-5889875220585691785L);
        LoginTextUtils.seedIndexF = Integer.reverse(1073741824);
        LoginTextUtils.formatOffset = (1 >>> 95 | 1 << -95) & ~0;
        LoginTextUtils.seedLongE = Long.reverse(-5889875220585691785L);
        LoginTextUtils.seedLongP = Long.reverse(2161727821137838080L);
        LoginTextUtils.seedLongJ = Long.reverse(-5745760032509835913L);
        LoginTextUtils.seedLongH = Long.reverse(2161727821137838080L);
        LoginTextUtils.seedLongQ = Long.reverse(-5889875220585691785L);
        LoginTextUtils.lookupMask = Integer.reverse(-1);
        LoginTextUtils.flagValue = (2 >>> 193 | 2 << -193) & ~0;
        LoginTextUtils.defaultFlag = (0 >>> 49 | 0 << -49) & ~0;
        LoginTextUtils.seedIndexI = 603979776 >>> 186 | 603979776 << -186;
        LoginTextUtils.seedIndexJ = (8192 >>> 171 | 8192 << -171) & ~0;
        LoginTextUtils.seedIndexK = (402653184 >>> 59 | 402653184 << -59) & ~0;
        LoginTextUtils.powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        LoginTextUtils.logBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Both arrays must exist before initStrings writes ciphertext and before a() reads or
        // caches a slot.
        LoginTextUtils.decryptedCache = new String[LoginTextUtils.cacheLength];
        LoginTextUtils.encryptedStrings = new String[LoginTextUtils.seedIndexD];
        // Must run before the decrypts below, because a() reads the ciphertext this call stores.
        LoginTextUtils.initStrings();
        labelA = LoginTextUtils.decryptLabelA(LoginTextUtils.seedIndexA, LoginTextUtils.seedLongF);
        labelB = LoginTextUtils.decryptLabelB(LoginTextUtils.seedIndexH, (long)(LoginTextUtils.seedLongN ^ LoginTextUtils.seedLongB));
        sizeFormat = new DecimalFormat(LoginTextUtils.decryptSizeFormat(LoginTextUtils.seedIndexG, (long)(LoginTextUtils.seedLongD ^ LoginTextUtils.seedLongO)));
        // Each decrypt writes one slot chosen by an index field; those fields must be distinct and
        // below unitCount, or a slot stays null or the store throws
        // ArrayIndexOutOfBoundsException.
        String[] units = new String[LoginTextUtils.unitCount];
        units[LoginTextUtils.zeroOffset] = LoginTextUtils.decryptUnitA(LoginTextUtils.seedIndexB, (long)(LoginTextUtils.seedLongG ^ LoginTextUtils.seedLongR));
        units[LoginTextUtils.seedIndexC] = LoginTextUtils.decryptUnitB((int)(LoginTextUtils.maskIndex & LoginTextUtils.flagMask), (long)LoginTextUtils.seedLongK);
        units[LoginTextUtils.seedIndexF] = LoginTextUtils.decryptUnitC(LoginTextUtils.seedIndexL, (long)(LoginTextUtils.seedLongJ ^ LoginTextUtils.seedLongH));
        units[LoginTextUtils.seedIndexK] = LoginTextUtils.decryptUnitD(LoginTextUtils.seedIndexI, (long)LoginTextUtils.seedLongQ);
        units[LoginTextUtils.seedIndexJ] = LoginTextUtils.decryptUnitE(LoginTextUtils.seedIndexE, (long)LoginTextUtils.seedLongL);
        unitNames = units;
        // logBase and powerBase are set from the same expression, so the exponent formatSize
        // computes and the divisors in unitScales use the same base.
        logDivisor = Math.log10(LoginTextUtils.logBase);
        unitScales = new double[LoginTextUtils.unitNames.length];
        // Starts from startIndex and fills every remaining slot up to the length of unitNames.
        int index = LoginTextUtils.startIndex;
        while (index < LoginTextUtils.unitScales.length) {
            LoginTextUtils.unitScales[index] = Math.pow(LoginTextUtils.powerBase, index);
            ++index;
        }
    }

    // Resolved by name from the bootstrap method.
    private static String a(int index, long key)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException {
        // The key is used only on the first call for an index; later calls return the cached text
        // even if they pass a different key. Two threads racing here both decrypt and store the
        // result.
        if (LoginTextUtils.decryptedCache[index] == null) {
            // The caller's key is mixed with two constants to form the 64-bit key material.
            long keyValue = key ^ 120 ^ 0xE35AF569C4A8D0F8L;
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                // If either engine cannot be obtained, the checked exception is replaced by an
                // unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)90, 66));
            }
            // Key bytes are taken big-endian: keyValue 0x0102030405060708 gives bytes 01, 02, ...,
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 drops the i higher bytes, then >>> 56 keeps the next byte;
                // for i = 1 and the value above this yields 0x02.
                keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the eight-byte
            // block.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, read as UTF-8 and stored, so each index
            // is decrypted only once.
            LoginTextUtils.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginTextUtils.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginTextUtils.decryptedCache[index];
    }

    @Nullable
    public static Double parseDouble(String string) {
        // Null result means null input or unparsable text.
        return LoginTextUtils.parseDoubleOrDefault(string, null);
    }

    /**
     * Returns the fallback for null input or any NumberFormatException; the fallback itself may be
     * null.
     */
    public static Double parseDoubleOrDefault(String string, Double fallback) {
        if (string == null) {
            return fallback;
        }
        try {
            // Double.valueOf ignores leading and trailing whitespace and accepts forms such as
            // "1e3", "NaN" and "Infinity", so " 2.5 " gives 2.5.
            return Double.valueOf(string);
        } catch (NumberFormatException numberFormatException) {
            return fallback;
        }
    }

    /**
     * Returns the fallback for null input or any NumberFormatException; the fallback itself may be
     * null.
     */
    public static Integer parseIntegerOrDefault(String string, Integer fallback) {
        if (string == null) {
            return fallback;
        }
        try {
            // Whitespace is not trimmed and out-of-range values fail: " 12" and "2147483648" both
            // return the fallback, while "+12" and "-12" parse.
            return Integer.valueOf(string);
        } catch (NumberFormatException numberFormatException) {
            return fallback;
        }
    }

    /**
     * Returns the fallback for null input or any NumberFormatException; the fallback itself may be
     * null.
     */
    public static Short parseShortOrDefault(String string, Short fallback) {
        if (string == null) {
            return fallback;
        }
        try {
            // Values outside -32768..32767 fail, so "40000" returns the fallback.
            return Short.valueOf(string);
        } catch (NumberFormatException numberFormatException) {
            return fallback;
        }
    }

    /**
     * Renders a byte count as formatted amount, separator text and unit name.
     */
    public static String formatSize(long size) {
        // Zero and negatives get a fixed decrypted label, which also keeps log10 away from values
        // at or below zero.
        if (size <= 0L) {
            return LoginTextUtils.decryptZeroLabel((int)(LoginTextUtils.bitMask & LoginTextUtils.lookupMask), (long)LoginTextUtils.seedLongE);
        }
        // log10(size)/log10(base) is the logarithm of size in that base; the int cast truncates
        // toward zero and Math.min clamps to the last unit, so sizes beyond the largest unit are
        // shown in that unit with a large amount.
        int exponent = Math.min((int)(Math.log10(size) / logDivisor), unitNames.length - 1);
        // Divides by base^exponent, so the amount lies in [1, base) except when the exponent was
        // clamped.
        double scaled = (double)size / unitScales[exponent];
        // Decrypted separator text sits between the formatted amount and the unit name.
        return sizeFormat.format(scaled) + LoginTextUtils.decryptSizeSuffix(LoginTextUtils.formatOffset, (long)(LoginTextUtils.seedLongM ^ LoginTextUtils.seedLongP)) + unitNames[exponent];
    }

    /**
     * Returns the fallback for null input or any NumberFormatException; the fallback itself may be
     * null.
     */
    public static Long parseLongOrDefault(String string, Long fallback) {
        if (string == null) {
            return fallback;
        }
        try {
            // No trimming; values beyond the long range return the fallback.
            return Long.valueOf(string);
        } catch (NumberFormatException numberFormatException) {
            return fallback;
        }
    }

    /**
     * Fills encryptedStrings with ciphertext before any decryption runs; it is called once, from
     * the static initializer.
     */
    private static void initStrings() {
        try {
            LoginTextUtils.cachedKey = -1251233673002401267L;
            long keyValue = LoginTextUtils.cachedKey ^ 0xE35AF569C4A8D0F8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With count at 1 the loop body runs only for step 0.
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        // Step 0 writes indices 0 to 10, so encryptedStrings must have at least
                        // eleven slots.
                        LoginTextUtils.encryptedStrings[0] = StringDecoder7.E("", (byte)70, 69);
                        LoginTextUtils.encryptedStrings[1] = StringDecoder7.D("", (byte)70, 68);
                        LoginTextUtils.encryptedStrings[2] = StringDecoder7.B("", (byte)70, 66);
                        LoginTextUtils.encryptedStrings[3] = StringDecoder7.A("", (byte)70, 65);
                        LoginTextUtils.encryptedStrings[4] = StringDecoder7.E("", (byte)70, 69);
                        LoginTextUtils.encryptedStrings[5] = StringDecoder7.C("", (byte)70, 67);
                        LoginTextUtils.encryptedStrings[6] = StringDecoder7.B("", (byte)70, 66);
                        LoginTextUtils.encryptedStrings[7] = StringDecoder7.E("", (byte)70, 69);
                        LoginTextUtils.encryptedStrings[8] = StringDecoder7.F("", (byte)70, 70);
                        LoginTextUtils.encryptedStrings[9] = StringDecoder7.E("", (byte)70, 69);
                        LoginTextUtils.encryptedStrings[10] = StringDecoder7.C("", (byte)70, 67);
                        break;
                    }
                    case 1: {
                        LoginTextUtils.encryptedStrings[0] = StringDecoder7.F("", (byte)70, 70);
                        LoginTextUtils.encryptedStrings[1] = StringDecoder7.E("", (byte)70, 69);
                        LoginTextUtils.encryptedStrings[2] = StringDecoder7.B("", (byte)70, 66);
                        LoginTextUtils.encryptedStrings[3] = StringDecoder7.B("", (byte)70, 66);
                        LoginTextUtils.encryptedStrings[4] = StringDecoder7.C("", (byte)70, 67);
                        LoginTextUtils.encryptedStrings[5] = StringDecoder7.A("", (byte)70, 65);
                        LoginTextUtils.encryptedStrings[6] = StringDecoder7.F("", (byte)70, 70);
                        LoginTextUtils.encryptedStrings[7] = StringDecoder7.C("", (byte)70, 67);
                        LoginTextUtils.encryptedStrings[8] = StringDecoder7.A("", (byte)70, 65);
                        LoginTextUtils.encryptedStrings[9] = StringDecoder7.C("", (byte)70, 67);
                        LoginTextUtils.encryptedStrings[10] = StringDecoder7.A("", (byte)70, 65);
                        break;
                    }
                    case 2: {
                        LoginTextUtils.encryptedStrings[0] = StringDecoder7.C("", (byte)70, 67);
                        break;
                    }
                    case 4: {
                        LoginTextUtils.encryptedStrings[0] = StringDecoder7.B("", (byte)70, 66);
                    }
                }
                ++step;
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged, checked ones included; thrown during class
            // initialization, it reaches callers as ExceptionInInitializerError.
            throw LoginTextUtils.rethrow(throwable);
        }
    }

    /**
     * Plain double arithmetic, so a zero total yields infinity or NaN instead of throwing.
     */
    public static double ratio(long value, long total) {
        return (double)value * bytesScale / (double)total;
    }

    // Bootstrap method for the string call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class, looked up
            // with a descriptor read from StringDecoder7 and adapted by asType to the requested
            // type. The name argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(LoginTextUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 30, 69),
                            LoginTextUtils.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Lookup and adaptation failures become a RuntimeException naming the requested name
            // and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70) + name
                    + StringDecoder7.D("", (byte) 30, 68)
                    + type.toString(), exception);
        }
    }

    @Nullable
    public static Short parseShort(String string) {
        // Null result means null input or unparsable text.
        return LoginTextUtils.parseShortOrDefault(string, null);
    }
    
    /**
     * Throws its argument unchanged; the erased cast to T lets checked throwables escape without a
     * throws clause. The declared return type lets callers write throw rethrow(...), though it
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T {
        throw (T) throwable;
    }

    /**
     * Returns the text for one index through a call site that is linked once and kept in cell 0.
     */
    private static String decryptLabelA(int index, long key) {
        // Cell 0 is empty until the first successful or failed link; either outcome is then kept
        // for good.
        Linkage linked = Linkage.cells.get(0);
        if (linked==null){
            try {
                // site runs the bootstrap with this class's lookup, an empty name and the
                // (int,long)String type, and checks that the returned target has that type.
                linked = Linkage.keep(
                        0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                // A link failure is stored as well, so every later call rethrows the same error
                // without trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int,long)String; changing
            // the cast or the argument types makes it throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from decryption, propagates
            // unchanged through pass.
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and shares it through cell 1 for every decrypt
     * helper.
     */
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is kept apart from the string cells 0 and 2 to 11.
        Linkage linked = Linkage.cells.get(1);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(LoginTextUtils.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // stored and rethrown like the others.
                linked = Linkage.keep(
                        1,
                        null,
                        Linkage.failure(error)
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        // Throws the stored error if resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType)Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int,long)String shared by a() and every call site built here; site compares targets
     * against it.
     */
    private static MethodType stringIntLongType() {
        Class[] parameters = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as decryptLabelA, kept in cell 2; used once to set labelB.
     */
    private static String decryptLabelB(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 3; its text becomes the DecimalFormat pattern, so it must decrypt to a
     * valid pattern or the static initializer fails.
     */
    private static String decryptSizeFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 4, giving one unit name.
     */
    private static String decryptUnitA(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 5, giving one unit name.
     */
    private static String decryptUnitB(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 6, giving one unit name.
     */
    private static String decryptUnitC(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 7, giving one unit name.
     */
    private static String decryptUnitD(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 8, giving one unit name.
     */
    private static String decryptUnitE(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 9; containsChar calls it on each check, and after the first call a()
     * serves the text from decryptedCache.
     */
    private static String decryptCharSet(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 10; gives the text formatSize returns for sizes of zero or less.
     */
    private static String decryptZeroLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 11; gives the separator formatSize puts between amount and unit.
     */
    private static String decryptSizeSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked==null){
            try {
                linked = Linkage.keep(
                        11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw (RuntimeException) Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from a failed attempt for one slot of cells.
     */
    private static final class Linkage {
        /**
         * Twelve slots: 0 and 2 to 11 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(12);

        /**
         * The call site or method handle; null when error is set.
         */
        final Object value;

        /**
         * Non-null when linking failed; get rethrows it.
         */
        final LinkageError error;

        Linkage(Object obj, LinkageError error) {
            this.value = obj;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet only fills an empty slot, and the stored entry is
         * returned, so racing threads all use the same one.
         */
        static Linkage keep(int index, Object obj, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(obj, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored failure on each call instead of returning null.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with the caller values in order, where caller[2] is the requested
         * type, and accepts only a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle mh, Object... caller) {
            try {
                Object c = mh.invokeWithArguments(caller);
                if (!(c instanceof CallSite))
                    throw new ClassCastException();
                CallSite callsite = (CallSite)c;
                if (!callsite.getTarget().type().equals(caller[2]))
                    throw new WrongMethodTypeException();
                return c;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... caller) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)caller[2]).invoke(bootstrapMethod
                        .invokeWithArguments(caller));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind, preferring a
         * LinkageError already present as its cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError)ex.getCause();
            // IncompatibleClassChangeError is the default when no more specific kind matches.
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                le = new NoSuchFieldError(ex.getMessage());
            // The cause chain keeps the underlying cause when there is one, otherwise the
            // reflective exception itself.
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as LoginTextUtils.rethrow; callers cast the result and throw it,
         * though control never gets past this line.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }
}
