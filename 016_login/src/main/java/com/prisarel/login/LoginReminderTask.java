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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask implements Runnable {
    private static int repeatFlag;
    private static long subtitlePrefixKey;
    private static String[] encodedStrings;
    private static int formatStartIndex;
    private static long titleKey;
    private static long subtitleSuffixMask;
    private static int countSuffixIndex;
    private static int pluralIndex;
    private static long entryPrefixKey;
    private final boolean async;
    private static int singularIndex;
    private static long pluralKey;
    private final PluginModule taskHandle;
    private static long initialDelay;
    private static int encodedStringCount;
    private static String[] decodedStrings;
    private static int asyncFormatOption;
    private static long entryPrefixMask;
    private final String message;
    private static int entrySuffixIndexMask;
    private static int subtitlePrefixIndex;
    private static long separatorKey;
    private static int decodedStringCount;
    private static long repeatPeriod;
    private static long countSuffixMask;
    private static long subtitlePrefixMask;
    private static long subtitleSuffixKey;
    private final AuthPlayer player;
    private static int singleCount;
    private static int titleFadeIn;
    private static long keySeed;
    private static int laterEntryFlag;
    private static int entryPrefixIndex;
    private static long singularKey;
    private static int subtitleSuffixIndex;
    private static long pluralMask;
    private static int titleFadeOut;
    private static long singularMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so the first enabled entry starts with the flag
     * set.
     */
    private static int firstEntryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int titleIndex;
    private static int syncFormatOption;
    private static int entrySuffixIndex;
    private static int titleStay;
    private static long countSuffixKey;
    private final PlayerRegistry schedulerHandle;
    private static int unitStartIndex = Integer.reverse(0);
    private static long entrySuffixKey;
    private static int separatorIndex = Integer.reverse(0);

    static {
        separatorKey = Long.reverse(6588787981737227754L);
        // Both shifts act on 0, so this is 0; once startB takes this value, every later entry gets
        // the separator.
        laterEntryFlag = 0 >>> 249 | 0 << ~249 + 1;
        entryPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        entryPrefixKey = Long.reverse(-616971422055565846L);
        entryPrefixMask = Long.reverse(-6052837899185946624L);
        entrySuffixIndex = Integer.reverse(1073741824);
        entrySuffixIndexMask = Integer.reverse(-1);
        entrySuffixKey = Long.reverse(6588787981737227754L);
        repeatFlag = Integer.reverse(Integer.MIN_VALUE);
        initialDelay = Long.reverse(1711367858400788480L);
        repeatPeriod = Long.reverse(5476377146882523136L);
        // With int shifts the count is taken mod 32, so x >>> n | x << -n is a right rotation by n
        // mod 32. Here 196608 rotated right by 16 gives 3.
        titleIndex = 196608 >>> 48 | 196608 << -48;
        titleKey = Long.reverse(6588787981737227754L);
        subtitlePrefixIndex = Integer.reverse(536870912);
        subtitlePrefixKey = Long.reverse(-616971422055565846L);
        subtitlePrefixMask = Long.reverse(-6052837899185946624L);
        countSuffixIndex = Integer.reverse(-1610612736);
        countSuffixKey = Long.reverse(-616971422055565846L);
        countSuffixMask = Long.reverse(-6052837899185946624L);
        singleCount = Integer.reverse(Integer.MIN_VALUE);
        singularIndex = Integer.reverse(1610612736);
        singularKey = Long.reverse(-616971422055565846L);
        singularMask = Long.reverse(-6052837899185946624L);
        pluralIndex = Integer.reverse(-536870912);
        pluralKey = Long.reverse(-616971422055565846L);
        pluralMask = Long.reverse(-6052837899185946624L);
        subtitleSuffixIndex = 8192 >>> 106 | 8192 << -106;
        subtitleSuffixKey = Long.reverse(-616971422055565846L);
        subtitleSuffixMask = Long.reverse(-6052837899185946624L);
        titleFadeIn = Integer.reverse(0);
        titleStay = (10485760 >>> 146 | 10485760 << ~146 + 1) & ~0;
        titleFadeOut = Integer.reverse(671088640);
        formatStartIndex = Integer.reverse(0);
        asyncFormatOption = 8388608 >>> 214 | 8388608 << ~214 + 1;
        syncFormatOption = (8 >>> 66 | 8 << ~66 + 1) & ~0;
        decodedStringCount = Integer.reverse(-1879048192);
        encodedStringCount = 18874368 >>> 149 | 18874368 << ~149 + 1;
        // Both tables get 9 entries: Integer.reverse(-1879048192) and the rotation of 18874368
        // both give 9. loadEncryptedStrings writes indices 0 to 8, so the arrays must exist before
        // it runs.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncryptedStrings();
    }

    public LoginReminderTask(final LoginContext loginContext, final AuthPlayer player, final boolean async) {
        final StringBuilder messageBuilder = new StringBuilder();

        int startB = LoginReminderTask.firstEntryFlag;
        final MetricKind[] timeValues = MetricKind.values();
        final int count = timeValues.length;
        for (int idx = LoginReminderTask.unitStartIndex; idx < count; idx++) {
            final MetricKind timeUnit = timeValues[idx];
            // Disabled units add nothing and do not count as the first entry, so no leading
            // separator appears when the first units are disabled.
            if (!timeUnit.isDisabled()) {
                // Every entry after the first is preceded by a separator.
                if (startB == 0) {
                    messageBuilder.append(decryptSite6(separatorIndex, separatorKey));
                } else {
                    // Clearing the flag on the first enabled entry is what sends every following
                    // entry through the separator branch.
                    startB = laterEntryFlag;
                }

                // Each entry is prefix, the unit's label, then suffix. entrySuffixIndexMask is
                // Integer.reverse(-1), all bits set, so the AND leaves the index unchanged.
                messageBuilder.append(decryptSite8(entryPrefixIndex, entryPrefixKey ^ entryPrefixMask)).append(timeUnit.label)
                        .append(decryptSite7(entrySuffixIndex & entrySuffixIndexMask, entrySuffixKey));
            }
        }
        this.message = messageBuilder.toString();
        this.player = player;
        this.async = async;
        this.schedulerHandle = loginContext.getPlayerRegistry();
        // Scheduling is the last step, after message, player and async are set. repeatFlag is 1,
        // so the task repeats, and both initialDelay and repeatPeriod are read as milliseconds.
        this.taskHandle = loginContext.getTaskScheduler().schedule(repeatFlag != 0, this, initialDelay, repeatPeriod, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // The task ends when the player is not logged in or is no longer listed as pending. The
        // name is removed in either case, the handle returned by scheduling gets initialize(), and
        // this run sends neither title nor chat line.
        if (!this.player.isLoggedIn() || !PendingLoginRegistry.pendingNames.contains(this.player.getName())) {
            PendingLoginRegistry.pendingNames.remove(this.player.getName());
            this.taskHandle.initialize();
            return;
        }

        final int pendingCount = LoginMainQueueTask.getPendingCount();
        // The title is shown only while the queue count is positive; at 0 only the chat line goes
        // out.
        if (pendingCount > 0) {
            // singleCount is 1, so a count of 1 takes the singular piece and every other count,
            // say 3, takes the plural one.
            this.player.showTitle(
                    decryptSite0(titleIndex, titleKey),
                    decryptSite1(subtitlePrefixIndex, subtitlePrefixKey ^ subtitlePrefixMask)
                            + pendingCount
                            + decryptSite2(countSuffixIndex, countSuffixKey ^ countSuffixMask)
                            + (pendingCount == singleCount
                            ? decryptSite3(singularIndex, singularKey ^ singularMask)
                            : decryptSite4(pluralIndex, pluralKey ^ pluralMask))
                            + decryptSite5(subtitleSuffixIndex, subtitleSuffixKey ^ subtitleSuffixMask),
                    titleFadeIn, titleStay, titleFadeOut);
        }

        final MetricKind[] timeUnits = MetricKind.values();
        // There is one formatted value per MetricKind, disabled ones included, so argument
        // positions follow values() order rather than the enabled entries in the message.
        // String.format ignores unused trailing arguments.
        final String[] formattedTimes = new String[timeUnits.length];
        for (int i = formatStartIndex; i < timeUnits.length; i++) {
            formattedTimes[i] = this.async ? timeUnits[i].formatAsync(TimeUnit.MILLISECONDS, asyncFormatOption) : timeUnits[i].formatSync(TimeUnit.MILLISECONDS, syncFormatOption);
        }

        // The cast passes the array itself as the varargs list, not as a single argument.
        this.player.sendChat(String.format(this.message, (Object[]) formattedTimes));
    }

    // Bootstrap for the call sites below: binds each one to the string lookup method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static (int, long)String method by name, adapts it with asType to the
            // requested call type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161",
                    (byte) 73, 66), LoginReminderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException carrying the requested name and type.
            throw new RuntimeException(StringDecoder7.D("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u085d\u0865\u0856\u0867\u085a\u0864\u084d\u0860\u0868\u0872\u0873\u04e6",
                    (byte) 73, 68) + name
                    + StringDecoder7.F("\u053f", (byte) 73, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed here with two fixed constants, and callers already XOR two
        // fields of their own. All three must stay in step with the stored ciphertext, or doFinal
        // fails or yields different text.
        final long finalKey = key ^ 0x35L ^ 0xfc910daed5567f18L;
        // Each index is decrypted at most once and the plaintext is kept in decodedStrings. There
        // is no lock, so concurrent first calls for the same index may both decrypt and both write
        // the slot.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (58 + 11),
                        (byte) (18 + 65), (byte) (38 + 9), 67, (byte) (44 + 22), (byte) (18 + 49), (byte) (21 + 26),
                        (byte) (55 + 25), (byte) (41 + 34), (byte) (26 + 41), (byte) (48 + 35), 53, (byte) (4 + 76),
                        (byte) (39 + 58), (byte) (46 + 54), (byte) (29 + 71), (byte) (36 + 69), (byte) (29 + 81),
                        (byte) (85 + 18)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (68 + 15)},
                        StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08cc\u08d4\u08c5\u08d6\u08c9\u08d3\u08bc\u08cf\u08d7\u08e1\u08e2", (byte) 110, 68));
            }

            // The 64-bit key is split big-endian into the 8 bytes DESKeySpec reads. bytes[0] is
            // bits 63..56, and bytes[j] shifts left by 8*j before taking the top byte, so bytes[1]
            // is bits 55..48 and bytes[7] is bits 7..0.
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (finalKey >>> 56);
            int j = 1;
            while (j<8) {
                bytes[j] = (byte) (finalKey << j * 8 >>> 56);
                ++j;
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // encodedStrings[index] must already hold Base64 text from loadEncryptedStrings when
            // an index is first asked for.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 6318255561977106159L;
            long key = keySeed ^ 0xfc910daed5567f18L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (55 + 14),
                    (byte) (23 + 60), (byte) (39 + 8), (byte) (2 + 65), (byte) (15 + 51), (byte) (65 + 2),
                    (byte) (44 + 3), (byte) (28 + 52), (byte) (19 + 56), 67, (byte) (68 + 15), (byte) (8 + 45),
                    (byte) (26 + 54), (byte) (90 + 7), (byte) (44 + 56), (byte) (90 + 10), 105, (byte) (102 + 8),
                    (byte) (78 + 25)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40),
                    (byte) (72 + 11)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs, so only case 0 fills the table.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u018d\u018d\u0180\u0181\u016c\u018e\u01b0\u0171\u01b6\u01ba\u01a8\u017f",
                                (byte) 92, 66);
                        encodedStrings[1] = StringDecoder7.D("\u0513\u0518\u0512\u052d\u052f\u0547\u0549\u0505\u0529\u0536\u050b\u0511",
                                (byte) 92, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0566\u057c\u058f\u0574\u0575\u0553\u0586\u0580\u0597\u0573\u0556\u0560",
                                (byte) 92, 70);
                        encodedStrings[3] = StringDecoder7.C("\u04f4\u0532\u051d\u053b\u0545\u0525\u051c\u053a\u0506\u0529\u0542\u0511",
                                (byte) 92, 67);
                        encodedStrings[4] = StringDecoder7.B("\u0191\u01a4\u01a7\u01a8\u0183\u01a0\u0189\u016e\u01b9\u01ad\u0192\u0184\u01ad\u018d\u01ab\u01b9\u01b5\u0179\u0179\u01be\u01b3\u01c2\u0185\u01b1\u019e\u019f\u01bf\u019c\u01a8\u019d\u01bd\u01ca\u01c1\u01a6\u01ca\u0189\u01ce\u01ca\u01d6\u01bf\u01a7\u0199\u01ae\u019f",
                                (byte) 92, 66);
                        encodedStrings[5] = StringDecoder7.B("\u017d\u0180\u01ab\u01a0\u016e\u0184\u0197\u0170\u0172\u01a3\u01b8\u017f",
                                (byte) 92, 66);
                        encodedStrings[6] = StringDecoder7.A("\u016a\u0192\u01b1\u01a6\u01a6\u018b\u016e\u01a5\u0197\u0170\u01b0\u017f",
                                (byte) 92, 65);
                        encodedStrings[7] = StringDecoder7.C("\u0540\u052d\u0541\u0544\u053b\u0507\u051b\u0506\u0509\u0507\u0536\u0511",
                                (byte) 92, 67);
                        encodedStrings[8] = StringDecoder7.D("\u050c\u0517\u051b\u0520\u0519\u051f\u0544\u0505\u0538\u0533\u053a\u0511",
                                (byte) 92, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0198\u0191\u01ab\u018a\u0183\u016c\u0168\u0170\u01a7\u01a7\u01b4\u017f",
                                (byte) 92, 66);
                        encodedStrings[1] = StringDecoder7.B("\u01a4\u016c\u0182\u019b\u0172\u0196\u01a9\u01aa\u0174\u01b8\u01a8\u017f",
                                (byte) 92, 66);
                        encodedStrings[2] = StringDecoder7.D("\u04fc\u04f5\u0531\u0523\u0532\u0523\u0511\u0525\u0523\u0522\u0504\u051e\u050b\u052e\u052d\u0503\u050f\u052b\u0545\u0522\u0513\u0545\u051c\u051d",
                                (byte) 92, 68);
                        encodedStrings[3] = StringDecoder7.B("\u01ab\u0168\u01a4\u0180\u0180\u01aa\u018a\u0171\u018e\u0188\u0179\u017f",
                                (byte) 92, 66);
                        encodedStrings[4] = StringDecoder7.F("\u0572\u0585\u0588\u0589\u0564\u0581\u056a\u054f\u059a\u058e\u0573\u0565\u058e\u056e\u058c\u059a\u0596\u055a\u055a\u059f\u0594\u05a3\u0566\u0592\u057f\u0580\u05a0\u057d\u0589\u057e\u059e\u05ab\u05b0\u059d\u0591\u059c\u058a\u0568\u05af\u0595\u058a\u05a3\u05ae\u05ab\u057c\u0598\u057c\u058a\u058c\u0580\u05b5\u0576\u057e\u05c4\u058b\u058c",
                                (byte) 92, 70);
                        encodedStrings[5] = StringDecoder7.C("\u04fd\u04ff\u0512\u0503\u0527\u053a\u0520\u0549\u0500\u0516\u053e\u0511",
                                (byte) 92, 67);
                        encodedStrings[6] = StringDecoder7.D("\u052b\u0524\u0504\u04ff\u0533\u0505\u051b\u0509\u0538\u0508\u0523\u0507\u054d\u0543\u0550\u0531\u053a\u052b\u051c\u051e\u052c\u0555\u051c\u051d",
                                (byte) 92, 68);
                        encodedStrings[7] = StringDecoder7.C("\u0533\u053b\u0531\u0535\u053a\u053d\u0534\u04fb\u053b\u053b\u054c\u0547\u0529\u0507\u052d\u054e\u052b\u051c\u0547\u0522\u0551\u051f\u051c\u051d",
                                (byte) 92, 67);
                        encodedStrings[8] = StringDecoder7.E("\u056d\u057b\u0586\u0560\u0564\u0584\u0562\u0586\u0569\u0569\u0595\u0560",
                                (byte) 92, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0584\u0580\u055f\u0591\u055e\u056f\u0553\u056b\u054f\u0588\u0567\u0560",
                                (byte) 92, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01ac\u01a6\u0169\u019e\u0181\u018b\u016c\u018c\u01a4\u0189\u0171\u01bc\u01ae\u019e\u0174\u017b\u01ba\u019d\u017b\u017e\u01c0\u01b0\u0192\u017e\u01ba\u0182\u01bf\u0189\u01a6\u0188\u01a9\u01a8",
                                (byte) 92, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the checked exceptions of the cipher calls leave the static initializer
            // as they are; any throwable here makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Erasure makes the cast a no-op, so any throwable, checked or not, is thrown unchanged. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }

    private static String decryptSite0(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The name string only reaches c(), which uses it in its error message; the method
                // looked up does not depend on it.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError ex) {
                // A linkage failure is cached like a success, so later calls rethrow the same
                // error instead of trying to link again.
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // The target is read from the CallSite on every call rather than kept, so a new target
            // set on the MutableCallSite would take effect at once.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The handle to c() is linked once in slot 1 and shared by all call sites. A reflective
     * failure is turned into the matching LinkageError and cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        LoginReminderTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringCallType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int arg, long id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking. get() rethrows the error, so a
     * failed slot fails every time it is read.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: 0 and 2 to 9 for the decryptSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // Only the first value stored in a slot sticks. A thread that loses the race gets the
            // winner's entry back, so every caller of a slot shares one CallSite or one cached
            // error, even if its own attempt came out differently.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors from the bootstrap pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed in by the decryptSite methods, so the linked
                // target must be exactly (int, long)String or their invokeExact would fail.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the Error of the same kind, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(ex.getMessage());
            }
            // The new error keeps the underlying cause, or the exception itself when it has no
            // cause.
            linkage.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as rethrow(), so the decryptSite methods need not declare the
         * Throwable from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
