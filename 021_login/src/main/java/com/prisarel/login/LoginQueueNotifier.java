/*
 * Runs on a repeating timer for one player waiting to log in, and stops itself when the session is
 * inactive or the player is gone. On each tick it sends the current queue size, if any, through
 * the player's connect call. It then formats one line per visible CheckTimerEvent into a pattern
 * built at construction and passes the result to disconnect. Every text literal is fetched by an
 * index-and-seed pair through a per-site call site that links to method a. Method a decrypts and
 * caches entries of the static encodedStrings table. Linked sites and linkage errors are kept once
 * per slot in LinkageCache.cells, so the static initializer must fill encodedStrings before any
 * decodeSite call runs.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * One instance serves one player; it is its own timer task, handed to the scheduler by its
 * constructor, so all fields are assigned before runTimer is called.
 */
class LoginQueueNotifier implements Runnable {

    private final SessionManager settings;
    private final Session authManager;
    private final Player2 player;
    /**
     * Built once in the constructor from the labels of non-hidden events, each wrapped in decoded
     * text and joined by a decoded separator; used as the String.format pattern on every tick.
     */
    private final String messageFormat;
    /**
     * Chooses between formatTimeAlt with defaultTimeoutValue and formatTime with fallbackTimeout
     * when each event's text is built.
     */
    private final boolean useAltTimeout;
    /**
     * Handle returned by runTimer; cancel() is the only way run() stops the repetition.
     */
    private final ScheduledTask2 scheduledTask;
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1; the constructor starts its flag from it
     * so the first visible entry gets no separator.
     */
    private static int sentinelInt = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Any shift of 0 is 0, so the constructor loop starts at the first event.
     */
    private static int startIndex = (0 >>> 224 | 0 << ~224 + 1) & ~0;
    private static int keyIntSeed = (0 >>> 214 | 0 << -214) & ~0;
    private static long promptLongSeedB = Long.reverse(3093329323144030089L);
    private static long keyLongB = Long.reverse(-3026418949592973312L);
    /**
     * Evaluates to 0; assigning it to the flag after the first entry turns separators on for every
     * later entry.
     */
    private static int seedIntD = 0 >>> 19 | 0 << ~19 + 1;
    private static int initSeedInt = Integer.reverse(Integer.MIN_VALUE);
    private static long promptLongSeed = Long.reverse(3093329323144030089L);
    private static long seedLongF = Long.reverse(-3026418949592973312L);
    private static int zeroCharIndex = (16 >>> 195 | 16 << ~195 + 1) & ~0;
    private static long keyLongC = Long.reverse(3093329323144030089L);
    private static long keyLongD = Long.reverse(-3026418949592973312L);
    private static int retryFlagSeed = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
    private static long delaySeed = Long.reverse(1711367858400788480L);
    private static long delayLong = Long.reverse(5476377146882523136L);
    private static int promptIntSeed = -2147483647 >>> 255 | -2147483647 << -255;
    private static long seedLongD = Long.reverse(3093329323144030089L);
    private static long seedLongA = Long.reverse(-3026418949592973312L);
    private static int seedIntB = (1073741824 >>> 156 | 1073741824 << ~156 + 1) & ~0;
    private static long seedLongC = Long.reverse(-221320002600654967L);
    private static int messageSeedInt = Integer.reverse(-1610612736);
    private static long seedLongE = Long.reverse(-221320002600654967L);
    /**
     * Java masks int shift distances to their low five bits, so 32 and ~32 + 1 (that is, -32) both
     * shift by 0, leaving 1 | 1 = 1; run() compares the queue size to this.
     */
    private static int queueThreshold = 1 >>> 32 | 1 << ~32 + 1;
    private static int seedIntC = (-1073741824 >>> 189 | -1073741824 << -189) & ~0;
    private static long titleSeedHigh = Long.reverse(3093329323144030089L);
    private static long waitCountLong = Long.reverse(-3026418949592973312L);
    private static int waitCountSeed = Integer.reverse(-536870912);
    private static long waitSeedLong = Long.reverse(3093329323144030089L);
    private static long waitCountSeedB = Long.reverse(-3026418949592973312L);
    private static int suffixIntSeed = Integer.reverse(268435456);
    private static long suffixLongSeed = Long.reverse(-221320002600654967L);
    private static int titleFadeIn = (0 >>> 143 | 0 << -143) & ~0;
    private static int titleStayValue = (-1610612736 >>> 154 | -1610612736 << ~154 + 1) & ~0;
    private static int titleFadeOut = Integer.reverse(671088640);
    private static int loopStart = Integer.reverse(0);
    /**
     * 64 >>> 5 is 2, and 64 << -5 shifts by 27, pushing bit 6 past bit 31 to give 0, so the value
     * is 2.
     */
    private static int defaultTimeoutValue = (64 >>> 5 | 64 << -5) & ~0;
    /**
     * Bit 30 reversed lands on bit 1, giving 2, the same value as defaultTimeoutValue.
     */
    private static int fallbackTimeout = Integer.reverse(1073741824);
    private static int formatSeedInt = Integer.reverse(-1879048192);
    private static long formatSeedHigh = Long.reverse(3093329323144030089L);
    private static long formatSeedLow = Long.reverse(-3026418949592973312L);
    /**
     * Index-aligned with encodedStrings; a null slot means that entry has not yet been decrypted,
     * and method a fills it on first use.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts written by initStrings and read by index in method a.
     */
    private static String[] encodedStrings;
    /**
     * 1342177280 has bits 30 and 28 set; reversed they become bits 1 and 3, so the cache holds 10
     * slots.
     */
    private static int decodedCacheSize = Integer.reverse(1342177280);
    /**
     * 113 masks to 17, so 1310720 (bits 20 and 18) becomes bits 3 and 1, which is 10. The left
     * shift by 15 pushes both bits out, so the table also holds 10 entries, indices 0 to 9.
     */
    private static int textArrayLength = (1310720 >>> 113 | 1310720 << ~113 + 1) & ~0;
    private static long cipherKeyLong;

    static {
        // Both arrays must exist before initStrings runs, because it writes into encodedStrings by
        // index.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[textArrayLength];
        initStrings();
    }

    /**
     * Derives an 8-byte key from cipherKeyLong, initialises a cipher in decrypt mode, then fills
     * encodedStrings with values returned by StringDecoder7 calls.
     */
    private static void initStrings() {
        try {
            cipherKeyLong = -7933879185700964524L;
            // Each byte of the key comes from this long, taken high byte first by the loop below.
            long key = cipherKeyLong ^ 0xc79fa674125ba464L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (8 + 61), (byte) (53 + 30), (byte) (14 + 33), (byte) (64 + 3), (byte) (61 + 5), (byte) (7 + 60), (byte) (21 + 26), 80, (byte) (50 + 25), (byte) (19 + 48), (byte) (24 + 59), (byte) (4 + 49), (byte) (19 + 61), 97, (byte) (55 + 45), (byte) (97 + 3), (byte) (55 + 50), (byte) (103 + 7), (byte) (29 + 74)}, StandardCharsets.UTF_8));
            int count = 1;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (58 + 11), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top eight bits of the long.
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int index = 1; index < 8; ++index) {
                // Shifting left by 8 * index drops the higher bytes, and >>> 56 brings the wanted
                // byte down. For index 1, bits 55 to 48 end up in the low byte.
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            for (int pass = 0; pass < count; ++pass) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u0556\u0531\u055d\u0562\u0537\u0557\u055b\u052f\u0534\u051f\u053a\u052f", (byte) 43, 69);
                        encodedStrings[1] = StringDecoder7.B("\u0109\u013f\u011c\u0122\u013c\u013e\u013c\u0146\u0125\u0152\u014e\u011d", (byte) 43, 66);
                        encodedStrings[2] = StringDecoder7.D("\u047c\u04ac\u04b0\u048f\u0483\u0473\u047e\u0485\u0470\u04a3\u0470\u047e", (byte) 43, 68);
                        encodedStrings[3] = StringDecoder7.B("\u0123\u0150\u012a\u012f\u0125\u0149\u011c\u011d\u0146\u012f\u0146\u011d", (byte) 43, 66);
                        encodedStrings[4] = StringDecoder7.E("\u0553\u0562\u0541\u0531\u051a\u0558\u0561\u0546\u0530\u0523\u053d\u0528\u0546\u054c\u056a\u0540\u0568\u0528\u0546\u0549\u056b\u0533\u0553\u055f\u056d\u0573\u0538\u0577\u055b\u0558\u055f\u0550\u0573\u055f\u053e\u055f\u0580\u0542\u054e\u0579\u0545\u0553\u0552\u054f", (byte) 43, 69);
                        encodedStrings[5] = StringDecoder7.D("\u047e\u049e\u047f\u0469\u04b1\u047e\u04a0\u046f\u04ac\u0494\u0474\u047e", (byte) 43, 68);
                        encodedStrings[6] = StringDecoder7.A("\u011e\u0117\u013f\u010a\u0153\u012e\u010b\u0143\u0114\u012c\u0113\u011d", (byte) 43, 65);
                        encodedStrings[7] = StringDecoder7.A("\u013d\u0144\u011f\u013a\u012b\u0134\u0148\u014c\u0156\u011f\u014a\u011d", (byte) 43, 65);
                        encodedStrings[8] = StringDecoder7.C("\u048c\u0466\u049f\u048a\u048f\u04a1\u0482\u0470\u04a7\u04b3\u0470\u047e", (byte) 43, 67);
                        encodedStrings[9] = StringDecoder7.F("\u052e\u0538\u0541\u055a\u0553\u0559\u051c\u0552\u055b\u0540\u0568\u052f", (byte) 43, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u053d\u0554\u0557\u052d\u051d\u053e\u0558\u0535\u0522\u0561\u053e\u052f", (byte) 43, 70);
                        encodedStrings[1] = StringDecoder7.A("\u014b\u013e\u012e\u011a\u014f\u0146\u014e\u0153\u014a\u012a\u0124\u011d", (byte) 43, 65);
                        encodedStrings[2] = StringDecoder7.D("\u048e\u048b\u049c\u047e\u048b\u0490\u049d\u0484\u0489\u0482\u0491\u047e", (byte) 43, 68);
                        encodedStrings[3] = StringDecoder7.C("\u0489\u049c\u04a1\u046a\u0470\u04a8\u046e\u0490\u04a8\u04b2\u0474\u047e", (byte) 43, 67);
                        encodedStrings[4] = StringDecoder7.F("\u0553\u0562\u0541\u0531\u051a\u0558\u0561\u0546\u0530\u0523\u053d\u0528\u0546\u054c\u056a\u0540\u0568\u0528\u0546\u0549\u056b\u0533\u0553\u055f\u056d\u0573\u0538\u0577\u055b\u0558\u055f\u0550\u053d\u0551\u0556\u0580\u057f\u055b\u0544\u0544\u0544\u0540\u0582\u0585\u058c\u056c\u0587\u057c\u057d\u0561\u055c\u0561\u0571\u056d\u055a\u055b", (byte) 43, 70);
                        encodedStrings[5] = StringDecoder7.F("\u0517\u0535\u0543\u0536\u055e\u053f\u054f\u0564\u055d\u054a\u0564\u052f", (byte) 43, 70);
                        encodedStrings[6] = StringDecoder7.B("\u012d\u0149\u0128\u0149\u013a\u011b\u010c\u0110\u0120\u0151\u0142\u0144\u012e\u0113\u013c\u010f\u0118\u013b\u013b\u0140\u0150\u013b\u0128\u0129", (byte) 43, 66);
                        encodedStrings[7] = StringDecoder7.D("\u0482\u04aa\u047e\u04aa\u04a3\u0483\u0493\u0494\u047f\u0475\u04a7\u04ab\u0496\u0479\u04aa\u0486\u0496\u04b7\u04b7\u04be\u049c\u048c\u0489\u048a", (byte) 43, 68);
                        encodedStrings[8] = StringDecoder7.F("\u055c\u0550\u0561\u0551\u0540\u0536\u0555\u0532\u0525\u055e\u0564\u052f", (byte) 43, 70);
                        encodedStrings[9] = StringDecoder7.A("\u011d\u014a\u0146\u0152\u0142\u014a\u0121\u014d\u0153\u0146\u0146\u011d", (byte) 43, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u049d\u048e\u0469\u049b\u04a2\u049f\u04b0\u048b\u04a9\u0470\u0490\u04ac\u047b\u048c\u04b0\u048a\u04b5\u0491\u047e\u04b6\u04c1\u0483\u04c2\u0478\u04c1\u04a0\u04b6\u04ba\u04c5\u04bc\u04b6\u04a4", (byte) 43, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u012e\u012d\u013c\u0149\u011a\u014a\u011d\u0132\u0142\u0142\u0134\u011d", (byte) 43, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unwrapped. Because this runs inside
            // static initialisation, the JVM reports any non-Error exception as an
            // ExceptionInInitializerError, and the class fails to initialise.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by its name "a" from the call-site bootstrap below.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so each call site supplies the seed matching the
        // entry it reads by index.
        long key = seed ^ 0x6bL ^ 0xc79fa674125ba464L;
        // Lazy per-slot cache. Concurrent first calls may both decrypt, but with equal inputs they
        // write the same text, so later calls just return the stored string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (52 + 17), (byte) (24 + 59), (byte) (31 + 16), (byte) (48 + 19), (byte) (43 + 23), (byte) (13 + 54), (byte) (20 + 27), (byte) (12 + 68), (byte) (40 + 35), 67, (byte) (51 + 32), (byte) (37 + 16), (byte) (5 + 75), (byte) (89 + 8), (byte) (85 + 15), (byte) (6 + 94), 105, (byte) (27 + 83), (byte) (26 + 77)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (68 + 1), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception with a decoded message.
                throw new RuntimeException(StringDecoder7.C("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d8\u08d4\u08e2\u08e3\u08e9\u08eb\u08db\u08ec\u08e3", (byte) 115, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Same key layout as in initStrings: eight bytes, high byte first, and mode 2 means
            // decrypt.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. Padding
            // or block-size failures leave the slot null and propagate to the calling decodeSite
            // method.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Bootstrap for the string call sites; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The requested name is ignored, so every string call site links to the same target
        // whatever name it passes.
        try {
            Class<?> owner = LoginQueueNotifier.class;
            String targetName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            // The descriptor text is resolved with this class's loader into the MethodType used
            // for the lookup.
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte) 79, 66), LoginQueueNotifier.class.getClassLoader());
            // findStatic can reach the private target because each decodeSite method passes
            // MethodHandles.lookup() taken inside this class.
            MethodHandle target = lookup.findStatic(owner, targetName, targetType);
            // asType adapts the handle to the type the site asked for; LinkageCache.site then
            // requires the two types to be exactly equal.
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            // The message carries the site's name and type to help identify which link failed.
            throw new RuntimeException(StringDecoder7.A("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04e7\u04e3\u04f1\u04f2\u04f8\u04fa\u04ea\u04fb\u04f2\u0171", (byte) 79, 65) + name + StringDecoder7.B("\u0157", (byte) 79, 66) + type.toString(), exception);
        }
    }

    @Override
    public void run() {
        // Once the session is inactive, the task cancels itself without touching the player or the
        // pending set.
        if (!this.authManager.isActive()) {
            this.scheduledTask.cancel();
        } else {
            // The player must be both online and still listed in
            // PendingLoginRegistry.pendingNames; otherwise the else branch cleans up.
            if (this.player.isOnline() && PendingLoginRegistry.pendingNames.contains(this.player.getName())) {
                int queueSize = LoginMainQueueTask.queueSize();
                // An empty queue sends nothing here, but the event message below is still built
                // and sent.
                if (queueSize > 0) {
                    // The text is decoded pieces around the number. Because queueThreshold is 1, a
                    // single waiting entry picks site 3 and any other count picks site 4. The
                    // three trailing ints evaluate to 0, 40 and 20.
                    this.player.connect(decodeSite0(promptIntSeed, seedLongD ^ seedLongA), decodeSite1(seedIntB, seedLongC) + queueSize + decodeSite2(messageSeedInt, seedLongE) + (queueSize == queueThreshold ? decodeSite3(seedIntC, titleSeedHigh ^ waitCountLong) : decodeSite4(waitCountSeed, waitSeedLong ^ waitCountSeedB)) + decodeSite5(suffixIntSeed, suffixLongSeed), titleFadeIn, titleStayValue, titleFadeOut);
                }

                // values() returns a fresh array on each tick, so parts is sized to the full event
                // count, including hidden ones.
                CheckTimerEvent[] events = CheckTimerEvent.values();
                // parts holds the visible events in CheckTimerEvent.values() order, matching the
                // placeholders of messageFormat; unused trailing slots stay null.
                String[] parts = new String[events.length];
                // Counts only non-hidden events and is the next free slot in parts.
                int visible = 0;

                // loopStart is Integer.reverse(0) = 0, so every visible event is formatted.
                for (int index = loopStart; index < events.length; ++index) {
                    CheckTimerEvent event = events[index];
                    if (event.isHidden()) {
                        continue;
                    }
                    String text;
                    // Both branches pass 2 as the amount; they differ only in which formatting
                    // method runs.
                    if (this.useAltTimeout) {
                        text = event.formatTimeAlt(TimeUnit.MILLISECONDS, defaultTimeoutValue);
                    } else {
                        text = event.formatTime(TimeUnit.MILLISECONDS, fallbackTimeout);
                    }

                    // Each formatted time gets the same decoded suffix from site 6.
                    parts[visible++] = text + decodeSite6(formatSeedInt, formatSeedHigh ^ formatSeedLow);
                }

                // The array is passed as the varargs of String.format, giving one argument per
                // visible event; extra arguments are ignored.
                this.player.disconnect(String.format(this.messageFormat, parts));
            } else {
                // Removing the name keeps the registry from holding players whose task has ended,
                // and the cancel stops further ticks.
                PendingLoginRegistry.pendingNames.remove(this.player.getName());
                this.scheduledTask.cancel();
            }

        }
    }

    /**
     * Builds messageFormat from the visible events first, then stores the collaborators and
     * schedules itself as the last step.
     */
    public LoginQueueNotifier(Session authManager, Player2 player, boolean useAltTimeout) {
        StringBuilder builder = new StringBuilder();
        // Non-zero until the first entry is written, so only later entries get a separator.
        int first = sentinelInt;
        CheckTimerEvent[] events = CheckTimerEvent.values();
        int length = events.length;
        for (int index = startIndex; index < length; index++) {
            CheckTimerEvent event = events[index];
            if (!event.isHidden()) {
                if (first == 0) {
                    // Only reached after the first visible entry, so separators appear between
                    // entries and never before the first one.
                    builder.append(decodeSite7(keyIntSeed, promptLongSeedB ^ keyLongB));
                } else {
                    first = seedIntD;
                }
                // Each visible entry is written as decoded prefix, event label, decoded suffix.
                // With initSeedInt = 1 and zeroCharIndex = 2 (195 masks to 3, so 16 >>> 3), the
                // prefix reads slot 1 and the suffix reads slot 2.
                builder.append(decodeSite9(initSeedInt, promptLongSeed ^ seedLongF)).append(event.label).append(decodeSite8(zeroCharIndex, keyLongC ^ keyLongD));
            }
        }

        this.messageFormat = builder.toString();
        this.authManager = authManager;
        this.player = player;
        this.useAltTimeout = useAltTimeout;
        this.settings = authManager.getSessionManager();
        // retryFlagSeed is 2^17 >>> 17 = 1, while the left shift by 15 overflows to 0, so
        // getScheduler receives true.
        this.scheduledTask = authManager.getScheduler(retryFlagSeed != 0).runTimer(this, delaySeed, delayLong, TimeUnit.MILLISECONDS);
    }

    /**
     * Unchecked generic cast lets any throwable, checked or not, leave without being declared. The
     * RuntimeException return type lets callers write throw, but the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first call links the site through bootstrapHandle and stores it, or the LinkageError, in
     * cell 0. Later calls reuse that entry, so a stored error is rethrown on every call.
     */
    private static String decodeSite0(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                // Sites 0 and 7 pass the same name but use separate cells, so each gets its own
                // call site.
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType());
                linked = LinkageCache.keep(0, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }

        try {
            Object site = linked.get();
            // invokeExact requires the target to be exactly (int, long)String, which
            // LinkageCache.site already checked against decodeType().
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Checked exceptions from method a, such as BadPaddingException, escape unwrapped
            // through pass.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to bootstrap method c, shared by all string sites.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(LoginQueueNotifier.class, "c", bootstrapType());
                linked = LinkageCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError so they
                // can be cached and rethrown like the others.
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the exact shape c must have for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?> lookupClass = MethodHandles.Lookup.class;
        Class<?> nameClass = String.class;
        Class<?> typeClass = MethodType.class;
        Class<?>[] parameters = new Class<?>[]{lookupClass, nameClass, typeClass};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type every string site is linked to and checked against.
     */
    private static MethodType decodeType() {
        Class<?> indexClass = Integer.TYPE;
        Class<?> seedClass = Long.TYPE;
        Class<?>[] parameters = new Class<?>[]{indexClass, seedClass};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeSite0 using cell 2. Site N uses cell N + 1, and cell 1 is reserved for
     * the bootstrap handle.
     */
    private static String decodeSite1(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType());
                linked = LinkageCache.keep(2, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType());
                linked = LinkageCache.keep(3, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 4; run() calls this only when the queue size equals 1.
     */
    private static String decodeSite3(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType());
                linked = LinkageCache.keep(4, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType());
                linked = LinkageCache.keep(5, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType());
                linked = LinkageCache.keep(6, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 7; called once per visible event on every tick, but after the first call it only reads
     * the cached site.
     */
    private static String decodeSite6(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType());
                linked = LinkageCache.keep(7, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 8; keyIntSeed is 0, so this reads slot 0 of the string table.
     */
    private static String decodeSite7(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType());
                linked = LinkageCache.keep(8, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType());
                linked = LinkageCache.keep(9, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 10, the last of the 11 cells in LinkageCache.cells.
     */
    private static String decodeSite9(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                Object site = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType());
                linked = LinkageCache.keep(10, site, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * One immutable entry per cell, holding either the linked value or the LinkageError raised
     * while linking it.
     */
    private static final class LinkageCache {
        /**
         * Eleven cells: one for the bootstrap handle and ten for the string sites.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win. Every caller returns the stored winner, so
         * all threads share one site or one error per cell.
         */
        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each use instead of linking being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]; Errors pass through, and anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * A LinkageError cause is returned as is. Otherwise the checks map IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors, and any other
         * exception becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

                // The new error's cause is the exception's own cause when present, otherwise the
                // exception itself, so the original failure stays reachable.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the decodeSite methods to let errors from
         * method a escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
