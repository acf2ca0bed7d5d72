/*
 * Runs a per-second countdown that shows a title to every player and, on reaching zero, runs a
 * command for each player, optionally closes their inventories, and closes all through the player
 * manager. Every displayed text comes from a table of Base64 ciphertexts. The static initializer
 * fills that table. The decodeSite methods resolve and cache a call site per use through Linkage,
 * whose target decrypts an entry on first use and caches the plain text. The single public
 * counter, countdownRemaining, carries all countdown state between callers of scheduleCountdown
 * and the repeating scheduled task.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LoginCountdownTask {
    private static String[] cachedStrings;
    private static long keySeedLong;
    private static String[] encryptedStrings;
    /**
     * The int and long fields below are built from bit rotations and reversals. The ones that
     * steer control flow evaluate as follows: sentinelE, expectedStateI, resetFlagF and
     * countdownStartAs are -1. offsetG, flagH, decrementJ, resetValueK, inventoryCloseFlagM and
     * sentinelZ are 1. defaultL and noCloseFlagN are 0.
     */
    private static int argumentMask = (0 >>> 74) | (0 << (-74));
    private static int titleMask = Integer.reverse(0xFFFFFFFF);
    private static long tickBase = Long.reverse(9188729821427652773L);
    private static int sentinelE = Integer.reverse(0xFFFFFFFF);
    private static int resetFlagF = ((0xFFFFFFFF >>> 245) | (0xFFFFFFFF << (-245))) & (~0);
    /**
     * Worked value: a shift distance of 244 reduces to 20 for an int, and 1048576 is 2^20, so the
     * right part gives 1. The left shift by 12 moves the only bit past bit 31, leaving 1.
     */
    private static int offsetG = ((1048576 >>> 244) | (1048576 << (-244))) & (~0);
    private static int flagH = Integer.reverse(0x80000000);
    private static int expectedStateI = Integer.reverse(0xFFFFFFFF);
    private static int decrementJ = Integer.reverse(0x80000000);
    private static int resetValueK = ((262144 >>> 18) | (262144 << (-18))) & (~0);
    private static int defaultL = Integer.reverse(0);
    private static int inventoryCloseFlagM = ((128 >>> 7) | (128 << (~7 + 1))) & (~0);
    private static int noCloseFlagN = Integer.reverse(0);
    private static int finishMessageArg = Integer.reverse(0x80000000);
    private static long keyMaskP = Long.reverse(-8105092747675051867L);
    private static long keyMaskQ = Long.reverse(-1152921504606846976L);
    private static int titleIdR = ((64 >>> 37) | (64 << (~37 + 1))) & (~0);
    private static long keyMaskS = Long.reverse(9188729821427652773L);
    private static int remainingPrefixArg = Integer.reverse(0xC0000000);
    private static long keyMaskU = Long.reverse(-8105092747675051867L);
    private static long keyMaskV = Long.reverse(-1152921504606846976L);
    private static int remainingSuffixArg = Integer.reverse(536870912);
    private static long keyMaskX = Long.reverse(-8105092747675051867L);
    private static long keyMaskY = Long.reverse(-1152921504606846976L);
    private static int sentinelZ = Integer.reverse(0x80000000);
    private static int singularSuffixArg = (0xA0000000 >>> 253) | (0xA0000000 << (~253 + 1));
    private static long keyMaskAb = Long.reverse(9188729821427652773L);
    private static int flagAc = ((96 >>> 4) | (96 << (~4 + 1))) & (~0);
    private static int maskAd = ((0xFFFFFFFF >>> 79) | (0xFFFFFFFF << (-79))) & (~0);
    private static long keyMaskAe = Long.reverse(9188729821427652773L);
    private static int colorAf = Integer.reverse(0);
    private static int flagAg = ((503316480 >>> 56) | (503316480 << (~56 + 1))) & (~0);
    private static int messageFlagAh = ((6291456 >>> 180) | (6291456 << (-180))) & (~0);
    private static int stoppedTitleArg = Integer.reverse(0xE0000000);
    private static long keyMaskAj = Long.reverse(9188729821427652773L);
    private static int stoppedSubtitleArg = Integer.reverse(268435456);
    private static int maskAl = Integer.reverse(0xFFFFFFFF);
    private static long keyMaskAm = Long.reverse(9188729821427652773L);
    private static int flagAn = ((0 >>> 242) | (0 << (-242))) & (~0);
    private static int flagAo = ((3932160 >>> 177) | (3932160 << (-177))) & (~0);
    private static int flagAp = ((24576 >>> 12) | (24576 << (-12))) & (~0);
    /**
     * Evaluates to 9: 0x90000000 >>> 28 is 9, and the left shift by 4 drops both set bits.
     * stringTableSize reverses bits 31 and 28 into bits 0 and 3, also giving 9. Both must stay
     * above the static block, because static initializers run in textual order and would otherwise
     * still read 0 when the arrays are sized.
     */
    private static int cacheSizeAq = (0x90000000 >>> 28) | (0x90000000 << (~28 + 1));
    private static int stringTableSize = Integer.reverse(0x90000000);
    private static int countdownStartAs = Integer.reverse(0xFFFFFFFF);

    static {
        // Both arrays must exist before initEncryptedStrings writes indices 0 to 8. Nine slots
        // each matches those indices.
        cachedStrings = new String[cacheSizeAq];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
        // Starts at -1, the value scheduleCountdown treats as no countdown running.
        countdownRemaining = countdownStartAs;
    }

    /**
     * Holds -1 while idle or when a stop is requested, a positive count while running, and 0 after
     * a countdown finishes. A finished countdown leaves it at 0, so the next scheduleCountdown
     * call takes the stop branch and only sets it to -1. It has no initializer, so the value
     * assigned in the static block above is kept.
     */
    public static int countdownRemaining;

    /**
     * Builds a call site for the decodeSite methods. It looks up a static method of this class by
     * a decoded descriptor, adapts it with asType to the requested (int, long) -> String type, and
     * wraps it in a MutableCallSite. Linkage.site then checks that the target type matches.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCountdownTask.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 24, 65), LoginCountdownTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked. The message carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 24, 65) + name + StringDecoder7.B("", (byte) 24, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // Only the first call for a given index uses the key. Later calls return the cached text
        // whatever seed they pass.
        long key = (seed) ^ (0xFL) ^ (0xE94F974113030796L);
        if (cachedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                // Cipher and factory are created anew on each cache miss. A lookup failure becomes
                // an unchecked exception, while key and padding errors propagate as the declared
                // checked exceptions.
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66));
            }
            javax.crypto.spec.DESKeySpec keySpec;
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708 the loop shifts left by idx*8 and keeps the top byte, giving
            // bytes 01 through 08 in order.
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < keyBytes.length; idx++) {
                keyBytes[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            // Decryption uses an all-zero 8-byte IV, so every entry is decrypted with the same key
            // and IV.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. A null
            // table entry would fail here, so initEncryptedStrings must have filled the index
            // first.
            cachedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    /**
     * Fills the ciphertext table during class initialization. Any failure escapes through rethrow
     * and, in a static initializer, surfaces as an ExceptionInInitializerError for checked
     * exceptions or as the Error itself.
     */
    private static void initEncryptedStrings() {
        try {
            keySeedLong = -6549398286498323983L;
            // The key here is keySeedLong XOR the same constant used in a, without the extra 0xF
            // term.
            long key = (keySeedLong) ^ (0xE94F974113030796L);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.spec.DESKeySpec keySpec;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < keyBytes.length; idx++) {
                keyBytes[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With count 1, only index 0 is visited, so the case 0 branch alone fills all nine
            // entries.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, without wrapping it in a
            // RuntimeException.
            throw rethrow(thrown);
        }
    }

    /**
     * Starts a countdown of the given number of seconds that updates a title for every player once per second.
     * When it reaches zero, inventories may be closed and each player receives the finishing call.
     * Calling this while a countdown is running stops that countdown instead.
     *
     * @param cmd     source of the scheduler and the players
     * @param seconds the number of seconds for the countdown
     */
    public static void scheduleCountdown(CommandSender2 cmd,
                                         int seconds) {
        // Zero or negative seconds are rejected before any state changes.
        if (seconds <= 0) {
            throw new IllegalArgumentException(LoginCountdownTask.decodeSite0(argumentMask & titleMask, tickBase));
        }
        // Any value other than -1 means a countdown is in progress. Setting -1 makes the running
        // task show the stopped title and cancel on its next tick.
        if (countdownRemaining != sentinelE) {
            countdownRemaining = resetFlagF;
            return;
        }
        // The extra 1 is consumed by the first tick, which runs at once. For seconds = 3 the
        // counter is stored as 4, the first tick shows 3, and the later ticks show 2 and 1. The
        // tick after that reaches 0 and finishes, three seconds after the start.
        countdownRemaining = seconds + offsetG;
        // Scheduled asynchronously (flagH is 1), with no initial delay and a one-second period.
        // Each run reads and updates the shared countdownRemaining.
        cmd.async(flagH != 0).scheduleRepeating(scheduler -> {
            // When the source is no longer active, the task stops but leaves countdownRemaining as
            // it is.
            if (!cmd.isActive()) {
                scheduler.cancel();
                return;
            }
            Collection<Player2> players = cmd.getPlayerManager().getPlayers();
            // A counter of -1 during a run means a stop was requested. Every player gets the
            // stopped title before the task cancels.
            if (countdownRemaining == expectedStateI) {
                players.forEach(player -> player.showTitle(
                        LoginCountdownTask.decodeSite1(stoppedTitleArg, keyMaskAj),
                        LoginCountdownTask.decodeSite2(stoppedSubtitleArg & maskAl, keyMaskAm),
                        flagAn, flagAo, flagAp)
                );
                scheduler.cancel();
            } else {
                // The guard keeps the counter from dropping below 0.
                if (countdownRemaining > 0) {
                    countdownRemaining -= decrementJ;
                }
                // When the counter reaches 0, finishFlag becomes 1 and that tick performs the
                // finishing actions instead of showing a title.
                boolean finish = countdownRemaining == 0;
                int finishFlag = finish ? resetValueK : defaultL;
                // Inventories are closed only when the sender type is LoadState.b. closeFlag then
                // becomes 1, otherwise 0.
                int closeFlag = cmd.getSender().getSenderType() == LoadState.b ? inventoryCloseFlagM : noCloseFlagN;
                for (Player2 player : players) {
                    if (finishFlag != 0) {
                        if (closeFlag != 0) {
                            // Casts the handle to a Bukkit player. Any failure, including a failed
                            // cast, is swallowed, so the finishing command still runs.
                            try {
                                ((org.bukkit.entity.Player) player.getHandle()).closeInventory();
                            } catch (Exception ignored) {
                            }
                        }
                        // On the finishing tick, each player runs the decoded command. The
                        // continue skips the countdown title for that player.
                        player.runCommand(
                                LoginCountdownTask.decodeSite3(finishMessageArg, keyMaskP ^ keyMaskQ)
                        );
                        continue;
                    }
                    // The subtitle joins a decoded prefix, the current count, a decoded suffix and
                    // a final part. The final part comes from one decoded string when the count is
                    // exactly 1 (sentinelZ) and from another string otherwise.
                    player.showTitle(
                            LoginCountdownTask.decodeSite4(titleIdR, keyMaskS),
                            LoginCountdownTask.decodeSite5(remainingPrefixArg, keyMaskU ^ keyMaskV)
                                    + countdownRemaining
                                    + LoginCountdownTask.decodeSite6(remainingSuffixArg, keyMaskX ^ keyMaskY)
                                    + (countdownRemaining == sentinelZ ? LoginCountdownTask.decodeSite7(singularSuffixArg, keyMaskAb) : LoginCountdownTask.decodeSite8(flagAc & maskAd, keyMaskAe)),
                            colorAf, flagAg, messageFlagAh
                    );
                }
                // After every player has been handled, the finishing tick closes all through the
                // player manager and cancels the task.
                if (finishFlag != 0) {
                    cmd.getPlayerManager().closeAll();
                    scheduler.cancel();
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Throws the given throwable unchanged. The unchecked cast lets checked exceptions pass
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(x), since nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves its call site once into Linkage cell 0 and invokes it with the table index and key.
     * A linking failure is stored in the cell and rethrown on every later call instead of being
     * retried.
     */
    private static String decodeSite0(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(0);
        if (link == null) {
            try {
                // Invokes the bootstrap handle with a fresh lookup, an empty name and the (int,
                // long) -> String type. Linkage.site checks the result.
                link = LoginCountdownTask.Linkage.keep(0, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the call to match the target type exactly. The cast to String and
            // the int and long arguments must stay as they are.
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature. It
     * is shared by every decodeSite method, and reflective failures are stored as matching
     * LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(1);
        if (link == null) {
            try {
                // The lookup matches on name and on the exact bootstrapType signature.
                link = LoginCountdownTask.Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCountdownTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = LoginCountdownTask.Linkage.keep(1, null, LoginCountdownTask.Linkage.failure(error));
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) -> String shape of a and of every decodeSite call.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as decodeSite0, cached in cell 2.
     */
    private static String decodeSite1(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(2);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(2, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 3.
     */
    private static String decodeSite2(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(3);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(3, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 4. Supplies the command each player runs when the
     * countdown finishes.
     */
    private static String decodeSite3(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(4);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(4, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 5.
     */
    private static String decodeSite4(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(5);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(5, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 6.
     */
    private static String decodeSite5(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(6);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(6, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 7.
     */
    private static String decodeSite6(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(7);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(7, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(7, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 8. Used when the count is 1.
     */
    private static String decodeSite7(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(8);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(8, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(8, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    /**
     * Same steps as decodeSite0, cached in cell 9. Used for counts other than 1.
     */
    private static String decodeSite8(int argument, long key) {
        LoginCountdownTask.Linkage link = LoginCountdownTask.Linkage.cells.get(9);
        if (link == null) {
            try {
                link = LoginCountdownTask.Linkage.keep(9, LoginCountdownTask.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                link = LoginCountdownTask.Linkage.keep(9, null, error);
            }
        }
        try {
            CallSite site = (CallSite) link.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(argument, key);
        } catch (Throwable error) {
            throw LoginCountdownTask.Linkage.pass(error);
        }
    }

    // Caches each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Ten slots: 0 and 2 to 9 hold the call sites of decodeSite0 to decodeSite8, and 1 holds
         * the bootstrap handle. A new site needs a new slot and a larger size.
         */
        static final AtomicReferenceArray<LoginCountdownTask.Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value,
                LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell wins, through compareAndSet. Threads racing to link the
         * same cell all return whatever is stored, so one site or error is used per cell.
         */
        static LoginCountdownTask.Linkage keep(int cell,
                                               Object value,
                                               LinkageError error) {
            cells.compareAndSet(cell, null, new LoginCountdownTask.Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access. Otherwise the stored call site or
         * handle is returned.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments and accepts only a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged, and any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,
                           Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check is what makes the later invokeExact in the decodeSite methods match
                // the target type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Validates that the bootstrap takes at least two parameters, the first a Lookup, then
         * invokes it. Here arguments[2] must be a Class rather than a MethodType.
         */
        static Object constant(MethodHandle bootstrap,
                               Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                // Passing the result through an identity handle of the expected class converts it
                // to that class. A mismatch throws, and the exception is wrapped as a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise. A
         * LinkageError cause is returned directly. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                translated = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            translated.initCause(error.getCause() == null ? error : error.getCause());
            return translated;
        }

        /**
         * Rethrows any throwable unchecked, as rethrow does, so callers can write throw
         * pass(error) and keep the original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
