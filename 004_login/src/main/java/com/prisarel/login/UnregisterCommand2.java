/*
 * Runs an administrative command that takes one player name, removes that account's registration
 * and reports the outcome to the sender. execute checks the argument count, resolves the account
 * through the owner's PasswordChecker and fires an UNREGISTER event. Only if that event returns
 * true does it re-check and unregister under the account's lock, then fire a password-update event
 * and send a series of result lines. The fixed text fragments come from a 26-entry Base64 table
 * that initStringTables fills at class load. Each stringSiteN method links once, through a cached
 * bootstrap handle, to the method a, which decrypts and memoizes an entry on first use. The static
 * initializer must finish before the constructor or execute runs, since both read its computed
 * sizes, indexes and seeds.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends BaseCommand and uses its inherited owner, behaviour, getName and isPremium members from
 * execute.
 */
public class UnregisterCommand2 extends BaseCommand {
    /**
     * The static fields below hold table indexes, seeds and XOR masks for each text fragment, plus
     * array sizes and slot positions. All of them get their values in the static initializer,
     * except commandNameIndex, which is set at its declaration.
     */
    private static long logMiddleKey;
    private static int premiumHeaderIndex;
    private static int primaryFlag;
    private static long mojangFooterKey;
    private static long premiumSecondSuffixKeyMask;
    private static int premiumSecondPrefixIndex;
    private static int offlineSecondArgCount;
    private static long offlineHeaderKey;
    private static int nameArgIndex;
    private static int logMiddleIndex;
    private static long premiumLineSuffixKeyMask;
    private static long aliasStringKey;
    private static int premiumSecondArgCount;
    private static long offlineHeaderKeyMask;
    private static int logMiddleIndexMask;
    private static long usageSuffixKeyMask;
    private static long offlineSecondSuffixKey;
    private static long offlineFirstPrefixKey;
    private static int offlineSecondPrefixIndex;
    private static long offlineLineSuffixKey;
    private static int premiumFirstPrefixIndexMask;
    private static int kickArgCount;
    private static long infoLineKey;
    private static long offlineSecondPrefixKey;
    private static long premiumHeaderKey;
    private static int eventPlayerSlot;
    private static int notFoundArgCount;
    private static int offlineFirstArgCount;
    private static int premiumFirstPrefixIndex;
    private static int mojangFooterIndex;
    private static int passwordNameSlot;
    private static long timePrefixKey;
    private static int usagePrefixIndex;
    private static int encryptedTableSize;
    private static int eventSourceSlot;
    private static long logSuffixKey;
    private static int offlineFirstSuffixIndex;
    private static int offlineFirstSuffixIndexMask;
    private static int timeArgument;
    private static int failureArgCount;
    private static int logPrefixIndex;
    private static long premiumSecondSuffixKey;
    private static long usageSuffixKey;
    private static long offlineLinePrefixKey;
    private static long logSuffixKeyMask;
    private static long usagePrefixKeyMask;
    private static int infoLineArgCount;
    private static int mojangFooterArgCount;
    private static int aliasIndex;
    private static int eventNameSlot;
    private static int offlineLineSuffixIndex;
    private static long premiumLinePrefixKey;
    private static int aliasCount;
    private static long usagePrefixKey;
    private static int secondaryFlag;
    private static int premiumLinePrefixIndex;
    private static long logPrefixKey;
    private static float soundVolume;
    private static int unregisterEventArgCount;
    private static int infoLineIndex;
    private static int decryptedCacheSize;
    private static int usageArgCount;
    private static int offlineSecondSuffixIndex;
    private static int premiumFirstSuffixIndex;
    private static int usageSuffixIndex;
    private static long stringKeySeed;
    private static int timeSuffixIndex;
    private static int passwordPlayerSlot;
    private static long offlineFirstSuffixKey;
    private static long timeSuffixKey;
    private static long commandNameKey;
    /**
     * Plaintext cache, indexed the same way as encryptedStrings; a null entry means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by initStringTables; a reads one entry per index and never
     * changes the array.
     */
    private static String[] encryptedStrings;
    private static long timePrefixKeyMask;
    private static int timeArgCount;
    private static int logArgCount;
    private static long premiumFirstSuffixKey;
    private static long commandDetailKeyMask;
    private static int expectedArgCount;
    private static int passwordUuidSlot;
    private static int commandDetailIndex;
    private static int aliasStringIndex;
    private static int offlineFirstPrefixIndex;
    private static int usageArgIndex;
    private static long premiumLineSuffixKey;
    private static long premiumFirstPrefixKey;
    private static int aliasStringMask;
    private static int premiumFirstArgCount;
    private static int offlineHeaderIndex;
    private static int commandNameIndexMask;
    private static int logSuffixIndex;
    private static int eventUuidSlot;
    private static long commandDetailKey;
    private static long logPrefixKeyMask;
    private static int modeLineArgCount;
    /**
     * Integer.reverse(0) is 0, so the command name is table entry 0. Declaration initializers and
     * the static block run in source order, so this value is set before the constructor can read
     * it.
     */
    private static int commandNameIndex = Integer.reverse(0);
    private static int timePrefixIndex;
    private static int passwordEventArgCount;
    private static long premiumSecondPrefixKey;
    private static long infoLineKeyMask;
    private static int failedKickArgCount;
    private static int offlineHeaderArgCount;
    private static int passwordValueSlot;
    private static long premiumLinePrefixKeyMask;
    private static int passwordSourceSlot;
    private static int premiumLineSuffixIndex;
    private static long offlineSecondSuffixKeyMask;
    private static int offlineLinePrefixIndex;
    private static int recheckNotFoundArgCount;
    private static long offlineLineSuffixKeyMask;
    private static int premiumHeaderArgCount;
    private static int premiumSecondSuffixIndex;
    private static float soundPitch;

    static {
        // Each form x >>> n | x << -n is a 32-bit rotate right by n mod 32, because Java masks int
        // shift distances to five bits; ~n + 1 equals -n, and & ~0 changes nothing. Here -1
        // rotated stays -1, so the mask keeps index 0 unchanged.
        commandNameIndexMask = (-1 >>> 226 | -1 << -226) & ~0;
        commandNameKey = Long.reverse(1663753117394994909L);
        // 2048 is bit 11, and 203 mod 32 is 11, so the rotation gives 1: the command detail is
        // table entry 1.
        commandDetailIndex = (2048 >>> 203 | 2048 << -203) & ~0;
        commandDetailKey = Long.reverse(7860706204656797405L);
        commandDetailKeyMask = Long.reverse(8791026472627208192L);
        // 65536 is bit 16, rotated right by 112 mod 32 = 16, which gives 1; secondaryFlag is 0.
        // The constructor turns them into true and false.
        primaryFlag = (65536 >>> 112 | 65536 << -112) & ~0;
        secondaryFlag = 0 >>> 26 | 0 << -26;
        // 1048576 is bit 20, rotated right by 148 mod 32 = 20, which gives 1: aliases() builds a
        // one-element array. The alias text is entry 2 (32768 rotated right by 14), and a mask of
        // -1 leaves it unchanged.
        aliasCount = 1048576 >>> 148 | 1048576 << ~148 + 1;
        aliasIndex = Integer.reverse(0);
        aliasStringIndex = (32768 >>> 14 | 32768 << -14) & ~0;
        aliasStringMask = Integer.reverse(-1);
        aliasStringKey = Long.reverse(1663753117394994909L);
        // Integer.reverse mirrors bit order. 1073741824 is bit 30, which becomes bit 1, so execute
        // requires exactly 2 arguments. Integer.MIN_VALUE reverses to 1, so the usage message gets
        // one argument, at slot 0.
        expectedArgCount = Integer.reverse(1073741824);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 156 | 0 << -156;
        // 384 rotated right by 199 mod 32 = 7 gives 3, and reversing bit 29 gives bit 2, that is
        // 4. The usage text is therefore entry 3, then the command name, then entry 4.
        usagePrefixIndex = (384 >>> 199 | 384 << -199) & ~0;
        usagePrefixKey = Long.reverse(7860706204656797405L);
        usagePrefixKeyMask = Long.reverse(8791026472627208192L);
        usageSuffixIndex = Integer.reverse(536870912);
        usageSuffixKey = Long.reverse(7860706204656797405L);
        usageSuffixKeyMask = Long.reverse(8791026472627208192L);
        // 2 rotated right by 33 mod 32 = 1 gives 1, so the player name is the second argument,
        // args[1].
        nameArgIndex = 2 >>> 33 | 2 << ~33 + 1;
        notFoundArgCount = 0 >>> 197 | 0 << -197;
        // 268435456 is bit 28, rotated right by 58 mod 32 = 26, giving 4 slots for the UNREGISTER
        // event. The traced slots are player 0, UUID 1 (bit 10 rotated by 10), name 2 (bit 30
        // rotated by 29) and source 3 (0xC0000000 reversed), so every slot gets filled.
        unregisterEventArgCount = (268435456 >>> 58 | 268435456 << ~58 + 1) & ~0;
        eventPlayerSlot = Integer.reverse(0);
        eventUuidSlot = 1024 >>> 138 | 1024 << -138;
        eventNameSlot = 1073741824 >>> 61 | 1073741824 << -61;
        eventSourceSlot = Integer.reverse(-1073741824);
        recheckNotFoundArgCount = (0 >>> 201 | 0 << ~201 + 1) & ~0;
        failureArgCount = Integer.reverse(0);
        logPrefixIndex = (671088640 >>> 251 | 671088640 << -251) & ~0;
        logPrefixKey = Long.reverse(7860706204656797405L);
        logPrefixKeyMask = Long.reverse(8791026472627208192L);
        logMiddleIndex = (49152 >>> 237 | 49152 << -237) & ~0;
        logMiddleIndexMask = (-1 >>> 255 | -1 << ~255 + 1) & ~0;
        logMiddleKey = Long.reverse(1663753117394994909L);
        logSuffixIndex = 14 >>> 65 | 14 << -65;
        logSuffixKey = Long.reverse(7860706204656797405L);
        logSuffixKeyMask = Long.reverse(8791026472627208192L);
        logArgCount = Integer.reverse(0);
        // Reversing 0xA0000000 sets bits 0 and 2, giving 5 slots for the password event. The
        // traced slots are player 0, UUID 1, name 2, value 3 and source 4 (8 rotated right by 225
        // mod 32 = 1).
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordPlayerSlot = (0 >>> 79 | 0 << -79) & ~0;
        passwordUuidSlot = (8192 >>> 109 | 8192 << -109) & ~0;
        passwordNameSlot = Integer.reverse(1073741824);
        passwordValueSlot = Integer.reverse(-1073741824);
        passwordSourceSlot = (8 >>> 225 | 8 << ~225 + 1) & ~0;
        // Every Integer.reverse(0) and every rotated 0 yields 0. The not-found, failure, log,
        // error and result-line messages are therefore all sent with empty argument arrays.
        kickArgCount = Integer.reverse(0);
        failedKickArgCount = Integer.reverse(0);
        // The floats are rebuilt from int bits. 8577024 is 0x82E000, rotated right by 25 to give
        // 0x41700000, which is 15.0f. 16777217 is 0x01000001, rotated right by 2 to give
        // 0x40400000, which is 3.0f.
        soundVolume = Float.intBitsToFloat(8577024 >>> 57 | 8577024 << -57);
        soundPitch = Float.intBitsToFloat(16777217 >>> 194 | 16777217 << ~194 + 1);
        premiumHeaderIndex = (262144 >>> 207 | 262144 << -207) & ~0;
        premiumHeaderKey = Long.reverse(1663753117394994909L);
        premiumHeaderArgCount = (0 >>> 78 | 0 << -78) & ~0;
        premiumFirstPrefixIndex = (9 >>> 0 | 9 << -0) & ~0;
        premiumFirstPrefixIndexMask = Integer.reverse(-1);
        premiumFirstPrefixKey = Long.reverse(1663753117394994909L);
        premiumFirstSuffixIndex = (40 >>> 98 | 40 << ~98 + 1) & ~0;
        premiumFirstSuffixKey = Long.reverse(1663753117394994909L);
        premiumFirstArgCount = 0 >>> 20 | 0 << ~20 + 1;
        premiumSecondPrefixIndex = 11534336 >>> 212 | 11534336 << -212;
        premiumSecondPrefixKey = Long.reverse(1663753117394994909L);
        premiumSecondSuffixIndex = 786432 >>> 240 | 786432 << -240;
        premiumSecondSuffixKey = Long.reverse(7860706204656797405L);
        premiumSecondSuffixKeyMask = Long.reverse(8791026472627208192L);
        premiumSecondArgCount = 0 >>> 117 | 0 << -117;
        offlineHeaderIndex = (1073741827 >>> 158 | 1073741827 << -158) & ~0;
        offlineHeaderKey = Long.reverse(7860706204656797405L);
        offlineHeaderKeyMask = Long.reverse(8791026472627208192L);
        offlineHeaderArgCount = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        offlineFirstPrefixIndex = (469762048 >>> 249 | 469762048 << -249) & ~0;
        offlineFirstPrefixKey = Long.reverse(1663753117394994909L);
        offlineFirstSuffixIndex = 61440 >>> 12 | 61440 << ~12 + 1;
        offlineFirstSuffixIndexMask = Integer.reverse(-1);
        offlineFirstSuffixKey = Long.reverse(1663753117394994909L);
        offlineFirstArgCount = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        offlineSecondPrefixIndex = 64 >>> 194 | 64 << -194;
        offlineSecondPrefixKey = Long.reverse(1663753117394994909L);
        offlineSecondSuffixIndex = Integer.reverse(-2013265920);
        offlineSecondSuffixKey = Long.reverse(7860706204656797405L);
        offlineSecondSuffixKeyMask = Long.reverse(8791026472627208192L);
        offlineSecondArgCount = (0 >>> 53 | 0 << ~53 + 1) & ~0;
        mojangFooterIndex = 18 >>> 96 | 18 << -96;
        mojangFooterKey = Long.reverse(1663753117394994909L);
        mojangFooterArgCount = Integer.reverse(0);
        premiumLinePrefixIndex = Integer.reverse(-939524096);
        premiumLinePrefixKey = Long.reverse(7860706204656797405L);
        premiumLinePrefixKeyMask = Long.reverse(8791026472627208192L);
        premiumLineSuffixIndex = (-1610612736 >>> 59 | -1610612736 << -59) & ~0;
        premiumLineSuffixKey = Long.reverse(7860706204656797405L);
        premiumLineSuffixKeyMask = Long.reverse(8791026472627208192L);
        offlineLinePrefixIndex = 1409286144 >>> 154 | 1409286144 << ~154 + 1;
        offlineLinePrefixKey = Long.reverse(1663753117394994909L);
        offlineLineSuffixIndex = Integer.reverse(1744830464);
        offlineLineSuffixKey = Long.reverse(7860706204656797405L);
        offlineLineSuffixKeyMask = Long.reverse(8791026472627208192L);
        modeLineArgCount = Integer.reverse(0);
        infoLineIndex = Integer.reverse(-402653184);
        infoLineKey = Long.reverse(7860706204656797405L);
        infoLineKeyMask = Long.reverse(8791026472627208192L);
        infoLineArgCount = (0 >>> 66 | 0 << -66) & ~0;
        timePrefixIndex = Integer.reverse(402653184);
        timePrefixKey = Long.reverse(7860706204656797405L);
        timePrefixKeyMask = Long.reverse(8791026472627208192L);
        // Reversing bit 30 gives 2, the second argument passed to timer.formatElapsed in the
        // elapsed-time line.
        timeArgument = Integer.reverse(1073741824);
        timeSuffixIndex = (25 >>> 32 | 25 << -32) & ~0;
        timeSuffixKey = Long.reverse(1663753117394994909L);
        timeArgCount = (0 >>> 198 | 0 << ~198 + 1) & ~0;
        // 3328 rotated right by 7 and 832 rotated right by 5 both give 26. The two arrays must
        // have the same length, because a uses one index into both.
        decryptedCacheSize = 3328 >>> 39 | 3328 << ~39 + 1;
        encryptedTableSize = (832 >>> 101 | 832 << -101) & ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Runs last because it writes into encryptedStrings, which must already be allocated by
        // the line above.
        initStringTables();
    }

    /**
     * Hands BaseCommand the name (entry 0), the detail (entry 1), the flags true and false, and
     * the alias array. The static initializer has already run, so the string sites can decrypt.
     */
    public UnregisterCommand2(AuthContext config) {
        super(config, stringSite23(commandNameIndex & commandNameIndexMask, commandNameKey),
                stringSite24(commandDetailIndex, commandDetailKey ^ commandDetailKeyMask),
                primaryFlag != 0, secondaryFlag != 0, aliases());
    }

    /**
     * Builds the alias list from the computed size, 1, with entry 2 at slot 0. Changing aliasCount
     * without aliasIndex could leave null slots or throw.
     */
    private static String[] aliases() {
        String[] aliases = new String[aliasCount];
        aliases[aliasIndex] = stringSite25(aliasStringIndex & aliasStringMask, aliasStringKey);
        return aliases;
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // Any count other than 2 only prints usage and returns; nothing is looked up or changed.
        if (args.length != expectedArgCount) {
            MessageKey usageKey = MessageKey.usage;
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text wraps the command's own name between two table fragments. It is
            // passed as the one argument of the usage message rather than being sent raw.
            usageArgs[usageArgIndex] = stringSite0(UnregisterCommand2.usagePrefixIndex, usagePrefixKey ^ usagePrefixKeyMask) + getName()
                    + stringSite1(UnregisterCommand2.usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
            Messages.send(sender, usageKey, usageArgs);
            return;
        }

        // The timer starts before the account lookup, so the reported time covers resolution, both
        // events and the unregister call.
        ElapsedTimer timer = new ElapsedTimer();
        String name = args[nameArgIndex];
        PasswordChecker checker = this.owner.getChecker();
        // resolve receives the sender, the command's behaviour, the full arguments and the chosen
        // name. A null result ends execute without any further message from this method.
        PlayerAccount account = checker.resolve(sender, behaviour, args, name);
        if (account == null) {
            return;
        }

        // First registration check, made without the lock. It rejects unknown accounts before any
        // event fires.
        if (!account.isRegistered()) {
            Messages.send(sender, MessageKey.accountNotFound, new Object[notFoundArgCount]);
            Messages.send(sender, SoundEffect.ERROR);
            return;
        }

        String accountNickname = account.getPlayerName();
        // Looks up a live player by the account's stored name; target stays null when no such
        // player is found.
        AuthPlayer target = this.owner.getStore().findPlayer(accountNickname);
        // Prefers the live player's UUID and falls back to the UUID stored on the account when the
        // player is absent.
        UUID targetUuid = target != null ? target.getUniqueId() : account.getUuid();
        AuthContext context = this.owner;
        EventEnum unregisterEvent = EventEnum.UNREGISTER;
        // target may be null here. Listeners receive the live player, or null, together with the
        // UUID, the name and the admin source.
        Object[] eventArgs = new Object[unregisterEventArgCount];
        eventArgs[eventPlayerSlot] = target;
        eventArgs[eventUuidSlot] = targetUuid;
        eventArgs[eventNameSlot] = account.getPlayerName();
        eventArgs[eventSourceSlot] = UnregisterSource.BY_ADMIN;
        // The boolean from fire gates everything else. A false result ends execute with no
        // message, log or change.
        if (context.fire(unregisterEvent, eventArgs)) {
            // Holding account.lock serializes this block with any other code that locks the same
            // object. Registration is checked again inside, because it may have changed after the
            // first check, including through listeners of the event just fired.
            synchronized (account.lock) {
                if (!account.isRegistered()) {
                    Messages.send(sender, MessageKey.accountNotFound, new Object[recheckNotFoundArgCount]);
                    Messages.send(sender, SoundEffect.ERROR);
                    return;
                }

                if (target != null) {
                    // From here on, messages and the log use the live player's current name when
                    // one is online, otherwise the stored account name.
                    accountNickname = target.getName();
                }

                // Only a true result from unregister leads to the log, the password event and the
                // success output; false falls through to the not-registered reply.
                if (checker.unregister(account)) {
                    // Joins entries 5, 6 and 7 with the nickname and the sender's name. The traced
                    // indexes are 671088640 rotated by 27, 49152 rotated by 13, and 14 rotated by
                    // 1.
                    ErrorLogger.log(stringSite2(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + accountNickname
                            + stringSite3(logMiddleIndex & logMiddleIndexMask, logMiddleKey)
                            + sender.getName()
                            + stringSite4(logSuffixIndex, logSuffixKey ^ logSuffixKeyMask), new Object[logArgCount]);
                    // The password event fires after the unregister has already succeeded, so an
                    // exception from a listener cannot undo it.
                    try {
                        AuthContext passwordContext = this.owner;
                        EventEnum passwordEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                        Object[] passwordEventArgs = new Object[passwordEventArgCount];
                        passwordEventArgs[passwordPlayerSlot] = target;
                        passwordEventArgs[passwordUuidSlot] = targetUuid;
                        passwordEventArgs[passwordNameSlot] = accountNickname;
                        // Slot 3 carries a null password, and slot 4 marks the change as made by
                        // an admin.
                        passwordEventArgs[passwordValueSlot] = null;
                        passwordEventArgs[passwordSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                        passwordContext.fire(passwordEvent, passwordEventArgs);
                    } catch (Throwable e) {
                        if (target != null) {
                            target.sendCommand(Messages.format(MessageKey.error, target, new Object[failedKickArgCount]));
                        }
                        throw e;
                    }
                    // On the normal path the online target is sent the same error-formatted
                    // command; offline accounts get nothing here.
                    if (target != null) {
                        target.sendCommand(Messages.format(MessageKey.error, target, new Object[kickArgCount]));
                    }

                    // The success sound uses the volume and pitch computed at class load, 15.0f
                    // and 3.0f.
                    Messages.send(sender, SoundEffect.SUCCESS, soundVolume, soundPitch);

                    // The extra block appears only when the stored UUID equals the account's
                    // Mojang id. Because of the short-circuit, getMojangId is read only after
                    // hasMojangId returns true.
                    if (account.hasMojangId() && account.getUuid().equals(account.getMojangId())) {
                        // isPremium picks between two three-line sets. Each line after the header
                        // is a table fragment, then the nickname, then another fragment.
                        if (isPremium()) {
                            Messages.send(sender, stringSite5(premiumHeaderIndex, premiumHeaderKey), new Object[premiumHeaderArgCount]);
                            Messages.send(sender, stringSite6(premiumFirstPrefixIndex & premiumFirstPrefixIndexMask, premiumFirstPrefixKey)
                                    + accountNickname + stringSite7(premiumFirstSuffixIndex, premiumFirstSuffixKey), new Object[premiumFirstArgCount]);
                            Messages.send(sender, stringSite8(premiumSecondPrefixIndex, premiumSecondPrefixKey) + accountNickname
                                    + stringSite9(premiumSecondSuffixIndex, premiumSecondSuffixKey ^ premiumSecondSuffixKeyMask),
                                    new Object[premiumSecondArgCount]);
                        } else {
                            Messages.send(sender, stringSite10(offlineHeaderIndex, offlineHeaderKey ^ offlineHeaderKeyMask),
                                    new Object[offlineHeaderArgCount]);
                            Messages.send(sender, stringSite11(offlineFirstPrefixIndex, offlineFirstPrefixKey) + accountNickname
                                    + stringSite12(offlineFirstSuffixIndex & offlineFirstSuffixIndexMask, offlineFirstSuffixKey),
                                    new Object[offlineFirstArgCount]);
                            Messages.send(sender, stringSite13(offlineSecondPrefixIndex, offlineSecondPrefixKey) + accountNickname
                                    + stringSite14(offlineSecondSuffixIndex, offlineSecondSuffixKey ^ offlineSecondSuffixKeyMask),
                                    new Object[offlineSecondArgCount]);
                        }
                        // The footer follows either branch, so this block always ends with it.
                        Messages.send(sender, stringSite15(mojangFooterIndex, mojangFooterKey), new Object[mojangFooterArgCount]);
                    }
                    // This line is sent whether or not the Mojang block ran. Its wording again
                    // depends on isPremium, with the nickname between two fragments.
                    Messages.send(sender, isPremium()
                            ? stringSite16(premiumLinePrefixIndex, premiumLinePrefixKey ^ premiumLinePrefixKeyMask) + accountNickname
                            + stringSite17(premiumLineSuffixIndex, premiumLineSuffixKey ^ premiumLineSuffixKeyMask)
                            : stringSite18(offlineLinePrefixIndex, offlineLinePrefixKey) + accountNickname
                            + stringSite19(offlineLineSuffixIndex, offlineLineSuffixKey ^ offlineLineSuffixKeyMask),
                            new Object[modeLineArgCount]);

                    Messages.send(sender, stringSite20(infoLineIndex, infoLineKey ^ infoLineKeyMask), new Object[infoLineArgCount]);
                    // The elapsed time, formatted in milliseconds with argument 2, sits between
                    // two fragments.
                    Messages.send(sender, stringSite21(timePrefixIndex, timePrefixKey ^ timePrefixKeyMask)
                            + timer.formatElapsed(TimeUnit.MILLISECONDS, timeArgument)
                            + stringSite22(timeSuffixIndex, timeSuffixKey), new Object[timeArgCount]);
                    // Returning from inside the synchronized block releases account.lock.
                    return;
                }

                // Reached when unregister returned false after the re-check passed.
                Messages.send(sender, MessageKey.notRegistered, new Object[failureArgCount]);
                Messages.send(sender, SoundEffect.ERROR);
                return;
            }
        }
    }

    // Decrypts and caches the table entry at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's seed, already XORed with its mask where the call site does so, is XORed
        // with 0x5e and a fixed constant to form the 64-bit key. A changed mask or seed therefore
        // produces a different key and unreadable output.
        long key = seed ^ 0x5eL ^ 0xe8cf71bd5962b2c6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory names are built from byte arrays. Any failure while
                // creating them becomes a RuntimeException, so the checked signature covers only
                // key and decryption errors.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 115, 69));
            }
            // The key's eight bytes are laid out big-endian: byte i is (key << 8i) >>> 56. For
            // example, key 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so entries decrypt on
            // their own without any chaining state between calls.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then decryption, then UTF-8 decoding. An index outside
            // 0 to 25 throws ArrayIndexOutOfBoundsException before any cryptography runs.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links each string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the found handle with asType to the type the call site asks for.
            // LinkageCache.site later insists that this type equals stringSiteType, or linking
            // fails.
            return new MutableCallSite(lookup.findStatic(UnregisterCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 60, 66), UnregisterCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 60, 65) + name + StringDecoder7.A("", (byte) 60, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Matches the (int, long) to String shape of a, and every stringSiteN calls invokeExact with
     * exactly this shape.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Matches the parameters and the Object return type of bootstrap, which linkHandle looks up
     * with it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Returns the bootstrap handle stored in cell 1, creating it on first use; every string site
     * links through this one handle.
     */
    private static MethodHandle linkHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures are converted to LinkageError by failure. In both cases the
                // error is cached, so later calls rethrow it rather than retrying the lookup.
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(thrown));
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Holds lazily linked call sites and method handles, or the error raised while linking them.
    private static final class LinkageCache {
        /**
         * There are 27 cells: cell 1 holds the bootstrap handle, while cells 0 and 2 to 26 hold
         * the 26 string call sites.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(27);
        /**
         * Exactly one of value and error is meaningful for each entry. An entry is never replaced
         * once it has been stored.
         */
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. A thread that loses a race discards its own
         * entry and returns the stored one, so all callers share one handle or one error.
         */
        static LinkageCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new LinkageCache(value, error));
            return cells.get(idx);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type. It rejects a result that is
         * not a CallSite, or whose target type differs from args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup, with at least two parameters. It
         * invokes the bootstrap and casts the result through an identity handle to the class in
         * args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError: for example,
         * NoSuchMethodException becomes NoSuchMethodError. A cause that is already a LinkageError
         * is returned as it is; any other exception falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                out = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(thrown.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace keeps the first failure.
            out.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings. Any exception escapes
     * through rethrow and fails class initialization.
     */
    private static void initStringTables() {
        try {
            stringKeySeed = -4944703709471086410L;
            // Unlike a, this key mixes only the stored seed with the constant, with no 0x5e term;
            // the cipher set up here goes no further than initialization.
            long key = stringKeySeed ^ 0xe8cf71bd5962b2c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The switch selects a block by stage number; with stageCount at 1, only the stage 0
            // block runs.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Stage 0 assigns all 26 slots from StringDecoder7 calls, and the order of
                        // these slots must match the indexes computed in the static initializer.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[23] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 52, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 52, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 52, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 52, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable unary) {
            // Rethrows the original throwable unchanged, so class initialization fails with the
            // real cause.
            throw rethrow(unary);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each stringSiteN links its own call site once, then invokes its target exactly with the
     * index and key. This one uses cell 0 and serves only the usage prefix.
     */
    private static String stringSite0(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking, including BootstrapMethodError from site, is cached
                // in the same cell, so later calls throw it at once.
                linked = LinkageCache.keep(0, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(0, null, thrown);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String at this call. The
            // cast to String and the parameter types satisfy that, and site has already checked
            // the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            // Checked decryption exceptions from a are passed through unchanged, not wrapped.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 2 and serves only the usage suffix; cell 1 is kept for the bootstrap handle.
     */
    private static String stringSite1(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and serves only the log prefix.
     */
    private static String stringSite2(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and serves only the log fragment between the nickname and the sender name.
     */
    private static String stringSite3(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and serves only the log suffix.
     */
    private static String stringSite4(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and serves only the header of the isPremium Mojang block.
     */
    private static String stringSite5(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 7 and serves only the prefix of the first premium line.
     */
    private static String stringSite6(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(7, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 8 and serves only the suffix of the first premium line.
     */
    private static String stringSite7(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(8, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 9 and serves only the prefix of the second premium line.
     */
    private static String stringSite8(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(9, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 10 and serves only the suffix of the second premium line.
     */
    private static String stringSite9(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 11 and serves only the header of the non-premium Mojang block.
     */
    private static String stringSite10(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(11, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(11, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 12 and serves only the prefix of the first non-premium line.
     */
    private static String stringSite11(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(12, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(12, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 13 and serves only the suffix of the first non-premium line.
     */
    private static String stringSite12(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(13, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(13, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 14 and serves only the prefix of the second non-premium line.
     */
    private static String stringSite13(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(14, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(14, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 15 and serves only the suffix of the second non-premium line.
     */
    private static String stringSite14(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(15, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(15, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 16 and serves only the footer that follows either Mojang branch.
     */
    private static String stringSite15(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(16, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(16, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 17 and serves only the prefix of the premium mode line.
     */
    private static String stringSite16(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(17, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(17, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 18 and serves only the suffix of the premium mode line.
     */
    private static String stringSite17(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(18, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(18, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 19 and serves only the prefix of the non-premium mode line.
     */
    private static String stringSite18(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(19, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(19, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 20 and serves only the suffix of the non-premium mode line.
     */
    private static String stringSite19(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(20, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(20, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 21 and serves only the info line.
     */
    private static String stringSite20(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(21, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(21, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 22 and serves only the prefix of the elapsed-time line.
     */
    private static String stringSite21(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(22, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(22, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 23 and serves only the suffix of the elapsed-time line.
     */
    private static String stringSite22(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(23, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(23, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 24 and serves only the command name passed to BaseCommand by the constructor.
     */
    private static String stringSite23(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(24, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(24, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 25 and serves only the command detail passed to BaseCommand by the constructor.
     */
    private static String stringSite24(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(25, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(25, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 26, the last of the 27 cells, and serves only the alias text built by aliases().
     */
    private static String stringSite25(int encDx, long encKey) {
        LinkageCache linked = LinkageCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(26, LinkageCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageCache.keep(26, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encDx, encKey);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
}
