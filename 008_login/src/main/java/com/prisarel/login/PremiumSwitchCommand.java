/*
 * Switches an account's state byte from two entry points. A sender that is not an AuthPlayer names
 * an account, and the command toggles it: when isValid holds it clears otherUuid and sets state 0,
 * otherwise it sets state 1. An authenticated AuthPlayer must give the account password, after
 * which a challenge is stored in PremiumCache and setIp receives the PREMIUM_KICK text. Every
 * fixed text comes from decryptSiteN, which links a MutableCallSite once through CallSiteLinkage
 * and calls the static method a with an index and a salt; a decrypts one Base64 entry of
 * encodedStrings and caches the result in decodedStrings. The static initializer must run first,
 * because it sets every index, key and mask field and fills encodedStrings, and the shared cells
 * array keeps each link or link failure so later calls reuse or rethrow it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class PremiumSwitchCommand extends BukkitCommandBase {
    public PremiumSwitchCommand(nLogin plugin) {
        // its name is in no file of the part: hidden, held as an empty text as nLogin holds the
        // player commands' names
        super(plugin, new String(new byte[] {}, StandardCharsets.UTF_8), null, null, true, true);
    }

    /**
     * Two config flags can end the call silently. After that, a sender that is not an AuthPlayer
     * takes the path keyed by a name argument, and an AuthPlayer takes the password path keyed by
     * its own session. Every early exit sends at most one message and returns. The name path calls
     * account.save once in whichever branch it takes, and the player path makes no save call of
     * its own.
     */
    @Override
    protected void execute(Nameable sender, String[] args) {
        // The label is read once. It is used lower-cased with Locale.ENGLISH in the name-path
        // usage line and unchanged in the player usage line.
        String label = this.getName();
        // A disabled command returns before any argument check and sends nothing, so the caller
        // gets no feedback at all.
        if (!ConfigSetting.COMMAND_ENABLED.asBoolean()) {
            return;
        }

        // The locked flag is checked second and also ends the call without a message; both flags
        // apply to every kind of sender alike.
        if (ConfigSetting.COMMAND_LOCKED.asBoolean()) {
            return;
        }

        // Any sender that is not an AuthPlayer takes this branch and must name the target account
        // in its arguments.
        if (!(sender instanceof AuthPlayer)) {
            // consoleArgCount is 1, so exactly one argument is accepted; zero arguments and two
            // arguments both get the usage message.
            if (args.length != consoleArgCount) {
                MessageKey usageType = MessageKey.USAGE;
                Object[] usageArgs = new Object[usageArgsLength];
                usageArgs[usageArgIndex] = decryptSite0(usagePrefixIndex, usagePrefixKey) + label.toLowerCase(Locale.ENGLISH) + decryptSite1(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
                // MessageService.format gets a one-slot array (usageArgsLength is 1), with the
                // built text in slot 0 (usageArgIndex).
                sender.add(MessageService.format(usageType, usageArgs));
                return;
            }

            // The stopwatch is created before the lookup, so the time reported at the end covers
            // the lookup, the save and, on the disable path, any holder deletion.
            Stopwatch stopwatch = new Stopwatch();

            String name = args[nameArgIndex];
            // The name is passed exactly as typed; the matching that getSession applies decides
            // which account is found, and getAccount may return null.
            AccountRecord account = AccountManager.getSession(name).getAccount();
            if (account == null) {
                // Every error message on this path passes an empty argument array, because the
                // notFound, notRegistered, holderNotFound, resetFailed, disableFailed and
                // enableFailed lengths are all 0.
                sender.add(MessageService.format(MessageKey.ERROR, new Object[notFoundArgsLength]));
                return;
            }

            // An account that exists but is not registered is refused before any state change is
            // made.
            if (!account.isRegistered()) {
                sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[notRegisteredArgsLength]));
                return;
            }

            // isValid alone picks the direction: true leads to clearing otherUuid and setting
            // state 0, and false leads to state 1. No argument chooses the direction, so a second
            // run undoes the first.
            if (account.isValid()) {
                // This is a second lookup with the same name. Its result is compared with account
                // by getUuid below, and only a registered holder with a different id is deleted.
                AccountRecord holder = AccountManager.getSession(name).getAccount();
                if (holder == null) {
                    sender.add(MessageService.format(MessageKey.ERROR, new Object[holderNotFoundArgsLength]));
                    return;
                }

                // Objects.equals treats two null ids as equal and a null on one side as different,
                // so getUuid may return null here without throwing.
                if (holder.isRegistered() && !Objects.equals(account.getUuid(), holder.getUuid())) {
                    // isAllowed only chooses between two encoded variants of the same line:
                    // indexes 2 and 3, or indexes 4 and 5, each wrapped around holder.getName().
                    if (this.isAllowed()) {
                        sender.add(decryptSite2(richOwnerPrefixIndex, richOwnerPrefixKey) + holder.getName() + decryptSite3(richOwnerSuffixIndex, richOwnerSuffixKey ^ richOwnerSuffixMask));
                    } else {
                        sender.add(decryptSite4(plainOwnerPrefixIndex, plainOwnerPrefixKey ^ plainOwnerPrefixMask) + holder.getName() + decryptSite5(plainOwnerSuffixIndex, plainOwnerSuffixKey ^ plainOwnerSuffixMask));
                    }
                    // The index 6 notice is sent after either variant and just before the holder
                    // is deleted.
                    sender.add(decryptSite6(ownerNoticeIndex, ownerNoticeKey ^ ownerNoticeMask));

                    // delete runs first and isAuthorized is read afterwards; if isAuthorized is
                    // false, the command stops with an error before account is touched.
                    holder.delete();
                    if (!holder.isAuthorized()) {
                        sender.add(MessageService.format(MessageKey.ERROR, new Object[resetFailedArgsLength]));
                        return;
                    }
                }

                // The value is read before setOtherUuid(null) wipes it; this captured value is
                // what the same-id check below compares with the account's id.
                UUID mojangId = account.getOtherUuid();
                account.setOtherUuid(null);

                // State 0 is written after the id is cleared, and both changes reach storage
                // through the single save call below.
                account.setState((byte) 0);

                // On a failed save, the error is sent and the method returns; the changes already
                // made to the in-memory account are not undone here.
                if (!account.save()) {
                    sender.add(MessageService.format(MessageKey.ERROR, new Object[disableFailedArgsLength]));
                    return;
                }

                // The id is read after the save and is compared below with the otherUuid value
                // captured before it was cleared.
                UUID uuid = account.getUuid();

                // mojangId is checked for null first, so equals is never called on null; a null
                // previous id skips the extra lines entirely.
                if (mojangId != null && mojangId.equals(uuid)) {
                    // the previous Mojang id equals the account's unique id
                    if (this.isAllowed()) {
                        // When isAllowed holds, three lines are sent from indexes 7, 8, and 9 to
                        // 10, with the account id placed between the prefix at 9 and the suffix at
                        // 10.
                        sender.add(decryptSite7(richSameIdFirstIndex, richSameIdFirstKey ^ richSameIdFirstMask));
                        sender.add(decryptSite8(richSameIdSecondIndex, richSameIdSecondKey));
                        // richSameIdSuffixIndexMask is -1, so the & leaves index 10 unchanged.
                        sender.add(decryptSite9(richSameIdPrefixIndex, richSameIdPrefixKey ^ richSameIdPrefixMask) + uuid + decryptSite10(richSameIdSuffixIndex & richSameIdSuffixIndexMask, richSameIdSuffixKey));
                    } else {
                        // This is the other variant of the same three lines, using indexes 11
                        // through 14, again with the id between the prefix at 13 and the suffix at
                        // 14.
                        sender.add(decryptSite11(plainSameIdFirstIndex, plainSameIdFirstKey ^ plainSameIdFirstMask));
                        sender.add(decryptSite12(plainSameIdSecondIndex, plainSameIdSecondKey ^ plainSameIdSecondMask));
                        sender.add(decryptSite13(plainSameIdPrefixIndex, plainSameIdPrefixKey ^ plainSameIdPrefixMask) + uuid + decryptSite14(plainSameIdSuffixIndex, plainSameIdSuffixKey ^ plainSameIdSuffixMask));
                    }
                    // Index 15 follows either variant and is sent only when the previous id
                    // equalled the account id.
                    sender.add(decryptSite15(sameIdNoticeIndex, sameIdNoticeKey ^ sameIdNoticeMask));
                }
                // The closing lines at indexes 16 and 17 are sent on every successful disable,
                // whether or not the same-id lines came first.
                sender.add(decryptSite16(disabledFirstIndex, disabledFirstKey ^ disabledFirstMask));
                sender.add(decryptSite17(disabledSecondIndex, disabledSecondKey ^ disabledSecondMask));
                // The elapsed time since the stopwatch was created is formatted by Stopwatch with
                // TimeUnit.SECONDS and disabledTimePrecision (2), and placed between the prefix at
                // 18 and the suffix at 19.
                sender.add(decryptSite18(disabledTimePrefixIndex, disabledTimePrefixKey ^ disabledTimePrefixMask) + stopwatch.formatElapsed(TimeUnit.SECONDS, disabledTimePrecision) + decryptSite19(disabledTimeSuffixIndex, disabledTimeSuffixKey ^ disabledTimeSuffixMask));
            } else {
                // State 1 is set without touching otherUuid and without looking up any other
                // holder of the name.
                account.setState((byte) 1);

                // A failed save sends an error with no arguments and skips all the success lines.
                if (!account.save()) {
                    sender.add(MessageService.format(MessageKey.ERROR, new Object[enableFailedArgsLength]));
                    return;
                }

                // enabledFirstIndexMask and its two neighbours are -1, so the & keeps indexes 20,
                // 21 and 22 as they are.
                sender.add(decryptSite20(enabledFirstIndex & enabledFirstIndexMask, enabledFirstKey));
                sender.add(decryptSite21(enabledSecondIndex & enabledSecondIndexMask, enabledSecondKey));
                // This uses the same time formatting as the disable path, with
                // enabledTimePrecision (also 2), between indexes 22 and 23.
                sender.add(decryptSite22(enabledTimePrefixIndex & enabledTimePrefixIndexMask, enabledTimePrefixKey) + stopwatch.formatElapsed(TimeUnit.SECONDS, enabledTimePrecision) + decryptSite23(enabledTimeSuffixIndex, enabledTimeSuffixKey ^ enabledTimeSuffixMask));
            }
        } else {
            // A player sender works only on its own session; arguments never name another account
            // on this path.
            AuthPlayer loginSession = (AuthPlayer) sender;
            // The cache is both the flag store checked next and the lock object used further down.
            PlayerCache cache = AccountManager.getSession(loginSession);
            // An unauthenticated player never reaches the password check; the method returns after
            // at most one dispatched command.
            if (!cache.has(AuthFlag.AUTHENTICATED)) {
                // Only a non-null PENDING value triggers the dispatch; with no PENDING value, the
                // call ends without any message.
                if (cache.get(AuthFlag.PENDING) != null) {
                    Server dispatcher = plugin.getBukkitServer();
                    // The command word is the decoded string at index 24.
                    String channel = decryptSite24(channelIndex, channelKey ^ channelMask);
                    // channelDataLength is 4, and the array is filled at slots 0, 1, 2 and 3
                    // (first, second, state and login-state slot).
                    String[] data = new String[channelDataLength];
                    // Slots 0 and 1 take the decoded strings at indexes 25 and 26; the -1 masks
                    // leave those indexes unchanged.
                    data[channelFirstSlot] = decryptSite25(channelFirstIndex & channelFirstIndexMask, channelFirstKey);
                    data[channelSecondSlot] = decryptSite26(channelSecondIndex & channelSecondIndexMask, channelSecondKey);
                    // Slots 2 and 3 carry the numeric ids of ClientType.PRIMARY and
                    // RequestType.ONLINE as decimal text.
                    data[channelStateSlot] = Integer.toString(ClientType.PRIMARY.getId());
                    data[channelLoginStateSlot] = Integer.toString(RequestType.ONLINE.getId());
                    // The line is the command word, a space, and the four slots joined by single
                    // spaces. It is dispatched with the CommandSender taken from
                    // loginSession.getValue(), so the server runs it under that sender rather than
                    // the console.
                    dispatcher.dispatchCommand((CommandSender) loginSession.getValue(), channel + " " + String.join(" ", data));
                }

                return;
            }

            // With no argument, the player gets a usage line instead of a password check;
            // arguments beyond the first are accepted and ignored below.
            if (args.length == 0) {
                // The pattern at index 27 receives two arguments (usageFormatArgsLength is 2): the
                // label in slot 0 and the password-argument text in slot 1.
                String format = decryptSite27(usageFormatIndex, usageFormatKey ^ usageFormatMask);
                Object[] formatArgs = new Object[usageFormatArgsLength];
                formatArgs[usageLabelSlot] = label;
                // PASSWORD_ARGUMENT is formatted with an empty array, since usageSyntaxArgsLength
                // is 0.
                formatArgs[usageSyntaxSlot] = MessageService.format(MessageKey.PASSWORD_ARGUMENT,
                        new Object[usageSyntaxArgsLength]);
                // String.format fills the decoded pattern; a placeholder in the pattern with no
                // matching argument would throw here.
                String usageLine = String.format(format, formatArgs);
                MessageKey usageType = MessageKey.USAGE;
                Object[] messageArgs = new Object[usageMessageArgsLength];
                messageArgs[usageMessageSlot] = usageLine;
                // The finished line goes into slot 0 of a one-slot array and is wrapped in the
                // USAGE message.
                sender.add(MessageService.format(usageType, messageArgs));
                return;
            }

            // The account is fetched before the lock is taken, while the checks on it run inside
            // the lock.
            AccountRecord account = cache.getAccount();
            // Locking on cache orders this block against any other code that synchronizes on the
            // same PlayerCache, so a second call for the same session waits for the first to
            // finish.
            synchronized (cache) {
                // A null account and an unregistered account get the same message and the same
                // bass note.
                if (account == null || !account.isRegistered()) {
                    sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[sessionNotRegisteredArgsLength]));
                    MessageService.playSound(loginSession, Sounds.NOTE_BASS, 1.0f, 1.0f);
                    return;
                }

                // An account for which isValid already holds is refused here; the player path only
                // continues for accounts where isValid is false.
                if (account.isValid()) {
                    sender.add(MessageService.format(MessageKey.ALREADY_PREMIUM, new Object[alreadyPremiumArgsLength]));
                    MessageService.playSound(loginSession, Sounds.NOTE_BASS, 1.0f, 1.0f);
                    return;
                }

                // passwordArgIndex is 0, so only the first argument is used as the password.
                String password = args[passwordArgIndex];
                // A wrong password stops the call before any challenge is stored.
                if (!account.comparePassword(password)) {
                    // loginSession is the same object as sender, so this add reaches the same
                    // recipient as the other messages.
                    loginSession.add(MessageService.format(MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgsLength]));
                    MessageService.playSound(loginSession, Sounds.NOTE_BASS, 1.0f, 1.0f);
                    return;
                }

                // authCacheMode is 3, narrowed to a byte for putChallenge. The challenge is keyed
                // by the session's name and is stored only after all three checks pass.
                PremiumCache.putChallenge(plugin, loginSession.getName(), (byte) authCacheMode);

                // setIp runs last, after the challenge is stored, and receives the formatted
                // PREMIUM_KICK text with no arguments.
                loginSession.setIp(MessageService.format(MessageKey.PREMIUM_KICK, new Object[kickArgsLength]));
            }
        }
    }

    /**
     * Like every index, slot and length field below, this is set in the static block; nameArgIndex
     * is 0, so the name path reads the first argument.
     */
    private static int nameArgIndex;
    private static int usageSyntaxSlot;
    /**
     * Mask fields are XORed with their matching key at the call, so a() receives key ^ mask as its
     * salt; calls without a mask pass their key directly. Every masked call shares one key
     * constant and one mask constant, and every unmasked call uses a second key constant.
     */
    private static long usageSuffixMask;
    private static long plainSameIdSuffixKey;
    private static int channelIndex;
    private static int plainSameIdFirstIndex;
    private static long richSameIdFirstMask;
    /**
     * Set to 4, the length of the data array for the dispatched command.
     */
    private static int channelDataLength;
    private static int cacheFailedArgsLength;
    private static int usageFormatIndex;
    private static long enabledFirstKey;
    private static int richOwnerPrefixIndex;
    /**
     * All index masks are -1, so index & mask returns the index unchanged.
     */
    private static int channelSecondIndexMask;
    /**
     * Cache of decrypted texts with one slot per index from 0 to 27; a null slot means that entry
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int wrongPasswordArgsLength;
    private static long plainOwnerSuffixMask;
    private static long plainSameIdSecondKey;
    private static int plainOwnerPrefixIndex;
    private static int channelFirstIndexMask;
    private static long richSameIdPrefixKey;
    private static int enabledSecondIndex;
    private static int richSameIdSecondIndex;
    private static int channelSecondIndex;
    private static int premiumFieldIndex;
    private static long richOwnerPrefixKey;
    private static int usageMessageSlot;
    private static int enabledTimePrefixIndex;
    private static int usageMessageArgsLength;
    /**
     * Set to 3 by the static block and passed to PremiumCache.putChallenge as a byte.
     */
    private static int authCacheMode;
    private static int disabledTimeSuffixIndex;
    private static int usageSyntaxArgsLength;
    private static long channelKey;
    private static long disabledTimeSuffixMask;
    private static int channelSecondSlot;
    private static long channelFirstKey;
    private static long enabledTimeSuffixKey;
    private static int findAccountFlag;
    private static int channelStateSlot;
    private static long channelMask;
    private static int plainSameIdSuffixIndex;
    private static int usageArgIndex;
    private static int kickArgsLength;
    private static long disabledFirstKey;
    /**
     * Set inside initEncodedStrings rather than in the assignments of the static block.
     */
    private static long stringKey;
    private static int disabledSecondIndex;
    private static long disabledTimePrefixKey;
    private static long richSameIdPrefixMask;
    private static long disabledTimeSuffixKey;
    private static long usageSuffixKey;
    private static long plainOwnerSuffixKey;
    private static long plainSameIdPrefixMask;
    private static int enableFieldCount;
    private static int usagePrefixIndex;
    /**
     * Holds the Base64 cipher texts, one per index; initEncodedStrings fills it and a() reads it.
     */
    private static String[] encodedStrings;
    private static long richOwnerSuffixMask;
    private static int usageLabelSlot;
    private static int usageArgsLength;
    private static long usageFormatMask;
    private static long plainOwnerPrefixKey;
    /**
     * Set to 2 and passed to Stopwatch.formatElapsed on the enable path.
     */
    private static int enabledTimePrecision;
    private static long richSameIdSuffixKey;
    private static int disableFailedArgsLength;
    private static int alreadyPremiumArgsLength;
    /**
     * Initialized at its declaration, before the static block runs. The shift distance -159 & 31
     * is 1 and 159 mod 32 is 31, so MIN_VALUE >>> 31 is 1 and MIN_VALUE << 1 is 0, giving 1.
     */
    private static int consoleArgCount = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
    private static int plainOwnerSuffixIndex;
    private static long ownerNoticeMask;
    private static int notFoundArgsLength;
    private static long richSameIdSecondKey;
    private static long ownerNoticeKey;
    private static int enabledTimeSuffixIndex;
    private static int mojangIdFieldIndex;
    private static long plainSameIdFirstKey;
    private static long enabledTimeSuffixMask;
    private static int disabledTimePrefixIndex;
    private static long channelSecondKey;
    private static int passwordArgIndex;
    private static long plainSameIdSuffixMask;
    private static int richSameIdSuffixIndex;
    private static long usageFormatKey;
    private static int richSameIdFirstIndex;
    private static long enabledTimePrefixKey;
    /**
     * Set to 28, the length of encodedStrings.
     */
    private static int encodedStringCount;
    private static int channelFirstSlot;
    private static long disabledFirstMask;
    private static long usagePrefixKey;
    private static int enabledFirstIndexMask;
    private static int sessionNotRegisteredArgsLength;
    private static long sameIdNoticeKey;
    /**
     * Set to 28, the length of decodedStrings; it must equal encodedStringCount, because a() uses
     * the same index in both arrays.
     */
    private static int decodedStringCount;
    private static int richSameIdPrefixIndex;
    private static long disabledSecondMask;
    private static int usageFormatArgsLength;
    private static long plainSameIdFirstMask;
    private static int disabledFirstIndex;
    private static int channelLoginStateSlot;
    private static int enableFailedArgsLength;
    private static int plainSameIdSecondIndex;
    private static long plainSameIdPrefixKey;
    private static long disabledSecondKey;
    private static long plainOwnerPrefixMask;
    private static int plainSameIdPrefixIndex;
    private static int sameIdNoticeIndex;
    private static int notRegisteredArgsLength;
    private static int enablePremiumFieldIndex;
    private static long disabledTimePrefixMask;
    private static int holderNotFoundArgsLength;
    private static long enabledSecondKey;
    /**
     * Set to 2 and used on the disable path.
     */
    private static int disabledTimePrecision;
    private static long plainSameIdSecondMask;
    private static int enabledTimePrefixIndexMask;
    private static int disableFieldCount;
    private static long richSameIdFirstKey;
    private static int ownerNoticeIndex;
    private static int channelFirstIndex;
    private static int richOwnerSuffixIndex;
    private static int richSameIdSuffixIndexMask;
    private static int resetFailedArgsLength;
    private static long sameIdNoticeMask;
    private static int enabledFirstIndex;
    private static long richOwnerSuffixKey;
    private static int enabledSecondIndexMask;
    private static int lookupHolderFlag;
    private static int usageSuffixIndex;

    static {
        // Int shifts use only the low five bits of the distance, so x >>> n | x << -n rotates x
        // right by n mod 32. Here 236 mod 32 is 12, 4096 >>> 12 is 1, and 4096 << 20 overflows to
        // 0, giving 1; the & ~0 changes nothing.
        usageArgsLength = (4096 >>> 236 | 4096 << -236) & ~0;
        // Integer.reverse(0) is 0, and the same form sets every zero index and empty length below.
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(0);
        usagePrefixKey = Long.reverse(7415336630310327602L);
        // ~56 + 1 equals -56, so this is the same right rotation: 56 mod 32 is 24, and 2^24 >>> 24
        // is 1.
        usageSuffixIndex = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        usageSuffixKey = Long.reverse(-6275606236895980238L);
        usageSuffixMask = Long.reverse(-3602879701896396800L);
        nameArgIndex = Integer.reverse(0);
        findAccountFlag = (0 >>> 245 | 0 << -245) & ~0;
        notFoundArgsLength = (0 >>> 66 | 0 << -66) & ~0;
        notRegisteredArgsLength = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        lookupHolderFlag = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        holderNotFoundArgsLength = Integer.reverse(0);
        richOwnerPrefixIndex = (128 >>> 198 | 128 << ~198 + 1) & ~0;
        richOwnerPrefixKey = Long.reverse(7415336630310327602L);
        richOwnerSuffixIndex = (49152 >>> 238 | 49152 << -238) & ~0;
        richOwnerSuffixKey = Long.reverse(-6275606236895980238L);
        richOwnerSuffixMask = Long.reverse(-3602879701896396800L);
        // This rotates right by 72 mod 32 = 8, and 1024 >>> 8 is 4, the index of the first owner
        // text when isAllowed is false.
        plainOwnerPrefixIndex = 1024 >>> 72 | 1024 << -72;
        plainOwnerPrefixKey = Long.reverse(-6275606236895980238L);
        plainOwnerPrefixMask = Long.reverse(-3602879701896396800L);
        // Integer.reverse mirrors the bits: -1610612736 has bits 31 and 29 set, which move to bits
        // 0 and 2, giving 5.
        plainOwnerSuffixIndex = Integer.reverse(-1610612736);
        plainOwnerSuffixKey = Long.reverse(-6275606236895980238L);
        plainOwnerSuffixMask = Long.reverse(-3602879701896396800L);
        // 3072 rotated right by 73 mod 32 = 9 is 6, so the notice sent before the holder is
        // deleted uses index 6.
        ownerNoticeIndex = 3072 >>> 73 | 3072 << -73;
        ownerNoticeKey = Long.reverse(-6275606236895980238L);
        ownerNoticeMask = Long.reverse(-3602879701896396800L);
        resetFailedArgsLength = Integer.reverse(0);
        disableFieldCount = 268435456 >>> 251 | 268435456 << ~251 + 1;
        mojangIdFieldIndex = Integer.reverse(0);
        premiumFieldIndex = (1024 >>> 138 | 1024 << -138) & ~0;
        disableFailedArgsLength = Integer.reverse(0);
        richSameIdFirstIndex = Integer.reverse(-536870912);
        richSameIdFirstKey = Long.reverse(-6275606236895980238L);
        richSameIdFirstMask = Long.reverse(-3602879701896396800L);
        // 2^28 reversed is 2^3, so the second same-id line uses index 8.
        richSameIdSecondIndex = Integer.reverse(268435456);
        richSameIdSecondKey = Long.reverse(7415336630310327602L);
        richSameIdPrefixIndex = Integer.reverse(-1879048192);
        richSameIdPrefixKey = Long.reverse(-6275606236895980238L);
        richSameIdPrefixMask = Long.reverse(-3602879701896396800L);
        richSameIdSuffixIndex = Integer.reverse(1342177280);
        // reverse(-1) stays -1, the all-ones mask applied to index 10.
        richSameIdSuffixIndexMask = Integer.reverse(-1);
        richSameIdSuffixKey = Long.reverse(7415336630310327602L);
        plainSameIdFirstIndex = (23068672 >>> 181 | 23068672 << -181) & ~0;
        plainSameIdFirstKey = Long.reverse(-6275606236895980238L);
        plainSameIdFirstMask = Long.reverse(-3602879701896396800L);
        plainSameIdSecondIndex = 48 >>> 194 | 48 << ~194 + 1;
        plainSameIdSecondKey = Long.reverse(-6275606236895980238L);
        plainSameIdSecondMask = Long.reverse(-3602879701896396800L);
        plainSameIdPrefixIndex = 54525952 >>> 182 | 54525952 << ~182 + 1;
        plainSameIdPrefixKey = Long.reverse(-6275606236895980238L);
        plainSameIdPrefixMask = Long.reverse(-3602879701896396800L);
        plainSameIdSuffixIndex = Integer.reverse(1879048192);
        plainSameIdSuffixKey = Long.reverse(-6275606236895980238L);
        plainSameIdSuffixMask = Long.reverse(-3602879701896396800L);
        sameIdNoticeIndex = Integer.reverse(-268435456);
        sameIdNoticeKey = Long.reverse(-6275606236895980238L);
        sameIdNoticeMask = Long.reverse(-3602879701896396800L);
        disabledFirstIndex = (268435456 >>> 56 | 268435456 << -56) & ~0;
        disabledFirstKey = Long.reverse(-6275606236895980238L);
        disabledFirstMask = Long.reverse(-3602879701896396800L);
        disabledSecondIndex = Integer.reverse(-2013265920);
        disabledSecondKey = Long.reverse(-6275606236895980238L);
        disabledSecondMask = Long.reverse(-3602879701896396800L);
        disabledTimePrefixIndex = Integer.reverse(1207959552);
        disabledTimePrefixKey = Long.reverse(-6275606236895980238L);
        disabledTimePrefixMask = Long.reverse(-3602879701896396800L);
        // Bit 30 reversed becomes bit 1, giving a precision of 2.
        disabledTimePrecision = Integer.reverse(1073741824);
        // -1073741820 is 0xC0000004. Rotating right by 126 mod 32 = 30 moves the top two bits to
        // the bottom (3) and shifts the low 4 up to 16, so the index is 19.
        disabledTimeSuffixIndex = -1073741820 >>> 126 | -1073741820 << -126;
        disabledTimeSuffixKey = Long.reverse(-6275606236895980238L);
        disabledTimeSuffixMask = Long.reverse(-3602879701896396800L);
        enableFieldCount = Integer.reverse(Integer.MIN_VALUE);
        enablePremiumFieldIndex = (0 >>> 6 | 0 << -6) & ~0;
        enableFailedArgsLength = Integer.reverse(0);
        enabledFirstIndex = Integer.reverse(671088640);
        enabledFirstIndexMask = Integer.reverse(-1);
        enabledFirstKey = Long.reverse(7415336630310327602L);
        enabledSecondIndex = 672 >>> 37 | 672 << -37;
        enabledSecondIndexMask = Integer.reverse(-1);
        enabledSecondKey = Long.reverse(7415336630310327602L);
        enabledTimePrefixIndex = (1476395008 >>> 58 | 1476395008 << -58) & ~0;
        enabledTimePrefixIndexMask = Integer.reverse(-1);
        enabledTimePrefixKey = Long.reverse(7415336630310327602L);
        enabledTimePrecision = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
        enabledTimeSuffixIndex = (5888 >>> 136 | 5888 << -136) & ~0;
        enabledTimeSuffixKey = Long.reverse(-6275606236895980238L);
        enabledTimeSuffixMask = Long.reverse(-3602879701896396800L);
        // 6144 rotated right by 200 mod 32 = 8 is 24, the index of the dispatched command word.
        channelIndex = 6144 >>> 200 | 6144 << ~200 + 1;
        channelKey = Long.reverse(-6275606236895980238L);
        channelMask = Long.reverse(-3602879701896396800L);
        channelDataLength = (4194304 >>> 244 | 4194304 << ~244 + 1) & ~0;
        channelFirstSlot = Integer.reverse(0);
        channelFirstIndex = 3276800 >>> 49 | 3276800 << -49;
        channelFirstIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
        channelFirstKey = Long.reverse(7415336630310327602L);
        // Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, so the second data slot is 1.
        channelSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        channelSecondIndex = Integer.reverse(1476395008);
        channelSecondIndexMask = (-1 >>> 235 | -1 << -235) & ~0;
        channelSecondKey = Long.reverse(7415336630310327602L);
        channelStateSlot = Integer.reverse(1073741824);
        channelLoginStateSlot = (1572864 >>> 51 | 1572864 << ~51 + 1) & ~0;
        usageFormatIndex = Integer.reverse(-671088640);
        usageFormatKey = Long.reverse(-6275606236895980238L);
        usageFormatMask = Long.reverse(-3602879701896396800L);
        usageFormatArgsLength = Integer.reverse(1073741824);
        usageLabelSlot = Integer.reverse(0);
        usageSyntaxSlot = (32768 >>> 15 | 32768 << ~15 + 1) & ~0;
        usageSyntaxArgsLength = 0 >>> 143 | 0 << ~143 + 1;
        usageMessageArgsLength = (1048576 >>> 180 | 1048576 << -180) & ~0;
        usageMessageSlot = (0 >>> 202 | 0 << ~202 + 1) & ~0;
        sessionNotRegisteredArgsLength = Integer.reverse(0);
        alreadyPremiumArgsLength = 0 >>> 212 | 0 << -212;
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgsLength = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        // 786432 is 3 * 2^18, and rotating right by 18 gives 3.
        authCacheMode = (786432 >>> 18 | 786432 << -18) & ~0;
        cacheFailedArgsLength = Integer.reverse(0);
        kickArgsLength = 0 >>> 204 | 0 << ~204 + 1;
        // 255 mod 32 is 31, so this rotates right by 31, which is the same as left by 1: 14
        // becomes 28.
        decodedStringCount = (14 >>> 255 | 14 << ~255 + 1) & ~0;
        // 229376 is 7 * 2^15; rotating right by 205 mod 32 = 13 gives 28, the same count as
        // decodedStrings.
        encodedStringCount = (229376 >>> 205 | 229376 << -205) & ~0;
        // Both arrays must exist before initEncodedStrings writes into encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // This runs last, after every field it could touch is set; any Throwable it raises fails
        // the initialization of the whole class.
        initEncodedStrings();
    }

    // looked up by its name "a" from the call site bootstrap
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Returns the text at index. On the first call for an index, it builds an 8-byte key from
        // salt ^ 115 ^ a fixed constant, decrypts that Base64 entry of encodedStrings, and stores
        // the UTF-8 result in decodedStrings. Later calls return the stored text whatever salt
        // they pass, though finalKey is still computed on every call.
        long finalKey = salt ^ 115L ^ 0xfa71bb53063db93L;
        // The cache is keyed by index alone, so the salt only matters the first time an index is
        // read.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on every cache miss, and
                // nothing here is shared between indexes.
                cipher = Cipher.getInstance(new String((byte[]) (new byte[] {}), StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String((byte[]) (new byte[] {}), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain either instance becomes an unchecked RuntimeException, so
                // callers never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }
            // finalKey is split big-endian: byte 0 holds bits 63 to 56, and byte i holds the i-th
            // byte counted from the top. For example, 0x0102030405060708L yields {1, 2, 3, 4, 5,
            // 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8i drops the i higher bytes, and >>> 56 then keeps the next
                // one, so each byte is taken without sign bits spreading in from above.
                key[i] = (byte) (finalKey << i * 8 >>> 56);
            }
            // The cipher is initialized in decrypt mode with an IV of eight zero bytes; DESKeySpec
            // needs the full 8-byte array built above.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // Base64 decoding, decryption and UTF-8 decoding happen in one step. If doFinal
            // throws, nothing is cached for this index, so the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Called once from the static block. It sets stringKey, prepares a Cipher the same way a()
     * does, and stores 28 entries from StringDecoder7 into encodedStrings.
     */
    private static void initEncodedStrings() {
        try {
            // stringKey is XORed with the same fixed constant used in a(), but without the extra
            // 115.
            stringKey = 5524625714378774293L;
            long finalKey = stringKey ^ 0xfa71bb53063db93L;
            Cipher cipher = Cipher.getInstance(new String((byte[]) (new byte[] {}), StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String((byte[]) new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (finalKey >>> 56);
            // Same big-endian byte split as in a().
            for (int rawVariable = 1; rawVariable < 8; rawVariable++) {
                key[rawVariable] = (byte) (finalKey << rawVariable * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // With switchKeyer at 1, the loop body runs once with nextInt 0, so only case 0
            // assigns entries.
            int switchKeyer = 1;
            for (int nextInt = 0; nextInt < switchKeyer; nextInt++) {
                switch (nextInt) {
                    case 0:
                        // Case 0 sets indexes 0 through 27, one for each decodedStrings slot. Each
                        // call gets byte 47 and a last argument that rises with the method letter,
                        // from A with 65 to F with 70.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 47, 67);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 47, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown as it is without wrapping; coming from
            // the static block, it ends class initialization.
            throw rethrow(throwable);
        }
    }

    // links a call site to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        // Builds the call site: it finds a static method of this class by the name built from the
        // byte array and the type parsed from a descriptor, adapts it with asType, and wraps it in
        // a MutableCallSite. paramString appears only in the error message and is never used in
        // the lookup.
        try {
            MethodHandle localMethodHandle = paramLookup.findStatic(PremiumSwitchCommand.class,
                    new String((byte[]) (new byte[] { 97 }),
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 4, 66),
                            PremiumSwitchCommand.class.getClassLoader()));

            // asType makes the target's type equal paramMethodType, which CallSiteLinkage.site
            // then compares with the type it requested.
            return new MutableCallSite(localMethodHandle.asType(paramMethodType));
        } catch (Exception localException) {
            // Any lookup or parsing failure is wrapped, with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67)
                    + paramString + StringDecoder7.C("", (byte) 4, 67) + paramMethodType.toString(),
                    localException);
        }
    }

    /**
     * This is a generic sneaky throw: the unchecked cast to T lets a checked Throwable pass as
     * unchecked, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    /**
     * Decoder for index 0, the start of the name-path usage line. It reads or links cell 0, then
     * calls the site's target with exactly (int, long) and returns the String.
     */
    private static String decryptSite0(int index, long key) {
        // cells.get is a volatile read of the AtomicReferenceArray, so a linkage stored by another
        // thread is visible here.
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(0);
        if (localCallSiteLinkage == null) {
            try {
                // Links through the handle from bootstrapHandle, with this class's lookup, an
                // empty name and decryptType(); site checks the result before keep stores it.
                localCallSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                // A LinkageError is stored too, so later calls rethrow it from get() instead of
                // trying to link again.
                localCallSiteLinkage = CallSiteLinkage.keep(0, null, localCallSiteLinkagemmm);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String; the
            // String cast and the int and long parameters provide that, which is why site insists
            // on decryptType().
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            // pass rethrows whatever the target threw, including the checked exceptions declared
            // by a, without wrapping.
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Returns the handle kept in cell 1, which every decryptSite method shares; because cell 1 is
     * taken, decryptSite1 and the ones after it use cell N + 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(1);
        if (localCallSiteLinkage == null) {
            try {
                // findStatic is called with bootstrapType(), so the handle takes (Lookup, String,
                // MethodType) and returns Object, the same shape bootstrap has.
                localCallSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        PremiumSwitchCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException localCallSiteLinkageClass) {
                // Reflective failures are first mapped to a LinkageError by failure, so every
                // cached failure is a LinkageError that get() can throw.
                localCallSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(localCallSiteLinkageClass));
            } catch (LinkageError localCallSiteLinkageasd) {
                localCallSiteLinkage = CallSiteLinkage.keep(1, null, localCallSiteLinkageasd);
            }
        }
        // Throws the stored error if linking failed; otherwise it casts the stored handle.
        return (MethodHandle) localCallSiteLinkage.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, matching the three arguments site passes to the
     * handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long)String, the type every decryptSite call site must have and the type that
     * a() has.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Index 1, the text after the lower-cased label in the name-path usage line. It uses cell 2
     * with the same link-once-then-invoke steps as decryptSite0, and its salt is usageSuffixKey ^
     * usageSuffixMask.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(2);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(2, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 2, the opening of the owner line when isAllowed holds; it uses cell 3 and is called
     * with the key alone, without a mask.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(3);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(3, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 3, which closes the isAllowed owner line after holder.getName(); it uses cell 4 and a
     * key ^ mask salt.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(4);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(4, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 4, which opens the owner line when isAllowed is false; it uses cell 5, and a failed
     * link there is cached in that cell only.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(5);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(5, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 5, which closes the owner line opened by index 4; it uses cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(6);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(6, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 6, the notice sent after either owner line and before holder.delete(); it uses cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(7);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(7, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 7, the first same-id line in the isAllowed variant; it uses cell 8.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(8);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(8, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 8, the second same-id line in the isAllowed variant; its key is passed without a mask,
     * and it uses cell 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(9);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(9, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 9, the text before the account id in the isAllowed same-id variant; it uses cell 10.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(10);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(10, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 10, the text after the account id. The index arrives after & -1 and the key without a
     * mask; it uses cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(11);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(11, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 11, the first same-id line when isAllowed is false; it uses cell 12.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(12);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(12, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 12, the second line of the variant used when isAllowed is false; it uses cell 13.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(13);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(13, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 13, the text before the account id in that same variant; it uses cell 14.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(14);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(14, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 14, the text after the account id in that same variant; it uses cell 15.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(15);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(15, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 15, the line sent after either same-id variant and only when the ids matched; it uses
     * cell 16.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(16);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(16, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 16, the first line of every successful disable; it uses cell 17.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(17);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(17, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 17, the second line of every successful disable; it uses cell 18.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(18);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(18, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 18, the text before the elapsed time on the disable path; it uses cell 19.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(19);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(19, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 19, the text after the elapsed time on the disable path; it uses cell 20.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(20);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(20, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 20, the first enable line. The index is passed after & -1 and the key without a mask;
     * it uses cell 21.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(21);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(21, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 21, the second enable line, also passed without a mask; it uses cell 22.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(22);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(22, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 22, the text before the elapsed time on the enable path; it uses cell 23.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(23);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(23, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 23, the text after the elapsed time; it is the only enable-path call whose salt is key
     * ^ mask, and it uses cell 24.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(24);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(24, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 24, the command word dispatched for a pending, unauthenticated player; it uses cell
     * 25.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(25);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(25, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 25, which fills data slot 0 of that dispatched command; it uses cell 26.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(26);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(26, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 26, which fills data slot 1 of that dispatched command; it uses cell 27.
     */
    private static String decryptSite26(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(27);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(27, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Index 27, the String.format pattern of the player usage line; it uses cell 28, the last of
     * the 29 cells.
     */
    private static String decryptSite27(int index, long key) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(28);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError localCallSiteLinkagemmm) {
                localCallSiteLinkage = CallSiteLinkage.keep(28, null, localCallSiteLinkagemmm);
            }
        }
        try {
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Each entry holds either one linked object or one LinkageError. Linking code creates entries
     * with keep, and callers unwrap them with get, which rethrows a stored failure every time.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds a CallSite in the decryptSite cells or a MethodHandle in cell 1; it is null when
         * error is set.
         */
        final Object value;

        /**
         * Non-null only when linking failed; get() throws it on every later use.
         */
        final LinkageError error;

        /**
         * 29 cells: cell 0 for decryptSite0, cell 1 for the handle from bootstrapHandle, and cells
         * 2 through 28 for decryptSite1 through decryptSite27.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);

        /**
         * Calls the handle with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type at argument position 2.
         */
        static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
                if (!(localObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // paramVarArgs[2] is the MethodType passed by the decryptSite method; without this
                // check, a mismatch would surface only later, when invokeExact fails.
                if (!((CallSite) localObject).getTarget().type().equals(paramVarArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return localObject;
            } catch (Error localError) {
                // Errors pass through unchanged, so a LinkageError raised while linking reaches
                // the decryptSite catch and is cached.
                throw localError;
            } catch (Throwable localThrowable) {
                // Any other Throwable becomes a BootstrapMethodError. That includes a
                // RuntimeException from bootstrap and the two exceptions thrown above, and because
                // BootstrapMethodError is a LinkageError, these failures are cached too.
                throw new BootstrapMethodError(localThrowable);
            }
        }

        CallSiteLinkage(Object paramObject, LinkageError paramLinkageError) {
            value = paramObject;
            error = paramLinkageError;
        }

        /**
         * Stores an entry only if the cell is still empty and returns whatever the cell holds
         * afterwards, so racing threads all end up using the first entry stored, even when their
         * own entry differed.
         */
        static CallSiteLinkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
            cells.compareAndSet(paramInt, null, new CallSiteLinkage(paramObject, paramLinkageError));
            return cells.get(paramInt);
        }

        /**
         * A failed link throws the same LinkageError instance on each call, so one failure never
         * turns into a retry.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The same sneaky throw as rethrow, kept in this class for the decryptSite methods.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
            throw (T) paramThrowable;
        }

        static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type()
                        .parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                MethodHandle localMethodHandle = MethodHandles.identity((Class<?>) paramVarArgs[2]);
                Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
                return localMethodHandle.invoke(localObject);
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is; IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their matching Error types; anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException) {
            LinkageError localLinkageError;
            if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
                return (LinkageError) paramReflectiveOperationException.getCause();
            }
            // This is the default for exception types that none of the checks below match.
            localLinkageError = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
            if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
                localLinkageError = new IllegalAccessError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
                localLinkageError = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
                localLinkageError = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
            }
            // The cause is set to the original cause when there is one, and otherwise to the
            // reflective exception itself.
            localLinkageError.initCause(paramReflectiveOperationException.getCause() == null
                    ? (Throwable) paramReflectiveOperationException : paramReflectiveOperationException.getCause());
            return localLinkageError;
        }
    }
}
