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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command that looks up an account by the nickname in args[1] and, while holding that account's
 * lock, applies the settings change and reports the outcome. All user-facing and log text comes
 * from a table of 12 Base64 ciphertexts that are decrypted on first use.
 */
public class EncryptedStringCommand extends AbstractCommand {

    private static int encryptedCount;
    private static long logMiddleKey;
    private static long nickLineSuffixKey;
    private static long commandDetailKey;
    /**
     * Cache of decrypted text, one slot per table index; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int indexZero;
    private static long nickLinePrefixKey;
    private static int nickLineSuffixIndex;
    private static long logSuffixKey;
    private static long usageSuffixKey;
    private static long timeLineSuffixKey;
    private static int timeoutIndex;
    private static float titleFadeIn;
    private static int logPrefixMask;
    private static long logPrefixKey;
    private static int aliasCount;
    private static int logSuffixIndex;
    private static int decryptedCount;
    private static int argumentIndex;
    private static int timeLineSuffixIndex;
    private static long nickLinePrefixKeyMask;
    private static int commandLabelIndex = Integer.reverse(0);
    private static int commandDetailIndex;
    private static long timeLinePrefixKey;
    private static int usageSuffixIndex;
    private static long secondLineKey;
    private static int argumentCount;
    /**
     * Base64 ciphertexts indexed 0 to 11, filled once by initEncryptedStrings before any
     * decryption can run.
     */
    private static String[] encryptedStrings;
    private static int logMiddleIndex;
    private static int usagePrefixIndex;
    private static int logSuffixMask;
    private static int secondLineIndex;
    private static int timeLinePrefixMask;
    private static int usageSuffixMask;
    private static long usagePrefixKey;
    private static int secondaryFlag;
    private static long desKeySeed;
    private static int ineligibleArgCount;
    private static int notFoundArgCount;
    private static int rejectedArgCount;
    private static int expectedArgCount;
    private static float titleFadeOut;
    private static long commandLabelKey = Long.reverse(6667731815396391273L);
    private static int logPrefixIndex;
    private static int primaryFlag;
    private static int timeLinePrefixIndex;
    private static int nickLinePrefixIndex;

    static {
        // The form x >>> n | x << -n rotates x right by n, with n taken mod 32, so 1 rotated by
        // 224 (0 mod 32) stays 1: the detail text is slot 1.
        commandDetailIndex = 1 >>> 224 | 1 << ~224 + 1;
        commandDetailKey = Long.reverse(6667731815396391273L);
        // Reversing the bits of Integer.MIN_VALUE gives 1, so both flags passed to the constructor
        // are true.
        primaryFlag = Integer.reverse(Integer.MIN_VALUE);
        secondaryFlag = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = 0 >>> 203 | 0 << -203;
        // Rotating 1048576 (2^20) right by 83 (19 mod 32) gives 2, so execute accepts exactly two
        // arguments.
        expectedArgCount = (1048576 >>> 83 | 1048576 << ~83 + 1) & ~0;
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        indexZero = Integer.reverse(0);
        // The reversals here map onto table slots: 2^30 reverses to 2 for the usage prefix, and
        // 0xC0000000 reverses to 3 for the suffix. A rotated -1 stays -1, so masking with it
        // leaves an index unchanged.
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(6667731815396391273L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixMask = -1 >>> 232 | -1 << -232;
        usageSuffixKey = Long.reverse(6667731815396391273L);
        // Rotating 2^29 right by 253 (29 mod 32) gives 1, so the nickname is read from args[1].
        argumentIndex = 536870912 >>> 253 | 536870912 << -253;
        // These all rotate to 0, so the failure messages are sent with an empty argument array.
        notFoundArgCount = 0 >>> 15 | 0 << ~15 + 1;
        ineligibleArgCount = 0 >>> 136 | 0 << -136;
        rejectedArgCount = 0 >>> 166 | 0 << -166;
        titleFadeIn = Float.intBitsToFloat(Integer.reverse(3714));
        titleFadeOut = Float.intBitsToFloat((1028 >>> 108 | 1028 << ~108 + 1) & ~0);
        // Slots used by execute: 4 and 5 frame the nickname line, 6 is the second line, 7 and 8
        // frame the elapsed time, and 9, 10 and 11 frame the log entry.
        nickLinePrefixIndex = Integer.reverse(536870912);
        nickLinePrefixKey = Long.reverse(-2699755409534240407L);
        nickLinePrefixKeyMask = Long.reverse(-8791026472627208192L);
        nickLineSuffixIndex = (20 >>> 34 | 20 << -34) & ~0;
        nickLineSuffixKey = Long.reverse(6667731815396391273L);
        secondLineIndex = Integer.reverse(1610612736);
        secondLineKey = Long.reverse(6667731815396391273L);
        timeLinePrefixIndex = 896 >>> 231 | 896 << ~231 + 1;
        timeLinePrefixMask = (-1 >>> 233 | -1 << -233) & ~0;
        timeLinePrefixKey = Long.reverse(6667731815396391273L);
        timeoutIndex = Integer.reverse(1073741824);
        timeLineSuffixIndex = Integer.reverse(268435456);
        timeLineSuffixKey = Long.reverse(6667731815396391273L);
        logPrefixIndex = Integer.reverse(-1879048192);
        logPrefixMask = -1 >>> 101 | -1 << -101;
        logPrefixKey = Long.reverse(6667731815396391273L);
        logMiddleIndex = (2621440 >>> 82 | 2621440 << -82) & ~0;
        logMiddleKey = Long.reverse(6667731815396391273L);
        logSuffixIndex = Integer.reverse(-805306368);
        logSuffixMask = Integer.reverse(-1);
        logSuffixKey = Long.reverse(6667731815396391273L);
        // Rotating 3 right by 254 (30 mod 32) gives 12, and 0x30000000 reverses to 12 as well.
        // Both tables must hold at least 12 entries, because the highest slot read is 11.
        decryptedCount = (3 >>> 254 | 3 << ~254 + 1) & ~0;
        encryptedCount = Integer.reverse(805306368);
        // Both arrays must exist before initEncryptedStrings runs, since it writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings. Any failure here escapes through rethrow and aborts class
     * initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = -7593734922476383909L;
            long key = desKeySeed ^ 0x921bccb0f355f3ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (54 + 14), (byte) (16 + 53), (byte) (18 + 65), (byte) (24 + 23), (byte) (41 + 26),
                    (byte) (18 + 48), 67, (byte) (5 + 42), (byte) (22 + 58), (byte) (53 + 22),
                    (byte) (55 + 12), (byte) (42 + 41), (byte) (39 + 14), (byte) (76 + 4), (byte) (95 + 2),
                    (byte) (76 + 24), 100, (byte) (58 + 47), (byte) (77 + 33), (byte) (72 + 31)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (22 + 46), 69, (byte) (32 + 51)}, StandardCharsets.UTF_8));
            // the DES key is the big-endian byte form of the long key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with round 0, and case 0 alone fills slots 0 to
            // 11.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00eb\u00f5\u010f\u00e7\u010d\u00f1\u0112\u00fc\u00ee\u00ef\u010c\u00db", (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0405\u0448\u0428\u0447\u0408\u041f\u041b\u0430\u0420\u0443\u0447\u0450\u0429\u0426\u0423\u0423\u0427\u0428\u045e\u0440\u0416\u0442\u043d\u041b\u0457\u043b\u0426\u0448\u0456\u0435\u046b\u0443\u046d\u046d\u044f\u0463\u044a\u0429\u043b\u044a\u045d\u042f\u0435\u043b", (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u04fd\u052a\u0510\u04ff\u052c\u050f\u053f\u0547\u0503\u053a\u051a\u0504\u0522\u0517\u054d\u054c\u053e\u0549\u0539\u050c\u0513\u0552\u0519\u051a", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0533\u052b\u04f7\u053d\u0510\u0522\u050f\u0544\u0537\u0506\u051d\u0509\u0533\u0544\u0519\u0507\u050a\u0549\u052d\u0532\u051c\u051c\u0519\u051a", (byte) 10, 70);
                        encryptedStrings[4] = StringDecoder7.E("\u052d\u04fa\u052b\u0542\u04fb\u051c\u0530\u0546\u0515\u051e\u0522\u0540\u0528\u052b\u0528\u052d\u053a\u054e\u054c\u0524\u052c\u0520\u053f\u051e\u054d\u0514\u0538\u054c\u0511\u053d\u051b\u051d\u052a\u0528\u051d\u0560\u0533\u0552\u0542\u053f\u0563\u0537\u055a\u054b\u055e\u0549\u0564\u0562\u054d\u0570\u056e\u055b\u055f\u053f\u056d\u0553\u056b\u0559\u0565\u0531\u054b\u0576\u0554\u0547", (byte) 10, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0428\u042b\u0424\u0442\u041b\u040d\u0431\u041e\u041d\u043d\u040f\u0449\u0440\u0421\u0426\u0450\u0415\u045a\u042f\u0456\u0434\u045f\u0426\u0427", (byte) 10, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u0104\u00fb\u00cd\u0102\u00cc\u010f\u00d0\u00ef\u00ea\u010a\u0100\u00db", (byte) 10, 66);
                        encryptedStrings[7] = StringDecoder7.D("\u041d\u0441\u042b\u040d\u0418\u0452\u0450\u040f\u0431\u0431\u041f\u042b\u0439\u0437\u0458\u0429\u0452\u0432\u0430\u0459\u0434\u041e\u045d\u0433\u0431\u0462\u0446\u045d\u041f\u043d\u0427\u043c\u043e\u046a\u0461\u045f\u046b\u042e\u0448\u043d\u0465\u0470\u0456\u043b", (byte) 10, 68);
                        encryptedStrings[8] = StringDecoder7.B("\u00ca\u00dd\u00cc\u010c\u00e5\u010e\u00c9\u0107\u0105\u0110\u0114\u00db", (byte) 10, 66);
                        encryptedStrings[9] = StringDecoder7.B("\u00fb\u0100\u00d7\u00fa\u00e2\u00cc\u0109\u010d\u00ea\u00cf\u00e2\u00db", (byte) 10, 66);
                        encryptedStrings[10] = StringDecoder7.B("\u00e6\u00cd\u00ff\u010a\u010f\u0106\u00fd\u00dd\u0110\u0113\u010d\u0103\u00d3\u00f5\u0116\u00d4\u00f2\u00da\u0111\u00fe\u0115\u0113\u00f0\u00dd\u00f2\u00fc\u0126\u00d9\u00fe\u0113\u0100\u011e\u0123\u012a\u010b\u010d\u00e2\u0122\u0103\u0132\u0113\u0127\u010b\u00f4\u0129\u0104\u0133\u0105\u012a\u012c\u00f0\u00fe\u010c\u012f\u0106\u0107", (byte) 10, 66);
                        encryptedStrings[11] = StringDecoder7.D("\u041b\u041a\u0436\u0419\u0446\u0425\u042d\u043c\u0445\u0434\u042e\u041b", (byte) 10, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0103\u00e1\u010d\u00e7\u0109\u00c7\u0100\u00e2\u00ca\u00ed\u0108\u010e\u00e4\u00d8\u010b\u00f5\u00da\u00d4\u00dd\u00f2\u00d9\u00e9\u00e6\u00e7", (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0405\u0448\u0428\u0447\u0408\u041f\u041b\u0430\u0420\u0443\u0447\u0450\u0429\u0426\u0423\u0423\u0427\u0428\u045e\u0440\u0416\u0442\u043d\u041b\u0457\u043b\u0426\u0448\u0456\u0435\u046b\u0443\u042c\u0437\u043f\u044b\u046c\u044e\u0440\u0450\u0472\u0451\u044e\u043b", (byte) 10, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u04fd\u052a\u0510\u04ff\u052c\u050f\u053f\u0547\u0503\u053a\u051a\u0503\u0545\u0538\u052c\u0539\u053c\u0530\u0542\u054b\u0542\u052c\u0519\u051a", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u0440\u0438\u0404\u044a\u041d\u042f\u041c\u0451\u0444\u0413\u042b\u0413\u0411\u0443\u0431\u0449\u0416\u0447\u0436\u0454\u045f\u045f\u0426\u0427", (byte) 10, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u00fa\u00c7\u00f8\u010f\u00c8\u00e9\u00fd\u0113\u00e2\u00eb\u00ef\u010d\u00f5\u00f8\u00f5\u00fa\u0107\u011b\u0119\u00f1\u00f9\u00ed\u010c\u00eb\u011a\u00e1\u0105\u0119\u00de\u010a\u00e8\u00ea\u00f7\u00f5\u00ea\u012d\u0100\u011f\u010f\u010c\u0130\u0104\u0127\u0118\u012b\u0116\u0131\u012f\u011a\u013d\u013b\u0128\u012c\u0113\u0141\u0111\u00ff\u00f7\u00ff\u0122\u0130\u011b\u0137\u011e", (byte) 10, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u051b\u051e\u0517\u0535\u050e\u0500\u0524\u0511\u0510\u0530\u0503\u0528\u0525\u053b\u0509\u053b\u054f\u050a\u051d\u0545\u054c\u052a\u052b\u0534\u0525\u0524\u054a\u0525\u0546\u0554\u0519\u052e", (byte) 10, 69);
                        encryptedStrings[6] = StringDecoder7.B("\u00c3\u00dc\u00ec\u00c7\u0108\u00c8\u00e4\u010b\u00d1\u00e5\u00de\u00db", (byte) 10, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u041d\u0441\u042b\u040d\u0418\u0452\u0450\u040f\u0431\u0431\u041f\u042b\u0439\u0437\u0458\u0429\u0452\u0432\u0430\u0459\u0434\u041e\u045d\u0433\u0431\u0462\u0446\u045d\u041f\u043d\u0427\u043c\u043b\u0456\u0449\u0426\u044c\u045e\u0441\u044b\u0466\u0431\u0472\u0462\u0440\u042f\u0438\u045b\u0445\u047d\u0451\u0478\u043b\u046f\u0446\u0447", (byte) 10, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u042c\u044e\u0418\u044b\u0410\u0446\u042b\u0425\u0431\u0415\u044c\u044f\u0435\u0439\u0433\u0417\u0446\u043c\u0417\u0435\u0434\u044f\u0426\u0427", (byte) 10, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u04f1\u04f9\u04fd\u04fe\u0500\u050e\u0502\u0503\u0538\u053e\u0500\u050e", (byte) 10, 69);
                        encryptedStrings[10] = StringDecoder7.E("\u0519\u0500\u0532\u053d\u0542\u0539\u0530\u0510\u0543\u0546\u0540\u0536\u0506\u0528\u0549\u0507\u0525\u050d\u0544\u0531\u0548\u0546\u0523\u0510\u0525\u052f\u0559\u050c\u0531\u0546\u0533\u0551\u0556\u055d\u053e\u0540\u0515\u0555\u0536\u0565\u0546\u055a\u053f\u0563\u0556\u0546\u0539\u0524\u0548\u0563\u054b\u0540\u0543\u053c\u0539\u053a", (byte) 10, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u0403\u0441\u040e\u0428\u042d\u043a\u040c\u0426\u0410\u0450\u0411\u041b", (byte) 10, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0446\u0404\u0409\u0447\u0449\u0452\u041c\u0441\u0428\u0430\u0425\u0455\u042f\u0419\u0413\u042c\u0426\u0418\u0448\u0455\u0431\u0439\u0426\u0427", (byte) 10, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0445\u044d\u0418\u0445\u0444\u0411\u0427\u0424\u042b\u042f\u044c\u0442\u0424\u0452\u0427\u0453\u042a\u0457\u044b\u0452\u0449\u0429\u0426\u0427", (byte) 10, 67);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Passes the original throwable on unchanged, checked or not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void execute(Messenger2 sender, String[] args) {
        // Any count other than 2 gets the usage line, built from slot 2, the command name and slot
        // 3.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[argumentCount];
            usageArgs[indexZero] = decryptStringSite0(usagePrefixIndex, usagePrefixKey) + this.getName3() + decryptStringSite1(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
            Messages.sendMessage(sender, EventTypes.USAGE, usageArgs);
            return;
        }

        // Started before the lookup, so the reported elapsed time also covers findAccount and
        // apply.
        DurationFormatter stopwatch = new DurationFormatter();
        String nickname = args[EncryptedStringCommand.argumentIndex];

        AccountRowReader settings = super.context.getSettings();
        AccountCallback account = settings.findAccount(nickname);
        if (account == null) {
            Messages.sendMessage(sender, EventTypes.NOT_FOUND, new Object[notFoundArgCount]);
            Messages.signal(sender, MessageLevel.FAILURE);
            return;
        }

        // The eligibility check and apply run under the account's own lock, so other code that
        // holds the same lock cannot change the account between them.
        synchronized (account.lock) {
            if (!account.hasLegacyId()) {
                Messages.sendMessage(sender, EventTypes.NO_LEGACY_ID, new Object[ineligibleArgCount]);
                Messages.signal(sender, MessageLevel.FAILURE);
                return;
            }

            // A false result from apply ends with the same not-found message and failure signal as
            // a missing account.
            if (!settings.apply(account)) {
                Messages.sendMessage(sender, EventTypes.NOT_FOUND, new Object[EncryptedStringCommand.rejectedArgCount]);
                Messages.signal(sender, MessageLevel.FAILURE);
                return;
            }

            Messages.signalTimed(sender, MessageLevel.SUCCESS, titleFadeIn, titleFadeOut);
            // From here on, the lines and log use the nickname as the account stores it, not as it
            // was typed.
            nickname = account.getNickname();

            sender.sendRaw(this.decryptStringSite2(nickLinePrefixIndex, nickLinePrefixKey ^ nickLinePrefixKeyMask) + nickname + this.decryptStringSite3(nickLineSuffixIndex, nickLineSuffixKey));
            sender.sendRaw(this.decryptStringSite4(secondLineIndex, secondLineKey));
            // timeoutIndex is 2, passed to formatElapsed together with TimeUnit.MILLISECONDS.
            sender.sendRaw(this.decryptStringSite5(timeLinePrefixIndex & timeLinePrefixMask, timeLinePrefixKey)
                    + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, timeoutIndex) + this.decryptStringSite6(timeLineSuffixIndex, timeLineSuffixKey));

            // The log entry records both the account's nickname and the sender's name.
            ActivityLog.record(this.decryptStringSite7(logPrefixIndex & logPrefixMask, logPrefixKey) + nickname + this.decryptStringSite8(logMiddleIndex, logMiddleKey) + sender.getName() + this.decryptStringSite9(logSuffixIndex & logSuffixMask, logSuffixKey));
        }
    }

    // Bootstrap for every call site: binds it to the static decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // The name argument only appears in the error message; every call site is bound to the
        // same static method.
        try {
            Class<?> owner = EncryptedStringCommand.class;
            String targetName = new String(new byte[]{
                    (byte) (126 - 29)
            }, StandardCharsets.UTF_8);
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0542\u0564\u0566\u0546\u056a\u0589\u0581\u0597\u0583\u0552\u0590\u0586\u0594\u058e\u0557\u057c\u059e\u059d\u0595\u059b\u0595\u056a", (byte) 94, 69), EncryptedStringCommand.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(owner, targetName, targetType);
            // asType adapts the handle to the exact type the call site requested, which is what
            // lets CallSiteLinkage.site accept it and lets invokeExact succeed.
            MethodHandle target = handle.asType(methodType);
            return new MutableCallSite(target);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u050f\u04e8\u0517\u04e3\u0510\u050d\u0504\u0512\u0516\u018f", (byte) 94, 66)
                    + name + StringDecoder7.D("\u0509", (byte) 94, 68)
                    + methodType.toString(), exception);
        }
    }

    public EncryptedStringCommand(BitMaskConstants2 pluginConfigData) {
        // Slots 0 and 1 become the label and detail text. Both flags are 1, so both booleans are
        // true, and aliasCount is 0, so the alias array is empty.
        super(pluginConfigData, decryptStringSite10(commandLabelIndex, commandLabelKey), decryptStringSite11(commandDetailIndex, commandDetailKey), primaryFlag != 0, secondaryFlag != 0, new String[aliasCount]);
    }

    /**
     * Decrypts table slot index and caches the result. Only the first call for an index uses salt;
     * every later call returns the cached text whatever salt it is given.
     */
    private static String a(int index, long salt)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x61L ^ 0x921bccb0f355f3ceL;
        // The check is not synchronized, so racing first calls may each decrypt. With the same
        // index and salt they store equal strings.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (31 + 37), (byte) (20 + 49), (byte) (12 + 71), (byte) (41 + 6), (byte) (13 + 54),
                        (byte) (31 + 35), (byte) (65 + 2), (byte) (28 + 19), (byte) (49 + 31), (byte) (15 + 60),
                        (byte) (46 + 21), (byte) (52 + 31), 53, (byte) (57 + 23), (byte) (78 + 19),
                        (byte) (76 + 24), (byte) (32 + 68), (byte) (102 + 3), 110, (byte) (26 + 77)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68, (byte) (60 + 9), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04f1\u04ca\u04f9\u04c5\u04f2\u04ef\u04e6\u04f4\u04f8", (byte) 79, 66));
            }

            // The key is split into bytes from the top down. For example, 0x0102030405060708L
            // becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, so the same ciphertext and key always decrypt to the
            // same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64 that is not valid throws IllegalArgumentException. A wrong key usually
            // surfaces from doFinal as BadPaddingException.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast is erased, so any throwable leaves without being declared. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of each one-time lookup, either a value or the LinkageError it produced,
     * so that a failure is rethrown on every later call instead of being retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 12 each hold one decryptStringSite
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // Only the first stored outcome wins. A thread that loses the race reads back the
            // winner's cell, so all threads see one result.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type (args[2]), otherwise the later
                // invokeExact would fail.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap must take a Lookup first and at least one more parameter.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the Class in args[2] casts the bootstrap result to that
                // type, throwing ClassCastException if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError subtype the JVM would raise for it. A
         * cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as rethrow, so checked exceptions from the decryptor reach
         * callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the bootstrap method c once and caches it in cell 1, along with any lookup failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // bootstrapType must match c's signature exactly, or findStatic throws
                // NoSuchMethodException.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must stay identical to the decryptStringSite signatures: invokeExact below only matches an
     * (int, long) to String type.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links its call site on first use and then reuses it. Cell 0 belongs to this method only.
     */
    private static String decryptStringSite0(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The cast to String and the (int, long) arguments make invokeExact's type exactly
            // match decryptType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite1(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite2(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite3(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite4(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite5(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite6(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite7(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite8(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite9(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite10(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                // Uses the same name as decryptStringSite0 but its own cell 11, so the two sites
                // are linked separately.
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptStringSite11(int id, long c) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, c);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
