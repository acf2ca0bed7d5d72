/*
 * Runs an admin command that sets a new password on another account: it checks the argument count,
 * finds the target's session, rejects inactive accounts and passwords that are out of bounds or
 * unchanged, and then asks the owner to fire a change event. When that event call returns true, it
 * updates the password while holding the session's lock, logs the change, fires an update event
 * and reports back to the sender and the online target. Every fixed text (command name, label,
 * alias and message pieces) is produced by an accessor that links a call site through `bootstrap`,
 * whose target is `a`; `a` decrypts one entry of `encryptedStrings` and caches it in
 * `decryptedStrings`. The static initializer must size and fill `encryptedStrings` before any
 * accessor runs, because the constructor already needs the name, label and alias.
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
 * Holds only static configuration, with instance state kept in the superclass, so one set of
 * tables serves every instance.
 */
public class ChangePasswordCommand extends AbstractCommand {
    private static float soundPitch;
    private static long nameKey;
    private static int updateEventArgsLength;
    private static int updateEventNameIndex;
    private static int notifyArgsLength;
    private static int secondFlag;
    private static int targetArgIndex;
    private static int updateEventUuidIndex;
    private static long logMiddleKey;
    private static long timeSuffixKeyMask;
    private static int logMiddleIndex;
    private static int logPrefixMask;
    private static int extraMessageArgsLength;
    private static int logPrefixIndex;
    private static int changeEventNameIndex;
    private static long timePrefixKeyMask;
    /**
     * Seed written by `loadEncryptedStrings`; XOR with the fixed mask there gives the 64-bit value
     * that is split into the 8 key bytes.
     */
    private static long stringSeed;
    private static int aliasIndex;
    private static long extraMessageKey;
    private static int tooShortArgsLength;
    private static int decryptedCount;
    private static int logSuffixIndex;
    private static int logArgsLength;
    private static int aliasCount;
    private static int argCount;
    private static long changedSuffixKeyMask;
    private static int updateEventPasswordIndex;
    private static int changeEventPlayerIndex;
    /**
     * Base64 cipher texts, filled once by `loadEncryptedStrings`; slot i pairs with slot i of
     * `decryptedStrings`.
     */
    private static String[] encryptedStrings;
    private static float soundVolume;
    private static int usageArgsLength;
    private static long timePrefixKey;
    private static long aliasKey;
    private static int changedArgsLength;
    private static int updateEventPlayerIndex;
    private static int changedSuffixIndex;
    private static int usageArgIndex;
    private static int timeSuffixIndex;
    private static long changedPrefixKey;
    private static int aliasPosition;
    private static long usageSuffixKey;
    private static long labelKey;
    private static int samePasswordArgsLength;
    /**
     * Cache of plain texts, null until `a` first decrypts that index; its length bounds every
     * index passed to `a`.
     */
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static int changeEventUuidIndex;
    private static int usagePrefixIndex;
    private static int firstFlag;
    private static int logSuffixMask;
    private static int usageSuffixIndex;
    private static long timeSuffixKey;
    private static int extraMessageIndex;
    private static long nameKeyMask;
    private static long labelKeyMask;
    private static int inactiveArgsLength;
    private static int usagePrefixMask;
    private static long aliasKeyMask;
    private static long logSuffixKey;
    private static int updateEventSourceIndex;
    private static int tooLongArgsLength;
    private static int passwordIndex;
    private static int changeEventSourceIndex;
    private static int failedArgsLength;
    private static long extraMessageKeyMask;
    private static int labelIndex;
    private static int nameIndex = (0 >>> 155 | 0 << -155) & ~0;
    private static long changedSuffixKey;
    private static int timePrefixIndex;
    private static int changedPrefixIndex;
    private static int timeArgsLength;
    private static long usagePrefixKey;
    private static int logMiddleMask;
    private static int changeEventArgsLength;
    private static long logPrefixKey;
    private static int elapsedTimeFormat;

    static {
        // Every value here is derived with bit reversals or rotations rather than written out; the
        // arrays are allocated after their counts are set and filled last by
        // `loadEncryptedStrings`, so this order must stay.
        nameKey = Long.reverse(2391963833615381131L);
        nameKeyMask = Long.reverse(144115188075855872L);
        labelIndex = Integer.reverse(Integer.MIN_VALUE);
        labelKey = Long.reverse(2391963833615381131L);
        labelKeyMask = Long.reverse(144115188075855872L);
        firstFlag = Integer.reverse(Integer.MIN_VALUE);
        secondFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        aliasPosition = Integer.reverse(0);
        aliasIndex = 131072 >>> 16 | 131072 << ~16 + 1;
        aliasKey = Long.reverse(2391963833615381131L);
        aliasKeyMask = Long.reverse(144115188075855872L);
        argCount = Integer.reverse(-1073741824);
        usageArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        usagePrefixIndex = Integer.reverse(-1073741824);
        usagePrefixMask = (-1 >>> 123 | -1 << -123) & ~0;
        usagePrefixKey = Long.reverse(2536079021691237003L);
        usageSuffixIndex = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
        usageSuffixKey = Long.reverse(2536079021691237003L);
        targetArgIndex = (8388608 >>> 151 | 8388608 << -151) & ~0;
        inactiveArgsLength = 0 >>> 102 | 0 << ~102 + 1;
        passwordIndex = Integer.reverse(1073741824);
        tooShortArgsLength = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        tooLongArgsLength = Integer.reverse(0);
        samePasswordArgsLength = 0 >>> 94 | 0 << ~94 + 1;
        changeEventArgsLength = Integer.reverse(536870912);
        changeEventPlayerIndex = Integer.reverse(0);
        changeEventUuidIndex = 131072 >>> 241 | 131072 << -241;
        changeEventNameIndex = Integer.reverse(1073741824);
        changeEventSourceIndex = Integer.reverse(-1073741824);
        failedArgsLength = 0 >>> 7 | 0 << ~7 + 1;
        logPrefixIndex = Integer.reverse(-1610612736);
        logPrefixMask = (-1 >>> 214 | -1 << -214) & ~0;
        logPrefixKey = Long.reverse(2536079021691237003L);
        logMiddleIndex = (12 >>> 33 | 12 << -33) & ~0;
        logMiddleMask = Integer.reverse(-1);
        logMiddleKey = Long.reverse(2536079021691237003L);
        logSuffixIndex = Integer.reverse(-536870912);
        logSuffixMask = Integer.reverse(-1);
        logSuffixKey = Long.reverse(2536079021691237003L);
        logArgsLength = (0 >>> 189 | 0 << ~189 + 1) & ~0;
        updateEventArgsLength = Integer.reverse(-1610612736);
        updateEventPlayerIndex = 0 >>> 183 | 0 << -183;
        updateEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        updateEventNameIndex = 67108864 >>> 57 | 67108864 << ~57 + 1;
        updateEventPasswordIndex = Integer.reverse(-1073741824);
        updateEventSourceIndex = (65536 >>> 110 | 65536 << -110) & ~0;
        notifyArgsLength = (0 >>> 11 | 0 << -11) & ~0;
        soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        changedPrefixIndex = Integer.reverse(268435456);
        changedPrefixKey = Long.reverse(2536079021691237003L);
        changedSuffixIndex = (18 >>> 225 | 18 << ~225 + 1) & ~0;
        changedSuffixKey = Long.reverse(2391963833615381131L);
        changedSuffixKeyMask = Long.reverse(144115188075855872L);
        changedArgsLength = (0 >>> 75 | 0 << -75) & ~0;
        extraMessageIndex = 640 >>> 166 | 640 << ~166 + 1;
        extraMessageKey = Long.reverse(2391963833615381131L);
        extraMessageKeyMask = Long.reverse(144115188075855872L);
        extraMessageArgsLength = (0 >>> 239 | 0 << -239) & ~0;
        timePrefixIndex = Integer.reverse(-805306368);
        timePrefixKey = Long.reverse(2391963833615381131L);
        timePrefixKeyMask = Long.reverse(144115188075855872L);
        elapsedTimeFormat = Integer.reverse(1073741824);
        timeSuffixIndex = (98304 >>> 141 | 98304 << -141) & ~0;
        timeSuffixKey = Long.reverse(2391963833615381131L);
        timeSuffixKeyMask = Long.reverse(144115188075855872L);
        timeArgsLength = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = (218103808 >>> 120 | 218103808 << ~120 + 1) & ~0;
        // Both tables get their sizes from counts set just above, so an index handed to `a` beyond
        // these lengths would fail with ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run last: it writes into `encryptedStrings`, which is only allocated on the line
        // before.
        loadEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is folded with two fixed masks into the 64-bit value that becomes the
        // 8-byte key below.
        long keyMask = seed ^ 0x40L ^ 0xdb308cebe7af33abL;
        // A cached plain text is returned as is, so the cipher work happens only on the first
        // lookup of an index.
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // A missing cipher or key factory is rethrown unchecked, so callers never handle a
                // provider failure themselves.
                throw new RuntimeException(StringDecoder7.D("", (byte) 31, 68));
            }
            // Splits the long into bytes from the most significant down: for 0x0102030405060708
            // the bytes are 01, 02 through 08, as shifting left by b*8 and then right by 56
            // isolates byte b.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (keyMask >>> 56);
            for (int b = 1; b < 8; b++) {
                bytes[b] = (byte) (int) (keyMask << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the cipher text alone
            // and this key decide the output.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached
            // under the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void execute(final CommandSender3 sender, String[] args) {
        // A wrong argument count only sends the usage message and stops, so later code can index
        // `args` at `targetArgIndex` and `passwordIndex` without a range check.
        if (args.length != argCount) {
            MessageKey usageKey = MessageKey.INVALID_USAGE;
            Object[] usageArgs = new Object[usageArgsLength];
            // The usage text is prefix, command name and suffix; lowercasing with Locale.ENGLISH
            // keeps the name the same on hosts whose default locale changes case rules, such as
            // Turkish dotted and dotless i.
            usageArgs[usageArgIndex] = usagePrefix(usagePrefixIndex & usagePrefixMask, usagePrefixKey)
                    + getName().toLowerCase(Locale.ENGLISH) + usageSuffix(usageSuffixIndex, usageSuffixKey);
            Messages.send(sender, usageKey, usageArgs);
            return;
        }

        // Timing starts before the repository lookup, so the duration reported at the end covers
        // the lookup, the checks, both events and the update.
        ElapsedTime elapsedTime = new ElapsedTime();
        AccountRepository provider = loginMode.getAccountRepository();
        // A null session ends the command here with no message sent from this method.
        Session session = provider.findSession(sender, permission, args, args[targetArgIndex]);
        if (session == null) {
            return;
        }

        // Inactive accounts get their own message and are not changed.
        if (!session.isActive()) {
            Messages.send(sender, MessageKey.ACCOUNT_INACTIVE, new Object[inactiveArgsLength]);
            return;
        }

        // Only the first failing check sends a message: too short, then too long, then equal to
        // the current password.
        String password = args[passwordIndex];
        int length = password.length();
        // Both limits are inclusive: with a minimum of 6 a 6-character password passes, because
        // only a strictly smaller length is rejected.
        if (length < ConfigHolder.MIN_PASSWORD_LENGTH.value()) {
            Messages.send(sender, MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgsLength]);
        } else if (length > ConfigHolder.MAX_PASSWORD_LENGTH.value()) {
            Messages.send(sender, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgsLength]);
        } else if (provider.isSamePassword(session, password)) {
            Messages.send(sender, MessageKey.SAME_PASSWORD, new Object[samePasswordArgsLength]);
        } else {
            String playerName = session.getPlayerName();
            // The online player entry is looked up by the session's name and is null when no such
            // entry exists; later code handles that case.
            LoginPlayerEntry target = loginMode.getPlayers().getByName(playerName);

            // The id comes from the online entry when there is one, and from the session
            // otherwise, so both events get an id either way.
            UUID uuid;
            if (target != null) {
                uuid = target.getUniqueId();
            } else {
                uuid = session.getUniqueId();
            }

            // Event arguments go into a fixed-size array at positions held in static fields, so
            // the listener side must read the same positions.
            Object[] changeEventArgs = new Object[changeEventArgsLength];
            changeEventArgs[changeEventPlayerIndex] = target;
            changeEventArgs[changeEventUuidIndex] = uuid;
            changeEventArgs[changeEventNameIndex] = playerName;
            changeEventArgs[changeEventSourceIndex] = ChangePasswordSource.BY_ADMIN;
            // The update happens only when `fireEvent` returns true; when it returns false nothing
            // is sent to the sender.
            if (loginMode.fireEvent(EventEnum.CHANGE_PASSWORD, changeEventArgs)) {
                // Holding the session's lock makes the password write, the log line and the update
                // event one step with respect to other code that locks the same object.
                synchronized (session.lock) {
                    if (provider.updatePassword(session, password)) {
                        // The log line names both the changed account and the sender who changed
                        // it.
                        ErrorLogger.log(logPrefix(logPrefixIndex & logPrefixMask, logPrefixKey) + playerName
                                + logMiddle(logMiddleIndex & logMiddleMask, logMiddleKey) + sender.getName()
                                + logSuffix(logSuffixIndex & logSuffixMask, logSuffixKey), new Object[logArgsLength]);

                        // Unlike the change event, this one also carries the new password, at
                        // `updateEventPasswordIndex`.
                        Object[] updateEventArgs = new Object[updateEventArgsLength];
                        updateEventArgs[updateEventPlayerIndex] = target;
                        updateEventArgs[updateEventUuidIndex] = uuid;
                        updateEventArgs[updateEventNameIndex] = playerName;
                        updateEventArgs[updateEventPasswordIndex] = password;
                        updateEventArgs[updateEventSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                        loginMode.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateEventArgs);

                        // Only an online target is told; an offline account gets no notice.
                        if (target != null) {
                            Messages.send(target, MessageKey.PASSWORD_CHANGED, new Object[notifyArgsLength]);
                        }

                        // Plays the success sound for the sender with the volume and pitch read
                        // from their bit patterns in the static initializer.
                        Messages.send(sender, DelayConfig.SUCCESS, soundVolume, soundPitch);
                        Messages.send(sender, changedPrefix(changedPrefixIndex, changedPrefixKey) + playerName
                                + changedSuffix(changedSuffixIndex, changedSuffixKey ^ changedSuffixKeyMask), new Object[changedArgsLength]);
                        Messages.send(sender, extraMessage(extraMessageIndex, extraMessageKey ^ extraMessageKeyMask), new Object[extraMessageArgsLength]);
                        // The last message appends the time since `elapsedTime` was created, in
                        // milliseconds, formatted with `elapsedTimeFormat`.
                        Messages.send(sender, timePrefix(timePrefixIndex, timePrefixKey ^ timePrefixKeyMask)
                                +
                                        elapsedTime.format(TimeUnit.MILLISECONDS, elapsedTimeFormat) +
                                        timeSuffix(timeSuffixIndex, timeSuffixKey ^ timeSuffixKeyMask), new Object[timeArgsLength]);
                    } else {
                        // A failed update tells the sender and sends the failure entry to the
                        // target.
                        Messages.send(sender, MessageKey.PASSWORD_CHANGE_FAILED, new Object[failedArgsLength]);
                        Messages.send(target, DelayConfig.FAILURE);
                    }
                }
            }
        }
    }

    /**
     * Fills the cipher-text table once at class load, so `a` can find any entry by index later.
     */
    private static void loadEncryptedStrings() {
        try {
            // Sets the shared seed that is then combined with the same fixed mask used in `a`.
            stringSeed = -3364298462799623036L;
            long keyMask = stringSeed ^ 0xdb308cebe7af33abL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Same big-endian split as in `a`: the top byte first, then each lower byte in turn.
            bytes[0] = (byte) (int) (keyMask >>> 56);
            for (int b = 1; b < 8; b++) {
                bytes[b] = (byte) (int) (keyMask << b * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The loop runs only while `part` is below `count`; with `count` set to 1 that is only
            // `part` 0.
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        // Case 0 fills slots 0 through 12, thirteen entries, each from a
                        // `StringDecoder7` call.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves through `rethrow`, which keeps the original throwable and type
            // instead of wrapping it.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it to the
            // requested site type with asType, and wraps it in a MutableCallSite so every call on
            // the site goes to that method.
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 17, 68),
                            ChangePasswordCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error text joins the site name and type, so a failed link shows which site and
            // signature could not be bound.
            throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65) + name
                    + StringDecoder7.C("", (byte) 17, 67) + type.toString(), e);
        }
    }

    /**
     * The name, label and alias are decrypted while the constructor runs, so each instance needs
     * the string tables; the two flags become booleans by testing for nonzero.
     */
    public ChangePasswordCommand(CommandOwner loginMode) {
        super(loginMode, commandName(nameIndex, nameKey ^ nameKeyMask), commandLabel(labelIndex, labelKey ^ labelKeyMask),
                firstFlag != 0, secondFlag != 0, newArgs());
    }

    /**
     * Builds the alias array with `aliasCount` slots and the decrypted alias at `aliasPosition`.
     */
    private static String[] newArgs() {
        String[] arr = new String[aliasCount];
        arr[aliasPosition] = aliasName(aliasIndex, aliasKey ^ aliasKeyMask);
        return arr;
    }

    /**
     * Declared to return RuntimeException so callers can write `throw rethrow(...)`; the cast to T
     * is erased, so checked throwables escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * All thirteen text accessors share this pattern and differ only in their cell; this one, cell
     * 0, gives the text placed before the command name in the usage message.
     */
    private static String usagePrefix(int index, long key) {
        // A cell holds either a linked site or the error from linking it, so linking is tried once
        // per cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the site through the shared bootstrap handle with (lookup, name,
                // siteType) as its three arguments; `keep` stores only the first result, so
                // threads that race here all end up using the same site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same error rather
                // than retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long)String type exactly; `Linkage.site` has already
            // checked that the target has it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target are passed on unchanged, checked ones included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that all the accessors share, so the reflective lookup is
     * done at most once when it succeeds and its error is kept when it fails.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ChangePasswordCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError so they fit the error slot
                // of `Linkage`.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object is the shape of `bootstrap`, and the lookup
     * must match it to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String matches `a` and the accessors; `bootstrap` casts its handle to
     * this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2: text placed after the command name in the usage message; it receives the raw index
     * and key with no mask applied.
     */
    private static String usageSuffix(int index, long key) {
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
     * Cell 3: opening text of the log line, before the player name.
     */
    private static String logPrefix(int index, long key) {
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
     * Cell 4: log text placed between the player name and the sender name.
     */
    private static String logMiddle(int index, long key) {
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
     * Cell 5: closing text of the log line.
     */
    private static String logSuffix(int index, long key) {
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
     * Cell 6: text placed before the player name in the sender's confirmation.
     */
    private static String changedPrefix(int index, long key) {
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
     * Cell 7: text placed after the player name in that confirmation; its caller passes key XOR
     * mask.
     */
    private static String changedSuffix(int index, long key) {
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

    /**
     * Cell 8: the separate extra message sent after the confirmation.
     */
    private static String extraMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 9: text placed before the formatted elapsed time.
     */
    private static String timePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 10: text placed after the formatted elapsed time.
     */
    private static String timeSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 11: command name passed to the superclass constructor.
     */
    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 12: command label passed to the superclass constructor.
     */
    private static String commandLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 13: the alias stored by `newArgs`.
     */
    private static String aliasName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles, each kept in its own cell.
    private static final class Linkage {
        /**
         * Fourteen cells, indexes 0 to 13: cell 1 for the bootstrap handle, and the others for the
         * thirteen text sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * Set when linking succeeded; `error` is null in that case.
         */
        final Object value;
        /**
         * Set when linking failed; `get` then throws it instead of returning `value`.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored entry wins; reading the cell back returns
         * that entry even when this call lost the race.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that recorded a failure throws that same error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2], the MethodType the accessors pass.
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
         * Maps a reflective failure to the matching LinkageError: a cause that already is one is
         * returned; for example NoSuchMethodException becomes NoSuchMethodError and
         * IllegalAccessException becomes IllegalAccessError, with IncompatibleClassChangeError for
         * any other kind.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace still points at the source.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw trick as `rethrow`, used by the accessors to pass on whatever the
         * call site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
