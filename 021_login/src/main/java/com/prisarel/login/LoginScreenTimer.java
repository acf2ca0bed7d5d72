/*
 * Runs a single login countdown shared by the whole class. startCountdown schedules a repeating
 * task that lowers a static counter by one on each run and shows every online LoginPlayer a title
 * with the seconds left. When the counter reaches zero, the task sends a final message, closes
 * inventories on Bukkit and disconnects everyone. Calling startCountdown while a count is running
 * turns the counter into a stop marker, so the next run shows a cancel title and returns to idle.
 * Each text is fetched by an (index, key) pair through an accessor that lazily links a call site
 * and caches it in CallSiteLinkage, and a() decrypts and caches one of the nine Base64 strings
 * that loadStrings stores during static initialization.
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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * All state is static, so there is one countdown per loaded class. startCountdown and the
 * scheduled task read and write it while holding the class monitor.
 */
public class LoginScreenTimer {

    // Remaining seconds of the running countdown
    public static int countdown;
    private static long cancelledTitleKey;
    private static int cancelledTitleIndex;
    private static int countdownFadeIn;
    /**
     * Both shifts of 0 give 0, so the error text uses string index 0.
     */
    private static int errorIndex = 0 >>> 201 | 0 << -201;
    private static int runningFlag;
    private static int countdownFadeOut;
    private static int stoppedMarker;
    private static long singularUnitKey;
    private static long subtitleSuffixKey;
    private static long cancelledTitleMask;
    private static long cancelledSubtitleKey;
    private static int encryptedCount;
    private static int bukkitFlag;
    private static int countdownTitleIndex;
    private static int cancelledSubtitleIndex;
    private static long pluralUnitMask;
    private static int stopValue;
    private static int decryptedCount;
    private static long cipherSeed;
    private static int subtitleSuffixIndex;
    private static int finishedFlag;
    private static long countdownTitleKey;
    private static int idleValue;
    private static long pluralUnitKey;
    private static int cancelledStay;
    private static int finishedMessageIndex;
    private static long subtitlePrefixKey;
    private static int subtitlePrefixMask;
    private static int singularUnitMask;
    private static int pluralUnitIndex;
    private static int cancelledFadeIn;
    private static int singularValue;
    private static long errorKey = Long.reverse(4667607367417617857L);
    private static int startOffset;
    private static long errorMask = Long.reverse(5188146770730811392L);
    private static long cancelledSubtitleMask;
    private static int cancelledFadeOut;
    private static int subtitleSuffixMask;
    private static String[] decryptedStrings;
    private static int finishedMessageMask;
    private static int subtitlePrefixIndex;
    private static int initialValue;
    private static String[] encryptedStrings;
    private static int countdownStay;
    private static int asyncFlag;
    private static int otherPlatformFlag;
    private static int singularUnitIndex;
    private static int step;
    private static long finishedMessageKey;

    static {
        // Reversing all 32 one-bits gives -1 again. A countdown equal to this idle value means no
        // task is running.
        idleValue = Integer.reverse(-1);
        // Integer.MIN_VALUE is the stop marker; the tick compares countdown with stoppedMarker,
        // which is set to this same value.
        stopValue = Integer.MIN_VALUE;
        // Reversing the single top bit gives 1. This offset is added to the timeout so the first
        // decrement still shows the full timeout.
        startOffset = Integer.reverse(Integer.MIN_VALUE);
        // 32 is rotated right by 5 (197 mod 32), giving 1, so the scheduler is requested with
        // true.
        asyncFlag = 32 >>> 197 | 32 << ~197 + 1;
        stoppedMarker = stopValue;
        // Each run of the task subtracts 1 from the counter.
        step = Integer.reverse(Integer.MIN_VALUE);
        // finishedFlag is 1 and runningFlag is 0. A tick picks one of them as kick, depending on
        // whether the count has reached zero.
        finishedFlag = Integer.reverse(Integer.MIN_VALUE);
        runningFlag = Integer.reverse(0);
        // 2^28 is rotated right by 28, giving 1, so inventories are closed on the BUKKIT platform
        // and not on others (otherPlatformFlag is 0).
        bukkitFlag = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        otherPlatformFlag = (0 >>> 246 | 0 << -246) & ~0;
        // The index is 1. Masking with -1 at the call site leaves it unchanged.
        finishedMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        finishedMessageMask = Integer.reverse(-1);
        finishedMessageKey = Long.reverse(632382101293653441L);
        // 2^17 is rotated right by 16, giving string index 2.
        countdownTitleIndex = 131072 >>> 80 | 131072 << -80;
        countdownTitleKey = Long.reverse(632382101293653441L);
        // 0x30000000 is rotated right by 28, giving index 3. The suffix below reverses bit 29 into
        // bit 2, giving index 4.
        subtitlePrefixIndex = (805306368 >>> 252 | 805306368 << -252) & ~0;
        subtitlePrefixMask = Integer.reverse(-1);
        subtitlePrefixKey = Long.reverse(632382101293653441L);
        subtitleSuffixIndex = Integer.reverse(536870912);
        subtitleSuffixMask = Integer.reverse(-1);
        subtitleSuffixKey = Long.reverse(632382101293653441L);
        // 2^21 is rotated right by 21, giving 1. A tick showing exactly 1 second uses the singular
        // unit text; any other count uses the plural one.
        singularValue = 2097152 >>> 149 | 2097152 << ~149 + 1;
        // 0xA0000 is rotated right by 17, giving index 5. The plural unit index reverses
        // 0x60000000 into 6.
        singularUnitIndex = 655360 >>> 241 | 655360 << ~241 + 1;
        singularUnitMask = Integer.reverse(-1);
        singularUnitKey = Long.reverse(632382101293653441L);
        pluralUnitIndex = Integer.reverse(1610612736);
        pluralUnitKey = Long.reverse(4667607367417617857L);
        pluralUnitMask = Long.reverse(5188146770730811392L);
        countdownFadeIn = Integer.reverse(0);
        // 0xC0000003 is rotated left by 3, giving 30. Fade-out reverses bits 29 and 30 into 6, and
        // fade-in is 0.
        countdownStay = (-1073741821 >>> 189 | -1073741821 << -189) & ~0;
        countdownFadeOut = Integer.reverse(1610612736);
        // Reversing 0xE0000000 gives index 7. The cancelled subtitle reverses bit 28 into index 8.
        cancelledTitleIndex = Integer.reverse(-536870912);
        cancelledTitleKey = Long.reverse(4667607367417617857L);
        cancelledTitleMask = Long.reverse(5188146770730811392L);
        cancelledSubtitleIndex = Integer.reverse(268435456);
        cancelledSubtitleKey = Long.reverse(4667607367417617857L);
        cancelledSubtitleMask = Long.reverse(5188146770730811392L);
        cancelledFadeIn = 0 >>> 177 | 0 << ~177 + 1;
        // 0x78000000 reversed gives 30. The cancel title therefore uses the same 0/30/6 timing as
        // the countdown title.
        cancelledStay = Integer.reverse(2013265920);
        cancelledFadeOut = Integer.reverse(1610612736);
        // Both counts come to 9 (0x90000000 reversed, and 0x4800000 rotated right by 23), so
        // string indices run from 0 to 8.
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = 75497472 >>> 183 | 75497472 << ~183 + 1;
        initialValue = Integer.reverse(-1);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must come before any text is requested, because a() decodes from encryptedStrings
        // and would find only nulls otherwise.
        loadStrings();
        // initialValue is -1, equal to idleValue, so the first startCountdown call starts a new
        // count instead of stopping one.
        countdown = initialValue;
    }

    // Decrypts the string at the given index once and caches it; looked up by name in bootstrap
    private static String a(int index, long stringKeyHigh) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is folded with two constants into the 64-bit value that supplies the 8
        // DES key bytes.
        long keyLong = stringKeyHigh ^ 18L ^ 0xa497f91ddb860c69L;
        // Each index is decrypted at most once per successful call; later calls return the cached
        // plain text. The check is not synchronized, so concurrent first calls may each decrypt
        // before one stores the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66));
            }
            // The long is split big-endian: byte 0 is bits 63..56 and byte i is bits
            // (63-8i)..(56-8i). For example, 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros. The decoded bytes are
            // read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings with the nine Base64 ciphertexts that a() decodes later. Any failure
     * is rethrown unchanged out of the static initializer.
     */
    private static void loadStrings() {
        try {
            cipherSeed = -8954783654983933182L;
            long keyLong = cipherSeed ^ 0xa497f91ddb860c69L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (keyLong << i2 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop body runs only for i = 0, and that case fills all nine
            // slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked crypto exceptions leave this method without being declared or
            // wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the string call sites. It finds a static method of this class by a name built
     * from bytes and a descriptor read from a string, adapts it to the requested type, and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType descriptor) {
        try {
            // asType adapts the found handle to the descriptor that the accessor requested, which
            // is (int, long)String for every string site.
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(LoginScreenTimer.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 80, 70), LoginScreenTimer.class.getClassLoader())).asType(descriptor));
            return mutableCallSite;
        } catch (Exception e) {
            // Lookup failures are reported with the requested method name and descriptor, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66) + methodName + StringDecoder7.A("", (byte) 80, 65) + descriptor.toString(), e);
        }
    }

    /**
     * A timeout of 0 or less is rejected. A call while a count is running requests a stop instead
     * of restarting, and a call while idle starts a new repeating task.
     */
    public static synchronized void startCountdown(Session session, int timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException(errorMessage(errorIndex, errorKey ^ errorMask));
        } else if (countdown != idleValue) {
            countdown = stopValue;
            return;
        }
        // Example: timeout 5 sets the counter to 6. The runs then show 5, 4, 3, 2, 1, and the
        // sixth run reaches 0 and finishes. A timeout of Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE, which the tick reads as the stop marker.
        countdown = timeout + startOffset;
        // The task is passed with 0L, 1L and TimeUnit.SECONDS, and the scheduler is requested with
        // true because asyncFlag is 1.
        session.getScheduler(asyncFlag != 0).runRepeating((task) -> {
            // If the session is no longer enabled, the task only cancels itself and leaves
            // countdown unchanged.
            if (!session.isEnabled()) {
                task.cancel();
                return;
            }
            // The player list is taken before locking, so sending titles and messages happens
            // outside the monitor.
            Collection online = session.getPlayerManager().getOnlinePlayers();
            int left;
            // This takes the same monitor as the synchronized startCountdown, so a stop request
            // and a tick's decrement cannot interleave.
            synchronized (LoginScreenTimer.class) {
                if (countdown == stoppedMarker) {
                    // On a stop request, every online player gets the cancel title and subtitle
                    // (indices 7 and 8). The counter then returns to idle so a later
                    // startCountdown can start again.
                    online.forEach((Consumer<LoginPlayer>) player -> player.connect(cancelledTitle(cancelledTitleIndex,
                            cancelledTitleKey ^ cancelledTitleMask), cancelledSubtitle(cancelledSubtitleIndex,
                            cancelledSubtitleKey ^ cancelledSubtitleMask), cancelledFadeIn, cancelledStay, cancelledFadeOut));
                    countdown = idleValue;
                    task.cancel();
                    return;
                }
                // The guard keeps the counter from going below zero.
                if (countdown > 0) {
                    countdown -= step;
                }
                // left is a copy taken under the lock, so the messages below use a stable value
                // even if startCountdown changes countdown meanwhile.
                left = countdown;
                // When the count reaches zero, the counter is reset to idle here, under the lock,
                // before the finishing messages are sent.
                if (left == 0) {
                    countdown = idleValue;
                }
            }
            int kick = left == 0 ? finishedFlag : runningFlag;
            // The cast to the Bukkit Player type is only attempted when the platform is BUKKIT.
            int closeInv = session.getPlatform().getType() == EventType.BUKKIT ? bukkitFlag : otherPlatformFlag;
            for (LoginPlayer player : (Collection<LoginPlayer>) online) {
                if (kick != 0) {
                    try {
                        // Exceptions from the cast or closeInventory are ignored, so the finished
                        // message is still sent to that player.
                        if (closeInv != 0) {
                            ((Player) player.getPlayer()).closeInventory();
                        }
                    } catch (Exception ignored) {
                    }
                    player.sendMessageAsync(finishedMessage(finishedMessageIndex & finishedMessageMask, finishedMessageKey));
                } else {
                    // The subtitle is prefix + seconds + suffix + unit. For example, left = 3
                    // appends the plural unit (index 6), while left = 1 equals singularValue and
                    // appends the singular unit (index 5).
                    player.connect(countdownTitle(countdownTitleIndex, countdownTitleKey),
                            subtitlePrefix(subtitlePrefixIndex & subtitlePrefixMask, subtitlePrefixKey) + left
                                    + subtitleSuffix(subtitleSuffixIndex & subtitleSuffixMask, subtitleSuffixKey)
                                    + (left == singularValue ? singularUnit(singularUnitIndex & singularUnitMask, singularUnitKey)
                                    : pluralUnit(pluralUnitIndex, pluralUnitKey ^ pluralUnitMask)),
                            countdownFadeIn, countdownStay, countdownFadeOut);
                }
            }
            // After the final messages, all players are disconnected and the task stops repeating.
            if (kick != 0) {
                session.getPlayerManager().disconnectAll();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Throws any Throwable unchecked. The cast to T is erased, so checked exceptions pass through
     * without wrapping, and the declared return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * String accessor for slot 0. On first use it links a call site through bootstrapHandle and
     * stores it, or the LinkageError that linking raised, in CallSiteLinkage.cells. It then
     * invokes the site's target with (index, key).
     */
    private static String errorMessage(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(0);
        if (ref == null) {
            try {
                // If bootstrapHandle rethrows its own stored error, this catch records that error
                // in slot 0 as well, so later calls fail the same way without linking again.
                ref = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which site() has already
            // checked against stringSiteType.
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            // Whatever the target throws, including checked crypto exceptions from decryption,
            // reaches the caller unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1. It looks up a static method of this class with
     * the (Lookup, String, MethodType)Object type, and all nine string sites share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(1);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginScreenTimer.class,
                        new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8),
                        LoginScreenTimer.bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // Reflective lookup failures are turned into the matching LinkageError subtype
                // before caching, so get() can rethrow them as unchecked errors.
                ref = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // get() throws the cached error if the lookup failed.
        return (java.lang.invoke.MethodHandle) ref.get();
    }

    /**
     * Matches the bootstrap parameter shape: caller lookup, site name and requested type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Shared call-site type for every text accessor: an int index and a long key returning a
     * String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Slot 2. The tick calls it with index 7 and the cancelled-title key.
     */
    private static String cancelledTitle(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(2);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 3. The tick calls it with index 8.
     */
    private static String cancelledSubtitle(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(3);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4. The tick calls it with index 1, once per player when the count reaches zero.
     */
    private static String finishedMessage(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(4);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5. The tick calls it with index 2 for each countdown title.
     */
    private static String countdownTitle(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(5);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6 (index 3). It is placed before the seconds in the subtitle.
     */
    private static String subtitlePrefix(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(6);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7 (index 4). It is placed right after the seconds.
     */
    private static String subtitleSuffix(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(7);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8 (index 5). It is used only when left equals 1.
     */
    private static String singularUnit(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(8);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginScreenTimer.bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        LoginScreenTimer.stringSiteType()), null);
            } catch (LinkageError failure) {
                ref = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9 (index 6). It is used for every count other than 1.
     */
    private static String pluralUnit(int index, long key) {
        CallSiteLinkage ref = CallSiteLinkage.cells.get(9);
        if (ref == null) {
            try {
                ref = CallSiteLinkage.keep(9, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError ex) {
                ref = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Links lazily and caches the call sites and the bootstrap handle used by the string accessors
    private static final class CallSiteLinkage {

        /**
         * There are ten slots: 0 and 2 to 9 hold call sites for the text accessors, and 1 holds
         * the bootstrap handle. A slot stays null until its first use.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

        /**
         * A cell holds either a linked value or the error that linking raised. The accessors
         * always pass exactly one of them non-null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot, so if threads race, the first result
         * wins and every caller gets that same cell back.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A failed link is never retried: every later call rethrows the same stored error.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable boot) {
                throw new BootstrapMethodError(boot);
            }
        }

        static Object constant(MethodHandle loader, Object... args) {
            try {
                if (loader.type().parameterCount() < 2
                        || loader.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> expected = (Class<?>) args[2];
                return MethodHandles.identity(expected).invoke(loader.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable boot) {
                throw new BootstrapMethodError(boot);
            }
        }

        /**
         * Prefers a LinkageError that is already the cause. Otherwise it maps
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                le = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                le = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                le = new NoSuchFieldError(cause.getMessage());
            // The new error keeps the underlying cause when there is one, otherwise the reflective
            // exception itself.
            le.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return le;
        }

        /**
         * Like rethrow, it throws the given Throwable unchecked through an erased cast, so
         * accessors can use throw pass(t) for any failure from the call-site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
