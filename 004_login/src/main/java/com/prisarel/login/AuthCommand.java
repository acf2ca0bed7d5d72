/*
 * Implements an administrative command with five subcommands: show an account's info, check a
 * password against an account and report how long the check took, show a connection's session
 * status, force authentication of a connection, and flip a global toggle flag. run takes the
 * subcommand from args[1], matches it first by hash and then by exact text, checks the argument
 * count, and runs one branch. Every text that run or the constructor needs comes from a 32-entry
 * encrypted string table through one of the decryptSiteN helpers. Each helper links a CallSite
 * once, keeps it in a CallSiteCache cell and invokes it with an (index, key) pair. The static
 * initializer must allocate and fill the tables before any helper is called.
 */
package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand extends BaseCommand {
    /**
     * The long ...Key fields are only ever passed as a helper's key argument, either on their own
     * or XORed with the matching ...KeyMask field; the int ...Index fields pick the table slot.
     * None of them is changed after the static initializer.
     */
    private static long infoUsageSuffixKey;
    private static long stateUsageSuffixKey;
    private static int infoNameIndexMask;
    private static int noSubcommandLength;
    private static int infoMissingArgCount;
    private static int stateUsagePrefixIndex;
    private static int checkPasswordSlot;
    private static int checkMismatchIndex;
    private static int stateUsageSuffixIndexMask;
    private static long infoMissingKey;
    private static long toggleNameKey;
    private static long toggleEnabledKeyMask;
    private static long checkTimeSuffixKeyMask;
    /**
     * Set at the start of loadStrings and combined there with a fixed constant to build the key
     * bytes for the cipher that loadStrings sets up.
     */
    private static long offset;
    private static int usageIndex;
    private static long checkUsageSuffixKey;
    private static long usageKey;
    private static long checkUsagePrefixKey;
    /**
     * Holds Base64 text; slot k is read by a(int, long) only for index k, so every index a caller
     * passes must lie in 0..encryptedCount-1.
     */
    private static String[] encryptedStrings;
    private static int toggleDisabledIndex;
    private static int checkResultArgCount;
    private static long infoUsageSuffixKeyMask;
    private static int infoArgsLength;
    private static int infoSeparatorIndex;
    private static int infoUsageSuffixIndex;
    private static int checkNoPasswordIndex;
    private static int checkTargetSlot;
    private static long nameKey;
    private static int noAction;
    private static long infoFooterKeyMask;
    private static int checkTimePrefixIndex;
    private static long stateMissingKey;
    private static long toggleDisabledKey;
    private static int toggleArgCount;
    private static long checkNoPasswordKey;
    private static long checkTimeSuffixKey;
    /**
     * Zero after initialization, so the constructor passes an empty alias array to the superclass.
     */
    private static int aliasCount;
    private static int subcommandSlot;
    private static int forceAuthUsagePrefixIndex;
    private static long checkMismatchKeyMask;
    private static long checkNameKey;
    private static long forceAuthDoneKey;
    private static int infoResultArgCount;
    private static int checkUsageArgCount;
    private static int consoleArgCount;
    private static int encryptedCount;
    private static long infoUsagePrefixKey;
    private static int stateNameIndex;
    private static long errorLogKey;
    private static int toggleDisabledIndexMask;
    private static int checkNoPasswordArgCount;
    private static long forceAuthUsageSuffixKey;
    private static long checkMatchKeyMask;
    private static int errorLogIndex;
    private static long checkMatchKey;
    private static int toggleAction;
    private static int infoNameIndex;
    private static int infoAction;
    private static int decryptedCount;
    private static long infoSeparatorKey;
    private static int forceAuthMissingArgCount;
    private static int usageIndexMask;
    private static long infoFooterKey;
    private static long infoNameKey;
    private static int stateUsageSuffixIndex;
    private static int toggleOff;
    private static int usageArgCount;
    private static int checkMissingArgCount;
    private static int forceAuthNameIndex;
    private static long checkUsagePrefixKeyMask;
    private static int checkUsagePrefixIndex;
    private static int forceAuthArgsLength;
    private static int nameIndexMask;
    private static int stateUsagePrefixIndexMask;
    private static long forceAuthNameKey;
    private static int infoTargetSlot;
    private static int checkTimeSuffixIndex;
    private static long toggleNameKeyMask;
    private static int checkMatchIndex;
    private static int infoHeaderIndexMask;
    private static long checkMismatchKey;
    private static int infoMissingIndex;
    private static long stateMissingKeyMask;
    private static long forceAuthUsagePrefixKey;
    private static int stateAction;
    private static long forceAuthNameKeyMask;
    private static int stateArgsLength;
    private static int errorMessageArgCount;
    private static int errorLogArgCount;
    private static int checkArgsLength;
    private static long infoHeaderKey;
    private static long errorMessageKey;
    private static int forceAuthDoneArgCount;
    private static int infoHeaderIndex;
    private static int toggleEnabledIndex;
    private static long infoUsagePrefixKeyMask;
    private static int firstOption;
    private static int toggleOn;
    private static int forceAuthMissingIndex;
    private static int infoUsageArgCount;
    private static long checkMissingKey;
    private static int stateMissingIndex;
    private static int forceAuthDoneIndex;
    private static int stateMissingArgCount;
    private static int secondOption;
    private static int forceAuthUsageSuffixIndex;
    private static long forceAuthMissingKeyMask;
    /**
     * Field initializers and the static block run in textual order, so this value is already set
     * when the static block reads it. The expression is a rotation of 0, which stays 0, so the
     * command name comes from table slot 0.
     */
    private static int nameIndex = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static long checkTimePrefixKeyMask;
    private static int toggleNameIndex;
    private static int forceAuthAction;
    private static int checkNameIndex;
    private static int errorMessageIndex;
    private static int checkUsageSuffixIndex;
    private static long toggleEnabledKey;
    private static int stateUsageArgCount;
    private static int forceAuthUsagePrefixIndexMask;
    /**
     * Memo for a(int, long): a null slot means that string has not been decrypted yet. It must
     * have the same length as encryptedStrings because both are indexed by the same index.
     */
    private static String[] decryptedStrings;
    private static int forceAuthUsageArgCount;
    private static int checkAction;
    private static int infoUsagePrefixIndex;
    private static long checkTimePrefixKey;
    private static int forceAuthDoneIndexMask;
    private static int infoFooterIndex;
    private static int forceAuthTargetSlot;
    private static int stateNameIndexMask;
    private static long stateNameKey;
    private static int checkMissingIndex;
    private static long errorMessageKeyMask;
    private static int stateResultArgCount;
    private static long checkUsageSuffixKeyMask;
    private static long forceAuthMissingKey;
    private static int stateTargetSlot;
    private static long stateUsagePrefixKey;

    static {
        // Integer.reverse(-1) is -1, so masks built this way leave an index unchanged when ANDed
        // with it (index & -1 == index).
        nameIndexMask = Integer.reverse(-1);
        nameKey = Long.reverse(-1459697577395574483L);
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0 and gives 1; the
        // constructor turns this into true with "!= 0".
        firstOption = Integer.reverse(Integer.MIN_VALUE);
        // The form x >>> n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals -n
        // and shift distances use only their low five bits. Here 2^28 rotated right by 28 gives 1.
        secondOption = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        aliasCount = Integer.reverse(0);
        consoleArgCount = 0 >>> 142 | 0 << -142;
        // One element means only the command label is present, so run sends the usage text and
        // stops.
        noSubcommandLength = Integer.reverse(Integer.MIN_VALUE);
        // Usage text sits at table slot 1; usageIndexMask below is -1 rotated, still -1, so the
        // AND keeps 1.
        usageIndex = Integer.reverse(Integer.MIN_VALUE);
        usageIndexMask = (-1 >>> 24 | -1 << -24) & ~0;
        usageKey = Long.reverse(-1459697577395574483L);
        usageArgCount = Integer.reverse(0);
        // 225 mod 32 is 1, and 2 rotated right by 1 is 1, so the subcommand is read from args[1].
        subcommandSlot = (2 >>> 225 | 2 << -225) & ~0;
        // Rotating -1 gives -1, which matches no case of the action switch in run, so an unknown
        // subcommand falls to its silent default.
        noAction = -1 >>> 197 | -1 << ~197 + 1;
        // Integer.reverse(2^30) is 2^1, so the info name is table slot 2; the check, state,
        // force-auth and toggle names below work out to slots 3, 4, 5 and 6.
        infoNameIndex = Integer.reverse(1073741824);
        infoNameIndexMask = Integer.reverse(-1);
        infoNameKey = Long.reverse(-1459697577395574483L);
        // The action codes derived here and below are 0 for info, 1 for check, 2 for state, 3 for
        // force-auth and 4 for toggle; they must match the case labels in run.
        infoAction = 0 >>> 12 | 0 << ~12 + 1;
        checkNameIndex = Integer.reverse(-1073741824);
        checkNameKey = Long.reverse(-1459697577395574483L);
        checkAction = Integer.reverse(Integer.MIN_VALUE);
        stateNameIndex = Integer.reverse(536870912);
        stateNameIndexMask = Integer.reverse(-1);
        stateNameKey = Long.reverse(-1459697577395574483L);
        stateAction = Integer.reverse(1073741824);
        forceAuthNameIndex = 1280 >>> 104 | 1280 << ~104 + 1;
        forceAuthNameKey = Long.reverse(-5927268407747106515L);
        forceAuthNameKeyMask = Long.reverse(5044031582654955520L);
        // 49152 is 3 * 2^14; rotating right by 14 gives 3, and the left-shift half pushes every
        // bit out of the int, so forceAuthAction is 3.
        forceAuthAction = (49152 >>> 14 | 49152 << -14) & ~0;
        toggleNameIndex = (1572864 >>> 146 | 1572864 << -146) & ~0;
        toggleNameKey = Long.reverse(-5927268407747106515L);
        toggleNameKeyMask = Long.reverse(5044031582654955520L);
        toggleAction = Integer.reverse(536870912);
        // Integer.reverse(0xC0000000) sets bits 0 and 1, giving 3: the info subcommand needs
        // exactly label, subcommand and target.
        infoArgsLength = Integer.reverse(-1073741824);
        // 14336 is 7 * 2^11 and 43 mod 32 is 11, so this index is 7. The message indices that
        // follow run from 8 up to 31, so each of the 32 table slots serves exactly one text.
        infoUsagePrefixIndex = 14336 >>> 43 | 14336 << -43;
        infoUsagePrefixKey = Long.reverse(-5927268407747106515L);
        infoUsagePrefixKeyMask = Long.reverse(5044031582654955520L);
        infoUsageSuffixIndex = Integer.reverse(268435456);
        infoUsageSuffixKey = Long.reverse(-5927268407747106515L);
        infoUsageSuffixKeyMask = Long.reverse(5044031582654955520L);
        infoUsageArgCount = Integer.reverse(0);
        // 16 rotated right by 3 is 2, so the info target name is args[2].
        infoTargetSlot = (16 >>> 3 | 16 << ~3 + 1) & ~0;
        infoMissingIndex = Integer.reverse(-1879048192);
        infoMissingKey = Long.reverse(-1459697577395574483L);
        infoMissingArgCount = Integer.reverse(0);
        infoHeaderIndex = Integer.reverse(1342177280);
        infoHeaderIndexMask = Integer.reverse(-1);
        infoHeaderKey = Long.reverse(-1459697577395574483L);
        infoSeparatorIndex = (11534336 >>> 212 | 11534336 << ~212 + 1) & ~0;
        infoSeparatorKey = Long.reverse(-1459697577395574483L);
        infoFooterIndex = (12288 >>> 170 | 12288 << -170) & ~0;
        infoFooterKey = Long.reverse(-5927268407747106515L);
        infoFooterKeyMask = Long.reverse(5044031582654955520L);
        infoResultArgCount = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        // 171 mod 32 is 11 and 8192 is 2^13, so the rotation gives 4: the check subcommand also
        // needs the password in args[3].
        checkArgsLength = (8192 >>> 171 | 8192 << ~171 + 1) & ~0;
        checkUsagePrefixIndex = Integer.reverse(-1342177280);
        checkUsagePrefixKey = Long.reverse(-5927268407747106515L);
        checkUsagePrefixKeyMask = Long.reverse(5044031582654955520L);
        checkUsageSuffixIndex = Integer.reverse(1879048192);
        checkUsageSuffixKey = Long.reverse(-5927268407747106515L);
        checkUsageSuffixKeyMask = Long.reverse(5044031582654955520L);
        checkUsageArgCount = (0 >>> 190 | 0 << ~190 + 1) & ~0;
        // The check target is args[2], and checkPasswordSlot below reverses to 3, so the password
        // is args[3].
        checkTargetSlot = Integer.reverse(1073741824);
        checkMissingIndex = Integer.reverse(-268435456);
        checkMissingKey = Long.reverse(-1459697577395574483L);
        checkMissingArgCount = 0 >>> 104 | 0 << -104;
        checkNoPasswordIndex = Integer.reverse(134217728);
        checkNoPasswordKey = Long.reverse(-1459697577395574483L);
        checkNoPasswordArgCount = (0 >>> 39 | 0 << ~39 + 1) & ~0;
        checkPasswordSlot = Integer.reverse(-1073741824);
        checkMatchIndex = Integer.reverse(-2013265920);
        checkMatchKey = Long.reverse(-5927268407747106515L);
        checkMatchKeyMask = Long.reverse(5044031582654955520L);
        checkMismatchIndex = 4718592 >>> 18 | 4718592 << ~18 + 1;
        checkMismatchKey = Long.reverse(-5927268407747106515L);
        checkMismatchKeyMask = Long.reverse(5044031582654955520L);
        checkTimePrefixIndex = Integer.reverse(-939524096);
        checkTimePrefixKey = Long.reverse(-5927268407747106515L);
        checkTimePrefixKeyMask = Long.reverse(5044031582654955520L);
        checkTimeSuffixIndex = (2621440 >>> 177 | 2621440 << ~177 + 1) & ~0;
        checkTimeSuffixKey = Long.reverse(-5927268407747106515L);
        checkTimeSuffixKeyMask = Long.reverse(5044031582654955520L);
        checkResultArgCount = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        // 384 is 3 * 2^7 and 71 mod 32 is 7, so the state subcommand needs 3 arguments; its target
        // slot reverses to 2.
        stateArgsLength = (384 >>> 71 | 384 << ~71 + 1) & ~0;
        stateUsagePrefixIndex = Integer.reverse(-1476395008);
        stateUsagePrefixIndexMask = Integer.reverse(-1);
        stateUsagePrefixKey = Long.reverse(-1459697577395574483L);
        stateUsageSuffixIndex = Integer.reverse(1744830464);
        stateUsageSuffixIndexMask = Integer.reverse(-1);
        stateUsageSuffixKey = Long.reverse(-1459697577395574483L);
        stateUsageArgCount = Integer.reverse(0);
        stateTargetSlot = Integer.reverse(1073741824);
        stateMissingIndex = (11776 >>> 41 | 11776 << ~41 + 1) & ~0;
        stateMissingKey = Long.reverse(-5927268407747106515L);
        stateMissingKeyMask = Long.reverse(5044031582654955520L);
        stateMissingArgCount = (0 >>> 29 | 0 << -29) & ~0;
        stateResultArgCount = Integer.reverse(0);
        // Reverses to 3 like infoArgsLength; forceAuthTargetSlot below is 2^19 rotated right by
        // 18, which is 2.
        forceAuthArgsLength = Integer.reverse(-1073741824);
        forceAuthUsagePrefixIndex = (96 >>> 130 | 96 << -130) & ~0;
        forceAuthUsagePrefixIndexMask = -1 >>> 151 | -1 << ~151 + 1;
        forceAuthUsagePrefixKey = Long.reverse(-1459697577395574483L);
        forceAuthUsageSuffixIndex = Integer.reverse(-1744830464);
        forceAuthUsageSuffixKey = Long.reverse(-1459697577395574483L);
        forceAuthUsageArgCount = 0 >>> 178 | 0 << -178;
        forceAuthTargetSlot = (524288 >>> 146 | 524288 << ~146 + 1) & ~0;
        forceAuthMissingIndex = 1703936 >>> 176 | 1703936 << -176;
        forceAuthMissingKey = Long.reverse(-5927268407747106515L);
        forceAuthMissingKeyMask = Long.reverse(5044031582654955520L);
        forceAuthMissingArgCount = (0 >>> 82 | 0 << -82) & ~0;
        forceAuthDoneIndex = -671088640 >>> 187 | -671088640 << -187;
        forceAuthDoneIndexMask = (-1 >>> 138 | -1 << -138) & ~0;
        forceAuthDoneKey = Long.reverse(-1459697577395574483L);
        forceAuthDoneArgCount = 0 >>> 219 | 0 << ~219 + 1;
        // toggleOn is 1 and toggleOff is 0; run stores their low bit into ToggleSettings.enabled.
        toggleOn = Integer.reverse(Integer.MIN_VALUE);
        toggleOff = 0 >>> 71 | 0 << ~71 + 1;
        toggleEnabledIndex = 3584 >>> 199 | 3584 << -199;
        toggleEnabledKey = Long.reverse(-5927268407747106515L);
        toggleEnabledKeyMask = Long.reverse(5044031582654955520L);
        toggleDisabledIndex = Integer.reverse(-1207959552);
        toggleDisabledIndexMask = (-1 >>> 167 | -1 << -167) & ~0;
        toggleDisabledKey = Long.reverse(-1459697577395574483L);
        toggleArgCount = Integer.reverse(0);
        errorLogIndex = (122880 >>> 204 | 122880 << ~204 + 1) & ~0;
        errorLogKey = Long.reverse(-1459697577395574483L);
        errorLogArgCount = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        errorMessageIndex = Integer.reverse(-134217728);
        errorMessageKey = Long.reverse(-5927268407747106515L);
        errorMessageKeyMask = Long.reverse(5044031582654955520L);
        errorMessageArgCount = 0 >>> 72 | 0 << ~72 + 1;
        // Integer.reverse(2^26) is 2^5, so both tables get 32 slots, matching the indices 0..31
        // derived above.
        decryptedCount = Integer.reverse(67108864);
        encryptedCount = Integer.reverse(67108864);
        // Both arrays must exist before loadStrings runs, since loadStrings writes
        // encryptedStrings and a(int, long) reads both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    /**
     * Handles one invocation. Each branch sends exactly one reply or none, and an Exception raised
     * anywhere inside the try is logged and reported to the sender instead of escaping.
     */
    @Override
    public void run(CommandSender2 sender, String[] args) {
        // A sender that is a PlayerConnection receives a single fixed message, and no subcommand
        // is parsed.
        if (sender instanceof PlayerConnection) {
            Messenger2.send(sender, MessageKey.separatorKeyLow, new Object[consoleArgCount]);
            return;
        }

        // With only one argument there is no subcommand, so the sender gets the usage text. An
        // empty array does not stop here: args[1] then throws inside the try and takes the error
        // path.
        if (args.length == noSubcommandLength) {
            Messenger2.send(sender, decryptSite0(usageIndex & usageIndexMask, usageKey), new Object[usageArgCount]);
            return;
        }
        try {
            // Lowercasing with Locale.ENGLISH avoids locale-specific case rules, so the hash and
            // equals tests below see the same text in every default locale.
            String lowerCase = args[subcommandSlot].toLowerCase(Locale.ENGLISH);
            // subcommands are matched by hash first, then by their decrypted name
            int action = noAction;
            // The hash only narrows the choice, and equals confirms it, so a different word with a
            // colliding hash still leaves action at noAction.
            switch (lowerCase.hashCode()) {
                case -804016428:
                    // The expected name is decrypted on each call, and the helper caches it after
                    // the first one, so repeated dispatches cost an array lookup.
                    if (lowerCase.equals(decryptSite1(forceAuthNameIndex, forceAuthNameKey ^ forceAuthNameKeyMask))) {
                        action = forceAuthAction;
                    }
                    break;
                case -527659214:
                    if (lowerCase.equals(decryptSite2(infoNameIndex & infoNameIndexMask, infoNameKey))) {
                        action = infoAction;
                    }
                    break;
                case -284677234:
                    if (lowerCase.equals(decryptSite3(toggleNameIndex, toggleNameKey ^ toggleNameKeyMask))) {
                        action = toggleAction;
                    }
                    break;
                case 138423663:
                    if (lowerCase.equals(decryptSite4(checkNameIndex, checkNameKey))) {
                        action = checkAction;
                    }
                    break;
                case 820330271:
                    if (lowerCase.equals(decryptSite5(stateNameIndex & stateNameIndexMask, stateNameKey))) {
                        action = stateAction;
                    }
                    break;
                default:
                    break;
            }
            // Action codes 0 to 4 come from the static initializer; noAction (-1) reaches default
            // and returns without sending anything.
            switch (action) {
                case 0: {
                    // Any count other than 3 gets a usage line that puts the typed subcommand
                    // between a prefix and a suffix.
                    if (args.length != infoArgsLength) {
                        Messenger2.send(sender,
                                decryptSite6(infoUsagePrefixIndex, infoUsagePrefixKey ^ infoUsagePrefixKeyMask) + lowerCase
                                        + decryptSite7(infoUsageSuffixIndex, infoUsageSuffixKey ^ infoUsageSuffixKeyMask),
                                new Object[infoUsageArgCount]);
                        return;
                    }

                    // The account manager receives the sender, behaviour and full args along with
                    // the target name. A null result ends the branch with no further message from
                    // this method.
                    PlayerAccount playerAccount = this.owner.getAccountManager().findAccount(sender,
                            this.behaviour,
                            args,
                            args[infoTargetSlot]);
                    if (playerAccount == null) {
                        return;
                    }

                    // A found but unregistered account gets the "missing" text, and its info is
                    // not shown.
                    if (!playerAccount.isRegistered()) {
                        Messenger2.send(sender, decryptSite8(infoMissingIndex, infoMissingKey),
                                new Object[infoMissingArgCount]);
                        return;
                    }

                    // The reply joins five parts in order: header, account name, separator,
                    // getInfo() output and footer.
                    Messenger2.send(sender,
                            decryptSite9(infoHeaderIndex & infoHeaderIndexMask, infoHeaderKey) + playerAccount.getName()
                                    + decryptSite10(infoSeparatorIndex, infoSeparatorKey) + playerAccount.getInfo()
                                    + decryptSite11(infoFooterIndex, infoFooterKey ^ infoFooterKeyMask),
                            new Object[infoResultArgCount]);
                    return;
                }
                case 1: {
                    // The check needs exactly 4 arguments; other counts get the usage line with
                    // the subcommand embedded.
                    if (args.length != checkArgsLength) {
                        Messenger2.send(sender,
                                decryptSite12(checkUsagePrefixIndex, checkUsagePrefixKey ^ checkUsagePrefixKeyMask) + lowerCase
                                        + decryptSite13(checkUsageSuffixIndex, checkUsageSuffixKey ^ checkUsageSuffixKeyMask),
                                new Object[checkUsageArgCount]);
                        return;
                    }

                    PlayerAccount checkTarget = this.owner.getAccountManager().findAccount(sender,
                            this.behaviour,
                            args,
                            args[checkTargetSlot]);
                    if (checkTarget == null) {
                        return;
                    }

                    // Order matters: registration is tested before hasPassword, so an unregistered
                    // account always gets the missing text rather than the no-password text.
                    if (!checkTarget.isRegistered()) {
                        Messenger2.send(sender, decryptSite14(checkMissingIndex, checkMissingKey),
                                new Object[checkMissingArgCount]);
                        return;
                    }

                    if (!checkTarget.hasPassword()) {
                        Messenger2.send(sender, decryptSite15(checkNoPasswordIndex, checkNoPasswordKey),
                                new Object[checkNoPasswordArgCount]);
                        return;
                    }

                    String checkPassword = args[checkPasswordSlot];
                    boolean success;

                    // Only the checkPassword call falls between the two readings, so executionTime
                    // is its wall-clock cost in milliseconds. For example, readings of 1000 and
                    // 1042 give 42, which is formatted by TextFormatUtils.formatLong.
                    long startTime = System.currentTimeMillis();
                    success = this.owner.getAccountManager().checkPassword(checkTarget, checkPassword);
                    long endTime = System.currentTimeMillis();

                    long executionTime = endTime - startTime;
                    // The reply starts with the match or mismatch text chosen by success, then a
                    // time prefix, the formatted duration and a time suffix.
                    Messenger2.send(sender,
                            (success ? decryptSite16(checkMatchIndex, checkMatchKey ^ checkMatchKeyMask)
                                    : decryptSite17(checkMismatchIndex, checkMismatchKey ^ checkMismatchKeyMask))
                                    + decryptSite18(checkTimePrefixIndex, checkTimePrefixKey ^ checkTimePrefixKeyMask)
                                    + TextFormatUtils.formatLong(executionTime)
                                    + decryptSite19(checkTimeSuffixIndex, checkTimeSuffixKey ^ checkTimeSuffixKeyMask),
                            new Object[checkResultArgCount]);
                    return;
                }
                case 2: {
                    // The state subcommand needs exactly 3 arguments; the target in args[2] is a
                    // connection name, not an account.
                    if (args.length != stateArgsLength) {
                        Messenger2.send(sender,
                                decryptSite20(stateUsagePrefixIndex & stateUsagePrefixIndexMask, stateUsagePrefixKey) + lowerCase
                                        + decryptSite21(stateUsageSuffixIndex & stateUsageSuffixIndexMask, stateUsageSuffixKey),
                                new Object[stateUsageArgCount]);
                        return;
                    }

                    // A null connection gets the missing text; otherwise the reply is the toString
                    // of the session manager's status for that connection.
                    PlayerConnection connection = this.owner.getConnectionManager().getConnection(args[stateTargetSlot]);
                    if (connection == null) {
                        Messenger2.send(sender, decryptSite22(stateMissingIndex, stateMissingKey ^ stateMissingKeyMask),
                                new Object[stateMissingArgCount]);
                        return;
                    }
                    Messenger2.send(sender, this.owner.getSessionManager().getStatus(connection).toString(),
                            new Object[stateResultArgCount]);
                    return;
                }
                case 3: {
                    // The force-auth subcommand also needs exactly 3 arguments, with the
                    // connection name in args[2].
                    if (args.length != forceAuthArgsLength) {
                        Messenger2.send(sender,
                                decryptSite23(forceAuthUsagePrefixIndex & forceAuthUsagePrefixIndexMask, forceAuthUsagePrefixKey)
                                        + lowerCase + decryptSite24(forceAuthUsageSuffixIndex, forceAuthUsageSuffixKey),
                                new Object[forceAuthUsageArgCount]);
                        return;
                    }

                    PlayerConnection authConnection = this.owner.getConnectionManager().getConnection(args[forceAuthTargetSlot]);
                    if (authConnection == null) {
                        Messenger2.send(sender,
                                decryptSite25(forceAuthMissingIndex, forceAuthMissingKey ^ forceAuthMissingKeyMask),
                                new Object[forceAuthMissingArgCount]);
                        return;
                    }
                    // forceAuth runs before the confirmation is sent, so if it throws, the catch
                    // block reports the error and no confirmation goes out.
                    this.owner.getSessionManager().forceAuth(authConnection);
                    Messenger2.send(sender, decryptSite26(forceAuthDoneIndex & forceAuthDoneIndexMask, forceAuthDoneKey),
                            new Object[forceAuthDoneArgCount]);
                    return;
                }
                case 4: {
                    // The argument count is not checked here, so extra arguments are ignored. mode
                    // is 1 when the flag was false and 0 when it was true, so each call inverts
                    // ToggleSettings.enabled.
                    int mode = !ToggleSettings.enabled ? toggleOn : toggleOff;
                    ToggleSettings.enabled = (mode & 1) != 0;
                    // The reply follows the new state: the enabled text when mode is 1, the
                    // disabled text when mode is 0.
                    Messenger2.send(sender,
                            mode != 0 ? decryptSite27(toggleEnabledIndex, toggleEnabledKey ^ toggleEnabledKeyMask)
                                    : decryptSite28(toggleDisabledIndex & toggleDisabledIndexMask, toggleDisabledKey),
                            new Object[toggleArgCount]);
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            // Only Exception subclasses are caught, so an Error thrown while linking a helper's
            // call site leaves run. The two texts used here are decrypted through their own
            // helpers, so a failure there also escapes.
            ErrorLogger.log(decryptSite29(errorLogIndex, errorLogKey), e, new Object[errorLogArgCount]);
            Messenger2.send(sender,
                    decryptSite30(errorMessageIndex, errorMessageKey ^ errorMessageKeyMask) + e.getLocalizedMessage(),
                    new Object[errorMessageArgCount]);
        }
    }

    // Links the string call sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves a static method of this class from a one-byte name and a
            // descriptor resolved with this class's loader. asType then adapts it to the type the
            // site asked for, and the MutableCallSite wraps that handle as its target.
            return new MutableCallSite(lookup.findStatic(AuthCommand.class,
                    new String(new byte[]{0x61},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte) 0x16,
                            0x43),
                            AuthCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 0x16,
                    0x45) + name +
                    StringDecoder7.A("",
                            (byte) 0x16,
                            0x41) + type.toString(),
                    e);
        }
    }

    /**
     * Runs once, from the static initializer, after both tables are allocated; it builds a cipher
     * from a fixed key and puts an entry into each of the 32 encrypted-table slots.
     */
    private static void loadStrings() {
        try {
            offset = -5434318896209822283L;
            // XORing offset with the same constant that a(int, long) uses yields the 64-bit value
            // that becomes the key bytes below.
            long key = offset ^ 0x8788ad2d6784d61dL;
            Cipher unit = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key bytes are big-endian: byte 0 is the top 8 bits, and byte b is taken by
            // shifting the wanted byte to the top and then down to the bottom. For example,
            // 0x0102030405060708 gives bytes 1, 2, ..., 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < keyBytes.length; b++) {
                keyBytes[b] = (byte) (key << 8 * b >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of keyBytes, which is why exactly 8 are built.
            unit.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The loop runs b from 0 up to tableCount - 1, and the switch picks which block of
            // assignments runs for each value of b.
            int tableCount = 1;
            for (int b = 0; b < tableCount; b++) {
                // fills the encrypted string table
                switch (b) {
                    // Fills slots 0 through 31 in order, so every index used in run and the
                    // constructor has an entry before any decryption is attempted.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[28] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[29] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[30] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[16] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 0x64,
                                0x41);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[25] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 0x64,
                                0x42);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        encryptedStrings[28] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[29] = StringDecoder7.E("",
                                (byte) 0x64,
                                0x45);
                        encryptedStrings[30] = StringDecoder7.C("",
                                (byte) 0x64,
                                0x43);
                        encryptedStrings[31] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 0x64,
                                0x46);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 0x64,
                                0x44);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes the original Throwable on unwrapped, checked ones included. Because
            // this runs inside the static initializer, a failure here stops the class from
            // initializing.
            throw rethrow(t);
        }
    }

    /**
     * The name passed to the superclass is decrypted from slot 0, so the static initializer must
     * be complete before construction. The two flags are true because both options were derived as
     * 1, and the alias array is empty because aliasCount is 0.
     */
    public AuthCommand(ConfigBase config) {
        super(config,
                decryptSite31(nameIndex & nameIndexMask, nameKey),
                null,
                firstOption != 0,
                secondOption != 0,
                new String[aliasCount]);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0x62 and with the same constant loadStrings uses. Callers
        // must therefore pass exactly the value whose combination yields the cipher key; any other
        // key makes doFinal fail or return different bytes.
        long derivedKey = key ^ 0x62L ^ 0x8788ad2d6784d61dL;
        // A null slot means this index has not been decrypted yet. Concurrent first calls may each
        // decrypt and store the result, and the last write stands.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Cipher and SecretKeyFactory instances are created on each cache miss and not reused,
            // so the lookup cost is paid once per slot.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 0xf,
                        0x41));
            }

            // Same big-endian split as in loadStrings: for a derivedKey of 0x1122334455667788,
            // position 3 shifts left by 24 to bring 0x44 to the top, and >>> 56 leaves 0x44.
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < keySpec.length; position++) {
                keySpec[position] = (byte) (derivedKey << 8 * position >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keySpec)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8.
            // An index outside 0..31 fails with ArrayIndexOutOfBoundsException before any of this
            // work.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked ones included,
     * propagates as is. The RuntimeException return type only lets callers write "throw
     * rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the usage text (called with index 1) using cell 0. The first call links a CallSite
     * and stores it, or stores the LinkageError that linking raised. Later calls reuse the stored
     * cell, so a cached failure is thrown again on every call. invokeExact needs the (int, long)
     * to String shape that stringSiteType describes.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The bootstrap handle receives a fresh lookup, an empty name and the (int, long)
                // to String type. site() insists that the returned CallSite's target has exactly
                // that type.
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored rather than rethrown, so every later caller gets the
                // same error from cache.get().
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // Any Throwable from the target passes through pass() unwrapped, so checked exceptions
            // from the decryption step reach run's catch block as they are.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method of this class with the bootstrapType signature and keeps
     * its handle in cell 1, which none of the string helpers uses. A ReflectiveOperationException
     * is converted into the matching LinkageError before it is stored, so every caller sees an
     * Error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Describes the bootstrap signature (Lookup, String, MethodType) returning Object; the lookup
     * in bootstrapHandle and the argument list built by the helpers follow this shape.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, types);
    }

    /**
     * The (int, long) to String type shared by every string helper; site() checks the linked
     * target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, types);
    }

    /**
     * Returns the force-auth subcommand name (index 5) through cell 2; linking, caching and error
     * handling work the same as in decryptSite0.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info subcommand name (index 2) through cell 3; it links lazily and caches
     * success or failure like the other helpers.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the toggle subcommand name (index 6) through cell 4, so run can confirm a hash match
     * with equals.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the check subcommand name (index 3) through cell 5; the key is passed unmasked.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the state subcommand name (index 4) through cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info usage prefix (index 7) through cell 7. From this helper onward the cell
     * number equals the table index.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info usage suffix (index 8) through cell 8; run appends it after the typed
     * subcommand.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info "not registered" text (index 9) through cell 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info header (index 10) through cell 10; it comes before the account name in the
     * reply.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the separator (index 11) placed between the account name and getInfo() output,
     * through cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the info footer (index 12) through cell 12; it ends the info reply.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the check usage prefix (index 13) through cell 13.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the check usage suffix (index 14) through cell 14.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the check "not registered" text (index 15) through cell 15.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text sent when the account has no password (index 16) through cell 16.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text used when checkPassword reports success (index 17) through cell 17.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text used when checkPassword reports failure (index 18) through cell 18.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text placed before the formatted duration (index 19) through cell 19.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text placed after the formatted duration (index 20) through cell 20.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the state usage prefix (index 21) through cell 21.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the state usage suffix (index 22) through cell 22.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text sent when no connection has the given name in the state branch (index 23)
     * through cell 23.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the force-auth usage prefix (index 24) through cell 24.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the force-auth usage suffix (index 25) through cell 25.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the force-auth "no such connection" text (index 26) through cell 26.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the confirmation sent after forceAuth completes (index 27) through cell 27.
     */
    private static String decryptSite26(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text sent when the toggle turns the flag on (index 28) through cell 28.
     */
    private static String decryptSite27(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the text sent when the toggle turns the flag off (index 29) through cell 29.
     */
    private static String decryptSite28(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the log text passed to ErrorLogger in run's catch block (index 30) through cell 30.
     */
    private static String decryptSite29(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the prefix placed before the exception's localized message in the reply to the
     * sender (index 31) through cell 31.
     */
    private static String decryptSite30(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the command name (index 0) through cell 32, the last cell; it is first used by the
     * constructor.
     */
    private static String decryptSite31(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds the first result of one lazy linking step: either a value or the LinkageError that
     * linking raised. Cells are written once and never replaced.
     */
    private static final class CallSiteCache {
        /**
         * 33 cells: cell 0 and cells 2 to 32 hold the call sites of the 32 string helpers, and
         * cell 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so if two threads link at once, both
            // return the first stored entry and the loser's result is dropped.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error when there is one, so a failed link fails in the same way on
         * every later call instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and checks the result.
         * arguments[2] must be the expected MethodType, since the target's type is compared
         * against it. Errors propagate unchanged; any other Throwable is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                Object site = bootstrapHandle.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap method that must accept a Lookup first and take at least two
         * parameters, then passes its result through an identity handle for the class in
         * arguments[2]. That converts the result to that class or throws.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2
                        || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle unbox = MethodHandles.identity((Class<?>) arguments[2]);
                return unbox.invoke(bootstrapHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into an Error. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError, keeping the original cause or the exception itself as the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                translated = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(error.getMessage());
            }
            translated.initCause(error.getCause() == null ? error : error.getCause());
            return translated;
        }

        /**
         * Like rethrow in the outer class: erasure lets any Throwable leave without being wrapped,
         * and the return type lets callers write "throw pass(t)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
