/*
 * Runs a once-per-second login countdown for the players in an AuthContext's login queue. Each
 * player sees a title with the seconds left, and every player is kicked when the count reaches
 * zero. The static loginState, changed under the class lock, goes from idle to a positive count
 * and back to idle at zero; a stop marker instead makes the next tick show a cancellation title
 * and end the task. Each shown text comes from an accessor that lazily links a MutableCallSite
 * through bootstrap, caches it in Linkage.cells and calls into the decryptor over
 * encryptedStrings. The static initializer fills encryptedStrings before any text is requested.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginGuard {
    private static int countdownFadeOut;
    private static int pluralIndex;
    private static int asyncFlag;
    private static int activeFlag;
    private static int secondsOffset;
    private static int cancelledFadeOut;
    private static long cancelledSubtitleMask;
    private static int cancelledFadeIn;
    private static long countdownPrefixKey;
    private static int stoppedState;
    /**
     * Holds the shared countdown state. The idle value is Integer.reverse(-1), which is -1, and
     * means no countdown is running. Integer.MIN_VALUE asks the running task to stop. A positive
     * value is the remaining count plus secondsOffset. The shown code reads and writes it only
     * while holding the LoginGuard class lock.
     */
    public static int loginState;
    private static int countdownPrefixIndex;
    private static int otherPlatformFlag;
    private static int stopState;
    /**
     * Holds one decrypted string per slot, filled lazily by a. A null entry means that slot has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int kickIndex;
    private static int countdownStay;
    private static int tickStep;
    private static int initialState;
    private static int idleState;
    private static long cancelledSubtitleKey;
    private static int countdownMiddleIndex;
    private static int cancelledStay;
    private static long countdownTitleKey;
    /**
     * Holds the Base64 ciphertexts, filled once by loadEncryptedStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    private static int expiredFlag;
    private static long kickKey;
    private static long invalidSecondsKey;
    private static int countdownFadeIn;
    private static int cancelledSubtitleIndex;
    private static int countdownMiddleMask;
    private static int singularMask;
    private static int decryptedCount;
    private static long pluralKey;
    private static long singularKey;
    private static long countdownMiddleKey;
    private static int singularIndex;
    private static int lastSecond;
    private static long cancelledTitleKey;
    private static long pluralMask;
    private static long seed;
    private static int countdownTitleMask;
    private static int cancelledTitleIndex;
    private static int countdownTitleIndex;
    private static int encryptedCount;
    private static int bukkitFlag;
    private static int invalidSecondsIndex = Integer.reverse(0);
    private static long kickMask;

    // Constant values are computed at class load from rotated and bit-reversed literals.
    static {
        invalidSecondsKey = Long.reverse(7004050833747665810L);
        idleState = Integer.reverse(-1);
        stopState = Integer.MIN_VALUE;
        // The form x >>> n | x << -n rotates x right by n mod 32. Here 194 mod 32 is 2, so 4
        // becomes 1. That value is the offset startLoginTimer adds to the requested seconds.
        secondsOffset = (4 >>> 194 | 4 << -194) & ~0;
        asyncFlag = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
        // Copies stopState, so the value a tick compares against is the same one startLoginTimer
        // writes. This works only because stopState is assigned on the line above.
        stoppedState = stopState;
        // 524288 is 2^19 and 243 mod 32 is 19, so the rotation yields a step of 1 per tick.
        tickStep = 524288 >>> 243 | 524288 << ~243 + 1;
        expiredFlag = 262144 >>> 114 | 262144 << ~114 + 1;
        // Integer.reverse(0) is 0 and Integer.reverse(Integer.MIN_VALUE) is 1. The countdown
        // therefore uses flag values of 0 or 1 for "still counting" and for "Bukkit platform".
        activeFlag = Integer.reverse(0);
        bukkitFlag = Integer.reverse(Integer.MIN_VALUE);
        otherPlatformFlag = Integer.reverse(0);
        kickIndex = 8 >>> 131 | 8 << ~131 + 1;
        kickKey = Long.reverse(-1931090826955398254L);
        kickMask = Long.reverse(-8935141660703064064L);
        countdownTitleIndex = 16384 >>> 77 | 16384 << -77;
        countdownTitleMask = Integer.reverse(-1);
        countdownTitleKey = Long.reverse(7004050833747665810L);
        countdownPrefixIndex = (6 >>> 161 | 6 << -161) & ~0;
        countdownPrefixKey = Long.reverse(7004050833747665810L);
        countdownMiddleIndex = (131072 >>> 111 | 131072 << ~111 + 1) & ~0;
        countdownMiddleMask = Integer.reverse(-1);
        countdownMiddleKey = Long.reverse(7004050833747665810L);
        lastSecond = Integer.reverse(Integer.MIN_VALUE);
        singularIndex = 20480 >>> 236 | 20480 << -236;
        singularMask = Integer.reverse(-1);
        singularKey = Long.reverse(7004050833747665810L);
        pluralIndex = (24 >>> 226 | 24 << ~226 + 1) & ~0;
        pluralKey = Long.reverse(-1931090826955398254L);
        pluralMask = Long.reverse(-8935141660703064064L);
        countdownFadeIn = Integer.reverse(0);
        countdownStay = 7864320 >>> 114 | 7864320 << -114;
        countdownFadeOut = 12288 >>> 11 | 12288 << -11;
        cancelledTitleIndex = Integer.reverse(-536870912);
        cancelledTitleKey = Long.reverse(7004050833747665810L);
        cancelledSubtitleIndex = Integer.reverse(268435456);
        cancelledSubtitleKey = Long.reverse(-1931090826955398254L);
        cancelledSubtitleMask = Long.reverse(-8935141660703064064L);
        cancelledFadeIn = (0 >>> 195 | 0 << -195) & ~0;
        cancelledStay = (251658240 >>> 119 | 251658240 << -119) & ~0;
        cancelledFadeOut = Integer.reverse(1610612736);
        // 9437184 is 9·2^20 and 180 mod 32 is 20, so the cache gets length 9. In the same way,
        // 73728 is 9·2^13 rotated by 13, giving 9 ciphertext slots, indexes 0 to 8.
        decryptedCount = 9437184 >>> 180 | 9437184 << -180;
        encryptedCount = 73728 >>> 13 | 73728 << -13;
        // Rotating -1 by any amount leaves -1, which equals idleState, so the class starts with no
        // countdown running.
        initialState = -1 >>> 219 | -1 << ~219 + 1;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        loadEncryptedStrings();
        loginState = initialState;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int idx, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's salt with two fixed constants to get the 64-bit DES key for this
        // slot. A different salt gives a different key.
        long key = salt ^ 0x21L ^ 0x7e9aa9f8f4a3e9c5L;
        // Decrypts only on the first request for a slot. Later calls return the cached string
        // without touching the cipher.
        if (decryptedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Shifting left by 8·i
            // and then unsigned right by 56 isolates byte i. For example, with i = 1 the result is
            // bits 55 to 48.
            byte[] k = new byte[8]; k[0] = (byte)(key >>> 56); for (int i=1;i<8;i++) k[i]=(byte)(key<<(i*8)>>>56);
            // Uses an all-zero 8-byte IV, which matches the DES block size.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 ciphertext, decrypts it, reads the result as UTF-8 and stores it,
            // so each slot is decrypted only once.
            decryptedCache[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    // Starts the login countdown; calling it while a countdown is running stops that countdown.
    public static synchronized void startLoginTimer(AuthContext authContext, int seconds) {
        // Rejects zero and negative durations before touching any state, so a bad call never
        // changes loginState.
        if (seconds <= 0) {
            throw new IllegalArgumentException(invalidSecondsText(invalidSecondsIndex, invalidSecondsKey));
        }

        // Any non-idle state means a countdown is running or already stopping. The call then only
        // requests a stop, which the next tick acts on, and starts no second task.
        if (loginState != idleState) {
            loginState = stopState;
            return;
        }

        // With secondsOffset at 1, a request for 3 seconds stores 4. Each tick subtracts before
        // displaying, so the players see 3, 2, 1 and are kicked on the tick that reaches 0.
        loginState = seconds + secondsOffset;
        // asyncFlag is 1, so true is passed to getTaskManager. The timer is given a zero initial
        // delay and a one-second period.
        authContext.getTaskManager(asyncFlag != 0).runTimer(task -> {
            // Once the context is disabled, the task cancels itself without changing loginState.
            if (!authContext.isEnabled()) {
                task.cancel();
                return;
            }

            // The player collection is fetched before taking the lock. Only the state transition
            // happens under the lock; titles and kicks are sent after releasing it.
            Collection<Player2> accounts = authContext.getLoginQueue().getPlayers();
            int left;
            synchronized (LoginGuard.class) {
                // A pending stop wins over counting. Every queued player gets the cancellation
                // title, the state returns to idle so a new countdown can start, and the task
                // ends.
                if (loginState == stoppedState) {
                    accounts.forEach(p -> p.sendTitle(cancelledTitleText(cancelledTitleIndex, cancelledTitleKey),
                            cancelledSubtitleText(cancelledSubtitleIndex, cancelledSubtitleKey ^ cancelledSubtitleMask),
                            cancelledFadeIn, cancelledStay, cancelledFadeOut));
                    loginState = idleState;
                    task.cancel();
                    return;
                }

                // Only positive states are decremented. With a step of 1, a positive count reaches
                // exactly 0 and never skips past it.
                if (loginState > 0) {
                    loginState -= tickStep;
                }
                left = loginState;
                // Resets to idle inside the lock on the final tick, so a startLoginTimer call
                // racing with expiry starts a fresh countdown instead of being taken as a stop
                // request.
                if (left == 0) {
                    loginState = idleState;
                }
            }

            // Marks expiry: the flag is 1 when left hit 0 and 0 while the countdown is still
            // running.
            int cautious = left == 0 ? expiredFlag : activeFlag;
            // Inventory closing is tried only on the Bukkit platform, where the player handle is
            // cast to org.bukkit.entity.Player.
            int windowSupport = authContext.getPlatform().getType() == PlatformType.BUKKIT ? bukkitFlag : otherPlatformFlag;
            for (Player2 player : accounts) {
                if (cautious != 0) {
                    if (windowSupport != 0) {
                        // Any exception from closing the inventory is swallowed, so the kick below
                        // still happens for that player.
                        try {
                            ((Player) player.getHandle()).closeInventory();
                        } catch (Exception ignored) {
                        }
                    }
                    // On expiry every queued player is kicked, and the continue skips the
                    // countdown title for them.
                    player.kick(kickText(kickIndex, kickKey ^ kickMask));
                    continue;
                }

                // Builds the subtitle as prefix, seconds left, middle text, then a singular suffix
                // when left equals lastSecond (which is 1) and a plural suffix otherwise.
                player.sendTitle(countdownTitleText(countdownTitleIndex & countdownTitleMask, countdownTitleKey),
                        countdownPrefixText(countdownPrefixIndex, countdownPrefixKey) + left
                        + countdownMiddleText(countdownMiddleIndex & countdownMiddleMask, countdownMiddleKey)
                        + (left == lastSecond ? singularText(singularIndex & singularMask, singularKey)
                                : pluralText(pluralIndex, pluralKey ^ pluralMask)),
                        countdownFadeIn, countdownStay, countdownFadeOut);
            }

            // After kicking everyone, the queue is emptied and the timer stops. The state was
            // already set back to idle inside the lock.
            if (cautious != 0) {
                authContext.getLoginQueue().clear();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    // Bootstrap that links each string call site to the decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static decryptor on LoginGuard by name, using a descriptor string built
            // by StringDecoder7 and resolved with this class's loader.
            MethodHandle handle = lookup.findStatic(LoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 57, 70), LoginGuard.class.getClassLoader()));
            // Adapts the handle to the call-site type requested by the caller. Linkage.site later
            // checks that the target's type equals that type exactly.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure with the requested name and type in the message, keeping
            // the original exception as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 57, 67) + name
                    + StringDecoder7.B("", (byte) 57, 66) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            seed = 5316343727554743463L;
            // Derives the key from the fixed seed the same way a does, except that a also mixes in
            // 0x21.
            long key = seed ^ 0x7e9aa9f8f4a3e9c5L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key into eight bytes, most significant first, the same way a does.
            byte[] k = new byte[8]; k[0] = (byte)(key >>> 56); for (int i=1;i<8;i++) k[i]=(byte)(key<<(i*8)>>>56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds at 1, the loop body runs once, for round 0.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable as is. The unchecked cast to T lets checked exceptions pass
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The methods below emulate invokedynamic call sites that resolve encrypted strings.
    private static String invalidSecondsText(int index, long key) {
        // Uses cell 0 of Linkage.cells for this call site. The first caller builds the call site,
        // and a linkage failure is also stored, so every later call rethrows the same error
        // instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which stringSiteType
            // supplies and Linkage.site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in cell 1, shared by all string accessors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Turns reflective lookup failures into the matching LinkageError through
                // Linkage.failure. The stored error is then thrown again by every later get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type for every text accessor: an int slot index and a long salt, returning a
     * String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String cancelledTitleText(int index, long key) {
        // Same linking pattern as invalidSecondsText, with its own cache cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cancelledSubtitleText(int index, long key) {
        // Same linking pattern, cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String kickText(int index, long key) {
        // Same linking pattern, cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String countdownTitleText(int index, long key) {
        // Same linking pattern, cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String countdownPrefixText(int index, long key) {
        // Same linking pattern, cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String countdownMiddleText(int index, long key) {
        // Same linking pattern, cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String singularText(int index, long key) {
        // Same linking pattern, cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluralText(int index, long key) {
        // Same linking pattern, cell 9, the last of the ten cells.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for each call site slot.
    private static final class Linkage {
        /**
         * Has ten cells: 0 and 2 to 9 hold call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer to an empty cell wins. A racing thread's result is discarded,
            // and every caller gets back whatever the cell ended up holding.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Holds either a value or an error. A cached failure is thrown on each access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the call-site type, in that order, so
         * arguments[2] is the type the target must match.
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

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. Running the result through identity on arguments[2], a Class, casts it to
         * that type.
         */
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
            // A LinkageError cause is returned directly. Otherwise the default is
            // IncompatibleClassChangeError, replaced by the more specific error when the exception
            // is an access, missing-method or missing-field failure.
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
            // Keeps the deepest available cause: the wrapped cause if there is one, or else the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given Throwable unchanged, the same way rethrow does, so call-site failures
         * reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
