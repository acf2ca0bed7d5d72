/*
 * Handles a player's request to change their password. Non-player senders only get an echo
 * message. Players must pass session, argument-count, registration, length, pattern, equality and
 * old-password checks. A change event then gates the update, which runs under the account lock: it
 * stores the new password, completes a matching challenge, fires an update event, sends feedback
 * and notifies linked integrations. Message text is decrypted lazily, one table index at a time,
 * through call sites linked on first use; the array sizes and slots come from the static
 * initializer, which must run before execute.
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
 * Every helper member is static, so each instance of the command shares one string table and one
 * set of linked call sites.
 */
public class ChangePasswordCommand extends AbstractCommandExecutor {

    /**
     * Computed by bit reversal rather than written as literals; together with the next field it
     * sets the size of the console message argument array and the slot that receives the text.
     */
    private static int rawMessageArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int rawMessageIndex = Integer.reverse(0);
    /**
     * Each index/key/mask group feeds one string site: the index picks the table entry and the
     * key, XORed with its mask where one exists, becomes the long passed to decryption.
     */
    private static int consolePrefixIndex;
    private static long consolePrefixKey;
    private static long consolePrefixMask;
    private static int argsPresentIndex;
    private static int argsPresentMask;
    private static long argsPresentKey;
    private static int noArgsIndex;
    private static long noArgsKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    /**
     * Number of arguments execute requires; any other count gets the usage message instead.
     */
    private static int expectedArgCount;
    private static int usageFormatIndex;
    private static long usageFormatKey;
    private static int usageArgCount;
    /**
     * Slots in the usage format arguments, in the order the format string consumes them.
     */
    private static int usageLabelSlot;
    private static int usageOldPasswordSlot;
    private static int oldPasswordLabelArgCount;
    private static int usageNewPasswordSlot;
    private static int newPasswordLabelArgCount;
    private static int usageMessageArgCount;
    private static int usageMessageSlot;
    private static int notRegisteredArgCount;
    private static int oldPasswordIndex;
    private static int newPasswordIndex;
    private static int tooShortArgCount;
    private static int tooLongArgCount;
    private static int invalidPatternArgCount;
    private static int samePasswordArgCount;
    private static int wrongPasswordArgCount;
    /**
     * Size and slots of the argument array passed with the change event, then the same for the
     * update event further down.
     */
    private static int changeEventArgCount;
    private static int changePlayerSlot;
    private static int changeUuidSlot;
    private static int changeNameSlot;
    private static int changeSourceSlot;
    private static int lockedNotRegisteredArgCount;
    private static int changeFailedArgCount;
    private static int logPrefixIndex;
    private static long logPrefixKey;
    private static long logPrefixMask;
    private static int logSeparatorIndex;
    private static int logSeparatorMask;
    private static long logSeparatorKey;
    private static int logArgCount;
    private static int updateEventArgCount;
    private static int updatePlayerSlot;
    private static int updateUuidSlot;
    private static int updateNameSlot;
    private static int updatePasswordSlot;
    private static int updateSourceSlot;
    /**
     * Built from raw int bits with Float.intBitsToFloat and passed to the success sound.
     */
    private static float successSoundVolume;
    private static float successSoundPitch;
    private static int successArgCount;
    /**
     * Both tables share one size; encryptedStrings holds Base64 text and decryptedStrings caches
     * plain text at the same index.
     */
    private static int decryptedTableSize;
    private static int encryptedTableSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        // The expression x >>> n | x << -n rotates x right by n, because Java masks int shift
        // distances to five bits, and ~n + 1 is simply -n. For example 8 >>> 3 | 8 << -3 gives 1 |
        // 0 = 1. The trailing & ~0 ANDs with all ones and leaves the value unchanged.
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixKey = Long.reverse(6604774948980410131L);
        consolePrefixMask = Long.reverse(6196953087261802496L);
        argsPresentIndex = Integer.reverse(Integer.MIN_VALUE);
        argsPresentMask = Integer.reverse(-1);
        argsPresentKey = Long.reverse(984282614022031123L);
        noArgsIndex = 256 >>> 199 | 256 << ~199 + 1;
        noArgsKey = Long.reverse(984282614022031123L);
        separatorIndex = (25165824 >>> 119 | 25165824 << -119) & ~0;
        separatorKey = Long.reverse(6604774948980410131L);
        separatorMask = Long.reverse(6196953087261802496L);
        expectedArgCount = 4096 >>> 235 | 4096 << ~235 + 1;
        usageFormatIndex = Integer.reverse(536870912);
        usageFormatKey = Long.reverse(984282614022031123L);
        usageArgCount = (24 >>> 99 | 24 << -99) & ~0;
        usageLabelSlot = Integer.reverse(0);
        usageOldPasswordSlot = 64 >>> 102 | 64 << ~102 + 1;
        oldPasswordLabelArgCount = (0 >>> 151 | 0 << -151) & ~0;
        usageNewPasswordSlot = Integer.reverse(1073741824);
        newPasswordLabelArgCount = 0 >>> 132 | 0 << -132;
        usageMessageArgCount = (2097152 >>> 149 | 2097152 << ~149 + 1) & ~0;
        usageMessageSlot = Integer.reverse(0);
        notRegisteredArgCount = 0 >>> 240 | 0 << -240;
        oldPasswordIndex = 0 >>> 104 | 0 << -104;
        newPasswordIndex = (8 >>> 99 | 8 << ~99 + 1) & ~0;
        tooShortArgCount = Integer.reverse(0);
        tooLongArgCount = 0 >>> 119 | 0 << -119;
        invalidPatternArgCount = Integer.reverse(0);
        samePasswordArgCount = (0 >>> 80 | 0 << -80) & ~0;
        wrongPasswordArgCount = Integer.reverse(0);
        changeEventArgCount = Integer.reverse(536870912);
        changePlayerSlot = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        changeUuidSlot = 33554432 >>> 89 | 33554432 << ~89 + 1;
        changeNameSlot = Integer.reverse(1073741824);
        changeSourceSlot = 3 >>> 0 | 3 << ~0 + 1;
        lockedNotRegisteredArgCount = 0 >>> 83 | 0 << -83;
        changeFailedArgCount = Integer.reverse(0);
        logPrefixIndex = (160 >>> 133 | 160 << -133) & ~0;
        logPrefixKey = Long.reverse(6604774948980410131L);
        logPrefixMask = Long.reverse(6196953087261802496L);
        logSeparatorIndex = Integer.reverse(1610612736);
        logSeparatorMask = -1 >>> 215 | -1 << -215;
        logSeparatorKey = Long.reverse(984282614022031123L);
        logArgCount = (0 >>> 97 | 0 << -97) & ~0;
        updateEventArgCount = Integer.reverse(-1610612736);
        updatePlayerSlot = Integer.reverse(0);
        updateUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        updateNameSlot = 1073741824 >>> 93 | 1073741824 << ~93 + 1;
        updatePasswordSlot = (393216 >>> 49 | 393216 << ~49 + 1) & ~0;
        updateSourceSlot = 128 >>> 229 | 128 << ~229 + 1;
        successSoundVolume = Float.intBitsToFloat(Integer.reverse(3714));
        successSoundPitch = Float.intBitsToFloat(Integer.reverse(514));
        successArgCount = 0 >>> 69 | 0 << ~69 + 1;
        decryptedTableSize = Integer.reverse(-536870912);
        encryptedTableSize = Integer.reverse(-536870912);
        // The tables must exist before initStrings writes into them, so this allocation has to
        // come first.
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initStrings();
    }

    // Links the string call sites to the decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Finds a static method of this class with the given descriptor, resolved through this
        // class's loader, and adapts it with asType to the type the site asks for. MutableCallSite
        // lets the target be replaced later.
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 96, 66),
                            ChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Every lookup failure becomes an unchecked exception whose message carries the site
            // name and type, with the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69) + s
                    + StringDecoder7.D("", (byte) 96, 68) + type.toString(), ex);
        }
    }

    @Override
    public void execute(CommandSource source, String label, String[] args) {
        // Non-player senders only get a message built from three decrypted parts. The middle part
        // depends on whether any arguments were given, and the arguments are joined with the
        // separator, so ["a","b"] becomes "a" + separator + "b" and an empty array adds nothing.
        if (!(source instanceof AuthPlayer)) {
            MessageKey key = MessageKey.RAW;
            Object[] objs = new Object[rawMessageArgCount];
            objs[rawMessageIndex] = stringSite0(consolePrefixIndex, consolePrefixKey ^ consolePrefixMask)
                    + (args.length > 0 ? stringSite1(argsPresentIndex & argsPresentMask, argsPresentKey)
                    : stringSite2(noArgsIndex, noArgsKey))
                    + String.join(stringSite3(separatorIndex, separatorKey ^ separatorMask), args);
            Messages.sendMessage(source, key, objs);
            return;
        }

        AuthPlayer player = (AuthPlayer) source;
        AttributeView attributeSource = this.plugin.getViewManager().getView(player);
        // A pending challenge is read before anything else because it affects both the entry check
        // and the completion step after a successful change.
        ChallengeContainer pendingChallenge = (ChallengeContainer) attributeSource.getAttribute(AttributeKey.PENDING_CHALLENGE);
        SessionState status = attributeSource.getSessionState();
        boolean canChangePassword = !status.matches(SessionState.RESTRICTED);
        // A RESTRICTED session always blocks the change. Otherwise the player needs an
        // authenticated session, no pending challenge, or a pending challenge that is itself a
        // password change. If this fails, the method returns without sending anything.
        if (canChangePassword && (status.contains(SessionState.AUTHENTICATED) || pendingChallenge == null || pendingChallenge.currentValue() == PluginContext.CHANGE_PASSWORD)) {
            if (args.length != expectedArgCount) {
                // The usage text is a decrypted format string, filled with the command label and
                // the player's translated names for the old and new password arguments.
                String msg = stringSite4(usageFormatIndex, usageFormatKey);
                Object[] objs = new Object[usageArgCount];
                objs[usageLabelSlot] = label;
                objs[usageOldPasswordSlot] = Messages.translateFor(MessageKey.OLD_PASSWORD_ARG, player, new Object[oldPasswordLabelArgCount]);
                objs[usageNewPasswordSlot] = Messages.translateFor(MessageKey.NEW_PASSWORD_ARG, player, new Object[newPasswordLabelArgCount]);
                msg = String.format(msg, objs);
                MessageKey key = MessageKey.RAW;
                Object[] objs2 = new Object[usageMessageArgCount];
                objs2[usageMessageSlot] = msg;
                Messages.sendMessage(player, key, objs2);
                return;
            }
            // Only registered accounts can change a password; the else branch at the end answers
            // unregistered players.
            Account account = attributeSource.getAccount();
            if (account.isRegistered()) {
                String oldPass = args[oldPasswordIndex];
                String newPass = args[newPasswordIndex];
                // Only the new password's length is checked, and both bounds are inclusive. With a
                // minimum of 6, a length of 5 is rejected and 6 is accepted.
                int passLen = newPass.length();
                if (passLen < Clock.MIN_PASSWORD_LENGTH.asInt()) {
                    Messages.sendMessage(player, MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
                    Messages.playSoundDefault(player, NoticeType.ERROR);
                    return;
                }
                if (passLen > Clock.MAX_PASSWORD_LENGTH.asInt()) {
                    Messages.sendMessage(player, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
                    Messages.playSoundDefault(player, NoticeType.ERROR);
                    return;
                }
                // The pattern is applied only when the option is enabled, and matches() requires
                // the whole password to fit, not just a substring.
                if (Clock.REQUIRE_PASSWORD_PATTERN.asBoolean() && !CallSiteBootstrap.getPattern().matcher(newPass).matches()) {
                    Messages.sendMessage(player, MessageKey.PASSWORD_INVALID_CHARS, new Object[invalidPatternArgCount]);
                    Messages.playSoundDefault(player, NoticeType.ERROR);
                    return;
                }
                // This runs before the old password is verified, so identical arguments get the
                // same-password message even when the old password is wrong.
                if (oldPass.equals(newPass)) {
                    Messages.sendMessage(player, MessageKey.SAME_PASSWORD, new Object[samePasswordArgCount]);
                    Messages.playSoundDefault(player, NoticeType.ERROR);
                    return;
                }
                AccountValidator validator = this.plugin.getAccountValidator();
                // The old password is checked against the stored account by the validator; a
                // mismatch stops here with an error sound.
                if (!validator.checkPassword(account, oldPass)) {
                    Messages.sendMessage(player, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                    Messages.playSoundDefault(player, NoticeType.ERROR);
                    return;
                }
                UUID uuid = player.getUuid();
                String name = player.getName();
                LoginPlugin plugin = this.plugin;
                EventEnum event = EventEnum.CHANGE_PASSWORD;
                // The change event gets the player, UUID, name and a player-initiated source; its
                // boolean result decides whether anything is written.
                Object[] objs = new Object[changeEventArgCount];
                objs[changePlayerSlot] = player;
                objs[changeUuidSlot] = uuid;
                objs[changeNameSlot] = name;
                objs[changeSourceSlot] = ChangePasswordSource.BY_PLAYER;
                // When the event returns false, the method ends silently with no message to the
                // player.
                boolean success = plugin.callEvent(event, objs);
                if (success) {
                    // The account lock serialises this against other work that holds the same
                    // lock. Registration is checked again because the account may have changed
                    // since the first check outside the lock.
                    synchronized (account.lock) {
                        if (!account.isRegistered()) {
                            Messages.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                            Messages.playSoundDefault(player, NoticeType.ERROR);
                            return;
                        }
                        // A pending reset is cleared before the new password is written, whether
                        // or not the write succeeds.
                        if (account.hasPendingReset()) {
                            account.clearPendingReset();
                        }
                        // The log line, challenge completion, update event, sound, message and
                        // integration calls all happen only after a successful write.
                        if (validator.changePassword(account, newPass)) {
                            PluginLogger.info(stringSite5(logPrefixIndex, logPrefixKey ^ logPrefixMask) + name
                                    + stringSite6(logSeparatorIndex & logSeparatorMask, logSeparatorKey) + player.getAddress(),
                                    new Object[logArgCount]);
                            // The challenge is completed only if it was a password-change
                            // challenge when read at the start of execute.
                            if (pendingChallenge != null && pendingChallenge.currentValue() == PluginContext.CHANGE_PASSWORD) {
                                pendingChallenge.currentEntry().complete(this.plugin, player, attributeSource);
                            }
                            plugin = this.plugin;
                            event = EventEnum.PASSWORD_UPDATE_EVENT;
                            // The update event carries the new password itself along with the
                            // player, UUID, name and a player-initiated source.
                            objs = new Object[updateEventArgCount];
                            objs[updatePlayerSlot] = player;
                            objs[updateUuidSlot] = uuid;
                            objs[updateNameSlot] = name;
                            objs[updatePasswordSlot] = newPass;
                            objs[updateSourceSlot] = UpdatePasswordSource.BY_PLAYER;
                            plugin.callEvent(event, objs);
                            // source and player are the same object here, since the cast above
                            // succeeded.
                            Messages.playSound(source, NoticeType.SUCCESS, successSoundVolume, successSoundPitch);
                            Messages.sendMessage(player, MessageKey.PASSWORD_CHANGED, new Object[successArgCount]);
                            PluginHost host = this.plugin.getPluginHost();
                            // Each integration is notified only when it is present and the account
                            // also has the matching link, so the two checks are independent.
                            if (host.getPrimaryIntegration() != null && account.getLinks().getPrimaryLink() != null) {
                                host.getPrimaryIntegration().onPasswordChange(account, player, newPass);
                            }
                            if (host.getSecondaryIntegration() != null && account.getLinks().getSecondaryLink() != null) {
                                host.getSecondaryIntegration().onPasswordChange(account, player, newPass);
                            }
                        } else {
                            Messages.sendMessage(player, MessageKey.CHANGE_FAILED, new Object[changeFailedArgCount]);
                            Messages.playSoundDefault(player, NoticeType.ERROR);
                        }
                    }
                }
            } else {
                Messages.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                Messages.playSoundDefault(player, NoticeType.ERROR);
            }

        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is first XORed with two constants; the result is what becomes the
        // cipher key.
        key = key ^ 0x6aL ^ 0x6eba40618c5b3a20L;
        // Each index is decrypted at most once on the path through this check; later calls return
        // the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are looked up again on every cache miss; a lookup
                // failure becomes an unchecked exception.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69));
            }

            // The long is split into eight bytes, most significant first. For example,
            // 0x0102030405060708 yields bytes 01 through 08, because shifting left by i*8 and then
            // right by 56 isolates byte i from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec descipherKeySpec = new DESKeySpec(keyBytes);
            // A fixed eight-byte IV is used, so the decrypted result depends only on the key and
            // the stored text.
            IvParameterSpec descipherIvParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = factory.generateSecret(descipherKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, descipherIvParameterSpec);
            // The stored entry is Base64-decoded, decrypted and read as UTF-8, then stored in the
            // cache.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            // keySeed is assigned here, during class initialization, before any string site can
            // run.
            keySeed = -3971604287955724838L;
            long key = keySeed ^ 0x6eba40618c5b3a20L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec descipherKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec descipherIvParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = factory.generateSecret(descipherKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, descipherIvParameterSpec);
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    // Fills the encrypted table entries that a(int, long) later decodes by index.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any throwable, including a checked one, leave the static initializer
            // unchanged.
            throw rethrow(t);
        }
    }

    /**
     * The handler goes to the superclass, and initialize runs only after that constructor has
     * finished.
     */
    public ChangePasswordCommand(CommandHandler commandHandler) {
        super(commandHandler);
        this.initialize();
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown without declaring it. The method
     * never returns normally; the return type exists so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call links the site and stores it, or stores the linkage error, so
     * every later call reuses that outcome. invokeExact needs the exact (int, long) -> String
     * shape, which the cast and the argument types supply.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is called with a lookup, a name and the site type, matching
                // the three parameters from bootstrapType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it, including checked
            // exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle for every string site. Reflective lookup failures
     * are turned into the matching LinkageError, so a later call throws the same stored error.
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

    /**
     * Signature of the bootstrap: lookup, name and method type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site's target; Linkage.site compares the linked target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as stringSite0, cached in cell 2.
     */
    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking scheme, cached in cell 3.
     */
    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same linking scheme, cached in cell 4.
     */
    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking scheme, cached in cell 5.
     */
    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same linking scheme, cached in cell 6.
     */
    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same linking scheme, cached in cell 7.
     */
    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold the string sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race, each one returns
            // whichever value was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage error is thrown again on every access instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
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
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error,
         * falling back to IncompatibleClassChangeError, and the original cause, or the exception
         * itself, is attached.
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

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used by the string sites to pass
         * target failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
