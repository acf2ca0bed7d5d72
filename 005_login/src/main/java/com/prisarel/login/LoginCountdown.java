/*
 * Runs a once-per-second on-screen countdown for every player in the plugin's registry. When it
 * reaches zero, each player runs a command and the registry is emptied. All message text comes
 * from nine encrypted strings: each decodeSiteN helper lazily builds a call site whose target is
 * the static method a, which DES-decrypts one slot of encryptedStrings and keeps the result in
 * decryptedCache. The static initializer must run first, because it computes every index, flag and
 * key word, sizes both arrays and fills them through initStrings. A single counter,
 * currentPhaseAZ, guarded by the class lock, is shared by scheduleCountdown and its repeating task
 * and encodes the idle, running and stop-requested states.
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

public class LoginCountdown {

    private static long timerWordAl;
    private static int initialStateAu;
    private static long timerWordAc;
    private static long timerWordB;
    private static long timerWordU;
    private static int stateWordAd;
    private static long timerWordX;
    private static int messageCodeAh;
    private static int titleCodeK;
    private static int subtitleCodeO;
    private static int phaseFinishedI;
    private static long timerWordAk;
    private static long timerWordAb;
    private static int decrementJ;
    private static int phaseStartE;
    private static int soundCodeAa;
    private static int actionCodeAm;
    private static int phaseResetF;
    private static long timerWordY;
    private static int forceFlagH;
    private static int titleCodeQ;
    /**
     * Plaintexts kept per slot, indexed like encryptedStrings; a null slot means that slot has not
     * been decrypted yet. The initializer sizes it from sizeAs, which evaluates to 9.
     */
    private static String[] decryptedCache;
    private static long timerWordV;
    private static int colorCodeAq;
    private static int inventoryCodeM;
    private static long timerWordAn;
    /**
     * Shared countdown state, read and written only under the LoginCountdown class lock. It is -1
     * when idle (initialStateAu and phaseStartE) and Integer.MIN_VALUE when a stop has been
     * requested (phaseResetF and phaseFinishedI). A positive value is the seconds still to show
     * plus one.
     */
    public static int currentPhaseAZ;
    private static int messageCodeAp;
    private static int sizeAt;
    private static long timerWordS;
    private static int phaseStartG;
    private static int titleCodeAr;
    private static long timerWordAe;
    private static long timerWordP;
    private static int messageCodeL;
    private static long timerWordAf;
    private static int soundCodeAg;
    private static int subtitleCodeAj;
    private static long timerWordAo;
    private static int sizeT;
    private static long timerWordR;
    /**
     * Assigned in initStrings and masked there with the same 64-bit constant that a applies to its
     * key argument.
     */
    private static long keyC;
    private static int inventoryCodeN;
    private static long timerWordD;
    private static int soundCodeAi;
    private static int phaseEndZ;
    private static int titleCodeW;
    private static int sizeAs;
    /**
     * Base64 ciphertexts, one per slot, filled by initStrings; a reads the slot named by its index
     * argument.
     */
    private static String[] encryptedStrings;
    /**
     * Integer.reverse(0) is 0, so decodeSite0 reads slot 0.
     */
    private static int reverseZeroA2 = Integer.reverse(0);

    static {
        // Every value is derived at load time, either by bit reversal or by a rotate written as (x
        // >>> n | x << (-n)). Java uses only the low five bits of a shift count, so for
        // inventoryCodeM, 252 mod 32 = 28, 0x10000000 >>> 28 = 1, and the left shift by 4
        // overflows to 0, giving 1. Each word ending in D, S, V, Y, Ac, Af, Al or Ao is
        // Long.reverse of the top bit, which is 1, and it is XORed into its partner.
        timerWordB = Long.reverse(7592757130848117938L);
        timerWordD = Long.reverse(0x8000000000000000L);
        // Reversing all one-bits gives -1, the idle marker that scheduleCountdown tests against.
        phaseStartE = Integer.reverse(-1);
        phaseResetF = Integer.MIN_VALUE;
        // Reversing only the top bit gives 1; forceFlagH, decrementJ, titleCodeK, subtitleCodeO
        // and phaseEndZ get the same value.
        phaseStartG = Integer.reverse(0x80000000);
        forceFlagH = (int) Integer.reverse(0x80000000);
        phaseFinishedI = phaseResetF;
        decrementJ = (int) Integer.reverse(0x80000000);
        titleCodeK = (int) Integer.reverse(0x80000000);
        messageCodeL = Integer.reverse(0);
        inventoryCodeM = (int) (((0b00010000000000000000000000000000) >>> (0b11111100) | (0b00010000000000000000000000000000) << ((~(0b11111100)) + (0b00000001))));
        inventoryCodeN = Integer.reverse(0);
        subtitleCodeO = Integer.reverse(0x80000000);
        timerWordP = Long.reverse(-1630614906006657870L);
        titleCodeQ = Integer.reverse(1073741824);
        timerWordR = Long.reverse(7592757130848117938L);
        timerWordS = Long.reverse(0x8000000000000000L);
        sizeT = Integer.reverse(0xC0000000);
        timerWordU = Long.reverse(7592757130848117938L);
        timerWordV = Long.reverse(0x8000000000000000L);
        titleCodeW = Integer.reverse(0x20000000);
        timerWordX = Long.reverse(7592757130848117938L);
        timerWordY = Long.reverse(0x8000000000000000L);
        phaseEndZ = Integer.reverse(0x80000000);
        // The rotates and reversals in this block make the slot indices passed to the decode sites
        // distinct: reverseZeroA2 is 0, subtitleCodeO 1, titleCodeQ 2, sizeT 3, titleCodeW 4,
        // soundCodeAa 5, stateWordAd 6, subtitleCodeAj 7 and actionCodeAm 8. The nine decode calls
        // therefore cover slots 0 to 8, each once.
        soundCodeAa = (((0b00000000000000000000000001010000) >>> (0b00100100) | (0b00000000000000000000000001010000) << ((~(0b00100100)) + (0b00000001)))) & ~0;
        timerWordAb = Long.reverse(7592757130848117938L);
        timerWordAc = Long.reverse(0x8000000000000000L);
        stateWordAd = (((0b00000000000000110000000000000000) >>> (0b10001111) | (0b00000000000000110000000000000000) << ((~(0b10001111)) + (0b00000001)))) & ~0;
        timerWordAe = Long.reverse(7592757130848117938L);
        timerWordAf = Long.reverse(0x8000000000000000L);
        soundCodeAg = Integer.reverse(0);
        // messageCodeAh rotates to 30 and soundCodeAi to 6, and soundCodeAg is 0. The countdown
        // title therefore passes 0, 30, 6, the same triple that messageCodeAp, colorCodeAq and
        // titleCodeAr give the stop title.
        messageCodeAh = (((0b00000000000000000000000011110000) >>> (0b00100011) | (0b00000000000000000000000011110000) << ((~(0b00100011)) + (0b00000001)))) & ~0;
        soundCodeAi = (((0b00000000110000000000000000000000) >>> (0b00010101) | (0b00000000110000000000000000000000) << ((~(0b00010101)) + (0b00000001))));
        subtitleCodeAj = (((0b00111000000000000000000000000000) >>> (0b10011011) | (0b00111000000000000000000000000000) << ((~(0b10011011)) + (0b00000001)))) & ~0;
        timerWordAk = Long.reverse(7592757130848117938L);
        timerWordAl = Long.reverse(0x8000000000000000L);
        actionCodeAm = (((0b00000000000000000000001000000000) >>> (0b00000110) | (0b00000000000000000000001000000000) << ((~(0b00000110)) + (0b00000001))));
        timerWordAn = Long.reverse(7592757130848117938L);
        timerWordAo = Long.reverse(0x8000000000000000L);
        messageCodeAp = Integer.reverse(0);
        colorCodeAq = (((0b00000000000000000000111100000000) >>> (0b11000111) | (0b00000000000000000000111100000000) << ((~(0b11000111)) + (0b00000001)))) & ~0;
        titleCodeAr = Integer.reverse(1610612736);
        // Both array sizes come to 9: reversing 0x90000000 gives 9, and rotating it right by 28
        // also gives 9.
        sizeAs = Integer.reverse(0x90000000);
        sizeAt = (((0b10010000000000000000000000000000) >>> (0b11011100) | (0b10010000000000000000000000000000) << ((~(0b11011100)) + (0b00000001)))) & ~0;
        initialStateAu = Integer.reverse(-1);
        // Both arrays must exist before initStrings writes into encryptedStrings.
        decryptedCache = new String[sizeAs];
        encryptedStrings = new String[sizeAt];
        initStrings();
        // The idle state is set last, after the strings are ready, so a countdown can be scheduled
        // only once loading has finished.
        currentPhaseAZ = initialStateAu;
    }

    /**
     * Starts a countdown unless one is already running. In that case the call turns into a stop
     * request that the running task handles on its next tick.
     */
    public static synchronized void scheduleCountdown(LoginPlugin2 plugin, int countdownSeconds) {
        // Non-positive durations are rejected; the message is decrypted from slot 0.
        if (countdownSeconds <= 0) {
            throw new IllegalArgumentException(decodeSite0(reverseZeroA2, ((timerWordB ^ timerWordD))));
        }
        // Any state other than idle, including a stop already pending, is overwritten with the
        // stop marker and no second task starts.
        if (currentPhaseAZ != phaseStartE) {
            currentPhaseAZ = phaseResetF;
            return;
        }
        // The task fires at once with zero delay and decrements before it displays, so one is
        // added. For 3 seconds the counter becomes 4, the ticks show 3, 2 and 1, and the fourth
        // tick reaches 0 and ends the countdown.
        currentPhaseAZ = countdownSeconds + phaseStartG;
        // forceFlagH is 1, so getScheduler receives true. The task then repeats every second until
        // it cancels itself.
        plugin.getScheduler(forceFlagH != 0).runRepeating(task -> {
            // Stops ticking once the plugin is disabled; currentPhaseAZ is left unchanged here.
            if (!plugin.isEnabled()) {
                task.cancel();
                return;
            }
            // The player collection is fetched before taking the lock, so only the counter update
            // runs under it.
            Collection<AuthPlayer> players = plugin.getPlayerRegistry().getPlayers();
            int left;
            synchronized (LoginCountdown.class) {
                // On a stop request, the finished title from slots 7 and 8 is shown, the counter
                // returns to idle and the task ends without running the end command.
                if (currentPhaseAZ == phaseFinishedI) {
                    players.forEach(player -> player.showTitle(decodeSite1(subtitleCodeAj, ((timerWordAk ^ timerWordAl))),
                            decodeSite2(actionCodeAm, ((timerWordAn ^ timerWordAo))), messageCodeAp, colorCodeAq, titleCodeAr));
                    currentPhaseAZ = phaseStartE;
                    task.cancel();
                    return;
                }
                // Guards the decrement so the counter never goes below zero.
                if (currentPhaseAZ > 0) {
                    currentPhaseAZ -= decrementJ;
                }
                // The value is copied under the lock so the rest of the tick can work without
                // holding it. At zero the state goes back to idle here, so a new countdown can be
                // scheduled while this tick is still handling players.
                left = currentPhaseAZ;
                if (left == 0) {
                    currentPhaseAZ = phaseStartE;
                }
            }
            // titleCodeK is 1 and messageCodeL is 0, so this value acts as a boolean flag for the
            // tick that reaches zero.
            int countdownEnded = left == 0 ? titleCodeK : messageCodeL;
            // Inventories are closed only when the server state is ACTIVE; inventoryCodeM is 1 and
            // inventoryCodeN is 0.
            int closeInventory = plugin.getServerState().getState() == AuthState2.ACTIVE ? inventoryCodeM : inventoryCodeN;
            for (AuthPlayer player : players) {
                if (countdownEnded != 0) {
                    if (closeInventory != 0) {
                        // Any failure while closing is swallowed, so one player cannot stop the
                        // command from running for the others.
                        try {
                            ((Player) player.unwrap()).closeInventory();
                        } catch (Exception ignored) {
                        }
                    }
                    // Each player runs the command held in slot 1, and the title is skipped on
                    // this tick.
                    player.runCommandAsync(decodeSite3(subtitleCodeO, timerWordP));
                    continue;
                }

                // The title is slot 2. The subtitle is slot 3, then the seconds left, then slot 4,
                // and finally slot 5 when exactly 1 second remains (phaseEndZ) or slot 6
                // otherwise.
                player.showTitle(decodeSite4(titleCodeQ, ((timerWordR ^ timerWordS))),
                        decodeSite5(sizeT, ((timerWordU ^ timerWordV))) + left + decodeSite6(titleCodeW, ((timerWordX ^ timerWordY)))
                                + (left == phaseEndZ ? decodeSite7(soundCodeAa, ((timerWordAb ^ timerWordAc)))
                                        : decodeSite8(stateWordAd, ((timerWordAe ^ timerWordAf)))),
                        soundCodeAg, messageCodeAh, soundCodeAi);
            }
            // Runs after every player has been handled. The registry is cleared, and the task
            // cancels, so this end step runs only once per countdown.
            if (countdownEnded != 0) {
                plugin.getPlayerRegistry().clear();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    // Binds each call site to the static method named "a" (the string decryption method).
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType methodHandleType) {
        try {
            // Resolves the handle against the type read through StringDecoder7.F, adapts it with
            // asType to the type the call site asks for, and wraps it in a MutableCallSite.
            return new MutableCallSite(callerLookup.findStatic(LoginCountdown.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 17, 70), LoginCountdown.class.getClassLoader()))
                    .asType(methodHandleType));
        } catch (Exception e) {
            // A failed lookup is rethrown with the requested name and type attached to the
            // message, and the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69) + name + StringDecoder7.E("", (byte) 17, 69) + methodHandleType.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches a pooled string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Keys arrive XORed with 1 by their partner word, so this XOR removes that. The same mask
        // that initStrings applies to keyC is then applied.
        long decryptKey = key ^ 1L;
        decryptKey ^= 0xa20736834ac509d6L;
        // Decryption runs only the first time a slot is asked for; later calls return the cached
        // text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            {
                try {
                    cipher = Cipher
                            .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory
                            .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.B("", (byte) 1, 66));
                }
            }

            // Packs the 64-bit key into eight bytes, high byte first. Byte i is taken by shifting
            // left i*8 and then shifting right without sign by 56, so 0x0102030405060708L gives
            // the bytes 01 to 08.
            byte[] secretKey = new byte[64 >> 3];
            secretKey[0] = (byte) (decryptKey >>> 64 - 8);
            for (int i = 1; i < 64 >> 3; i++) {
                secretKey[i] = (byte) ((decryptKey << i * 8) >>> 64 - 8);
            }
            // A DES key is built from the eight bytes and used with a fixed eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(secretKey)),
                    new IvParameterSpec(new byte[64 >> 3]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. The result is stored, so it
            // is computed only once.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Sets keyC and fills the ciphertext table. It is called only from the static initializer,
     * after both arrays exist.
     */
    private static void initStrings() {
        try {
            keyC = 5558603331647535766L;
            // The same mask that a applies to its key argument.
            long securityKey = keyC ^ 0xa20736834ac509d6L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] secretKey = new byte[(64 >> 3)];
            secretKey[0] = (byte) (securityKey >>> (64 - 8));
            for (int j = 1; j < (64 >> 3); j++) {
                secretKey[j] = (byte) ((securityKey << (j * 8)) >>> (64 - 8));
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(secretKey)),
                    new IvParameterSpec(new byte[(64 >> 3)]));
            // Only the first case runs.
            for (int i = 0, count = 1; i < count; i++) {
                // The loop runs once with i equal to 0, so the case that fills the table is case
                // 0.
                switch (i) {
                    case 0:
                        // Fills all nine slots, 0 to 8, matching the array size of 9 computed in
                        // the initializer.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 18, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged, so loading the class fails.
            throw rethrow(thrown);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so a checked Throwable leaves unwrapped. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call bootstraps a call site through bootstrapHandle and stores either
     * the site or the LinkageError it raised, and later calls reuse what was stored. invokeExact
     * needs the target type to be exactly (int, long) returning String, which decodeSiteType
     * supplies.
     */
    private static String decodeSite0(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(0);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(0, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(0, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Anything thrown, including a stored LinkageError, leaves through pass without being
            // wrapped.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The lookup result is kept in cell 1. A reflective failure is turned into a LinkageError by
     * failure and stored, so every later call to get throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                Object obj = MethodHandles.lookup().findStatic(LoginCountdown.class, "",
                        bootstrapType());
                cs = CallSiteCache.keep(1, obj, null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    /**
     * Matches the bootstrap signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pt = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pt);
    }

    /**
     * The (int, long) to String shape that every decode site invokes exactly.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] pt = {int.class, long.class};
        return MethodType.methodType(String.class, pt);
    }
    /**
     * Same pattern as decodeSite0, using cell 2; it is called with slot 7.
     */
    private static String decodeSite1(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(2);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(2, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(2, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 3; it is called with slot 8.
     */
    private static String decodeSite2(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(3);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(3, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(3, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 4; it is called with slot 1.
     */
    private static String decodeSite3(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(4);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(4, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(4, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 5; it is called with slot 2.
     */
    private static String decodeSite4(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(5);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(5, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(5, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 6; it is called with slot 3.
     */
    private static String decodeSite5(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(6);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(6, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(6, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 7; it is called with slot 4.
     */
    private static String decodeSite6(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(7);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(7, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(7, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 8; it is called with slot 5.
     */
    private static String decodeSite7(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(8);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(8, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(8, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Same pattern, using cell 9; it is called with slot 6.
     */
    private static String decodeSite8(int index, long key) {
        try {
            CallSiteCache cs = CallSiteCache.cells.get(9);
            if (cs == null) {
                try {
                    Object obj = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                    cs = CallSiteCache.keep(9, obj, null);
                } catch (LinkageError e) {
                    cs = CallSiteCache.keep(9, null, e);
                }
            }
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Holds the result of one lazy linkage step, either a value or the LinkageError it raised.
     */
    private static final class CallSiteCache {
        /**
         * Ten cells: index 1 holds the bootstrap handle, and indices 0 and 2 to 9 each hold one
         * decode site's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell. Reading the cell back means a
            // thread that lost a race uses the winner's entry, so all callers share one outcome.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        /**
         * A stored failure is thrown again on every access instead of linking again.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type. It checks that the result is
         * a CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object obj = bsm.invokeWithArguments(args);
                if (!(obj instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) obj).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, and passes the bootstrap result
         * through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is reused. Otherwise a matching LinkageError
         * subtype is chosen, with the later checks taking precedence over
         * IncompatibleClassChangeError, and the original cause, or the exception itself, is
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, so a stored LinkageError or the
         * original throwable reaches the caller as it is.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
