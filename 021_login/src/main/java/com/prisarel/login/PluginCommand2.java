/*
 * Implements an admin command that removes another player's login registration. run checks the
 * argument count and finds the account, then fires an unregister event. Holding the account's
 * lock, it unregisters the account, logs it, fires a password-update event, notifies the target if
 * online, and reports the result and elapsed time to the sender. Each text the class needs comes
 * from one of 26 private accessors taking an (index, key) pair, and each accessor links one call
 * site through CallSiteLink and invokes its target. The static block must run first, because it
 * computes every index, key, flag and count field and allocates both 26-slot string arrays before
 * initStrings fills encryptedStrings.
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

public class PluginCommand2 extends AbstractCommand3 {
    private static long logSuffixMask;
    private static int asyncHintArgCount;
    private static long logPrefixKey;
    private static int asyncDonePrefixIndex;
    private static long asyncHintSuffixMask;
    private static long asyncHintPrefixMask;
    private static long asyncDoneSuffixKey;
    private static int failedNoticeArgCount;
    private static long usageSuffixKey;
    private static long logInfixMask;
    private static int asyncDoneSuffixIndex;
    /**
     * Fields with an initializer run before the static block, in textual order. Zero rotated by
     * any amount stays 0, so nameIndex is 0 when the constructor reads it.
     */
    private static int nameIndex = 0 >>> 163 | 0 << -163;
    private static long syncHintSuffixKey;
    private static int timeArgCount;
    private static int asyncHintPrefixIndex;
    private static long secondTextMask;
    private static int syncDonePrefixIndex;
    private static int usagePrefixIndex;
    /**
     * Set in the static block to Integer.reverse(0x58000000); bits 30, 28 and 27 move to bits 1, 3
     * and 4, giving 26, the size of encryptedStrings.
     */
    private static int encryptedCount;
    private static long asyncLinePrefixMask;
    private static long syncHintPrefixKey;
    private static int syncLineSuffixIndex;
    private static long syncLineSuffixKey;
    private static long syncHeaderKey;
    private static long closingLineKey;
    private static long syncDonePrefixKey;
    private static long timeSuffixKey;
    private static long syncHintPrefixMask;
    private static long syncLinePrefixKey;
    private static long syncLinePrefixMask;
    private static long nameKey = Long.reverse(-2841918005586503821L);
    private static long premiumFooterMask;
    private static long asyncHeaderKey;
    private static int secondFlag;
    private static int asyncHintSuffixIndex;
    private static long asyncLinePrefixKey;
    private static long syncDonePrefixMask;
    private static int closingLineArgCount;
    private static int asyncLineArgCount;
    private static int notRegisteredArgCount;
    /**
     * Holds 15.0f after the static block: the rotated int bit pattern 0x41700000 read as a float.
     */
    private static float soundVolume;
    /**
     * Decrypted texts by index, filled lazily by a(). A null slot means that index has not been
     * decrypted yet, so each slot is decrypted at most once per successful call.
     */
    private static String[] cachedStrings;
    private static long asyncDonePrefixKey;
    /**
     * Rotating -1 gives -1 again, so ANDing usageSuffixIndex with this mask leaves the index
     * unchanged.
     */
    private static int usageSuffixIndexMask;
    private static int unregisterFailedArgCount;
    private static int logSuffixIndex;
    private static int noticeArgCount;
    private static long premiumFooterKey;
    private static long asyncHintPrefixKey;
    private static long usagePrefixKey;
    private static int syncDoneSuffixIndex;
    /**
     * Integer.reverse(-1) is -1, so the AND with timePrefixIndex keeps 24.
     */
    private static int timePrefixIndexMask;
    private static long logInfixKey;
    private static int logInfixIndex;
    private static int syncHintSuffixIndex;
    private static int asyncLineSuffixIndex;
    private static int asyncHeaderIndex;
    private static int syncLineArgCount;
    private static int syncLinePrefixIndex;
    /**
     * Holds 3.0f: Integer.reverse(514) moves bits 9 and 1 to bits 22 and 30, giving 0x40400000,
     * which reads as 3.0f.
     */
    private static float soundPitch;
    /**
     * Rotating 0x40000003 right by 189 mod 32 = 29 equals a left rotation by 3, giving 0x18 | 0x2
     * = 26 cached slots.
     */
    private static int cacheSize;
    private static int syncHeaderArgCount;
    /**
     * Integer.reverse(1 << 30) = 2. It is passed to Stopwatch.elapsed with TimeUnit.MILLISECONDS
     * when the time line is built.
     */
    private static int timeDecimals;
    /**
     * Integer.reverse(Integer.MIN_VALUE) = 1, so the target name is read from args[1].
     */
    private static int targetArgIndex;
    private static long usagePrefixMask;
    private static long asyncHintSuffixKey;
    private static int doneArgCount;
    private static int lockedNotRegisteredArgCount;
    private static int premiumFooterArgCount;
    private static int logArgCount;
    /**
     * Integer.reverse(1 << 30) = 2, so run accepts only exactly two arguments.
     */
    private static int expectedArgCount;
    private static long aliasTextKey;
    private static long logSuffixKey;
    /**
     * Rotated -1 stays -1, so syncLineSuffixIndex & this mask is still 15.
     */
    private static int syncLineSuffixIndexMask;
    private static long secondTextKey;
    private static int usageSuffixIndex;
    /**
     * 2097152 is 2^21 and 85 mod 32 is 21, so the right shift gives 1 and the left shift by 11
     * overflows to 0. The constructor therefore fetches string 1.
     */
    private static int secondTextIndex = 2097152 >>> 85 | 2097152 << -85;
    private static long asyncDonePrefixMask;
    private static long syncDoneSuffixKey;
    private static int syncHintPrefixIndex;
    private static int logPrefixIndex;
    private static int timePrefixIndex;
    private static long timePrefixKey;
    private static long syncHeaderMask;
    private static int aliasTextIndex;
    private static int syncHeaderIndex;
    private static long asyncDoneSuffixMask;
    private static int asyncLinePrefixIndex;
    private static int asyncHeaderArgCount;
    private static int timeSuffixIndex;
    private static int premiumFooterIndex;
    private static int firstFlag;
    /**
     * Rotated -1 stays -1, so timeSuffixIndex & this mask is still 25.
     */
    private static int timeSuffixIndexMask;
    private static long asyncLineSuffixMask;
    private static long asyncLineSuffixKey;
    private static int syncHintArgCount;
    /**
     * Assigned inside initStrings, not by the static block; a() XORs with the same second constant
     * when it derives its key.
     */
    private static long stringSeed;
    /**
     * Base64 ciphertexts by index, all 26 written once by initStrings. a() decodes an entry only
     * when its cachedStrings slot is still null.
     */
    private static String[] encryptedStrings;
    private static int closingLineIndex;

    static {
        // Each int field here is either a rotation x >>> n | x << -n (a right rotation by n mod
        // 32), sometimes ANDed with ~0 (a no-op), or an Integer.reverse, and resolves to a small
        // index, count or flag. Each long is a Long.reverse key or mask.
        secondTextKey = Long.reverse(-2121342065207224461L);
        secondTextMask = Long.reverse(4179340454199820288L);
        // 1048576 is 2^20 and 212 mod 32 is 20, so the rotation gives 1. The constructor turns
        // firstFlag 1 and secondFlag 0 into true and false.
        firstFlag = (1048576 >>> 212 | 1048576 << -212) & ~0;
        secondFlag = Integer.reverse(0);
        aliasTextIndex = Integer.reverse(1073741824);
        aliasTextKey = Long.reverse(-2841918005586503821L);
        expectedArgCount = Integer.reverse(1073741824);
        // 134 mod 32 = 6: 192 >>> 6 = 3, while 192 << 26 overflows to 0, so the usage prefix is
        // string 3.
        usagePrefixIndex = 192 >>> 134 | 192 << ~134 + 1;
        usagePrefixKey = Long.reverse(-2121342065207224461L);
        usagePrefixMask = Long.reverse(4179340454199820288L);
        usageSuffixIndex = Integer.reverse(536870912);
        usageSuffixIndexMask = (-1 >>> 255 | -1 << -255) & ~0;
        usageSuffixKey = Long.reverse(-2841918005586503821L);
        // The not-registered, locked and failed message argument counts below are all 0, so those
        // messages are sent with empty argument arrays.
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notRegisteredArgCount = (0 >>> 186 | 0 << -186) & ~0;
        lockedNotRegisteredArgCount = 0 >>> 129 | 0 << ~129 + 1;
        unregisterFailedArgCount = (0 >>> 49 | 0 << -49) & ~0;
        // -1610612736 is 0xA0000000 (bits 31 and 29). Reversal moves them to bits 0 and 2, giving
        // 5. The next two index fields give 6 and 7 the same way.
        logPrefixIndex = Integer.reverse(-1610612736);
        logPrefixKey = Long.reverse(-2841918005586503821L);
        logInfixIndex = Integer.reverse(1610612736);
        logInfixKey = Long.reverse(-2121342065207224461L);
        logInfixMask = Long.reverse(4179340454199820288L);
        logSuffixIndex = 1792 >>> 232 | 1792 << -232;
        logSuffixKey = Long.reverse(-2121342065207224461L);
        logSuffixMask = Long.reverse(4179340454199820288L);
        logArgCount = Integer.reverse(0);
        noticeArgCount = Integer.reverse(0);
        failedNoticeArgCount = Integer.reverse(0);
        // -1207959520 is 0xB8000020. Rotating right by 199 mod 32 = 7 moves bit 5 to bit 30 and
        // yields 0x41700000, which is 15.0f.
        soundVolume = Float.intBitsToFloat(-1207959520 >>> 199 | -1207959520 << ~199 + 1);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        // 199 mod 32 = 7: 1024 >>> 7 = 8, and 1024 << 25 overflows to 0, so the async header is
        // string 8.
        asyncHeaderIndex = 1024 >>> 199 | 1024 << -199;
        asyncHeaderKey = Long.reverse(-2841918005586503821L);
        asyncHeaderArgCount = Integer.reverse(0);
        asyncLinePrefixIndex = Integer.reverse(-1879048192);
        asyncLinePrefixKey = Long.reverse(-2121342065207224461L);
        asyncLinePrefixMask = Long.reverse(4179340454199820288L);
        asyncLineSuffixIndex = Integer.reverse(1342177280);
        asyncLineSuffixKey = Long.reverse(-2121342065207224461L);
        asyncLineSuffixMask = Long.reverse(4179340454199820288L);
        asyncLineArgCount = (0 >>> 99 | 0 << -99) & ~0;
        asyncHintPrefixIndex = Integer.reverse(-805306368);
        asyncHintPrefixKey = Long.reverse(-2121342065207224461L);
        asyncHintPrefixMask = Long.reverse(4179340454199820288L);
        // 64 mod 32 is 0, so both shifts are by zero and the value stays 12.
        asyncHintSuffixIndex = (12 >>> 64 | 12 << ~64 + 1) & ~0;
        asyncHintSuffixKey = Long.reverse(-2121342065207224461L);
        asyncHintSuffixMask = Long.reverse(4179340454199820288L);
        asyncHintArgCount = Integer.reverse(0);
        // 13631488 is 13·2^20 and 84 mod 32 is 20, so the rotation yields 13.
        syncHeaderIndex = (13631488 >>> 84 | 13631488 << -84) & ~0;
        syncHeaderKey = Long.reverse(-2121342065207224461L);
        syncHeaderMask = Long.reverse(4179340454199820288L);
        syncHeaderArgCount = Integer.reverse(0);
        syncLinePrefixIndex = 469762048 >>> 89 | 469762048 << -89;
        syncLinePrefixKey = Long.reverse(-2121342065207224461L);
        syncLinePrefixMask = Long.reverse(4179340454199820288L);
        syncLineSuffixIndex = Integer.reverse(-268435456);
        syncLineSuffixIndexMask = -1 >>> 47 | -1 << ~47 + 1;
        syncLineSuffixKey = Long.reverse(-2841918005586503821L);
        syncLineArgCount = Integer.reverse(0);
        syncHintPrefixIndex = 33554432 >>> 53 | 33554432 << -53;
        syncHintPrefixKey = Long.reverse(-2121342065207224461L);
        syncHintPrefixMask = Long.reverse(4179340454199820288L);
        syncHintSuffixIndex = Integer.reverse(-2013265920);
        syncHintSuffixKey = Long.reverse(-2841918005586503821L);
        syncHintArgCount = 0 >>> 215 | 0 << -215;
        premiumFooterIndex = Integer.reverse(1207959552);
        premiumFooterKey = Long.reverse(-2121342065207224461L);
        premiumFooterMask = Long.reverse(4179340454199820288L);
        premiumFooterArgCount = Integer.reverse(0);
        asyncDonePrefixIndex = Integer.reverse(-939524096);
        asyncDonePrefixKey = Long.reverse(-2121342065207224461L);
        asyncDonePrefixMask = Long.reverse(4179340454199820288L);
        asyncDoneSuffixIndex = Integer.reverse(671088640);
        asyncDoneSuffixKey = Long.reverse(-2121342065207224461L);
        asyncDoneSuffixMask = Long.reverse(4179340454199820288L);
        syncDonePrefixIndex = Integer.reverse(-1476395008);
        syncDonePrefixKey = Long.reverse(-2121342065207224461L);
        syncDonePrefixMask = Long.reverse(4179340454199820288L);
        // -2147483643 is 0x80000005. A right rotation by 62 mod 32 = 30 equals a left rotation by
        // 2: 0x14 | 0x2 = 22.
        syncDoneSuffixIndex = -2147483643 >>> 62 | -2147483643 << ~62 + 1;
        syncDoneSuffixKey = Long.reverse(-2841918005586503821L);
        doneArgCount = 0 >>> 75 | 0 << -75;
        closingLineIndex = Integer.reverse(-402653184);
        closingLineKey = Long.reverse(-2841918005586503821L);
        closingLineArgCount = (0 >>> 36 | 0 << ~36 + 1) & ~0;
        // 1536 >>> 6 = 24. 1536 << 26 overflows to 0, so the time prefix is string 24.
        timePrefixIndex = (1536 >>> 6 | 1536 << ~6 + 1) & ~0;
        timePrefixIndexMask = Integer.reverse(-1);
        timePrefixKey = Long.reverse(-2841918005586503821L);
        timeDecimals = Integer.reverse(1073741824);
        timeSuffixIndex = Integer.reverse(-1744830464);
        timeSuffixIndexMask = (-1 >>> 127 | -1 << -127) & ~0;
        timeSuffixKey = Long.reverse(-2841918005586503821L);
        timeArgCount = Integer.reverse(0);
        // The string indices used by the accessors run from 0 to 25, so both arrays need 26 slots.
        cacheSize = (1073741827 >>> 189 | 1073741827 << -189) & ~0;
        encryptedCount = Integer.reverse(1476395008);
        // Both arrays must exist before initStrings, which writes encryptedStrings; a() reads
        // both.
        cachedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Called last, after every field that it or a() reads has been set; a failure here makes
        // class initialization fail.
        initStrings();
    }

    public PluginCommand2(LoaderContext context) {
        // The static block has already run, so string 0 (nameIndex), string 1 (secondTextIndex)
        // and string 2 (aliasTextIndex) can be fetched. The two flags become true and false, and
        // the last argument is a one-element array.
        super(context, nameText(nameIndex, nameKey), secondText(secondTextIndex, secondTextKey ^ secondTextMask), firstFlag != 0, secondFlag != 0, new String[]{aliasText(aliasTextIndex, aliasTextKey)});
    }

    @Override
    public void run(CommandSender3 sender, String[] args) {
        // Any count other than expectedArgCount (2) gets the usage line: fetched prefix, the
        // command's label, fetched suffix. Nothing else happens.
        if (args.length != expectedArgCount) {
            MessageSender.send(sender, LoginMode.USAGE, new Object[]{usagePrefix(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + this.getLabel() + usageSuffix(usageSuffixIndex & usageSuffixIndexMask, usageSuffixKey)});
            return;
        }
        // Started before the lookup, so the time reported at the end covers the search, both
        // events and the unregistration.
        Stopwatch watch = new Stopwatch();
        String targetName = args[targetArgIndex];
        PasswordVerifier hashAndGet = this.plugin.getVerifier();
        // findAccount receives the sender, config and whole argument array along with the name. On
        // a null result this method returns without sending anything itself.
        Account account = hashAndGet.findAccount(sender, super.config, args, targetName);
        if (account == null) {
            return;
        }
        // First, unlocked check. It fails fast with the not-registered message and the failure
        // sound before any event is fired.
        if (!account.isRegistered()) {
            MessageSender.send(sender, LoginMode.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageSender.playSound(sender, CommandResult.FAILURE);
            return;
        }
        // Starts as the stored real name. Inside the lock it is replaced by the online player's
        // current name when the player was found.
        String targetCaseSensitiveName = account.getRealName();
        Player2 pDestination = this.plugin.getPlayers().findPlayer(targetCaseSensitiveName);
        // An online player's UUID is preferred over the account's stored UUID for both events.
        UUID destID = pDestination != null ? pDestination.getUniqueId() : account.getUniqueId();
        // The unregister event is fired before the lock is taken. A false result ends the command
        // silently with the account untouched.
        if (!this.plugin.fireEvent(EventEnum.UNREGISTER, new Object[]{pDestination, destID, account.getRealName(), UnregisterSource.BY_ADMIN})) {
            return;
        }
        // The rest runs while holding the account's lock object, so the second check and the
        // unregister see the same state, provided other writers lock the same object.
        Object sync = account.lock;
        synchronized (sync) {
            // Registration is tested again because it can change between the first check and
            // acquiring the lock. This path sends the same message and sound as the first check.
            if (!account.isRegistered()) {
                MessageSender.send(sender, LoginMode.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                MessageSender.playSound(sender, CommandResult.FAILURE);
                return;
            }
            if (pDestination != null) {
                targetCaseSensitiveName = pDestination.getName();
            }
            // unregister reports success as a boolean. A false result goes to the failure branch
            // at the end, with no log line, event or notice.
            if (hashAndGet.unregister(account)) {
                // The log text puts three fetched pieces around the target's name and the sender's
                // name. logArgCount is 0, so no format arguments are passed.
                Logger2.log(logPrefix(logPrefixIndex, logPrefixKey) + targetCaseSensitiveName + logInfix(logInfixIndex, logInfixKey ^ logInfixMask) + sender.getName() + logSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask), new Object[logArgCount]);
                try {
                    // The password-update event carries a null fourth element and the BY_ADMIN
                    // source, after the account is already unregistered.
                    this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{pDestination, destID, targetCaseSensitiveName, null, UpdatePasswordSource.BY_ADMIN});
                }
                catch (Throwable e) {
                    // If firing the event throws, an online target still receives the unregister
                    // notice before the throwable propagates. The notice is therefore sent on both
                    // the failing and the normal path.
                    if (pDestination != null) {
                        pDestination.sendMessageAsync(MessageSender.format(LoginMode.UNREGISTER_NOTICE, pDestination, new Object[failedNoticeArgCount]));
                    }
                    throw e;
                }
                if (pDestination != null) {
                    // Normal path: an online target gets the notice formatted for that player and
                    // sent asynchronously; an offline target gets nothing.
                    pDestination.sendMessageAsync(MessageSender.format(LoginMode.UNREGISTER_NOTICE, pDestination, new Object[noticeArgCount]));
                }
                // Success sound uses soundVolume 15.0f and soundPitch 3.0f.
                MessageSender.playPitchedSound(sender, CommandResult.SUCCESS, soundVolume, soundPitch);
                // The extra three lines and footer go out only for a premium account whose stored
                // UUID equals its Mojang id. isAsync() chooses between two parallel sets of texts.
                if (account.isPremium() && account.getUniqueId().equals(account.getMojangId())) {
                    if (this.isAsync()) {
                        MessageSender.sendText(sender, asyncHeader(asyncHeaderIndex, asyncHeaderKey), new Object[asyncHeaderArgCount]);
                        // Each of these lines is fetched prefix, target name, fetched suffix.
                        // Prefix keys are XORed with their masks before the call, and a() XORs
                        // again.
                        MessageSender.sendText(sender, asyncLinePrefix(asyncLinePrefixIndex, asyncLinePrefixKey ^ asyncLinePrefixMask) + targetCaseSensitiveName + asyncLineSuffix(asyncLineSuffixIndex, asyncLineSuffixKey ^ asyncLineSuffixMask), new Object[asyncLineArgCount]);
                        MessageSender.sendText(sender, asyncHintPrefix(asyncHintPrefixIndex, asyncHintPrefixKey ^ asyncHintPrefixMask) + targetCaseSensitiveName + asyncHintSuffix(asyncHintSuffixIndex, asyncHintSuffixKey ^ asyncHintSuffixMask), new Object[asyncHintArgCount]);
                    } else {
                        MessageSender.sendText(sender, syncHeader(syncHeaderIndex, syncHeaderKey ^ syncHeaderMask), new Object[syncHeaderArgCount]);
                        // syncLineSuffixIndex & -1 is 15, so the mask leaves the index as set.
                        MessageSender.sendText(sender, syncLinePrefix(syncLinePrefixIndex, syncLinePrefixKey ^ syncLinePrefixMask) + targetCaseSensitiveName + syncLineSuffix(syncLineSuffixIndex & syncLineSuffixIndexMask, syncLineSuffixKey), new Object[syncLineArgCount]);
                        MessageSender.sendText(sender, syncHintPrefix(syncHintPrefixIndex, syncHintPrefixKey ^ syncHintPrefixMask) + targetCaseSensitiveName + syncHintSuffix(syncHintSuffixIndex, syncHintSuffixKey), new Object[syncHintArgCount]);
                    }
                    MessageSender.sendText(sender, premiumFooter(premiumFooterIndex, premiumFooterKey ^ premiumFooterMask), new Object[premiumFooterArgCount]);
                }
                // The completion line follows the same prefix-name-suffix shape, again chosen by
                // isAsync(), with doneArgCount 0 arguments.
                MessageSender.sendText(sender, this.isAsync() ? asyncDonePrefix(asyncDonePrefixIndex, asyncDonePrefixKey ^ asyncDonePrefixMask) + targetCaseSensitiveName + asyncDoneSuffix(asyncDoneSuffixIndex, asyncDoneSuffixKey ^ asyncDoneSuffixMask) : syncDonePrefix(syncDonePrefixIndex, syncDonePrefixKey ^ syncDonePrefixMask) + targetCaseSensitiveName + syncDoneSuffix(syncDoneSuffixIndex, syncDoneSuffixKey), new Object[doneArgCount]);
                MessageSender.sendText(sender, closingLine(closingLineIndex, closingLineKey), new Object[closingLineArgCount]);
                // Elapsed milliseconds with timeDecimals (2) are placed between strings 24 and 25.
                // The -1 masks leave both indices unchanged.
                MessageSender.sendText(sender, timePrefix(timePrefixIndex & timePrefixIndexMask, timePrefixKey) + watch.elapsed(TimeUnit.MILLISECONDS, timeDecimals) + timeSuffix(timeSuffixIndex & timeSuffixIndexMask, timeSuffixKey), new Object[timeArgCount]);
            } else {
                // unregister returned false: only the failure message and failure sound are sent.
                MessageSender.send(sender, LoginMode.UNREGISTER_FAILED, new Object[unregisterFailedArgCount]);
                MessageSender.playSound(sender, CommandResult.FAILURE);
            }
        }
    }

    // Decrypts and caches the string at the given index; resolved by name through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before the key bytes are taken. Many
        // callers have already XORed a key with a mask, so up to three XORs combine.
        long derived = key ^ 0x5cL ^ 0x1700029573d563edL;
        // Only the first call for an index decrypts; later calls return the cached text. An index
        // outside 0 to 25 throws ArrayIndexOutOfBoundsException here.
        if (PluginCommand2.cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                // The cipher and key factory are created anew for each first-time decryption. Any
                // failure to create them becomes a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 100, 66));
            }
            // Key bytes are taken big-endian: byte 0 is bits 63–56, and for i = 1, (derived << 8)
            // >>> 56 gives bits 55–48, down to byte 7 = bits 7–0.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derived >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derived << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from an 8-byte DESKeySpec and the IV
            // from an eight-byte array.
            cipher.init(2, instance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8, then stored so this index
            // never reaches the cipher again.
            PluginCommand2.cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginCommand2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PluginCommand2.cachedStrings[index];
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class. The method is looked
     * up by a name built from a byte array and a descriptor from StringDecoder7, then adapted with
     * asType to the requested type. For every accessor that type is (int, long)String, which
     * CallSiteLink.link then checks exactly.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginCommand2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 22, 67), PluginCommand2.class.getClassLoader())).asType(type));
        }
        catch (Exception ex2) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type, with the original as cause; link wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65) + name + StringDecoder7.F("", (byte) 22, 70) + type.toString(), ex2);
        }
    }

    private static void initStrings() {
        try {
            stringSeed = -3536631714608647865L;
            // Uses the same XOR constant as a() and the same byte extraction below, so it yields
            // an 8-byte key in the same way.
            long seed = stringSeed ^ 0x1700029573d563edL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // passes is 1, so the loop body runs once, with pass 0.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        // Case 0 writes every slot from 0 through 25, matching the 26 slots the
                        // static block allocated, so every accessor index has an entry before a()
                        // reads it.
                        PluginCommand2.encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[1] = StringDecoder7.A("", (byte) 29, 65);
                        PluginCommand2.encryptedStrings[2] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[3] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[4] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[5] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[6] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[7] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[8] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[9] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[10] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[11] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[12] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[13] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[14] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[15] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[16] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[17] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[18] = StringDecoder7.A("", (byte) 29, 65);
                        PluginCommand2.encryptedStrings[19] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[20] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[21] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[22] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[23] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[24] = StringDecoder7.A("", (byte) 29, 65);
                        PluginCommand2.encryptedStrings[25] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    }
                    case 1: {
                        PluginCommand2.encryptedStrings[0] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[1] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[2] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[3] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[4] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[5] = StringDecoder7.A("", (byte) 29, 65);
                        PluginCommand2.encryptedStrings[6] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[7] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[8] = StringDecoder7.B("", (byte) 29, 66);
                        PluginCommand2.encryptedStrings[9] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[10] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[11] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[12] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[13] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[14] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[15] = StringDecoder7.F("", (byte) 29, 70);
                        PluginCommand2.encryptedStrings[16] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[17] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[18] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[19] = StringDecoder7.C("", (byte) 29, 67);
                        PluginCommand2.encryptedStrings[20] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[21] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[22] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[23] = StringDecoder7.D("", (byte) 29, 68);
                        PluginCommand2.encryptedStrings[24] = StringDecoder7.E("", (byte) 29, 69);
                        PluginCommand2.encryptedStrings[25] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    }
                    case 2: {
                        PluginCommand2.encryptedStrings[0] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    }
                    case 4: {
                        PluginCommand2.encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow. A non-Error throwable then surfaces as ExceptionInInitializerError and the
            // class cannot be used.
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked throwable can be thrown
     * without a throws clause. It never returns; the RuntimeException return type only lets
     * callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Fetches string 0 for the constructor through cell 0. On first use it links a call site via
     * bootstrapHandle with callSiteType as the requested type, storing either the site or the
     * LinkageError. Later calls reuse what is stored, so a failed link fails the same way every
     * time.
     */
    private static String nameText(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. link has already checked that
            // the target's type equals callSiteType, and the int and long arguments plus the
            // String cast match it.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Anything the target throws, including the checked exceptions a() declares,
            // propagates unchanged via pass.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Resolves once a handle to a static method of this class typed (Lookup, String,
     * MethodType)Object, the shape bootstrap declares. Cell 1 keeps the handle or the failure,
     * with reflective exceptions turned into matching LinkageErrors by failure. Every accessor
     * calls this only while linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PluginCommand2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            }
            catch (LinkageError e2) {
                linked = CallSiteLink.keep(1, null, e2);
            }
        }
        // get rethrows the stored LinkageError when resolution failed, so every later link attempt
        // fails the same way.
        return (MethodHandle)linked.get();
    }

    /**
     * The bootstrap signature: Object returned from (Lookup, String, MethodType).
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type every accessor requests, (int, long) returning String. link compares the linked
     * target's type against it.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same linking scheme as nameText, on cell 2. The constructor passes secondTextIndex (1) with
     * secondTextKey XOR secondTextMask.
     */
    private static String secondText(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 3, string 2. Supplies the single element of the array passed to the parent constructor.
     */
    private static String aliasText(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 4, string 3. Text placed before the command label in the usage message.
     */
    private static String usagePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 5, string 4. Text placed after the label in the usage message; the index arrives ANDed
     * with a -1 mask.
     */
    private static String usageSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 6, string 5. Opens the log line before the target's name.
     */
    private static String logPrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 7, string 6. Sits between the target's name and the sender's name in the log line.
     */
    private static String logInfix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 8, string 7. Ends the log line after the sender's name.
     */
    private static String logSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 9, string 8. First premium line when the command runs asynchronously.
     */
    private static String asyncHeader(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 10, string 9. Prefix of the second asynchronous premium line, before the target name.
     */
    private static String asyncLinePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 11, string 10. Suffix of that second asynchronous line.
     */
    private static String asyncLineSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 12, string 11. Prefix of the third asynchronous premium line.
     */
    private static String asyncHintPrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 13, string 12. Suffix of the third asynchronous line.
     */
    private static String asyncHintSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 14, string 13. First premium line when isAsync() is false.
     */
    private static String syncHeader(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 15, string 14. Prefix of the second synchronous premium line.
     */
    private static String syncLinePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 16, string 15. Suffix of the second synchronous line. Its key is passed without a mask
     * XOR.
     */
    private static String syncLineSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(16, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 17, string 16. Prefix of the third synchronous premium line.
     */
    private static String syncHintPrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(17, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 18, string 17. Suffix of the third synchronous line.
     */
    private static String syncHintSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(18, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 19, string 18. Footer sent after either set of premium lines.
     */
    private static String premiumFooter(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(19, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 20, string 19. Completion-line prefix in asynchronous mode.
     */
    private static String asyncDonePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(20, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 21, string 20. Completion-line suffix in asynchronous mode.
     */
    private static String asyncDoneSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(21, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(21, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 22, string 21. Completion-line prefix when isAsync() is false.
     */
    private static String syncDonePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(22, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(22, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 23, string 22. Completion-line suffix when isAsync() is false.
     */
    private static String syncDoneSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(23, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(23, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 24, string 23. Line sent after the completion line on every successful unregister.
     */
    private static String closingLine(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(24, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(24, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 25, string 24. Text before the elapsed time. Each accessor links its own call site even
     * though all request the same type.
     */
    private static String timePrefix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(25, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(25, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 26, the last cell, string 25, the last encrypted entry. Text after the elapsed time.
     */
    private static String timeSuffix(final int index, final long key) {
        CallSiteLink linked = CallSiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(26, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLink.keep(26, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Lazily links and caches one call site (or its linkage failure) per cell.
    private static final class CallSiteLink
    {
        /**
         * One slot per accessor plus slot 1 for the bootstrap handle, 27 in all, indices 0 to 26.
         * A null slot means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLink> cells;
        final Object value;
        /**
         * When non-null, get throws this instead of returning value, so a failure is remembered.
         */
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLink>(27);
        }

        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell wins. If two threads link at once, the loser's
         * result is discarded and both return the stored winner, so every caller shares one call
         * site per cell.
         */
        static CallSiteLink keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals arguments[2], otherwise ClassCastException or WrongMethodTypeException is
         * raised. Those, like any other non-Error, are wrapped in BootstrapMethodError, which
         * accessors catch as a LinkageError and cache; Errors pass through unwrapped.
         */
        static Object link(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first, else
         * BootstrapMethodError. The bootstrap's result goes through identity of the class in
         * arguments[2], which casts it, so a mismatch raises ClassCastException, wrapped like any
         * other non-Error.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as it is. Otherwise it picks the matching Error subtype,
         * defaulting to IncompatibleClassChangeError. For example, a NoSuchMethodException with no
         * cause becomes a NoSuchMethodError with that exception as its cause.
         */
        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                e = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            e.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
            return e;
        }

        /**
         * Same generic throw as rethrow: T is inferred as RuntimeException, so checked throwables
         * from a call-site target leave accessors that declare none.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
