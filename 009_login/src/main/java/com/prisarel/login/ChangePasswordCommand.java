/*
 * Handles a change-password command. Senders that are not players only get back a message built
 * from their arguments. Players go through checks on the argument count, registration, the new
 * password's length and pattern, equality with the old one and the old password itself; then the
 * new password is stored under the account lock, followed by events, a sound, a message and
 * watcher callbacks. The fixed texts it uses are kept Base64-encoded and encrypted in
 * encryptedStrings, which initStrings fills once during class initialization. Each linkStringN
 * method binds a MutableCallSite through the bootstrap c to a(), which decrypts an entry and
 * caches the text in stringCache. Linkage stores each binding result in an atomic array slot, so
 * every later call uses the first stored result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instance state comes from AbstractCommand, including plugin; the string caches and call site
 * slots are static and shared by every instance.
 */
public class ChangePasswordCommand extends AbstractCommand {

    /**
     * Assigned only inside initStrings, where it is XORed with a fixed constant to give that
     * method's key bytes.
     */
    private static long cipherKey;

    /**
     * The int fields below are array sizes and slot indexes computed with bit tricks.
     * Integer.reverse moves bit 31 to bit 0, so reversing MIN_VALUE gives 1, the length of the
     * console message array, and siteSlot reverses 0 to 0.
     */
    private static int consoleArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int siteSlot = Integer.reverse(0);
    /**
     * Java shifts use only the low five bits of the count, and here both shifts act on 0, so the
     * index is 0, the slot that linkString0 reads.
     */
    private static int siteIndexA = 0 >>> 185 | 0 << ~185 + 1;
    /**
     * Each seed is XORed with its mask before the call, and a() builds its key only from that
     * value. Entries that share a seed pair therefore share a key.
     */
    private static long seedA = Long.reverse(-5589373766179592391L);
    private static long maskA = Long.reverse(3602879701896396800L);
    /**
     * 33554432 is 1<<25. The shift >>>217 moves by 217 mod 32 = 25, giving 1. The shift <<-217
     * moves by 7, which pushes the bit past 31, so the index is 1.
     */
    private static int siteIndexB = 33554432 >>> 217 | 33554432 << -217;
    private static long seedB = Long.reverse(-5589373766179592391L);
    private static long maskB = Long.reverse(3602879701896396800L);
    /**
     * 8192>>>12 gives 2, and the left shift by 20 drops the bit, so linkString2 reads slot 2.
     */
    private static int siteIndexC = 8192 >>> 12 | 8192 << ~12 + 1;
    private static long seedC = Long.reverse(-5589373766179592391L);
    private static long maskC = Long.reverse(3602879701896396800L);
    /**
     * 192>>>6 gives 3, and the left term overflows to 0. joinMaskB reverses -1 to -1, so the AND
     * keeps 3, the separator slot.
     */
    private static int joinMaskA = (192 >>> 70 | 192 << ~70 + 1) & ~0;
    private static int joinMaskB = Integer.reverse(-1);
    private static long joinSeed = Long.reverse(-9192253468075989191L);
    /**
     * 1>>>63 moves by 31, giving 0. 1<<-63 moves by 1, giving 2. So exactly two arguments, the old
     * and the new password, are accepted.
     */
    private static int requiredArgCount = (1 >>> 63 | 1 << -63) & ~0;
    /**
     * 32768 is 1<<15, and >>>173 moves by 13, giving 4. With formatMaskB all ones, the usage
     * format comes from slot 4.
     */
    private static int formatMaskA = (32768 >>> 173 | 32768 << ~173 + 1) & ~0;
    private static int formatMaskB = Integer.reverse(-1);
    private static long formatSeed = Long.reverse(-9192253468075989191L);
    /**
     * 12>>>226 moves by 2, giving 3, the length of formatArgs. formatSlotA, formatSlotB and
     * formatSlotC work out to 0, 1 and 2.
     */
    private static int formatArgCount = 12 >>> 226 | 12 << ~226 + 1;
    private static int formatSlotA = (0 >>> 223 | 0 << -223) & ~0;
    private static int formatSlotB = Integer.reverse(Integer.MIN_VALUE);
    private static int usageLineArgCount = 0 >>> 220 | 0 << ~220 + 1;
    private static int formatSlotC = Integer.reverse(1073741824);
    private static int usageHintArgCount = Integer.reverse(0);
    private static int singleArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int singleSlot = (0 >>> 33 | 0 << -33) & ~0;
    private static int notRegisteredArgCount = Integer.reverse(0);
    /**
     * firstArgIndex is 0 and secondArgIndex is Integer.reverse(MIN_VALUE) = 1, so the old password
     * comes before the new one.
     */
    private static int firstArgIndex = Integer.reverse(0);
    private static int secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int tooShortArgCount = Integer.reverse(0);
    private static int tooLongArgCount = Integer.reverse(0);
    private static int patternArgCount = Integer.reverse(0);
    private static int samePasswordArgCount = Integer.reverse(0);
    private static int wrongPasswordArgCount = (0 >>> 9 | 0 << ~9 + 1) & ~0;
    /**
     * Reversing 1<<29 gives 1<<2 = 4 slots. playerSlot, uuidSlot, nameSlot and changeSourceSlot
     * come to 0, 1, 2 and 3.
     */
    private static int changeArgCount = Integer.reverse(536870912);
    private static int playerSlot = Integer.reverse(0);
    private static int uuidSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int nameSlot = Integer.reverse(1073741824);
    private static int changeSourceSlot = Integer.reverse(-1073741824);
    private static int recheckArgCount = 0 >>> 204 | 0 << -204;
    private static int updateFailedArgCount = (0 >>> 217 | 0 << ~217 + 1) & ~0;
    /**
     * Reversing 0xA0000000 sets bits 0 and 2, giving 5, so the log prefix is slot 5.
     */
    private static int prefixIndex = Integer.reverse(-1610612736);
    private static long prefixSeed = Long.reverse(-5589373766179592391L);
    private static long prefixMask = Long.reverse(3602879701896396800L);
    /**
     * 98304 is 3<<15, and >>>110 moves by 14, giving 6. suffixMaskB works out to -1, so the log
     * suffix is slot 6.
     */
    private static int suffixMaskA = (98304 >>> 110 | 98304 << ~110 + 1) & ~0;
    private static int suffixMaskB = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
    private static long suffixSeed = Long.reverse(-9192253468075989191L);
    private static int logArgCount = Integer.reverse(0);
    /**
     * Reversing 0xA0000000 gives 5 slots for the update event. The player, UUID, name, password
     * and source slots come to 0, 1, 2, 3 and 4.
     */
    private static int updateArgCount = Integer.reverse(-1610612736);
    private static int updatePlayerSlot = Integer.reverse(0);
    private static int updateUuidSlot = (256 >>> 104 | 256 << -104) & ~0;
    private static int updateNameSlot = (268435456 >>> 187 | 268435456 << ~187 + 1) & ~0;
    private static int updatePasswordSlot = Integer.reverse(-1073741824);
    private static int updateSourceSlot = Integer.reverse(536870912);
    private static float soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
    private static float soundPitch = Float.intBitsToFloat(526336 >>> 149 | 526336 << -149);
    private static int changedArgCount = 0 >>> 238 | 0 << -238;
    /**
     * 3670016 is 7<<19, and >>>147 moves by 19, giving 7, while the left term overflows to 0.
     * encryptedCacheSize also works out to 7, so both arrays cover indexes 0 through 6.
     */
    private static int stringCacheSize = (3670016 >>> 147 | 3670016 << -147) & ~0;
    private static int encryptedCacheSize = (224 >>> 197 | 224 << ~197 + 1) & ~0;
    /**
     * These arrays are declared above the static block, and static initializers run in text order,
     * so both exist by the time initStrings runs.
     */
    private static String[] stringCache = new String[stringCacheSize];
    private static String[] encryptedStrings = new String[encryptedCacheSize];

    static {
        // Any failure here propagates out of class initialization, and the class then can't be
        // used.
        initStrings();
    }

    /**
     * Passes the argument to the AbstractCommand constructor, then calls setup once that
     * constructor has finished.
     */
    public ChangePasswordCommand(CommandHandler2 decryptedStrings) {
        super(decryptedStrings);
        setup();
    }

    @Override
    public void execute(CommandSender3 source, String label, String[] args) {
        // Only PlayerSession6 senders reach the password logic. Any other sender gets a single
        // RAW_TEXT message and nothing else.
        if (!(source instanceof PlayerSession6)) {
            Object[] messageArgs = new Object[consoleArgCount];
            // The message is string 0, then string 1 when arguments were given or string 2 when
            // none were, then the arguments joined with string 3. With no arguments, join yields
            // an empty tail.
            messageArgs[siteSlot] = linkString0(siteIndexA, seedA ^ maskA)
                    + (args.length > 0 ? linkString1(siteIndexB, seedB ^ maskB) : linkString2(siteIndexC, seedC ^ maskC))
                    + String.join(linkString3(joinMaskA & joinMaskB, joinSeed), args);
            LocalizedMessages.sendMessage(source, Messages.RAW_TEXT, messageArgs);
            return;
        }

        PlayerSession6 playerSession = (PlayerSession6) source;
        // The client session supplies both the password handler setting and the login state
        // checked below. The handler may be null.
        ClientSession clientSession = this.plugin.getChannels().sessionFor(playerSession);
        PasswordHandler passwordHandler = (PasswordHandler) clientSession.getSetting(SettingKey.PASSWORD_HANDLER);

        LoginState loginState = clientSession.getLoginSession();
        // The password logic runs only when AUTHENTICATED is not set and at least one of these
        // holds: the state is PENDING, no handler is set, or the handler's current value is
        // UNAVAILABLE. Otherwise execute returns without sending anything.
        if (!loginState.hasState(LoginState.AUTHENTICATED) && (loginState.isInState(LoginState.PENDING) || passwordHandler == null || (passwordHandler.current() == PluginContext.UNAVAILABLE))) {
            // Any count other than two, including zero, gets the usage line and stops before the
            // account is read.
            if (args.length != requiredArgCount) {
                // String 4 is the format pattern. formatArgs holds the label, the localized usage
                // line and the localized hint in that order, so the pattern's placeholders must
                // follow that order.
                String usageFormat = linkString4(formatMaskA & formatMaskB, formatSeed);
                Object[] formatArgs = new Object[formatArgCount];
                formatArgs[formatSlotA] = label;
                formatArgs[formatSlotB] = LocalizedMessages.formatSingle(Messages.USAGE_LINE, playerSession, new Object[usageLineArgCount]);
                formatArgs[formatSlotC] = LocalizedMessages.formatSingle(Messages.USAGE_HINT, playerSession, new Object[usageHintArgCount]);
                String usageLine = String.format(usageFormat, formatArgs);
                Object[] messageArgs = new Object[singleArgCount];
                messageArgs[singleSlot] = usageLine;
                LocalizedMessages.sendMessage(playerSession, Messages.RAW_TEXT, messageArgs);
                return;
            }

            AccountRecord2 accountRecord = clientSession.getAccount();
            // Unregistered accounts stop here with a message and a FAILURE result, as does every
            // later rejection except the event veto.
            if (!accountRecord.isRegistered()) {
                LocalizedMessages.sendMessage(playerSession, Messages.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }

            String oldPass = args[firstArgIndex];
            String newPass = args[secondArgIndex];
            int newPassLength = newPass.length();
            // The bounds are inclusive. A password exactly MIN_LENGTH or MAX_LENGTH long passes.
            // For example, with 4 and 16, lengths 4 through 16 pass.
            if (newPassLength < ArgsProvider.MIN_LENGTH.getValue()) {
                LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }

            if (newPassLength > ArgsProvider.MAX_LENGTH.getValue()) {
                LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }

            // Runs only when the check is enabled. matches() requires the whole password to fit
            // the pattern, not just a substring of it.
            if (ArgsProvider.PATTERN_CHECK.isEnabled()) {
                if (!AuthSettings.getPattern().matcher(newPass).matches()) {
                    LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_INVALID_PATTERN, new Object[patternArgCount]);
                    LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                    return;
                }
            }

            // This comparison runs before the old password is verified, so sending one value twice
            // gets PASSWORD_SAME whether or not it is the stored password.
            if (oldPass.equals(newPass)) {
                LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_SAME, new Object[samePasswordArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }

            AccountRegistry accountRegistry = this.plugin.getAccountRegistry();
            // Verification comes after every check on the new password. A wrong old password
            // together with a too-short new one is therefore reported as too short.
            if (!accountRegistry.verifyPassword(accountRecord, oldPass)) {
                LocalizedMessages.sendMessage(playerSession, Messages.OLD_PASSWORD_WRONG, new Object[wrongPasswordArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }

            UUID uuid = playerSession.getUniqueId();
            String name = playerSession.getName();
            // The event arguments in slot order are the session, the UUID, the name and the source
            // BY_PLAYER.
            Object[] changeArgs = new Object[changeArgCount];
            changeArgs[playerSlot] = playerSession;
            changeArgs[uuidSlot] = uuid;
            changeArgs[nameSlot] = name;
            changeArgs[changeSourceSlot] = ChangePasswordSource.BY_PLAYER;
            // A false result aborts with no message and no FAILURE result, and the password is
            // left unchanged.
            if (!this.plugin.fireEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
                return;
            }

            // Holding the record's lock makes the recheck, the refresh and the change run as one
            // step with respect to other code that holds the same lock.
            synchronized (accountRecord.lock) {
                // the account may have been unregistered while the event was handled
                if (!accountRecord.isRegistered()) {
                    LocalizedMessages.sendMessage(playerSession, Messages.NOT_REGISTERED, new Object[recheckArgCount]);
                    LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                    return;
                }

                // A stale record is refreshed first, so the change applies to current data.
                if (accountRecord.needsRefresh()) {
                    accountRecord.refresh();
                }

                // Only a true result counts as stored. A false result falls through to
                // PASSWORD_UPDATE_FAILED.
                if (accountRegistry.changePassword(accountRecord, newPass)) {
                    // The log line is string 5, the player name, string 6 and the host address,
                    // all concatenated.
                    ErrorLogger.log(linkString5(prefixIndex, prefixSeed ^ prefixMask) + name
                            + linkString6(suffixMaskA & suffixMaskB, suffixSeed) + playerSession.getHostAddress2(),
                            new Object[logArgCount]);
                    // The handler is checked again, and its current entry is applied only after
                    // the password has been stored.
                    if (passwordHandler != null && (passwordHandler.current() == PluginContext.UNAVAILABLE)) {
                        passwordHandler.currentEntry().apply(this.plugin, playerSession, clientSession);
                    }

                    // The update event fires after the change and its result is ignored, so
                    // listeners can't undo the stored password from here.
                    Object[] updateArgs = new Object[updateArgCount];
                    updateArgs[updatePlayerSlot] = playerSession;
                    updateArgs[updateUuidSlot] = uuid;
                    updateArgs[updateNameSlot] = name;
                    updateArgs[updatePasswordSlot] = newPass;
                    updateArgs[updateSourceSlot] = UpdatePasswordSource.BY_PLAYER;
                    this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                    LocalizedMessages.playSound(source, ActionResult.SUCCESS, soundVolume, soundPitch);
                    LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_CHANGED, new Object[changedArgCount]);

                    // Each watcher is notified on its own: the active one only when the stored
                    // data has a hash, the inactive one only when it has a salt. Either, both or
                    // neither may run.
                    EncryptedStringLoader accountWatcherDecryptedStrings = this.plugin.getStringLoader();
                    if (accountWatcherDecryptedStrings.getActiveWatcher() != null && accountRecord.getData().getHash() != null) {
                        accountWatcherDecryptedStrings.getActiveWatcher().onPasswordChanged(accountRecord, playerSession, newPass);
                    }

                    if (accountWatcherDecryptedStrings.getInactiveWatcher() != null && accountRecord.getData().getSalt() != null) {
                        accountWatcherDecryptedStrings.getInactiveWatcher().onPasswordChanged(accountRecord, playerSession, newPass);
                    }
                    return;
                }

                // Reached only when changePassword returned false, and still inside the lock.
                LocalizedMessages.sendMessage(playerSession, Messages.PASSWORD_UPDATE_FAILED, new Object[updateFailedArgCount]);
                LocalizedMessages.sendResult(playerSession, ActionResult.FAILURE);
                return;
            }
        }
    }

    private static void initStrings() {
        try {
            // The key material is cipherKey XORed with a fixed constant. The cipher and key
            // factory names are built from byte arrays at runtime.
            cipherKey = -7140914991700281779L;
            long actualKey = cipherKey ^ 0x92f13b8dd4caed54L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (37 + 32),
                    (byte) (23 + 60), (byte) (34 + 13), (byte) (36 + 31), 66, (byte) (56 + 11), 47, (byte) (66 + 14),
                    (byte) (16 + 59), (byte) (64 + 3), (byte) (17 + 66), (byte) (43 + 10), (byte) (76 + 4),
                    (byte) (14 + 83), (byte) (29 + 71), (byte) (83 + 17), (byte) (10 + 95), (byte) (93 + 17),
                    (byte) (54 + 49)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69,
                    (byte) (31 + 52)}, StandardCharsets.UTF_8));

            // Key bytes are taken most significant first, so byte i holds bits 63-8i down to
            // 56-8i. For 0x0102030405060708 the array is 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // With toDecrypt set to 1, the loop runs only for j = 0, so case 0 supplies entries 0
            // through 6.
            int toDecrypt = 1;
            for (int j = 0; j < toDecrypt; j++) {
                switch (j) {
                    case 0 -> {
                        // Each entry comes from a decoder call given a text, a byte and an int.
                        // The results must be Base64 text, because a() Base64-decodes them before
                        // decrypting.
                        encryptedStrings[0] = MessageDecoder.reveal("\u04f6\u0500\u053f\u0519\u0513\u0540\u052f\u0501\u0546\u0529\u0545\u051f\u0542\u0505\u0518\u054d\u052f\u0529\u0530\u0548\u053e\u054d\u054e\u0541\u0530\u054d\u0550\u0512\u0547\u0545\u0537\u0559",
                                (byte) 11, 69);
                        encryptedStrings[1] = MessageDecoder.decipher("\u0401\u040c\u0452\u0448\u044c\u043d\u0442\u040e\u0442\u042e\u0447\u041e",
                                (byte) 11, 68);
                        encryptedStrings[2] = LabelDecoder.restore("\u0520\u050c\u051d\u0535\u0533\u0535\u0518\u0527\u0524\u0521\u0522\u050f",
                                (byte) 11, 70);
                        encryptedStrings[3] = KeyDecoder.unscramble("\u0401\u040c\u0452\u0448\u044c\u043d\u0442\u040e\u0442\u042e\u0447\u041e",
                                (byte) 11, 67);
                        encryptedStrings[4] = ValueDecoder.reveal("\u0538\u052b\u051c\u0542\u052c\u053f\u04fd\u0543\u0528\u0514\u0545\u051c\u0548\u053e\u0519\u0550\u0520\u054d\u051d\u0525\u0544\u052d\u051a\u051b",
                                (byte) 11, 69);
                        encryptedStrings[5] = TokenDecoder.reveal("\u051a\u0534\u0510\u0531\u053b\u051c\u0521\u0503\u0523\u0514\u0516\u050f",
                                (byte) 11, 69);
                        encryptedStrings[6] = PatternDecoder.decipher("\u0421\u0446\u041a\u0410\u043e\u0422\u0452\u044b\u0429\u042a\u0448\u0454\u044a\u0432\u0451\u044f\u0452\u0418\u041d\u042a\u0451\u042d\u0455\u045a\u0455\u0437\u0439\u045e\u0438\u0426\u0465\u046a\u042b\u044d\u0464\u0470\u0445\u042f\u046f\u044f\u044d\u0445\u0451\u0455\u047c\u046e\u0475\u047d\u046d\u0448\u0480\u0482\u046e\u0482\u0449\u044a",
                                (byte) 11, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = NameDecoder.unscramble("\u0405\u040f\u044e\u0428\u0422\u044f\u043e\u0410\u0455\u0438\u0454\u042e\u0451\u0414\u0427\u045c\u043e\u0438\u043f\u0457\u044d\u0452\u043d\u0437\u043a\u0432\u0456\u045f\u0441\u0460\u042d\u044c\u043a\u0441\u0469\u042f\u0473\u0443\u0473\u044a\u0463\u0478\u0445\u043e",
                                (byte) 11, 67);
                        encryptedStrings[1] = FieldDecoder.unscramble("\u042a\u0442\u0432\u0411\u0423\u040f\u0454\u0433\u0454\u0439\u0421\u041e",
                                (byte) 11, 67);
                        encryptedStrings[2] = EntryDecoder.reveal("\u050f\u053a\u051d\u04fc\u051d\u0538\u0537\u0507\u0547\u0534\u0512\u050f",
                                (byte) 11, 69);
                        encryptedStrings[3] = SymbolDecoder.decode("\u00c6\u00db\u00da\u0107\u00c4\u0114\u00f2\u00d5\u00de\u00ea\u00cf\u00dd",
                                (byte) 11, 65);
                        encryptedStrings[4] = DescriptorDecoder.unmask("\u0106\u00f9\u00ea\u0110\u00fa\u010d\u00cb\u0111\u00f6\u00e2\u0112\u0111\u00f9\u00e8\u00d3\u0115\u0118\u00fb\u0100\u0115\u011c\u011d\u0122\u011a\u00e5\u0103\u00f7\u0108\u00e1\u00e8\u00fe\u0119",
                                (byte) 11, 66);
                        encryptedStrings[5] = ResourceDecoder.reveal("\u0528\u0514\u0521\u0544\u0500\u0543\u0521\u0544\u053a\u0542\u051a\u050f",
                                (byte) 11, 69);
                        encryptedStrings[6] = FragmentDecoder.decipher("\u0421\u0446\u041a\u0410\u043e\u0422\u0452\u044b\u0429\u042a\u0448\u0454\u044a\u0432\u0451\u044f\u0452\u0418\u041d\u042a\u0451\u042d\u0455\u045a\u0455\u0437\u0439\u045e\u0438\u0426\u0465\u046a\u042b\u044d\u0464\u0470\u0445\u042f\u046f\u044f\u044d\u0445\u0451\u0430\u0457\u046d\u0438\u044f\u0470\u047a\u0453\u043a\u0477\u0451\u0483\u0480\u0479\u0445\u0466\u047d\u044b\u044a\u0458\u0485",
                                (byte) 11, 68);
                    }
                    case 2 -> {
                        encryptedStrings[0] = KeyDecoder.decipher("\u0449\u0451\u0420\u0408\u040a\u041f\u044a\u0455\u0454\u044b\u0425\u041e",
                                (byte) 11, 68);
                    }
                    case 4 -> {
                        encryptedStrings[0] = KeyDecoder.decode("\u00e5\u00f9\u00ee\u00d0\u010a\u0109\u00e5\u00dd\u00ce\u00ee\u0101\u00ed\u00d3\u00e7\u00d7\u00d6\u00f9\u011e\u00f8\u00fa\u00dd\u011c\u0100\u010e\u0102\u00f1\u00f0\u0112\u0102\u0128\u0122\u00e7",
                                (byte) 11, 65);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes the original throwable on unchanged, checked ones included, so class
            // initialization fails with the real cause.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long randomVal) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on randomVal, never on index. It is computed on every call but used
        // only when the cache slot is empty.
        long actualKey = randomVal ^ 0x4cL ^ 0x92f13b8dd4caed54L;

        // A filled slot is returned without any further work. Two threads that miss at the same
        // time may both decrypt the slot and store the same text.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                // The cipher and key factory are created anew on each cache miss, and a failure to
                // create either becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (66 + 3), (byte) (29 + 54),
                        (byte) (25 + 22), (byte) (12 + 55), 66, (byte) (45 + 22), (byte) (28 + 19), (byte) (76 + 4),
                        (byte) (34 + 41), (byte) (50 + 17), (byte) (68 + 15), 53, (byte) (7 + 73), (byte) (39 + 58),
                        (byte) (69 + 31), (byte) (43 + 57), (byte) (64 + 41), (byte) (11 + 99), (byte) (92 + 11)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(ErrorMessageDecoder.decipher("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0833\u082d\u0828\u0831\u083b\u082b\u081f\u0813\u0836\u082d\u0830\u0822\u0823\u083d", (byte) 57, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored entry, decrypts it with doFinal, reads the bytes as UTF-8
            // and keeps the result for later calls.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return stringCache[index];
    }

    // Bootstrap method, looked up by name; binds call sites to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method a using a method type parsed from a decoded descriptor and
            // this class's loader. asType then adapts it to the type the call site requests, and
            // any failure in this chain reaches the catch.
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder.reveal("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539", (byte) 45, 69), ChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the call site name and type so the failed binding can be
            // identified.
            throw new RuntimeException(PatternDecoder.unscramble("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u080f\u0809\u0804\u080d\u0817\u0807\u07fb\u07ef\u0812\u0809\u080c\u07fe\u07ff\u0819\u0495", (byte) 45, 67) + name + FragmentDecoder.unmask("\u0113", (byte) 45, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the throwable propagates as it is, without wrapping. The
     * RuntimeException return type lets callers write throw rethrow(t), so the compiler sees the
     * path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds one binding result, either the bound value or the LinkageError raised while binding. A
     * failed binding is therefore replayed on later calls instead of being retried.
     */
    static private final class Linkage {

        /**
         * Slot 0 serves linkString0, slot 1 holds the bootstrap handle from linkHandle, and slots
         * 2 through 7 serve linkString1 through linkString6.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot. When threads race, the losers' results are
         * discarded and every caller gets back the first one stored.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, the name and the type. The result must be a
         * CallSite whose target type equals arguments[2], the requested type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. The bootstrap's
         * result goes through an identity handle for the class in arguments[2], which casts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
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
            // The cause is set to e's own cause when it has one, otherwise to e.
            error.initCause((e.getCause() == null ? e : e.getCause()));
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Binds slot 0 on first use through linkHandle and site, and caches a LinkageError if binding
     * fails. invokeExact then needs exactly int and long arguments and a String result, as given
     * by decryptType.
     */
    private static String linkString0(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Inside c the name only appears in the error message; the bound target is a() for
                // every site.
                linkage = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 1 holds the handle to c. Reflective failures are turned into LinkageErrors by failure
     * and cached, so later calls rethrow the same error.
     */
    private static MethodHandle linkHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match c's signature exactly, Lookup, String and MethodType returning Object, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) returning String. Both the target type check in site and every
     * invokeExact call depend on this.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same binding scheme as linkString0, on slot 2. It supplies the console text used when
     * arguments were given.
     */
    private static String linkString1(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Same binding scheme on slot 3. It supplies the console text used when no arguments were
     * given.
     */
    private static String linkString2(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Same binding scheme on slot 4. It supplies the separator for joining the console arguments.
     */
    private static String linkString3(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Same binding scheme on slot 5. It supplies the usage format pattern.
     */
    private static String linkString4(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Same binding scheme on slot 6. It supplies the text logged before the player name.
     */
    private static String linkString5(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Same binding scheme on slot 7. It supplies the text logged between the name and the host
     * address.
     */
    private static String linkString6(int siteIndex, long seed) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
