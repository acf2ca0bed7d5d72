/*
 * Handles a player command: after two settings guards it answers a console sender, may send a
 * channel message for a player whose session is not logged in, prints usage when no argument is
 * given, or, under the account's monitor, rejects, checks a password and kicks, and otherwise ends
 * by sending a channel message. User-facing text and channel names come from the decodeSite
 * helpers. Each helper lazily links a MutableCallSite through the bootstrap c, reached via
 * bootstrapHandle, and caches the site, or its linkage error, in a Linkage cell. The static
 * initializer sets the numeric fields first, then sizes both string arrays to 13, then calls
 * initEncryptedStrings. The method a turns those Base64 entries into cached plain text, using a
 * key derived from its long argument.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractCommand, whose constructor receives the CommandContext and which supplies the
 * services field that execute reads for the session manager and the password checks.
 */
public class AuthCommandHandler extends AbstractCommand {

    /**
     * Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, so this is 1:
     * the console reply gets a one-element argument array.
     */
    private static int consoleArgsLength = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shifting zero either way stays zero, so the single console argument goes in slot 0.
     */
    private static int consoleArgSlot = (0 >>> 46 | 0 << -46) & ~0;
    /**
     * Set in the static initializer. The Length and Slot values size and index the argument and
     * payload arrays in execute. The Mask values, ANDed in pairs where there are two, become the
     * int passed to the decodeSite calls and work out to 0 through 12, each used once.
     */
    private static int prefixMaskA, prefixMaskB, separatorMaskA, separatorMaskB, emptySeparatorMask, joinMask, pendingChannelMask, pendingPayloadLength, pendingFirstSlot, pendingFirstMask, pendingSecondSlot, pendingSecondMaskA, pendingSecondMaskB, pendingThirdSlot, pendingFourthSlot, usageMaskA, usageMaskB, usageArgsLength, usageLabelSlot, usagePrefixSlot, usagePrefixArgsLength, usageMessageArgsLength, usageMessageSlot, notLoggedInArgsLength, activeMessageMaskA, activeMessageMaskB, inactiveMessageMask, passwordArgSlot, wrongPasswordArgsLength, emptyEntriesLength, resetArgsLength, successArgsLength, channelMask, payloadLength, firstSlot, firstMask, secondSlot, secondMask, thirdSlot, fourthSlot;
    /**
     * Second arguments to the decodeSite calls; where names end in A and B the pair is XORed at
     * the call, and the rest are passed as they are.
     */
    private static long prefixKey, separatorKey, emptySeparatorKey, joinKeyA, joinKeyB, pendingChannelKey, pendingFirstKey, pendingSecondKey, usageKey, activeMessageKey, inactiveMessageKeyA, inactiveMessageKeyB, channelKeyA, channelKeyB, firstKeyA, firstKeyB, secondKeyA, secondKeyB;
    /**
     * Both work out to 13 in the static initializer and size the two string arrays below.
     */
    private static int decryptedCount, encryptedCount;
    /**
     * Set once in initEncryptedStrings and XORed there with the same fixed constant that a also
     * XORs into its key.
     */
    private static long decryptKey;
    /**
     * Plain text per index, filled lazily by a; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher text per index, written by initEncryptedStrings before any call to a can read
     * it.
     */
    private static String[] encryptedStrings;

    static {
        // The values below come from Integer.reverse or from a rotation written as an unsigned
        // right shift ORed with a left shift; Java masks an int shift distance to its low five
        // bits. Reversal traces: 0 stays 0, -1 stays -1, 1073741824 (bit 30) becomes 2, and
        // -1073741824 (bits 31 and 30) becomes 3.
        prefixMaskA = Integer.reverse(0);
        prefixMaskB = Integer.reverse(-1);
        prefixKey = Long.reverse(3188753834417339874L);
        separatorMaskA = Integer.reverse(Integer.MIN_VALUE);
        separatorMaskB = Integer.reverse(-1);
        separatorKey = Long.reverse(3188753834417339874L);
        emptySeparatorMask = Integer.reverse(1073741824);
        emptySeparatorKey = Long.reverse(3188753834417339874L);
        joinMask = Integer.reverse(-1073741824);
        joinKeyA = Long.reverse(3044638646341484002L);
        joinKeyB = Long.reverse(432345564227567616L);
        pendingChannelMask = Integer.reverse(536870912);
        pendingChannelKey = Long.reverse(3188753834417339874L);
        // Rotation trace: 83 masks to 19 and -83 to 13; 2097152 is 2^21, so 2^21 >>> 19 gives 4
        // and 2^21 << 13 overflows to 0, which makes a four-element payload.
        pendingPayloadLength = (2097152 >>> 83 | 2097152 << ~83 + 1) & ~0;
        pendingFirstSlot = Integer.reverse(0);
        pendingFirstMask = Integer.reverse(-1610612736);
        pendingFirstKey = Long.reverse(3188753834417339874L);
        pendingSecondSlot = (4096 >>> 12 | 4096 << -12) & ~0;
        // 66 masks to 2 and -66 to 30. 24 >>> 2 is 6 and 24 << 30 loses both set bits, so this is
        // 6. The next line rotates -1, which stays -1, so the AND at the call keeps 6.
        pendingSecondMaskA = 24 >>> 66 | 24 << -66;
        pendingSecondMaskB = -1 >>> 88 | -1 << ~88 + 1;
        pendingSecondKey = Long.reverse(3188753834417339874L);
        pendingThirdSlot = Integer.reverse(1073741824);
        pendingFourthSlot = Integer.reverse(-1073741824);
        usageMaskA = Integer.reverse(-536870912);
        usageMaskB = Integer.reverse(-1);
        usageKey = Long.reverse(3188753834417339874L);
        usageArgsLength = Integer.reverse(1073741824);
        usageLabelSlot = Integer.reverse(0);
        usagePrefixSlot = Integer.reverse(Integer.MIN_VALUE);
        usagePrefixArgsLength = 0 >>> 240 | 0 << -240;
        usageMessageArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usageMessageSlot = Integer.reverse(0);
        notLoggedInArgsLength = Integer.reverse(0);
        activeMessageMaskA = Integer.reverse(268435456);
        activeMessageMaskB = Integer.reverse(-1);
        activeMessageKey = Long.reverse(3188753834417339874L);
        // -1879048192 is 0x90000000; the shift of 188 masks to 28, giving 9, and the left shift by
        // 4 pushes the 9 out, so the result is 9.
        inactiveMessageMask = (-1879048192 >>> 188 | -1879048192 << -188) & ~0;
        inactiveMessageKeyA = Long.reverse(3044638646341484002L);
        inactiveMessageKeyB = Long.reverse(432345564227567616L);
        passwordArgSlot = Integer.reverse(0);
        wrongPasswordArgsLength = Integer.reverse(0);
        emptyEntriesLength = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        resetArgsLength = 0 >>> 173 | 0 << ~173 + 1;
        successArgsLength = Integer.reverse(0);
        // 10485760 is 0xA00000: shifting right by 20 gives 10 and shifting left by 12 overflows to
        // 0, so this is 10.
        channelMask = (10485760 >>> 52 | 10485760 << -52) & ~0;
        channelKeyA = Long.reverse(3044638646341484002L);
        channelKeyB = Long.reverse(432345564227567616L);
        payloadLength = Integer.reverse(536870912);
        firstSlot = 0 >>> 5 | 0 << -5;
        // 0xD0000000 reversed sets bits 0, 1 and 3, giving 11; the next pair gives 1 and then
        // 0x30000000 reversed, which is 12.
        firstMask = Integer.reverse(-805306368);
        firstKeyA = Long.reverse(3044638646341484002L);
        firstKeyB = Long.reverse(432345564227567616L);
        secondSlot = Integer.reverse(Integer.MIN_VALUE);
        secondMask = Integer.reverse(805306368);
        secondKeyA = Long.reverse(3044638646341484002L);
        secondKeyB = Long.reverse(432345564227567616L);
        // 2^25 rotated right by 24 (248 masked) is 2, so the third payload slot is 2.
        thirdSlot = (33554432 >>> 248 | 33554432 << ~248 + 1) & ~0;
        fourthSlot = Integer.reverse(-1073741824);
        // 26624 is 13 × 2^11 and the shift masks to 11, so the count is 13; the next line likewise
        // reduces 13 × 2^15 to 13.
        decryptedCount = 26624 >>> 203 | 26624 << -203;
        encryptedCount = (425984 >>> 175 | 425984 << ~175 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings runs, since it writes into
        // encryptedStrings; the order of these three lines matters.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, so every count and array above already exists; anything it throws escapes the
        // static initializer and the class fails to initialize.
        initEncryptedStrings();
    }

    /**
     * Returns the plain text for index i, decrypting encryptedStrings[i] on first use and caching
     * it in decryptedStrings; l, XORed with two fixed values, becomes the 64-bit key. An i outside
     * 0 to 12 throws ArrayIndexOutOfBoundsException at the first array read.
     */
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = l ^ 0x60L ^ 0xfa7b5271f4fb0efL;
        // Only the first call for an index builds a cipher; later calls skip straight to the
        // cached string.
        if (decryptedStrings[i] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and factory lookups are wrapped so that a missing algorithm surfaces as a
                // RuntimeException rather than as a checked exception.
                decryptCipher = Cipher.getInstance(new String(new byte[]{61 + 7, 36 + 33, 7 + 76, 23 + 24, 67, 23 + 43, 5 + 62, 42 + 5, 80, 63 + 12, 12 + 55, 2 + 81, 6 + 47, 44 + 36, 84 + 13, 58 + 42, 89 + 11, 23 + 82, 103 + 7, 92 + 11}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 33 + 50}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04ac\u04b0\u04b1\u04c2\u04ca\u04ba\u04cd\u04c8", (byte) 62, 66));
            }
            // The key is the long spread over 8 bytes, most significant byte first.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (l1 >>> 56);
            // For j = 1, shifting left by 8 drops the top byte and the unsigned shift by 56 keeps
            // the next one; e.g. 0x0102030405060708 yields 01, 02, up to 08.
            for (int j = 1; j < 8; j++)
                bytes[j] = (byte) (l1 << j * 8 >>> 56);
            // DESKeySpec takes the first eight bytes as the key, and the IV is eight zero bytes,
            // so the same key and input always give the same output.
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; if the key or
            // padding is wrong, doFinal throws one of the exceptions a declares and nothing is
            // cached for that index.
            decryptedStrings[i] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Works through the guards and sender kinds in a fixed order, and each branch returns after
     * sending its reply. Only a logged-in player who gave an argument and whose account is not
     * stopped by a check inside the monitor reaches the final channel message.
     */
    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        // Both guards return without any feedback, so the sender sees nothing while either setting
        // blocks the command.
        if (!Settings.authEnabled.get()) return;
        if (Settings.restricted.get()) return;

        if (!(sender instanceof Player2)) {
            ErrorMessage message = ErrorMessage.NOT_PLAYER;
            Object[] messageArgs = new Object[consoleArgsLength];
            // The one argument is a decoded prefix, the owner name from CommandContext.info, a
            // decoded separator chosen by whether args is empty, and the args joined by a decoded
            // delimiter; with no args the join yields an empty string.
            messageArgs[consoleArgSlot] = decodeSite0(prefixMaskA & prefixMaskB, prefixKey) + CommandContext.info.getOwner().getName()
                    + (args.length > 0 ? decodeSite1(separatorMaskA & separatorMaskB, separatorKey) : decodeSite2(emptySeparatorMask, emptySeparatorKey))
                    + String.join(decodeSite3(joinMask, joinKeyA ^ joinKeyB), args);
            CommandRunner.send(sender, message, messageArgs);
            return;
        }

        Player2 player = (Player2) sender;
        SessionManager sessionManager = this.services.getSessionManager();

        // Players not logged in at the session-manager level never reach the account checks. They
        // get a channel message only when their STATE entry is non-null and its current() is
        // ACTIVE, and otherwise get no reply.
        if (!sessionManager.isLoggedIn(player)) {
            StringTable result = (StringTable) sessionManager.requireSession(player).findEntry(MessageKey.STATE);
            if (result != null && result.current() == EntryCursor.ACTIVE) {
                CommandContext context = CommandContext.DEFAULT;
                String channel = decodeSite4(pendingChannelMask, pendingChannelKey);
                // Four slots: 0 and 1 hold decoded strings, and 2 and 3 hold the ACTIVE cursor
                // index and the LOGIN action index as decimal text.
                String[] payload = new String[pendingPayloadLength];
                payload[pendingFirstSlot] = decodeSite5(pendingFirstMask, pendingFirstKey);
                payload[pendingSecondSlot] = decodeSite6(pendingSecondMaskA & pendingSecondMaskB, pendingSecondKey);
                payload[pendingThirdSlot] = Integer.toString(EntryCursor.ACTIVE.getIndex());
                payload[pendingFourthSlot] = Integer.toString(ActionType.LOGIN.getIndex());
                context.send(player, channel, payload);
            }
            return;
        }

        // With no argument, the usage text is a decoded format filled with the label in slot 0 and
        // the player prefix message in slot 1, then sent as the single argument of NOT_PLAYER.
        if (args.length == 0) {
            String format = decodeSite7(usageMaskA & usageMaskB, usageKey);
            Object[] formatArgs = new Object[usageArgsLength];
            formatArgs[usageLabelSlot] = label;
            // The prefix message gets a zero-length argument array, because usagePrefixArgsLength
            // is 0.
            formatArgs[usagePrefixSlot] = CommandRunner.getMessage(ErrorMessage.PLAYER_PREFIX, player, new Object[usagePrefixArgsLength]);
            String usage = String.format(format, formatArgs);
            ErrorMessage message = ErrorMessage.NOT_PLAYER;
            Object[] messageArgs = new Object[usageMessageArgsLength];
            messageArgs[usageMessageSlot] = usage;
            CommandRunner.send(sender, message, messageArgs);
            return;
        }

        // requireSession is called again here because the earlier call only happens in the
        // not-logged-in branch, which always returns.
        AttributeHolder session = sessionManager.requireSession(player);
        Account2 account = session.getSettings();

        // Everything that reads or changes the account runs under its monitor, so another thread
        // holding the same monitor cannot change the logged-in flag or the id between the checks
        // and the updates below.
        synchronized (account.monitor) {
            // A second logged-in test, made on the account itself and under the lock, after the
            // session manager's check; failing it sends NOT_LOGGED_IN with failure feedback.
            if (!account.isLoggedIn()) {
                CommandRunner.send(sender, ErrorMessage.NOT_LOGGED_IN, new Object[notLoggedInArgsLength]);
                CommandRunner.playFeedback(player, Feedback.FAILURE);
                return;
            }

            // Kept in a local so the id can be written back if the second password check fails.
            UUID mojangId = account.getMojangId();
            if (mojangId != null) {
                // When the stored id equals the account's unique id, the player gets one of two
                // decoded messages chosen by session.isActive() and failure feedback, and the
                // account is left unchanged.
                if (mojangId.equals(account.getUniqueId())) {
                    player.sendMessage(session.isActive()
                            ? decodeSite8(activeMessageMaskA & activeMessageMaskB, activeMessageKey)
                            : decodeSite9(inactiveMessageMask, inactiveMessageKeyA ^ inactiveMessageKeyB));
                    CommandRunner.playFeedback(sender, Feedback.FAILURE);
                    return;
                }
                // Only for accounts with this pending flag is args[0] checked as the password;
                // args has at least one element here because the empty case returned earlier.
                if (account.isBedrockPending()) {
                    if (!this.services.getAuthProvider().checkPassword(account,
                            args[passwordArgSlot])) {
                        CommandRunner.send(player, ErrorMessage.WRONG_PASSWORD, new Object[wrongPasswordArgsLength]);
                        CommandRunner.playFeedback(player, Feedback.FAILURE);
                        return;
                    }
                    // The id is cleared before the second check, so that check sees the account
                    // without it.
                    account.setMojangId(null);

                    // The second check passes an empty SessionEntry array; on failure the saved id
                    // is restored, leaving the account as it was, and RESET is sent.
                    if (!this.services.getAuthProvider().checkPassword(account,
                            new SessionEntry[emptyEntriesLength])) {
                        account.setMojangId(mojangId);
                        CommandRunner.send(player, ErrorMessage.RESET, new Object[resetArgsLength]);
                        CommandRunner.playFeedback(player, Feedback.FAILURE);
                        return;
                    }

                    // On success the player is disconnected with the SUCCESS message while this
                    // thread still holds the monitor.
                    player.kick(CommandRunner.getMessage(ErrorMessage.SUCCESS, player, new Object[successArgsLength]));
                    return;
                }
            }
        }

        // Reached when the stored id is null or the pending flag is clear, after the lock is
        // released. It uses the same four-slot layout as the pending message, with decoded values
        // from sites 10 to 12 in slots 0 and 1.
        CommandContext context = CommandContext.DEFAULT;
        String channel = decodeSite10(channelMask, channelKeyA ^ channelKeyB);
        String[] payload = new String[payloadLength];
        payload[firstSlot] = decodeSite11(firstMask, firstKeyA ^ firstKeyB);
        payload[secondSlot] = decodeSite12(secondMask, secondKeyA ^ secondKeyB);
        payload[thirdSlot] = Integer.toString(EntryCursor.ACTIVE.getIndex());
        payload[fourthSlot] = Integer.toString(ActionType.LOGIN.getIndex());
        context.send(player, channel, payload);
    }

    /**
     * Only forwards the context to AbstractCommand; every field declared in this class is static.
     */
    public AuthCommandHandler(CommandContext context) {
        super(context);
    }

    /**
     * Fills encryptedStrings from encoded literals through StringDecoder7, and must finish before
     * any call to a; the static initializer ensures this by calling it last.
     */
    private static void initEncryptedStrings() {
        try {
            decryptKey = 5169069273013617236L;
            // The same constant that a XORs into its key is applied here, and the loop below
            // splits the result into eight big-endian key bytes.
            long l = decryptKey ^ 0xfa7b5271f4fb0efL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{65 + 3, 62 + 7, 9 + 74, 5 + 42, 54 + 13, 27 + 39, 67, 42 + 5, 21 + 59, 66 + 9, 66 + 1, 28 + 55, 38 + 15, 33 + 47, 33 + 64, 13 + 87, 93 + 7, 23 + 82, 60 + 50, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{28 + 40, 67 + 2, 83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; j++)
                bytes[j] = (byte) (l << j * 8 >>> 56);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With i set to 1 the loop body runs once, for i1 = 0, so case 0 supplies all thirteen
            // entries, indices 0 through 12.
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        // Each entry comes from one of StringDecoder7's methods, named A to F,
                        // applied to a literal, a byte and an int.
                        encryptedStrings[0] = StringDecoder7.A("\u0104\u00d6\u00d7\u00f8\u0108\u00e1\u00fe\u00ff\u00f5\u0109\u00c5\u00d3", (byte) 6, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0510\u0517\u050c\u0534\u0515\u0519\u0537\u053b\u0521\u0540\u0537\u050a", (byte) 6, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00e2\u00f7\u00bc\u00f9\u00c8\u00c8\u00c3\u00e4\u0104\u00bf\u00da\u00d3", (byte) 6, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u0415\u041c\u0411\u0439\u041a\u041e\u043c\u0440\u0426\u0445\u043c\u040f", (byte) 6, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u04f2\u050e\u053e\u0513\u0518\u051d\u04fa\u052d\u052c\u0544\u0525\u050a", (byte) 6, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u041a\u0434\u042f\u0417\u041f\u03ff\u0430\u043a\u0439\u0407\u0434\u040f", (byte) 6, 67);
                        encryptedStrings[6] = StringDecoder7.D("\u03fa\u0434\u043b\u0440\u041f\u0436\u0420\u042f\u0445\u043f\u043f\u0437\u0437\u0446\u043e\u042c\u0444\u043d\u0432\u040e\u0426\u041d\u041a\u041b", (byte) 6, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u00cc\u00ef\u00c3\u00d1\u00e7\u00f8\u010a\u0103\u00c6\u010c\u00e5\u0110\u00fa\u00f1\u00ff\u00e9\u00cb\u00d5\u00f3\u0101\u00e3\u00f1\u00de\u00df", (byte) 6, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u042e\u03fb\u0411\u040b\u0441\u0421\u042f\u0420\u0402\u0446\u040a\u0425\u041c\u043f\u0406\u041d\u0406\u040e\u043f\u0453\u040e\u040b\u0415\u044c\u044a\u044b\u0448\u042e\u040e\u0429\u0416\u044f\u044c\u043c\u0438\u0433\u0460\u0455\u0462\u0437\u0423\u045b\u0452\u0465\u0464\u044b\u043f\u042b\u0464\u044d\u042e\u0445\u0462\u043d\u0466\u044a\u0454\u044c\u0437\u046b\u0476\u0451\u0455\u0448", (byte) 6, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u0515\u0511\u04f3\u0534\u04fe\u0500\u0529\u052e\u0531\u053d\u053c\u053d\u0519\u0519\u051a\u0505\u052c\u0542\u0543\u051e\u0508\u0506\u053c\u054e\u0549\u0555\u0515\u0534\u0513\u0552\u0510\u0526\u0519\u052c\u0556\u053c\u0553\u053d\u052d\u0521\u051c\u052e\u052e\u0535\u053c\u0561\u0531\u054a\u0554\u055b\u0546\u0558\u0521\u0549\u0563\u056b\u054c\u0546\u0566\u053e\u0552\u054b\u0579\u0557", (byte) 6, 69);
                        encryptedStrings[10] = StringDecoder7.F("\u04f2\u050e\u053e\u0513\u0518\u051d\u04fa\u052d\u052c\u0544\u0525\u050a", (byte) 6, 70);
                        encryptedStrings[11] = StringDecoder7.D("\u041a\u0434\u042f\u0417\u041f\u03ff\u0430\u043a\u0439\u0407\u0434\u040f", (byte) 6, 68);
                        encryptedStrings[12] = StringDecoder7.E("\u04f5\u052f\u0536\u053b\u051a\u0531\u051b\u052a\u0540\u053a\u053a\u0532\u0532\u0541\u0539\u0527\u053f\u0538\u052d\u0509\u0521\u0518\u0515\u0516", (byte) 6, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0421\u03fc\u03f4\u041c\u042c\u043d\u0437\u0421\u0419\u043f\u0434\u040f", (byte) 6, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u00dc\u0106\u00fb\u00dc\u00f7\u00f6\u00c5\u010a\u00c3\u00ca\u00e6\u00d3", (byte) 6, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u04f1\u04fa\u04fb\u0529\u051e\u0516\u053b\u0514\u0532\u0525\u051d\u050a", (byte) 6, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u0525\u0516\u053e\u050f\u0539\u0508\u0533\u050d\u052e\u0522\u052f\u050a", (byte) 6, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u00fc\u00ff\u00e0\u00d4\u00e0\u0106\u00d2\u00d7\u00fd\u0104\u00c7\u00e3\u0101\u00cf\u00df\u00f3\u00e9\u00d3\u00c8\u00e0\u00d3\u00f1\u00de\u00df", (byte) 6, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u00dd\u00e0\u00d9\u00bf\u00f8\u00dd\u00d3\u00da\u00c3\u00d9\u00ca\u010e\u0109\u00e6\u0106\u0107\u010f\u00e6\u00fe\u00ef\u00ea\u00f1\u00de\u00df", (byte) 6, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u04f5\u052f\u0536\u053b\u051a\u0531\u051b\u052a\u0540\u053a\u0538\u0525\u0524\u051c\u04ff\u0515\u04fd\u053c\u0548\u052c\u050d\u051a\u0551\u053b\u050d\u050c\u051d\u0537\u0523\u0542\u0555\u0542", (byte) 6, 69);
                        encryptedStrings[7] = StringDecoder7.A("\u00cc\u00ef\u00c3\u00d1\u00e7\u00f8\u010a\u0103\u00c6\u010c\u00e4\u00cb\u00f8\u00ee\u010d\u0103\u00d2\u00f0\u00ee\u0104\u00d0\u0117\u00de\u00df", (byte) 6, 65);
                        encryptedStrings[8] = StringDecoder7.B("\u00f2\u00bf\u00d5\u00cf\u0105\u00e5\u00f3\u00e4\u00c6\u010a\u00ce\u00e9\u00e0\u0103\u00ca\u00e1\u00ca\u00d2\u0103\u0117\u00d2\u00cf\u00d9\u0110\u010e\u010f\u010c\u00f2\u00d2\u00ed\u00da\u0113\u0110\u0100\u00fc\u00f7\u0124\u0119\u0126\u00fb\u00e7\u011f\u0116\u0129\u0128\u010f\u0103\u00ef\u0128\u0111\u00f2\u0109\u0126\u0106\u0111\u0110\u012a\u0119\u010c\u00f7\u012a\u0115\u011b\u00fc", (byte) 6, 66);
                        encryptedStrings[9] = StringDecoder7.D("\u041a\u0416\u03f8\u0439\u0403\u0405\u042e\u0433\u0436\u0442\u0441\u0442\u041e\u041e\u041f\u040a\u0431\u0447\u0448\u0423\u040d\u040b\u0441\u0453\u044e\u045a\u041a\u0439\u0418\u0457\u0415\u042b\u041e\u0431\u045b\u0441\u0458\u0442\u0432\u0426\u0421\u0433\u0433\u043a\u0441\u0466\u0436\u044f\u0459\u0460\u044b\u045d\u0426\u045d\u0464\u0452\u0430\u0477\u0453\u0435\u0465\u043b\u044a\u0449", (byte) 6, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u041c\u0411\u0414\u03f9\u03fa\u0436\u0417\u0423\u0446\u0447\u0448\u0443\u040c\u044a\u0407\u044a\u044a\u0448\u0431\u0431\u0443\u041d\u041a\u041b", (byte) 6, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u043e\u040e\u042e\u040b\u0413\u041a\u041e\u0445\u0442\u0436\u0421\u041c\u0428\u0438\u043b\u0419\u0406\u0419\u0447\u0443\u0453\u042d\u041a\u041b", (byte) 6, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u00be\u00f8\u00ff\u0104\u00e3\u00fa\u00e4\u00f3\u0109\u0103\u0102\u00d9\u00ed\u00ea\u00cb\u00f0\u00f1\u00cb\u00f4\u00d4\u00d4\u0108\u00d4\u00d5\u0104\u00db\u00fb\u00f1\u00ec\u0118\u00fe\u0122", (byte) 6, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u04fb\u0531\u0535\u04fd\u04f5\u0512\u053e\u0517\u052b\u050f\u0544\u0512\u053a\u0501\u0542\u0540\u0519\u0508\u054d\u0541\u0541\u0518\u0515\u0516", (byte) 6, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u03fe\u043b\u0412\u0414\u040c\u043e\u0419\u043e\u0429\u041b\u0401\u042a\u0447\u0420\u0441\u0438\u0421\u0440\u040f\u0431\u040d\u0455\u0451\u0432\u042a\u0443\u0454\u0438\u045c\u0418\u0428\u0456", (byte) 6, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
            // static initializer sees the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the encoded string call sites; found by name through bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // The target is found with findStatic on this class through the lookup passed in, and its
        // descriptor is parsed against this class's loader. asType adapts it to the requested
        // methodType, and the result is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup
                    .findStatic(AuthCommandHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e7\u0109\u010b\u00eb\u010f\u012e\u0126\u013c\u0128\u00f7\u0135\u012b\u0139\u0133\u00fc\u0121\u0143\u0142\u013a\u0140\u013a\u010f", (byte) 32, 65), AuthCommandHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // A failed lookup or adaptation becomes a RuntimeException whose message includes
            // methodName and methodType; this is the only place methodName is used.
            throw new RuntimeException(new StringBuilder(StringDecoder7.A("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u0470\u0474\u0475\u0486\u048e\u047e\u0491\u048c\u0112", (byte) 32, 65)).append(methodName).append(StringDecoder7.E("\u0516", (byte) 32, 69)).append(methodType.toString()).toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged and
     * callers need not declare checked types. The RuntimeException return type lets them write
     * throw sneakyThrow(...), so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use: cell 0 gets the call site built by the bootstrap from bootstrapHandle
     * with this class's lookup, a site name and siteType. The site's current target is then
     * invoked with (p0, p1); this site supplies the console reply's prefix.
     */
    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and the (int, long) arguments to match the target
            // type exactly; Linkage.site has already checked that type against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, which is why the decodeSite helpers use cells 0 and 2 through
     * 13, fourteen cells in all.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommandHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by
                // Linkage.failure, so a failed lookup is cached like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() rethrows a cached error on every call, so one failed lookup makes each later
        // decodeSite link fail the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and its Object return; findStatic fails
     * if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type that every decodeSite helper invokes with; Linkage.site
     * compares the linked target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decodeSite0, using cell 2 and its own site name; supplies the separator used
     * when the console sender gave arguments.
     */
    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text used in place of the separator when the console sender gave no
     * arguments.
     */
    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the delimiter placed between joined console arguments.
     */
    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the channel name for the not-logged-in message.
     */
    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies payload slot 0 of the not-logged-in message.
     */
    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies payload slot 1 of the not-logged-in message.
     */
    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the format string used for the usage text.
     */
    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the message shown when the ids match and the session is active.
     */
    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the message shown when the ids match and the session is not active.
     */
    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the channel name for the final message.
     */
    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies payload slot 0 of the final message.
     */
    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, the last slot of the fourteen-cell array; supplies payload slot 1 of the final
     * message.
     */
    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class Linkage {
        /**
         * Fourteen slots: 0 and 2 to 13 for the decodeSite helpers and 1 for the bootstrap handle;
         * a null slot means that entry has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * In every keep call shown, exactly one of value and error is set and the other is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when two threads link the same cell the
         * first stored Linkage wins and both threads return it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on every call; otherwise the stored value is returned for the
         * caller to cast.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), so arguments[2] is the expected
         * MethodType; a result that is not a CallSite, or whose target type differs, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This and the WrongMethodTypeException below are not Errors, so the last
                    // catch wraps them in BootstrapMethodError, a LinkageError that the decodeSite
                    // helpers cache.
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
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * the matching Error, and any other type stays IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself, so the stack trace reaches the first failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: rethrows the target's throwable unchanged without any
         * checked-exception declarations.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
