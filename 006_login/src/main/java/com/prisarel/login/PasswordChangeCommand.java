/*
 * Runs the password-change command for players and answers console senders with a plain echo of
 * the label and arguments. A player passes a chain of checks: session state, argument count,
 * registration, length limits, the optional pattern, old differing from new, and the stored old
 * password. A cancellable change event comes next, then the change itself under the account lock,
 * then the follow-up handler, update event, confirmation and linked-service notices. Message texts
 * and log fragments come from a table of DES-encrypted Base64 strings that are decoded on first
 * use and cached, reached through call sites built by a bootstrap method and kept in LinkageCell
 * slots. The static initializer must set every index, key and size field and fill the encoded
 * table before onCommand runs.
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
 * All state apart from what BaseCommand2 supplies (the plugin reference used in onCommand) is
 * static, so every instance shares the string tables and cached call sites.
 */
public class PasswordChangeCommand extends BaseCommand2 {
    /**
     * The long key fields, sometimes XORed with a matching mask field, are passed with an int
     * index to a decryptLiteral method; the index picks the entry of encodedStrings and
     * decodedStrings, and the key feeds the DES key derivation in a().
     */
    private static long changeLogPrefixKey;
    private static int usageFormatIndex;
    /**
     * Cache of decoded texts, parallel to encodedStrings; a slot stays null until a() first
     * decodes that index.
     */
    private static String[] decodedStrings;
    private static int usageFormatMask;
    private static long changeLogSuffixKey;
    private static long consolePrefixKey;
    private static int changeLogSuffixIndex;
    private static int usageMessageSize;
    /**
     * onCommand answers any other number of player arguments with the usage text instead of
     * attempting a change.
     */
    private static int requiredArgCount;
    private static long errorPathLogPrefixKey;
    private static int errorPathLogSuffixIndex;
    /**
     * The usage*Slot fields are positions in the array handed to String.format with the usage
     * format string, so they must stay distinct and below usageArgsSize.
     */
    private static int usageOldPasswordSlot;
    private static int recheckNotRegisteredArgsSize;
    private static int wrongPasswordArgsSize;
    private static long errorPathLogSuffixKeyMask;
    /**
     * Base64 ciphertext per index, written by initStrings during class initialization and read by
     * a() on each cache miss.
     */
    private static String[] encodedStrings;
    private static int newPasswordFormatArgsSize;
    private static int updateEventPlayerSlot;
    /**
     * Written only inside initStrings, which XORs it with a constant to form the key there.
     */
    private static long desKeySeed;
    private static int changeEventNameSlot;
    private static long changeLogSuffixKeyMask;
    private static int tooLongArgsSize;
    private static int updateEventArgsSize;
    private static int changeFailedArgsSize;
    private static long noArgsLabelKey;
    private static int usageArgsSize;
    private static long argsLabelKey;
    private static int notRegisteredArgsSize;
    private static int newPasswordArgIndex;
    private static int oldPasswordFormatArgsSize;
    private static int decodedStringsLength;
    private static int samePasswordArgsSize;
    private static long argsSeparatorKeyMask;
    private static int errorPathLogPrefixIndex;
    private static int updateEventUuidSlot;
    private static int consolePrefixIndex;
    private static int argsLabelMask;
    private static long errorPathLogPrefixKeyMask;
    private static int noArgsLabelIndex;
    private static int usageMessageSlot;
    private static int changeEventPlayerSlot;
    private static long changeLogPrefixKeyMask;
    private static int updateEventNameSlot;
    private static int encodedStringsLength;
    private static long usageFormatKey;
    private static int argsLabelIndex;
    private static int changeEventUuidSlot;
    private static int tooShortArgsSize;
    private static int changeLogPrefixIndex;
    private static int argsSeparatorIndex;
    private static long argsSeparatorKey;
    private static int patternMismatchArgsSize;
    private static int updateEventSourceSlot;
    private static long errorPathLogSuffixKey;
    private static int usageLabelSlot;
    private static int passwordChangedArgsSize;
    private static int oldPasswordArgIndex;
    private static int usageNewPasswordSlot;
    private static int updateEventPasswordSlot;
    private static int consoleMessageSlot;
    private static int changeEventArgsSize;
    /**
     * The only field with an initializer; like the static block values it is a rotate-right
     * expression, and it sizes the array sent for console senders.
     */
    private static int consoleMessageSize = (262144 >>> 242 | 262144 << ~242 + 1) & ~0;
    private static int changeEventSourceSlot;

    static {
        // Each value here is either a rotate right, written x >>> n | x << -n (~n + 1 equals -n),
        // where Java takes the shift distance mod 32, or an Integer.reverse / Long.reverse bit
        // reversal; a trailing & ~0 leaves the value unchanged.
        consoleMessageSlot = (0 >>> 255 | 0 << ~255 + 1) & ~0;
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixKey = Long.reverse(-5439780944065171186L);
        argsLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        argsLabelMask = -1 >>> 249 | -1 << ~249 + 1;
        argsLabelKey = Long.reverse(-5439780944065171186L);
        noArgsLabelIndex = 4 >>> 97 | 4 << -97;
        noArgsLabelKey = Long.reverse(-5439780944065171186L);
        argsSeparatorIndex = (-1073741824 >>> 158 | -1073741824 << -158) & ~0;
        argsSeparatorKey = Long.reverse(-1548670866017062642L);
        argsSeparatorKeyMask = Long.reverse(6773413839565225984L);
        requiredArgCount = (1048576 >>> 115 | 1048576 << -115) & ~0;
        usageFormatIndex = 262144 >>> 80 | 262144 << ~80 + 1;
        usageFormatMask = Integer.reverse(-1);
        usageFormatKey = Long.reverse(-5439780944065171186L);
        usageArgsSize = Integer.reverse(-1073741824);
        usageLabelSlot = Integer.reverse(0);
        usageOldPasswordSlot = Integer.reverse(Integer.MIN_VALUE);
        oldPasswordFormatArgsSize = 0 >>> 246 | 0 << ~246 + 1;
        usageNewPasswordSlot = Integer.reverse(1073741824);
        newPasswordFormatArgsSize = (0 >>> 233 | 0 << -233) & ~0;
        usageMessageSize = 268435456 >>> 60 | 268435456 << -60;
        usageMessageSlot = 0 >>> 159 | 0 << -159;
        notRegisteredArgsSize = 0 >>> 243 | 0 << ~243 + 1;
        oldPasswordArgIndex = 0 >>> 143 | 0 << -143;
        newPasswordArgIndex = Integer.reverse(Integer.MIN_VALUE);
        tooShortArgsSize = (0 >>> 149 | 0 << -149) & ~0;
        tooLongArgsSize = (0 >>> 200 | 0 << -200) & ~0;
        patternMismatchArgsSize = Integer.reverse(0);
        samePasswordArgsSize = (0 >>> 51 | 0 << ~51 + 1) & ~0;
        wrongPasswordArgsSize = Integer.reverse(0);
        changeEventArgsSize = 33554432 >>> 183 | 33554432 << -183;
        changeEventPlayerSlot = (0 >>> 111 | 0 << ~111 + 1) & ~0;
        changeEventUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        changeEventNameSlot = Integer.reverse(1073741824);
        changeEventSourceSlot = Integer.reverse(-1073741824);
        recheckNotRegisteredArgsSize = Integer.reverse(0);
        changeFailedArgsSize = (0 >>> 61 | 0 << ~61 + 1) & ~0;
        updateEventArgsSize = Integer.reverse(-1610612736);
        updateEventPlayerSlot = Integer.reverse(0);
        updateEventUuidSlot = 512 >>> 73 | 512 << ~73 + 1;
        updateEventNameSlot = Integer.reverse(1073741824);
        updateEventPasswordSlot = (201326592 >>> 218 | 201326592 << -218) & ~0;
        updateEventSourceSlot = Integer.reverse(536870912);
        passwordChangedArgsSize = 0 >>> 205 | 0 << ~205 + 1;
        changeLogPrefixIndex = 5 >>> 64 | 5 << -64;
        changeLogPrefixKey = Long.reverse(-1548670866017062642L);
        changeLogPrefixKeyMask = Long.reverse(6773413839565225984L);
        changeLogSuffixIndex = 25165824 >>> 54 | 25165824 << -54;
        changeLogSuffixKey = Long.reverse(-1548670866017062642L);
        changeLogSuffixKeyMask = Long.reverse(6773413839565225984L);
        errorPathLogPrefixIndex = Integer.reverse(-536870912);
        errorPathLogPrefixKey = Long.reverse(-1548670866017062642L);
        errorPathLogPrefixKeyMask = Long.reverse(6773413839565225984L);
        errorPathLogSuffixIndex = Integer.reverse(268435456);
        errorPathLogSuffixKey = Long.reverse(-1548670866017062642L);
        errorPathLogSuffixKeyMask = Long.reverse(6773413839565225984L);
        decodedStringsLength = 36864 >>> 108 | 36864 << ~108 + 1;
        encodedStringsLength = Integer.reverse(-1879048192);
        // Both arrays must be allocated after their lengths are set and before initStrings, which
        // writes encodedStrings; any index passed to a() must be below both lengths.
        decodedStrings = new String[decodedStringsLength];
        encodedStrings = new String[encodedStringsLength];
        initStrings();
    }

    // Fills the table of encrypted string literals.
    private static void initStrings() {
        // Any Throwable from setup is rethrown unchanged through rethrow, so checked crypto
        // exceptions leave without being declared; a non-Error thrown while the class initializes
        // reaches callers as ExceptionInInitializerError.
        try {
            desKeySeed = 8110543874522366295L;
            // The same XOR constant appears in a(), where it is combined with the caller's seed
            // and a second constant.
            long key = desKeySeed ^ 0x7ec91f483eb90be3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The eight key bytes are taken big-endian: byte 0 is the top 8 bits, and for i = 1
            // the shift left by 8 drops the top byte so >>> 56 leaves the second byte, and so on
            // down to the lowest byte at i = 7.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DES decryption with an all-zero eight-byte IV, mirroring the setup a() repeats for
            // each decode.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Each entry's position in encodedStrings is the index a caller later
                        // passes to a(); the StringDecoder7 calls take a selector byte and a code.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 113, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 113, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 113, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 113, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 113, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 113, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 113, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 113, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 113, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 113, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Every player-side rejection sends one language message and, except for the usage reply, a
     * FAILURE sound, then returns; a blocked or otherwise disallowed session, or a change event
     * that reports false, ends the call with no message at all.
     */
    @Override
    public void onCommand(CommandSender3 sender, String cmdLabel, String[] args) {
        // Non-players never reach the password logic: they get a PLAIN_MESSAGE made of a prefix, a
        // label chosen by whether any arguments were given, and the arguments joined by a
        // separator, e.g. args {"x","y"} give prefix + label + "x" + separator + "y".
        if (!(sender instanceof Player2)) {
            Object[] consoleArgs = new Object[consoleMessageSize];
            consoleArgs[consoleMessageSlot] = decryptLiteral0(consolePrefixIndex, consolePrefixKey)
                    + (args.length > 0 ? decryptLiteral1(argsLabelIndex & argsLabelMask, argsLabelKey) : decryptLiteral2(noArgsLabelIndex, noArgsLabelKey))
                    + String.join(decryptLiteral3(argsSeparatorIndex, argsSeparatorKey ^ argsSeparatorKeyMask), args);
            LanguageMessages.sendMessage(sender, Messages.PLAIN_MESSAGE, consoleArgs);
            return;
        }
        Player2 player = (Player2) sender;
        // The auth state comes from the storage provider; its ENTRY value may be null, which the
        // checks below treat as allowing the change.
        AuthState playerAuth = this.plugin.getStorageProvider().getState(player);
        StateEntry reference = (StateEntry) playerAuth.get(StateKey.ENTRY);
        AuthSession2 session = playerAuth.getSession();
        // Proceeds only when the session is not BLOCKED and at least one holds: the session has
        // ALLOWED, there is no entry, or the entry type is ALLOWS_PASSWORD_CHANGE; a BLOCKED
        // session is refused even with such an entry.
        if (!session.is(AuthSession2.BLOCKED)
                && (session.has(AuthSession2.ALLOWED) || reference == null || reference.getType() == EntryType.ALLOWS_PASSWORD_CHANGE)) {
            if (args.length != requiredArgCount) {
                // The format gets the command label plus the old- and new-password argument names
                // rendered in the player's language.
                String usageFormat = decryptLiteral4(usageFormatIndex & usageFormatMask, usageFormatKey);
                Object[] usageArgs = new Object[usageArgsSize];
                usageArgs[usageLabelSlot] = cmdLabel;
                usageArgs[usageOldPasswordSlot] = LanguageMessages.formatMessageFor(Messages.OLD_PASSWORD_ARGUMENT, player, new Object[oldPasswordFormatArgsSize]);
                usageArgs[usageNewPasswordSlot] = LanguageMessages.formatMessageFor(Messages.NEW_PASSWORD_ARGUMENT, player, new Object[newPasswordFormatArgsSize]);
                String usage = String.format(usageFormat, usageArgs);
                Object[] usageMessage = new Object[usageMessageSize];
                usageMessage[usageMessageSlot] = usage;
                LanguageMessages.sendMessage(player, Messages.PLAIN_MESSAGE, usageMessage);
                return;
            }
            AccountRecord account = playerAuth.getAccount();
            // Registration is checked before any argument is read, so an unregistered player never
            // sees password-rule errors.
            if (!account.isRegistered()) {
                LanguageMessages.sendMessage(player, Messages.NOT_REGISTERED, new Object[notRegisteredArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // Safe to index because the argument count was checked against requiredArgCount above.
            String oldPassword = args[oldPasswordArgIndex];
            String newPassword = args[newPasswordArgIndex];
            // Length counts UTF-16 chars; the limits are reread from config on each call and both
            // bounds are inclusive, e.g. with a minimum of 6 a 6-char password passes and a 5-char
            // one is refused.
            int newPasswordLength = newPassword.length();
            if (newPasswordLength < ConfigKey.MIN_PASSWORD_LENGTH.getInt()) {
                LanguageMessages.sendMessage(player, Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            if (newPasswordLength > ConfigKey.MAX_PASSWORD_LENGTH.getInt()) {
                LanguageMessages.sendMessage(player, Messages.PASSWORD_TOO_LONG, new Object[tooLongArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // The pattern is consulted only when the config flag is on, and matches() requires the
            // whole password to match, not a substring.
            if (ConfigKey.PASSWORD_PATTERN_CHECK.getBoolean() && !PasswordValidator.getPattern().matcher(newPassword).matches()) {
                LanguageMessages.sendMessage(player, Messages.PASSWORD_PATTERN_MISMATCH, new Object[patternMismatchArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // This comparison happens before the stored password is checked, so a player repeating
            // the same text sees SAME_PASSWORD even when that text is not their current password.
            if (oldPassword.equals(newPassword)) {
                LanguageMessages.sendMessage(player, Messages.SAME_PASSWORD, new Object[samePasswordArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            AccountManager2 accountManager = this.plugin.getAccountManager();
            // Verifies the supplied old password against the account through the account manager;
            // a mismatch stops here before any event fires.
            if (!accountManager.checkPassword(account, oldPassword)) {
                LanguageMessages.sendMessage(player, Messages.WRONG_PASSWORD, new Object[wrongPasswordArgsSize]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            UUID playerUUID = player.getUniqueId();
            String playerName = player.getName();
            // The change event carries the player, UUID, name and the BY_PLAYER source; a false
            // result from fireEvent ends the command silently.
            Object[] changeEventArgs = new Object[changeEventArgsSize];
            changeEventArgs[changeEventPlayerSlot] = player;
            changeEventArgs[changeEventUuidSlot] = playerUUID;
            changeEventArgs[changeEventNameSlot] = playerName;
            changeEventArgs[changeEventSourceSlot] = ChangePasswordSource.BY_PLAYER;
            if (this.plugin.fireEvent(EventEnum.CHANGE_PASSWORD, changeEventArgs)) {
                // Registration is rechecked under the account lock because the account may have
                // changed since the first check, including while the event handlers ran.
                synchronized (account.lock) {
                    if (!account.isRegistered()) {
                        LanguageMessages.sendMessage(player, Messages.NOT_REGISTERED, new Object[recheckNotRegisteredArgsSize]);
                        LanguageMessages.playSound(player, SoundType.FAILURE);
                        return;
                    }
                    // The flag is cleared before changePassword is attempted, so it stays cleared
                    // even when that change then fails.
                    if (account.isFlagged()) {
                        account.clearFlag();
                    }
                    if (accountManager.changePassword(account, newPassword)) {
                        // Everything after a successful change runs in this try; any throwable
                        // logs the player's name and address with the error fragments and is
                        // rethrown, which skips the success log below.
                        try {
                            // The entry handler runs only for an ALLOWS_PASSWORD_CHANGE entry,
                            // using the reference read before the lock was taken.
                            if (reference != null && reference.getType() == EntryType.ALLOWS_PASSWORD_CHANGE) {
                                reference.getHandler().handle(this.plugin, player, playerAuth);
                            }
                            Object[] updateEventArgs = new Object[updateEventArgsSize];
                            updateEventArgs[updateEventPlayerSlot] = player;
                            updateEventArgs[updateEventUuidSlot] = playerUUID;
                            updateEventArgs[updateEventNameSlot] = playerName;
                            // The update event receives the new password as typed, in plain text.
                            updateEventArgs[updateEventPasswordSlot] = newPassword;
                            updateEventArgs[updateEventSourceSlot] = UpdatePasswordSource.BY_PLAYER;
                            this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateEventArgs);
                            LanguageMessages.sendMessage(player, Messages.PASSWORD_CHANGED, new Object[passwordChangedArgsSize]);
                            PasswordStore provider = this.plugin.getTokenStore();
                            // The secondary service is told before the primary one, and each only
                            // when that service exists and the account has the matching linked id.
                            if (provider.getSecondaryService() != null && account.getLinks().getSecondaryId() != null) {
                                provider.getSecondaryService().onPasswordChange(account, player, newPassword);
                            }
                            if (provider.getPrimaryService() != null && account.getLinks().getPrimaryId() != null) {
                                provider.getPrimaryService().onPasswordChange(account, player, newPassword);
                            }
                        } catch (Throwable error) {
                            Logger2.info(decryptLiteral5(errorPathLogPrefixIndex, errorPathLogPrefixKey ^ errorPathLogPrefixKeyMask) + playerName
                                    + decryptLiteral6(errorPathLogSuffixIndex, errorPathLogSuffixKey ^ errorPathLogSuffixKeyMask)
                                    + player.getAddress());
                            throw error;
                        }
                        // Reached only when the change and all follow-up steps completed without
                        // throwing.
                        Logger2.info(decryptLiteral7(changeLogPrefixIndex, changeLogPrefixKey ^ changeLogPrefixKeyMask) + playerName
                                + decryptLiteral8(changeLogSuffixIndex, changeLogSuffixKey ^ changeLogSuffixKeyMask) + player.getAddress());
                        return;
                    }
                    // Reached when changePassword returns false; the account flag has already been
                    // cleared at this point.
                    LanguageMessages.sendMessage(player, Messages.PASSWORD_CHANGE_FAILED, new Object[changeFailedArgsSize]);
                    LanguageMessages.playSound(player, SoundType.FAILURE);
                    return;
                }
            }
        }
    }

    /**
     * initialize(), inherited from BaseCommand2, runs after the superclass constructor has stored
     * the context.
     */
    public PasswordChangeCommand(CommandContext2 bridge) {
        super(bridge);
        initialize();
    }

    // Resolved by name through the bootstrap method.
    private static String a(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7aL ^ 0x7ec91f483eb90be3L;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException whose
                // message comes from StringDecoder7, dropping the original exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with DES and the zero IV, and reads the
            // bytes as UTF-8; bad padding or a wrong key surface as the declared checked
            // exceptions.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringIndex];
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite; a lookup or adaptation exception becomes a RuntimeException naming the call
     * and its expected type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType expectedType) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordChangeCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 10, 70), PasswordChangeCommand.class.getClassLoader())).asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70) + name + StringDecoder7.E("", (byte) 10, 69) + expectedType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets checked throwables pass without a throws clause; the
     * RuntimeException return type exists only so callers can write throw rethrow(x), and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this method's call site, built on first use by invoking the bootstrap handle
     * with a fresh lookup, an empty name and literalType; a LinkageError during linking is cached
     * so later calls rethrow it instead of retrying. decryptLiteral1 to decryptLiteral8 repeat
     * this pattern with cells 2 to 9, leaving cell 1 for the bootstrap handle, ten cells in all.
     */
    private static String decryptLiteral0(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(0);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call to match literalType exactly, (int, long) returning
            // String, so the String cast and the argument types must not change or
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unwrapped, through the same unchecked-cast
            // pattern as rethrow.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 and shared by every decryptLiteral method; a ReflectiveOperationException
     * from the lookup is turned into a LinkageError by failure and stored, so each later call
     * throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PasswordChangeCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the bootstrap method's parameters (Lookup, String, MethodType) and Object return,
     * which findStatic needs to resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * The call-site type, (int, long) returning String; LinkageCell.site rejects a call site whose
     * target has any other type.
     */
    private static MethodType literalType() {
        Class<?>[] classes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptLiteral1(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(2);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral2(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(3);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral3(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(4);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral4(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(5);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral5(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(6);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral6(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(7);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral7(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(8);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptLiteral8(int index, long key) {
        LinkageCell cachedCallSite = LinkageCell.cells.get(9);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSite = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError that stopped linking, never
     * retried, in one of ten slots of a shared atomic array.
     */
    private static final class LinkageCell
     {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(10);

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps only the first cell stored in a slot, and the method returns what
         * the slot holds, so racing threads all end up using the same cell.
         */
        static LinkageCell keep(int n, Object obj, LinkageError linkageError) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(obj, linkageError));
            return LinkageCell.cells.get(n);
        }

        /**
         * Throws the stored linkage error on every call rather than returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objarray[2] is the requested MethodType; a bootstrap result that is not a CallSite, or
         * whose target type differs, is rejected, and non-Error failures reach the caller wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objarray) {
            try {
                Object object = methodHandle.invokeWithArguments(objarray);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite) object;
                    if (!callSite.getTarget().type().equals(objarray[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return object;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first, invokes it, then
         * passes the result through identity for the class at objarray[2], which converts it to
         * that type.
         */
        static Object constant(MethodHandle methodHandle, Object... objarray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objarray);
                return MethodHandles.identity((Class<?>) objarray[2]).invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, all subclasses of
         * IncompatibleClassChangeError, which is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when present, or else the reflective
            // exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, letting decryptLiteral methods
         * propagate checked throwables unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
