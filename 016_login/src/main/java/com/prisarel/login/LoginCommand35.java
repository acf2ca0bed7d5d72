/*
 * Runs a command that switches an account's premium state, with one path for senders that are not
 * an AuthPlayer and another for players. A non-player sender names one account: a premium account
 * is switched off, which clears its Mojang id and first deletes a conflicting stored record, and
 * any other registered account is switched on. Each change is saved field by field and reported
 * with the elapsed time. A logged-in player must give their password, and after checks under the
 * account lock and a session update is kicked with the PREMIUM_ENABLED message. Fixed message
 * texts are stored encrypted: the static block fills a table, each decryptSiteN links a call site
 * once through the CallSiteLinkage cells, and that site calls `a`, which decrypts and caches the
 * text for its index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

/**
 * Command executor whose constructor registers it; all behaviour is in execute, and the rest of
 * the class only produces message strings.
 */
public class LoginCommand35 extends AbstractCommandExecutor {

    // Keys handed to the string call sites; each site passes its own index alongside.
    private static final long SITE_KEY = Long.reverse(-7180095309324921149L);
    /**
     * Derived once at class initialisation from two constants. Each site must use the key its
     * entry was encrypted with, because `a` builds the DES key bytes from it; a site given the
     * other key fails in the cipher or returns wrong text.
     */
    private static final long SITE_MASKED_KEY = Long.reverse(6078501993653819075L)
            ^ Long.reverse(-4035225266123964416L);

    /**
     * Assigned in decryptInit and read only there, to derive that method's DES key.
     */
    private static long stringKey;
    /**
     * Per-index cache filled by `a`; a null entry means that index has not been decrypted yet. Its
     * 28 slots match site indexes 0 to 27.
     */
    private static String[] decrypted;
    /**
     * Base64 ciphertext per index, written by decryptInit; `a` decodes it only when the matching
     * decrypted entry is still null.
     */
    private static String[] encrypted;

    static {
        // Both arrays must exist before decryptInit runs, because that method writes into
        // encrypted and static blocks run in textual order.
        decrypted = new String[28];
        encrypted = new String[28];
        decryptInit();
    }

    public LoginCommand35(LoginPlugin plugin) {
        super(plugin);
        // Registration happens as soon as the superclass set-up has finished, so every instance
        // registers itself.
        register();
    }

    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        // Both flags gate the whole command: if the enabled flag is off or the disabled flag is
        // on, the command returns with no message to the sender.
        if (!PluginSettings.EnabledFlag.isOn()) {
            return;
        }
        if (PluginSettings.DisabledFlag.isOn()) {
            return;
        }
        // Any sender that is not an AuthPlayer, such as the console, takes this branch and names
        // the target account in its single argument.
        if (!(sender instanceof AuthPlayer)) {
            if (args.length != 1) {
                Object[] usageArgs = new Object[1];
                usageArgs[0] = decryptSite0(0, SITE_KEY) + label.toLowerCase(Locale.ENGLISH) + decryptSite1(1, SITE_KEY);
                MessageSender.send(sender, Message2.USAGE, usageArgs);
                return;
            }
            // Started before the first repository call, so the reported time covers the lookups,
            // the optional deletion and the save.
            Stopwatch stopwatch = new Stopwatch();
            String selector = args[0];
            Account account = backend.getAccountRepository().find(selector, false);
            if (account == null) {
                MessageSender.send(sender, Message2.FAILURE, new Object[0]);
                return;
            }
            // An account that exists but is not registered cannot be toggled in either direction.
            if (!account.isRegistered()) {
                MessageSender.send(sender, Message2.NOT_REGISTERED, new Object[0]);
                return;
            }
            // A premium account is switched off here; every other registered account falls through
            // to the enable step below.
            if (account.isPremium()) {
                // A second lookup by the same selector yields the stored record that may belong to
                // another identity; a null result stops the command before anything is changed.
                Account record = backend.getAccountRepository().lookup(selector, null, null, false);
                if (record == null) {
                    MessageSender.send(sender, Message2.FAILURE, new Object[0]);
                    return;
                }
                // Objects.equals treats two null identifiers as equal, so deletion happens only
                // when the record is stored and the identifiers really differ. A failed delete
                // aborts before the account itself is modified.
                if (record.isStored()
                        && !Objects.equals(account.getIdentifier(), record.getIdentifier())) {
                    if (MessageSender.isLocalized()) {
                        sender.sendMessage(decryptSite2(2, SITE_MASKED_KEY) + record.getDisplayName()
                                + decryptSite3(3, SITE_KEY));
                    } else {
                        sender.sendMessage(decryptSite4(4, SITE_KEY) + record.getDisplayName()
                                + decryptSite5(5, SITE_MASKED_KEY));
                    }
                    sender.sendMessage(decryptSite6(6, SITE_KEY));
                    if (!backend.getAccountRepository().delete(record)) {
                        MessageSender.send(sender, Message2.FAILURE, new Object[0]);
                        return;
                    }
                }
                // The old id is kept because setMojangId(null) clears it next, and the comparison
                // after the save needs the value from before the change.
                UUID currentMojangUUID = account.getMojangId();
                account.setMojangId(null);
                account.disablePremium();
                // Only the MOJANG_ID and PREMIUM_STATE fields are written. On a failed save the
                // in-memory account still holds the cleared id and the disabled state, and the
                // sender sees only FAILURE.
                if (!backend.getAccountRepository().save(account,
                        new ProfileField[]{ProfileField.MOJANG_ID, ProfileField.PREMIUM_STATE})) {
                    MessageSender.send(sender, Message2.FAILURE, new Object[0]);
                    return;
                }
                // Read after the save; when it equals the old Mojang id, the player keeps the same
                // unique id. A null old id skips these extra lines.
                UUID assignedMojangUUID = account.getUniqueId();
                if (currentMojangUUID != null && currentMojangUUID.equals(assignedMojangUUID)) {
                    if (MessageSender.isLocalized()) {
                        sender.sendMessage(decryptSite7(7, SITE_MASKED_KEY));
                        sender.sendMessage(decryptSite8(8, SITE_MASKED_KEY));
                        sender.sendMessage(decryptSite9(9, SITE_MASKED_KEY) + assignedMojangUUID + decryptSite10(10, SITE_KEY));
                    } else {
                        sender.sendMessage(decryptSite11(11, SITE_KEY));
                        sender.sendMessage(decryptSite12(12, SITE_KEY));
                        sender.sendMessage(decryptSite13(13, SITE_MASKED_KEY) + assignedMojangUUID + decryptSite14(14, SITE_KEY));
                    }
                    sender.sendMessage(decryptSite15(15, SITE_MASKED_KEY));
                }
                // The closing lines include the stopwatch reading in seconds, with 2 passed as the
                // second format argument.
                sender.sendMessage(decryptSite16(16, SITE_KEY));
                sender.sendMessage(decryptSite17(17, SITE_KEY));
                sender.sendMessage(decryptSite18(18, SITE_KEY) + stopwatch.format(TimeUnit.SECONDS,
                        2) + decryptSite19(19, SITE_MASKED_KEY));
                return;
            }
            // Enabling writes only PREMIUM_STATE, so the Mojang id is left as it is on this path.
            account.enablePremium();
            if (!backend.getAccountRepository().save(account, new ProfileField[]{ProfileField.PREMIUM_STATE})) {
                MessageSender.send(sender, Message2.FAILURE, new Object[0]);
                return;
            }
            sender.sendMessage(decryptSite20(20, SITE_KEY));
            sender.sendMessage(decryptSite21(21, SITE_MASKED_KEY));
            sender.sendMessage(decryptSite22(22, SITE_KEY) + stopwatch.format(TimeUnit.SECONDS,
                    2) + decryptSite23(23, SITE_KEY));

            return;
        }
        // From here on the sender is a player; the session manager answers both the login check
        // and the session lookup.
        AuthPlayer authPlayer = (AuthPlayer) sender;
        PermissionRegistry permissions = backend.getSessionManager();
        if (permissions.isLoggedIn(authPlayer)) {
            // A logged-in player with no arguments gets usage text and nothing changes.
            if (args.length == 0) {
                String script = decryptSite27(27, SITE_KEY);

                Object[] slotsArray = new Object[2];
                slotsArray[0] = label;
                slotsArray[1]
                        = MessageSender.format(Message2.PASSWORD_ARGUMENT, authPlayer, new Object[0]);
                // String.format fills the decrypted template with the label and the player's
                // localized password-argument text, in that order. A template with more specifiers
                // than these two arguments throws MissingFormatArgumentException, while extra
                // arguments are ignored.
                String result = String.format(script, slotsArray);
                Object[] usageArgs = new Object[1];
                usageArgs[0] = result;
                MessageSender.send(sender, Message2.USAGE, usageArgs);

                return;
            }

            ServerHandle serverHandle = permissions.getSession(authPlayer);
            Account account = serverHandle.getAccount();

            // Holding account.lock makes the registration check, the premium check, the password
            // check, the session update and the kick one step with respect to any other code that
            // locks the same object.
            synchronized (account.lock) {
                // Each rejection in this block sends its message and then plays NOTE_BASS to the
                // player.
                if (!account.isRegistered()) {
                    MessageSender.send(sender, Message2.NOT_REGISTERED, new Object[0]);
                    MessageSender.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }
                if (account.isPremium()) {
                    MessageSender.send(sender, Message2.ALREADY_PREMIUM, new Object[0]);
                    MessageSender.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }

                // Only the first argument is read as the password; any further arguments are
                // ignored.
                String password = args[0];
                if (!backend.getAccountRepository().checkPassword(account, password)) {
                    MessageSender.send(authPlayer, Message2.WRONG_PASSWORD, new Object[0]);
                    MessageSender.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }

                // A false result from the session update stops the command with FAILURE, so the
                // player is kicked only after a successful update.
                if (!SessionUpdater.update(backend, serverHandle.getContext(), 3)) {
                    MessageSender.send(authPlayer, Message2.FAILURE, new Object[0]);
                    MessageSender.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }

                authPlayer.kick(MessageSender.format(Message2.PREMIUM_ENABLED, authPlayer, new Object[0]));
            }

            return;
        }

        // A player who is not logged in reaches this point. The cast needs the stored LOGIN_DATA
        // value to be a LoginData, and a missing value gives null, which skips the block.
        LoginData loginData = (LoginData) permissions.getSession(authPlayer).get(SessionKey.LOGIN_DATA);
        // A command is run only when the login handler is a LoginSoundHandler; any other handler
        // leaves the command silent.
        if (loginData != null
                && loginData.getHandler() instanceof LoginSoundHandler) {
            LoginPlugin messagesProvider = LoginPlugin.messenger;
            String commandLabel = decryptSite24(24, SITE_KEY);
            String[] commandArgs = new String[4];
            commandArgs[0] = decryptSite25(25, SITE_KEY);
            commandArgs[1] = decryptSite26(26, SITE_MASKED_KEY);
            // The last two arguments are decimal strings of the current Config value and the BASIC
            // access level id, for example "1" for an id of 1.
            commandArgs[2] = Integer.toString(Config.CURRENT.getValue());
            commandArgs[3] = Integer.toString(AccessLevel.BASIC.getId());
            messagesProvider.runCommand(authPlayer, commandLabel, commandArgs);
        }
    }

    /**
     * Prepares a DES cipher from stringKey and fills the encrypted table; every index that `a` may
     * be asked for must be filled here first.
     */
    private static void decryptInit() {
        try {
            stringKey = -4365469880574223830L;
            long fixedKey = stringKey ^ 0x29a0a9445cfaac93L;
            Cipher cipher = Cipher.getInstance(
                                  new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                                           new String(new byte[0], StandardCharsets.UTF_8));

            // The key bytes are taken big-endian: byte 0 is the top 8 bits, and for b from 1 to 7
            // the left shift by b*8 followed by the unsigned shift by 56 takes the b-th byte from
            // the top. For 0x0102030405060708 this gives 01, 02, 03 and so on up to 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (fixedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyData[b] = (byte) (int) (fixedKey << b * 8 >>> 56);
            }
            // The IV is eight zero bytes, the DES block size; `a` uses the same IV, so both places
            // must stay in step.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyData)),
                    new javax.crypto.spec.IvParameterSpec(
                            new byte[8]));

            // With chunkCount 1 the loop runs once, with chunk 0, whose case fills all 28 entries.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        // A null entry would make the Base64 decode in `a` throw, so every index
                        // from 0 to 27 needs a value.
                        encrypted[0] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[3] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[4] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[5] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[6] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[7] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[8] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[9] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[10] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[11] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[12] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[13] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[14] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[15] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[16] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[17] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[18] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[19] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[20] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[21] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[22] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[23] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[24] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[25] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[26] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[27] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[1] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[2] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[3] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[4] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[5] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[6] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[7] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[8] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[9] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[10] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[11] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[12] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[13] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[14] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[15] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[17] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[18] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[19] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[20] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[21] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[22] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[23] = StringDecoder7.A("", (byte) 83, 65);
                        encrypted[24] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[25] = StringDecoder7.C("", (byte) 83, 67);
                        encrypted[26] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[27] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, including checked crypto exceptions.
            // Because this runs during class initialisation, the JVM wraps anything that is not an
            // Error in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the compiler treats the call as throwing T while
     * the actual throwable leaves unchanged. The RuntimeException return type lets callers write
     * `throw rethrow(t)`, which tells the compiler that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same derivation as decryptInit plus an extra XOR with 0x13. That constant touches only
        // the lowest byte of the long, which after the split below becomes keyData[7].
        long fixedKey = key ^ 0x13L ^ 0x29a0a9445cfaac93L;
        // Each index is decrypted on its first request, and later calls return the cached string
        // without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and factory are created for each index that is decrypted, so no
                // cipher state is shared between calls.
                cipher = Cipher.getInstance(
                                new String(new byte[0], StandardCharsets.UTF_8));
                factory
                        = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or factory lookup is reported as an unchecked RuntimeException
                // carrying a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 123, 67));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (fixedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyData[b] = (byte) (int) (fixedKey << b * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyData)),
                    new javax.crypto.spec.IvParameterSpec(
                            new byte[8]));
            // The text is decoded in three steps: Base64 to bytes, DES decryption with the zero
            // IV, and UTF-8 to a String.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Builds a MutableCallSite whose target is `a`, adapted with asType to the requested call
     * type, which decryptType supplies as (int,long)String. Any failure is reported with the
     * requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand35.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 99, 70),
                            LoginCommand35.class.getClassLoader()))
                    .asType(type));
        } catch (Exception decryptException) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.E("", (byte) 99, 69) + type.toString(), decryptException);
        }
    }

    /**
     * Decrypts entry 0 through a linked call site. On the first call, CallSiteLinkage.site runs
     * the bootstrap handle, and the resulting site or LinkageError is stored in cell 0. Later
     * calls reuse that cell, so a stored error is thrown again each time. invokeExact needs the
     * exact (int,long)String shape: value0 is the index into decrypted and value2 the key, so
     * decryptSite0(0, SITE_KEY) ends as a(0, SITE_KEY).
     */
    private static String decryptSite0(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(0, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Looks up the bootstrap handle once and shares it among all sites through cell 1, which is
     * why site N uses cell N+1 for N of 1 or more while site 0 uses cell 0. Reflective failures
     * are converted to a LinkageError and cached like any other outcome.
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand35.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException handleException) {
                cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(handleException));
            } catch (LinkageError handleError) {
                cache = CallSiteLinkage.keep(1, null, handleError);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Must match bootstrap's parameters (Lookup, String, MethodType) and its Object return, or
     * findStatic cannot resolve the handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must match both the signature of `a` and the invokeExact calls; CallSiteLinkage.site rejects
     * a call site whose target type differs from this one.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 2, index 1: the text that follows the lowercased label in the usage line for a
     * non-player sender.
     */
    private static String decryptSite1(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(2, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(2, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 3, index 2, with the masked key: the localized prefix before the conflicting record's
     * display name.
     */
    private static String decryptSite2(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(3, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(3, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 4, index 3: the localized suffix after that display name.
     */
    private static String decryptSite3(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(4, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(4, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 5, index 4: the non-localized prefix before the conflicting record's display name.
     */
    private static String decryptSite4(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(5, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(5, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 6, index 5, with the masked key: the non-localized suffix after that name.
     */
    private static String decryptSite5(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(6, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(6, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 7, index 6: the line sent just before the conflicting record is deleted.
     */
    private static String decryptSite6(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(7, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(7, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 8, index 7: the first localized line, shown when the old Mojang id equals the unique id
     * after saving.
     */
    private static String decryptSite7(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(8, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(8, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 9, index 8: the second localized line in that case.
     */
    private static String decryptSite8(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(9, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(9, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 10, index 9: the localized text placed before the unique id.
     */
    private static String decryptSite9(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(10, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(10, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 11, index 10: the text placed after the unique id; both language variants share it.
     */
    private static String decryptSite10(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(11, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(11, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 12, index 11: the first non-localized line in that case.
     */
    private static String decryptSite11(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(12, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(12, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 13, index 12: the second non-localized line in that case.
     */
    private static String decryptSite12(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(13, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(13, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 14, index 13, with the masked key: the non-localized text before the unique id.
     */
    private static String decryptSite13(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(14, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(14, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 15, index 14: the non-localized text after the unique id.
     */
    private static String decryptSite14(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(15, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(15, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 16, index 15: the line that ends the same-id notice in both language variants.
     */
    private static String decryptSite15(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(16, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(16, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 17, index 16: the first closing line after premium is switched off.
     */
    private static String decryptSite16(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(17, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(17, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 18, index 17: the second closing line after premium is switched off.
     */
    private static String decryptSite17(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(18, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(18, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 19, index 18: the text before the elapsed time on the switch-off path.
     */
    private static String decryptSite18(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(19, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(19, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 20, index 19, with the masked key: the text after the elapsed time on that path.
     */
    private static String decryptSite19(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(20, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(20, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 21, index 20: the first line after premium is switched on.
     */
    private static String decryptSite20(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(21, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(21, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 22, index 21, with the masked key: the second line after premium is switched on.
     */
    private static String decryptSite21(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(22, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(22, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 23, index 22: the text before the elapsed time on the switch-on path.
     */
    private static String decryptSite22(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(23, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(23, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 24, index 23: the text after the elapsed time on the switch-on path.
     */
    private static String decryptSite23(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(24, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(24, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 25, index 24: the label of the command run for a player who is not logged in.
     */
    private static String decryptSite24(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(25, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(25, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 26, index 25: the first argument of that command.
     */
    private static String decryptSite25(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(26, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(26, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 27, index 26, with the masked key: the second argument of that command.
     */
    private static String decryptSite26(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(27, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(27, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Cell 28, the last of the 29 cells, index 27: the format template for the logged-in player's
     * usage line.
     */
    private static String decryptSite27(int value0, long value2) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(28, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError callSiteException) {
                cache = CallSiteLinkage.keep(28, null, callSiteException);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value0, value2);
        } catch (Throwable callSiteThrowable) {
            throw CallSiteLinkage.pass(callSiteThrowable);
        }
    }

    /**
     * Records the outcome of one linkage step, either a value or the LinkageError that prevented
     * it. Each outcome is stored per cell in a shared array of 29 slots.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored outcome wins. Reading the cell again
            // hands a thread that lost the race the winner's entry, so every caller of a cell ends
            // up with the same call site or error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a site that failed to link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type. ClassCastException and
         * WrongMethodTypeException are not Errors, so they leave wrapped in BootstrapMethodError,
         * while Errors pass through as they are.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the default is IncompatibleClassChangeError,
         * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
         * exception type. For example, a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // initCause may be called only once; these errors were built from a message alone, so
            // no cause is set yet and the call succeeds.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrow, so decryptSite callers can throw any
         * Throwable from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
