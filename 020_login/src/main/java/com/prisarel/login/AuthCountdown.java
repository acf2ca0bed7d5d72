/*
 * Runs a login countdown that shows every registered player the seconds left. A second start call
 * while it runs cancels it, and reaching zero closes inventories, hands each player a final text
 * and clears the player registry. Each displayed text is Base64 ciphertext, decrypted on first use
 * with a DES key built from a 64-bit seed. The texts are reached through call sites linked lazily
 * by the bootstrap c, whose target is a, and a fills the shared decryptedStrings cache. The static
 * initializer must fill encryptedStrings before the first lookup, and the timer task reads the
 * static counter and generation on each tick.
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

public class AuthCountdown {

    private static final int NOT_STARTED = -1;
    // Shares the idle value, so a cancelled countdown can be started again.
    private static final int CANCELED = -1;

    // Seconds left; -1 while idle or when the running countdown should stop.
    public static int countdownRemaining = NOT_STARTED;

    // Bumped on every start, so a timer left over from an earlier countdown stops itself.
    private static volatile int countdownGeneration;

    /**
     * Rejects a non-positive interval, turns a second call during a run into a cancel request, and
     * otherwise schedules a repeating task. For interval 5 the counter is set to 6, so the first
     * tick decrements it and shows 5, and the sixth tick reaches 0 and finishes.
     */
    public static void startCountdown(PluginHost plugin, int interval) {
        // Zero or negative intervals would finish on the first tick or never count down, so they
        // fail fast with a decoded error text.
        if (interval <= 0) {
            throw new IllegalArgumentException(linkedText0(argumentErrorKey, argumentErrorSeed ^ argumentErrorMask));
        }

        // Any value other than -1 means a countdown is live; writing -1 here is picked up by the
        // running task on its next tick.
        if (countdownRemaining != NOT_STARTED) {
            countdownRemaining = CANCELED;
            return;
        }

        // The extra 1 is consumed by the first tick, which fires before any display, so players
        // first see the full interval.
        countdownRemaining = interval + 1;
        // The task captures this number; a later start increments the shared counter and makes
        // this task cancel itself without showing anything.
        final int generation = ++countdownGeneration;
        // The task is scheduled with 0, 1 and TimeUnit.SECONDS; every branch that ends the run
        // calls task.cancel() so the timer does not keep firing.
        plugin.getScheduler(true).runTimer(task -> {
            if (generation != countdownGeneration) {
                task.cancel();
                return;
            }

            // Stops quietly once the plugin is disabled, leaving countdownRemaining at its last
            // value.
            if (!plugin.isEnabled()) {
                task.cancel();
                return;
            }

            // The registry's collection is read fresh on each tick, so players who register
            // mid-countdown see the remaining ticks.
            Collection<AuthPlayer> players = plugin.getPlayerRegistry().getPlayers();

            // A cancel request is shown to every current player with a title and subtitle, after
            // which the task ends without clearing the registry.
            if (countdownRemaining == CANCELED) {
                //noinspection CodeBlock2Expr
                players.forEach(player -> {
                    player.setPosition(linkedText1(cancelTitleKey, cancelTitleSeed ^ cancelTitleMask), linkedText2(cancelSubtitleKey, cancelSubtitleSeed), 0, 30, 6);
                });

                task.cancel();
                return;
            }

            // Guards the decrement so a value already at 0 is never pushed to -1, which would read
            // as a cancel on the next tick.
            if (countdownRemaining > 0) {
                countdownRemaining--;
            }

            // Computed once per tick so every player in the loop and the cleanup below agree on
            // whether this is the last tick.
            boolean finished = countdownRemaining == 0;

            // The inventory mode is read on every tick, so a settings change takes effect before
            // the final tick.
            boolean keepInventoryClosed = plugin.getSettings().getMode() == CipherMode.INVENTORY;
            for (AuthPlayer player : players) {
                if (finished) {
                    if (keepInventoryClosed) {
                        // The handle is cast to a Bukkit Player; any failure, including a handle
                        // of another type, is swallowed so the remaining players are still
                        // processed.
                        try {
                            ((Player) player.getHandle()).closeInventory();
                        } catch (Exception ignore) {
                        }
                    }

                    // On the last tick every player gets the same decoded text through teleport,
                    // whose index argument evaluates to 1.
                    player.teleport(linkedText3(closeMessageSeedA, closeMessageSeedC ^ closeMessageSeedB));
                } else {
                    // Builds the line as a decoded prefix, the count, and a decoded suffix,
                    // followed by one trailing text when exactly 1 remains and another otherwise.
                    // With 3 left the pieces come from indexes 3, 4 and 6; with 1 left the last
                    // piece comes from index 5.
                    player.setPosition(linkedText4(closeMessageKey, seedC ^ timeMessageSeedB), (linkedText5(timeMaskB, seedB) + countdownRemaining + linkedText6(suffixKey, seedI)) + (countdownRemaining == 1 ? linkedText7(lowTickSeed, seedJ) : linkedText8(seedD, seedF ^ seedG)), 0, 30, 6);
                }
            }

            // The registry is cleared only after the loop, so every player receives the final text
            // before being dropped.
            if (finished) {
                plugin.getPlayerRegistry().clear();
                task.cancel();
            }

        }, 0L, 1L, TimeUnit.SECONDS);
    }
    /**
     * Holds the seed the initializer starts from; a derives its own key from the seed passed by
     * each call site instead.
     */
    private static long cipherSeed;
    /**
     * Base64 ciphertexts indexed 0 to 8; every index key used by the linkedText methods falls in
     * this range.
     */
    private static String[] encryptedStrings = new String[9];
    /**
     * Lazily filled plaintexts parallel to encryptedStrings; a null slot means not yet decrypted.
     */
    private static String[] decryptedStrings = new String[9];

    static {
        initEncryptedStrings();
    }

    /**
     * Builds a decrypting cipher from the fixed seed, then fills encryptedStrings; any failure is
     * rethrown unchanged from the static initializer, which leaves the class unusable.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -2737810575582755994L;
            // XORs the stored seed with a mask; the eight bytes of the result become the key
            // material below.
            long cipherSeed1 = cipherSeed ^ 0x5495D8F54BC09D37L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte)(60+8), (byte)(33+36), (byte)(17+66), (byte)(36+11), (byte)(12+55), (byte)(35+31), (byte)(49+18), (byte)(43+4), (byte)(63+17), (byte)(46+29), (byte)(13+54), (byte)(32+51), (byte)(21+32), (byte)(64+16), (byte)(18+79), (byte)(81+19), (byte)(31+69), (byte)(81+24), (byte)(6+104), (byte)(5+98)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte)(68), (byte)(15+54), (byte)(28+55)}, StandardCharsets.UTF_8));
            // Splits the long into big-endian bytes: for 0x0102030405060708 the loop yields 01
            // through 08, since shifting left by i*8 and then right by 56 isolates byte i from the
            // top.
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (cipherSeed1 >>> 56);

            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) (cipherSeed1 << i*8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of seedBytes
            // as the key, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            int nextPosition = 1;

            // With nextPosition left at 1, the loop runs only state 0 before exiting.
            for (int state = 0; state < nextPosition; state++) {
                switch (state) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 routine chosen by letter,
                        // given the literal, a byte argument and an int argument.
                        encryptedStrings[0] = StringDecoder7.A("\u013d\u0128\u0134\u0140\u013b\u00ff\u0117\u013d\u0124\u00fd\u0123\u0102\u00ff\u0125\u0149\u0109\u0118\u0140\u0144\u013f\u014e\u0127\u0104\u011e\u013c\u012d\u0154\u0152\u0127\u0118\u013a\u0137\u0115\u013a\u015d\u0152\u0133\u015a\u011d\u014b\u011e\u0164\u011d\u012b", (byte) 34, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0461\u044c\u0487\u0469\u044f\u0488\u0498\u046b\u0491\u0486\u049c\u0495\u0493\u048f\u0480\u0499\u045a\u0486\u0499\u0486\u04a1\u04a9\u0477\u048a\u0469\u0476\u049a\u049f\u04a1\u04ab\u0485\u046f\u047d\u046b\u0487\u0477\u0476\u0471\u048e\u048c\u04ad\u048f\u048a\u0483", (byte) 34, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0452\u044f\u048b\u0494\u0470\u0495\u0467\u048c\u045b\u0455\u0456\u0451\u0460\u0475\u047a\u0478\u0492\u0474\u0475\u047e\u049f\u0481\u046e\u046f", (byte) 34, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u047e\u0476\u0456\u0449\u0453\u046c\u0489\u0478\u048b\u0465\u0450\u0489\u047b\u047d\u0473\u046f\u0490\u049f\u0471\u0488\u049b\u0480\u04a0\u0487\u04ab\u04ac\u047a\u0461\u04a6\u046d\u04b1\u04aa", (byte) 34, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u0482\u0484\u048a\u048d\u0466\u0451\u0495\u0475\u0495\u049a\u0488\u0463", (byte) 34, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u010d\u0106\u012e\u010d\u0110\u0140\u010a\u011f\u011f\u011f\u0112\u010b", (byte) 34, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0480\u0482\u0473\u0482\u0475\u0469\u0494\u048f\u045c\u0456\u0498\u0463", (byte) 34, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u00fa\u00f7\u0133\u013c\u0118\u013d\u010f\u0134\u0103\u00fd\u00fe\u00f9\u0108\u011d\u0122\u0120\u013a\u011c\u011d\u0126\u0147\u0129\u0116\u0117", (byte) 34, 65);
                        encryptedStrings[8] = StringDecoder7.C("\u0453\u044c\u0455\u0488\u046d\u0496\u0493\u0463\u047b\u046d\u0486\u0451\u0476\u0460\u0477\u04a2\u0494\u0494\u046f\u0473\u0484\u0479\u049d\u047f\u0497\u0479\u0478\u0484\u04aa\u0492\u049a\u048d", (byte) 34, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0495\u0480\u048c\u0498\u0493\u0457\u046f\u0495\u047c\u0455\u047b\u045a\u0457\u047d\u04a1\u0461\u0470\u0498\u049c\u0497\u04a6\u047f\u045c\u0476\u0494\u0485\u04ac\u04aa\u047f\u0470\u0492\u048f\u0471\u0486\u04ab\u04aa\u0481\u0475\u04a2\u0490\u048e\u0488\u04ae\u04b6\u0479\u048a\u04c2\u048b\u047e\u04b6\u047f\u04ba\u0484\u04a1\u048e\u048f", (byte) 34, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0461\u044c\u0487\u0469\u044f\u0488\u0498\u046b\u0491\u0486\u049c\u0495\u0493\u048f\u0480\u0499\u045a\u0486\u0499\u0486\u04a1\u04a9\u0477\u048a\u0469\u0476\u049a\u049f\u04a1\u04ab\u0485\u046f\u048e\u04a5\u046c\u048b\u04a6\u0488\u048a\u0499\u04b0\u04b2\u04a6\u0488\u04aa\u04b8\u049e\u04ad\u047f\u049e\u04c4\u0493\u0491\u04b7\u048e\u048f", (byte) 34, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u00fa\u00f7\u0133\u013c\u0118\u013d\u010f\u0134\u0103\u00fd\u00fe\u0142\u0103\u0121\u0139\u0129\u010a\u013f\u013a\u014d\u0109\u0129\u0116\u0117", (byte) 34, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0126\u011e\u00fe\u00f1\u00fb\u0114\u0131\u0120\u0133\u010d\u00f8\u0131\u0123\u0125\u011b\u0117\u0138\u0147\u0119\u0130\u0143\u011f\u011c\u0124\u0140\u0151\u0116\u0131\u0112\u012d\u0158\u0144\u0137\u013a\u012a\u015c\u0129\u014b\u0131\u0120\u0163\u014d\u0146\u012b", (byte) 34, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0494\u044b\u044d\u046d\u0476\u0457\u044c\u0467\u0452\u0459\u047a\u0463", (byte) 34, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0492\u0454\u046d\u0481\u048c\u0498\u0452\u0485\u048f\u047b\u0470\u0479\u046f\u0496\u047a\u048f\u0470\u0492\u0477\u0484\u0467\u0481\u046e\u046f", (byte) 34, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u0531\u0533\u054b\u053a\u0530\u0549\u0552\u0517\u0517\u0551\u055a\u054f\u054d\u0559\u055e\u0542\u0558\u0563\u0532\u053f\u053f\u0544\u0531\u0532", (byte) 34, 70);
                        encryptedStrings[7] = StringDecoder7.C("\u0452\u044f\u048b\u0494\u0470\u0495\u0467\u048c\u045b\u0455\u0456\u049b\u0459\u046d\u0477\u04a2\u049b\u046e\u0464\u0478\u047d\u0480\u0498\u049c\u04a2\u0467\u04a4\u04a4\u04aa\u049c\u047b\u0471", (byte) 34, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u00fb\u00f4\u00fd\u0130\u0115\u013e\u013b\u010b\u0123\u0115\u012e\u00f9\u011e\u0108\u011f\u014a\u013c\u013c\u0117\u011b\u012c\u0120\u0130\u012a\u0131\u0152\u0150\u0151\u0152\u0145\u015a\u0128\u0127\u0134\u0137\u0150\u0112\u0117\u014a\u0157\u0158\u014f\u0150\u012b", (byte) 34, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0511\u0521\u052c\u0551\u053c\u0549\u053c\u053f\u054f\u0560\u055a\u0532\u051c\u055a\u051e\u0541\u0536\u0552\u0544\u056b\u0568\u056a\u0531\u0532", (byte) 34, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u047d\u0461\u0465\u0483\u0465\u0456\u0484\u0451\u0476\u044f\u0495\u047f\u0473\u0481\u045a\u047d\u0497\u0461\u0473\u049b\u0482\u0497\u046e\u046f", (byte) 34, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on without wrapping it or declaring it.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from c(); decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the call-site seed with 60 and the same mask used by the initializer to get this
        // entry's key material.
        long cipherSeed1 = seed ^ 60L ^ 0x5495D8F54BC09D37L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, so cipher setup costs are paid once per entry.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte)(33+35), (byte)(31+38), (byte)(83), (byte)(44+3), (byte)(15+52), (byte)(62+4), (byte)(16+51), (byte)(4+43), (byte)(6+74), (byte)(10+65), (byte)(13+54), (byte)(82+1), (byte)(30+23), (byte)(40+40), (byte)(65+32), (byte)(100), (byte)(15+85), (byte)(39+66), (byte)(30+80), (byte)(10+93)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte)(42+26), (byte)(37+32), (byte)(83)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory algorithm is reported as an unchecked exception
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.B("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0448\u045b\u046a\u046b\u043f\u0476\u0449\u0455\u0475\u0463\u045b\u046f\u0448", (byte) 12, 66));
            }

            // Same big-endian split as in the initializer: byte i of the eight comes from bits
            // 63-8i down to 56-8i.
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (cipherSeed1 >>> 56);

            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) (cipherSeed1 << i*8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; bad
            // padding or block size errors propagate to the caller as thrown.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap looked up by name; links each call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up handle is adapted with asType to the requested call-site type, and the
            // name argument is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(AuthCountdown.class, new String(new byte[] {(byte)(97)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03fe\u0420\u0422\u0402\u0426\u0445\u043d\u0453\u043f\u040e\u044c\u0442\u0450\u044a\u0413\u0438\u045a\u0459\u0451\u0457\u0451\u0426", (byte) 11, 68), AuthCountdown.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes an unchecked exception whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0446\u0459\u0468\u0469\u043d\u0474\u0447\u0453\u0473\u0461\u0459\u046d\u0446\u00ed", (byte) 11, 66) + name + StringDecoder7.E("\u0501", (byte) 11, 69) + type.toString(), e);
        }
    }
    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Both shifts of zero are zero, so this index key is 0.
     */
    private static int argumentErrorKey = 0 >>> 182 | 0 << ~182 + 1;
    private static long argumentErrorSeed = Long.reverse(7404102774120153179L);
    private static long argumentErrorMask = Long.reverse(4323455642275676160L);

    /**
     * Links call-site slot 0 on first use and invokes its target with the index and seed. A link
     * failure is stored in the slot and rethrown on every later call.
     */
    private static String linkedText0(int index, long seed) {
        // The slot is read before linking, so only the first caller pays for the bootstrap unless
        // several race, in which case keep retains the first stored result.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                // Bootstraps with this class's lookup, a name string and the (int, long) to String
                // type that site checks the result against.
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; the call-site target was
            // adapted to that type when linked.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Errors from decryption or linking reach the caller unchanged, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Resolves and caches in slot 1 the handle to the bootstrap c, which is shared by all nine
     * text slots.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                // The lookup type must match c's declared signature exactly, or findStatic fails.
                result = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthCountdown.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached and rethrown like other link errors.
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                result = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) result.get();
    }
    /**
     * The bootstrap signature is (Lookup, String, MethodType) returning Object, matching c.
     */
    private static MethodType bootstrapType() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }
    /**
     * The call-site signature is (int, long) returning String, matching a.
     */
    private static MethodType linkedTextType() {
        Class[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * These two index keys are used directly; the title seed is XORed with its mask at the call,
     * and the subtitle seed is passed as is.
     */
    private static int cancelTitleKey = 7;
    private static long cancelTitleSeed = Long.reverse(7404102774120153179L);
    private static long cancelTitleMask = Long.reverse(4323455642275676160L);
    private static int cancelSubtitleKey = 8;
    private static long cancelSubtitleSeed = Long.reverse(6539411645665017947L);

    /**
     * Same linking pattern as linkedText0, but cached in slot 2; it supplies the cancel title.
     */
    private static String linkedText1(int virtualTitleCallSiteKey, long virtualTitleCallSiteSeed) {
        CallSiteLinkage result = null;
        result = CallSiteLinkage.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(virtualTitleCallSiteKey, virtualTitleCallSiteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Slot 3 supplies the cancel subtitle.
     */
    private static String linkedText2(int index, long seed) {
        CallSiteLinkage callSiteLinkage = null;
        callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Reversing the bits of Integer.MIN_VALUE gives 1, the index used for the final text.
     */
    private static int closeMessageSeedA = Integer.reverse(Integer.MIN_VALUE);
    private static long closeMessageSeedC = Long.reverse(7404102774120153179L);
    private static long closeMessageSeedB = Long.reverse(4323455642275676160L);

    /**
     * Slot 4 supplies the final text sent on the last tick.
     */
    private static String linkedText3(int index, long seed) {
        CallSiteLinkage callSiteLinkage = null;
        callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Reversing 1073741824 (bit 30) gives 2, the index of the running title.
     */
    private static int closeMessageKey = Integer.reverse(1073741824);
    private static long seedC = Long.reverse(7404102774120153179L);
    private static long timeMessageSeedB = Long.reverse(4323455642275676160L);

    /**
     * Slot 5 supplies the title shown on each non-final tick.
     */
    private static String linkedText4(int index, long seed) {
        CallSiteLinkage callSiteLinkage = null;
        callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Integer.MIN_VALUE >> 1 sets the top two bits, so the reversal gives 3, the prefix index.
     */
    private static int timeMaskB = Integer.reverse(Integer.MIN_VALUE >> 1);
    private static long seedB = Long.reverse(6539411645665017947L);

    /**
     * Slot 6 supplies the text placed before the count.
     */
    private static String linkedText5(int index, long seed) {
        CallSiteLinkage callSiteLinkage = null;
        callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Reversing 536870912 (bit 29) gives 4, the suffix index.
     */
    private static int suffixKey = Integer.reverse(536870912);
    private static long seedI = Long.reverse(6539411645665017947L);

    /**
     * Slot 7 supplies the text placed after the count.
     */
    private static String linkedText6(int index, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Shift counts are taken mod 32, so this rotates 81920 right by 14 bits and yields 5.
     */
    private static int lowTickSeed = 81920 >>> 78 | 81920 << ~78 + 1;
    private static long seedJ = Long.reverse(6539411645665017947L);

    /**
     * Slot 8 supplies the trailing text used when exactly 1 remains.
     */
    private static String linkedText7(int index, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Reversing 1610612736 (bits 29 and 30) gives 6.
     */
    private static int seedD = Integer.reverse(1610612736);
    private static long seedF = Long.reverse(7404102774120153179L);
    private static long seedG = Long.reverse(4323455642275676160L);

    /**
     * Slot 9 supplies the trailing text used for every other count.
     */
    private static String linkedText8(int index, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedTextType()), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches either a linked value or the LinkageError from linking it, so each slot is linked at
     * most once and failures repeat consistently.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: 0 and 2 through 9 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the following read returns whichever
         * entry won, so concurrent linkers all end up using one result.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * Rethrows a cached link failure on every access instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, and accepts the result only if it
         * is a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return ((MethodHandle)MethodHandles.identity((Class)arguments[2])).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause when present; otherwise it picks the error type matching the
         * exception, with later checks overriding earlier ones, and defaults to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so throwables leave invokeExact callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
