/*
 * Handles a login command. It checks the argument count, looks up the named account, rejects
 * unknown or already-online accounts and passwords outside the configured length range, then
 * checks the password under the account's lock and reports success with timing and a log entry.
 * Every fixed text it sends or logs comes from encodedStrings, decrypted on first use and cached
 * in decodedStrings. Those texts are reached through call sites siteString0 to siteString12, each
 * linked once through the bootstrap c and cached, with any linkage failure, in a slot of
 * Linkage.cells. The static initializer must fill encodedStrings before any constructor runs,
 * because the constructor already reads two texts.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only execute is overridden. The constructor feeds two decrypted texts and fixed flags to
 * AbstractCommand.
 */
public class CommandHandler extends AbstractCommand {

    private static long logModeKey;
    private static long extraTextKey;
    private static int notFoundArgCount;
    private static long logSenderMask;
    private static long usageSuffixKey;
    private static int logSuffixMask;
    private static int successPrefixIndex;
    private static int successSuffixMask;
    private static int elapsedPrefixIndex;
    private static long baseTextKey;
    private static long logSenderKey;
    private static int usageSuffixIndex;
    private static long logPrefixMask;
    private static long elapsedSuffixMask;
    /**
     * Holds decrypted texts, indexed like encodedStrings. A slot stays null until a decrypts it,
     * and after that the same String is returned for that index.
     */
    private static String[] decodedStrings;
    private static int usagePrefixIndex;
    private static long noticeKey;
    private static long successPrefixMask;
    private static long logSuffixKey;
    private static int trailingFlag;
    private static long logModeMask;
    private static int noticeIndex;
    private static int decodedCount;
    private static int logModeIndex;
    private static long extraTextMask;
    private static int passwordArgIndex;
    private static int shortArgCount;
    /**
     * Integer.reverse(0) is 0, so the constructor asks for text index 0.
     */
    private static int baseTextIndex = Integer.reverse(0);
    /**
     * Holds Base64 texts, one per index 0 to 12. initEncodedStrings writes them once, and a reads
     * one when the matching decodedStrings slot is still null.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int failedArgCount;
    private static int usagePrefixMask;
    private static int longArgCount;
    private static int usageSuffixMask;
    private static long elapsedPrefixKey;
    private static int noticeMask;
    private static int logPrefixIndex;
    private static int successSuffixIndex;
    private static int extraTextIndex;
    private static long successPrefixKey;
    private static int expectedArgCount;
    private static int leadingFlag;
    private static long successSuffixKey;
    private static int elapsedScale;
    private static int onlineArgSlot;
    private static long usagePrefixKey;
    private static int onlineArgCount;
    private static long elapsedSuffixKey;
    private static long logPrefixKey;
    private static int logSenderIndex;
    private static int logSuffixIndex;
    private static int elapsedSuffixIndex;
    private static int usageArgCount;
    private static int usageArgSlot;
    /**
     * Set inside initEncodedStrings and XORed there with the same 64-bit constant that a mixes
     * into its key argument.
     */
    private static long cipherKey;
    private static int extraArgsLength;
    private static int targetArgIndex;

    static {
        // Indexes paired with a mask of -1 are sent as index & -1, which is the index itself (2 &
        // -1 = 2). Keys paired with a mask of 3L are sent as key ^ 3. Method a XORs 3L into its
        // key again, so k ^ 3 ends up as k ^ the shared constant.
        baseTextKey = Long.reverse(-2625641934375197798L);
        extraTextIndex = 1;
        extraTextKey = Long.reverse(1986044084052190106L);
        extraTextMask = 3L;
        leadingFlag = 0;
        trailingFlag = 0;
        extraArgsLength = 0;
        // Three arguments are expected. The account name sits at index 1 and the password at index
        // 2. Every message argument array used below has length 0 or 1.
        expectedArgCount = 3;
        usageArgCount = 1;
        usageArgSlot = 0;
        usagePrefixIndex = 2;
        usagePrefixMask = -1;
        usagePrefixKey = Long.reverse(-2625641934375197798L);
        usageSuffixIndex = 3;
        usageSuffixMask = -1;
        usageSuffixKey = Long.reverse(-2625641934375197798L);
        targetArgIndex = 1;
        notFoundArgCount = 0;
        onlineArgCount = 1;
        onlineArgSlot = 0;
        passwordArgIndex = 2;
        shortArgCount = 0;
        longArgCount = 0;
        failedArgCount = 0;
        successPrefixIndex = 4;
        successPrefixKey = Long.reverse(1986044084052190106L);
        successPrefixMask = 3L;
        successSuffixIndex = 5;
        successSuffixMask = -1;
        successSuffixKey = Long.reverse(-2625641934375197798L);
        noticeIndex = 6;
        noticeMask = -1;
        noticeKey = Long.reverse(-2625641934375197798L);
        elapsedPrefixIndex = 7;
        elapsedPrefixKey = Long.reverse(-2625641934375197798L);
        elapsedScale = 2;
        elapsedSuffixIndex = 8;
        elapsedSuffixKey = Long.reverse(1986044084052190106L);
        elapsedSuffixMask = 3L;
        logPrefixIndex = 9;
        logPrefixKey = Long.reverse(1986044084052190106L);
        logPrefixMask = 3L;
        logModeIndex = 10;
        logModeKey = Long.reverse(1986044084052190106L);
        logModeMask = 3L;
        logSenderIndex = 11;
        logSenderKey = Long.reverse(1986044084052190106L);
        logSenderMask = 3L;
        logSuffixIndex = 12;
        logSuffixMask = -1;
        logSuffixKey = Long.reverse(-2625641934375197798L);
        // Both counts are 13, covering the indexes 0 to 12 used by the index fields above and by
        // initEncodedStrings.
        decodedCount = 13;
        encodedCount = 13;

        // Both arrays must exist before initEncodedStrings writes into encodedStrings. If the
        // order were swapped, the resulting NullPointerException would be passed out by rethrow
        // and class initialization would fail.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        // Runs last in the initializer, after every index, key and count above is set.
        initEncodedStrings();
    }

    /**
     * Fetches text 0 through siteString11 and text 1 through siteString12. Text 1 uses
     * extraTextKey ^ 3. Both flags are 0 and become false, and the trailing array has length 0.
     */
    public CommandHandler(BitMaskConstants2 context) {
        super(context, siteString11(baseTextIndex, baseTextKey), siteString12(extraTextIndex, (extraTextKey ^ (extraTextMask))),
                (leadingFlag == 0) ? false : true, (trailingFlag == 0) ? false : true, new String[extraArgsLength]);
    }

    @Override
    public void execute(Messenger2 sender, String[] args) {
        // Any count other than three, for example two or four arguments, gets only a usage
        // message. Index 0 is never read in this method.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text is text 2, then the command's name lower-cased with Locale.ENGLISH so
            // the server's default locale cannot change it, then text 3.
            usageArgs[usageArgSlot] = siteString0((usagePrefixIndex & usagePrefixMask), usagePrefixKey)
                    + getName3().toLowerCase(Locale.ENGLISH)
                    + siteString1((usageSuffixIndex & usageSuffixMask), usageSuffixKey);
            // A single argument slot (usageArgSlot 0) carries the whole joined usage string.
            Messages.send(sender, EventTypes.USAGE, usageArgs);
            // Returning here skips the timer, the lookup and every database read.
            return;
        }

        // Started before the account lookup, so the elapsed time shown on success covers the
        // lookup, the record read and the password check.
        Stopwatch stopwatch = new Stopwatch();

        // Check the player account
        AccountCallback account = context.getSettings().getAccount(args[targetArgIndex]);
        // A null account means the name is unknown. The user gets a failure message with no
        // arguments, then the error-level message, and nothing else happens.
        if (account == null) {
            Messages.send(sender, EventTypes.FAILED, new Object[notFoundArgCount]);
            Messages.send(sender, MessageLevel.ERROR);
        } else if (account.isOnline()) {
            // Check if the account is already online
            Object[] onlineArgs = new Object[onlineArgCount];
            // Filled with the stored nickname from the account, not the typed argument.
            onlineArgs[onlineArgSlot] = account.getNickname();
            Messages.send(sender, EventTypes.ALREADY_ONLINE, onlineArgs);
            Messages.send(sender, MessageLevel.ERROR);
        } else {
            // Check the password length
            String password = args[passwordArgIndex];
            // Both bounds are inclusive: a length equal to MIN_LENGTH or MAX_LENGTH is accepted.
            // For example, with 4 and 16 lengths 4 to 16 reach the password check.
            if (password.length() < PluginSettings.MIN_LENGTH.getValue()) {
                // Too short a password stops here with no database read. The same holds for too
                // long a password below.
                Messages.send(sender, EventTypes.SHORT_PASSWORD, new Object[shortArgCount]);
                Messages.send(sender, MessageLevel.ERROR);
            } else if (password.length() > PluginSettings.MAX_LENGTH.getValue()) {
                Messages.send(sender, EventTypes.LONG_PASSWORD, new Object[longArgCount]);
                Messages.send(sender, MessageLevel.ERROR);
            } else {
                // Check if the password is correct
                AccountRecord2 record = context.getDatabase().getRecord(account.getNickname());
                // Later messages and the log use this stored nickname rather than args[1].
                String nickname = account.getNickname();
                String ip = null;
                // If the database has no record for the nickname, ip stays null and checkPassword
                // receives null for it.
                if (record != null) {
                    ip = record.getIpAddress();
                }
                // Logins that use the same lock object run their check and success messages one
                // after the other.
                synchronized (account.lock) {
                    // checkPassword gets the account, its nickname, the typed password and the
                    // possibly-null ip. A false result sends only the failure message with no
                    // arguments.
                    if (!context.getSettings().checkPassword(account, nickname, password, ip)) {
                        // Incorrect.
                        Messages.send(sender, EventTypes.FAILED, new Object[failedArgCount]);
                    } else {
                        // Authenticated.
                        sender.sendRaw(
                                siteString2(successPrefixIndex, (successPrefixKey ^ (successPrefixMask))) + nickname
                                        + siteString3((successSuffixIndex & successSuffixMask), successSuffixKey));
                        // After the greeting built from texts 4 and 5 around the nickname, text 6
                        // is sent on its own line.
                        sender.sendRaw(siteString4((noticeIndex & noticeMask), noticeKey));
                        // The time since the Stopwatch was created, formatted in milliseconds with
                        // elapsedScale 2, sits between texts 7 and 8.
                        sender.sendRaw(siteString5(elapsedPrefixIndex, elapsedPrefixKey)
                                + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedScale)
                                + siteString6(elapsedSuffixIndex, (elapsedSuffixKey ^ (elapsedSuffixMask))));
                        // The log line joins texts 9 to 12 with the nickname, the account's auth
                        // mode and the sender's name, in that order.
                        ErrorLogger
                                .log(siteString7(logPrefixIndex, (logPrefixKey ^ (logPrefixMask))) + nickname
                                        + siteString8(logModeIndex, (logModeKey ^ (logModeMask))) + account.getAuthMode()
                                        + siteString9(logSenderIndex, (logSenderKey ^ (logSenderMask))) + sender.getName()
                                        + siteString10((logSuffixIndex & logSuffixMask), logSuffixKey));
                    }
                }
            }
        }
    }

    // Bootstrap for the string call sites: links each site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument takes no part in the lookup; it only appears in the error message.
        // Every site resolves the same static method of this class, using a descriptor decoded
        // from the string and loaded through this class's loader. asType then adapts it to the
        // site's (int, long) to String type.
        try {
            return new MutableCallSite(lookup.findStatic(CommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
                    (byte) 51, 69), CommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any failure from lookup or adaptation becomes a RuntimeException whose message ends
            // with the site name and type. Because it is not an Error, Linkage.site then wraps it
            // in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04a9\u04a8\u048c\u048d\u04b5\u04bd\u04a5\u04a5\u0138",
                    (byte) 51, 66) + name + StringDecoder7.D("\u0488", (byte) 51, 68)
                    + type.toString(), exception);
        }
    }

    /**
     * Called once from the static initializer. It prepares a decrypting cipher from cipherKey and
     * fills all thirteen encodedStrings slots through the StringDecoder7 helpers. Any throwable
     * leaves through rethrow unchanged.
     */
    private static void initEncodedStrings() {
        try {
            /* acquire cipher key */
            cipherKey = 6468941848241762776L;

            // The mix uses the same constant as a, so both places derive key bytes from a long of
            // the same form.
            long key = cipherKey ^ 0xa00652a3067004a2L;

            /* obtain javax.crypto.Cipher algorithm */
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) 0x44, (byte) 0x45, (byte) 0x53, (byte) 0x2f, (byte) 0x43, (byte) 0x42, (byte) 0x43, (byte) 0x2f,
                    (byte) 0x50, (byte) 0x4b, (byte) 0x43, (byte) 0x53, (byte) 0x35, (byte) 0x50, (byte) 0x61, (byte) 0x64,
                    (byte) 0x64, (byte) 0x69, (byte) 0x6e, (byte) 0x67}, StandardCharsets.UTF_8));

            /* init secret key factory type */
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) 0x44, (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));

            /* prepare key bytes */
            byte[] keyBytes = new byte[8];
            // The eight bytes are the long in big-endian order. Byte 0 is the top eight bits. For
            // index i, the shift left by 8*i drops the higher bytes and >>> 56 keeps the next one,
            // so 0x0102030405060708L gives 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((key << (index * 8)) >>> 56);
            }

            /* initialize cipher with decryption mode */
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            /* only the first stage runs; the later ones are never reached */
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Every entry in this stage passes the same byte argument 0x8 along with a
                        // number that selects the helper's variant.
                        encodedStrings[0] = StringDecoder7.D("\u0421\u0446\u0408\u0404\u0424\u0418\u042c\u0443\u0444\u0445\u042f\u041f\u0404\u043f\u0447\u0455\u042f\u042b\u042c\u0422\u0454\u0423\u0420\u0421", (byte) 0x8, 68);
                        encodedStrings[1] = StringDecoder7.F("\u04f7\u050b\u04f5\u04f7\u0500\u0521\u0513\u0533\u051f\u0537\u0505\u04fe\u053c\u0545\u0527\u053b\u0538\u054b\u0506\u0518\u0552\u0524\u0552\u0541\u0529\u0554\u054c\u054a\u0539\u0512\u0549\u0528\u055e\u0539\u052e\u0516\u0537\u053e\u0536\u0542\u053e\u0537\u053f\u052c", (byte) 0x8, 70);
                        encodedStrings[2] = StringDecoder7.C("\u0418\u0425\u0411\u0427\u042a\u043f\u0429\u0416\u041b\u0425\u042f\u0432\u044a\u040c\u0442\u0422\u0440\u0455\u0411\u0450\u0439\u0423\u0420\u0421", (byte) 0x8, 67);
                        encodedStrings[3] = StringDecoder7.A("\u00dc\u00d3\u00f9\u0104\u00f8\u0103\u0104\u00cd\u00f0\u00cc\u00e2\u00e3\u00e5\u0106\u00e8\u00ea\u00f4\u00d6\u00f2\u00e6\u00fb\u0105\u0107\u00eb\u00d2\u00d7\u0119\u010b\u00e2\u0125\u00f9\u00f3", (byte) 0x8, 65);
                        encodedStrings[4] = StringDecoder7.E("\u0530\u053f\u053d\u0513\u052e\u0538\u04fa\u0504\u052f\u0519\u0502\u051a\u051a\u0527\u051c\u051b\u0548\u0522\u0525\u0529\u050e\u054e\u0554\u0552\u054d\u0532\u0530\u052d\u0554\u0547\u0533\u0545\u0547\u052e\u054f\u0536\u053e\u0555\u0552\u053b\u0559\u0562\u051f\u0559\u0525\u0523\u051d\u055f\u052d\u0540\u054f\u054e\u0539\u054a\u055d\u0531\u0544\u0528\u0571\u0537\u056f\u0545\u0538\u0557\u053c\u053a\u055d\u0580\u055c\u054d\u0583\u056e\u054d\u0574\u054f\u054c", (byte) 0x8, 69);
                        encodedStrings[5] = StringDecoder7.F("\u052e\u052b\u052e\u051e\u0533\u052d\u053a\u0542\u04ff\u053f\u0531\u050c", (byte) 0x8, 70);
                        encodedStrings[6] = StringDecoder7.D("\u041b\u041d\u0431\u043b\u044b\u03fd\u0445\u0426\u0408\u0450\u0418\u0415", (byte) 0x8, 68);
                        encodedStrings[7] = StringDecoder7.C("\u0442\u043e\u0447\u0432\u0418\u0414\u0415\u0417\u0449\u042d\u041b\u043c\u044c\u0420\u042f\u0451\u0453\u040e\u0426\u0427\u0411\u0417\u041c\u0433\u045e\u0459\u041d\u042a\u0418\u0461\u041b\u041e\u0461\u0451\u0450\u0433\u0442\u0445\u0443\u0436\u044b\u044d\u046a\u0435", (byte) 0x8, 67);
                        encodedStrings[8] = StringDecoder7.C("\u0418\u0418\u03ff\u0428\u0436\u041b\u0424\u041d\u043a\u044c\u040b\u0415", (byte) 0x8, 67);
                        encodedStrings[9] = StringDecoder7.B("\u00c5\u00c7\u00e7\u00c2\u00cc\u010b\u00c0\u00e7\u00eb\u00ec\u00f2\u00d7", (byte) 0x8, 66);
                        encodedStrings[10] = StringDecoder7.B("\u00d3\u0109\u00f5\u00e3\u00f5\u00f7\u00e5\u00fd\u00ea\u00fa\u00ea\u0110\u00ce\u00fe\u010a\u0114\u00d2\u00f3\u00f8\u011b\u00d3\u00e5\u00e2\u00e3", (byte) 0x8, 66);
                        encodedStrings[11] = StringDecoder7.C("\u0436\u0447\u03ff\u0424\u0428\u0413\u0427\u043f\u0440\u042f\u041a\u041e\u0452\u043d\u0453\u0450\u0436\u0455\u0418\u042f\u0413\u0417\u044b\u042a\u0417\u043e\u045a\u041a\u0414\u0423\u0435\u0444", (byte) 0x8, 67);
                        encodedStrings[12] = StringDecoder7.D("\u0412\u0443\u0418\u0429\u043a\u0424\u0426\u0406\u0417\u0441\u0428\u0415", (byte) 0x8, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0421\u0446\u0408\u0404\u0424\u0418\u042c\u0443\u0444\u0445\u042f\u043b\u0450\u043b\u0440\u042e\u0447\u0451\u0444\u0411\u0452\u0449\u0420\u0421", (byte) 0x8, 67);
                        encodedStrings[1] = StringDecoder7.F("\u04f7\u050b\u04f5\u04f7\u0500\u0521\u0513\u0533\u051f\u0537\u0505\u04fe\u053c\u0545\u0527\u053b\u0538\u054b\u0506\u0518\u0552\u0524\u0552\u0541\u0529\u0554\u054c\u054a\u0539\u0512\u0549\u0528\u050f\u0519\u052d\u0535\u0533\u055f\u0522\u0530\u0553\u0558\u055b\u0540\u0560\u0534\u0521\u0554\u0535\u0520\u0525\u0562\u053a\u054a\u0537\u0538", (byte) 0x8, 70);
                        encodedStrings[2] = StringDecoder7.A("\u00da\u00e7\u00d3\u00e9\u00ec\u0101\u00eb\u00d8\u00dd\u00e7\u00f0\u0107\u00e4\u00d5\u00f2\u00d1\u00f2\u010b\u00f3\u00f6\u00e9\u00f5\u00e2\u00e3", (byte) 0x8, 65);
                        encodedStrings[3] = StringDecoder7.A("\u00dc\u00d3\u00f9\u0104\u00f8\u0103\u0104\u00cd\u00f0\u00cc\u00e2\u00e3\u00e5\u0106\u00e8\u00ea\u00f4\u00d6\u00f2\u00e6\u00fb\u00fb\u011b\u011f\u010e\u00ed\u00f6\u00dc\u00f5\u0126\u00df\u0128", (byte) 0x8, 65);
                        encodedStrings[4] = StringDecoder7.C("\u0439\u0448\u0446\u041c\u0437\u0441\u0403\u040d\u0438\u0422\u040b\u0423\u0423\u0430\u0425\u0424\u0451\u042b\u042e\u0432\u0417\u0457\u045d\u045b\u0456\u043b\u0439\u0436\u045d\u0450\u043c\u044e\u0450\u0437\u0458\u043f\u0447\u045e\u045b\u0444\u0462\u046b\u0428\u0462\u042e\u042c\u0426\u0468\u0436\u0449\u0458\u0457\u0442\u0453\u0466\u043a\u044d\u0431\u047a\u0440\u0478\u044e\u0441\u0460\u0451\u0442\u047b\u0459\u0475\u048a\u0448\u0486\u045c\u047d\u045f\u0479\u0469\u0466\u048f\u044c\u0472\u0480\u048e\u0473\u0497\u0499\u0460\u0461", (byte) 0x8, 67);
                        encodedStrings[5] = StringDecoder7.D("\u0443\u041a\u0412\u0412\u0400\u0435\u0449\u040a\u042d\u044f\u0406\u0440\u041b\u0424\u0425\u0413\u0410\u0435\u0438\u040b\u0424\u0423\u0420\u0421", (byte) 0x8, 68);
                        encodedStrings[6] = StringDecoder7.D("\u0436\u0410\u041d\u0433\u0445\u0407\u044c\u0427\u0406\u0408\u0430\u0415", (byte) 0x8, 68);
                        encodedStrings[7] = StringDecoder7.F("\u0539\u0535\u053e\u0529\u050f\u050b\u050c\u050e\u0540\u0524\u0512\u0533\u0543\u0517\u0526\u0548\u054a\u0505\u051d\u051e\u0508\u050e\u0513\u052a\u0555\u0550\u0514\u0521\u050f\u0558\u0512\u0515\u054c\u0551\u052c\u054d\u052d\u054a\u0543\u052c\u0517\u052f\u0532\u0556\u055e\u0564\u055a\u0524\u054e\u0567\u0568\u054d\u053a\u054a\u0537\u0538", (byte) 0x8, 70);
                        encodedStrings[8] = StringDecoder7.A("\u00fa\u00e8\u00d8\u00e8\u00f5\u00e2\u0108\u00e5\u00d0\u00f0\u00e0\u00e4\u00f5\u00c7\u00f3\u0103\u00ee\u010f\u00fa\u00f2\u00fb\u00e5\u00e2\u00e3", (byte) 0x8, 65);
                        encodedStrings[9] = StringDecoder7.B("\u0101\u00f9\u00e4\u00cb\u0101\u00ff\u00ca\u00fb\u00ce\u00e4\u00e6\u00d7", (byte) 0x8, 66);
                        encodedStrings[10] = StringDecoder7.A("\u00d3\u0109\u00f5\u00e3\u00f5\u00f7\u00e5\u00fd\u00ea\u00fa\u00ea\u00ff\u00df\u0107\u00fe\u00f2\u010f\u0107\u0106\u00e3\u0105\u011b\u00e2\u00e3", (byte) 0x8, 65);
                        encodedStrings[11] = StringDecoder7.B("\u00f8\u0109\u00c1\u00e6\u00ea\u00d5\u00e9\u0101\u0102\u00f1\u00dc\u00e0\u0114\u00ff\u0115\u0112\u00f8\u0117\u00da\u00f1\u00d5\u00d9\u0116\u010b\u00ef\u00ee\u00fc\u00fe\u00db\u0126\u00de\u0119\u00e5\u00e2\u0123\u00e3\u0129\u0118\u010f\u0102\u00fa\u0123\u00fa\u00f7", (byte) 0x8, 66);
                        encodedStrings[12] = StringDecoder7.D("\u0411\u0419\u043b\u0440\u0419\u044b\u042d\u0435\u044a\u0421\u0446\u0415", (byte) 0x8, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0427\u03fe\u0433\u043d\u0439\u0407\u044a\u0449\u041c\u0407\u043c\u0445\u043f\u041b\u042f\u0432\u0433\u0433\u0428\u0443\u0453\u0423\u0420\u0421", (byte) 0x8, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u03fc\u0416\u043b\u0417\u0412\u041b\u0439\u041c\u041c\u040e\u0420\u0415", (byte) 0x8, 67);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            // Checked exceptions such as key or padding errors leave the initializer without being
            // declared or wrapped here.
            throw rethrow(throwable);
        }
    }

    /**
     * On the first call for an offset, decrypts that entry of encodedStrings and caches it. Later
     * calls for that offset return the cached text whatever key they pass. A new cipher and key
     * factory are created for each first-time decryption.
     */
    private static String a(int readOffset, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 3L cancels the ^ 3 some callers apply: a key passed as k ^ 3 becomes k ^
        // 0xa00652a3067004a2L, the same form initEncodedStrings builds.
        long keyMixed = key ^ 3L ^ 0xa00652a3067004a2L;
        // Only a null slot triggers decryption. There is no lock, so two threads can both decrypt
        // the same offset, each storing an equal string.
        if (decodedStrings[readOffset] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                /* obtain javax.crypto.Cipher algorithm */
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) 0x44, (byte) 0x45, (byte) 0x53, (byte) 0x2f, (byte) 0x43, (byte) 0x42, (byte) 0x43, (byte) 0x2f,
                        (byte) 0x50, (byte) 0x4b, (byte) 0x43, (byte) 0x53, (byte) 0x35, (byte) 0x50, (byte) 0x61, (byte) 0x64,
                        (byte) 0x64, (byte) 0x69, (byte) 0x6e, (byte) 0x67}, StandardCharsets.UTF_8));

                /* init secret key factory type */
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 0x44, (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed message and no cause attached.
                throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07a9\u07a8\u078c\u078d\u07b5\u07bd\u07a5\u07a5", (byte) 0x10, 67));
            }

            /* prepare key bytes */
            byte[] keyBytes = new byte[8];
            // Same big-endian split of the 64-bit key into eight bytes as in initEncodedStrings.
            keyBytes[0] = (byte) (keyMixed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((keyMixed << (position * 8)) >>> 56);
            }

            /* initialize cipher with decryption mode */
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            /* store decrypted string */
            decodedStrings[readOffset] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[readOffset])), StandardCharsets.UTF_8);
        }
        // Reached either with the cached value or just after storing it. If Base64 decoding or
        // doFinal throws, the slot stays null and the next call tries again.
        return decodedStrings[readOffset];
    }

    /**
     * Throws the given throwable unchanged while the compiler treats it as unchecked, because the
     * cast to T is erased. The RuntimeException return type only lets callers write throw
     * rethrow(...); no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Every siteString method works like this one. It reads its cell, links a call site on first
     * use with its own site name and siteType, and caches the site or the LinkageError with
     * Linkage.keep. It then invokes the target with (index, key). This one uses cell 0.
     */
    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site receives the lookup, the site name and the type in that order,
                // matching the parameters of bootstrapType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls rethrow the same error from
                // get() without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why the result is
            // cast to String and the arguments keep their declared types. Linkage.pass throws any
            // failure from the target unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c as a MethodHandle once and keeps it in cell 1, the only cell that does not hold a
     * call site. A ReflectiveOperationException is turned into a matching LinkageError before it
     * is cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and its Object return, which findStatic
     * needs to locate it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type. Linkage.site compares each linked target's type against this
     * value.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2. Cells then rise by one per method up to siteString12 in cell 13.
     */
    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and serves the greeting prefix, text 4.
     */
    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and serves the lone notice line, text 6.
     */
    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Passes the same site name as siteString0 but has its own cell 12, so it is linked again
     * separately.
     */
    private static String siteString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Passes the same site name as siteString1 but keeps cell 13 for its own linked site.
     */
    private static String siteString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the linked call sites (or the linkage failure) per slot
    private static final class Linkage {
        /**
         * Fourteen slots: cell 0 and cells 2 to 13 hold call sites, and cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * In every keep call of this class either the value or the error is null, never both set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell. When two threads link the same cell, the
         * first stored Linkage wins and both return it, dropping the other result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link keeps failing without a retry.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a bootstrap only if it takes at least two parameters with Lookup first. Its
         * result goes through an identity handle for the class in arguments[2], which casts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced to match the exception type, so a
         * NoSuchMethodException from findStatic becomes a NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow. It lets throwables from invokeExact
         * leave the siteString methods without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
