/*
 * Runs a command that accepts a fixed number of arguments, resolves one account through the
 * plugin's AccountService, and, holding that account's lock, checks that it is available,
 * processes it, then reports the outcome with sounds, chat lines that include the elapsed time,
 * and a console log entry. Every message text comes from a decodeString method. Each one lazily
 * links a MutableCallSite in its own slot of CallSiteLinkage.cells through the bootstrap c. Its
 * target decrypts a Base64 entry of encodedStrings with a key built through DESKeySpec and keeps
 * the result in decodedCache. The static block must finish first, because the constructor and
 * execute read the numeric fields and the table that initStrings fills.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose constructor and handler depend on static values prepared in the static block,
 * combined with members inherited from CommandBase such as getLabel and context.
 */
public class LoginCommand7 extends CommandBase {

    /**
     * Passes the owner, two decoded strings, two flags that are true when flagC and flagD are
     * nonzero, and a new String array of length emptyArgCountC whose elements start null. The
     * first construction links slots 0 and 2 of CallSiteLinkage.cells.
     */
    public LoginCommand7(CommandOwner owner) {
        super(
                owner,
                decodeString0(0, keyLongG ^ keyLongL),
                decodeString1(maskF, keyLongM ^ keyLongI),
                flagC != 0,
                flagD != 0,
                new String[emptyArgCountC]
        );
    }

    @Override
    public void execute(CommandCaller sender, String[] args) {
        // Any argument count other than expectedArgCount gets the usage reply and stops before any
        // account work, so args[messageIndex] below is read only when exactly expectedArgCount
        // entries exist; messageIndex must therefore be smaller than expectedArgCount.
        if (args.length != expectedArgCount) {
            MessageKey key = MessageKey.INVALID_USAGE;
            Object[] usageArgs = new Object[argArraySize];
            // Only slot firstArgIndex of usageArgs is filled and the other slots stay null;
            // firstArgIndex must be below argArraySize, or this line throws
            // ArrayIndexOutOfBoundsException.
            usageArgs[firstArgIndex] = decodeString2(maskM & maskH, keyLongE) + getLabel() + decodeString3(shiftB, keyLongD);
            Messenger.sendMessage(sender, key, usageArgs);
            return;
        }
        // Started before account resolution, so the reported duration covers resolveAccount, any
        // wait for the lock, and process.
        ElapsedTimer timer = new ElapsedTimer();
        String targetName = args[messageIndex];
        AccountService accountService = plugin.getAccountService();
        Account account = accountService.resolveAccount(sender, super.context, args, targetName);
        // A null account ends the command without this method sending any reply or sound.
        if (account == null) {
            return;
        }
        // The availability check, process and all replies run while account.lock is held, so no
        // other block synchronized on the same lock object can act on this account between the
        // check and the processing.
        synchronized (account.lock) {
            if (!account.isAvailable()) {
                Messenger.sendMessage(sender, MessageKey.ACCOUNT_UNAVAILABLE, new Object[zeroArgCount]);
                Messenger.playSound(sender, SoundType.FAILURE);
                return;
            }
            // A false result from process gets the same failure sound as an unavailable account,
            // but a different message key.
            if (!accountService.process(account)) {
                Messenger.sendMessage(sender, MessageKey.OPERATION_FAILED, new Object[emptyArgCountA]);
                Messenger.playSound(sender, SoundType.FAILURE);
                return;
            }
            // The pitch and volume are floats built from raw bit patterns in the static block.
            Messenger.playTunedSound(sender, SoundType.SUCCESS, soundPitch, soundVolume);
            String accountName = account.getName();
            // Each decode call pairs an index with a key expression, and the two together select
            // which encodedStrings entry is decrypted and with which key, so changing either
            // operand changes the text shown.
            Messenger.sendText(sender, decodeString4(indexA & maskB, keyLongK) + accountName + decodeString5(maskI & shiftA, keyLongF), new Object[noArgCount]);
            Messenger.sendText(sender, decodeString6(maskC, keyLongP ^ keyLongJ), new Object[zeroCount]);
            // timer.format receives milliseconds and shiftC, and the formatted elapsed time sits
            // between two decoded fragments.
            Messenger.sendText(sender, decodeString7(maskE, keyLongC ^ keyLongH) + timer.format(TimeUnit.MILLISECONDS, shiftC) + decodeString8(maskL, keyLongO), new Object[offsetA]);
            // Logs the account name and the sender's name to the console after the chat replies,
            // still inside the lock.
            ConsoleLogger.info(decodeString9(maskK & maskD, keyLongN) + accountName + decodeString10(shiftD, keyLongA) + sender.getName() + decodeString11(maskJ & maskG, keyLongB), new Object[emptyArgCountB]);
            return;
        }
    }

    static {
                // Each assignment rebuilds a value through a bit transform. Long.reverse and
                // Integer.reverse mirror the bit order, and (x >>> n) | (x << -n) rotates right by
                // n, because Java uses only the low five bits of an int shift distance. Several
                // keyLong fields receive the same reversed literal, so several call sites share
                // one key value.
                keyLongG = java.lang.Long.reverse(-7016999401555798445L);
        keyLongL = java.lang.Long.reverse(1729382256910270464L);
        maskF = java.lang.Integer.reverse(-2147483648);
        keyLongM = java.lang.Long.reverse(-7016999401555798445L);
        keyLongI = java.lang.Long.reverse(1729382256910270464L);
        flagC = (32 >>> 197) | (32 << (~197 + 1));
        flagD = java.lang.Integer.reverse(-2147483648);
        emptyArgCountC = ((0 >>> (~-21 & ~0)) | (0 << ((~-21 & ~0) & ~0))) & ~0;
        expectedArgCount = (32768 >>> 174) | (32768 << -174);
        argArraySize = java.lang.Integer.reverse(-2147483648);
        firstArgIndex = java.lang.Integer.reverse(0);
        maskM = ((4 >>> 33) | (4 << (~33 + 1))) & ~0;
        maskH = (-1 >>> (-22 & ~0)) | (-1 << ((-22 & ~0) & ~0));
        keyLongE = java.lang.Long.reverse(-8746381658466068909L);
        shiftB = (96 >>> 69) | (96 << -69);
        keyLongD = java.lang.Long.reverse(-8746381658466068909L);
        messageIndex = (16384 >>> 14) | (16384 << -14);
        zeroArgCount = java.lang.Integer.reverse(0);
        emptyArgCountA = java.lang.Integer.reverse(0);
        // intBitsToFloat reads the reversed int as an IEEE 754 bit pattern rather than converting
        // it numerically, so changing the integer literal shifts the float unpredictably.
        soundPitch = java.lang.Float.intBitsToFloat(java.lang.Integer.reverse(3714));
        soundVolume = java.lang.Float.intBitsToFloat(java.lang.Integer.reverse(514));
        indexA = java.lang.Integer.reverse(536870912);
        maskB = ((-1 >>> 222) | (-1 << -222)) & ~0;
        keyLongK = java.lang.Long.reverse(-8746381658466068909L);
        maskI = java.lang.Integer.reverse(-1610612736);
        shiftA = (-1 >>> (~-7 & ~0)) | (-1 << ((~-7 & ~0) & ~0));
        keyLongF = java.lang.Long.reverse(-8746381658466068909L);
        noArgCount = java.lang.Integer.reverse(0);
        maskC = ((24576 >>> 140) | (24576 << (~140 + 1))) & ~0;
        keyLongP = java.lang.Long.reverse(-7016999401555798445L);
        keyLongJ = java.lang.Long.reverse(1729382256910270464L);
        zeroCount = java.lang.Integer.reverse(0);
        maskE = java.lang.Integer.reverse(-536870912);
        keyLongC = java.lang.Long.reverse(-7016999401555798445L);
        keyLongH = java.lang.Long.reverse(1729382256910270464L);
        shiftC = (524288 >>> 210) | (524288 << (~210 + 1));
        maskL = java.lang.Integer.reverse(268435456);
        keyLongO = java.lang.Long.reverse(-8746381658466068909L);
        offsetA = (0 >>> (-58 & ~0)) | (0 << ((-58 & ~0) & ~0));
        maskK = ((-1879048192 >>> 220) | (-1879048192 << (~220 + 1))) & ~0;
        maskD = ((-1 >>> 70) | (-1 << -70)) & ~0;
        keyLongN = java.lang.Long.reverse(-8746381658466068909L);
        shiftD = (167772160 >>> 24) | (167772160 << (~24 + 1));
        keyLongA = java.lang.Long.reverse(-8746381658466068909L);
        maskJ = java.lang.Integer.reverse(-805306368);
        maskG = (-1 >>> 190) | (-1 << -190);
        keyLongB = java.lang.Long.reverse(-8746381658466068909L);
        emptyArgCountB = (0 >>> (~-29 & ~0)) | (0 << ((~-29 & ~0) & ~0));
        // arraySize sizes decodedCache and encodedArraySize sizes encodedStrings. Both arrays must
        // exist before initStrings writes into them, and any index later passed to the decrypting
        // method must fit both.
        arraySize = (196608 >>> 46) | (196608 << -46);
        encodedArraySize = java.lang.Integer.reverse(805306368);
        decodedCache = new String[LoginCommand7.arraySize];
        encodedStrings = new String[LoginCommand7.encodedArraySize];
        // Runs last in class initialization; anything it throws fails the loading of this class.
        initStrings();
    }

    private static long keyLongG;

    private static long keyLongL;

    private static int maskF;

    private static long keyLongM;

    private static long keyLongI;

    private static int flagC;

    private static int flagD;

    private static int emptyArgCountC;

    /**
     * The exact argument count execute accepts.
     */
    private static int expectedArgCount;

    private static int argArraySize;

    private static int firstArgIndex;

    private static int maskM;

    private static int maskH;

    private static long keyLongE;

    private static int shiftB;

    private static long keyLongD;

    /**
     * Position in args of the name handed to resolveAccount.
     */
    private static int messageIndex;

    private static int zeroArgCount;

    private static int emptyArgCountA;

    /**
     * Pitch passed to playTunedSound on success, together with soundVolume.
     */
    private static float soundPitch;

    private static float soundVolume;

    private static int indexA;

    private static int maskB;

    private static long keyLongK;

    private static int maskI;

    private static int shiftA;

    private static long keyLongF;

    private static int noArgCount;

    private static int maskC;

    private static long keyLongP;

    private static long keyLongJ;

    private static int zeroCount;

    private static int maskE;

    private static long keyLongC;

    private static long keyLongH;

    /**
     * Second argument to timer.format alongside TimeUnit.MILLISECONDS.
     */
    private static int shiftC;

    private static int maskL;

    private static long keyLongO;

    private static int offsetA;

    private static int maskK;

    private static int maskD;

    private static long keyLongN;

    private static int shiftD;

    private static long keyLongA;

    private static int maskJ;

    private static int maskG;

    private static long keyLongB;

    private static int emptyArgCountB;

    private static int arraySize;

    private static int encodedArraySize;

    /**
     * Assigned inside initStrings rather than in the static block, then XORed with the same
     * constant that the per-string key derivation uses.
     */
    private static long encryptedKeyLong;

    /**
     * Decrypted strings indexed like encodedStrings; a null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedCache;

    /**
     * Base64 ciphertext entries written once by initStrings and decrypted lazily on first use.
     */
    private static String[] encodedStrings;

    /**
     * Fills encodedStrings from StringDecoder7 calls, each taking an encoded string, a byte and an
     * int. The loop bound length is 1, so only the k = 0 branch runs, writing slots 0 through 11;
     * encodedStrings needs at least twelve slots.
     */
    private static void initStrings() {
        try {
            encryptedKeyLong = -3861057628763752071L;
            long key = encryptedKeyLong ^ 0x5e15238de1fbea2cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits key into eight bytes, most significant first. For key 0x0102030405060708,
            // byte 0 is 0x01, and byte i is (key << 8i) >>> 56, giving 0x02 through 0x08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                            Cipher.DECRYPT_MODE,
                            factory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8])
                    );
            for (int k = 0, length = 1; k < length; ++k) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0459\u0476\u0437\u043e\u044d\u0439\u0442\u045d\u0485\u0465\u0452\u044b", (byte) 26, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0550\u0546\u053a\u054a\u0511\u0521\u0542\u0514\u050f\u050e\u052a\u052d\u0550\u0551\u052a\u0546\u053b\u0557\u054e\u055d\u051c\u053b\u052e\u0540\u0557\u0531\u0563\u0556\u0547\u053b\u0537\u055c\u055a\u0546\u055f\u0532\u055b\u0551\u0564\u056e\u055f\u0574\u0567\u053e", (byte) 26, 69);
                        encodedStrings[2] = StringDecoder7.B("\u00e5\u012a\u012c\u00e6\u00eb\u0102\u00fd\u00ee\u0120\u0114\u0115\u00ff\u0132\u010a\u0112\u0113\u0104\u0118\u012c\u0137\u00ff\u012f\u0106\u0107", (byte) 26, 66);
                        encodedStrings[3] = StringDecoder7.C("\u045a\u0446\u044c\u0454\u0459\u0439\u046d\u0472\u043e\u043c\u0483\u043f\u0478\u0465\u0459\u0482\u0466\u0462\u046d\u044b\u0450\u0469\u0456\u0457", (byte) 26, 67);
                        encodedStrings[4] = StringDecoder7.B("\u00f7\u010e\u0129\u0117\u0101\u012d\u00ed\u00ff\u011e\u0122\u010f\u011f\u012b\u0137\u0111\u0136\u0124\u010b\u0118\u0107\u0136\u013b\u00ff\u013e\u0139\u0103\u0114\u0112\u013d\u0131\u0143\u0120\u0136\u011c\u0119\u012a\u010d\u014c\u0140\u0129\u0113\u0120\u011f\u0156\u0135\u0128\u0145\u0159\u015b\u0118\u014e\u0115\u0150\u011e\u014a\u0156\u0139\u0165\u0155\u0144\u0159\u0167\u0129\u0135", (byte) 26, 66);
                        encodedStrings[5] = StringDecoder7.D("\u0455\u0438\u0430\u0436\u045a\u0457\u0479\u043f\u047b\u0441\u0471\u0454\u0458\u0462\u0480\u0446\u0480\u045a\u0481\u0445\u0481\u0469\u0456\u0457", (byte) 26, 68);
                        encodedStrings[6] = StringDecoder7.A("\u00e8\u011c\u00ed\u012f\u00ef\u0128\u00ec\u0107\u00ee\u012b\u0112\u00fb", (byte) 26, 65);
                        encodedStrings[7] = StringDecoder7.E("\u050a\u0547\u0507\u052f\u051f\u0520\u050b\u0540\u0544\u054d\u0543\u052a\u0514\u0517\u0516\u0557\u054f\u0519\u051e\u0514\u052d\u055d\u055d\u0560\u0530\u051e\u0568\u0540\u0534\u0543\u055f\u055d\u0526\u055b\u0544\u0529\u0545\u0562\u056f\u0557\u0551\u0573\u0573\u053e", (byte) 26, 69);
                        encodedStrings[8] = StringDecoder7.C("\u0465\u046b\u0435\u0480\u0457\u0439\u044a\u044d\u0480\u047b\u0466\u044b", (byte) 26, 67);
                        encodedStrings[9] = StringDecoder7.E("\u0517\u051c\u050d\u0527\u0547\u054e\u052f\u0549\u0540\u0559\u0510\u051e", (byte) 26, 69);
                        encodedStrings[10] = StringDecoder7.C("\u047c\u0437\u0466\u046f\u0473\u0476\u0452\u0442\u0461\u0478\u0440\u0466\u0470\u0448\u0449\u047d\u0457\u0464\u0481\u0477\u044f\u0490\u048a\u048e\u0471\u046d\u0469\u044f\u0453\u0488\u0465\u0485\u0496\u0497\u0491\u048c\u046e\u047d\u048f\u0461\u048e\u04a2\u049b\u0493\u04a5\u0484\u0489\u0497\u04a6\u0476\u04a7\u046f\u047a\u0489\u0476\u0477", (byte) 26, 67);
                        encodedStrings[11] = StringDecoder7.D("\u0457\u0447\u043d\u044c\u046e\u043f\u044d\u0482\u0451\u0476\u044e\u044b", (byte) 26, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u050c\u050e\u052d\u0531\u0533\u0526\u0549\u0521\u0548\u0536\u054d\u0547\u052c\u0514\u0517\u054f\u051d\u0554\u0529\u052d\u0532\u0562\u0529\u052a", (byte) 26, 69);
                        encodedStrings[1] = StringDecoder7.D("\u047d\u0473\u0467\u0477\u043e\u044e\u046f\u0441\u043c\u043b\u0457\u045a\u047d\u047e\u0457\u0473\u0468\u0484\u047b\u048a\u0449\u0468\u045b\u046d\u0484\u045e\u0490\u0483\u0474\u0468\u0464\u0489\u046d\u048d\u0457\u049a\u0471\u0497\u0477\u04a2\u04a2\u0498\u047a\u04a6\u0490\u045f\u049b\u049b\u0480\u047a\u04a6\u048f\u04ae\u0489\u0476\u0477", (byte) 26, 68);
                        encodedStrings[2] = StringDecoder7.D("\u0435\u047a\u047c\u0436\u043b\u0452\u044d\u043e\u0470\u0464\u0463\u045a\u0445\u0488\u0488\u0453\u048d\u043f\u0488\u0486\u045f\u0469\u0456\u0457", (byte) 26, 68);
                        encodedStrings[3] = StringDecoder7.A("\u010a\u00f6\u00fc\u0104\u0109\u00e9\u011d\u0122\u00ee\u00ec\u0130\u0106\u010a\u0137\u0119\u010d\u010e\u0134\u0118\u0132\u013c\u0119\u0106\u0107", (byte) 26, 65);
                        encodedStrings[4] = StringDecoder7.E("\u051a\u0531\u054c\u053a\u0524\u0550\u0510\u0522\u0541\u0545\u0532\u0542\u054e\u055a\u0534\u0559\u0547\u052e\u053b\u052a\u0559\u055e\u0522\u0561\u055c\u0526\u0537\u0535\u0560\u0554\u0566\u0543\u0559\u053f\u053c\u054d\u0530\u056f\u0563\u054c\u0536\u0543\u0542\u0579\u0558\u054b\u0568\u057c\u057e\u053b\u0571\u0538\u0573\u0543\u0570\u0545\u0584\u0547\u057f\u0556\u0576\u0558\u056b\u0563", (byte) 26, 69);
                        encodedStrings[5] = StringDecoder7.E("\u0528\u050b\u0503\u0509\u052d\u052a\u054c\u0512\u054e\u0514\u0543\u0547\u0517\u0551\u0555\u0548\u052b\u051d\u0532\u0540\u055d\u054d\u0558\u0524\u0527\u0549\u053d\u0533\u0561\u054d\u052c\u0540", (byte) 26, 69);
                        encodedStrings[6] = StringDecoder7.A("\u00e7\u0129\u011c\u0128\u00ff\u0132\u012a\u0128\u010e\u0109\u00f1\u00fb", (byte) 26, 65);
                        encodedStrings[7] = StringDecoder7.E("\u050a\u0547\u0507\u052f\u051f\u0520\u050b\u0540\u0544\u054d\u0543\u052a\u0514\u0517\u0516\u0557\u054f\u0519\u051e\u0514\u052d\u055d\u055d\u0560\u0530\u051e\u0568\u0540\u0534\u0543\u055f\u055d\u054e\u0549\u0570\u0571\u054a\u0568\u052c\u0547\u0543\u0557\u056f\u0555\u057a\u057b\u054b\u056d\u0553\u0568\u0553\u054e\u0556\u054c\u0549\u054a", (byte) 26, 69);
                        encodedStrings[8] = StringDecoder7.C("\u0464\u0470\u0451\u0437\u045d\u0459\u0454\u045e\u047b\u0441\u045e\u0478\u0451\u045e\u0477\u0464\u0463\u0485\u0461\u0480\u046f\u0459\u0456\u0457", (byte) 26, 67);
                        encodedStrings[9] = StringDecoder7.B("\u00e9\u010a\u00ec\u011d\u0102\u011f\u0109\u011e\u00ed\u0124\u00ed\u00fb", (byte) 26, 66);
                        encodedStrings[10] = StringDecoder7.C("\u047c\u0437\u0466\u046f\u0473\u0476\u0452\u0442\u0461\u0478\u0440\u0466\u0470\u0448\u0449\u047d\u0457\u0464\u0481\u0477\u044f\u0490\u048a\u048e\u0471\u046d\u0469\u044f\u0453\u0488\u0465\u0485\u0496\u0497\u0491\u048c\u046e\u047d\u048f\u0461\u048e\u04a2\u049b\u0465\u0476\u0497\u04a5\u0479\u04ab\u04ab\u048e\u0477\u046b\u049f\u0476\u0477", (byte) 26, 67);
                        encodedStrings[11] = StringDecoder7.B("\u011b\u00ed\u0123\u0122\u00fa\u010a\u011b\u010b\u0129\u00ee\u0134\u00fb", (byte) 26, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0517\u0539\u053e\u0509\u0534\u0525\u0553\u050e\u054e\u0512\u0548\u0519\u0515\u053a\u054f\u051d\u0552\u053e\u0538\u0551\u055c\u0552\u0529\u052a", (byte) 26, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0540\u0527\u0539\u0546\u0523\u0506\u052a\u0512\u0535\u050e\u054d\u0534\u054a\u052a\u055b\u0536\u053a\u053e\u051f\u0552\u0532\u052c\u0529\u052a", (byte) 26, 69);
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, goes out unchanged through rethrow; because this runs
            // inside the static initializer, the JVM wraps a non-Error throwable in
            // ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Resolved by name from the bootstrap method c; decrypts and caches one entry of encodedStrings.
    private static String a(int cacheIndex, long uniqueKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is uniqueKey ^ 24 ^ a fixed constant, so callers that pass equal key arguments
        // get the same DES key. The null check and the store below are not synchronized, so
        // concurrent first calls may each decrypt the same entry before a store becomes visible.
        long k = uniqueKey ^ 24L ^ 0x5e15238de1fbea2cL;
        if (decodedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Each cache miss builds its own Cipher and SecretKeyFactory, so no Cipher object
                // is shared between calls; a failed lookup becomes a RuntimeException instead of a
                // checked exception.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07d8\u07b4\u07d8\u07dd\u07c4\u07e8\u07dd\u07ca\u07ef\u07d2\u07bd\u07ec\u07e2\u07c0\u07e0", (byte) 30, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initStrings, applied to the per-string
            // key.
            keyBytes[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (k << j * 8 >>> 56);
            }
            cipher.init(
                            Cipher.DECRYPT_MODE,
                            factory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8])
                    );
            // If doFinal or the Base64 decode throws, for instance BadPaddingException with an
            // unsuitable key, the slot stays null and a later call tries again.
            decodedCache[cacheIndex] =
                            new String(
                                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])),
                                    StandardCharsets.UTF_8
                            );
        }
        return decodedCache[cacheIndex];
    }

    // Bootstrap for the string call sites; resolved by name in bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name built from bytes and a descriptor decoded
        // by StringDecoder7, then asType adapts it to the requested type, which for every caller
        // here is decodeType. The name argument is used only in the failure message.
        try {
            return
                            new MutableCallSite(
                                    lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155", (byte) 67, 66), LoginCommand7.class.getClassLoader()))
                    .asType(type)
                            );
        } catch (Exception e) {
            // Wraps any lookup or adaptation failure with its cause, appending the requested name
            // and type to the message.
            throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0847\u0823\u0847\u084c\u0833\u0857\u084c\u0839\u085e\u0841\u082c\u085b\u0851\u082f\u084f\u04d8", (byte) 67, 67) + name + StringDecoder7.F("\u0539", (byte) 67, 70) + type.toString(), e);
        }
    }

    /**
     * Throws t unchanged. T is erased, so the cast is not checked and checked throwables escape
     * without a throws clause. It never returns; the RuntimeException return type lets callers
     * write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0 of CallSiteLinkage.cells. The first call links a call site through
     * bootstrapHandle, and later calls reuse it. A LinkageError is stored in the slot, so every
     * later call rethrows that same error instead of retrying. invokeExact requires the int and
     * long arguments and the String cast to match decodeType exactly.
     */
    private static String decodeString0(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(0);
        if (linkedValue == null) {
            try {
                // keep uses compareAndSet, so when two threads link at once only the first stored
                // cell survives and both threads use it.
                linkedValue = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            // Throwables from the target, including checked ones from decryption, propagate
            // unwrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches the handle for c in slot 1, shared by all twelve decode methods. A
     * ReflectiveOperationException is converted by failure into a LinkageError and stored, so one
     * failed lookup makes every decode call that still needs linking fail.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkedValue = CallSiteLinkage.cells.get(1);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkedValue = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkedValue.get();
    }

    /**
     * Must match the signature of c (Lookup, String, MethodType, returning Object), or findStatic
     * throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The type every decode call site must have; site compares the linked target's type against
     * it.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as decodeString0 in slot 2. decodeString2 through decodeString11 use slots 3
     * through 12 in order, with slot 1 reserved for bootstrapHandle, which is why cells holds 13
     * entries.
     */
    private static String decodeString1(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(2);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 3; its result comes before getLabel() in the usage reply.
     */
    private static String decodeString2(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(3);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4; its result follows getLabel() in the usage reply.
     */
    private static String decodeString3(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(4);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5; its result precedes the account name in the first success line.
     */
    private static String decodeString4(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(5);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6; its result follows the account name in the first success line.
     */
    private static String decodeString5(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(6);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7; its result is the whole second success line.
     */
    private static String decodeString6(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(7);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8; its result precedes the formatted elapsed time.
     */
    private static String decodeString7(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(8);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9; its result follows the formatted elapsed time.
     */
    private static String decodeString8(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(9);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10; its result opens the console log entry, before the account name.
     */
    private static String decodeString9(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(10);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11; its result sits between the account name and the sender name in the log entry.
     */
    private static String decodeString10(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(11);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12, the last index in cells; its result ends the console log entry.
     */
    private static String decodeString11(int cacheIndex, long uniqueKey) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage linkedValue = cache.get(12);
        if (linkedValue == null) {
            try {
                linkedValue = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError e) {
                linkedValue = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(cacheIndex, uniqueKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it.
     * After the first successful compareAndSet, a slot of the static cells array never changes.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        /**
         * Set to a non-null result by the callers in this class when linking succeeds, and to null
         * when error is set.
         */
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns the cell actually stored in the slot rather than the new one, so a thread that
         * loses the race adopts the winner's result, whether success or error.
         */
        static CallSiteLinkage keep(int cacheIndex, Object value, LinkageError error) {
            cells.compareAndSet(cacheIndex, null, new CallSiteLinkage(value, error));
            return cells.get(cacheIndex);
        }

        /**
         * Throws the stored error on every call, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with args, where args[2] must be the requested MethodType. A
         * result that is not a CallSite, or a target whose type differs, raises an exception that
         * is then wrapped in BootstrapMethodError; an Error thrown anywhere passes through
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for those exception types. The new error's cause
         * is e's cause, or e itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the decode methods so target
         * exceptions keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
