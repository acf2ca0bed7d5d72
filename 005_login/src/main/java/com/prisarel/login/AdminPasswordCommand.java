/*
 * Lets an administrator set a new password for a named account. handle checks the argument count,
 * resolves the account, enforces the configured length bounds and a must-differ check, and fires a
 * change event that can stop the change. It then updates the password under the account's lock and
 * reports the result. The literal text in the usage, log and reply lines comes from a string table
 * that the static initializer fills: each text helper links a call site once, through the
 * bootstrap method c, to a(int, long), which decrypts one entry and caches it in decodedCache.
 * Linked sites, and any link failures, are kept per slot in CallSiteCache.cells, so the class must
 * finish static initialization before the constructor builds its arguments from those helpers.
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
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor passes the command's identity to the base class, and handle does all the
 * per-call work; the static members below only produce the command's strings and numeric
 * constants.
 */
public class AdminPasswordCommand extends BaseCommand {

    public AdminPasswordCommand(LoginPlugin2 plugin) {
        // Every argument to super is built from static state, because the instance cannot be used
        // before super returns. The second helper receives labelKey ^ labelKeyMask, so a(int,
        // long) gets the XOR of the two fields, not either one alone.
        super(plugin, nameText(nameIndex & allBitsMask, nameKey), labelText(labelIndex, labelKey ^ labelKeyMask), firstFlag != 0, secondFlag != 0, build());
    }

    private static String[] build() {
        // Only the slot at zeroIndex is filled. Any further slots allowed by aliasCount would stay
        // null, and an aliasCount of zero would make the store throw
        // ArrayIndexOutOfBoundsException.
        String[] aliases = new String[aliasCount];
        aliases[zeroIndex] = aliasText(aliasIndex, aliasKey);
        return aliases;
    }

    @Override
    public void handle(MessageSender4 sender, String[] args) {
        // Any other argument count, too few or too many, stops here. The later reads of
        // args[targetArgIndex] and args[passwordArgIndex] rely on this check to stay inside the
        // array.
        if (args.length != expectedArgCount) {
            KeyMask key = KeyMask.usage;
            Object[] values = new Object[usageArgCount];
            // The usage line is prefix + lower-cased command name + suffix. Locale.ENGLISH keeps
            // the lower-casing independent of the server's default locale; under Turkish rules,
            // for example, 'I' would become a dotless 'ı'.
            values[firstIndex] = usagePrefixText(usagePrefixIndex, usagePrefixKey ^ usagePrefixKeyMask) + getName2().toLowerCase(Locale.ENGLISH) + usageSuffixText(usageSuffixIndex & usageSuffixIndexMask, usageSuffixKey);
            MessageSender.send(sender, key, values);
            return;
        }

        // Created before any check, although only the timing line at the end of a successful
        // change reads it.
        StatusBuilder statusBuilder = new StatusBuilder();

        UserManager userManager = this.plugin.getUserManager();
        // resolveAccount receives the sender, the inherited mode, the whole argument array and the
        // target name. A null result ends the command here without a further message from this
        // method.
        AccountData2 accountData = userManager.resolveAccount(sender, super.mode, args, args[targetArgIndex]);
        if (accountData == null) {
            return;
        }

        // An account that resolves but is not registered cannot be given a password, so the
        // command stops before any length check.
        if (!accountData.isRegistered()) {
            MessageSender.send(sender, KeyMask.notRegistered, new Object[emptyArgArraySize]);
            return;
        }

        String password = args[passwordArgIndex];
        int passwordLength = password.length();
        // Both bounds are inclusive: the length must be at least minLength and at most
        // maxLength. With settings 4 and 16, lengths 4 to 16 pass and 3 and 17 are refused. Length
        // counts UTF-16 chars, so a character outside the BMP counts as two.
        if (passwordLength < Argon2Settings.minLength.getValue()) {
            MessageSender.send(sender, KeyMask.tooShort, new Object[tooShortArgCount]);
            return;
        }

        if (passwordLength > Argon2Settings.maxLength.getValue()) {
            MessageSender.send(sender, KeyMask.tooLong, new Object[tooLongArgCount]);
            return;
        }

        // A new password equal to the current one is refused before any event fires, so no event
        // is raised for a change that would alter nothing.
        if (userManager.isSamePassword(accountData, password)) {
            MessageSender.send(sender, KeyMask.sameAsOld, new Object[badFormatArgCount]);
            return;
        }

        // The stored account name, not the raw argument, is used for the player lookup, the events
        // and the messages that follow.
        String account = accountData.getName();
        AuthPlayer authPlayer = this.plugin.getPlayerRegistry().getPlayer(account);
        // An online player's UUID takes precedence. For an offline account the stored UUID is
        // used, so both events get a UUID from one source or the other.
        UUID proUUID = authPlayer != null ? authPlayer.getUniqueId() : accountData.getUniqueId();

        // Event arguments are positional. The slot constants must match the order the event
        // expects, and changeEventArgCount must exceed the largest slot index, or the stores throw
        // ArrayIndexOutOfBoundsException.
        Object[] changeArgs = new Object[changeEventArgCount];
        changeArgs[changeEventPlayerSlot] = authPlayer;
        changeArgs[changeEventUuidSlot] = proUUID;
        changeArgs[changeEventNameSlot] = account;
        changeArgs[changeEventSourceSlot] = ChangePasswordSource.BY_ADMIN;
        // When fireEvent returns false, nothing is written and no reply is sent, so the event
        // handling can veto an administrator's change.
        if (!this.plugin.fireEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            return;
        }

        // The update, the log line, the update event and all replies run while holding
        // accountData.lock. Any thread that synchronizes on the same object cannot interleave with
        // this sequence.
        synchronized (accountData.lock) {
            // updatePassword reports success as a boolean. On false, control skips this block and
            // reaches the two failure messages after it.
            if (userManager.updatePassword(accountData, password)) {
                // The log line names both the changed account and the sender. Each text piece
                // comes from its own helper with its own index and key; the middle piece receives
                // a key XORed with a mask.
                Logger2.log(logPrefixText(logPrefixIndex, logPrefixKey) + account + logMiddleText(logMiddleIndex, logMiddleKey ^ logMiddleKeyMask) + sender.getName() + logSuffixText(logSuffixIndex & logSuffixIndexMask, logSuffixKey), new Object[logArgCount]);

                // Unlike the change event, this one fires only after the stored password has
                // changed. It carries the new plaintext password in updatePasswordSlot, together
                // with the same player, UUID and name values.
                Object[] updateArgs = new Object[updateArgCount];
                updateArgs[updatePlayerSlot] = authPlayer;
                updateArgs[updateUuidSlot] = proUUID;
                updateArgs[updateNameSlot] = account;
                updateArgs[updatePasswordSlot] = password;
                updateArgs[updateSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);

                // The account owner is told only while online, since authPlayer is null for an
                // offline account.
                if (authPlayer != null) {
                    MessageSender.send(authPlayer, KeyMask.changedNotice, new Object[noticeArgCount]);
                }

                // The title message is sent with two float values that the static initializer
                // builds from int bit patterns.
                MessageSender.send(sender, ExportEvent.titleMessage, progressOffset, progressScale);
                MessageSender.send(sender, successPrefixText(successPrefixIndex, successPrefixKey) + account + successSuffixText(successSuffixIndex & successSuffixIndexMask, successSuffixKey), new Object[successArgCount]);

                MessageSender.send(sender, detailText(detailIndex, detailKey), new Object[emptyArgCount]);
                // passwordTimeout is formatted as milliseconds by the StatusBuilder created at the
                // top of the method, and the result is wrapped in decrypted prefix and suffix
                // text.
                MessageSender.send(sender, timingPrefixText(timingPrefixIndex, timingPrefixKey ^ timingPrefixKeyMask) + statusBuilder.format(TimeUnit.MILLISECONDS, passwordTimeout) + timingSuffixText(timingSuffixIndex & timingSuffixIndexMask, timingSuffixKey), new Object[timingArgCount]);
                return;
            }

            // Reached only when updatePassword returned false. The sender gets the failure message
            // first, then the message is sent to authPlayer.
            MessageSender.send(sender, KeyMask.changeFailed, new Object[failArgCount]);
            MessageSender.send(authPlayer, ExportEvent.playerMessage);
        }
    }

    // Decrypts and caches one entry of the string table; the bootstrap method links to it by name.
    private static String a(int decodeId, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // k1 comes from k by XOR with two fixed values. The cache is keyed by decodeId alone, so k
        // matters only on the first call for an index; later calls return the string decrypted on
        // that first call, whatever k they pass.
        long k1 = (long)0x21 ^ k ^ (long)0x3755ecd54e4cd5d1L;
        if (decodedCache[decodeId] == null) {
            Cipher decoder;
            SecretKeyFactory factory;
            try {
                // The cipher and the key factory are looked up by algorithm names that are built
                // from byte arrays. A failed lookup is rethrown as a RuntimeException, so the
                // checked exceptions in the method's throws clause come only from the key and
                // decryption steps.
                decoder = Cipher.getInstance(new String(
                        new byte[]{(byte)(17 + 51), (byte)(27 + 42), (byte)0x53, (byte)(25 + 22), (byte)(13 + 54), (byte)(49 + 17), (byte)(45 + 22), (byte)0x2f, (byte)(71 + 9), (byte)(48 + 27), (byte)(15 + 52), (byte)(71 + 12), (byte)(52 + 1), (byte)(50 + 30), (byte)(29 + 68), (byte)(69 + 31), (byte)(55 + 45), (byte)(86 + 19), (byte)(53 + 57), (byte)(72 + 31)},
                        StandardCharsets.UTF_8
                ));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)0x44, (byte)(46 + 23), (byte)(27 + 56)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04fa\u04fb\u04f0\u04fc\u04f3\u04ee\u04fa\u04f3\u0507\u04e7\u04e6\u04d5\u04ea\u04e6\u050d", (byte) 0x53, 0x41));
            }

            // Splits k1 into eight bytes, most significant first: byte i is k1 shifted left by i
            // bytes, keeping the top eight bits. For k1 = 0x0102030405060708 this gives 1, 2, 3,
            // 4, 5, 6, 7, 8, which DESKeySpec then reads as the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k1 >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (k1 << (i * 8) >>> 56);
                i++;
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from the factory through a DESKeySpec
            // over keyBytes, and the IV is eight bytes long to match the block size the spec's key
            // expects.
            decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, decrypted, read as UTF-8 and
            // stored, so decodedCache[decodeId] is non-null after the first successful call.
            decodedCache[decodeId] = new String(decoder.doFinal(Base64.getDecoder().decode(encodedStrings[decodeId])), StandardCharsets.UTF_8);
        }
        return decodedCache[decodeId];
    }

    // Fills the encoded string table; the loop only runs its first pass.
    private static void loadEncodedStrings() {
        try {
            stringCipherKey = 8346657222013253161L;
            long k1 = stringCipherKey ^ (long)0x3755ecd54e4cd5d1L;
            Cipher decoder = Cipher.getInstance(new String(
                    new byte[]{(byte)(24 + 44), (byte)(54 + 15), (byte)(16 + 67), (byte)(38 + 9), (byte)(64 + 3), (byte)0x42, (byte)0x43, (byte)(27 + 20), (byte)(10 + 70), (byte)(73 + 2), (byte)(32 + 35), (byte)(5 + 78), (byte)(12 + 41), (byte)(10 + 70), (byte)(90 + 7), (byte)(19 + 81), (byte)(83 + 17), (byte)(5 + 100), (byte)(4 + 106), (byte)(30 + 73)},
                    StandardCharsets.UTF_8
            ));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)0x44, (byte)0x45, (byte)(10 + 73)}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k1 >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (k1 << (i * 8) >>> 56);
                i++;
            }

            decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int modCount = 1;
            int index = 0;
            // On its one pass, case 0 writes entries 0 through 12 of encodedStrings. The array
            // must therefore hold at least thirteen entries, and the static initializer allocates
            // it before calling this method.
            while (index < modCount) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u040a\u0429\u03ec\u0404\u042e\u0422\u03f9\u03f3\u040f\u0433\u0436\u03fc\u0417\u03f9\u042e\u040e\u0439\u0442\u0424\u043c\u0449\u0421\u040e\u040f", (byte) 2, 67);
                        encodedStrings[1] = StringDecoder7.C("\u0405\u041f\u0421\u0421\u040f\u0439\u0422\u03fa\u0426\u042d\u041f\u0418\u043b\u040e\u03f4\u040b\u0416\u0443\u042f\u0406\u0430\u0400\u0419\u0406\u043d\u0425\u043c\u041e\u040a\u0420\u042c\u0451\u0451\u0443\u0429\u0432\u0457\u044a\u044d\u0449\u0452\u0457\u043a\u044e\u0435\u0449\u045d\u0435\u0434\u0466\u045e\u0464\u0430\u0441\u042e\u042f", (byte) 2, 67);
                        encodedStrings[2] = StringDecoder7.E("\u050d\u052c\u04ef\u0507\u0531\u0525\u04fc\u04f6\u0512\u0536\u0538\u0519\u053d\u052d\u0505\u051c\u04f9\u051a\u0516\u0520\u0544\u0514\u0511\u0512", (byte) 2, 69);
                        encodedStrings[3] = StringDecoder7.E("\u0516\u04f5\u0514\u050c\u050b\u0514\u04ef\u0533\u051f\u0521\u0516\u0531\u052c\u051a\u053a\u04fe\u0514\u0522\u0501\u0546\u053f\u054a\u0511\u0512", (byte) 2, 69);
                        encodedStrings[4] = StringDecoder7.D("\u03fe\u0403\u040d\u042a\u03f2\u0423\u042c\u03fa\u0409\u0407\u041d\u03ff\u042b\u03f8\u040a\u042f\u03ff\u03fb\u0418\u041e\u0448\u0433\u0445\u041b\u041b\u0437\u0405\u0447\u044b\u0428\u040e\u040b\u041f\u0456\u0442\u0434\u0442\u0436\u0425\u0424\u0431\u0413\u042e\u0423", (byte) 2, 68);
                        encodedStrings[5] = StringDecoder7.D("\u040a\u0404\u03f5\u042d\u040f\u042a\u040f\u03f3\u0428\u041c\u0412\u0403", (byte) 2, 68);
                        encodedStrings[6] = StringDecoder7.C("\u0427\u0412\u0402\u03ef\u0426\u0422\u0415\u040a\u0418\u040e\u0437\u043d\u03fc\u040f\u0442\u043f\u0410\u0436\u041e\u041f\u0429\u0400\u0401\u0402\u0437\u0403\u0448\u0420\u0445\u043e\u043f\u042a\u0447\u0456\u044f\u042e\u040e\u0441\u0422\u042b\u0438\u043a\u0453\u0440\u045d\u041b\u0422\u044f\u0430\u041b\u0440\u0438\u0450\u0441\u042e\u042f", (byte) 2, 67);
                        encodedStrings[7] = StringDecoder7.D("\u03ef\u042e\u0413\u0403\u0420\u042f\u041b\u03fa\u041b\u0437\u041e\u0403", (byte) 2, 68);
                        encodedStrings[8] = StringDecoder7.C("\u0407\u0428\u0401\u03ff\u0403\u0437\u0414\u041b\u03f2\u040f\u043d\u03fc\u041a\u0422\u0417\u0436\u042d\u0424\u0446\u0426\u0431\u0418\u044b\u0402\u0408\u043e\u042f\u0425\u0444\u0419\u040c\u044a\u043f\u040e\u041f\u0454\u044f\u0417\u0434\u0427\u043d\u045c\u0418\u042c\u0456\u042a\u045e\u0454\u0459\u0435\u0451\u042f\u0458\u044a\u0434\u0469\u0454\u0429\u046c\u0448\u0448\u0445\u043a\u0462", (byte) 2, 67);
                        encodedStrings[9] = StringDecoder7.A("\u00dd\u00b7\u00ed\u00be\u00fb\u00fd\u00f1\u00ff\u00ba\u00fa\u00f9\u00d6\u00fb\u0109\u00bc\u0106\u00fb\u00e8\u00c5\u00cb\u00ff\u010f\u00d6\u00d7", (byte) 2, 65);
                        encodedStrings[10] = StringDecoder7.D("\u0431\u03fe\u0437\u042e\u0437\u040b\u040c\u042f\u0425\u03f7\u03f5\u0403", (byte) 2, 68);
                        encodedStrings[11] = StringDecoder7.E("\u0502\u052f\u0501\u0533\u0530\u04f7\u0508\u052e\u0530\u0512\u051f\u04f4\u0540\u053a\u0501\u051a\u0518\u0529\u0516\u0535\u0501\u0506\u0539\u0540\u0505\u0539\u0551\u052b\u0553\u054b\u0521\u0537\u0531\u0549\u0511\u0542\u054e\u0530\u055e\u054d\u0551\u055a\u0535\u0526", (byte) 2, 69);
                        encodedStrings[12] = StringDecoder7.E("\u0529\u0528\u0536\u0507\u0527\u0533\u050c\u0532\u0511\u050f\u051d\u0506", (byte) 2, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u050d\u052c\u04ef\u0507\u0531\u0525\u04fc\u04f6\u0512\u0536\u0539\u04fa\u053f\u0514\u0523\u051e\u0537\u0537\u0549\u0515\u054b\u0514\u0511\u0512", (byte) 2, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0508\u0522\u0524\u0524\u0512\u053c\u0525\u04fd\u0529\u0530\u0522\u051b\u053e\u0511\u04f7\u050e\u0519\u0546\u0532\u0509\u0533\u0503\u051c\u0509\u0540\u0528\u053f\u0521\u050d\u0523\u052f\u0554\u0554\u0546\u052c\u0535\u055a\u054d\u0550\u054c\u0555\u055a\u053d\u0543\u0536\u0535\u053f\u0535\u0534\u051e\u0536\u0548\u0554\u0534\u0531\u0532", (byte) 2, 70);
                        encodedStrings[2] = StringDecoder7.D("\u040a\u0429\u03ec\u0404\u042e\u0422\u03f9\u03f3\u040f\u0433\u0434\u0411\u0430\u0433\u0421\u03ff\u0442\u043b\u0435\u0417\u043b\u0415\u0440\u0429\u0406\u0441\u040d\u044c\u040b\u043e\u0446\u0429", (byte) 2, 68);
                        encodedStrings[3] = StringDecoder7.A("\u00db\u00ba\u00d9\u00d1\u00d0\u00d9\u00b4\u00f8\u00e4\u00e6\u00dd\u00fc\u00e5\u00d8\u00ca\u00dd\u0108\u00fb\u00e6\u00d9\u00cf\u00ff\u00d6\u00d7", (byte) 2, 65);
                        encodedStrings[4] = StringDecoder7.A("\u00c6\u00cb\u00d5\u00f2\u00ba\u00eb\u00f4\u00c2\u00d1\u00cf\u00e5\u00c7\u00f3\u00c0\u00d2\u00f7\u00c7\u00c3\u00e0\u00e6\u0110\u00fb\u010d\u00e3\u00e3\u00ff\u00cd\u010f\u0113\u00f0\u00d6\u00d3\u0107\u00f6\u00da\u00df\u00f1\u00df\u00fd\u010d\u010c\u00f0\u00e5\u00eb", (byte) 2, 65);
                        encodedStrings[5] = StringDecoder7.F("\u04f2\u0526\u04f4\u0508\u0535\u050e\u0513\u0536\u0510\u0537\u0519\u0506", (byte) 2, 70);
                        encodedStrings[6] = StringDecoder7.B("\u00ef\u00da\u00ca\u00b7\u00ee\u00ea\u00dd\u00d2\u00e0\u00d6\u00ff\u0105\u00c4\u00d7\u010a\u0107\u00d8\u00fe\u00e6\u00e7\u00f1\u00c8\u00c9\u00ca\u00ff\u00cb\u0110\u00e8\u010d\u0106\u0107\u00f2\u010f\u011e\u0117\u00f6\u00d6\u0109\u00ea\u00f3\u0100\u0102\u0119\u00f5\u0120\u00fc\u00fd\u00f8\u0106\u00e5\u0117\u00ee\u010b\u0103\u0124\u00f2\u011e\u0124\u00ef\u0108\u012e\u0133\u0129\u00f7", (byte) 2, 66);
                        encodedStrings[7] = StringDecoder7.F("\u0528\u0538\u0502\u050c\u050c\u051b\u0517\u0536\u053c\u0500\u0519\u0506", (byte) 2, 70);
                        encodedStrings[8] = StringDecoder7.B("\u00cf\u00f0\u00c9\u00c7\u00cb\u00ff\u00dc\u00e3\u00ba\u00d7\u0105\u00c4\u00e2\u00ea\u00df\u00fe\u00f5\u00ec\u010e\u00ee\u00f9\u00e0\u0113\u00ca\u00d0\u0106\u00f7\u00ed\u010c\u00e1\u00d4\u0112\u0107\u00d6\u00e7\u011c\u0117\u00df\u00fc\u00ef\u0105\u0124\u00e0\u00f4\u011e\u00f2\u0126\u011c\u0121\u00fd\u0119\u00f7\u0120\u010d\u0104\u0104\u012c\u0122\u011e\u0126\u0137\u0137\u0107\u012a", (byte) 2, 66);
                        encodedStrings[9] = StringDecoder7.A("\u00dd\u00b7\u00ed\u00be\u00fb\u00fd\u00f1\u00ff\u00ba\u00fa\u00f8\u00ef\u00f1\u0101\u00e7\u00fe\u00d7\u010e\u00ea\u00db\u00ef\u00e3\u010b\u0100\u00f0\u0113\u00cc\u00d0\u00d2\u00e8\u00f4\u0119", (byte) 2, 65);
                        encodedStrings[10] = StringDecoder7.E("\u0520\u0519\u050b\u0534\u050a\u053d\u052c\u052b\u050d\u0534\u0519\u0506", (byte) 2, 69);
                        encodedStrings[11] = StringDecoder7.A("\u00c7\u00f4\u00c6\u00f8\u00f5\u00bc\u00cd\u00f3\u00f5\u00d7\u00e4\u00b9\u0105\u00ff\u00c6\u00df\u00dd\u00ee\u00db\u00fa\u00c6\u00cb\u00fe\u0105\u00ca\u00fe\u0116\u00f0\u0118\u0110\u00e6\u00fc\u0110\u0118\u00ff\u00e9\u00fd\u0121\u011c\u0112\u00ed\u00f2\u010f\u00e4\u00df\u00f9\u00e0\u0119\u00f9\u0109\u00e5\u0100\u00fd\u011f\u00f6\u00f7", (byte) 2, 65);
                        encodedStrings[12] = StringDecoder7.E("\u0532\u050b\u050c\u0528\u052e\u053d\u0533\u050e\u051a\u051d\u0538\u0519\u0513\u0539\u04fb\u04fc\u0511\u04fe\u0541\u0512\u0513\u0514\u0511\u0512", (byte) 2, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0405\u0429\u042a\u03f1\u0439\u042a\u043a\u0437\u041c\u0405\u042c\u0403", (byte) 2, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u0435\u0400\u0412\u0433\u0409\u0415\u041a\u0427\u040f\u042b\u0419\u0417\u0435\u0433\u03fb\u0415\u0404\u0403\u0431\u0419\u0437\u0447\u040e\u040f", (byte) 2, 67);
                        break;
                    default:
                        break;
                }

                index++;
            }
        } catch (Throwable t) {
            // Every failure, checked or not, leaves through rethrow without wrapping. Because this
            // runs from the static initializer, a non-Error throwable reaches callers as
            // ExceptionInInitializerError, and the class is then unusable.
            throw rethrow(t);
        }
    }

    /**
     * The type variable T makes the compiler treat the throw as unchecked. At run time the cast is
     * erased and t is thrown unchanged. The RuntimeException return type lets callers write throw
     * rethrow(t), which satisfies flow analysis even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Field initializers like this one run in textual order before the static block below.
     * Rotating zero by any distance is still zero.
     */
    private static int nameIndex = Integer.rotateLeft(0x0, -173);
    /**
     * Reversing the bits of all ones gives all ones, so ANDing with this mask leaves the other
     * operand unchanged.
     */
    private static int allBitsMask = Integer.reverse(0xffffffff);
    private static long nameKey;
    private static int labelIndex;
    private static long labelKey;
    private static long labelKeyMask;
    private static int firstFlag;
    private static int secondFlag;
    private static int aliasCount;
    private static int zeroIndex;
    private static int aliasIndex;
    private static long aliasKey;
    private static int expectedArgCount;
    private static int usageArgCount;
    private static int firstIndex;
    private static int usagePrefixIndex;
    private static long usagePrefixKey;
    private static long usagePrefixKeyMask;
    private static int usageSuffixIndex;
    private static int usageSuffixIndexMask;
    private static long usageSuffixKey;
    private static int targetArgIndex;
    private static int emptyArgArraySize;
    private static int passwordArgIndex;
    private static int tooShortArgCount;
    private static int tooLongArgCount;
    private static int badFormatArgCount;
    private static int changeEventArgCount;
    private static int changeEventPlayerSlot;
    private static int changeEventUuidSlot;
    private static int changeEventNameSlot;
    private static int changeEventSourceSlot;
    private static int failArgCount;
    private static int logPrefixIndex;
    private static long logPrefixKey;
    private static int logMiddleIndex;
    private static long logMiddleKey;
    private static long logMiddleKeyMask;
    private static int logSuffixIndex;
    private static int logSuffixIndexMask;
    private static long logSuffixKey;
    private static int logArgCount;
    private static int updateArgCount;
    private static int updatePlayerSlot;
    private static int updateUuidSlot;
    private static int updateNameSlot;
    private static int updatePasswordSlot;
    private static int updateSourceSlot;
    private static int noticeArgCount;
    /**
     * Both values are set through Float.intBitsToFloat from reversed int bit patterns, and they
     * are used only as the two extra arguments of the title message.
     */
    private static float progressOffset, progressScale;
    private static int successPrefixIndex;
    private static long successPrefixKey;
    private static int successSuffixIndex;
    private static int successSuffixIndexMask;
    private static long successSuffixKey;
    private static int successArgCount;
    private static int detailIndex;
    private static long detailKey;
    private static int emptyArgCount;
    private static int timingPrefixIndex;
    private static long timingPrefixKey;
    private static long timingPrefixKeyMask;
    private static int passwordTimeout;
    private static int timingSuffixIndex;
    private static int timingSuffixIndexMask;
    private static long timingSuffixKey;
    private static int timingArgCount;
    /**
     * These are the lengths of decodedCache and encodedStrings. a(int, long) indexes both arrays
     * with the same decodeId, so any id it is given must be valid in both.
     */
    private static int decryptedCount, encodedCount;
    private static long stringCipherKey;
    /**
     * Entry i stays null until a(i, k) first succeeds; from then on it holds the decrypted text of
     * encodedStrings[i].
     */
    private static String[] decodedCache;
    /**
     * Holds Base64 text for a(int, long). It is written only by loadEncodedStrings during static
     * initialization.
     */
    private static String[] encodedStrings;

    static {
        // Each constant is restored from a bit-reversed or rotated literal. Several keys repeat,
        // so different helpers can pass the same key value to a(int, long).
        nameKey = Long.reverse(1183936780413610958L);
        labelIndex = Integer.rotateLeft(0x20000, -49);
        labelKey = Long.reverse(-7751204880289453106L);
        labelKeyMask = Long.reverse(-8935141660703064064L);
        firstFlag = Integer.rotateLeft(0x10000, -208);
        secondFlag = Integer.reverse(0x0);
        aliasCount = Integer.rotateLeft(0x400, -10);
        zeroIndex = Integer.rotateLeft(0x0, -210);
        aliasIndex = Integer.reverse(0x40000000);
        aliasKey = Long.reverse(1183936780413610958L);
        expectedArgCount = Integer.rotateLeft(0x18000000, -59);
        usageArgCount = Integer.reverse(0x80000000);
        firstIndex = Integer.reverse(0x0);
        usagePrefixIndex = Integer.rotateLeft(0x600, -201);
        usagePrefixKey = Long.reverse(-7751204880289453106L);
        usagePrefixKeyMask = Long.reverse(-8935141660703064064L);
        usageSuffixIndex = Integer.reverse(0x20000000);
        usageSuffixIndexMask = Integer.reverse(0xffffffff);
        usageSuffixKey = Long.reverse(1183936780413610958L);
        targetArgIndex = Integer.rotateLeft(0x40, -198);
        emptyArgArraySize = Integer.reverse(0x0);
        passwordArgIndex = Integer.reverse(0x40000000);
        tooShortArgCount = Integer.rotateLeft(0x0, -121);
        tooLongArgCount = Integer.reverse(0x0);
        badFormatArgCount = Integer.rotateLeft(0x0, -228);
        changeEventArgCount = Integer.reverse(0x20000000);
        changeEventPlayerSlot = Integer.reverse(0x0);
        changeEventUuidSlot = Integer.rotateLeft(0x8000, -111);
        changeEventNameSlot = Integer.reverse(0x40000000);
        changeEventSourceSlot = Integer.reverse(0xc0000000);
        failArgCount = Integer.reverse(0x0);
        logPrefixIndex = Integer.reverse(0xa0000000);
        logPrefixKey = Long.reverse(1183936780413610958L);
        logMiddleIndex = Integer.rotateLeft(0xc0, -133);
        logMiddleKey = Long.reverse(-7751204880289453106L);
        logMiddleKeyMask = Long.reverse(-8935141660703064064L);
        logSuffixIndex = Integer.reverse(0xe0000000);
        logSuffixIndexMask = Integer.reverse(0xffffffff);
        logSuffixKey = Long.reverse(1183936780413610958L);
        logArgCount = Integer.reverse(0x0);
        updateArgCount = Integer.reverse(0xa0000000);
        updatePlayerSlot = Integer.reverse(0x0);
        updateUuidSlot = Integer.reverse(0x80000000);
        updateNameSlot = Integer.rotateLeft(0x8000, -142);
        updatePasswordSlot = Integer.reverse(0xc0000000);
        updateSourceSlot = Integer.rotateLeft(0x100000, -18);
        noticeArgCount = Integer.reverse(0x0);
        progressOffset = Float.intBitsToFloat(Integer.reverse(3714));
        progressScale = Float.intBitsToFloat(Integer.reverse(514));
        successPrefixIndex = Integer.reverse(0x10000000);
        successPrefixKey = Long.reverse(1183936780413610958L);
        successSuffixIndex = Integer.rotateLeft(0x12000, -13);
        successSuffixIndexMask = Integer.reverse(0xffffffff);
        successSuffixKey = Long.reverse(1183936780413610958L);
        successArgCount = Integer.rotateLeft(0x0, -121);
        detailIndex = Integer.rotateLeft(0x140, -5);
        detailKey = Long.reverse(1183936780413610958L);
        emptyArgCount = Integer.rotateLeft(0x0, -160);
        timingPrefixIndex = Integer.rotateLeft(0x2c0, -166);
        timingPrefixKey = Long.reverse(-7751204880289453106L);
        timingPrefixKeyMask = Long.reverse(-8935141660703064064L);
        passwordTimeout = Integer.rotateLeft(0x100000, -211);
        timingSuffixIndex = Integer.reverse(0x30000000);
        timingSuffixIndexMask = Integer.rotateLeft(-1, -79);
        timingSuffixKey = Long.reverse(1183936780413610958L);
        timingArgCount = Integer.reverse(0x0);
        decryptedCount = Integer.reverse(0xb0000000);
        encodedCount = Integer.reverse(0xb0000000);
        // The arrays must be allocated before loadEncodedStrings runs. Calling it first would
        // throw NullPointerException on its first store and fail class initialization.
        decodedCache = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Bootstrap for the string call sites: links each one to the decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType targetType) {
        // The static method resolved is always the one named 'a', with a descriptor parsed at run
        // time. The requested name only appears in the failure message, so helpers that pass
        // different names all reach the same decrypting method.
        try {
            MethodHandle mh = lookup.findStatic(
                    AdminPasswordCommand.class,
                    new String(
                            new byte[]{'a'},
                            StandardCharsets.UTF_8
                    ),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("\u04e8\u050a\u050c\u04ec\u0510\u052f\u0527\u053d\u0529\u04f8\u0536\u052c\u053a\u0534\u04fd\u0522\u0544\u0543\u053b\u0541\u053b\u0510", (byte) 0x59, 0x44),
                            AdminPasswordCommand.class.getClassLoader()
                    )
            );
            // asType adapts the resolved handle to the caller's (int, long)String type.
            // CallSiteCache.site then checks that the returned site's target has exactly that
            // type.
            return new MutableCallSite(mh.asType(targetType));
        } catch (Exception ex) {
            // Any lookup, descriptor or adaptation failure becomes a RuntimeException whose
            // message includes the requested name and type, with the original exception attached
            // as its cause.
            throw new RuntimeException(StringDecoder7.A("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u0506\u0507\u04fc\u0508\u04ff\u04fa\u0506\u04ff\u0513\u04f3\u04f2\u04e1\u04f6\u04f2\u0519\u018b", (byte) 0x59, 0x41) + name + StringDecoder7.F("\u054f", (byte) 0x59, 0x46) + targetType.toString(), ex);
        }
    }

    // Each of the following methods is one linked call site that yields a decrypted string.
    private static String nameText(int index, long key) {
        // Cell 0 belongs to this helper, cell 1 holds the bootstrap handle, and cells 2 to 13
        // belong to the other twelve helpers, which fills all fourteen cells.
        CallSiteCache decoder = CallSiteCache.cells.get(0);
        if (decoder == null) {
            try {
                // The first caller links the site and stores it through keep. If two threads race,
                // compareAndSet admits only one holder, and both threads continue with the stored
                // one.
                decoder = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError ex) {
                // A LinkageError is cached in place of a site, so every later call rethrows that
                // same error instead of trying to link again.
                decoder = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The (int,
            // long) arguments and the (String) cast supply the (int, long)String type that site
            // checked.
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Throwables from the target, including the checked exceptions a(int, long) declares,
            // leave here unwrapped through pass.
            throw CallSiteCache.pass(t);
        }
    }

    private static String labelText(int index, long key) {
        // Same steps as nameText, using cell 2. The name handed to the bootstrap method differs,
        // but c ignores it except in error text.
        CallSiteCache decoder = CallSiteCache.cells.get(2);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String aliasText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(3);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Passes the same name as nameText but uses cell 4, so this helper links and caches its own
     * site separately.
     */
    private static String usagePrefixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(4);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String usageSuffixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(5);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String logPrefixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(6);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String logMiddleText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(7);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String logSuffixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(8);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String successPrefixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(9);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String successSuffixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(10);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String detailText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(11);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String timingPrefixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(12);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String timingSuffixText(int index, long key) {
        CallSiteCache decoder = CallSiteCache.cells.get(13);
        if (decoder == null) {
            try {
                decoder = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringIntLongType()), null);
            } catch (LinkageError ex) {
                decoder = CallSiteCache.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) decoder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        /**
         * Fourteen slots, indexed by the ids the helpers and bootstrapHandle pass to keep. An id
         * outside 0 to 13 would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever the cell holds after the attempt. That is the caller's new holder only
         * if the cell was still empty, so a cell never changes once it is set.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is thrown on every access, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args holds the lookup, name and type in that order, and args[2] is the requested
         * MethodType. A result that is not a CallSite, or whose target has another type, raises an
         * exception that is wrapped in BootstrapMethodError like any other non-Error throwable,
         * while Errors pass through unchanged.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the original failure stays in the chain.
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow: the erased cast lets checked throwables from
         * invokeExact pass through methods that do not declare them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, so the reflective lookup runs once no matter how many
        // helpers link sites.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(AdminPasswordCommand.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are converted through failure, so the cell holds a
                // LinkageError that get can throw on later calls.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // These slots match c's parameter list (Lookup, String, MethodType), with an Object
        // return. findStatic would fail with NoSuchMethodException if c's signature stopped
        // matching this type.
        Class<?>[] slots = new Class<?>[3];
        slots[0] = MethodHandles.Lookup.class;
        slots[1] = String.class;
        slots[2] = MethodType.class;
        return MethodType.methodType(Object.class, slots);
    }

    private static MethodType stringIntLongType() {
        // This builds (int, long)String, the type of a(int, long) and of every helper's
        // invokeExact call; site compares each linked target against it.
        Class<?>[] slots = new Class<?>[2];
        slots[0] = int.class;
        slots[1] = long.class;
        return MethodType.methodType(String.class, slots);
    }

}
