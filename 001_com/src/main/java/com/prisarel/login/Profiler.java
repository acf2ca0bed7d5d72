/*
 * Records timed samples into a fixed-size array and renders them as text through the prefix and
 * suffix templates of a LoginSettings instance. A single open measurement is tracked in markTime:
 * start opens it, stop closes it and stores a Sample, lap closes one and opens the next, and
 * measureRun and measureCall bracket a task with both. Every constant text (error messages,
 * placeholders, separators) comes from a decodeSite method that links a MutableCallSite through
 * the bootstrap method c to the decrypting method a, which Base64-decodes and decrypts one entry
 * of the table filled by the static initializer and caches the result. Linkage keeps each link
 * result, or its error, in one atomic slot, so each site is linked only once and later calls reuse
 * it.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class Profiler {

    // Decrypted string cache, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    // Base64 encoded, DES encrypted strings
    private static String[] encryptedStrings;
    /**
     * Stored by loadEncryptedStrings, which XORs it with a fixed constant to form that method's
     * 64-bit key.
     */
    private static long keySeed;
    /**
     * Size of the decryption cache; it must be assigned before the array is created in the static
     * block.
     */
    private static int decryptedCount;
    private static int encryptedCount;

    /**
     * Each Id, Key and Mask group below feeds one decodeSite call: the Id is the cache index
     * passed to a, and the Key, XORed with a long Mask where there is one, is its key argument.
     * Where the Mask is an int it is ANDed with the Id instead. This is the only one assigned at
     * its declaration; the others are set in the static block.
     */
    private static int startErrorId = Integer.reverse(0);
    private static long startErrorKey;
    private static int stopErrorId;
    private static int stopErrorMask;
    private static long stopErrorKey;
    private static int emptyTextId;
    private static long emptyTextKey;
    private static long emptyTextMask;
    private static int separatorId;
    private static int separatorMask;
    private static long separatorKey;
    private static int indexPlaceholderId;
    private static long indexPlaceholderKey;
    private static long indexPlaceholderMask;
    private static int descriptionPlaceholderId;
    private static long descriptionPlaceholderKey;
    private static long descriptionPlaceholderMask;
    private static int startPlaceholderId;
    private static long startPlaceholderKey;
    private static long startPlaceholderMask;
    private static int endPlaceholderId;
    private static long endPlaceholderKey;
    private static long endPlaceholderMask;
    private static int durationPlaceholderId;
    private static long durationPlaceholderKey;
    private static long durationPlaceholderMask;
    private static int suffixSeparatorId;
    private static long suffixSeparatorKey;
    private static long suffixSeparatorMask;

    /**
     * Lombok generates getSamples() for this array, which is filled from index 0 with no gaps, so
     * every slot after the last recorded sample is null.
     */
    @Getter
    private final Sample[] samples;
    private final LoginSettings settings;
    /**
     * Origin for the start and end offsets printed by toString and for the total in the suffix;
     * only reset and the constructors set it.
     */
    private long startTime;
    /**
     * Next free slot. Only reset lowers it, so once all size slots are used the next stop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int cursor = 0;
    /**
     * Null while no measurement is open; otherwise the System.nanoTime value taken when the
     * current measurement began.
     */
    private Long markTime;

    public Profiler(int size) {
        this(size, System.nanoTime());
    }

    /**
     * The samples array is cleared too, so toString lists only samples taken after the reset.
     */
    public void reset() {
        startTime = System.nanoTime();
        cursor = 0;
        Arrays.fill(samples, null);
        markTime = null;
    }

    public Profiler(int size, long startTime) {
        this(size, startTime, LoginSettings.DEFAULT_INSTANCE);
    }

    /**
     * A negative size makes the array creation throw NegativeArraySizeException; a size of 0 makes
     * every stop throw and toString return the empty-array text.
     */
    public Profiler(int size, long startTime, LoginSettings settings) {
        this.startTime = startTime;
        this.samples = new Sample[size];
        this.settings = settings;
    }

    /**
     * Only one measurement may be open at a time; a second start before stop throws
     * IllegalArgumentException with a decoded message and keeps the first mark.
     */
    public void start() {
        if (markTime != null) {
            throw new IllegalArgumentException(decodeSite0(startErrorId, startErrorKey));
        }
        markTime = System.nanoTime();
    }

    /**
     * Needs an open measurement, because stop throws otherwise. The new mark is read after the
     * sample is stored, so the short gap between the two readings belongs to neither interval.
     */
    public void lap(String description) {
        stop(description);
        markTime = System.nanoTime();
    }

    /**
     * The finally block records a sample even when the task throws, and the task's exception then
     * propagates unchanged.
     */
    public void measureRun(String description, Runnable function) {
        try {
            start();
            function.run();
        } finally {
            stop(description);
        }
    }

    /**
     * Every Exception from the callable, unchecked ones included, is wrapped in a
     * RuntimeException; Errors pass through as they are. The sample is still recorded in the
     * finally block.
     */
    public <T> T measureCall(String description, Callable<T> function) {
        try {
            start();
            try {
                return function.call();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            stop(description);
        }
    }

    public void stop(String description) {
        // Precondition: start or lap must have opened a measurement; otherwise
        // IllegalArgumentException with a decoded message.
        if (markTime == null) {
            throw new IllegalArgumentException(decodeSite1(stopErrorId & stopErrorMask, stopErrorKey));
        }
        // The end time is read here, after the start, so a sample's end is never before its start.
        samples[cursor++] = new Sample(description, markTime, System.nanoTime());
        markTime = null;
    }

    @Override
    public String toString() {
        // True only when the profiler was built with size 0. An array of nonzero size with no
        // samples yet skips the loop, giving an empty string or, when a suffix is set, only the
        // suffix part.
        if (samples.length == 0) {
            return decodeSite2(emptyTextId, emptyTextKey ^ emptyTextMask);
        }

        StringBuilder sb = new StringBuilder();
        // One timer anchored at startTime gives both the start and end offsets of every sample, so
        // all entries share the same origin.
        ElapsedTimer startTimeElapsed = ElapsedTimer.of(startTime);
        for (int i = 0; i < samples.length; i++) {
            Sample sample = samples[i];
            // Samples are stored contiguously from index 0, so the first null marks the end of the
            // recorded list.
            if (sample == null) {
                break;
            }

            // The separator goes only between entries, never before the first one.
            if (sb.length() > 0) {
                sb.append(decodeSite3(separatorId & separatorMask, separatorKey));
            }

            // settings.prefix is a template. String.replace substitutes every occurrence of each
            // decoded placeholder with, in order, the index, the description, the start offset,
            // the end offset and the duration. Each placeholder is decrypted once and then read
            // from the cache.
            sb.append(settings.prefix
                    .replace(decodeSite8(indexPlaceholderId, indexPlaceholderKey ^ indexPlaceholderMask), Integer.toString(i))
                    .replace(decodeSite7(descriptionPlaceholderId, descriptionPlaceholderKey ^ descriptionPlaceholderMask), sample.description)
                    .replace(decodeSite6(startPlaceholderId, startPlaceholderKey ^ startPlaceholderMask), startTimeElapsed.formatElapsed(settings.timeUnit, sample.startNanos, settings.delay))
                    .replace(decodeSite5(endPlaceholderId, endPlaceholderKey ^ endPlaceholderMask), startTimeElapsed.formatElapsed(settings.timeUnit, sample.endNanos, settings.delay))
                    .replace(decodeSite4(durationPlaceholderId, durationPlaceholderKey ^ durationPlaceholderMask), ElapsedTimer.of(sample.startNanos).formatElapsed(settings.timeUnit, sample.endNanos, settings.delay))
            );
        }

        // A null suffix omits the closing part. Otherwise a decoded separator comes first, then
        // String.format fills settings.suffix with the total formatted by the startTime timer.
        if (settings.suffix != null) {
            sb.append(decodeSite9(suffixSeparatorId, suffixSeparatorKey ^ suffixSeparatorMask)).append(String.format(settings.suffix, startTimeElapsed.format(settings.timeUnit, settings.delay)));
        }
        return sb.toString();
    }

    static {
        // The values are built with Long.reverse, Integer.reverse and shift pairs. Java takes int
        // shift distances modulo 32, so x >>> n | x << -n rotates x right by n mod 32 bits.
        startErrorKey = Long.reverse(-3679654069994353682L);
        stopErrorId = 64 >>> 102 | 64 << -102;
        stopErrorMask = -1 >>> 30 | -1 << -30;
        stopErrorKey = Long.reverse(-3679654069994353682L);
        emptyTextId = 131072 >>> 240 | 131072 << -240;
        emptyTextKey = Long.reverse(6696639471467269102L);
        emptyTextMask = Long.reverse(-8070450532247928832L);
        separatorId = 192 >>> 38 | 192 << ~38 + 1;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-3679654069994353682L);
        indexPlaceholderId = (33554432 >>> 215 | 33554432 << ~215 + 1) & ~0;
        indexPlaceholderKey = Long.reverse(6696639471467269102L);
        indexPlaceholderMask = Long.reverse(-8070450532247928832L);
        descriptionPlaceholderId = Integer.reverse(-1610612736);
        descriptionPlaceholderKey = Long.reverse(6696639471467269102L);
        descriptionPlaceholderMask = Long.reverse(-8070450532247928832L);
        startPlaceholderId = Integer.reverse(1610612736);
        startPlaceholderKey = Long.reverse(6696639471467269102L);
        startPlaceholderMask = Long.reverse(-8070450532247928832L);
        endPlaceholderId = (14 >>> 97 | 14 << -97) & ~0;
        endPlaceholderKey = Long.reverse(6696639471467269102L);
        endPlaceholderMask = Long.reverse(-8070450532247928832L);
        durationPlaceholderId = 16 >>> 33 | 16 << -33;
        durationPlaceholderKey = Long.reverse(6696639471467269102L);
        durationPlaceholderMask = Long.reverse(-8070450532247928832L);
        suffixSeparatorId = (72 >>> 67 | 72 << -67) & ~0;
        suffixSeparatorKey = Long.reverse(6696639471467269102L);
        suffixSeparatorMask = Long.reverse(-8070450532247928832L);
        // Both arrays must be created before loadEncryptedStrings writes into encryptedStrings and
        // before any decodeSite call reads decryptedStrings, so this block must stay last.
        decryptedCount = 163840 >>> 110 | 163840 << -110;
        encryptedCount = Integer.reverse(1342177280);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with Base64 texts that a later Base64-decodes and decrypts. Its own
     * cipher and key factory are set up the same way as in a, but from keySeed instead of a call
     * argument.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 8633776168480077626L;
            long key = keySeed ^ 0xdab97aa5fce1bd86L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (21 + 48),
                    (byte) (41 + 42), (byte) (29 + 18), (byte) (16 + 51), (byte) (53 + 13), (byte) (18 + 49),
                    (byte) (33 + 14), (byte) (53 + 27), (byte) (14 + 61), (byte) (65 + 2), (byte) (46 + 37), 53,
                    (byte) (57 + 23), (byte) (45 + 52), (byte) (13 + 87), (byte) (59 + 41), (byte) (103 + 2), 110,
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 through 08: byte i is the key shifted left by 8*i
            // bits, then right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the initialisation vector is 8 zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each table entry is the String returned by a StringDecoder7 call, kept
                        // as Base64 text until a needs it.
                        encryptedStrings[0] = StringDecoder7.F("\u056e\u05a6\u0585\u057a\u05a6\u0576\u0569\u0569\u05a0\u058f\u05a9\u05a9\u056b\u05ab\u05a2\u05a4\u059f\u058f\u0574\u05a2\u05b0\u05ad\u05a9\u05b7\u0588\u0570\u059d\u0596\u0578\u05c3\u0597\u057b\u05b8\u05a0\u0591\u05a7\u05a8\u0592\u0595\u0588\u05c7\u05a2\u05bb\u0589\u05d2\u05aa\u0591\u059e\u05d2\u05cf\u05a8\u05b9\u05d0\u05c2\u05d4\u0597\u05b7\u0597\u05a9\u05d5\u059f\u05c3\u05c1\u05d1",
                                (byte) 112, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u01a1\u01d9\u01b8\u01ad\u01d9\u01a9\u019c\u019c\u01d3\u01c2\u01dc\u01dc\u019e\u01de\u01d5\u01d7\u01d2\u01c2\u01a7\u01d5\u01e3\u01e4\u01c2\u01bb\u01dc\u01c6\u01b1\u01d4\u01eb\u01d3\u01a8\u01c6\u01b4\u01c2\u01d8\u01f9\u01ed\u01e5\u01ba\u01d7\u01e8\u01ed\u01fc\u01d8\u01f8\u01f0\u01bc\u01f3\u0208\u01ea\u01c7\u01e0\u01f7\u01fb\u01d2\u01d3",
                                (byte) 112, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0586\u057f\u0564\u0592\u0583\u059d\u05a0\u0568\u0598\u05a9\u057d\u05aa\u0567\u05a1\u058b\u058d\u05ae\u0570\u059f\u0590\u0573\u05a8\u057f\u0580",
                                (byte) 112, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u01b4\u01d8\u01ad\u01c4\u01c5\u01b3\u01d9\u019d\u01cf\u01d0\u01ae\u01a7",
                                (byte) 112, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0571\u0598\u0591\u0596\u0587\u0581\u05aa\u05a8\u059d\u05ae\u05a1\u0574",
                                (byte) 112, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u01d1\u0194\u01ab\u01da\u01d0\u01dd\u01cd\u01a8\u0199\u0199\u01d4\u01a7",
                                (byte) 112, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u059d\u059b\u0593\u057b\u0577\u0599\u057b\u0598\u0584\u059d\u0587\u0574",
                                (byte) 112, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u0550\u0558\u056b\u0561\u053c\u053d\u054f\u057d\u0578\u0554\u0572\u054d",
                                (byte) 112, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0585\u059b\u055e\u055a\u059e\u0580\u05a0\u057f\u0563\u0598\u058f\u0574",
                                (byte) 112, 70);
                        encryptedStrings[9] = StringDecoder7.A("\u01a7\u01a2\u01af\u01ae\u01a4\u01c6\u019c\u01ca\u01dd\u01e1\u01c2\u01a7",
                                (byte) 112, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u056e\u05a6\u0585\u057a\u05a6\u0576\u0569\u0569\u05a0\u058f\u05a9\u05a9\u056b\u05ab\u05a2\u05a4\u059f\u058f\u0574\u05a2\u05b0\u05ad\u05a9\u05b7\u0588\u0570\u059d\u0596\u0578\u05c3\u0597\u057b\u05b8\u05a0\u0591\u05a7\u05a8\u0592\u0595\u0588\u05c7\u05a2\u05bb\u0589\u05d2\u05aa\u0591\u059e\u05d2\u05cf\u05a8\u05b9\u05d0\u05ba\u05c7\u0595\u0599\u059e\u05bd\u05bc\u05bf\u05ba\u059c\u05d2",
                                (byte) 112, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u056e\u05a6\u0585\u057a\u05a6\u0576\u0569\u0569\u05a0\u058f\u05a9\u05a9\u056b\u05ab\u05a2\u05a4\u059f\u058f\u0574\u05a2\u05b0\u05b1\u058f\u0588\u05a9\u0593\u057e\u05a1\u05b8\u05a0\u0575\u0593\u0581\u058f\u05a5\u05c6\u05ba\u05b2\u0587\u05a4\u05b5\u05ba\u05c9\u05c3\u05ca\u05b1\u05a4\u05aa\u05c4\u05c7\u05a6\u05a1\u05c8\u05d0\u05c5\u05d2\u05cc\u05c7\u05c7\u05e0\u05cc\u05c0\u0595\u05a4",
                                (byte) 112, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0586\u057f\u0564\u0592\u0583\u059d\u05a0\u0568\u0598\u05a9\u057d\u0582\u0567\u059b\u05a4\u056c\u058f\u05a1\u0598\u0594\u0589\u0582\u057f\u0580",
                                (byte) 112, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u058d\u0587\u05a3\u0597\u0596\u05a4\u0569\u0597\u0566\u0599\u056a\u0574",
                                (byte) 112, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u01a8\u01a1\u01c9\u01cd\u019c\u01b3\u01c7\u019f\u01af\u019a\u01e0\u01a7",
                                (byte) 112, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u057e\u059e\u059b\u055a\u05a6\u05a2\u0579\u0575\u0588\u056e\u057f\u0574",
                                (byte) 112, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0575\u0596\u059e\u0577\u0582\u0593\u05a1\u05a1\u0569\u0566\u057a\u0569\u057c\u057c\u05ab\u0595\u05b4\u0591\u05ae\u0578\u05b2\u0592\u057f\u0580",
                                (byte) 112, 70);
                        encryptedStrings[7] = StringDecoder7.D("\u0567\u054f\u056f\u0541\u0576\u053e\u0557\u0560\u0552\u0559\u053f\u054d",
                                (byte) 112, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u0585\u0593\u0567\u0594\u055f\u0592\u05ac\u05ac\u05ad\u0577\u056f\u05ae\u0586\u05a3\u0573\u0572\u059f\u0593\u058d\u0570\u05b9\u05a8\u057f\u0580",
                                (byte) 112, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u056c\u054a\u055e\u054b\u055b\u0582\u0580\u0555\u0584\u0584\u0582\u054d",
                                (byte) 112, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0190\u0195\u01c5\u01c9\u019b\u01cf\u019d\u01b9\u01c9\u01d1\u019e\u019e\u01e3\u01c6\u01d0\u01b8\u01ba\u01d4\u01e4\u01be\u019e\u01ad\u01de\u01ba\u01f1\u01bf\u01b2\u01e2\u01d0\u01e8\u01e3\u01c0",
                                (byte) 112, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01b9\u01d6\u01cf\u01b5\u01cd\u01d7\u01cd\u01b6\u019d\u01c0\u01db\u01d1\u01da\u01ae\u01e7\u01a3\u01b5\u01e7\u01c4\u01aa\u01c3\u01b5\u01b2\u01b3",
                                (byte) 112, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked ones included, is rethrown unchanged, so class initialisation
            // of Profiler fails with it.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Looks up a static method of Profiler by a byte-built name, with a descriptor string
        // resolved through Profiler's class loader. asType adapts the handle to the requested
        // type, so decodeSite's invokeExact with (int, long) returning String matches it exactly.
        try {
            return new MutableCallSite(lookup.findStatic(Profiler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e9\u050b\u050d\u04ed\u0511\u0530\u0528\u053e\u052a\u04f9\u0537\u052d\u053b\u0535\u04fe\u0523\u0545\u0544\u053c\u0542\u053c\u0511",
                    (byte) 5, 70), Profiler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The site name s is used only in this message, together with the requested type.
            // Linkage.site wraps this RuntimeException in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0453\u0462\u0465\u0462\u0454\u045f\u0468\u0458\u045e\u046c\u0438\u0469\u044c\u045f\u00e2",
                    (byte) 5, 66) + s + StringDecoder7.F("\u04fb", (byte) 5, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call's key is XORed with 9 and the same constant used at load time to give the
        // 64-bit key for this entry.
        long derivedKey = key ^ 9L ^ 0xdab97aa5fce1bd86L;
        // Each index is decrypted only on its first request; later calls return the cached String
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (20 + 49), (byte) (22 + 61),
                        (byte) (42 + 5), (byte) (6 + 61), (byte) (6 + 60), (byte) (43 + 24), (byte) (42 + 5),
                        (byte) (48 + 32), 75, (byte) (40 + 27), (byte) (37 + 46), (byte) (40 + 13), (byte) (32 + 48),
                        (byte) (30 + 67), (byte) (36 + 64), (byte) (41 + 59), (byte) (22 + 83), (byte) (29 + 81), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (36 + 33), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to create the cipher or key factory becomes an unchecked exception with
                // a decoded message; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07eb\u07fa\u07fd\u07fa\u07ec\u07f7\u0800\u07f0\u07f6\u0804\u07d0\u0801\u07e4\u07f7",
                        (byte) 36, 67));
            }
            // Same big-endian split as in loadEncryptedStrings, applied to derivedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // wrong key usually surfaces here as BadPaddingException, and nothing is cached then,
            // so a later call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast is erased at run time, so checked throwables leave without being
     * declared. The RuntimeException return type only lets callers write throw sneakyThrow(...);
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite9(int option, long optionValue) {
        // Cell 10 belongs to this site. decodeSite0 uses cell 0, cell 1 holds the bootstrap
        // handle, and decodeSite1 to decodeSite9 use cells 2 to 10.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                // First use links the site: bootstrapHandle gives the handle of c, which
                // Linkage.site calls with this lookup, a name and siteType(). The name reaches c
                // only as text for its error message.
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                // A link failure, including the BootstrapMethodError made by Linkage.site, is
                // stored, so every later call rethrows the same error without linking again.
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which the String cast and the
            // argument types here supply. The option is the cache index and optionValue the key
            // passed on to a.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked ones from a included, are rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int option, long optionValue) {
        // Same pattern as decodeSite9, using cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int option, long optionValue) {
        // Same pattern, using cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int option, long optionValue) {
        // Same pattern, using cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int option, long optionValue) {
        // Same pattern, using cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int option, long optionValue) {
        // Same pattern, using cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int option, long optionValue) {
        // Same pattern, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int option, long optionValue) {
        // Same pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite1(int option, long optionValue) {
        // Same pattern, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite0(int option, long optionValue) {
        // Same pattern, using cell 0; cell 1 is kept for the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(option, optionValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is found once and shared by every decodeSite method through cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(Profiler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is turned into the matching LinkageError and stored, so later
                // callers get that same error from get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error instead of returning null.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of c: a lookup, a name and the requested call site type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The shape every call site target must have after asType, and the type Linkage.site
        // checks the target against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * One slot per linked item: 0 and 2 to 10 hold call sites, 1 holds the bootstrap handle. A
         * null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first. A thread that loses the race
            // gets the winner's value back, so all callers use one call site even if two threads
            // ran the bootstrap.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access, so a slot that failed to link never
            // retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects the arguments as lookup, name and MethodType. The result must be a CallSite
         * whose target type equals that MethodType; otherwise ClassCastException or
         * WrongMethodTypeException is raised.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced by a more specific error:
            // NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
            // NoSuchFieldError, and IllegalAccessException becomes IllegalAccessError, each with
            // the same message.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow: it never returns, and the return type only lets
         * callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
