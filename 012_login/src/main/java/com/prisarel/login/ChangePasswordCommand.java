/*
 * Lets a player who can prove their current password replace it with a new one. execute turns away
 * any sender that is not a LoginPlayer, using a message built from strings decrypted at run time.
 * For a player it checks the session state, argument count, account validity, new-password length
 * and characters, that the two passwords differ, and the old password, in that order; each failure
 * sends a message key, usually with an error sound. A change event can stop the update, which runs
 * under the account's lock and is followed by a console log, a cursor step, an update event,
 * feedback and task notifications. String literals are decrypted by method a through lazily linked
 * call sites, with each result cached by index.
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

public class ChangePasswordCommand extends AbstractCommand2 {

    /**
     * setup runs only after super(data) has returned, so it sees whatever state the base
     * constructor left behind.
     */
    public ChangePasswordCommand(AliasEntry data) {
        super(data);
        setup();
    }

    @Override
    public void execute(CommandSender3 sender, String alias, String[] args) {
        // A sender that is not a LoginPlayer never changes a password. It gets one message whose
        // text is a decrypted head, then one of two decrypted middle pieces depending on whether
        // any arguments were given, then the arguments joined with a decrypted separator.
        if (!(sender instanceof LoginPlayer)) {
            Object[] consoleArgs = new Object[consoleArgCount];
            // Some stored fields are not passed on as they are: site2Key is XORed with
            // site2KeyMask, and site3Index is ANDed with site3IndexMask. Each decryptSiteN call
            // returns the cached text for its index once that text has been decrypted.
            consoleArgs[consoleMessageIndex] = decryptSite0(site0Index, site0Key) +
                    (args.length > 0 ? decryptSite1(site1Index, site1Key) : decryptSite2(site2Index, site2Key ^ site2KeyMask))
                    + String.join(decryptSite3(site3Index & site3IndexMask, site3Key), args);
            MessageSender.sendKey(sender, MessageKeys.hashKey, consoleArgs);
            return;
        }

        LoginPlayer player = (LoginPlayer) sender;
        // The cursor can be null. The state check below treats null as allowed, and the later step
        // handling tests for null before using it.
        AuthSession2 authSession = this.plugin.getSessionStore().getSession(player);
        ResultCursor cursor = (ResultCursor) authSession.getCursor(SessionKey.CURSOR);
        AccountState accountState = authSession.getAccountState();
        // Blocked accounts end the command silently, with no message and no sound.
        if (accountState.hasFlag(AccountState.BLOCKED)) {
            return;
        }

        // The command goes on only if the player is logged in, or has no cursor, or the cursor's
        // current step is CHANGE_PASSWORD. In every other case it returns without any feedback.
        boolean hasPendingRegistration = accountState.isFlagSet(AccountState.LOGGED_IN)
                || cursor == null || cursor.current() == CursorState.CHANGE_PASSWORD;
        if (!hasPendingRegistration) {
            return;
        }

        // Any argument count other than expectedArgCount gets a usage line. A decrypted format
        // string is filled by String.format with the alias, prefix text and suffix text at their
        // index fields. The result is then wrapped as the single element passed with hashKey.
        if (args.length != expectedArgCount) {
            String usageFormat = decryptSite4(site4Index, site4Key ^ site4KeyMask);
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageAliasIndex] = alias;
            // The prefix and suffix are formatted for this player with arrays of prefixArgCount
            // and suffixArgCount null elements, so any arguments they carry are empty.
            usageArgs[usagePrefixIndex] = MessageSender.formatKey(MessageKeys.PREFIX, player, new Object[prefixArgCount]);
            usageArgs[usageSuffixIndex] = MessageSender.formatKey(MessageKeys.SUFFIX, player, new Object[suffixArgCount]);
            String usage = String.format(usageFormat, usageArgs);
            Object[] usageMessageArgs = new Object[usageMessageArgCount];
            usageMessageArgs[usageMessageIndex] = usage;
            MessageSender.sendKey(player, MessageKeys.hashKey, usageMessageArgs);
            return;
        }

        Account2 account = authSession.getAccount();
        // Validity is checked here before any password work, and checked again once the account
        // lock is held, because only that second check guards the write.
        if (!account.isValid()) {
            MessageSender.sendKey(player, MessageKeys.ACCOUNT_UNAVAILABLE, new Object[noArgsUnavailable]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        // Only the new password's length and characters are validated. The old password is
        // compared with the new one and verified, nothing more.
        String oldPassword = args[oldPasswordIndex];
        String password = args[newPasswordIndex];
        int passwordLength = password.length();
        // Both length bounds are inclusive. With a minimum of 4 and a maximum of 16, lengths 4 to
        // 16 get past these two checks.
        if (passwordLength < Settings.PASSWORD_MIN_LENGTH.getValue()) {
            MessageSender.sendKey(player, MessageKeys.PASSWORD_TOO_SHORT, new Object[noArgsTooShort]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        // A password of exactly the maximum length passes, because only lengths strictly greater
        // are refused.
        if (passwordLength > Settings.PASSWORD_MAX_LENGTH.getValue()) {
            MessageSender.sendKey(player, MessageKeys.PASSWORD_TOO_LONG, new Object[noArgsTooLong]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        // The pattern is applied only when the setting is enabled. matches() needs the whole
        // password to fit the pattern, not just a part of it.
        if (Settings.PASSWORD_PATTERN_ENABLED.isEnabled()
                && !PasswordPatterns.getMatchPattern().matcher(password).matches()) {
            MessageSender.sendKey(player, MessageKeys.PASSWORD_INVALID_CHARS, new Object[noArgsInvalidChars]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        // String.equals is exact and case-sensitive, so "Secret" to "secret" counts as a change
        // and passes this check.
        if (oldPassword.equals(password)) {
            MessageSender.sendKey(player, MessageKeys.PASSWORD_SAME, new Object[noArgsSamePassword]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        AccountManager accountManager = this.plugin.getAccountManager();
        // The old password is verified only after all the local checks, so a new password that is
        // too short or has bad characters is refused without calling the AccountManager.
        if (!accountManager.verify(account, oldPassword)) {
            MessageSender.sendKey(player, MessageKeys.WRONG_PASSWORD, new Object[noArgsWrongPassword]);
            MessageSender.sendLevel(player, SoundEffect.ERROR);
            return;
        }

        UUID uniqueId = player.getUniqueId();
        String name = player.getName();

        // The change event array is sized by changeEventArgCount and filled at four index fields.
        // The size must exceed every one of those indices, or the stores throw
        // ArrayIndexOutOfBoundsException.
        Object[] changeArgs = new Object[changeEventArgCount];
        changeArgs[changeEventPlayerIndex] = player;
        changeArgs[changeEventUuidIndex] = uniqueId;
        changeArgs[changeEventNameIndex] = name;
        changeArgs[changeEventSourceIndex] = ChangePasswordSource.BY_PLAYER;
        boolean success = this.plugin.fireEvent(EventEnum.CHANGE_PASSWORD, changeArgs);

        // A false result from fireEvent ends the command with no message, before the lock is taken
        // and before anything is written.
        if (!success) {
            return;
        }

        // Every step from the second validity check to the task notifications runs while holding
        // account.lock. Any other code that synchronizes on the same object therefore cannot run
        // between these steps.
        Object updateLock = account.lock;
        synchronized (updateLock) {
            if (!account.isValid()) {
                MessageSender.sendKey(player, MessageKeys.ACCOUNT_UNAVAILABLE, new Object[noArgsUnavailableLocked]);
                MessageSender.sendLevel(player, SoundEffect.ERROR);
                return;
            }

            // The pending flag is cleared before the update is tried, so it stays cleared even
            // when update then fails.
            if (account.isPending()) {
                account.resetPending();
            }

            // On failure the command returns inside the lock. No log line, update event, feedback
            // or task notice is produced.
            if (!accountManager.update(account, password)) {
                MessageSender.sendKey(player, MessageKeys.UPDATE_FAILED, new Object[noArgsUpdateFailed]);
                MessageSender.sendLevel(player, SoundEffect.ERROR);
                return;
            }

            // The log line joins two decrypted pieces with the player name and host address. An
            // array of noArgsLog null elements is passed as its format arguments.
            String message = decryptSite5(site5Index, site5Key) + name + decryptSite6(site6Index & site6IndexMask, site6Key)
                    + player.getHostAddress2();
            ConsoleLogger.log(message, new Object[noArgsLog]);

            // The cursor's step is handled only when the current step is CHANGE_PASSWORD. The
            // object returned by peek gets the plugin, the player and the session.
            if (cursor != null && cursor.current() == CursorState.CHANGE_PASSWORD) {
                cursor.peek().handle(this.plugin, player, authSession);
            }

            // Unlike the change event, the update event also carries the new password, and the
            // boolean that fireEvent returns is ignored here.
            Object[] updateArgs = new Object[updateEventArgCount];
            updateArgs[updateEventPlayerIndex] = player;
            updateArgs[updateEventUuidIndex] = uniqueId;
            updateArgs[updateEventNameIndex] = name;
            updateArgs[updateEventPasswordIndex] = password;
            updateArgs[updateEventSourceIndex] = UpdatePasswordSource.BY_PLAYER;
            this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);

            // The sound goes to sender, which is the same object as player at this point. Volume
            // and pitch come from the static fields set during class initialisation.
            MessageSender.sendLevel(sender, SoundEffect.SUCCESS, soundVolume, soundPitch);
            MessageSender.sendKey(player, MessageKeys.PASSWORD_CHANGED, new Object[noArgsChanged]);

            AuthSessionManager sessionManager = this.plugin.getSessionManager();
            // Each task is told of the change only when both the manager's task and the matching
            // task in the account's player data are non-null.
            if (sessionManager.getFirstTask() != null && account.getPlayerData().getPrimaryTask() != null) {
                sessionManager.getFirstTask().notifyPasswordChange(account, player, password);
            }

            // The second task is checked on its own, so it is notified even when the first one was
            // skipped.
            if (sessionManager.getSecondTask() != null && account.getPlayerData().getSecondaryTask() != null) {
                sessionManager.getSecondTask().notifyPasswordChange(account, player, password);
            }
        }
    }

    /**
     * Fields with initialisers are assigned in textual order before the static block runs, so
     * these three are set before any value in that block.
     */
    private static int consoleArgCount = Integer.reverse(Integer.MIN_VALUE);

    /**
     * For an int x, x >>> n | x << -n rotates x right by n mod 32 bit positions, and & ~0 leaves
     * the result unchanged.
     */
    private static int consoleMessageIndex = (0 >>> 115 | 0 << -115) & ~0;

    private static int site0Index = (0 >>> 216 | 0 << -216) & ~0;

    /**
     * Fields declared without a value keep the default zero until the static block assigns them.
     */
    private static int site1Index;

    private static int site2Index;

    private static int site3Index;

    private static int site3IndexMask;

    private static int site4Index;

    private static int site5Index;

    private static int site6Index;

    private static int site6IndexMask;

    /**
     * Each siteNKey is the seed handed to a. That method XORs it with two constants to form the
     * cipher key.
     */
    private static long site0Key;

    private static long site1Key;

    private static long site2Key;

    private static long site2KeyMask;

    private static long site3Key;

    private static long site4Key;

    private static long site4KeyMask;

    private static long site5Key;

    private static long site6Key;

    /**
     * execute compares args.length against this field exactly; there is no range of allowed
     * counts.
     */
    private static int expectedArgCount;

    private static int usageArgCount;

    private static int usageAliasIndex;

    private static int usagePrefixIndex;

    private static int usageSuffixIndex;

    private static int prefixArgCount;

    private static int suffixArgCount;

    private static int usageMessageArgCount;

    private static int usageMessageIndex;

    private static int noArgsUnavailable;

    private static int oldPasswordIndex;

    private static int newPasswordIndex;

    private static int noArgsTooShort;

    private static int noArgsTooLong;

    private static int noArgsInvalidChars;

    private static int noArgsSamePassword;

    private static int noArgsWrongPassword;

    private static int changeEventArgCount;

    private static int changeEventPlayerIndex;

    private static int changeEventUuidIndex;

    private static int changeEventNameIndex;

    private static int changeEventSourceIndex;

    private static int noArgsUnavailableLocked;

    private static int noArgsUpdateFailed;

    private static int noArgsLog;

    private static int updateEventArgCount;

    private static int updateEventPlayerIndex;

    private static int updateEventUuidIndex;

    private static int updateEventNameIndex;

    private static int updateEventPasswordIndex;

    private static int updateEventSourceIndex;

    private static float soundVolume;

    private static float soundPitch;

    private static int noArgsChanged;

    /**
     * decryptedCount and encryptedCount set the lengths of the two string arrays. Every index that
     * a call site passes must be below both lengths.
     */
    private static int decryptedCount;

    private static int encryptedCount;

    /**
     * decryptedStrings is a cache kept in step with encryptedStrings by index. A null slot means
     * that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * encryptedStrings holds the Base64 texts that a decodes and decrypts. loadStrings fills it.
     */
    private static String[] encryptedStrings;

    private static long stringKeySeed;

    // The numeric constants are stored in encoded form and resolved when the class is initialised.
    static {
        // Order matters only at the end of this block. Both counts must be set before the arrays
        // are created, and loadStrings must run last because it writes into encryptedStrings.
        site0Key = Long.reverse(-5423262677458053326L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(-5423262677458053326L);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(-6432068993989044430L);
        site2KeyMask = Long.reverse(1297036692682702848L);
        site3Index = Integer.reverse(-1073741824);
        site3IndexMask = Integer.reverse(-1);
        site3Key = Long.reverse(-5423262677458053326L);
        expectedArgCount = Integer.reverse(1073741824);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-6432068993989044430L);
        site4KeyMask = Long.reverse(1297036692682702848L);
        usageArgCount = (6 >>> 33 | 6 << ~33 + 1) & ~0;
        usageAliasIndex = Integer.reverse(0);
        usagePrefixIndex = 16 >>> 196 | 16 << ~196 + 1;
        prefixArgCount = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        usageSuffixIndex = (1024 >>> 201 | 1024 << ~201 + 1) & ~0;
        suffixArgCount = Integer.reverse(0);
        usageMessageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageMessageIndex = 0 >>> 107 | 0 << -107;
        noArgsUnavailable = Integer.reverse(0);
        oldPasswordIndex = (0 >>> 174 | 0 << ~174 + 1) & ~0;
        newPasswordIndex = 4096 >>> 172 | 4096 << ~172 + 1;
        noArgsTooShort = 0 >>> 102 | 0 << -102;
        noArgsTooLong = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        noArgsInvalidChars = Integer.reverse(0);
        noArgsSamePassword = (0 >>> 216 | 0 << ~216 + 1) & ~0;
        noArgsWrongPassword = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        changeEventArgCount = (4194304 >>> 212 | 4194304 << ~212 + 1) & ~0;
        changeEventPlayerIndex = 0 >>> 20 | 0 << -20;
        changeEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        changeEventNameIndex = (1048576 >>> 179 | 1048576 << -179) & ~0;
        changeEventSourceIndex = (3 >>> 128 | 3 << -128) & ~0;
        noArgsUnavailableLocked = (0 >>> 117 | 0 << -117) & ~0;
        noArgsUpdateFailed = Integer.reverse(0);
        site5Index = Integer.reverse(-1610612736);
        site5Key = Long.reverse(-5423262677458053326L);
        site6Index = (1572864 >>> 146 | 1572864 << ~146 + 1) & ~0;
        site6IndexMask = Integer.reverse(-1);
        site6Key = Long.reverse(-5423262677458053326L);
        noArgsLog = Integer.reverse(0);
        updateEventArgCount = 5242880 >>> 180 | 5242880 << ~180 + 1;
        updateEventPlayerIndex = (0 >>> 121 | 0 << ~121 + 1) & ~0;
        updateEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        updateEventNameIndex = (8 >>> 226 | 8 << -226) & ~0;
        updateEventPasswordIndex = (98304 >>> 79 | 98304 << -79) & ~0;
        updateEventSourceIndex = 1024 >>> 168 | 1024 << -168;
        // Float.intBitsToFloat reads the int's bits as an IEEE 754 float; it does not convert the
        // number. Reading the bits of 1 this way gives a tiny denormal value, not 1.0f.
        soundVolume = Float.intBitsToFloat((4288512 >>> 184 | 4288512 << -184) & ~0);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        noArgsChanged = (0 >>> 237 | 0 << -237) & ~0;
        decryptedCount = (114688 >>> 46 | 114688 << -46) & ~0;
        encryptedCount = Integer.reverse(-536870912);
        // The arrays are sized from the counts assigned just above, so moving these lines earlier
        // would leave both arrays empty.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    /**
     * The first call builds a MutableCallSite through the bootstrap handle, with the name text and
     * the (int,long)String type, and stores it in cells slot 0. If linking fails, the LinkageError
     * is stored instead, and every later call throws that same error. decryptSite1 to decryptSite6
     * repeat this with slots 2 to 7.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape (int,long)String exactly. The String cast and the
            // primitive arguments produce that shape, and any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            // Any Throwable from the target, including checked crypto exceptions from a, is
            // rethrown as it is without being wrapped.
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    /**
     * The bootstrap handle is looked up once and cached in slot 1. A ReflectiveOperationException
     * is turned into the matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The type must match the signature of c exactly, (Lookup, String, MethodType) returning
     * Object, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR two constants. Only the first call for a given index does any
        // cipher work; later calls return the cached string.
        long key = seed ^ 0x48L ^ 0xba5b13f4593a4fffL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (12 + 57), (byte) (21 + 62),
                        (byte) (26 + 21), (byte) (29 + 38), 66, (byte) (38 + 29), (byte) (7 + 40), (byte) (73 + 7),
                        (byte) (40 + 35), (byte) (13 + 54), (byte) (50 + 33), (byte) (25 + 28), (byte) (43 + 37),
                        (byte) (96 + 1), (byte) (82 + 18), 100, (byte) (76 + 29), (byte) (26 + 84), (byte) (90 + 13)},
                        StandardCharsets.UTF_8));
                // Failure to create the cipher or key factory is turned into an unchecked
                // RuntimeException, so the declared checked exceptions come only from the key and
                // decrypt steps.
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04d1\u04d2\u04c5\u04e6\u04d6\u04e2\u04d5\u04c7", (byte) 69, 66));
            }
            // The key's bytes are split out most significant first. For example, key
            // 0x0102030405060708 gives the bytes 01, 02 up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the 8 key bytes, and the cipher is
            // given an 8-byte IvParameterSpec.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on text that is not valid Base64.
            // Otherwise the decrypted bytes are read as UTF-8 and cached at the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Every decryptSite method passes this same type, and c adapts the method it finds to it with
     * asType.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // Slot 2 is the second call-site slot, because slot 1 is taken by the bootstrap
                // handle.
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decryptSite4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decryptSite5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decryptSite6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    // Bootstrap method, looked up by name; binds call sites to the string decryptor a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is used only in the error text, so every call site is bound to the
        // same decryptor. asType adapts its handle to the requested type, which makes the check in
        // createSite succeed.
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a",
                    (byte) 78, 69), ChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException. Its message includes
            // the requested name and type, and it keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08d2\u08d3\u08c6\u08e7\u08d7\u08e3\u08d6\u08c8\u055d",
                    (byte) 78, 70) + name + StringDecoder7.E("\u0544", (byte) 78, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Because T is erased, the cast does nothing at run time, so a checked Throwable escapes
     * without a throws clause. The RuntimeException return type lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs once from the static initialiser and fills encryptedStrings by index with texts
     * returned by StringDecoder7 routines.
     */
    private static void loadStrings() {
        try {
            stringKeySeed = 5542064549224332645L;
            // The key bytes are derived the same way as in a, from stringKeySeed XOR a constant.
            long key = stringKeySeed ^ 0xba5b13f4593a4fffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (54 + 15),
                    (byte) (69 + 14), (byte) (35 + 12), (byte) (27 + 40), (byte) (35 + 31), (byte) (11 + 56),
                    (byte) (4 + 43), (byte) (72 + 8), (byte) (40 + 35), (byte) (35 + 32), (byte) (53 + 30),
                    (byte) (10 + 43), 80, (byte) (17 + 80), (byte) (2 + 98), (byte) (53 + 47), 105, (byte) (18 + 92),
                    (byte) (65 + 38)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int j = 0; j < passes; ++j) {
                switch (j) {
                    case 0:
                        // Each slot gets the text decoded by one StringDecoder7 routine with its
                        // own arguments. a later reads the slot whose index the call site passes.
                        encryptedStrings[0] = StringDecoder7.C("\u04b2\u04f0\u04c9\u04d8\u04c6\u04c9\u04d1\u04cc\u04d5\u04b7\u04c6\u04e8\u04f3\u04bc\u04be\u04e0\u04bd\u04c4\u04e0\u04e0\u04ba\u04c6\u04ff\u0502\u04fb\u0506\u04cd\u04ca\u04ed\u04c3\u04e0\u04fe", (byte) 66, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0549\u0560\u057a\u0559\u0574\u057b\u0546\u0552\u0556\u0574\u055d\u0546", (byte) 66, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u054e\u0577\u056a\u0535\u054e\u0578\u054e\u055b\u0570\u057b\u0549\u0546", (byte) 66, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0549\u0560\u057a\u0559\u0574\u057b\u0546\u0552\u0556\u0574\u055d\u0546", (byte) 66, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u0166\u0139\u017f\u016f\u0181\u017e\u014a\u017f\u0142\u014f\u0173\u015d\u0159\u0140\u017f\u0175\u0189\u018b\u016d\u0167\u0142\u018f\u0156\u0157", (byte) 66, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u04a6\u04b2\u04f0\u04b5\u04aa\u04b9\u04c3\u04fa\u04f1\u04d3\u04c6\u04c3", (byte) 66, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u0148\u0151\u013d\u0174\u016d\u0152\u013c\u015f\u014c\u014f\u017e\u0162\u0174\u018a\u015c\u013d\u016a\u0166\u0164\u0165\u0163\u017b\u0151\u0153\u017c\u014c\u0192\u014f\u0155\u0152\u0169\u016e\u0155\u017e\u019d\u015a\u019f\u0194\u018e\u0178\u0178\u0179\u0175\u0185\u01a2\u0177\u01a8\u01ab\u0167\u0180\u0199\u019b\u017f\u0189\u0176\u0177", (byte) 66, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04b2\u04f0\u04c9\u04d8\u04c6\u04c9\u04d1\u04cc\u04d5\u04b7\u04c6\u04e8\u04f3\u04bc\u04be\u04e0\u04bd\u04c4\u04e0\u04e0\u04ba\u0507\u04dd\u04d3\u04fe\u04eb\u04eb\u050d\u04f0\u0502\u04ea\u04df\u04fc\u04ee\u04f7\u04e7\u0510\u04d2\u0502\u0516\u04dc\u04d9\u0518\u04e3", (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u04ef\u04cc\u04d6\u04b6\u04c0\u04b2\u04b1\u04e5\u04c4\u04d7\u04de\u04c3", (byte) 66, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u04f5\u04dd\u04cc\u04e2\u04f7\u04b1\u04c2\u04da\u04e9\u04f5\u04b9\u04c3", (byte) 66, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u04cc\u04bd\u04b5\u04bf\u04e7\u04d6\u04da\u04f0\u04c6\u04cc\u04de\u04c3", (byte) 66, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u04de\u04b1\u04f7\u04e7\u04f9\u04f6\u04c2\u04f7\u04ba\u04c7\u04ea\u04d1\u04e9\u04fb\u04f4\u04f4\u04dc\u04c0\u04fc\u04c0\u04f1\u04d1\u04da\u0505\u0505\u04c3\u04c0\u04ea\u050a\u04e8\u0511\u04fe", (byte) 66, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u04dc\u04ca\u04f6\u04f0\u04cb\u04ca\u04f8\u04db\u04e8\u04bb\u04c9\u04b5\u04d3\u04b3\u04ca\u04ff\u04d1\u04e2\u04cf\u04f3\u04d8\u04f7\u04ce\u04cf", (byte) 66, 67);
                        encryptedStrings[6] = StringDecoder7.E("\u0543\u054c\u0538\u056f\u0568\u054d\u0537\u055a\u0547\u054a\u0579\u055d\u056f\u0585\u0557\u0538\u0565\u0561\u055f\u0560\u055e\u0576\u054c\u054e\u0577\u0547\u058d\u054a\u0550\u054d\u0564\u0569\u0550\u0579\u0598\u0555\u059a\u058f\u0589\u0573\u0573\u0574\u056d\u0554\u0563\u0563\u057b\u0560\u0595\u0586\u057a\u0562\u0566\u058b\u0566\u059d\u0569\u0578\u0570\u05a0\u05b4\u057f\u05ae\u0580", (byte) 66, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04f4\u04d5\u04f7\u04cc\u04b7\u04f6\u04c5\u04ad\u04d1\u04f6\u04f6\u04de\u04d3\u04f0\u04d0\u04d4\u04bc\u04dc\u0501\u04d7\u04e0\u04e1\u04ce\u04cf", (byte) 66, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0548\u0570\u0530\u0536\u054d\u0537\u0550\u054c\u054d\u0560\u0569\u0562\u0540\u0556\u0580\u0581\u0543\u0561\u056a\u055a\u0560\u0564\u0551\u0552", (byte) 66, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown here escapes the static initialiser. If it is not an Error, the JVM
            // wraps it in ExceptionInInitializerError and the class cannot be used.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced, one per slot of
     * cells. Once a slot is set it never changes, because store writes only into an empty slot.
     */
    private static final class CallSiteLinkage {

        /**
         * There are eight slots. Slot 0 and slots 2 to 7 hold the seven call sites, and slot 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first writer wins. The slot is read again afterwards,
         * so a thread that lost the race gets the winner's entry, not its own.
         */
        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                // args arrives as (lookup, name, type), the order c takes them in. The target type
                // is then compared with args[2], the type that was requested.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * When the cause is already a LinkageError, that cause is returned as it is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
            // NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and any other
            // exception stays IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast trick as sneakyThrow, so decryptSite methods can rethrow the
         * Throwable from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
