/*
 * Formats time values in two ways: the distance between two instants as text built unit by unit,
 * and one stored instant rendered through eight SimpleDateFormat patterns for a chosen locale. The
 * patterns, the unit separator and the fraction suffix are not literals. Each is fetched by a
 * decodeStringN method, which links a call site once through the bootstrap method to the static
 * a(int, long); that method decrypts a Base64 entry of encryptedStrings and caches the result by
 * index. The static initializer must finish first, because it computes the index and key fields,
 * sizes both string arrays and fills encryptedStrings. Linkage outcomes, whether a success or a
 * LinkageError, stay in CallLinkage.cells so later calls reuse them.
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

/**
 * After construction, timestamp and locale never change; only the eight pattern fields are filled
 * in later, on first use.
 */
public class ArchiveInfo {

    /**
     * Index and key pairs for decodeString0 through decodeString7: the index picks the entry of
     * encryptedStrings and decryptedCache, and the key, or KeyPart XOR KeyMask where split, is
     * what a(int, long) turns into the cipher key.
     */
    private static int pattern0Index;
    private static long pattern0KeyPart;
    private static long pattern0KeyMask;
    private static int pattern1Index;
    private static int pattern1IndexMask;
    private static long pattern1Key;
    private static int pattern2Index;
    private static long pattern2Key;
    private static int pattern3Index;
    private static long pattern3Key;
    private static int pattern4Index;
    private static int pattern4IndexMask;
    private static long pattern4Key;
    private static int pattern5Index;
    private static int pattern5IndexMask;
    private static long pattern5Key;
    private static int pattern6Index;
    private static long pattern6KeyPart;
    private static long pattern6KeyMask;
    private static int pattern7Index;
    private static long pattern7Key;
    /**
     * fallbackFlag sets the default for the two-argument a: any nonzero value turns fallback
     * formatting on.
     */
    private static int fallbackFlag;
    /**
     * Index in DurationUnit.values() where the formatting loop starts; units before it are never
     * printed.
     */
    private static int firstUnit;
    /**
     * When fallback is on, durations at or above this value leave out the FALLBACK unit.
     */
    private static long fallbackThreshold;
    /**
     * Index and split key passed to decodeString8 for the text placed between two printed units.
     */
    private static int separatorIndex;
    private static long separatorKeyPart;
    private static long separatorKeyMask;
    /**
     * Used only when no unit printed anything: the remainder of duration modulo millisPerSecond is
     * divided by secondsDivisor to give the fractional figure.
     */
    private static long millisPerSecond;
    private static double secondsDivisor;
    /**
     * Index and split key passed to decodeString9 for the text that follows that fractional
     * figure.
     */
    private static int fractionSuffixIndex;
    private static long fractionSuffixKeyPart;
    private static long fractionSuffixKeyMask;
    /**
     * Both sizes come from the same expression, so the two string arrays are equally long and an
     * index valid in one is valid in the other.
     */
    private static int decryptedCacheSize;
    private static int encryptedCount;

    /**
     * Parallel arrays: encryptedStrings holds Base64 ciphertext and decryptedCache holds the plain
     * text for the same index, null until first decrypted.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    /**
     * Both are fixed by the constructor; every pattern formats this same instant with this same
     * locale.
     */
    private final Locale locale;
    private final long timestamp;

    /**
     * Null until loadPatterns runs; pattern0 doubles as the marker that loading has already taken
     * place.
     */
    private String pattern0;
    private String pattern1;
    private String pattern2;
    private String pattern3;
    private String pattern4;
    private String pattern5;
    private String pattern6;
    private String pattern7;

    /**
     * Assigned in initEncryptedStrings and XORed there with a constant to get the initializer's
     * DES key.
     */
    private static long cipherKey;

    static {
        // Order matters: the size fields must be set before the arrays are created, and the arrays
        // must exist before initEncryptedStrings writes into them.
        pattern0Index = Integer.reverse(0);
        pattern0KeyPart = Long.reverse(-7316985244263707050L);
        pattern0KeyMask = Long.reverse(8214565720323784704L);
        // x >>> n | x << -n is a right rotation by n mod 32, the same as Integer.rotateRight; & ~0
        // keeps every bit and changes nothing.
        pattern1Index = (256 >>> 8 | 256 << -8) & ~0;
        // ~101 + 1 equals -101 in two's complement, so this is a rotation of -1, which stays -1;
        // ANDing an index with it in loadPatterns leaves the index unchanged.
        pattern1IndexMask = (-1 >>> 101 | -1 << ~101 + 1) & ~0;
        pattern1Key = Long.reverse(-1696492909305328042L);
        pattern2Index = 134217728 >>> 26 | 134217728 << -26;
        pattern2Key = Long.reverse(-1696492909305328042L);
        pattern3Index = Integer.reverse(-1073741824);
        pattern3Key = Long.reverse(-1696492909305328042L);
        pattern4Index = Integer.reverse(536870912);
        // Integer.reverse(-1) is -1, so this mask also leaves pattern4Index unchanged.
        pattern4IndexMask = Integer.reverse(-1);
        pattern4Key = Long.reverse(-1696492909305328042L);
        pattern5Index = 10485760 >>> 245 | 10485760 << -245;
        pattern5IndexMask = Integer.reverse(-1);
        pattern5Key = Long.reverse(-1696492909305328042L);
        pattern6Index = Integer.reverse(1610612736);
        pattern6KeyPart = Long.reverse(-7316985244263707050L);
        pattern6KeyMask = Long.reverse(8214565720323784704L);
        pattern7Index = (57344 >>> 205 | 57344 << ~205 + 1) & ~0;
        pattern7Key = Long.reverse(-1696492909305328042L);
        fallbackFlag = 0 >>> 99 | 0 << -99;
        firstUnit = 0 >>> 137 | 0 << -137;
        fallbackThreshold = Long.reverse(456833887201394688L);
        separatorIndex = 128 >>> 68 | 128 << -68;
        separatorKeyPart = Long.reverse(-7316985244263707050L);
        separatorKeyMask = Long.reverse(8214565720323784704L);
        millisPerSecond = Long.reverse(1711367858400788480L);
        secondsDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        fractionSuffixIndex = (2304 >>> 104 | 2304 << -104) & ~0;
        fractionSuffixKeyPart = Long.reverse(-7316985244263707050L);
        fractionSuffixKeyMask = Long.reverse(8214565720323784704L);
        decryptedCacheSize = Integer.reverse(1342177280);
        encryptedCount = Integer.reverse(1342177280);

        // Created here, before initEncryptedStrings fills encryptedStrings, so decryptedCache
        // starts with every slot null.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];

        // Runs last so that every field it relies on, and the arrays it writes to, are already
        // set.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 7669849105482067545L;
            // The XOR constant here also appears in a(int, long), so both places derive keys the
            // same way.
            long derivedKey = cipherKey ^ 0x152522416f0de42eL;

            // If this lookup fails, the exception reaches the catch below and aborts class
            // initialization.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Splits the long into eight bytes, most significant first; for example
            // 0x0102030405060708 gives 01, 02 and so on up to 08, since each shift left by i*8
            // followed by >>> 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            // The IV is eight zero bytes, the same as in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Since len is 1, the loop body runs once, with struct 0, and case 0 assigns entries 0
            // through 9.
            for(int struct = 0, len = 1; struct < len; struct++)
                switch(struct) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                }
        } catch(Throwable t) {
            // rethrow lets any Throwable, checked ones included, leave unwrapped; the JVM then
            // reports a non-Error thrown from a static initializer as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; the name "a" is resolved by the bootstrap method.
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key the call site supplies is XORed with 0x4e and the shared constant; this happens
        // before the cache check, but once an index is cached the key no longer affects the
        // result.
        long derivedKey = key ^ 0x4eL ^ 0x152522416f0de42eL;
        // The first call for an index decrypts its entry; later calls return the cached text from
        // decryptedCache.
        if(decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch(Exception ex) {
                // Checked lookup failures become an unchecked RuntimeException, so callers only
                // need to handle the cipher exceptions this method declares.
                throw new RuntimeException(StringDecoder7.D("", (byte) 63, 68));
            }

            // The same big-endian byte split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it with the derived key and zero IV, and
            // reads the bytes as UTF-8; a wrong key or corrupt entry surfaces as
            // BadPaddingException or IllegalBlockSizeException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Binds each call site to the static method named "a" whose descriptor is decoded at runtime.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asked for, which
            // CallLinkage.link then checks; the name argument plays no part in the lookup.
            return new MutableCallSite(lookup.findStatic(ArchiveInfo.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 111, 70),
                            ArchiveInfo.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            // Lookup or descriptor failures are wrapped with the requested name and type, keeping
            // the original as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name
                    + StringDecoder7.B("", (byte) 111, 66) + type.toString(), e);
        }
    }

    /**
     * Because T is inferred as an unchecked type at the call site, the compiler demands no throws
     * clause; callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates a new {@code ArchiveInfo} with the provided {@code timestamp} with the default {@link Locale}.
     *
     * @param timestamp the timestamp
     * @see #ArchiveInfo(long, Locale)
     */
    public ArchiveInfo(long timestamp) {
        // Delegates with the locale read at construction time; a later change to the default
        // locale does not affect this instance.
        this(timestamp, Locale.getDefault());
    }

    /**
     * Creates a new {@code ArchiveInfo} with the default {@link Locale} and using the current timestamp.
     *
     * @see #ArchiveInfo(long, Locale)
     */
    public ArchiveInfo() {
        this(Locale.getDefault());
    }

    /**
     * Creates a new {@code ArchiveInfo} with the given {@link Locale} and using the current timestamp.
     *
     * @param locale the locale
     * @see #ArchiveInfo(long, Locale)
     */
    public ArchiveInfo(Locale locale) {
        // The current time is captured once, here, so repeated formatting always shows the moment
        // of construction.
        this(System.currentTimeMillis(), locale);
    }

    /**
     * Both values are stored without checks; a null locale only shows up when formatPattern builds
     * a SimpleDateFormat.
     */
    public ArchiveInfo(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    /**
     * Formats the duration between the given time and the current time.
     *
     * @param startTime the time from which the duration is measured
     * @return a {@code String} representing the duration
     * @see #a(long, long, boolean)
     */
    public static String formatDurationNow(long startTime) {
        // Argument order does not matter, because the duration is an absolute difference.
        return a(startTime, System.currentTimeMillis());
    }

    /**
     * Formats the given duration with the default fallback setting.
     *
     * @param startTime the time from which the duration is measured
     * @param endTime   the time to which the duration is measured
     * @return a {@code String} representing the duration
     * @see #a(long, long, boolean)
     */
    public static String a(long startTime, long endTime) {
        // fallbackFlag is a static int, so every two-argument call shares the same setting.
        return a(startTime, endTime, fallbackFlag != 0);
    }

    /**
     * Formats the given duration; units that come out as zero are left out. If fallback is enabled, the
     * fallback unit is only included while the duration is below the fallback threshold. If all units are zero,
     * the remaining milliseconds are written as a fraction of a second followed by a suffix.
     *
     * @param startTime the time from which the duration is measured
     * @param endTime   the time to which the duration is measured
     * @param fallback  whether to enable fallback formatting
     * @return a {@code String} representing the duration
     */
    public static String a(long startTime, long endTime, boolean fallback) {
        // Order-insensitive: a(5000, 2000) and a(2000, 5000) both measure 3000 ms.
        long duration = Math.max(startTime, endTime) - Math.min(startTime, endTime);
        StringBuilder sb = new StringBuilder();
        DurationUnit[] units = DurationUnit.values();
        int length = units.length;
        // The loop visits units in declaration order, starting at firstUnit, so the output keeps
        // that order.
        for(int index = firstUnit; index < length; index++) {
            DurationUnit unit = units[index];
            // A unit is skipped only when all three hold: fallback is on, the unit is FALLBACK,
            // and duration is at least fallbackThreshold.
            if((!fallback) || (unit != DurationUnit.FALLBACK) || (duration < fallbackThreshold)) {
                // Each unit's converter turns the full duration into that unit's count; the result
                // is unboxed from Long.
                long value = (Long) unit.converter.apply(duration);
                // Zero counts are left out; if two units give 2 and 5, the text is 2 with the
                // first suffix, the separator, then 5 with the second suffix.
                if(value > 0L) {
                    // The separator goes only between printed units, never first or last.
                    if(sb.length() > 0) {
                        sb.append(decodeString8(separatorIndex, separatorKeyPart ^ separatorKeyMask));
                    }
                    sb.append(value).append(unit.suffix);
                }
            }
        }
        // Reached when every unit was zero or skipped, including a zero duration.
        if(sb.length() == 0) {
            // The long remainder is divided by a double, so the result is a double printed with
            // Double.toString.
            double seconds = duration % millisPerSecond / secondsDivisor;
            return seconds + decodeString9(fractionSuffixIndex, fractionSuffixKeyPart ^ fractionSuffixKeyMask);
        }
        return sb.toString();
    }

    /**
     * Every getter calls loadPatterns first, so the first getter call on an instance formats all
     * eight patterns at once.
     */
    public String getPattern0() {
        loadPatterns();
        return pattern0;
    }

    public String getPattern1() {
        loadPatterns();
        return pattern1;
    }

    public String getPattern2() {
        loadPatterns();
        return pattern2;
    }

    public String getPattern3() {
        loadPatterns();
        return pattern3;
    }

    public String getPattern4() {
        loadPatterns();
        return pattern4;
    }

    public String getPattern5() {
        loadPatterns();
        return pattern5;
    }

    public String getPattern6() {
        loadPatterns();
        return pattern6;
    }

    public String getPattern7() {
        loadPatterns();
        return pattern7;
    }

    private void loadPatterns() {
        // Only pattern0 is checked. Because it is set first, a failure while building a later
        // pattern leaves pattern0 set, and later calls return early with the remaining fields
        // still null.
        if(pattern0 != null) {
            return;
        }

        // Each line decodes the pattern text through its own decodeString method and formats the
        // stored timestamp with it.
        pattern0 = formatPattern(decodeString0(pattern0Index, pattern0KeyPart ^ pattern0KeyMask));
        pattern1 = formatPattern(decodeString1((pattern1Index & pattern1IndexMask), pattern1Key));
        pattern2 = formatPattern(decodeString2(pattern2Index, pattern2Key));
        pattern3 = formatPattern(decodeString3(pattern3Index, pattern3Key));
        pattern4 = formatPattern(decodeString4((pattern4Index & pattern4IndexMask), pattern4Key));
        pattern5 = formatPattern(decodeString5((pattern5Index & pattern5IndexMask), pattern5Key));
        pattern6 = formatPattern(decodeString6(pattern6Index, pattern6KeyPart ^ pattern6KeyMask));
        pattern7 = formatPattern(decodeString7(pattern7Index, pattern7Key));
    }

    private String formatPattern(String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    // Each decodeString method owns one linkage cell and resolves its string through the bootstrap method.
    private static String decodeString0(int index, long key) {
        // Slot 0 of CallLinkage.cells belongs to this method; slot 1 holds the bootstrap handle,
        // and slots 2 to 10 belong to decodeString1 through decodeString9 in order.
        CallLinkage linked = CallLinkage.cells.get(0);
        if(linked == null) {
            try {
                // Passes the lookup, the name and the (int, long)String type to the bootstrap;
                // link rejects any result that is not a CallSite of exactly that type.
                linked = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // without trying to link again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static argument and return types to match the call site's
            // type exactly, which is why the cast to String and the int and long parameters must
            // stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            // Passes along whatever the target threw, checked exceptions from a(int, long)
            // included, without wrapping.
            throw CallLinkage.pass(completion);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is shared by all ten decodeString methods and resolved once.
        CallLinkage linked = CallLinkage.cells.get(1);
        if(linked == null) {
            try {
                // The static method is looked up by bootstrapType, which describes a method taking
                // a Lookup, a String and a MethodType and returning Object.
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ArchiveInfo.class, "", bootstrapType()),
                        null);
            } catch(ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so that they can be cached and
                // rethrown like direct linkage errors.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch(LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        // A cached failure is thrown here by get.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter order must match the arguments that decodeStringN passes through
        // CallLinkage.link: lookup, name, then type.
        Class<?>[] arguments = new Class[3];
        arguments[0] = MethodHandles.Lookup.class;
        arguments[1] = String.class;
        arguments[2] = MethodType.class;
        return MethodType.methodType(Object.class, arguments);
    }

    private static MethodType decodeType() {
        Class<?>[] arguments = new Class[2];
        // Matches a(int, long) and the invokeExact calls: an int index, a long key, and a String
        // result.
        arguments[0] = Integer.TYPE;
        arguments[1] = Long.TYPE;
        return MethodType.methodType(String.class, arguments);
    }

    private static String decodeString1(int index, long key) {
        // Same scheme as decodeString0, using slot 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString2(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString3(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString4(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString5(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString6(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString7(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString8(int index, long key) {
        // Slot 9; the format method calls this for every separator it appends.
        CallLinkage linked = CallLinkage.cells.get(9);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    private static String decodeString9(int index, long key) {
        // Slot 10, used only on the no-units path of the format method.
        CallLinkage linked = CallLinkage.cells.get(10);
        if(linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable completion) {
            throw CallLinkage.pass(completion);
        }
    }

    /**
     * Holds one linkage outcome: either a value (a CallSite or a MethodHandle) or the LinkageError
     * that prevented it.
     */
    private static final class CallLinkage {
        /**
         * Eleven slots: ten for the decodeString methods and one for the bootstrap handle; a new
         * method needs its own slot and a larger array.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever outcome is stored first, so threads that race all
            // return the same stored cell, even if their own attempt produced a different one.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on each access, so a failed link stays failed for the
            // life of the class.
            if(error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[0] is the lookup, [1] the name and [2] the expected MethodType.
                Object result = bootstrap.invokeWithArguments(arguments);
                if(!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, otherwise the invokeExact
                // calls in the decodeString methods would fail.
                if(!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a handle whose first parameter is a Lookup and which takes at least two
                // parameters.
                if(bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle for the class in
                // arguments[2], so a result not convertible to that class fails the invoke and is
                // wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is, without wrapping.
            if(exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // error matching the reflective exception's type.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if(exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if(exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original's own cause when there is one, otherwise the original
            // exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as ArchiveInfo.rethrow, used to let a call-site target's
         * exceptions pass through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
