/*
 * Handles an administrator command that sets a new password on the account named in its arguments,
 * then reports the result to the sender and writes a log line. process checks the argument count
 * and looks up the account. It enforces the configured length limits and rejects a repeat of the
 * current password. It then fires a change event, and only if that returns true does it change the
 * password under the account's lock and fire an update event. Literal text comes from accessors
 * that lazily link a call site through the bootstrap c to a, which decrypts a Base64 table entry
 * filled at class initialization and caches it by slot.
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
 * Command handler whose constructor hands its name, permission, two flags and aliases to
 * BaseCommand; its literal text, unlike the Messages constants it also sends, is resolved at run
 * time through the linked accessors below.
 */
public class AdminChangePasswordCommand extends BaseCommand {
    /**
     * Values read by process and the text accessors; each field is assigned once during class
     * initialization. Index fields pick a table slot and int Mask fields are ANDed with them. long
     * KeyMask fields are XORed with the matching Key at the call, and the result is the seed
     * passed on to a.
     */
    private static long elapsedPrefixKeyMask;
    private static long changedStartKeyMask;
    private static int primaryFlag;
    private static long changedStartKey;
    private static int aliasIndex;
    private static long usageSuffixKey;
    private static int successMiddleIndex;
    private static int samePasswordArgCount;
    private static int encryptedCount;
    private static int usageArgCount;
    private static int changedStartIndex;
    private static long failureMiddleKey;
    private static int updateEventArgCount;
    private static long permissionKey;
    private static long changedEndKey;
    private static long changedLineKey;
    private static int updateEventPasswordSlot;
    private static int permissionIndex;
    private static int cacheSize;
    private static int tooLongArgCount;
    private static float soundVolume;
    private static long failureEndKeyMask;
    private static int failureMiddleIndex;
    private static int updateEventUuidSlot;
    private static int aliasSlot;
    private static int changeEventNameSlot;
    private static int usagePrefixMask;
    private static int elapsedSuffixIndex;
    private static long keySeed;
    private static int changeEventUuidSlot;
    private static int elapsedSuffixMask;
    private static long failureMiddleKeyMask;
    private static int changeEventPlayerSlot;
    private static long usagePrefixKey;
    private static int tooShortArgCount;
    private static int aliasMask;
    private static long aliasKey;
    /**
     * Decrypted text by slot: a null entry means a has not yet filled that slot. Its length is
     * cacheSize, so every slot handed to a must be below it or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache;
    private static long usageSuffixKeyMask;
    private static int aliasCount;
    private static int elapsedDecimals;
    private static long elapsedPrefixKey;
    private static int notFoundArgCount;
    private static int notifyArgCount;
    private static float soundPitch;
    private static int changeEventArgCount;
    private static long successEndKey;
    private static int passwordArg;
    private static int successEndMask;
    private static long nameKey;
    private static int successStartIndex;
    private static int changedEndIndex;
    private static long failureEndKey;
    private static int changedLineIndex;
    private static int expectedArgs;
    private static int successEndIndex;
    private static int usagePrefixIndex;
    private static int nameMask;
    private static int updateEventPlayerSlot;
    private static long successMiddleKeyMask;
    private static int failedArgCount;
    private static int updateEventNameSlot;
    private static long successStartKey;
    private static int elapsedPrefixIndex;
    private static int changedLineMask;
    private static long changedEndKeyMask;
    private static int updateEventSourceSlot;
    private static int failureStartIndex;
    private static int secondaryFlag;
    private static long successMiddleKey;
    private static long failureStartKey;
    private static int playerArg;
    private static int failureStartMask;
    private static int permissionMask;
    private static int changeEventSourceSlot;
    private static int failureEndIndex;
    private static int notRegisteredArgCount;
    private static int usageSuffixIndex;
    private static int usageArgSlot;
    /**
     * Base64 ciphertext per slot, written by initEncryptedStrings; a reads the entry for its slot,
     * so every slot a is asked for must have been filled there.
     */
    private static String[] encryptedStrings;
    /**
     * Field initializers run in textual order before the static block, so this is set first. x >>>
     * n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals -n in two's
     * complement; for example 16 >>> 4 | 16 << -4 gives 1.
     */
    private static int nameIndex = 0 >>> 208 | 0 << ~208 + 1;
    private static long elapsedSuffixKey;
    private static long successStartKeyMask;

    static {
        // & ~0 ANDs with all ones and leaves the value unchanged. Integer.reverse and Long.reverse
        // flip the bit order end to end, so Integer.reverse(2) is 0x40000000 and reversing twice
        // restores the input.
        nameMask = (-1 >>> 196 | -1 << ~196 + 1) & ~0;
        nameKey = Long.reverse(-3744483225215364461L);
        permissionIndex = Integer.reverse(Integer.MIN_VALUE);
        // A left shift by plain -n is the same rotation as ~n + 1. Java uses only the low five
        // bits of an int shift distance, so a distance such as 196 acts as 4.
        permissionMask = -1 >>> 46 | -1 << -46;
        permissionKey = Long.reverse(-3744483225215364461L);
        primaryFlag = 32 >>> 101 | 32 << -101;
        secondaryFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        aliasSlot = Integer.reverse(0);
        aliasIndex = 512 >>> 8 | 512 << ~8 + 1;
        aliasMask = (-1 >>> 124 | -1 << -124) & ~0;
        aliasKey = Long.reverse(-3744483225215364461L);
        expectedArgs = Integer.reverse(-1073741824);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgSlot = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        usagePrefixIndex = Integer.reverse(-1073741824);
        usagePrefixMask = (-1 >>> 24 | -1 << -24) & ~0;
        usagePrefixKey = Long.reverse(-3744483225215364461L);
        usageSuffixIndex = 512 >>> 39 | 512 << -39;
        // Key values that pair with a KeyMask are not the seed on their own; callers XOR the two
        // at each call.
        usageSuffixKey = Long.reverse(7928847008928961171L);
        usageSuffixKeyMask = Long.reverse(-6773413839565225984L);
        playerArg = 16384 >>> 142 | 16384 << -142;
        notFoundArgCount = (0 >>> 41 | 0 << ~41 + 1) & ~0;
        notRegisteredArgCount = Integer.reverse(0);
        passwordArg = 262144 >>> 177 | 262144 << -177;
        tooShortArgCount = 0 >>> 88 | 0 << -88;
        tooLongArgCount = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        samePasswordArgCount = 0 >>> 127 | 0 << ~127 + 1;
        changeEventArgCount = (64 >>> 164 | 64 << ~164 + 1) & ~0;
        changeEventPlayerSlot = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        changeEventUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        changeEventNameSlot = (2 >>> 64 | 2 << ~64 + 1) & ~0;
        changeEventSourceSlot = (192 >>> 230 | 192 << ~230 + 1) & ~0;
        failedArgCount = Integer.reverse(0);
        updateEventArgCount = Integer.reverse(-1610612736);
        updateEventPlayerSlot = Integer.reverse(0);
        updateEventUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        updateEventNameSlot = 2097152 >>> 84 | 2097152 << ~84 + 1;
        updateEventPasswordSlot = Integer.reverse(-1073741824);
        updateEventSourceSlot = 1048576 >>> 82 | 1048576 << -82;
        // Float.intBitsToFloat gives the float with exactly this IEEE 754 bit pattern, so these
        // two values are set by their bits rather than by a decimal literal.
        soundVolume = Float.intBitsToFloat((68616192 >>> 156 | 68616192 << ~156 + 1) & ~0);
        soundPitch = Float.intBitsToFloat(33685504 >>> 91 | 33685504 << -91);
        notifyArgCount = 0 >>> 92 | 0 << ~92 + 1;
        changedStartIndex = (20971520 >>> 214 | 20971520 << ~214 + 1) & ~0;
        changedStartKey = Long.reverse(7928847008928961171L);
        changedStartKeyMask = Long.reverse(-6773413839565225984L);
        changedEndIndex = Integer.reverse(1610612736);
        changedEndKey = Long.reverse(7928847008928961171L);
        changedEndKeyMask = Long.reverse(-6773413839565225984L);
        changedLineIndex = Integer.reverse(-536870912);
        changedLineMask = Integer.reverse(-1);
        changedLineKey = Long.reverse(-3744483225215364461L);
        elapsedPrefixIndex = (268435456 >>> 25 | 268435456 << -25) & ~0;
        elapsedPrefixKey = Long.reverse(7928847008928961171L);
        elapsedPrefixKeyMask = Long.reverse(-6773413839565225984L);
        elapsedDecimals = 4 >>> 129 | 4 << -129;
        elapsedSuffixIndex = Integer.reverse(-1879048192);
        elapsedSuffixMask = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
        elapsedSuffixKey = Long.reverse(-3744483225215364461L);
        successStartIndex = 81920 >>> 109 | 81920 << ~109 + 1;
        successStartKey = Long.reverse(7928847008928961171L);
        successStartKeyMask = Long.reverse(-6773413839565225984L);
        successMiddleIndex = Integer.reverse(-805306368);
        successMiddleKey = Long.reverse(7928847008928961171L);
        successMiddleKeyMask = Long.reverse(-6773413839565225984L);
        successEndIndex = 48 >>> 162 | 48 << -162;
        successEndMask = Integer.reverse(-1);
        successEndKey = Long.reverse(-3744483225215364461L);
        failureStartIndex = Integer.reverse(-1342177280);
        failureStartMask = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        failureStartKey = Long.reverse(-3744483225215364461L);
        failureMiddleIndex = (3584 >>> 200 | 3584 << -200) & ~0;
        failureMiddleKey = Long.reverse(7928847008928961171L);
        failureMiddleKeyMask = Long.reverse(-6773413839565225984L);
        failureEndIndex = Integer.reverse(-268435456);
        failureEndKey = Long.reverse(7928847008928961171L);
        failureEndKeyMask = Long.reverse(-6773413839565225984L);
        // cacheSize and encryptedCount must be set before the two arrays are created, and
        // initEncryptedStrings must come last because it writes into encryptedStrings. Moving any
        // of these steps earlier would leave zero-length arrays or a null table.
        cacheSize = Integer.reverse(134217728);
        encryptedCount = 2 >>> 221 | 2 << -221;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Every text accessor, and so the constructor and process, depends on this table; class
        // initialization finishes it before either can run.
        initEncryptedStrings();
    }

    // Decrypts the string in the given slot once and caches it.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two fixed constants by XOR, so the seed decides the
        // key. The cache is checked only after this step, and once a slot is filled, later calls
        // return the cached text whatever seed they pass.
        long key = seed ^ 0x45L ^ 0xcc6c534f38f7b496L;
        // Only the first call for a slot pays for cipher setup and decryption; later calls return
        // straight from the cache.
        if (decryptedCache[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each cache miss, and a
                // failure to get either is rethrown as an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (5 + 78),
                        (byte) (31 + 16), (byte) (45 + 22), (byte) (20 + 46), (byte) (46 + 21), 47, (byte) (28 + 52),
                        (byte) (23 + 52), (byte) (8 + 59), (byte) (32 + 51), (byte) (9 + 44), (byte) (75 + 5),
                        (byte) (4 + 93), (byte) (31 + 69), (byte) (96 + 4), (byte) (74 + 31), (byte) (96 + 14),
                        (byte) (66 + 37)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (69 + 14)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04d4\u04d1\u04d5\u04d7\u04c7\u04ac\u04d4\u04c4\u04dc\u04bd\u04c9",
                        (byte) 62, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Byte i is shifted
            // left by 8*i so that it reaches the top, then >>> 56 brings it down; for a key of
            // 0x0102030405060708, offset 3 gives (key << 24) >>> 56 = 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (key << offset * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes as
            // the key, and the IV is a newly allocated eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and the plaintext read as UTF-8 before
            // caching. If doFinal throws, for example BadPaddingException or
            // IllegalBlockSizeException, the exception leaves a and the slot stays null.
            decryptedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedCache[slot];
    }

    /**
     * Each index is ANDed with its mask before being passed as the slot, and the two int flags
     * become booleans by comparison with zero. The static fields are already set because class
     * initialization completes before any constructor runs.
     */
    public AdminChangePasswordCommand(LoginPlugin plugin) {
        super(plugin, nameText(nameIndex & nameMask, nameKey), permissionText(permissionIndex & permissionMask, permissionKey),
                primaryFlag != 0, secondaryFlag != 0, aliases());
    }

    /**
     * Allocates aliasCount entries but fills only the aliasSlot entry, so any other entries stay
     * null; aliasSlot must be below aliasCount.
     */
    private static String[] aliases() {
        String[] aliases = new String[aliasCount];
        aliases[aliasSlot] = aliasText(aliasIndex & aliasMask, aliasKey);
        return aliases;
    }

    /**
     * The argument count must equal expectedArgs exactly. The target account is args[playerArg]
     * and the new password is args[passwordArg]. Each failed check sends one message and returns,
     * and the change itself runs under account.lock, followed by the update event, sounds, the
     * sender's report and a log line.
     */
    @Override
    public void process(CommandSource sender, String[] args) {
        if (args.length != expectedArgs) {
            Messages usage = Messages.INVALID_USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgSlot] = usagePrefix(usagePrefixIndex & usagePrefixMask, usagePrefixKey)
                    + getName().toLowerCase(Locale.ENGLISH) + usageSuffix(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
            MessageUtil.send(sender, usage, usageArgs);
            return;
        }
        // Started before the account lookup, so the time reported on success covers the lookup,
        // the checks, both events and the change, up to the format call.
        ElapsedTimer timer = new ElapsedTimer();
        AccountManager accountManager = this.plugin.getAccountManager();
        Account account = accountManager.getAccount(args[playerArg]);
        // Only a null account counts as missing. It alone gets the failure sound with its message;
        // the not-registered, length and same-password branches send a message with no sound.
        if (account == null) {
            MessageUtil.send(sender, Messages.GENERIC_ERROR, new Object[notFoundArgCount]);
            MessageUtil.playSound(sender, Sounds.FAILURE);
            return;
        }
        if (!account.isRegistered()) {
            MessageUtil.send(sender, Messages.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            return;
        }
        String password = args[passwordArg];
        // String.length() counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as two toward both limits.
        int length = password.length();
        // Both bounds are inclusive: a length equal to either configured limit is accepted.
        if (length < Settings.MIN_PASSWORD_LENGTH.getInt()) {
            MessageUtil.send(sender, Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            return;
        }
        if (length > Settings.MAX_PASSWORD_LENGTH.getInt()) {
            MessageUtil.send(sender, Messages.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            return;
        }
        // Reached only after both length checks pass, so isSamePassword never sees a password
        // outside the configured limits.
        if (accountManager.isSamePassword(account, password)) {
            MessageUtil.send(sender, Messages.SAME_PASSWORD, new Object[samePasswordArgCount]);
            return;
        }
        // The online player is found by the account's stored real name, not by the typed argument.
        // When that player is online their UUID is used, otherwise the account's, and player stays
        // null in both events and skips the notification.
        String realName = account.getRealName();
        OnlinePlayer player = this.plugin.getPlayers()
                .getPlayer(realName);
        UUID uuid = player != null
                ? player.getUniqueId()
                : account.getUniqueId();
        LoginPlugin loginPlugin = this.plugin;
        // The change event carries player, UUID, real name and the BY_ADMIN source in the slots
        // named by the changeEvent fields, so changeEventArgCount must exceed every slot index. A
        // false result from callEvent skips the whole block and the method ends without any
        // message.
        EventEnum changeEvent = EventEnum.CHANGE_PASSWORD;
        Object[] changeArgs = new Object[changeEventArgCount];
        changeArgs[changeEventPlayerSlot] = player;
        changeArgs[changeEventUuidSlot] = uuid;
        changeArgs[changeEventNameSlot] = realName;
        changeArgs[changeEventSourceSlot] = ChangePasswordSource.BY_ADMIN;
        if (loginPlugin.callEvent(changeEvent, changeArgs)) {
            // Everything below, including both events, sounds, messages and logging, runs while
            // holding account.lock, so other code synchronizing on the same object waits until all
            // of it finishes.
            synchronized (account.lock) {
                // A false return means the password was not changed: the sender gets the generic
                // error and failure sound, and no update event or log line follows.
                if (accountManager.changePassword(account, password)) {
                    try {
                        LoginPlugin eventPlugin = this.plugin;
                        EventEnum updateEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                        // The update event repeats the change event's fields and adds the new
                        // plain password in its own slot, with source BY_ADMIN. Its return value
                        // is ignored because the change has already been made.
                        Object[] updateArgs = new Object[updateEventArgCount];
                        updateArgs[updateEventPlayerSlot] = player;
                        updateArgs[updateEventUuidSlot] = uuid;
                        updateArgs[updateEventNameSlot] = realName;
                        updateArgs[updateEventPasswordSlot] = password;
                        updateArgs[updateEventSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                        eventPlugin.callEvent(updateEvent, updateArgs);
                        // The success sound passes soundVolume and soundPitch, while the failure
                        // sounds in this method use the two-argument playSound.
                        MessageUtil.playSound(sender, Sounds.SUCCESS, soundVolume, soundPitch);
                        if (player != null) {
                            MessageUtil.send(player, Messages.PASSWORD_CHANGED_BY_ADMIN, new Object[notifyArgCount]);
                        }
                        // Three lines go to the sender. The first is the real name between two
                        // text pieces, the second is fixed text, and the third is the elapsed time
                        // formatted in milliseconds, with elapsedDecimals as format's second
                        // argument, between prefix and suffix text.
                        sender.sendMessage(changedStart(changedStartIndex, changedStartKey ^ changedStartKeyMask) + realName
                                + changedEnd(changedEndIndex, changedEndKey ^ changedEndKeyMask));
                        sender.sendMessage(changedLine(changedLineIndex & changedLineMask, changedLineKey));
                        sender.sendMessage(elapsedPrefix(elapsedPrefixIndex, elapsedPrefixKey ^ elapsedPrefixKeyMask)
                                + timer.format(TimeUnit.MILLISECONDS, elapsedDecimals)
                                + elapsedSuffix(elapsedSuffixIndex & elapsedSuffixMask, elapsedSuffixKey));
                    } catch (Throwable error) {
                        // Reached only after changePassword succeeded, so the password stays
                        // changed and a failure line means a later step threw. The line names the
                        // account and the sender before the throwable is rethrown unchanged.
                        PluginLogger.log(failureStart(failureStartIndex & failureStartMask, failureStartKey) + realName
                                + failureMiddle(failureMiddleIndex, failureMiddleKey ^ failureMiddleKeyMask) + sender.getName()
                                + failureEnd(failureEndIndex, failureEndKey ^ failureEndKeyMask));
                        // Rethrowing a caught Throwable compiles through Java's precise rethrow,
                        // which lets only the exceptions the try block can actually throw escape.
                        throw error;
                    }
                    // Reached only when every step in the try completed; return then skips the
                    // generic error that follows.
                    PluginLogger.log(successStart(successStartIndex, successStartKey ^ successStartKeyMask) + realName
                            + successMiddle(successMiddleIndex, successMiddleKey ^ successMiddleKeyMask) + sender.getName()
                            + successEnd(successEndIndex & successEndMask, successEndKey));
                    return;
                }
                // Runs only when changePassword returned false, still inside the synchronized
                // block.
                MessageUtil.send(sender, Messages.GENERIC_ERROR, new Object[failedArgCount]);
                MessageUtil.playSound(sender, Sounds.FAILURE);
            }
            return;
        }
    }

    // Bootstrap for the dynamic call sites: binds them to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is used only in the error message. Every call site, whatever its
        // one-character name, binds to the same static method, found by name and descriptor on
        // this class. asType adapts that handle to the requested type before it is wrapped in a
        // MutableCallSite, and any failure becomes a RuntimeException naming the site and its
        // type.
        try {
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a9\u04cb\u04cd\u04ad\u04d1\u04f0\u04e8\u04fe\u04ea\u04b9\u04f7\u04ed\u04fb\u04f5\u04be\u04e3\u0505\u0504\u04fc\u0502\u04fc\u04d1",
                    (byte) 68, 67), AdminChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u085a\u0857\u085b\u085d\u084d\u0832\u085a\u084a\u0862\u0843\u084f\u04d7",
                    (byte) 68, 67) + name + StringDecoder7.F("\u053a", (byte) 68, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Sets keySeed, derives an eight-byte key with the same byte split as a, and fills
     * encryptedStrings slot by slot with StringDecoder7 output. Any Throwable, checked or not, is
     * rethrown through sneakyThrow; since this runs from the static block, such a failure makes
     * class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -3942754546786824074L;
            long key = keySeed ^ 0xcc6c534f38f7b496L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (62 + 7), (byte) (44 + 39),
                    (byte) (39 + 8), (byte) (43 + 24), (byte) (5 + 61), 67, (byte) (18 + 29), (byte) (38 + 42),
                    (byte) (44 + 31), (byte) (59 + 8), (byte) (82 + 1), (byte) (26 + 27), (byte) (4 + 76),
                    (byte) (7 + 90), (byte) (4 + 96), (byte) (73 + 27), (byte) (35 + 70), (byte) (42 + 68),
                    (byte) (58 + 45)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (57 + 12), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (key << offset * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is later Base64-decoded and decrypted by a under the key a
                        // derives from its caller's seed, so the text stored here must match that
                        // key. Equal entries, such as slots 11 and 14, are allowed because a
                        // caches each slot separately.
                        encryptedStrings[0] = StringDecoder7.C("\u04b3\u04d6\u04ed\u04fd\u04cb\u04be\u04d8\u04ca\u04f1\u04f3\u0500\u04ed\u0505\u04c4\u04d8\u04d1\u04fe\u04cb\u04f4\u04d8\u04e1\u050d\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u04e7\u04d7\u04b6\u04fb\u04e8\u04f8\u04f0\u04f3\u04f8\u04d0\u04f0\u04c2\u04c3\u04dc\u04c3\u04c4\u050b\u0502\u04c7\u04fc\u04e1\u04dd\u04c7\u04d1\u04e9\u0508\u04cd\u0511\u04cd\u04cd\u04e2\u0516\u04ea\u050f\u04ee\u04fc\u04e7\u050a\u051d\u050c\u04eb\u0500\u0500\u04ef\u051f\u051e\u0522\u04df\u051e\u04f8\u0526\u0518\u04ff\u051d\u04f4\u04f5",
                                (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u0139\u015c\u0173\u0183\u0151\u0144\u015e\u0150\u0177\u0179\u0185\u0162\u0176\u015b\u015c\u014b\u014d\u016f\u0172\u0145\u018b\u016d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0562\u0550\u0533\u057a\u0572\u0573\u0580\u0557\u0569\u0572\u0559\u0575\u057c\u055d\u0578\u0588\u055c\u0562\u0566\u058b\u058d\u0556\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u04f3\u04d4\u04b4\u04f6\u04e8\u04bc\u04d7\u04e9\u04e3\u04e2\u04d1\u04f5\u04c0\u0504\u04bf\u0504\u04c5\u04f4\u0507\u04d5\u04f7\u04ff\u04c9\u04ed\u04ca\u04cc\u04e2\u04df\u04f6\u04ef\u0517\u04d2\u04ed\u04cd\u04f1\u051c\u0518\u04db\u0515\u050d\u04fe\u04f1\u04ec\u04e9",
                                (byte) 68, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u04f1\u04bb\u04d0\u04da\u04da\u04fb\u04ce\u04fb\u04fd\u04fe\u04f2\u04f0\u04fe\u04dd\u0505\u0504\u04f4\u04c3\u04ff\u0502\u04ea\u04ea\u04e5\u04fb\u04d1\u04dc\u04f5\u0504\u0512\u04f5\u0507\u04e3\u04f6\u04fc\u04fc\u0519\u050b\u04e7\u0521\u0516\u0518\u050b\u04f3\u051b\u04d8\u0502\u04e8\u0501\u050b\u04f7\u0523\u04e7\u050e\u0530\u04fd\u052e\u051b\u0505\u0529\u0536\u0535\u0534\u04f5\u0516",
                                (byte) 68, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u016f\u014c\u016f\u013e\u0141\u0186\u015e\u0145\u0174\u015b\u014a\u015f\u017c\u0186\u015a\u015a\u0189\u0187\u0149\u016a\u0163\u015d\u015a\u015b",
                                (byte) 68, 66);
                        encryptedStrings[7] = StringDecoder7.E("\u0562\u0536\u054e\u0553\u055a\u0575\u054d\u054c\u054a\u0551\u0542\u0548",
                                (byte) 68, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u015f\u014c\u015c\u0179\u0165\u0145\u014e\u0147\u015a\u0140\u0149\u0178\u015a\u017e\u014c\u0147\u0166\u0191\u014a\u014b\u0150\u0194\u017e\u0191\u0172\u0161\u0183\u019a\u0194\u016f\u0150\u0178\u018c\u0198\u015b\u016b\u0190\u019a\u018e\u0162\u019f\u0164\u0176\u016f",
                                (byte) 68, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u04f2\u04e6\u04c7\u04d4\u04eb\u04d6\u04d6\u04d9\u04ee\u04dc\u04e4\u04c9",
                                (byte) 68, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0554\u0556\u0539\u0577\u0579\u055b\u054f\u0553\u056e\u054c\u0542\u0548",
                                (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u0532\u054d\u0543\u053c\u054d\u0534\u056c\u053e\u056b\u0583\u053a\u057c\u0572\u0581\u0560\u055e\u055c\u0547\u0565\u054c\u054d\u0589\u0583\u057d\u0571\u0561\u0593\u054d\u054f\u0572\u057f\u0574\u0556\u056e\u0588\u055a\u055b\u0589\u0573\u056f\u057e\u0576\u0581\u059a\u0575\u057c\u0576\u055a\u0591\u059d\u056a\u0565\u057e\u0586\u0573\u0574",
                                (byte) 68, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u04f2\u04cf\u04ef\u04b6\u04f9\u04cd\u04cd\u04d2\u04be\u04f6\u04bf\u04c9",
                                (byte) 68, 67);
                        encryptedStrings[13] = StringDecoder7.B("\u015b\u015d\u0140\u017e\u0180\u0162\u0156\u015a\u0175\u0153\u0149\u014f",
                                (byte) 68, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u0532\u054d\u0543\u053c\u054d\u0534\u056c\u053e\u056b\u0583\u053a\u057c\u0572\u0581\u0560\u055e\u055c\u0547\u0565\u054c\u054d\u0589\u0583\u057d\u0571\u0561\u0593\u054d\u054f\u0572\u057f\u0574\u0556\u056e\u0588\u055a\u055b\u0589\u0573\u056f\u057e\u0576\u0581\u059a\u0575\u057c\u0576\u055a\u0591\u059d\u056a\u0565\u057e\u0586\u0573\u0574",
                                (byte) 68, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u0178\u0155\u0175\u013c\u017f\u0153\u0153\u0158\u0144\u017c\u0145\u014f",
                                (byte) 68, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04b3\u04d6\u04ed\u04fd\u04cb\u04be\u04d8\u04ca\u04f1\u04f3\u04fe\u04da\u04d9\u04f7\u04d5\u0501\u04eb\u04fa\u0506\u04e1\u0500\u04fd\u04d4\u04d5",
                                (byte) 68, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04e7\u04d7\u04b6\u04fb\u04e8\u04f8\u04f0\u04f3\u04f8\u04d0\u04f0\u04c2\u04c3\u04dc\u04c3\u04c4\u050b\u0502\u04c7\u04fc\u04e1\u04dd\u04c7\u04d1\u04e9\u0508\u04cd\u0511\u04cd\u04cd\u04e2\u0516\u04ea\u050f\u04ee\u04fc\u04e7\u050a\u051d\u050c\u04eb\u0500\u0501\u0520\u0516\u0522\u0519\u0519\u04f8\u0527\u0515\u051e\u04ff\u051d\u04f4\u04f5",
                                (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0532\u0555\u056c\u057c\u054a\u053d\u0557\u0549\u0570\u0572\u057d\u0554\u0542\u0576\u0574\u0563\u0559\u0573\u0583\u057e\u0585\u056d\u0587\u057f\u0563\u0550\u0567\u0554\u054f\u0563\u0550\u056f",
                                (byte) 68, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u0562\u0550\u0533\u057a\u0572\u0573\u0580\u0557\u0569\u0572\u0557\u0577\u0545\u057f\u0553\u0555\u0576\u055e\u0573\u055b\u056a\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u0572\u0553\u0533\u0575\u0567\u053b\u0556\u0568\u0562\u0561\u0550\u0574\u053f\u0583\u053e\u0583\u0544\u0573\u0586\u0554\u0576\u057e\u0548\u056c\u0549\u054b\u0561\u055e\u0575\u056e\u0596\u0551\u0561\u0586\u059b\u0554\u058e\u058d\u056b\u0597\u058e\u0575\u057f\u0568",
                                (byte) 68, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0177\u0141\u0156\u0160\u0160\u0181\u0154\u0181\u0183\u0184\u0178\u0176\u0184\u0163\u018b\u018a\u017a\u0149\u0185\u0188\u0170\u0170\u016b\u0181\u0157\u0162\u017b\u018a\u0198\u017b\u018d\u0169\u017c\u0182\u0182\u019f\u0191\u016d\u01a7\u019c\u019e\u0191\u0179\u01a1\u015e\u0188\u016e\u0187\u0191\u017d\u01a9\u016d\u0194\u01b4\u0184\u018b\u0184\u0182\u019b\u01ad\u0197\u019d\u0190\u0190",
                                (byte) 68, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u016f\u014c\u016f\u013e\u0141\u0186\u015e\u0145\u0174\u015b\u0149\u0169\u0146\u0165\u0166\u0181\u0164\u0171\u014f\u017c\u016d\u0195\u0176\u0174\u0151\u0181\u0164\u018d\u0187\u0175\u018d\u0172",
                                (byte) 68, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u04f9\u04b8\u04f5\u04fe\u04fa\u04bc\u04b7\u04bb\u04ea\u04cc\u04cc\u04c9",
                                (byte) 68, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u04d9\u04c6\u04d6\u04f3\u04df\u04bf\u04c8\u04c1\u04d4\u04ba\u04c3\u04f2\u04d4\u04f8\u04c6\u04c1\u04e0\u050b\u04c4\u04c5\u04ca\u050e\u04f8\u050b\u04ec\u04db\u04fd\u0514\u050e\u04e9\u04ca\u04f2\u04e9\u0507\u0510\u04e7\u04fc\u04ff\u04f9\u04db\u0501\u0512\u050d\u04dc\u0521\u04f0\u0525\u04f3\u0507\u0503\u04f4\u0515\u0502\u04f7\u04f4\u04f5",
                                (byte) 68, 67);
                        encryptedStrings[9] = StringDecoder7.C("\u04d2\u04f0\u04e4\u04f2\u04fc\u04ec\u04ef\u04cc\u04d5\u0500\u04f6\u0502\u04ce\u04ef\u04d5\u04d2\u04eb\u04dd\u04e6\u04df\u0500\u04d7\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0530\u056c\u054b\u0573\u055c\u0568\u0559\u054f\u057e\u0556\u0542\u0548",
                                (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u0532\u054d\u0543\u053c\u054d\u0534\u056c\u053e\u056b\u0583\u053a\u057c\u0572\u0581\u0560\u055e\u055c\u0547\u0565\u054c\u054d\u0589\u0583\u057d\u0571\u0561\u0593\u054d\u054f\u0572\u057f\u0574\u0556\u056e\u0588\u055a\u055b\u0589\u0573\u056f\u057e\u0576\u0582\u0564\u0586\u055f\u059f\u0572\u05a5\u058a\u057c\u058c\u059d\u05ac\u0573\u0574",
                                (byte) 68, 69);
                        encryptedStrings[12] = StringDecoder7.D("\u04c5\u04ee\u04b6\u04f1\u04f9\u04b8\u04b7\u04f3\u04b9\u0502\u04e4\u04c9",
                                (byte) 68, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u0154\u017c\u014c\u0158\u017b\u0141\u0160\u016f\u0168\u0158\u016a\u014f",
                                (byte) 68, 65);
                        encryptedStrings[14] = StringDecoder7.A("\u0139\u0154\u014a\u0143\u0154\u013b\u0173\u0145\u0172\u018a\u0141\u0183\u0179\u0188\u0167\u0165\u0163\u014e\u016c\u0153\u0154\u0190\u018a\u0184\u0178\u0168\u019a\u0154\u0156\u0179\u0186\u017b\u015d\u0175\u018f\u0161\u0162\u0190\u017a\u0176\u0185\u017d\u0186\u0175\u01ab\u0185\u01a8\u0185\u016a\u016b\u017a\u01a3\u017c\u017d\u017a\u017b",
                                (byte) 68, 65);
                        encryptedStrings[15] = StringDecoder7.D("\u04f4\u04f6\u04c5\u04f5\u04df\u04cf\u04c0\u04dc\u0502\u04e1\u04bb\u04c9",
                                (byte) 68, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u016f\u015a\u013b\u015c\u013e\u0163\u013d\u0161\u0172\u0169\u0158\u0141\u014b\u0157\u0178\u014f\u0146\u017a\u0182\u0191\u0169\u0174\u0188\u0155\u016e\u0169\u0196\u0151\u018d\u019e\u015e\u0167",
                                (byte) 68, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u054b\u0574\u0550\u057c\u0545\u054a\u055a\u057d\u055b\u0575\u056b\u057c\u0542\u053e\u0582\u053a\u0561\u054a\u056c\u0548\u0566\u057d\u0590\u058b\u0580\u0584\u058f\u055f\u0593\u0551\u054d\u0581",
                                (byte) 68, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow is declared to return RuntimeException so that the call can be written
            // after throw, which tells the compiler this path ends; the method always throws
            // before returning.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the original exception object,
     * checked or not, reaches the caller unwrapped and undeclared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accessor for cell 0. On first use it links a call site through the bootstrap handle, passing
     * this class's lookup, a one-character site name and the (int, long) to String type, and
     * stores either the site or the LinkageError. It then calls the target with p0 as the slot and
     * p1 as the seed.
     */
    private static String nameText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores only the first Linkage for the cell and
                // both callers get that one back.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored rather than thrown here, so get() throws it now and
                // again on every later call instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The (String)
            // cast and the int and long arguments give (int, long)String, which Linkage.site has
            // already checked, so changing the cast or the argument types would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, including the checked exceptions a
            // declares, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle for c, which every accessor shares. A ReflectiveOperationException
     * from findStatic is turned into a matching LinkageError by Linkage.failure before it is
     * stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AdminChangePasswordCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the exact signature of c; findStatic matches
     * on it, so changing c's parameters requires changing this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the type each site reports, the type that invokeExact uses,
     * and the signature of a, so asType in c needs no conversion.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 accessor, linked the same way as nameText. c ignores the site name when it looks up
     * the method, so the cell index alone keeps each site's link separate.
     */
    private static String permissionText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 accessor, called only from aliases().
     */
    private static String aliasText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 accessor. It uses the same site name as nameText, yet it keeps its own cell and its
     * own call site.
     */
    private static String usagePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 accessor; it shares permissionText's site name.
     */
    private static String usageSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 accessor; it shares aliasText's site name.
     */
    private static String changedStart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 accessor, used for the text after the real name in the sender's first success line.
     */
    private static String changedEnd(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 accessor for the sender's second success line, whose whole text it returns.
     */
    private static String changedLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 accessor for the text before the elapsed time.
     */
    private static String elapsedPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 accessor for the text after the elapsed time.
     */
    private static String elapsedSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 accessor, reached only from the catch block in process.
     */
    private static String failureStart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 accessor, placed between the real name and the sender name in the failure log line.
     */
    private static String failureMiddle(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 accessor ending the failure log line.
     */
    private static String failureEnd(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 accessor that starts the success log line.
     */
    private static String successStart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 accessor between the real name and the sender name in the success log line.
     */
    private static String successMiddle(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the last of the 17 cells.
     */
    private static String successEnd(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept in its own cell.
    private static final class Linkage {
        /**
         * One cell for each of the 16 accessors plus one for the bootstrap handle, 17 in all. A
         * cell changes from null to a Linkage once and never changes again, because keep swaps
         * only from null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * A stored site or handle goes in value with error null, and a failure goes in error with
         * value null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first caller to finish wins. A later caller's new
         * Linkage is dropped and the stored one is returned, so every caller sees the same result
         * for a cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, which mirrors how a failed invokedynamic
         * link keeps failing rather than being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Otherwise the ClassCastException or
         * WrongMethodTypeException, not being an Error, is wrapped in BootstrapMethodError. Errors
         * pass through as they are, and as LinkageErrors the accessors store them.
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
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. The new error's
         * cause is the original cause, or the exception itself when it has none.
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
         * Same erased-cast rethrow as sneakyThrow; it lets the accessors pass on what invokeExact
         * threw without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
