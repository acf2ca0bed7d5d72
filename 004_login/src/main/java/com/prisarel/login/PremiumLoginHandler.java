/*
 * Runs a command that switches an account's premium flag. A sender that is not a PlayerConnection
 * names one account: if it is premium, any other active record under that name is removed and the
 * flag and stored Mojang id are cleared; otherwise the flag is set. Either way the reply ends with
 * the elapsed seconds. A PlayerConnection acts only on its own account, and StringCipher.process
 * runs only after it is authenticated, registered, not premium and has given the right password.
 * The message text used here is kept as Base64 data in encryptedStrings and read back through
 * numbered decodeString methods. Those methods link call sites once, keep them in cacheFallback,
 * and reach a(), which decrypts and caches each plaintext.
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
import java.util.Objects;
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
 * All fields declared in this class are static, so every instance shares the string tables, the
 * call-site cache and the tuning numbers; per-instance state comes only from AbstractCommand.
 */
public class PremiumLoginHandler extends AbstractCommand {

    /**
     * The bridge reaches AbstractCommand before initializeMetadata runs, so that call sees a fully
     * built base object.
     */
    public PremiumLoginHandler(CommandHandler3 commandBridge) {
        super(commandBridge);
        initializeMetadata();
    }

    @Override
    protected void handleCommand(CommandSender2 commandSender, String usedAlias, String[] args) {
        // Both flags are read on every call, so a change to them applies to the next command
        // without a new handler; a disabled or blocked command returns with no message at all.
        if (!CommandFlags.ENABLED.asBoolean()) return;
        if (CommandFlags.BLOCKED.asBoolean()) return;

        // Any sender other than a PlayerConnection takes this branch, where the target account is
        // named in args rather than taken from the sender.
        if (!(commandSender instanceof PlayerConnection)) {
            // expectedArgCount is 1, so only a single argument, the username, is accepted; zero or
            // two arguments both get the usage line and nothing is looked up.
            if (args.length != expectedArgCount) {
                // The usage line is built as decoded prefix + alias + decoded suffix; the alias is
                // lower-cased with Locale.ENGLISH so the text does not depend on the default
                // locale, which for example would turn "I" into a dotless i under Turkish rules.
                Messenger2.send(
                        commandSender,
                        MessageKey.oneIndex,
                        decodeString0(site0IntArg, site0LongArgA ^ site0LongArgB) + usedAlias.toLowerCase(Locale.ENGLISH) + decodeString1(site1IntArg, site1LongArg)
                );
                return;
            }

            // Started before any lookup, so the seconds reported at the end include the account
            // lookup, any removal and the save.
            ElapsedTimer timer = new ElapsedTimer();
            AccountOps passwordChecker = accountStore.getAccountOps();
            String username = args[argIndexZero];
            // findAccount gets the sender, sourceName and the full args along with the name; a
            // null result ends the command here with no further reply from this method.
            AccountRecord2 accountRecord = passwordChecker.findAccount(commandSender, sourceName, args, username);
            if (accountRecord == null) return;

            // An unregistered account cannot change premium state, so it is refused before any
            // mode or flag is read.
            if (!accountRecord.isRegistered()) {
                Messenger2.send(commandSender, MessageKey.NOT_REGISTERED);
                return;
            }

            // An account in RESTRICTED login mode is refused with decoded text instead of a
            // MessageKey, and nothing is saved.
            if (accountRecord.getLoginMode() == LoginMode2.RESTRICTED) {
                Messenger2.sendText(
                        commandSender,
                        decodeString2(site2IntArg, site2LongArgA ^ site2LongArgB)
                );
                return;
            }

            // A premium account is switched off inside this block, which always returns; a
            // non-premium one skips it and reaches the enabling code below.
            if (accountRecord.isPremium()) {
                // allowFallback is 0, so the last argument is false; the name is loaded again with
                // null for the two middle arguments, and the result is compared by id next to find
                // a second record holding the same name.
                AccountRecord2 uPlayerAccount = passwordChecker.loadAccount(username, null, null, allowFallback != 0);
                // A failed reload stops the command before any record is changed.
                if (uPlayerAccount == null) {
                    Messenger2.send(commandSender, MessageKey.OPERATION_FAILED);
                    return;
                }

                // Only an active record whose id differs counts as a conflict; when the reload
                // returns this same account the ids match and nothing is removed. Objects.equals
                // also treats two null ids as equal, which skips removal.
                if (uPlayerAccount.isActive() && !Objects.equals(accountRecord.getId(), uPlayerAccount.getId())) {
                    // isLocalized chooses between two wordings that differ only in the decoded
                    // text around the conflicting account's name.
                    if (Messenger2.isLocalized()) {
                        Messenger2.sendText(
                                commandSender,
                                decodeString3(site3IntArg, site3LongArgA ^ site3LongArgB) + uPlayerAccount.getName() + decodeString4(site4IntArg, site4LongArgA ^ site4LongArgB)
                        );
                    } else {
                        Messenger2.sendText(
                                commandSender,
                                decodeString5(site5IntArg, site5LongArgA ^ site5LongArgB) + uPlayerAccount.getName() + decodeString6(site6IntArg, site6LongArgA ^ site6LongArgB)
                        );
                    }
                    // Sent in both wordings, before removal is attempted.
                    Messenger2.sendText(commandSender, decodeString7(site7IntArg, site7LongArgA ^ site7LongArgB));
                    // The conflicting record is removed before this account is saved; if removal
                    // fails the command stops and this account keeps its premium flag and Mojang
                    // id.
                    if (!passwordChecker.removeAccount(uPlayerAccount)) {
                        Messenger2.send(commandSender, MessageKey.OPERATION_FAILED);
                        return;
                    }
                }

                // The Mojang id has to be read before the next line nulls it, because it is
                // compared with the unique id after the save.
                UUID savedUUID = accountRecord.getMojangId();
                accountRecord.setMojangId(null);
                accountRecord.clearPremium();
                // Only the MOJANG_ID and PREMIUM columns are written. If the save fails, the
                // in-memory record has already been changed, but only an error is sent and no
                // success text follows.
                if (!passwordChecker.saveAccount(accountRecord, TableNames.MOJANG_ID, TableNames.PREMIUM)) {
                    Messenger2.send(commandSender, MessageKey.OPERATION_FAILED);
                    return;
                }

                // The unique id is read after the save. When it equals the Mojang id saved above
                // (for example both are the same UUID value), four extra lines are sent and two of
                // them print that UUID; a null saved id skips them because it is checked first.
                UUID fetchedUuid = accountRecord.getUniqueId();
                if (savedUUID != null && savedUUID.equals(fetchedUuid)) {
                    // Both wordings send three lines, and the third places the UUID between two
                    // decoded parts.
                    if (Messenger2.isLocalized()) {
                        Messenger2.sendText(
                                commandSender,
                                decodeString8(site8IntArg, site8LongArgA ^ site8LongArgB)
                        );
                        Messenger2.sendText(
                                commandSender,
                                decodeString9(site9IntArg, site9LongArgA ^ site9LongArgB)
                        );
                        Messenger2.sendText(
                                commandSender,
                                decodeString10(site10IntArg, site10LongArg) + fetchedUuid + decodeString11(site11IntArg, site11LongArg)
                        );
                    } else {
                        Messenger2.sendText(
                                commandSender,
                                decodeString12(site12IntArg, site12LongArg)
                        );
                        // site13Mask is -1, which is all ones in binary, so site13IntArgA &
                        // site13Mask stays 13; the same holds for the other masked indexes below.
                        Messenger2.sendText(
                                commandSender,
                                decodeString13(site13IntArgA & site13Mask, site13LongArg)
                        );
                        Messenger2.sendText(
                                commandSender,
                                decodeString14(site14IntArgA & site14Mask, site14LongArg)
                                        + fetchedUuid
                                        + decodeString15(site15IntArgA & site15Mask, site15LongArg)
                        );
                    }
                    // Sent after either wording, but only when the ids matched.
                    Messenger2.sendText(
                            commandSender,
                            decodeString16(site16IntArg, site16LongArg)
                    );
                }

                // These three lines close every successful removal, whether or not the ids
                // matched.
                Messenger2.sendText(
                        commandSender,
                        decodeString17(site17IntArg, site17LongArg)
                );
                Messenger2.sendText(
                        commandSender,
                        decodeString18(site18IntArgA & site18Mask, site18LongArg)
                );
                // timer.elapsed gets TimeUnit.SECONDS and elapsedPrecision, which is 2, and its
                // result is joined between two decoded parts.
                Messenger2.sendText(
                        commandSender,
                        decodeString19(site19IntArgA & site19Mask, site19LongArg)
                                + timer.elapsed(TimeUnit.SECONDS, elapsedPrecision)
                                + decodeString20(site20IntArg, site20LongArgA ^ site20LongArgB)
                );
                // Returning here keeps the enabling code below from running on an account that was
                // just switched off.
                return;
            }

            // A non-premium account is switched on; unlike removal, only the PREMIUM column is
            // saved, and the Mojang id is neither read nor changed.
            accountRecord.setPremium();
            if (!passwordChecker.saveAccount(accountRecord, TableNames.PREMIUM)) {
                Messenger2.send(commandSender, MessageKey.OPERATION_FAILED);
                return;
            }

            // Three lines confirm the change; the last one carries the elapsed seconds, computed
            // with elapsedPrecision2, which is also 2.
            Messenger2.sendText(
                    commandSender,
                    decodeString21(site21IntArg, site21LongArg)
            );
            Messenger2.sendText(
                    commandSender,
                    decodeString22(site22IntArg, site22LongArgA ^ site22LongArgB)
            );
            Messenger2.sendText(
                    commandSender,
                    decodeString23(site23IntArg, site23LongArg)
                            + timer.elapsed(TimeUnit.SECONDS, elapsedPrecision2)
                            + decodeString24(site24IntArg, site24LongArgA ^ site24LongArgB)
            );
        } else {
            // A player acts only on their own account, so no name argument is read on this path.
            PlayerConnection player = (PlayerConnection) commandSender;
            AuthenticationService authenticationService = accountStore.getAuthenticationService();
            // An unauthenticated player gets no error message. Only when the SELECTED option's
            // type is PRIMARY is the command passed on through REDIRECT; in every case the method
            // then returns.
            if (!authenticationService.isAuthenticated(player)) {
                AccountRecord3 accountRecord = authenticationService.getRecord(player);
                // getOption may return null, and the next condition checks for that before getType
                // is called.
                EncryptedTextCursor option = (EncryptedTextCursor) accountRecord.getOption(ChatChannel.SELECTED);
                if (option != null && option.getType() == PluginContext.PRIMARY) {
                    // REDIRECT receives the player, the record, one decoded string and a
                    // four-element array: two decoded strings, then the ids of
                    // PluginContext.PRIMARY and ActionType.PRIMARY written as decimal text.
                    CommandHandler3.REDIRECT.execute(
                            player,
                            accountRecord,
                            decodeString25(site25IntArg, site25LongArgA ^ site25LongArgB),
                            new String[]{
                                    decodeString26(site26IntArg, site26LongArgA ^ site26LongArgB),
                                    decodeString27(site27IntArg, site27LongArgA ^ site27LongArgB),
                                    Integer.toString(PluginContext.PRIMARY.getId()),
                                    Integer.toString(ActionType.PRIMARY.getId())
                            }
                    );
                }
                return;
            }

            // An empty argument array gets the usage text; one or more arguments go on, and only
            // the first is read.
            if (args.length == 0) {
                String messageFormat = decodeString28(site28IntArg, site28LongArgA ^ site28LongArgB);
                // The decoded text is used as a String.format pattern whose first argument is the
                // alias and whose second is the USAGE_ARGUMENT text formatted for this player.
                String message = String.format(messageFormat, usedAlias, Messenger2.format(MessageKey.USAGE_ARGUMENT, player));
                Messenger2.send(commandSender, MessageKey.oneIndex, message);
                return;
            }

            // The record is fetched again here; unlike the lookup above, this player has passed
            // the authentication check.
            AccountRecord3 accountRecord = authenticationService.getRecord(player);
            AccountRecord2 account = accountRecord.getAccount();
            // account.lock is held across all three checks and the StringCipher.process call, so
            // no other block locking the same object can run between the premium check and the
            // processing.
            synchronized (account.lock) {
                // Each refusal inside the lock sends a message key first and then signals FAILURE
                // to the player.
                if (!account.isRegistered()) {
                    Messenger2.send(commandSender, MessageKey.NOT_REGISTERED);
                    Messenger2.signal(player, ExecutionMode.FAILURE);
                    return;
                }

                if (account.isPremium()) {
                    Messenger2.send(commandSender, MessageKey.ALREADY_PREMIUM);
                    Messenger2.signal(player, ExecutionMode.FAILURE);
                    return;
                }

                // firstArgIndex is 0, so the password is the first argument and any further
                // arguments are ignored.
                String password = args[firstArgIndex];
                // The password check uses a fresh getAccountOps() call rather than a stored
                // reference.
                if (!accountStore.getAccountOps().checkPassword(account, password)) {
                    Messenger2.send(player, MessageKey.WRONG_PASSWORD);
                    Messenger2.signal(player, ExecutionMode.FAILURE);
                    return;
                }

                // Reached only after all three checks pass; it gets the record's identifier and
                // decryptDepth, which is 3, and the confirmation is sent afterwards in the same
                // locked block.
                StringCipher.process(accountStore, accountRecord.getIdentifier(), decryptDepth);
                // Unlike the other replies, this one goes straight through player.sendMessage with
                // text that Messenger2 has formatted for that player.
                player.sendMessage(Messenger2.format(MessageKey.PREMIUM_CONFIRMED, player));
            }
        }
    }

    /**
     * Runs once during class initialization and fills every slot of encryptedStrings from
     * StringDecoder7, so any decodeString call made later finds its data in place.
     */
    private static void initEncryptedStrings() {
        try {
            // The key is built from two long constants combined with XOR and is then split into
            // eight key bytes.
            long key = -5391236486455024628L ^ 0x53b3a1c1972881fL;
            int index = 0;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The loop below starts at index 0 as well, so this first byte is written a second
            // time with the same value.
            keyBytes[0] = (byte) ((key >>> 56));
            while (index < 8) {
                // Bytes are taken most significant first: a left shift by index*8 followed by an
                // unsigned right shift by 56 keeps the byte at that position, so
                // 0x0102030405060708L gives 01, 02 and so on up to 08.
                keyBytes[index] = (byte) ((key << (index * 8) >>> 56));
                ++index;
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
            // and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            index = 0;
            // passes is 1, so the loop body runs with index 0, and that case assigns slots 0
            // through 28, one for each decodeString index.
            int passes = 1;
            while (index < passes) {
                switch (index) {
                    case 0: {
                        // Slot i is read later only by a(i, key), through the decodeString method
                        // that passes i as its index.
                        encryptedStrings[0] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[1] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[2] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[3] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[4] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[5] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[6] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[7] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[8] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[9] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[10] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[11] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[12] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[13] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[14] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[15] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[16] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[17] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[18] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[19] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[20] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[21] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[22] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[23] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[24] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[25] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[26] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[27] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[28] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[1] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[2] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[3] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[4] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[5] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[6] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[7] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[8] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[9] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[10] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[11] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[12] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[13] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[14] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 92,
                                        70
                                );
                        encryptedStrings[15] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[16] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[17] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        encryptedStrings[18] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[19] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[20] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[21] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[22] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[23] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 92,
                                        66
                                );
                        encryptedStrings[24] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[25] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        encryptedStrings[26] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 92,
                                        67
                                );
                        encryptedStrings[27] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 92,
                                        69
                                );
                        encryptedStrings[28] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 92,
                                        65
                                );
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 92,
                                        68
                                );
                    }
                }
                ++index;
            }

        } catch (Throwable throwable) {
            // rethrow passes the original throwable on without wrapping it. The JVM then reports
            // any non-Error thrown here as ExceptionInInitializerError, and later uses of the
            // class fail with NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    // Looked up by the name "a" from bootstrap(); the name must not change.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key passes through two XOR steps, first with 0x37 and then with
        // 0x53b3a1c1972881fL, before it is split into DES key bytes; this happens even when the
        // result below comes from the cache.
        key = key ^ 0x37L;
        long desKey = key ^ 0x53b3a1c1972881fL;
        // After the first successful call for an index, the stored plaintext is returned and the
        // key argument has no effect, so a later call with a different key still gets the first
        // result.
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // New Cipher and SecretKeyFactory instances are created on every cache miss and are
            // not shared between calls.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            // A failure to obtain either instance becomes an unchecked RuntimeException with a
            // decoded message, and the original exception is not attached as its cause.
            throw new RuntimeException(
                    StringDecoder7.F(
                            "",
                            (byte) 53,
                            70
                    )
            );
        }

        // The same most-significant-first packing as in initEncryptedStrings, except that byte 0
        // is written once here and the loop starts at 1.
        byte[] dst = new byte[8];
        dst[0] = (byte) (desKey >>> 56);
        for (int i2 = 1; i2 < 8; ++i2) {
            dst[i2] = (byte) (desKey << (i2 * 8) >>> 56);
        }

        // Mode 2 again selects decryption, with an IV of eight zero bytes as in the initializer.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(dst)), new IvParameterSpec(new byte[8]));
        // The slot's Base64 text is decoded to bytes, decrypted in one doFinal call and read as
        // UTF-8. A padding or block-size failure surfaces as the declared BadPaddingException or
        // IllegalBlockSizeException, and nothing is cached, so the next call tries again.
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    /**
     * A bootstrap method of shape (Lookup, String, MethodType) returning Object: it looks up the
     * static method a with a type read from a decoded descriptor, adapts it to the requested
     * methodType and wraps it in a MutableCallSite. methodName is used only in the failure
     * message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle handle = lookup.findStatic(PremiumLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 29, 68), PremiumLoginHandler.class.getClassLoader()));
            // asType adapts the handle to the caller's type; when no conversion exists it throws
            // WrongMethodTypeException, which the catch below turns into a RuntimeException.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception exception) {
            // The message joins decoded text, the requested method name and the method type, with
            // the original exception attached as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + methodName + StringDecoder7.B("", (byte) 29, 66) + methodType.toString(), exception);
        }
    }

    /**
     * Its call site lives in slot 0 and supplies the decoded prefix of the console usage line. On
     * the first call the site is built through bootstrapHandle and CallSiteCache.site and stored
     * with keep; every call then invokes the site's current target with an int index and a long
     * key.
     */
    private static String decodeString0(int index, long key) {
        CallSiteCache slot = cacheFallback.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                // A LinkageError from linking is stored in the slot as well, so every later call
                // rethrows that same error instead of trying to link again.
                slot = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the (String) cast and the int and long argument types to match the
            // site's type exactly; changing either one throws WrongMethodTypeException.
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or unchecked, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Immutable holder for a linked object or the LinkageError raised while linking it; get
     * returns the object only when no error was stored.
     */
    private static final class CallSiteCache {

        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Invokes a bootstrap handle and converts its result to the class given in args[2].
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType returnType = bootstrap.type();
                // A bootstrap needs at least two parameters and a MethodHandles.Lookup first; any
                // other shape is rejected with BootstrapMethodError.
                if (returnType.parameterCount() < 2 || returnType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2], called through invoke, converts the bootstrap
                // result to that class, so a result of the wrong type fails here; args[2] must be
                // a Class.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that linking code expects.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // IncompatibleClassChangeError is the default, and the checks below replace it for
            // known cases; for example, NoSuchMethodException becomes NoSuchMethodError with the
            // same message.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is set to e's own cause when it has one, and to e otherwise.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2].
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // For the decode sites args[2] is decodeType(), so a target of any other type is
                // rejected with WrongMethodTypeException.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * compareAndSet only from null means the first thread to store a slot wins. A thread that
         * loses the race reads back the winner's entry, so all callers share one call site or one
         * error per slot.
         */
        private static CallSiteCache keep(int index, Object value, LinkageError failure) {
            cacheFallback.compareAndSet(index, null,
                    new CallSiteCache(value, failure));
            return cacheFallback.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * The unchecked cast to T is erased, so a checked throwable leaves without a throws
         * clause. The RuntimeException return type exists only so callers can write throw in front
         * of the call; the method never returns.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * 30 slots: slot 0 for decodeString0, slot 1 for the bootstrap handle, and slot N+1 for
     * decodeStringN when N is 1 to 28, so decodeString28 uses slot 29.
     */
    private static final AtomicReferenceArray<CallSiteCache> cacheFallback =
            new AtomicReferenceArray<>(3 + 27);
    /**
     * On first use it looks up a static method of this class with bootstrapType(), stores the
     * handle in slot 1 and returns it. A failed lookup is stored as a LinkageError, through
     * failure for reflective exceptions.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = cacheFallback.get(1);
        if (slot == null) try {
            slot =
                    CallSiteCache.keep(
                            1,
                            MethodHandles.lookup()
                                    .findStatic(
                                            PremiumLoginHandler.class,
                                            "",
                                            bootstrapType()),
                            null
                    );
        } catch (ReflectiveOperationException e) {
            slot =
                    CallSiteCache.keep(
                            1,
                            null,
                            CallSiteCache.failure(e)
                    );
        } catch (LinkageError e) {
            slot =
                    CallSiteCache.keep(1, null, e);
        }

        // slot.get either returns the cached handle or throws the cached error, on this call and
        // on every later one.
        return (MethodHandle) slot.get();
    }

    /**
     * The bootstrap shape: it takes a Lookup, a name and a MethodType, and returns Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The type every decode call site must have exactly: an int index and a long key, returning
     * String.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Slot 29; it supplies the String.format pattern for the usage text shown to a player who
     * gives no arguments.
     */
    private static String decodeString28(int index, long key) {
        CallSiteCache slot = cacheFallback.get(29);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 28; it supplies the second element of the array passed to REDIRECT for an
     * unauthenticated player.
     */
    private static String decodeString27(int index, long key) {
        CallSiteCache slot = cacheFallback.get(28);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 27; it supplies the first element of that REDIRECT argument array.
     */
    private static String decodeString26(int index, long key) {
        CallSiteCache slot = cacheFallback.get(27);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 26; it supplies the string passed to REDIRECT right after the player and the record.
     */
    private static String decodeString25(int index, long key) {
        CallSiteCache slot = cacheFallback.get(26);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 25; it supplies the text that follows the elapsed seconds after premium is switched on.
     */
    private static String decodeString24(int index, long key) {
        CallSiteCache slot = cacheFallback.get(25);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 24; it supplies the text that comes before the elapsed seconds when premium is switched
     * on.
     */
    private static String decodeString23(int index, long key) {
        CallSiteCache slot = cacheFallback.get(24);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 23; it supplies the second confirmation line after premium is switched on.
     */
    private static String decodeString22(int index, long key) {
        CallSiteCache slot = cacheFallback.get(23);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 22; it supplies the first confirmation line after the PREMIUM column is saved.
     */
    private static String decodeString21(int index, long key) {
        CallSiteCache slot = cacheFallback.get(22);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21; it supplies the text that follows the elapsed seconds when premium is switched off.
     */
    private static String decodeString20(int index, long key) {
        CallSiteCache slot = cacheFallback.get(21);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 20; it supplies the text that comes before the elapsed seconds in the last removal
     * line.
     */
    private static String decodeString19(int index, long key) {
        CallSiteCache slot = cacheFallback.get(20);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 19; it supplies the second of the three lines that close every removal.
     */
    private static String decodeString18(int index, long key) {
        CallSiteCache slot = cacheFallback.get(19);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 18; it supplies the first of the three lines that close every removal.
     */
    private static String decodeString17(int index, long key) {
        CallSiteCache slot = cacheFallback.get(18);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 17; it supplies the line sent after either wording when the old Mojang id matches the
     * unique id.
     */
    private static String decodeString16(int index, long key) {
        CallSiteCache slot = cacheFallback.get(17);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 16; it supplies the text after the UUID in the non-localized wording of the matched-id
     * lines.
     */
    private static String decodeString15(int index, long key) {
        CallSiteCache slot = cacheFallback.get(16);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15; it supplies the text before the UUID in the non-localized matched-id line.
     */
    private static String decodeString14(int index, long key) {
        CallSiteCache slot = cacheFallback.get(15);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14; it supplies the second non-localized matched-id line.
     */
    private static String decodeString13(int index, long key) {
        CallSiteCache slot = cacheFallback.get(14);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13; it supplies the first non-localized matched-id line.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCache slot = cacheFallback.get(13);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12; it supplies the text after the UUID in the localized matched-id line.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCache slot = cacheFallback.get(12);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11; it supplies the text before the UUID in the localized matched-id line.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCache slot = cacheFallback.get(11);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10; it supplies the second localized matched-id line.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCache slot = cacheFallback.get(10);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9; it supplies the first localized matched-id line.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCache slot = cacheFallback.get(9);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8; it supplies the line sent in both wordings just before the conflicting record is
     * removed.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCache slot = cacheFallback.get(8);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7; it supplies the text after the conflicting account's name in the non-localized
     * wording.
     */
    private static String decodeString6(int index, long key) {
        CallSiteCache slot = cacheFallback.get(7);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; it supplies the text before the conflicting account's name in the non-localized
     * wording.
     */
    private static String decodeString5(int index, long key) {
        CallSiteCache slot = cacheFallback.get(6);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; it supplies the text after the conflicting account's name in the localized wording.
     */
    private static String decodeString4(int index, long key) {
        CallSiteCache slot = cacheFallback.get(5);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; it supplies the text before the conflicting account's name in the localized wording.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCache slot = cacheFallback.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; it supplies the refusal text for an account in RESTRICTED login mode.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCache slot = cacheFallback.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 2; it supplies the part of the console usage line that follows the lower-cased alias.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCache slot = cacheFallback.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same erased-cast rethrow as CallSiteCache.pass; the static initializer's catch uses it
     * so no checked exception has to be declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * The exact argument count a non-player sender must give.
     */
    private static int expectedArgCount = 1;
    /**
     * Each siteN int field holds N, the encryptedStrings index that the decodeStringN call passes
     * to a.
     */
    private static int site0IntArg = 0;
    /**
     * A decode key is either siteNLongArgA ^ siteNLongArgB or a single siteNLongArg. Each stored
     * value goes through Long.reverse, which reverses the order of its 64 bits, and a then applies
     * two more XOR steps.
     */
    private static long site0LongArgA = Long.reverse(3469070388231566509L);
    private static long site0LongArgB = Long.reverse(-1441151880758558720L);
    private static int site1IntArg = 1;
    private static long site1LongArg = Long.reverse(-2583767510954380115L);
    /**
     * Index of the username among a non-player sender's arguments.
     */
    private static int argIndexZero = 0;
    private static int site2IntArg = 2;
    private static long site2LongArgA = Long.reverse(3469070388231566509L);
    private static long site2LongArgB = Long.reverse(-1441151880758558720L);
    /**
     * Zero, so the loadAccount call receives false.
     */
    private static int allowFallback = 0;
    private static int site3IntArg = 3;
    private static long site3LongArgA = Long.reverse(3469070388231566509L);
    private static long site3LongArgB = Long.reverse(-1441151880758558720L);
    private static int site4IntArg = 4;
    private static long site4LongArgA = Long.reverse(3469070388231566509L);
    private static long site4LongArgB = Long.reverse(-1441151880758558720L);
    private static int site5IntArg = 5;
    private static long site5LongArgA = Long.reverse(3469070388231566509L);
    private static long site5LongArgB = Long.reverse(-1441151880758558720L);
    private static int site6IntArg = 6;
    private static long site6LongArgA = Long.reverse(3469070388231566509L);
    private static long site6LongArgB = Long.reverse(-1441151880758558720L);
    private static int site7IntArg = 7;
    private static long site7LongArgA = Long.reverse(3469070388231566509L);
    private static long site7LongArgB = Long.reverse(-1441151880758558720L);
    private static int site8IntArg = 8;
    private static long site8LongArgA = Long.reverse(3469070388231566509L);
    private static long site8LongArgB = Long.reverse(-1441151880758558720L);
    private static int site9IntArg = 9;
    private static long site9LongArgA = Long.reverse(3469070388231566509L);
    private static long site9LongArgB = Long.reverse(-1441151880758558720L);
    private static int site10IntArg = 10;
    private static long site10LongArg = Long.reverse(-2583767510954380115L);
    private static int site11IntArg = 11;
    private static long site11LongArg = Long.reverse(-2583767510954380115L);
    private static int site12IntArg = 12;
    private static long site12LongArg = Long.reverse(-2583767510954380115L);
    private static int site13IntArgA = 13;
    /**
     * All bits set, so the AND with the site index changes nothing.
     */
    private static int site13Mask = -1;
    private static long site13LongArg = Long.reverse(-2583767510954380115L);
    private static int site14IntArgA = 14;
    private static int site14Mask = -1;
    private static long site14LongArg = Long.reverse(-2583767510954380115L);
    private static int site15IntArgA = 15;
    private static int site15Mask = -1;
    private static long site15LongArg = Long.reverse(-2583767510954380115L);
    private static int site16IntArg = 16;
    private static long site16LongArg = Long.reverse(-2583767510954380115L);
    private static int site17IntArg = 17;
    private static long site17LongArg = Long.reverse(-2583767510954380115L);
    private static int site18IntArgA = 18;
    private static int site18Mask = -1;
    private static long site18LongArg = Long.reverse(-2583767510954380115L);
    private static int site19IntArgA = 19;
    private static int site19Mask = -1;
    private static long site19LongArg = Long.reverse(-2583767510954380115L);
    /**
     * Second argument to timer.elapsed on the removal path.
     */
    private static int elapsedPrecision = 2;
    private static int site20IntArg = 20;
    private static long site20LongArgA = Long.reverse(3469070388231566509L);
    private static long site20LongArgB = Long.reverse(-1441151880758558720L);
    private static int site21IntArg = 21;
    private static long site21LongArg = Long.reverse(-2583767510954380115L);
    private static int site22IntArg = 22;
    private static long site22LongArgA = Long.reverse(3469070388231566509L);
    private static long site22LongArgB = Long.reverse(-1441151880758558720L);
    private static int site23IntArg = 23;
    private static long site23LongArg = Long.reverse(-2583767510954380115L);
    /**
     * Second argument to timer.elapsed on the enabling path.
     */
    private static int elapsedPrecision2 = 2;
    private static int site24IntArg = 24;
    private static long site24LongArgA = Long.reverse(3469070388231566509L);
    private static long site24LongArgB = Long.reverse(-1441151880758558720L);
    private static int site25IntArg = 25;
    private static long site25LongArgA = Long.reverse(3469070388231566509L);
    private static long site25LongArgB = Long.reverse(-1441151880758558720L);
    private static int site26IntArg = 26;
    private static long site26LongArgA = Long.reverse(3469070388231566509L);
    private static long site26LongArgB = Long.reverse(-1441151880758558720L);
    private static int site27IntArg = 27;
    private static long site27LongArgA = Long.reverse(3469070388231566509L);
    private static long site27LongArgB = Long.reverse(-1441151880758558720L);
    private static int site28IntArg = 28;
    private static long site28LongArgA = Long.reverse(3469070388231566509L);
    private static long site28LongArgB = Long.reverse(-1441151880758558720L);
    /**
     * Index of the password among a player's arguments.
     */
    private static int firstArgIndex = 0;
    /**
     * Third argument to StringCipher.process.
     */
    private static int decryptDepth = 3;
    /**
     * Both arrays have 29 entries, one for each index from 0 to 28 that the decode calls pass; a
     * larger index would throw ArrayIndexOutOfBoundsException inside a.
     */
    private static int decryptedStringCount = 29;
    private static int encryptedStringCount = 29;
    /**
     * Holds each plaintext once it is decrypted, and null until then; reads and writes are not
     * synchronized, so two threads may each decrypt the same slot, with the later write replacing
     * the earlier one.
     */
    private static String[] decryptedStrings = new String[decryptedStringCount];
    /**
     * Filled by the static block below, so this declaration must stay above that block: static
     * initializers run in text order, and a block placed earlier would find this array still null.
     */
    private static String[] encryptedStrings = new String[encryptedStringCount];

    // Runs after all static fields above are initialized.
    static {
        initEncryptedStrings();
    }
}
