/*
 * Handles a request to change an account password. Non-player senders only get a plain message
 * built from decrypted text and their arguments. A player passes session, argument-count,
 * registration, length, pattern, sameness and old-password checks, then a change event that can
 * stop the command. After that the password is changed under the account lock, logged, announced
 * and pushed to any linked services. Message fragments are stored as Base64 ciphertext, decrypted
 * lazily with a DES key derived from a long seed, and cached per index. The decrypt helpers reach
 * that routine through call sites built once and kept in Linkage cells.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The static fields below hold array sizes, slot indices, seeds and masks, all set once in the
 * static initializer and only read by execute.
 */
public class ChangePasswordCommand extends AbstractCommand {

    /**
     * register() runs straight after the superclass constructor, so each new instance registers
     * itself with no further call.
     */
    public ChangePasswordCommand(AliasKind alias) {
        super(alias);
        register();
    }

    @Override
    public void execute(MessageSender sender, String label, String[] args) {
        // For a non-player, the single message slot holds a decrypted prefix, then one of two
        // decrypted labels chosen by whether any argument was given, then the arguments joined
        // with a decrypted separator. For example, args {"x","y"} give prefix + args label + "x" +
        // separator + "y"; no args give prefix + no-args label + an empty join.
        if (!(sender instanceof PlayerConnection)) {
            Object[] consoleArgs = new Object[consoleArgCount];
            // Seed and mask are XORed before the call, and a() mixes the result into the key, so
            // changing either field changes the key used on the stored ciphertext.
            consoleArgs[consoleTextIndex] = decryptPrefix(prefixIndex, prefixSeed ^ prefixMask)
                    + (args.length > 0 ? decryptArgsLabel(argsLabelIndex, argsLabelSeed)
                    : decryptNoArgsLabel(noArgsLabelIndex, noArgsLabelSeed ^ noArgsLabelMask))
                    + String.join(decryptJoinSeparator(separatorIndex, separatorSeed ^ separatorMask), args);
            Messages.sendMessage(sender, MessageKey.PLAIN, consoleArgs);
            return;
        }
        PlayerConnection player = (PlayerConnection) sender;

        // getCursor may return null, and every later use of cursor checks for null first.
        AuthSession3 session = this.plugin.getSessions().find(player);
        EncryptedTextCursor cursor = (EncryptedTextCursor) session.getCursor(ChannelType.limit);
        LoginResult resultType = session.getResult();
        // The command stops silently when the result is BLOCKED, or when the player is not
        // authenticated and has a cursor whose type is not PENDING. An unauthenticated player with
        // no cursor, or with a PENDING cursor, goes on.
        if (resultType.isSet(LoginResult.BLOCKED) ||
                (!resultType.contains(LoginResult.AUTHENTICATED)
                        && cursor != null && cursor.getType() != ExecutionMode.PENDING)) {
            return;
        }

        // Wrong argument count: send the usage message
        if (args.length != expectedArgCount) {
            // usageFormatIndex & -1 leaves the index unchanged, so 4 & -1 = 4 selects slot 4.
            String usageFormat = decryptFormat(usageFormatIndex & usageFormatIndexMask, usageFormatSeed);
            Object[] usageArgs = new Object[usageArgCount];
            // Slots 0, 1 and 2 receive the label and the two localized argument names, in that
            // order, for String.format below.
            usageArgs[usageLabelIndex] = label;
            usageArgs[usageOldPasswordIndex] = Messages.getMessage(MessageKey.OLD_PASSWORD_ARGUMENT, player,
                    new Object[oldPasswordArgCount]);
            usageArgs[usageNewPasswordIndex] = Messages.getMessage(MessageKey.NEW_PASSWORD_ARGUMENT, player,
                    new Object[newPasswordArgCount]);
            // String.format ignores extra arguments but throws MissingFormatArgumentException if
            // the format holds more than three specifiers.
            String usage = String.format(usageFormat, usageArgs);
            Object[] usageMessageArgs = new Object[usageMessageArgCount];
            usageMessageArgs[usageMessageIndex] = usage;
            Messages.sendMessage(player, MessageKey.PLAIN, usageMessageArgs);
            return;
        }

        PlayerAccount account = session.getAccount();
        // Registration is checked before args are read, so an unregistered player never gets
        // feedback about their passwords.
        if (!account.isRegistered()) {
            Messages.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        }

        // args.length already equals expectedArgCount (2), so indices 0 and 1 are both in range.
        String oldPassword = args[oldPasswordArg];
        String newPassword = args[newPasswordArg];

        // [step 1] check if new password length is acceptable
        int cNewPasswordLength = newPassword.length();

        // Both bounds are inclusive: a length equal to MIN_LENGTH or MAX_LENGTH passes. length()
        // counts UTF-16 units, so a character outside the basic plane counts as two.
        if (cNewPasswordLength < PasswordPolicy.MIN_LENGTH.asInt()) {
            // Check if the password is too short.
            Messages.sendMessage(player, MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        } else if (cNewPasswordLength > PasswordPolicy.MAX_LENGTH.asInt()) {
            // Check if the password is too long.
            Messages.sendMessage(player, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        }

        // The pattern applies only when PATTERN_CHECK is on, and matches() needs the whole
        // password to fit, not just a part of it.
        if (PasswordPolicy.PATTERN_CHECK.asBoolean() && !AuthState.getPasswordPattern().matcher(newPassword).matches()) {
            Messages.sendMessage(player, MessageKey.PASSWORD_INVALID_FORMAT, new Object[invalidPatternArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        }

        // [step 2] check if new password does equal to old password
        if (oldPassword.equals(newPassword)) {
            Messages.sendMessage(player, MessageKey.PASSWORD_SAME_AS_OLD, new Object[samePasswordArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        }

        // [step 3] check if old password is valid
        AccountManagerProvider accountManager = this.plugin.getAccountManager();
        // The old password is verified only after all the cheap local checks have passed.
        if (!accountManager.checkPassword(account, oldPassword)) {
            Messages.sendMessage(player, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            Messages.playSound(player, SoundEffect.ERROR);
            return;
        }

        UUID uuid = player.getUniqueId();
        String playerName = player.getName();

        // Call the password change event
        Object[] changeEventArgs = new Object[changeEventArgCount];
        // Slots 0 to 3 of the change event hold player, UUID, name and source.
        changeEventArgs[changeEventPlayerIndex] = player;
        changeEventArgs[changeEventUuidIndex] = uuid;
        changeEventArgs[changeEventNameIndex] = playerName;
        changeEventArgs[changeEventSourceIndex] = ChangePasswordSource.BY_PLAYER;
        // A false result ends the command with no message to the player.
        boolean callReplacePassword = this.plugin.callEvent(EventEnum.CHANGE_PASSWORD, changeEventArgs);
        if (!callReplacePassword) return;

        // State read before this point may have changed by the time the lock is held, so
        // registration is checked again inside it.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                Messages.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                Messages.playSound(player, SoundEffect.ERROR);
                return;
            }

            // The account is reloaded when it reports it needs reloading, so changePassword works
            // on current data.
            if (account.needsReload()) {
                account.reload();
            }

            // [step 4] change password
            if (!accountManager.changePassword(account, newPassword)) {
                Messages.sendMessage(player, MessageKey.PASSWORD_CHANGE_FAILED, new Object[changeFailedArgCount]);
                Messages.playSound(player, SoundEffect.ERROR);
                return;
            }

            // [step 5] send message & log it
            ErrorLogger.info(decryptLogPrefix(logPrefixIndex, logPrefixSeed ^ logPrefixMask) + playerName
                    + decryptLogSuffix(logSuffixIndex & logSuffixIndexMask, logSuffixSeed) + player.getAddress(),
                    new Object[logArgCount]);

            // Finish the pending action bound to the session
            if (cursor != null && cursor.getType() == ExecutionMode.PENDING) {
                // The cursor was read at the start of execute. Only a PENDING cursor has its
                // handler run, and only after the new password is stored.
                cursor.getHandler().handle(this.plugin, player, session);
            }

            // Call Auth API Update password
            Object[] updateEventArgs = new Object[updateEventArgCount];
            updateEventArgs[updateEventPlayerIndex] = player;
            updateEventArgs[updateEventUuidIndex] = uuid;
            updateEventArgs[updateEventNameIndex] = playerName;
            updateEventArgs[updateEventPasswordIndex] = newPassword;
            updateEventArgs[updateEventSourceIndex] = UpdatePasswordSource.BY_PLAYER;
            this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateEventArgs);

            // sender is the same object as player here; volume 15 and pitch 3 come from the static
            // initializer.
            Messages.playSoundWithVolume(sender, SoundEffect.SUCCESS, successSoundVolume, successSoundPitch);
            Messages.sendMessage(player, MessageKey.PASSWORD_CHANGED, new Object[changedArgCount]);

            SecureDataStore secureStore2 = this.plugin.getSecureDataStore();
            // Each service is updated only when it is configured and the account has the matching
            // link, so none, one or both may run.
            if (secureStore2.getPrimaryService() != null && account.getLinks().getPrimaryLink() != null) {
                secureStore2.getPrimaryService().updatePassword(account, player, newPassword);
            }
            if (secureStore2.getSecondaryService() != null && account.getLinks().getSecondaryLink() != null) {
                secureStore2.getSecondaryService().updatePassword(account, player, newPassword);
            }
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name and
     * descriptor built at run time and adapted with asType to the requested type. Any failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 125, 67),
                            ChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69) + name
                    + StringDecoder7.F("", (byte) 125, 70) + type.toString(), e);
        }
    }

    // Resolved by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher c;
        SecretKeyFactory skf;

        // The key material is the seed XORed with two constants, so each caller's seed-and-mask
        // pair decides the key.
        long cK = seed ^ 0x4eL ^ 0x2bc71cfc801a964dL;

        // Each index is decrypted at most once per successful result and then served from the
        // cache. The check and the store are not synchronized.
        if (decryptedCache[index] == null) {
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69));
            }

            // The long is split big-endian into 8 key bytes. Shifting left by k*8 and then
            // unsigned right by 56 isolates byte k; for example, 0x0102030405060708 gives 01, 02,
            // …, 08.
            byte[] kB = new byte[8];
            kB[0] = (byte) (cK >>> 56);
            for (int k = 1; k < 8; ++k) {
                kB[k] = (byte) (cK << k * 8 >>> 56);
            }

            // An 8-byte all-zero IV is used, and DESKeySpec reads the first 8 bytes of kB as the
            // key.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kB)), new IvParameterSpec(new byte[8]));

            // The text is Base64-decoded, decrypted, then read as UTF-8. An index of 7 or more
            // throws ArrayIndexOutOfBoundsException.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Parallel to encryptedStrings: slot i caches the plaintext of ciphertext i, and both arrays
     * have seven slots.
     */
    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    /**
     * Set and read only in initStrings.
     */
    private static long desKey;

    /**
     * Set at its declaration and never reassigned, unlike the fields around it.
     */
    private static int consoleArgCount = 1;
    private static int consoleTextIndex;
    private static int prefixIndex;
    private static long prefixSeed;
    private static long prefixMask;
    private static int argsLabelIndex;
    private static long argsLabelSeed;
    private static int noArgsLabelIndex;
    private static long noArgsLabelSeed;
    private static long noArgsLabelMask;
    private static int separatorIndex;
    private static long separatorSeed;
    private static long separatorMask;
    /**
     * execute requires exactly this many arguments: old password, then new password.
     */
    private static int expectedArgCount;
    private static int usageFormatIndex;
    private static int usageFormatIndexMask;
    private static long usageFormatSeed;
    private static int usageArgCount;
    private static int usageLabelIndex;
    private static int usageOldPasswordIndex;
    private static int oldPasswordArgCount;
    private static int usageNewPasswordIndex;
    private static int newPasswordArgCount;
    private static int usageMessageArgCount;
    private static int usageMessageIndex;
    private static int notRegisteredArgCount;
    private static int oldPasswordArg;
    private static int newPasswordArg;
    private static int tooShortArgCount;
    private static int tooLongArgCount;
    private static int invalidPatternArgCount;
    private static int samePasswordArgCount;
    private static int wrongPasswordArgCount;
    private static int changeEventArgCount;
    private static int changeEventPlayerIndex;
    private static int changeEventUuidIndex;
    private static int changeEventNameIndex;
    private static int changeEventSourceIndex;
    private static int lockedNotRegisteredArgCount;
    private static int changeFailedArgCount;
    private static int logPrefixIndex;
    private static long logPrefixSeed;
    private static long logPrefixMask;
    private static int logSuffixIndex;
    private static int logSuffixIndexMask;
    private static long logSuffixSeed;
    private static int logArgCount;
    private static int updateEventArgCount;
    private static int updateEventPlayerIndex;
    private static int updateEventUuidIndex;
    private static int updateEventNameIndex;
    private static int updateEventPasswordIndex;
    private static int updateEventSourceIndex;
    /**
     * Passed straight to playSoundWithVolume after a successful change.
     */
    private static float successSoundVolume;
    private static float successSoundPitch;
    private static int changedArgCount;
    /**
     * Sizes of the two string arrays; they must cover every index passed to a().
     */
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        consoleTextIndex = 0;
        prefixIndex = 0;
        // Long.reverse flips the bit order. The prefix, no-args label, separator and log prefix
        // share one seed-and-mask pair, so they XOR to the same value; the args label, usage
        // format and log suffix use the other seed without a mask.
        prefixSeed = Long.reverse(-2503680507217749000L);
        prefixMask = Long.reverse(8214565720323784704L);
        argsLabelIndex = 1;
        argsLabelSeed = Long.reverse(-5818329832962434056L);
        noArgsLabelIndex = 2;
        noArgsLabelSeed = Long.reverse(-2503680507217749000L);
        noArgsLabelMask = Long.reverse(8214565720323784704L);
        separatorIndex = 3;
        separatorSeed = Long.reverse(-2503680507217749000L);
        separatorMask = Long.reverse(8214565720323784704L);
        expectedArgCount = 2;
        usageFormatIndex = 4;
        usageFormatIndexMask = -1;
        usageFormatSeed = Long.reverse(-5818329832962434056L);
        usageArgCount = 3;
        usageLabelIndex = 0;
        usageOldPasswordIndex = 1;
        oldPasswordArgCount = 0;
        usageNewPasswordIndex = 2;
        newPasswordArgCount = 0;
        usageMessageArgCount = 1;
        usageMessageIndex = 0;
        notRegisteredArgCount = 0;
        oldPasswordArg = 0;
        newPasswordArg = 1;
        tooShortArgCount = 0;
        tooLongArgCount = 0;
        invalidPatternArgCount = 0;
        samePasswordArgCount = 0;
        wrongPasswordArgCount = 0;
        changeEventArgCount = 4;
        changeEventPlayerIndex = 0;
        changeEventUuidIndex = 1;
        changeEventNameIndex = 2;
        changeEventSourceIndex = 3;
        lockedNotRegisteredArgCount = 0;
        changeFailedArgCount = 0;
        logPrefixIndex = 5;
        logPrefixSeed = Long.reverse(-2503680507217749000L);
        logPrefixMask = Long.reverse(8214565720323784704L);
        logSuffixIndex = 6;
        logSuffixIndexMask = -1;
        logSuffixSeed = Long.reverse(-5818329832962434056L);
        logArgCount = 0;
        updateEventArgCount = 5;
        updateEventPlayerIndex = 0;
        updateEventUuidIndex = 1;
        updateEventNameIndex = 2;
        updateEventPasswordIndex = 3;
        updateEventSourceIndex = 4;
        successSoundVolume = 15.0f;
        successSoundPitch = 3.0f;
        changedArgCount = 0;
        decryptedCount = 7;
        encryptedCount = 7;

        // Both arrays must exist before initStrings writes ciphertext into them.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        // Runs last, after every index and seed above is set.
        initStrings();
    }

    private static void initStrings() {
        try {
            // desKey is XORed with the same constant that a() applies.
            desKey = 2295406445308707515L;
            long cK = desKey ^ 0x2bc71cfc801a964dL;

            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] kB = new byte[8];
            kB[0] = (byte) (cK >>> 56);
            for (int k = 1; k < 8; ++k) {
                kB[k] = (byte) (cK << k * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kB)), new IvParameterSpec(new
                    byte[8]));

            // With stop set to 1 only i = 0 runs, so case 0 fills all seven ciphertext slots.
            for (int i = 0, stop = 1; i < stop; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including checked ones, is rethrown unchanged. An exception that is
            // not an Error then reaches callers as the JVM's ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this helper's call site. The first call builds it through bootstrapHandle and
     * Linkage.site, storing either the site or the LinkageError; later calls reuse it, and a
     * stored error is rethrown on every call. invokeExact needs the exact (int, long) to String
     * type that site already checked.
     */
    private static String decryptPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 keeps the bootstrap handle shared by all seven decrypt helpers. A
     * ReflectiveOperationException is turned into a LinkageError through failure and kept, so the
     * lookup is never retried.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's (Lookup, String, MethodType) to Object signature.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long) to String type each call site must have.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptPrefix, using cell 2.
     */
    private static String decryptArgsLabel(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decryptNoArgsLabel(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decryptJoinSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decryptFormat(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String decryptLogPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String decryptLogSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError met while linking it.
     */
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold one call site per decrypt helper, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell, then the current occupant is
         * returned. When first calls race, all of them use whichever entry was stored first, and
         * the others are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every read rather than retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
         * result must be a CallSite whose target has exactly that type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
         * A cause that is already a LinkageError is returned as it is. Otherwise the error starts
         * as IncompatibleClassChangeError and is replaced by the matching subclass. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
