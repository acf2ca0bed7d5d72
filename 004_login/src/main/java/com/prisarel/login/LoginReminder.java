/*
 * Runs a once-per-second countdown for the connected players. While it counts, each player gets a
 * message built from the seconds left; at zero, each player gets a command and the player registry
 * is cleared. All text is held as encoded strings that `a` decrypts on first use. Text reaches the
 * countdown only through the decryptSite methods, whose call sites are linked once and cached per
 * slot in CallSiteLinker.cells. All state is static and shared: secondsRemaining is read and
 * written under the class lock by both startCountdown and the repeating task. The static
 * initializer must size the tables before initEncodedStrings fills them.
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

public class LoginReminder {
    private static long keyBitsA;
    private static int expiredFlag;
    private static String[] encodedStrings;
    private static int activeFlag;
    private static int inactiveState;
    private static int schedulerFlag;
    private static int titleKeyA;
    private static int warnThreshold;
    private static int warnLimit;
    private static String[] decodedStrings;
    private static long titleKeyC;
    private static long keyBitsD;
    private static long keyBitsB;
    private static int subtitleStyle;
    private static long promptKeyC;
    private static int warnColorA;
    /**
     * The shifts of zero by 36 and -36 both give 0, so argErrorIndex is 0.
     */
    private static int argErrorIndex = (0 >>> 36 | 0 << -36) & ~0;
    private static int activeState;
    private static int stringCount;
    /**
     * Holds -1 (inactiveState) when idle, Integer.MIN_VALUE (activeState/finishedState) when a
     * stop is pending, and otherwise the seconds still to count.
     */
    public static int secondsRemaining;
    private static long promptKeyD;
    private static int chatKeyA;
    private static int promptShift;
    private static int chatStyleB;
    private static long promptKeyB;
    private static int initialSeconds;
    private static int chatMask;
    private static int chatStyleA;
    private static int encodedCount;
    private static long messageKeyC;
    private static int messageKeyA;
    private static int warnMask;
    private static long messageKeyB;
    private static long warnKeyB;
    private static int subtitleFade;
    private static int finishedState;
    private static int promptMask;
    private static int decrementStep;
    private static int chatKeyB;
    private static int promptKeyA;
    private static int subtitleStay;
    private static long desKeyBits;
    private static long titleKeyB;
    private static int closeInventoryFlag;
    private static int stepOffset;
    private static int chatStyleC;
    private static long warnKeyA;
    private static int keepInventoryFlag;
    private static long chatKeyC;
    private static long warnKeyC;

    static {
        // keyBitsB and keyBitsD are XORed together to form the key argument for decryptSite0; the
        // message, title, prompt and warning keys reuse the same pair of constants.
        keyBitsB = Long.reverse(-673498833367147180L);
        keyBitsD = Long.reverse(-6917529027641081856L);
        // Integer.reverse(-1) is -1, the idle value, and activeState is Integer.MIN_VALUE;
        // finishedState copies it, so the task detects a stop request by this exact value.
        inactiveState = Integer.reverse(-1);
        activeState = Integer.MIN_VALUE;
        // Reversing the bits of Integer.MIN_VALUE moves the single top bit to bit 0, so
        // stepOffset, schedulerFlag and decrementStep are each 1.
        stepOffset = Integer.reverse(Integer.MIN_VALUE);
        schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
        finishedState = activeState;
        decrementStep = Integer.reverse(Integer.MIN_VALUE);
        // An int shift uses only the low five bits of its distance, so 96 acts as 0 and
        // expiredFlag is 1, while activeFlag works out to 0.
        expiredFlag = 1 >>> 96 | 1 << -96;
        activeFlag = (0 >>> 12 | 0 << -12) & ~0;
        // 165 & 31 is 5 and -165 & 31 is 27, so 32 >>> 5 gives 1 and 32 << 27 overflows to 0;
        // closeInventoryFlag is 1 and keepInventoryFlag is 0.
        closeInventoryFlag = 32 >>> 165 | 32 << -165;
        keepInventoryFlag = Integer.reverse(0);
        messageKeyA = 128 >>> 7 | 128 << -7;
        messageKeyB = Long.reverse(-673498833367147180L);
        messageKeyC = Long.reverse(-6917529027641081856L);
        titleKeyA = Integer.reverse(1073741824);
        titleKeyB = Long.reverse(-673498833367147180L);
        titleKeyC = Long.reverse(-6917529027641081856L);
        promptKeyA = 402653184 >>> 123 | 402653184 << -123;
        promptMask = -1 >>> 70 | -1 << -70;
        promptKeyB = Long.reverse(6244030194273934676L);
        promptShift = 4096 >>> 202 | 4096 << ~202 + 1;
        promptKeyC = Long.reverse(-673498833367147180L);
        promptKeyD = Long.reverse(-6917529027641081856L);
        // 239 & 31 is 15 and -239 & 31 is 17, so 32768 >>> 15 gives 1 and 32768 << 17 overflows to
        // 0; warnThreshold is 1.
        warnThreshold = (32768 >>> 239 | 32768 << -239) & ~0;
        warnLimit = (327680 >>> 208 | 327680 << ~208 + 1) & ~0;
        warnMask = Integer.reverse(-1);
        warnKeyA = Long.reverse(6244030194273934676L);
        warnColorA = Integer.reverse(1610612736);
        warnKeyB = Long.reverse(-673498833367147180L);
        warnKeyC = Long.reverse(-6917529027641081856L);
        subtitleStyle = Integer.reverse(0);
        // 125829120 is 30 * 2^22, so the right shift by 22 gives 30 and the left shift by 10
        // overflows to 0; subtitleFade is 30, and subtitleStay works out to 6 the same way.
        subtitleFade = (125829120 >>> 22 | 125829120 << ~22 + 1) & ~0;
        subtitleStay = (25165824 >>> 246 | 25165824 << ~246 + 1) & ~0;
        chatKeyA = 7340032 >>> 244 | 7340032 << -244;
        keyBitsA = Long.reverse(6244030194273934676L);
        chatKeyB = Integer.reverse(268435456);
        chatMask = Integer.reverse(-1);
        chatKeyC = Long.reverse(6244030194273934676L);
        chatStyleA = Integer.reverse(0);
        chatStyleB = Integer.reverse(2013265920);
        chatStyleC = Integer.reverse(1610612736);
        // -1879048192 is 0x90000000, whose reversed bits are 0x9, so both string tables hold nine
        // entries, matching slots 0 to 8 in initEncodedStrings.
        stringCount = Integer.reverse(-1879048192);
        encodedCount = Integer.reverse(-1879048192);
        // initialSeconds is -1, equal to inactiveState, so the first startCountdown call is
        // accepted rather than treated as a stop.
        initialSeconds = Integer.reverse(-1);
        // Both arrays must exist before initEncodedStrings writes into encodedStrings;
        // decodedStrings starts all null, which `a` reads as "not yet decrypted".
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        secondsRemaining = initialSeconds;
    }

    private static void initEncodedStrings() {
        try {
            desKeyBits = 3079126257921877359L;
            // The key is derived by XORing desKeyBits with the same constant that `a` applies to
            // its key argument.
            long key1 = desKeyBits ^ 0xfaa5214d8ebbd653L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Packs key1 into eight bytes, high byte first: for byte n, the left shift by 8n moves
            // that byte to the top and >>> 56 brings it down, so n = 1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int byteIdx = 1; byteIdx < 8; byteIdx++) {
                keyBytes[byteIdx] = (byte) (key1 << byteIdx * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Only the first table is filled; the loop never reaches the others.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        // Case 0 writes every one of the nine slots, so the table is full once
                        // this case has run.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, even a checked one; leaving the static
            // initializer, it surfaces to the first user of the class.
            throw rethrow(throwable);
        }
    }

    /**
     * Synchronized on the class, the same lock the task's block takes, so a start or stop never
     * interleaves with a tick.
     */
    public static synchronized void startCountdown(AuthContext authContext, int autoLoginDelay) {
        // A zero or negative delay is rejected with the message decrypted through slot 0.
        if (autoLoginDelay <= 0) {
            throw new IllegalArgumentException(decryptSite0(argErrorIndex, keyBitsB ^ keyBitsD));
        }
        // A second call while a countdown runs stops it instead of starting another.
        if (secondsRemaining != inactiveState) {
            // The running task sees this value on its next tick and performs the final connect
            // round instead of counting.
            secondsRemaining = activeState;
            return;
        }

        // One extra second, because the first tick runs with no delay and decrements before
        // showing; a delay of 5 stores 6 and the first tick shows 5.
        secondsRemaining = autoLoginDelay + stepOffset;

        // schedulerFlag is 1, so true is passed; the task first runs at once and then every
        // second.
        authContext.scheduler(schedulerFlag != 0).runRepeating(task -> {
            // Once the plugin is disabled, the task cancels itself without changing
            // secondsRemaining.
            if (!authContext.isEnabled()) {
                task.cancel();
                return;
            }

            // The player collection is fetched again on each tick, so players who join
            // mid-countdown are included.
            Collection<PlayerConnection> players = authContext.getPlayerRegistry().getPlayers();
            int left;
            synchronized (LoginReminder.class) {
                if (secondsRemaining == finishedState) {
                    // The stop branch sends every player the same connect call, returns the
                    // counter to idle and cancels the task, all under the lock.
                    players.forEach(connection -> connection.connect(decryptSite1(chatKeyA, keyBitsA), decryptSite2(chatKeyB & chatMask, chatKeyC), chatStyleA, chatStyleB, chatStyleC));
                    secondsRemaining = inactiveState;
                    task.cancel();
                    return;
                }

                // Only a positive counter is decremented by decrementStep (1), so the counter
                // cannot pass below zero here.
                if (secondsRemaining > 0) {
                    secondsRemaining -= decrementStep;
                }
                // Snapshots the value under the lock so the sending loop below works on a
                // consistent number outside it.
                left = secondsRemaining;
                if (left == 0) {
                    // At zero the counter returns to idle at once, so a later startCountdown
                    // starts a new countdown instead of stopping this one.
                    secondsRemaining = inactiveState;
                }
            }

            // shouldKick is 1 only when this tick reached zero, and 0 otherwise.
            int shouldKick = left == 0 ? expiredFlag : activeFlag;
            // Only on the BUKKIT platform is the handle cast to Player; elsewhere the inventory
            // step is skipped.
            int shouldOpen = authContext.getPlatformInfo().getPlatform() == PluginPlatform.BUKKIT ? closeInventoryFlag : keepInventoryFlag;
            for (PlayerConnection player : players) {
                if (shouldKick != 0) {
                    if (shouldOpen != 0) {
                        // A failed cast or close is swallowed, so the command below is still sent
                        // to that player.
                        try {
                            ((Player) player.getHandle()).closeInventory();
                        } catch (Exception ex) {
                        }
                    }
                    player.sendCommand(decryptSite3(messageKeyA, messageKeyB ^ messageKeyC));
                } else {
                    // The second argument is a prefix, the seconds left, a middle part and one of
                    // two suffixes; the decryptSite7 suffix is chosen only when left equals
                    // warnThreshold, which is 1.
                    player.connect(decryptSite4(titleKeyA, titleKeyB ^ titleKeyC), decryptSite5(promptKeyA & promptMask, promptKeyB) + left + decryptSite6(promptShift, promptKeyC ^ promptKeyD) + (left == warnThreshold ? decryptSite7(warnLimit & warnMask, warnKeyA) : decryptSite8(warnColorA, warnKeyB ^ warnKeyC)), subtitleStyle, subtitleFade, subtitleStay);
                }
            }

            // After the final round, the registry is cleared and the task ends; secondsRemaining
            // was already set back to -1 under the lock.
            if (shouldKick != 0) {
                authContext.getPlayerRegistry().clear();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and by
     * a descriptor from StringDecoder7, then adapted with asType to the type the caller requests.
     * Any lookup failure becomes a RuntimeException whose message carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 92, 69),
                            LoginReminder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70) + name
                    + StringDecoder7.B("", (byte) 92, 66) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method, so it keeps this name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 5 and with the constant used in initEncodedStrings before
        // its bytes become the key.
        long key1 = key ^ 5L ^ 0xfaa5214d8ebbd653L;
        // Each slot is decrypted once; later calls return the cached string without touching the
        // cipher. An index outside 0 to 8 fails on the array access.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67));
            }
            // Same high-byte-first packing of the 64-bit key as in initEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int byteIdx = 1; byteIdx < 8; ++byteIdx) {
                keyBytes[byteIdx] = (byte) (key1 << (byteIdx * 8) >>> 56);
            }

            byte[] fixedIv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(fixedIv));
            // The stored entry is Base64-decoded, decrypted with an all-zero eight-byte IV, and
            // read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Because T is erased, the cast does nothing at run time and the throwable leaves unchanged;
     * the declared return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0: the first call links a call site through bootstrapHandle and caches it, or
     * caches the LinkageError, and later calls reuse the result. invokeExact needs the target to
     * be exactly (int, long) to String, which callSiteType and CallSiteLinker.site both enforce.
     * Errors from the target pass through unchanged.
     */
    private static String decryptSite0(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all nine sites. Reflective failures are turned
     * into LinkageErrors by failure and cached, so get rethrows the same error on every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(LoginReminder.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        // Mirrors bootstrap's own signature, (Lookup, String, MethodType) returning Object, so
        // that findStatic can match it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // The (int, long) to String type that each site's target must have exactly.
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as decryptSite0 on cell 2; the nine sites use cells 0 and 2 to 9, and cell 1
     * holds the bootstrap handle.
     */
    private static String decryptSite1(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 3.
     */
    private static String decryptSite2(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 4.
     */
    private static String decryptSite3(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 5.
     */
    private static String decryptSite4(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 6.
     */
    private static String decryptSite5(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 7.
     */
    private static String decryptSite6(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 8.
     */
    private static String decryptSite7(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking pattern on cell 9, the last of the ten cells.
     */
    private static String decryptSite8(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Caches each linked call site, or the error its linking raised, once per cell.
    private static final class CallSiteLinker {

        /**
         * Ten cells, indices 0 to 9, one per site or handle; each starts null, which means "not
         * linked yet".
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

        /**
         * Requires a bootstrap handle taking at least two parameters with Lookup first. It invokes
         * the handle, then passes the result through an identity handle of the class in
         * adapterArgs[2], which checks the result's type. Errors propagate as they are, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bi, Object... adapterArgs) {
            try {
                if (bi.type().parameterCount() < 2
                        || bi.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) adapterArgs[2])
                        .invoke(bi.invokeWithArguments(adapterArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The resolved call site or handle; meaningful only when error is null.
         */
        final Object value;

        /**
         * The cached linking failure; when set, get throws it on every call.
         */
        final LinkageError error;

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped as the cause is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Maps each reflective exception to its matching error, for example
            // NoSuchMethodException to NoSuchMethodError with the same message; any other kind
            // falls back to IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(
                    cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause becomes the inner cause when one exists, and otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        CallSiteLinker(Object resolved, LinkageError failure) {
            value = resolved;
            error = failure;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to pass a target's throwable through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. The result must be a CallSite
         * whose target type equals adapterArgs[2]; otherwise the ClassCastException or
         * WrongMethodTypeException is caught below and wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bi, Object... adapterArgs) {
            try {
                Object object = bi.invokeWithArguments(adapterArgs);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(adapterArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError err) {
            // compareAndSet installs a result only into an empty cell, and the cell is then read
            // back. If two threads link at once, both use whichever result was stored first, and
            // the other is discarded.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, err));
            return cells.get(cell);
        }
    }
}
