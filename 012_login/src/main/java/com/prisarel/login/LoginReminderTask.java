/*
 * Runs a countdown that ticks once per second for every player in a context's registry, then ends
 * it, keeping all of its state in static fields. scheduleReminder either starts a timer task or,
 * if a countdown is already running, sets remainingSeconds to the stop value. The task's next tick
 * then sends the stop titles and cancels itself. Each normal tick lowers remainingSeconds and
 * shows the count; at zero it closes inventories when the action is GUI, passes a message to
 * fetchProfile, clears the registry and cancels. Every text shown comes from an encrypted table
 * that the static initializer fills, decrypted on first use through method handles cached in
 * CallSiteCache.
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

public class LoginReminderTask {

    /**
     * Countdown state shared by scheduleReminder and every tick: -1 means stopped or not yet
     * started, 0 means a run has finished, and a positive value is the seconds still to show.
     */
    public static int remainingSeconds;
    private static long singularSuffixKeyMask;
    /**
     * Base64 ciphertexts written by initStrings, one per text index from 0 to 8.
     */
    private static String[] encodedStrings;
    private static int elseFlag;
    private static int resetValue;
    private static long keySeed;
    private static long stopTitleKey;
    private static int notRunningValue;
    private static long stopSubtitleKey;
    private static long errorKey;
    private static long countdownTitleKey;
    private static long timeoutMessageKey;
    private static long errorKeyMask;
    private static long countdownPrefixKey;
    private static int zeroFlag;
    private static int stopFadeIn;
    /**
     * Decrypted texts cached by a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int decrementStep;
    private static int stringCount;
    private static int countdownStay;
    private static int errorMessageIndex = Integer.reverse(0);
    private static int singularCount;
    private static long countdownMiddleKey;
    private static int schedulerFlag;
    private static int inventoryFlag;
    private static int countdownTitleIndex;
    private static int finishedFlag;
    private static int stopTitleIndex;
    private static int singularSuffixIndex;
    private static int stringArraySize;
    private static int countdownFadeIn;
    private static int stopSubtitleIndex;
    private static long stopSubtitleKeyMask;
    private static int stoppedValue;
    private static long pluralSuffixKey;
    private static long countdownPrefixKeyMask;
    private static int countdownOffset;
    private static int defaultCountdown;
    private static long singularSuffixKey;
    private static int pluralSuffixIndex;
    private static int stopStay;
    private static int timeoutMessageIndex;
    private static int countdownFadeOut;
    private static int countdownMiddleIndex;
    private static int countdownPrefixIndex;
    private static int stopFadeOut;

    // Bootstrap for the string call sites: binds them to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static target with a descriptor parsed from a decoded string against this
            // class's loader, then wraps it in a MutableCallSite. asType makes the site's type
            // equal to the requested one, which is what site() checks.
            return new MutableCallSite(
                    lookup.findStatic(LoginReminderTask.class,
                            new String(new byte[] { 0x61 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("\u0482\u04a4\u04a6\u0486\u04aa\u04c9\u04c1\u04d7\u04c3\u0492\u04d0\u04c6\u04d4\u04ce\u0497\u04bc\u04de\u04dd\u04d5\u04db\u04d5\u04aa", (byte) 0x37, 0x44),
                                    LoginReminderTask.class.getClassLoader()
                            )
                    ).asType(type)
            );
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure is rethrown with the requested name and type
            // appended; site() then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u080e\u0827\u082a\u0816\u082e\u0835\u081a\u0806\u0832\u082c\u082a\u0828\u04b1", (byte) 0x37, 0x44) + name + StringDecoder7.C("\u0494", (byte) 0x37, 0x43) + type.toString(), exception);
        }
    }

    /**
     * Schedules a reminder task for the specified player context.
     *
     * @param context the player context to schedule the reminder for
     * @param countdown the countdown time in seconds
     * @throws IllegalArgumentException if the countdown time is negative or zero
     */
    public static void scheduleReminder(Player2 context, int countdown) {
        // Zero and negative counts are rejected before any state changes; the message is table
        // entry 0, since errorMessageIndex is 0.
        if (countdown <= 0) {
            throw new IllegalArgumentException(dynamicString0(errorMessageIndex, errorKey ^ errorKeyMask));
        }
        // A second call while the countdown is running stops it on the next tick.
        if (remainingSeconds != notRunningValue && remainingSeconds != 0) {
            // resetValue equals stoppedValue (both -1), so the running task's next tick takes the
            // stop branch and cancels; no second task is scheduled.
            remainingSeconds = resetValue;
            return;
        }
        // countdownOffset is 1 because the first tick decrements before it displays: a countdown
        // of 3 is stored as 4, and the ticks then show 3, 2 and 1 and finish at 0.
        remainingSeconds = countdown + countdownOffset;
        (context.getScheduler(schedulerFlag != 0)).runTimer(lock -> {
            // A disabled context cancels the task without sending anything and leaves
            // remainingSeconds as it stands.
            if (!context.isEnabled()) {
                lock.cancel();
                return;
            }
            // The registry is read afresh on each tick, so players added or removed during the
            // countdown are seen on the next second.
            Collection<LoginPlayer> loginPlayers = context.getPlayerRegistry().getPlayers();
            // Reached after a second scheduleReminder call set the stop value. Each player gets
            // title entry 7 and subtitle entry 8 with timings 0, 30 and 6, and remainingSeconds
            // stays -1 so a later call can start again.
            if (remainingSeconds == LoginReminderTask.stoppedValue) {
                loginPlayers.forEach(loginPlayer -> loginPlayer
                        .connect(dynamicString1(stopTitleIndex, stopTitleKey),
                                dynamicString2(stopSubtitleIndex, stopSubtitleKey ^ stopSubtitleKeyMask),
                                stopFadeIn,
                                stopStay, stopFadeOut));
                lock.cancel();
            } else {
                // The guard keeps 0 from going negative; decrementStep is 1.
                if (remainingSeconds > 0) {
                    remainingSeconds -= decrementStep;
                }
                // finishedFlag is 1 and zeroFlag is 0, so kickReminder is non-zero only on the
                // tick where the count reaches 0.
                int kickReminder = remainingSeconds == 0 ? finishedFlag : zeroFlag;
                // inventoryFlag is 1 and elseFlag is 0, so inventories are closed only when the
                // configured action is Action.GUI.
                int showGUI = context.getSettings().getAction() == Action.GUI ? inventoryFlag : elseFlag;
                for (LoginPlayer loginPlayer2 : loginPlayers) {
                    if (kickReminder != 0) {
                        if (showGUI != 0) {
                            // Any exception from the cast or from closeInventory is swallowed, so
                            // fetchProfile still runs for this player and the loop goes on to the
                            // rest.
                            try {
                               ((Player) loginPlayer2.getHandle()).closeInventory();
                            } catch (Exception ignored) {}
                        }
                        // The message passed is table entry 1.
                        loginPlayer2.fetchProfile(dynamicString3(timeoutMessageIndex, timeoutMessageKey));
                    }
                    else {
                        // The title is entry 2. The subtitle is the prefix (entry 3), the count, a
                        // middle part (entry 4) and a suffix: entry 5 when the count equals
                        // singularCount, which is 1, otherwise entry 6. With 5 seconds left it
                        // reads prefix + "5" + middle + entry 6. Timings are 0, 30 and 6.
                        loginPlayer2.connect(
                                dynamicString4(countdownTitleIndex, countdownTitleKey)
                                , dynamicString5(countdownPrefixIndex, countdownPrefixKey ^ countdownPrefixKeyMask) +
                                        remainingSeconds + dynamicString6(countdownMiddleIndex, countdownMiddleKey) +
                                        (remainingSeconds == singularCount ? dynamicString7(singularSuffixIndex, singularSuffixKey ^ singularSuffixKeyMask)
                                                : dynamicString8(pluralSuffixIndex, pluralSuffixKey)),
                                countdownFadeIn, countdownStay, countdownFadeOut);
                    }
                }
                // While counting, the task returns here and stays scheduled.
                if (kickReminder == 0) {
                    return;
                }
                // After the message loop the registry is emptied and the task cancelled;
                // remainingSeconds stays 0, which scheduleReminder treats as free to start again.
                context.getPlayerRegistry().clear();
                lock.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }
    
    // Decrypts and caches one entry of the string table; looked up by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants before use.
        key = (key ^ 0x61L) ^ 0x3741006A70CFB934L;
        // Each slot is decrypted once; after that the cached text is returned for that index
        // whatever key is passed.
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                // The cipher and key-factory names are built from byte arrays at run time.
                instance = Cipher.getInstance(new String(new byte[] { (byte) (10 + 58), (byte) (8 + 61), (byte) (37 + 46),
                        (byte) (28 + 19), (byte) (36 + 31), (byte) (53 + 13), (byte) (57 + 10), (byte) (26 + 21),
                        (byte) (27 + 53), (byte) (43 + 32), (byte) (24 + 43), (byte) (53 + 30), 53, (byte) (73 + 7),
                        (byte) (59 + 38), (byte) (88 + 12), (byte) (57 + 43), (byte) (61 + 44), 110, (byte) (23 + 80) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (56 + 12), 69, (byte) (79 + 4) }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Lookup failures become an unchecked RuntimeException; the throws clause covers
                // only the exceptions from init and doFinal.
                throw new RuntimeException(StringDecoder7.C("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u078a\u07a3\u07a6\u0792\u07aa\u07b1\u0796\u0782\u07ae\u07a8\u07a6\u07a4", (byte)11, 67));
            }
            // Unpacks the long into eight bytes, most significant first. For byte i, shifting left
            // by 8i drops the higher bytes and the unsigned shift by 56 keeps byte i, so
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over those eight
            // bytes, with an eight-byte IV.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Stored text is Base64, so it is decoded before decryption, and the plaintext is read
            // as UTF-8.
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }
    
    // Fills the encrypted string table; the cipher set up here is not used afterwards.
    private static void initStrings() {
        try{
            keySeed = -3757067718781060772L;
            // keyMask is derived from keySeed using the same constant that a() mixes in.
            long keyMask = keySeed ^ 0x3741006A70CFB934L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (65 + 3), (byte) (26 + 43),
                    (byte) (58 + 25), (byte) (33 + 14), 67, (byte) (51 + 15), (byte) (44 + 23), (byte) (13 + 34),
                    (byte) (35 + 45), (byte) (71 + 4), (byte) (24 + 43), (byte) (42 + 41), (byte) (49 + 4),
                    (byte) (36 + 44), (byte) (9 + 88), (byte) (30 + 70), 100, (byte) (100 + 5), (byte) (66 + 44),
                    (byte) (10 + 93) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (61 + 22) }, StandardCharsets.UTF_8));
            final byte[] array2 = new byte[8];
            // Same most-significant-first unpacking as in a().
            array2[0] = (byte)(keyMask >>> 56);
            for (int i = 1; i < 8; ++i) {
                array2[i] = (byte)(keyMask << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            for (int loopCount = 1, y = 0; y < loopCount; ++y) {
                switch (y) {
                    case 0:{
                        // Entries 0 to 8 match the indices set in the static block: 0 is the
                        // argument error, 1 the timeout message, 2 the countdown title, 3 to 6 the
                        // subtitle parts, and 7 and 8 the stop title and subtitle.
                        encodedStrings[0] = StringDecoder7.B("\u0186\u017f\u018a\u0171\u016e\u0195\u0174\u0155\u0179\u0188\u018b\u0190\u0173\u017b\u0199\u0191\u019e\u0170\u019c\u01a7\u017a\u0181\u0194\u017d\u019b\u017b\u0199\u0179\u0191\u016c\u0172\u01a7\u0195\u018c\u0185\u0182\u0178\u01a5\u01bb\u0176\u018c\u0174\u0192\u0183", (byte)'N', 66);
                        encodedStrings[0 + 1] = StringDecoder7.E("\u056b\u053c\u054f\u055d\u0550\u0571\u0581\u0553\u0562\u057f\u053f\u058d\u0547\u0582\u056b\u056e\u0570\u055f\u0547\u0556\u0554\u0566\u0569\u058f\u0589\u057b\u0590\u0572\u057b\u057e\u058f\u055b\u057c\u0579\u0584\u05a4\u0586\u059d\u0596\u05a3\u05a0\u0569\u05a7\u0572", (byte)'N', 69);
                        encodedStrings[0 + 2] = StringDecoder7.F("\u0541\u055d\u0578\u0543\u0588\u0554\u057f\u058a\u0558\u0575\u058b\u0558\u0589\u054d\u055c\u0571\u0561\u0595\u0576\u056a\u0557\u0596\u055d\u055e", (byte)'N', 70);
                        encodedStrings[0 + 3] = StringDecoder7.C("\u04f8\u0502\u051b\u050e\u04d2\u04d9\u050c\u051d\u050a\u051b\u04fd\u051e\u04fc\u04fe\u0516\u04f7\u04e3\u052a\u04fa\u04e4\u0516\u051c\u0522\u04e1\u051f\u050b\u04e4\u0508\u051d\u0526\u0502\u052b"
                                , (byte)'N', 67);
                        encodedStrings[0 + 4] = StringDecoder7.D("\u0504\u0505\u04f1\u04e6\u0519\u0518\u051a\u0512\u0510\u050d\u04ee\u04e7", (byte)'N', 68);
                        encodedStrings[0 + 5] = StringDecoder7.C("\u0515\u04ec\u04e6\u04d7\u050d\u04ef\u04d5\u04de\u04f3\u051d\u04dd\u04e7", (byte)'N', 67);
                        encodedStrings[0 + 6] = StringDecoder7.D("\u0517\u04ed\u04fa\u0512\u04da\u050e\u050e\u051e\u051c\u0518\u04fa\u04e7", (byte)'N', 68);
                        encodedStrings[0 + 7] = StringDecoder7.C("\u04d6\u04f2\u050d\u04d8\u051d\u04e9\u0514\u051f\u04ed\u050a\u0520\u04ed\u051e\u04e2\u04f1\u0506\u04f6\u052a\u050b\u04ff\u04ec\u052b\u04f2\u04f3", (byte)'N', 67);
                        encodedStrings[0 + 8] = StringDecoder7.D("\u04d1\u04e5\u04e9\u04d6\u0515\u0519\u0508\u04fd\u0509\u04d3\u0520\u0503\u0523\u04fb\u0518\u0507\u0527\u0512\u0508\u04ea\u051d\u050c\u04ed\u051f\u0507\u0512\u04eb\u050f\u051e\u0534\u050e\u0510", (byte)'N', 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u0186\u017f\u018a\u0171\u016e\u0195\u0174\u0155\u0179\u0188\u018b\u0190\u0173\u017b\u0199\u0191\u019e\u0170\u019c\u01a7\u017a\u0181\u0194\u017d\u019b\u017b\u0199\u0179\u0191\u016c\u0172\u01a7\u018e\u01a6\u01b1\u01a1\u0177\u01af\u01bb\u01b2\u01a8\u01ba\u01aa\u01b1\u018f\u017e\u01b3\u01ba\u01b8\u01b6\u01b0\u017f\u0183\u01a1\u018e\u018f", (byte)'N', 66);
                        encodedStrings[0 + 1] = StringDecoder7.C("\u0500\u04d1\u04e4\u04f2\u04e5\u0506\u0516\u04e8\u04f7\u0514\u04d4\u0522\u04dc\u0517\u0500\u0503\u0505\u04f4\u04dc\u04eb\u04e9\u04fb\u04fe\u0524\u051e\u0510\u0525\u0507\u0510\u0513\u0524\u04f0\u0530\u050f\u053a\u053b\u04f2\u0531\u0513\u052c\u04f2\u050c\u050e\u0514\u0545\u0501\u0523\u0515\u0547\u0512\u053f\u051d\u050b\u0525\u0512\u0513", (byte)'N', 67);
                        encodedStrings[0 + 2] = StringDecoder7.C("\u04d6\u04f2\u050d\u04d8\u051d\u04e9\u0514\u051f\u04ed\u050a\u0520\u04e2\u0521\u04f7\u051c\u04e1\u0503\u0505\u04e2\u04ea\u04ec\u051b\u04f2\u04f3", (byte)'N', 67);
                        encodedStrings[0 + 3] = StringDecoder7.A("\u0174\u017e\u0197\u018a\u014e\u0155\u0188\u0199\u0186\u0197\u0179\u019a\u0178\u017a\u0192\u0173\u015f\u01a6\u0176\u0160\u0192\u01a4\u01a4\u01a8\u016a\u017a\u0176\u018e\u0184\u0191\u0184\u0189\u01ad\u0183\u01a7\u0180\u01b6\u0191\u01ab\u01ae\u01ba\u01a5\u0175\u0183", (byte)'N', 65);
                        encodedStrings[0 + 4] = StringDecoder7.A("\u015c\u018f\u014d\u016c\u0187\u0194\u0174\u015b\u0176\u0171\u0172\u0163", (byte)'N', 65);
                        encodedStrings[0 + 5] = StringDecoder7.B("\u018b\u0176\u014d\u0187\u0151\u0173\u0158\u018f\u019c\u0195\u0198\u015c\u0171\u0161\u01a0\u018e\u019f\u01a5\u0179\u017b\u0161\u0197\u016e\u016f", (byte)'N', 66);
                        encodedStrings[0 + 6] = StringDecoder7.E("\u0539\u0543\u0573\u053e\u057a\u0584\u057a\u0544\u0543\u0549\u057a\u057b\u0589\u054f\u054b\u057d\u058a\u054b\u0551\u0586\u054e\u0586\u055d\u055e", (byte)'N', 69);
                        encodedStrings[0 + 7] = StringDecoder7.E("\u0541\u055d\u0578\u0543\u0588\u0554\u057f\u058a\u0558\u0575\u058e\u054d\u0541\u058e\u058f\u0565\u0588\u0589\u0550\u055e\u0565\u0560\u055d\u055e", (byte)'N', 69);
                        encodedStrings[0 + 8] = StringDecoder7.B("\u014d\u0161\u0165\u0152\u0191\u0195\u0184\u0179\u0185\u014f\u019c\u017f\u019f\u0177\u0194\u0183\u01a3\u018e\u0184\u0166\u0199\u0192\u01ab\u015d\u01a5\u0197\u0176\u01a5\u01af\u018f\u0168\u01b2\u01ad\u01b5\u01b6\u0194\u0174\u01b0\u01aa\u0188\u01ae\u0191\u01b8\u0183", (byte)'N', 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u0169\u0153\u015f\u014d\u0166\u0154\u0168\u0168\u016a\u0191\u0188\u0163", (byte)'N', 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("\u054c\u0543\u056f\u0572\u0579\u0576\u0581\u0553\u054b\u0566\u0587\u0552", (byte)'N', 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable wtf) {
            // Any throwable leaves unchanged through rethrow. Because this runs during class
            // initialization, the JVM reports a failure that is not an Error as
            // ExceptionInInitializerError.
            throw rethrow(wtf);
        }
    }

    /**
     * Throws its argument without a checked-exception declaration: the cast to T is erased, T is
     * inferred as RuntimeException, and the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // The constants are spelled as bit operations; the string table is filled by initStrings().
    static {
        // errorKey and errorKeyMask are XORed together at the call site; the same pair of values
        // also serves entries 3, 5 and 8.
        LoginReminderTask.errorKey = Long.reverse(4223794890618452947L);
        LoginReminderTask.errorKeyMask = Long.reverse(-8791026472627208192L);
        // Rotating -1 by any distance gives -1, so notRunningValue is -1; shift counts are taken
        // mod 32 in every rotation here.
        LoginReminderTask.notRunningValue = -1 >>> 101 | -1 << -101;
        // resetValue is also -1.
        LoginReminderTask.resetValue = (-1 >>> 242 | -1 << -242) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so countdownOffset and schedulerFlag are both 1.
        LoginReminderTask.countdownOffset = Integer.reverse(Integer.MIN_VALUE);
        LoginReminderTask.schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
        // stoppedValue is -1, equal to resetValue, which routes a second scheduleReminder call to
        // the stop branch.
        LoginReminderTask.stoppedValue = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
        // 135 mod 32 is 7, so 128 >>> 7 is 1 and 128 << 25 overflows to 0; decrementStep is 1.
        LoginReminderTask.decrementStep = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        // 4194304 is 2^22 and 118 mod 32 is 22, so finishedFlag is 1; zeroFlag is 0.
        LoginReminderTask.finishedFlag = 4194304 >>> 118 | 4194304 << ~118 + 1;
        LoginReminderTask.zeroFlag = Integer.reverse(0);
        // inventoryFlag is 1 and elseFlag is 0.
        LoginReminderTask.inventoryFlag = Integer.reverse(Integer.MIN_VALUE);
        LoginReminderTask.elseFlag = 0 >>> 132 | 0 << -132;
        // The indices work out as follows: timeoutMessageIndex 1, countdownTitleIndex 2 (2^26
        // rotated right by 25), countdownPrefixIndex 3, countdownMiddleIndex 4,
        // singularSuffixIndex 5 and pluralSuffixIndex 6.
        LoginReminderTask.timeoutMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        LoginReminderTask.timeoutMessageKey = Long.reverse(-4855461958160466989L);
        LoginReminderTask.countdownTitleIndex = 67108864 >>> 89 | 67108864 << -89;
        LoginReminderTask.countdownTitleKey = Long.reverse(-4855461958160466989L);
        LoginReminderTask.countdownPrefixIndex = Integer.reverse(-1073741824);
        LoginReminderTask.countdownPrefixKey = Long.reverse(4223794890618452947L);
        LoginReminderTask.countdownPrefixKeyMask = Long.reverse(-8791026472627208192L);
        LoginReminderTask.countdownMiddleIndex = Integer.reverse(536870912);
        LoginReminderTask.countdownMiddleKey = Long.reverse(-4855461958160466989L);
        // 2048 is 2^11 and 203 mod 32 is 11, so singularCount is 1.
        LoginReminderTask.singularCount = (2048 >>> 203 | 2048 << -203) & ~0;
        LoginReminderTask.singularSuffixIndex = Integer.reverse(-1610612736);
        LoginReminderTask.singularSuffixKey = Long.reverse(4223794890618452947L);
        LoginReminderTask.singularSuffixKeyMask = Long.reverse(-8791026472627208192L);
        LoginReminderTask.pluralSuffixIndex = Integer.reverse(1610612736);
        LoginReminderTask.pluralSuffixKey = Long.reverse(-4855461958160466989L);
        // The countdown timings are 0, 30 (the reverse of 0x78000000) and 6.
        LoginReminderTask.countdownFadeIn = 0 >>> 107 | 0 << ~107 + 1;
        LoginReminderTask.countdownStay = Integer.reverse(2013265920);
        LoginReminderTask.countdownFadeOut = Integer.reverse(1610612736);
        // stopTitleIndex is 7; stopSubtitleIndex rotates 1 left by 3 to give 8.
        LoginReminderTask.stopTitleIndex = Integer.reverse(-536870912);
        LoginReminderTask.stopTitleKey = Long.reverse(-4855461958160466989L);
        LoginReminderTask.stopSubtitleIndex = 1 >>> 61 | 1 << -61;
        LoginReminderTask.stopSubtitleKey = Long.reverse(4223794890618452947L);
        LoginReminderTask.stopSubtitleKeyMask = Long.reverse(-8791026472627208192L);
        // The stop timings are 0, 30 and 6 (0xC000 rotated right by 13).
        LoginReminderTask.stopFadeIn = Integer.reverse(0);
        LoginReminderTask.stopStay = Integer.reverse(2013265920);
        LoginReminderTask.stopFadeOut = 49152 >>> 45 | 49152 << ~45 + 1;
        // 73728 is 2^16 + 2^13, and rotating right by 13 gives 8 + 1; stringCount rotates 2^29 + 1
        // right by 29 to 1 + 8. Both arrays therefore hold nine slots.
        LoginReminderTask.stringArraySize = (73728 >>> 237 | 73728 << -237) & ~0;
        LoginReminderTask.stringCount = 536870913 >>> 29 | 536870913 << ~29 + 1;
        // defaultCountdown is -1, so the class starts in the not-running state.
        LoginReminderTask.defaultCountdown = -1 >>> 10 | -1 << ~10 + 1;

        // Both arrays exist before initStrings writes encodedStrings and before any call to a()
        // reads decodedStrings.
        LoginReminderTask.decodedStrings = new String[LoginReminderTask.stringArraySize];
        LoginReminderTask.encodedStrings = new String[LoginReminderTask.stringCount];

        initStrings();

        remainingSeconds = defaultCountdown;
    }

    /**
     * Links cell 0 on first use: the bootstrap handle is invoked with a lookup, a name and the
     * (int, long) to String type. Either the resulting site or its LinkageError is cached, and
     * later calls reuse the cell.
     */
    private static String dynamicString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static type to be exactly (int, long) returning String, which
            // the arguments and the cast supply; any throwable from the target leaves unchanged
            // through pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a handle to c found with bootstrapType; reflective failures are turned into a
     * LinkageError by failure and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // get() rethrows a cached error, so a failed lookup fails every caller.
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the signature of c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type of a() and of every call site built here.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as dynamicString0 but on cell 2; the name argument appears only in c's error message.
     */
    private static String dynamicString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3, linked and invoked the same way.
     */
    private static String dynamicString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; used for the timeout message.
     */
    private static String dynamicString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; used for the countdown title.
     */
    private static String dynamicString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; used for the subtitle prefix.
     */
    private static String dynamicString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; used for the middle part of the subtitle.
     */
    private static String dynamicString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; used for the singular suffix.
     */
    private static String dynamicString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9, the last of the ten cells.
     */
    private static String dynamicString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches one linking result per cell, holding either a value or the LinkageError raised while
     * making it. Of the ten cells, 0 and 2 to 9 hold call sites and 1 holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the re-read returns whichever
            // entry won, so threads racing on one cell all end up with the same result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again rather than wrapped, so callers see the original
            // LinkageError each time.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2].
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
                // Errors, including LinkageError, pass through. Anything else, such as the
                // RuntimeException from c, the ClassCastException or the WrongMethodTypeException,
                // becomes a BootstrapMethodError, which is a LinkageError and so gets cached by
                // the callers.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Returns a LinkageError cause as is. Otherwise it picks the error type by exception kind,
         * with later checks overriding earlier ones and IncompatibleClassChangeError as the
         * fallback, and chains the cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, letting the Throwable from invokeExact
         * leave methods that declare no exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
