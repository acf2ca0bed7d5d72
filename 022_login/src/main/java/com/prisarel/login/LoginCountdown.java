/*
 * Runs a countdown that shows every online player a title each tick and, on reaching zero, sends
 * them a message and may close their inventories. If a countdown is already running when it is
 * started again, the next tick stops it early instead. The display texts are stored as Base64
 * ciphertexts in encrypted. Each text accessor links a call site once and stores it in
 * Linkage.indyCells. That call site's target, supplied by the bootstrap c(), is a(), which
 * decrypts the text and caches it in decrypted. startCountdown and its timer task share
 * secondsLeft and change it under the LoginCountdown class lock, and the static block must fill
 * encrypted before any accessor runs.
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

public class LoginCountdown {
    /**
     * Subtracted from secondsLeft on each timer tick while that value is still positive.
     */
    private static int step;
    /**
     * Base64 ciphertexts indexed like decrypted; a() decodes encrypted[index] only the first time
     * that index is requested.
     */
    private static String[] encrypted;
    private static int countdownTitleIndex;
    private static int encryptedCount;
    private static int stoppedTitleIndex;
    private static int extraSecond;
    /**
     * Remaining count that makes the subtitle use singularUnit instead of pluralUnit.
     */
    private static int singularValue;
    private static int finishedMask;
    private static int pluralIndex;
    private static long countdownTitleKey;
    private static int stoppedSubtitleIndex;
    private static int finishedFlag;
    private static long keySeed;
    private static long pluralMask;
    /**
     * Written into secondsLeft by startCountdown to request a stop; the static block copies it
     * into stoppedMarker, which the timer compares against, so the two always hold the same value.
     */
    private static int stopMarker;
    private static long subtitleMiddleKey;
    private static int keepInventoryFlag;
    /**
     * Length of decrypted, so every index handed to a() must be below it as well as valid in
     * encrypted.
     */
    private static int cacheSize;
    private static long stoppedTitleKey;
    private static int subtitlePrefixMask;
    private static int stoppedMarker;
    private static int countdownFadeIn;
    private static int subtitleMiddleIndex;
    private static long subtitlePrefixKey;
    private static int initialSeconds;
    /**
     * Lazy cache filled by a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decrypted;
    private static long errorMask;
    private static long pluralKey;
    private static long stoppedTitleMask;
    private static int subtitleMiddleMask;
    private static int countdownStay;
    private static long errorKey;
    private static int stoppedFadeIn;
    private static int asyncFlag;
    private static int subtitlePrefixIndex;
    private static int errorIndex = (0 >>> 145 | 0 << -145) & ~0;
    private static long singularMask;
    /**
     * secondsLeft value for no running countdown: startCountdown starts a timer only when it sees
     * this, and the timer writes it back when it stops or reaches zero.
     */
    private static int inactiveMarker;
    private static int countdownFadeOut;
    private static long finishedKey;
    private static long stoppedSubtitleKey;
    private static int stoppedSubtitleMask;
    private static long singularKey;
    private static int runningFlag;
    private static int finishedIndex;
    private static int stoppedFadeOut;
    private static int stoppedStay;
    private static int closeInventoryFlag;
    private static int singularIndex;
    private static long countdownTitleMask;
    /**
     * Countdown state shared by startCountdown and its timer task, read and written there under
     * the LoginCountdown class lock.
     */
    public static int secondsLeft;

    static {
        errorKey = Long.reverse(7707380820138062330L);
        errorMask = Long.reverse(-720575940379279360L);
        inactiveMarker = -1 >>> 228 | -1 << -228;
        stopMarker = Integer.MIN_VALUE;
        extraSecond = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        stoppedMarker = stopMarker;
        step = Integer.reverse(Integer.MIN_VALUE);
        finishedFlag = Integer.reverse(Integer.MIN_VALUE);
        runningFlag = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        closeInventoryFlag = Integer.reverse(Integer.MIN_VALUE);
        keepInventoryFlag = 0 >>> 134 | 0 << ~134 + 1;
        finishedIndex = Integer.reverse(Integer.MIN_VALUE);
        finishedMask = -1 >>> 3 | -1 << ~3 + 1;
        finishedKey = Long.reverse(-7136483551675092486L);
        countdownTitleIndex = 8 >>> 194 | 8 << ~194 + 1;
        countdownTitleKey = Long.reverse(7707380820138062330L);
        countdownTitleMask = Long.reverse(-720575940379279360L);
        subtitlePrefixIndex = 384 >>> 7 | 384 << ~7 + 1;
        subtitlePrefixMask = Integer.reverse(-1);
        subtitlePrefixKey = Long.reverse(-7136483551675092486L);
        subtitleMiddleIndex = Integer.reverse(536870912);
        subtitleMiddleMask = -1 >>> 152 | -1 << -152;
        subtitleMiddleKey = Long.reverse(-7136483551675092486L);
        singularValue = Integer.reverse(Integer.MIN_VALUE);
        singularIndex = 40 >>> 99 | 40 << -99;
        singularKey = Long.reverse(7707380820138062330L);
        singularMask = Long.reverse(-720575940379279360L);
        pluralIndex = 196608 >>> 15 | 196608 << ~15 + 1;
        pluralKey = Long.reverse(7707380820138062330L);
        pluralMask = Long.reverse(-720575940379279360L);
        countdownFadeIn = Integer.reverse(0);
        countdownStay = (1006632960 >>> 121 | 1006632960 << -121) & ~0;
        countdownFadeOut = (49152 >>> 77 | 49152 << ~77 + 1) & ~0;
        stoppedTitleIndex = Integer.reverse(-536870912);
        stoppedTitleKey = Long.reverse(7707380820138062330L);
        stoppedTitleMask = Long.reverse(-720575940379279360L);
        stoppedSubtitleIndex = Integer.reverse(268435456);
        stoppedSubtitleMask = -1 >>> 22 | -1 << ~22 + 1;
        stoppedSubtitleKey = Long.reverse(-7136483551675092486L);
        stoppedFadeIn = 0 >>> 83 | 0 << ~83 + 1;
        stoppedStay = Integer.reverse(2013265920);
        stoppedFadeOut = (-2147483647 >>> 254 | -2147483647 << ~254 + 1) & ~0;
        cacheSize = Integer.reverse(-1879048192);
        encryptedCount = (9 >>> 224 | 9 << -224) & ~0;
        initialSeconds = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        // Both arrays must exist before loadEncryptedStrings runs, because it stores into
        // encrypted by index and a() later reads both arrays.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
        // Set last; startCountdown compares it against inactiveMarker to choose between starting
        // and stopping.
        secondsLeft = initialSeconds;
    }

    // Decrypts and caches the string at the given index; looked up by name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, and the result supplies all eight
        // key bytes below, so the key argument alone decides how encrypted[index] is decrypted.
        long keyBits = key ^ 0x6fL ^ 0xa1d7361e38264027L;
        // Decryption happens once per index; later calls return the cached string without building
        // a cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain the cipher or the key factory is rethrown as an unchecked
            // RuntimeException, so callers never see the checked lookup exception.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (68 + 1), (byte) (26 + 57),
                        (byte) (5 + 42), (byte) (58 + 9), (byte) (25 + 41), (byte) (47 + 20), (byte) (36 + 11),
                        (byte) (29 + 51), (byte) (8 + 67), 67, (byte) (58 + 25), (byte) (2 + 51), (byte) (50 + 30),
                        (byte) (10 + 87), (byte) (24 + 76), (byte) (66 + 34), (byte) (102 + 3), (byte) (89 + 21), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (56 + 27)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u0519\u050c\u04f7\u051e\u0508\u051a\u0515\u0514\u050e\u0504\u050e\u051b\u04f1\u0513",
                        (byte) 97, 65));
            }
            // Spreads keyBits big-endian into eight bytes. Byte 0 is the top 8 bits, and byte n
            // comes from shifting left n*8 bits and keeping the top 8, so 0x0102030405060708L
            // gives 1, 2, …, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same ciphertext
            // and key always give the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, then cached in the
            // same slot.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the string call sites; looked up by name from invoker()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The requested name does not choose the target: every call site gets the same static
        // method, found by a fixed name and a descriptor built by StringDecoder7.C, and the name
        // only appears in the error message.
        try {
            // asType adapts the found handle to the call site's requested type, which callers pass
            // as stringType(); Linkage.callerIndy then checks that the target type equals that
            // type.
            return new MutableCallSite(lookup.findStatic(LoginCountdown.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03f2\u0414\u0416\u03f6\u041a\u0439\u0431\u0447\u0433\u0402\u0440\u0436\u0444\u043e\u0407\u042c\u044e\u044d\u0445\u044b\u0445\u041a",
                    (byte) 7, 67), LoginCountdown.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0465\u0458\u0443\u046a\u0454\u0466\u0461\u0460\u045a\u0450\u045a\u0467\u043d\u045f\u00e6",
                    (byte) 7, 65) + name + StringDecoder7.E("\u04fd", (byte) 7, 69) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        // Runs during class initialisation; any Throwable, checked or not, leaves through rethrow
        // unchanged, so class initialisation fails with it.
        try {
            keySeed = 6885791884895612758L;
            long key = keySeed ^ 0xa1d7361e38264027L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (35 + 34),
                    (byte) (52 + 31), 47, (byte) (32 + 35), (byte) (16 + 50), (byte) (17 + 50), (byte) (42 + 5), 80,
                    (byte) (26 + 49), (byte) (12 + 55), (byte) (30 + 53), (byte) (3 + 50), (byte) (18 + 62),
                    (byte) (23 + 74), (byte) (80 + 20), (byte) (30 + 70), (byte) (55 + 50), (byte) (89 + 21),
                    (byte) (54 + 49)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (74 + 9)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    // Round 0 stores the nine entries encrypted[0] through encrypted[8], each
                    // produced by a StringDecoder7 routine.
                    case 0:
                        encrypted[0] = StringDecoder7.B("\u0165\u0155\u0152\u0157\u0171\u0151\u018a\u0196\u017b\u0151\u0178\u015e\u0190\u015a\u0174\u019c\u0181\u0191\u017e\u0175\u0180\u0196\u0167\u01a7\u017a\u0188\u01ad\u01b1\u01b0\u0189\u016b\u0183\u0168\u0193\u01a1\u01aa\u01b3\u0199\u0196\u018b\u019d\u01b1\u01aa\u0185",
                                (byte) 79, 66);
                        encrypted[1] = StringDecoder7.A("\u014e\u0162\u0180\u0177\u0199\u0198\u0198\u016c\u019b\u0169\u0190\u015c\u0171\u018c\u01a3\u016e\u0197\u01a4\u0190\u0162\u0184\u0199\u017d\u01ac\u019e\u0166\u018a\u016c\u0168\u016b\u018c\u0195\u0196\u0175\u0177\u01a4\u01bb\u018d\u0176\u01be\u018a\u0196\u0194\u0185",
                                (byte) 79, 65);
                        encrypted[2] = StringDecoder7.D("\u04d9\u0509\u04fb\u0509\u04ff\u04f4\u0509\u04fa\u050c\u04f7\u04de\u0526\u04f8\u04fc\u0507\u052a\u0500\u052a\u04f5\u04ea\u04eb\u051e\u04f5\u04f6",
                                (byte) 79, 68);
                        encrypted[3] = StringDecoder7.B("\u018a\u0191\u016c\u0168\u0169\u0176\u0170\u019b\u0192\u018c\u0157\u0161\u0199\u018d\u019e\u0198\u017a\u0195\u01a3\u0165\u0165\u0187\u0168\u018a\u018d\u018f\u017d\u018b\u016c\u0193\u016d\u0186",
                                (byte) 79, 66);
                        encrypted[4] = StringDecoder7.C("\u0514\u050c\u0510\u0510\u0519\u0501\u0517\u04f6\u0515\u04fe\u04ed\u04ea",
                                (byte) 79, 67);
                        encrypted[5] = StringDecoder7.D("\u0504\u050c\u04f9\u04d8\u04d8\u04db\u0511\u0517\u050c\u0519\u0517\u04ea",
                                (byte) 79, 68);
                        encrypted[6] = StringDecoder7.A("\u0180\u0184\u0168\u0186\u0164\u018a\u0177\u0166\u0187\u016b\u0196\u0165",
                                (byte) 79, 65);
                        encrypted[7] = StringDecoder7.F("\u0542\u0572\u0564\u0572\u0568\u055d\u0572\u0563\u0575\u0560\u0547\u058f\u0561\u0565\u0570\u0593\u0569\u0593\u055e\u0553\u0554\u0587\u055e\u055f",
                                (byte) 79, 70);
                        encrypted[8] = StringDecoder7.A("\u014d\u0189\u018c\u0157\u0169\u0177\u016b\u0186\u0186\u018c\u019f\u016c\u0199\u0183\u0182\u016d\u017a\u01a0\u017a\u019c\u0195\u019a\u0183\u017d\u016d\u0168\u01a8\u017d\u016e\u018c\u01a0\u01a0",
                                (byte) 79, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u0165\u0155\u0152\u0157\u0171\u0151\u018a\u0196\u017b\u0151\u0178\u015e\u0190\u015a\u0174\u019c\u0181\u0191\u017e\u0175\u0180\u0196\u0167\u01a7\u017a\u0188\u01ad\u01b1\u01b0\u0189\u016b\u0183\u019e\u0191\u016f\u01b4\u01b6\u0174\u01bc\u0191\u0193\u01c0\u0178\u0179\u019a\u01b6\u01b4\u0194\u01b2\u0191\u01b6\u01c8\u01c4\u0193\u0190\u0191",
                                (byte) 79, 65);
                        encrypted[1] = StringDecoder7.C("\u04d3\u04e7\u0505\u04fc\u051e\u051d\u051d\u04f1\u0520\u04ee\u0515\u04e1\u04f6\u0511\u0528\u04f3\u051c\u0529\u0515\u04e7\u0509\u051e\u0502\u0531\u0523\u04eb\u050f\u04f1\u04ed\u04f0\u0511\u051a\u0536\u04f6\u053a\u04fe\u0538\u04f8\u050d\u04fd\u04fd\u0515\u0537\u0527\u0546\u0547\u0522\u0525\u0518\u0543\u0515\u0539\u050c\u0528\u0515\u0516",
                                (byte) 79, 67);
                        encrypted[2] = StringDecoder7.B("\u0154\u0184\u0176\u0184\u017a\u016f\u0184\u0175\u0187\u0172\u0157\u0192\u018b\u0160\u0161\u016d\u017c\u019b\u0160\u019d\u01a6\u0173\u0170\u0171",
                                (byte) 79, 66);
                        encrypted[3] = StringDecoder7.B("\u018a\u0191\u016c\u0168\u0169\u0176\u0170\u019b\u0192\u018c\u0157\u0161\u0199\u018d\u019e\u0198\u017a\u0195\u01a3\u0165\u0165\u0195\u0180\u0187\u016c\u018d\u01a9\u0180\u0171\u0169\u0190\u0195\u017e\u01ab\u0197\u01b2\u0171\u019a\u018d\u01ba\u019f\u0189\u019c\u0185",
                                (byte) 79, 66);
                        encrypted[4] = StringDecoder7.B("\u0180\u0192\u014a\u0175\u016b\u0164\u0189\u018c\u0171\u0173\u018e\u0165",
                                (byte) 79, 66);
                        encrypted[5] = StringDecoder7.D("\u04f7\u0505\u04e7\u0514\u04ee\u0517\u04d3\u04df\u0500\u0522\u04fd\u0526\u0507\u0511\u04e1\u051f\u04f6\u050c\u04f8\u04fc\u052e\u051e\u04f5\u04f6",
                                (byte) 79, 68);
                        encrypted[6] = StringDecoder7.E("\u0560\u0579\u0583\u0554\u057c\u0578\u0573\u054b\u0563\u056e\u055a\u0561\u0588\u054d\u054c\u056c\u057d\u057f\u0597\u056c\u0582\u0597\u055e\u055f",
                                (byte) 79, 69);
                        encrypted[7] = StringDecoder7.B("\u0154\u0184\u0176\u0184\u017a\u016f\u0184\u0175\u0187\u0172\u0157\u0173\u019c\u01a0\u017c\u01a3\u017b\u0159\u015a\u0162\u019a\u01a9\u0170\u0171",
                                (byte) 79, 66);
                        encrypted[8] = StringDecoder7.C("\u04d2\u050e\u0511\u04dc\u04ee\u04fc\u04f0\u050b\u050b\u0511\u0524\u04f1\u051e\u0508\u0507\u04f2\u04ff\u0525\u04ff\u0521\u051a\u052d\u04e7\u04fe\u051e\u0529\u04f0\u052f\u0534\u04ea\u052e\u0505\u0509\u053a\u0530\u0509\u053d\u053d\u053f\u0519\u0500\u0544\u051d\u050a",
                                (byte) 79, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u04ee\u0509\u04e9\u050b\u0519\u050e\u0520\u051e\u04ec\u051a\u0512\u04fb\u0527\u04de\u04f4\u0507\u0517\u04e2\u04ec\u04fe\u0527\u04ec\u0511\u04f0\u051b\u0532\u04ee\u04ff\u0504\u0533\u050a\u04ec",
                                (byte) 79, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u0510\u0511\u04db\u04fb\u0511\u04fb\u04da\u0502\u0520\u04f6\u04ff\u050e\u04f7\u0515\u04e5\u0503\u04f3\u051e\u0516\u0509\u0520\u04f8\u04f5\u04f6",
                                (byte) 79, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets this method, which declares no checked exceptions, throw a checked
            // cause such as a cipher lookup failure without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Either schedules a repeating timer task or, when one is running, flags it to stop; after
     * handing the task to runTimer the method returns, and all display work happens in the task.
     */
    public static void startCountdown(CallSiteStrings caller, int seconds) {
        // Zero or negative durations are refused before any state changes, with the message text
        // taken from errorMessage.
        if (seconds <= 0) {
            throw new IllegalArgumentException(errorMessage(errorIndex, errorKey ^ errorMask));
        }
        // a second call while a countdown is running stops it
        synchronized (LoginCountdown.class) {
            // Reading and writing under the class lock makes the start-or-stop choice one atomic
            // step, so two concurrent calls cannot both schedule a timer.
            if (secondsLeft != inactiveMarker) {
                secondsLeft = stopMarker;
                return;
            }
            // Each tick subtracts step before anything is shown, so the first title shows seconds
            // + extraSecond - step; for example, seconds 10 gives a first display of 10 +
            // extraSecond - step.
            secondsLeft = seconds + extraSecond;
        }
        // asyncFlag becomes the boolean first argument; the lambda's task parameter is the handle
        // it cancels itself once the countdown stops or finishes.
        caller.getRegistry().runTimer(asyncFlag != 0, task -> {
            // The player collection is fetched once per tick, before the lock is taken, and reused
            // by whichever branch runs.
            Collection collection = caller.getServer().getOnlinePlayers();
            int remaining;
            synchronized (LoginCountdown.class) {
                // A stop request left by a second startCountdown is handled on the next tick:
                // everyone sees the stopped title, the state returns to inactiveMarker and the
                // task cancels, with no finished message and no refresh.
                if (secondsLeft == stoppedMarker) {
                    collection.forEach((Consumer<PlayerWrapper>) player -> player.showTitle(stoppedTitle(stoppedTitleIndex,
                            stoppedTitleKey ^ stoppedTitleMask), stoppedSubtitle(stoppedSubtitleIndex & stoppedSubtitleMask, stoppedSubtitleKey),
                            stoppedFadeIn, stoppedStay, stoppedFadeOut));
                    secondsLeft = inactiveMarker;
                    task.cancel();
                    return;
                }
                // The guard keeps a value that is already zero or negative from being decremented
                // further.
                if (secondsLeft > 0) {
                    secondsLeft -= step;
                }
                // remaining is copied inside the lock so the display work below uses one
                // consistent value after the lock is released.
                remaining = secondsLeft;
                if (remaining == 0) {
                    // Resetting at zero lets a new startCountdown begin even while this final tick
                    // is still sending its messages.
                    secondsLeft = inactiveMarker;
                }
            }
            int finished = remaining == 0 ? finishedFlag : runningFlag;
            // Inventories are closed at the end only when the caller's strategy state is
            // ByteState.INVENTORY.
            int closeInventory = caller.getStrategy().getState()
                    == ByteState.INVENTORY ? closeInventoryFlag : keepInventoryFlag;
            for (PlayerWrapper player : (Collection<PlayerWrapper>) collection) {
                if (finished != 0) {
                    if (closeInventory != 0) {
                        // Any exception from casting provide() to a Bukkit Player or from closing
                        // the inventory is ignored, so one player cannot keep the others from
                        // getting the finished message.
                        try {
                            ((Player) player.provide()).closeInventory();
                        } catch (Exception e) {}
                    }
                    player.sendRequest(finishedMessage(finishedIndex & finishedMask, finishedKey));
                    continue;
                }
                // The subtitle is prefix + remaining + middle + unit, with singularUnit chosen
                // only when remaining equals singularValue; for example, remaining 3 uses
                // pluralUnit unless singularValue is 3.
                player.showTitle(countdownTitle(countdownTitleIndex, countdownTitleKey ^ countdownTitleMask),
                        subtitlePrefix(subtitlePrefixIndex & subtitlePrefixMask, subtitlePrefixKey) + remaining
                        + subtitleMiddle(subtitleMiddleIndex & subtitleMiddleMask, subtitleMiddleKey)
                        + (remaining == singularValue ? singularUnit(singularIndex, singularKey ^ singularMask)
                        : pluralUnit(pluralIndex, pluralKey ^ pluralMask)), countdownFadeIn, countdownStay, countdownFadeOut);
            }
            // Once every player has the finished message, the server is refreshed once and the
            // timer is cancelled, so no tick runs past zero.
            if (finished != 0) {
                caller.getServer().refresh();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as it is; the RuntimeException
     * return type only lets callers write throw rethrow(x) so the compiler treats the path as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Links call site slot 0 on first use and then invokes its target with (index, key), which
     * reaches a(); every string accessor below repeats this pattern with its own slot.
     */
    private static String errorMessage(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(0);
        // A null slot means not yet linked; a LinkageError from linking is stored as well, so
        // every later call rethrows that same error from cell.get() instead of retrying.
        if (cell == null) {
            try {
                cell = Linkage.store(0, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e80", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site type to be exactly (int, long) to String; the String
            // cast and the int and long arguments make this call match stringType().
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            // pass rethrows whatever the target throws, including a()'s checked crypto exceptions,
            // without wrapping it.
            throw Linkage.pass(cause);
        }
    }

    /**
     * Caches in slot 1 a handle to c() found with bootstrapType(); slot 1 holds this handle rather
     * than a call site, which is why the string accessors use slots 0 and 2 to 9.
     */
    private static MethodHandle invoker() {
        var indyCells = Linkage.indyCells;
        var cell = indyCells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.store(1,
                        MethodHandles.lookup().findStatic(LoginCountdown.class, "c", bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException exception) {
                // Reflection failures are turned into the matching LinkageError by indyError, so
                // they are cached and rethrown the same way as linking errors.
                cell = Linkage.store(1, null, Linkage.indyError(exception));
            } catch (final LinkageError error) {
                cell = Linkage.store(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match c()'s parameter list and return type exactly, because findStatic looks the method
     * up by this type.
     */
    private static MethodType bootstrapType() {
        var bootstrapType = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, bootstrapType);
    }

    /**
     * The (int, long) to String type every string call site is linked with; it must agree with
     * a()'s parameters after asType and with each invokeExact call.
     */
    private static MethodType stringType() {
        var stringArgs = new Class<?>[] {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, stringArgs);
    }

    /**
     * Slot 2; its text becomes the title shown to every player when a countdown is stopped early.
     */
    private static String stoppedTitle(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.store(2, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e80", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 3; its text becomes the subtitle shown when a countdown is stopped early.
     */
    private static String stoppedSubtitle(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.store(3, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e83", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 4; its text is what sendRequest delivers to each player when the count reaches zero.
     */
    private static String finishedMessage(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.store(4, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e80", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 5; its text is the title shown on every counting tick.
     */
    private static String countdownTitle(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.store(5, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e83", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 6; its text comes before the remaining number in the counting subtitle.
     */
    private static String subtitlePrefix(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.store(6, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e86", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 7; its text goes between the number and the unit word in the counting subtitle.
     */
    private static String subtitleMiddle(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.store(7, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e89", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 8; its text is the unit used when remaining equals singularValue.
     */
    private static String singularUnit(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.store(8, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e8c", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Slot 9; its text is the unit used for every other remaining value.
     */
    private static String pluralUnit(int index, long key) {
        var indyCells = Linkage.indyCells;
        Linkage cell = indyCells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.store(9, Linkage.callerIndy(invoker(), MethodHandles.lookup(),
                        "\u3e8f", stringType()), null);
            } catch (final LinkageError error) {
                cell = Linkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Immutable result of one linking attempt, holding either a value or a LinkageError, stored
     * once per slot.
     */
    private static final class Linkage {

        /**
         * Ten slots: 1 holds the handle to c(), and the others hold linked call sites.
         */
        static final AtomicReferenceArray<Linkage> indyCells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, and the read afterwards returns
            // whatever got there first, so concurrent linkers all end up using the first stored
            // result.
            indyCells.compareAndSet(cell, null, new Linkage(value, error));
            return indyCells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link fails the same way each
            // time it is used.
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals objects[2].
         */
        static Object callerIndy(MethodHandle methodHandle, Object... objects) {
            try {
                Object made = methodHandle.invokeWithArguments(objects);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, invokes it, and
         * passes the result through an identity handle of the class in objects[2], which casts it
         * to that type.
         */
        static Object constant(MethodHandle methodHandle, Object... objects) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) objects[2]).invoke(methodHandle.invokeWithArguments(objects));
                }
            } catch (final Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError indyError(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise the exception is mapped by its
            // type, defaulting to IncompatibleClassChangeError, and the original cause, or the
            // exception itself if it has none, is attached.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                error.initCause((exception.getCause() == null) ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * The same erased-cast rethrow as the outer rethrow; the accessors use it to let the call
         * site target's Throwable through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
